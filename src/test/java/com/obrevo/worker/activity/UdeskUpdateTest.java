package com.obrevo.worker.activity;

import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.SignedIn;
import com.obrevo.worker.http.DataInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cn.udesk.UdeskSDKManager;

import static com.obrevo.worker.SignedIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job O29, what the home sets going besides its tiles: the customer service (Udesk) is signed in with
 * the parameters of the stand-in mall server and the worker as its customer, until logout; the app's
 * version is checked and a newer one offered (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class UdeskUpdateTest {

    @Test
    public void homeSignsInToCustomerServiceUntilLogoutAndChecksTheVersion() throws Exception {
        SelectActivity home = SignedIn.home();
        settle(1);
        assertEquals("stand-in-udesk-uuid", udesk("uuid"));
        assertEquals("1001", udesk("customerToken"));
        assertTrue(String.valueOf(udesk("customerName")).startsWith("王师傅-"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse("the stand-in has no newer version", shown instanceof MaterialDialog
                && "发现新版本进行更新？".equals(String.valueOf(((MaterialDialog) shown).getTitleView().getText())));

        home.findViewById(R.id.my_center).performClick();
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, SignedIn.next(home, 1)).setup().get();
        center.findViewById(R.id.my_center_exit_logon).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(udesk("uuid"));
        assertNull(udesk("customerToken"));
    }

    /** A newer, optional version is offered with its notes while the home has focus; declining keeps the home. */
    @Test
    public void optionalUpdateIsOfferedAndCanBeDeclined() throws Exception {
        ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class, SignedIn.logIn()).setup();
        controller.windowFocusChanged(true);
        SelectActivity home = controller.get();
        settle(2);
        home.onSuccess("{\"errorCode\":0,\"message\":\"有新版本\",\"data\":{\"isNew\":true,\"isForce\":false,"
                + "\"versionName\":\"9.9.9\",\"updateContent\":\"新增扫码核销\",\"downloadUrl\":\"http://download.example/x.apk\"}}",
                DataInterface.request_update_version_mark);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本进行更新？", offer.getTitleView().getText().toString());
        assertEquals("新增扫码核销", offer.getContentView().getText().toString());
        offer.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(offer.isShowing());
        assertFalse(home.isFinishing());
    }

    private static Object udesk(String field) throws Exception {
        Field f = UdeskSDKManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(UdeskSDKManager.getInstance());
    }
}
