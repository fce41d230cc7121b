/*
 * Connects the device-check screen's layout to its activity. The constructor looks up each
 * required view by id, stores it in the matching activity field, and wires five click targets to
 * the activity's handler methods through debounced listeners. The views that carry listeners are
 * also kept in this object so that unbind can detach their listeners and null every activity
 * field. After unbind has run once, the binding cannot be used again.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDeviceCheckActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null target marks the binding as
   * already cleared.
   */
  private EquipDeviceCheckActivity target;

  /**
   * These are the views that received click listeners. They are kept separately because two of
   * them, submit and bill, have no field in the activity, and unbind still has to clear their
   * listeners.
   */
  private View viewLlInfo;
  private View viewTvNext;
  private View viewTvState;
  private View viewTvSubmit;
  private View viewTvBill;

  @UiThread
  public EquipDeviceCheckActivity_ViewBinding(EquipDeviceCheckActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipDeviceCheckActivity_ViewBinding(final EquipDeviceCheckActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source. The typed variants also throw
    // if the view is not of the given class. The quoted text appears only in that error message.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_dc_title, "field 'ctTitle'", CommonTitle.class);
    target.llAction = Utils.findRequiredViewAsType(source, R.id.ll_dc_action, "field 'llAction'", LinearLayout.class);
    // The view is looked up untyped first, so the same View can be cast into llInfo and also kept
    // in viewLlInfo for listener removal.
    View viewInfo = Utils.findRequiredView(source, R.id.ll_dc_info, "field 'llInfo' and method 'onInfo'");
    target.llInfo = Utils.castView(viewInfo, R.id.ll_dc_info, "field 'llInfo'", LinearLayout.class);
    this.viewLlInfo = viewInfo;
    // The debouncing listener ignores further clicks on any debounced view until the next
    // main-thread frame, so a fast double tap calls onInfo only once.
    viewInfo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfo();
      }
    });
    target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsv_dc_content, "field 'nsvContent'", NestedScrollView.class);
    // vwNonData is bound as a plain View, so no type check is made for it.
    target.vwNonData = Utils.findRequiredView(source, R.id.vw_dc_non_data, "field 'vwNonData'");
    target.rcvNorms = Utils.findRequiredViewAsType(source, R.id.rcv_dc_norm, "field 'rcvNorms'", RecyclerView.class);
    target.rcvAttachment = Utils.findRequiredViewAsType(source, R.id.rcv_dc_attachment, "field 'rcvAttachment'", RecyclerView.class);
    target.rcvAttachmentBefore = Utils.findRequiredViewAsType(source, R.id.rcv_dc_attachment_before, "field 'rcvAttachmentBefore'", RecyclerView.class);
    target.rcvAttachmentIng = Utils.findRequiredViewAsType(source, R.id.rcv_dc_attachment_ing, "field 'rcvAttachmentIng'", RecyclerView.class);
    target.rcvAttachmentAfter = Utils.findRequiredViewAsType(source, R.id.rcv_dc_attachment_after, "field 'rcvAttachmentAfter'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_dc_content, "field 'etContent'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_dc_name, "field 'tvName'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_dc_summary, "field 'tvSummary'", TextView.class);
    View viewNext = Utils.findRequiredView(source, R.id.tv_dc_next, "field 'tvNext' and method 'onNext'");
    target.tvNext = Utils.castView(viewNext, R.id.tv_dc_next, "field 'tvNext'", TextView.class);
    this.viewTvNext = viewNext;
    viewNext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    View viewState = Utils.findRequiredView(source, R.id.tv_dc_state, "field 'tvState' and method 'onState'");
    target.tvState = Utils.castView(viewState, R.id.tv_dc_state, "field 'tvState'", TextView.class);
    this.viewTvState = viewState;
    viewState.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onState();
      }
    });
    // Submit and bill only route clicks to the activity; no activity field receives these views.
    this.viewTvSubmit = Utils.findRequiredView(source, R.id.tv_dc_submit, "method 'onSubmit'");
    this.viewTvSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    this.viewTvBill = Utils.findRequiredView(source, R.id.tv_dc_bill, "method 'onBill'");
    this.viewTvBill.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBill();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipDeviceCheckActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above fails on any later call.
    this.target = null;

    target.ctTitle = null;
    target.llAction = null;
    target.llInfo = null;
    target.nsvContent = null;
    target.vwNonData = null;
    target.rcvNorms = null;
    target.rcvAttachment = null;
    target.rcvAttachmentBefore = null;
    target.rcvAttachmentIng = null;
    target.rcvAttachmentAfter = null;
    target.etContent = null;
    target.tvName = null;
    target.tvSummary = null;
    target.tvNext = null;
    target.tvState = null;

    // Removing the listeners stops the retained views from holding the anonymous listeners, which
    // reference the activity.
    this.viewLlInfo.setOnClickListener(null);
    this.viewLlInfo = null;
    this.viewTvNext.setOnClickListener(null);
    this.viewTvNext = null;
    this.viewTvState.setOnClickListener(null);
    this.viewTvState = null;
    this.viewTvSubmit.setOnClickListener(null);
    this.viewTvSubmit = null;
    this.viewTvBill.setOnClickListener(null);
    this.viewTvBill = null;
  }
}
