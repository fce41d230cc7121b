/*
 * Robolectric tests of the personal center. The first test reaches it from the home screen's head
 * image, checks the worker's details, then follows the profile, QR code, update check and logout.
 * The second test feeds update answers straight into onSuccess. The text helper at the end is
 * package-visible, and MyAchievementActivityTest imports it too.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.web.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The personal center, as the home's head image opens it, against the stand-in server (run
 * inside build/netns.sh): profile, my QR code, the update check and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    @Test
    public void personalCenterShowsTheWorkerAndLeadsToProfileQrCodeUpdateAndLogout() throws Exception {
        SelectActivity home = TestSupport.home();
        home.findViewById(R.id.my_center).performClick();
        // Robolectric records a started activity instead of launching it, so next hands back the
        // recorded intent and the test builds that screen itself.
        Intent open = next(home, 1);
        assertEquals(MyCenterActivity.class.getName(), open.getComponent().getClassName());
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, open).setup().get();

        // These fields are read straight after setup, with no settle, unlike the QR screen below.
        assertEquals("王师傅", text(center, R.id.my_center_name));
        assertEquals("维修师傅  北京市 · 翠湖花园", text(center, R.id.my_center_role));
        assertEquals("(工号:  W1001)", text(center, R.id.act_tv_emplid));
        assertEquals("V1.9.6", text(center, R.id.my_center_version_number));

        // profile
        center.findViewById(R.id.act_rl_my_center).performClick();
        Intent profile = next(center, 1);
        assertEquals(MyInformationActivity.class.getName(), profile.getComponent().getClassName());
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class, profile).setup().get();
        assertEquals(TestSupport.PHONE, text(info, R.id.act_tv_information_master_phone));
        assertEquals("wangshifu", text(info, R.id.act_tv_information_oa));
        assertEquals("翠湖物业服务有限公司", text(info, R.id.act_tv_information_items_under_it));

        // my QR code: the server's content drawn as a QR image
        center.findViewById(R.id.my_center_custom_qrcode).performClick();
        Intent qr = next(center, 1);
        assertEquals(MyMasterQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        MyMasterQRCodeActivity qrCode = Robolectric.buildActivity(MyMasterQRCodeActivity.class, qr).setup().get();
        // settle lets the QR content request come back before the image is checked.
        settle(3);
        ImageView image = qrCode.findViewById(R.id.act_img_master_qrcode);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The bitmap's width must equal dip2px(200), so the code is drawn 200 dp wide for this
        // screen's density.
        assertEquals(qrCode.dip2px(200), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // update check, tapped by its label: the stand-in offers 3.2.0, as it does to the home, so the download page opens
        TestSupport.tap(center.getWindow().getDecorView(), "检查更新");
        // The check goes through a request before the download page is started, which is why next
        // gets a larger argument here than after the plain taps.
        assertEquals(CommonActivity.class.getName(), next(center, 5).getComponent().getClassName());

        // logout: confirm clears the login and goes back to the login screen
        center.findViewById(R.id.my_center_exit_logon).performClick();
        // The latest dialog is taken to be the logout confirmation and is cast to MaterialDialog
        // to reach its content and buttons.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("真的要退出登录吗？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = next(center, 1);
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // Both the in-memory phone and the stored login must be cleared, so a restart finds no
        // saved worker either.
        assertNull(MyApplication.workerPhone);
        assertNull(SharedPerferenceUtil.getLoginInfo(center).getMaster().getPhone());
        assertTrue(center.isFinishing());
    }

    /** A newer version on the server opens its download page; a failing check shows the server's message. */
    @Test
    public void updateCheckOpensTheDownloadPageOnlyForAnotherVersion() throws Exception {
        // logIn stores a login first, so the center can be built without an intent from the home.
        TestSupport.logIn();
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();

        // Calling onSuccess with request code 0 skips the network and tests only how the answer is
        // handled.
        center.onSuccess("{\"code\":0,\"data\":{\"update\":true,\"versionName\":\"9.9.9\"}}", 0);
        Intent download = next(center, 1);
        assertEquals(CommonActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://fir.im/fyag", download.getStringExtra("url"));

        // The answer still says update is true, but the versionName equals the installed one.
        // Nothing opens and the label reads 最新版本, so the choice compares versions rather than
        // trusting the flag.
        center.onSuccess("{\"code\":0,\"data\":{\"update\":true,\"versionName\":\""
                + com.obrevo.worker.utils.VersionInfoUtil.getVersionName(center) + "\"}}", 0);
        assertNull(next(center, 0));
        assertEquals("最新版本", text(center, R.id.to_update));

        // A non-zero code shows the server's message as a toast.
        center.onSuccess("{\"code\":1,\"message\":\"服务繁忙\"}", 0);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Asserting the view exists makes a wrong id fail as an assertion rather than a
        // NullPointerException.
        assertNotNull(view);
        return view.getText().toString();
    }
}
