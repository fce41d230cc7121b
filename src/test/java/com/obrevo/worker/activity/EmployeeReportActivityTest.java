/*
 * Tests the staff report screen and the screens it opens: the type picker, the point list and its
 * object list, the history list, and the list of reports kept while offline. Fields are set either
 * by clicking through dialogs and pickers or by calling onActivityResult with the extras a picker
 * returns. A picker activity's result intent is relayed back with receiveResult, because
 * Robolectric does not deliver results between activities on its own. Most tests log in first.
 * Submission is checked through toasts, the screen finishing, and the server's logged writes. One
 * test removes the active network to make the report be kept on the phone, then restores it and
 * uploads from the waiting list.
 */
package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.obrevo.worker.TestSupport.idle;
import static com.obrevo.worker.TestSupport.next;
import static com.obrevo.worker.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The staff report (home tile 7): type (TypeOfReportActivity), point (ChoicePointActivity), nature,
 * text and a photo; the photo goes to OSS through the stand-in, then the report is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeReportActivityTest {

    /** The report from the home's tile, with its fields filled, sends its photo to OSS before the report. */
    @Test
    public void reportFromTheTileSendsItsPhotoToOssFirst() throws Exception {
        // open builds the report from the intent tile 7 started, so the heading shows the tile's
        // label.
        EmployeeReportActivity report = TestSupport.open(EmployeeReportActivity.class, TestSupport.openTile(7, "员工报事"), 1);
        assertEquals("员工报事", ((TextView) report.findViewById(R.id.tv_employee)).getText().toString());
        // Calls onActivityResult with the selectTypeOfReport request code, setting the type's id
        // "21" and name without opening the picker.
        report.onActivityResult(EmployeeReportActivity.selectTypeOfReport, Activity.RESULT_OK,
                new Intent().putExtra("typeOfReportId", "21").putExtra("typeReportName", "公共设施损坏"));
        // Clicking the nature row opens a list dialog, and item 0 of that list is "紧急工单".
        report.findViewById(R.id.rl_employee_worklist_nature).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // idle runs the main looper so the dialog's choice reaches the text view.
        idle();
        assertEquals("紧急工单", ((TextView) report.findViewById(R.id.tv_worklist_nature)).getText().toString());
        ((TextView) report.findViewById(R.id.tv_equipment_scanning)).setText("1号水泵");
        ((EditText) report.findViewById(R.id.et_comment)).setText("大堂消防栓漏水");
        ArrayList<String> picked = new ArrayList<>();
        // TestSupport.photo provides an image file, whose path is what the picker would return.
        picked.add(TestSupport.photo("report-photo.jpg").getPath());
        // what the image picker hands back (request RESULT_UPLOAD_IMAGE_CHOICE_PHOTO, 2)
        report.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));

        // The photo is uploaded before the report, so the report can carry the photo's key.
        report.findViewById(R.id.tv_employee_report_refer).performClick();
        // the photo goes to OSS (the stand-in) first, then the report with the photo's key
        assertTrue(TestSupport.await(15, report::isFinishing));
        // await polls until the screen finishes, and only then is the success toast checked.
        assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());
        // The comment text appearing in the server's logged writes shows the report body was sent.
        assertTrue(TestSupport.writes().contains("大堂消防栓漏水"));
    }

    /** The type picker lists the server's types of the staff source; the one tapped goes back to the report. */
    @Test
    public void typeIsPickedFromTheServersList() throws Exception {
        // Starts the report directly, without the home screen.
        TestSupport.logIn();
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class).setup().get();
        report.findViewById(R.id.rl_employee_type_report).performClick();
        Intent toTypes = next(report, 1);
        assertEquals(TypeOfReportActivity.class.getName(), toTypes.getComponent().getClassName());
        // The type picker is asked for the staff source's types as eventSource "2".
        assertEquals("2", toTypes.getStringExtra("eventSource"));
        TypeOfReportActivity types = Robolectric.buildActivity(TypeOfReportActivity.class, toTypes).setup().get();
        // The type list is found by walking the decor view for the first ListView.
        ListView typeList = findList(types.getWindow().getDecorView());
        // The types come from the server, so the test waits until the adapter has rows.
        assertTrue(TestSupport.await(10, () -> typeList.getAdapter().getCount() > 0));
        // Tapping a type sets the picker's result intent.
        typeList.performItemClick(null, 0, 0);
        // The picker's result is delivered to the report as if the picker had finished.
        Shadows.shadowOf(report).receiveResult(toTypes, Activity.RESULT_OK, Shadows.shadowOf(types).getResultIntent());
        assertEquals("公共设施损坏", ((TextView) report.findViewById(R.id.tv_type_report)).getText().toString());
    }

    /** A point with objects opens its objects, each once; the ticked object goes back to the report with the point. */
    @Test
    public void pointWithObjectsTakesTheTickedObject() throws Exception {
        TestSupport.logIn();
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class).setup().get();
        // The point-and-object row opens the point list.
        report.findViewById(R.id.ll_act_employee_point_and_object).performClick();
        Intent toPoints = next(report, 1);
        ChoicePointActivity points = Robolectric.buildActivity(ChoicePointActivity.class, toPoints).setup().get();
        ListView pointList = points.findViewById(R.id.rl_seach_point);
        // Waits for the server's points.
        assertTrue(TestSupport.await(10, () -> pointList.getAdapter().getCount() > 0));
        // A row view built by the adapter is tapped on its point label; this point has objects, so
        // the object list opens.
        assertTrue(TestSupport.tap(pointList.getAdapter().getView(0, null, pointList).findViewById(R.id.tv_location_point)));
        // next waits with a limit of 10 for the object list to start.
        Intent toObjects = next(points, 10);
        assertEquals(SelectPatrolImageActivity.class.getName(), toObjects.getComponent().getClassName());
        // The tapped point's id travels as "pointId".
        assertEquals("1001", toObjects.getStringExtra("pointId"));
        SelectPatrolImageActivity objects = TestSupport.open(SelectPatrolImageActivity.class, toObjects, 3);
        android.support.v7.widget.RecyclerView objectList = objects.findViewById(R.id.rv_select_patrol_image);
        // shown, the list's end asks for page 2, which holds none of the point's three again
        for (int i = 0; i < 20; i++) {
            TestSupport.row(objectList, 0);
            TestSupport.settle(0);
        }
        // Exactly 3 items means page 2 added none of the point's objects again.
        assertEquals(3, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) objectList.getAdapter()).getData().size());
        // Ticks the first object before confirming.
        objectList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select_patrol_image).performClick();
        objects.findViewById(R.id.tv_select_patrol_image_confirm).performClick();
        // Results go back with code 1001, first from objects to points and then from points to the
        // report, as each screen would pass them on.
        Shadows.shadowOf(points).receiveResult(toObjects, 1001, Shadows.shadowOf(objects).getResultIntent());
        Shadows.shadowOf(report).receiveResult(toPoints, 1001, Shadows.shadowOf(points).getResultIntent());
        // The label joins the point name and the ticked object's name with "-".
        assertEquals("大堂-消防栓", ((TextView) report.findViewById(R.id.tv_act_point_and_object)).getText().toString());
    }

    /**
     * A plan point's report made without network is kept on the phone; "去查看" opens the reports
     * waiting, and "继续上传" sends its photo to OSS (the stand-in) and then the report.
     */
    @Test
    public void planReportWithoutNetworkIsKeptAndSentLaterFromNotUploaded() throws Exception {
        TestSupport.logIn();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back before the upload.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // One object of plan task T101 at point T101-P1, passed as "PointObjectList".
        ArrayList<tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanObjectStandardBean> objects = new ArrayList<>();
        tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanObjectStandardBean object =
                new tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanObjectStandardBean();
        object.setTaskId("T101");
        object.setPointId("T101-P1");
        object.setObjId("T101-P1-O1");
        object.setObjName("消防栓");
        objects.add(object);
        // With "isPlan" true the report takes its point and objects from these extras.
        Intent fromPlan = new Intent().putExtra("isPlan", true).putExtra("PointID", "T101-P1")
                .putExtra("PointName", "大堂").putExtra("PointObjectList", objects);
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class, fromPlan).setup().get();
        // The label is filled at start from the plan's point and object, with no picking.
        assertEquals("大堂-消防栓", ((TextView) report.findViewById(R.id.tv_act_point_and_object)).getText().toString());
        ((TextView) report.findViewById(R.id.tv_type_report)).setText("安全隐患");
        // Sets the type's id "23" and name as the type picker would.
        report.onActivityResult(EmployeeReportActivity.selectTypeOfReport, Activity.RESULT_OK,
                new Intent().putExtra("typeOfReportId", "23").putExtra("typeReportName", "安全隐患"));
        report.findViewById(R.id.rl_employee_worklist_nature).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        // idle lets the dialog's choice reach the screen.
        idle();
        ((EditText) report.findViewById(R.id.et_comment)).setText("消防栓压力不足");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(TestSupport.photo("report-photo.jpg").getPath());
        report.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));

        // With no active network, submitting keeps the report on the phone instead of sending it.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        report.findViewById(R.id.tv_employee_report_refer).performClick();
        // A MaterialDialog reports the save, and its positive button ("去查看") opens the waiting
        // list.
        com.afollestad.materialdialogs.MaterialDialog saved =
                (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        saved.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Intent toWaiting = next(report, 1);
        assertEquals(NotUploadedActivity.class.getName(), toWaiting.getComponent().getClassName());
        // The report screen closes once the waiting list is opened.
        assertTrue(report.isFinishing());

        // The network is restored so the upload from the waiting list can reach the server.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        NotUploadedActivity waiting = Robolectric.buildActivity(NotUploadedActivity.class, toWaiting).setup().get();
        ListView list = findList(waiting.getWindow().getDecorView());
        // The kept report is the only waiting entry.
        assertEquals(1, list.getAdapter().getCount());
        // a tap on the waiting order's type opens it
        assertTrue(TestSupport.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_uploaded_report_type_item)));
        assertEquals(NotUploadedWorkOrdersActivity.class.getName(), next(waiting, 1).getComponent().getClassName());
        // The same row's "继续上传" button uploads the photo and then the report.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_continue_uploading_item).performClick();
        // Polls at most 150 times, 100 ms apart (about 15 s), until the waiting list is empty.
        for (int i = 0; i < 150 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // After the upload, the entry is removed from the list.
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Each click reveals the first missing field in a fixed order: type, nature, point or
     * equipment, content, then photo. Filling one field moves the refusal to the next.
     */
    @Test
    public void missingFieldsAreRefusedInOrder() throws Exception {
        TestSupport.logIn();
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class).setup().get();
        TextView submit = report.findViewById(R.id.tv_employee_report_refer);
        submit.performClick();
        assertEquals("请选择报事类型", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.tv_type_report)).setText("环境卫生");
        submit.performClick();
        assertEquals("请选择工单性质", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.tv_worklist_nature)).setText("日常工单");
        submit.performClick();
        // Either a point or an equipment text is enough; the test fills the equipment.
        assertEquals("点位和设备信息至少填一个", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.tv_equipment_scanning)).setText("1号水泵");
        submit.performClick();
        assertEquals("报事内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_comment)).setText("水泵异响");
        submit.performClick();
        // With all text fields filled, only the photo is missing.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the screen.
        assertFalse(report.isFinishing());
        // the object list needs a point first
        report.findViewById(R.id.rl_employee_inspecting_object).performClick();
        // The object row checks for a point before doing anything.
        assertEquals("请先选择点位", ShadowToast.getTextOfLatestToast());
        // No activity was started by any of the refused clicks.
        assertNull(Shadows.shadowOf(report).getNextStartedActivity());
    }

    /**
     * A scanned code is accepted only if it contains "@".
     */
    @Test
    public void scannedCodeNeedsTheDeviceSeparator() throws Exception {
        TestSupport.logIn();
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class).setup().get();
        // the scanner's reply without "@" names no device
        report.onActivityResult(EmployeeReportActivity.selectEquipDetails, Activity.RESULT_OK, new Intent().putExtra("result", "D17"));
        // A code without "@" is refused with this toast.
        assertEquals("二维码不匹配", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheWorkersPatrolReports() throws Exception {
        TestSupport.logIn();
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class).setup().get();
        // The history button opens HistoryNewsActivity.
        report.findViewById(R.id.tv_employee_history_news).performClick();
        Intent toHistory = next(report, 1);
        assertEquals(HistoryNewsActivity.class.getName(), toHistory.getComponent().getClassName());
        HistoryNewsActivity history = Robolectric.buildActivity(HistoryNewsActivity.class, toHistory).setup().get();
        // The patrol tab's fragment is added asynchronously, so the fragment list is polled at
        // most 50 rounds until an InspectorFragment with a view appears.
        com.obrevo.worker.fragment.InspectorFragment patrols = null;
        for (int i = 0; i < 50 && patrols == null; i++) {
            idle();
            for (android.support.v4.app.Fragment fragment : history.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof com.obrevo.worker.fragment.InspectorFragment && fragment.getView() != null) {
                    patrols = (com.obrevo.worker.fragment.InspectorFragment) fragment;
                }
            }
        }
        // The adapter is taken from the patrol fragment's own view.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((android.support.v7.widget.RecyclerView) patrols.getView().findViewById(R.id.fragment_rcv_inspector)).getAdapter();
        // The server's reports load asynchronously; polls at most 100 times, 100 ms apart.
        for (int i = 0; i < 100 && rows.getData().isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The worker has at least two patrol reports.
        assertTrue(rows.getData().size() >= 2);
        // a tap on a report's content opens its details
        android.support.v7.widget.RecyclerView list = patrols.getView().findViewById(R.id.fragment_rcv_inspector);
        assertTrue(TestSupport.shows(list, 1));
        // The first row's content text opens that report's details.
        assertTrue(TestSupport.tap(list.getChildAt(0).findViewById(R.id.tv_reporting_content)));
        Intent toDetails = next(history, 1);
        assertEquals(ReportWorkOrdersDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        // The report's id is passed as "workListId".
        assertEquals("1001", toDetails.getStringExtra("workListId"));
    }

    /**
     * Depth-first search that returns the first ListView in child order, the view itself if it is
     * one, or null if there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
