/*
 * Animates a number in a text view from a start value to an end value over one second, using
 * BigDecimal so the digits shown follow the target's decimal places. setNumberString parses both
 * texts and cancels any running animation. It then starts a ValueAnimator whose fraction runs from
 * 0 to 1 and blends the two values on each frame. The shared mAnimator field lets a new call, or
 * detaching from the window, stop the previous run.
 */
package com.obrevo.worker.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts up (or down) from one number to another (points and rice-grain
 * totals), keeping the decimals of the target number.
 */
public class NumberAnimTextView extends AppCompatTextView {

    private static final long DURATION = 1000;
    private ValueAnimator mAnimator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows numberEnd, counting from numberStart; text that is not a number is shown at once.
     */
    public void setNumberString(String numberStart, String numberEnd) {
        final BigDecimal start;
        final BigDecimal end;
        try {
            // trim() on a null argument throws, so a null or non-numeric text ends up in the catch
            // below.
            start = new BigDecimal(numberStart.trim());
            end = new BigDecimal(numberEnd.trim());
        } catch (Exception e) {
            setText(numberEnd);
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Decimals come from the target only, so counting from "0" to "12.50" shows two places on
        // every frame; a negative scale such as that of "1E+3" is raised to 0.
        final int scale = Math.max(0, end.scale());
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // The float fraction goes through its decimal text, so BigDecimal holds exactly
                // the printed value; at fraction 0.5 from 10 to 20.0 this gives 15.00, rounded to
                // scale 1 as "15.0".
                BigDecimal value = start.add(end.subtract(start).multiply(new BigDecimal(String.valueOf(fraction))))
                        .setScale(scale, RoundingMode.HALF_UP);
                setText(value.toPlainString());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the update listener from setting text on a view that has left the
        // window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
