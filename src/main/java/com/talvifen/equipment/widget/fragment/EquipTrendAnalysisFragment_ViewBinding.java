/*
 * Binds the trend fragment's lcChart field to the lc_ta_chart view, failing if that view is
 * missing or is not a LineChart, and clears the field again on unbind.
 */
package com.talvifen.equipment.widget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.github.mikephil.charting.charts.LineChart;

public class EquipTrendAnalysisFragment_ViewBinding implements Unbinder {
  private EquipTrendAnalysisFragment target;

  @UiThread
  public EquipTrendAnalysisFragment_ViewBinding(EquipTrendAnalysisFragment target, View source) {
    this.target = target;

    target.lcChart = Utils.findRequiredViewAsType(source, R.id.lc_ta_chart, "field 'lcChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipTrendAnalysisFragment target = this.target;
    // Bindings clear once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lcChart = null;
  }
}
