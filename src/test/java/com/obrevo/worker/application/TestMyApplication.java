package com.obrevo.worker.application;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The application as the host, Robolectric, runs it (Robolectric takes Test&lt;Name&gt; in place of the
 * manifest's application). Robolectric lays out its external cache folder unlike a device, with no
 * ".../cache" folder, which QPIApplication's file set-up relies on; so the host shows a device whose
 * removable card is out, and the app keeps its files under its internal cache, as on such a device.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        super.onCreate();
    }
}
