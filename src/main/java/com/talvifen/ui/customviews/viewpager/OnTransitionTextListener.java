package com.talvifen.ui.customviews.viewpager;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Styles the text tabs of a ScrollIndicatorView: the selected tab in one colour and size (sp),
 * the others in another.
 */
public class OnTransitionTextListener {

	private int mSelectColor = 0xff000000;
	private int mUnSelectColor = 0xff888888;
	private float mSelectSize = -1;
	private float mUnSelectSize = -1;

	public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
		mSelectColor = selectColor;
		mUnSelectColor = unSelectColor;
		return this;
	}

	public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
		mSelectSize = selectSize;
		mUnSelectSize = unSelectSize;
		return this;
	}

	/**
	 * Applies the style to a tab: selected or not. Views that are not TextViews are left alone.
	 */
	public void onTransition(View view, int position, boolean selected) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) view;
		textView.setTextColor(selected ? mSelectColor : mUnSelectColor);
		float size = selected ? mSelectSize : mUnSelectSize;
		if (size > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}
}
