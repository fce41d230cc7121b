// Stand-in for UltimateBar 1.x (org.zackratos.ultimatebar), written from the app's caller
// (talvifen equipment BaseActivity): colours, makes transparent or hides the activity's status and
// navigation bars. An alpha of 0 to 255 darkens a bar's colour by that much.
package org.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {

    private final Activity activity;

    public UltimateBar(Activity activity) {
        this.activity = activity;
    }

    private static int darken(int color, int alpha) {
        float keep = 1f - Math.max(0, Math.min(255, alpha)) / 255f;
        return Color.argb(255, (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
    }

    private Window prepare() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }

    /** Status bar only. */
    public void setColorStatusBar(int color, int alpha) {
        Window window = prepare();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.setStatusBarColor(darken(color, alpha));
    }

    /** Status and navigation bars. */
    public void setColorBar(int color, int alpha, int navColor, int navAlpha) {
        setColorStatusBar(color, alpha);
        activity.getWindow().setNavigationBarColor(darken(navColor, navAlpha));
    }

    /** For a screen with a DrawerLayout: the content goes under the coloured status bar. */
    public void setColorBarForDrawer(int color, int alpha) {
        Window window = prepare();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(darken(color, alpha));
    }

    public void setColorBarForDrawer(int color, int alpha, int navColor, int navAlpha) {
        setColorBarForDrawer(color, alpha);
        activity.getWindow().setNavigationBarColor(darken(navColor, navAlpha));
    }

    /** A translucent status bar (the colour with this alpha) over content laid out behind it. */
    public void setTransparentBar(int color, int alpha) {
        Window window = prepare();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** Translucent bars (the colour with this alpha) over content laid out behind them. */
    public void setTransparentBar(int color, int alpha, int navColor, int navAlpha) {
        Window window = prepare();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        window.setNavigationBarColor(Color.argb(navAlpha, Color.red(navColor), Color.green(navColor), Color.blue(navColor)));
    }

    /** Fully transparent status bar (and navigation bar when applyNav) over the content. */
    public void setImmersionBar(boolean applyNav) {
        Window window = prepare();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (applyNav) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Hides the status bar (and the navigation bar when applyNav) until the user swipes them in. */
    public void setHideBar(boolean applyNav) {
        Window window = prepare();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (applyNav) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
