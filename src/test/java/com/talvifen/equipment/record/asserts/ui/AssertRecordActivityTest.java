package com.talvifen.equipment.record.asserts.ui;

import android.app.Activity;
import android.content.Intent;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.ui.QPIDeviceLevelSeletionActivity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Asset registration as the repair-order detail opens it (the order's id, editing, the scanned code): a new asset
 * is refused without a name, and with the name picked from the device levels it is stored for the order.
 */
@RunWith(RobolectricTestRunner.class)
public class AssertRecordActivityTest {

    @Test
    public void scannedAssetIsRecordedForTheOrder() throws Exception {
        TestSupport.qpiLogIn();
        Intent fromOrder = new Intent(RuntimeEnvironment.getApplication(), AssertRecordActivity.class)
                .putExtra("MAINTAIN_ID", "9001").putExtra("SHOULD_EDIT", true).putExtra("qr_code", "ZC-0001");
        AssertRecordActivity record = TestSupport.open(AssertRecordActivity.class, fromOrder, 1);

        record.findViewById(R.id.btnRight).performClick();
        assertEquals(record.getString(R.string.device_name_is_empty), ShadowToast.getTextOfLatestToast());

        record.findViewById(R.id.deviceNameLayout).performClick();
        Intent levels = Shadows.shadowOf(record).getNextStartedActivity();
        assertEquals(QPIDeviceLevelSeletionActivity.class.getName(), levels.getComponent().getClassName());
        QPIDeviceLevel level = new QPIDeviceLevel();
        level.setLevelName("空调机组");
        Shadows.shadowOf(record).receiveResult(levels, Activity.RESULT_OK, new Intent().putExtra("DEVICE_LEVEL_RESULT", level));
        record.findViewById(R.id.btnRight).performClick();
        TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.ASSERT_TABLE_URI, "assertCode=?", "ZC-0001") == 1);
        assertEquals(1, TestSupport.count(QPIPhoneProvider.ASSERT_TABLE_URI,
                "assertCode=? AND assertName=? AND assertMaintainId=? AND sync='0'", "ZC-0001", "空调机组", "9001"));
    }
}
