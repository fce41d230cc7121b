/*
 * Robolectric tests of the maintenance task list that home tile 12 opens and the equipment sync
 * fills. The first test checks the pager's page titles and the first page's synced row. The second
 * test lets the screen's sync and its pages' syncs run together and counts each device once they
 * end. The third test copies a synced device under a new id and number, then feeds that number to
 * the first page's scan handler, expecting no screen to open. pageRows finds a page's RecyclerView
 * by the state argument the pager's fragments carry, and the detail test reuses it.
 */
package com.talvifen.equipment.widget.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.widget.fragment.EquipTaskListFragment;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The maintenance task list the home's tile 12 opens, filled by the equipment sync. */
@RunWith(RobolectricTestRunner.class)
public class EquipTaskListActivityTest {

    @Test
    public void tileOpensTheTaskListWithTheSyncedTasks() throws Exception {
        SelectActivity home = TestSupport.home();
        home.onContentItemClick(12, 12, "保养工单");
        // TestSupport.next takes the intent the home tile started, so the list opens exactly as
        // the tile would open it.
        EquipTaskListActivity list = TestSupport.open(EquipTaskListActivity.class, TestSupport.next(home, 15), 15);
        ViewPager pager = list.findViewById(R.id.vp_ett_content);
        assertNotNull("pager adapter set after projects and systems", pager.getAdapter());
        // Each page title carries its count, so one pending task gives "待处理(1)" and one finished
        // task gives "已完成(1)".
        assertEquals("待处理(1)", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("已完成(1)", pager.getAdapter().getPageTitle(1).toString());
        RecyclerView rows = pageRows(list, 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        String row = TestSupport.row(rows, 0);
        assertTrue(row, row.contains("1号电梯月度保养") && row.contains("电梯系统"));
    }

    @Test
    public void openingKeepsEachDeviceOnce() throws Exception {
        // the screen's sync and its pages' syncs start together; each downloads the devices
        TestSupport.open(EquipTaskListActivity.class, TestSupport.openTile(12, "设备维保"), 5);
        // The counts are taken only after every sync ends; a download still running could add a
        // duplicate after the check.
        TestSupport.syncsEnd();
        StringBuilder kept = new StringBuilder();
        for (String id : new String[]{"101", "201", "102", "202", "302", "303", "304"}) {
            kept.append(id).append('=').append(TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "deviceId=?", id)).append(' ');
        }
        // A device written by two of the overlapping downloads would show as "=2" and fail the
        // whole string at once.
        assertEquals("each device once", "101=1 201=1 102=1 202=1 302=1 303=1 304=1 ", kept.toString());
    }

    @Test
    public void aScanOfADeviceInNoTaskOpensNoCheck() throws Exception {
        SelectActivity home = TestSupport.home();
        home.onContentItemClick(12, 12, "保养工单");
        EquipTaskListActivity list = TestSupport.open(EquipTaskListActivity.class, TestSupport.next(home, 15), 15);
        RecyclerView rows = pageRows(list, 0);
        // Waiting for the single row makes sure the list's data has loaded before the extra device
        // is inserted, so the scan runs against settled data.
        assertTrue(TestSupport.await(10, () -> rows.getAdapter().getItemCount() == 1));
        // device 10 (number 77), like device 101 but in no task: its id is part of the task's "101,201"
        ContentValues device = new ContentValues();
        // The new device starts as a copy of device 101's row, so it differs only in id and
        // number.
        try (Cursor c = list.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, "deviceId=?", new String[]{"101"}, null)) {
            assertTrue(c.moveToFirst());
            DatabaseUtils.cursorRowToContentValues(c, device);
        }
        // Without its _id, the copied row is inserted as a new row instead of clashing with 101's
        // key.
        device.remove("_id");
        device.put("deviceId", "10");
        device.put("deviceNumber", "77");
        list.getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_INFOR_URI, device);
        // Draining the recorded intents leaves only what the scan itself starts for the null check
        // below.
        while (Shadows.shadowOf(list).getNextStartedActivity() != null) {
            // drop what the list started on its own
        }
        EquipTaskListFragment page = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // The fragment whose state argument is 0 is the pending page; the loop keeps the last
            // such fragment.
            if (f.getArguments() != null && f.getArguments().getInt(EquipTaskListFragment.PARAM_STATE, -1) == 0) {
                page = (EquipTaskListFragment) f;
            }
        }
        // "77" is the new device's number, so the handler has to resolve it to device 10. The null
        // check expects "10" not to match the task's devices even though it is a prefix of "101".
        page.handleReqCode("77");
        // Idling runs the work the handler posted, so any started activity is recorded before it
        // is read.
        TestSupport.idle();
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        assertNull("device 10 is in no task: " + opened, opened);
    }

    /** The rows of the pager's page at position (the fragment the pager shows there). */
    public static RecyclerView pageRows(EquipTaskListActivity list, int position) {
        // Only fragments with a view count, so a page not yet created is skipped. The -1 default
        // keeps fragments without a state argument from matching position 0.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments() != null
                    && f.getArguments().getInt(EquipTaskListFragment.PARAM_STATE, -1) == position) {
                return f.getView().findViewById(R.id.rcv_tl_content);
            }
        }
        // Throwing AssertionError fails the calling test with the missing position rather than
        // with a NullPointerException.
        throw new AssertionError("no page " + position);
    }
}
