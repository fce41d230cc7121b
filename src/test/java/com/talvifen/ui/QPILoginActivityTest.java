package com.talvifen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.net.ClientTokenUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.selnedor.ui.homepage.HomePageActivity2;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job Q1: the QPI login screen against the stand-in's terminal login (run inside build/netns.sh).
 * Accounts of the stand-in: 13800000001 / 123456 (stubs/server/data/accounts.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class QPILoginActivityTest {

    @Before
    public void grantPermissions() {
        // the screen goes on to the home only once the storage, phone and location permissions are granted
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logging in stores the user as logged in, with the permissions and sync versions, and opens the QPI home. */
    @Test
    public void loginStoresTheUserAndOpensTheQpiHome() throws Exception {
        QPILoginActivity login = logIn("13800000001", "123456");
        Intent home = next(login, 20);
        assertNotNull("no screen after the login", home);
        assertEquals(HomePageActivity2.class.getName(), home.getComponent().getClassName());

        assertEquals("13800000001", QPIApplication.getString("userAccount", ""));
        assertEquals("1001", QPIApplication.getString("userId", ""));
        Cursor c = login.getContentResolver().query(QPIPhoneProvider.USERS_URI, new String[]{"loginStatus", "userName"},
                "userAccount=?", new String[]{"13800000001"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1", c.getString(0));
        assertEquals("王伟", c.getString(1));
        c.close();
        assertTrue("menu permissions stored", count(login, QPIPhoneProvider.LEAVE_PERMISSION_URI, "userId='1001'") > 0);
        assertTrue("sync versions started", count(login, QPIPhoneProvider.QPI_VERSION_URI, "userAccount='13800000001'") > 0);
    }

    /** The refusals: no account typed (no request), a wrong password and an unknown account, each with its message. */
    @Test
    public void refusedLoginsShowTheirReasonAndStayOnTheScreen() throws Exception {
        QPILoginActivity empty = logIn("", "123456");
        assertEquals(empty.getString(R.string.username_required), ShadowToast.getTextOfLatestToast());
        assertNull(next(empty, 1));

        QPILoginActivity wrong = logIn("13800000001", "wrong-password");
        assertNull(next(wrong, 8));
        assertEquals(wrong.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("a refused login stores no logged-in user", 0,
                count(wrong, QPIPhoneProvider.USERS_URI, "loginStatus='1'"));

        QPILoginActivity unknown = logIn("nobody", "123456");
        assertNull(next(unknown, 8));
        assertEquals(unknown.getString(R.string.login_user_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** Token re-login: a reply marked encry_code asks the user to log in again, which logs out and opens this screen. */
    @Test
    public void anInvalidTokenLeadsBackToTheQpiLogin() throws Exception {
        QPILoginActivity login = logIn("13800000001", "123456");
        assertNotNull(next(login, 20));

        Activity top = Robolectric.buildActivity(QPILoginActivity.class).setup().get();
        BasicHttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        reply.addHeader("encry_code", "1");
        assertFalse(ClientTokenUtil.checkTokenIsValid(reply));
        settle(1);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertNotNull("the user is told the login ran out", remind);
        remind.findViewById(R.id.btn_ok).performClick();
        settle(2);

        Intent again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(QPILoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, count(top, QPIPhoneProvider.USERS_URI, "loginStatus='1'"));
    }

    private static QPILoginActivity logIn(String account, String password) throws InterruptedException {
        QPILoginActivity login = Robolectric.buildActivity(QPILoginActivity.class).setup().get();
        settle(1);
        ((EditText) login.findViewById(R.id.etUserName)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static int count(Activity activity, android.net.Uri uri, String where) {
        Cursor c = activity.getContentResolver().query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Lets real and looper time pass so that threads and network replies arrive. */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static Intent next(Activity activity, int seconds) throws InterruptedException {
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
