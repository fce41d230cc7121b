/*
 * Looks up the activity's title, list, no-data view and spinner under a layout root and assigns
 * them to its fields; unbind sets them back to null. Every lookup is required, so a missing id or
 * a wrong view type fails while the binding is being built.
 */
package com.talvifen.equipment.widget.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.CommonTitle;

public class EquipStandardActivity_ViewBinding implements Unbinder {
  private EquipStandardActivity target;

  @UiThread
  public EquipStandardActivity_ViewBinding(EquipStandardActivity target) {
    // Uses the window's decor view as the root, which needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipStandardActivity_ViewBinding(EquipStandardActivity target, View source) {
    this.target = target;

    target.ctTitle = Utils.findRequiredViewAsType(source, R.id.ct_s_title, "field 'ctTitle'", CommonTitle.class);
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcv_s_content, "field 'rcvContent'", RecyclerView.class);
    // Bound as a plain View, so no type check applies.
    target.vwNoData = Utils.findRequiredView(source, R.id.vw_s_no_data, "field 'vwNoData'");
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_s_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipStandardActivity target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctTitle = null;
    target.rcvContent = null;
    target.vwNoData = null;
    target.pbciLoading = null;
  }
}
