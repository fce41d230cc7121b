package com.talvifen.maintain.ui;

import android.content.Intent;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The maintenance home (nothing in the program starts it: started here as the system starts a declared screen,
 * after the QPI login) and the user statistics it opens, against the stand-in's figures for the user; the fault
 * description screen, also started by nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QPIMaintainMainActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void theMaintenanceHomeShowsTheUsersFigures() throws Exception {
        TestSupport.qpiLogIn();
        QPIMaintainMainActivity main = Robolectric.buildActivity(QPIMaintainMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIMaintainMainActivity.class)).setup().get();
        assertTrue(TestSupport.await(10, () -> "48".equals(((android.widget.TextView) main.findViewById(R.id.tv_task_count))
                .getText().toString())));
        assertEquals("95%", ((android.widget.TextView) main.findViewById(R.id.tv_satisfaction_rate)).getText().toString());
        assertEquals("a manager sees the team's orders", android.view.View.VISIBLE,
                main.findViewById(R.id.view_team_task_manage).getVisibility());

        // the rate ring and the team's staff open their pages on the QPI server
        main.findViewById(R.id.roundPercentTextView).performClick();
        assertEquals("http://203.0.113.10:5905/qpi/page/example/mobile/maintainDevice/toMaintainPerform.html?userId=1001",
                TestSupport.next(main, 2).getStringExtra(com.talvifen.equipment.ui.DeviceWebViewActivity.WEB_VIEW_URL));
        TestSupport.tap(TestSupport.withText(main.getWindow().getDecorView(), main.getString(R.string.lbl_view_team_staff_manage)));
        assertTrue(TestSupport.next(main, 2).getStringExtra(com.talvifen.equipment.ui.DeviceWebViewActivity.WEB_VIEW_URL)
                .startsWith("http://203.0.113.10:5905/qpi/page/example/mobile/repaire/page/list.html?userAccount="));

        main.findViewById(R.id.view_maintain_statistics).performClick();
        UserStatisticsInfoActivity statistics = TestSupport.open(UserStatisticsInfoActivity.class, TestSupport.next(main, 2), 0);
        assertEquals("42", ((android.widget.TextView) statistics.findViewById(R.id.tvTaskFinishedCount)).getText().toString());
        assertEquals("3", ((android.widget.TextView) statistics.findViewById(R.id.tvCurrentMonthTimeRank)).getText().toString());
        assertEquals("90%", ((android.widget.TextView) statistics.findViewById(R.id.tvTimelinessRate)).getText().toString());

        // another account logs in as its own user and sees its own figures: a repairman, no team
        TestSupport.qpiLogIn("lisi", TestSupport.PASSWORD);
        assertTrue(TestSupport.await(20, () -> "1002".equals(QPIApplication.getString("userId", ""))));
        QPIMaintainMainActivity his = Robolectric.buildActivity(QPIMaintainMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QPIMaintainMainActivity.class)).setup().get();
        assertTrue(TestSupport.await(10, () -> "25".equals(((android.widget.TextView) his.findViewById(R.id.tv_task_count))
                .getText().toString())));
        assertEquals(android.view.View.GONE, his.findViewById(R.id.view_team_task_manage).getVisibility());
    }

    /**
     * The fault description screen (declared, but nothing in the program starts it: started here as the system
     * starts a declared screen, with the text it shows): the text under its title; back closes it.
     */
    @Test
    public void theFaultDescriptionShowsItsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextShowActivity.class);
        intent.putExtra("text", "压缩机不启动，检查电容");
        TextShowActivity text = Robolectric.buildActivity(TextShowActivity.class, intent).setup().get();
        assertEquals("故障说明\n压缩机不启动，检查电容\n返回\n", TestSupport.texts(text.findViewById(android.R.id.content)));
        text.findViewById(R.id.btnBack).performClick();
        assertTrue(text.isFinishing());
    }
}
