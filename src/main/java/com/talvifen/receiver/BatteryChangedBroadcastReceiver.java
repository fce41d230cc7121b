/*
 * Reacts to power events and starts the VPN service on every non-null intent. On charger connect
 * it sets the SHOULD_AUTO_SYNC flag and stores an hour and minute one minute ahead of now. On
 * disconnect it clears the flag. These keys live in the "user_info" preferences that
 * WIFIChangeBroadcastReceiver also writes.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvifen.service.QPIVPNService;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;

/**
 * 监听电池变化的广播接受者，用于接受用户充电和断电的灯这些信息
 * 
 * @ClassName: BatteryChangedBroadcastReceiver
 */
public class BatteryChangedBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Preferences key for the auto-sync flag, shared with WIFIChangeBroadcastReceiver; it is
	 * public static but not final.
	 */
	public static String SHOULD_AUTO_SYNC = "com.ebei.building.inspection." + "receiver.BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The VPN start runs before the action check, so it happens for any non-null intent, not
		// only the two power actions.
		Intent serviceIntent = new Intent(context, QPIVPNService.class);
		PublicFunctions.startService(context, serviceIntent);
		if (Intent.ACTION_POWER_CONNECTED.equals(action)) {// 正在充电
			// The flag and the hour and minute below go through one editor and are saved by one
			// commit.
			SharedPreferences.Editor editor = info.edit();
			editor.putBoolean(SHOULD_AUTO_SYNC, true);
			Log.i("tiger log", "SHOULD_AUTO_SYNC set true");

			// Computes the time one minute from now with wrap-around: 14:59 gives minute 60, so
			// minute 0 and hour 15; 23:59 gives hour 24, which becomes 0.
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

			// Stored as separate int keys rather than a timestamp, so they carry no date.
			editor.putInt("AUTO_SYNC_HOUR", hour);
			editor.putInt("AUTO_SYNC_MINUTE", minute);
			Log.i("tiger log", "hour: " + hour + " minute: " + minute);
			editor.commit();

		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {// 充电器被拔掉
			// Only the flag is cleared; the stored hour and minute are left as they were.
			SharedPreferences.Editor editor = info.edit();
			editor.putBoolean(SHOULD_AUTO_SYNC, false);
			Log.i("tiger log", "SHOULD_AUTO_SYNC set false");
			editor.commit();
		}
	}

}
