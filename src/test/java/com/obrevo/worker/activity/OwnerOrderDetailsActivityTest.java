package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The owner order's details as the "my orders" row opens them (src 1 = arrive), the arrival with the
 * visit code of an indoor order, a wrong code, and closing the order.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerOrderDetailsActivityTest {

    @Test
    public void detailsShowTheOrderAndTheVisitCodeStartsTheRepair() throws Exception {
        OwnerOrderDetailsActivity details = open();
        // urgent (property 2), timed out, in warranty
        assertEquals("室内维修 (质保内)", text(details, R.id.act_order_detail_tv_repair_type));
        assertEquals("超时工单：超时大于3分钟", text(details, R.id.act_order_detail_tv_order_overtime_accurate));

        details.findViewById(R.id.act_order_detail_btn_confirm).performClick();
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("请输入处理工单验证码：", code.getContentView().getText().toString());
        code.getInputEditText().setText("1234");
        code.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(await(20, details::isFinishing));
    }

    @Test
    public void aWrongVisitCodeKeepsTheScreenAndClosingEndsIt() throws Exception {
        OwnerOrderDetailsActivity details = open();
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

    private static OwnerOrderDetailsActivity open() throws Exception {
        TestSupport.logIn();
        // as OwnerMyUnRepairFragment's row sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerOrderDetailsActivity.class);
        Bundle params = new Bundle();
        params.putInt("src", 1);
        params.putInt("rId", 1001);
        intent.putExtra("detailParams", params);
        final OwnerOrderDetailsActivity details = Robolectric.buildActivity(OwnerOrderDetailsActivity.class, intent).setup().get();
        assertTrue(await(20, () -> "厨房水龙头漏水，请尽快上门维修".equals(text(details, R.id.act_order_detail_tv_repair_address))));
        assertEquals(View.VISIBLE, details.findViewById(R.id.act_order_detail_btn_confirm).getVisibility());
        return details;
    }

    private static String text(OwnerOrderDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
