package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static com.obrevo.worker.activity.MyCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The worker's achievements: the home's score block opens them; today's and the month's
 * integral rankings, the history lists and the month's satisfaction ranking show the stand-in
 * server's data (run inside build/netns.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAchievementActivityTest {

    @Test
    public void homeScoreOpensTheAchievementsWithTheScores() throws Exception {
        SelectActivity home = TestSupport.home();
        home.findViewById(R.id.act_select_ll_my_achievement).performClick();
        Intent open = next(home, 1);
        assertEquals(MyAchievementActivity.class.getName(), open.getComponent().getClassName());
        MyAchievementActivity achievement = Robolectric.buildActivity(MyAchievementActivity.class, open).setup().get();
        settle(3);
        assertEquals("(工号:  W1001)", text(achievement, R.id.act_master_job_number));
        assertEquals("12", text(achievement, R.id.act_tv_today_integral));
        assertEquals("今日排名:    4/20", text(achievement, R.id.act_tv_yesterday_ranking));
        assertEquals("月度排名   3/20", text(achievement, R.id.act_tv_month_rankings));
        assertEquals("技术好 9", text(achievement, R.id.act_tv_good_technology));
        assertEquals("其他 0", text(achievement, R.id.act_tv_other));
        assertEquals("表扬次数  5", text(achievement, R.id.act_tv_praise_frequency));
    }

    /** Today's ranking with its tabs of the day's evaluations, and the month's ranking for the counted month. */
    @Test
    public void todaysAndTheMonthsRankings() throws Exception {
        MyAchievementActivity achievement = achievements();
        TodayIntegralActivity today = open(achievement, R.id.act_ll_today_integral, TodayIntegralActivity.class);
        assertEquals("今日积分排名", text(today, R.id.act_tv_integral_title));
        assertEquals("第4名", text(today, R.id.act_tv_integral_ranking));
        assertEquals("65", text(today, R.id.act_tv_all_integral));
        assertEquals(4, ((RecyclerView) today.findViewById(R.id.act_rcl_integral_list)).getAdapter().getItemCount());
        // the tabs: owner orders' and inspection orders' evaluations of the day
        android.support.v4.view.ViewPager tabs = today.findViewById(R.id.act_viewpager_integral);
        assertEquals("业主工单", String.valueOf(tabs.getAdapter().getPageTitle(0)));
        assertEquals("8", text(today, R.id.act_tv_owner_integral_satisfied));

        // the month's ranking, for the month the achievements were counted in
        TodayIntegralActivity month = open(achievement, R.id.act_rl_month_integral, TodayIntegralActivity.class);
        assertEquals("2026-12", month.getIntent().getStringExtra("checkMonth"));
        assertEquals("月度积分排名", text(month, R.id.act_tv_integral_title));
        assertEquals("第3名", text(month, R.id.act_tv_integral_ranking));
    }

    /** The integral and satisfaction histories: a month opens that month's ranking. */
    @Test
    public void historiesOpenTheirMonthsRankings() throws Exception {
        MyAchievementActivity achievement = achievements();
        MyHistoryIntegralActivity history = open(achievement, R.id.act_rl_history_integral, MyHistoryIntegralActivity.class);
        assertEquals("历史积分", text(history, R.id.act_tv_history_title));
        RecyclerView months = history.findViewById(R.id.act_rcl_my_history_integral);
        assertEquals(3, months.getAdapter().getItemCount());
        clickRow(months, 1, R.id.act_tv_my_history_integral_item_month);
        Intent monthRanking = next(history, 1);
        assertEquals(TodayIntegralActivity.class.getName(), monthRanking.getComponent().getClassName());
        assertEquals("2026-11", monthRanking.getStringExtra("checkMonth"));

        // satisfaction history; a month opens the month's satisfaction ranking
        MyHistoryIntegralActivity satisfaction = open(achievement, R.id.act_rl_history_ranking, MyHistoryIntegralActivity.class);
        assertEquals("历史满意度", text(satisfaction, R.id.act_tv_history_title));
        clickRow((RecyclerView) satisfaction.findViewById(R.id.act_rcl_my_history_integral), 0, R.id.act_tv_my_history_integral_item_month);
        Intent satisfied = next(satisfaction, 1);
        MyMonthSatisfiedRankingActivity ranking = TestSupport.open(MyMonthSatisfiedRankingActivity.class, satisfied, 3);
        assertEquals("第2名", text(ranking, R.id.act_tv_month_satisfied_ranking));
        assertEquals("技术好 9", text(ranking, R.id.act_tv_month_good_technology));
    }

    /** The complaint and praise histories list the server's orders. */
    @Test
    public void complaintAndPraiseHistories() throws Exception {
        MyAchievementActivity achievement = achievements();
        PraiseAndComplaintHistoryActivity complaints = open(achievement, R.id.act_rl_history_complaint, PraiseAndComplaintHistoryActivity.class);
        assertEquals("投诉工单历史数据", text(complaints, R.id.act_tv_praise_and_complaint_title));
        assertEquals(1, ((RecyclerView) complaints.findViewById(R.id.act_praise_and_complaint_list)).getAdapter().getItemCount());
        PraiseAndComplaintHistoryActivity praise = open(achievement, R.id.act_rl_history_statistics, PraiseAndComplaintHistoryActivity.class);
        assertEquals("建议表扬历史数据", text(praise, R.id.act_tv_praise_and_complaint_title));
        assertEquals(2, ((RecyclerView) praise.findViewById(R.id.act_praise_and_complaint_list)).getAdapter().getItemCount());
    }

    /**
     * A refused answer changes no score and leaves the month rows without a month, so they open nothing;
     * an answer to another request is not taken for the achievements.
     */
    @Test
    public void refusedAnswerChangesNothingAndMonthRowsThenOpenNothing() throws Exception {
        MyAchievementActivity achievement = achievements();
        assertEquals("12", text(achievement, R.id.act_tv_today_integral));

        achievement.onSuccess("{\"code\":0,\"data\":{\"todayIntegral\":\"99\",\"labelStat\":{}}}", 90);
        assertEquals("12", text(achievement, R.id.act_tv_today_integral));
        achievement.onSuccess("{\"code\":1,\"message\":\"无数据\"}", 89);
        assertEquals("12", text(achievement, R.id.act_tv_today_integral));
        achievement.findViewById(R.id.act_rl_month_satisfaction).performClick();
        achievement.findViewById(R.id.act_rl_month_integral).performClick();
        assertNull(next(achievement, 0));
    }

    /** Logs in and opens the achievements, letting their requests come back. */
    private static MyAchievementActivity achievements() throws InterruptedException {
        TestSupport.logIn();
        MyAchievementActivity achievement = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        settle(3);
        return achievement;
    }

    /** Taps the row and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws InterruptedException {
        from.findViewById(row).performClick();
        return TestSupport.open(screen, next(from, 1), 3);
    }

    /** Taps the row's text, as a finger on the month. */
    private static void clickRow(RecyclerView list, int position, int child) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(TestSupport.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(child)));
    }
}
