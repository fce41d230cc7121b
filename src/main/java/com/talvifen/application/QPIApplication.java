/*
 * Sets up process-wide state when the app starts and gives static access to it for code that runs
 * outside any Activity. onCreate calls init first, which stores the application context and opens
 * the "user_info" preferences, because the path setup, the static put/get helpers and the later
 * preference writes all depend on them. A lifecycle callback registered in onCreate keeps a list
 * of live activities in creation order. It also counts started activities to detect moves between
 * foreground and background, records this in preferences and broadcasts when the app goes to the
 * background. The static helpers read this shared list and these preferences for top-activity
 * checks, bulk finishing and key/value storage.
 */
package com.talvifen.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.talvifen.attendance.ui.QPIGeofence;
import com.talvifen.data.net.SyncAllDataReceiver;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.bussiness.ApplicationUtil;
import com.talvifen.receiver.BootBroadcastReceiver;
import com.talvifen.receiver.TimeSetReceiver;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.Utils;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Application基类：
 * 主要是维护sharedPreference，存入一些程序中脱离了activity也要用到的信息，
 * 比如，某个计时器，在程序运作时就一直存在的值
 *
 */
public class QPIApplication extends Application {

    /**
     * Name of the private preferences file opened in init; every static get/put helper below works
     * on this file.
     */
    public static final String sharedPreferencesName = "user_info";
    /**
     * Set in init during onCreate; the static accessors dereference it directly, so calling them
     * before onCreate has run throws a NullPointerException.
     */
    public static SharedPreferences sharedPreferences;

    private static QPIApplication application;

    private static QPIGeofence qpiGeofence;

    /**
     * Activities in creation order: added in onActivityCreated and removed in onActivityDestroyed,
     * so the last entry is the most recently created activity still alive, not necessarily the one
     * on screen.
     */
    private static List<Activity> mActivitys = new ArrayList<Activity>();

    private boolean hasRequestedOffline = false;
    private String longitude = "";
    private String latitude = "";
    private String gpstime = "";

    public static boolean isFirstLogin;
    public static Context context;
    public ArrayList<OnLocationClientLocatedListener> listeners = null;
    private static Handler mHandler;
    private static int mainTid;

    private static final int NETWORK_RESULT = 161;
    private static final int GPS_RESULT = 0x3d;
    private static final int CACHE_RESULT = 0x41;
    private static final int OFFLINE_RESULT = 0x42;

    /**
     * 定义位置监听者
     */
    public interface OnLocationClientLocatedListener {
        /**
         * 定位成功后调用此方法
         *
         * @param longitude
         * @param latitude
         * @param address
         */
        void onLocationClientLocated(String longitude, String latitude, String gpstime, String address, String city);

    }

