/*
 * List view that swaps the parent's height constraint for a huge AT_MOST limit when measuring,
 * while keeping the width constraint; the constructors only forward to the parent.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwipeMenuInnerListView extends SwipeMenuListView {

	public SwipeMenuInnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SwipeMenuInnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuInnerListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible height so every row is laid out
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
