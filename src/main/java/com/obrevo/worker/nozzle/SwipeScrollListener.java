package com.obrevo.worker.nozzle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener for a ListView inside a SwipeRefreshLayout: pull-to-refresh is enabled only
 * while the list shows its first row at the top, so scrolling up inside the list does not start a
 * refresh.
 */
public class SwipeScrollListener implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public SwipeScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mSwipeRefreshLayout == null) {
            return;
        }
        boolean atTop = true;
        if (view != null && view.getChildCount() > 0) {
            View first = view.getChildAt(0);
            atTop = firstVisibleItem == 0 && first.getTop() >= view.getPaddingTop();
        }
        mSwipeRefreshLayout.setEnabled(atTop);
    }
}
