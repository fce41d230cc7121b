package com.talvifen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and pull-up / scroll-to-end loading (see PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener mScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setCacheColorHint(0);
		return listView;
	}

	/**
	 * Scroll events of the list, passed on after this view has looked at them.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible(getRefreshableView());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && hasMoreData()
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	static boolean isFirstItemVisible(ListView listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getChildCount() > 0 && listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			return first.getTop() >= listView.getPaddingTop();
		}
		return listView.getChildCount() == 0;
	}

	static boolean isLastItemVisible(ListView listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastItemPosition = adapter.getCount() - 1;
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition - 1) {
			int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
			int childCount = listView.getChildCount();
			int index = Math.min(childIndex, childCount - 1);
			View last = listView.getChildAt(index);
			if (last != null) {
				return last.getBottom() <= listView.getBottom() - listView.getTop();
			}
		}
		return false;
	}
}
