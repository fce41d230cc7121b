/*
 * Lays out adapter-made chips in rows that wrap by width, keeping only the first three rows.
 * setAdapter registers for change callbacks, and each change rebuilds all children through getView
 * and initView. onMeasure and onLayout walk the children with the same wrap rule, so the measured
 * height matches the rows actually placed.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout of the search history: the adapter's chips are laid left to right and wrap to new
 * lines, showing at most the first few lines (the rest is folded away).
 */
public class MySearchFoldLayout extends ViewGroup {

    private static final int MAX_LINES = 3;

    private FlowAdapter<?> mAdapter;
    /**
     * An 8 dp gap, truncated to whole pixels, used both between chips in a row and between rows.
     */
    private final int mSpacing;

    public MySearchFoldLayout(Context context) {
        this(context, null);
    }

    public MySearchFoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(FlowAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.setOnDataChangedListener(new FlowAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                fill();
            }
        });
        fill();
    }

    private void fill() {
        removeAllViews();
        if (mAdapter != null) {
            bind(mAdapter);
        }
    }

    /**
     * This typed helper captures the adapter's item type, so the item from getItem can be passed
     * back to getView and initView, which a FlowAdapter<?> alone would not allow.
     */
    private <T> void bind(FlowAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            View child = adapter.getView(this, item, i);
            adapter.initView(child, item, i);
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A chip wraps only if it is not first in its row, so a chip wider than the row still
            // takes a row by itself. x includes the gap after each chip. For example, with
            // maxWidth 300, a gap of 16 and 100 px chips, x goes 0, 116, 232, and the third chip
            // wraps because 232 + 100 > 300.
            if (x > 0 && x + w > maxWidth) {
                lines++;
                height += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            // When a fourth row begins, height already holds three row heights plus a trailing
            // gap. The gap is taken back and lineHeight zeroed, so only padding is added after the
            // loop.
            if (lines > MAX_LINES) {
                height -= mSpacing;
                lineHeight = 0;
                break;
            }
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the size from the spec; height is the content height, limited by the
        // parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                lines++;
                y += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            if (lines > MAX_LINES) {
                // Chips past the third row stay attached but get an empty rectangle at the
                // top-left, so they take no visible area.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
