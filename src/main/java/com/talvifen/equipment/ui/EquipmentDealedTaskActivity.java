/*
 * Shows the logged-in user's handled equipment tasks for one scanned device number, or for one
 * patrol address, rule or point. Each row carries its latest submission time and sync flag. The
 * dealParam string chooses the query: an "@" marker selects a location, rule or point query
 * directly. A plain device number is first resolved by getNameByNumber into deviceGrade and device
 * ids. Each onResume runs EquipmentDealedTask, which refills the shared list through setJavaBean
 * (grade 2 then appends EquipmentSunTask rows) for the adapter to render; filter, scan and sync
 * results arrive through onActivityResult and handleMessage.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;
import java.util.List;

/**
 * 已处理任务列表
 */
public class EquipmentDealedTaskActivity extends BaseFlingActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {
    private ListView listview = null;
    private TextView tvtitle = null;
    private BaseAdapter adapter = null;
    /**
     * Rows shown by the adapter; created on the first query result, then emptied and refilled by
     * each refresh and appended to by EquipmentSunTask.
     */
    private List<EquipmentRecord> list = null;
    /**
     * Either an "@"-marked location, rule or point id, or a device number split on "-"; replaced
     * by the scanned code in onActivityResult.
     */
    private String param = null;
    /**
     * Name of the device found by getNameByNumber; in grade 2 it is the parent's name and labels
     * the rows added by EquipmentSunTask.
     */
    private String deviceName = null;
    private String ruleId = null;
    /**
     * Set by getNameByNumber: 0 means no device lookup ran, so a non-"@" query returns nothing; 1,
     * 2 and 3 select the three device query branches.
     */
    private int deviceGrade = 0;
    /**
     * Id of the first device found by getNameByNumber; grade 1 filters tasks by et.sysId against
     * it.
     */
    private String equipId = null;
    /**
     * Id of the scanned device in a grade-2 lookup; the grade-2 query and EquipmentSunTask both
     * filter on it.
     */
    private String secDeviceId = null;
    /**
     * Name of the scanned device in a grade-2 lookup, used as the constant parent-name label of
     * grade-2 rows.
     */
    private String secDeviceName = null;
    private String pointId = null;
    /**
     * Both this and syncData are hidden in initView, though onClick still has a branch for
     * update_data.
     */
    private TextView finishSubmit = null;
    private TextView syncData = null;
    /**
     * Holds the pull-refresh flag that handleMessage reads and that the sync clicks reset to
     * false.
     */
    SharedPreferences spf = QPIApplication.sharedPreferences;
    /**
     * When set, receives message 39 from the attachment dialog's exit button.
     */
    private Handler mChildHandler = null;
    /**
     * Created or reused by PublicFunctions.showProgressDialog on start-phase messages, then
     * updated or dismissed by later ones.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Built lazily by message 38; the four fields below are its inner views and are only assigned
     * then.
     */
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    /**
     * Request code for the filter screen; the scanner uses 0x199.
     */
    private static final int SXREQUESTCODE = 1003;
    /**
     * Distinct non-empty parent device names gathered by setJavaBean and offered as choices on the
     * filter screen.
     */
    private ArrayList<String> equipNameList = null;
    /**
     * Selected task view; starts as the handled-tasks label, and choosing the pending label on the
     * filter screen switches to EquipmentFormListActivity.
     */
    private String taskFlag = null;
    /**
     * Selected parent-device filter; starts as the device_type label, which every query treats as
     * no filter.
     */
    private String deviceFlag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_detail_layout);
        // Read as a Serializable extra, so the caller must send a String; device numbers are
        // resolved synchronously here because the first query's branch depends on deviceGrade.
        param = (String) getIntent().getSerializableExtra("dealParam");
        if (!param.contains("@")) {
            getNameByNumber(param);
        }
        initView();
        // Replaces the filter text set in initView while keeping its click listener that opens the
        // filter screen.
        tvtitle.setText(R.string.dealed_task_text);
        // The adapter reads the list field directly, which stays null until the first query
        // returns; getCount treats null as empty.
        adapter = new EquipmentDealTaskAdapter(this);
        listview.setAdapter(adapter);
        listview.setDivider(getResources().getDrawable(R.color.darker_gray));
        listview.setDividerHeight(1);
        listview.setOnItemClickListener(this);
    }

    private void initView() {
        tvtitle = (TextView) findViewById(R.id.tvTitle);
        if (null != tvtitle) {
            tvtitle.setText(R.string.filter);
            tvtitle.setOnClickListener(this);
        }
        ImageView titleImage = (ImageView) findViewById(R.id.titleImage);
        titleImage.setVisibility(View.VISIBLE);
        Button rightBtn = (Button) findViewById(R.id.btnRight);
        rightBtn.setBackgroundResource(R.drawable.equip_scan);
        finishSubmit = (TextView) findViewById(R.id.finish_submit);
        finishSubmit.setVisibility(View.GONE);
        syncData = (TextView) findViewById(R.id.update_data);
        syncData.setVisibility(View.GONE);
        listview = (ListView) findViewById(R.id.listview);
        // Created once per activity; setJavaBean keeps adding to it across refreshes, skipping
        // names already present.
        equipNameList = new ArrayList<String>();
        taskFlag = getString(R.string.equip_dealed_task);
        deviceFlag = getString(R.string.device_type);
    }

    /**
     * Each call starts a fresh EquipmentDealedTask; its results are applied on the UI thread in
     * onPostExecute.
     */
    private void refreshData() {
        new EquipmentDealedTask().execute();
    }

    /**
     * Asks for confirmation before closing; only the positive button finishes the activity.
     */
    @Override
    public void onBtnBackClicked(View v) {
        // 提醒框
        AlertDialog alertDialog = new AlertDialog.Builder(EquipmentDealedTaskActivity.this)
                .setMessage(getString(R.string.equip_list_exit_remind)).setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EquipmentDealedTaskActivity.this.finish();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onBtnRightClicked(View v) {
        // The scan result comes back to onActivityResult under request code 0x199.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0x199);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requeries on every resume, which also applies a new deviceFlag from the filter screen,
        // since onActivityResult runs before onResume.
        refreshData();
    }

    /**
     * Converts each cursor row into an EquipmentRecord appended to list, then closes the cursor; a
     * null cursor leaves list unchanged. Column names match et.* plus the submitTime, isSyncStatus
     * and parentDeviceName aliases the queries select, and list must already exist.
     */
    private void setJavaBean(Cursor cursor) {
        if (cursor != null) {
            EquipmentRecord value = null;
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                value = new EquipmentRecord();
                value.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
                value.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
                value.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
                value.setFinalTime(cursor.getString(cursor.getColumnIndex("submitTime")));
                value.setBuildLocation(cursor.getString(cursor.getColumnIndex("deviceLocation")));
                value.setPatrolStatus(cursor.getString(cursor.getColumnIndex("isSyncStatus")));
                String parentName = cursor.getString(cursor.getColumnIndex("parentDeviceName"));
                value.setParentDeviceName(parentName);
                // Only non-empty names not yet present are added; rows labeled A, A, B add A and B
                // once each.
                if (!PublicFunctions.isStringNullOrEmpty(parentName) && !equipNameList.contains(parentName)) {
                    equipNameList.add(parentName);
                }
                list.add(value);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Queries handled tasks for the current param, deviceGrade and deviceFlag off the UI thread;
     * the content resolver is captured on the UI thread in the constructor.
     */
    protected class EquipmentDealedTask extends AsyncTask<Void, Void, Cursor> {

        ContentResolver contentResolver = null;

        EquipmentDealedTask() {
            contentResolver = getContentResolver();
        }

        /**
         * Picks one of five query shapes and returns its cursor, or null when param is empty or a
         * device number left deviceGrade at 0. Every shape joins equipment_task to a subquery that
         * groups equipment_record by taskId with a HAVING test against max(submitTime), and sorts
         * by that submitTime, newest first.
         */
        @Override
        protected Cursor doInBackground(Void... params) {// 加载数据
            String selection = null;
            String tableStr = null;
            Cursor cursor = null;
            Uri uri = null;
            if (!PublicFunctions.isStringNullOrEmpty(param)) {
                if (param.contains("@")) {
                    // Shared tail of the "@" queries: the latest-record subquery plus
                    // equipment_infor ei matched on the task's parentId, which supplies the parent
                    // device name.
                    tableStr = " INNER JOIN ( SELECT taskId"
                            + ",submitTime"
                            + ",isSyncStatus"
                            + " FROM equipment_record GROUP BY "
                            + "taskId having submitTime"
                            + " =max(submitTime)) er "
                            + " ON (er.taskId"
                            + " = et.taskId) ";
                    tableStr += " INNER JOIN equipment_infor ei "
                            + " ON (ei.deviceId"
                            + "= et.parentId) ";
                    // @06 marks a patrol address: tasks are reached through location_table rows
                    // for it, e.g. param "12@06" yields lt.partrolAddressId = '12'.
                    if (param.contains("@06")) {
                        uri = QPIPhoneProvider.EQUIP_LOCATION_TASK_RECORD_INFOR_URI;
                        // The location join is prepended, so the final text reads location_table,
                        // then equipment_task, then the subquery and ei joins.
                        tableStr = "location_table lt INNER JOIN equipment_task et "
                                + " ON (et.pointId = lt.locationId) " + tableStr;
                        // Both the location and the parent device must belong to the logged-in
                        // userId; every branch also drops tasks whose cycle is '0'.
                        selection = " lt.userId ='"
                                + QPIApplication.getString("userId", "") + "'  AND ei.userId ='"
                                + QPIApplication.getString("userId", "") + "'  AND lt.partrolAddressId ="
                                + sqlLiteral(param.replace("@06", ""))
                                + " AND et.cycle <>'0' ";
                        // Adds the parent-name filter only when deviceFlag holds a name picked on
                        // the filter screen rather than the default device_type label; the same
                        // test repeats in each branch.
                        if (!PublicFunctions.isStringNullOrEmpty(deviceFlag)
                                && !getString(R.string.device_type).equals(deviceFlag)) {
                            selection += " AND parentDeviceName ="
                                    + sqlLiteral(deviceFlag);
                        }
                    } else {
                        uri = QPIPhoneProvider.EQUIPMENT_LINK_QUERY_URI;
                        tableStr = "equipment_task et" + tableStr;
                        selection = " et.userId ='"
                                + QPIApplication.getString("userId", "") + "'  AND ei.userId ='"
                                + QPIApplication.getString("userId", "") + "'  AND et.cycle <>'0' ";
                        // @05 carries a rule id; any other marker is treated as a point id after
                        // removing "@01", e.g. "7@01" filters et.pointId = '7'.
                        if (param.contains("@05")) {
                            ruleId = param.replace("@05", "");
                            selection += " AND et.ruleId =" + sqlLiteral(ruleId);
                        } else {
                            pointId = param.replace("@01", "");
                            selection += " AND et.pointId =" + sqlLiteral(pointId);
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(deviceFlag)
                                && !getString(R.string.device_type).equals(deviceFlag)) {
                            selection += " AND parentDeviceName ="
                                    + sqlLiteral(deviceFlag);
                        }
                    }
                    // Every "@" query returns all task columns plus the latest submitTime, its
                    // sync flag and the parent name under the alias setJavaBean reads.
                    String columns[] = new String[]{"et.*",
                            "er.submitTime",
                            "er.isSyncStatus",
                            "ei.deviceName AS parentDeviceName"};
                    // The join text is passed as the single selection argument, and rows are
                    // ordered newest submission first.
                    cursor = contentResolver.query(uri, columns, selection, new String[]{
                            tableStr}, " er.submitTime desc ");
                } else {
                    // Without an "@" marker only a resolved deviceGrade produces a query; grade 0
                    // leaves cursor null and the list empty.
                    if (deviceGrade != 0) {
                        if (deviceGrade == 1) {
                            // Grade 1 (a three-part number): tasks whose sysId equals the resolved
                            // device id, with ei supplying the parent name.
                            tableStr = "equipment_task et INNER JOIN ( SELECT taskId"
                                    + ",submitTime"
                                    + ",isSyncStatus"
                                    + " FROM equipment_record GROUP BY "
                                    + "taskId having submitTime"
                                    + " =max(submitTime)) er "
                                    + " ON (er.taskId"
                                    + " = et.taskId) ";
                            tableStr += " INNER JOIN equipment_infor ei ON ei.deviceId"
                                    + " = et.parentId ";
                            selection = " et.userId ='"
                                    + QPIApplication.getString("userId", "") + "'  AND ei.userId ='"
                                    + QPIApplication.getString("userId", "") + "'  AND et.sysId ="
                                    + sqlLiteral(equipId) + " AND et.cycle <>'0' ";
                            if (!PublicFunctions.isStringNullOrEmpty(deviceFlag)
                                    && !getString(R.string.device_type).equals(deviceFlag)) {
                                selection += " AND parentDeviceName ="
                                        + sqlLiteral(deviceFlag);
                            }
                            String columns[] = new String[]{"et.*",
                                    "er.submitTime",
                                    "er.isSyncStatus",
                                    "ei.deviceName AS parentDeviceName"};
                            cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_LINK_QUERY_URI, columns,
                                    selection, new String[]{tableStr}, " er.submitTime desc ");
                        } else if (deviceGrade == 2) {// 设备下面子设备的查询
                            tableStr = "equipment_task et INNER JOIN ( SELECT taskId"
                                    + ",submitTime"
                                    + ",isSyncStatus"
                                    + " FROM equipment_record GROUP BY "
                                    + "taskId having submitTime"
                                    + " =max(submitTime)) er "
                                    + " ON (er.taskId"
                                    + " = et.taskId) ";
                            selection = " et.userId ='"
                                    + QPIApplication.getString("userId", "") + "'  AND et.parentId ="
                                    + sqlLiteral(secDeviceId) + " AND et.cycle <>'0' ";
                            if (!PublicFunctions.isStringNullOrEmpty(deviceFlag)
                                    && !getString(R.string.device_type).equals(deviceFlag)) {
                                selection += " AND parentDeviceName ="
                                        + sqlLiteral(deviceFlag);
                            }
                            // sqlLiteral quotes the name so it can stand as a column expression,
                            // e.g. Pump A becomes 'Pump A' AS parentDeviceName.
                            String columns[] = new String[]{"et.*",
                                    "er.submitTime",
                                    "er.isSyncStatus",
                                    sqlLiteral(secDeviceName)
                                            + " AS parentDeviceName"};
                            cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_TASK_RECORD_URI, columns,
                                    selection, new String[]{
                                            tableStr}, " er.submitTime desc ");
                        } else {
                            // Grade 3 (second segment contains "/"): tasks carrying exactly this
                            // device number.
                            tableStr = "equipment_task et INNER JOIN ( SELECT taskId"
                                    + ",submitTime"
                                    + ",isSyncStatus"
                                    + " FROM equipment_record GROUP BY "
                                    + "taskId having submitTime"
                                    + " =max(submitTime)) er "
                                    + " ON (er.taskId"
                                    + " = et.taskId) ";
                            tableStr += " INNER JOIN equipment_infor ei ON ei.deviceId"
                                    + " = et.parentId ";
                            selection = " et.userId ='"
                                    + QPIApplication.getString("userId", "") + "'  AND ei.userId ='"
                                    + QPIApplication.getString("userId", "") + "'  AND et.deviceNumber ="
                                    + sqlLiteral(param) + " AND et.cycle <>'0' ";
                            if (!PublicFunctions.isStringNullOrEmpty(deviceFlag)
                                    && !getString(R.string.device_type).equals(deviceFlag)) {
                                selection += " AND parentDeviceName ="
                                        + sqlLiteral(deviceFlag);
                            }
                            String columns[] = new String[]{"et.*",
                                    "er.submitTime",
                                    "er.isSyncStatus",
                                    "ei.deviceName AS parentDeviceName"};
                            cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_LINK_QUERY_URI, columns,
                                    selection, new String[]{tableStr}, " er.submitTime desc ");
                        }
                    }
                }
            }
            return cursor;
        }

        /**
         * Runs on the UI thread: empties list (removeAll of itself clears every element), reloads
         * it from the cursor, and for grade 2 starts a second query whose rows are appended after
         * these.
         */
        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (list == null) {
                list = new ArrayList<EquipmentRecord>();
            } else {
                list.removeAll(list);
            }
            setJavaBean(cursor);
            if (deviceGrade == 2) {
                // 如果是二码台账，则需要重新查询一下它的下级台账
                new EquipmentSunTask().execute();
            }
            // Notifies with the first batch now; EquipmentSunTask notifies again when its rows
            // arrive.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Second query for grade 2: the tasks of the scanned device itself (deviceId equal to
     * secDeviceId). It appends to list without clearing, so it runs only after EquipmentDealedTask
     * has refilled the list.
     */
    protected class EquipmentSunTask extends AsyncTask<Void, Void, Cursor> {

        ContentResolver contentResolver = null;

        EquipmentSunTask() {
            contentResolver = getContentResolver();
        }

        @Override
        protected Cursor doInBackground(Void... params) {// 加载数据
            String tableStr = null;
            String columns[] = null;
            Cursor cursor = null;
            String selection = null;
            tableStr = "equipment_task et INNER JOIN ( SELECT taskId"
                    + ",submitTime"
                    + ",isSyncStatus"
                    + " FROM equipment_record GROUP BY "
                    + "taskId having submitTime"
                    + " =max(submitTime)) er "
                    + " ON (er.taskId"
                    + " = et.taskId) ";
            // The parent-name column is the quoted deviceName, which in grade 2 is the parent
            // found by getNameByNumber.
            columns = new String[]{"et.*",
                    "er.submitTime",
                    "er.isSyncStatus",
                    sqlLiteral(deviceName) +
                            " AS parentDeviceName"};
            selection = " et.userId ='"
                    + QPIApplication.getString("userId", "") + "'  AND et.deviceId ="
                    + sqlLiteral(secDeviceId) + " AND et.cycle <>'0' ";
            if (!PublicFunctions.isStringNullOrEmpty(deviceFlag)
                    && !getString(R.string.device_type).equals(deviceFlag)) {
                selection += " AND parentDeviceName =" + sqlLiteral(deviceFlag);
            }
            cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_TASK_RECORD_URI,
                    columns, selection, new String[]{
                            tableStr}, " er.submitTime desc ");
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Appends to the already-populated list; a null cursor adds nothing.
            setJavaBean(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts to sync message codes. When the stored pull-refresh flag is true, dialog work is
     * skipped, but codes 68, 404, 69, 53, 33 and 63 still show toasts or change screens. Nothing
     * runs once the activity is finishing.
     */
    @Override
    public void handleMessage(int msgId, String msgInfor, Object obj) {
        boolean isPullRefresh = spf.getBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
        if (this.isFinishing()) {
            return;
        }

        switch (msgId) {

            case 49:
                // msgInfor must be an integer string: "40" shows 40 and 40% and sets the bar to
                // 40.
                if (!isPullRefresh && mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentProcess.setText("" + msgInfor);
                    mAttachmentPercentage.setText(msgInfor + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(msgInfor));
                }
                break;

            // Closes both dialogs and shows the sync-failed toast; this relies on mProgressDialog
            // having been created by an earlier start message such as 81.
            case 31:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentDialog.dismiss();
                    }
                    Toast.makeText(EquipmentDealedTaskActivity.this, R.string.syc_failed, Toast.LENGTH_LONG).show();
                }
                break;
            // This and the following status codes only change the progress dialog's message text.
            case 32:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.please_wait_for_a_sec));
                }
                break;
            case 48:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_data_in_progress));
                }
                break;
            case 70:
                if (!isPullRefresh) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(EquipmentDealedTaskActivity.this, R.string.server_problem, Toast.LENGTH_LONG).show();
                }
                break;
            // On success the list is reloaded from the database before the shared success alert is
            // shown.
            case 52:
                if (!isPullRefresh) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // 数据查询更新
                    refreshData();
                    // 同步对话框
                    PublicFunctions.syncSucceedAlert(EquipmentDealedTaskActivity.this);
                }
                break;
            case 82:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.task_down_remind));
                }
                break;
            case 83:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.task_detaile_down_remind));
                }
                break;
            case 96:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_addr_rule_text));
                }
                break;
            case 57:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.upload_attachment));
                }
                break;
            // Starts an attachment upload: an open attachment dialog is reused with its counters
            // reset to zero, otherwise a non-cancelable one is built and shown; obj, when present,
            // is the attachment name.
            case 38:
                if (!isPullRefresh) {
                    String attachmentName = "";
                    if (obj != null) {
                        attachmentName = (String) obj;
                    }
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.upload_attachment));
                    if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                        mAttachmentMessage.setText(attachmentName);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                    } else {
                        View contentView = View.inflate(EquipmentDealedTaskActivity.this, R.layout.processdialog, null);
                        mAttachmentMessage = (TextView) contentView.findViewById(R.id.message);
                        mAttachmentProcess = (TextView) contentView.findViewById(R.id.process);
                        mAttachmentPercentage = (TextView) contentView.findViewById(R.id.percentage);
                        mAttachmentProcessBar = (ProgressBar) contentView.findViewById(R.id.progress_horizontal);
                        mAttachmentMessage.setText(attachmentName);
                        mAttachmentProcess.setText("0");
                        mAttachmentPercentage.setText("0%");
                        mAttachmentProcessBar.setProgress(0);
                        // The exit button dismisses the dialog and, if mChildHandler is set, sends
                        // it message 39.
                        mAttachmentDialog = new AlertDialog.Builder(EquipmentDealedTaskActivity.this).setView(contentView).
                                setTitle(R.string.upload_attachment).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mChildHandler != null) {
                                    mChildHandler.sendEmptyMessage(39);
                                }
                            }
                        }).create();
                        mAttachmentDialog.setCancelable(false);
                        mAttachmentDialog.show();
                    }
                }
                break;
            case 61:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_mission_attachment));
                }
                break;
            case 85:
                if (!isPullRefresh) {
                    mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_equip_remind));
                }
                break;
            // Closes the attachment dialog only if it was built and is showing.
            case 56:
                // 防止空指针
                if (!isPullRefresh && mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    mAttachmentDialog.dismiss();
                }
                break;
            // Credential errors always toast, open the login screen and finish with result 405,
            // even during a pull refresh; only the dialog dismissal depends on the flag.
            case 68:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(EquipmentDealedTaskActivity.this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
                Intent loginIntent = new Intent(EquipmentDealedTaskActivity.this, QPILoginActivity.class);
                startActivity(loginIntent);
                setResult(405);
                finish();
                break;
            case 404:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(EquipmentDealedTaskActivity.this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                Intent loginactivity = new Intent(EquipmentDealedTaskActivity.this, QPILoginActivity.class);
                startActivity(loginactivity);
                setResult(405);
                finish();
                break;
            case 69:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(EquipmentDealedTaskActivity.this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
                Intent departmentIntent = new Intent(EquipmentDealedTaskActivity.this, QPILoginActivity.class);
                startActivity(departmentIntent);
                setResult(405);
                finish();
                break;
            // Start-phase codes create or reuse the progress dialog through showProgressDialog,
            // which receives the current dialog as its last argument.
            case 67:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(EquipmentDealedTaskActivity.this, -1, R.string.begin_authorize, true, false, mProgressDialog);
                }
                break;
            case 53:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(EquipmentDealedTaskActivity.this, R.string.please_relogin, Toast.LENGTH_LONG).show();
                // 跳转至登录界面
                Intent reloginIntent = new Intent(EquipmentDealedTaskActivity.this, QPILoginActivity.class);
                startActivity(reloginIntent);
                setResult(405);
                finish();
                break;
            case 54:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(EquipmentDealedTaskActivity.this, -1, R.string.login_in_progress, true, false, mProgressDialog);
                }
                break;
            case 81:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(EquipmentDealedTaskActivity.this, -1, R.string.task_sync_remind, true, false, mProgressDialog);
                }
                break;
            case 98:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(EquipmentDealedTaskActivity.this, -1, R.string.load_authorized_building, true, false, mProgressDialog);
                }
                break;
            case 99:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(EquipmentDealedTaskActivity.this, -1, R.string.load_authorized_location, true, false, mProgressDialog);
                }
                break;
            case 107:
                if (!isPullRefresh) {
                    mProgressDialog = PublicFunctions.showProgressDialog(EquipmentDealedTaskActivity.this, -1, R.string.download_equip_state_text, true, false, mProgressDialog);
                }
                break;
            // Runs regardless of the pull-refresh flag: shows the connection toast and calls
            // PublicFunctions.checkWifi.
            case 33:
                Toast.makeText(EquipmentDealedTaskActivity.this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(EquipmentDealedTaskActivity.this);
                break;
            // Opens the authorize screen and closes this one with result 405; the dialog is
            // dismissed only outside a pull refresh.
            case 63:
                Intent intent = new Intent(EquipmentDealedTaskActivity.this, QPIAuthorizeCommonActivity.class);
                startActivity(intent);

                if (!isPullRefresh && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                setResult(405);
                finish();
                break;
            case 75:
                if (!isPullRefresh) {
                    mProgressDialog.dismiss();
                    PublicFunctions.showTimeConfigurationPannel(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Caches one row's views in that row's tag so recycled rows skip findViewById.
     */
    private final class EquipmentHolder {
        TextView deviceName;
        TextView dealTime;
        TextView deviceLocation;
        TextView nextTime;
        TextView equipAddress;
        TextView syncStatus;
    }

    /**
     * Renders list; getItem and getItemId both return the position, and onItemClick indexes list
     * the same way.
     */
    protected class EquipmentDealTaskAdapter extends BaseAdapter {
        private LayoutInflater flater;

        EquipmentDealTaskAdapter(Context context) {
            flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (null == list) ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and tags a new row only when no recycled view is given, then fills it from
         * list: parent and equipment names, a time formatted by
         * EquipmentInspectActivity.isTodayTime, device number and location. The next-time field is
         * hidden on every new row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            EquipmentHolder holder = null;
            if (convertView == null) {
                holder = new EquipmentHolder();
                view = flater.inflate(R.layout.equipment_detail_element_layout, null);
                holder.deviceName = (TextView) view.findViewById(R.id.equip_name);
                holder.dealTime = (TextView) view.findViewById(R.id.finally_time);
                holder.deviceLocation = (TextView) view.findViewById(R.id.equip_location);
                holder.nextTime = (TextView) view.findViewById(R.id.next_time);
                holder.nextTime.setVisibility(View.GONE);
                holder.syncStatus = (TextView) view.findViewById(R.id.sync_status);
                holder.equipAddress = (TextView) view.findViewById(R.id.equip_address);
                view.setTag(holder);
            } else {
                holder = (EquipmentHolder) convertView.getTag();
                view = convertView;
            }
            EquipmentRecord row = list.get(position);
            // Parent Boiler and equipment Valve display as "Boiler-Valve".
            holder.deviceName.setText(row.getParentDeviceName() + "-" + row.getEquipName());
            String finalTime = row.getFinalTime();
            if (!PublicFunctions.isStringNullOrEmpty(finalTime)) {
                holder.dealTime.setText(EquipmentInspectActivity.isTodayTime(finalTime));
            } else {
                holder.dealTime.setText("");
            }
            holder.deviceLocation.setText(row.getDeviceNumber());
            holder.equipAddress.setText(row.getBuildLocation());
            String syncStatus = row.getPatrolStatus();
            // Status is compared to "0" as a string; any other value, including null, hides the
            // label.
            if ("0".equals(syncStatus)) {
                holder.syncStatus.setVisibility(View.VISIBLE);
                String tempTaskId = row.getTaskId();
                // The click only clears the pull-refresh flag, so sync messages that follow drive
                // the dialogs again.
                holder.syncStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = spf.edit();
                        editor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
                        editor.commit();
                    }
                });
            } else {
                holder.syncStatus.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Sends the tapped record as the Serializable extra "recordEntity" to
     * EquipmentAllRecordsActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
        EquipmentRecord record = list.get(position);
        Intent intent = new Intent();
        intent.setClass(EquipmentDealedTaskActivity.this, EquipmentAllRecordsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordEntity", record);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // shouldCommit gates the sync; the flag is cleared first so handleMessage shows
            // progress, and the task runs on the shared HTTP pool, receiving this activity twice.
            case R.id.update_data:
                if (PublicFunctions.shouldCommit(v)) {
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
                    editor.commit();
                    QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(EquipmentDealedTaskActivity.this, EquipmentDealedTaskActivity.this);
                    QPIThreadPool.HTTP_THREAD_POOL.execute(task);
                }
                break;
            // Opens the filter screen with the current selections and the collected parent names;
            // the answer returns under SXREQUESTCODE.
            case R.id.tvTitle:
                Intent fIntent = new Intent(this, EquipmentFormListSelectParentActivity.class);
                fIntent.putExtra("taskflag", taskFlag);
                fIntent.putExtra("deviceflag", deviceFlag);
                fIntent.putStringArrayListExtra("devicenamelist", equipNameList);
                startActivityForResult(fIntent, SXREQUESTCODE);
                break;
            default:
                break;
        }
    }

    /**
     * Click handler that clears the pull-refresh flag and starts the same sync as the update_data
     * button.
     */
    private class EquipSyncListener implements View.OnClickListener {
        private String id = null;

        public EquipSyncListener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
            editor.commit();
            QPIEquipmentSyncTask task = new QPIEquipmentSyncTask(EquipmentDealedTaskActivity.this, EquipmentDealedTaskActivity.this);
            QPIThreadPool.HTTP_THREAD_POOL.execute(task);
        }
    }

    /**
     * Only RESULT_OK results act. The filter result replaces taskFlag and deviceFlag; unless the
     * task view switches, the following onResume requeries with the new deviceFlag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SXREQUESTCODE) {
                taskFlag = intent.getStringExtra("retaskflag");
                deviceFlag = intent.getStringExtra("redeviceflag");
                if (!PublicFunctions.isStringNullOrEmpty(taskFlag)) {
                    // 跳转
                    if (getString(R.string.equip_deal_task).equals(taskFlag)) {
                        // Choosing the pending-task label hands param to EquipmentFormListActivity
                        // and closes this screen.
                        Intent newintent = new Intent();
                        newintent.setClass(EquipmentDealedTaskActivity.this, EquipmentFormListActivity.class);
                        newintent.putExtra("param", param);
                        startActivity(newintent);
                        finish();
                    }
                }
            } else if (requestCode == 0x199) {
                // 二维码扫描回调
                Bundle bundle = intent.getExtras();
                // The scanned code replaces param before being forwarded; an empty result keeps
                // this screen and shows a toast.
                param = bundle.getString("barcoderesult");
                if (!PublicFunctions.isStringNullOrEmpty(param)) {
                    Intent intent2 = new Intent();
                    intent2.setClass(EquipmentDealedTaskActivity.this, EquipmentFormListActivity.class);
                    intent2.putExtra("param", param);
                    startActivity(intent2);
                    finish();
                } else {
                    Toast.makeText(EquipmentDealedTaskActivity.this, R.string.device_decode_isnull, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Resolves a device number into deviceGrade, deviceName and equipId (plus secDeviceId and
     * secDeviceName for grade 2) with one synchronous query, reading only the first row. The
     * number is split on "-": fewer than two parts shows an error and finishes; three parts means
     * grade 1; otherwise a "/" in the second part gives grade 3, its absence grade 2. E.g. "A-B-C"
     * is grade 1, "A-B/2" grade 3, "A-B" grade 2.
     */
    private void getNameByNumber(String param) {
        Cursor cursor = null;
        String selection = null;
        ContentResolver contentResolver = getContentResolver();
        // editParam is the second "-" segment, or null when there is none; it is read only when
        // there are at least two segments.
        String editParam = param.split("-").length > 1 ? param.split("-")[1] : null;
        String[] arrays = param.split("-");
        if (arrays.length > 1) {
            // Grade 1 reads the device's own row from equipment_infor by its full number.
            if (arrays.length == 3) {
                String columns[] = new String[]{"deviceId", "deviceName"};
                selection = "userId ='"
                        + QPIApplication.getString("userId", "") + "'  AND deviceNumber"
                        + " =" + sqlLiteral(param);
                deviceGrade = 1;
                cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, columns, selection, null,
                        null);
            } else {
                // 是否包含"/"
                if (editParam.contains("/")) {
                    // Grade 3 takes the id and name of the parent device of the task carrying this
                    // number.
                    String columns[] = new String[]{"ei.deviceId",
                            "ei.deviceName"};
                    selection = " et.userId ='"
                            + QPIApplication.getString("userId", "") + "'  AND ei.userId ='"
                            + QPIApplication.getString("userId", "") + "'  AND et.deviceNumber =" + sqlLiteral(param);
                    String tableStr = "equipment_task" + " et INNER JOIN " + "equipment_infor" + " ei ON ei.deviceId"
                            + " = et.parentId ";
                    cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_TASK_INFOR_URI, columns, selection,
                            new String[]{tableStr}, null);
                    deviceGrade = 3;
                } else {
                    // 这就需要到二码台账那去查询它所属的父级设备
                    deviceGrade = 2;
                    // Grade 2 finds the device with this number (eb) and its parent (ei): ei gives
                    // deviceName and equipId, eb gives secDeviceId and secDeviceName.
                    String columns[] = new String[]{"ei.deviceId",
                            "ei.deviceName", "eb.deviceId AS secdeviceId",
                            "eb.deviceName AS secdeviceName"};
                    selection = " eb.userId ='"
                            + QPIApplication.getString("userId", "") + "'  AND ei.userId ='"
                            + QPIApplication.getString("userId", "") + "'  AND eb.deviceNumber =" + sqlLiteral(param);
                    String tableStr = "equipment_infor" + " ei INNER JOIN " + "equipment_infor" + " eb " + "ON eb.parentId"
                            + " = ei.deviceId";
                    cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_INFOR_INFOR_URI, columns, selection,
                            new String[]{tableStr}, null);
                }
            }
            // With no matching row the fields keep their earlier values while deviceGrade is
            // already set, so a later query filters on a null id quoted as 'null'.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                equipId = cursor.getString(cursor.getColumnIndex("deviceId"));
                if (deviceGrade == 2) {
                    // 保存二码台账的设备信息
                    secDeviceId = cursor.getString(cursor.getColumnIndex("secdeviceId"));
                    secDeviceName = cursor.getString(cursor.getColumnIndex("secdeviceName"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // A number without any "-" is rejected and the screen closes before any query runs.
            Toast.makeText(EquipmentDealedTaskActivity.this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Quotes a value as an SQL string literal with inner quotes doubled, e.g. O'Brien becomes
     * 'O''Brien'; null passes through String.valueOf and becomes 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
