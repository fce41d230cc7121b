/*
 * Lists the user's stored inspection plans of one type and handles the checking of their points.
 * onCreate builds the list and asks the service once for the plans. loadPlans tags each returned
 * plan with getPlanType and saves it through the shared InspectionPlanModel. The list is redrawn
 * from that model both on resume and when the request ends. Tapping a plan opens a dialog of its
 * points; picking one runs checkPoint, which updates and saves the point and the plan, redraws the
 * list and opens the report. getPlanType and getPlanTitle are protected, so a subclass can reuse
 * this screen for another plan type.
 */
package tw.pelrolio.android.inspectionplan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import tw.pelrolio.android.inspectionplan.R;
import tw.pelrolio.android.inspectionplan.activity.upload.UploadActivity;
import tw.pelrolio.android.inspectionplan.base.BaseCommback;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanBean;
import tw.pelrolio.android.inspectionplan.bean.inspection.InspectionPlanPointBean;
import tw.pelrolio.android.inspectionplan.databinding.ActivityInspectionPlanBinding;
import tw.pelrolio.android.inspectionplan.fragment.PlanIncidentFragment;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModel;
import tw.pelrolio.android.inspectionplan.model.InspectionPlanModelImpl;
import tw.pelrolio.android.inspectionplan.model.UserModelImpl;
import tw.pelrolio.android.inspectionplan.service.ApiParameter;

/**
 * 巡查计划: the user's plans with their state. The plans come from the service (GetTaskPlanList,
 * "Data" a list of plans with their Points) and are kept on the device; choosing a plan lists its
 * points, and checking a point begins the plan, marks the point checked and opens the host's report
 * screen for it. When every point is checked the plan is finished and waits in the upload screen
 * (tv_sync).
 */
public class InspectionPlanActivity extends Activity {

    /**
     * Pattern for the begin, scan and finish times written by checkPoint, formatted with
     * Locale.CHINA.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shared instance from InspectionPlanModelImpl.getInstance(). The list shows what this model
     * holds, not the raw service reply.
     */
    protected InspectionPlanModel mInspectionPlanModel;
    private PlanAdapter mAdapter;
    private ActivityInspectionPlanBinding mBinding;

    /**
     * @return InspectionPlanBean.TYPE_PLAN here
     */
    protected String getPlanType() {
        return InspectionPlanBean.TYPE_PLAN;
    }

    protected String getPlanTitle() {
        return "巡查计划";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_inspection_plan);
        mInspectionPlanModel = InspectionPlanModelImpl.getInstance();

        mBinding.includeTitle.tvTitle.setText(getPlanTitle());
        mBinding.includeTitle.llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The upload button opens UploadActivity. FLAG_ACTIVITY_SINGLE_TOP reuses that screen
        // instead of stacking a second copy when it is already on top.
        mBinding.tvSync.setText("上传");
        mBinding.tvSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InspectionPlanActivity.this, UploadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        mBinding.rvMain.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PlanAdapter();
        mBinding.rvMain.setAdapter(mAdapter);

