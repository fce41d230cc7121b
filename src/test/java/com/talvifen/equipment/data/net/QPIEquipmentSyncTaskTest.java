/*
 * Logs a worker into the equipment SDK, runs SyncDataUtil.syncDevice from a plain host activity,
 * and then reads the content provider. A full sync must report message 52, not report 31, clear
 * its in-progress flag, and store the server's pending tasks and standards. A task then marked
 * finished on the phone must go up in exactly one task-state upload that carries it, and
 * afterwards it is flagged synced while the other task stays pending.
 */
package com.talvifen.equipment.data.net;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.Equipment;
import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The equipment sync (base data, uploads, standards, tasks, task states) as the screens start it. */
@RunWith(RobolectricTestRunner.class)
public class QPIEquipmentSyncTaskTest {

    @Test
    public void syncStoresTheServersTasksAndStandardsAndReportsSuccess() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Equipment.login(host, "wangshifu");
        TestSupport.settle(4);
        List<Integer> messages = new ArrayList<>();
        new SyncDataUtil().syncDevice(host, 0, (what, message, obj) -> messages.add(what));
        TestSupport.settle(8);

        assertTrue("success reported: " + messages, messages.contains(52));
        assertFalse(messages.contains(31));
        // The default of true makes this pass only when the flag was actually written as false,
        // not when it is merely absent.
        assertFalse(QPIApplication.getBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", true));
        assertEquals("101,102", ids(host, QPIPhoneProvider.INSPECT_TASK_URI, "taskId", "taskState='0'"));
        assertEquals("101,102", ids(host, QPIPhoneProvider.INSPECT_STANDARD_URI, "standardId", null));
    }

    @Test
    public void aFinishedTaskIsUploadedOnceAndMarkedSynced() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Equipment.login(host, "wangshifu");
        TestSupport.settle(4);
        // This first sync only fills the provider with tasks 101 and 102, so the messages it
        // reports are ignored.
        new SyncDataUtil().syncDevice(host, 0, (what, message, obj) -> { });
        TestSupport.settle(8);

        // the worker finishes task 101 on the phone: state 1, not yet sent
        ContentValues done = new ContentValues();
        done.put("taskState", "1");
        done.put("isSyncStatus", "0");
        host.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, done, "taskId='101'", null);
        // The request count is taken after the first sync, so the comparison counts only the
        // uploads made by the second sync.
        int before = TestSupport.requests("uploadTaskStateTI.do");
        List<Integer> messages = new ArrayList<>();
        new SyncDataUtil().syncDevice(host, 0, (what, message, obj) -> messages.add(what));
        TestSupport.settle(8);

        assertTrue(messages.contains(52));
        assertEquals("only the finished task is sent", before + 1, TestSupport.requests("uploadTaskStateTI.do"));
        String sent = "";
        // Keeps the last logged line that mentions the upload endpoint, which is the request body
        // sent by the second sync.
        for (String line : TestSupport.writes().split("\n")) {
            sent = line.contains("uploadTaskStateTI.do") ? line : sent;
        }
        assertTrue(sent, sent.contains("\"taskId\":\"101\"") && sent.contains("\"taskState\":\"1\""));
        assertEquals("101", ids(host, QPIPhoneProvider.INSPECT_TASK_URI, "taskId", "isSyncStatus='1' AND taskState='1' AND taskId='101'"));
        assertEquals("the task still pending stays", "102", ids(host, QPIPhoneProvider.INSPECT_TASK_URI, "taskId", "taskState='0'"));
    }

    /**
     * Joins one column of the matching rows with commas, sorted by that column. For example, tasks
     * 102 and 101 give "101,102", and no rows give "".
     */
    static String ids(Activity host, android.net.Uri uri, String column, String where) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = host.getContentResolver().query(uri, new String[]{column}, where, null, column)) {
            while (c.moveToNext()) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
            }
        }
        return sb.toString();
    }
}
