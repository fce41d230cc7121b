/*
 * Draws five stars across the view's width and turns a touch's x into a score of 1 to 5.
 * onTouchEvent updates mScore and calls the listener only when the score changes, and onDraw fills
 * the first mScore stars. The score starts at 0, so all stars are grey until the first touch.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating drawn in code: tapping or dragging over the stars sets the score (1 to 5) and
 * reports it to the OnRatingListener.
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;

    private int mScore;
    private OnRatingListener mOnRatingListener;
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public interface OnRatingListener {
        void onRating(Object view, int ratingScoreInt);
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(Color.parseColor("#ffcc00"));
        mOffPaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (28 * density);
        // Asks for five 28 dp stars with 8 dp gaps, limited by the parent's specs; at density 2
        // that is 5 × 56 + 4 × 16 = 344 by 56 px.
        setMeasuredDimension(resolveSize(size * STAR_COUNT + (int) (8 * density) * (STAR_COUNT - 1), widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing splits the width into five equal cells without gaps, the same cells onTouchEvent
        // uses.
        float cell = getWidth() / (float) STAR_COUNT;
        float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            mStar.reset();
            // Ten points, one every 36° starting straight up, alternate between the outer radius
            // and 45% of it to trace a five-point star. y is subtracted because canvas y grows
            // downward.
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI / 2 + k * Math.PI / 5;
                float r = k % 2 == 0 ? radius : radius * 0.45f;
                float x = (float) (cx + r * Math.cos(angle));
                float y = (float) (cy - r * Math.sin(angle));
                if (k == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            canvas.drawPath(mStar, i < mScore ? mOnPaint : mOffPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // For example, a width of 300 gives 60 px cells, and x = 130 gives 2.16, cut to 2,
            // plus 1 is 3. Touches beyond the left or right edge clamp to 1 or 5.
            int score = (int) (event.getX() / (getWidth() / (float) STAR_COUNT)) + 1;
            score = Math.max(1, Math.min(STAR_COUNT, score));
            if (score != mScore) {
                mScore = score;
                invalidate();
                if (mOnRatingListener != null) {
                    mOnRatingListener.onRating(this, mScore);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                // Click listeners run once per gesture, at its end.
                performClick();
            }
        }
        // Consumes every event while enabled, so the later MOVE and UP events of the gesture keep
        // arriving.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
