/*
 * Lets a subclass choose each RecyclerView item's spacing by adapter position and paints that
 * spacing. getItemOffsets(Rect, ...) asks the abstract getItemOffsets(int) for a Decoration and
 * uses its four sides as the item's insets. onDraw asks again for every attached child and paints
 * each side above zero around the child's margin box through the Decoration's drawItemOffsets.
 * Both passes call the subclass for each position, so it needs to return the same offsets for the
 * same position to keep the painting inside the room that was set aside.
 */
package com.obrevo.worker.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration decided per position: the subclass returns the offsets (px) of each item, and
 * a ColorDecoration paints its offsets in its colour.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The offsets of the item at the position, or null for none.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION is given for a view that has no adapter position, and such a view gets no
        // insets.
        int position = parent.getChildAdapterPosition(view);
        Decoration decoration = position == RecyclerView.NO_POSITION ? null : getItemOffsets(position);
        if (decoration != null) {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        } else {
            // A null Decoration means the item takes no room for decoration.
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Decoration decoration = getItemOffsets(position);
            if (decoration == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The box is the child's bounds grown by its margins; the insets lie outside it, which
            // is where the strips are painted.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            if (decoration.left > 0) {
                // Side strips span only the box height, while top and bottom strips widen by the
                // left and right offsets to cover the corners; with left 10 and top 4, a 10 px
                // strip runs beside the item and the top strip starts 10 px further left.
                decoration.drawItemOffsets(c, left - decoration.left, top, left, bottom);
            }
            if (decoration.right > 0) {
                decoration.drawItemOffsets(c, right, top, right + decoration.right, bottom);
            }
            if (decoration.top > 0) {
                decoration.drawItemOffsets(c, left - decoration.left, top - decoration.top, right + decoration.right, top);
            }
            if (decoration.bottom > 0) {
                decoration.drawItemOffsets(c, left - decoration.left, bottom, right + decoration.right, bottom + decoration.bottom);
            }
        }
    }

    /**
     * Offsets of one item, in px.
     */
    public abstract static class Decoration {
        /**
         * In px; a side of zero or less is applied as an inset but never painted.
         */
        public int left;
        public int right;
        public int top;
        public int bottom;

        public abstract void drawItemOffsets(Canvas c, int left, int top, int right, int bottom);
    }

    /**
     * Offsets painted in one colour.
     */
    public static class ColorDecoration extends Decoration {
        /**
         * The colour is set on each draw because decorationColor is a public field that can change
         * between frames.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * An ARGB colour; the default 0 is fully transparent, so nothing shows until it is set.
         */
        public int decorationColor;

        @Override
        public void drawItemOffsets(Canvas c, int left, int top, int right, int bottom) {
            mPaint.setColor(decorationColor);
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
