/*
 * Drives the hand-over screen through five Robolectric scenarios that each start from real screens
 * rather than a hand-built state. Orders reach InspectRelayActivity either from the work-order
 * pool (one row's dispatch, or a batch) or from a task detail's 转交 button. Each then picks a
 * person through the InspectHelpUserOnlineActivity result and taps the title's right button. The
 * outcome is checked in the requests TestSupport recorded and in the provider's tables. The last
 * scenario opens the picker on its own to check what its multi-choice mode returns.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.widget.activity.EquipTaskDetailActivity;
import com.talvifen.equipment.widget.activity.EquipTaskListActivity;
import com.talvifen.equipment.widget.activity.EquipTaskListActivityTest;
import com.talvifen.equipment.widget.activity.EquipWorkOrderPoolActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A manager hands a pool order over to a colleague (relay screen, online), which the server takes. */
@RunWith(RobolectricTestRunner.class)
public class InspectRelayActivityTest {

    /**
     * A single pool row's dispatch button must be visible to a manager; tapping it starts the
     * relay screen, whose intent is opened for real. The picker's answer is injected with
     * receiveResult rather than by running the picker.
     */
    @Test
    public void managerDispatchesAPoolOrderToAColleague() throws Exception {
        EquipWorkOrderPoolActivity pool = TestSupport.open(EquipWorkOrderPoolActivity.class,
                TestSupport.function(5, null), 10);
        RecyclerView rows = pool.findViewById(R.id.rcv_wop_tasks);
        TestSupport.row(rows, 0);
        View dispatch = rows.getChildAt(0).findViewById(R.id.tv_dac_dispatch);
        assertEquals("a manager may dispatch", View.VISIBLE, dispatch.getVisibility());
        dispatch.performClick();
        Intent relayIntent = Shadows.shadowOf(pool).getNextStartedActivity();
        InspectRelayActivity relay = TestSupport.open(InspectRelayActivity.class, relayIntent, 1);

        CommonTitle title = relay.findViewById(R.id.ct_rl_title);
        relay.findViewById(R.id.follow_person_layout).performClick();
        Intent pick = Shadows.shadowOf(relay).getNextStartedActivity();
        // Tapping the follow-person row has to start the online user picker, and no other screen.
        assertEquals(InspectHelpUserOnlineActivity.class.getName(), pick.getComponent().getClassName());
        Shadows.shadowOf(relay).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("personName", "李强").putExtra("personId", "1002"));
        title.getRlRight().performClick();
        TestSupport.settle(3);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(relay.isFinishing());
        String sent = TestSupport.writes();
        // All three must appear in the written requests: the dispatch endpoint, the picked
        // person's id and the 5001 the request is expected to carry.
        assertTrue(sent, sent.contains("distributeOrderTI.do") && sent.contains("1002") && sent.contains("5001"));
    }

    /** Pool orders dispatched in a batch to the manager himself come to his own tasks, with no hand-over kept or sent. */
    @Test
    public void aBatchDispatchedToMyselfKeepsTheOrdersAsMyTasks() throws Exception {
        EquipWorkOrderPoolActivity pool = TestSupport.open(EquipWorkOrderPoolActivity.class,
                TestSupport.function(5, null), 10);
        RecyclerView rows = pool.findViewById(R.id.rcv_wop_tasks);
        TestSupport.row(rows, 0);
        pool.findViewById(R.id.tv_wop_batch_dispatch).performClick();
        // Batch mode is switched on first so that the row shows its checkbox, and the first row is
        // ticked.
        rows.getChildAt(0).findViewById(R.id.ck_idac_select).performClick();
        TestSupport.idle(); // the pool's buttons take one tap at a time
        pool.findViewById(R.id.iv_tl_batch_dispatch).performClick();
        Intent relayIntent = Shadows.shadowOf(pool).getNextStartedActivity();
        // The task id is read from the batch list that the pool put in the relay intent, so the
        // later database checks look up the same order.
        String taskId = ((ArrayList<InspectTask>) relayIntent.getSerializableExtra(InspectRelayActivity.PARAM_BATCH_TASKS)).get(0).getTaskId();
        InspectRelayActivity relay = TestSupport.open(InspectRelayActivity.class, relayIntent, 1);
        // The picked person's id is the signed-in user's own id, which makes the dispatch a
        // dispatch to oneself.
        String me = QPIApplication.getString("userId", "");
        relay.findViewById(R.id.follow_person_layout).performClick();
        Shadows.shadowOf(relay).receiveResult(Shadows.shadowOf(relay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("personName", "王伟").putExtra("personId", me));
        ((CommonTitle) relay.findViewById(R.id.ct_rl_title)).getRlRight().performClick();
        // read as soon as the server took it: a later sync drops the local tasks the stand-in does not list as his
        assertTrue(TestSupport.await(10, relay::isFinishing));
        // Exactly one local task row must exist for the order with both userId and currId equal to
        // the signed-in user.
        assertEquals(1, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId = ? AND userId = ? AND currId = ?", taskId, me, me));
        // No inspect record is kept for the task, so no hand-over record stays behind.
        assertEquals(0, TestSupport.count(QPIPhoneProvider.INSPECT_RECORD_URI, "inspectTaskId = ?", taskId));
        TestSupport.syncsEnd();
    }

    /** A task handed over from its detail (转交) sends the relay, and no attachment that came down with its records. */
    @Test
    public void aTaskHandedOverSendsNoAttachmentThatCameDown() throws Exception {
        // The task list is opened from its home function, and the first page's first row must fill
        // once the sync has run.
        EquipTaskListActivity list = TestSupport.open(EquipTaskListActivity.class, TestSupport.function(10, null), 15);
        RecyclerView rows = EquipTaskListActivityTest.pageRows(list, 0);
        assertTrue("the synced task is listed", TestSupport.await(15, () -> !TestSupport.row(rows, 0).isEmpty()));
        TestSupport.syncsEnd();
        // A baseline count of attachment uploads is taken before the detail opens; the final
        // assertion compares with it, so only uploads caused by the hand-over would count.
        int sentBefore = TestSupport.requests("uploadRecordFileInfoTI");
        rows.getChildAt(0).performClick();
        EquipTaskDetailActivity detail = TestSupport.open(EquipTaskDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity(), 3);
        TestSupport.tap(detail.getWindow().getDecorView(), "转交");
        InspectRelayActivity relay = TestSupport.open(InspectRelayActivity.class, Shadows.shadowOf(detail).getNextStartedActivity(), 1);
        relay.findViewById(R.id.follow_person_layout).performClick();
        Shadows.shadowOf(relay).receiveResult(Shadows.shadowOf(relay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("personName", "李四").putExtra("personId", "1002"));
        ((CommonTitle) relay.findViewById(R.id.ct_rl_title)).getRlRight().performClick();
        // Writes are split into lines so that the endpoint, manageUserId 1002 and taskId 101 must
        // all sit in one request rather than be spread over several.
        assertTrue("the relay is sent", TestSupport.await(20, () -> java.util.Arrays.stream(TestSupport.writes().split("\n"))
                .anyMatch(line -> line.contains("uploadTaskRalayRecordTI") && line.contains("\"manageUserId\":\"1002\"")
                        && line.contains("\"taskId\":\"101\""))));
        TestSupport.syncsEnd();
        assertEquals("the records' attachments that came down are not sent back", sentBefore,
                TestSupport.requests("uploadRecordFileInfoTI"));
    }

    /** A photo taken for a hand-over is kept under the task, so once the relay is sent the photo is marked for sending. */
    @Test
    public void aPhotoTakenForAHandOverIsMarkedForSendingOnceTheRelayIsSent() throws Exception {
        EquipTaskListActivity list = TestSupport.open(EquipTaskListActivity.class, TestSupport.function(10, null), 15);
        RecyclerView rows = EquipTaskListActivityTest.pageRows(list, 0);
        assertTrue("the synced task is listed", TestSupport.await(15, () -> !TestSupport.row(rows, 0).isEmpty()));
        TestSupport.syncsEnd();
        rows.getChildAt(0).performClick();
        EquipTaskDetailActivity detail = TestSupport.open(EquipTaskDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity(), 3);
        TestSupport.tap(detail.getWindow().getDecorView(), "转交");
        InspectRelayActivity relay = TestSupport.open(InspectRelayActivity.class, Shadows.shadowOf(detail).getNextStartedActivity(), 1);
        GridView grid = relay.findViewById(R.id.iv_attachment_gridview);
        // At first the attachment grid must show one cell.
        assertTrue(TestSupport.shows(grid, 1));
        // The last cell is tapped, which at this point is the only cell; it opens a dialog whose
        // first item takes a photo.
        grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        // The camera's answer comes back as fileType 274 with PHOTOS_KEY holding the path of one
        // photo file.
        Shadows.shadowOf(relay).receiveResult(TestSupport.next(relay, 2), Activity.RESULT_OK, new Intent().putExtra("fileType", 274)
                .putStringArrayListExtra("PHOTOS_KEY", new ArrayList<>(Arrays.asList(TestSupport.photo("relay.jpg").getPath()))));
        TestSupport.settle(2);
        relay.findViewById(R.id.follow_person_layout).performClick();
        Shadows.shadowOf(relay).receiveResult(Shadows.shadowOf(relay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("personName", "李四").putExtra("personId", "1002"));
        ((CommonTitle) relay.findViewById(R.id.ct_rl_title)).getRlRight().performClick();
        assertTrue("the relay is sent", TestSupport.await(20, () -> TestSupport.writes().contains("uploadTaskRalayRecordTI")));
        TestSupport.syncsEnd();
        // Exactly one relay attachment must end with status 4 or 5 once the relay request has been
        // written.
        assertEquals("the relay's photo is marked for sending", 1, TestSupport.count(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
                "attachmentType='RELAY_ATTACHMENT' AND status IN ('4','5')"));
    }

    /** The person picker in multi-choice hands back the users ticked when its submit button is tapped. */
    @Test
    public void thePickerInMultiChoiceHandsBackTheTickedUsersOnSubmit() throws Exception {
        // The picker is opened with a project id and mSingleChoose false, which puts it in
        // multi-choice mode.
        InspectHelpUserOnlineActivity picker = TestSupport.open(InspectHelpUserOnlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InspectHelpUserOnlineActivity.class)
                        .putExtra("mProjectId", "301").putExtra("mSingleChoose", false), 3);
        ListView users = picker.findViewById(R.id.listView);
        TestSupport.tapRow(users, "王伟");
        TestSupport.tapRow(users, "李强");
        TestSupport.tap(picker.getWindow().getDecorView(), "提交");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        // The ids and the names come back as two parallel lists, in the order the rows were
        // ticked.
        assertEquals(Arrays.asList("1001", "1002"), result.getStringArrayListExtra("userids"));
        assertEquals(Arrays.asList("王伟", "李强"), result.getStringArrayListExtra("usernames"));
    }
}
