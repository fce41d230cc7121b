package com.talvifen.equipment.record.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Device registration (nothing in the program starts the device list; started here as the system would, after the
 * QPI login): a scanned device label opens the device's record for editing, which is not saved without a name.
 */
@RunWith(RobolectricTestRunner.class)
public class QPIEquipmentListActivityTest {

    @Test
    public void scannedLabelOpensANewDeviceRecord() throws Exception {
        TestSupport.qpiLogIn();
        QPIEquipmentListActivity list = TestSupport.open(QPIEquipmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIEquipmentListActivity.class), 1);
        list.findViewById(R.id.btnRight).performClick();
        Intent scan = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Shadows.shadowOf(list).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("barcoderesult", QPIEquipmentListActivity.URL + "SB0001"));

        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("SB0001", opened.getStringExtra(QPIEquipmentListActivity.QP_CODE));
        assertFalse(opened.getBooleanExtra(QPIEquipmentListActivity.SHOULD_DECODE, true));
        QPIEquipmentInfoActivity info = TestSupport.open(QPIEquipmentInfoActivity.class, opened, 2);
        assertEquals("SB0001", ((TextView) info.findViewById(R.id.tvDeviceCode)).getText().toString());
        info.findViewById(R.id.btnRight).performClick();
        assertEquals(info.getString(R.string.device_name_is_empty), ShadowToast.getTextOfLatestToast());
    }
}
