/*
 * A screen that lists inspection tasks for one equipment item or one station. The query values
 * come from Intent extras. initView reads the extras, sets up the RecyclerView, and starts the
 * first load. initEvent wires the back button and pull-to-refresh to finish and refreshData.
 * refreshData subscribes to RetrofitService.getTaskList on an IO thread. It turns each
 * ReportTaskBean into an adapter row, or shows the no-data view when the result is empty.
 * onDestroy cancels any pending request.
 */
package com.talvifen.equipment.widget;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.bean.ReportTaskBean;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipTaskListAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.device.InspectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 模块名: 统计界面 - 巡检任务列表
 *
 */
public class EquipReportTaskActivity extends BaseActivity {

    /**
     * Intent extra keys. Each key is the class's simple name plus a suffix, and callers must use
     * these constants when they start the activity.
     */
    public static final String PARAM_TYPE = EquipReportTaskActivity.class.getSimpleName() + "_param_type";
    public static final String PARAM_CATEGORY = EquipReportTaskActivity.class.getSimpleName() + "_param_category";
    public static final String PARAM_ID = EquipReportTaskActivity.class.getSimpleName() + "_param_id";
    public static final String PARAM_TASK_STATE = EquipReportTaskActivity.class.getSimpleName() + "_param_task_state";
    public static final String PARAM_DATE_STYLE = EquipReportTaskActivity.class.getSimpleName() + "_param_data_style";

    @BindView(R.id.ct_rt_title)
    CommonTitle ctTitle;

    @BindView(R.id.srl_rt_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rcv_rt_content)
    RecyclerView rcvContent;
    @BindView(R.id.vw_rt_no_data)
    View vwNoData;

    private RcvEquipTaskListAdapter rcvEquipTaskListAdapter;

    private String type;
    /**
     * The value 1 makes id an equipment id; any other value makes it a station id (see
     * refreshData).
     */
    private int category;
    private String id;
    private String taskState;
    private String dataStyle;
    /**
     * The latest request from refreshData. It is replaced on each refresh and unsubscribed in
     * onDestroy.
     */
    private Subscription subscription;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_report_task);
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra(PARAM_TYPE);
        // When the extra is missing, category falls back to 1, so id is sent as an equipment id.
        category = getIntent().getIntExtra(PARAM_CATEGORY, 1);
        id = getIntent().getStringExtra(PARAM_ID);
        taskState = getIntent().getStringExtra(PARAM_TASK_STATE);
        dataStyle = getIntent().getStringExtra(PARAM_DATE_STYLE);

        rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvContent.setItemAnimator(new DefaultItemAnimator());
        rcvContent.addItemDecoration(new SpaceVerticalDecoration(getContext(), 12));
        rcvEquipTaskListAdapter = new RcvEquipTaskListAdapter(getContext(), new ArrayList<>());
        rcvContent.setAdapter(rcvEquipTaskListAdapter);

        // 设置刷新控件颜色
        srlRefresh.setColorSchemeColors(getResourceColor(R.color.equip_blue));
        // The spinner is turned on before the first load. onCompleted and onError in refreshData
        // turn it off again.
        srlRefresh.setRefreshing(true);
        refreshData();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> finish());

        // A pull-to-refresh gesture sends the same request again, using the parameters read in
        // initView.
        srlRefresh.setOnRefreshListener(this::refreshData);

        rcvEquipTaskListAdapter.addOnRecyclerViewListener((view, position) -> {
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the subscriber from touching srlRefresh and the list views after the
        // activity is destroyed. The null check covers destruction before any request was made.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Exactly one of stationId and equipId takes id; the other stays empty. For example, category
     * 1 with id "E7" sends equipId "E7", and category 2 sends the same id as stationId.
     */
    private void refreshData() {
        String stationId = "";
        String equipId = "";
        if (1 == category) {
            equipId = id;
        } else {
            stationId = id;
        }
        // The request runs on Schedulers.io(). Callbacks are moved to the main thread because
        // onNext and the other callbacks change views.
        subscription = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .getTaskList(type, stationId, equipId, taskState, dataStyle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListBean<ReportTaskBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        srlRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner stops, but the list and the no-data view keep their current
                        // visibility.
                        e.printStackTrace();
                        srlRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseListBean<ReportTaskBean> reportTaskBeanBaseListBean) {
                        // A null response, null data, or an empty list all show the no-data view
                        // and hide the list, and no rows are built.
                        if (null == reportTaskBeanBaseListBean
                                || null == reportTaskBeanBaseListBean.getData()
                                || 0 == reportTaskBeanBaseListBean.getData().size()) {
                            vwNoData.setVisibility(View.VISIBLE);
                            rcvContent.setVisibility(View.GONE);
                            return;
                        }
                        vwNoData.setVisibility(View.GONE);
                        rcvContent.setVisibility(View.VISIBLE);

                        List<RcvEquipTaskListAdapter.DisplayData> dataList = new ArrayList<>();
                        for (ReportTaskBean reportTaskBean : reportTaskBeanBaseListBean.getData()) {
                            // The InspectTask carries only the task id from the report bean.
                            InspectTask inspectTask = new InspectTask();
                            inspectTask.setTaskId(reportTaskBean.getTaskId());
                            // Each row holds the rule name as its title. Its body is three lines,
                            // split by \r\n: the formatted time period, the task place and the
                            // system name. The trailing flag is false.
                            dataList.add(new RcvEquipTaskListAdapter.DisplayData(
                                    inspectTask,
                                    reportTaskBean.getPatrolRuleName(),
                                    String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                            PublicFunctions.getDisplayTimePeriods(reportTaskBean.getFullStartDate(), reportTaskBean.getFullEndDate()),
                                            reportTaskBean.getDevicePatrolName(),
                                            reportTaskBean.getSysName()),
                                    false));
                            // This call sits inside the loop and gets the list as it grows, so
                            // after the last bean the adapter holds every row.
                            rcvEquipTaskListAdapter.replaceData(dataList);
                        }
                    }
                });
    }
}
