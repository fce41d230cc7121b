/*
 * Tracks activities across the whole app through lifecycle callbacks registered in init. It keeps
 * a static list of activities that have been created and not yet destroyed, and counts started
 * activities to detect when the app moves to the foreground or background. init also points
 * QPIApplication's shared preferences and context at the application and builds the static
 * geofence, so getActivityStack and getQpiGeofence only return useful values after init has run.
 * Each move to the foreground or background writes the isForeground and isAPPForeground flags.
 * Going to the background also sends APP_BACKGROUND_ACTION, while the push-related checks on
 * manufacturer and login flags write log messages.
 */
package com.talvifen.equipment.util.bussiness;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.attendance.ui.QPIGeofence;
import com.selnedor.utility.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtil {
    private Application application;

    private static final int GPS_RESULT = 0x3D;
    private static final int NETWORK_RESULT = 0xa1;
    private static final int CACHE_RESULT = 0x41;
    private static final int OFFLINE_RESULT = 0x42;
    /**
     * Static, so it is shared across instances. It gains an entry in onActivityCreated and loses
     * it in onActivityDestroyed, so it also holds activities that are stopped but still alive.
     */
    private static List<Activity> mActivitys = new ArrayList<>();

    public static List<Activity> getActivityStack() {
        return mActivitys;
    }

    public static QPIGeofence getQpiGeofence() {
        return qpiGeofence;
    }

    private static QPIGeofence qpiGeofence;
    //已启动的Activity数量，用于判断应用前后台切换
    private int activityAmount = 0;

    public void init(Application application) {
        this.application = application;
        QPIApplication.sharedPreferences = application.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        QPIApplication.context = application;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        qpiGeofence = new QPIGeofence(application);
    }

    public ArrayList<OnLocationClientLocatedListener> listeners = null;

    private void setupClient() {

    }

    public interface OnLocationClientLocatedListener {
        void onLocationClientLocated(String longitude, String latitude, String coorType, String city, String locateName);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivitys.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Defaults to true, so if the flag was never stored the user is treated as offline and
            // none of the push branches below run.
            boolean isLoginOffline = QPIApplication.getBoolean("isLoginOffline", true);
            // A count of zero before this start's increment means no activity was visible, so this
            // start is the app coming (back) to the foreground.
            if (activityAmount == 0) {
                Log.i("APP重新进入前台");
                if (!isLoginOffline) {
                    if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                        boolean isLoginBindPush = QPIApplication.getBoolean("isLoginBindPush", false);
                        if (!isLoginOffline && !isLoginBindPush) {
                            Log.i("启动第三方推送");
                        }
                    } else {
                        Log.i("不再接收第三方推送");
                    }
                }
            }
            if (!isLoginOffline && "huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                QPIApplication.getBoolean("isLoginBindPush", false);
            }
            QPIApplication.putBoolean("isForeground", true);
            QPIApplication.putBoolean("isAPPForeground", true);

            // Incremented after the check so the first start sees 0. Example: A starts (0→1), A
            // opens B and B starts (1→2) before A stops (2→1), so no background event fires;
            // stopping B then gives 0.
            activityAmount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityAmount--;
            // Only the stop that brings the count to zero counts as going to the background, so
            // the flags and broadcast happen once per switch, not once per activity.
            if (activityAmount == 0) {
                Log.i("APP进入后台");
                QPIApplication.putBoolean("isForeground", false);
                QPIApplication.putBoolean("isAPPForeground", false);
                boolean isLoginOffline = QPIApplication.getBoolean("isLoginOffline", true);
                if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                    if (!isLoginOffline) {
                        Log.i("启动第三方推送");
                    }
                }
                // Sent through the stopping activity as an implicit broadcast that carries only
                // the action string.
                activity.sendBroadcast(new Intent("APP_BACKGROUND_ACTION"));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivitys.remove(activity);
        }

    };

}
