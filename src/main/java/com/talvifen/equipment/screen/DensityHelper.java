package com.talvifen.equipment.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 屏幕适配: 以设计稿宽度 (单位 pt) 为准, 改写 DisplayMetrics.xdpi, 使屏幕宽度正好等于 designWidth 个 pt.
 * Layouts and code then give sizes in pt (TypedValue.COMPLEX_UNIT_PT, pt2px), which scale with the screen width.
 */
public class DensityHelper {

    /** 1 pt = 1/72 inch, so px = pt * xdpi / 72. */
    private static final float PT_PER_INCH = 72f;

    private final Application mApplication;
    private final float designWidth;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * @param application 应用
     * @param designWidth 设计稿宽度 (pt), 0 或负数时不做适配
     */
    public DensityHelper(Application application, float designWidth) {
        this.mApplication = application;
        this.designWidth = designWidth;
    }

    /**
     * 激活: 立即适配应用的 metrics, 并在每个 Activity 创建和回到前台时再适配一次.
     */
    public void activate() {
        resetDensity(mApplication, designWidth);
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    resetDensity(activity, designWidth);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    resetDensity(activity, designWidth);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
            mApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 停止适配回调
     */
    public void inactivate() {
        if (activityLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }
    }

    /**
     * 按设计稿宽度改写 xdpi (context 自身的 metrics 和应用的 metrics)
     */
    public static void resetDensity(Context context, float designWidth) {
        if (context == null || designWidth <= 0) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (width <= 0) {
            return;
        }
        float xdpi = width / designWidth * PT_PER_INCH;
        metrics.xdpi = xdpi;
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            app.getResources().getDisplayMetrics().xdpi = xdpi;
        }
    }

    /**
     * pt 转 px
     */
    public static float pt2px(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().xdpi / PT_PER_INCH;
    }

    /**
     * pt 转 dp (给只接受 dp 的 api 用, 例如 setTextSize 的默认单位是 sp)
     */
    public static float pt2dp(Context context, float value) {
        return pt2px(context, value) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * pt 转 sp (用于 TextView.setTextSize(float))
     */
    public static float pt2sp(Context context, float value) {
        return pt2px(context, value) / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * px 转 pt
     */
    public static float px2pt(Context context, float px) {
        return px * PT_PER_INCH / context.getResources().getDisplayMetrics().xdpi;
    }
}
