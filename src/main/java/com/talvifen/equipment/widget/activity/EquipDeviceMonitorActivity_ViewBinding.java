/*
 * Binds the monitor screen's title view and three clickable rows, found under one root view. The
 * rows forward clicks to the activity's onInspect, onMaintain and onCompany through debouncing
 * listeners. The rows are kept here, not in the activity, so unbind can later detach the listeners
 * after nulling ctTitle. A second unbind throws.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipDeviceMonitorActivity_ViewBinding implements Unbinder {
  private EquipDeviceMonitorActivity target;

  /**
   * The rows exist only for their click handlers, so these fields are the only references unbind
   * has for clearing the listeners.
   */
  private View viewInspect, viewMaintain, viewCompany;

  @UiThread
  public EquipDeviceMonitorActivity_ViewBinding(EquipDeviceMonitorActivity target) {
    // Uses the whole window as the search root, so this needs the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipDeviceMonitorActivity_ViewBinding(final EquipDeviceMonitorActivity target, View source) {
    this.target = target;

    View view;
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_dm_title, "field 'ctTitle'",
        CommonTitle.class);
    // The lookup throws if the id is missing; the text names the handler for that error.
    view = Utils.findRequiredView(source, R.id.ll_dm_inspect, "method 'onInspect'");
    viewInspect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInspect();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dm_maintain, "method 'onMaintain'");
    viewMaintain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaintain();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dm_company, "method 'onCompany'");
    viewCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompany();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before releasing anything makes a repeated unbind fail at the null check.
    EquipDeviceMonitorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;

    // Detaching the listeners drops the anonymous classes, which hold the activity.
    viewInspect.setOnClickListener(null);
    viewInspect = null;
    viewMaintain.setOnClickListener(null);
    viewMaintain = null;
    viewCompany.setOnClickListener(null);
    viewCompany = null;
  }
}
