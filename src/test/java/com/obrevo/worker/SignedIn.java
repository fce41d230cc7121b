package com.obrevo.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obrevo.worker.activity.NewLoginActivity;
import com.obrevo.worker.activity.SelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Login state as the program puts it in place: the login screen is run against the stand-in server
 * (13800000001 / 123456, inside build/netns.sh), which saves the login as NewLoginActivity does, and the
 * home it leads to is opened. Also the settle()/next() helpers of StartChainTest.
 */
public final class SignedIn {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private SignedIn() {
    }

    /** Logs in through NewLoginActivity and returns the Intent it starts the home with. */
    public static Intent logIn() throws InterruptedException {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edit_text_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.act_login_edit_text_password)).setText(PASSWORD);
        login.findViewById(R.id.act_login_button_login).performClick();
        Intent home = next(login, 15);
        assertNotNull("the login leads to the home", home);
        assertEquals(SelectActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Logs in and opens the home, letting its start-up requests come back. */
    public static SelectActivity home() throws InterruptedException {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, logIn()).setup().get();
        settle(3);
        // the home's own start (keep-alive services, notification settings) is not what callers look at
        while (Shadows.shadowOf(select).getNextStartedActivity() != null) {
            // drop
        }
        return select;
    }

    /** Lets real and looper time pass so that timed jumps, threads and network replies arrive. */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < Math.max(1, seconds * 10); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The next activity the given one starts, waiting up to the given seconds; null if none. */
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
