/*
 * Reads this app's own package info to give its version name (empty text when unavailable) and its
 * version code (0 when unavailable). Both getters share getPackageInfo, which logs and returns
 * null when the package manager cannot find the package.
 */
package com.obrevo.worker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, for the update check and the "about" labels.
 */
public class VersionInfoUtil {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which includes the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }
}
