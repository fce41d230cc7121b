package com.talvifen.maintain.ui;

import android.app.Activity;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.QPIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The repair orders from the QPI home (run inside build/netns.sh against the stand-in): the orders the home's
 * sync downloaded (101 to accept, 102 in progress, 103 done), one list per state in the order screen's side bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainOrdersTest {

    /** The home's repair entry opens the pending orders; the side bar switches to the done and the to-accept lists. */
    @Test
    public void myOrdersShowOneListPerState() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        String pending = TestSupport.texts(orders.getWindow().getDecorView());
        assertTrue(pending, pending.contains("待处理工单(1)") && pending.contains("空调不制冷"));
        assertTrue("the in-progress order's actions", pending.contains("完成") && pending.contains("转单"));
        assertFalse(pending.contains("门锁损坏") || pending.contains("水龙头漏水"));

        String done = side(orders, R.id.done_task_layout);
        assertTrue(done, done.contains("门锁损坏") && !done.contains("空调不制冷"));
        String toAccept = side(orders, R.id.to_be_expected_layout);
        assertTrue(toAccept, toAccept.contains("水龙头漏水") && toAccept.contains("接单") && toAccept.contains("退单"));
    }

    /**
     * Accepting an order: the to-accept list's row opens its detail with the flow step's actions; accepting opens
     * the processing form, whose submit moves the order on to in progress and sends the record to the stand-in.
     */
    @Test
    public void anOrderIsAcceptedFromItsDetail() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        side(orders, R.id.to_be_expected_layout);
        Activity toAccept = orders.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) toAccept.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(TestSupport.shows(list, 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailActivity detail = TestSupport.open(OrderDetailActivity.class, TestSupport.next(orders, 3), 3);
        String shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("水龙头漏水") && shown.contains("退单"));

        TestSupport.tap(detail.getWindow().getDecorView(), "接单");
        AutoFormActivity form = TestSupport.open(AutoFormActivity.class, TestSupport.next(detail, 3), 2);
        long sentBefore = acceptances();
        form.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the accepted order is in progress", TestSupport.await(10, () -> TestSupport.count(
                QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='101' AND receiptState='2'") == 1));
        assertTrue("the form closes", TestSupport.await(10, form::isFinishing));
        assertTrue("the acceptance is sent", TestSupport.await(10, () -> acceptances() > sentBefore));
    }

    /**
     * Finishing the in-progress order: its detail's finish action opens the finish form; submitted without a
     * service done it names the missing service, stays open and sends nothing.
     */
    @Test
    public void finishingWithoutAServiceNamesIt() throws Exception {
        OrderFinishActivity finish = openFinish();

        int sentBefore = TestSupport.requests("uploadReceiptsRecordTI");
        finish.findViewById(R.id.btnTextRight).performClick();
        TestSupport.settle(2);
        assertEquals(finish.getString(R.string.service) + finish.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(finish.isFinishing());
        assertEquals(sentBefore, TestSupport.requests("uploadReceiptsRecordTI"));
        assertEquals("the order stays in progress", 1, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI,
                "repairOrderId='102' AND receiptState='2'"));
    }

    /**
     * Finishing the in-progress order with a service: the finish form's service picker lists the project's
     * categories (air conditioning, its split units, their cleaning); the picked service is counted in the form.
     */
    @Test
    public void anOrderIsFinishedWithAService() throws Exception {
        OrderFinishActivity finish = openFinish();
        finish.findViewById(R.id.view_service_add).performClick();
        android.content.Intent toCates = TestSupport.next(finish, 3);
        ChooseCateActivity cates = TestSupport.open(ChooseCateActivity.class, parcelled(toCates), 3);
        TestSupport.layout(cates);
        String shown = TestSupport.texts(cates.getWindow().getDecorView());
        assertTrue(shown, shown.contains("空调维修") && shown.contains("分体空调"));
        assertTrue(TestSupport.tap(TestSupport.withText(cates.getWindow().getDecorView(), "分体空调")));
        android.content.Intent toThird = TestSupport.next(cates, 3);
        ChooseCateActivity third = TestSupport.open(ChooseCateActivity.class, toThird, 3);
        TestSupport.layout(third);
        assertTrue(TestSupport.tap(TestSupport.withText(third.getWindow().getDecorView(), "空调清洗")));
        third.onBackPressed();
        TestSupport.settle(2);
        Shadows.shadowOf(cates).receiveResult(toThird, Activity.RESULT_OK, Shadows.shadowOf(third).getResultIntent());
        cates.findViewById(R.id.btn_confirm).performClick();
        TestSupport.settle(2);
        Shadows.shadowOf(finish).receiveResult(toCates, Activity.RESULT_OK, Shadows.shadowOf(cates).getResultIntent());
        TestSupport.layout(finish);
        shown = TestSupport.texts(finish.getWindow().getDecorView());
        assertTrue("the cleaning's hour and costs", shown.contains("\n1.0\n") && shown.contains("人工费10.00元") && shown.contains("30.00元"));

        finish.findViewById(R.id.btnTextRight).performClick();
        assertTrue("the finished order is sent with its service", TestSupport.await(15, () -> java.util.Arrays.stream(
                TestSupport.writes().split("\n")).anyMatch(line -> line.contains("uploadReceiptsRecordTI") && line.contains(
                "\"receiptsId\":\"102\"") && line.contains("\"thirdCateId\":\"211\"") && line.contains("\"receiptState\":\"4\""))));
        assertTrue("the form closes", TestSupport.await(15, finish::isFinishing));
    }

    /** The intent as the system hands it over: its extras copied through a parcel, not shared with the sender. */
    private static android.content.Intent parcelled(android.content.Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static OrderFinishActivity openFinish() throws Exception {
        QPIMaintainActivity orders = openMyOrders();
        Activity pending = orders.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) pending.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(TestSupport.shows(list, 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailActivity detail = TestSupport.open(OrderDetailActivity.class, TestSupport.next(orders, 3), 3);
        TestSupport.tap(detail.getWindow().getDecorView(), "完成");
        return TestSupport.open(OrderFinishActivity.class, TestSupport.next(detail, 3), 2);
    }

    static QPIMaintainActivity openMyOrders() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        assertTrue("the home's repair sync ends", TestSupport.await(120,
                () -> QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false)));
        home.findViewById(R.id.rl_maintainProblemTrack).performClick();
        return TestSupport.open(QPIMaintainActivity.class, TestSupport.next(home, 5), 5);
    }

    /** The records the stand-in kept that accept order 101. */
    private static long acceptances() throws java.io.IOException {
        return java.util.Arrays.stream(TestSupport.writes().split("\n")).filter(line -> line.contains("uploadReceiptsRecordTI")
                && line.contains("\"receiptsId\":\"101\"") && line.contains("\"subActionId\":\"1\"")).count();
    }

    private static String side(QPIMaintainActivity orders, int item) throws InterruptedException {
        orders.findViewById(item).performClick();
        TestSupport.settle(3);
        TestSupport.layout(orders);
        return TestSupport.texts(orders.getWindow().getDecorView());
    }
}
