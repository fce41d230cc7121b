/*
 * Binds the detail activity's views and click handlers. The constructor looks up each required
 * view under the given root, stores it in the activity's fields, and attaches debouncing click
 * listeners that call onOpen, onWithdraw and onPass. The clickable views are kept so that unbind
 * can detach their listeners. unbind also clears every bound field and may run only once.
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

public class EquipMaintainVerifyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private EquipMaintainVerifyDetailActivity target;

  private View ivOpenView;

  private View withdrawView;

  private View passView;

  @UiThread
  public EquipMaintainVerifyDetailActivity_ViewBinding(EquipMaintainVerifyDetailActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipMaintainVerifyDetailActivity_ViewBinding(final EquipMaintainVerifyDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_mvd_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvDevices = Utils.findRequiredViewAsType(source, R.id.rcv_mvd_device, "field 'rcvDevices'", RecyclerView.class);
    target.llDevices = Utils.findRequiredViewAsType(source, R.id.ll_mvd_device, "field 'llDevices'", LinearLayout.class);
    target.llActions = Utils.findRequiredViewAsType(source, R.id.ll_mvd_action, "field 'llActions'", LinearLayout.class);
    // ivOpen is both a field and a click target, so the view is found once, cast for the field and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_mvd_open, "field 'ivOpen' and method 'onOpen'");
    target.ivOpen = Utils.castView(view, R.id.iv_mvd_open, "field 'ivOpen'", ImageView.class);
    ivOpenView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so fast repeated taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpen(p0);
      }
    });
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_mvd_summary, "field 'tvSummary'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_mvd_target, "field 'tvTarget'", TextView.class);
    // vwNoData is a plain View, so no cast is needed.
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_mvd_no_data, "field 'vwNoData'");
    view = Utils.findRequiredView(source, R.id.tv_mvd_withdraw, "method 'onWithdraw'");
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mvd_pass, "method 'onPass'");
    passView = view;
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
    EquipMaintainVerifyDetailActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvDevices = null;
    target.llDevices = null;
    target.llActions = null;
    target.ivOpen = null;
    target.tvSummary = null;
    target.tvTarget = null;
    target.vwNoData = null;

    // Listeners are removed so the views no longer call into the released activity.
    ivOpenView.setOnClickListener(null);
    ivOpenView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
    passView.setOnClickListener(null);
    passView = null;
  }
}
