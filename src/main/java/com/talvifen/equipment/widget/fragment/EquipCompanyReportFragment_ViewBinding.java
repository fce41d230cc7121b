/*
 * Connects EquipCompanyReportFragment to its layout: it fills each view field from the given root,
 * routes clicks on the two filter rows to the fragment's handlers, and loads the filter and tab
 * string arrays from resources. A view that is missing or of the wrong type makes construction
 * fail. unbind clears those fields and click listeners, and may be called only once.
 */
package com.talvifen.equipment.widget.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.widget.view.NestedViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.mikephil.charting.charts.BarChart;

public class EquipCompanyReportFragment_ViewBinding implements Unbinder {

    private EquipCompanyReportFragment target;
    /**
     * Both row views are kept so that unbind can remove the listeners set on them.
     */
    private View regionalFilterView;
    private View taskTypeFilterView;

    @UiThread
    public EquipCompanyReportFragment_ViewBinding(final EquipCompanyReportFragment target, View source) {
        this.target = target;

        // Each lookup names the field it fills, so a failure message points at the field whose
        // view could not be found or cast.
        target.bcChart = Utils.findRequiredViewAsType(source,
                R.id.bc_cr_chart, "field 'bcChart'", BarChart.class);
        target.tvTaskTypeFilter = Utils.findRequiredViewAsType(source,
                R.id.tv_cr_task_type_filter, "field 'tvTaskTypeFilter'", TextView.class);
        target.tvRegionalFilter = Utils.findRequiredViewAsType(source,
                R.id.tv_cr_regional_ranking_filter, "field 'tvRegionalFilter'", TextView.class);
        target.ivTaskTypeFilter = Utils.findRequiredViewAsType(source,
                R.id.iv_cr_task_type_filter, "field 'ivTaskTypeFilter'", ImageView.class);
        target.ivRegionalFilter = Utils.findRequiredViewAsType(source,
                R.id.iv_cr_regional_ranking_filter, "field 'ivRegionalFilter'", ImageView.class);
        target.stlRegional = Utils.findRequiredViewAsType(source,
                R.id.stl_cr_regional_tab, "field 'stlRegional'", SlidingTabLayout.class);
        target.stlTrend = Utils.findRequiredViewAsType(source,
                R.id.stl_cr_trend_tab, "field 'stlTrend'", SlidingTabLayout.class);
        target.vpRegionalContent = Utils.findRequiredViewAsType(source,
                R.id.vp_cr_regional_content, "field 'vpRegionalContent'", NestedViewPager.class);
        target.vpTrendContent = Utils.findRequiredViewAsType(source,
                R.id.vp_cr_trend_content, "field 'vpTrendContent'", ViewPager.class);
        target.pbciLoading = Utils.findRequiredViewAsType(source,
                R.id.pbci_di_loading, "field 'pbciLoading'", ProgressBarCircularIndeterminate.class);

        taskTypeFilterView = Utils.findRequiredView(source,
                R.id.ll_cr_task_type, "method 'onTaskTypeFilter'");
        // DebouncingOnClickListener filters out rapid repeat taps, so the popup is not shown twice
        // for one quick double tap.
        taskTypeFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTaskTypeFilter();
            }
        });
        regionalFilterView = Utils.findRequiredView(source,
                R.id.ll_cr_regional, "method 'onRegionalFilter'");
        regionalFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegionalFilter();
            }
        });

        // The arrays come from the resources of the root view's context and fill the fields
        // initView reads.
        Resources res = source.getContext().getResources();
        target.filters = res.getStringArray(R.array.equip_report_filters);
        target.tabs = res.getStringArray(R.array.equip_report_tabs);
    }

    @CallSuper
    @Override
    public void unbind() {
        EquipCompanyReportFragment target = this.target;
        // A null target means unbind already ran; calling it again throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before its fields are cleared, so any later call hits
        // the guard above.
        this.target = null;
        target.bcChart = null;
        target.tvTaskTypeFilter = null;
        target.tvRegionalFilter = null;
        target.ivTaskTypeFilter = null;
        target.ivRegionalFilter = null;
        target.stlRegional = null;
        target.stlTrend = null;
        target.vpRegionalContent = null;
        target.vpTrendContent = null;
        target.pbciLoading = null;

        // Listeners are removed before the views are released, so the views no longer reference
        // the fragment.
        taskTypeFilterView.setOnClickListener(null);
        taskTypeFilterView = null;
        regionalFilterView.setOnClickListener(null);
        regionalFilterView = null;
    }
}
