/*
 * Process-wide singleton that starts KeepLiveActivity from the application context and later
 * finishes it. The activity must register itself through setKeepLiveActivity; otherwise
 * finishKeepLiveActivity has nothing to close.
 */
package com.obrevo.worker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrevo.worker.activity.KeepLiveActivity;

import java.lang.ref.WeakReference;

/**
 * Starts the one-pixel KeepLiveActivity when the screen goes off and finishes it when the screen
 * comes on (called by the keep-alive services).
 */
public class KeepLiveActivityManager {

    private static KeepLiveActivityManager instance;
    private final Context mContext;
    private WeakReference<Activity> mActivityRef;

    private KeepLiveActivityManager(Context context) {
        // Holding the application context means the long-lived singleton keeps no activity in
        // memory.
        mContext = context.getApplicationContext();
    }

    public static synchronized KeepLiveActivityManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeepLiveActivityManager(context);
        }
        return instance;
    }

    public void setKeepLiveActivity(Activity activity) {
        // The reference is weak so a destroyed activity can still be collected while the manager
        // lives on.
        mActivityRef = new WeakReference<Activity>(activity);
    }

    public void startKeepLiveActivity() {
        Intent intent = new Intent(mContext, KeepLiveActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void finishKeepLiveActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            // The reference is cleared in every case, so another call does nothing until a new
            // activity registers.
            mActivityRef = null;
        }
    }
}
