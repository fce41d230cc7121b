/*
 * Returns the display width in pixels from the context's resource display metrics.
 */
package com.obrevo.worker.utils;

import android.content.Context;

/**
 * Screen width in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
