package com.talvifen.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talvifen.receiver.AlarmBroadcastReceiver;
import com.talvifen.receiver.TimeSetReceiver;

/**
 * Watches the clock while the app runs: the minute tick (AlarmBroadcastReceiver records it and
 * restarts the sync services) and changes of the system time (TimeSetReceiver records them in
 * time_change_record_table). Both broadcasts reach only receivers registered at run time, hence
 * this service.
 */
public class QPITimeChangeListenService extends BaseService {

    private AlarmBroadcastReceiver mTickReceiver;
    private TimeSetReceiver mTimeSetReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mTickReceiver = new AlarmBroadcastReceiver();
        registerReceiver(mTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        mTimeSetReceiver = new TimeSetReceiver();
        registerReceiver(mTimeSetReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mTickReceiver);
        unregisterReceiver(mTimeSetReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
