/*
 * Supplies a custom layout and view ids for the adapter library's load-more footer, with the end
 * view hidden.
 */
package com.obrevo.worker.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obrevo.worker.R;

public class MDJCustomLoadMoreView extends LoadMoreView {

    /**
     * Returning true makes the load-end state show nothing instead of the end view.
     */
    @Override public boolean isLoadEndGone() {
        return true;
    }

    @Override public int getLayoutId() {
        return R.layout.mdj_custom_load_more_view;
    }

    /**
     * Each returned id must exist inside the layout from getLayoutId.
     */
    @Override protected int getLoadingViewId() {
        return R.id.custom_load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
        return R.id.custom_load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
        return R.id.custom_load_more_load_end_view;
    }
}
