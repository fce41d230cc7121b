/*
 * Shows a patrol report as three four-column grids of labelled values: two statistic rates, four
 * warning counts and three error counts. obtainData reads the type, the project flag and the id
 * from the arguments, fills each grid with placeholder cells and calls refreshData. refreshData
 * requests the report off the main thread and writes the returned values into those cells by
 * position. Tapping a warning or error cell opens EquipReportTaskActivity with the same type and
 * id, a task state, and a date style derived from the tapped position. initEvent dereferences
 * adapters that only obtainData creates, so obtainData must have run first.
 */
package com.talvifen.equipment.widget.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.BaseBean;
import com.talvifen.equipment.bean.ProjectReportBean;
import com.talvifen.equipment.widget.EquipReportTaskActivity;
import com.talvifen.equipment.widget.adapter.RcvBlueTextBlockAdapter;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EquipProjectReportFragment extends BaseFragment {

    /**
     * Argument keys read in obtainData; each carries the class's simple name as a prefix.
     */
    public static final String PARAM_TYPE = EquipProjectReportFragment.class.getSimpleName() + "_param_type";

    public static final String PARAM_IS_PROJECT = EquipProjectReportFragment.class.getSimpleName() + "_param_is_project";

    public static final String PARAM_ID = EquipProjectReportFragment.class.getSimpleName() + "_param_ID";

    /**
     * Argument values copied in obtainData and reused by the click handlers and refreshData; they
     * keep these defaults until then.
     */
    private int type = 0;

    private boolean isProject = false;

    private String id;

    /**
     * Holds the running report request so onDestroyView can cancel it.
     */
    private Subscription subscription;

    @BindView(R.id.rcv_pr_statistical)
    RecyclerView rcvStatistical;

    private RcvBlueTextBlockAdapter rcvStatisticalAdapter;

    @BindView(R.id.rcv_pr_warning)
    RecyclerView rcvWarning;

    private RcvBlueTextBlockAdapter rcvWarningAdapter;

    @BindView(R.id.rcv_pr_error)
    RecyclerView rcvError;

    private RcvBlueTextBlockAdapter rcvErrorAdapter;

    @BindView(R.id.pbci_di_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_equip_project_report;
    }

    @Override
    protected void initView() {
        // Four columns per row, scrolling vertically; all three grids share the same layout and
        // spacing setup.
        rcvStatistical.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        rcvStatistical.setItemAnimator(new DefaultItemAnimator());
        rcvStatistical.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 16, 2, true));

        rcvWarning.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        rcvWarning.setItemAnimator(new DefaultItemAnimator());
        rcvWarning.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 16, 2, true));

        rcvError.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false));
        rcvError.setItemAnimator(new DefaultItemAnimator());
        rcvError.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 16, 2, true));
    }

    @Override
    protected void initEvent() {
        // A warning cell at position p sends date style p + 1, so the four cells map to "1"
        // through "4". Each also sends task state "1" and category 1 for a project or 2 for a
        // working group.
        rcvWarningAdapter.addOnRecyclerViewListener((view, position) -> {
            Intent intent = new Intent(getContext(), EquipReportTaskActivity.class);
            intent.putExtra(EquipReportTaskActivity.PARAM_TYPE, "" + type);
            intent.putExtra(EquipReportTaskActivity.PARAM_ID, id);
            intent.putExtra(EquipReportTaskActivity.PARAM_CATEGORY, isProject ? 1 : 2);
            intent.putExtra(EquipReportTaskActivity.PARAM_TASK_STATE, "1");
            intent.putExtra(EquipReportTaskActivity.PARAM_DATE_STYLE, "" + (position + 1));
            startActivity(intent);
        });
        // Error cells continue the date style numbering: positions 0 to 2 send "5" to "7", with
        // task state "2".
        rcvErrorAdapter.addOnRecyclerViewListener((view, position) -> {
            Intent intent = new Intent(getContext(), EquipReportTaskActivity.class);
            intent.putExtra(EquipReportTaskActivity.PARAM_TYPE, "" + type);
            intent.putExtra(EquipReportTaskActivity.PARAM_ID, id);
            intent.putExtra(EquipReportTaskActivity.PARAM_CATEGORY, isProject ? 1 : 2);
            intent.putExtra(EquipReportTaskActivity.PARAM_TASK_STATE, "2");
            intent.putExtra(EquipReportTaskActivity.PARAM_DATE_STYLE, "" + (position + 5));
            startActivity(intent);
        });
    }

    @Override
    protected void obtainData() {
        // Returning here leaves all three adapters null and starts no request.
        if (getArguments() == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        type = getArguments().getInt(PARAM_TYPE);
        isProject = getArguments().getBoolean(PARAM_IS_PROJECT);
        id = getArguments().getString(PARAM_ID);

        // Placeholder cells shown until a response arrives. onNext overwrites their content by
        // index, so positions 0 and 1 must stay completion rate and error rate.
        List<RcvBlueTextBlockAdapter.DisplayData> statisticalDisplayDataList = new ArrayList<>();
        statisticalDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_completion_rate_inspect), "--%"));
        statisticalDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_error_rate_inspect), "--%"));

        rcvStatisticalAdapter = new RcvBlueTextBlockAdapter(context, statisticalDisplayDataList);
        rcvStatistical.setAdapter(rcvStatisticalAdapter);

        // The order hour, day, week, month matches both the indices written in onNext and the date
        // styles 1 to 4 sent on tap.
        List<RcvBlueTextBlockAdapter.DisplayData> warningDisplayDataList = new ArrayList<>();
        warningDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_one_hour), "--"));
        warningDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_one_day), "--"));
        warningDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_one_week), "--"));
        warningDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_one_month), "--"));

        rcvWarningAdapter = new RcvBlueTextBlockAdapter(context, warningDisplayDataList);
        rcvWarning.setAdapter(rcvWarningAdapter);

        // The order today, week, month matches the indices written in onNext and the date styles 5
        // to 7 sent on tap.
        List<RcvBlueTextBlockAdapter.DisplayData> errorDisplayDataList = new ArrayList<>();
        errorDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_today), "--"));
        errorDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_week), "--"));
        errorDisplayDataList.add(new RcvBlueTextBlockAdapter.DisplayData(getResourceString(R.string.equip_expire_month), "--"));

        rcvErrorAdapter = new RcvBlueTextBlockAdapter(context, errorDisplayDataList);
        rcvError.setAdapter(rcvErrorAdapter);

        refreshData();
    }

    @Override
    public void onDestroyView() {
        // Cancelling an unfinished request keeps its callbacks from updating adapters and views
        // after the view is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void refreshData() {
        // Only one of the two ids is filled from id and the other is sent empty; for example
        // isProject true with id "12" sends projectId "12".
        String projectId = "";
        String workingGroupId = "";
        if (isProject) {
            projectId = id;
        } else {
            workingGroupId = id;
        }
        // The call runs on the io scheduler and results are delivered on the main thread, so every
        // callback below may touch views.
        subscription = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .patrolReport("" + type, projectId, workingGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean<ProjectReportBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        pbciLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        // pbciLoading is null once the bindings are cleared, which can happen
                        // before the response arrives; the check avoids touching it then.
                        if (pbciLoading != null) {
                            pbciLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (pbciLoading != null) {
                            pbciLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(BaseBean<ProjectReportBean> baseBean) {
                        // A missing body or data leaves every placeholder in place.
                        if (baseBean == null || baseBean.getData() == null) {
                            return;
                        }
                        ProjectReportBean projectReportBean = baseBean.getData();
                        ProjectReportBean.MaintenanceRate patrolMaintenanceRate = projectReportBean.getPatrolMaintenanceRate();
                        if (patrolMaintenanceRate != null) {
                            // The rate is rounded half up to two decimals, e.g. 0.8567 becomes
                            // 0.86. Its text then goes to getPercentIntegerText, and a percent
                            // sign is appended.
                            float taskRate = new BigDecimal(patrolMaintenanceRate.getTaskRate()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvStatisticalAdapter.getItem(0)).content = PublicFunctions.getPercentIntegerText("" + taskRate) + "%";
                            float warningRate = new BigDecimal(patrolMaintenanceRate.getWarningRate()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvStatisticalAdapter.getItem(1)).content = PublicFunctions.getPercentIntegerText("" + warningRate) + "%";
                            rcvStatisticalAdapter.notifyDataSetChanged();
                        }

                        // Each section is checked on its own, so a missing section keeps only its
                        // own placeholders; error values are shown as returned, without rounding.
                        ProjectReportBean.ErrorTask errorTask = projectReportBean.getErrorTask();
                        if (errorTask != null) {
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvErrorAdapter.getItem(0)).content = errorTask.getToday() ;
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvErrorAdapter.getItem(1)).content = errorTask.getThisWeek();
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvErrorAdapter.getItem(2)).content = errorTask.getThisMonth();
                            rcvErrorAdapter.notifyDataSetChanged();
                        }

                        ProjectReportBean.WarningTask warningTask = projectReportBean.getWarningTask();
                        // Hour, day, week and month values go to positions 0 to 3, in the order
                        // the warning list was built.
                        if (warningTask != null) {
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvWarningAdapter.getItem(0)).content = warningTask.getHour();
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvWarningAdapter.getItem(1)).content = warningTask.getDay();
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvWarningAdapter.getItem(2)).content = warningTask.getWeek();
                            ((RcvBlueTextBlockAdapter.DisplayData) rcvWarningAdapter.getItem(3)).content = warningTask.getMonth();
                            rcvWarningAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
