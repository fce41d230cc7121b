/*
 * Walks the special-close form from the task list's apply-close button and checks its validation
 * order. It taps submit before choosing a reason, then before writing a remark, and the form has
 * to answer each time with its own toast. Finally it submits a complete form and checks the
 * request and the task's local state.
 */
package com.talvifen.equipment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.widget.activity.EquipTaskListActivity;
import com.talvifen.equipment.widget.activity.EquipTaskListActivityTest;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A to-do task of the list is closed by special application: a reason from the server's list and a
 * remark are required, the server takes it and the task leaves the to-do state.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectTaskSpecialCloseActivityTest {

    /**
     * The form refuses to submit until it has first a reason and then a remark, in that order. A
     * full submit writes the close request, ends the activity and moves the task to state 3.
     */
    @Test
    public void taskIsClosedWithAReasonAndARemark() throws Exception {
        EquipTaskListActivity list = TestSupport.open(EquipTaskListActivity.class, TestSupport.function(10, null), 15);
        RecyclerView rows = EquipTaskListActivityTest.pageRows(list, 0);
        assertTrue("the synced task is listed", TestSupport.await(15, () -> !TestSupport.row(rows, 0).isEmpty()));
        rows.getChildAt(0).findViewById(R.id.tv_tl_apply_close).performClick();
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        // The apply-close button passes the row's task id, 101, to the close screen.
        assertEquals("101", intent.getStringExtra("taskId"));
        InspectTaskSpecialCloseActivity close = TestSupport.open(InspectTaskSpecialCloseActivity.class, intent, 3);

        CommonTitle title = close.findViewById(R.id.ct_tsc_title);
        title.getRlRight().performClick();
        // With no reason chosen, the submit shows the reason prompt and goes no further.
        assertEquals("请选择关闭原因", ShadowToast.getTextOfLatestToast());

        close.findViewById(R.id.tv_special_close_reason).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView lv = reasons.findViewById(R.id.lv_reason);
        // Picking the list's first entry fills the reason field with its text.
        lv.performItemClick(null, 0, 0);
        assertEquals("设备停用", ((TextView) close.findViewById(R.id.tv_special_close_reason)).getText().toString());
        title.getRlRight().performClick();
        // With a reason but an empty remark, the submit stops at the remark prompt.
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());

        ((EditText) close.findViewById(R.id.et_special_close_remark)).setText("设备已报停");
        title.getRlRight().performClick();
        TestSupport.settle(3);
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertTrue(close.isFinishing());
        String sent = TestSupport.writes();
        // The request must carry the applyClose call, the first reason's key and the remark text.
        assertTrue(sent, sent.contains("applyClose") && sent.contains("closeApplyReason1") && sent.contains("设备已报停"));
        // The cursor opened by try-with-resources is closed even when an assertion inside fails.
        try (Cursor c = close.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, new String[]{"taskState"},
                "taskId='101'", null, null)) {
            assertTrue(c.moveToFirst());
            // After the close the task row's taskState is "3".
            assertEquals("3", c.getString(0));
        }
    }
}
