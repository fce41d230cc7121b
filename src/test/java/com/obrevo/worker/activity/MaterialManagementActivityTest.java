/*
 * Checks the material screen in two modes chosen by the fromType extra. With "3" it picks the
 * first warehouse from the dialog the screen opens and waits for that warehouse's materials. It
 * then follows the consumption records, one record's details and the order its materials went to.
 * With "1" it adds one material and collects what the screen posts on EventBus when confirmed.
 * Every test logs in first, and lists fill from asynchronous replies, so checks follow loops that
 * idle the main looper and sleep.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.entity.MaterialHistoryRecordEntity;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.obrevo.worker.TestSupport.idle;
import static com.obrevo.worker.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The material consumption (home tile 10, fromType "3"): the warehouse and its materials, the
 * worker's consumption records page by page, one record's details and the order its materials went to.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialManagementActivityTest {

    @Before
    public void logIn() throws Exception {
        TestSupport.logIn();
    }

    @Test
    public void warehouseMaterialsThenConsumptionRecordsAndOneRecordsDetails() throws Exception {
        // The intent has no component; buildActivity sets it to the activity class.
        Intent fromHome = new Intent().putExtra("fromType", "3");
        MaterialManagementActivity materials = Robolectric.buildActivity(MaterialManagementActivity.class, fromHome).setup().get();
        // The warehouse list is an AlertDialog shown after setup. Picking position 0 stores that
        // warehouse's id, which reads back as W301.
        AlertDialog warehouses = waitForDialog();
        warehouses.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("W301", SharedPerferenceUtil.getWareHouseId(materials));
        View root = materials.getWindow().getDecorView();
        ListView list = findList(root);
        // Makes up to 100 rounds of 100 ms (about 10 s) and stops as soon as the adapter has a
        // row. The checks below fail if it never does.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        // text returns null when no view holds the exact string, so a missing warehouse name
        // throws here instead of failing the equality.
        assertEquals("翠湖花园工程仓", text(root, "翠湖花园工程仓").getText().toString());
        assertTrue(list.getAdapter().getCount() >= 2);

        text(root, "消耗记录").performClick();
        // Robolectric does not start activities, so the records screen is built by hand from the
        // intent the materials screen started.
        Intent toRecords = next(materials, 1);
        assertEquals(MaterialConsumeRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        MaterialConsumeRecordActivity records = Robolectric.buildActivity(MaterialConsumeRecordActivity.class, toRecords).setup().get();
        RecyclerView rows = records.findViewById(R.id.rcy_material_consume_record);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        @SuppressWarnings("unchecked")
        List<MaterialHistoryRecordEntity.DataBean> data = (List<MaterialHistoryRecordEntity.DataBean>) adapter.getData();
        for (int i = 0; i < 100 && data.isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(2, data.size());
        // the list asks for page 2 at its end; the server has no more, so the two stay
        for (int i = 0; i < 20; i++) {
            // Each layOut idles the looper and lays the list out at 1080×1920. Repeating it lets
            // the adapter reach its end and ask for more.
            layOut(rows);
            Thread.sleep(100);
        }
        assertEquals(2, data.size());

        layOut(rows);
        // findViewHolderForAdapterPosition needs a laid-out list, hence the layOut just before it.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDetails = next(records, 1);
        assertEquals(ConsumeDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        // The record's odd number and task id travel as string extras. Task 1001 is the order that
        // is opened below.
        assertEquals("LY20261217001", toDetails.getStringExtra("oddNumber"));
        assertEquals("1001", toDetails.getStringExtra("taskId"));
        ConsumeDetailsActivity details = Robolectric.buildActivity(ConsumeDetailsActivity.class, toDetails).setup().get();
        View detailRoot = details.getWindow().getDecorView();
        assertNotNull(text(detailRoot, "水龙头"));
        assertNotNull(text(detailRoot, "¥39.90 × 2"));
        // The label's parent is the clickable row, so the click goes to the parent.
        View toOrderRow = (View) text(detailRoot, "查看工单 \u203A").getParent();
        assertTrue(toOrderRow.isShown());
        // The count is taken before the click, so the later comparison proves a new request with
        // rId 1001 and isOther 0 was sent, not one left by an earlier test.
        int asked = TestSupport.requests("task/getPairById {rId=1001, isOther=0}");
        toOrderRow.performClick();
        // the record's order 1001, asked for as a material order (rId, isOther), its flow with the record's materials
        OwnerOrderDetailsActivity order = TestSupport.open(OwnerOrderDetailsActivity.class, next(details, 1), 0);
        View orderRoot = order.getWindow().getDecorView();
        // Each poll lays the order screen out again, because the materials text appears only after
        // the reply has been bound.
        assertTrue(TestSupport.await(20, () -> {
            TestSupport.layout(order);
            return text(orderRoot, "水龙头 ×2,生料带 ×1") != null;
        }));
        assertTrue(TestSupport.requests("task/getPairById {rId=1001, isOther=0}") > asked);
        assertEquals("室内维修 (质保内)", ((TextView) order.findViewById(R.id.act_order_detail_tv_repair_type)).getText().toString());
        assertEquals("1号楼1单元101", ((TextView) order.findViewById(R.id.act_order_detail_tv_repair_address)).getText().toString());
        // a finished order's view: nothing to grab or close
        assertFalse(order.findViewById(R.id.act_order_detail_btn_confirm).isShown());
    }

    /** From a work order's completion (fromType "1") the picked materials go back to the order. */
    @Test
    public void pickingHandsThePickedMaterialsBackToTheOrder() throws Exception {
        MaterialManagementActivity materials = Robolectric.buildActivity(MaterialManagementActivity.class,
                new Intent().putExtra("fromType", "1")).setup().get();
        View root = materials.getWindow().getDecorView();
        waitForDialog().getListView().performItemClick(null, 0, 0);
        idle();
        // Confirming before any material is picked is refused with a toast.
        text(root, "确定").performClick();
        assertEquals("还没有选择物料", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ListView list = findList(root);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            idle();
            Thread.sleep(100);
        }
        // The list is measured and laid out at 1080×1920 so that its rows exist as children;
        // before that getChildCount is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        com.obrevo.worker.utils.AnimShopButton add = null;
        for (int i = 0; i < list.getChildCount() && add == null; i++) {
            add = list.getChildAt(i).findViewById(R.id.asb_bill_record_content_item);
        }
        assertNotNull(add);
        // The button gets a 300×60 frame. A down and an up at (290, 30), near its right edge, then
        // count as one tap, after which the footer reads 已选1种物料.
        add.layout(0, 0, 300, 60);
        // Both events share one timestamp, so the pair acts as a tap and not a long press.
        long now = android.os.SystemClock.uptimeMillis();
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 290, 30, 0));
        add.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 290, 30, 0));
        assertNotNull(text(root, "已选1种物料"));

        PickedMaterials order = new PickedMaterials();
        // The subscriber is unregistered in finally so that it never stays on the default bus for
        // later tests. A plain @Subscribe is delivered on the posting thread, so picked is set
        // before the click returns.
        org.greenrobot.eventbus.EventBus.getDefault().register(order);
        try {
            text(root, "确定").performClick();
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(order);
        }
        // One kind of material with an order count of 1 matches the single tap.
        assertEquals(1, order.picked.getShoppingBean().size());
        assertEquals(1, order.picked.getShoppingBean().get(0).getOrderCount());
        assertTrue(materials.isFinishing());
    }

    /** Stands for the order screen that waits for the picked materials. */
    public static class PickedMaterials {
        /**
         * Stays null until onEvent runs; after that it holds the last entity posted.
         */
        com.obrevo.worker.entity.PatrolInspectionMaterialEntity picked;

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.obrevo.worker.entity.PatrolInspectionMaterialEntity entity) {
            picked = entity;
        }
    }

    /**
     * Polls up to 100 times, 100 ms apart, for the latest shown dialog to be an AlertDialog. It
     * throws an AssertionError naming the warehouse list if none appears.
     */
    private static AlertDialog waitForDialog() throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no warehouse list");
    }

    private static void layOut(RecyclerView list) {
        idle();
        // measure(0, 0) passes UNSPECIFIED specs, so the list takes its own size before it is laid
        // out at 1080×1920.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Searches depth-first from the view for the first TextView whose text equals value exactly,
     * and returns null when none matches. Buttons such as 确定 match too, since they are TextViews.
     */
    static TextView text(View view, String value) {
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
     * Searches depth-first and returns the first ListView it meets, so the layout's child order
     * decides which list is taken. It returns null if there is none.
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
