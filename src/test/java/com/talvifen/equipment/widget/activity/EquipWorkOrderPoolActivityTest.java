package com.talvifen.equipment.widget.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The work-order pool the home's tiles 13 and 15 open (Eq(5), Eq(9)); a worker takes a scanned device's order from it, which another then can't. */
@RunWith(RobolectricTestRunner.class)
public class EquipWorkOrderPoolActivityTest {

    @Test
    public void poolListsTheServersOrdersAndTakingOneGoesThrough() throws Exception {
        EquipWorkOrderPoolActivity pool = TestSupport.open(EquipWorkOrderPoolActivity.class,
                TestSupport.function(5, null), 10);
        RecyclerView rows = pool.findViewById(R.id.rcv_wop_tasks);
        assertTrue(TestSupport.shows(rows, 1));

        // another worker's pool (the supervisor's, 1003), open before the grab
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.talvifen.equipment.Equipment.function(host, 5, "13800000002", null);
        android.content.Intent toPool = TestSupport.next(host, 10);
        while (toPool != null && toPool.getComponent() == null) {
            toPool = TestSupport.next(host, 10); // past the login's permission request
        }
        EquipWorkOrderPoolActivity other = TestSupport.open(EquipWorkOrderPoolActivity.class, toPool, 10);

        // the fire pump's code scanned (扫一扫): only the pump's orders, of the fire system
        TestSupport.scan(pool, pool.findViewById(R.id.iv_wop_scan), "7003@09");
        TestSupport.settle(3);
        String first = TestSupport.row(rows, 0);
        assertTrue(first, first.contains("所属系统：消防系统") && first.contains("地下泵房"));
        assertFalse(TestSupport.texts(rows), TestSupport.texts(rows).contains("电梯") || TestSupport.texts(rows).contains("生活水泵"));
        String taken = first.contains("消防泵周巡检") ? "消防泵周巡检" : "消防泵月度保养"; // 5002, or 5005 once a push took 5002

        int granted = TestSupport.requests("grabOrderTI.do@taskId=");
        rows.getChildAt(0).findViewById(R.id.tv_dac_get).performClick();
        TestSupport.settle(3);
        // granted (its toast 操作成功 is the pool's 没有更多数据 once the grab emptied it)
        assertEquals(granted + 1, TestSupport.requests("grabOrderTI.do@taskId="));
        assertTrue(TestSupport.writes().contains("grabOrderTI.do"));
        assertTrue(TestSupport.shows(rows, 0));
        assertFalse("the order taken leaves the pool", TestSupport.texts(rows).contains(taken));

        // the other worker's grab of it, from his list of before, is refused
        RecyclerView offered = other.findViewById(R.id.rcv_wop_tasks);
        assertTrue(TestSupport.shows(offered, 1));
        View stale = TestSupport.withText(offered, taken);
        while (stale.getParent() != offered) {
            stale = (View) stale.getParent();
        }
        int refused = TestSupport.requests("grabOrderTI.do@taskId!grab");
        stale.findViewById(R.id.tv_dac_get).performClick();
        TestSupport.settle(3);
        assertEquals(refused + 1, TestSupport.requests("grabOrderTI.do@taskId!grab")); // 该工单已被领取
    }
}