    /**
     * 注册位置监听者
     *
     * @param listener
     */
    public void addOnLocationClientLocatedListener(OnLocationClientLocatedListener listener) {
        // The list is created on the first registration.
        if (listeners == null) {
            listeners = new ArrayList<OnLocationClientLocatedListener>();
        }
        // contains uses equals, so registering the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除位置监听者
     *
     * @param listener
     */
    public void removeOnLocationClientLocatedListener(OnLocationClientLocatedListener listener) {
        // Does nothing if no list exists yet or the listener was never registered.
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext loads the secondary dex files before onCreate runs or
        // touches any class from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: it sets context and sharedPreferences, which the setPrefInt calls and
        // the putStringCanNull/putBoolean/removeKeyAndValue calls below rely on.
        init();
        closeAndroidPDialog();
        Utils.init(this);
        CrashHandler.getInstance().init(this);
        QPIApplication.initImageLoader(this);
        setupClient();
        // These three flags are reset to 1 on every process start, overwriting any value saved
        // earlier.
        PublicFunction.setPrefInt(context, "isNewMsgTips", 1);
        PublicFunction.setPrefInt(context, "isVoiceTips", 1);
        PublicFunction.setPrefInt(context, "isVibratorTips", 1);

        // onCreate runs on the main thread, so this records the main thread's id, and the Handler
        // created next is bound to the main looper, letting other code post work to the UI thread.
        mainTid = android.os.Process.myTid();
        mHandler = new Handler();
        qpiGeofence = new QPIGeofence(QPIApplication.this);

        initTBS();

        // Push-binding state is reset on each start: channel_id is stored as empty,
        // isLoginBindPush is set to false and isBinding is removed.
        QPIApplication.putStringCanNull("channel_id", "");
        QPIApplication.putBoolean("isLoginBindPush", false);
        QPIApplication.removeKeyAndValue("isBinding");

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // From Android 8.0 (API 26), most implicit broadcasts are not delivered to receivers
        // declared only in the manifest, so on these versions the receivers are registered at
        // runtime and live as long as the application context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS");
            intentFilter.addAction("com.talvifen.equipment.SYNC_DATA_START_ACTION");
            intentFilter.addAction("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION");
            SyncAllDataReceiver receiver = new SyncAllDataReceiver();
            registerReceiver(receiver, intentFilter);

            IntentFilter intentFilter_boot = new IntentFilter();
            intentFilter_boot.addAction("android.intent.action.BOOT_COMPLETED");
            intentFilter_boot.addAction("android.intent.category.HOME");
            BootBroadcastReceiver bootBroadcastReceiver = new BootBroadcastReceiver();
            registerReceiver(bootBroadcastReceiver, intentFilter_boot);

            IntentFilter intentFilter_dateTimeChange = new IntentFilter();
            intentFilter_dateTimeChange.addAction("android.intent.action.TIME_SET");
            TimeSetReceiver timeSetReceiver = new TimeSetReceiver();
            registerReceiver(timeSetReceiver, intentFilter_dateTimeChange);
        }
    }

    private void initTBS() {
    }

    private void setupClient() {
    }

