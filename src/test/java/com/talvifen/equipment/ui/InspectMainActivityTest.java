package com.talvifen.equipment.ui;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The legacy inspection tasks: after the equipment sync the QPI home's inspection entry opens the task group, whose
 * pending list shows the stored inspection tasks; scanning a task's location records the route and opens its devices;
 * refusing a task tells the server and drops it from the phone. The overdue tab's pull downloads the expired tasks,
 * which close together; the done tab lists the finished ones. The second task home's rules open their machine rooms
 * and a room its devices, whose check saved there the sync uploads; a task's device list and a dealt device's parts
 * show their records.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectMainActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void inspectionEntryListsSyncedTasksRecordsTheScanAndARefusedTaskLeaves() throws Exception {
        InspectMainActivity main = syncedTaskGroup();
        inspectTaskActivity tasks = (inspectTaskActivity) main.getLocalActivityManager()
                .getActivity(inspectTaskActivity.class.getName());
        ListView rows = ((PullToRefreshListView) tasks.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 1)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("1号电梯月度保养"));

        // scanning the task's location records the route and opens its devices
        rows.getChildAt(0).findViewById(R.id.equip_scan).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        scanned(main, scan.requestCode, "101");
        assertEquals(1, TestSupport.count(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "checkPointId=? AND checkPonitLocusType=?", "101", "3"));
        assertEquals(InspectScanEquipListActivity.class.getName(), TestSupport.next(main, 2).getComponent().getClassName());

        rows.getChildAt(0).findViewById(R.id.tvReject).performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 0));
        assertTrue(TestSupport.writes().contains("refuseOrderTI.do"));
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void aRowsScanOfADeviceOutsideTheTaskOpensNoCheck() throws Exception {
        InspectMainActivity main = syncedTaskGroup();
        TestSupport.syncsEnd();
        // device 10 (number 77), like device 101 but in no task: its id is part of task 101's "101,201"
        android.content.ContentValues device = new android.content.ContentValues();
        try (Cursor c = main.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, "deviceId=?", new String[]{"101"}, null)) {
            assertTrue(c.moveToFirst());
            android.database.DatabaseUtils.cursorRowToContentValues(c, device);
        }
        device.remove("_id");
        device.put("deviceId", "10");
        device.put("deviceNumber", "77");
        main.getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_INFOR_URI, device);
        inspectTaskActivity tasks = (inspectTaskActivity) main.getLocalActivityManager()
                .getActivity(inspectTaskActivity.class.getName());
        ListView rows = ((PullToRefreshListView) tasks.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 1)));

        TestSupport.rowWith(rows, "1号电梯月度保养").findViewById(R.id.equip_scan).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Shadows.shadowOf(main).getNextStartedActivity(); // the scanner
        scanned(main, scan.requestCode, "77");
        Intent opened = TestSupport.next(main, 2);
        assertNull("device 10 is not in task 101: " + opened, opened);
    }

    @Test
    public void overdueTabsPullSyncsTheExpiredTasksAndClosesThemTogether() throws Exception {
        InspectMainActivity main = taskGroup();
        main.findViewById(R.id.overdue_task_layout).performClick();
        InspectOverdueTaskActivity overdue = (InspectOverdueTaskActivity) main.getLocalActivityManager()
                .getActivity(InspectOverdueTaskActivity.class.getName());
        PullToRefreshListView pull = overdue.findViewById(R.id.listview);
        pull.doPullRefreshing(false, 0);
        ListView rows = pull.getRefreshableView();
        assertTrue(TestSupport.await(30, () -> TestSupport.shows(rows, 1)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("3号电梯月度保养"));
        // the list shows rows before the pull's sync is over: wait for the pull to end and the list's reload after it
        assertTrue(TestSupport.await(30, () -> !TestSupport.texts(pull).contains("正在刷新")));
        TestSupport.syncsEnd();

        overdue.findViewById(R.id.btnRight).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("任务已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=? AND taskState=?", "301", "3"));
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void theUploadDialogsExitStopsTheSync() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started on its own
        }
        home.findViewById(R.id.rl_inspectTask).performClick();
        InspectMainActivity main = TestSupport.open(InspectMainActivity.class, TestSupport.next(home, 2), 5);
        main.handleMessage(81, null, null); // the sync's progress, then an attachment's upload
        main.handleMessage(38, null, "1.jpg");
        Shadows.shadowOf(main.getApplication()).clearBroadcastIntents();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(Shadows.shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "SYNC_THREAD_INTERRUPT".equals(sent.getAction())));
    }

    @Test
    public void dealtTabListsTheFinishedTasksAndOpensOnesDetail() throws Exception {
        InspectMainActivity main = taskGroup();
        // the finished tasks come down with the equipment sync of finished tasks (the equipment task list's sync)
        new SyncDataUtil().syncDevice(main, 2, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "201") == 1));
        main.findViewById(R.id.done_task_layout).performClick();
        InspectDealedTaskActivity dealt = (InspectDealedTaskActivity) main.getLocalActivityManager()
                .getActivity(InspectDealedTaskActivity.class.getName());
        ListView rows = ((PullToRefreshListView) dealt.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 1)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("2号电梯月度保养"));
        TestSupport.tapRow(rows, "2号电梯月度保养");
        InspectDealedOverDetailActivity detail = TestSupport.open(InspectDealedOverDetailActivity.class, TestSupport.next(main, 2), 2);
        String page = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(page, page.contains("2号电梯月度保养"));
    }

    @Test
    public void secondTaskHomesRoomListsItsDevicesAndTheSyncUploadsACheckSavedThere() throws Exception {
        // nothing in the program starts the second task home (README); started as the system would, after the sync
        HomePageActivity2 home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 1));
        InspectMain2Activity main = TestSupport.open(InspectMain2Activity.class, new Intent(home, InspectMain2Activity.class), 3);
        InspectTask2Activity tasks = (InspectTask2Activity) main.getLocalActivityManager().getActivity(InspectTask2Activity.class.getName());
        ListView rules = ((PullToRefreshListView) tasks.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rules, 1)));
        TestSupport.tapRow(rules, "月度保养");
        InspectRoomsActivity rooms = TestSupport.open(InspectRoomsActivity.class, TestSupport.next(main, 2), 2);
        ListView roomRows = ((PullToRefreshListView) rooms.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(roomRows, 1)));
        assertEquals("the pool's controls (抢单, 全选, 系统, …) stay off the rooms", android.view.View.GONE,
                rooms.findViewById(R.id.equiprushhead).getVisibility());
        // the rooms' scan: a code of no device is refused, a task's device opens that task's devices
        TestSupport.scan(rooms, rooms.findViewById(R.id.btnRight), "99");
        assertEquals("设备不存在!", ShadowToast.getTextOfLatestToast());
        Intent scanned = TestSupport.scan(rooms, rooms.findViewById(R.id.btnRight), "10");
        assertEquals(InspectScanEquipListActivity.class.getName(), scanned.getComponent().getClassName());
        assertEquals("101", scanned.getStringExtra("mTaskId"));
        TestSupport.tapRow(roomRows, "1号楼电梯机房");
        InspectEquipList2Activity devices = TestSupport.open(InspectEquipList2Activity.class, TestSupport.next(rooms, 2), 2);
        ListView deviceRows = devices.findViewById(R.id.listview);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(deviceRows, 2)));
        String shown = TestSupport.texts(deviceRows);
        assertTrue(shown, shown.contains("1号电梯") && shown.contains("DT-201"));
        TestSupport.scan(devices, devices.findViewById(R.id.btnRight), "99"); // a code that is none of the room's devices
        assertEquals("设备不匹配", ShadowToast.getTextOfLatestToast());

        TestSupport.tapRow(deviceRows, "2号电梯");
        InspectFormRecord2Activity form = TestSupport.open(InspectFormRecord2Activity.class, TestSupport.next(devices, 2), 3);
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        TestSupport.settle(2);
        form.findViewById(R.id.equip_submit).performClick();
        assertTrue(TestSupport.await(10, () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        main.findViewById(R.id.syn_layout).performClick();
        assertTrue(TestSupport.await(30, () -> TestSupport.writes().lines().anyMatch(line -> line.contains("uploadDeviceCheckRecordTI.do")
                && line.contains("\"deviceId\":\"201\"") && line.contains("运转正常"))));
    }

    @Test
    public void secondTaskHomeListsNoTaskOfAnotherWorker() throws Exception {
        // 王伟's expired tasks stay on the phone when 李四 logs in on it: his state-2 task 302 of category 2 is not hers
        HomePageActivity2 home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 1, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=? AND currId=?", "302", "1001") == 1));
        TestSupport.syncsEnd();
        HomePageActivity2 lisi = TestSupport.open(HomePageActivity2.class, TestSupport.next(TestSupport.qpiLogIn("lisi", TestSupport.PASSWORD), 20), 3);
        InspectMain2Activity main = TestSupport.open(InspectMain2Activity.class, new Intent(lisi, InspectMain2Activity.class), 3);
        InspectTask2Activity tasks = (InspectTask2Activity) main.getLocalActivityManager().getActivity(InspectTask2Activity.class.getName());
        ListView rules = ((PullToRefreshListView) tasks.findViewById(R.id.listview)).getRefreshableView();
        assertFalse(TestSupport.texts(rules), TestSupport.await(5, () -> TestSupport.shows(rules, 1)));
    }

    @Test
    public void aTasksDeviceListShowsItsDevicesAndOpensACheckedOnesRecord() throws Exception {
        // reached only from the check-point task list, which nothing starts (README); started as that list would
        Activity home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 1));
        InspectTask task = new InspectTask();
        try (Cursor c = home.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, "taskId=?", new String[]{"101"}, null)) {
            c.moveToFirst();
            task.initWithCursor(c);
        }
        InspectEquipListActivity list = TestSupport.open(InspectEquipListActivity.class,
                new Intent(home, InspectEquipListActivity.class).putExtra("inspectObj", task).putExtra("mTaskId", "101"), 2);
        ListView rows = list.findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        String shown = TestSupport.texts(rows);
        assertTrue(shown, shown.contains("2号电梯\n") && shown.contains("DT-201"));
        TestSupport.tapRow(rows, "1号电梯");
        InspectDetailRecordActivity detail = TestSupport.open(InspectDetailRecordActivity.class, TestSupport.next(list, 2), 2);
        String page = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(page, page.contains("1号电梯"));
    }

    @Test
    public void aDealtDevicesPartsListShowsThePartsAndOpensACheckedOnesRecord() throws Exception {
        // nothing in the program starts it (README); started as the system would, with a finished task's device
        Activity home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 2, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId=?", "201") == 1));
        EquipmentRecord device = new EquipmentRecord();
        device.setDeviceId("101");
        device.setTaskId("201");
        InspectDealedOverdueActivity parts = TestSupport.open(InspectDealedOverdueActivity.class,
                new Intent(home, InspectDealedOverdueActivity.class).putExtra("inspect", device), 2);
        ListView rows = parts.findViewById(R.id.listView);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 1)));
        TestSupport.tapRow(rows, "1号电梯曳引机");
        InspectDetailRecordActivity detail = TestSupport.open(InspectDetailRecordActivity.class, TestSupport.next(parts, 2), 2);
        String page = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(page, page.contains("1号电梯曳引机"));
    }

    /** After the QPI login, the home's inspection entry opens the task group. */
    /** The inspection entry after the device sync has brought task 101. */
    private static InspectMainActivity syncedTaskGroup() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started on its own
        }
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 1));
        home.findViewById(R.id.rl_inspectTask).performClick();
        return TestSupport.open(InspectMainActivity.class, TestSupport.next(home, 2), 5);
    }

    /** The system hands a hosted screen's result to its group under the screen's id. */
    private static void scanned(InspectMainActivity main, int requestCode, String code) {
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, inspectTaskActivity.class.getName()),
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("barcoderesult", code)),
                ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "test"));
        TestSupport.idle();
    }

    private static InspectMainActivity taskGroup() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started on its own
        }
        home.findViewById(R.id.rl_inspectTask).performClick();
        return TestSupport.open(InspectMainActivity.class, TestSupport.next(home, 2), 3);
    }
}
