package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The equipment dashboard (Eq(1)): task counts per state, and a block leads to its task list. */
@RunWith(RobolectricTestRunner.class)
public class EquipHomeActivityTest {

    @Test
    public void dashboardCountsTheTasksAndOpensTheirList() throws Exception {
        EquipHomeActivity home = TestSupport.open(EquipHomeActivity.class, TestSupport.function(1, null), 15);
        RecyclerView inspect = home.findViewById(R.id.rcv_eh_inspect);
        assertTrue(TestSupport.row(inspect, 0).startsWith("待处理"));
        RecyclerView statics = home.findViewById(R.id.rcv_eh_statics);
        assertTrue("the inspection rate in its tile", TestSupport.row(statics, 1).contains("85%"));
        String pool = TestSupport.row(inspect, 3);
        assertTrue("the pool's count from the server: " + pool, pool.contains("\n2\n"));
        inspect.getChildAt(0).performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EquipTaskListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra(EquipTaskListActivity.PARAM_TYPE, -1));
        assertEquals(0, list.getIntExtra(EquipTaskListActivity.PARAM_STATE, -1));
    }
}
