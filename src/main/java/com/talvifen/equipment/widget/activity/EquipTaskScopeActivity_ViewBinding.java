/*
 * Butter Knife view binding for EquipTaskScopeActivity: finds the title and the list by id,
 * assigns them to the activity's fields, and clears those fields on unbind.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipTaskScopeActivity_ViewBinding implements Unbinder {
  private EquipTaskScopeActivity target;

  @UiThread
  public EquipTaskScopeActivity_ViewBinding(EquipTaskScopeActivity target) {
    // Without an explicit source, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipTaskScopeActivity_ViewBinding(EquipTaskScopeActivity target, View source) {
    this.target = target;

    // The description string only appears in the error thrown when a view is missing or has the
    // wrong type.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_ts_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvScope = Utils.findRequiredViewAsType(source, R.id.rcv_ts_scope, "field 'rcvScope'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipTaskScopeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvScope = null;
  }
}
