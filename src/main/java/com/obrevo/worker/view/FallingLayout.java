/*
 * Animates falling grains drawn over the layout's children. addFallingBody opens a spawn window
 * and starts an endless ValueAnimator that serves only as a frame tick calling step(). step adds
 * grains, moves them by the elapsed time, drops those below the bottom, and calls release() once
 * the window has closed and no grains remain. dispatchDraw paints the same body list that step and
 * clean change.
 */
package com.obrevo.worker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Falling rice grains over the granary page (shown with the new-income dialog): for the given
 * time (ms) grains keep appearing at the top and fall with a little sway. release() stops new
 * grains and the animation; clean() removes the grains left on screen.
 */
public class FallingLayout extends FrameLayout {

    /**
     * The cap on grains alive at once; spawning pauses while the list holds this many.
     */
    private static final int MAX_BODIES = 40;

    private final List<Body> mBodies = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private long mSpawnUntil;
    private long mLastFrame;

    private static class Body {
        float x;
        float y;
        float speed;
        float size;
        float phase;
    }

    public FallingLayout(Context context) {
        this(context, null);
    }

    public FallingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(Color.parseColor("#f5deb3"));
    }

    /**
     * Lets grains fall for the given milliseconds.
     */
    public void addFallingBody(long durationMillis) {
        // Each call resets the window's end from now, so a later call can lengthen or shorten a
        // running rain.
        mSpawnUntil = System.currentTimeMillis() + durationMillis;
        // An animator is built only when none is running; while one runs, further calls just move
        // mSpawnUntil. After release() sets it to null, the next call builds a fresh one.
        if (mAnimator == null) {
            mLastFrame = System.currentTimeMillis();
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The animated value is never read; the one-second infinite repeat only drives
            // onAnimationUpdate on every frame.
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    step();
                }
            });
            mAnimator.start();
        }
    }

    private void step() {
        long now = System.currentTimeMillis();
        // Elapsed time is capped at 0.1 s, so after a stalled frame grains move at most a tenth of
        // a second's travel instead of jumping.
        float seconds = Math.min(0.1f, (now - mLastFrame) / 1000f);
        mLastFrame = now;
        float density = getResources().getDisplayMetrics().density;
        // Spawns on about one frame in three, and only within the window, below the cap, and once
        // the width is known.
        if (now < mSpawnUntil && mBodies.size() < MAX_BODIES && getWidth() > 0 && mRandom.nextInt(3) == 0) {
            Body body = new Body();
            // Size is 4 to 8 dp and speed 120 to 279 dp per second; at density 3 that is 12 to 24
            // px and 360 to 837 px per second. Starting y at -size puts a new grain just above the
            // top edge.
            body.size = (4 + mRandom.nextInt(5)) * density;
            body.x = mRandom.nextFloat() * getWidth();
            body.y = -body.size;
            body.speed = (120 + mRandom.nextInt(160)) * density;
            body.phase = mRandom.nextFloat() * 6.28f;
            mBodies.add(body);
        }
        Iterator<Body> iterator = mBodies.iterator();
        while (iterator.hasNext()) {
            Body body = iterator.next();
            body.y += body.speed * seconds;
            // The phase starts anywhere in about one full turn and grows by 3 radians per second,
            // so the sideways sway repeats roughly every 2.1 s.
            body.phase += seconds * 3;
            // A grain is dropped once its centre is more than its size below the bottom edge;
            // because the oval reaches size below its centre, it is off screen by then.
            if (body.y > getHeight() + body.size) {
                iterator.remove();
            }
        }
        // Stops the tick only after the window has ended and the last grain has fallen out.
        if (now >= mSpawnUntil && mBodies.isEmpty()) {
            release();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Body body : mBodies) {
            float sway = (float) Math.sin(body.phase) * body.size;
            // Each oval is size wide and twice size tall, and is shifted sideways by up to ±size
            // by the sine of its phase.
            mRect.set(body.x + sway - body.size / 2, body.y - body.size, body.x + sway + body.size / 2, body.y + body.size);
            canvas.drawOval(mRect, mPaint);
        }
    }

    /**
     * Stops the animation; no new grains appear.
     */
    public void release() {
        // Zeroing the window's end stops spawning; grains already on screen stay frozen where they
        // are until clean().
        mSpawnUntil = 0;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Removes the grains still on screen.
     */
    public void clean() {
        mBodies.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
