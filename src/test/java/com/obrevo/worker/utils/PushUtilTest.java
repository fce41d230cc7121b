package com.obrevo.worker.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrevo.worker.TestSupport;
import com.obrevo.worker.activity.ComplaintWarningActivity;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.OwnerWorkOrderActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.obrevo.worker.activity.WelcomeActivity;
import com.obrevo.worker.receiver.JiGuanPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The push handler: a JPush custom message broadcast reaches the manifest's
 * JiGuanPushMessageReceiver, PushUtil posts the notification that opens the screen for the message's
 * type and raises the home's red dots. Logged in on the stand-in server (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {

    @Test
    public void newRepairOrderPushNotifiesAndOpensTheNormalOrdersTab() throws Exception {
        SelectActivity home = TestSupport.home();
        Application app = RuntimeEnvironment.getApplication();
        push(app, "新订单", "{\"type\":0,\"property\":1,\"repairId\":\"R88\",\"popMsg\":\"您有一个新的报修单\"}");
        settle(2);

        Notification shown = onlyNotification(app);
        assertEquals("新订单", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一个新的报修单", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(OwnerWorkOrderActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getBundleExtra("tabParams").getInt("tab"));
        assertEquals(1, SharedPerferenceUtil.getHomePageRedDot(app).get("owner"));
        // the count-down of the order was reported for this worker
        String writes = TestSupport.writes();
        assertTrue(writes.contains("sendOverTime") && writes.contains("R88"));

        // opening the repair tile from the home clears its red dot
        home.onContentItemClick(1, 1, "业主报修");
        assertEquals(0, SharedPerferenceUtil.getHomePageRedDot(app).get("owner"));
    }

    /**
     * Equipment pushes go to the home with their task id and type, and count on their module's dot;
     * the early-warning push opens the warning list; logged out, the same push opens the login; a
     * cloud push carries its link to the home.
     */
    @Test
    public void pushTypesRouteToTheirScreens() throws Exception {
        TestSupport.logIn();
        Application app = RuntimeEnvironment.getApplication();
        PushUtil push = new PushUtil();

        push.pushOwnNotification(app, "设备", "新的巡检任务", entity("{\"type\":37,\"worktaskId\":\"T5\"}"), 37);
        Intent equipment = opened(app, 37);
        assertEquals(SelectActivity.class.getName(), equipment.getComponent().getClassName());
        assertEquals("37", equipment.getStringExtra("pushType"));
        assertEquals("T5", equipment.getStringExtra("id"));
        assertEquals(1, SharedPerferenceUtil.getHomePageRedDot(app).get("patrolTask"));
        // the home it opens hands the task to the equipment module and takes the dot off
        Robolectric.buildActivity(SelectActivity.class, equipment).setup();
        settle(2);
        assertEquals(0, SharedPerferenceUtil.getHomePageRedDot(app).get("patrolTask"));

        push.pushOwnNotification(app, "预警", "超时预警", entity("{\"type\":49}"), 49);
        assertEquals(ComplaintWarningActivity.class.getName(), opened(app, 49).getComponent().getClassName());

        push.pushOwnNotification(app, "云", "新房源", entity("{\"zushou\":\"1\",\"zushouUrl\":\"https://h5.example/index.html?type=1\",\"zushouName\":\"房源\"}"), 50);
        Intent cloud = opened(app, 50);
        assertEquals(SelectActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("https://h5.example/index.html?type=1", cloud.getStringExtra("zushouUrl"));

        // a new-style push of a kind the app does not know still counts, but opens nothing
        push.pushOwnNotification(app, "?", "?", entity("{\"type\":49,\"newType\":77}"), 77);
        assertNull(opened(app, 77).getComponent());
        assertEquals(1, SharedPerferenceUtil.getHomePageRedDot(app).get("inspection"));

        SharedPerferenceUtil.clearLoginInfo(app);
        push.pushOwnNotification(app, "预警", "超时预警", entity("{\"type\":49}"), 49);
        assertEquals(NewLoginActivity.class.getName(), opened(app, 49).getComponent().getClassName());
    }

    /** Two tablet pushes for different tasks open the same screen: each notification keeps its own task. */
    @Test
    public void twoTaskPushesForTheSameScreenEachOpenTheirOwnTask() throws Exception {
        TestSupport.logIn();
        Application app = RuntimeEnvironment.getApplication();
        PushUtil push = new PushUtil();

        push.pushOwnNotification(app, "设备", "新的巡检任务", entity("{\"type\":37,\"worktaskId\":\"T5\"}"), 37);
        push.pushOwnNotification(app, "设备", "新的维修任务", entity("{\"type\":40,\"worktaskId\":\"T6\"}"), 40);
        assertEquals("T5", opened(app, 37).getStringExtra("id"));
        assertEquals("37", opened(app, 37).getStringExtra("pushType"));
        assertEquals("T6", opened(app, 40).getStringExtra("id"));
    }

    /** The cashier's pay result, paid or refused with its reason, goes to the waiting payment screen. */
    @Test
    public void payResultsReachThePaymentScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StringBuilder got = new StringBuilder();
        JiGuanPushMessageReceiver.setOnPayResultListener(new JiGuanPushMessageReceiver.OnPayResultListener() {
            @Override
            public void paySuccess() {
                got.append("paid;");
            }

            @Override
            public void payError(String errorMsg) {
                got.append("error:").append(errorMsg).append(';');
            }
        });
        push(app, null, "{\"payResult\":1}");
        push(app, null, "{\"payResult\":0,\"message\":\"余额不足\"}");
        settle(1);
        assertEquals("paid;error:余额不足;", got.toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());
    }

    /** The registration id JPush broadcasts is kept for the login. */
    @Test
    public void registrationIdIsKeptForTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent registration = new Intent(JiGuanPushMessageReceiver.ACTION_REGISTRATION_ID).setPackage(app.getPackageName());
        registration.putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42");
        app.sendBroadcast(registration);
        settle(1);
        assertEquals("reg-42", SharedPerferenceUtil.getRegisterId(app));
    }

    /** A tapped JPush notification brings the app to the front. */
    @Test
    public void tappedNotificationOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JiGuanPushMessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
        settle(1);
        Intent front = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), front.getComponent().getClassName());
    }

    /** What the JPush SDK broadcasts for a custom message. */
    private static void push(Application app, String title, String extras) {
        Intent message = new Intent(JiGuanPushMessageReceiver.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.TITLE", title);
        bundle.putString("cn.jpush.android.MESSAGE", "消息");
        bundle.putString("cn.jpush.android.EXTRA", extras);
        message.putExtras(bundle);
        app.sendBroadcast(message);
    }

    private static com.obrevo.worker.entity.PushTypeEntity entity(String json) throws Exception {
        return JsonParserUtil.getSingleBean(json, com.obrevo.worker.entity.PushTypeEntity.class);
    }

    private static Notification onlyNotification(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static Intent opened(Application app, int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(manager).getNotification(id);
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }
}
