package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Device authorisation against the stand-in, which holds the host's device 02:00:00:00:00:00 (authorised, key
 * BAN-7Q4M2X) and 02:00:00:00:00:01 (under review); any other device is not authorised until it applies (run inside
 * build/netns.sh). The screen opens as the repair-order screens open it.
 */
@RunWith(RobolectricTestRunner.class)
public class QPIAuthorizeCommonActivityTest {

    /** An authorised device gets the key the server holds for it, and that key passes the sync's check. */
    @Test
    public void anAuthorisedDeviceKeepsItsKey() throws Exception {
        open();
        assertTrue(TestSupport.await(10, () -> "BAN-7Q4M2X".equals(QPIApplication.getString("banCode", ""))));
        assertEquals(QpiSyncSundryTool.RESULT_OK, new QpiSyncSundryTool(RuntimeEnvironment.getApplication(), null)
                .checkBanCodeStatus());
    }

    /** A device under review is told so; a key the server doesn't hold is refused and dropped. */
    @Test
    public void aDeviceUnderReviewAndAnUnknownKeyAreRefused() throws Exception {
        device("02:00:00:00:00:01");
        open();
        assertTrue(TestSupport.await(10, () -> RuntimeEnvironment.getApplication().getString(R.string.authorize_already_commit)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", QPIApplication.getString("banCode", ""));

        QPIApplication.putString("banCode", "BAN-02:00:00:00:00:01");
        assertEquals(QpiSyncSundryTool.RESULT_FAILED, new QpiSyncSundryTool(RuntimeEnvironment.getApplication(), null)
                .checkBanCodeStatus());
        assertNull(QPIApplication.sharedPreferences.getString("banCode", null));
    }

    /**
     * An unknown device is told it is not authorised and asked to apply; the application needs a phone and a device
     * type and sends the device to the server.
     */
    @Test
    public void anUnknownDeviceAppliesForAuthorisation() throws Exception {
        device("02:00:00:00:00:09");
        QPIAuthorizeCommonActivity common = open();
        assertTrue(TestSupport.await(10, () -> common.getString(R.string.authorize_please_first)
                .equals(ShadowToast.getTextOfLatestToast())));
        View screen = common.getWindow().getDecorView();
        assertTrue(TestSupport.texts(screen).contains(common.getString(R.string.authorize_already_info)));
        TestSupport.tap(screen, common.getString(R.string.exit)); // asked first, then kept open
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(common.isFinishing());
        TestSupport.tap(screen, "申请授权");
        QPIAuthorizeApplyActivity apply = TestSupport.open(QPIAuthorizeApplyActivity.class, TestSupport.next(common, 2), 1);

        View form = apply.getWindow().getDecorView();
        TestSupport.tap(form, apply.getString(R.string.submit));
        assertEquals(apply.getString(R.string.telphone_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etApplyPhone)).setText("13800000001");
        TestSupport.tap(form, apply.getString(R.string.submit));
        assertEquals(apply.getString(R.string.deviceType_not_null), ShadowToast.getTextOfLatestToast());
        TestSupport.tap(form, "个人设备");
        TestSupport.tap(form, apply.getString(R.string.submit));
        assertTrue(TestSupport.await(10, () -> TestSupport.writes().contains("02:00:00:00:00:09")));
        assertTrue(TestSupport.writes().contains("uploadDeviceTI"));

        ShadowToast.reset(); // opened again, the device applied for is under review
        QPIAuthorizeCommonActivity again = open();
        assertTrue(TestSupport.await(10, () -> again.getString(R.string.authorize_already_commit)
                .equals(ShadowToast.getTextOfLatestToast())));
    }

    private static QPIAuthorizeCommonActivity open() throws InterruptedException {
        return TestSupport.open(QPIAuthorizeCommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIAuthorizeCommonActivity.class), 1);
    }

    private static void device(String mac) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setMacAddress(mac);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
    }
}
