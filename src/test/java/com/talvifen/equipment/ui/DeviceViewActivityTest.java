package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obrevo.worker.TestSupport;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device H5 view (nothing in the program starts it; started here as the system would): a scanned device code
 * opens the device's page or its list page on the QPI server, by the code's mark (@09 device, @08 list).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceViewActivityTest {

    private static Intent scan(String code) throws Exception {
        TestSupport.grantQpiPermissions();
        DeviceViewActivity view = Robolectric.buildActivity(DeviceViewActivity.class).setup().get();
        Intent capture = Shadows.shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        Shadows.shadowOf(view).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("barcoderesult", code));
        TestSupport.idle();
        assertTrue(view.isFinishing());
        Intent next = Shadows.shadowOf(view).getNextStartedActivity();
        while (next != null && capture.filterEquals(next)) {
            next = Shadows.shadowOf(view).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void scannedDeviceCodeOpensItsPage() throws Exception {
        DeviceWebViewActivity page = TestSupport.open(DeviceWebViewActivity.class, scan("10@09"), 1);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/deviceIndex.html?deviceNumber=10",
                Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.device_view)));

        page = TestSupport.open(DeviceWebViewActivity.class, scan("10@08"), 1);
        assertTrue(Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("deviceListIndex.html?deviceNumber=10"));
    }

    @Test
    public void codeWithoutADeviceMarkIsRefused() throws Exception {
        assertEquals(null, scan("10"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_decode_iserror), ShadowToast.getTextOfLatestToast());
    }
}
