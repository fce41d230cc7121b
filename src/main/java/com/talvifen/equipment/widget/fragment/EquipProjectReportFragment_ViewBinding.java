/*
 * Connects the report fragment's three grid RecyclerViews and its loading indicator to views in
 * the inflated layout, and clears all four fields in unbind. After unbind, pbciLoading is null,
 * and the fragment's request callbacks check for that before hiding it.
 */
package com.talvifen.equipment.widget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;

public class EquipProjectReportFragment_ViewBinding implements Unbinder {
  private EquipProjectReportFragment target;

  @UiThread
  public EquipProjectReportFragment_ViewBinding(EquipProjectReportFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the given type; Butter Knife throws
    // otherwise, naming the field in the message.
    target.rcvStatistical = Utils.findRequiredViewAsType(source, R.id.rcv_pr_statistical, "field 'rcvStatistical'", RecyclerView.class);
    target.rcvWarning = Utils.findRequiredViewAsType(source, R.id.rcv_pr_warning, "field 'rcvWarning'", RecyclerView.class);
    target.rcvError = Utils.findRequiredViewAsType(source, R.id.rcv_pr_error, "field 'rcvError'", RecyclerView.class);
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_di_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipProjectReportFragment target = this.target;
    // Binding is one-shot: a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views.
    target.rcvStatistical = null;
    target.rcvWarning = null;
    target.rcvError = null;
    target.pbciLoading = null;
  }
}
