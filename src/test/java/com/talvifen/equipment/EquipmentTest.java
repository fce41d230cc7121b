package com.talvifen.equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.SelectActivity;
import com.talvifen.equipment.widget.activity.EquipTaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job E1: the home's equipment tiles go through Equipment.function, the SDK's own login (LoginUtil against
 * the QPI server's Retrofit login) and FunctionUtil to the module's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {

    @Test
    public void maintenanceTileLogsIntoTheSdkAndOpensTheTaskList() throws Exception {
        SelectActivity home = home();
        home.onContentItemClick(12, 12, "保养工单");
        Intent started = next(home, 15);
        assertNotNull(started);
        assertEquals(EquipTaskListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(EquipTaskListActivity.PARAM_TYPE, -1));
    }

    @Test
    public void noAccountOrAnUnknownOneOpensNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int logins = requests("userInfo/login");
        Equipment.function(host, 10, "", null);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(next(host, 2));
        assertEquals("no login request without an account", logins, requests("userInfo/login"));

        Equipment.function(host, 10, "nobody", null);
        assertNull(next(host, 8));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedTaskOnlyOpensForAKnownModuleWithATaskId() throws Exception {
        assertNull("no module part", function(16, "101"));
        assertNull("module not a number", function(16, "101@abc"));
        assertNull("module of another app", function(16, "101@12"));
        Intent verify = function(16, "101@38");
        assertEquals(com.talvifen.equipment.widget.activity.EquipTaskDetailActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(1, verify.getIntExtra(com.talvifen.equipment.widget.activity.EquipTaskDetailActivity.PARAM_STATE, -1));
        assertTrue(verify.getBooleanExtra(com.talvifen.equipment.widget.activity.EquipTaskDetailActivity.PARAM_SDK_OUTER, false));
        Intent pool = function(16, "7@42");
        assertEquals(2, pool.getIntExtra(com.talvifen.equipment.widget.activity.EquipWorkOrderPoolActivity.PARAM_TYPE, -1));
    }

    /**
     * The SDK's own entry as a host app calls it (the home's tiles, a push, the QR scan): Equipment.function from
     * an activity of the host, with the OA account the worker login returns; gives the screen it starts.
     */
    public static Intent function(int type, Object param) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Equipment.function(host, type, "wangshifu", param);
        return next(host, 10);
    }

    /** Starts the screen the intent names and lets its requests come back. */
    public static <T extends Activity> T open(Class<T> type, Intent intent, int seconds) throws InterruptedException {
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        settle(seconds);
        layout(activity);
        return activity;
    }

    /** A layout pass of the whole screen at a phone's size, as the device's frames give one. */
    public static void layout(Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The texts of a list's row, the list laid out at a phone's size. */
    public static String row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list.getChildAt(position));
    }

    /** Every text the view shows, one a line. */
    public static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The writes the stand-in server kept so far (target/server-writes.log), to see what a screen sent. */
    public static String writes() throws java.io.IOException {
        java.io.File log = new java.io.File("target/server-writes.log");
        return log.exists() ? new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /** How many requests for a path the stand-in server answered so far (target/server.log). */
    public static int requests(String path) throws java.io.IOException {
        java.io.File log = new java.io.File("target/server.log");
        int n = 0;
        if (log.exists()) {
            for (String line : java.nio.file.Files.readAllLines(log.toPath())) {
                if (line.contains(path)) {
                    n++;
                }
            }
        }
        return n;
    }

    public static SelectActivity home() throws InterruptedException {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edit_text_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.act_login_edit_text_password)).setText("123456");
        login.findViewById(R.id.act_login_button_login).performClick();
        Intent intent = next(login, 10);
        assertNotNull(intent);
        settle(3);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        settle(3);
        return select;
    }

    /** Lets real and looper time pass so that timed jumps, threads and network replies arrive. */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    public static Intent next(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i <= seconds * 10; i++) {
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return null;
    }
}
