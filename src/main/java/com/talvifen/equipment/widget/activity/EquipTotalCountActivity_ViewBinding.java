/*
 * Butter Knife view binding for EquipTotalCountActivity: finds nine views by id and assigns them
 * to the activity's fields. It also routes clicks on the title bar to onShowTitleFilter. unbind
 * nulls every field and removes that click listener, so the activity's views no longer reach the
 * binding.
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
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;

public class EquipTotalCountActivity_ViewBinding implements Unbinder {
  private EquipTotalCountActivity target;

  /**
   * Kept so unbind can remove the listener from the exact view it was set on.
   */
  private View llTitleClickView;

  @UiThread
  public EquipTotalCountActivity_ViewBinding(EquipTotalCountActivity target) {
    // Without an explicit source, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipTotalCountActivity_ViewBinding(final EquipTotalCountActivity target, View source) {
    this.target = target;

    target.llTitleBack = Utils.findRequiredViewAsType(source, R.id.ll_st_back, "field 'llTitleBack'", LinearLayout.class);
    // The view is looked up once and then cast, so the same instance fills llTitle and receives
    // the click listener; the description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.ll_st_title, "field 'llTitle' and method 'onShowTitleFilter'");
    target.llTitle = Utils.castView(view, R.id.ll_st_title, "field 'llTitle'", LinearLayout.class);
    llTitleClickView = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not open the
    // project chooser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowTitleFilter();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_st_title, "field 'tvTitle'", TextView.class);
    target.rcvDevices = Utils.findRequiredViewAsType(source, R.id.rcv_etc_devices, "field 'rcvDevices'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_etc_total, "field 'tvTotal'", TextView.class);
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_etc_stop, "field 'tvStop'", TextView.class);
    target.tvNonData = Utils.findRequiredViewAsType(source, R.id.tv_none_data, "field 'tvNonData'", TextView.class);
    target.ivTitleIndicator = Utils.findRequiredViewAsType(source, R.id.iv_st_title, "field 'ivTitleIndicator'", ImageView.class);
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_tc_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipTotalCountActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitleBack = null;
    target.llTitle = null;
    target.tvTitle = null;
    target.rcvDevices = null;
    target.tvTotal = null;
    target.tvStop = null;
    target.tvNonData = null;
    target.ivTitleIndicator = null;
    target.pbciLoading = null;

    // Removing the listener drops the anonymous class that still holds the final target, so the
    // title view no longer keeps the activity alive.
    llTitleClickView.setOnClickListener(null);
    llTitleClickView = null;
  }
}
