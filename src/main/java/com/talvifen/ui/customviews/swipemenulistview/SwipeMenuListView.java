package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the swipe-menu views (PullToRefreshSwipeMenuListView, SwipeMenuInnerListView):
 * a ListView whose rows may carry a SwipeMenu; a BaseSwipListAdapter tells per row whether it
 * may be swiped.
 */
public class SwipeMenuListView extends ListView {

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
