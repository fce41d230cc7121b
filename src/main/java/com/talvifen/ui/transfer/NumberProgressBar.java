/*
 * Draws a horizontal progress bar in three parts: the filled part up to the current progress, then
 * the whole-number percentage, then the grey rest of the track. setProgress and setMax clamp their
 * input and call invalidate, so onDraw works out every position again from mMax and mProgress on
 * each pass. onMeasure takes the full width it is offered and asks for just enough height for the
 * taller of the bar and one text line, plus the vertical padding.
 */
package com.talvifen.ui.transfer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A flat progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

	private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
	private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

	private int mMax = 100;
	private int mProgress = 0;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bar thickness and the gap on each side of the label, in pixels converted from 2 dp and 3 dp
	 * when the view is built.
	 */
	private final float mBarHeight;
	private final float mTextOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = dp(2);
		mTextOffset = dp(3);
		mReachedPaint.setColor(REACHED_COLOR);
		mUnreachedPaint.setColor(UNREACHED_COLOR);
		mTextPaint.setColor(REACHED_COLOR);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Sets the progress, kept between 0 and the maximum. */
	public void setProgress(int progress) {
		// Clamped to 0..mMax, so progress 150 with max 100 draws as 100, and -5 draws as 0.
		mProgress = Math.max(0, Math.min(mMax, progress));
		invalidate();
	}

	public void setMax(int max) {
		// A zero or negative max is ignored, which keeps the divisions by mMax in onDraw from
		// dividing by zero.
		if (max > 0) {
			mMax = max;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) Math.max(mBarHeight, mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer arithmetic truncates the percentage, so progress 1 of max 3 shows 33%.
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Only the track minus the label width and both gaps scales with progress, so the label
		// always fits; e.g. width 200, label 20, gaps 6 each, progress 50 of 100 ends the reached
		// part at left + 84.
		float reachedEnd = left + (width - textWidth - mTextOffset * 2) * mProgress / mMax;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
		}
		float textStart = reachedEnd + mTextOffset;
		// Subtracting the mean of descent and ascent puts the text's visual middle on centerY
		// rather than its baseline.
		canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		float unreachedStart = textStart + textWidth + mTextOffset;
		float right = left + width;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
		}
	}
}
