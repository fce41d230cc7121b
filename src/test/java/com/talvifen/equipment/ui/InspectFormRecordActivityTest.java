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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
 * record once scanned again. The patrol by area's scan of a check rule's code lists the rule's due device tasks, each
 * opening its record form (the same checks: an empty required field, a value past the standard's limit), and the
 * list's filter pickers narrow it to a device or turn to the handled tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectFormRecordActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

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
    public void theNextDeviceButtonSavesTheFilledForm() throws Exception {
        InspectFormRecordActivity form = formOfTheUncheckedDevice();
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        TestSupport.settle(2);
        form.findViewById(R.id.next_equip).performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                "taskId=? AND deviceId=? AND extendedResult LIKE ?", "101", "201", "%运转正常%") == 1));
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
        // the scanned task's bar: 报修 opens a new order from the task's location, 完成提交 asks to finish the task
        TestSupport.tap(devices.getWindow().getDecorView(), "报修");
        Intent order = TestSupport.next(devices, 2);
        assertEquals(com.talvifen.maintain.ui.NewOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("101", order.getStringExtra("taskId"));
        TestSupport.tap(devices.getWindow().getDecorView(), "完成提交");
        TestSupport.idle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("还有任务未完成，确定提交吗？"));
        ask.dismiss();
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
        InspectFormRecord2Activity form = TestSupport.open(InspectFormRecord2Activity.class, scan(tasks), 3);
        assertTrue(TestSupport.texts(form.getWindow().getDecorView()).contains("2号电梯"));
        form.findViewById(R.id.equip_submit).performClick();
        assertEquals("运行情况不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        TestSupport.settle(3);
        form.findViewById(R.id.equip_submit).performClick();
        assertTrue(TestSupport.await(10, () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId=? AND deviceId=? AND extendedResult LIKE ?",
                "101", "201", "%运转正常%"));

        InspectDetailRecordActivity detail = TestSupport.open(InspectDetailRecordActivity.class, scan(tasks), 2);
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("运行情况\n运转正常"));
    }

    @Test
    public void aScannedRulesTaskOpensItsFormWhichRefusesAnEmptyRequiredFieldAndSavesAFilledOne() throws Exception {
        ActivityController<EquipmentFormListActivity> list = tasksOfTheScannedRule();
        EquipmentFormListActivity tasks = list.get();
        TestSupport.tapRow(tasks.findViewById(R.id.listview), "1号电梯-曳引机检查");
        Intent opened = Shadows.shadowOf(tasks).getNextStartedActivity();
        EquipmentFormRecordActivity form = TestSupport.open(EquipmentFormRecordActivity.class, opened, 1);
        String shown = TestSupport.texts(form.getWindow().getDecorView());
        assertTrue(shown, shown.contains("曳引机检查") && shown.contains("无异响、油位正常") && shown.contains("运行情况："));

        form.findViewById(R.id.equip_submit).performClick();
        assertEquals("运行情况：不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        android.view.View temperature = (android.view.View) TestSupport.withText(form.findViewById(R.id.formLayout), "油温(℃)：").getParent();
        ((EditText) temperature.findViewById(R.id.et)).setText("95");
        TestSupport.settle(2);
        form.findViewById(R.id.equip_submit).performClick();
        // past the standard's upper limit: the form asks, and the worker saves it as a fault
        AlertDialog outOfRange = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestSupport.texts(outOfRange.getWindow().getDecorView()).contains("油温(℃)：输入内容超出长度限制"));
        outOfRange.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
                "taskId=? AND patrolStatus=? AND extendedResult LIKE ?", "601", "2", "%运转正常%95%"));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_TASK_URI,
                "taskId=? AND finalOperateTime IS NOT NULL AND nextTime > finalOperateTime", "601"));

        // back on the list, the task done is no longer due: the other device's task is left
        Shadows.shadowOf(tasks).receiveResult(opened, android.app.Activity.RESULT_OK, null);
        list.pause().resume();
        ListView rows = tasks.findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1) && rows.getAdapter().getCount() == 1));
        assertEquals("2号电梯-门机检查", TestSupport.texts(rows).split("\n")[0]);
    }

    @Test
    public void aNumberWithLimitsLeftEmptyIsSavedWithTheRecord() throws Exception {
        EquipmentFormListActivity tasks = tasksOfTheScannedRule().get();
        TestSupport.tapRow(tasks.findViewById(R.id.listview), "1号电梯-曳引机检查");
        EquipmentFormRecordActivity form = TestSupport.open(EquipmentFormRecordActivity.class, Shadows.shadowOf(tasks).getNextStartedActivity(), 1);
        ((EditText) form.findViewById(R.id.et)).setText("运转正常");
        form.findViewById(R.id.equip_submit).performClick(); // the oil temperature (0 to 80) is not required
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId=? AND patrolStatus=?", "601", "1"));
    }

    /** A device checked twice counts once, so the task's devices are all checked when each has a record. */
    @Test
    public void aDeviceCheckedTwiceCountsOnceTowardsItsTask() {
        com.talvifen.model.device.InspectTask task = new com.talvifen.model.device.InspectTask();
        task.setTaskId("901");
        task.setTaskType("1");
        task.setDeviceIds("101,201");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId", "901", "deviceId", "101");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId", "901", "deviceId", "101");
        TestSupport.store(QPIPhoneProvider.EQUIPMENT_RECORD_URI, "taskId", "901", "deviceId", "201");
        assertTrue(InspectUtil.calculateSampleRate(task, org.robolectric.RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theFilterPickersNarrowTheTasksToADeviceOrOpenTheHandledTasks() throws Exception {
        ActivityController<EquipmentFormListActivity> list = tasksOfTheScannedRule();
        EquipmentFormListActivity tasks = list.get();
        Intent picked = filter(tasks, "设备类型", "2号电梯");
        list.pause().resume();
        ListView rows = tasks.findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1) && rows.getAdapter().getCount() == 1));
        assertTrue(TestSupport.texts(rows).contains("2号电梯-门机检查"));
        assertEquals("2号电梯", picked.getStringExtra("redeviceflag"));

        filter(tasks, "待处理任务", "已处理任务");
        Intent handled = TestSupport.next(tasks, 2);
        assertEquals(EquipmentDealedTaskActivity.class.getName(), handled.getComponent().getClassName());
        assertEquals("501@05", handled.getStringExtra("dealParam"));
        assertTrue(tasks.isFinishing());
    }

    /**
     * Opens the list's filter from its title, taps the row showing what, picks choice in the picker it opens and
     * confirms the filter; the list gets the filter's answer, which is given.
     */
    private static Intent filter(EquipmentFormListActivity tasks, String what, String choice) throws Exception {
        tasks.findViewById(R.id.tvTitle).performClick();
        Intent asked = TestSupport.next(tasks, 2);
        EquipmentFormListSelectParentActivity filter = TestSupport.open(EquipmentFormListSelectParentActivity.class, asked, 0);
        TestSupport.tapRow(filter.findViewById(R.id.listView), what);
        Intent pickerIntent = Shadows.shadowOf(filter).getNextStartedActivity();
        EquipmentFormListSelectSunActivity picker = TestSupport.open(EquipmentFormListSelectSunActivity.class, pickerIntent, 0);
        TestSupport.tapRow(picker.findViewById(R.id.listView), choice);
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(filter).receiveResult(pickerIntent, android.app.Activity.RESULT_OK,
                Shadows.shadowOf(picker).getResultIntent());
        filter.findViewById(R.id.btnTextRight).performClick();
        Intent answer = Shadows.shadowOf(filter).getResultIntent();
        Shadows.shadowOf(tasks).receiveResult(asked, android.app.Activity.RESULT_OK, answer);
        return answer;
    }

    /**
     * After the QPI login and the equipment sync (which stores the devices), the two device tasks of check rule 501
     * as the equipment task download would leave them in the provider (nothing in the program downloads them); the
     * patrol by area's scan of the rule's code opens the list of its due tasks.
     */
    private static ActivityController<EquipmentFormListActivity> tasksOfTheScannedRule() throws Exception {
        android.app.Activity home = TestSupport.qpiHome();
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "deviceId=?", "201") > 0));
        String[][] due = {{"601", "101", "10-1", "曳引机检查"}, {"602", "201", "20-1", "门机检查"}};
        for (String[] task : due) {
            TestSupport.store(QPIPhoneProvider.EQUIPMENT_TASK_URI,
                    "userId", "1001",
                    "taskId", task[0],
                    "deviceId", task[0],
                    "parentId", task[1],
                    "sysId", "41",
                    "ruleId", "501",
                    "deviceNumber", task[2],
                    "deviceName", task[3],
                    "deviceLocation", "1号楼电梯机房",
                    "intervalType", "1",
                    "intervalNum", "1",
                    "standardDetail", "无异响、油位正常",
                    "extendedCol", "{\"text\":[{\"colName\":\"运行情况\",\"isRequired\":\"Y\"}],"
                    + "\"num\":[{\"colName\":\"油温\",\"units\":\"℃\",\"floorLimit\":\"0\",\"upperLimit\":\"80\"}]}",
                    "projectId", "301",
                    "cycle", "5");
        }
        EquipmentSelectAreaActivity areas = TestSupport.open(EquipmentSelectAreaActivity.class,
                new Intent(home, EquipmentSelectAreaActivity.class), 1);
        Intent opened = TestSupport.scan(areas, areas.findViewById(R.id.btnRight), "501@05");
        assertEquals(EquipmentFormListActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<EquipmentFormListActivity> list = Robolectric.buildActivity(EquipmentFormListActivity.class, opened).setup();
        TestSupport.layout(list.get());
        ListView rows = list.get().findViewById(R.id.listview);
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 2)));
        return list;
    }

    /** The task screen's scan (its button shows 扫一扫) of device number 20; gives the screen it opens. */
    private static Intent scan(InspectTask2Activity tasks) throws Exception {
        return TestSupport.scan(tasks, TestSupport.withText(tasks.getWindow().getDecorView(), "扫一扫"), "20");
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
