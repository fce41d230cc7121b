/*
 * Android screen that lists the equipment of one inspection task for the current user and lets the
 * user open, fill in and finally submit each device's record. Each onResume runs InspectListTask:
 * on a worker thread it rebuilds mTask from the task row, marking an overdue category-1 task as
 * state "2" and stopping, then queries devices joined with their records and standards into a
 * private list. onPostExecute copies that list into mRecords, refreshes the adapter and, on the
 * first load only, tries an automatic finish. Tapping a row opens the read-only detail screen for
 * a submitted record, or the form screen once GetStandardTask confirms a standard exists.
 * Finishing goes through a confirmation dialog and a camera capture with request code 274, whose
 * result onActivityResult forwards to the finished-submit screen.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InspectScanEquipListActivity extends PNBaseActivity {

    private TextView mTvtitle;
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Rows shown by the adapter; its contents are replaced only on the main thread in
     * onPostExecute, and EquipmentHolder.position indexes into it.
     */
    private List<InspectRecord> mRecords;
    /**
     * Recreated at the start of every background refresh by initInspectTask and read by the click
     * handlers, the adapter and the submit checks; an InspectTask returned under REQUEST_SUBMIT
     * can also replace it.
     */
    private InspectTask mTask;
    /**
     * Device id from the launching intent; when non-empty it replaces the task's own device list
     * in the query, so only that device is listed.
     */
    private String mDeviceId;
    private String mUserId;
    /**
     * Request code for the form screen; its result may carry an updated InspectTask.
     */
    private final int REQUEST_SUBMIT = 0x1314;
    /**
     * Cleared after the first onPostExecute so the automatic finish check runs once per screen
     * instance, not on every resume.
     */
    private boolean mIsFirstIn = true;
    /**
     * Adapter index of the last tapped row, sent as "index" to the detail and form screens.
     */
    int mPosition = -1;
    /**
     * Handed back to showProgressDialog on each refresh and dismissed in onPostExecute or
     * GetStandardTask.onPostExecute.
     */
    private ProgressDialog mProgressDialog = null;
    private boolean isFromInspect = false;
    private CommonDetailItemView tvRuleInfo;
    /**
     * Road id from the first joined record whose taskId matches this task; once set it is not
     * overwritten by later rows or refreshes.
     */
    private String mRoadId;
    private String mTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_scan_list_layout);
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("mDeviceId");
        mUserId = QPIApplication.getString("userId", "");
        mTaskId = intent.getStringExtra("mTaskId");
        isFromInspect = intent.getBooleanExtra("isFromInspect", false);
        // Only the views are built here; data arrives in onResume, which the lifecycle runs after
        // onCreate.
        initView();
    }

    private void initView() {
        mTvtitle = (TextView) findViewById(R.id.tvTitle);
        mTvtitle.setText(R.string.inspect_equip_list);
        Button mBtnRight = (Button) findViewById(R.id.btnRight);
        mBtnRight.setVisibility(View.INVISIBLE);

        // The submit bar stays hidden until onPostExecute knows the task's isScan value.
        findViewById(R.id.submitLayout).setVisibility(View.GONE);
        findViewById(R.id.view_scrollView).setVisibility(View.GONE);

        // A one-item detail list becomes the list header that shows the task's rule info once
        // loaded.
        CommonDetailListView commonDetailListView = new CommonDetailListView(this);
        List<CommonDetailItemView> viewList = new ArrayList<>();
        tvRuleInfo = new CommonDetailItemView(this);
        tvRuleInfo.setTitle(R.string.task_detail);
        tvRuleInfo.getTitleView().setTextColor(getResources().getColor(android.R.color.darker_gray));
        viewList.add(tvRuleInfo);
        commonDetailListView.setData(viewList);
        int verticalSpacing = PublicFunctions.dp2px(this, 15.0F);
        commonDetailListView.setPadding(0, verticalSpacing, 0, verticalSpacing);
        mListView = (ListView) findViewById(R.id.listviewFull);
        mListView.setVisibility(View.VISIBLE);
        // Because the header takes list position 0, click positions are one ahead of mRecords
        // indices, so the listener reads the index from the row's holder instead.
        mListView.addHeaderView(commonDetailListView);
        mRecords = new ArrayList<>();
        mAdapter = new EquipmentDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view carries no EquipmentHolder tag set by this code, so a click on
                // it stops here.
                EquipmentHolder holder = (EquipmentHolder) view.getTag();
                if (holder == null) {
                    return;
                }
                int index = holder.position;
                // Tasks with isScan 0 list their devices but do not open any record screen.
                if (mTask.getIsScan() == 0) {
                    return;
                }
                InspectRecord rec = mRecords.get(index);
                InspectUtil.haveStandard(rec, InspectScanEquipListActivity.this);
                Intent mIntent = new Intent();
                mPosition = index;
                // A record with a submit time is already done and opens the read-only detail
                // screen; an unsubmitted one must first have a standard, which is checked off the
                // main thread.
                if (!PublicFunctions.isStringNullOrEmpty(rec.getSubmitTime())) {
                    mIntent.setClass(InspectScanEquipListActivity.this, InspectDetailRecordActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("inspectRecord", rec);
                    mIntent.putExtra("isFromInspect", isFromInspect);
                    mIntent.putExtra("ishome", false);
                    mIntent.putExtra("index", mPosition);
                    mIntent.putExtra("roadid", mRoadId);
                    mIntent.putExtra("InspectTask", mTask);
                    mIntent.putExtra("mTaskId", mTaskId);
                    mIntent.putExtra("mDeviceId", mDeviceId);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } else {
                    new GetStandardTask().execute(rec);
                }
            }
        });
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    public void onBtnOrderClicked(View view) {
        // banCode is the task's location id with "@" appended; orderFromType is "1" for task type
        // "1" and "2" for every other type.
        Intent intent = new Intent(this, NewOrderActivity.class);
        intent.putExtra("taskId", mTask.getTaskId());
        intent.putExtra("banCode", mTask.getLocationId() + "@");
        intent.putExtra("orderFromType", "1".equals(mTask.getTaskType()) ? "1" : "2");
        startActivity(intent);
    }

    public void onClickFinishSubmit(View view) {
        finishSubmit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes records submitted on the form screen show up when the
        // user returns.
        refreshData();
    }

    private void finishSubmit() {
        finishSubmit(true);
    }

    /**
     * showMessage is true for the user's tap and false for the automatic check after the first
     * load; false suppresses toasts and changes the dialog text.
     */
    private void finishSubmit(boolean showMessage) {
        // A task found overdue during the last refresh never reaches the submit dialog.
        if (isTaskTimeOut) {
            return;
        }
        boolean result = InspectUtil.calculateSampleRateByStandard(mTask, this);
        boolean canSubmit = true;
        // With records present, a failed sample-rate check ends the attempt; canSubmit stays true
        // only if the check passes.
        if (mRecords != null && mRecords.size() > 0) {
            if (!result) {
                if (showMessage) {
                    Toast.makeText(this, R.string.sample_rate_not_standard, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        } else {
            // With no records, only a task whose isScan is 1 may still be submitted.
            if (mTask.getIsScan() != 1) {
                canSubmit = false;
                if (showMessage) {
                    Toast.makeText(this, R.string.inspet_noequip, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // In the automatic path the decision is InspectUtil.isInspectCanAutoFinish, which
        // overrides the value set for the no-record case above.
        if (!showMessage) {
            canSubmit = InspectUtil.isInspectCanAutoFinish(this, mTask, mRecords);
        }

        if (canSubmit) {
            String message = getString(showMessage ? R.string.inspect_submit_all_task_remind
                    : R.string.inspect_submit_all_task_finish_remind);
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(message);
            // The dialog is dismissed before the camera opens so it doesn't outlive the activity
            // transition.
            dialog.setOkClickListener(v -> {
                dialog.dismiss();
                skipToSubmit();
            });
            dialog.show();
        }
    }

    private void skipToSubmit() {
        Intent intent = new Intent();
        intent.setClass(this, QPICameraActivity.class);
        intent.putExtra("IS_VIDEO", false);
        // Request code 274 is matched in onActivityResult, which forwards the captured result to
        // the finished-submit screen.
        startActivityForResult(intent, 274);
    }

    private void refreshData() {
        // The dialog is closed in InspectListTask.onPostExecute, which runs even when the task
        // timed out.
        mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.please_wait_for_a_sec, true, false,
                mProgressDialog);
        new InspectListTask().execute();
    }

    /**
     * Written on the worker thread by initInspectTask and read afterwards on the main thread by
     * onPostExecute and finishSubmit.
     */
    private boolean isTaskTimeOut;

    public void initInspectTask() {
        // The flag is reset and a fresh task built on every refresh; if no row matches mTaskId,
        // mTask stays a new InspectTask with default fields.
        isTaskTimeOut = false;
        mTask = new InspectTask();
        String where = "taskId = ? ";
        Cursor cursorrule = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, where,
                new String[]{String.valueOf(mTaskId)}, null);
        if (cursorrule != null && cursorrule.moveToFirst()) {
            int taskCategory = cursorrule.getInt(cursorrule.getColumnIndex("taskCategory"));
            String fullEndDate = cursorrule.getString(cursorrule.getColumnIndex("fullEndDate"));
            mTask.setFullEndDate(fullEndDate);
            mTask.setTaskCategory(taskCategory);
            String taskId = cursorrule.getString(cursorrule.getColumnIndex("taskId"));
            mTask.setTaskId(taskId);
            String taskState = cursorrule.getString(cursorrule.getColumnIndex("taskState"));
            mTask.setTaskState(taskState);
            String standardLeveId = cursorrule.getString(cursorrule.getColumnIndex("standardLeveId"));
            mTask.setStandardLeveId(standardLeveId);
            // The user name comes from the application's stored "userName", not from the task row.
            mTask.setUserName(QPIApplication.getString("userName", ""));
            String startTime = cursorrule.getString(cursorrule.getColumnIndex("startTime"));
            mTask.setStartTime(startTime);
            String endTime = cursorrule.getString(cursorrule.getColumnIndex("endTime"));
            mTask.setEndTime(endTime);
            String intervalType = cursorrule.getString(cursorrule.getColumnIndex("intervalType"));
            mTask.setIntervalType(intervalType);
            String intervalNum = cursorrule.getString(cursorrule.getColumnIndex("intervalNum"));
            mTask.setIntervalNum(intervalNum);
            String currId = cursorrule.getString(cursorrule.getColumnIndex("currId"));
            mTask.setCurrId(currId);
            String currName = cursorrule.getString(cursorrule.getColumnIndex("currName"));
            mTask.setCurrName(currName);
            int taskSource = cursorrule.getInt(cursorrule.getColumnIndex("task_source"));
            mTask.setTaskSource(taskSource);
            String projectId = cursorrule.getString(cursorrule.getColumnIndex("projectId"));
            mTask.setProjectId(projectId);
            String deviceIds = cursorrule.getString(cursorrule.getColumnIndex("deviceId"));
            mTask.setDeviceIds(deviceIds);
            String userId = cursorrule.getString(cursorrule.getColumnIndex("userId"));
            mTask.setUserId(userId);
            mTask.setUserName(QPIApplication.getString("userName", ""));
            String projectName = cursorrule.getString(cursorrule.getColumnIndex("projectName"));
            mTask.setProjectName(projectName);
            String locationId = cursorrule.getString(cursorrule.getColumnIndex("locationId"));
            mTask.setLocationId(locationId);
            String locationName = cursorrule.getString(cursorrule.getColumnIndex("locationName"));
            mTask.setLocationName(locationName);
            String taskType = cursorrule.getString(cursorrule.getColumnIndex("taskType"));
            mTask.setTaskType(taskType);
            String handleTime = cursorrule.getString(cursorrule.getColumnIndex("handleTime"));
            // handleTime becomes the task's final time, which later limits which records count as
            // done for task types other than "1".
            mTask.setFinalTime(handleTime);
            String nextTime = cursorrule.getString(cursorrule.getColumnIndex("nextTime"));
            mTask.setNextDealTime(nextTime);
            int standardSampleRate = cursorrule.getInt(cursorrule.getColumnIndex("sampleRate"));
            mTask.setStandardSampleRate(standardSampleRate);
            String ruleName = cursorrule.getString(cursorrule.getColumnIndex("ruleName"));
            mTask.setRuleName(ruleName);
            int isScan = cursorrule.getInt(cursorrule.getColumnIndex("isScan"));
            mTask.setIsScan(isScan);
            String ruleId = cursorrule.getString(cursorrule.getColumnIndex("deviceRuleId"));
            mTask.setRuleId(ruleId);
            String systemId = cursorrule.getString(cursorrule.getColumnIndex("deviceSystemId"));
            mTask.setSystemId(systemId);
            String fullStartDate = cursorrule.getString(cursorrule.getColumnIndex("fullStartDate"));
            mTask.setFullStartDate(fullStartDate);
            String helpUserInfo = cursorrule.getString(cursorrule.getColumnIndex("helpUserInfo"));
            mTask.setHelpUserInfo(helpUserInfo);
            String ruleInfo = cursorrule.getString(cursorrule.getColumnIndex("ruleInfo"));
            mTask.setRuleInfo(ruleInfo);
            // Only category-1 tasks expire: when fullEndDate sorts before now, rows of this user
            // and task with cycle other than '0' get taskState "2", and the refresh stops without
            // loading devices.
            if (taskCategory == 1) {
                if (timeCompare(fullEndDate)) {
                    ContentValues values = new ContentValues();
                    values.put("taskState", "2");
                    String whereSubmit = "userId = ?  AND taskId"
                            + " = ? AND cycle<>'0'";
                    getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, whereSubmit,
                            new String[]{String.valueOf(mUserId), String.valueOf(mTaskId)});
                    isTaskTimeOut = true;
                }
            }
        }
        // The cursor is closed whether or not a row was found.
        if (cursorrule != null && !cursorrule.isClosed()) {
            cursorrule.close();
        }
    }

    /**
     * String.valueOf turns null into the text "null", so a missing value becomes the SQL string
     * literal 'null'; quotes are doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds the body of an SQL IN list: each comma-separated id is trimmed, has one pair of
     * surrounding single quotes removed and is escaped again; "'a', b" becomes 'a','b'. A null
     * list gives SQL NULL, and IN (NULL) matches no row.
     */
    private static String quoteIdList(String ids) {
        if (ids == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(value));
        }
        return sb.toString();
    }

    /**
     * Compares the strings by character order, which matches time order only when the field uses
     * the same "yyyy-MM-dd HH:mm:ss" layout as the current time; true means the field lies in the
     * past, and an empty field counts as not past.
     */
    private boolean timeCompare(String fieldDatestring) {
        if (PublicFunctions.isStringNullOrEmpty(fieldDatestring)) {
            return false;
        }
        String todaystring = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        if (PublicFunctions.isStringNullOrEmpty(todaystring)) {
            return false;
        }
        int c = fieldDatestring.compareTo(todaystring);
        if (c < 0) {
            return true;
        }
        return false;
    }

    /**
     * Cached child views of one row; position is rewritten on every getView so a recycled row
     * reports its current adapter index to the click listener.
     */
    private final class EquipmentHolder {
        TextView deviceName;
        TextView dealTime;
        TextView deviceNumber;
        TextView equipAddress;
        int position;
        TextView mTvDevcieState;
        TextView mTvSync;
    }

    protected class EquipmentDetailAdapter extends BaseAdapter {

        private LayoutInflater flater;

        EquipmentDetailAdapter(Context context) {
            flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before data exists.
            return mRecords == null ? 0 : mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers read mRecords directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EquipmentHolder holder;
            View view;
            // Rows are inflated once and reused; the holder travels in the view's tag.
            if (convertView == null) {
                holder = new EquipmentHolder();
                view = flater.inflate(R.layout.inspect_equip_list_item, null);
                holder.deviceName = (TextView) view.findViewById(R.id.equip_name);
                holder.dealTime = (TextView) view.findViewById(R.id.finally_time);
                holder.deviceNumber = (TextView) view.findViewById(R.id.equip_number);
                holder.equipAddress = (TextView) view.findViewById(R.id.equip_address);
                holder.mTvDevcieState = (TextView) view.findViewById(R.id.tvState);
                holder.mTvSync = (TextView) view.findViewById(R.id.tvSync);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EquipmentHolder) convertView.getTag();
            }
            holder.position = position;
            InspectRecord record = mRecords.get(position);
            holder.deviceName.setText(record.getEquipName());
            String time = record.getSubmitTime();
            // A submitted time shows as "HH:mm" if it falls today and as "MM-dd HH:mm" otherwise;
            // an empty or unparseable time shows nothing.
            holder.dealTime.setText(isTodayTime(time));
            holder.deviceNumber.setText(record.getDeviceCode());
            String address = record.getBuildLocation();
            holder.equipAddress.setText(address);
            // Device state and sync labels are set only for tasks whose isScan is nonzero.
            if (mTask.getIsScan() != 0) {
                holder.mTvDevcieState.setText(record.getDeviceStateName());
                // Sync status applies only to submitted records; isSync 1 is shown as synced in
                // blue, any other value as not synced in gray.
                if (!PublicFunctions.isStringNullOrEmpty(time)) {
                    if (1 == record.getIsSync()) {
                        holder.mTvSync.setText("已同步");
                        holder.mTvSync.setTextColor(getResources().getColor(R.color.inspect_blue));
                    } else {
                        holder.mTvSync.setText("未同步");
                        holder.mTvSync.setTextColor(getResources().getColor(R.color.darker_gray));
                    }
                } else {
                    holder.mTvSync.setText("");
                }
            }
            return view;
        }
    }

    protected class InspectListTask extends AsyncTask<Void, Void, Cursor> {

        /**
         * Filled on the worker thread and copied into mRecords only in onPostExecute, so the
         * adapter never reads a half-built list.
         */
        List<InspectRecord> records = new ArrayList<>();

        @Override
        protected Cursor doInBackground(Void... params) {
            // Runs on the worker thread, so mTask and isTaskTimeOut are set before the query below
            // and before onPostExecute reads them.
            initInspectTask();
            // An overdue task leaves records empty; onPostExecute still runs, clears the list and
            // dismisses the progress dialog.
            if (isTaskTimeOut) {
                return null;
            }
            String deviceIds = mTask.getDeviceIds();
            if (!PublicFunctions.isStringNullOrEmpty(mDeviceId)) {
                deviceIds = mDeviceId;
            } else {
                if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
                    // A trailing comma is dropped, so "a,b," becomes "a,b" before quoteIdList
                    // builds the IN list.
                    if (deviceIds.length() - 1 == deviceIds.lastIndexOf(",")) {
                        deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
                    }
                }
            }
            // The selection closes the provider's wrapping parenthesis so that a GROUP BY can be appended
            String where = "info.userId ="
                    + quote(mUserId)
                    + "  AND info.deviceId in(" + quoteIdList(deviceIds) + ") ) group by ("
                    + "info.deviceId";
            // Column names are kept bare after the join so setJavaBean can read them by name, such
            // as "submitTime" and "standardLeveId".
            String[] projections = new String[]{"info.*",
                    "record.taskId",
                    "record.submitTime",
                    "record.recordId",
                    "record.extendedResult",
                    "record.deviceStateId",
                    "record.deviceStateName",
                    "record.isSyncStatus",
                    "record.roadId",

                    "standard.standardDetail",
                    "standard.extendedCol",
                    "standard.standardId",
                    "standard.standardLeveId"};
            StringBuilder sqlSB = new StringBuilder();
            // The LEFT JOIN keeps devices that have no record for this task and user; for task
            // types other than "1", only records submitted at or after the task's final time
            // count. The INNER JOIN then drops devices whose eLevelId has no standard at the
            // task's standard level.
            sqlSB.append("equipment_infor").append(" info LEFT JOIN ")
                    .append("equipment_record").append(" record ")
                    .append(" ON (info.").append("deviceId")
                    .append(" = record.").append("deviceId")
                    .append(" AND record.").append("taskId")
                    .append(" = " + quote(mTaskId) + " ")
                    .append(" AND record.").append("userId")
                    .append(" = " + quote(mUserId) + " ")
                    .append("1".equals(mTask.getTaskType()) ? ""
                            : " AND record.submitTime >= " + quote(mTask.getFinalTime()) + " ")
                    .append(") ")
                    .append(" INNER JOIN ")
                    .append("inspect_standard").append(" standard ")
                    .append(" ON (info.").append("eLevelId")
                    .append(" = standard.").append("eLevelId")
                    .append(" AND standard.").append("standardLeveId")
                    .append(" = " + quote(mTask.getStandardLeveId()) + " ")
                    .append(") ");
            Log.i("sqlSB.toString():" + sqlSB.toString());
            Log.i("selection:" + where);
            // The provider takes the joined table expression through the selection arguments
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projections,
                    where, new String[]{sqlSB.toString()}, "info.orderNum asc");
            // setJavaBean consumes and closes the cursor, so null is returned and onPostExecute
            // uses the records field rather than its argument.
            setJavaBean(cursor, records);
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Only tasks with isScan 1 get the submit bar.
            if (mTask.getIsScan() == 1) {
                findViewById(R.id.submitLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.submitLayout).setVisibility(View.GONE);
            }

            if (!PublicFunctions.isStringNullOrEmpty(mTask.getRuleInfo())) {
                tvRuleInfo.setValue(mTask.getRuleInfo());
            }

            mRecords.clear();
            mRecords.addAll(records);
            mAdapter.notifyDataSetChanged();
            // The automatic finish check runs on the first load only, and never for an overdue
            // task.
            if (mIsFirstIn && !isTaskTimeOut) {
                finishSubmit(false);
            }
            mIsFirstIn = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Maps each cursor row to an InspectRecord for mTaskId; rows without a record have null record
     * columns, so their submitTime is empty and they appear as not yet done.
     */
    private void setJavaBean(Cursor cursor, List<InspectRecord> records) {
        if (null != cursor) {
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // adds nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InspectRecord record = new InspectRecord();
                record.setTaskId(mTaskId);
                String deviceName = cursor.getString(cursor
                        .getColumnIndex("deviceName"));
                record.setEquipName(deviceName);
                String deviceId = cursor.getString(cursor
                        .getColumnIndex("deviceId"));
                record.setDeviceId(deviceId);
                String deviceNumber = cursor.getString(cursor
                        .getColumnIndex("deviceNumber"));
                record.setDeviceNumber(deviceNumber);
                String deviceCode = cursor.getString(cursor
                        .getColumnIndex("deviceCode"));
                record.setDeviceCode(deviceCode);
                String buildingLocations = cursor.getString(cursor
                        .getColumnIndex("buildingLocations"));
                record.setBuildLocation(buildingLocations);
                String deviceStateId = cursor.getString(cursor
                        .getColumnIndex("deviceStateId"));
                record.setDeviceStateId(deviceStateId);
                String deviceStateName = cursor.getString(cursor
                        .getColumnIndex("deviceStateName"));
                record.setDeviceStateName(deviceStateName);
                String thisTaskId = cursor
                        .getString(cursor.getColumnIndex("taskId"));
                String submitTime = cursor.getString(cursor
                        .getColumnIndex("submitTime"));
                record.setSubmitTime(submitTime);
                String recordId = cursor.getString(cursor
                        .getColumnIndex("recordId"));
                record.setRecordId(recordId);
                String extendResult = cursor.getString(cursor
                        .getColumnIndex("extendedResult"));
                record.setExtendResult(extendResult);
                String roadId = cursor.getString(cursor.getColumnIndex("roadId"));

                // mRoadId is filled only while still empty and only from a row whose record
                // belongs to this task.
                if (PublicFunctions.isStringNullOrEmpty(mRoadId) && !PublicFunctions.isStringNullOrEmpty(roadId)
                        && !PublicFunctions.isStringNullOrEmpty(mTaskId) && thisTaskId.equals(mTaskId)) {
                    mRoadId = roadId;
                }

                int isSyncStatus = cursor.getInt(cursor.getColumnIndex("isSyncStatus"));
                record.setIsSync(isSyncStatus);
                // A row is added only when its standardLeveId is non-null; an exception while
                // reading it is printed and that row is left out.
                try {
                    String standardLeveId = cursor.getString(cursor.getColumnIndex("standardLeveId"));
                    if (standardLeveId != null) {
                        records.add(record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Formats a "yyyy-MM-dd HH:mm:ss" time for a list row: today's times as "HH:mm", all others as
     * "MM-dd HH:mm"; an empty or unparseable string gives "".
     */
    public String isTodayTime(String s) {
        if (PublicFunctions.isStringNullOrEmpty(s)) {
            return "";
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = Calendar.getInstance();
        // Setting HOUR_OF_DAY to 24 makes the lenient Calendar roll over to the next midnight, so
        // cal1 and cal2 bound today; a time of exactly midnight falls outside and uses the longer
        // format.
        cal2.set(Calendar.HOUR_OF_DAY, 24);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd HH:mm");
        Date date;
        try {
            date = sdf.parse(s);
            if (date.getTime() > cal1.getTimeInMillis()
                    && date.getTime() < cal2.getTimeInMillis()) {
                return sdf2.format(date);
            } else {
                return sdf3.format(date);
            }
        } catch (ParseException e) {
            return "";
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 274 comes from skipToSubmit; 275 and 277 are handled the same way. The
            // returned intent keeps its extras and is redirected to the finished-submit screen
            // together with the task and road id.
            if (274 == requestCode || 275 == requestCode
                    || 277 == requestCode) {
                if (null != data) {
                    data.setClass(this, InspectFinishedSubmitActivity.class);
                    data.putExtra("formEntity", mTask);
                    data.putExtra("roadid", mRoadId);
                    startActivity(data);
                }
            } else if (REQUEST_SUBMIT == requestCode) {
                // onResume follows this callback, and its refresh rebuilds mTask from the provider
                // on the worker thread.
                if (null != data) {
                    InspectTask task = (InspectTask) data.getSerializableExtra("InspectTask");
                    if (task != null) {
                        mTask = task;
                    }
                }
            }
        }
    }

    protected class GetStandardTask extends AsyncTask<InspectRecord, Void, Boolean> {

        @Override
        protected Boolean doInBackground(InspectRecord... params) {
            // Runs InspectUtil.haveStandard for the tapped record off the main thread.
            return InspectUtil.haveStandard(params[0], InspectScanEquipListActivity.this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With a standard the form screen opens for the row saved in mPosition and reports
            // back under REQUEST_SUBMIT; without one the user only sees a toast.
            if (result) {
                Intent mIntent = new Intent();
                mIntent.putExtra("ishome", false);
                mIntent.putExtra("index", mPosition);
                mIntent.putExtra("roadid", mRoadId);
                mIntent.putExtra("InspectTask", mTask);
                mIntent.putExtra("mTaskId", mTaskId);
                mIntent.putExtra("mDeviceId", mDeviceId);
                mIntent.setClass(InspectScanEquipListActivity.this, InspectFormRecordActivity.class);
                startActivityForResult(mIntent, REQUEST_SUBMIT);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } else {
                Toast.makeText(InspectScanEquipListActivity.this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
