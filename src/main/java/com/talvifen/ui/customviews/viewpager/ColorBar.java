package com.talvifen.ui.customviews.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar drawn under the selected tab of a ScrollIndicatorView: a colour, a height in pixels
 * and a padding kept free on both sides of the tab.
 */
public class ColorBar {

	private final Context mContext;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor;
	private int mHeight;
	private int mPadding;

	public ColorBar(Context context, int color, int height) {
		mContext = context;
		mHeight = height;
		setColor(color);
	}

	public Context getContext() {
		return mContext;
	}

	public void setColor(int color) {
		mColor = color;
		mPaint.setColor(color);
	}

	public int getColor() {
		return mColor;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	/** Space left free on the left and right of the tab. */
	public void setPadding(int padding) {
		mPadding = padding;
	}

	public int getPadding() {
		return mPadding;
	}

	/** Draws the bar along the bottom of the tab between left and right, ending at bottom. */
	public void draw(Canvas canvas, int left, int right, int bottom) {
		canvas.drawRect(left + mPadding, bottom - mHeight, right - mPadding, bottom, mPaint);
	}
}
