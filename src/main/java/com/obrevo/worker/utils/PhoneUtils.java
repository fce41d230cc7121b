/*
 * Builds a two-line text from android.os.Build holding the device manufacturer and the Android API
 * level. Each line ends in a newline.
 */
package com.obrevo.worker.utils;

import android.os.Build;

public class PhoneUtils {

    /**
     * 返回手机品牌/手机制造商 和 Android 系统版本号
     * */
    public static String getPhoneInfo(){
        //手机品牌/手机制造商
        final String MANUFACTURER = Build.MANUFACTURER;
        StringBuilder manufacturer = new StringBuilder("手机厂商:");
        manufacturer.append(MANUFACTURER);

        // Android系统版本号
        int SDK_INT = Build.VERSION.SDK_INT;        //API 版本
        StringBuilder androidApi = new StringBuilder("Android API:");
        androidApi.append(SDK_INT);
        androidApi.append("");

        // append returns the same builder, so phoneInfo is manufacturer itself with the API line
        // added.
        StringBuilder phoneInfo = manufacturer.append("\n").append(androidApi).append("\n");

        return phoneInfo.toString();
    }


}
