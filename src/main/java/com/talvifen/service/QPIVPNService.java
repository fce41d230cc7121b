package com.talvifen.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.talvifen.receiver.BatteryChangedBroadcastReceiver;
import com.talvifen.receiver.WIFIChangeBroadcastReceiver;

/**
 * Keeps the power and Wi-Fi listeners of the automatic sync registered while the app runs
 * (charger plugged in or Wi-Fi back plans a sync; Wi-Fi lost interrupts a running one). Those
 * broadcasts reach only receivers registered at run time, hence this service.
 */
public class QPIVPNService extends BaseService {

    private BatteryChangedBroadcastReceiver mPowerReceiver;
    private WIFIChangeBroadcastReceiver mWifiReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mPowerReceiver = new BatteryChangedBroadcastReceiver();
        IntentFilter power = new IntentFilter();
        power.addAction(Intent.ACTION_POWER_CONNECTED);
        power.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(mPowerReceiver, power);

        mWifiReceiver = new WIFIChangeBroadcastReceiver();
        IntentFilter wifi = new IntentFilter();
        wifi.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifi.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifi.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiReceiver, wifi);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPowerReceiver);
        unregisterReceiver(mWifiReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
