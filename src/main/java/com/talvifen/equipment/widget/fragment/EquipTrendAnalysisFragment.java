/*
 * Shows a trend as a line chart built from two parallel string arrays passed in the arguments:
 * x-axis labels and numeric values. initView first styles the chart with fixed, non-interactive
 * settings. Then, only when both arrays are present, it turns each value into a ChartData point
 * whose x is its index and plots the points. The x axis prints each point's label by mapping the
 * integer x back to that list.
 */
package com.talvifen.equipment.widget.fragment;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述  趋势分析
 */
public class EquipTrendAnalysisFragment extends BaseFragment {

    /**
     * Argument keys under which callers store the label and value string arrays that initView
     * reads.
     */
    public final static String PARAM_LABELS = EquipRegionalRankingFragment.class.getSimpleName() + "_param_labels";
    public final static String PARAM_VALUES = EquipRegionalRankingFragment.class.getSimpleName() + "_param_values";
    @BindView(R.id.lc_ta_chart) LineChart lcChart;

    /**
     * Parallel arrays: labels[i] names the point whose y is parsed from values[i].
     */
    private String[] labels;
    private String[] values;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_equip_trend_analysis;
    }

    @Override
    protected void obtainData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        labels = getArguments().getStringArray(PARAM_LABELS);
        values = getArguments().getStringArray(PARAM_VALUES);

        initLineChart(lcChart);
        // If either array is missing, no data is set and the chart shows its no-data text.
        if (labels != null && values != null) {
            List<ChartData> chartDataList = new ArrayList<>();
            // The loop runs over values, so labels must be at least as long. Each value must parse
            // as a float, or NumberFormatException ends initView. For example, labels {"A","B"}
            // with values {"3","5.5"} give points (0, 3, "A") and (1, 5.5, "B").
            for (int i = 0; i < values.length; i++) {
                chartDataList.add(new ChartData(i, Float.parseFloat(values[i]), labels[i]));
            }
            initChartData(lcChart, chartDataList);
        }
    }

    private void initLineChart(LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setMaxVisibleValueCount(60);
        // Touch, pinch and scaling are all off, so the chart is a static picture.
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setNoDataTextColor(getResourceColor(R.color.equip_chart_gray, null));
        lineChart.setNoDataText(getResourceString(R.string.equip_none_data_chart));
        lineChart.animateY(1000);

        // Offsets are given in pt and converted to pixels for the screen density.
        lineChart.setExtraLeftOffset((float) DensityHelper.pt2px(getContext(), 3f));
        lineChart.setExtraRightOffset((float) DensityHelper.pt2px(getContext(), 10f));
        lineChart.setExtraTopOffset((float) DensityHelper.pt2px(getContext(), 10f));
        lineChart.setExtraBottomOffset((float) DensityHelper.pt2px(getContext(), 10f));

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResourceColor(R.color.equip_chart_gray, null));
        xAxis.setTextSize((float) DensityHelper.pt2sp(getContext(), 12f));
        xAxis.setCenterAxisLabels(false);
        // Granularity 1 keeps x labels on whole steps, matching the integer indexes the formatter
        // turns back into labels.
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-40);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(true);
        yAxis.setZeroLineColor(getResourceColor(R.color.equip_line_gray, null));
        yAxis.setZeroLineWidth((float) DensityHelper.pt2px(getContext(), 1f));
        yAxis.setTextColor(getResourceColor(R.color.equip_chart_gray, null));
        yAxis.setTextSize((float) DensityHelper.pt2sp(getContext(), 12f));
        // The y axis starts at 0 whatever the data, and the gray zero line marks that floor.
        yAxis.setAxisMinimum(0f);
    }

    /**
     * Builds one Entry per ChartData. If the chart already holds a dataset, its values are swapped
     * and the chart is notified. Otherwise a new filled, curved, circle-free dataset is styled,
     * the label formatter is installed and the data is set.
     */
    private void initChartData(LineChart lineChart, List<ChartData> dataList) {

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ChartData data = dataList.get(i);

            values.add(new Entry(data.xValue, data.yValue));
        }

        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();

        } else {
            LineDataSet lineDataSet = new LineDataSet(values, "Values");
            lineDataSet.setColor(getResourceColor(R.color.equip_bar_top_blue, null));
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawCircleHole(false);

            LineData lineData = new LineData(lineDataSet);
            lineData.setDrawValues(false);
            lineData.setValueTextSize(13f);
            // Truncates the axis value to an index: 1.0 gives dataList.get(1).xAxisValue, while
            // anything outside 0 to size-1 gives an empty label.
            lcChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = (int) value;
                    return index >= 0 && index < dataList.size() ? dataList.get((int) value).xAxisValue : "";
                }
            });

            lineChart.setData(lineData);
            lineChart.invalidate();
        }
    }

    /**
     * One plotted point: xValue is its index, yValue its height and xAxisValue the label printed
     * under it.
     */
    public class ChartData {

        final String xAxisValue;
        final float yValue;
        final float xValue;

        ChartData(float xValue, float yValue, String xAxisValue) {
            this.xAxisValue = xAxisValue;
            this.yValue = yValue;
            this.xValue = xValue;
        }
    }
}
