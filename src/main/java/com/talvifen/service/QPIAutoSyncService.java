package com.talvifen.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.receiver.BatteryChangedBroadcastReceiver;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;

/**
 * Runs the automatic sync. Once a minute it checks the time the power and Wi-Fi receivers set
 * (SHOULD_AUTO_SYNC with AUTO_SYNC_HOUR and AUTO_SYNC_MINUTE): when it has come, the phone is
 * on Wi-Fi and a user is logged in, all permitted modules are synced
 * (QPISyncFactory.autoSyncModuleData, which also keeps six hours between runs).
 */
public class QPIAutoSyncService extends BaseService {

    private static final long CHECK_INTERVAL = 60 * 1000;

    private Handler mHandler;
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkAutoSync();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(mCheck, CHECK_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void checkAutoSync() {
        SharedPreferences info = getSharedPreferences(QPIApplication.sharedPreferencesName, MODE_PRIVATE);
        if (!info.getBoolean(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, false)
                || PublicFunctions.isStringNullOrEmpty(info.getString("userId", ""))) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int minutesNow = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int minutesPlanned = info.getInt("AUTO_SYNC_HOUR", 0) * 60 + info.getInt("AUTO_SYNC_MINUTE", 0);
        if (minutesNow < minutesPlanned || !PublicFunctions.isWiFiConnected(this)) {
            return;
        }
        info.edit().putBoolean(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, false).commit();
        QPISyncFactory.autoSyncModuleData(this);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
