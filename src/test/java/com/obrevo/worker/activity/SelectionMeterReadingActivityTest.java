/*
 * Robolectric tests for the meter-reading flow. A sync pulls the community's houses into the local
 * store through DBUtil, keyed by MyApplication.communityId. The block screens list blocks from
 * that store, and the detail screens save each entered reading back into it. Uploading needs a
 * chosen month and at least one reading, and records the server accepts are then deleted from the
 * store. Each stored house has one record per meter type, queried as 1 for electricity and 0 for
 * water, so uploading one type leaves the other in place. Several tests seed the store directly
 * with dbDelete and dbAdd, or call onSuccess/onError themselves to stand for a server reply.
 */
package com.obrevo.worker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.FeeRecord;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.utils.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The meter reading (home tile 3): sync the community's houses into the local store (utils.DBUtil),
 * pick a block, enter a reading, choose the month and upload it to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionMeterReadingActivityTest {

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so each starts from TestSupport.logIn's session.
        TestSupport.logIn();
    }

    @Test
    public void syncReadAndUploadOneElectricityReading() throws Exception {
        SelectionMeterReadingActivity select = Robolectric.buildActivity(SelectionMeterReadingActivity.class).setup().get();
        // The data row opens a confirmation MaterialDialog, and its positive action starts the
        // sync.
        select.findViewById(R.id.act_table_data).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // settle(4) gives the sync reply and the store writes time to finish before the toast and
        // store are checked.
        settle(4);
        assertEquals("同步数据成功", ShadowToast.getTextOfLatestToast());
        List<String> blocks = DBUtil.dbFindBlock(select, MyApplication.communityId);
        // The synced houses of this community fall into two blocks.
        assertEquals(2, blocks.size());

        select.findViewById(R.id.act_table_ammeter).performClick();
        Intent toBlocks = next(select, 1);
        assertEquals(ElectricityBlockActivity.class.getName(), toBlocks.getComponent().getClassName());
        ElectricityBlockActivity blockScreen = Robolectric.buildActivity(ElectricityBlockActivity.class, toBlocks).setup().get();
        settle(2);
        ListView blockList = blockScreen.findViewById(R.id.act_block_gv_block_list);
        assertEquals(2, blockList.getAdapter().getCount());
        // Position 0 is the first block. It is passed to the detail screen as the "block" extra.
        blockList.performItemClick(null, 0, 0);
        Intent toDetail = next(blockScreen, 1);
        assertEquals("1号楼", toDetail.getStringExtra("block"));

        ElectricityBlockDetailActivity detail = Robolectric.buildActivity(ElectricityBlockDetailActivity.class, toDetail).setup().get();
        ListView rooms = detail.findViewById(R.id.act_block_detail_lv);
        assertEquals(1, rooms.getAdapter().getCount());
        // the row asks for the reading and keeps it in the local store
        rooms.getAdapter().getView(0, null, rooms).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        // The input dialog's custom view is the EditText that receives the reading.
        EditText reading = (EditText) org.robolectric.Shadows.shadowOf(input).getView();
        reading.setText("1234.5");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // dbFindUploadByBlock returns the records of type 1 that have a reading ready to upload,
        // and after this entry there is one.
        assertEquals(1, DBUtil.dbFindUploadByBlock(detail, "1号楼", 1, MyApplication.communityId).size());

        // the month is picked before the upload
        detail.findViewById(R.id.act_electricity_block_rl_choice_date).performClick();
        // btnSubmit in the picker dialog accepts its preset month, and the date line then carries
        // the month prefix.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(((TextView) detail.findViewById(R.id.act_electricity_block_detail_tv_date)).getText().toString()
                .startsWith("当前抄表的月份："));

        detail.findViewById(R.id.act_eletricity_block_record_detail_btn_upload).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(4);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // the uploaded house leaves the store; the block shows the already-uploaded notice
        assertEquals(0, DBUtil.dbFindDetailByBlock(detail, "1号楼", 1, MyApplication.communityId).size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.already_upload_info_root).getVisibility());
        // the water record of the same house stays
        assertEquals(1, DBUtil.dbFindDetailByBlock(detail, "1号楼", 0, MyApplication.communityId).size());
        // the upload heads the block's upload records and its detail shows the reading sent
        blockScreen.findViewById(R.id.act_electricity_block_tv_upload_record).performClick();
        ElectricityUploadRecordActivity records = Robolectric.buildActivity(ElectricityUploadRecordActivity.class, next(blockScreen, 1)).setup().get();
        ListView list = records.findViewById(R.id.act_electricity_upload_record_lv_list);
        // The await's result is not asserted. It only gives the list time to fill past its two
        // fixed records before the newest row at position 0 is opened.
        TestSupport.await(10, () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, 0, 0);
        ElectricityUploadRecordDetailActivity uploaded = Robolectric.buildActivity(ElectricityUploadRecordDetailActivity.class, next(records, 1)).setup().get();
        ListView readings = uploaded.findViewById(R.id.act_electricity_upload_record_detail_lv_record);
        TestSupport.await(10, () -> readings.getAdapter() != null && readings.getAdapter().getCount() > 0);
        // texts joins the row's texts, each ending in a newline: the house label first, then the
        // reading that was uploaded.
        assertEquals("1号楼-1单元-101\n1234.5\n", TestSupport.texts(readings.getAdapter().getView(0, null, readings)));
        assertEquals(1, readings.getAdapter().getCount());
    }

    /** The houses come by community: 阳光里小区 (302, as the home's switch leaves the worker) has none on the server. */
    @Test
    public void syncOfACommunityWithoutHousesKeepsNone() throws Exception {
        // communityId is a static field read by the sync and the store queries, so this switches
        // the whole screen to community 302.
        MyApplication.communityId = 302;
        SelectionMeterReadingActivity select = Robolectric.buildActivity(SelectionMeterReadingActivity.class).setup().get();
        select.findViewById(R.id.act_table_data).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(4);
        assertEquals("同步数据成功", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.act_table_ammeter).performClick();
        ElectricityBlockActivity blocks = Robolectric.buildActivity(ElectricityBlockActivity.class, next(select, 1)).setup().get();
        settle(1);
        // A visible sync button on the block screen means the store holds no blocks for this
        // community.
        assertEquals(View.VISIBLE, blocks.findViewById(R.id.act_electricity_block_btn_sync_data).getVisibility());
    }

    @Test
    public void waterReadingIsUploadedFromTheWaterBlock() throws Exception {
        // The store is cleared and seeded with a single house, 9001 in 6号楼, whose room becomes 101
        // through the house helper.
        DBUtil.dbDelete(RuntimeEnvironment.getApplication(), MyApplication.communityId);
        DBUtil.dbAdd(RuntimeEnvironment.getApplication(), Arrays.asList(house("9001", "6号楼")), MyApplication.communityId);
        SelectionMeterReadingActivity select = Robolectric.buildActivity(SelectionMeterReadingActivity.class).setup().get();
        select.findViewById(R.id.act_table_water_meter).performClick();
        Intent toBlocks = next(select, 1);
        assertEquals(WaterBlockActivity.class.getName(), toBlocks.getComponent().getClassName());
        WaterBlockActivity blocks = Robolectric.buildActivity(WaterBlockActivity.class, toBlocks).setup().get();
        settle(2);
        ListView blockList = blocks.findViewById(R.id.act_block_gv_block_list);
        assertEquals(1, blockList.getAdapter().getCount());
        blockList.performItemClick(null, 0, 0);
        Intent toDetail = next(blocks, 1);

        WaterBlockDetailActivity detail = Robolectric.buildActivity(WaterBlockDetailActivity.class, toDetail).setup().get();
        ListView rooms = detail.findViewById(R.id.act_block_detail_lv);
        rooms.getAdapter().getView(0, null, rooms).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) org.robolectric.Shadows.shadowOf(input).getView()).setText("37");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // getDate is called directly to set the month without the picker dialog.
        detail.getDate(new GregorianCalendar(2026, Calendar.NOVEMBER, 30).getTime());
        detail.findViewById(R.id.act_water_block_record_detail_btn_upload).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(4);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The water upload removes the house's type 0 record and keeps its type 1 record.
        assertEquals(0, DBUtil.dbFindDetailByBlock(detail, "6号楼", 0, MyApplication.communityId).size());
        assertEquals(1, DBUtil.dbFindDetailByBlock(detail, "6号楼", 1, MyApplication.communityId).size());
    }

    @Test
    public void uploadWaitsForTheMonthAndForAReading() throws Exception {
        DBUtil.dbDelete(RuntimeEnvironment.getApplication(), MyApplication.communityId);
        DBUtil.dbAdd(RuntimeEnvironment.getApplication(), Arrays.asList(house("7001", "3号楼")), MyApplication.communityId);
        // The Intent carries only the block, so the screen lists that block's seeded house with no
        // reading yet.
        Intent intent = new Intent().putExtra("block", "3号楼");
        ElectricityBlockDetailActivity detail = Robolectric.buildActivity(ElectricityBlockDetailActivity.class, intent).setup().get();
        View upload = detail.findViewById(R.id.act_eletricity_block_record_detail_btn_upload);

        // With no month chosen, the upload click only toasts a request for the year and month.
        upload.performClick();
        assertEquals("请选择当前抄表的年月信息", ShadowToast.getTextOfLatestToast());

        // March gives the unpadded month 3
        assertEquals("2026年3月", detail.getDate(new GregorianCalendar(2026, Calendar.MARCH, 9).getTime()));
        Dialog before = ShadowDialog.getLatestDialog();
        // The month is set now, but no reading has been entered, so the click toasts that there is
        // nothing to upload. The unchanged latest dialog shows that no confirmation opened.
        upload.performClick();
        assertEquals("没有可上传的抄表数据", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());
        // a second screen restores the chosen month
        ElectricityBlockDetailActivity again = Robolectric.buildActivity(ElectricityBlockDetailActivity.class, intent).setup().get();
        assertEquals("当前抄表的月份：2026年3月",
                ((TextView) again.findViewById(R.id.act_electricity_block_detail_tv_date)).getText().toString());
    }

    @Test
    public void partialUploadDeletesOnlyTheHousesTheServerNamed() throws Exception {
        DBUtil.dbDelete(RuntimeEnvironment.getApplication(), MyApplication.communityId);
        DBUtil.dbAdd(RuntimeEnvironment.getApplication(), Arrays.asList(house("8001", "5号楼"), house("8002", "5号楼")),
                MyApplication.communityId);
        // Both houses get a quantity of 10 on their electricity records, so both are uploadable.
        for (FeeRecord record : DBUtil.dbFindDetailByBlock(RuntimeEnvironment.getApplication(), "5号楼", 1, MyApplication.communityId)) {
            record.setQuantity("10");
            DBUtil.dbUpdate(RuntimeEnvironment.getApplication(), record);
        }
        ElectricityBlockDetailActivity detail = Robolectric.buildActivity(ElectricityBlockDetailActivity.class,
                new Intent().putExtra("block", "5号楼")).setup().get();
        detail.getDate(new GregorianCalendar(2026, Calendar.JANUARY, 1).getTime());
        detail.findViewById(R.id.act_eletricity_block_record_detail_btn_upload).performClick();
        // The confirmation dialog opened, but it is never pressed. The reply is fed straight into
        // onSuccess instead.
        assertNotNull(ShadowDialog.getLatestDialog());

        // A code of -1 whose data names house 8002 shows the server's message, deletes only 8002's
        // record and keeps 8001's.
        detail.onSuccess("{\"code\":-1,\"message\":\"部分房屋已抄表\",\"data\":[{\"houseId\":\"8002\"}]}", 16);
        assertEquals("部分房屋已抄表", ShadowToast.getTextOfLatestToast());
        List<FeeRecord> left = DBUtil.dbFindDetailByBlock(detail, "5号楼", 1, MyApplication.communityId);
        assertEquals(1, left.size());
        assertEquals("8001", left.get(0).getHouseId());
        // The room list is refreshed after the partial upload and shows the one house left.
        assertEquals(1, ((ListView) detail.findViewById(R.id.act_block_detail_lv)).getAdapter().getCount());
    }

    @Test
    public void emptyStoreOffersTheSyncAndAFailedSyncClosesTheScreen() throws Exception {
        DBUtil.dbDelete(RuntimeEnvironment.getApplication(), MyApplication.communityId);
        // With the store empty, the block screen offers the sync button.
        ElectricityBlockActivity blocks = Robolectric.buildActivity(ElectricityBlockActivity.class).setup().get();
        settle(1);
        assertEquals(View.VISIBLE, blocks.findViewById(R.id.act_electricity_block_btn_sync_data).getVisibility());
        // An error for the block request tag is the sync failing. The screen toasts the failure
        // and finishes itself.
        blocks.onError(new java.io.IOException("offline"), DataInterface.request_get_block_mark);
        assertEquals("同步数据失败", ShadowToast.getTextOfLatestToast());
        assertTrue(blocks.isFinishing());
    }

    @Test
    public void uploadRecordsListTheWorkersUploadsAndOneUploadsReadings() throws Exception {
        ElectricityBlockActivity blocks = Robolectric.buildActivity(ElectricityBlockActivity.class).setup().get();
        blocks.findViewById(R.id.act_electricity_block_tv_upload_record).performClick();
        Intent toRecords = next(blocks, 1);
        assertEquals(ElectricityUploadRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        ElectricityUploadRecordActivity records = Robolectric.buildActivity(ElectricityUploadRecordActivity.class, toRecords).setup().get();
        ListView list = records.findViewById(R.id.act_electricity_upload_record_lv_list);
        TestSupport.await(10, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the file's two records follow those uploaded in this run
        assertTrue(list.getAdapter().getCount() >= 2);
        // Position count-2 is the first of the two fixed records that follow this run's uploads,
        // id 1001, which holds two readings.
        list.performItemClick(null, list.getAdapter().getCount() - 2, 0);
        Intent toDetail = next(records, 1);
        assertEquals(1001, toDetail.getIntExtra("id", -1));
        ElectricityUploadRecordDetailActivity detail = Robolectric.buildActivity(ElectricityUploadRecordDetailActivity.class, toDetail).setup().get();
        ListView readings = detail.findViewById(R.id.act_electricity_upload_record_detail_lv_record);
        TestSupport.await(10, () -> readings.getAdapter() != null && readings.getAdapter().getCount() > 0);
        assertEquals(2, readings.getAdapter().getCount());
    }

    /**
     * Builds a FeeRecord in unit 1单元 whose room is "10" plus the fourth character of the id, so
     * "8002" gives room 102. An id shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    private static FeeRecord house(String houseId, String block) {
        FeeRecord house = new FeeRecord();
        house.setHouseId(houseId);
        house.setBlock(block);
        house.setUnit("1单元");
        house.setRoom("10" + houseId.charAt(3));
        return house;
    }
}
