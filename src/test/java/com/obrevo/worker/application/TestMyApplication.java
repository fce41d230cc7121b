package com.obrevo.worker.application;

import android.os.Environment;
import android.provider.Settings;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The application as the host, Robolectric, runs it (Robolectric takes Test&lt;Name&gt; in place of the
 * manifest's application). Robolectric lays out its external cache folder unlike a device, with no
 * ".../cache" folder, which QPIApplication's file set-up relies on; so the host shows a device whose
 * removable card is out, and the app keeps its files under its internal cache, as on such a device.
 * Like a device, the host has a default notification sound (half a second) that a ringtone can play.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        super.onCreate();
    }
}
