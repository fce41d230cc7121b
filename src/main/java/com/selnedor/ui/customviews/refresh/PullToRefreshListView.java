/*
 * Adapts the library list view to this package's PullToRefreshBase interface: the package listener
 * is wrapped in a library listener, and each callback is forwarded with this view in place of the
 * library's own argument.
 */
package com.selnedor.ui.customviews.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and pull-up loading, as com.talvifen.pulltorefresh's, taking this
 * package's OnRefreshListener.
 */
public class PullToRefreshListView extends com.talvifen.pulltorefresh.PullToRefreshListView
        implements PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener clears the library's listener; the cast gives the null the library listener
     * type so the call resolves to the superclass setter.
     */
    @Override
    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
        if (refreshListener == null) {
            super.setOnRefreshListener((com.talvifen.pulltorefresh.PullToRefreshBase.OnRefreshListener<ListView>) null);
            return;
        }
        super.setOnRefreshListener(new com.talvifen.pulltorefresh.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(com.talvifen.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                // Passing this view rather than refreshView hands the listener the package's
                // PullToRefreshBase type it expects.
                refreshListener.onPullDownToRefresh(PullToRefreshListView.this);
            }

            @Override
            public void onPullUpToRefresh(com.talvifen.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
                refreshListener.onPullUpToRefresh(PullToRefreshListView.this);
            }
        });
    }
}
