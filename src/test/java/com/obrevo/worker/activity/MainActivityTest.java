package com.obrevo.worker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.entity.GrabOrderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrevo.worker.TestSupport.await;
import static com.obrevo.worker.TestSupport.shows;
import static com.obrevo.worker.TestSupport.settle;
import static com.obrevo.worker.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The legacy master main (opened by the legacy home's "物业报修" tile): the grab list of the login's
 * repair type (2: the combined list), a row's tap that opens the order, a grab that moves to "my orders"
 * (keeping the time of the grab) and leaves the grab list and the owner pool, an arrival confirmed (确认到达, 1001)
 * that moves to 处理中, and a grab the server refuses (1007, taken by another). The stand-in is shared:
 * rows are found by their remark (1004 上午在家, 1007 门打不开，急), as either test may have run first. A row's
 * detail (1004's from the grab list, 1001's from 待处理) shows that order's own fields.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theGrabListIsShownAndAGrabMovesToMyOrders() throws Exception {
        MainActivity main = open();
        View row = grabRow(main, "上午在家");
        // a tap on a row's address opens the order, with its own address, owner and remark
        detailShows(main, row.findViewById(R.id.grab_order_list_item_tv_address), "5号楼1单元302 卫生间下水堵塞", "赵业主", "上午在家");
        grab(row);
        assertTrue(await(20, () -> MainActivity.mLastSelectedFragment == MainActivity.MY_ORDER));
        // "my orders" (state 1) now holds it beside its own 1001; a tap on the grabbed order's address opens it
        final ListView mine = main.findViewById(R.id.frag_unrepair_listview);
        assertTrue(await(20, () -> mine != null && mine.getAdapter() != null && mine.getAdapter().getCount() == 2
                && shows(mine, 2) && withText(mine, "上午在家") != null));
        View mineAddress = TestSupport.rowWith(mine, "上午在家").findViewById(R.id.my_order_list_item_tv_address);
        // a work order (综合工单, category 3) has no visit time, urgent or not
        assertEquals(android.view.View.GONE, TestSupport.rowWith(mine, "上午在家").findViewById(R.id.my_order_list_item_ll_repair_time).getVisibility());
        final String grabbedAt = grabTime(mine);
        assertTrue(grabbedAt, grabbedAt.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(mineAddress.isShown() && TestSupport.tap(mineAddress));
        assertEquals(MyOrderDetailActivity.class.getName(), TestSupport.next(main, 1).getComponent().getClassName());
        // the in-repair tab (state 2) lists its own order, in repair: its row offers 提交
        tab(main, "处理中");
        final ListView repairing = main.findViewById(R.id.frag_repairing_listview);
        assertTrue(await(20, () -> repairing != null && repairing.getAdapter() != null && repairing.getAdapter().getCount() == 1 && shows(repairing, 1)));
        assertEquals(android.view.View.VISIBLE, repairing.getChildAt(0).findViewById(R.id.my_order_list_item_btn_confirm).getVisibility());
        // 确认到达 of its own 1001 (待处理) lays it in repair: 处理中 lists it beside 1002, and 待处理 keeps the grabbed
        // order alone, read a second later with the time of its grab
        tab(main, "待处理");
        assertTrue(await(20, () -> shows(mine, 2) && withText(mine, "请尽快处理") != null));
        detailShows(main, TestSupport.rowWith(mine, "请尽快处理").findViewById(R.id.my_order_list_item_tv_address),
                "1号楼1单元101", "李业主", "13900001001", "水电维修", "请尽快处理");
        View arrive = TestSupport.rowWith(mine, "请尽快处理").findViewById(R.id.my_order_list_item_btn_confirm);
        assertTrue(arrive.isShown() && arrive.performClick());
        final int arrivals = TestSupport.requests("/task/updateState ");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(await(20, () -> TestSupport.requests("/task/updateState ") > arrivals));
        tab(main, "处理中");
        assertTrue(await(20, () -> repairing.getAdapter().getCount() == 2 && shows(repairing, 2) && withText(repairing, "请尽快处理") != null));
        settle(1);
        tab(main, "待处理");
        assertTrue(await(20, () -> mine.getAdapter().getCount() == 1 && shows(mine, 1) && withText(mine, "上午在家") != null));
        assertEquals(grabbedAt, grabTime(mine));
        // the grab list, opened again, no longer offers it
        MainActivity again = open();
        final ListView list = again.findViewById(R.id.frag_multi_grab_lv_list);
        assertTrue(await(20, () -> list != null && list.getAdapter() != null));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((GrabOrderEntity.DataBean) list.getAdapter().getItem(i)).getRId() != 1004);
        }
        // nor does the owner pool (业主报修), its daily tab
        final OwnerWorkOrderActivity owner = Robolectric.buildActivity(OwnerWorkOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnerWorkOrderActivity.class)).setup().windowFocusChanged(true).get();
        View daily = ((android.support.design.widget.TabLayout) owner.findViewById(R.id.owenr_real_time_order_tablayout_tab)).getTabAt(1).getCustomView();
        assertTrue(daily.isShown() && ((View) daily.getParent()).performClick());
        assertTrue(await(20, () -> {
            TestSupport.layout(owner);
            return withText(owner.getWindow().getDecorView(), "6号楼3单元101 空调不制冷") != null;
        }));
        assertNull(withText(owner.getWindow().getDecorView(), "5号楼1单元302 卫生间下水堵塞"));
    }

    @Test
    public void aGrabTheServerRefusesStaysOnTheGrabList() throws Exception {
        MainActivity main = open();
        grab(grabRow(main, "门打不开，急"));
        settle(2);
        assertEquals(main.getString(R.string.grab_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.mLastSelectedFragment);
    }

    /** Recreated on 我的 (the screen turned), it comes back on 我的. */
    @Test
    public void aRecreatedScreenKeepsItsTab() throws Exception {
        TestSupport.logIn();
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().windowFocusChanged(true);
        assertTrue(screen.get().findViewById(R.id.act_main_ll_my_order).performClick());
        MainActivity main = screen.recreate().windowFocusChanged(true).get();
        assertEquals(MainActivity.MY_ORDER, MainActivity.mLastSelectedFragment);
        assertTrue(await(20, () -> main.findViewById(R.id.frag_my_order_tab) != null && main.findViewById(R.id.frag_my_order_tab).isShown()));
    }

    private static MainActivity open() throws Exception {
        TestSupport.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** The grab list's row showing the remark, once the list shows all its rows. */
    private static View grabRow(MainActivity main, String remark) throws Exception {
        final ListView list = main.findViewById(R.id.frag_multi_grab_lv_list);
        assertTrue(await(20, () -> list != null && list.getAdapter() != null && shows(list, list.getAdapter().getCount()) && withText(list, remark) != null));
        return TestSupport.rowWith(list, remark);
    }

    /** Taps the address shown and opens the order detail it starts: that shows each text. */
    private static void detailShows(MainActivity main, View address, String... texts) throws Exception {
        assertTrue(address.isShown() && TestSupport.tap(address));
        View detail = TestSupport.open(MyOrderDetailActivity.class, TestSupport.next(main, 1), 2).getWindow().getDecorView();
        for (String text : texts) {
            assertTrue(text, withText(detail, text) != null && withText(detail, text).isShown());
        }
    }

    /** Taps the tab of 我的订单 with the title (待处理, 处理中): its list loads again. */
    private static void tab(MainActivity main, String title) {
        View label = withText(main.findViewById(R.id.frag_my_order_tab), title);
        assertTrue(label.isShown() && ((View) label.getParent()).performClick());
    }

    /** The 抢单时间 the list's row of the grabbed order (1004, 上午在家) shows. */
    private static String grabTime(ListView mine) {
        return ((android.widget.TextView) TestSupport.rowWith(mine, "上午在家").findViewById(R.id.my_order_list_item_tv_grab_time)).getText().toString();
    }

    private static void grab(View row) {
        View button = row.findViewById(R.id.grab_order_list_item_iv_grab_order);
        assertTrue(button.isShown());
        button.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
