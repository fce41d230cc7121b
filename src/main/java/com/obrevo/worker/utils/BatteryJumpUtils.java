package com.obrevo.worker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Takes the worker to the battery-optimisation settings, so the system does not put the app to
 * sleep and push keeps arriving. Throws when no settings page can be opened (the caller tells the
 * user to set it by hand).
 */
public class BatteryJumpUtils {

    private final Context mContext;

    private BatteryJumpUtils(Context context) {
        mContext = context;
    }

    public static BatteryJumpUtils newInstance(Context context) {
        return new BatteryJumpUtils(context);
    }

    public void toTargetActivity() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName())) {
                ToastUtil.show(mContext, "已设置为不受电池优化限制");
                return;
            }
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
