package com.obrevo.worker.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.openTile;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The owner repair orders (home tile #1): the real-time (urgent) list from the stand-in server, a grab
 * that moves to "my orders", and the list's markers, a row's tap and a refused grab.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerWorkOrderActivityTest {

    @Test
    public void tileOneShowsTheRealTimeOrdersAndAGrabMovesToMyOrders() throws Exception {
        Intent intent = openTile(1, "业主报修");
        assertEquals(OwnerWorkOrderActivity.class.getName(), intent.getComponent().getClassName());
        final OwnerWorkOrderActivity activity = Robolectric.buildActivity(OwnerWorkOrderActivity.class, intent).setup().windowFocusChanged(true).get();
        final RecyclerView list = urgentList(activity);
        // the list fills the screen between the header and the bottom tabs
        com.obrevo.worker.TestSupport.layout(activity);
        assertTrue(list.isShown() && list.getHeight() > 1000);

        assertEquals("王师傅维修师傅", ((TextView) activity.findViewById(R.id.act_main_tv_repair_worker_name)).getText().toString());
        // first entry asks the server for "idle" (updateMaster answers code 0)
        assertTrue(await(20, () -> activity.getString(R.string.idle).equals(
                ((TextView) activity.findViewById(R.id.act_main_textview_login_state)).getText().toString())));

        // the pool offers the others' orders only: 1008 is grabbed and comes to "my orders" (to be dealt with)
        assertTrue(shows(list, list.getAdapter().getItemCount()));
        View grabbed = com.obrevo.worker.TestSupport.withText(list, "10号楼1单元203 阳台水管漏水");
        assertTrue(grabbed != null);
        grab(list, list.indexOfChild(list.findContainingItemView(grabbed)));
        assertTrue(await(20, () -> OwnerWorkOrderActivity.mLastSelectedFragment == OwnerWorkOrderActivity.MY_ORDER));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(await(20, () -> {
            RecyclerView mine = activity.findViewById(R.id.frag_owner_my_order_rcv);
            return mine != null && mine.getAdapter() != null && shows(mine, 1)
                    && com.obrevo.worker.TestSupport.row(mine, 0) != null
                    && com.obrevo.worker.TestSupport.texts(mine).contains("10号楼1单元203 阳台水管漏水");
        }));
        // a tap on the grabbed order's address opens it
        RecyclerView mine = activity.findViewById(R.id.frag_owner_my_order_rcv);
        assertTrue(com.obrevo.worker.TestSupport.tap(com.obrevo.worker.TestSupport.withText(mine, "10号楼1单元203 阳台水管漏水")));
        Intent toDetails = com.obrevo.worker.TestSupport.next(activity, 1);
        assertEquals(OwnerOrderDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        // and its own visit code (8152) starts it
        final OwnerOrderDetailsActivity details = Robolectric.buildActivity(OwnerOrderDetailsActivity.class, toDetails).setup().get();
        assertTrue(await(20, () -> "10号楼1单元203 阳台水管漏水".equals(((TextView) details.findViewById(R.id.act_order_detail_tv_repair_address)).getText().toString())));
        details.findViewById(R.id.act_order_detail_btn_confirm).performClick();
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        code.getInputEditText().setText("8152");
        code.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(await(20, details::isFinishing));
    }

    @Test
    public void rowsAreMarkedOnceForOvertimeAndOnceForRealTimeAndARefusedGrabStays() throws Exception {
        TestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerWorkOrderActivity.class);
        OwnerWorkOrderActivity activity = Robolectric.buildActivity(OwnerWorkOrderActivity.class, intent).setup().windowFocusChanged(true).get();
        RecyclerView list = urgentList(activity);

        // 1006 not timed out -> "实时工单"; 1007 the first timed out -> "超时工单"; 1003 no bar
        assertEquals("实时工单", titleOf(list, 0));
        assertEquals("超时工单", titleOf(list, 1));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.frag_owner_order_list_item_ll_title).getVisibility());
        // 1003's remark is shown
        assertEquals("晚上楼道太黑，请尽快修", ((TextView) list.getChildAt(2).findViewById(R.id.frag_owner_order_list_item_tv_remark)).getText().toString());
        // a tap on a row's address opens that order
        assertTrue(TestSupport.tap(list.getChildAt(1).findViewById(R.id.frag_owner_order_list_item_tv_address)));
        Intent details = TestSupport.next(activity, 1);
        assertEquals(OwnerOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1007, details.getBundleExtra("detailParams").getInt("rId"));

        // order 1007 was taken by another: its message is shown, the grab tab stays and the pool no longer offers it: its message is shown and the grab tab stays
        grab(list, 1);
        settle(2);
        assertEquals("该工单已被其他师傅抢走", ShadowToast.getTextOfLatestToast());
        assertEquals(OwnerWorkOrderActivity.GRAB_ORDER, OwnerWorkOrderActivity.mLastSelectedFragment);
        OwnerWorkOrderActivity again = Robolectric.buildActivity(OwnerWorkOrderActivity.class, intent).setup().windowFocusChanged(true).get();
        final RecyclerView pool = again.findViewById(R.id.frag_owner_jj_order_rcv);
        assertTrue(await(20, () -> shows(pool, 2) && TestSupport.withText(pool, "8号楼1单元402 热水器不出热水") != null
                && TestSupport.withText(pool, "9号楼2单元601 入户门锁损坏") == null));
    }

    /** In "my orders", the in-repair tab (dealState 3) asks for its orders when it is chosen and lists only those. */
    @Test
    public void theInRepairTabOfMyOrdersLoadsWhenChosen() throws Exception {
        com.obrevo.worker.TestSupport.logIn();
        final OwnerWorkOrderActivity activity = Robolectric.buildActivity(OwnerWorkOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnerWorkOrderActivity.class)).setup().windowFocusChanged(true).get();
        activity.findViewById(R.id.act_main_ll_my_order).performClick();
        assertTrue(await(20, () -> activity.findViewById(R.id.frag_owner_my_order_viewpager) != null));
        final String inRepair = "queryForTask {masterId=1001, dealState=3, size=10, page=1";
        final int before = com.obrevo.worker.TestSupport.requests(inRepair);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.frag_owner_my_order_viewpager)).setCurrentItem(1);
        assertTrue(await(20, () -> com.obrevo.worker.TestSupport.requests(inRepair) > before));
        // its own rows: the orders in hand (1002, and 1008 if the first test started it), not the one still to be dealt with (1001)
        RecyclerView inHand = null;
        for (android.support.v4.app.Fragment mine : activity.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment tab : mine.getChildFragmentManager().getFragments()) {
                if (tab instanceof com.obrevo.worker.fragment.OwnerMyRepairingFragment) {
                    inHand = tab.getView().findViewById(R.id.frag_owner_my_order_rcv);
                }
            }
        }
        final RecyclerView rows = inHand;
        assertTrue(await(20, () -> !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty()));
        assertTrue(com.obrevo.worker.TestSupport.row(rows, 0).contains("2号楼1单元201"));
        assertFalse(com.obrevo.worker.TestSupport.texts(rows).contains("1号楼1单元101"));
        // a tap on it opens that order's details, not another's
        assertTrue(com.obrevo.worker.TestSupport.tap(rows.getChildAt(0).findViewById(R.id.owner_my_order_item_tv_address)));
        Intent toDetails = com.obrevo.worker.TestSupport.next(activity, 1);
        assertEquals(1002, toDetails.getBundleExtra("detailParams").getInt("rId"));
        final OwnerOrderDetailsActivity details = Robolectric.buildActivity(OwnerOrderDetailsActivity.class, toDetails).setup().get();
        assertTrue(await(20, () -> "2号楼1单元201".equals(((TextView) details.findViewById(R.id.act_order_detail_tv_repair_address)).getText().toString())));
    }

    /** A page of "my orders" the network fails to load keeps the rows in view and is asked for again from the footer. */
    @Test
    public void aFailedLoadMoreOfMyOrdersAsksForThatPageAgain() throws Exception {
        com.obrevo.worker.TestSupport.logIn();
        final Intent toOrders = new Intent(RuntimeEnvironment.getApplication(), OwnerWorkOrderActivity.class);
        // an order grabbed (1003) is to be dealt with, whatever other tests did with the others; JUnit's default
        // order (by the names' hashes) runs this case last, after the pool cases that still read 1003
        final RecyclerView pool = urgentList(Robolectric.buildActivity(OwnerWorkOrderActivity.class, toOrders).setup().windowFocusChanged(true).get());
        final String grab = "orderRepair {masterId=1001, repairId=1003}";
        final int grabs = TestSupport.requests(grab);
        grab(pool, pool.indexOfChild(pool.findContainingItemView(TestSupport.withText(pool, "3号楼2单元 楼道灯不亮"))));
        assertTrue(await(20, () -> TestSupport.requests(grab) > grabs));
        settle(2);
        final OwnerWorkOrderActivity activity = Robolectric.buildActivity(OwnerWorkOrderActivity.class, toOrders).setup().windowFocusChanged(true).get();
        final java.util.concurrent.atomic.AtomicInteger lists = new java.util.concurrent.atomic.AtomicInteger();
        final RecyclerView[] toDeal = new RecyclerView[1];
        // the first page of the orders to be dealt with comes; the next, asked for as its footer shows, fails
        try (AutoCloseable broken = TestSupport.brokenNetwork(uri -> uri.getPath().endsWith("/queryForTask") && lists.incrementAndGet() > 1)) {
            activity.findViewById(R.id.act_main_ll_my_order).performClick();
            assertTrue(await(20, () -> {
                TestSupport.layout(activity);
                for (android.support.v4.app.Fragment mine : activity.getSupportFragmentManager().getFragments()) {
                    for (android.support.v4.app.Fragment tab : mine.getChildFragmentManager().getFragments()) {
                        if (tab instanceof com.obrevo.worker.fragment.OwnerMyUnRepairFragment && tab.getView() != null) {
                            toDeal[0] = tab.getView().findViewById(R.id.frag_owner_my_order_rcv);
                        }
                    }
                }
                return toDeal[0] != null && lists.get() > 1 && TestSupport.texts(toDeal[0]).contains("3号楼2单元 楼道灯不亮");
            }));
            final View failed = toDeal[0].findViewById(R.id.custom_load_more_load_fail_view);
            assertTrue(await(20, () -> {
                TestSupport.layout(activity);
                return failed != null && failed.isShown();
            }));
        }
        assertTrue(TestSupport.texts(toDeal[0]).contains("3号楼2单元 楼道灯不亮"));
        assertEquals(View.GONE, ((View) toDeal[0].getParent().getParent()).findViewById(R.id.frag_owenr_my_order_no_data).getVisibility());
        final String secondPage = "dealState=2, size=10, page=2";
        final int before = TestSupport.requests(secondPage);
        assertTrue(TestSupport.tap(toDeal[0].findViewById(R.id.custom_load_more_load_fail_view)));
        assertTrue(await(20, () -> {
            TestSupport.layout(activity);
            return TestSupport.requests(secondPage) > before;
        }));
    }

    private static RecyclerView urgentList(OwnerWorkOrderActivity activity) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.frag_owner_jj_order_rcv);
        assertTrue(await(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3 && shows(list, 3)));
        assertEquals("8号楼1单元402 热水器不出热水",
                ((TextView) list.getChildAt(0).findViewById(R.id.frag_owner_order_list_item_tv_address)).getText().toString());
        return list;
    }

    private static String titleOf(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.frag_owner_order_list_item_tv_title)).getText().toString();
    }

    private static void grab(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.frag_owner_order_list_item_iv_grab_order).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
