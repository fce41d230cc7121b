/*
 * Robolectric tests of the upload screen. Each test checks every point of one or two plans on the
 * plans screen, sometimes attaches photos to points through the model, and then opens
 * UploadActivity. It then polls the row status text until it reads 上传完成. Traffic is checked by
 * searching the text TestSupport.writes() returns for request names and URLs, and the model is
 * checked to confirm that uploaded plans and points are gone. forgetStoredPlans clears T101 and
 * T102 before each test.
 */
package tw.pelrolio.android.inspectionplan.activity.upload;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrevo.worker.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.HttpManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.Proxy;


import tw.pelrolio.android.inspectionplan.R;
import tw.pelrolio.android.inspectionplan.activity.InspectionPlanActivity;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The plans' upload (the plans' "上传"): a finished plan's result goes to the inspection-plan service, its
 * photos through the host's upload hook (set by the home's tile 6: OSS through the stand-in), then
 * the photos' addresses are saved against their points.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /**
     * Clears the two plans these tests check, so no test starts with points already checked by an
     * earlier one.
     */
    @Before
    public void forgetStoredPlans() {
        for (String taskId : new String[]{"T101", "T102"}) {
            InspectionPlanModelImpl.getInstance().cleanOInspectionPlanBean(taskId);
        }
    }

    @Test
    public void finishedPlanAndItsPhotoAreUploadedThroughTheHostsHook() throws Exception {
        InspectionPlanActivity plans = Robolectric.buildActivity(InspectionPlanActivity.class,
                TestSupport.openTile(6, "巡查计划")).setup().get();
        checkAllPoints(plans, "1号楼公共区域巡查");
        InspectionPlanPointBean point = InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T101", "T101-P1");
        // Only T101-P1 gets a photo, so this upload both sends the plan result and puts one photo
        // through the host's hook.
        point.setFiles(TestSupport.photo("plan-point.jpg").getPath());
        InspectionPlanModelImpl.getInstance().saveInspectionPlanPoint(point);

        // tv_sync starts UploadActivity; that same intent is then used to build the upload screen.
        plans.findViewById(R.id.tv_sync).performClick();
        Intent toUpload = Shadows.shadowOf(plans).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), toUpload.getComponent().getClassName());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, toUpload).setup().get();
        TextView status = waitForRowState(upload, "上传完成", 30);
        assertEquals("上传完成", status.getText().toString());

        // Plain substring checks: the plan result call, the photo's object key prefix, the
        // SaveFiles call and the photo's address under the bucket host.
        String writes = TestSupport.writes();
        assertTrue(writes.contains("UploadTaskPlan"));
        assertTrue(writes.contains("midaojia/tianwen/"));
        assertTrue(writes.contains("SaveFiles"));
        assertTrue(writes.contains("http://img-bucket.example/midaojia/tianwen/"));
    }

    @Test
    public void planWithoutPhotosIsClearedOnceSentAndLeavingEarlyAsksFirst() throws Exception {
        TestSupport.home();
        InspectionPlanActivity plans = Robolectric.buildActivity(InspectionPlanActivity.class).setup().get();
        checkAllPoints(plans, "地下车库巡查");

        // the early screen's upload is held (its request gets an executor that runs nothing), so the back press
        // comes while its row is set and 等待上传, not after 上传完成
        HttpManager http = x.http();
        // Every HttpManager call made while the proxy is installed has its first argument cast to
        // RequestParams and given an executor that drops the task; the proxy then forwards the
        // call to the real manager. Any call whose first argument is not RequestParams would throw
        // here.
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class<?>[]{HttpManager.class}, (proxy, method, args) -> {
                    ((RequestParams) args[0]).setExecutor(request -> { });
                    return method.invoke(http, args);
                }));
        UploadActivity early;
        // The finally puts the real manager back even when building the screen throws, so the
        // later screen's requests actually run.
        try {
            early = Robolectric.buildActivity(UploadActivity.class).setup().get();
        } finally {
            x.Ext.setHttpManager(http);
        }
        assertEquals("等待上传", firstStatus(early.findViewById(R.id.rv_main)).getText().toString());
        // Back with work still pending shows the confirmation instead of finishing, so the test
        // checks isFinishing is false and then finishes the screen itself.
        early.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还有数据未上传完成, 确定退出吗?", Shadows.shadowOf(ask).getMessage().toString());
        assertFalse(early.isFinishing());
        early.finish();

        // A fresh screen uploads T102 for real; once done, the photo-less plan and its point must
        // be removed from the model.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        waitForRowState(upload, "上传完成", 20);
        for (InspectionPlanBean plan : InspectionPlanModelImpl.getInstance().updateInspectionPlanList()) {
            assertFalse("T102".equals(plan.getTaskId()));
        }
        assertNull(InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T102", "T102-P1"));
    }

    @Test
    public void twoPlansWithPhotosAreEachSavedAgainstTheirPointsAndCleared() throws Exception {
        InspectionPlanActivity plans = Robolectric.buildActivity(InspectionPlanActivity.class,
                TestSupport.openTile(6, "巡查计划")).setup().get();
        checkAllPoints(plans, "1号楼公共区域巡查");
        checkAllPoints(plans, "地下车库巡查");
        // Three points get photos: both of T101 and one of T102, so exactly three photo PUTs are
        // expected below.
        for (String[] at : new String[][]{{"T101", "T101-P1"}, {"T101", "T101-P2"}, {"T102", "T102-P1"}}) {
            InspectionPlanPointBean point = InspectionPlanModelImpl.getInstance().getInspectionPlanPoint(at[0], at[1]);
            point.setFiles(TestSupport.photo(at[1] + ".jpg").getPath());
            InspectionPlanModelImpl.getInstance().saveInspectionPlanPoint(point);
        }
        // Only text written after this offset is inspected, so requests made earlier in this test
        // don't count toward the totals.
        int before = TestSupport.writes().length();

        plans.findViewById(R.id.tv_sync).performClick();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
                Shadows.shadowOf(plans).getNextStartedActivity()).setup().get();
        RecyclerView list = upload.findViewById(R.id.rv_main);
        // The list is laid out again on each poll so rows reflect new states. Splitting on 上传完成
        // with limit -1 keeps trailing empties, giving n+1 pieces for n matches; for example,
        // "A上传完成B上传完成" gives "A","B","", and 3 pieces means both rows finished.
        assertTrue("both rows 上传完成", TestSupport.await(40, () -> {
            layOut(list);
            return TestSupport.texts(list).split("上传完成", -1).length == 3;
        }));

        StringBuilder saved = new StringBuilder();
        int photos = 0;
        // The new text is split into lines: lines with /SaveFiles are gathered, and PUT lines
        // under /midaojia/tianwen/ are counted as photo uploads.
        for (String write : TestSupport.writes().substring(before).split("\n")) {
            if (write.contains("/SaveFiles")) {
                saved.append(write);
            }
            if (write.contains("\"PUT\"") && write.contains("/midaojia/tianwen/")) {
                photos++;
            }
        }
        assertEquals("each photo sent once", 3, photos);
        for (String pointId : new String[]{"T101-P1", "T101-P2", "T102-P1"}) {
            // In the SaveFiles text, the point id sits in escaped JSON, so the search is for
            // PointId\":\" followed by the id, with the backslashes literal.
            assertTrue(pointId, saved.toString().contains("PointId\\\":\\\"" + pointId));
        }
        assertNull(InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T101", "T101-P1"));
        assertNull(InspectionPlanModelImpl.getInstance().getInspectionPlanPoint("T102", "T102-P1"));
    }

    /**
     * In pass p, the named plan's row is opened and point p is chosen, which assumes the plan has
     * exactly two points. A name that matches no row does nothing rather than fail; the arrival
     * wait's result is asserted, unlike in waitForPlans.
     */
    private static void checkAllPoints(InspectionPlanActivity plans, String planName) throws Exception {
        RecyclerView list = plans.findViewById(R.id.rv_main);
        assertTrue("the plans came down", TestSupport.await(30, () -> list.getAdapter().getItemCount() >= 2));
        for (int p = 0; p < 2; p++) {
            layOut(list);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                android.view.ViewGroup row = (android.view.ViewGroup) list.findViewHolderForAdapterPosition(i).itemView;
                if (planName.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                    row.performClick();
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p);
                    break;
                }
            }
        }
    }

    /**
     * Polls seconds*10 times, 100 ms apart; 30 seconds gives 300 polls. Each poll lays the list
     * out and reads the first status. It returns that status once the text equals state, or throws
     * naming the last status seen, or none.
     */
    private static TextView waitForRowState(UploadActivity upload, String state, int seconds) throws Exception {
        RecyclerView list = upload.findViewById(R.id.rv_main);
        TextView status = null;
        for (int i = 0; i < seconds * 10; i++) {
            layOut(list);
            status = firstStatus(list);
            if (status != null && state.equals(status.getText().toString())) {
                return status;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("row state " + (status == null ? "none" : status.getText()));
    }

    /**
     * Returns the tv_status of the first attached child that has one, or null when no row is
     * attached yet.
     */
    private static TextView firstStatus(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.tv_status);
            if (status != null) {
                return status;
            }
        }
        return null;
    }

    /**
     * Copy of InspectionPlanActivityTest.layOut, whose package-private version can't be reached
     * from this package; rows must be laid out before getChildAt and firstStatus can see them.
     */
    private static void layOut(RecyclerView list) {
        TestSupport.idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

}