    private void closeAndroidPDialog() {
        try {
            // Looks up PackageParser$Package and makes its String constructor accessible; any
            // failure, such as the class being absent on this platform version, is printed and
            // ignored so startup continues.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(new Class[]{String.class});
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread by reflection and sets its mHiddenApiWarningShown
            // field to true, so the platform treats the hidden-API warning dialog as already shown
            // and does not display it; where the field does not exist, the exception is printed
            // and ignored.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFilePath() {
        String cachePath = getDiskCacheDir(context, "talvifen");
        QPIConstants.FILE_DIR = cachePath;
        // Example: if cachePath is ".../pkg/talvifen", CACHE_DIR becomes
        // ".../pkg/talvifen/cache/", images go to ".../talvifen/savedimage", downloads go to
        // ".../talvifen/apk", and LOGFILE_DIR names the file ".../talvifen/logcatfile.txt".
        QPIConstants.CACHE_DIR = QPIConstants.FILE_DIR + "/cache/";
        QPIConstants.FILE_SAVE_DIR = cachePath + "/savedimage";
        QPIConstants.FILE_DOWNLOAD_DIR = cachePath + "/apk";
        QPIConstants.LOGFILE_DIR = cachePath + "/logcatfile.txt";
    }

    /**
     * cache
     *
     * @param context
     * @param dirPath
     * @return
     */
    private static String getDiskCacheDir(Context context, String dirPath) {
        String cachePath;
        // External storage is used when it is mounted or built-in (not removable). Otherwise, or
        // when its cache dir is unavailable, the app's internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // Takes everything before the last "/cache" and appends dirPath, so "/data/data/app/cache"
        // with "talvifen" becomes "/data/data/app/talvifen". The cache path must contain "/cache";
        // otherwise lastIndexOf returns -1 and substring throws.
        return cachePath.substring(0, cachePath.lastIndexOf("/cache")) + File.separator + dirPath;
    }


    private void init() {
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        application = this;
        initFilePath();

        try {
            // GET_META_DATA makes app.metaData hold the manifest's meta-data entries. DESIGN_WIDTH
            // is read from there as an int and handed to DensityHelper, which is then activated
            // for this application. Only NameNotFoundException is caught.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            DensityHelper dh = new DensityHelper(this, app.metaData.getInt("DESIGN_WIDTH"));
            dh.activate();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void initImageLoader(Context context) {
    }


    /**
     * 将Activity加入List中
     *
     * @param activity
     */
    public static void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    /**
     * 从List中移除activity
     *
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    public static boolean isAppAlive(){
        // True while at least one activity has been created and not yet destroyed, including
        // activities in the background.
        return mActivitys.size() > 0;
    }

    public static int getActivityCount() {
        return mActivitys.size();
    }

    /**
     * 退出程序
     */
    public static void exit() {
        try {
            // Goes from newest to oldest. finish() only schedules destruction, and the list entry
            // is removed later in onActivityDestroyed; going backwards keeps the remaining indices
            // valid if an entry disappears meanwhile. Any exception stops the loop and is printed.
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                Activity activity = mActivitys.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Activity getTopActivity() {
        if (mActivitys.size() == 0) {
            return null;
        }
        return mActivitys.get(mActivitys.size() - 1);
    }

    /**
     * className must be the fully qualified name returned by getClass().getName(), for example
     * "com.example.MainActivity", not the simple name.
     */
    public static boolean isActivityTop(String className) {
        if (mActivitys.size() == 0) {
            return false;
        }
        try {
            Activity activity = getTopActivity();
            String topActivityName = activity.getClass().getName();
            if (activity != null && topActivityName.equals(className)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 如果该界面存在，就移除
     *
     * @param className
     */
    public static void removeActivityIfNeed(String className) {

        try {
            // Starts at size - 2, so the newest activity is never finished even when it matches.
            // Example: with the list [Main, Detail, Detail] and Detail's name, only the entry at
            // index 1 is finished.
            for (int i = mActivitys.size() - 2; i >= 0; i--) {
                Activity activity = mActivitys.get(i);
                String cureentActivityName = activity.getClass().getName();
                if (activity != null && cureentActivityName.equals(className)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取sharedPreferences中的信息
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 将信息存入sharedPreferences
     *
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        // A null or empty key or value is ignored, so this method can't store ""; putStringCanNull
        // below accepts any value.
        if (PublicFunction.isStringNullOrEmpty(key) || PublicFunction.isStringNullOrEmpty(value)) {
            return;
        }
        // commit writes synchronously, and its boolean result is ignored here, as in the other put
        // helpers.
        sharedPreferences.edit()
                .putString(key, value)
                .commit();
    }

    public static void putStringCanNull(String key, String value) {
        if (PublicFunction.isStringNullOrEmpty(key)) {
            return;
        }
        sharedPreferences.edit()
                .putString(key, value)
                .commit();
    }

    public static void putBoolean(String key, boolean value) {
        if (PublicFunction.isStringNullOrEmpty(key)) {
            return;
        }
        sharedPreferences.edit()
                .putBoolean(key, value)
                .commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        if (PublicFunction.isStringNullOrEmpty(key)) {
            return;
        }
        sharedPreferences.edit()
                .putLong(key, value)
                .commit();
    }

    public static long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public static void putInt(String key, int value) {
        if (PublicFunction.isStringNullOrEmpty(key)) {
            return;
        }
        sharedPreferences.edit()
                .putInt(key, value)
                .commit();
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static void removeKeyAndValue(String key) {
        if (PublicFunction.isStringNullOrEmpty(key)) {
            return;
        }
        // Only keys that are present are removed, so an absent key causes no write.
        if(sharedPreferences.contains(key)) {
            sharedPreferences.edit().remove(key).commit();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static boolean isCurrentDateFisrtLogin() {
        // Returns true only on the first call of each day. If no time is stored, or the stored
        // time is not today, the current time is saved and true is returned. Example: with
        // yesterday's time stored, the first call overwrites it and returns true, and a second
        // call the same day returns false.
        String currentDate = sharedPreferences.getString("SP_FIRST_LOGIN_TIME", "");
        if (!PublicFunctions.isStringNullOrEmpty(currentDate) && PublicFunctions.isToday(currentDate)) {
            return false;
        } else {
            String dateTime = PublicFunctions.getCurrentTime();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SP_FIRST_LOGIN_TIME", dateTime);
            editor.commit();
            return true;
        }
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getgpsTime() {
        return this.gpstime;
    }

    /**
     * Returns the instance stored by init; if that has not run yet, a new instance is constructed
     * here and setupClient is called on it.
     */
    public static QPIApplication getQPIApplication() {
        if (application == null) {
            application = new QPIApplication();
            application.setupClient();
        }
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static int getMainTid() {
        return mainTid;
    }

    public static QPIGeofence getQpiGeofence() {
        return ApplicationUtil.getQpiGeofence();
    }

    /**
     * Number of activities started and not yet stopped; 0 means no activity of the app is visible.
     */
    private int activityAount = 0;
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            // Every created activity is appended, so the list order follows creation order.
            QPIApplication.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A missing flag defaults to true, so without a stored login state the push branches
            // are skipped.
            boolean isLoginOffline = QPIApplication.getBoolean("isLoginOffline", true);
            // A count of 0 when an activity starts means the app is entering the foreground. When
            // moving between activities, the new one starts before the old one stops, so the count
            // never drops to 0 and this branch is not taken.
            if (activityAount == 0) {
                Log.i("APP重新进入前台");
                if (!isLoginOffline) {
                    String deviceModel = android.os.Build.MANUFACTURER;
                    // The manufacturer is compared case-insensitively to "huawei". On such devices
                    // the push message is logged only when isLoginBindPush is false, and on other
                    // devices the log says third-party push is no longer received.
                    if ("huawei".equalsIgnoreCase(deviceModel)) {
                        boolean isLoginBindPush = QPIApplication.getBoolean("isLoginBindPush", false);
                        if (!isLoginOffline && !isLoginBindPush) {
                            Log.i("启动第三方推送");
                        }
                    } else {
                        Log.i("不再接收第三方推送");
                    }
                }
            }

            if (!isLoginOffline) {
                String deviceModel = android.os.Build.MANUFACTURER;
                if ("huawei".equalsIgnoreCase(deviceModel)) {
                    boolean isLoginBindPush = QPIApplication.getBoolean("isLoginBindPush", false);
                    if (!isLoginOffline && !isLoginBindPush) {
                    }
                }
            }

            // Both flags are written on every activity start, not only on the first one.
            QPIApplication.putBoolean("isForeground", true);
            QPIApplication.putBoolean("isAPPForeground", true);
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Example: A starts (0→1, foreground), B starts (1→2), A stops (2→1), then B stops
            // (1→0) and this block marks the app as in the background.
            activityAount--;
            if (activityAount == 0) {
                Log.i("APP进入后台");
                QPIApplication.putBoolean("isForeground", false);
                QPIApplication.putBoolean("isAPPForeground", false);
                boolean isLoginOffline = QPIApplication.getBoolean("isLoginOffline", true);
                String deviceModel = android.os.Build.MANUFACTURER;
                // On the move to the background, non-Huawei devices with an online login log that
                // third-party push is started, the reverse of the foreground branch.
                if (!"huawei".equalsIgnoreCase(deviceModel)) {
                    if (!isLoginOffline) {
                        Log.i("启动第三方推送");
                    }
                }
                // Sent through the stopping activity with only an action string, so any receiver
                // registered for "APP_BACKGROUND_ACTION" gets it.
                activity.sendBroadcast(new Intent("APP_BACKGROUND_ACTION"));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            // Keeps mActivitys limited to activities not yet destroyed, which getTopActivity,
            // isAppAlive and getActivityCount rely on.
            QPIApplication.removeActivity(activity);
        }
    };
}
