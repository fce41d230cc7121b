/*
 * A TextView that keeps its text within one line of its width. Each setText shrinks or grows the
 * font in 1 px steps so that the measured text fits the view width minus the horizontal padding.
 * It never grows past a ceiling that initText records once, from the first setText or onDraw call.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.talvifen.util.TextUtil;

public class CustomTextView extends TextView {

	private boolean isTextSizeDefaultInit;

	private Paint testPaint;
	private float cTextSize;
	/**
	 * The growth ceiling: the text size seen on the first initText call, or zero until that call.
	 */
	private float dTextSize;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resize the font so the specified text fits in the text box assuming the
	 * text box is the specified width.
	 */
	private void refitText(String text, int textWidth) {
		// The width is 0 before layout, so text set before measuring keeps its current size.
		if (textWidth > 0) {
			testPaint = new Paint();
			testPaint.set(this.getPaint());
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			cTextSize = this.getTextSize();
			float oldSize = cTextSize;
			testPaint.setTextSize(cTextSize);
			int textWidthBySize = TextUtil.getTextWidth(testPaint, text);
			if (textWidthBySize <= availableWidth) {
				if (textWidthBySize == availableWidth)
					return;
				if (cTextSize == dTextSize)
					return;
				// Grows toward the ceiling. For example, with 200 px available, size 20 measuring
				// 180 and a ceiling of 24, it tries 21, 22 and 23, and stops at the first size
				// that measures 200 or more.
				while (cTextSize < dTextSize) {
					cTextSize = Math.min(cTextSize + 1, dTextSize);
					testPaint.setTextSize(cTextSize);
					textWidthBySize = TextUtil.getTextWidth(testPaint, text);
					if (textWidthBySize >= availableWidth) {
						break;
					}
				}
				// Steps back one size after an overshoot, so if 23 measured 205 the result is 22.
				if (textWidthBySize > availableWidth) {
					cTextSize -= 1;
				}
			} else {
				while (textWidthBySize > availableWidth) {
					cTextSize -= 1;
					testPaint.setTextSize(cTextSize);
					textWidthBySize = TextUtil.getTextWidth(testPaint, text);
				}
			}
			if (oldSize == cTextSize)
				return;
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initText();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		initText();
		refitText(getText().toString(), this.getWidth());
	}

	private void initText() {
		if (!isTextSizeDefaultInit && dTextSize == 0) {
			dTextSize = getTextSize();
			isTextSizeDefaultInit = true;
		}
	}

}
