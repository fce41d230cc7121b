package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obrevo.worker.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * Shared steps of the order jobs' tests (O12-O16, O25-O27, O32, O33): the login through NewLoginActivity against
 * the stand-in server (run inside build/netns.sh; account 13800000001 / 123456), the home's tiles, and the
 * looper/real-time waits of StartChainTest.
 */
public final class OrdersTestSupport {

    private OrdersTestSupport() {
    }

    /** Logs in as the program does and returns the intent it starts for the home (SelectActivity). */
    public static Intent logIn() throws InterruptedException {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edit_text_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.act_login_edit_text_password)).setText("123456");
        login.findViewById(R.id.act_login_button_login).performClick();
        Intent home = next(login, 10);
        assertEquals(SelectActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Logs in, opens the home and taps the tile of module moduleNo; returns the intent the home starts. */
    public static Intent openTile(int moduleNo, String name) throws InterruptedException {
        Intent home = logIn();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, home).setup().get();
        settle(2);
        // drop what the home started on its own (services are not activities; this clears earlier starts)
        while (Shadows.shadowOf(select).getNextStartedActivity() != null) {
            // nothing
        }
        Thread.sleep(2100); // the home's tiles refuse a second tap within 2 s (isInterfaceDoubleClick)
        select.onContentItemClick(moduleNo, moduleNo, name);
        return next(select, 2);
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

    /**
     * True once the list's adapter holds at least the given rows and, laid out on its own at a tall size, shows
     * them as child views (the shared activity_main layout leaves the lists of the order screens no height under
     * the host's small default screen).
     */
    public static boolean shows(android.view.ViewGroup list, int rows) {
        if (list == null) {
            return false;
        }
        int count;
        if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView.Adapter<?> adapter = ((android.support.v7.widget.RecyclerView) list).getAdapter();
            count = adapter == null ? 0 : adapter.getItemCount();
        } else {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
            count = adapter == null ? 0 : adapter.getCount();
        }
        if (count < rows) {
            return false;
        }
        if (list.isLayoutRequested() || list.getChildCount() < rows) {
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        return list.getChildCount() >= rows;
    }

    /** Waits until the condition holds (idling the looper), at most the given seconds. */
    public static boolean await(int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i <= seconds * 10; i++) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return false;
    }
}
