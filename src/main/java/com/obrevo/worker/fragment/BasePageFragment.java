package com.obrevo.worker.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pager tabs that load lazily: isVisible follows the pager's user-visible hint, and
 * each time the tab is shown lazyLoad runs (a subclass returns early until its views exist).
 */
public abstract class BasePageFragment extends Fragment {

    /**
     * True while this tab is the one shown in the pager.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /**
     * Loads the tab's data; called whenever the tab becomes visible.
     */
    protected abstract void lazyLoad();
}
