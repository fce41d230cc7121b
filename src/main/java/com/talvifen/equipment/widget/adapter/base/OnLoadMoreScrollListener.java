/*
 * Calls the subclass's onLoadMore when the last adapter item becomes completely visible during a
 * drag or fling. onScrollStateChanged keeps a scrolling flag that onScrolled reads, so scroll
 * callbacks from layout passes while idle do not start loading.
 */
package com.talvifen.equipment.widget.adapter.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 加载更多监听
 */

public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean isScolling = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                || newState == RecyclerView.SCROLL_STATE_SETTLING) {// 滑动中）
            isScolling = true;
        } else {
            isScolling = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Holds the last completely visible position, not a count; it is -1 when no item is
            // fully shown.
            int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition();

            int totalItemCount = layoutManager.getItemCount();

            // This fires on every callback while the last item is fully shown, so one gesture can
            // call onLoadMore several times; with zero items the position is -1, which equals 0 -
            // 1, so it fires too.
            if (isScolling && totalItemCount != visibleItemCount) {
                if (visibleItemCount == totalItemCount - 1) {
                    onLoadMore();
                }
            }
        }
    }

    public abstract void onLoadMore();
}
