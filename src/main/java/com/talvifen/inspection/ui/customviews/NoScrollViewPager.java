/*
 * A ViewPager whose paging a listener can switch off, and which claims horizontal drags early.
 * While isNoScroll returns true, both touch methods return false, so touches reach the child
 * views.
 */
package com.talvifen.inspection.ui.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滚动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * X of the last DOWN.
     */
    private float lastX;

    public void setOnNoScrollListener(NoScrollListener mNoScrollListener) {
        this.mNoScrollListener = mNoScrollListener;
    }

    private NoScrollListener mNoScrollListener;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mNoScrollListener != null && mNoScrollListener.isNoScroll()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = ev.getX();
                break;
            // Example: a DOWN at x 100 and a MOVE at 125 give 25, which is over 20, so the pager
            // takes the gesture. A MOVE at 90 gives -10 and falls through.
            case MotionEvent.ACTION_MOVE:
                // 右移
                if (ev.getX() - lastX > 20) {
                    return true;
                }

                // 左移
                if (ev.getX() - lastX < -20) {
                    return true;
                }
                break;
        }

        // The superclass still sees every event that is not claimed above, which keeps its drag
        // tracking current. Its answer is ignored, and an IllegalArgumentException it throws is
        // printed instead of passed on.
        try {
            super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mNoScrollListener != null && mNoScrollListener.isNoScroll()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public interface NoScrollListener{
        boolean isNoScroll();
    }
}
