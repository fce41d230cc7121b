/*
 * Stores swipe menu items in separate lists keyed by an integer position. Every accessor goes
 * through getMenuItemList, which creates a position's list on first use, so even reads add an
 * empty entry.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeMenu {

	/**
	 * A position with no key simply has no items yet.
	 */
	private Map<Integer,List<SwipeMenuItem>> mItemsMap;
	private Context mContext;
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
		mItemsMap = new HashMap<Integer, List<SwipeMenuItem>>();
	}

	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Example: on an empty menu, asking for position 5 stores and returns a new empty list under
	 * key 5.
	 */
	public List<SwipeMenuItem> getMenuItemList(int position) {
		List<SwipeMenuItem> itemList = mItemsMap.get(position);
		if (itemList == null) {
			itemList = new ArrayList<SwipeMenuItem>();
			mItemsMap.put(position, itemList);
		} 
		return itemList;
	}

	public void addMenuItem(SwipeMenuItem item,int  position) {
		getMenuItemList(position).add(item);
	}
	
	public void removeMenuItem(SwipeMenuItem item, int position)
	{
		// Uses the list's equals-based remove, so only the first match goes and an absent item
		// changes nothing.
		getMenuItemList(position).remove(item);
	}

	public List<SwipeMenuItem> getMenuItems(int position) {
		return getMenuItemList(position);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside that position's list, including any
	 * index on a new, empty position.
	 */
	public SwipeMenuItem getMenuItem(int index,int position) {
		return getMenuItemList(position).get(index);
	}
	
	public void setMenuItem(SwipeMenuItem item, int index, int position) {
		getMenuItemList(position).set(index, item);
	}

	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		this.mViewType = viewType;
	}
}
