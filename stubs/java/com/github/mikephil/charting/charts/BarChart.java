// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), written from the app's callers:
// a chart of vertical bars, one per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a grey bar fills the space above each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Whether value texts go above the bars (else inside their tops). */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Highlighting a touched bar: the stand-in's charts highlight nothing. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected float getXRangePadding() {
        return mData == null ? 0.5f : mData.getBarWidth() / 2f + 0.1f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float halfWidth = mData.getBarWidth() / 2f;
        boolean drawValues = mData.isDrawValuesEnabled() && mData.getEntryCount() < getMaxVisibleCount();
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(sp(mData.getValueTextSize()));
        for (BarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            mValuePaint.setColor(set.getColor());
            for (BarEntry entry : set.getValues()) {
                float left = px(entry.getX() - halfWidth);
                float right = px(entry.getX() + halfWidth);
                float base = py(Math.max(mYMin, 0f));
                float top = py(Math.max(mYMin, 0f) + (entry.getY() - Math.max(mYMin, 0f)) * mPhaseY);
                if (mDrawBarShadow) {
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mBarPaint);
                    mBarPaint.setColor(set.getColor());
                }
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mBarPaint);
                if (drawValues) {
                    float y = mDrawValueAboveBar ? top - dp(3) : top + mValuePaint.getTextSize() + dp(2);
                    // This stub formats each value with the left axis's label formatter.
                    // MPAndroidChart formats values with the data set's own value formatter, not
                    // the axis one.
                    canvas.drawText(getAxisLeft().getFormattedLabel(entry.getY()), (left + right) / 2f, y, mValuePaint);
                }
            }
        }
    }
}
