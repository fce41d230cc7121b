package com.obrevo.worker.utils;

import android.app.Activity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.WeakHashMap;

/**
 * Small helpers of the worker screens: money in cents, text shown for empty values, and swipe
 * from the left edge to go back.
 */
public class ToolUtils {

    /**
     * An amount in yuan ("12.5") as whole cents (1250), as the server stores fees. Empty or
     * unreadable text is 0.
     */
    public static long getSaveCentMoney(String money) {
        if (money == null || money.trim().length() == 0) {
            return 0;
        }
        try {
            return new BigDecimal(money.trim()).multiply(new BigDecimal(100))
                    .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The value, or "暂无" when there is none, for the detail labels.
     */
    public static String getStringContent(Object content) {
        if (content == null || String.valueOf(content).trim().length() == 0 || "null".equals(String.valueOf(content))) {
            return "暂无";
        }
        return String.valueOf(content);
    }

    private static final WeakHashMap<Activity, WeakReference<SwipeBackCallback>> SWIPE_HELPERS = new WeakHashMap<>();

    /**
     * Turns swipe-back on or off for the screen: a drag from the left edge over a third of the
     * width finishes it with the closing transition.
     */
    public static void initSwipeHelper(Activity activity, boolean enable) {
        WeakReference<SwipeBackCallback> ref = SWIPE_HELPERS.get(activity);
        SwipeBackCallback callback = ref == null ? null : ref.get();
        if (callback == null) {
            Window window = activity.getWindow();
            callback = new SwipeBackCallback(activity, window.getCallback());
            window.setCallback(callback);
            SWIPE_HELPERS.put(activity, new WeakReference<>(callback));
        }
        callback.enabled = enable;
    }

    private static class SwipeBackCallback extends WindowCallbackWrapper {
        private final Activity activity;
        private final int edge;
        boolean enabled;
        private boolean tracking;
        private float downX;
        private float downY;

        SwipeBackCallback(Activity activity, Window.Callback wrapped) {
            super(wrapped);
            this.activity = activity;
            this.edge = (int) (24 * activity.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (enabled) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        tracking = event.getX() <= edge;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (tracking) {
                            tracking = false;
                            float dx = event.getX() - downX;
                            float dy = Math.abs(event.getY() - downY);
                            int width = activity.getResources().getDisplayMetrics().widthPixels;
                            if (dx > width / 3f && dx > dy && dx > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                                AnimationUtil.finishActivity(activity);
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        tracking = false;
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
