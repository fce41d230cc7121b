/*
 * Watches the global layout passes of the activity's content view and compares the bottom of the
 * visible window frame with the first value seen. A smaller bottom means the keyboard covers the
 * difference. The listener is called only when that bottom changes between passes.
 */
package com.obrevo.worker.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing (with its height) from the layout changes of the
 * activity's content.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private int mOriginHeight;
    private int mPreHeight;
    private KeyBoardListener mKeyBoardListen;

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListen) {
        this.mKeyBoardListen = keyBoardListen;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int currHeight = r.bottom;
        // The first layout pass sets both the baseline and the previous height, and nothing is
        // reported for it.
        if (mOriginHeight == 0) {
            mOriginHeight = currHeight;
            mPreHeight = currHeight;
            return;
        }
        if (mPreHeight == currHeight) {
            return;
        }
        mPreHeight = currHeight;
        // Example: baseline 1920 and bottom 1200 report a shown 720px keyboard; a later bottom of
        // 1920 reports hidden with 0. A bottom above the baseline is also reported as hidden with
        // 0.
        int keyboardHeight = mOriginHeight - currHeight;
        if (mKeyBoardListen != null) {
            mKeyBoardListen.onKeyboardChange(keyboardHeight > 0, Math.max(0, keyboardHeight));
        }
    }
}
