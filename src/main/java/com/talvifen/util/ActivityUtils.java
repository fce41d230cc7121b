package com.talvifen.util;

import android.app.Activity;

import com.talvifen.application.QPIApplication;

/**
 * The activity stack QPIApplication keeps through its lifecycle callbacks.
 */
public class ActivityUtils {

    /** The most recently created activity not yet destroyed, or null. */
    public static Activity getTopActivity() {
        return QPIApplication.getTopActivity();
    }

    /** Finishes every open activity, newest first. */
    public static void finishAllActivities() {
        QPIApplication.exit();
    }
}
