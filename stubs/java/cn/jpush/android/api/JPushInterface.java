// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), written from the app's
// callers. The push service can't run here: init makes a random registration id once and keeps it
// in SharedPreferences with the stopped flag; no notification is ever posted.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.util.Logger;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "push_stopped";

    private static boolean debugMode;
    private static final Map<Integer, DefaultPushNotificationBuilder> builders = new HashMap<>();

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the device: the first call makes the registration id, later calls keep it. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder id = new StringBuilder();
            for (byte b : bytes) {
                id.append(String.format("%02x", b & 0xff));
            }
            prefs.edit().putString(KEY_REGISTRATION_ID, id.toString()).apply();
        }
        if (debugMode) {
            Logger.debug("JPushInterface", "init, registration id " + getRegistrationID(context));
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The id made by init, or "" before the device has been registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Clears the notifications JPush posted; the stand-in posts none, so there is nothing to remove. */
    public static void clearAllNotifications(Context context) {
        if (debugMode) {
            Logger.debug("JPushInterface", "clearAllNotifications");
        }
    }

    /** Keeps the style used for notifications sent with this builder id. */
    public static void setPushNotificationBuilder(Integer builderId, DefaultPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }
}
