/*
 * Drives the QPI app under Robolectric from a supervisor's login into the review list of problems
 * awaiting approval. The first test reaches the list through the home screen's quick-entry grid,
 * agrees to one problem and refuses another. It checks what was sent in TestSupport.writes, then
 * reopens the list to see both problems move to the reviewed tab. The second test opens the same
 * list directly and follows a row into its detail and the agree intent. NAME_ASCENDING runs
 * aProblem… before landReview… because 'a' sorts before 'l', so that test still finds both
 * problems pending.
 */
package com.talvifen.inspection.ui.problem;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.R;
import com.talvifen.model.Module;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Land review from the QPI home (a supervisor of one project): the problems awaiting approval, agreed and rejected.
 * The stand-in keeps the approvals done, so the detail's test runs first, while both still await approval.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class BIProblemReviewActivityTest {

    /**
     * JUnit calls this after every test, including one that stopped at a failed assertion, so
     * TestSupport.syncsEnd still runs before the next test logs in.
     */
    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void landReviewAgreesAndRejectsTheProblemsAwaitingApproval() throws Exception {
        // The home screen is built from the intent the login screen starts, so the test passes
        // through the real login rather than starting the home screen itself.
        HomePageActivity2 home = TestSupport.open(HomePageActivity2.class,
                TestSupport.next(TestSupport.qpiLogIn("13800000002", "654321"), 20), 3);
        GridView quick = home.findViewById(R.id.gv_home_page_quick_entry);
        // Stays -1 when no tile carries that module name; the assertion below stops the test
        // before a click at position -1.
        int tile = -1;
        for (int i = 0; i < quick.getAdapter().getCount(); i++) {
            // If two tiles had that name, the loop would keep the later one, since it never
            // breaks.
            if ("地产问题审批".equals(((Module) quick.getAdapter().getItem(i)).getName())) {
                tile = i;
            }
        }
        assertTrue("the login grants land review", tile >= 0);
        // The grid's item listener gets only a position and id, so a null view is enough to fire
        // it.
        quick.performItemClick(null, tile, tile);
        // one project: the review list opens at once
        BIProblemReviewActivity review = TestSupport.open(BIProblemReviewActivity.class, TestSupport.next(home, 10), 3);
        ListView list = ((PullToRefreshListView) review.findViewById(R.id.listview)).getRefreshableView();
        // The list must show two rows, the two problems the rest of this test agrees to and
        // refuses.
        assertTrue("the problems awaiting approval", TestSupport.shows(list, 2));
        assertTrue(TestSupport.texts(list).contains("门窗渗水"));
        // 筛选 opens the filter and closes it again
        review.findViewById(R.id.btnRight).performClick();
        // The filter is a PopupWindow rather than an activity, so it is found as the latest popup
        // the application's shadow recorded.
        android.widget.PopupWindow filter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the filter shows", filter != null && filter.isShowing());
        // A second click on the same button hides the popup it just showed.
        review.findViewById(R.id.btnRight).performClick();
        assertFalse(filter.isShowing());

        // agree to the first, with an opinion
        list.getChildAt(0).findViewById(R.id.btn_ok).performClick();
        BINewProblemDetailActivity agree = TestSupport.open(BINewProblemDetailActivity.class, TestSupport.next(review, 5), 2);
        ((EditText) agree.findViewById(R.id.etTaskDesc)).setText("同意整改方案");
        agree.findViewById(R.id.btnRight).performClick(); // 提交
        // The form finishes only once its submit has gone through, so this wait marks the end of
        // the agree request.
        assertTrue("agreed", TestSupport.await(10, agree::isFinishing));
        assertEquals(review.getString(R.string.submit_successfully), ShadowToast.getTextOfLatestToast());
        // reject the second
        list.getChildAt(1).findViewById(R.id.btn_refuse).performClick();
        BINewProblemDetailActivity reject = TestSupport.open(BINewProblemDetailActivity.class, TestSupport.next(review, 5), 2);
        reject.findViewById(R.id.btnRight).performClick(); // 提交
        assertTrue("rejected", TestSupport.await(10, reject::isFinishing));
        // Each written line is one request. An agree counts only for problem 101 with Flag "1" and
        // the typed opinion; a refusal counts only for 102 with Flag "0".
        int agreed = 0, rejected = 0;
        for (String line : TestSupport.writes().split("\n")) {
            if (line.contains("agreeOrReject") && line.contains("\"quesTaskId\":\"101\"") && line.contains("\"Flag\":\"1\"")
                    && line.contains("同意整改方案")) {
                agreed++;
            }
            if (line.contains("agreeOrReject") && line.contains("\"quesTaskId\":\"102\"") && line.contains("\"Flag\":\"0\"")) {
                rejected++;
            }
        }
        assertTrue("agreed", agreed > 0);
        assertTrue("rejected", rejected > 0);

        // the problems agreed and rejected await approval no more
        int asked = TestSupport.requests("getQuestionTaskApproval");
        home.startActivity(new android.content.Intent().putExtra("isFromLand", true).putExtra("isApprove", true)
                .setClass(home, BIProblemReviewActivity.class).putExtra("projectId", "301").putExtra("areaId", "11"));
        BIProblemReviewActivity after = TestSupport.open(BIProblemReviewActivity.class, TestSupport.next(home, 5), 3);
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("getQuestionTaskApproval") > asked));
        // The new request may arrive before its answer reaches the list, so the list gets time to
        // refill before its text is read.
        TestSupport.settle(2);
        String left = TestSupport.texts(((PullToRefreshListView) after.findViewById(R.id.listview)).getRefreshableView());
        assertFalse(left, left.contains("门窗渗水") || left.contains("墙面开裂"));
        // the 已审核 tab lists them
        TestSupport.tap(after.findViewById(R.id.view_indicator), "已审核");
        ListView done = ((PullToRefreshListView) after.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(done, 2) && TestSupport.texts(done).contains("墙面开裂")
                && TestSupport.texts(done).contains("门窗渗水")));
    }

    @Test
    public void aProblemAwaitingApprovalShowsItsDetailAndLeadsToTheApproval() throws Exception {
        HomePageActivity2 home = TestSupport.open(HomePageActivity2.class,
                TestSupport.next(TestSupport.qpiLogIn("13800000002", "654321"), 20), 3);
        // the review list as the land-review entry hands it over for the one project
        home.startActivity(new android.content.Intent().putExtra("isFromLand", true).putExtra("isApprove", true)
                .setClass(home, BIProblemReviewActivity.class).putExtra("projectId", "301").putExtra("areaId", "11"));
        BIProblemReviewActivity review = TestSupport.open(BIProblemReviewActivity.class, TestSupport.next(home, 5), 3);
        ListView list = ((PullToRefreshListView) review.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(list, 2)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        BIProblemDetailActivity detail = TestSupport.open(BIProblemDetailActivity.class, TestSupport.next(review, 5), 4);
        String shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("问题描述：客厅墙面开裂约30cm") && shown.contains("已维修完成"));
        // a problem in closing review offers agree and refuse; agree opens the approval form
        java.util.ArrayList<android.view.View> agree = new java.util.ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(agree, detail.getString(R.string.agree),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) agree.get(0).getParent()).performClick();
        android.content.Intent approval = TestSupport.next(detail, 5);
        assertEquals(BINewProblemDetailActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals(BINewProblemDetailActivity.OperateType.APPROVE_OK, approval.getSerializableExtra("OPERATE_TYPE"));
        // The first row's problem is 101, the same one the other test agrees to.
        assertEquals("101", approval.getStringExtra("PROBLEM ID"));
    }
}
