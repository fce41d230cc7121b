package com.talvifen.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a sync tool (what, text such as a percent, and an optional object) for a
 * listener. It is a Runnable, so the tools hand it to activity.runOnUiThread or a main-thread
 * Handler; post() does that itself. A message built without a listener goes to every listener
 * registered with register().
 */
public class SyncMessageDistribution implements Runnable {

    /** Receives the messages of a sync tool, always on the main thread. */
    public interface OnSyncMessageReceivedListener {
        void handleMessage(int what, String msg, Object obj);
    }

    private static final List<OnSyncMessageReceivedListener> sListeners = new ArrayList<OnSyncMessageReceivedListener>();
    private static Handler sMainHandler;

    private final int what;
    private final String msg;
    private final Object obj;
    private final OnSyncMessageReceivedListener listener;

    public SyncMessageDistribution(int what, String msg, Object obj, OnSyncMessageReceivedListener listener) {
        this.what = what;
        this.msg = msg;
        this.obj = obj;
        this.listener = listener;
    }

    public static void register(OnSyncMessageReceivedListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void unregister(OnSyncMessageReceivedListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    /** Delivers this message on the main thread (at once when already on it). */
    public void post() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
            return;
        }
        synchronized (SyncMessageDistribution.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(this);
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.handleMessage(what, msg, obj);
            return;
        }
        List<OnSyncMessageReceivedListener> copy;
        synchronized (sListeners) {
            copy = new ArrayList<OnSyncMessageReceivedListener>(sListeners);
        }
        for (OnSyncMessageReceivedListener l : copy) {
            l.handleMessage(what, msg, obj);
        }
    }
}
