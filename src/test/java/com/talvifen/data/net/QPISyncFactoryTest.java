package com.talvifen.data.net;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.model.Permission;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obrevo.worker.TestSupport.count;
import static com.obrevo.worker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync orchestration (QPISyncFactory, the app's SyncAllDataReceiver), the base data
 * download and upload tools and the standards download against the stand-in back end (run inside build/netns.sh).
 * User of the stand-in: 13800000001, id 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class QPISyncFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A sync first downloads the base data: the user, the areas and the projects with the user's rights. */
    @Test
    public void baseDataSyncFillsTheProvider() throws Exception {
        loggedIn();
        final List<String> outcome = new ArrayList<String>();
        IntentFilter filter = new IntentFilter(QPISyncFactory.SYNC_DATA_BASE_SUCCESS_ACTION);
        filter.addAction(QPISyncFactory.SYNC_DATA_BASE_FAILURE_ACTION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcome.add(intent.getAction());
            }
        }, filter);

        QPISyncFactory.syncModuleData(app, new ArrayList<Integer>());
        assertTrue("a started sync is marked in progress", QPIApplication.getBoolean("isSyncAllData", false));
        TestSupport.await(60, () -> !outcome.isEmpty());
        assertEquals("base data download finished", Arrays.asList(QPISyncFactory.SYNC_DATA_BASE_SUCCESS_ACTION), outcome);

        assertEquals(2, count(QPIPhoneProvider.AREA_URI, "userId='1001'"));
        assertEquals(2, count(QPIPhoneProvider.PROJECT_TABLE_URI, "userId='1001'"));
        assertEquals("the stand-in authorizes both projects", 2,
                count(QPIPhoneProvider.PROJECT_TABLE_URI, "userId='1001' AND doAuthorize='1'"));
        TestSupport.await(20, () -> count(QPIPhoneProvider.USERS_URI, "userId='1001' AND loginStatus='1'") > 0);
        assertEquals("the user refreshed from the login service", 1,
                count(QPIPhoneProvider.USERS_URI, "userId='1001' AND loginStatus='1'"));
    }

    /** A sync stopped during the base data download fails it, and the base data is not marked downloaded. */
    @Test
    public void aStoppedBaseDataDownloadIsNotMarkedDone() {
        loggedIn();
        BasicDataDownloadTool tool = new BasicDataDownloadTool(app, null);
        tool.syncStop();
        assertFalse(tool.loadBaseDataFromServer(false));
        assertFalse(QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_BASE_DATA + "_1001", false));
    }

    /** A standard template's QPI list that fails to come down fails the standards download, and the next one loads it. */
    @Test
    public void aStandardsListThatFailsComesDownWithTheNextSync() throws Exception {
        loggedIn();
        try (AutoCloseable broken = TestSupport.brokenNetwork(uri -> String.valueOf(uri).contains("getQpiListTI.do")
                && String.valueOf(uri).contains("templateId=102"))) {
            assertFalse(new com.talvifen.verification.data.net.QpiSyncDownloadTool(app, null).loadQPIInforByTemplate());
        }
        assertEquals(0, count(QPIPhoneProvider.QPI_LIST_URI, "qpiCode='QPI-102'"));
        assertTrue(new com.talvifen.verification.data.net.QpiSyncDownloadTool(app, null).loadQPIInforByTemplate());
        assertEquals(1, count(QPIPhoneProvider.QPI_LIST_URI, "qpiCode='QPI-102'"));
    }

    /** Which modules sync follows the user's permission codes and module rights. */
    @Test
    public void syncedModulesFollowThePermissionCodes() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        QPISyncFactory.getSyncModule(app, null, ids);
        assertTrue("no permissions, nothing to sync", ids.isEmpty());

        QPIApplication.putString("permission", "xiangmu,weixiu");
        permissions("c_xmhc", "c_wxgd", "c_xlgdc", "c_ydcb");
        ids = new ArrayList<Integer>();
        ArrayList<com.talvifen.model.Module> modules = new ArrayList<com.talvifen.model.Module>();
        QPISyncFactory.getSyncModule(app, modules, ids);
        // c_xlgdc alone names no patrol task code, so the equipment module stays out; c_ydcb gives meter reading
        assertEquals(Arrays.asList(QPISyncFactory.QPI_VERIFY_SYNC_TASK, QPISyncFactory.QPI_MAINTAIN_SYNC_TASK,
                QPISyncFactory.QPI_CHECK_METER_SYNC_TASK), ids);
        assertEquals(ids.size(), modules.size());
    }

    /** The app's receiver ends the sync only when every module has reported done (100) or failed (-1). */
    @Test
    public void syncEndsWhenEveryModuleHasReported() {
        QPIApplication.putString("permission", "xiangmu,weixiu");
        permissions("c_xmhc", "c_wxgd");
        QPISyncFactory.startSync();
        app.sendBroadcast(new Intent(QPISyncFactory.SYNC_DATA_START_ACTION));
        idle();

        PublicFunctions.sendSyncProgress(app, QPISyncFactory.QPI_VERIFY_SYNC_TASK, "verify", 50);
        PublicFunctions.sendSyncProgress(app, QPISyncFactory.QPI_VERIFY_SYNC_TASK, "verify", 100);
        idle();
        assertTrue("one of two modules done", QPIApplication.getBoolean("isSyncAllData", false));

        PublicFunctions.sendSyncProgress(app, QPISyncFactory.QPI_MAINTAIN_SYNC_TASK, "maintain", -1);
        idle();
        assertFalse(QPIApplication.getBoolean("isSyncAllData", true));
        assertFalse(QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", true));
    }

    /** Uploading the work track sends the user's unsent points and marks them sent. */
    @Test
    public void workTrackUploadMarksThePointsSent() {
        loggedIn();
        insertPoint("1001", "0", "P1");
        insertPoint("1001", "0", "P2");
        insertPoint("2002", "0", "P3");

        assertTrue(new BasicDataUploadTool(app, null).submitWorkTrack());

        assertEquals(2, count(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "userId='1001' AND sync='1'"));
        assertEquals("another user's point stays unsent", 1,
                count(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "userId='2002' AND sync='0'"));
    }

    /** A download that never ends would keep its pool thread busy for the rest of the run. */
    @After
    @SuppressWarnings("deprecation")
    public void stopRunawayDownloads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(BasicDataDownloadTool.class.getName())) {
                    try {
                        thread.stop();
                    } catch (UnsupportedOperationException e) {
                        // Java 20+: the thread runs on until the JVM ends
                    }
                    break;
                }
            }
        }
    }

    private static void loggedIn() {
        QPIApplication.putString("userAccount", "13800000001");
        QPIApplication.putString("userId", "1001");
    }

    private static void permissions(String... codes) {
        List<Permission> list = new ArrayList<Permission>();
        for (String code : codes) {
            Permission permission = new Permission();
            permission.setCode(code);
            permission.setName(code);
            list.add(permission);
        }
        QPIApplication.putString("permission_new", new Gson().toJson(list));
    }

    private void insertPoint(String userId, String sync, String recordId) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("sync", sync);
        values.put("checkPointRecordId", recordId);
        values.put("checkPointId", "L1");
        values.put("checkPointScanTime", "2024-03-05 10:00:00");
        values.put("checkPonitLocusType", "2");
        values.put("checkPonitProjectId", "301");
        app.getContentResolver().insert(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, values);
    }
}
