package com.obrevo.worker.oss;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the upload callbacks' runnables on the given looper (the main one).
 */
public class UIDispatcher extends Handler {

    public UIDispatcher(Looper looper) {
        super(looper);
    }

    public void dispatch(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == getLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
