package com.talvifen.maintain.ui;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.QPIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The repair orders from the QPI home (run inside build/netns.sh against the stand-in): the orders the home's
 * sync downloaded (101 to accept, 102 in progress, 103 done), one list per state in the order screen's side bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.ChildScreens.class, TestSupport.ChildScreens.NoSandbox.class})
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

    static QPIMaintainActivity openMyOrders() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        assertTrue("the home's repair sync ends", TestSupport.await(120,
                () -> QPIApplication.getBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false)));
        home.findViewById(R.id.rl_maintainProblemTrack).performClick();
        return TestSupport.open(QPIMaintainActivity.class, TestSupport.next(home, 5), 5);
    }

    private static String side(QPIMaintainActivity orders, int item) throws InterruptedException {
        orders.findViewById(item).performClick();
        TestSupport.settle(3);
        TestSupport.layout(orders);
        return TestSupport.texts(orders.getWindow().getDecorView());
    }
}
