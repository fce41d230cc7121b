// Stand-in for the JPush SDK's Logger (cn.jpush.android.util), written from its callers in the
// tree's cn.jpush.android.ui classes: logs through android.util.Log.
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {

    private static final String PREFIX = "JPush";

    private Logger() {
    }

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? PREFIX : PREFIX + "-" + tag;
    }

    private static String msg(String msg) {
        return msg == null ? "" : msg;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag(tag), msg(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }
}
