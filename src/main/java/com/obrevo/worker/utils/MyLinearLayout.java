/*
 * Checks each touch-down before the children handle it. If the activity's focused view is an
 * EditText and the touch lands outside that view's screen rectangle, the soft keyboard is hidden.
 * The return value is left to the superclass, so the touch is otherwise handled as usual.
 */
package com.obrevo.worker.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Form container that hides the soft keyboard when the user touches outside the focused
 * EditText.
 */
public class MyLinearLayout extends LinearLayout {

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one gesture hides the keyboard at most once. A context
        // that is not an activity is skipped because there is no current focus to read.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof Activity) {
            View focused = ((Activity) getContext()).getCurrentFocus();
            if (focused instanceof EditText && !isTouchInside(focused, ev)) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isTouchInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // The view's position from getLocationOnScreen and the touch's getRawX/getRawY are both in
        // screen coordinates, so the offsets of nested layouts don't matter. Touches on the edges
        // count as inside.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
