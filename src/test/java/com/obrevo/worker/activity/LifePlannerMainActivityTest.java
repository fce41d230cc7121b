/*
 * Walks the life-planner home after the MiLiKe tile has checked the clerk. It covers the
 * all-orders list, one order's detail and its tracking page, and then the paid and unpaid share
 * tabs. A tab's fragment may be attached to the activity or nested inside another fragment, so
 * waitFor searches both levels and polls until the fragment has a view. Lists fill from
 * asynchronous replies, so counts are read only after waiting for the adapter to hold data.
 */
package com.obrevo.worker.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;
import com.obrevo.worker.fragment.FullOrderFragment;
import com.obrevo.worker.fragment.ShareHadPaidFragment;
import com.obrevo.worker.fragment.SharedUnPayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obrevo.worker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

/**
 * The life planner's orders and share income (nothing in the tree opens its home; the pages'
 * back buttons reopen it): the clerk's orders and paid and unpaid shares from the server, page 1 only.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePlannerMainActivityTest {

    @Test
    public void ordersAndPaidSharesOfTheClerk() throws Exception {
        // the home's MiLiKe tile checks the clerk and keeps the reply
        TestSupport.openTile(5, "米粒客");

        LifePlannerMainActivity planner = Robolectric.buildActivity(LifePlannerMainActivity.class).setup().get();
        FullOrderFragment orders = waitFor(planner, FullOrderFragment.class);
        BaseQuickAdapter<?, ?> orderAdapter = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) orders.getView().findViewById(R.id.act_rv_all_order)).getAdapter();
        // If this wait times out, the exact size check that follows fails with the real count.
        TestSupport.await(10, () -> !orderAdapter.getData().isEmpty());
        assertEquals(2, orderAdapter.getData().size());
        // a tap on an order's product opens the order
        RecyclerView orderList = orders.getView().findViewById(R.id.act_rv_all_order);
        assertTrue(TestSupport.shows(orderList, 1));
        // tap reports whether the view took the touch. The product name of the first laid-out row
        // is what opens the order.
        assertTrue(TestSupport.tap(orderList.getChildAt(0).findViewById(R.id.act_tv_order_name)));
        // the shipped order's tracking opens under its 顺丰 waybill
        LifePlannersOrderDetailsActivity order = TestSupport.open(LifePlannersOrderDetailsActivity.class, TestSupport.next(planner, 1), 2);
        android.view.View tracking = order.findViewById(R.id.act_ll_logistics_information);
        // The tracking row must be shown before it is tapped, so a layout that hides it fails here
        // and not on the next screen.
        assertTrue(tracking.isShown() && TestSupport.tap(tracking));
        LogisticsInformationActivity track = TestSupport.open(LogisticsInformationActivity.class, TestSupport.next(order, 1), 2);
        // The waybill number arrives with the tracking reply, so it is polled for instead of read
        // once.
        assertTrue(TestSupport.await(10, () -> "SF1302746185392".equals(((android.widget.TextView)
                track.findViewById(R.id.act_tv_express_order_number)).getText().toString())));

        ((ViewPager) planner.findViewById(R.id.act_viewpager_life_planner)).setCurrentItem(1);
        // The pager's page may not be attached at once, so the paid-share fragment is found by
        // polling, like the first page.
        ShareHadPaidFragment paid = waitFor(planner, ShareHadPaidFragment.class);
        BaseQuickAdapter<?, ?> paidAdapter = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) paid.getView().findViewById(R.id.frag_share_had_paid_rv_list)).getAdapter();
        TestSupport.await(10, () -> !paidAdapter.getData().isEmpty());
        assertEquals(2, paidAdapter.getData().size());

        // 待付款 lists the unpaid share alone
        ((android.view.View) TestSupport.withText(planner.findViewById(R.id.frag_share_tl_tablayout), "待付款").getParent()).performClick();
        SharedUnPayFragment unpaid = waitFor(planner, SharedUnPayFragment.class);
        RecyclerView unpaidList = unpaid.getView().findViewById(R.id.frag_share_un_pay_rv_list);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(unpaidList, 1)));
        String unpaidRow = TestSupport.row(unpaidList, 0);
        // Two conditions must both hold: the row text holds 1003 and the adapter holds exactly one
        // item. A paid share listed here fails the check.
        assertTrue(unpaidRow, unpaidRow.contains("1003") && ((BaseQuickAdapter<?, ?>) unpaidList.getAdapter()).getData().size() == 1);
    }

    /**
     * Makes up to 50 rounds, 100 ms apart (about 5 s), and idles the main looper each round. It
     * returns the first fragment of the type that has a view, looking at the activity's fragments
     * and one level of their children. Children are read only from added fragments, because the
     * support library throws when a fragment that is not attached is asked for its child manager.
     */
    private static <T extends Fragment> T waitFor(LifePlannerMainActivity planner, Class<T> type) throws Exception {
        for (int i = 0; i < 50; i++) {
            idle();
            for (Fragment fragment : planner.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    return type.cast(fragment);
                }
                if (fragment.isAdded()) {
                    for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(child) && child.getView() != null) {
                            return type.cast(child);
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        // assertNotNull with a null value always fails, with the type's simple name as the
        // message. The return after it is never reached.
        assertNotNull(type.getSimpleName(), null);
        return null;
    }
}
