package com.talvifen.maintain.ui;

import android.content.Intent;

import com.obrevo.worker.TestSupport;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The team's orders and the order pool (run inside build/netns.sh against the stand-in), opened from the team
 * report's cells: the stand-in answers each state type and page with its own orders.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainOnlineTaskActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    /**
     * The team report counts the project's orders in its cells; a state type's cell lists that type's orders,
     * another type others; a category cell lists by category.
     */
    @Test
    public void teamOrdersAreListedByType() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.repairSynced());
        MaintainStateTypeNewActivity report = TestSupport.open(MaintainStateTypeNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintainStateTypeNewActivity.class), 3);
        android.widget.GridView today = report.findViewById(com.talvifen.equipment.R.id.gv1);
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(today, 8)));
        assertTrue(TestSupport.texts(today), TestSupport.texts(today).startsWith("今日开单\n2\n本月开单\n1\n"));
        String waiting = texts(cell(report, today, 0));
        assertTrue(waiting, waiting.contains("楼道灯不亮") && waiting.contains("电梯异响"));
        assertFalse(waiting.contains("外墙渗水"));
        String inProgress = texts(cell(report, today, 1));
        assertTrue(inProgress, inProgress.contains("外墙渗水") && !inProgress.contains("楼道灯不亮"));
        String byCate = texts(cell(report, report.findViewById(com.talvifen.equipment.R.id.gv_cate), 0));
        assertTrue(byCate, byCate.contains("楼道灯不亮") && !byCate.contains("电梯异响"));
    }

    /**
     * The home's order pool lists the open orders; a manager's 派单 hands one to the person picked, whose sync brings it
     * to her 待处理 and takes it out of the pool; grabbing one asks the stand-in for that order, which then stands in the
     * user's own orders in the provider and her 待处理; an order another worker took meanwhile is refused with the
     * stand-in's word and stays out.
     */
    @Test
    public void anOrderIsGrabbedFromThePool() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.repairSynced());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainOnlineTaskActivity.class);
        intent.setAction("ACTION_TASK_POOL");
        intent.putExtra("isDispatchCenter", QPIApplication.getString("isDispatchCenter", "0"));
        intent.putExtra("isRepairer", QPIApplication.getString("isRepairer", ""));
        intent.putExtra("isManager", QPIApplication.getString("isManager", "0"));
        // a scanned device code narrows the pool to that device's orders
        MaintainOnlineTaskActivity scanned = TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3);
        // as a phone lays it out: 扫一扫 beside 筛选时间 in the title bar, the list below them down to the bottom bar
        android.graphics.Rect scan = TestSupport.bounds(scanned, com.talvifen.equipment.R.id.btnRight),
                dates = TestSupport.bounds(scanned, com.talvifen.equipment.R.id.btnTextMid),
                list = TestSupport.bounds(scanned, com.talvifen.equipment.R.id.listView),
                bar = TestSupport.bounds(scanned, com.talvifen.equipment.R.id.bottomMenuBar);
        assertTrue(scan + " " + dates + " " + list + " " + bar, !android.graphics.Rect.intersects(scan, dates)
                && list.top >= scan.bottom && list.bottom <= bar.top && list.height() > 1000);
        TestSupport.scan(scanned, scanned.findViewById(com.talvifen.equipment.R.id.btnRight), "DT-101@09");
        assertTrue(TestSupport.await(10, () -> "1号电梯".contentEquals(((android.widget.TextView) scanned.findViewById(
                com.talvifen.equipment.R.id.tvTitle)).getText())));
        String one = texts(scanned);
        assertTrue(one, one.contains("现场检查正常") && !one.contains("已完成处理"));
        TestSupport.scan(scanned, scanned.findViewById(com.talvifen.equipment.R.id.btnRight), "XF-202@09"); // a synced device
        assertTrue(TestSupport.await(10, () -> "2号消防泵".contentEquals(((android.widget.TextView) scanned.findViewById(
                com.talvifen.equipment.R.id.tvTitle)).getText())));

        // the search by orderer keeps 李业主2's order, 106, whose row opens 106's own detail
        MaintainOnlineTaskActivity byName = TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3);
        android.widget.EditText name = byName.findViewById(com.talvifen.equipment.R.id.etSearch2);
        assertTrue(name.isShown());
        org.robolectric.Shadows.shadowOf(byName).setCurrentFocus(name);
        name.setText("李业主2");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestSupport.await(10, () -> texts(byName).contains("已完成处理") && !texts(byName).contains("现场检查正常")));
        android.view.View desc = TestSupport.withText(byName.findViewById(com.talvifen.equipment.R.id.listView), "维修内容：已完成处理");
        assertTrue(desc.isShown() && TestSupport.tap(desc));
        OrderDetailActivity detail = TestSupport.open(OrderDetailActivity.class, TestSupport.next(byName, 3), 3);
        assertTrue(TestSupport.await(10, () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("1号楼2单元")));
        String order = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(order, order.contains("已完成处理") && order.contains("李业主2") && !order.contains("水龙头漏水"));

        // 王伟 opens the pool (on his phone) and, a manager, dispatches 106 to lisi, another repairman, through the
        // processing form's follow-up person picked in the dispatch list; then lisi signs in and grabs 105
        MaintainOnlineTaskActivity his = TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3);
        assertTrue(texts(his), texts(his).contains("现场检查正常"));
        AutoFormActivity form = dispatch(his, "维修内容：已完成处理");
        android.view.View submit = form.findViewById(com.talvifen.equipment.R.id.btnTextRight);
        assertTrue(submit.isShown() && submit.performClick());
        assertTrue("the stand-in got the dispatch to lisi", TestSupport.await(20, () -> java.util.Arrays.stream(TestSupport.writes()
                .split("\n")).anyMatch(line -> line.contains("uploadReceiptsRecordTI") && line.contains("\"receiptsId\":\"106\"")
                && line.contains("\"subActionId\":\"9\"") && line.contains("\"followId\":\"1002\""))));
        com.selnedor.ui.homepage.HomePageActivity2 home = TestSupport.open(com.selnedor.ui.homepage.HomePageActivity2.class,
                TestSupport.next(TestSupport.qpiLogIn("lisi", TestSupport.PASSWORD), 20), 3);
        assertEquals("1002", QPIApplication.getString("userId", ""));
        assertTrue(TestSupport.repairSynced());
        // her sync (the home's 同步, then 同步) stores her as herself, 李四 (1002)
        android.view.View more = home.findViewById(com.talvifen.equipment.R.id.ll_more_sync);
        assertTrue(more.isShown() && TestSupport.tap(more));
        android.view.View sync = TestSupport.open(com.selnedor.ui.homepage.SyncAllDataActivity.class, TestSupport.next(home, 3), 2)
                .findViewById(com.talvifen.equipment.R.id.tvRight);
        assertTrue(sync.isShown() && sync.performClick());
        TestSupport.syncsEnd();
        assertEquals(0, TestSupport.count(QPIPhoneProvider.USERS_URI, "userAccount='lisi' AND (userName!='李四' OR userId!='1002')"));
        // the order dispatched to her came down with her sync, in progress, and stands in her 待处理
        assertEquals(1, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='106' AND currUserId='1002' AND receiptState='2'"));
        assertEquals(OrderDetailActivity.class.getName(), TestSupport.next(pending(home, "维修内容：已完成处理"), 3).getComponent().getClassName());
        MaintainOnlineTaskActivity pool = TestSupport.open(MaintainOnlineTaskActivity.class, new Intent(intent)
                .putExtra("isDispatchCenter", QPIApplication.getString("isDispatchCenter", "0"))
                .putExtra("isRepairer", QPIApplication.getString("isRepairer", ""))
                .putExtra("isManager", QPIApplication.getString("isManager", "0")), 3);
        String shown = texts(pool);
        assertTrue(shown, shown.contains("现场检查正常") && shown.contains("未分配"));
        android.widget.ListView rows = ((com.talvifen.pulltorefresh.PullToRefreshListView) pool.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView();
        android.view.View row = rows.getChildAt(rows.getHeaderViewsCount());
        String actions = TestSupport.texts(row.findViewById(com.talvifen.equipment.R.id.view_maintain));
        assertTrue(actions, actions.contains("抢单") && !actions.contains("派单") && !actions.contains("取消")); // a repairman's
        assertTrue(row.isShown() && row.performClick());
        assertEquals(OrderDetailActivity.class.getName(), TestSupport.next(pool, 3).getComponent().getClassName());
        assertEquals("not the user's order before the grab", 0, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI,
                "repairOrderId='105'"));

        android.view.View mine = grab(pool, 0);
        assertTrue(mine.isShown() && mine.performClick());
        assertTrue("the grabbed order is the user's, in progress", TestSupport.await(20, () -> TestSupport.count(
                QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='105' AND currUserId='1002' AND receiptState='2'") == 1));
        assertTrue("the stand-in got the grab", java.util.Arrays.stream(TestSupport.writes().split("\n")).anyMatch(line ->
                line.contains("getTaskTI") && line.contains("\"receiptsId\":\"105\"") && line.contains("\"userId\":\"1002\"")));

        // 王伟's pool (his phone) still shows 105, taken by lisi meanwhile: his grab is refused and 105 stays hers
        ShadowToast.reset();
        texts(his);
        android.view.View taken = grab(his, 0);
        assertTrue(taken.isShown() && taken.performClick());
        assertTrue(TestSupport.await(20, () -> "该工单已被他人抢单".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(java.util.Arrays.stream(TestSupport.writes().split("\n")).anyMatch(line -> line.contains("getTaskTI")
                && line.contains("\"receiptsId\":\"105\"") && line.contains("\"userId\":\"1001\"")));
        TestSupport.settle(2);
        assertEquals(0, TestSupport.count(QPIPhoneProvider.REPAIR_ORDER_URI, "repairOrderId='105' AND currUserId='1001'"));
        // her 待处理 lists 105, downloaded again from its detail after 王伟's refusal
        OrderDetailActivity hers = TestSupport.open(OrderDetailActivity.class, TestSupport.next(pending(home, "维修内容：现场检查正常"), 3), 3);
        int synced = TestSupport.requests("downloadReceiptDetailTI");
        assertTrue(hers.findViewById(com.talvifen.equipment.R.id.btnRight).isShown()
                && hers.findViewById(com.talvifen.equipment.R.id.btnRight).performClick());
        assertTrue(TestSupport.await(20, () -> TestSupport.requests("downloadReceiptDetailTI") > synced));
        TestSupport.syncsEnd();
        TestSupport.next(pending(home, "维修内容：现场检查正常"), 1); // still hers
        assertFalse("the pool holds the orders taken no more", texts(TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3))
                .contains("现场检查正常"));
    }

    /**
     * A manager's dispatch that the network drops is not taken for sent: the form says so and stays, to be sent again.
     * (JUnit's default order runs it before the grab case, which takes the pool's orders; it sends nothing.)
     */
    @Test
    public void aDispatchWithoutNetworkStaysOnItsForm() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.repairSynced());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainOnlineTaskActivity.class);
        intent.setAction("ACTION_TASK_POOL");
        intent.putExtra("isManager", QPIApplication.getString("isManager", "0"));
        AutoFormActivity form = dispatch(TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3), "维修内容：已完成处理");
        ShadowToast.reset();
        try (AutoCloseable down = TestSupport.brokenNetwork(uri -> true)) {
            android.view.View submit = form.findViewById(com.talvifen.equipment.R.id.btnTextRight);
            assertTrue(submit.isShown() && submit.performClick());
            assertTrue(TestSupport.await(20, () -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
        }
        assertFalse(form.isFinishing());
    }

    /** A code scanned after paging down lists the code's orders from their first page. */
    @Test
    public void aScanAfterPagingListsTheCodesFirstPage() throws Exception {
        MaintainOnlineTaskActivity pool = fangsOrders();
        int pages = TestSupport.requests("pageNum=2");
        pullUp(pool);
        assertTrue("page two is asked", TestSupport.await(10, () -> TestSupport.requests("pageNum=2") > pages));
        TestSupport.syncsEnd();
        TestSupport.scan(pool, pool.findViewById(com.talvifen.equipment.R.id.btnRight), "DT-101@09");
        assertTrue(TestSupport.await(10, () -> texts(pool).contains("Fang的电梯异响")));
        assertEquals(1, fangs(pool));
    }

    /** A page that the network drops is asked again by the next pull, not skipped. */
    @Test
    public void aPageThatFailedIsAskedAgainByTheNextPull() throws Exception {
        MaintainOnlineTaskActivity pool = fangsOrders();
        try (AutoCloseable down = TestSupport.brokenNetwork(uri -> true)) {
            pullUp(pool);
            TestSupport.syncsEnd();
        }
        int pages = TestSupport.requests("pageNum=2");
        pullUp(pool);
        assertTrue("page two is asked again", TestSupport.await(10, () -> TestSupport.requests("pageNum=2") > pages));
    }

    /** A batch dispatch that went ends the batch: 批量派单 is gone and the back button, 返回 again, leaves the screen. */
    @Test
    public void aBatchDispatchDoneEndsTheBatch() throws Exception {
        MaintainOnlineTaskActivity pool = fangsOrders();
        android.widget.ListView rows = ((com.talvifen.pulltorefresh.PullToRefreshListView) pool.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView();
        android.view.View row = rows.getChildAt(rows.getHeaderViewsCount());
        row.performLongClick();
        assertTrue(row.performClick());
        android.view.View batch = pool.findViewById(com.talvifen.equipment.R.id.btnTextRight);
        assertTrue(batch.isShown() && batch.performClick());
        Intent toForm = TestSupport.next(pool, 3);
        assertEquals(AutoFormActivity.class.getName(), toForm.getComponent().getClassName());
        // the web batch form's answer once its dispatch went
        org.robolectric.Shadows.shadowOf(pool).receiveResult(toForm, android.app.Activity.RESULT_OK,
                new Intent().putExtra("isModified", true).putExtra("isFromWeb", true));
        TestSupport.syncsEnd();
        android.widget.Button back = pool.findViewById(com.talvifen.equipment.R.id.btnBack);
        assertFalse(batch.isShown());
        assertEquals("返回", back.getText().toString());
        assertTrue(back.performClick());
        assertTrue(pool.isFinishing());
    }

    /** The back button, 取消 while a scan filters the pool, ends the filter: the search's ten orders are listed again, each once. */
    @Test
    public void cancellingAScanListsTheOrdersAgain() throws Exception {
        MaintainOnlineTaskActivity pool = fangsOrders();
        TestSupport.scan(pool, pool.findViewById(com.talvifen.equipment.R.id.btnRight), "DT-101@09");
        assertTrue(TestSupport.await(10, () -> fangs(pool) == 1));
        android.widget.Button back = pool.findViewById(com.talvifen.equipment.R.id.btnBack);
        assertEquals("取消", back.getText().toString());
        assertTrue(back.performClick());
        TestSupport.syncsEnd();
        assertEquals(10, fangs(pool));
    }

    /**
     * The legacy problems' list (遗留问题) is cut by a day band that its title shows: a tap on the title offers the
     * bands of the synced warning levels, and the one picked stands in the title and loads the list again.
     */
    @Test
    public void theDayBandIsPickedFromTheTitle() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.repairSynced());
        MaintainOnlineTaskActivity leave = TestSupport.open(MaintainOnlineTaskActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MaintainOnlineTaskActivity.class).setAction("ACTION_DEVELOPER_LEAVE"), 3);
        android.widget.TextView title = leave.findViewById(com.talvifen.equipment.R.id.tvTitle);
        assertTrue(TestSupport.await(10, () -> "大于1天".contentEquals(title.getText())));
        TestSupport.syncsEnd();
        int loads = TestSupport.requests("downloadLegacyMaintainTaskTI");
        android.view.View band = leave.findViewById(com.talvifen.equipment.R.id.title_layout);
        assertTrue(band.isShown() && band.performClick());
        TestSupport.tapRow(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), "合计");
        assertEquals("合计", title.getText().toString());
        assertTrue(TestSupport.await(10, () -> TestSupport.requests("downloadLegacyMaintainTaskTI") > loads));
    }

    /**
     * The pool's 处理工单 tab lists the orders in progress, each row with the first three of its state's four actions
     * (完成, 回访, 缺料), and a row opens the order's detail with those of them the pool lets the user take; each action
     * read is closed again: the row's third, which ends its scan, and those the detail leaves out too.
     */
    @Test
    public void theDisposeTabsActionsLeaveNoCursorOpen() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.repairSynced());
        java.util.List<String> leaks = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> leaks.add(violation.getMessage())).build());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainOnlineTaskActivity.class);
            intent.setAction("ACTION_TASK_POOL");
            MaintainOnlineTaskActivity pool = TestSupport.open(MaintainOnlineTaskActivity.class, intent, 3);
            android.view.View dispose = pool.findViewById(com.talvifen.equipment.R.id.dispose_order_layout);
            assertTrue(dispose.isShown() && dispose.performClick());
            android.widget.ListView rows = ((com.talvifen.pulltorefresh.PullToRefreshListView) pool.findViewById(
                    com.talvifen.equipment.R.id.listView)).getRefreshableView();
            assertTrue(TestSupport.await(10, () -> texts(pool).contains("消防栓漏水") && TestSupport.texts(rows.getChildAt(
                    rows.getHeaderViewsCount()).findViewById(com.talvifen.equipment.R.id.view_maintain)).contains("缺料")));
            // the row opens the order's detail, which reads the state's actions again, for its own buttons
            assertTrue(TestSupport.tap(TestSupport.withText(rows, "维修内容：消防栓漏水")));
            OrderDetailActivity detail = TestSupport.open(OrderDetailActivity.class, TestSupport.next(pool, 3), 3);
            assertTrue(TestSupport.await(10, () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("消防栓漏水")));
            TestSupport.syncsEnd();
            // a cursor left open is reported when the collector finalizes it
            TestSupport.await(2, () -> {
                System.gc();
                System.runFinalization();
                return leaks.stream().anyMatch(leak -> leak.contains("qpi_action"));
            });
            assertTrue(leaks.toString(), leaks.stream().noneMatch(leak -> leak.contains("qpi_action")));
        } finally {
            android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
        }
    }

    /** The home's 待处理 (the user's orders to deal with) opened, the row showing that text tapped. */
    private static QPIMaintainActivity pending(com.selnedor.ui.homepage.HomePageActivity2 home, String row) throws Exception {
        android.view.View track = home.findViewById(com.talvifen.equipment.R.id.rl_maintainProblemTrack);
        assertTrue(track.isShown() && TestSupport.tap(track));
        QPIMaintainActivity orders = TestSupport.open(QPIMaintainActivity.class, TestSupport.next(home, 5), 5);
        TestSupport.tapRow(((com.talvifen.pulltorefresh.PullToRefreshListView) orders.getLocalActivityManager().getCurrentActivity()
                .findViewById(com.talvifen.equipment.R.id.listView)).getRefreshableView(), row);
        return orders;
    }

    /** The pool searched by the orderer Fang, whose ten orders (the stand-in's) fill its first page. */
    private static MaintainOnlineTaskActivity fangsOrders() throws Exception {
        TestSupport.qpiHome();
        assertTrue(TestSupport.repairSynced());
        MaintainOnlineTaskActivity pool = TestSupport.open(MaintainOnlineTaskActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MaintainOnlineTaskActivity.class).setAction("ACTION_TASK_POOL"), 3);
        android.widget.EditText name = pool.findViewById(com.talvifen.equipment.R.id.etSearch2);
        org.robolectric.Shadows.shadowOf(pool).setCurrentFocus(name);
        name.setText("Fang");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestSupport.await(10, () -> fangs(pool) == 10));
        return pool;
    }

    /** The list scrolled to its end and pulled up, for its next page. */
    private static void pullUp(MaintainOnlineTaskActivity pool) {
        android.widget.ListView rows = ((com.talvifen.pulltorefresh.PullToRefreshListView) pool.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView();
        rows.setSelection(rows.getAdapter().getCount() - 1);
        TestSupport.layout(pool);
        TestSupport.drag(pool.findViewById(com.talvifen.equipment.R.id.listView), -800);
    }

    /** How many of Fang's orders the screen's list holds. */
    private static int fangs(MaintainOnlineTaskActivity screen) {
        android.widget.Adapter rows = ((com.talvifen.pulltorefresh.PullToRefreshListView) screen.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView().getAdapter();
        int n = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof com.talvifen.model.RepairOrder
                    && "Fang".equals(((com.talvifen.model.RepairOrder) rows.getItem(i)).getFinder())) {
                n++;
            }
        }
        return n;
    }

    /** The dispatch form (派单) of the pool's row that shows that text, its follow-up person 李四 picked. */
    private static AutoFormActivity dispatch(MaintainOnlineTaskActivity pool, String row) throws Exception {
        android.view.View send = TestSupport.withText(TestSupport.rowWith(((com.talvifen.pulltorefresh.PullToRefreshListView)
                pool.findViewById(com.talvifen.equipment.R.id.listView)).getRefreshableView(), row), "派单");
        assertTrue(send.isShown() && send.performClick());
        AutoFormActivity form = TestSupport.open(AutoFormActivity.class, TestSupport.next(pool, 5), 2);
        android.view.View follow = form.findViewById(com.talvifen.equipment.R.id.llIsFollow);
        assertTrue("the dispatch asks its follow-up person", TestSupport.await(10, () -> follow.isShown()) && follow.performClick());
        android.content.Intent toFollow = TestSupport.next(form, 3);
        FollowActivity people = TestSupport.open(FollowActivity.class, toFollow, 2);
        TestSupport.tapRow(people.findViewById(com.talvifen.equipment.R.id.followList), "李四");
        org.robolectric.Shadows.shadowOf(form).receiveResult(toFollow, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(people).getResultIntent());
        assertEquals("李四", ((android.widget.TextView) form.findViewById(com.talvifen.equipment.R.id.tvContent)).getText().toString());
        return form;
    }

    /** The row's grab button (the repairman's, beside the dispatcher's actions); row -1: the last row. */
    private static android.view.View grab(MaintainOnlineTaskActivity pool, int row) {
        android.widget.ListView list = ((com.talvifen.pulltorefresh.PullToRefreshListView) pool.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView();
        int at = row < 0 ? list.getChildCount() - list.getFooterViewsCount() - 1 : list.getHeaderViewsCount() + row;
        android.view.ViewGroup actions = list.getChildAt(at).findViewById(
                com.talvifen.equipment.R.id.view_maintain);
        android.view.View grab = null;
        for (int i = 0; i < actions.getChildCount(); i++) {
            if ("抢单".contentEquals(((android.widget.TextView) actions.getChildAt(i)).getText())) {
                grab = actions.getChildAt(i);
            }
        }
        return grab;
    }

    /** The orders a cell of the team report opens, tapped. */
    private static MaintainOnlineTaskActivity cell(MaintainStateTypeNewActivity report, android.widget.GridView grid, int at)
            throws Exception {
        TestSupport.shows(grid, at + 1);
        assertTrue(grid.getChildAt(at).performClick());
        return TestSupport.open(MaintainOnlineTaskActivity.class, TestSupport.next(report, 3), 3);
    }

    /** The texts of every order the screen's list holds, the list laid out tall enough to show them. */
    private static String texts(MaintainOnlineTaskActivity screen) {
        android.widget.ListView list = ((com.talvifen.pulltorefresh.PullToRefreshListView) screen.findViewById(
                com.talvifen.equipment.R.id.listView)).getRefreshableView();
        TestSupport.shows(list, list.getAdapter().getCount());
        return TestSupport.texts(list);
    }
}
