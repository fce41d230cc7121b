package com.obrevo.worker.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical layout manager for a RecyclerView nested in a scrolling page: the list does not scroll
 * itself, so the page scrolls smoothly as a whole.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the data changed while a layout pass was running; the next pass lays it out again
            LogUtil.e("MyLinearLayoutManager: " + e.getMessage());
        }
    }
}
