/*
 * Reserves space after each RecyclerView item and paints a divider into it: below items for
 * VERTICAL, right of them for HORIZONTAL. Both public constructors first pass through the private
 * one that checks the orientation, then set either a drawable or a fill paint, and draw paints
 * whichever is set. getItemOffsets and onDraw use the same mDividerHeight, so the painted band
 * fills the gap that was reserved.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the rows of a RecyclerView: either a drawable, or a band of a given height (px)
 * and colour resource.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Drawable mDivider;
    /**
     * Stays at 2 px only when the drawable constructor gets no drawable; space is then reserved
     * but nothing is painted.
     */
    private int mDividerHeight = 2;
    private final int mOrientation;

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param drawableId  the divider drawable, drawn at its intrinsic size
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        if (mDivider != null) {
            // For a vertical list the band's thickness is the drawable's height; for a horizontal
            // one it is the drawable's width.
            mDividerHeight = orientation == LinearLayoutManager.VERTICAL
                    ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
            // Intrinsic size is -1 for drawables without one, such as a plain colour; 1 px is used
            // then.
            if (mDividerHeight < 0) {
                mDividerHeight = 1;
            }
        }
    }

    /**
     * @param dividerHeight height (px) of the band
     * @param dividerColor  colour resource of the band
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // dividerColor is a resource id, resolved to a colour value here.
        mPaint.setColor(ContextCompat.getColor(context, dividerColor));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private RecycleViewDivider(Context context, int orientation) {
        // Any other value throws before either public constructor sets its divider.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, the last one included.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalBands(c, parent);
        } else {
            drawVerticalBands(c, parent);
        }
    }

    private void drawHorizontalBands(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // Bands span the list's content width, inside its left and right padding.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            draw(canvas, left, top, right, bottom);
        }
    }

    private void drawVerticalBands(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case: the band starts after the right margin and spans the full
            // content height.
            int left = child.getRight() + params.rightMargin;
            int right = left + mDividerHeight;
            draw(canvas, left, top, right, bottom);
        }
    }

    private void draw(Canvas canvas, int left, int top, int right, int bottom) {
        if (mDivider != null) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        if (mPaint != null) {
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
