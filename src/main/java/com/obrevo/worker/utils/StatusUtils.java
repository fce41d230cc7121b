/*
 * Makes an activity's status bar translucent through StatusBarUtil, passing no view to offset.
 */
package com.obrevo.worker.utils;

import android.app.Activity;

import com.jaeger.library.StatusBarUtil;

public class StatusUtils {
    /**
     * 此方式适用于fragment上的状态栏设置
     */
    public static void setTranslucent(Activity activity){
        StatusBarUtil.setTranslucentForImageViewInFragment(activity,null);
    }
}
