package com.talvifen.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the util classes that need a context outside any screen
 * (ActivityUtils, PermissionUtils). QPIApplication calls init first thing in onCreate.
 */
public class Utils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        if (sApplication == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return sApplication;
    }

    public static Context getContext() {
        return getApp().getApplicationContext();
    }
}
