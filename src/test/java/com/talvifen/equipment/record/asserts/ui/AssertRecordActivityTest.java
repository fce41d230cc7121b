package com.talvifen.equipment.record.asserts.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.ui.QPIDeviceLevelSeletionActivity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Asset registration as the repair-order detail opens it (the order's id, editing, the scanned code): a new asset
 * is refused without a name, and with the name picked from the device levels it is stored for the order. The asset
 * list shows the recorded assets, opens them, and sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class AssertRecordActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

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

    /**
     * The asset list (nothing in the program opens it: started as the system would, after the QPI login) shows the
     * user's recorded assets; a row opens the asset read-only, its edit mode's description screen hands back the
     * spot, date and text, saved with the asset; the list's sync sends the asset to the server and drops it once sent.
     */
    @Test
    public void assetListOpensAnAssetWhoseExtraInfoIsSavedAndSyncsIt() throws Exception {
        TestSupport.qpiLogIn();
        TestSupport.store(QPIPhoneProvider.ASSERT_TABLE_URI,
                "userId", "1001",
                "assertCode", "ZC-0002",
                "assertName", "冷却塔",
                "assertMaintainId", "9001",
                "sync", "0");
        AssertListActivity list = TestSupport.open(AssertListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssertListActivity.class), 1);
        android.widget.ListView rows = list.findViewById(R.id.listView);
        TestSupport.tapRow(rows, "ZC-0002");
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        assertFalse(opened.getBooleanExtra(AssertRecordActivity.SHOULD_EDIT, true));
        AssertRecordActivity record = TestSupport.open(AssertRecordActivity.class, opened, 1);
        assertTrue(TestSupport.texts(record.getWindow().getDecorView()).contains("冷却塔"));

        record.findViewById(R.id.btnRight).performClick(); // 编辑
        record.findViewById(R.id.descriptionLayout).performClick();
        Intent more = Shadows.shadowOf(record).getNextStartedActivity();
        AssertExtraInfoActivity extra = TestSupport.open(AssertExtraInfoActivity.class, more, 0);
        ((EditText) extra.findViewById(R.id.etInstallationSpot)).setText("3号楼屋面");
        ((EditText) extra.findViewById(R.id.etAssertDescription)).setText("新装");
        extra.findViewById(R.id.btnRight).performClick(); // 确定
        assertTrue(extra.isFinishing());
        Shadows.shadowOf(record).receiveResult(more, Activity.RESULT_OK, Shadows.shadowOf(extra).getResultIntent());
        record.findViewById(R.id.btnRight).performClick(); // 提交
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.ASSERT_TABLE_URI,
                "assertCode=? AND assertInstallationSpot=? AND assertDesription=?", "ZC-0002", "3号楼屋面", "新装") == 1));

        list.findViewById(R.id.btnMid).performClick();
        assertTrue(TestSupport.await(30, () -> TestSupport.writes().lines().anyMatch(line -> line.contains("appAudit")
                && line.contains("ZC-0002") && line.contains("3号楼屋面"))));
        assertTrue(TestSupport.await(10, () -> rows.getAdapter().getCount() == 0));
        assertEquals(0, TestSupport.count(QPIPhoneProvider.ASSERT_TABLE_URI, "assertCode=?", "ZC-0002"));
    }
}
