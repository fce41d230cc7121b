/*
 * Connects the ranking fragment's list, loading indicator and three header TextViews to views in
 * the inflated layout, and sets all five fields back to null in unbind. The fragment's initView
 * writes to the header views, so it depends on this constructor having run first. The request
 * callbacks null-check pbciLoading, which this unbind clears.
 */
package com.talvifen.equipment.widget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;

public class EquipRegionalRankingFragment_ViewBinding implements Unbinder {
  private EquipRegionalRankingFragment target;

  @UiThread
  public EquipRegionalRankingFragment_ViewBinding(EquipRegionalRankingFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view has another type,
    // naming the field in the message.
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcv_rr_content, "field 'rcvContent'", RecyclerView.class);
    target.pbciLoading = Utils.findRequiredViewAsType(source, R.id.pbci_rr_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);
    target.tvColumnTotal = Utils.findRequiredViewAsType(source, R.id.tv_rr_column_total, "field 'tvColumnTotal'", TextView.class);
    target.tvColumnCompletion = Utils.findRequiredViewAsType(source, R.id.tv_rr_column_completion, "field 'tvColumnCompletion'", TextView.class);
    target.tvColumnRate = Utils.findRequiredViewAsType(source, R.id.tv_rr_column_rate, "field 'tvColumnRate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipRegionalRankingFragment target = this.target;
    // Binding is one-shot: a second unbind finds target null and throws instead of repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the fragment's references to views of the destroyed layout.
    target.rcvContent = null;
    target.pbciLoading = null;
    target.tvColumnTotal = null;
    target.tvColumnCompletion = null;
    target.tvColumnRate = null;
  }
}
