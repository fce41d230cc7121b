package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obrevo.worker.R;
import com.talvifen.equipment.EquipmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job E2: the equipment dashboard (Eq(1)): task counts per state, and a block leads to its task list. */
@RunWith(RobolectricTestRunner.class)
public class EquipHomeActivityTest {

    @Test
    public void dashboardCountsTheTasksAndOpensTheirList() throws Exception {
        EquipHomeActivity home = EquipmentTest.open(EquipHomeActivity.class, EquipmentTest.function(1, null), 15);
        RecyclerView inspect = home.findViewById(R.id.rcv_eh_inspect);
        assertTrue(EquipmentTest.row(inspect, 0).startsWith("待处理"));
        RecyclerView statics = home.findViewById(R.id.rcv_eh_statics);
        assertTrue("the inspection rate in its tile", EquipmentTest.row(statics, 1).contains("85%"));
        String pool = EquipmentTest.row(inspect, 3);
        assertTrue("the pool's count from the server: " + pool, pool.contains("\n2\n"));
        inspect.getChildAt(0).performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EquipTaskListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra(EquipTaskListActivity.PARAM_TYPE, -1));
        assertEquals(0, list.getIntExtra(EquipTaskListActivity.PARAM_STATE, -1));
    }
}
