/*
 * Feeds JSON strings to the singleton MessageHelper and checks the rows they leave behind in the
 * QPI provider and the broadcasts they send on the chat action. The first test seeds a
 * leave-request row and a sign row, and registers a receiver that records each message's sender.
 * It then sends two approvals and one malformed string, and waits through TestSupport.idle before
 * counting rows. The second test pushes the same grab task twice and expects a single row under
 * the stored user id. Both tests set the current account through QPIApplication's stored strings
 * before any message arrives.
 */
package com.talvifen.mqtt;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The QPI message handler as a push connection hands it messages (nothing in the tree connects one): each
 * message type writes its rows, and every message is passed on to the chat screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {

    /**
     * The Robolectric application whose content resolver and broadcast registry both tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void approvalsUpdateTheirRowsAndEveryMessageReachesTheChat() {
        QPIApplication.putString("userAccount", "13800000001");
        // The leave row starts at status '0', so the later count on status '2' can only match once
        // the leaveRequest message has updated it.
        ContentValues leave = new ContentValues();
        leave.put("leaveRequestId", "L1");
        leave.put("leaveRequestStatus", "0");
        app.getContentResolver().insert(QPIPhoneProvider.LEAVE_REQUEST_URI, leave);
        // This sign row has no isParttimeApproved value; the assertion expects the
        // partTimeApproveResult message to write one containing approveResult.
        ContentValues sign = new ContentValues();
        sign.put("userAccount", "13800000001");
        app.getContentResolver().insert(QPIPhoneProvider.SIGN_URI, sign);
        final List<String> senders = new ArrayList<String>();
        // Registered before any message is sent, so each broadcast's SEND_FROM extra is appended
        // to senders in arrival order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                senders.add(intent.getStringExtra(MessageHelper.SEND_FROM));
            }
        }, new IntentFilter("com.selnedor.ui.chatmessage"));

        MessageHelper helper = MessageHelper.getInstance(app);
        helper.receiveMessage("{\"messageType\":\"leaveRequest\",\"from\":\"13800000002\",\"time\":\"2024-03-05 10:00:00\","
                + "\"messageBody\":{\"recordId\":\"L1\",\"status\":\"2\",\"content\":\"请假已批准\"}}");
        helper.receiveMessage("{\"messageType\":\"partTimeApproveResult\",\"from\":\"13800000002\","
                + "\"messageBody\":{\"punchCardId\":\"P1\",\"checkResult\":\"1\",\"content\":\"兼职已审批\"}}");
        // This is not JSON; the final size of 2 shows it sends no broadcast while the two valid
        // messages each send one.
        helper.receiveMessage("not a message");
        TestSupport.idle();

        assertEquals(1, TestSupport.count(QPIPhoneProvider.LEAVE_REQUEST_URI, "leaveRequestId='L1' AND leaveRequestStatus='2'"));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.SIGN_URI,
                "userAccount='13800000001' AND isParttimeApproved LIKE '%approveResult%'"));
        assertEquals("a malformed message is dropped", 2, senders.size());
        assertEquals("13800000002", senders.get(0));
    }

    /** A grab task pushed again (its reminder) updates the user's one row of it, whoever dispatched it. */
    @Test
    public void aGrabTaskPushedTwiceIsKeptOnce() {
        QPIApplication.putString("userAccount", "13800000001");
        QPIApplication.putString("userId", "1001");
        // The end date is one day after now, written as yyyy-MM-dd and then joined with a fixed
        // time, so the task's end always lies ahead of whenever the test runs.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // The body names user 1002, while the stored user is 1001; the count below expects the row
        // under 1001.
        String task = "{\"messageType\":\"devicePatrolGrabTask\",\"from\":\"system\",\"messageBody\":{\"taskId\":\"5002\","
                + "\"userId\":\"1002\",\"content\":\"消防泵周巡检可抢\",\"fullEndDate\":\"" + end + " 17:00:00\","
                + "\"ruleName\":\"消防泵周巡检\",\"projectId\":\"302\",\"projectName\":\"阳光里小区\"}}";

        MessageHelper helper = MessageHelper.getInstance(app);
        helper.receiveMessage(task);
        helper.receiveMessage(task);
        TestSupport.idle();

        // The same string is received twice, yet exactly one row is expected for this task and
        // user.
        assertEquals(1, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId='5002' AND userId='1001'"));
    }
}
