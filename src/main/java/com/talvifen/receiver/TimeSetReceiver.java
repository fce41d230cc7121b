/*
 * On a system clock change, compares the current time with the last tick time that
 * AlarmBroadcastReceiver saved. When the two differ by more than ten minutes, it inserts a row
 * into the provider's time-change table. The row holds both formatted times, the stored user id
 * and a sync marker "0". It then moves the saved baseline to the new time.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.Date;

/**
 * 若时间被修改，会收到该广播的接受者
 * 
 * @ClassName: TimeSetReceiver
 */
public class TimeSetReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
			Log.i("system time changed", "system time changed");
			Date date = new Date();
			long currTime = date.getTime();
			SharedPreferences info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// Defaults to 0 when no tick has been saved, so the difference is the whole current
			// time and always passes the threshold.
			long timeTickRecorded = info.getLong(AlarmBroadcastReceiver.CURRENT_TIME, 0);
			// The threshold is 600000 ms, and the absolute value counts backward changes too: with
			// a baseline of 10:00, setting the clock to 10:05 gives 300000 and is ignored, while
			// 09:45 gives 900000 and is recorded.
			if (Math.abs(currTime - timeTickRecorded) > 10 * 60 * 1000) {// 时间差超过10分钟，为有效变化
				ContentResolver cr = context.getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put("timeChangeRecordBeforeTime", PublicFunctions.milMillis2String(timeTickRecorded, "yyyy-MM-dd HH:mm:ss"));
				cv.put("timeChangeRecordAfterTime", PublicFunctions.milMillis2String(currTime, "yyyy-MM-dd HH:mm:ss"));
				// Falls back to an empty string when no user id is saved.
				cv.put("timeChangeRecordUserId", info.getString("userId", ""));
				// Every row is inserted with the marker "0"; nothing here changes it afterwards.
				cv.put("timeChangeRecordSync", "0");
				cr.insert(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, cv);

				// The baseline moves only after a recorded change; smaller changes leave it for
				// the next tick to overwrite.
				SharedPreferences.Editor editor = info.edit();
				editor.putLong(AlarmBroadcastReceiver.CURRENT_TIME, currTime);
				editor.commit();
			}
		}

	}
}
