/*
 * Drives the transfer screens in Robolectric. open and describedTransfer build a screen with the
 * extras a details screen would send. A click leaves a started intent that the test reads with
 * next and uses to build the picker itself. The picker's result code and intent are then handed
 * back with receiveResult, because Robolectric never runs the started activity or delivers its
 * result. Other cases submit incomplete forms and check which toast comes first, or delete chosen
 * photos before compression or upload and check that the screen stays open.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Transferring an owner order (indoor repair, tag 1) as OwnerOrderDetailsActivity opens it: the master
 * is picked from TransferOfficeListActivity (the stand-in's supervisors) and the transfer is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTransferInformationCompletionActivityTest {

    @Test
    public void aMasterPickedFromTheListGetsTheOrder() throws Exception {
        // Tag 1 is what makes the screen title the order type 室内报修.
        OrderTransferInformationCompletionActivity transfer = open(1);
        assertEquals("室内报修", ((TextView) transfer.findViewById(R.id.tv_order_transfer_type)).getText().toString());

        transfer.findViewById(R.id.rl_order_transfer_master).performClick();
        Intent pick = next(transfer, 1);
        assertEquals(TransferOfficeListActivity.class.getName(), pick.getComponent().getClassName());
        // The same intent is passed to the list built below, so the list sees fromTransfer set
        // just as the transfer screen sent it.
        assertTrue(pick.getBooleanExtra("fromTransfer", false));

        final TransferOfficeListActivity list = Robolectric.buildActivity(TransferOfficeListActivity.class, pick).setup().get();
        final RecyclerView rows = list.findViewById(R.id.mrv_transfer_office);
        // Rows load after setup; the wait needs at least two adapter items and two shown child
        // views before getChildAt is used.
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        assertEquals("空闲 (1)", ((TextView) list.findViewById(R.id.frag_workers_tv_idle_worker)).getText().toString());
        rows.getChildAt(0).performClick();
        ShadowActivity picked = Shadows.shadowOf(list);
        // The list answers with result code 3 and finishes; the manual delivery further down feeds
        // that same code.
        assertEquals(3, picked.getResultCode());
        assertTrue(list.isFinishing());

        // The original request intent, code and result intent go back to the transfer screen,
        // standing in for the delivery Robolectric leaves out, so its onActivityResult fills in
        // the master row.
        Shadows.shadowOf(transfer).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("赵主管", ((TextView) transfer.findViewById(R.id.tv_order_transfer_master_content)).getText().toString());
        ((EditText) transfer.findViewById(R.id.et_order_transfer_reason_describe)).setText("需要主管协调物业");
        transfer.findViewById(R.id.btn_order_transfer_confirm).performClick();
        // The transfer is sent asynchronously, so the test polls until the screen finishes rather
        // than checking right after the click.
        assertTrue(await(20, transfer::isFinishing));
        // toastShows also searches a custom toast view, so the success text is found even when
        // getTextOfLatestToast alone does not return it.
        assertTrue(toastShows("转办成功"));
    }

    /** A tab tapped empties the list at once: a row of the former tab, tapped before the tab's masters come, picks nobody. */
    @Test
    public void aRowOfTheFormerTabPicksNobody() throws Exception {
        OrderTransferInformationCompletionActivity transfer = open(1);
        transfer.findViewById(R.id.rl_order_transfer_master).performClick();
        final TransferOfficeListActivity list = Robolectric.buildActivity(TransferOfficeListActivity.class, next(transfer, 1)).setup().get();
        final RecyclerView rows = list.findViewById(R.id.mrv_transfer_office);
        assertTrue(await(20, () -> shows(rows, 2)));
        // The row view is kept from before the tab switch, so the later click lands on a row the
        // list no longer holds.
        View former = rows.getChildAt(1);
        list.findViewById(R.id.frag_workers_tv_idle_worker).performClick();
        TestSupport.idle(); // a frame
        // The screen must not finish: a click on a row of the old tab must not return a master.
        former.performClick();
        assertFalse(list.isFinishing());
    }

    @Test
    public void anIndoorTransferNeedsAMasterAndAReasonBeforeAnyRequest() throws Exception {
        OrderTransferInformationCompletionActivity transfer = open(1);
        // With no master chosen yet, the first check fails and its toast is shown before any
        // request.
        transfer.findViewById(R.id.btn_order_transfer_confirm).performClick();
        assertEquals("请选择转派师傅", ShadowToast.getTextOfLatestToast());

        transfer.findViewById(R.id.rl_order_transfer_master).performClick();
        // A hand-built result with only listDataBean skips running the list; pickedMaster supplies
        // the bean, and code 3 matches what the list itself returns.
        Intent picked = new Intent();
        picked.putExtra("listDataBean", pickedMaster());
        Shadows.shadowOf(transfer).receiveResult(next(transfer, 1), 3, picked);
        ((EditText) transfer.findViewById(R.id.et_order_transfer_reason_describe)).setText("   ");
        transfer.findViewById(R.id.btn_order_transfer_confirm).performClick();
        assertEquals("请输入转派原因", ShadowToast.getTextOfLatestToast());
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void aTransferToThePropertySideNeedsItsSecondTypeADescriptionAndAPhoto() throws Exception {
        TestSupport.logIn();
        // as OwnerOrderDetailsActivity sends it ("转地产")
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealEstateTransferActivity.class);
        intent.putExtra("taskTypeId", "1001");
        intent.putExtra("orderId", "1001");
        intent.putExtra("type", "1");
        intent.putExtra("taskTypeName", "水电维修");
        RealEstateTransferActivity transfer = Robolectric.buildActivity(RealEstateTransferActivity.class, intent).setup().get();
        TestSupport.settle(2); // the category's second types arrive: one must be chosen

        // The checks run in order (second type, description, photo), and each click below fixes
        // one to reach the next toast.
        transfer.findViewById(R.id.btn_realestate_transfer_confirm).performClick();
        assertEquals("请选择工单二级类型", ShadowToast.getTextOfLatestToast());

        transfer.findViewById(R.id.act_ll_real_estate_order_type).performClick();
        Intent types = next(transfer, 1);
        assertEquals(NewspagerReportTypeTwoActivity.class.getName(), types.getComponent().getClassName());
        NewspagerReportTypeTwoActivity typeList = Robolectric.buildActivity(NewspagerReportTypeTwoActivity.class, types).setup().get();
        TestSupport.settle(2);
        // onItemClick is called directly with null parent and view, position 1 and id 1. No result
        // is handed back by hand here, yet the transfer screen's type text is checked right after.
        typeList.onItemClick(null, null, 1, 1);
        assertEquals("地产-管道疏通", ((TextView) transfer.findViewById(R.id.act_tv_real_estate_transfer_type)).getText().toString());

        transfer.findViewById(R.id.btn_realestate_transfer_confirm).performClick();
        assertEquals("请详细描述问题，以便地产更好的处理", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.et_real_estate_transfer_reason_describe)).setText("楼顶渗水，需地产维修");
        transfer.findViewById(R.id.btn_realestate_transfer_confirm).performClick();
        assertEquals("请上传照片帮助地产更好的锁定问题", ShadowToast.getTextOfLatestToast());
        // After three refused submits the screen is still open.
        assertFalse(transfer.isFinishing());
    }

    /** Photos that cannot be compressed (gone before the submit) send nothing, and the screen is handed back. */
    @Test
    public void aTransferWhosePhotosAllFailToCompressHandsTheScreenBack() throws Exception {
        RealEstateTransferActivity transfer = describedTransfer();
        java.io.File one = TestSupport.photo("gone1.jpg");
        java.io.File two = TestSupport.photo("gone2.jpg");
        // The picker's answer is fed straight into onActivityResult with request code 100 and the
        // file paths under selectItems.
        transfer.onActivityResult(100, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Arrays.asList(one.getPath(), two.getPath()))));
        // Both files are deleted after being chosen but before the submit, so neither can be
        // compressed.
        assertTrue(one.delete() && two.delete());
        transfer.findViewById(R.id.btn_realestate_transfer_confirm).performClick();
        // The loading indicator shows on submit and must go away within 10 once the failed
        // compression hands control back.
        assertTrue(com.obrevo.worker.utils.LoadingUtil.isShowing());
        assertTrue(await(10, () -> !com.obrevo.worker.utils.LoadingUtil.isShowing()));
        assertFalse(transfer.isFinishing());
    }

    /** A photo gone after its compression fails to upload: nothing is sent, and the screen is handed back. */
    @Test
    public void aTransferWhosePhotoFailsToUploadHandsTheScreenBack() throws Exception {
        RealEstateTransferActivity transfer = describedTransfer();
        java.io.File gone = TestSupport.photo("upload-gone.jpg");
        transfer.onActivityResult(100, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(java.util.Collections.singletonList(gone.getPath()))));
        transfer.findViewById(R.id.btn_realestate_transfer_confirm).performClick();
        // The compression ends (its result waits on the main looper), then the photo goes before its upload starts.
        TestSupport.compressionsEnd();
        // Deleting here, after compression has finished but before the upload opens the file,
        // makes only the upload fail.
        assertTrue(gone.delete());
        assertTrue(com.obrevo.worker.utils.LoadingUtil.isShowing());
        assertTrue(await(30, () -> !com.obrevo.worker.utils.LoadingUtil.isShowing()));
        assertEquals("图片上传失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(transfer.isFinishing());
        // The photo grid's adapter still reports two entries after the failed upload.
        assertEquals(2, ((android.widget.GridView) transfer.findViewById(R.id.gv_real_estate_img)).getAdapter().getCount());
    }

    /** The signed-in worker's transfer of order 1001 to the property side with its problem described: only photos are left. */
    private static RealEstateTransferActivity describedTransfer() throws Exception {
        // Unlike the validation case, no taskTypeId or taskTypeName extras are sent; only type and
        // orderId.
        TestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealEstateTransferActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("orderId", "1001");
        RealEstateTransferActivity transfer = Robolectric.buildActivity(RealEstateTransferActivity.class, intent).setup().get();
        ((EditText) transfer.findViewById(R.id.et_real_estate_transfer_reason_describe)).setText("楼顶渗水，需地产维修");
        return transfer;
    }

    private static com.obrevo.worker.entity.TransferWorkListEntity.DataBean.ListDataBean pickedMaster() {
        // The master is parsed from JSON with JsonParserUtil, with id 2002 and a name, as the
        // list's own rows would carry.
        return com.obrevo.worker.utils.JsonParserUtil.getSingleBean("{\"id\":2002,\"name\":\"钱主管\"}",
                com.obrevo.worker.entity.TransferWorkListEntity.DataBean.ListDataBean.class);
    }

    /** A public-area order (tag 2) takes its type from the server's list: a tap on a type's name picks it. */
    @Test
    public void aPublicAreaOrdersTypeIsPickedFromTheList() throws Exception {
        OrderTransferInformationCompletionActivity transfer = open(2);
        transfer.findViewById(R.id.rl_order_transfer_worker_order_type).performClick();
        Intent pick = next(transfer, 1);
        assertEquals(PubulicAreaWorkOrderClassActivity.class.getName(), pick.getComponent().getClassName());
        final PubulicAreaWorkOrderClassActivity types = Robolectric.buildActivity(PubulicAreaWorkOrderClassActivity.class, pick).setup().get();
        final RecyclerView rows = types.findViewById(R.id.act_rcl_pubulic_area_work_order_class);
        assertTrue(await(20, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2 && shows(rows, 2)));
        // The type is picked by tapping the view that shows the type's text, not by row index.
        assertTrue(TestSupport.tap(TestSupport.withText(rows, "请尽快处理2")));
        ShadowActivity picked = Shadows.shadowOf(types);
        // This list answers with result code 2, not the 3 of the master list.
        assertEquals(2, picked.getResultCode());
        assertTrue(types.isFinishing());
        Shadows.shadowOf(transfer).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("请尽快处理2", ((TextView) transfer.findViewById(R.id.tv_order_transfer_type)).getText().toString());
    }

    /**
     * Each case builds its own screen after signing in; tag picks the order kind and the other
     * extras are the order and type ids and the type name.
     */
    private static OrderTransferInformationCompletionActivity open(int tag) throws Exception {
        TestSupport.logIn();
        // as OwnerOrderDetailsActivity sends it for an order of the tag
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTransferInformationCompletionActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("id", "1001");
        intent.putExtra("taskTypeId", "1001");
        intent.putExtra("taskTypeName", "水电维修");
        return Robolectric.buildActivity(OrderTransferInformationCompletionActivity.class, intent).setup().get();
    }

    private static boolean toastShows(String text) {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A missing toast gives false; otherwise the toast's text is compared first, then its view
        // is searched.
        return toast != null && (text.equals(ShadowToast.getTextOfLatestToast()) || contains(toast.getView(), text));
    }

    /**
     * Depth-first over the view tree: true at the first TextView whose whole text equals the one
     * given, false when no view matches.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