        // The service is asked only once per creation. Meanwhile onResume draws the stored plans,
        // and onFinished redraws them once the answer is in.
        loadPlans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is redrawn on every resume, so anything saved to the model while this screen
        // was hidden shows up on return.
        showPlans();
    }

    private void showPlans() {
        List<InspectionPlanBean> plans = mInspectionPlanModel.getInspectionPlanList(getPlanType());
        // setData treats null as an empty list. The no-content text is shown only when there are
        // no plans.
        mAdapter.setData(plans);
        mBinding.includeNoContent.tvNoneData.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the service for the user's plans and stores them.
     */
    private void loadPlans() {
        String userId = UserModelImpl.getInstance().getUserId();
        x.http().post(ApiParameter.getInstance().getTaskPlanList(userId, getPlanType()), new BaseCommback<String>() {
            @Override
            protected void doSuccess(String content) {
                super.doSuccess(content);
                try {
                    // optJSONArray gives null when Data is missing or not an array, and then
                    // nothing is saved.
                    JSONArray data = new JSONObject(content).optJSONArray("Data");
                    if (data != null) {
                        List<InspectionPlanBean> plans = new Gson().fromJson(data.toString(),
                                new TypeToken<List<InspectionPlanBean>>() {
                                }.getType());
                        if (plans != null) {
                            for (InspectionPlanBean plan : plans) {
                                // Each plan is tagged with this screen's type before saving,
                                // because showPlans reads back only plans of getPlanType().
                                plan.setPlanType(getPlanType());
                            }
                            mInspectionPlanModel.saveInspectionPlanList(plans);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON takes the same failure path, so the user sees the error
                    // toast.
                    doFailure(e.getMessage());
                }
            }

            @Override
            protected void doFailure(String content) {
                super.doFailure(content);
                Toast.makeText(InspectionPlanActivity.this, "获取计划失败: " + content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onFinished runs after both success and failure; the redraw is skipped once the
                // activity is finishing.
                if (!isFinishing()) {
                    showPlans();
                }
            }
        });
    }

    /**
     * Lists the plan's points; a checked point is marked "(已检)".
     */
    private void showPoints(final InspectionPlanBean plan) {
        // This one list feeds both the dialog items and checkPoint, so the dialog index which maps
        // directly to its point.
        final List<InspectionPlanPointBean> points = plan.updateInspectionPlanPointList();
        if (points.isEmpty()) {
            Toast.makeText(this, "该计划没有点位", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[points.size()];
        for (int i = 0; i < points.size(); i++) {
            InspectionPlanPointBean point = points.get(i);
            // Example: point A checked and point B not checked give the items "A (已检)" and "B".
            names[i] = point.getPointName() + (point.isChecked() ? " (已检)" : "");
        }
        new AlertDialog.Builder(this)
                .setTitle(plan.getPlanName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPoint(plan, points.get(which), points);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 检查点位: begins the plan when needed, marks the point checked, finishes the plan once every
     * point is checked, and opens the report screen for the point.
     */
    private void checkPoint(InspectionPlanBean plan, InspectionPlanPointBean point, List<InspectionPlanPointBean> points) {
        // One timestamp is used for the begin, scan and finish times within a single check.
        String now = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
        // The plan is started when its state is not begun or it has no begin time yet; a plan
        // already in progress keeps its begin time.
        if (InspectionPlanBean.STATE_NOT_BEGUN.equals(plan.getPlanState()) || plan.getDidBeginTime() == null) {
            plan.setDidBeginTime(now);
            plan.setPlanState(InspectionPlanBean.STATE_DOING);
        }
        // A point that is already checked keeps its first IID and scan time and is not saved
        // again; choosing it only reopens the report.
        if (!point.isChecked()) {
            // Each first check gives the point a new random UUID as its IID.
            point.setIID(UUID.randomUUID().toString());
            point.setScanTime(now);
            point.setState(InspectionPlanPointBean.STATE_CHECKED);
            mInspectionPlanModel.saveInspectionPlanPoint(point);
        }
        // Example: with three points and two already checked, checking the third leaves allChecked
        // true, and the plan is finished.
        boolean allChecked = true;
        for (InspectionPlanPointBean each : points) {
            if (!each.isChecked()) {
                allChecked = false;
            }
        }
        // The state test keeps the first finish time, so rechecking a point of a finished plan
        // neither changes it nor repeats the toast.
        if (allChecked && !InspectionPlanBean.STATE_FINISHED.equals(plan.getPlanState())) {
            plan.setFinishTime(now);
            plan.setPlanState(InspectionPlanBean.STATE_FINISHED);
            Toast.makeText(this, "计划已完成, 请上传", Toast.LENGTH_SHORT).show();
        }
        // The plan is saved on every check, since its begin or finish fields may have changed.
        mInspectionPlanModel.saveInspectionPlan(plan);
        // The list is redrawn before the report opens, so the new state is already shown when the
        // user returns.
        showPlans();
        PlanIncidentFragment.startReport(this, plan, point);
    }

    private class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

        private List<InspectionPlanBean> plans = new ArrayList<>();

        void setData(List<InspectionPlanBean> data) {
            // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
            // checks.
            plans = data == null ? new ArrayList<InspectionPlanBean>() : data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inspection_plan, parent, false);
            return new PlanHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
            final InspectionPlanBean plan = plans.get(position);
            holder.tvName.setText(plan.getPlanName());
            holder.tvTime.setText(plan.getBeginTime() + " ~ " + plan.getEndTime());
            holder.tvState.setText(plan.getPlanStateName());
            // Finished plans get one color, and every other state gets another.
            holder.tvState.setTextColor(InspectionPlanBean.STATE_FINISHED.equals(plan.getPlanState())
                    ? Color.parseColor("#4CAF50") : Color.parseColor("#FF9800"));
            // Each bind sets a new listener holding the plan at that position, because a recycled
            // row may be showing a different plan.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPoints(plan);
                }
            });
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        class PlanHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvTime;
            TextView tvState;

            /**
             * Looks up the three text views once per row rather than on every bind.
             */
            PlanHolder(View row) {
                super(row);
                tvName = (TextView) row.findViewById(R.id.tv_plan_name);
                tvTime = (TextView) row.findViewById(R.id.tv_plan_time);
                tvState = (TextView) row.findViewById(R.id.tv_plan_state);
            }
        }
    }
}
