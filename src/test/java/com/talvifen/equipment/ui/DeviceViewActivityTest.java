/*
 * Robolectric tests that drive the device screens through TestSupport helpers and check what the
 * user would see. The scan helper starts DeviceViewActivity and answers the capture request it
 * makes with a barcode result. It then returns the next activity the view starts, which the tests
 * open. The other tests build activities from intents, click their views, and check loaded URLs,
 * toasts, started activities and rows kept in QPIPhoneProvider. The static scanner field is the
 * only state the tests share, and each scan call resets it.
 */
package com.talvifen.equipment.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.FollowActivity;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device H5 view (nothing in the program starts it; started here as the system would): a scanned device code
 * opens the device's page or its list page on the QPI server, by the code's mark (@09 device, @08 list).
 * The cockpit and the dispatch (nothing starts them either) and a device's tasks, as the patrol by area's task rows
 * open them: each task opens its records, each record its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceViewActivityTest {

    /**
     * JUnit runs this after every test, whether the test passed or failed, so TestSupport.syncsEnd
     * is reached even when an assertion threw.
     */
    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** The scanner the last scan opened (with the camera granted), as a device shows it. */
    private static CaptureActivity scanner;

    /**
     * Permissions are granted before setup because the view asks for the capture screen during
     * setup, and that request is read right after. The method returns null when the view, after
     * finishing, started nothing but the capture request.
     */
    private static Intent scan(String code) throws Exception {
        TestSupport.grantQpiPermissions();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceViewActivity view = Robolectric.buildActivity(DeviceViewActivity.class).setup().get();
        // The capture intent the view started for a result while being set up; the scanner is
        // opened with it and the code is returned against it.
        Intent capture = Shadows.shadowOf(view).getNextStartedActivityForResult().intent;
        scanner = TestSupport.open(CaptureActivity.class, capture, 0);
        // Plays the scanner returning OK with the code in the "barcoderesult" extra, which is the
        // extra the view reads.
        Shadows.shadowOf(view).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("barcoderesult", code));
        // Lets posted work run, so the view has finished and started its next screen before that
        // is checked.
        TestSupport.idle();
        assertTrue(view.isFinishing());
        Intent next = Shadows.shadowOf(view).getNextStartedActivity();
        // Started intents equal to the capture request under filterEquals are skipped, so only a
        // later screen, or null when none followed, is returned.
        while (next != null && capture.filterEquals(next)) {
            next = Shadows.shadowOf(view).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void scannedDeviceCodeOpensItsPage() throws Exception {
        // For "10@09" the part before the mark becomes deviceNumber=10, and the @09 mark picks
        // deviceIndex.html, as the URL below shows.
        DeviceWebViewActivity page = TestSupport.open(DeviceWebViewActivity.class, scan("10@09"), 1);
        // the scanner showed its camera, the flash switch and the choice of scanning or typing the code
        View typed = scanner.findViewById(R.id.ll_search);
        // Tapping the typing choice shows the code field (ll_search); tapping the scanning choice
        // hides it again and leaves the viewfinder showing.
        assertTrue(TestSupport.tap(TestSupport.withText(scanner.getWindow().getDecorView(), scanner.getString(R.string.lbl_capture_tv_input))));
        assertEquals(View.VISIBLE, typed.getVisibility());
        assertTrue(TestSupport.tap(TestSupport.withText(scanner.getWindow().getDecorView(), scanner.getString(R.string.lbl_capture_tv_scan))));
        assertEquals(View.GONE, typed.getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.viewfinder_view).getVisibility());
        // the host has no camera driver: the flash switch answers and leaves the flash as it is
        assertTrue(TestSupport.tap(TestSupport.withText(scanner.getWindow().getDecorView(), scanner.getString(R.string.open))));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/deviceIndex.html?deviceNumber=10",
                Shadows.shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.btnRight).performClick(); // the title bar's refresh reloads the page
        // One click on the title bar's right button gives exactly one reload of the web view.
        assertEquals(1, Shadows.shadowOf(web).getReloadInvocations());
        assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.device_view)));

        // A second scan builds a fresh view. The @08 mark switches the page to
        // deviceListIndex.html while keeping the same deviceNumber.
        page = TestSupport.open(DeviceWebViewActivity.class, scan("10@08"), 1);
        assertTrue(Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("deviceListIndex.html?deviceNumber=10"));
    }

    @Test
    public void codeWithoutADeviceMarkIsRefused() throws Exception {
        // "10" carries no @ mark, so the view finishes without starting another screen, and the
        // decode error toast is the latest.
        assertEquals(null, scan("10"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_decode_iserror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cockpitShowsItsRatesAndItsButtonsOpenNothing() {
        EquipmentManagementCockpitActivity cockpit = Robolectric.buildActivity(EquipmentManagementCockpitActivity.class).setup().get();
        String shown = TestSupport.texts(cockpit.getWindow().getDecorView());
        // The shown text is passed as the message, so a failure prints what the cockpit actually
        // showed.
        assertTrue(shown, shown.contains("设备管理驾驶舱") && shown.contains("设备完好率") && shown.contains("设备详情"));
        cockpit.findViewById(R.id.btn_equipment_detail).performClick();
        // The detail button is clicked, but no activity is started.
        assertNull(Shadows.shadowOf(cockpit).getNextStartedActivity());
    }

    @Test
    public void dispatchedOrderIsAmongItsDeviceTasksRecords() throws Exception {
        // Logging in first sets the stored userId, which the task row and the order below are tied
        // to.
        TestSupport.qpiLogIn();
        String userId = QPIApplication.getString("userId", "");
        // the device's task as the equipment task download would store it (nothing in the program downloads them)
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_TASK_URI,
                "userId", userId,
                "taskId", "7001",
                "parentId", "101",
                "deviceId", "1011",
                "deviceName", "曳引机",
                "deviceNumber", "10-1",
                "deviceLocation", "1号楼电梯机房",
                "finalOperateTime", "2026-12-10 09:00:00",
                "nextTime", "2026-12-20 09:00:00",
                "cycle", "3");

        // The order is passed whole in the "equipEntity" extra. Its follower u1 (张伟) appears in
        // the follower picker's intent before it is replaced.
        EquipmentRecord order = new EquipmentRecord();
        order.setTaskId("7001");
        order.setUserId(userId);
        order.setExtendResult("[{\"运行声音\":\"1\"}]");
        order.setFollowId("u1");
        order.setFollowName("张伟");
        EquipmentSendOrderActivity send = Robolectric.buildActivity(EquipmentSendOrderActivity.class,
                new Intent().putExtra("equipEntity", order)).setup().get();
        send.findViewById(R.id.equip_person_name).performClick();
        Intent follow = Shadows.shadowOf(send).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("张伟", follow.getStringExtra("followName"));
        User chosen = new User();
        chosen.setUserId("u2");
        chosen.setUserName("李四");
        // The picker's result carries a User under "user". The stored record later has followId u2
        // and followName 李四, which shows that the chosen user replaced the preset one.
        Shadows.shadowOf(send).receiveResult(follow, Activity.RESULT_OK, new Intent().putExtra("user", chosen));
        ((EditText) send.findViewById(R.id.equip_record_situation)).setText("曳引机异响");
        send.findViewById(R.id.equip_send_order).performClick();
        Intent formList = TestSupport.next(send, 5);
        assertEquals(EquipmentFormListActivity.class.getName(), formList.getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Exactly one record for task 7001 holds the new follower, the typed situation and
        // patrolStatus '2'.
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                "taskId = '7001' AND followId = 'u2' AND followName = '李四' AND recordDetail = '曳引机异响' AND patrolStatus = '2'"));

        // Device id 101 equals the stored task's parentId, which is why that task is listed. Its
        // row joins equipName and deviceName as "1号电梯-曳引机".
        EquipmentRecord device = new EquipmentRecord();
        device.setDeviceId("101");
        device.setEquipName("1号电梯");
        EquipmentDetailActivity detail = TestSupport.open(EquipmentDetailActivity.class,
                new Intent(send, EquipmentDetailActivity.class).putExtra("equipmentRecord", device), 1);
        ListView tasks = detail.findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(tasks, 1)));
        String shown = TestSupport.texts(tasks);
        assertTrue(shown, shown.contains("1号电梯-曳引机") && shown.contains("10-1"));
        detail.findViewById(R.id.title_layout).performClick();
        assertEquals(EquipInspectSelectIndexActivity.class.getName(), TestSupport.next(detail, 1).getComponent().getClassName());
        // Tapping the task row starts the records screen, which is read from detail two starts
        // later.
        tasks.performItemClick(tasks.getChildAt(0), 0, 0);

        EquipmentAllRecordsActivity records = TestSupport.open(EquipmentAllRecordsActivity.class, TestSupport.next(detail, 2), 1);
        ListView rows = records.findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1)));
        // The extendResult entry {"运行声音":"1"} is shown as "运行声音  是": the value "1" is displayed as
        // 是.
        assertTrue(TestSupport.texts(rows).contains("运行声音  是"));
        records.findViewById(R.id.record_layout).performClick();
        ListView kinds = records.findViewById(R.id.record_listview);
        assertTrue(TestSupport.shows(kinds, 3));
        // Choosing 日常记录 empties the list, since the dispatched order is kept as a repair record
        // and not a daily one.
        kinds.performItemClick(kinds.getChildAt(2), 2, 2); // 日常记录: the dispatch is a repair record
        assertTrue(TestSupport.await(5, () -> rows.getAdapter().getCount() == 0));
        records.findViewById(R.id.record_layout).performClick();
        kinds.performItemClick(kinds.getChildAt(1), 1, 1); // 维修记录
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.repair_tab).getVisibility()); // marked as a repair
        rows.getChildAt(0).findViewById(R.id.equipSync).performClick(); // the record not yet sent goes with the sync
        // The sync must both send the situation text and mark the record isSyncStatus '1'. It is
        // waited on for up to 30.
        assertTrue(TestSupport.await(30, () -> TestSupport.writes().contains("曳引机异响")
                && TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId = '7001' AND isSyncStatus = '1'") == 1));
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        EquipmentDetailRecordActivity record = TestSupport.open(EquipmentDetailRecordActivity.class, TestSupport.next(records, 2), 1);
        shown = TestSupport.texts(record.getWindow().getDecorView());
        String submitter = QPIApplication.getString("userName", "");
        // The submitter is checked as non-empty, so contains cannot pass on an empty string.
        assertTrue(shown, !submitter.isEmpty() && shown.contains("运行声音：") && shown.contains(submitter));
    }

    @Test
    public void deviceTasksScanOpensTheFormListAndRefusesAnEmptyCode() throws Exception {
        TestSupport.grantQpiPermissions();
        EquipmentRecord device = new EquipmentRecord();
        device.setDeviceId("101");
        device.setEquipName("1号电梯");
        EquipmentDetailActivity detail = Robolectric.buildActivity(EquipmentDetailActivity.class,
                new Intent().putExtra("equipmentRecord", device)).setup().get();
        // An empty code starts nothing and shows "设备码为空".
        assertNull(TestSupport.scan(detail, detail.findViewById(R.id.btnRight), ""));
        assertEquals("设备码为空", ShadowToast.getTextOfLatestToast());
        Intent list = TestSupport.scan(detail, detail.findViewById(R.id.btnRight), "10@09");
        assertEquals(EquipmentFormListActivity.class.getName(), list.getComponent().getClassName());
        // The code is handed on unchanged, mark included, in the "param" extra.
        assertEquals("10@09", list.getStringExtra("param"));
    }
}
