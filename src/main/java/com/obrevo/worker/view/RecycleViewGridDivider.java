/*
 * Gives every grid cell a right and bottom gap of mDividerWidth and paints bands into those gaps,
 * using the adapter position to find the last column.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines between the cells of a RecyclerView grid: a band of the given width (px) and colour
 * resource right of and below each cell.
 */
public class RecycleViewGridDivider extends RecyclerView.ItemDecoration {

    private final int mDividerWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewGridDivider(Context context, int dividerWidth, int dividerColor) {
        mDividerWidth = dividerWidth;
        mPaint.setColor(ContextCompat.getColor(context, dividerColor));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDividerWidth, mDividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager other than GridLayoutManager counts as a single column.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            // The band below the cell runs on past right by the band width, which fills the corner
            // where it meets the right band.
            int bottom = child.getBottom() + params.bottomMargin;
            // below the cell
            c.drawRect(left, bottom, right + mDividerWidth, bottom + mDividerWidth, mPaint);
            // right of the cell, except the last column
            int position = parent.getChildAdapterPosition(child);
            // A cell is in the last column when position + 1 is a multiple of the span count, e.g.
            // positions 2, 5 and 8 with 3 spans. Rows without an adapter position still get the
            // band. With one span no right band is drawn, though the gap is still reserved.
            if (position == RecyclerView.NO_POSITION || (position + 1) % spanCount != 0) {
                c.drawRect(right, top, right + mDividerWidth, bottom, mPaint);
            }
        }
    }
}
