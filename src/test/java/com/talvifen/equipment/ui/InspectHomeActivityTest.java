/*
 * Drives the performance home after a QPI login along two paths: a manager's approval of a
 * finished order, and the task range setting. Each test opens the home with a plain Intent, clicks
 * through to a second screen, makes its choices in that screen's dialogs or list, then waits for
 * the screen to finish. Finally it asserts on the text from TestSupport.writes(), looking for the
 * server call's name and the fields the choices produced.
 */
package com.talvifen.equipment.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obrevo.worker.TestSupport;
import com.talvifen.equipment.R;
import com.talvifen.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Inspection performance and approvals (nothing in the program starts the performance home; started here as the
 * system would, after the QPI login): the user's rates, and a manager approves a finished order with satisfaction,
 * comment and hours, which the server receives; the task range keeps the systems the user's tasks come from.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectHomeActivityTest {

    @After
    public void theSyncEnds() throws Exception {
        TestSupport.syncsEnd();
    }

    @Test
    public void managerApprovesAFinishedOrder() throws Exception {
        TestSupport.qpiLogIn();
        InspectHomeActivity home = TestSupport.open(InspectHomeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InspectHomeActivity.class), 4);
        String shown = TestSupport.texts(home.getWindow().getDecorView());
        // Passing the whole screen text as the message means a failure shows what the home did
        // render in place of the two rates.
        assertTrue(shown, shown.contains("90%") && shown.contains("80%"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_task_xunjian_approve).getVisibility());
        // the rate ring opens the staff's performance page on the QPI server
        home.findViewById(R.id.roundPercentTextView).performClick();
        assertEquals("http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/staffPerformance.html?userId=1001",
                TestSupport.next(home, 1).getStringExtra(DeviceWebViewActivity.WEB_VIEW_URL));

        home.findViewById(R.id.view_task_xunjian_approve).performClick();
        EquipmentApproveTaskListActivity list = TestSupport.open(EquipmentApproveTaskListActivity.class, TestSupport.next(home, 1), 4);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // Rows are not read at once: the test polls for up to 20 seconds until a row is reported
        // shown, and only then reaches the first child.
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 1)));
        rows.getChildAt(0).findViewById(R.id.equip_scan).performClick();
        EquipmentApproveActivity approve = TestSupport.open(EquipmentApproveActivity.class, TestSupport.next(list, 1), 3);

        // Submitting before any choice must be refused. The expected toast is built from the same
        // two string resources, so it holds whatever those resources say.
        approve.findViewById(R.id.btnRight).performClick();
        assertEquals(approve.getString(R.string.weibao_satisfaction) + approve.getString(R.string.not_null),
                ShadowToast.getTextOfLatestToast());

        // Satisfaction and comment are each picked by tapping a label in the latest dialog, which
        // the field's click opened.
        approve.findViewById(R.id.tv_satisfaction).performClick();
        TestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "满意");
        approve.findViewById(R.id.tv_comment).performClick();
        TestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保养到位");
        ((EditText) approve.findViewById(R.id.tv_hour)).setText("2");
        approve.findViewById(R.id.btnRight).performClick();
        // The screen finishing is taken as the sign that the approval was sent.
        assertTrue(TestSupport.await(20, approve::isFinishing));
        String sent = TestSupport.writes();
        // The labels picked above are expected as ids in the sent body: 满意 as satisfyLevelid 1 and
        // 保养到位 as remarkId 11.
        assertTrue(sent, sent.contains("destroyTaskTI.do") && sent.contains("\"satisfyLevelid\":\"1\"") && sent.contains("\"remarkId\":\"11\""));
    }

    @Test
    public void taskRangeSendsTheChosenSystems() throws Exception {
        TestSupport.qpiLogIn();
        InspectHomeActivity home = TestSupport.open(InspectHomeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InspectHomeActivity.class), 4);
        home.findViewById(R.id.view_task_range_setting).performClick();
        TaskRangeSettingActivity range = TestSupport.open(TaskRangeSettingActivity.class, TestSupport.next(home, 1), 4);
        ListView rows = ((PullToRefreshListView) range.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(TestSupport.await(20, () -> TestSupport.shows(rows, 3)));
        // The label's parent is the whole row, so the checkbox read is the one beside 电梯系统.
        View lift = (View) TestSupport.withText(rows, "电梯系统").getParent();
        assertTrue("chosen before", ((CheckBox) lift.findViewById(R.id.chkbox_filter_option)).isChecked());

        // With 电梯系统 already chosen, tapping 消防系统 adds a second system. The body is then expected
        // to carry both ids joined by a comma, 41,42.
        TestSupport.tapRow(rows, "消防系统");
        range.findViewById(R.id.btnTextRight).performClick();
        assertTrue(TestSupport.await(20, range::isFinishing));
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(range).getResultCode());
        String sent = TestSupport.writes();
        assertTrue(sent, sent.contains("setSystemTI.do") && sent.contains("41,42"));
    }
}
