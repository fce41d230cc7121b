/*
 * Returns the status-bar height in pixels that a page drawing under the status bar must leave
 * free, taking the platform's own dimension and falling back to a fixed 24dp.
 */
package com.talvifen.equipment.screen;

import android.content.Context;
import android.content.res.Resources;

/**
 * 刘海屏 / 状态栏辅助: 页面把内容铺到状态栏下时用它算出要让开的高度.
 */
public class NotchHelper {

    private NotchHelper() {
    }

    /**
     * 状态栏高度 (px); 系统没有给出时按 24dp 计算
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = resources.getDimensionPixelSize(resourceId);
            if (height > 0) {
                return height;
            }
        }
        // Fallback rounds to the nearest pixel: at density 2.75, 24 × 2.75 + 0.5 = 66.5, and the
        // cast gives 66.
        return (int) (24 * resources.getDisplayMetrics().density + 0.5f);
    }
}
