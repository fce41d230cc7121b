// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), written from the app's callers:
// the charts with x and y axes: works out the value range, draws the axes and their labels and
// leaves the values to BarChart and LineChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    /**
     * Y labels here always split the range into five equal steps, six labels in all, so they need
     * not be round numbers. MPAndroidChart rounds the label interval to a readable step.
     */
    private static final int Y_LABEL_COUNT = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * This stub never draws the right axis; it is kept only so callers can configure it.
     * MPAndroidChart enables and draws both y axes by default.
     */
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = false;
    private final Paint mGridBackgroundPaint = new Paint();
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the values are drawn in. */
    protected final RectF mContent = new RectF();
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Pinch zoom: the stand-in's charts do not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Scaling by touch: the stand-in's charts do not scale. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Extra room, in x units, on each side of the x range (half a bar for bar charts). */
    protected float getXRangePadding() {
        return 0f;
    }

    /** x value to pixel. */
    protected float px(float x) {
        float range = mXMax - mXMin;
        if (range <= 0f) {
            return mContent.centerX();
        }
        return mContent.left + (x - mXMin) / range * mContent.width();
    }

    /** y value to pixel. */
    protected float py(float y) {
        float range = mYMax - mYMin;
        if (range <= 0f) {
            return mContent.bottom;
        }
        return mContent.bottom - (y - mYMin) / range * mContent.height();
    }

    /**
     * Only the grid background, axes and values are drawn here. The legend and description that
     * Chart holds are never drawn in this stub, unlike MPAndroidChart, which draws both by
     * default.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        calcRange();
        YAxis left = mAxisLeft.isEnabled() ? mAxisLeft : null;
        mAxisPaint.setTextSize(sp(left != null ? left.getTextSize() : 10f));
        float leftLabelWidth = 0f;
        if (left != null && left.isDrawLabelsEnabled()) {
            for (int i = 0; i <= Y_LABEL_COUNT; i++) {
                leftLabelWidth = Math.max(leftLabelWidth, mAxisPaint.measureText(left.getFormattedLabel(yTick(i))));
            }
            leftLabelWidth += dp(4);
        }
        float xLabelHeight = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(sp(mXAxis.getTextSize()));
            float widest = 0f;
            for (float x = firstXLabel(); x <= mXMax; x += Math.max(mXAxis.getGranularity(), 1e-3f)) {
                widest = Math.max(widest, mAxisPaint.measureText(mXAxis.getFormattedLabel(x)));
            }
            double angle = Math.toRadians(Math.abs(mXAxis.getLabelRotationAngle()));
            xLabelHeight = (float) (widest * Math.sin(angle) + mAxisPaint.getTextSize() * Math.cos(angle)) + dp(4);
        }
        mContent.set(getPaddingLeft() + mExtraLeftOffset + leftLabelWidth,
                getPaddingTop() + mExtraTopOffset + dp(4),
                getWidth() - getPaddingRight() - mExtraRightOffset,
                getHeight() - getPaddingBottom() - mExtraBottomOffset - xLabelHeight);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            canvas.drawRect(mContent, mGridBackgroundPaint);
        }
        if (left != null) {
            drawYAxis(canvas, left);
        }
        if (mXAxis.isEnabled()) {
            drawXAxis(canvas);
        }
        drawValues(canvas);
    }

    private void calcRange() {
        T data = mData;
        float padding = getXRangePadding();
        mXMin = data.getXMin() - padding;
        mXMax = data.getXMax() + padding;
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, dataMin);
        mYMax = Math.max(dataMax, mYMin);
        float span = mYMax - mYMin;
        mYMax += span == 0f ? 1f : span * 0.1f;
    }

    private float yTick(int i) {
        return mYMin + (mYMax - mYMin) * i / Y_LABEL_COUNT;
    }

    private float firstXLabel() {
        float step = Math.max(mXAxis.getGranularity(), 1e-3f);
        return (float) Math.ceil(mXMin / step) * step;
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        mAxisPaint.setColor(axis.getTextColor());
        mAxisPaint.setTextSize(sp(axis.getTextSize()));
        mAxisPaint.setTextAlign(Paint.Align.RIGHT);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(1f);
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            float value = yTick(i);
            float y = py(value);
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), mContent.left - dp(4), y + mAxisPaint.getTextSize() / 3f, mAxisPaint);
            }
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mLinePaint);
        }
        if (axis.isDrawZeroLineEnabled() && mYMin <= 0f && mYMax >= 0f) {
            mLinePaint.setColor(axis.getZeroLineColor());
            mLinePaint.setStrokeWidth(axis.getZeroLineWidth());
            canvas.drawLine(mContent.left, py(0f), mContent.right, py(0f), mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        mAxisPaint.setColor(mXAxis.getTextColor());
        mAxisPaint.setTextSize(sp(mXAxis.getTextSize()));
        float angle = mXAxis.getLabelRotationAngle();
        mAxisPaint.setTextAlign(angle < 0 ? Paint.Align.RIGHT : angle > 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(1f);
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContent.bottom : mContent.top;
        float step = Math.max(mXAxis.getGranularity(), 1e-3f);
        for (float x = firstXLabel(); x <= mXMax; x += step) {
            float labelX = px(mXAxis.isCenterAxisLabelsEnabled() ? x + step / 2f : x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px(x), mContent.top, px(x), mContent.bottom, mLinePaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                float labelY = bottom ? axisY + mAxisPaint.getTextSize() + dp(2) : axisY - dp(2);
                canvas.save();
                canvas.rotate(angle, labelX, labelY - mAxisPaint.getTextSize() / 2f);
                canvas.drawText(mXAxis.getFormattedLabel(x), labelX, labelY, mAxisPaint);
                canvas.restore();
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mLinePaint);
        }
    }

    /** Draws the data sets inside mContent, using px/py and mPhaseY. */
    protected abstract void drawValues(Canvas canvas);
}
