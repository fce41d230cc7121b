/*
 * Robolectric tests that drive the QPI login screen through TestSupport's qpiLogIn helpers and
 * then check what each login left behind: shared preferences, the provider's users,
 * menu-permission and version tables, the latest toast and any started activity. Successful logins
 * can leave syncs running, so TestSupport.syncsEnd runs after every test. The token test builds an
 * HTTP reply by hand, passes it to ClientTokenUtil and follows the reminder dialog through to the
 * logout and the new login screen.
 */
package com.talvifen.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.net.ClientTokenUtil;
import com.talvifen.provider.QPIPhoneProvider;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.count;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.qpiLogIn;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The QPI login screen against the stand-in's terminal login (run inside build/netns.sh).
 * Accounts of the stand-in: 13800000001 / 123456 (stubs/server/data/accounts.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class QPILoginActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /** Logging in stores the user as logged in, with the permissions and sync versions, and opens the QPI home. */
    @Test
    public void loginStoresTheUserAndOpensTheQpiHome() throws Exception {
        qpiLogIn();

        assertEquals("13800000001", QPIApplication.getString("userAccount", ""));
        assertEquals("1001", QPIApplication.getString("userId", ""));
        // Exactly one users row is expected for the account, so a duplicate row would fail the
        // count. Its loginStatus "1" is the logged-in mark that the other tests count to show
        // nobody is logged in.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(QPIPhoneProvider.USERS_URI,
                new String[]{"loginStatus", "userName"}, "userAccount=?", new String[]{"13800000001"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1", c.getString(0));
        assertEquals("王伟", c.getString(1));
        c.close();
        // The permissions are matched by userId 1001 but the versions by account, because the two
        // tables key their rows differently.
        assertTrue("menu permissions stored", count(QPIPhoneProvider.LEAVE_PERMISSION_URI, "userId='1001'") > 0);
        assertTrue("sync versions started", count(QPIPhoneProvider.QPI_VERSION_URI, "userAccount='13800000001'") > 0);
    }

    /** The refusals: no account typed (no request), a wrong password and an unknown account, each with its message. */
    @Test
    public void refusedLoginsShowTheirReasonAndStayOnTheScreen() throws Exception {
        QPILoginActivity empty = qpiLogIn("", "123456");
        assertEquals(empty.getString(R.string.username_required), ShadowToast.getTextOfLatestToast());
        // An empty account is refused before any request, so a wait of 1 is enough to show nothing
        // started. The refusals below wait 8 because they depend on the server's reply.
        assertNull(next(empty, 1));

        QPILoginActivity wrong = qpiLogIn("13800000001", "wrong-password");
        assertNull(next(wrong, 8));
        assertEquals(wrong.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
        // The count covers the whole users table, not only this account.
        assertEquals("a refused login stores no logged-in user", 0,
                count(QPIPhoneProvider.USERS_URI, "loginStatus='1'"));

        QPILoginActivity unknown = qpiLogIn("nobody", "123456");
        assertNull(next(unknown, 8));
        assertEquals(unknown.getString(R.string.login_user_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** Token re-login: a reply marked encry_code asks the user to log in again, which logs out and opens this screen. */
    @Test
    public void anInvalidTokenLeadsBackToTheQpiLogin() throws Exception {
        qpiLogIn();

        Robolectric.buildActivity(QPILoginActivity.class).setup().get();
        BasicHttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // The status is 200 OK, so the encry_code header alone makes checkTokenIsValid return
        // false.
        reply.addHeader("encry_code", "1");
        assertFalse(ClientTokenUtil.checkTokenIsValid(reply));
        // The reminder dialog is only read after settling, since it shows after the check returns.
        settle(1);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertNotNull("the user is told the login ran out", remind);
        remind.findViewById(R.id.btn_ok).performClick();
        settle(2);

        Intent again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(QPILoginActivity.class.getName(), again.getComponent().getClassName());
        // Confirming the reminder both starts a new login screen and clears every logged-in mark.
        assertEquals(0, count(QPIPhoneProvider.USERS_URI, "loginStatus='1'"));
    }
}
