/*
 * Butterknife binding for EquipReportTaskActivity. It looks up the title, refresh layout,
 * RecyclerView and no-data view by id in a source view and stores them in the activity's fields.
 * unbind clears those fields and the stored target, and a second call fails.
 */
package com.talvifen.equipment.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipReportTaskActivity_ViewBinding implements Unbinder {
  private EquipReportTaskActivity target;

  @UiThread
  public EquipReportTaskActivity_ViewBinding(EquipReportTaskActivity target) {
    // Without an explicit source view, the lookup runs against the window's decor view, so the
    // content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipReportTaskActivity_ViewBinding(EquipReportTaskActivity target, View source) {
    this.target = target;

    // Butterknife throws when a view with this id is missing or has a different type. The quoted
    // field name is included in the error message.
    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_rt_title, "field 'ctTitle'", CommonTitle.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_rt_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcv_rt_content, "field 'rcvContent'", RecyclerView.class);
    // vwNoData is a plain View, so it is looked up without a type check.
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_rt_no_data, "field 'vwNoData'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipReportTaskActivity target = this.target;
    // target is null only after an earlier unbind, so a repeated unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, which lets the next unbind call detect the
    // repeat.
    this.target = null;

    target.ctTitle = null;
    target.srlRefresh = null;
    target.rcvContent = null;
    target.vwNoData = null;
  }
}
