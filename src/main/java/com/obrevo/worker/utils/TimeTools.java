/*
 * Time helpers: formats a millisecond duration as a zero-padded clock string, and adds a random
 * 0–9 to the application's ut value, then saves it.
 */
package com.obrevo.worker.utils;

import android.content.Context;

import com.obrevo.worker.application.MyApplication;

import java.util.Random;

public class TimeTools {

    public static String getCountTimeByLong(long finishTime) {
        // Milliseconds are truncated to whole seconds, e.g. 3725000 gives 3725.
        int totalTime = (int) (finishTime / 1000);//秒
        int hour = 0, minute = 0, second = 0;

        if (3600 <= totalTime) {
            // 3725 gives hour 1 and leaves 125, which then gives minute 2 and second 5, formatted
            // as "01:02:05". Hours are not capped, so 100 hours prints "100:00:00".
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        // A negative duration skips all three steps, so the result is "00:00:00".
        if (0 <= totalTime) {
            second = totalTime;
        }
        if (second < 0){
            second=0;
        }

        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }
        if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * 产生一个十以内的随机数，加到ut上并保存。
     */
    public static void getRandomNumber(Context context) {
        Random rand = new Random();
        // nextInt(10) gives 0 to 9 inclusive; the new total is written to the in-memory field and
        // also saved to preferences.
        int randNumber = rand.nextInt(10);
        MyApplication.ut=MyApplication.ut+randNumber;
        SharedPerferenceUtil.updateLoginInfoUt(context,MyApplication.ut);
    }
}
