package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs O1 (splash routing), O2 (login) and O4 (home) as the manifest joins them, against the stand-in
 * server (run inside build/netns.sh). The stand-in's account: 13800000001 / 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void splashWithoutLoginGoesToGuideThenGuideToLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), next(welcome, 5).getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) notice.findViewById(R.id.cb_privacy_clause_select)).setChecked(true);
        notice.findViewById(R.id.act_tv_privacy_clause_agree).performClick();
        assertEquals(NewLoginActivity.class.getName(), next(guide, 1).getComponent().getClassName());
        assertTrue(SharedPerferenceUtil.isRead(guide) && SharedPerferenceUtil.isReadPrivacy(guide));

        // guide and privacy read: the splash now goes to login
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(), next(again, 5).getComponent().getClassName());
    }

    @Test
    public void loginReachesTheHomeWithItsTiles() throws Exception {
        NewLoginActivity login = logIn("13800000001", "123456");
        Intent home = next(login, 10);
        assertEquals(SelectActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13800000001", SharedPerferenceUtil.getLoginInfo(login).getMaster().getPhone());

        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, home).setup().get();
        settle(5);
        RecyclerView tiles = select.findViewById(R.id.act_select_test_rv);
        assertNotNull(tiles.getAdapter());
        assertTrue(tiles.getAdapter().getItemCount() > 0);
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        NewLoginActivity login = logIn("", "123456");
        assertEquals(login.getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(next(login, 2));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        NewLoginActivity login = logIn("13800000001", "wrong-password");
        settle(5);
        assertNull(next(login, 1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    private static NewLoginActivity logIn(String phone, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edit_text_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_edit_text_password)).setText(password);
        login.findViewById(R.id.act_login_button_login).performClick();
        return login;
    }

    /** Lets real and looper time pass so that timed jumps, threads and network replies arrive. */
    static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static Intent next(Activity activity, int seconds) throws InterruptedException {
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
