/*
 * Shows an equipment report made of three parts: a bar chart of totals per task type, a paged
 * regional ranking, and paged trend analysis. initView reads the area and type arguments, builds
 * two popup filter lists, configures the chart and the regional pager, then starts both network
 * requests. Picking a task-type filter re-requests the chart data. Picking a regional filter marks
 * the first two ranking pages stale, so the adapter rebuilds them with the new filter. Every
 * request is held in one CompositeSubscription that is cleared when the view is destroyed, and the
 * chart's x-axis labels are read from xAxisDataList, which initChartData replaces on every update.
 */
package com.talvifen.equipment.widget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.bean.TaskTypeBean;
import com.talvifen.equipment.bean.TrendBean;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;
import com.talvifen.equipment.widget.view.NestedViewPager;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.obrevo.worker.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EquipCompanyReportFragment extends BaseFragment {

    /**
     * Argument keys are prefixed with the class's simple name. initView reads them with getInt, so
     * a missing key yields 0.
     */
    public static final String PARAM_AREA = EquipCompanyReportFragment.class.getSimpleName() + "_param_area_id";
    public static final String PARAM_TYPE = EquipCompanyReportFragment.class.getSimpleName() + "_param_type";

    /**
     * One bar of the chart: xValue is its position on the x axis, yValue its height and xAxisValue
     * its label. refreshTaskType assigns consecutive xValues from 0, so the axis formatter can
     * cast an x value straight back to a list index.
     */
    public class ChartData {
        final float yValue;
        final float xValue;
        final String xAxisValue;

        ChartData(float x, float y, String xAxisVal) {
            this.xAxisValue = xAxisVal;
            this.yValue = y;
            this.xValue = x;
        }
    }

    @BindView(R.id.bc_cr_chart)
    BarChart bcChart;
    @BindView(R.id.tv_cr_task_type_filter)
    TextView tvTaskTypeFilter;
    @BindView(R.id.tv_cr_regional_ranking_filter)
    TextView tvRegionalFilter;
    @BindView(R.id.iv_cr_task_type_filter)
    ImageView ivTaskTypeFilter;
    @BindView(R.id.iv_cr_regional_ranking_filter)
    ImageView ivRegionalFilter;
    @BindView(R.id.stl_cr_regional_tab)
    SlidingTabLayout stlRegional;
    @BindView(R.id.stl_cr_trend_tab)
    SlidingTabLayout stlTrend;
    @BindView(R.id.vp_cr_regional_content)
    NestedViewPager vpRegionalContent;
    @BindView(R.id.vp_cr_trend_content)
    ViewPager vpTrendContent;
    @BindView(R.id.pbci_di_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    @BindArray(R.array.equip_report_filters)
    String[] filters;
    @BindArray(R.array.equip_report_tabs)
    String[] tabs;

    /**
     * Filter ids are 1-based: popup position 0 becomes id 1. The initial value of 1 therefore
     * matches filters[0], which initView shows as the starting label.
     */
    private int taskTypeFilterId = 1;
    private int regionalFilterId = 1;
    private int areaId;
    private ListPopupWindow lpTaskTypeWindow;
    private ListPopupWindow lpRegionalWindow;
    private FragmentPagerAdapter regionalAdapter;
    /**
     * One flag per regional page. True means the next instantiateItem for that position discards
     * the cached fragment and builds a fresh one.
     */
    private boolean[] refreshFlagsRegional;
    /**
     * Same role as refreshFlagsRegional, but for the trend pager. It is recreated each time a
     * trend response installs a new adapter.
     */
    private boolean[] refreshFlagsTrend;
    /**
     * Read by the x-axis formatter at draw time, so it must always describe the same bars as the
     * chart's current data set.
     */
    private List<ChartData> xAxisDataList = new ArrayList<>();
    private int type;

    @Override
    protected int setContentLayout() {
        return com.talvifen.equipment.R.layout.fragment_equip_company_report;
    }

    @Override
    protected void initView() {
        // getArguments() must be non-null here, or this line throws.
        areaId = getArguments().getInt(PARAM_AREA);
        type = getArguments().getInt(PARAM_TYPE);
        // Both labels start at the first filter, which is consistent with both ids starting at 1.
        tvTaskTypeFilter.setText(filters[0]);
        tvRegionalFilter.setText(filters[0]);
        lpTaskTypeWindow = new ListPopupWindow(getContext());
        lpTaskTypeWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        lpTaskTypeWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTaskTypeWindow.setModal(true);
        lpTaskTypeWindow.setAnchorView(tvTaskTypeFilter);
        lpTaskTypeWindow.setAdapter(new ArrayAdapter<String>(
                getContext(), com.talvifen.equipment.R.layout.equip_item_popup, filters));
        // Maps popup position p to filter id p + 1. For example, tapping the third item stores id
        // 3, relabels the row and re-requests the chart data.
        lpTaskTypeWindow.setOnItemClickListener((parent, view, position, id) -> {
            taskTypeFilterId = position + 1;
            tvTaskTypeFilter.setText(filters[position]);
            lpTaskTypeWindow.dismiss();
            refreshTaskType();
        });
        // Undoes the 180-degree arrow rotation applied in onTaskTypeFilter, whether the popup
        // closes by selection or by a tap outside.
        lpTaskTypeWindow.setOnDismissListener(() -> ivTaskTypeFilter.setRotation(0));
        lpRegionalWindow = new ListPopupWindow(getContext());
        lpRegionalWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        lpRegionalWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRegionalWindow.setModal(true);
        lpRegionalWindow.setAnchorView(tvRegionalFilter);
        lpRegionalWindow.setAdapter(new ArrayAdapter<>(getContext(), com.talvifen.equipment.R.layout.equip_item_popup, filters));
        lpRegionalWindow.setOnItemClickListener((parent, view, position, id) -> {
            regionalFilterId = position + 1;
            tvRegionalFilter.setText(filters[position]);
            lpRegionalWindow.dismiss();
            // Marks both pages stale before notifying. Because getItemPosition returns
            // POSITION_NONE, the ViewPager re-instantiates each page, and instantiateItem then
            // swaps in a fragment built with the new regionalFilterId.
            refreshFlagsRegional[0] = true;
            refreshFlagsRegional[1] = true;
            regionalAdapter.notifyDataSetChanged();
        });
        lpRegionalWindow.setOnDismissListener(() -> ivRegionalFilter.setRotation(0));
        initBarChart(bcChart);
        // Must exist before setAdapter below, because the pager calls instantiateItem, which reads
        // these flags, as soon as it lays out its pages.
        refreshFlagsRegional = new boolean[]{false, false};
        regionalAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page receives the area, the current regional filter, a ranking value of
                // position + 1 (tab 0 gives ranking 1) and the report type.
                EquipRegionalRankingFragment rankingFragment = new EquipRegionalRankingFragment();
                Bundle arguments = new Bundle();
                arguments.putInt(EquipRegionalRankingFragment.PARAM_AREA, areaId);
                arguments.putInt(EquipRegionalRankingFragment.PARAM_FILTER, regionalFilterId);
                arguments.putInt(EquipRegionalRankingFragment.PARAM_RANKING, position + 1);
                arguments.putInt(EquipRegionalRankingFragment.PARAM_TYPE, type);
                rankingFragment.setArguments(arguments);
                return rankingFragment;
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment already held under this page's tag by the child
                // FragmentManager when one exists. Without the flag check, a cached page would
                // keep showing results for the old filter.
                EquipRegionalRankingFragment fragment = (EquipRegionalRankingFragment) super.instantiateItem(container, position);
                // The old tag is reused for the replacement, so later lookups in
                // super.instantiateItem find the new fragment instead of creating another.
                String tag = fragment.getTag();
                // Replace the cached page with a fresh one when the filter changed
                if (refreshFlagsRegional[position]) {
                    refreshFlagsRegional[position] = false;
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(fragment);
                    fragment = (EquipRegionalRankingFragment) getItem(position);
                    ft.add(container.getId(), fragment, tag);
                    ft.attach(fragment);
                    // commitAllowingStateLoss lets the swap run even after the fragment state has
                    // been saved; in that case the change is not kept in the saved state.
                    ft.commitAllowingStateLoss();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes each notifyDataSetChanged re-run
                // instantiateItem for all pages, which is what lets the refresh flags take effect.
                return POSITION_NONE;
            }
        };
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not destroy ranking fragments.
        vpRegionalContent.setOffscreenPageLimit(3);
        vpRegionalContent.setAdapter(regionalAdapter);
        vpRegionalContent.setCurrentItem(0);
        stlRegional.setViewPager(vpRegionalContent);

        // Both requests run at the same time and show and hide the same loading indicator.
        refreshTaskType();
        refreshTrendAnalysis();
    }

    @OnClick(R.id.ll_cr_task_type)
    void onTaskTypeFilter() {
        lpTaskTypeWindow.show();
        // Flips the arrow while the popup is open. The dismiss listener set in initView turns it
        // back to 0.
        ivTaskTypeFilter.setRotation(180);
    }

    @OnClick(R.id.ll_cr_regional)
    void onRegionalFilter() {
        lpRegionalWindow.show();
        ivRegionalFilter.setRotation(180);
    }

    /**
     * Applies a fixed, read-only style: touch, zoom and scaling are off, only the left axis and
     * bottom x labels are drawn, and the y axis starts at 0. It sets no data; the chart shows its
     * no-data text until initChartData supplies bars.
     */
    private void initBarChart(BarChart chart) {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDrawGridBackground(false);

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataTextColor(getResourceColor(com.talvifen.equipment.R.color.equip_chart_gray, null));
        chart.setNoDataText(getResourceString(com.talvifen.equipment.R.string.equip_none_data_chart));
        // Bars rise over 1000 ms when data is first drawn.
        chart.animateY(1000);

        // Padding sizes are in pt and converted to dp by DensityHelper so they scale with the
        // screen.
        chart.setExtraLeftOffset(DensityHelper.pt2dp(getContext(), 20));
        chart.setExtraRightOffset(DensityHelper.pt2dp(getContext(), 20));
        chart.setExtraTopOffset(DensityHelper.pt2dp(getContext(), 8));
        chart.setExtraBottomOffset(DensityHelper.pt2dp(getContext(), 8));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResourceColor(com.talvifen.equipment.R.color.equip_chart_gray, null));
        xAxis.setTextSize(DensityHelper.pt2sp(getContext(), 12));
        xAxis.setCenterAxisLabels(false);
        // A granularity of 1 keeps labels on whole x values only, which matches the integer
        // indices used by the formatter.
        xAxis.setGranularity(1f);
        // Labels are tilted so that long task type names fit under narrow bars.
        xAxis.setLabelRotationAngle(-40f);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(getResourceColor(com.talvifen.equipment.R.color.equip_line_gray, null));
        leftAxis.setZeroLineWidth(DensityHelper.pt2px(getContext(), 1));
        leftAxis.setTextColor(getResourceColor(com.talvifen.equipment.R.color.equip_chart_gray, null));
        leftAxis.setTextSize(DensityHelper.pt2sp(getContext(), 12));
        leftAxis.setAxisMinimum(0f);
    }

    /**
     * Updates the chart in place when a data set already exists. Otherwise it builds a new BarData
     * the first time a non-empty list arrives.
     */
    private void initChartData(BarChart chart, final List<ChartData> dataList) {
        // Assigned before any redraw, so the formatter reads labels that match the new bars.
        xAxisDataList = dataList;
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ChartData cd = dataList.get(i);
            BarEntry entry = new BarEntry(cd.xValue, cd.yValue);
            values.add(entry);
        }
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
            // An empty result removes the data entirely, so the chart falls back to its no-data
            // text instead of keeping stale bars.
            if (values.size() == 0) {
                chart.getData().clearValues();
                chart.setData(null);
            } else {
                set.setValues(values);
                chart.getData().notifyDataChanged();
            }
            chart.notifyDataSetChanged();
            chart.invalidate();
        } else {
            // An empty first result leaves the chart without data; the invalidate below still
            // redraws the no-data text.
            if (values.size() != 0) {
                BarDataSet set = new BarDataSet(values, "Values");
                set.setColor(getResourceColor(com.talvifen.equipment.R.color.equip_bar_top_blue, null));
                BarData data = new BarData(set);
                data.setDrawValues(false);
                data.setValueTextSize(13f);
                // Widths are in x-axis units. With bars one unit apart, each bar takes 0.4375 and
                // leaves a 0.5625 gap.
                data.setBarWidth(0.4375f);
                XAxis xAxis = chart.getXAxis();
                // Reads the field rather than the dataList parameter, so later in-place updates
                // also update the labels. For example, value 2.0 gives index 2 and the third
                // label, while an out-of-range value gives an empty label.
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int index = (int) value;
                        if (index < 0 || index >= xAxisDataList.size()) {
                            return "";
                        }
                        ChartData cd = xAxisDataList.get(index);
                        return cd.xAxisValue;
                    }
                });
                chart.setData(data);
            }
            chart.invalidate();
        }
    }

    /**
     * Holds both report requests. clear() unsubscribes them but leaves the composite usable, so
     * callbacks stop reaching views after onDestroyView.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    private void refreshTaskType() {
        // Numeric parameters are sent as strings. Work runs on the io scheduler and results arrive
        // on the main thread, so the callbacks can update views directly.
        subscriptions.add(RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .taskTypeReport(type + "", areaId + "", taskTypeFilterId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListBean<TaskTypeBean>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        pbciLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseListBean<TaskTypeBean> baseListBean) {
                        // A null body or list leaves the chart untouched; onCompleted still hides
                        // the loading indicator.
                        if (baseListBean == null || baseListBean.getData() == null) {
                            return;
                        }
                        List<ChartData> data = new ArrayList<>();
                        // Counts only rows that parse, so x positions stay contiguous. If the
                        // second row's total is not numeric, the third row gets x = 1.
                        float i = 0f;
                        for (TaskTypeBean typeData : baseListBean.getData()) {
                            // Float.parseFloat throws for a null or non-numeric total, so that row
                            // is dropped and the remaining rows are still charted.
                            try {
                                ChartData cd = new ChartData(i,
                                        Float.parseFloat(typeData.getTotal()),
                                        typeData.getSysName() == null ? "" : typeData.getSysName());
                                data.add(cd);
                                i++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Replaces all bars at once; an empty list clears the chart.
                        initChartData(bcChart, data);
                    }
                }));
    }

    private void refreshTrendAnalysis() {
        subscriptions.add(RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .trendAnalysis(type + "", areaId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListBean<TrendBean>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Guards against callbacks arriving after the fragment has been removed,
                        // when its views can no longer be used.
                        if (!isAdded()) {
                            return;
                        }
                        pbciLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        if (!isAdded()) {
                            return;
                        }
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isAdded()) {
                            return;
                        }
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseListBean<TrendBean> baseListBean) {
                        // Accepts only responses with exactly three entries, read in order as
                        // dates, task rates and working rates. Anything else leaves the trend
                        // pager unchanged.
                        if (baseListBean == null || baseListBean.getData() == null ||
                                baseListBean.getData().size() != 3) {
                            return;
                        }
                        if (!isAdded()) {
                            LogUtil.i("fragment is destroyed!");
                            return;
                        }
                        TrendBean dateBean = baseListBean.getData().get(0);
                        TrendBean taskRate = baseListBean.getData().get(1);
                        TrendBean workingRate = baseListBean.getData().get(2);
                        // A fresh array accompanies each new adapter, so no page from a previous
                        // response is marked stale.
                        refreshFlagsTrend = new boolean[]{false, false};
                        // Each response installs a new adapter whose pages capture this response's
                        // three entries.
                        vpTrendContent.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                EquipTrendAnalysisFragment trendAnalysisFragment = new EquipTrendAnalysisFragment();
                                Bundle args = new Bundle();
                                // Position 0 shows task rates and every other position shows
                                // working rates. All pages share the date labels.
                                if (position == 0) {
                                    args.putStringArray(EquipTrendAnalysisFragment.PARAM_VALUES, taskRate.getTaskRate());
                                } else {
                                    args.putStringArray(EquipTrendAnalysisFragment.PARAM_VALUES, workingRate.getWorkingRate());
                                }
                                args.putStringArray(EquipTrendAnalysisFragment.PARAM_LABELS, dateBean.getDate());
                                trendAnalysisFragment.setArguments(args);
                                return trendAnalysisFragment;
                            }

                            @Override
                            public int getCount() {
                                return tabs.length;
                            }

                            @Override
                            public CharSequence getPageTitle(int position) {
                                return tabs[position];
                            }

                            @NonNull
                            @Override
                            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                                EquipTrendAnalysisFragment fragment = (EquipTrendAnalysisFragment) super.instantiateItem(container, position);
                                String tag = fragment.getTag();
                                // The same tag-preserving replacement as in the regional adapter:
                                // a flagged page is rebuilt instead of reusing the cached
                                // fragment.
                                if (refreshFlagsTrend[position]) {
                                    refreshFlagsTrend[position] = false;
                                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                                    ft.remove(fragment);
                                    fragment = (EquipTrendAnalysisFragment) getItem(position);
                                    ft.add(container.getId(), fragment, tag);
                                    ft.attach(fragment);
                                    ft.commitAllowingStateLoss();
                                }
                                return fragment;
                            }

                            @Override
                            public int getItemPosition(Object object) {
                                return POSITION_NONE;
                            }
                        });
                        // Tabs are attached only after the adapter is set, so they take their
                        // titles from it.
                        stlTrend.setViewPager(vpTrendContent);
                        vpTrendContent.setCurrentItem(0);
                    }
                }));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void obtainData() {
    }
}
