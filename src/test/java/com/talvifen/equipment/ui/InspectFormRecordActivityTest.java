package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The legacy check form: a scanned task's device opens its form built from the device's standard; a required field
 * left empty is refused with the form's message, a filled one is saved on the phone. Sent from the form's history
 * button, the record goes to the server at once, the device's history page opens, and the record opens again in its
 * detail from the task's device list, whose edit sends it again. The second task home's scan opens the device's form the same way, and the saved
 * record once scanned again.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectFormRecordActivityTest {

    @Test
    public void aDevicesFormFromItsStandardRefusesAnEmptyRequiredFieldAndSavesAFilledOne() throws Exception {
        InspectFormRecordActivity form = formOfTheUncheckedDevice();

        form.findViewById(R.id.equip_submit).performClick();
        TestSupport.idle();
        assertEquals("运行情况不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        TestSupport.settle(2);
        form.findViewById(R.id.equip_submit).performClick();
        // the last device of the task: the form asks whether to finish the whole task; the worker keeps it open
        assertTrue(TestSupport.await(10, () -> TestSupport.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow()
                .getDecorView()).contains("全部任务已完成")));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                "taskId=? AND deviceId=? AND gtformId=? AND submitTime IS NOT NULL AND extendedResult LIKE ?",
                "101", "201", "101", "%运转正常%"));
    }

    @Test
    public void aRecordSentFromTheHistoryButtonIsUploadedShownInTheHistoryAndOpensInItsDetail() throws Exception {
        InspectFormRecordActivity form = formOfTheUncheckedDevice();
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        TestSupport.settle(2);
        int sent = TestSupport.requests("uploadDeviceCheckRecordTI.do");
        form.findViewById(R.id.btnRight).performClick(); // 历史: saved and sent at once, without the finish prompt
        Intent history = TestSupport.next(form, 15);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.requests("uploadDeviceCheckRecordTI.do") > sent);
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                "taskId=? AND deviceId=? AND isSyncStatus=?", "101", "201", "1"));
        InspectFormRecordHistoryActivity page = TestSupport.open(InspectFormRecordHistoryActivity.class, history, 1);
        assertEquals("http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/deviceInspectRecord.html?deviceId=201&taskId=101",
                Shadows.shadowOf((WebView) page.findViewById(R.id.wv_history)).getLastLoadedUrl());

        // the task's device list again: the checked device's row opens its record
        InspectScanEquipListActivity devices = TestSupport.open(InspectScanEquipListActivity.class, handed, 5);
        ListView rows = devices.findViewById(R.id.listviewFull);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        InspectDetailRecordActivity detail = TestSupport.open(InspectDetailRecordActivity.class, TestSupport.next(devices, 5), 2);
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("运行情况\n运转正常"));

        // 修改: the record's form again, re-sent from its history button
        detail.findViewById(R.id.btnRight).performClick();
        InspectFormRecordActivity again = TestSupport.open(InspectFormRecordActivity.class, TestSupport.next(detail, 5), 3);
        ((EditText) again.findViewById(R.id.et)).setText("运转平稳");
        TestSupport.settle(2);
        again.findViewById(R.id.btnRight).performClick();
        assertTrue(TestSupport.await(15, () -> TestSupport.writes().lines().anyMatch(line -> line.contains("uploadDeviceCheckRecordTI.do")
                && line.contains("运转平稳"))));
        assertTrue(TestSupport.await(5, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                "taskId=? AND deviceId=? AND isSyncStatus=? AND extendedResult LIKE ?", "101", "201", "1", "%运转平稳%") == 1));
    }

    @Test
    public void theSecondTaskHomesScanOpensTheDevicesFormAndOnceSavedItsRecord() throws Exception {
        // nothing in the program starts the second task home; started as the system would, after the equipment sync
        android.app.Activity home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 1));
        InspectMain2Activity main = TestSupport.open(InspectMain2Activity.class, new Intent(home, InspectMain2Activity.class), 3);
        InspectTask2Activity tasks = (InspectTask2Activity) main.getLocalActivityManager().getActivity(InspectTask2Activity.class.getName());
        InspectFormRecord2Activity form = TestSupport.open(InspectFormRecord2Activity.class, scan(tasks, "20"), 3);
        assertTrue(TestSupport.texts(form.getWindow().getDecorView()).contains("2号电梯"));
        form.findViewById(R.id.equip_submit).performClick();
        assertEquals("运行情况不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        TestSupport.settle(3);
        form.findViewById(R.id.equip_submit).performClick();
        assertTrue(TestSupport.await(10, () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId=? AND deviceId=? AND extendedResult LIKE ?",
                "101", "201", "%运转正常%"));

        InspectDetailRecordActivity detail = TestSupport.open(InspectDetailRecordActivity.class, scan(tasks, "20"), 2);
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("运行情况\n运转正常"));
    }

    /** Taps the task screen's scan button and hands it the scanned device number; gives the screen it opens. */
    private static Intent scan(InspectTask2Activity tasks, String number) throws Exception {
        TestSupport.tap(tasks.getWindow().getDecorView(), "扫一扫");
        Intent scanner = Shadows.shadowOf(tasks).getNextStartedActivity();
        assertEquals(com.talvifen.camera.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Shadows.shadowOf(tasks).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("barcoderesult", number));
        return TestSupport.next(tasks, 3);
    }

    private Intent handed;

    /** After the QPI login and the equipment sync, the form of the scanned task's device not yet checked. */
    private InspectFormRecordActivity formOfTheUncheckedDevice() throws Exception {
        android.app.Activity home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 1));
        // the task list's scan of the task's location marks it scanned and hands over its id
        ContentValues scanned = new ContentValues();
        scanned.put("isScan", 1);
        home.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, scanned, "taskId=?", new String[]{"101"});
        handed = new Intent(home, InspectScanEquipListActivity.class)
                .putExtra("mTaskId", "101").putExtra("isFromInspect", true);
        InspectScanEquipListActivity devices = TestSupport.open(InspectScanEquipListActivity.class, handed, 5);
        ListView rows = devices.findViewById(R.id.listviewFull);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        rows.performItemClick(rows.getChildAt(2), 2, 2); // the device not yet checked
        InspectFormRecordActivity form = TestSupport.open(InspectFormRecordActivity.class, TestSupport.next(devices, 5), 5);
        assertTrue(TestSupport.texts(form.getWindow().getDecorView()).contains("2号电梯"));
        return form;
    }
}
