package com.talvifen.equipment.ui;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The legacy inspection tasks: after the equipment sync the QPI home's inspection entry opens the task group, whose
 * pending list shows the stored inspection tasks; scanning a task's location records the route and opens its devices;
 * refusing a task tells the server and drops it from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectMainActivityTest {

    @Test
    public void inspectionEntryListsSyncedTasksRecordsTheScanAndARefusedTaskLeaves() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started on its own
        }
        new SyncDataUtil().syncDevice(home, 0, (what, message, obj) -> { });
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 1));
        home.findViewById(R.id.rl_inspectTask).performClick();
        InspectMainActivity main = TestSupport.open(InspectMainActivity.class, TestSupport.next(home, 2), 5);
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
        // the system hands a hosted screen's result to its group under the screen's id
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, inspectTaskActivity.class.getName()),
                ReflectionHelpers.ClassParameter.from(int.class, scan.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("barcoderesult", "101")),
                ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, "test"));
        TestSupport.idle();
        assertEquals(1, TestSupport.count(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, "checkPointId=? AND checkPonitLocusType=?", "101", "3"));
        assertEquals(InspectScanEquipListActivity.class.getName(), TestSupport.next(main, 2).getComponent().getClassName());

        rows.getChildAt(0).findViewById(R.id.tvReject).performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "101") == 0));
        assertTrue(TestSupport.writes().contains("refuseOrderTI.do"));
        assertEquals(0, rows.getAdapter().getCount());
    }
}
