package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.graphics.Rect;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The owner order's details as the "my orders" row opens them (src 1 = arrive), their title bar, rows (预约时间, device), bottom bar, scrolling and photo preview,
 * the arrival with the visit code of an indoor order, a wrong code, closing the order, and the hand-over of an order in repair.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerOrderDetailsActivityTest {

    @Test
    public void detailsShowTheOrderAndTheVisitCodeStartsTheRepair() throws Exception {
        OwnerOrderDetailsActivity details = open(OwnerOrderDetailsActivity.SRC_ARRIVE);
        // an order to arrive at is not handed over to the real estate
        assertFalse(details.findViewById(R.id.act_btn_real_estate_transfer).isShown());
        // urgent (property 2), timed out, in warranty
        assertEquals("室内维修 (质保内)", text(details, R.id.act_order_detail_tv_repair_type));
        assertEquals("超时工单：超时大于3分钟", text(details, R.id.act_order_detail_tv_order_overtime_accurate));
        // so no 预约时间 row; its device in the device row; 到达 and 关闭 in the bottom bar, which shows no text of its own
        assertFalse(details.findViewById(R.id.act_order_detail_tv_repair_time_name).isShown());
        assertTrue(details.findViewById(R.id.act_ll_equipment_information).isShown());
        assertEquals("1号电梯\n", TestSupport.texts(details.findViewById(R.id.act_ll_equipment_information)));
        assertEquals("到达\n关闭\n", TestSupport.texts(details.findViewById(R.id.act_order_detail_ll_confirm)));
        // 返回 stands in the title bar above the details; a tapped photo opens over them, and back closes it, not the screen
        TestSupport.layout(details);
        assertTrue(TestSupport.bounds(details, R.id.act_order_detail_ll_back).bottom
                <= TestSupport.bounds(details, R.id.act_order_detail_tv_order_overtime_accurate).top);
        View preview = details.findViewById(R.id.parent);
        assertFalse(preview.isShown());
        AbsListView photos = details.findViewById(R.id.act_order_detail_gv_pic);
        assertTrue(photos.getChildAt(0).isShown());
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        TestSupport.layout(details);
        settle(1);
        assertTrue(preview.isShown());
        details.onBackPressed();
        assertTrue(await(2, () -> !preview.isShown()));
        assertFalse(details.isFinishing());
        // so does the back key: it leaves the screen only once no photo is open
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        settle(1);
        assertTrue(preview.isShown());
        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(await(2, () -> !preview.isShown()));

        assertTrue(details.findViewById(R.id.act_order_detail_btn_confirm).isShown());
        details.findViewById(R.id.act_order_detail_btn_confirm).performClick();
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("请输入处理工单验证码：", code.getContentView().getText().toString());
        code.getInputEditText().setText("1234");
        code.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(await(20, details::isFinishing));
    }

    @Test
    public void aWrongVisitCodeKeepsTheScreenAndClosingEndsIt() throws Exception {
        OwnerOrderDetailsActivity details = open(OwnerOrderDetailsActivity.SRC_ARRIVE);
        details.findViewById(R.id.act_order_detail_btn_confirm).performClick();
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        code.getInputEditText().setText("0000");
        code.getActionButton(DialogAction.POSITIVE).performClick();
        settle(2);
        assertEquals(details.getString(R.string.sync_arrive_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());

        details.findViewById(R.id.act_order_detail_btn_close).performClick();
        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        reason.getInputEditText().setText("业主已自行修好");
        reason.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(await(20, details::isFinishing));
        assertEquals(details.getString(R.string.close_order_success), ShadowToast.getTextOfLatestToast());
    }

    /** On a phone the details, 关闭 and the flow list among them, scroll under the title bar; a finger brings 关闭 (in the bottom bar under the flow list) up. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheDetailsScrollUpToClosing() throws Exception {
        OwnerOrderDetailsActivity details = open(OwnerOrderDetailsActivity.SRC_ARRIVE);
        ScrollView page = details.findViewById(R.id.act_order_detail_sv_root);
        View close = details.findViewById(R.id.act_order_detail_btn_close);
        for (int id : new int[]{R.id.act_order_detail_tv_repair_address, R.id.act_order_detail_btn_close,
                R.id.owner_order_rcv_work_details_work_list, R.id.act_btn_real_estate_transfer}) {
            assertTrue(page.findViewById(id) == details.findViewById(id));
        }
        settle(1);
        assertTrue(close.isShown());
        assertFalse(close.getGlobalVisibleRect(new Rect()));
        for (int i = 0; i < 4; i++) {
            TestSupport.drag(page, -page.getHeight() / 2);
        }
        assertTrue(await(2, () -> close.getGlobalVisibleRect(new Rect())));
    }

    /** An order in repair, its result not yet submitted, shows the hand-over to the real estate, which opens it. */
    @Test
    public void anOrderInRepairIsHandedOverToTheRealEstate() throws Exception {
        OwnerOrderDetailsActivity details = open(OwnerOrderDetailsActivity.SRC_CONFIRM);
        View handOver = details.findViewById(R.id.act_btn_real_estate_transfer);
        assertTrue(handOver.isShown());
        handOver.performClick();
        Intent transfer = TestSupport.next(details, 1);
        assertEquals(RealEstateTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("1001", transfer.getStringExtra("orderId"));
    }

    /** A normal order shows its 预约时间 in that row; one without a device shows no device row. */
    @Test
    public void aNormalOrderShowsItsTimeInItsRowAndNoDeviceRow() throws Exception {
        OwnerOrderDetailsActivity details = open(OwnerOrderDetailsActivity.SRC_CONFIRM, 1002, "2号楼1单元201");
        assertTrue(details.findViewById(R.id.act_order_detail_ll_repair_time).isShown());
        assertEquals("预约时间\n2026-12-17 09:40:00\n", TestSupport.texts(details.findViewById(R.id.act_order_detail_ll_repair_time)));
        assertFalse(details.findViewById(R.id.act_ll_equipment_information).isShown());
    }

    private static OwnerOrderDetailsActivity open(int src) throws Exception {
        return open(src, 1001, "1号楼1单元101");
    }

    private static OwnerOrderDetailsActivity open(int src, int rId, String address) throws Exception {
        TestSupport.logIn();
        // as a "my orders" row sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerOrderDetailsActivity.class);
        Bundle params = new Bundle();
        params.putInt("src", src);
        params.putInt("rId", rId);
        intent.putExtra("detailParams", params);
        final OwnerOrderDetailsActivity details = Robolectric.buildActivity(OwnerOrderDetailsActivity.class, intent).setup().get();
        assertTrue(await(20, () -> address.equals(text(details, R.id.act_order_detail_tv_repair_address))));
        assertEquals(View.VISIBLE, details.findViewById(R.id.act_order_detail_btn_confirm).getVisibility());
        return details;
    }

    private static String text(OwnerOrderDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
