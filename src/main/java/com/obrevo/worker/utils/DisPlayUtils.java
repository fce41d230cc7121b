package com.obrevo.worker.utils;

import android.content.Context;

/**
 * Screen width kept once (init) for the adapters that size their cells from it.
 */
public class DisPlayUtils {

    private static int widthPx;

    public static void init(Context context) {
        widthPx = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWidthPx() {
        return widthPx;
    }
}
