// Stand-in for LogUtil of the app's local update module (com.liuchao.updatelibrary), written from
// the app's callers.
package com.liuchao.updatelibrary.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "updatelibrary";

    private LogUtil() {
    }

    /** Logs the message at error level; a null message is logged as "null". */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
