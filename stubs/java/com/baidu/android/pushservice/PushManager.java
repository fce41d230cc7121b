// Stand-in for Baidu Push's PushManager (com.baidu.android.pushservice), written from the app's
// callers. The push service can't run here: whether push is on is kept in SharedPreferences.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    private static final String TAG = "BaiduPush";
    private static final String PREFS = "baidu_push_stand_in";
    private static final String KEY_ENABLED = "push_enabled";
    private static final String KEY_LBS = "lbs_enabled";

    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();

    private PushManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts push with the given login type and key. */
    public static void startWork(Context context, int loginType, String apiKey) {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
        Log.d(TAG, "startWork loginType=" + loginType);
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public static void resumeWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    /** True after startWork or resumeWork, false after stopWork or before any start. */
    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /** Turns off location reporting. */
    public static void disableLbs(Context context) {
        prefs(context).edit().putBoolean(KEY_LBS, false).apply();
    }

    /** Keeps the style used for notifications sent with this builder id. */
    public static void setNotificationBuilder(Context context, int builderId, CustomPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }
}
