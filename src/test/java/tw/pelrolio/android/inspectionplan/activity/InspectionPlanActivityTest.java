/*
 * Robolectric tests that drive the inspection-plan screens end to end. TestSupport opens a home
 * tile or the home, and the activity is built. waitForPlans then waits until the list adapter
 * holds the expected number of plans, and rowOf finds rows by name so they can be clicked. The
 * tests assert on the resulting dialogs, started intents and plan state read back through
 * InspectionPlanModelImpl's singleton, which forgetStoredPlans clears before each test. The static
 * helpers plan, waitForPlans, layOut and rowOf are package-visible, and
 * InspectionReformPlanActivityTest reuses waitForPlans and rowOf.
 */
package tw.pelrolio.android.inspectionplan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.EmployeeReportActivity;
import com.obrevo.worker.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tw.pelrolio.android.inspectionplan.app.InspSdk;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;
import tw.pelrolio.android.inspectionplan.model.UserModelImpl;
import tw.pelrolio.android.inspectionplan.utils.InspectionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The inspection plans (home tile 6): the home fetches the module's user, the tile sets the upload
 * hook and opens the plans from the inspection-plan service; checking a point begins the plan and
 * opens the host's report screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionPlanActivityTest {

    /**
     * Runs before each test so that points checked and plan states set by one test don't carry
     * into the next; cleanOInspectionPlanBean is called for all four task ids, whether or not a
     * test uses them.
     */
    @Before
    public void forgetStoredPlans() {
        for (String taskId : new String[]{"T101", "T102", "T201", "T202"}) {
            InspectionPlanModelImpl.getInstance().cleanOInspectionPlanBean(taskId);
        }
    }

    @Test
    public void tileOpensThePlansAndCheckingAPointOpensItsReport() throws Exception {
        // After tile 6 is opened, the module's user id is expected to be 1001 and the upload hook
        // to be set, before any plan screen exists.
        Intent toPlans = TestSupport.openTile(6, "巡查计划");
        assertEquals("1001", UserModelImpl.getInstance().getUserId());
        assertEquals(InspectionPlanActivity.class.getName(), toPlans.getComponent().getClassName());
        assertNotNull(InspSdk.sharedInstance().onUploadFile);

        // Plans arrive asynchronously, so waitForPlans must run before any row is looked up;
        // setup() only takes the activity through create, start and resume.
        InspectionPlanActivity plans = Robolectric.buildActivity(InspectionPlanActivity.class, toPlans).setup().get();
        RecyclerView list = waitForPlans(plans, 2);
        assertEquals("巡查计划", ((TextView) plans.findViewById(R.id.tv_title)).getText().toString());
        int row = rowOf(list, "1号楼公共区域巡查");
        // Clicking a plan row shows an AlertDialog of its points; item 0 is T101-P1, as the intent
        // and model checks below show.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(points).clickOnItem(0);

        // getNextStartedActivity pops the intent the plans screen started, which must be the
        // host's report screen with isPlan set and the point's id.
        Intent toReport = Shadows.shadowOf(plans).getNextStartedActivity();
        assertEquals(EmployeeReportActivity.class.getName(), toReport.getComponent().getClassName());
        assertTrue(toReport.getBooleanExtra("isPlan", false));
        assertEquals("T101-P1", toReport.getStringExtra("PointID"));
        // Checking a point is expected both to mark the point checked and to move its plan from
        // not begun to STATE_DOING.
        InspectionPlanPointBean point = InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T101", "T101-P1");
        assertTrue(point.isChecked());
        assertEquals(InspectionPlanBean.STATE_DOING, plan("T101").getPlanState());

        // the host's report screen shows the point's objects
        EmployeeReportActivity report = Robolectric.buildActivity(EmployeeReportActivity.class, toReport).setup().get();
        assertEquals("品质巡检报事", ((TextView) report.findViewById(R.id.tv_employee)).getText().toString());
        assertEquals("消防栓,应急照明", ((TextView) report.findViewById(R.id.tv_inspecting_object)).getText().toString());
    }

    @Test
    public void lastPointFinishesThePlanAndABegunPlanKeepsItsProgressOnReload() throws Exception {
        TestSupport.home();
        // Built with no intent here, unlike the first test, so the screen must load plans without
        // the tile's extras.
        InspectionPlanActivity plans = Robolectric.buildActivity(InspectionPlanActivity.class).setup().get();
        RecyclerView list = waitForPlans(plans, 2);
        // Pass i opens the plan's row again and picks point i, so two passes check both points of
        // T102; the row is searched afresh after each layOut.
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(rowOf(list, "地下车库巡查")).itemView.performClick();
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            layOut(list);
        }
        // Checking the last point finishes the plan: a toast asks for upload, the state becomes
        // STATE_FINISHED and a finish time is set.
        assertEquals("计划已完成, 请上传", ShadowToast.getTextOfLatestToast());
        InspectionPlanBean done = plan("T102");
        assertEquals(InspectionPlanBean.STATE_FINISHED, done.getPlanState());
        assertNotNull(done.getFinishTime());
        // the host records an incident reported at a point against it
        assertTrue(InspectionUtils.saveIncident("T102", "T102-P1", "7001", "BS-1", "已受理"));
        assertTrue(InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T102", "T102-P1").getIncident().contains("BS-1"));

        // the plans come again from the server: the begun plan keeps the device's progress
        InspectionPlanActivity again = Robolectric.buildActivity(InspectionPlanActivity.class).setup().get();
        // A new screen fetches the plans again, yet T102 must stay finished with T102-P2 still
        // checked, so stored progress wins over the fetched copy.
        waitForPlans(again, 2);
        assertEquals(InspectionPlanBean.STATE_FINISHED, plan("T102").getPlanState());
        assertTrue(InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T102", "T102-P2").isChecked());
    }

    /** A point's 上报, on its incidents' page, opens the host's report screen with the point's plan and its plan file. */
    @Test
    public void aPointsReportButtonHandsOnItsPlan() throws Exception {
        Intent toPlans = TestSupport.openTile(6, "巡查计划");
        waitForPlans(Robolectric.buildActivity(InspectionPlanActivity.class, toPlans).setup().get(), 2);
        // A bare FragmentActivity hosts PlanIncidentFragment; commitNow attaches it synchronously,
        // so btn_report can be found on the next line.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                tw.pelrolio.android.inspectionplan.fragment.PlanIncidentFragment.newInstance("T101", "T101-P1")).commitNow();
        // performClick returns true only when a click listener was set and ran, so this also fails
        // if the button has no listener.
        assertTrue(host.findViewById(tw.pelrolio.android.inspectionplan.R.id.btn_report).performClick());
        Intent toReport = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("T101-P1", toReport.getStringExtra("PointID"));
        assertEquals("the synced plan's file (none in the stand-in's plans)", "", toReport.getStringExtra("planFile"));
    }

    /**
     * Linear search of updateInspectionPlanList by task id; returns null when none matches, and
     * callers call getters on the result directly, so a missing plan surfaces as a
     * NullPointerException.
     */
    static InspectionPlanBean plan(String taskId) {
        for (InspectionPlanBean plan : InspectionPlanModelImpl.getInstance().updateInspectionPlanList()) {
            if (taskId.equals(plan.getTaskId())) {
                return plan;
            }
        }
        return null;
    }

    static RecyclerView waitForPlans(android.app.Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // The await's result is not checked here; if it times out, the exact-count assertEquals
        // below fails instead, and it also fails when more than count plans arrive.
        TestSupport.await(10, () -> list.getAdapter().getItemCount() >= count);
        assertEquals(count, list.getAdapter().getItemCount());
        layOut(list);
        return list;
    }

    /**
     * Runs pending work through TestSupport.idle, then measures with spec 0 (UNSPECIFIED) and lays
     * the list out at a fixed 1080x1920; findViewHolderForAdapterPosition only returns holders for
     * laid-out rows.
     */
    static void layOut(RecyclerView list) {
        TestSupport.idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Returns the first position whose row's first child TextView shows name. Each row must be a
     * ViewGroup with a laid-out holder, or the cast or itemView access throws; no match throws
     * AssertionError.
     */
    static int rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no plan " + name);
    }
}
