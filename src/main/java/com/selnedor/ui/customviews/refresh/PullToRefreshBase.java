package com.selnedor.ui.customviews.refresh;

import android.view.View;

/**
 * The pull-to-refresh views of the property-notice screens: a scrolling view (the refreshable view)
 * that asks its OnRefreshListener for a refresh when pulled down at its top (and, with pull-load,
 * for more when pulled up at its end). The work is done by the talvifen pull-to-refresh views.
 *
 * @param <T> the type of the wrapped view
 */
public interface PullToRefreshBase<T extends View> {

    /**
     * Receives the refresh requests.
     *
     * @param <V> the type of the wrapped view
     */
    interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T getRefreshableView();

    void setOnRefreshListener(OnRefreshListener<T> refreshListener);

    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    void setPullLoadEnabled(boolean pullLoadEnabled);

    void onPullDownRefreshComplete();

    void onPullUpRefreshComplete();
}
