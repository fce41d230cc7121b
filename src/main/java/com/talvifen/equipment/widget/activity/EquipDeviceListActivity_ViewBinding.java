/*
 * Binds the device-list screen: its title, device list, action bars, summary and location labels,
 * action buttons and an empty-state view, all found by id under one root view. Seven views get
 * debouncing click listeners that call the activity's handlers: onOpen, onSubmit, onScan,
 * onForward, onClose, onDispatch and onGet. Of these, onOpen and onGet receive the clicked view,
 * while the other handlers take no arguments. The clickable views are also kept in private fields,
 * so unbind can null the activity's fields and detach every listener. A second unbind throws.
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

public class EquipDeviceListActivity_ViewBinding implements Unbinder {
  private EquipDeviceListActivity target;

  /**
   * One field per click handler, kept so unbind can remove each listener; no other code here reads
   * them.
   */
  private View viewOpen, viewSubmit, viewScan, viewForward, viewClose, viewDispatch, viewGet;

  @UiThread
  public EquipDeviceListActivity_ViewBinding(EquipDeviceListActivity target) {
    // Searches the whole window's view tree, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipDeviceListActivity_ViewBinding(final EquipDeviceListActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a missing id or a view of the wrong class throws at bind time
    // instead of leaving a null field.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_edl_title, "field 'ctTitle'",
        CommonTitle.class);
    target.rcvDevices = Utils.findRequiredViewAsType(source, R.id.rcv_edl_device, "field 'rcvDevices'",
        RecyclerView.class);
    target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_edl_action, "field 'llAction'",
        LinearLayout.class);
    target.llWorkOrderAction = Utils.findRequiredViewAsType(source, R.id.ll_etl_work_order_action,
        "field 'llWorkOrderAction'", LinearLayout.class);
    target.llDevices = Utils.findRequiredViewAsType(source, R.id.ll_edl_device, "field 'llDevices'",
        LinearLayout.class);
    // The open row is fetched once as a plain View and then cast, because that one view serves
    // both as the llOpen field and as the onOpen click source.
    view = Utils.findRequiredView(source, R.id.ll_edl_open, "field 'llOpen' and method 'onOpen'");
    target.llOpen = Utils.castView(view, R.id.ll_edl_open, "field 'llOpen'", LinearLayout.class);
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike most handlers, onOpen is given the clicked view.
        target.onOpen(v);
      }
    });
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_edl_summary, "field 'tvSummary'",
        TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_edl_location, "field 'tvLocation'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edl_submit, "field 'tvSubmit' and method 'onSubmit'");
    target.tvSubmit = Utils.castView(view, R.id.tv_edl_submit, "field 'tvSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edl_scan, "field 'tvScan' and method 'onScan'");
    target.tvScan = Utils.castView(view, R.id.tv_edl_scan, "field 'tvScan'", TextView.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edl_forward, "field 'tvForward' and method 'onForward'");
    target.tvForward = Utils.castView(view, R.id.tv_edl_forward, "field 'tvForward'", TextView.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edl_close, "field 'tvClose' and method 'onClose'");
    target.tvClose = Utils.castView(view, R.id.tv_edl_close, "field 'tvClose'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    // tvOpen and ivOpen have no click handler; clicks on the open row reach onOpen through llOpen.
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_edl_open, "field 'tvOpen'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_etl_dispatch, "field 'tvDispatch' and method 'onDispatch'");
    target.tvDispatch = Utils.castView(view, R.id.tv_etl_dispatch, "field 'tvDispatch'", TextView.class);
    viewDispatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDispatch();
      }
    });
    target.ivOpen = Utils.findRequiredViewAsType(source, R.id.iv_edl_open, "field 'ivOpen'",
        ImageView.class);
    // Kept as a plain View with no cast, so any view type may carry this id.
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_edl_no_data, "field 'vwNoData'");
    // This view is bound only for its click handler and is stored in no activity field, so unbind
    // has just the listener to clear.
    view = Utils.findRequiredView(source, R.id.tv_etl_get, "method 'onGet'");
    viewGet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onGet receives the clicked view.
        target.onGet(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the field nulling makes a second unbind throw at the check
    // above.
    EquipDeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvDevices = null;
    target.llAction = null;
    target.llWorkOrderAction = null;
    target.llDevices = null;
    target.llOpen = null;
    target.tvSummary = null;
    target.tvLocation = null;
    target.tvSubmit = null;
    target.tvScan = null;
    target.tvForward = null;
    target.tvClose = null;
    target.tvOpen = null;
    target.tvDispatch = null;
    target.ivOpen = null;
    target.vwNoData = null;

    // The listeners are removed through the saved views, because the matching activity fields were
    // nulled just above and viewGet has no activity field.
    viewOpen.setOnClickListener(null);
    viewOpen = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDispatch.setOnClickListener(null);
    viewDispatch = null;
    viewGet.setOnClickListener(null);
    viewGet = null;
  }
}
