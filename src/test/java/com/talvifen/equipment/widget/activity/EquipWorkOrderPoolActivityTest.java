package com.talvifen.equipment.widget.activity;

import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The work-order pool the home's tiles 13 and 15 open (Eq(5), Eq(9)); a worker takes an order from it, which another then can't. */
@RunWith(RobolectricTestRunner.class)
public class EquipWorkOrderPoolActivityTest {

    @Test
    public void poolListsTheServersOrdersAndTakingOneGoesThrough() throws Exception {
        EquipWorkOrderPoolActivity pool = TestSupport.open(EquipWorkOrderPoolActivity.class,
                TestSupport.function(5, null), 10);
        RecyclerView rows = pool.findViewById(R.id.rcv_wop_tasks);
        assertEquals(2, rows.getAdapter().getItemCount());
        String first = TestSupport.row(rows, 0);
        assertTrue(first, first.contains("电梯月度保养") && first.contains("1号楼电梯机房"));

        rows.getChildAt(0).findViewById(R.id.tv_dac_get).performClick();
        TestSupport.settle(3);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.writes().contains("grabOrderTI.do") && TestSupport.writes().contains("5001"));

        // the order taken, another worker's grab of it (the supervisor's, 1003) is refused
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.talvifen.equipment.Equipment.function(host, 5, "13800000002", null);
        android.content.Intent toPool = TestSupport.next(host, 10);
        while (toPool != null && toPool.getComponent() == null) {
            toPool = TestSupport.next(host, 10); // past the login's permission request
        }
        EquipWorkOrderPoolActivity other = TestSupport.open(EquipWorkOrderPoolActivity.class, toPool, 10);
        RecyclerView offered = other.findViewById(R.id.rcv_wop_tasks);
        assertTrue(TestSupport.row(offered, 0).contains("电梯月度保养"));
        offered.getChildAt(0).findViewById(R.id.tv_dac_get).performClick();
        TestSupport.settle(3);
        assertEquals("该工单已被领取", ShadowToast.getTextOfLatestToast());
    }
}
