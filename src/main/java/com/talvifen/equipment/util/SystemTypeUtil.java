/*
 * Switches status-bar text and icons between dark and light. On API 23 and later the decor view's
 * light-status-bar flag is toggled directly. On earlier releases a MIUI window flag is tried by
 * reflection, then a Flyme layout field, and the result says whether either one took effect.
 * Nothing is kept between calls.
 */
package com.talvifen.equipment.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 系统类型相关: 状态栏深色文字 (亮色模式). Android 6.0+ uses the standard flag; older MIUI and Flyme
 * systems are tried through their own window flags.
 */
public class SystemTypeUtil {

    private SystemTypeUtil() {
    }

    /**
     * 设置状态栏文字为深色 (darkMode = true) 或浅色
     *
     * @return 是否设置成功
     */
    public static boolean setStatusBarLightMode(Window window, boolean darkMode) {
        if (window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The current flags are read first so only the light-status-bar bit changes and any
            // other visibility flags already on the window survive.
            int flags = decorView.getSystemUiVisibility();
            if (darkMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            return true;
        }
        // The || short-circuits, so the Flyme path runs only when the MIUI path returns false.
        return setMIUIStatusBarLightMode(window, darkMode) || setFlymeStatusBarLightMode(window, darkMode);
    }

    private static boolean setMIUIStatusBarLightMode(Window window, boolean darkMode) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: the mask limits the change to the dark-mode
            // bit, so passing the flag sets it and passing 0 clears it.
            extraFlagField.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean setFlymeStatusBarLightMode(Window window, boolean darkMode) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The field was changed on the object returned by getAttributes, so setAttributes is
            // what makes the window apply it.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
