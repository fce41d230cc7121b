/*
 * Builds the upload screen's single group of pending inspection plans and handles leaving the
 * screen. init prepares the action bar and recycler view, then initWorkList turns every stored
 * plan into one list row. Each row carries a ready task request whose point data is serialized
 * into a JSON array string, plus one file request per attachment path that exists on disk. exit
 * either cleans out-of-date data in the background and closes the view after a delay, or asks the
 * view for an exit dialog. cleanInspectionPlanBean forwards a plan's task id to the shared model.
 */
package tw.pelrolio.android.inspectionplan.activity.upload;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import tw.pelrolio.android.inspectionplan.bean.Upload.UploadBean;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadFileBean;
import tw.pelrolio.android.inspectionplan.bean.Upload.UploadInfoBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModel;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;
import tw.pelrolio.android.inspectionplan.service.ApiParameter;
import tw.pelrolio.android.inspectionplan.utils.BaseUtils;

public class UploadPresenterImpl implements UploadPresenter {

    private UploadView mView;
    /**
     * Taken from InspectionPlanModelImpl.getInstance(), so every presenter works on the same model
     * instance.
     */
    private InspectionPlanModel mInspectionPlanModel;

    public UploadPresenterImpl(UploadView view) {
        mView = view;
        mInspectionPlanModel = InspectionPlanModelImpl.getInstance();
    }

    @Override
    public void init() {
        // The recycler view is set up before initWorkList, because initWorkList ends by handing
        // the list to the view.
        mView.initActionBar();
        mView.initRecyclerView();
        initWorkList();
    }

    /**
     * Exactly one group is added to uploadbeans, even when there are no plans, so setUploadList
     * always receives a one-element list whose group may have no rows.
     */
    private void initWorkList() {
        List<UploadBean> uploadbeans = new ArrayList<>();
        UploadBean uploadbean;
        /////////////////////////////
        ////////// 巡查计划
        /////////////////////////////
        uploadbean = new UploadBean("巡查计划");
        List<InspectionPlanBean> inspectionPlanBeans = mInspectionPlanModel.updateInspectionPlanList();
        if (!BaseUtils.isEmpty(inspectionPlanBeans)) {
            for (InspectionPlanBean bean : inspectionPlanBeans) {
                if (bean == null) {
                    continue;
                }
                // postData collects one JSON object per point, each followed by a comma. cover is
                // overwritten by every point that has files, so it ends as the first path of the
                // last such point.
                String postData = "";
                String cover = "";
                String[] files;
                List<UploadFileBean> fileBeans = new ArrayList<>();
                List<InspectionPlanPointBean> inspectionPlanPointBeans = bean.updateInspectionPlanPointList();
                if (!BaseUtils.isEmpty(inspectionPlanPointBeans)) {
                    for (InspectionPlanPointBean beans : inspectionPlanPointBeans) {
                        if (beans == null) {
                            continue;
                        }
                        // IID and ScanTime are wrapped in quotes, but IncidentID and
                        // ObjectStandard are inserted raw, so their getters must already return
                        // valid JSON text such as 5 or [..]. Example point:
                        // {"IID":"a","ScanTime":"t","IncidentID":5,"ObjectStandard":[]},
                        postData += "{\"IID\":\"" + beans.getIID() +
                                "\",\"ScanTime\":\"" + beans.getScanTime() +
                                "\",\"IncidentID\":" + beans.getIncident() +
                                ",\"ObjectStandard\":" + beans.getObjectStandard() + "},";
                        // Reset for each point, so a point without files does not reuse the
                        // previous point's paths.
                        files = null;
                        if (!BaseUtils.isEmpty(beans.getFiles())) {
                            final String[] tempfiles = beans.getFiles().split(",");
                            files = tempfiles;
                        }
                        if (files != null) {
                            cover = files[0];
                            for (String k : files) {
                                // A file bean is made only for a path that exists on disk. cover
                                // is taken before this check.
                                File parentfile = new File(k);
                                if (parentfile.exists()) {
                                    UploadFileBean fileBean = new UploadFileBean();
                                    // Every file gets its own request with one path, the constant
                                    // 3 and the key "taskId|pointId" built from the point. The
                                    // TaskId field below comes from the plan instead.
                                    fileBean.mRequestParams = ApiParameter.getInstance().postInspectionFiles(3, beans.getTaskId() + "|" + beans.getPointId(), new String[]{k});
                                    fileBean.mFile = k;
                                    fileBean.LocalFilePath = k;
                                    fileBean.TaskId = bean.getTaskId();
                                    fileBean.PointId = beans.getPointId();

                                    // The video flag is a case-sensitive suffix test, so
                                    // "clip.MP4" counts as not a video.
                                    fileBean.isVideo = k.endsWith("mp4");
                                    fileBeans.add(fileBean);
                                }
                            }
                        }
                    }
                }
                // Drops the trailing comma. With two points, "{..},{..}," becomes "{..},{..}" and
                // then "[{..},{..}]"; with no points the result is "[]".
                if (!BaseUtils.isEmpty(postData)) {
                    postData = postData.substring(0, postData.length() - 1);
                }
                postData = "[" + postData + "]";
                Log.e("Data",postData);
                Log.e("开始结束时间",bean.getDidBeginTime()+":"+bean.getFinishTime());
                // The plan bean itself is stored as the row's object. The adapter later casts it
                // back to InspectionPlanBean when it asks for the plan to be cleaned.
                uploadbean.tagInfoList.add(new UploadInfoBean("巡查计划",
                        bean.getPlanName(),
                        cover,
                        bean,
                        ApiParameter.getInstance().uploadTaskPlan(
                                bean.getTaskId(),
                                bean.getPlanState(),
                                bean.getDidBeginTime(),
                                bean.getFinishTime(),
                                postData), fileBeans));
            }

        }
        uploadbeans.add(uploadbean);
        mView.setUploadList(uploadbeans);
    }

    @Override
    public void exit() {
        // Whether everything is uploaded is decided by the view.
        if (mView.isUploaded()) {
            mView.showMsg("正在清理数据");
            // cleanOutOfDate runs as an xUtils background task. Only after it returns is the
            // view's exit scheduled 1000 ms later, so the "正在清理数据" message stays visible while
            // cleaning.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mInspectionPlanModel.cleanOutOfDate();
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mView.exit();
                        }
                    }, 1000);
                }
            });
        } else {
            mView.showExitDialog();
        }
    }

    @Override
    public void onUploaded(UploadInfoBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.mObject == null) {
            return;
        }
    }

    @Override
    public void cleanInspectionPlanBean(InspectionPlanBean bean) {
        // Only the task id reaches the model, and bean must be non-null.
        mInspectionPlanModel.cleanOInspectionPlanBean(bean.getTaskId());
    }
}
