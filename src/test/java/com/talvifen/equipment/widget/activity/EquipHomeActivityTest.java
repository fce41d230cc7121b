/*
 * Opens the equipment dashboard and checks its count blocks, its statistics tile and the list that
 * a block opens. It then follows a tile to the company report, where the ranking and its year
 * filter are checked. The counts, rates and rankings that are checked are the ones the server
 * returns.
 */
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

/** The equipment dashboard (Eq(1)): task counts per state, and a block leads to its task list; its reports rank the projects. */
@RunWith(RobolectricTestRunner.class)
public class EquipHomeActivityTest {

    /**
     * The first block leads to the task list with PARAM_TYPE 1 and PARAM_STATE 0, and the report
     * checks rely on the rows being in rank order.
     */
    @Test
    public void dashboardCountsTheTasksAndOpensTheirList() throws Exception {
        EquipHomeActivity home = TestSupport.open(EquipHomeActivity.class, TestSupport.function(1, null), 15);
        RecyclerView inspect = home.findViewById(R.id.rcv_eh_inspect);
        // The first inspect block must be the pending one.
        assertTrue(TestSupport.row(inspect, 0).startsWith("待处理"));
        RecyclerView statics = home.findViewById(R.id.rcv_eh_statics);
        // The second statistics tile must show the inspection rate.
        assertTrue("the inspection rate in its tile", TestSupport.row(statics, 1).contains("85%"));
        String pool = TestSupport.row(inspect, 3);
        // The count stands on its own line within the row text, so matching "\n2\n" rules out a 2
        // inside a bigger number such as 12 or 20.
        assertTrue("the pool's count from the server: " + pool, pool.contains("\n2\n"));
        inspect.getChildAt(0).performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EquipTaskListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra(EquipTaskListActivity.PARAM_TYPE, -1));
        assertEquals(0, list.getIntExtra(EquipTaskListActivity.PARAM_STATE, -1));

        // the company report's ranking of this month's inspections: each project's rate is its finished of its tasks
        RecyclerView more = home.findViewById(R.id.rcv_eh_more);
        // The third tile of the more-functions list opens the company report.
        more.getChildAt(2).performClick();
        EquipCompanyReportActivity report = TestSupport.open(EquipCompanyReportActivity.class, TestSupport.next(home, 3), 8);
        RecyclerView ranking = report.findViewById(R.id.rcv_rr_content);
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(ranking, 2)));
        // Row order is checked as well as content: the 100% project comes first and the 80% one
        // second.
        assertTrue(TestSupport.row(ranking, 0), TestSupport.row(ranking, 0).contains("翠湖花园") && TestSupport.row(ranking, 0).contains("100%")
                && TestSupport.row(ranking, 1).contains("阳光里小区") && TestSupport.row(ranking, 1).contains("80%"));
        // 本年 picked from the ranking's period filter: the year's task rates (阳光里小区 85%) and working rates (83%)
        report.findViewById(R.id.ll_cr_regional).performClick();
        // The period choices sit in a popup window, so its list is taken from the application's
        // latest popup.
        TestSupport.tapRow((android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), "本年");
        android.view.ViewGroup periods = report.findViewById(R.id.vp_cr_regional_content);
        // After the filter both pages of the pager are loaded on their own. The whole condition is
        // polled as one, so it passes only when both pages hold two rows each and show both rates.
        assertTrue(TestSupport.await(10, () -> periods.getChildCount() == 2
                && TestSupport.shows((RecyclerView) periods.getChildAt(0).findViewById(R.id.rcv_rr_content), 2)
                && TestSupport.shows((RecyclerView) periods.getChildAt(1).findViewById(R.id.rcv_rr_content), 2)
                && TestSupport.texts(periods).contains("85%") && TestSupport.texts(periods).contains("83%")));
    }
}
