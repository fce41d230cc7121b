/*
 * Keeps the tab views in one horizontal LinearLayout and the selection in mSelectedIndex.
 * setAdapter registers a DataSetObserver, so each notifyDataSetChanged rebuilds every tab through
 * buildTabs. Selection goes through setCurrentItem, which restyles the tabs with applyStyles and
 * posts a scroll that centres the chosen tab; a tab click calls it and then reports to the
 * listener. dispatchDraw paints the ColorBar over the children, under the selected tab.
 */
package com.talvifen.ui.customviews.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of tabs made by an Indicator.IndicatorAdapter. A tap selects a
 * tab and tells the OnItemSelectedListener; the selected tab is styled by the
 * OnTransitionTextListener, underlined by the ColorBar and scrolled into view.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

	private final LinearLayout mTabLayout;
	private IndicatorAdapter mAdapter;
	private OnItemSelectedListener mOnItemSelectedListener;
	private OnTransitionTextListener mOnTransitionListener;
	private ColorBar mScrollBar;
	/**
	 * -1 means no tab is selected; buildTabs resets it to 0 when it falls outside the new tab
	 * count, or to -1 when there are no tabs.
	 */
	private int mSelectedIndex = -1;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildTabs();
		}
	};

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		// Unregistering the old adapter keeps its later changes from rebuilding this indicator's
		// tabs.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		buildTabs();
	}

	@Override
	public IndicatorAdapter getAdapter() {
		return mAdapter;
	}

	private void buildTabs() {
		mTabLayout.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so each rebuild asks the adapter for new views.
			View tab = mAdapter.getView(i, null, mTabLayout);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous index is read before setCurrentItem overwrites it, so the
					// listener gets both; tapping tab 3 while tab 1 is selected reports select 3,
					// preSelect 1.
					int pre = mSelectedIndex;
					setCurrentItem(position);
					if (mOnItemSelectedListener != null) {
						mOnItemSelectedListener.onItemSelected(v, position, pre);
					}
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// With 5 tabs and tab 4 selected, a shrink to 3 tabs moves the selection back to 0.
		if (mSelectedIndex < 0 || mSelectedIndex >= count) {
			mSelectedIndex = count > 0 ? 0 : -1;
		}
		applyStyles();
	}

	@Override
	public void setCurrentItem(int item) {
		// Out-of-range items are ignored, and the selection stays as it was.
		if (mAdapter == null || item < 0 || item >= mAdapter.getCount()) {
			return;
		}
		mSelectedIndex = item;
		applyStyles();
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// The tab's left and width are read only when the posted runnable runs. The offset
			// centres the tab: left 300, width 100 in a 400-wide view scrolls to 300 - 150 = 150.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public int getCurrentItem() {
		return mSelectedIndex;
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		mOnTransitionListener = listener;
		applyStyles();
	}

	public void setScrollBar(ColorBar scrollBar) {
		mScrollBar = scrollBar;
		invalidate();
	}

	/** Draws a thin divider between the tabs. */
	public void setShowMidDividers() {
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(0xffdddddd);
		divider.setSize(1, 1);
		mTabLayout.setDividerDrawable(divider);
		mTabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	private void applyStyles() {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == mSelectedIndex);
			if (mOnTransitionListener != null) {
				mOnTransitionListener.onTransition(tab, i, i == mSelectedIndex);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the bar sits on top of the tabs; getHeight places it on the
		// view's bottom edge.
		if (mScrollBar != null && mSelectedIndex >= 0 && mSelectedIndex < mTabLayout.getChildCount()) {
			View tab = mTabLayout.getChildAt(mSelectedIndex);
			mScrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
		}
	}
}
