/*
 * On each minute-tick broadcast, scans the running services for the time-change listener and the
 * auto-sync service and starts whichever one is not running. It then stores the current
 * epoch-millisecond time in the "user_info" preferences under the tick action string.
 * TimeSetReceiver reads that stored time as its baseline when it judges a clock change. Last, it
 * calls QPIThreadPool.getThreadPoolInfo.
 */
package com.talvifen.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;

import java.util.Date;

/**
 * 每次时间发生变化会发广播到该接受者上，该接受者检测时间服务和自动同步服务是否开启，若没有开启则开启相关服务
 * 
 * @ClassName: AlarmBroadcastReceiver
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Serves as both the action to match and the preferences key that holds the last tick time in
	 * milliseconds; TimeSetReceiver reads the same key.
	 */
	public static final String CURRENT_TIME = "android.intent.action.TIME_TICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored, so getAction below is never called on null.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ((CURRENT_TIME).equals(action)) {
			// The preferences are opened here but only written after both services have been
			// checked.
			SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			boolean isRunning = false;
			boolean isAutoSyncRunning = false;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Walks every service the manager reports, with Integer.MAX_VALUE as the limit; a flag
			// is set only on an exact class-name match, and the loop stops early once both flags
			// are true.
			for (ActivityManager.RunningServiceInfo rsi : am.getRunningServices(Integer.MAX_VALUE)) {
				if (QPITimeChangeListenService.class.getName().equals(rsi.service.getClassName())) {
					isRunning = true;
				} else if (QPIAutoSyncService.class.getName().equals(rsi.service.getClassName())) {
					isAutoSyncRunning = true;
				}
				if (isRunning && isAutoSyncRunning) {
					break;
				}
			}
			// Each service is started only when the scan did not find it, so ticks while both are
			// running start nothing.
			if (!isRunning) {
				Intent serviceIntent = new Intent(context, QPITimeChangeListenService.class);
				PublicFunctions.startService(context, serviceIntent);
			}
			if (!isAutoSyncRunning) {
				Intent serviceIntent = new Intent(context, QPIAutoSyncService.class);
				PublicFunctions.startService(context, serviceIntent);
			}

			// Epoch milliseconds of this tick; writing this on every tick keeps TimeSetReceiver's
			// baseline at most about a minute old.
			Date date = new Date();
			long time = date.getTime();
			SharedPreferences.Editor editor = info.edit();
			editor.putLong(CURRENT_TIME, time);
			// commit writes synchronously, so the value is saved before onReceive returns.
			editor.commit();

			// 打印线程池信息
			QPIThreadPool.getThreadPoolInfo();
		}
	}

}
