package com.talvifen.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.obrevo.worker.application.MyApplication;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.receiver.AlarmBroadcastReceiver;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.util.QPIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

import static com.obrevo.worker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * QPIApplication's set-up as the app runs it, through the manifest's application
 * com.obrevo.worker.application.MyApplication, and the receivers it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class QPIApplicationTest {

    /** The app's application sets up the QPI core: context, prefs user_info, the file folders and three receivers. */
    @Test
    public void myApplicationSetsUpTheQpiCoreAndItsReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, QPIApplication.getContext());
        QPIApplication.putString("userId", "1001");
        assertEquals("1001", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", null));
        assertTrue(QPIConstants.FILE_DIR, QPIConstants.FILE_DIR.endsWith("/talvifen"));
        assertEquals(QPIConstants.FILE_DIR + "/cache/", QPIConstants.CACHE_DIR);

        // the sync receiver ends a sync when the base data failed
        QPISyncFactory.startSync();
        app.sendBroadcast(new Intent(QPISyncFactory.SYNC_DATA_BASE_FAILURE_ACTION));
        idle();
        assertFalse(QPIApplication.getBoolean("isSyncAllData", true));
        assertFalse(QPIApplication.getBoolean("IS_SYNC_IN_PROGRESS", true));

        // the clock receiver records a change of the time by more than ten minutes
        QPIApplication.putLong(AlarmBroadcastReceiver.CURRENT_TIME, System.currentTimeMillis() - 60 * 60 * 1000L);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        Cursor c = app.getContentResolver().query(QPIPhoneProvider.TIME_CHANGE_RECORD_URI,
                new String[]{"timeChangeRecordUserId"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1001", c.getString(0));
        c.close();

        // the boot receiver starts the QPI services of a logged-in user
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Set<String> started = new HashSet<String>();
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(QPITimeChangeListenService.class.getName()));
        assertTrue(started.toString(), started.contains(QPIAutoSyncService.class.getName()));
    }

    /** The application keeps the list of live activities (the top one gets the token dialogs) and the foreground flag. */
    @Test
    public void tracksLiveActivitiesAndTheForeground() {
        int before = QPIApplication.getActivityCount();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), QPIApplication.getTopActivity());
        assertEquals(before + 2, QPIApplication.getActivityCount());
        assertTrue(QPIApplication.getBoolean("isForeground", false));

        second.pause().stop().destroy();
        assertSame(first.get(), QPIApplication.getTopActivity());
        first.pause().stop();
        assertFalse("no activity visible: in the background", QPIApplication.getBoolean("isForeground", true));
        first.destroy();
        assertEquals(before, QPIApplication.getActivityCount());
    }

    /** The first login of a day is told apart from later ones (stored in the prefs). */
    @Test
    public void onlyTheFirstLoginOfTheDayCountsAsFirst() {
        QPIApplication.putString("SP_FIRST_LOGIN_TIME", "2001-01-01 08:00:00");
        assertTrue(QPIApplication.isCurrentDateFisrtLogin());
        assertFalse(QPIApplication.isCurrentDateFisrtLogin());
    }
}
