package com.selnedor.ui;

import android.app.Service;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.selnedor.utility.SQLiteManage;
import com.talvifen.equipment.R;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.ui.checkpoint.QPICheckPointTaskListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The property-notice main screen and the grab-message check, after the QPI login against the stand-in
 * (run inside build/netns.sh). Nothing in the program opens the main screen: it is started as the system's NFC
 * dispatch starts it, with a check point's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyNoticeTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** Tabs, the unread badge from the per-account store, and the NFC check point opening its task list. */
    @Test
    public void mainShowsTabsBadgesAndOpensTheTaggedCheckPoint() throws Exception {
        TestSupport.qpiLogIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nfc("101@06")).setup().get();
        String tabs = TestSupport.texts(main.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("消息") && tabs.contains("通讯录") && tabs.contains("我的"));
        main.findViewById(R.id.tab_contact).performClick();
        assertEquals("contactTag", main.getTabHost().getCurrentTabTag());
        Intent tasks = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(QPICheckPointTaskListActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("101@06", tasks.getStringExtra("CHECK_POINT_ID"));

        TextView unread = main.findViewById(R.id.tv_contact);
        assertEquals(View.GONE, unread.getVisibility());
        MessageHelper.getInstance(main).receiveMessage("{\"messageType\":\"notice\",\"from\":\"admin\","
                + "\"time\":\"2026-12-17 08:00:00\",\"messageBody\":{\"content\":\"明早九点停水\"}}");
        TestSupport.idle();
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        main.sendBroadcast(new Intent("com.selnedor.ui.has.new.version.unread"));
        TestSupport.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine).getVisibility());

        // a tag that names no check point opens nothing
        MainActivity other = Robolectric.buildActivity(MainActivity.class, nfc("公告栏")).setup().get();
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
    }

    /** The QPI home starts the message service; it asks the stand-in which grab messages still hold and drops the rest. */
    @Test
    public void messageServiceDropsGrabMessagesOfTakenOrders() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        Intent started = null;
        for (Intent i = Shadows.shadowOf(home).getNextStartedService(); i != null; i = Shadows.shadowOf(home).getNextStartedService()) {
            if (MessageService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the QPI home starts the message service", started);

        MessageHelper.getInstance(home).receiveMessage(grab("101"));
        MessageHelper.getInstance(home).receiveMessage(grab("105"));
        SQLiteManage store = SQLiteManage.getInstance(home);
        assertEquals(2, store.getCountByType("order_rush_message"));

        Service service = Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1).get();
        Field task = MessageService.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(service)).run(); // the minute's check, run now
        TestSupport.idle();

        assertTrue(TestSupport.requests("validateGrab {taskIds=101,105}") > 0);
        assertEquals("the taken order's message is gone", 1, store.getCountByType("order_rush_message"));
        boolean told = false;
        for (Intent b : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= MessageService.MESSAGE_DELETE_ACTION.equals(b.getAction());
        }
        assertTrue("the home is told to refresh", told);
    }

    private static Intent nfc(String text) {
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("zh", text));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag});
    }

    /** A grab-order push for a pool order, in the form the message helper reads. */
    private static String grab(String orderId) {
        return "{\"messageType\":\"acquireMaintainTask\",\"from\":\"system\",\"time\":\"2026-12-17 08:00:00\",\"isPartTime\":\"0\","
                + "\"messageBody\":{\"receiptsId\":\"" + orderId + "\",\"repairRecordId\":\"R" + orderId + "\",\"content\":\"新的抢单\",\"categoryName\":\"水电\","
                + "\"projectName\":\"翠湖花园\",\"taskDesc\":\"厨房漏水\",\"submitDate\":\"2026-12-17 08:00:00\",\"selectProc\":\"2\"}}";
    }
}
