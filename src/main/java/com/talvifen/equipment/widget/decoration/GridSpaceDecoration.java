/*
 * Sets offsets on each grid cell so that spacing is shared evenly across columns. The spacings are
 * converted from pt to pixels once, in the constructor. With includeEdge, the outer edges get
 * spacing as well; otherwise only the gaps between cells do.
 */
package com.talvifen.equipment.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvifen.equipment.screen.DensityHelper;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacingVertical;
    private int mSpacingHorizontal;
    private boolean mIncludeEdge;

    public GridSpaceDecoration(Context context, int spanCount, int spacingVertical, int spacingHorizontal, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacingVertical = (int) DensityHelper.pt2px(context, spacingVertical);
        this.mSpacingHorizontal = (int) DensityHelper.pt2px(context, spacingHorizontal);
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        //竖向滑动 第几行
        int row = position / mSpanCount + 1;

        // A layout manager that is not a GridLayoutManager fails this cast; when none is set, the
        // plain position arithmetic above stays in use.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager != null) {
            // Row is made 1-based. The column comes from the span lookup, so a cell spanning
            // several columns uses the column where it starts.
            row = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, mSpanCount) + 1;
            column = layoutManager.getSpanSizeLookup().getSpanIndex(position, mSpanCount) % mSpanCount;
        }

        if (mIncludeEdge ) {
            // With 3 columns and 30px: columns 0, 1 and 2 get left 30, 20, 10 and right 10, 20,
            // 30, so each gap is 10+20=30 and each outer edge is 30.
            outRect.left = mSpacingHorizontal - column * mSpacingHorizontal / mSpanCount;
            outRect.right = (column + 1) * mSpacingHorizontal / mSpanCount;
            if (row <= 1) {
                outRect.top = mSpacingVertical;
            }
            outRect.bottom = mSpacingVertical;
        } else {
            // With 3 columns and 30px: left 0, 10, 20 and right 20, 10, 0, so each gap is 30 and
            // the outer edges are 0.
            outRect.left = column * mSpacingHorizontal / mSpanCount;
            outRect.right = mSpacingHorizontal - (column + 1) * mSpacingHorizontal / mSpanCount;
            // This branch sets no bottom offset, so vertical space appears only between rows.
            if (row > 1) {
                outRect.top = mSpacingVertical;
            }
        }

    }
}
