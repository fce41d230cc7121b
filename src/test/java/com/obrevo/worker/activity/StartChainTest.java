/*
 * Drives the app's launch path under Robolectric. The splash routes to the guide on a fresh
 * install and to login once the guide and privacy flags are stored. Login with the known account
 * lands on the home, whose tile list fills, while bad input is refused either locally or by the
 * server's message. The splash's push registration id survives a relaunch. Each case builds its
 * screens itself and follows the intents they start, so one screen's result is checked before the
 * next is built, and the flags, login info and registration id are read back from the preferences
 * the screens write.
 */
package com.obrevo.worker.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static com.obrevo.worker.TestSupport.logIn;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The splash's routing and push registration, the login and the home as the manifest joins them, against
 * the stand-in server (run inside build/netns.sh). The stand-in's account: 13800000001 / 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void splashWithoutLoginGoesToGuideThenGuideToLogin() throws Exception {
        // setup runs create, start and resume, so the splash's routing has been set going before
        // next looks for the screen it started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no guide flag stored, the splash routes to the guide rather than to login.
        assertEquals(GuideActivity.class.getName(), next(welcome, 5).getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide's privacy notice is the latest dialog once setup returns; its clause box is
        // ticked before agree is clicked.
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) notice.findViewById(R.id.cb_privacy_clause_select)).setChecked(true);
        notice.findViewById(R.id.act_tv_privacy_clause_agree).performClick();
        assertEquals(NewLoginActivity.class.getName(), next(guide, 1).getComponent().getClassName());
        // Agreeing stores both flags, guide read and privacy read, which the second splash below
        // depends on.
        assertTrue(SharedPerferenceUtil.isRead(guide) && SharedPerferenceUtil.isReadPrivacy(guide));

        // guide and privacy read: the splash now goes to login
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(), next(again, 5).getComponent().getClassName());
    }

    @Test
    public void loginReachesTheHomeWithItsTiles() throws Exception {
        // A successful login starts the home, SelectActivity, and saves the account, checked here
        // through the master phone read back from preferences.
        NewLoginActivity login = logIn(TestSupport.PHONE, TestSupport.PASSWORD);
        Intent home = next(login, 10);
        assertEquals(SelectActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13800000001", SharedPerferenceUtil.getLoginInfo(login).getMaster().getPhone());

        // The home is built from the very intent login started, so whatever extras login passed
        // reach it.
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, home).setup().get();
        // Lets the home's requests answer before its tile list is read.
        settle(5);
        RecyclerView tiles = select.findViewById(R.id.act_select_test_rv);
        assertNotNull(tiles.getAdapter());
        assertTrue(tiles.getAdapter().getItemCount() > 0);
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        // An empty phone fails the format check: the toast appears and no screen is started.
        NewLoginActivity login = logIn("", "123456");
        assertEquals(login.getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(next(login, 2));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // A well-formed phone with a wrong password passes the local check, so the refusal comes
        // from the server and its message is shown as the toast.
        NewLoginActivity login = logIn("13800000001", "wrong-password");
        settle(5);
        assertNull(next(login, 1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With the privacy notice read, the splash registers push and keeps JPush's registration id; the next
     * launch keeps the same id and resumes push stopped at logout.
     */
    @Test
    public void splashKeepsTheRegistrationIdAcrossLaunches() {
        Application app = RuntimeEnvironment.getApplication();
        // Marking privacy read is what lets the splash register push; the id is checked empty
        // first so any value after launch can only come from that registration.
        SharedPerferenceUtil.putAlreadyReadPrivacy(app);
        assertEquals("", SharedPerferenceUtil.getRegisterId(app));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        String id = SharedPerferenceUtil.getRegisterId(app);
        assertFalse("a registration id is saved", id.isEmpty());

        // Stopping push plays the logout; the second launch must resume push and leave the stored
        // id unchanged.
        PushUtil.closePush(app);
        assertTrue(JPushInterface.isPushStopped(app));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(id, SharedPerferenceUtil.getRegisterId(app));
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
