/*
 * Binds an EquipTaskDetailActivity's task detail screen: its title, operation list, four action
 * containers, text fields and two arrow images, plus click routing from ten views to ten handler
 * methods. Five buttons (forward, dispatch, submit, close and scan) are both fields and click
 * targets, so a single lookup feeds both. The devices row, the device-sampling row, get, fail and
 * pass are click targets only. Each clicked view is also kept in a private field so unbind can
 * detach its listener before nulling every activity field; unbind may run only once.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipTaskDetailActivity_ViewBinding implements Unbinder {
  private EquipTaskDetailActivity target;

  /**
   * These ten View fields each hold one clicked view, in the same order the listeners are attached
   * below. They exist only so unbind can clear those listeners.
   */
  private View view7f090263;

  private View view7f090266;

  private View view7f090267;

  private View view7f090264;

  private View view7f090262;

  private View view7f090231;

  private View view7f090453;

  private View view7f09047b;

  private View view7f090452;

  private View view7f09040c;

  @UiThread
  public EquipTaskDetailActivity_ViewBinding(EquipTaskDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipTaskDetailActivity_ViewBinding(final EquipTaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from source or the view has another class.
    // A layout change that drops any of these views therefore fails during binding.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_etd_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvOperation = Utils.findRequiredViewAsType(source, R.id.rcv_etd_operation, "field 'rcvOperation'", RecyclerView.class);
    target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_etd_action, "field 'llAction'", LinearLayout.class);
    target.llOperation = Utils.findRequiredViewAsType(source, R.id.ll_etd_operation, "field 'llOperation'", LinearLayout.class);
    target.llWorkOrderAction = Utils.findRequiredViewAsType(source, R.id.ll_etd_work_order_action, "field 'llWorkOrderAction'", LinearLayout.class);
    target.llVerifyAction = Utils.findRequiredViewAsType(source, R.id.ll_etd_verify_action, "field 'llVerifyAction'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_etd_name, "field 'tvName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_etd_state, "field 'tvState'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_etd_level, "field 'tvLevel'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_etd_summary, "field 'tvSummary'", TextView.class);
    target.tvTaskNo = Utils.findRequiredViewAsType(source, R.id.tv_etd_task_no, "field 'tvTaskNo'", TextView.class);
    target.tvDateStart = Utils.findRequiredViewAsType(source, R.id.tv_etd_date_start, "field 'tvDateStart'", TextView.class);
    target.tvDateEnd = Utils.findRequiredViewAsType(source, R.id.tv_etd_date_end, "field 'tvDateEnd'", TextView.class);
    target.tvTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_etd_task_count, "field 'tvTaskCount'", TextView.class);
    target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_etd_work_time, "field 'tvWorkTime'", TextView.class);
    target.tvSamplingStandard = Utils.findRequiredViewAsType(source, R.id.tv_etd_sampling_standard, "field 'tvSamplingStandard'", TextView.class);
    target.tvSamplingReal = Utils.findRequiredViewAsType(source, R.id.tv_etd_sampling_real, "field 'tvSamplingReal'", TextView.class);
    target.tvSamplingDevice = Utils.findRequiredViewAsType(source, R.id.tv_etd_device_sampling, "field 'tvSamplingDevice'", TextView.class);
    // findRequiredView followed by castView stores the same view object in tvForward and in the
    // listener field. The message names both the field and the method so a failure shows what
    // needed the view.
    view = Utils.findRequiredView(source, R.id.tv_etd_forward, "field 'tvForward' and method 'onForward'");
    target.tvForward = Utils.castView(view, R.id.tv_etd_forward, "field 'tvForward'", TextView.class);
    view7f090263 = view;
    // Each listener is an anonymous class that holds the final target. While it stays attached,
    // the view keeps a reference back to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_dispatch, "field 'tvDispatch' and method 'onDispatch'");
    target.tvDispatch = Utils.castView(view, R.id.tv_etd_dispatch, "field 'tvDispatch'", TextView.class);
    view7f090266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDispatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_submit, "field 'tvSubmit' and method 'onSubmit'");
    target.tvSubmit = Utils.castView(view, R.id.tv_etd_submit, "field 'tvSubmit'", TextView.class);
    view7f090267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_close, "field 'tvClose' and method 'onClose'");
    target.tvClose = Utils.castView(view, R.id.tv_etd_close, "field 'tvClose'", TextView.class);
    view7f090264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_scan, "field 'tvScan' and method 'onScan'");
    target.tvScan = Utils.castView(view, R.id.tv_etd_scan, "field 'tvScan'", TextView.class);
    view7f090262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScan();
      }
    });
    // ivTastNext and ivDeviceSamplingNext are bound as fields only. No click handler is attached
    // to either image.
    target.ivTastNext = Utils.findRequiredViewAsType(source, R.id.iv_etd_task_next, "field 'ivTastNext'", ImageView.class);
    target.ivDeviceSamplingNext = Utils.findRequiredViewAsType(source, R.id.iv_etd_device_sampling_next, "field 'ivDeviceSamplingNext'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_etd_devices, "method 'onDevices'");
    view7f090231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevices();
      }
    });
    // The click target is the device-sampling row, but the method called is onDevicesSubmit. The
    // text inside that row is reached through tvSamplingDevice, bound earlier.
    view = Utils.findRequiredView(source, R.id.ll_etd_device_sampling, "method 'onDevicesSubmit'");
    view7f090453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevicesSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_get, "method 'onGet'");
    view7f09047b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onGet is the only handler that receives the clicked view p0. The other nine handlers
        // take no arguments.
        target.onGet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_fail, "method 'onFail'");
    view7f090452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFail();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_etd_pass, "method 'onPass'");
    view7f09040c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipTaskDetailActivity target = this.target;
    // The check and the clearing of this.target together make a second call throw. This guards
    // against nulling fields again or calling setOnClickListener on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvOperation = null;
    target.llAction = null;
    target.llOperation = null;
    target.llWorkOrderAction = null;
    target.llVerifyAction = null;
    target.tvName = null;
    target.tvState = null;
    target.tvLevel = null;
    target.tvSummary = null;
    target.tvTaskNo = null;
    target.tvDateStart = null;
    target.tvDateEnd = null;
    target.tvTaskCount = null;
    target.tvWorkTime = null;
    target.tvSamplingStandard = null;
    target.tvSamplingReal = null;
    target.tvSamplingDevice = null;
    target.tvForward = null;
    target.tvDispatch = null;
    target.tvSubmit = null;
    target.tvClose = null;
    target.tvScan = null;
    target.ivTastNext = null;
    target.ivDeviceSamplingNext = null;

    // Each listener is removed before its reference is dropped. This breaks the view's link to the
    // anonymous listener and, through it, to the activity.
    view7f090263.setOnClickListener(null);
    view7f090263 = null;
    view7f090266.setOnClickListener(null);
    view7f090266 = null;
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
    view7f090264.setOnClickListener(null);
    view7f090264 = null;
    view7f090262.setOnClickListener(null);
    view7f090262 = null;
    view7f090231.setOnClickListener(null);
    view7f090231 = null;
    view7f090453.setOnClickListener(null);
    view7f090453 = null;
    view7f09047b.setOnClickListener(null);
    view7f09047b = null;
    view7f090452.setOnClickListener(null);
    view7f090452 = null;
    view7f09040c.setOnClickListener(null);
    view7f09040c = null;
  }
}
