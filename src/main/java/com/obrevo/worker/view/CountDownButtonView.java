/*
 * Turns a text view into a 60-second resend button. countDown stores the current text, disables
 * the view and starts a CountDownTimer that ticks each second. reset cancels and clears the timer
 * and restores the text and enabled state. A non-null mTimer marks a countdown in progress, which
 * makes repeat calls do nothing and tells onDetachedFromWindow to reset.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * "获取验证码" button: countDown() disables it and shows the seconds left (60), then it comes back
 * with its original text.
 */
public class CountDownButtonView extends AppCompatTextView {

    private static final long TOTAL = 60 * 1000;

    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public CountDownButtonView(Context context) {
        super(context);
    }

    public CountDownButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void countDown() {
        if (mTimer != null) {
            return;
        }
        mOriginalText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated: 59400 ms left shows "59s后重新获取".
                setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // reset also clears mTimer, so a later countDown can start again.
                reset();
            }
        }.start();
    }

    private void reset() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        setText(mOriginalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer on detach so ticks no longer update a view off screen, and restores the
        // text and enabled state at once.
        if (mTimer != null) {
            reset();
        }
    }
}
