package com.talvifen.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.service.QPIVPNService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.verification.data.net.QpiVerifySyncTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The clock, power and Wi-Fi receivers, each registered where the program registers it (the application for
 * a clock change, the time service the QPI login starts for the minute tick, the power/Wi-Fi service the
 * power receiver starts), acting on the broadcast the system sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences info = app.getSharedPreferences("user_info", 0);

    /** The minute tick starts the time and auto-sync services and keeps its time; a clock change is written down. */
    @Test
    public void theMinuteTickStartsTheServicesAndAClockChangeIsRecorded() {
        QPIApplication.putString("userId", "1001");
        Robolectric.buildService(QPITimeChangeListenService.class).create().startCommand(0, 1);
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.idle();
        List<String> started = new ArrayList<String>();
        for (Intent s = Shadows.shadowOf(app).getNextStartedService(); s != null; s = Shadows.shadowOf(app).getNextStartedService()) {
            started.add(s.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(QPITimeChangeListenService.class.getName())
                && started.contains(QPIAutoSyncService.class.getName()));
        long tick = info.getLong(AlarmBroadcastReceiver.CURRENT_TIME, 0);
        assertTrue(Math.abs(System.currentTimeMillis() - tick) < 60000);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        TestSupport.idle();
        assertEquals("a change within ten minutes of the tick is no change", 0,
                TestSupport.count(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, null));
        info.edit().putLong(AlarmBroadcastReceiver.CURRENT_TIME, tick - 3600 * 1000L).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        TestSupport.idle();
        assertEquals(1, TestSupport.count(QPIPhoneProvider.TIME_CHANGE_RECORD_URI,
                "timeChangeRecordUserId='1001' AND timeChangeRecordSync='0'"));
    }

    /** The charger plans an automatic sync a minute ahead and keeps the power/Wi-Fi service going; unplugged, none. */
    @Test
    public void theChargerPlansAnAutomaticSync() {
        Robolectric.buildService(QPIVPNService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        TestSupport.idle();
        assertTrue(info.getBoolean(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, false));
        assertTrue(info.contains("AUTO_SYNC_MINUTE"));
        assertEquals(QPIVPNService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        TestSupport.idle();
        assertFalse(info.getBoolean(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, true));
    }

    /** An automatic sync runs once six hours have passed since the last one. */
    @Test
    public void anAutomaticSyncRunsSixHoursAfterTheLast() {
        QPIApplication.putString("userId", "1001");
        long last = System.currentTimeMillis() - 7 * 3600 * 1000L;
        QPIApplication.putLong("LAST_SYNC_REMIND_TIME", last);
        com.talvifen.data.net.QPISyncFactory.autoSyncModuleData(app);
        assertTrue(QPIApplication.getLong("LAST_SYNC_REMIND_TIME", 0) > last);
    }

    /** Wi-Fi lost interrupts a running sync, which then ends as failed without asking the server anything. */
    @Test
    public void losingWifiInterruptsTheSync() throws Exception {
        Robolectric.buildService(QPIVPNService.class).create();
        final List<Integer> progress = new ArrayList<Integer>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", 0));
            }
        }, new IntentFilter(PublicFunctions.ACTION_SYNC_DATA_PROGRESS));
        QpiVerifySyncTask sync = new QpiVerifySyncTask(app, null);

        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
        TestSupport.idle();
        sync.run();
        TestSupport.idle();
        assertEquals(Integer.valueOf(-1), progress.get(progress.size() - 1));
        assertEquals("the receivers count one end per module", 1, Collections.frequency(progress, -1));
        assertFalse(progress.contains(100));
    }
}
