package com.obrevo.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a scrolling page: it measures itself at the full height of all its rows
 * (the photo grids of the order screens).
 */
public class AccurateHeightGridView extends GridView {

    public AccurateHeightGridView(Context context) {
        super(context);
    }

    public AccurateHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccurateHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
