/*
 * Adds vertical space above every item except adapter position 0, so the space appears only
 * between items.
 */
package com.talvifen.equipment.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvifen.equipment.screen.DensityHelper;

public class SpaceVerticalDecoration extends RecyclerView.ItemDecoration {
    /**
     * The value is in pt; the constructor always replaces the default of 30.
     */
    private float mDividerHeight = 30;
    private Context mContext;

    public SpaceVerticalDecoration(Context context, float dividerHeight) {
        this.mDividerHeight = dividerHeight;
        mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            // The value is converted to pixels on every call. An item with no adapter position yet
            // (-1) also gets the space.
            outRect.top = (int) DensityHelper.pt2px(mContext, mDividerHeight);
        }
    }
}
