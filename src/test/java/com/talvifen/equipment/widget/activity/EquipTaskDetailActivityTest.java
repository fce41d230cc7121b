/*
 * Robolectric tests that walk the maintenance task screens through TestSupport helpers. The first
 * test goes from the task list to the detail of its first synced row, then to that task's device
 * list. Each step starts the next screen from the intent the previous screen recorded with its
 * shadow, so the steps only work in this order. The second test opens the detail straight from a
 * string argument before the task exists locally. It waits for the sync to fill the screen, then
 * waits for every sync to end so none outlives the test.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A row of the maintenance task list opens the task detail, which shows the synced task and
 * leads to the task's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipTaskDetailActivityTest {

    @Test
    public void taskRowOpensTheDetailWhichLeadsToItsDevices() throws Exception {
        EquipTaskListActivity list = TestSupport.open(EquipTaskListActivity.class, TestSupport.function(10, null), 15);
        RecyclerView rows = EquipTaskListActivityTest.pageRows(list, 0);
        // Rows stay empty until the background sync writes the task, so the test polls with a
        // limit of 15 before clicking rather than clicking at once.
        assertTrue("the synced task is listed", TestSupport.await(15, () -> !TestSupport.row(rows, 0).isEmpty()));
        rows.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        // The -1 default makes a missing extra fail the check; 0 is the same state value pageRows
        // uses to find the pager's first page, so the row came from that page.
        assertEquals(0, opened.getIntExtra(EquipTaskDetailActivity.PARAM_STATE, -1));

        EquipTaskDetailActivity detail = TestSupport.open(EquipTaskDetailActivity.class, opened, 3);
        assertFalse(detail.isFinishing());
        String shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1号电梯月度保养") && shown.contains("翠湖花园-1号楼电梯机房"));

        detail.findViewById(R.id.ll_etd_devices).performClick();
        Intent devices = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(EquipDeviceListActivity.class.getName(), devices.getComponent().getClassName());
        // The device list is keyed by the task's id as a string, "101" for the one synced task.
        assertEquals("101", devices.getStringExtra(EquipDeviceListActivity.PARAM_TASK_ID));
        EquipDeviceListActivity deviceList = TestSupport.open(EquipDeviceListActivity.class, devices, 3);
        assertFalse(deviceList.isFinishing());
        assertTrue(TestSupport.texts(deviceList.getWindow().getDecorView()).contains("1号楼电梯机房"));
    }

    @Test
    public void pushedTaskOpensOnceTheSyncBringsIt() throws Exception {
        EquipTaskDetailActivity detail = TestSupport.open(EquipTaskDetailActivity.class, TestSupport.function(16, "101@37"), 3);
        assertTrue("the synced task is shown", TestSupport.await(30,
                () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("1号电梯月度保养")));
        assertFalse("the screen stays", detail.isFinishing());
        // The detail's sync may still be running after the assertions pass; ending it here keeps
        // it from writing into the next test.
        TestSupport.syncsEnd();
    }
}
