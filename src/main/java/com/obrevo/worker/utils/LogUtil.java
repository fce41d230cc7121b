/*
 * Thin wrappers over android.util.Log that write only while isDebug is true. The one-argument
 * forms use the fixed TAG.
 */
package com.obrevo.worker.utils;

import android.util.Log;

/**
 * Log helper of the worker app: one tag, switched off as a whole with {@link #isDebug}.
 */
public class LogUtil {

    public static final String TAG = "obrevo";

    /**
     * The flag is public and mutable, so it can be switched at runtime; every method reads it on
     * each call.
     */
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            // String.valueOf passes a null message on as the text "null".
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
