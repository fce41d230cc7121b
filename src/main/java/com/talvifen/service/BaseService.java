package com.talvifen.service;

import android.app.Service;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's started services: keeps track of which of them are running, so callers can
 * ask isRunning before starting one again.
 */
public abstract class BaseService extends Service {

    private static final Set<String> sRunning = new HashSet<String>();

    public static synchronized boolean isRunning(Class<? extends Service> service) {
        return sRunning.contains(service.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (BaseService.class) {
            sRunning.add(getClass().getName());
        }
    }

    @Override
    public void onDestroy() {
        synchronized (BaseService.class) {
            sRunning.remove(getClass().getName());
        }
        super.onDestroy();
    }
}
