package com.obrevo.worker.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obrevo.worker.R;

/**
 * Load-more footer of the lists. Unlike MDJCustomLoadMoreView it keeps the end view on screen,
 * so the user sees that there is nothing more to load.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public boolean isLoadEndGone() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdj_custom_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.custom_load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.custom_load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.custom_load_more_load_end_view;
    }
}
