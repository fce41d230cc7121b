/*
 * Handles three Wi-Fi broadcasts. When the supplicant connection drops and PublicFunctions also
 * reports no Wi-Fi connection, it sends a "SYNC_THREAD_INTERRUPT" broadcast. Supplicant state
 * changes are matched but do nothing. When Wi-Fi becomes enabled, it sets the shared
 * SHOULD_AUTO_SYNC flag and stores an auto-sync hour and minute one minute ahead, with the same
 * keys and arithmetic as the battery receiver.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talvifen.util.PublicFunctions;

import java.util.Calendar;

/**
 * 若用户WIFI打开或关闭或状态改变，会收到该广播的接受者
 * 
 * @ClassName: WIFIChangeBroadcastReceiver
 */
public class WIFIChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Computed before the action is examined, so it runs for every action, including those
		// that never use it.
		final boolean isWifiConnected = PublicFunctions.isWiFiConnected(context);
		if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
			// A missing extra defaults to false and is treated as disconnected.
			boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
			Log.i("tiger log", "connected: " + connected + " isWifiConnected:" + isWifiConnected);
			// Both signals must report no connection: a supplicant drop while the platform still
			// reports Wi-Fi connected sends nothing.
			if (!connected && !isWifiConnected) {// 没连接
				// An intent carrying only an action string, so any receiver registered for that
				// string gets it.
				Intent interruptIntent = new Intent("SYNC_THREAD_INTERRUPT");
				context.sendBroadcast(interruptIntent);
			}
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// The default 0 differs from WIFI_STATE_ENABLED, so a missing extra changes nothing;
			// disabling, disabled and unknown states also fall through.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
				Log.i("tiger log", "wifi is connected now");
				SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = info.edit();
				// Same key the battery receiver writes, so whichever event comes last decides the
				// flag.
				editor.putBoolean(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, true);
				Log.i("tiger log", "SHOULD_AUTO_SYNC set true");

				// One minute ahead with wrap-around, e.g. 09:59 gives 10:00 and 23:59 gives 00:00.
				Calendar calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				minute += 1;
				if (minute >= 60) {
					minute %= 60;
					hour += 1;
				}
				if (hour >= 24) {
					hour %= 24;
				}

				// Hour, minute and flag are saved together by the single synchronous commit below.
				editor.putInt("AUTO_SYNC_HOUR", hour);
				editor.putInt("AUTO_SYNC_MINUTE", minute);
				Log.i("tiger log", "hour: " + hour + " minute: " + minute);
				editor.commit();
			}
		}
	}
}
