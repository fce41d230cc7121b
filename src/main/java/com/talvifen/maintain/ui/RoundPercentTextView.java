/*
 * Draws a circular progress gauge: the icon bitmap centred, an orange arc starting at the top
 * whose sweep follows the rate, a title line above the centre and the rate with a percent sign
 * below it. setRate and setTitle store their value and invalidate, so the next onDraw repaints all
 * three parts. The drawing size is the bitmap size plus the border thickness. onDraw does not call
 * super.onDraw, so only what drawCircleBorder paints appears.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class RoundPercentTextView extends TextView {
	private int mBorderThickness = 0;
	private int defaultColor = 0xFFFF0000;
	private int mBorderColor = 0;
	private Context mContext;
	private int radius;
	/**
	 * Extra inset between the bitmap edge and the arc; init sets it to 2dp.
	 */
	private int mOutsideRadiusDelta = 0;
	private int defaultWidth = 0;
	private int defaultHeight = 0;
	private Bitmap bitmap;
	private Float mRate = 0f;
	private String mTitle;

	public RoundPercentTextView(Context context) {
		super(context);
		this.mContext = context;
		init(mContext);
	}

	public RoundPercentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setCustomAttributes(attrs);
		init(mContext);
	}

	public RoundPercentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setCustomAttributes(attrs);
		init(mContext);
	}

	/**
	 * The border thickness defaults to 8 px when the attribute is absent; the one-argument
	 * constructor skips this, leaving the thickness 0.
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RoundPercentImage);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.RoundPercentImage_border_thickness, 8);
		mBorderColor = a.getColor(R.styleable.RoundPercentImage_border_color, defaultColor);
		a.recycle();
	}

	/**
	 * Decodes the bitmap that fixes the drawing size; for example, a 200 px bitmap with an 8 px
	 * border gives 208 × 208.
	 */
	private void init(Context context) {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_round_percent);
		if (mOutsideRadiusDelta == 0) {
			mOutsideRadiusDelta = PublicFunctions.dp2px(mContext, 2);
		}
		defaultWidth = bitmap.getWidth() + mBorderThickness;
		defaultHeight = bitmap.getHeight() + mBorderThickness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, (defaultWidth - bitmap.getWidth()) / 2, (defaultHeight - bitmap.getHeight()) / 2, null);
		drawCircleBorder(canvas);
	}

	public Paint getCroppedRoundPaint() {
		Paint roundPaint = new Paint();
		roundPaint.setColor(getResources().getColor(R.color.orange));
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setAntiAlias(true);
		roundPaint.setFilterBitmap(true);
		roundPaint.setDither(true);
		roundPaint.setPathEffect(null);
		roundPaint.setStrokeWidth(mBorderThickness);
		return roundPaint;
	}

	private void drawCircleBorder(Canvas canvas) {
		Paint borderPaint = getCroppedRoundPaint();
		// With a 200 px bitmap, 8 px border and 4 px inset, radius is 100 - 8 - 4 = 88, and the
		// oval is centred on defaultWidth / 2.
		radius = bitmap.getWidth() / 2 - mBorderThickness - mOutsideRadiusDelta;
		if (mRate >= 0 && mRate <= 100) {
			RectF oval = new RectF(defaultWidth / 2 - radius, defaultHeight / 2 - radius, defaultWidth / 2 + radius, defaultHeight / 2 + radius);
			float startAngle = 270;
			// The sweep is truncated to whole degrees: rate 75 gives 270, and rate 33.3 gives
			// 119.88, cut to 119.
			float sweepAngle = (int) (mRate * 360f / 100f);
			canvas.drawArc(oval, startAngle, sweepAngle, false, borderPaint);
		}
		
		borderPaint.setTextSize(getResources().getDimension(R.dimen.pending_task_common_text_view_text_size));
		borderPaint.setStrokeWidth(1);
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setColor(getResources().getColor(R.color.homepage_text_color));
		// Both text boxes are radius minus 10dp wide and centred horizontally; the title box ends
		// at the vertical centre and the rate box starts 5dp below it.
		int divide = radius - PublicFunctions.dp2px(mContext, 10);
		int h = (int) PublicFunctions.getTextHeight(borderPaint) + 10;
		RectF rect = new RectF((defaultWidth - divide) / 2, defaultHeight / 2 - h, (defaultWidth + divide) / 2, defaultHeight / 2);
		if (mTitle == null) {
			mTitle = getResources().getString(R.string.maintain_current_month_timeliness_rate);
		}
		Point point = PublicFunctions.getCenterTextPonit(rect, borderPaint, mTitle);
		canvas.drawText(mTitle, point.x, point.y, borderPaint);
		
		// The arc needs 0–100, but the text test is -1 < rate < 101, so a rate such as 100.5
		// prints its value with no arc.
		if (mRate > -1 && mRate < 101) {
			int margin = PublicFunctions.dp2px(mContext, 5);
			borderPaint.setColor(getResources().getColor(R.color.orange));
			borderPaint.setTextSize(getResources().getDimension(R.dimen.homepage_title_textsize));
			h = (int) PublicFunctions.getTextHeight(borderPaint) + margin;
			point = PublicFunctions.getCenterTextPonit(new RectF((defaultWidth - divide) / 2, defaultHeight / 2 + margin, (defaultWidth + divide) / 2, defaultHeight / 2 + h + margin), borderPaint, mRate + "%");
			// Float concatenation always shows a decimal, so 0 prints as "0.0%" and 85.5 as
			// "85.5%".
			canvas.drawText(mRate + "%", point.x, point.y, borderPaint);
		}
	}

	/**
	 * Accepts a value outside 0–100; drawCircleBorder then skips the arc and, beyond -1..101, the
	 * number too.
	 */
	public void setRate(Float rate) {
		this.mRate = rate;
		invalidate();
	}

	public void setTitle(String title) {
		this.mTitle = title;
		invalidate();
	}

}
