/*
 * Robolectric tests drive the QPI home screen after a QPI login made through TestSupport. They
 * check which screen each tile, entry, scan or NFC tag starts, the numbers on the tiles, and the
 * rows kept in the per-account stores. The private helpers module and tap find a Module in a
 * GridView's adapter by its ModuleIndex and click that position, so a tile check reads the intent
 * that the click queued. Much of the home's work is counting and syncing that runs off the test
 * thread, so those checks poll with TestSupport.await rather than asserting at once.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.selnedor.utility.SQLiteManage;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.camera.scan.decoding.CaptureActivityHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talvifen.equipment.R;
import com.talvifen.equipment.ui.DeviceWebViewActivity;
import com.talvifen.equipment.ui.InspectMainActivity;
import com.talvifen.equipment.ui.InspectProjectsActivity;
import com.talvifen.maintain.ui.MaintainOnlineTaskActivity;
import com.talvifen.maintain.ui.MaintainStateTypeNewActivity;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.maintain.ui.QPIMaintainActivity;
import com.talvifen.model.Module;
import com.talvifen.model.Module.ModuleIndex;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIMainActivity;
import com.talvifen.ui.QPIProjectSelectionActivity;
import com.talvifen.ui.checkpoint.QPICheckPointTaskListActivity;
import com.talvifen.verification.data.QPILoadProjectTaskListTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The QPI home as the QPI login opens it against the stand-in (run inside build/netns.sh): its tiles and quick
 * entries, the scan and NFC, the badges it counts from the per-account store, and the sync-all screen.
 * The stand-in's login grants the codes of every tile tested here (getUserPermissionTI.do).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivity2Test {

    /**
     * JUnit runs this after every test, failed ones included, so TestSupport.syncsEnd is reached
     * even when an assertion stops a test partway through.
     */
    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** Each tile and entry the login grants opens its screen with what the home hands it; so do the scan and NFC. */
    @Test
    public void tilesAndEntriesOpenTheirScreens() throws Exception {
        // The shadow records the intents the home starts, in order, and each
        // getNextStartedActivity or getNextStartedActivityForResult call below consumes one of
        // them.
        HomePageActivity2 home = TestSupport.qpiHome();
        ShadowActivity shadow = Shadows.shadowOf(home);

        assertEquals(QPIMainActivity.class.getName(), tap(home, R.id.gv_home_page_quick_entry, ModuleIndex.VerifyTask).getComponent().getClassName());
        assertEquals(QPIMaintainActivity.class.getName(), tap(home, R.id.gv_home_page_quick_entry, ModuleIndex.MyOrder).getComponent().getClassName());
        Intent inspect = tap(home, R.id.gv_home_page_quick_entry, ModuleIndex.WeibaoTask);
        assertEquals(InspectMainActivity.class.getName(), inspect.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is absent, so a missing category fails
        // this check rather than passing silently.
        assertEquals(2, inspect.getIntExtra("extra_data_name", 0));
        Intent pool = tap(home, R.id.gv_home_page_quick_entry, ModuleIndex.MaintainOrderPool);
        assertEquals(MaintainOnlineTaskActivity.class.getName(), pool.getComponent().getClassName());
        assertEquals("ACTION_TASK_POOL", pool.getAction());
        Intent patrolPool = tap(home, R.id.gv_home_page_quick_entry, ModuleIndex.XunluoOrderPoll);
        assertEquals(InspectProjectsActivity.class.getName(), patrolPool.getComponent().getClassName());
        assertEquals(4, patrolPool.getIntExtra("category", 0));
        // two authorised projects: the mobile charge asks for the project first
        Intent charge = tap(home, R.id.gv_home_page_quick_entry, ModuleIndex.MobileCharge);
        assertEquals(QPIProjectSelectionActivity.class.getName(), charge.getComponent().getClassName());
        assertTrue(charge.getBooleanExtra("isMobileCharge", false));

        // The team and meter tiles sit in other grids, so each tap names the GridView that holds
        // the tile as well as its ModuleIndex.
        assertEquals(MaintainStateTypeNewActivity.class.getName(), tap(home, R.id.gv_home_page_my_team, ModuleIndex.Team_TeamOrder).getComponent().getClassName());
        Intent review = tap(home, R.id.gv_home_page_my_team, ModuleIndex.Team_OrderReview);
        assertEquals(DeviceWebViewActivity.class.getName(), review.getComponent().getClassName());
        // The expected address carries the logged-in user's id, 1001, as its userId query
        // parameter.
        assertEquals("http://203.0.113.10:5905/qpi/page/app/mobile/repaire/page/areaList.html?userId=1001",
                review.getStringExtra(DeviceWebViewActivity.WEB_VIEW_URL));
        Intent company = tap(home, R.id.gv_home_page_my_team, ModuleIndex.Team_CompanyManagement);
        assertTrue(company.getStringExtra(DeviceWebViewActivity.WEB_VIEW_URL).contains("/companyManage.html?userId=1001"));
        Intent water = tap(home, R.id.gv_home_page_check_meter, ModuleIndex.Check_Meter_Water);
        assertEquals(QPIProjectSelectionActivity.class.getName(), water.getComponent().getClassName());
        assertEquals("water", water.getStringExtra("checkMeterType"));

        // The photograph and sync entries start their screens for a result, so they are read from
        // the for-result queue; the problem-track entry uses a plain start.
        home.findViewById(R.id.ll_more_photograph).performClick();
        assertEquals(QPICameraActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        home.findViewById(R.id.ll_more_sync).performClick();
        assertEquals(SyncAllDataActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        home.findViewById(R.id.rl_maintainProblemTrack).performClick();
        assertEquals(QPIMaintainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // the repair pool's badge is the stand-in's count of open pool orders (mtainWorkingPoolCount: 2)
        assertEquals(2, module(home, R.id.gv_home_page_quick_entry, ModuleIndex.MaintainOrderPool).getMsgNumber());
        // the verification entry counts the pending tasks the sync stored in the provider
        QPILoadProjectTaskListTool pending = new QPILoadProjectTaskListTool(home);
        // Both conditions must hold in the same poll, so a tile that counted before the sync
        // stored its tasks keeps the await polling until the two numbers agree.
        assertTrue(TestSupport.await(20, () -> pending.getPendingTaskListCount() > 0
                && module(home, R.id.gv_home_page_quick_entry, ModuleIndex.VerifyTask).getNumber() == pending.getPendingTaskListCount()));

        // a check point of the user's duty locations (the sync stores them), scanned or read from its NFC tag,
        // opens its task list; a code without '@' is refused
        assertTrue("the sync stores the user's duty locations", TestSupport.await(20, () ->
                TestSupport.count(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, "userId=? AND dutyLocationId=?", "1001", "101") > 0));
        // the stand-in's last version/page of each list is empty, so the home's sync comes to its end
        assertTrue("the home's sync ends", TestSupport.await(30, () ->
                !com.talvifen.application.QPIApplication.getBoolean("isSyncAllData", true)));
        // The scan comes only after both waits above, so the code 101@06 is resolved against duty
        // locations already stored and a sync that has ended.
        home.findViewById(R.id.ll_more_scan).performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // the scanner's camera decodes the point's code: it hands it back and closes
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The scanner is built from the very intent the home queued, so its result can be fed back
        // to the home as the answer to that request.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The preview surface callback is invoked directly so the scanner sets up its camera and
        // decode handler; the CAMERA grant above has to come before this call.
        scanner.surfaceCreated(((android.view.SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        // Posting DECODE_SUCCEEDED with a QR Result acts as a decoded frame whose text is 101@06,
        // and the idle that follows lets the handler process it.
        scanner.getHandler().obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED,
                new Result("101@06", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        TestSupport.idle();
        assertTrue(scanner.isFinishing());
        // receiveResult hands the scanner's result code and intent to the home for the scan
        // request; the home then opens the task list with the whole code as CHECK_POINT_ID.
        shadow.receiveResult(scan.intent, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        Intent tasks = shadow.getNextStartedActivity();
        assertEquals(QPICheckPointTaskListActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("101@06", tasks.getStringExtra("CHECK_POINT_ID"));

        NdefMessage tag = new NdefMessage(NdefRecord.createMime("text/plain", "101@06".getBytes("UTF-8")));
        // onNewIntent is called directly, as when the home is already on top and a tag's dispatch
        // reaches it; the record is text/plain carrying the same code as UTF-8 bytes.
        home.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        assertEquals(QPICheckPointTaskListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.ll_more_scan).performClick();
        Intent again = shadow.getNextStartedActivityForResult().intent;
        // Clearing whatever is still queued means the assertNull below can only be failed by an
        // activity started because of this code.
        shadow.clearNextStartedActivities();
        // The result carries only the barcoderesult extra, and not-a-point has no '@', so the home
        // shows the parse-failure toast and starts nothing.
        shadow.receiveResult(again, Activity.RESULT_OK,
                new Intent().putExtra("barcoderesult", "not-a-point"));
        assertEquals(home.getString(R.string.qr_code_parse_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    /** Tiles follow the login's codes: a repairman sees his orders and the pool, and a scanned code reports a repair. */
    @Test
    public void aRepairmanSeesOnlyHisTilesAndScansToReport() throws Exception {
        // The login for lisi returns an intent; next waits for the screen it starts, and open
        // builds the home from that intent.
        Intent intent = TestSupport.next(TestSupport.qpiLogIn("lisi", TestSupport.PASSWORD), 20);
        HomePageActivity2 home = TestSupport.open(HomePageActivity2.class, intent, 3);
        GridView entries = home.findViewById(R.id.gv_home_page_quick_entry);
        assertEquals(4, entries.getAdapter().getCount()); // one row: two tiles and two blanks
        // Items 0 and 1 are the only real tiles of the four, so these two checks cover every tile
        // this login grants.
        assertEquals(ModuleIndex.MyOrder, ((Module) entries.getAdapter().getItem(0)).getIndex());
        assertEquals(ModuleIndex.MaintainOrderPool, ((Module) entries.getAdapter().getItem(1)).getIndex());
        // For this login the draft layout stays hidden.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.ll_draft_layout).getVisibility());

        ShadowActivity shadow = Shadows.shadowOf(home);
        // TestSupport.scan clicks the scan entry and returns what the home starts for D3011@01;
        // for this user that code opens a new repair report carrying it as banCode, not a check
        // point task list.
        Intent report = TestSupport.scan(home, home.findViewById(R.id.ll_more_scan), "D3011@01");
        assertEquals(NewOrderActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("D3011@01", report.getStringExtra("banCode"));
    }

    /** An order of mine stored twice keeps one copy when the home counts my orders; another user's copy stays. */
    @Test
    public void aRepairOrderStoredTwiceKeepsOneCopy() throws Exception {
        Intent intent = TestSupport.qpiLogIn();
        // This stores three rows for order R69, two for user 1001 and one for 1002, each pairing
        // its user in both currUserId and currId.
        for (String user : new String[]{"1001", "1001", "1002"}) {
            TestSupport.store(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId", "R69", "currUserId", user, "currId", user);
        }
        TestSupport.open(HomePageActivity2.class, intent, 3);
        // The await only waits for 1001's count to drop below 2; the exact checks that follow show
        // one copy survives and that 1002's row, same order id, is untouched.
        assertTrue("the home's count of my orders runs", TestSupport.await(20, () ->
                TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='R69' AND currUserId='1001'") < 2));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='R69' AND currUserId='1001'"));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='R69' AND currUserId='1002'"));
    }

    /** A pushed message lands in the store named by the account and the message entry counts it unread. */
    @Test
    public void aPushedMessageIsStoredPerAccountAndBadged() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        // The message is received synchronously enough that the store file and unread count are
        // asserted at once; only the tile badge is polled.
        MessageHelper.getInstance(home).receiveMessage("{\"messageType\":\"notice\",\"from\":\"admin\","
                + "\"time\":\"2026-12-17 08:00:00\",\"messageBody\":{\"content\":\"明早九点停水\"}}");
        // TestSupport.PHONE names the per-account database file, so its existence shows that the
        // message was written to the store for the logged-in account.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(TestSupport.PHONE).exists());
        assertEquals(1, SQLiteManage.getInstance(home).getMyUnreadMessageNum());
        assertTrue("the message entry shows the unread count", TestSupport.await(20, () ->
                module(home, R.id.gv_home_page_quick_entry, ModuleIndex.Message).getMsgNumber() == 1));
    }

    /** The sync-all screen syncs each granted module and shows its progress, asking the stand-in; offline it says so. */
    @Test
    public void syncAllShowsEachModulesProgress() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        home.findViewById(R.id.ll_more_sync).performClick();
        // The sync screen is opened from the intent the home queued for a result, just as the home
        // would open it.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        SyncAllDataActivity sync = TestSupport.open(SyncAllDataActivity.class, intent, 1);
        TextView start = sync.findViewById(R.id.tvRight);
        // Before a run, the right-hand title button reads the synchronization label, and pressing
        // it starts the run.
        assertEquals(sync.getString(R.string.synchronization), start.getText().toString());
        assertTrue("a row per granted module", TestSupport.texts(sync.findViewById(R.id.llContentLayout)).contains("维修\n"));
        assertFalse("no row for the leave module, whose sync the program doesn't hold",
                TestSupport.texts(sync.findViewById(R.id.llContentLayout)).contains(sync.getString(R.string.leave_request)));

        // The request count is taken before the press, so the later comparison shows that the
        // press caused a new patrol-rule download.
        int asked = TestSupport.requests("sync_SyncDevicePatrolRule_downloadStandardTI.do");
        start.performClick();
        assertTrue("the title spinner shows while the sync runs", TestSupport.await(20, () ->
                sync.findViewById(R.id.ivTitleProgress).isShown()));
        // A back press while the run is in progress must not finish the screen.
        sync.onBackPressed();
        assertFalse("no leaving while the sync runs", sync.isFinishing());
        assertTrue("a module finishes", TestSupport.await(40, () ->
                TestSupport.texts(sync.findViewById(R.id.llContentLayout)).contains(sync.getString(R.string.sync_finished))));
        assertTrue(TestSupport.requests("sync_SyncDevicePatrolRule_downloadStandardTI.do") > asked);

        // without a network the screen says so and closes
        SyncAllDataActivity offline = TestSupport.open(SyncAllDataActivity.class, intent, 0);
        // The connectivity shadow now reports a disconnected wifi network, so pressing start finds
        // no network; the screen toasts no_network and finishes.
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        offline.findViewById(R.id.tvRight).performClick();
        TestSupport.idle();
        // showedToast looks through every toast shown so far, not only the latest, so toasts still
        // arriving from the first run cannot hide the expected one.
        assertTrue("the first run's modules may still toast 同步结束", ShadowToast.showedToast(offline.getString(R.string.no_network)));
        assertTrue(offline.isFinishing());
    }

    /** Back from another screen, the sync-all screen counts each module's end once: half the modules ending is no sync end. */
    @Test
    public void syncAllCountsEachEndOnceAfterAPause() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        home.findViewById(R.id.ll_more_sync).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        // Any sync the home started is ended before the screen is built, so only the broadcasts
        // sent below can bring this run to its end.
        TestSupport.syncsEnd();
        org.robolectric.android.controller.ActivityController<SyncAllDataActivity> screen =
                Robolectric.buildActivity(SyncAllDataActivity.class, intent).setup();
        // Pausing and resuming sends the screen through its resume path a second time, and each
        // progress broadcast below must still count only once.
        screen.pause().resume();
        java.util.ArrayList<Integer> modules = new java.util.ArrayList<Integer>();
        // getSyncModule fills the list with the module ids the screen syncs, and that list sets
        // how many end broadcasts a whole run needs.
        com.talvifen.data.net.QPISyncFactory.getSyncModule(screen.get(), null, modules);
        assertTrue(modules.size() >= 2);
        // Toasts from setup are cleared so the final check sees only those caused by these
        // broadcasts.
        ShadowToast.reset();
        // (size + 1) / 2 is half the modules rounded up: 5 modules give 3 ends and 4 give 2, which
        // is always fewer than all of them once size is at least 2.
        for (int i = 0; i < (modules.size() + 1) / 2; i++) {
            // A progress of 100 marks that module as ended.
            screen.get().sendBroadcast(new Intent("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS")
                    .putExtra("moduleId", modules.get(i)).putExtra("progress", 100));
        }
        TestSupport.idle();
        // Counting each end twice would reach the total, 3 × 2 = 6 of 5 or 2 × 2 = 4 of 4, and
        // show sync_end; counting once stays short of it.
        assertFalse(ShadowToast.showedToast(screen.get().getString(R.string.sync_end)));
    }

    /**
     * Returns the first adapter item with that ModuleIndex, scanning in position order; throwing
     * AssertionError makes a missing tile fail the test with its index in the message.
     */
    private static Module module(HomePageActivity2 home, int grid, ModuleIndex index) {
        GridView view = home.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Module m = (Module) view.getAdapter().getItem(i);
            if (m.getIndex() == index) {
                return m;
            }
        }
        throw new AssertionError("no tile " + index);
    }

    /** Taps the grid's tile of that module and gives the screen the home starts. */
    private static Intent tap(HomePageActivity2 home, int grid, ModuleIndex index) throws Exception {
        // Both the click and the wait use this grid, and the tile's position is found by identity
        // against the Module the lookup returned.
        GridView view = home.findViewById(grid);
        Module m = module(home, grid, index);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) == m) {
                // The click passes a null view and uses the position as the item id, which is
                // enough for the home's item-click listener to open the tile's screen.
                view.performItemClick(null, i, i);
            }
        }
        // next waits, with 2 as its limit, for the home's next started intent; a null result means
        // the tile started nothing and fails with the tile's name.
        Intent next = TestSupport.next(home, 2);
        assertNotNull("tile " + index + " opens nothing", next);
        return next;
    }
}
