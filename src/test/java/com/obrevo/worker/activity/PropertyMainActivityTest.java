/*
 * Robolectric tests that drive the property-fee screens end to end: block, unit and room are
 * chosen through list dialogs on PropertyMainActivity, arrears are queried, a bill opens in
 * PropertyNeedPayInfoDetailActivity, and paying leads to ScanCodePaymentActivity. The framework
 * does not move between screens here, so each test takes the Intent an activity started
 * (TestSupport.next) and builds the next activity from that Intent itself. Server replies arrive
 * asynchronously, so the tests poll with idle() and short sleeps, capped at 100 rounds, before
 * they assert. The helpers at the bottom find views by their visible label text and not by id.
 */
package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.entity.PropertyNeedPayInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.idle;
import static com.obrevo.worker.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The property fees (home tile 4): block, unit and rooms from the server, the rooms' arrears, a
 * house's bill, and the payment that ends in the QR payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyMainActivityTest {

    /**
     * Runs before each test, so every screen opens with the session that TestSupport.logIn sets
     * up.
     */
    @Before
    public void logIn() throws Exception {
        TestSupport.logIn();
    }

    @Test
    public void pickRoomsQueryArrearsAndPayAHousesBill() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and respond to clicks.
        PropertyMainActivity fees = Robolectric.buildActivity(PropertyMainActivity.class).setup().get();
        View root = fees.getWindow().getDecorView();
        // Block and then unit are picked by index 0, in this order, because the unit selector
        // refuses to open until a block is chosen (see eachStepNeedsTheOneBefore).
        pickFrom(fees, row(root, "楼栋"), 0);
        pickFrom(fees, row(root, "单元"), 0);
        // Block and unit close on a single item click in pickFrom, but the room dialog also needs
        // its positive button pressed, so it is driven by hand here.
        row(root, "房号").performClick();
        AlertDialog rooms = waitForDialog(fees);
        // the second room, 102: its bill, not another house's, comes back
        rooms.getListView().performItemClick(rooms.getListView().getChildAt(1), 1, 1);
        // The positive button confirms the checked room, and idle() lets the dialog's follow-up
        // work run before the query.
        rooms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        text(root, "查询欠费").performClick();
        ListView bills = findList(root);
        // This polls up to 100 times with 100 ms sleeps, about ten seconds in all, and stops as
        // soon as the query reply has filled the adapter.
        for (int i = 0; i < 100 && bills.getAdapter().getCount() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        // Each row is labelled block-unit-room, and a count of 1 shows that only the one checked
        // room is listed.
        assertEquals("1号楼-1单元-102", bills.getAdapter().getItem(0));
        assertEquals(1, bills.getAdapter().getCount());

        // Clicking position 0 opens that room's bill. The view argument is null because only the
        // position and id are passed to the listener.
        bills.performItemClick(null, 0, 0);
        Intent toBill = next(fees, 1);
        assertEquals(PropertyNeedPayInfoDetailActivity.class.getName(), toBill.getComponent().getClassName());
        PropertyNeedPayInfoEntity.DataBeanX.DataBean bill =
                (PropertyNeedPayInfoEntity.DataBeanX.DataBean) toBill.getSerializableExtra("orderBean");
        // The bill is carried as the Serializable "orderBean" extra, and houseId 1002 ties it to
        // room 102.
        assertEquals("1002", bill.getHouseId());

        // The detail screen is built from the same Intent, so it reads the same "orderBean" extra.
        // settle(2) lets its startup work finish before the views are read.
        PropertyNeedPayInfoDetailActivity detail = Robolectric.buildActivity(PropertyNeedPayInfoDetailActivity.class, toBill).setup().get();
        TestSupport.settle(2);
        assertEquals("1号楼-1单元-102",
                ((TextView) detail.findViewById(R.id.act_property_need_pay_info_detail_tv_community_name)).getText().toString());
        ((TextView) detail.findViewById(R.id.act_property_need_pay_info_detail_et_phone)).setText("13800000001");
        // Check-all selects every pay item, so the pay button passes the "choose an item" check
        // that billWithNothingPickedIsNotPaid runs into.
        detail.findViewById(R.id.act_property_need_pay_info_detail_ll_check_all).performClick();
        detail.findViewById(R.id.act_property_need_pay_info_detail_tv_pay).performClick();
        // The longer wait covers the pay click's request, which has to return before the QR screen
        // is started.
        Intent toQr = next(detail, 10);
        assertEquals(ScanCodePaymentActivity.class.getName(), toQr.getComponent().getClassName());

        // no failure text unless a code fails; Alipay sends the pay data to the cashier with its signature
        ScanCodePaymentActivity pay = Robolectric.buildActivity(ScanCodePaymentActivity.class, toQr).setup().get();
        // The failure text view starts hidden when the screen opens.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_false).getVisibility());
        pay.findViewById(R.id.alipay).performClick();
        // TestSupport.writes() collects what the app sent. The await polls for up to 20 until the
        // expected token shows up in it, and fails if it never does.
        assertTrue(com.obrevo.worker.TestSupport.await(20, () -> com.obrevo.worker.TestSupport.writes().contains("9f2c4e7a1b3d5f60")));
        // the order the cashier is asked to collect is the one made for this house's bill
        assertTrue(com.obrevo.worker.TestSupport.writes().contains("P1002-"));
        // WeChat hides the explanation; Alipay, chosen again, shows its own
        pay.findViewById(R.id.wx_pay).performClick();
        pay.findViewById(R.id.alipay).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_scan_explain).getVisibility());
    }

    @Test
    public void eachStepNeedsTheOneBefore() throws Exception {
        // This test picks nothing, so each click below only toasts.
        PropertyMainActivity fees = Robolectric.buildActivity(PropertyMainActivity.class).setup().get();
        View root = fees.getWindow().getDecorView();
        // This records the latest dialog before any click, so the final assertSame proves that
        // none of the three clicks opened a dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Clicking unit with no block picked toasts "choose a block first" instead of opening a
        // list.
        row(root, "单元").performClick();
        assertEquals("请先选择楼栋", ShadowToast.getTextOfLatestToast());
        row(root, "房号").performClick();
        assertEquals("请先选择单元", ShadowToast.getTextOfLatestToast());
        // Querying with no room chosen is refused with a toast, in the same way as the two
        // selectors above.
        text(root, "查询欠费").performClick();
        assertEquals("请选择房号", ShadowToast.getTextOfLatestToast());
        assertSame("no list is opened", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void billWithNothingPickedIsNotPaid() throws Exception {
        PropertyMainActivity fees = Robolectric.buildActivity(PropertyMainActivity.class).setup().get();
        View root = fees.getWindow().getDecorView();
        // Index 1 picks the second block and the second unit, which gives 2号楼/2单元.
        pickFrom(fees, row(root, "楼栋"), 1);
        pickFrom(fees, row(root, "单元"), 1);
        row(root, "房号").performClick();
        AlertDialog rooms = waitForDialog(fees);
        // The first room in the list is checked, 101.
        rooms.getListView().performItemClick(rooms.getListView().getChildAt(0), 0, 0);
        rooms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        text(root, "查询欠费").performClick();
        ListView bills = findList(root);
        for (int i = 0; i < 100 && bills.getAdapter().getCount() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        // 2号楼/2单元/101: its own bill
        assertEquals("2号楼-2单元-101", bills.getAdapter().getItem(0));
        bills.performItemClick(null, 0, 0);
        Intent toBill = next(fees, 1);
        PropertyNeedPayInfoDetailActivity detail = Robolectric.buildActivity(PropertyNeedPayInfoDetailActivity.class, toBill).setup().get();
        TextView phone = detail.findViewById(R.id.act_property_need_pay_info_detail_et_phone);
        // A seven-digit number fails the phone check. That toast comes before the item check, so
        // the phone is validated first.
        phone.setText("1380000");
        detail.findViewById(R.id.act_property_need_pay_info_detail_tv_pay).performClick();
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        // With a valid phone but no item checked (check-all was never clicked), the pay click
        // stops at the item check.
        phone.setText("13800000001");
        detail.findViewById(R.id.act_property_need_pay_info_detail_tv_pay).performClick();
        assertEquals("请选择缴费项", ShadowToast.getTextOfLatestToast());
        // A null result means the failed checks started no activity.
        assertNull(next(detail, 1));
    }

    @Test
    public void payRecordsListTheWorkersPaymentsAndOpenOne() throws Exception {
        PropertyMainActivity fees = Robolectric.buildActivity(PropertyMainActivity.class).setup().get();
        // The records entry is found by its label text, and clicking it starts
        // PropertyPayRecordActivity.
        text(fees.getWindow().getDecorView(), "缴费记录").performClick();
        Intent toRecords = next(fees, 1);
        assertEquals(PropertyPayRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        PropertyPayRecordActivity records = Robolectric.buildActivity(PropertyPayRecordActivity.class, toRecords).setup().get();
        ListView list = records.findViewById(R.id.act_property_pay_record_list_view);
        // The loop waits until the records reply has filled at least two rows, for about ten
        // seconds at most.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(list.getAdapter().getCount() >= 2);
        list.performItemClick(null, 0, 0);
        Intent toRecord = next(records, 1);
        assertEquals(PropertyPayRecordDetailActivity.class.getName(), toRecord.getComponent().getClassName());
        com.obrevo.worker.entity.PropertyPayInfoEntity.DataBean.OrdersBean order =
                (com.obrevo.worker.entity.PropertyPayInfoEntity.DataBean.OrdersBean) toRecord.getSerializableExtra("orderBean");
        // The amount is kept as a string, so it is compared as "1280.50" and not as a number.
        assertEquals("1280.50", order.getAmount());
        // Building the detail from the Intent checks that the record screen opens with the
        // "orderBean" extra and does not throw.
        Robolectric.buildActivity(PropertyPayRecordDetailActivity.class, toRecord).setup();
    }

    /** A bill opened without a type (the screen's default, 1) whose items come down checked is paid for those items. */
    @Test
    public void billOfTheDefaultTypeIsPaidForTheItemsCheckedInIt() throws Exception {
        PropertyNeedPayInfoDetailActivity detail = billWithCheckedItemAndPhone();
        detail.findViewById(R.id.act_property_need_pay_info_detail_tv_pay).performClick();
        assertEquals(ScanCodePaymentActivity.class.getName(), next(detail, 10).getComponent().getClassName());
        String writes = TestSupport.writes();
        // Writes pile up over the run, so lastIndexOf picks the most recent prePay request, which
        // is the one this click sent.
        String prePay = writes.substring(writes.lastIndexOf("masterCharge/prePay"));
        // The body is nested inside JSON as an escaped string, which is why the quotes are
        // backslash-escaped. 5101 is the item that the helper marked as checked.
        assertTrue(prePay, prePay.contains("\\\"id\\\":5101"));
    }

    /** A payer check the network fails closes the loading dialog it opened, so the bill can be paid again. */
    @Test
    public void aPayerCheckThatFailsClosesItsLoadingDialog() throws Exception {
        PropertyNeedPayInfoDetailActivity detail = billWithCheckedItemAndPhone();
        // Try-with-resources restores the network when the block ends, even if an assertion fails.
        // The predicate uri -> true makes every request fail.
        try (AutoCloseable broken = TestSupport.brokenNetwork(uri -> true)) {
            detail.findViewById(R.id.act_property_need_pay_info_detail_tv_pay).performClick();
            // The latest dialog right after the click is the loading dialog opened by the payer
            // check.
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertTrue(TestSupport.await(20, () -> !loading.isShowing()));
        }
        // After the failure no screen was started, so the bill stays on its detail screen.
        assertNull(next(detail, 1));
    }

    /** Opens room 102's bill without a type, its one item (5101) checked, with the payer's phone filled in. */
    private static PropertyNeedPayInfoDetailActivity billWithCheckedItemAndPhone() throws Exception {
        // The bill is parsed from a literal JSON, so no arrears query is needed. Its single item
        // arrives with isChecked true.
        PropertyNeedPayInfoEntity.DataBeanX.DataBean bill = com.obrevo.worker.utils.JsonParserUtil.getSingleBean(
                "{\"block\":\"1号楼\",\"unit\":\"1单元\",\"room\":\"102\",\"houseId\":\"1002\",\"sumMoney\":900.0,"
                        + "\"payItems\":[{\"isChecked\":true,\"id\":5101,\"type\":1,\"payTypeName\":\"物业费\",\"amount\":900.0}]}",
                PropertyNeedPayInfoEntity.DataBeanX.DataBean.class);
        Intent toBill = new Intent(RuntimeEnvironment.getApplication(), PropertyNeedPayInfoDetailActivity.class)
                .putExtra("orderBean", bill);
        PropertyNeedPayInfoDetailActivity detail = Robolectric.buildActivity(PropertyNeedPayInfoDetailActivity.class, toBill).setup().get();
        // settle(2) lets the screen finish its startup work before the phone field is filled in.
        TestSupport.settle(2);
        ((TextView) detail.findViewById(R.id.act_property_need_pay_info_detail_et_phone)).setText("13800000001");
        return detail;
    }

    /**
     * Opens a selector row, waits for its list dialog, clicks the item at the given position
     * directly on the dialog's ListView, and then idles so the choice takes effect.
     */
    private static void pickFrom(PropertyMainActivity fees, View row, int item) throws Exception {
        row.performClick();
        AlertDialog dialog = waitForDialog(fees);
        dialog.getListView().performItemClick(null, item, 0);
        idle();
    }

    /**
     * Only a showing AlertDialog different from the one that was latest when this was called is
     * accepted, so a dialog from an earlier step is never returned. Before returning, the list is
     * measured and laid out at 1080×1920; without layout a ListView has no child views and
     * getChildAt would return null. After 100 rounds of about 100 ms each it fails with "no
     * dialog".
     */
    private static AlertDialog waitForDialog(PropertyMainActivity fees) throws Exception {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100; i++) {
            idle();
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != before && latest instanceof AlertDialog && latest.isShowing()) {
                AlertDialog dialog = (AlertDialog) latest;
                dialog.getListView().measure(0, 0);
                dialog.getListView().layout(0, 0, 1080, 1920);
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    /** The selector row whose label is this text. */
    private static View row(View root, String label) {
        // The click target is the label's parent, the whole row. If no TextView matches, text
        // returns null and this call throws NullPointerException.
        return (View) text(root, label).getParent();
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals value, or null
     * if none does. Partial matches do not count.
     */
    private static TextView text(View view, String value) {
        if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ListView found depth first, or null. The tests rely on the bills list
     * being the first ListView in the window.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
