/*
 * Starts from the monitoring screen and follows its tiles to the company report and the project
 * report. For the project report it also swaps the project through the chooser screen. The checks
 * look for server-supplied figures in the rendered text, waiting for those that arrive later.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device monitoring (home tile 17, Eq(13)) and the company report it leads to. */
@RunWith(RobolectricTestRunner.class)
public class EquipDeviceMonitorActivityTest {

    /**
     * Every check reads the rendered texts, so the figures must reach the views and not only the
     * adapters.
     */
    @Test
    public void monitorLeadsToTheCompanyReportWithTheServersFigures() throws Exception {
        EquipDeviceMonitorActivity monitor = TestSupport.open(EquipDeviceMonitorActivity.class,
                TestSupport.function(13, null), 1);
        monitor.findViewById(R.id.ll_dm_company).performClick();
        Intent company = Shadows.shadowOf(monitor).getNextStartedActivity();
        EquipCompanyReportActivity report = TestSupport.open(EquipCompanyReportActivity.class, company, 8);
        String shown = TestSupport.texts(report.getWindow().getDecorView());
        // The company report must show the first area of the area list.
        assertTrue("the area list's first area: " + shown, shown.contains("北京区域1"));

        monitor.findViewById(R.id.ll_dm_inspect).performClick();
        Intent project = Shadows.shadowOf(monitor).getNextStartedActivity();
        // The inspect tile opens the project report with PARAM_TYPE 1; -1 is the default read when
        // the extra is missing.
        assertEquals(1, project.getIntExtra(EquipProjectReportActivity.PARAM_TYPE, -1));
        EquipProjectReportActivity projects = TestSupport.open(EquipProjectReportActivity.class, project, 8);
        shown = TestSupport.texts(projects.getWindow().getDecorView());
        assertTrue("the project list's first project: " + shown, shown.contains("翠湖花园1"));
        // The percentage comes in after the project list, so it is polled for up to 10 rather than
        // read at once.
        assertTrue("the project's report in figures", TestSupport.await(10, () -> TestSupport.texts(projects.getWindow()
                .getDecorView()).contains("92%")));
        // 翠湖花园2 chosen: its own figures
        projects.findViewById(R.id.ll_pr_filter).performClick();
        // The intent is kept because it is needed again to hand the chooser's result back.
        Intent choose = Shadows.shadowOf(projects).getNextStartedActivity();
        EquipChooseProjectActivity chooser = TestSupport.open(EquipChooseProjectActivity.class, choose, 5);
        android.support.v7.widget.RecyclerView rows = chooser.findViewById(R.id.rcv_cp_projects);
        // Waits until the chooser's list shows two projects before looking for the second by its
        // text.
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(rows, 2)));
        TestSupport.withText(rows, "翠湖花园2").performClick();
        TestSupport.settle(1);
        // Robolectric does not carry the chooser's result to the report by itself, so its code and
        // intent are handed over through receiveResult, which runs the report's onActivityResult.
        Shadows.shadowOf(projects).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        // The second project's own figure must replace the first's 92%.
        assertTrue("its report in figures", TestSupport.await(10, () -> TestSupport.texts(projects.getWindow().getDecorView()).contains("86%")));
    }
}
