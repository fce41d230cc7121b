/*
 * Draws a stepper on the canvas. onDraw paints a "+" circle on the right and, when the count is
 * above zero, a "−" circle on the left with the count centred between them. onTouchEvent maps a
 * finger lift to the add or the delete side. onAddClick and onDelClick keep mCount within
 * 0..mMaxCount, redraw, and report to the listener. setCount only clamps the value from below, at
 * 0.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The "− n +" stepper of the material lists: "+" adds one up to the maximum (the stock), "−"
 * takes one away down to 0 and is hidden at 0. Changes and refusals go to the IOnAddDelListener.
 */
public class AnimShopButton extends View {

    private int mCount;
    /**
     * Integer.MAX_VALUE by default, so until a maximum is set, adding does not fail.
     */
    private int mMaxCount = Integer.MAX_VALUE;
    private IOnAddDelListener mOnAddDelListener;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimShopButton(Context context) {
        super(context);
        init();
    }

    public AnimShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Text size and stroke width are given in dp and converted to pixels with the screen
        // density.
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setColor(Color.parseColor("#019fd9"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSignPaint.setColor(Color.WHITE);
        mSignPaint.setStrokeWidth(2 * density);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        invalidate();
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setOnAddDelListener(IOnAddDelListener listener) {
        mOnAddDelListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 96 by 28 dp; resolveSize uses an exact size from the parent instead,
        // or a smaller at-most limit.
        int width = resolveSize((int) (96 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();
        // Each circle uses the full height as its diameter. With h = 56 px, the radius is 28, the
        // "+" is centred at w − 28, and its arms reach 14 px to each side.
        float radius = h / 2f;
        float cy = h / 2f;
        float sign = radius / 2f;
        // "+" on the right
        float addX = w - radius;
        // The "+" is dimmed to alpha 90 of 255 at the maximum, showing that further adds will
        // fail.
        mCirclePaint.setAlpha(mCount >= mMaxCount ? 90 : 255);
        canvas.drawCircle(addX, cy, radius, mCirclePaint);
        canvas.drawLine(addX - sign, cy, addX + sign, cy, mSignPaint);
        canvas.drawLine(addX, cy - sign, addX, cy + sign, mSignPaint);
        if (mCount > 0) {
            // "−" on the left and the count between
            mCirclePaint.setAlpha(255);
            canvas.drawCircle(radius, cy, radius, mCirclePaint);
            canvas.drawLine(radius - sign, cy, radius + sign, cy, mSignPaint);
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent from cy puts the
            // text's vertical middle on cy.
            canvas.drawText(String.valueOf(mCount), w / 2f, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // While disabled, returning false lets the touch pass on to other views.
            return false;
        }
        // Returning true below keeps the whole gesture, so ACTION_UP arrives; only the lift acts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right square of side h holds "+", and the left square of side h holds "−", which
            // only counts while the count is above 0. A tap in the middle changes nothing but
            // still calls performClick.
            if (event.getX() >= getWidth() - getHeight()) {
                onAddClick();
            } else if (event.getX() <= getHeight() && mCount > 0) {
                onDelClick();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onAddClick() {
        // With a maximum of 3 and a count of 3, nothing changes and onAddFailed receives 3 with
        // COUNT_MAX.
        if (mCount < mMaxCount) {
            mCount++;
            invalidate();
            if (mOnAddDelListener != null) {
                mOnAddDelListener.onAddSuccess(mCount);
            }
        } else if (mOnAddDelListener != null) {
            mOnAddDelListener.onAddFailed(mCount, IOnAddDelListener.FailType.COUNT_MAX);
        }
    }

    private void onDelClick() {
        if (mCount > 0) {
            mCount--;
            invalidate();
            if (mOnAddDelListener != null) {
                mOnAddDelListener.onDelSuccess(mCount);
            }
        } else if (mOnAddDelListener != null) {
            mOnAddDelListener.onDelFaild(mCount, IOnAddDelListener.FailType.COUNT_MIN);
        }
    }
}
