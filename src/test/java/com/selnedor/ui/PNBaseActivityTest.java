package com.selnedor.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The base of the QPI screens: its receiver of the update and conflict broadcasts, and the update package it
 * downloads from the stand-in (run inside build/netns.sh) and opens for install.
 */
@RunWith(RobolectricTestRunner.class)
public class PNBaseActivityTest {

    /** On older Android the screen takes the update broadcast only from holders of the app's own permission, as the app is. */
    @Test
    public void onOlderAndroidTheUpdateBroadcastComesOnlyFromTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String own = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        ActivityController<PNBaseActivity> controller = Robolectric.buildActivity(PNBaseActivity.class).create().start();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            controller.resume();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getEnclosingClass() == PNBaseActivity.class) {
                assertEquals(own, wrapper.broadcastPermission);
                registered = true;
            }
        }
        assertTrue("the screen listens for the update and conflict broadcasts", registered);

        Shadows.shadowOf(app).grantPermissions(own);
        controller.get().sendBroadcast(new Intent("com.selnedor.ui.has.new.version.unread")
                .putExtra("url", "http://download.example/sdk/worker-3.2.0.apk"));
        TestSupport.idle();
        assertNotNull("the app's own update broadcast offers the download", ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The update package is downloaded into the app's own files and opened from there for install. */
    @Test
    public void updatePackageIsKeptInTheAppsOwnFiles() throws Exception {
        PNBaseActivity screen = Robolectric.buildActivity(PNBaseActivity.class).setup().get();
        screen.Beginning("http://download.example/sdk/worker-3.2.0.apk");
        Intent install = TestSupport.next(screen, 20);
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = TestSupport.next(screen, 20); // the screen's permission requests come first
        }
        assertNotNull("the downloaded package is opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals(screen.getFilesDir().getCanonicalFile(), apk.getParentFile().getCanonicalFile());
        assertTrue(apk.length() > 0);
    }
}
