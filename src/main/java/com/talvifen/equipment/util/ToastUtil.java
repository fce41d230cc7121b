/*
 * Shows toasts through one shared static Toast, built lazily from the Context stored by init, so
 * each new message replaces the text and duration of the current toast instead of queuing another.
 * init must run before the first show or showLong that creates the shared toast. showLong(Context,
 * int) builds a separate toast on every call, and cancelToast only reaches the shared one.
 */
package com.talvifen.equipment.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Used only when the shared toast is first created; after that, a later init does not change
     * the toast already built.
     */
    private static Context mContext;
    private static Toast mToast;
    public static void init(Context context) {
        mContext = context;
    }

    public static void show(CharSequence text) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(CharSequence text) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void show(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * Builds a new toast from the given context that is never stored, so cancelToast cannot cancel
     * it.
     */
    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
