/*
 * Drives the order-pool screens under Robolectric: each test logs in through TestSupport, opens a
 * screen, waits for its list, taps rows and buttons, then checks the provider's task and device
 * tables and the request log that TestSupport.writes and TestSupport.requests read. Grab tasks
 * reach the grab list through MessageHelper.receiveMessage, as JSON built by the two grabTask
 * overloads, so the list fills without any poll. onScreenBelowItsBar and pick are checks shared by
 * several tests. The @After hook calls TestSupport.syncsEnd after every test, so a sync one test
 * starts does not run on into the next.
 */
package com.talvifen.equipment.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.selnedor.ui.homepage.HomePageActivity2;
import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.EquipWorkOrderPoolActivity;
import com.talvifen.model.Module;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order pool by project: the QPI home's quick entry for the inspection pool lists the user's projects with their
 * open orders; a project's pool shows its orders, and taking one (领单) stores it among the user's tasks. A system's
 * task tool (nothing in the program opens the project's system list; started here as the system would) takes its
 * orders the same way (接单). The grab list shows the grab tasks pushed to the user (nothing in the program opens
 * it; started here as the system would, after a push message): a task's detail, grabbing it (抢单) or all those chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectProjectsActivityTest {

    /**
     * JUnit runs this after each test, including one whose assertion failed, so the teardown does
     * not depend on how the test ended.
     */
    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void poolEntryListsProjectsAndATakenOrderJoinsTheTasks() throws Exception {
        HomePageActivity2 home = TestSupport.qpiHome();
        // Drains the intents the home queued while starting, so the intent read after the
        // quick-entry tap is the one that tap started.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home started on its own
        }
        GridView quick = home.findViewById(R.id.gv_home_page_quick_entry);
        // Searches the grid's adapter for the cell whose Module index is the inspection pool, so
        // the test does not depend on where the adapter places that entry.
        int entry = 0;
        while (((Module) quick.getAdapter().getItem(entry)).getIndex() != Module.ModuleIndex.XunjianOrderPool) {
            entry++;
        }
        // Passing the cell's view with its position as both position and id mirrors a finger
        // tapping that cell.
        quick.performItemClick(quick.getChildAt(entry), entry, entry);
        InspectProjectsActivity projects = TestSupport.open(InspectProjectsActivity.class, TestSupport.next(home, 2), 5);
        ListView rows = ((PullToRefreshListView) projects.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 2)));
        String shown = TestSupport.texts(rows);
        // TestSupport.texts joins the rows' text, so a single string holds both project names and
        // the "(2)" shown with a project.
        assertTrue(shown, shown.contains("翠湖花园") && shown.contains("(2)") && shown.contains("阳光里小区"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = TestSupport.next(projects, 2);
        // The first project row must hand its id, 301, on as the mProjectId extra that the pool
        // screen is opened with.
        assertEquals("301", opened.getStringExtra("mProjectId"));
        EquipmentRushOnlineActivity pool = TestSupport.open(EquipmentRushOnlineActivity.class, opened, 5);
        ListView orders = ((PullToRefreshListView) pool.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(orders, 1)));
        // Exactly one order shows that the pool lists only project 301's orders and not those of
        // every project.
        assertEquals("the project's own pool", 1, orders.getAdapter().getCount());
        assertTrue(TestSupport.texts(orders).contains("电梯月度保养"));
        onScreenBelowItsBar(pool, orders);
        assertEquals("扫一扫", ((android.widget.Button) pool.findViewById(R.id.btnMid)).getText().toString());

        // The row's equip_scan button takes the order: the task 5001 stored locally, the
        // grabOrderTI.do request in the log, the device 7002 stored with it and the emptied list
        // are each checked below.
        orders.getChildAt(0).findViewById(R.id.equip_scan).performClick();
        assertTrue(TestSupport.await(10, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "5001") == 1));
        assertTrue(TestSupport.writes().contains("grabOrderTI.do"));
        assertEquals("its devices come with it", 1, TestSupport.count(QPIPhoneProvider.EQUIPMENT_INFOR_URI, "deviceId=?", "7002"));
        assertEquals(0, orders.getAdapter().getCount());

        // the projects' back button closes the list
        assertTrue(TestSupport.tap(TestSupport.withText(projects.getWindow().getDecorView(), "返回")));
        // isFinishing turns true as soon as finish() is called, so the back tap is proven without
        // waiting for the screen to be destroyed.
        assertTrue(projects.isFinishing());
    }

    /**
     * The screen's title bar keeps its fixed height with the one-click button (一起抢单) in it, whose height is the
     * bar's; the list's first row stands on the screen below the bar.
     */
    private static void onScreenBelowItsBar(android.app.Activity screen, ListView rows) {
        // Lays the screen out first; before a layout pass the views' heights and positions are
        // zero and none of the checks below would test anything.
        TestSupport.layout(screen);
        View button = screen.findViewById(R.id.btnRight);
        // The button's parent is taken as the bar, so this check holds only while btnRight sits
        // directly inside the title bar.
        View bar = (View) button.getParent();
        // A button taller than the bar would stretch it, and the bar would then no longer match
        // the title_bar_height dimension in pixels.
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.title_bar_height), bar.getHeight());
        assertEquals("the button has the bar's height", bar.getHeight(), button.getHeight());
        int[] at = new int[2];
        // getLocationInWindow fills at[0] with x and at[1] with y in window pixels; only the y is
        // checked.
        rows.getChildAt(0).getLocationInWindow(at);
        // A row drawn under the bar, pushed off the screen or laid out with no height fails this
        // check.
        assertTrue("the first row is on the screen: " + at[1], at[1] >= bar.getHeight() && at[1] < 1920
                && rows.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void aSystemsTaskIsTakenFromItsTaskTool() throws Exception {
        TestSupport.qpiLogIn();
        // Opened straight with project 301, which the systems list reads from the mProjectId
        // extra.
        InspectSystemsActivity systems = TestSupport.open(InspectSystemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InspectSystemsActivity.class).putExtra("mProjectId", "301"), 4);
        ListView rows = ((PullToRefreshListView) systems.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 3)));
        TestSupport.tapRow(rows, "给排水系统");
        InspectTaskToolActivity tool = TestSupport.open(InspectTaskToolActivity.class, TestSupport.next(systems, 2), 4);
        ListView tasks = ((PullToRefreshListView) tool.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(tasks, 1)));
        assertEquals(1, tasks.getAdapter().getCount());
        assertTrue(TestSupport.texts(tasks).contains("生活水泵月巡检"));
        // Dragging the list by -800 asks for the next page; the toast says the last page is
        // reached, and the count staying at 1 shows that the empty page added no rows.
        TestSupport.drag(tool.findViewById(R.id.listview), -800);
        assertTrue(TestSupport.await(10, () -> "已经是最后一页啦".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("page two is empty", TestSupport.shows(tasks, 1) && tasks.getAdapter().getCount() == 1);

        // 接单 takes the task: on success it is stored as 5004, the toast reads 操作成功 and the row
        // leaves the list.
        TestSupport.withText(tasks, "接单").performClick();
        assertTrue(TestSupport.await(20, () -> TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=?", "5004") == 1));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tasks.getAdapter().getCount());
    }

    @Test
    public void pushedGrabTasksAreGrabbedOneByOneOrAllChosen() throws Exception {
        TestSupport.qpiLogIn();
        EquipmentRushActivity rush = TestSupport.open(EquipmentRushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipmentRushActivity.class), 2);
        // With no grab task held, opening the list only toasts the empty-list text.
        assertEquals(rush.getString(R.string.order_rush_list_empty), ShadowToast.getTextOfLatestToast());
        com.selnedor.ui.customviews.refresh.PullToRefreshListView pull = rush.findViewById(R.id.chatListview);
        // The request count is taken before the pull, so the wait sees exactly the one request the
        // pull adds (asked + 1).
        int asked = TestSupport.requests("getGrabTaskMessageForUserTI.do");
        pull.doPullRefreshing(true, 0);
        assertTrue(TestSupport.await(10, () -> TestSupport.requests("getGrabTaskMessageForUserTI.do") == asked + 1));

        MessageHelper push = MessageHelper.getInstance(RuntimeEnvironment.getApplication());
        // The message is handed over as the push connection would deliver it, and the row appears
        // with no request made.
        push.receiveMessage(grabTask("5002", "消防泵周巡检"));
        ListView rows = pull.getRefreshableView();
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1)));
        assertTrue(TestSupport.texts(rows), TestSupport.texts(rows).contains("消防泵周巡检"));
        onScreenBelowItsBar(rush, rows);

        // Finds the row through the view that shows the project name, then taps it at that
        // position to open the task's detail.
        int at = rows.getPositionForView(TestSupport.withText(rows, "阳光里小区"));
        View task = rows.getChildAt(at);
        rows.performItemClick(task, at, at);
        EquipmentRushDetailActivity detail = TestSupport.open(EquipmentRushDetailActivity.class, TestSupport.next(rush, 2), 2);
        // The detail's text is filled after the screen opens, so the test waits until the task id
        // 5002 shows.
        assertTrue(TestSupport.await(5, () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("5002")));
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("阳光里小区"));

        // The one-click grab with no task chosen must only toast the not-chosen text.
        rush.findViewById(R.id.btnRight).performClick();
        assertEquals("none chosen", rush.getString(R.string.order_rush_together_not_null), ShadowToast.getTextOfLatestToast());
        task.findViewById(R.id.equip_scan).performClick();
        Intent opened = TestSupport.next(rush, 10);
        assertEquals(EquipmentInspectDetailActivity.class.getName(), opened.getComponent().getClassName());
        // (?s) lets .* run across lines while [^\n]* keeps taskId 5002 on the same logged line as
        // the grabOrderTI.do request.
        assertTrue(TestSupport.writes().matches("(?s).*grabOrderTI.do[^\\n]*\"taskId\":\"5002\".*"));
        // helpUserFlag='1' marks the task as a grabbed one, which separates it from the tasks the
        // sync stores.
        assertEquals(1, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=? AND helpUserFlag='1'", "5002"));
        assertEquals(0, rows.getAdapter().getCount());

        push.receiveMessage(grabTask("5006", "消防泵季度保养"));
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1)));
        // Choosing all, then the one-click grab, then the dialog's btn_ok sends a single
        // grabOrdersTI.do carrying taskIds 5006.
        rush.findViewById(R.id.ll_chooseall).performClick();
        rush.findViewById(R.id.btnRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.await(10, () -> rows.getAdapter().getCount() == 0));
        assertTrue(TestSupport.writes().matches("(?s).*grabOrdersTI.do[^\\n]*\"taskIds\":\"5006\".*"));
        assertEquals(1, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=? AND helpUserFlag='1'", "5006"));
        // The request count is taken before the pool opens, so the wait below sees the pool's own
        // fresh request and the list checked is the reloaded one.
        int pooled = TestSupport.requests("getWorkOrderListTI.do");
        EquipmentRushOnlineActivity pool = TestSupport.open(EquipmentRushOnlineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipmentRushOnlineActivity.class).putExtra("mProjectId", "302"), 5);
        assertTrue(TestSupport.await(10, () -> TestSupport.requests("getWorkOrderListTI.do") > pooled));
        // Lets the reloaded rows bind before their text is read.
        TestSupport.settle(2);
        assertFalse("the orders grabbed leave the pool", TestSupport.texts(pool.findViewById(R.id.listview)).contains("消防泵季度保养"));

        // a task no longer in the pool (another worker took it) is refused and stays listed
        push.receiveMessage(grabTask("5003", "水泵房月巡检"));
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 1)));
        rush.findViewById(R.id.ll_chooseall).performClick();
        rush.findViewById(R.id.btnRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The batch grab of 5003 is refused: the failure toast shows, the row stays listed and no
        // grabbed task is stored.
        assertTrue(TestSupport.await(10, () -> "批量领单失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(0, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=? AND helpUserFlag='1'", "5003"));
    }

    /**
     * The equipment pool's project picker lists the projects of the user's pool: a project picked shows its own orders;
     * two of them pushed to the worker and grabbed together are granted and leave the pool.
     */
    @Test
    public void aPickedProjectsOrdersAreGrabbedTogether() throws Exception {
        EquipWorkOrderPoolActivity pool = TestSupport.open(EquipWorkOrderPoolActivity.class, TestSupport.function(5, null), 10);
        RecyclerView orders = pool.findViewById(R.id.rcv_wop_tasks);
        // The first order is awaited before the picker is used, so the pool's load has finished
        // when a project is picked.
        assertTrue(TestSupport.await(10, () -> TestSupport.shows(orders, 1)));
        pick(pool, "翠湖花园1");
        // Picking the project must narrow the adapter to exactly its two orders, with both rule
        // names shown.
        assertTrue("the project's own orders", TestSupport.await(10, () -> orders.getAdapter().getItemCount() == 2
                && TestSupport.shows(orders, 2) && TestSupport.texts(orders).contains("喷淋泵周巡检") && TestSupport.texts(orders).contains("稳压泵月巡检")));

        EquipmentRushActivity rush = TestSupport.open(EquipmentRushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipmentRushActivity.class), 2);
        MessageHelper push = MessageHelper.getInstance(RuntimeEnvironment.getApplication());
        push.receiveMessage(grabTask("5007", "喷淋泵周巡检", "1001", "翠湖花园1", "7005"));
        push.receiveMessage(grabTask("5008", "稳压泵月巡检", "1001", "翠湖花园1", "7006"));
        ListView rows = ((com.selnedor.ui.customviews.refresh.PullToRefreshListView) rush.findViewById(R.id.chatListview)).getRefreshableView();
        assertTrue(TestSupport.await(5, () -> TestSupport.shows(rows, 2)));
        // The count of requests under this key is taken before the batch, so the check below
        // expects exactly one more.
        int granted = TestSupport.requests("grabOrdersTI.do@taskIds^");
        View all = rush.findViewById(R.id.ll_chooseall);
        // Each control must be visible before it is clicked, so a hidden control fails the test
        // instead of being clicked unseen; performClick returns true only when a listener handled
        // the click.
        assertTrue(all.isShown() && all.performClick());
        View together = rush.findViewById(R.id.btnRight);
        assertTrue(together.isShown() && together.performClick());
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
        assertTrue(ok.isShown() && ok.performClick());
        assertTrue(TestSupport.await(10, () -> rows.getAdapter().getCount() == 0));
        assertEquals("granted: the pair is all in the pool", granted + 1, TestSupport.requests("grabOrdersTI.do@taskIds^"));
        // Both pushed tasks must be stored as grabbed ones, matched together with IN (?,?).
        assertEquals(2, TestSupport.count(QPIPhoneProvider.INSPECT_TASK_URI, "taskId IN (?,?) AND helpUserFlag='1'", "5007", "5008"));

        int pooled = TestSupport.requests("getWorkOrderListTI.do");
        // Picking the project again makes the pool ask the server anew; after that request its
        // adapter must hold no order.
        pick(pool, "翠湖花园1");
        assertTrue(TestSupport.await(10, () -> TestSupport.requests("getWorkOrderListTI.do") > pooled));
        assertTrue("the orders grabbed leave the pool", TestSupport.await(10, () -> orders.getAdapter().getItemCount() == 0));
    }

    @Test
    public void aGrabbedTasksDetailOpensWithoutTheTaskStored() throws Exception {
        TestSupport.qpiLogIn();
        // a grab of a task the phone does not hold opens the detail with no task
        EquipmentInspectDetailActivity detail = TestSupport.open(EquipmentInspectDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipmentInspectDetailActivity.class)
                        .putExtra("inspectDetail", (java.io.Serializable) null), 2);
        // The screen must stay open with the null inspectDetail extra instead of finishing itself.
        assertFalse(detail.isFinishing());
    }

    /** Picks a project in the pool's project picker, as a finger would. */
    private static void pick(EquipWorkOrderPoolActivity pool, String project) throws Exception {
        View picker = pool.findViewById(R.id.ll_vtf_project);
        assertTrue(picker.isShown());
        picker.performClick();
        // The picker's projects show in the application's latest popup window, whose content view
        // holds the project rows.
        ViewGroup projects = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(TestSupport.shows(projects, 3));
        View row = TestSupport.withText(projects, project);
        assertTrue(row.isShown());
        row.performClick();
    }

    /** A grab task of project 302 as the push connection hands it to the message handler, due tomorrow. */
    private static String grabTask(String taskId, String rule) {
        // Defaults to project 302, 阳光里小区 and device 7003, the values the grab-list test looks for
        // on its rows and in its detail.
        return grabTask(taskId, rule, "302", "阳光里小区", "7003");
    }

    /** A grab task of the project (its id and name) and device as the push connection hands it to the message handler. */
    private static String grabTask(String taskId, String rule, String projectId, String project, String device) {
        // Adds 86400000 milliseconds, one day, to now and formats the date in the default time
        // zone; the start, end and fullEndDate all use it, at 09:00 and 17:00.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // The JSON is built by concatenation, so the arguments are inserted without escaping and
        // must hold no quote or backslash; the content is the rule followed by 可抢.
        return "{\"messageType\":\"devicePatrolGrabTask\",\"from\":\"system\",\"messageBody\":{\"taskId\":\"" + taskId
                + "\",\"userId\":\"1002\",\"content\":\"" + rule + "可抢\",\"startTime\":\"" + end + " 09:00:00\",\"endTime\":\""
                + end + " 17:00:00\",\"fullEndDate\":\"" + end + " 17:00:00\",\"intervalType\":\"2\",\"intervalNum\":\"1\","
                + "\"ruleName\":\"" + rule + "\",\"locationName\":\"地下泵房\",\"projectId\":\"" + projectId + "\",\"projectName\":\"" + project + "\","
                + "\"rank\":\"2\",\"systemName\":\"消防系统\",\"sampleRate\":\"100\",\"deviceIds\":\"" + device + "\",\"taskType\":\"1\","
                + "\"taskState\":\"0\"}}";
    }
}
