/*
 * Shows one audit task's details and its devices, and lets the user expand the summary, withdraw
 * or pass the audit. initView reads the InspectTask from the launch intent, fills the summary and
 * submitter text, and starts a DeviceListTask. That task joins device, record and standard rows
 * from a content provider off the main thread, turns each row into an InspectRecord, and hands the
 * list to the adapter on the main thread. A TaskEvent of type 3 reruns the same load. Tapping a
 * device, or the pass and withdraw buttons, forwards the task to other screens through intent
 * extras.
 */
package com.talvifen.equipment.widget.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipVerifyDeviceAdapter;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EquipMaintainVerifyDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the InspectTask; the class's simple name is
     * the prefix, so the key doesn't clash with other screens' keys.
     */
    public static final String PARAM_TASK = EquipMaintainVerifyDetailActivity.class.getSimpleName() + "_param_task";
    @BindView(R.id.rcv_mvd_device)
    RecyclerView rcvDevices;
    @BindView(R.id.ll_mvd_device)
    LinearLayout llDevices;
    @BindView(R.id.ll_mvd_action)
    LinearLayout llActions;
    @BindView(R.id.iv_mvd_open)
    ImageView ivOpen;
    @BindView(R.id.tv_mvd_summary)
    TextView tvSummary;
    @BindView(R.id.tv_mvd_target)
    TextView tvTarget;
    @BindView(R.id.vw_mvd_no_data)
    View vwNoData;
    @BindView(R.id.ct_mvd_title)
    CommonTitle ctTitle;
    /**
     * Set once from the intent in initView and read by the query, the button handlers and the
     * device-tap handler.
     */
    private InspectTask task;
    private RcvEquipVerifyDeviceAdapter rcvEquipVerifyDeviceAdapter;
    private String userId;

    /**
     * Whether the summary is expanded; flipped by onOpen and starts collapsed.
     */
    private boolean isSummaryOpen = false;

    /**
     * True until the first global layout of the summary has been handled, so the ellipsis check in
     * initView runs only once.
     */
    private boolean isDrawing = true;

    @OnClick(R.id.iv_mvd_open)
    void onOpen(View view) {
        isSummaryOpen = !isSummaryOpen;
        if (isSummaryOpen) {
            ivOpen.setRotation(180f);
            tvSummary.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
            tvSummary.setEllipsize(null);
        } else {
            ivOpen.setRotation(0f);
            tvSummary.setMaxLines(3);
            tvSummary.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @OnClick(R.id.tv_mvd_withdraw)
    void onWithdraw() {
        Intent intent = new Intent(getContext(), EquipVerifyReasonActivity.class);
        intent.putExtra(EquipVerifyReasonActivity.PARAM_TYPE, 0);
        intent.putExtra(EquipVerifyReasonActivity.PARAM_TASK, task);
        startActivity(intent);
    }

    @OnClick(R.id.tv_mvd_pass)
    void onPass() {
        boolean isAnyRejected = false;
        for (RcvEquipVerifyDeviceAdapter.DisplayData each : rcvEquipVerifyDeviceAdapter.getDataList()) {
            if (!"12".equals(each.inspectRecord.getAuditState()) && !"13".equals(each.inspectRecord.getAuditState())) {
                ToastUtil.showLong("您还有设备没有完成审核，请处理！");
                return;
            }
            if ("12".equals(each.inspectRecord.getAuditState())) {
                isAnyRejected = true;
            }
        }
        // Copied to a final local so the dialog lambda can capture it.
        final boolean finalIsAnyRejected = isAnyRejected;
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("是否确认提交审核任务？")
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    dialog1.dismiss();
                    Intent intent = new Intent(getContext(), EquipVerifyReasonActivity.class);
                    intent.putExtra(EquipVerifyReasonActivity.PARAM_TYPE, finalIsAnyRejected ? 0 : 1);
                    intent.putExtra(EquipVerifyReasonActivity.PARAM_TASK, task);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss())
                .show();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_maintain_verify_detail);
    }

    @Override
    protected void initView() {
        // With no task extra the method returns before the adapter is created, so nothing is
        // loaded.
        task = (InspectTask) getIntent().getSerializableExtra(PARAM_TASK);
        // The user id defaults to an empty string and is later quoted into the query's selection.
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        if (task == null) {
            return;
        }
        rcvDevices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvDevices.setItemAnimator(new DefaultItemAnimator());
        rcvEquipVerifyDeviceAdapter = new RcvEquipVerifyDeviceAdapter(getContext(), new ArrayList<>());
        rcvDevices.setAdapter(rcvEquipVerifyDeviceAdapter);
        // Show the expand arrow only when the summary is ellipsized on first layout
        tvSummary.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!isDrawing) {
                return;
            }
            // Cleared before measuring, so later layout passes, such as the one after the summary
            // expands, return at once and leave the arrow as it is.
            isDrawing = false;
            Layout layout = tvSummary.getLayout();
            boolean isCanShrink = false;
            if (layout != null) {
                int lines = layout.getLineCount();
                if (lines > 0) {
                    // The summary counts as cut only if its last laid-out line has ellipsized
                    // characters; a text that fits gives a count of 0 and hides the arrow.
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        isCanShrink = true;
                    }
                }
            }
            if (!isCanShrink) {
                ivOpen.setVisibility(View.GONE);
            } else {
                ivOpen.setVisibility(View.VISIBLE);
            }
        });
        String content = task.getRuleInfo();
        // A null or empty rule text shows a fixed placeholder instead.
        if (TextUtils.isEmpty(content)) {
            content = "无";
        }
        tvSummary.setText(content);
        tvTarget.setText(String.format("提  交  人：%s\r\n提交时间：%s\r\n地\u3000\u3000点：%s", task.getCurrName(), task.getFinalTime(), task.getLocationName()));
        DeviceListTask deviceListTask = new DeviceListTask();
        deviceListTask.execute();

        // The withdraw and pass bar is shown only when the task's audit state is "1".
        if ("1".equals(task.getAuditState())) {
            llActions.setVisibility(View.VISIBLE);
        } else {
            llActions.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> {
            finish();
        });
        rcvEquipVerifyDeviceAdapter.addOnRecyclerViewListener((view, position) -> {
            InspectRecord inspectRecord = ((RcvEquipVerifyDeviceAdapter.DisplayData) rcvEquipVerifyDeviceAdapter.getItem(position)).inspectRecord;
            Intent intent = new Intent(this, EquipMaintainVerifyRecordActivity.class);
            intent.putExtra(EquipMaintainVerifyRecordActivity.PARAM_DEVICE, inspectRecord);
            intent.putExtra(EquipMaintainVerifyRecordActivity.PARAM_DEVICES, (Serializable) rcvEquipVerifyDeviceAdapter.getRecords());
            intent.putExtra(EquipMaintainVerifyRecordActivity.PARAM_TASK, task);
            startActivity(intent);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent event) {
        if (event.getType() == 3) {
            DeviceListTask deviceListTask = new DeviceListTask();
            deviceListTask.execute();
        }
    }

    /**
     * Wraps the value in single quotes and doubles any inner quote, e.g. O'Neil gives 'O''Neil'. A
     * null value becomes the text null through String.valueOf, so it is quoted as 'null'.
     */
    private static String quoteSql(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Turns a comma-separated id string into a quoted SQL list. Each piece is trimmed, one pair of
     * outer single quotes is dropped, empty pieces are skipped, and the rest are escaped. For
     * example " a,'b',,c" gives 'a','b','c'. Null yields the bare word null, so the IN clause
     * matches no row.
     */
    private static String toSqlInList(String ids) {
        if (ids == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String v = id.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            if (v.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(v));
        }
        return sb.toString();
    }

    /**
     * Reads every cursor row into a new InspectRecord tagged with the current task's id. A record
     * goes into records only when its standardLeveId column is non-null, and the cursor is closed
     * at the end. An empty cursor is after-last at once, so nothing is added; a null cursor is
     * ignored.
     */
    private void setJavaBean(Cursor cursor, List<InspectRecord> records) {
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InspectRecord inspectRecord = new InspectRecord();
                inspectRecord.setTaskId(task.getTaskId());
                inspectRecord.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
                inspectRecord.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                inspectRecord.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
                inspectRecord.setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
                inspectRecord.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));
                inspectRecord.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
                inspectRecord.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));
                cursor.getString(cursor.getColumnIndex("taskId"));
                inspectRecord.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
                inspectRecord.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
                inspectRecord.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
                inspectRecord.setRoadId(cursor.getString(cursor.getColumnIndex("roadId")));
                inspectRecord.setIsSync(cursor.getInt(cursor.getColumnIndex("isSyncStatus")));
                try {
                    String standardIdOne = cursor.getString(cursor.getColumnIndex("standardLeveId"));
                    if (standardIdOne != null) {
                        records.add(inspectRecord);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The record is already in the list by reference, so these later fields still
                // reach it.
                inspectRecord.setRecordDetail(cursor.getString(cursor.getColumnIndex("recordDetail")));
                inspectRecord.setAuditState(cursor.getString(cursor.getColumnIndex("auditState")));
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Loads the task's devices. doInBackground runs the provider query and fills records through
     * setJavaBean; onPostExecute, on the main thread, wraps them for the adapter. Each load makes
     * a new instance because an AsyncTask can execute only once.
     */
    protected class DeviceListTask extends AsyncTask<Void, Void, Cursor> {

        /**
         * Filled on the background thread and read in onPostExecute; each task instance starts
         * with its own empty list.
         */
        List<InspectRecord> records = new ArrayList<>();

        @Override
        protected Cursor doInBackground(Void... voids) {
            String deviceIds = task.getDeviceIds();
            // Drops one trailing comma, e.g. "d1,d2," becomes "d1,d2".
            if (!PublicFunctions.isStringNullOrEmpty(deviceIds) && (deviceIds.length() - 1 == deviceIds.lastIndexOf(","))) {
                deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
            }
            // Filters by the current user and the task's device ids. The text after the IN list
            // closes a parenthesis opened outside this string and then groups rows by
            // info.deviceId.
            String sql = "info.userId =" + quoteSql(userId) + "  AND info.deviceId in(" + toSqlInList(deviceIds) + ")" + " ) group by (info.deviceId";
            String[] projection = {
                    "info.*",
                    "record.taskId",
                    "record.submitTime",
                    "record.recordId",
                    "record.extendedResult",
                    "record.recordDetail",
                    "record.auditState",
                    "record.deviceStateId",
                    "record.deviceStateName",
                    "record.isSyncStatus",
                    "record.roadId",
                    "standard.standardDetail",
                    "standard.extendedCol",
                    "standard.standardId",
                    "standard.standardLeveId"
            };
            // Joined table expression, handed to the provider as the only selection argument
            StringBuilder sqlSB = new StringBuilder();
            sqlSB.append("equipment_infor");
            sqlSB.append(" info INNER JOIN ");
            sqlSB.append("equipment_record record ");
            sqlSB.append(" ON (info.deviceId = record.deviceId");
            // Every value spliced into the join goes through quoteSql. Only records of this task
            // are joined.
            sqlSB.append(" AND record.taskId = " + quoteSql(task.getTaskId()) + " ");
            // For task types other than "1", records must also be submitted at or after the task's
            // final time; type "1" has no such lower bound.
            sqlSB.append("1".equals(task.getTaskType()) ? "" : " AND record.submitTime >= " + quoteSql(task.getFinalTime()) + " ");
            // Records with no submit time are left out of the join.
            sqlSB.append(" AND record.submitTime is not null ");
            sqlSB.append(") ");
            sqlSB.append(" INNER JOIN ");
            sqlSB.append("inspect_standard standard ");
            sqlSB.append(" ON (info.eLevelId = standard.eLevelId");
            // Standards are matched on the device's level and limited to the task's standard
            // level.
            sqlSB.append(" AND standard.standardLeveId = " + quoteSql(task.getStandardLeveId()) + " ");
            sqlSB.append(") ");
            LogUtil.i("sqlSB.toString():" + sqlSB.toString());
            LogUtil.i("selection:" + sql);
            // Rows come back ordered by info.orderNum. setJavaBean consumes and closes the cursor
            // here, so the method returns null and onPostExecute works from records instead.
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
                    projection, sql, new String[]{sqlSB.toString()}, "info.orderNum asc");
            setJavaBean(cursor, records);
            return null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            List<RcvEquipVerifyDeviceAdapter.DisplayData> datas = new ArrayList<>();
            for (InspectRecord each : records) {
                LogUtil.i("device number:" + each.getDeviceNumber());
                datas.add(new RcvEquipVerifyDeviceAdapter.DisplayData(each));
            }
            rcvEquipVerifyDeviceAdapter.replaceData(datas);
            if (datas.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
                llDevices.setVisibility(View.GONE);
            } else {
                vwNoData.setVisibility(View.GONE);
                llDevices.setVisibility(View.VISIBLE);
            }
        }

    }
}
