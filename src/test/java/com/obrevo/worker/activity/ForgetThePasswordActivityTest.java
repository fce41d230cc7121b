/*
 * Tests the password-reset screen opened from the login link and from the personal center. A phone
 * number is checked on the device and then by the server before a code is sent. The confirm button
 * is enabled only while the code and the new password are both long enough. The reset is sent with
 * phone, code and password, and the tests check the result through toasts, the screen finishing,
 * and the server's write log in target/server-writes.log.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.widget.EditText;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The forgotten / changed password: an SMS code is asked for the phone, then phone, code and
 * new password go to the stand-in server (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetThePasswordActivityTest {

    /**
     * Follows the login screen's forgot link through a full reset.
     */
    @Test
    public void loginsForgotLinkResetsThePasswordWithTheSmsCode() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_tv_forget_the_password).performClick();
        Intent open = next(login, 1);
        assertEquals(ForgetThePasswordActivity.class.getName(), open.getComponent().getClassName());
        // Building from the captured intent opens the reset screen as the login would.
        ForgetThePasswordActivity forget = Robolectric.buildActivity(ForgetThePasswordActivity.class, open).setup().get();

        type(forget, R.id.act_et_forget_password_phone, TestSupport.PHONE);
        forget.findViewById(R.id.act_tv_obtain_verification_code).performClick();
        // settle gives the code request time to return from the server before its toast is read.
        settle(3);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // Once a code is sent, the button is disabled while its countdown runs.
        assertFalse("the code button counts down", forget.findViewById(R.id.act_tv_obtain_verification_code).isEnabled());

        // Confirm starts disabled, and it is enabled by typing a 4-character code and the
        // password.
        assertFalse(forget.findViewById(R.id.act_btn_reset_password_confirm).isEnabled());
        type(forget, R.id.act_et_forget_password_code, "5821");
        type(forget, R.id.act_et_new_password, "abc12345");
        assertTrue(forget.findViewById(R.id.act_btn_reset_password_confirm).isEnabled());
        forget.findViewById(R.id.act_btn_reset_password_confirm).performClick();
        // settle lets the reset request finish.
        settle(3);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The server logs every write to this file, which is read as UTF-8 text.
        String writes = new String(Files.readAllBytes(new File("target/server-writes.log").toPath()), StandardCharsets.UTF_8);
        // The log must show the update call carrying the typed code.
        assertTrue(writes.contains("updatePassword") && writes.contains("5821"));
    }

    /**
     * A code is asked only for an 11-digit phone; the server's refusal of the phone leaves the code
     * button usable; a wrong code keeps the screen with the server's message; confirm stays off until
     * all three fields are long enough.
     */
    @Test
    public void refusalsKeepTheScreenAndItsButtons() throws Exception {
        ForgetThePasswordActivity forget = Robolectric.buildActivity(ForgetThePasswordActivity.class).setup().get();
        // A 10-digit number is refused on the device, so the toast appears without waiting for the
        // server.
        type(forget, R.id.act_et_forget_password_phone, "1380000000");
        forget.findViewById(R.id.act_tv_obtain_verification_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // An 11-digit number passes the local check but is refused by the server; the button stays
        // enabled so the user can try again.
        type(forget, R.id.act_et_forget_password_phone, "13800009999");
        forget.findViewById(R.id.act_tv_obtain_verification_code).performClick();
        settle(3);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.findViewById(R.id.act_tv_obtain_verification_code).isEnabled());

        // A 3-character code keeps confirm disabled even with a password; the 4-character code at
        // 519 enables it.
        type(forget, R.id.act_et_forget_password_code, "000");
        type(forget, R.id.act_et_new_password, "abc12345");
        assertFalse(forget.findViewById(R.id.act_btn_reset_password_confirm).isEnabled());
        type(forget, R.id.act_et_forget_password_code, "0000");
        assertTrue(forget.findViewById(R.id.act_btn_reset_password_confirm).isEnabled());
        forget.findViewById(R.id.act_btn_reset_password_confirm).performClick();
        settle(3);
        // The server's message for a wrong code is shown, and the screen stays open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }

    /** The personal center's change-password row opens the same screen. */
    @Test
    public void personalCenterOpensTheSameScreen() throws Exception {
        // The personal center needs a logged-in worker.
        TestSupport.logIn();
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        center.findViewById(R.id.act_my_center_change_login_password).performClick();
        // The screen starts synchronously on click, so next does not wait (0).
        assertEquals(ForgetThePasswordActivity.class.getName(), next(center, 0).getComponent().getClassName());
    }

    /**
     * Replaces the field's whole text, which runs the same text watchers as typing.
     */
    private static void type(ForgetThePasswordActivity forget, int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }
}
