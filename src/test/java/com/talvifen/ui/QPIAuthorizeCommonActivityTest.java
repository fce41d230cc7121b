package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Device authorisation against the stand-in, which holds the host's device 02:00:00:00:00:00 (authorised, key
 * BAN-7Q4M2X) and 02:00:00:00:00:01 (under review); any other device is not authorised (run inside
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

    /** An unknown device is asked to apply; the application needs a phone and sends the device to the server. */
    @Test
    public void anUnknownDeviceAppliesForAuthorisation() throws Exception {
        device("02:00:00:00:00:09");
        QPIAuthorizeCommonActivity common = open();
        assertTrue(TestSupport.await(10, () -> common.getString(R.string.authorize_please_first)
                .equals(ShadowToast.getTextOfLatestToast())));
        common.onAuthorizeClicked(null);
        QPIAuthorizeApplyActivity apply = TestSupport.open(QPIAuthorizeApplyActivity.class, TestSupport.next(common, 2), 1);

        apply.onBtnRightClicked(null);
        assertEquals(apply.getString(R.string.telphone_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etApplyPhone)).setText("13800000001");
        apply.onBtnDevicePersonalClicked(null);
        apply.onBtnRightClicked(null);
        assertTrue(TestSupport.await(10, () -> TestSupport.writes().contains("02:00:00:00:00:09")));
        assertTrue(TestSupport.writes().contains("uploadDeviceTI"));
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
