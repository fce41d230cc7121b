/*
 * Adapter base that treats every row as swipe-enabled unless a subclass overrides the check.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
