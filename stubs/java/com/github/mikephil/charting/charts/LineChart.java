// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), written from the app's callers:
// a chart of lines through the entries, straight or as horizontal bezier curves, optionally filled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        boolean drawValues = mData.isDrawValuesEnabled() && mData.getEntryCount() < getMaxVisibleCount();
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(sp(mData.getValueTextSize()));
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getValues();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float prevX = 0f;
            float prevY = 0f;
            for (int i = 0; i < entries.size(); i++) {
                float x = px(entries.get(i).getX());
                float y = py(mYMin + (entries.get(i).getY() - mYMin) * mPhaseY);
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER || set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (prevX + x) / 2f;
                    line.cubicTo(midX, prevY, midX, y, x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    line.lineTo(x, prevY);
                    line.lineTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always closes at the bottom of the content area. MPAndroidChart closes
                // it at the fill formatter's line, which is zero when the data crosses zero.
                fill.lineTo(prevX, mContent.bottom);
                fill.lineTo(px(entries.get(0).getX()), mContent.bottom);
                fill.close();
                mFillPaint.setStyle(Paint.Style.FILL);
                mFillPaint.setColor(Color.argb(85, Color.red(set.getColor()), Color.green(set.getColor()), Color.blue(set.getColor())));
                canvas.drawPath(fill, mFillPaint);
            }
            mPathPaint.setStyle(Paint.Style.STROKE);
            mPathPaint.setStrokeWidth(dp(1f));
            mPathPaint.setColor(set.getColor());
            canvas.drawPath(line, mPathPaint);
            for (Entry entry : entries) {
                float x = px(entry.getX());
                float y = py(mYMin + (entry.getY() - mYMin) * mPhaseY);
                if (set.isDrawCirclesEnabled()) {
                    mFillPaint.setColor(set.getColor());
                    canvas.drawCircle(x, y, dp(4f), mFillPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mFillPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(2f), mFillPaint);
                    }
                }
                if (drawValues) {
                    mValuePaint.setColor(set.getColor());
                    // Values are formatted by the left axis's formatter here, not by the data
                    // set's value formatter as in MPAndroidChart.
                    canvas.drawText(getAxisLeft().getFormattedLabel(entry.getY()), x, y - dp(6f), mValuePaint);
                }
            }
        }
    }
}
