package com.obrevo.worker.utils;

import android.app.Activity;

import com.obrevo.worker.R;

/**
 * Screen transitions: a screen comes in from the right and leaves to the right.
 */
public class AnimationUtil {

    /**
     * The opening transition of a screen that has just been started.
     */
    public static void initActivity(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Finishes the screen with the closing transition.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
