package com.obrevo.worker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.activity.SelectActivity;
import com.talvifen.equipment.widget.activity.EquipDeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home's QR scan: the scanner stand-in hands back a pick-up code (DJTH...), the order's
 * write-off dialog shows what the stand-in mall server holds and its confirmation writes the chosen
 * count off. Run inside build/netns.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeSalesDialogTest {

    @Test
    public void scannedPickUpCodeShowsTheOrderAndWritesOffTheChosenCount() throws Exception {
        SelectActivity home = TestSupport.home();
        scan(home, "DJTH20261217001");
        settle(3);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ScanCodeSalesDialog);
        assertTrue(shown.isShowing());
        assertEquals("提货信息确认", text(shown, R.id.pick_up_goods_tv_title));
        assertEquals("20261217001", text(shown, R.id.scan_code_order_number));
        assertEquals("李女士", text(shown, R.id.scan_code_shipper));
        assertEquals("米饭商城翠湖店", text(shown, R.id.scan_code_pick_up_goods_location));
        assertEquals("5", text(shown, R.id.scan_code_buy_number));
        assertEquals("2", text(shown, R.id.scan_code_written_off_number));
        assertEquals("3", text(shown, R.id.scan_code_tobe_written_off_number));
        assertEquals("3", text(shown, R.id.scan_code_thistime_written_off_number));

        shown.findViewById(R.id.scan_code_written_off_reduce).performClick();
        assertEquals("2", text(shown, R.id.scan_code_thistime_written_off_number));
        shown.findViewById(R.id.scan_code_comfirm_delivery).performClick();
        settle(3);
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown.isShowing());
    }

    /** A device code (with '@') opens the equipment module's device card for it. */
    @Test
    public void deviceCodeOpensTheDeviceCard() throws Exception {
        SelectActivity home = TestSupport.home();
        scan(home, "EQ1001@2");
        Intent card = TestSupport.next(home, 15);
        assertNotNull("the device card is opened", card);
        assertEquals(EquipDeviceInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("EQ1001@2", card.getStringExtra(EquipDeviceInfoActivity.PARAM_DEVICE_SCAN));
    }

    /** Codes the home does not know, or a cloud code without its resource, go nowhere. */
    @Test
    public void unknownCodesAreRefused() throws Exception {
        SelectActivity home = TestSupport.home();
        scan(home, "https://h5.example/index.html?type=1");
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        scan(home, "hello");
        assertEquals("二维码不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /**
     * The count to write off stays between 1 and what is outstanding; from the write-off tile (not the
     * home's scan) it starts at 1; with nothing outstanding the confirmation reports -1.
     */
    @Test
    public void countStaysWithinWhatIsOutstanding() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] confirmed = new String[1];
        ScanCodeSalesDialog dialog = new ScanCodeSalesDialog(host).setOrderNumber("NO1").setToBeWrittenOffAmount(2)
                .setFromType(SelectActivity.QRCODEFUNCTION).setOnClickBottomListener(new ScanCodeSalesDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String orderNumber, String number) {
                        confirmed[0] = number;
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                });
        dialog.show();
        assertEquals("容易洗信息确认", text(dialog, R.id.pick_up_goods_tv_title));
        assertEquals("1", text(dialog, R.id.scan_code_thistime_written_off_number));
        dialog.findViewById(R.id.scan_code_written_off_reduce).performClick();
        assertEquals("1", text(dialog, R.id.scan_code_thistime_written_off_number));
        dialog.findViewById(R.id.scan_code_written_off_increase).performClick();
        dialog.findViewById(R.id.scan_code_written_off_increase).performClick();
        assertEquals("2", text(dialog, R.id.scan_code_thistime_written_off_number));
        dialog.findViewById(R.id.scan_code_comfirm_delivery).performClick();
        assertEquals("2", confirmed[0]);

        dialog.setToBeWrittenOffAmount(0).setShipper(null);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.scan_code_ll_written_off).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.scan_code_shipper).getVisibility());
        dialog.findViewById(R.id.scan_code_comfirm_delivery).performClick();
        assertEquals("-1", confirmed[0]);

        // shown again with a shipper, its row comes back
        dialog.setShipper("李女士").show();
        assertEquals("李女士", text(dialog, R.id.scan_code_shipper));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.scan_code_shipper).getVisibility());
    }

    /** Taps the home's QR entry and hands the code to the scanner stand-in, whose result goes back to the home. */
    static void scan(SelectActivity home, String code) {
        assertEquals(SelectActivity.QRCODE, TestSupport.zxingScan(home, home.findViewById(R.id.act_select_ll_qrcode), code).requestCode);
    }

    static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getText().toString();
    }
}
