/*
 * Lists the inspection tasks still to be done at one scanned check point and lets the user act on
 * them. On start it cuts the check point id at its last "@", adds "@06" and checks that the
 * logged-in user holds this duty location. If so, it records a work-locus entry and loads the
 * tasks in the background. If not, it looks up the location, marks it as outside the user's duties
 * and opens the camera first. Each loaded task is shown either with a checkbox, for batch
 * submission through the right button, or with a satisfied button, which takes a photo and then
 * saves a qualified record in the background. The fields taskList, updataTaskList,
 * unCompulsoryRecordTaskList and mTaskrecord carry state between the loader, the adapter, the
 * button handlers and onActivityResult.
 */
package com.talvifen.ui.checkpoint;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPICorrectiveActivity;
import com.talvifen.ui.QPIPendingTaskDetailActivity;
import com.talvifen.ui.QPIRequestSatisfiedActivity;
import com.talvifen.ui.QPITempRecordingActivity;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.util.LoadUnAuthLocationInfoTask;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.worklocus.WorkLocusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 类描述：巡检点巡检活动显示。 <br>
 */
public class QPICheckPointTaskListActivity extends BaseFlingActivity implements
        AdapterView.OnItemClickListener, LoadCheckPointTask.OnCheckPointLoadedListener {

    /**
     * <p/>
     * 类描述：点击操作菜单按钮时的监听接口；
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        // Reads the DataHolder that getView attached to the pressed button, copies the task into a
        // TaskRecord, and then opens a screen according to the operation type.
        @Override
        public void onClick(View v) {

            DataHolder holder = (DataHolder) v.getTag();
            if (holder != null) {
                int operation = holder.operationType;
                QpiTask task = holder.task;

                // A status that is not numeric stops the click here after a log line, so no record
                // or screen is created for that task.
                int taskStatus = -1;
                try {
                    taskStatus = Integer.parseInt(task.getStatus());
                } catch (Exception e) {
                    Log.i("tiger log", task.getStatus());
                    e.printStackTrace();
                    return;
                }

                // The local id must be numeric text, because Long.parseLong outside the try block
                // would otherwise throw from the click handler.
                TaskRecord record = new TaskRecord();
                record.setId(Long.parseLong(task.getId()));
                record.setServerID(task.getTaskId());
                record.setTaskId(task.getTaskId());
                record.setScore(task.getScore());
                // The parsed status is stored twice, once as the previous type and once as the QPI
                // task type, so both readers of the record see the same value.
                record.setPreType(taskStatus);
                record.setOriUser(task.getOriginaluserAccount());
                record.setSync(task.getSync());
                record.setQpiTaskType(taskStatus);
                record.setQpiCode(task.getQpiCode());
                record.setProjectName(task.getProject());
                record.setQpiDesc(task.getCategorySubdivesion());

                Intent intent;
                switch (operation) {
                    // Type 1 marks a satisfied record. In show-only or done-task mode it goes
                    // straight to the satisfied request screen; otherwise a photo comes first.
                    case DataHolder.OPERATION_TYPE_SATISFIED:
                        record.setType(1);
                        if (isShowOnly || isDoneTask) {
                            intent = new Intent(QPICheckPointTaskListActivity.this, QPIRequestSatisfiedActivity.class);
                        } else {
                            Intent cameraIntent = new Intent(QPICheckPointTaskListActivity.this,
                                    QPICameraActivity.class);
                            cameraIntent.putExtra("IS_VIDEO", false);
                            cameraIntent.putExtra("locationName", tvTitle.getText().toString());
                            // The request code is the operation constant 272, which
                            // onActivityResult uses to pick the photo paths and submit
                            // mTaskrecord.
                            startActivityForResult(cameraIntent, DataHolder.OPERATION_TYPE_SATISFIED);
                            // The record waits in this field until the camera returns. Only one
                            // can wait at a time, so a second satisfied press before the result
                            // arrives replaces the first record.
                            mTaskrecord = record;
                            return;
                        }
                        break;
                    // Type 2 marks a corrective record, which is handled entirely by the
                    // corrective screen.
                    case DataHolder.OPERATION_TYPE_CORRECTIVE:
                        record.setType(2);
                        intent = new Intent(QPICheckPointTaskListActivity.this, QPICorrectiveActivity.class);
                        break;
                    // Review and unknown operations do nothing. getView never attaches a review
                    // holder.
                    case DataHolder.OPERATION_TYPE_REVIEW:
                        return;
                    default:
                        return;
                }
                // Every branch that reaches this point has assigned intent, so the check always
                // passes.
                if (intent != null) {
                    if (!isShowOnly) {
                        // The "<id>@06" location string is passed only when the screen can change
                        // data.
                        intent.putExtra("QPI_LOCATION_IDS", checkPointIdStr);
                    }
                    String projectId = task.getProjectId();
                    if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                        intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
                    }
                    intent.putExtra("QPI TASK RECORD EXTRA NAME", record);
                    // Request code 281 falls into the default case of onActivityResult. An OK
                    // result there still sets isOperationTask, which later makes the back button
                    // report RESULT_OK.
                    QPICheckPointTaskListActivity.this.startActivityForResult(intent, 281);
                }
            }
        }
    };
    public static final String CHECK_POINT_ID = "CHECK_POINT_ID";
    public static final String IS_SAVE_ENABLE = "IS_SAVE_ENABLE";
    public static final String IS_SHOW_ONLY = "IS_SHOW_ONLY";
    /**
     * Child screens started with either code trigger a list reload when they return RESULT_OK.
     */
    public static final int REQUEST_TASK_DETAIL = 528;
    public static final int REQUEST_TEMP_ACTIVITY = 529;
    private String checkPointIdStr = "";
    /**
     * Bare check point id without the "@" suffix. It is used in provider queries and in the saved
     * qualified record.
     */
    private String checkPointId = "";
    private TextView tvTitle = null;
    private Button btnRight = null;
    private ListView listView = null;
    private BaseAdapter adapter = null;
    private ArrayList<QpiTask> taskList = null;
    private CheckPointUtil checkPointUtil = null;
    /**
     * Tasks the user has ticked for batch submission. It stays null until the first checkbox
     * change and is replaced by an empty list after a partial submit.
     */
    private ArrayList<QpiTask> updataTaskList = null;
    /**
     * Server task ids of the listed tasks that do not require a photo record at the check point.
     * The submit button compares the number of ticked tasks against this list.
     */
    private ArrayList<String> unCompulsoryRecordTaskList = null;
    private boolean isShowOnly = false;
    private boolean isDoneTask = false;
    private boolean isSaveToTrace = true;
    /**
     * True once the location lookup reports a point outside the user's duties. It makes the photo
     * flow close this screen.
     */
    private boolean isUnAuthLocation = false;
    /**
     * Filled by AuthenticationCheckPoint, or by the unauthorized-location callback, before it is
     * used for the locus record and the temp-recording screen.
     */
    private String projectId = null;
    private String locationDetail = null;
    private QPIBottomMenuBar bottomMenuBar;
    private TaskRecord mTaskrecord = null;
    /**
     * Set by any child screen returning RESULT_OK, so that the back button passes RESULT_OK up to
     * the caller.
     */
    private boolean isOperationTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        checkPointUtil = new CheckPointUtil(this);
        Intent intent = getIntent();
        // Reads the mode flags and the check point id. A missing id shows a toast and closes the
        // screen; btnRight is still null here, so the overridden finish closes without asking.
        if (intent != null) {
            isShowOnly = intent.getBooleanExtra(IS_SHOW_ONLY, false);
            isDoneTask = intent.getBooleanExtra("IS_DONE_TASK", false);
            isSaveToTrace = intent.getBooleanExtra(IS_SAVE_ENABLE, true);
            checkPointIdStr = intent.getStringExtra(CHECK_POINT_ID);
            if (PublicFunctions.isStringNullOrEmpty(checkPointIdStr)) {
                Toast.makeText(this, getResources().getString(R.string.non_existent_inspecting_address), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // Views must exist before AuthenticationCheckPoint, because that method writes the title.
        setupViews();
        // Worked example: "A12@03" gives checkPointId "A12" and checkPointIdStr "A12@06". "A12"
        // with no "@" gives the same pair. "A@B@C" is cut at the last "@" and gives "A@B".
        int index = checkPointIdStr.lastIndexOf("@");
        checkPointId = index == -1 ? checkPointIdStr : checkPointIdStr.substring(0, index);
        checkPointIdStr = checkPointId + "@06";
        if (AuthenticationCheckPoint(checkPointId)) {
            // A locus entry is written only when the screen may save and is not in show-only mode;
            // projectId and locationDetail were just filled by the authentication query.
            if (!isShowOnly && isSaveToTrace) {
                saveCheckPointScanRecord(projectId, checkPointId, locationDetail);
            }
            // onResume also calls refreshCheckPointTask right after onCreate, so on first open two
            // background loads run and each one replaces taskList when it completes.
            loadTask();
        } else {
            // For a point outside the user's duties, batch submission is hidden and the point's
            // details are looked up in the background.
            btnRight.setVisibility(View.GONE);
            LoadUnAuthLocationInfoTask loadUnAuthLocationInfoTask = new LoadUnAuthLocationInfoTask(
                    QPICheckPointTaskListActivity.this, isSaveToTrace,
                    new LoadUnAuthLocationInfoTask.LoadUnAuthLocationListener() {
                        @Override
                        public void loadUnAuthLocationCallBack(EquipRouteAddrInfor infor) {
                            // With location info, the id fields switch to the device patrol id and
                            // the camera opens with request 280. With null info nothing further
                            // happens here.
                            if (infor != null) {
                                tvTitle.setText(infor.getDevicePartrolName() + "(非职责地点)");
                                projectId = infor.getProjectId();
                                locationDetail = infor.getDevicePatrolLocation();
                                checkPointId = infor.getDevicePartrolId();
                                checkPointIdStr = checkPointId + "@06";
                                isUnAuthLocation = true;
                                Intent cameraIntent = new Intent(QPICheckPointTaskListActivity.this,
                                        QPICameraActivity.class);
                                cameraIntent.putExtra("IS_VIDEO", false);
                                // 非职责地点先拍照
                                startActivityForResult(cameraIntent, 280);
                            }
                        }
                    });
            // The lookup runs with the bare id parsed from the intent, not with the "@06" form.
            loadUnAuthLocationInfoTask.execute(checkPointId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list also reloads after any child screen
        // closes, whatever that screen returned.
        refreshCheckPointTask();
    }

    private void setupViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText(R.string.submit);
        // In show-only mode both the submit button and the bottom bar are hidden.
        if (isShowOnly) {
            btnRight.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
        bottomMenuBar.setVisibility(View.VISIBLE);
        bottomMenuBar.hideFilter();
        bottomMenuBar.hideCategory();
        if (isShowOnly) {
            bottomMenuBar.setVisibility(View.GONE);
        }

        // The bottom padding matches the bar height only while the bar is visible, so the last
        // rows can scroll clear of it.
        if (bottomMenuBar.getVisibility() == View.VISIBLE) {
            listView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(
                    R.dimen.bottom_menu_bar_height));
        }
    }

    private void saveCheckPointScanRecord(String projectId, String checkPointId, String locationDetail) {
        // Removes every comma before the locus is saved. For example, "Block A, Floor 2" is stored
        // as "Block A Floor 2". The parameter shadows the field, so the field keeps its commas.
        if (!PublicFunctions.isStringNullOrEmpty(locationDetail)) {
            locationDetail = locationDetail.replace(",", "");
        }
        WorkLocusUtil.getInstance().saveLocus(projectId, WorkLocusUtil.LOCUS_TYPE_HECHA_POIT, checkPointId, locationDetail);
    }

    @SuppressLint("NewApi")
    private void loadTask() {
        // A fresh task is needed for every load, because an AsyncTask instance runs only once. The
        // thread-pool executor lets loads run alongside tasks started with plain execute.
        LoadLocationTask loadLocationTask = new LoadLocationTask();
        loadLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * <p/>
     * 类描述：加载巡检点属下的所有任务列表的异步类。<br>
     */
    private class LoadLocationTask extends AsyncTask<Void, Void, Cursor> {

        /**
         * Filled during cursor conversion and handed to the activity field in onPostExecute, so
         * the submit-button check sees the ids from the same load.
         */
        private ArrayList<String> unCompulsoryRecordTaskIds = new ArrayList<>();

        @Override
        protected Cursor doInBackground(Void... arg0) {

            // Default filter: status '1' and sync not '3' or '4'. In done-task mode, status may be
            // '1' or '3', the sync exclusion list is empty, and the task's address list must
            // contain ",<id>@06".
            String queryString = "";
            String status = " '1'";
            String notInStatus = " '3',  '4' ";
            // Both values come from the application's stored strings and default to "" when unset.
            String userAccount = QPIApplication.getString("userAccount", "");
            String userId = QPIApplication.getString("userId", "");
            ArrayList<String> args = new ArrayList<>();
            // The placeholders are bound in the order userId, dutyLocationId, the done-mode LIKE
            // id when present, and then userAccount; the args list is appended in exactly that
            // order.
            queryString = "qpi_duty_location.userId=?"
                    + " AND qpi_duty_location.dutyLocationId= ?";
            args.add(userId);
            args.add(checkPointId);
            if (isDoneTask) {
                status = " '1' , '3' ";
                notInStatus = "";
                queryString += " AND qpi_task.taskDevicePatrAddrIds"
                        + " LIKE  '%,' || ? || '@06%' ";
                args.add(checkPointId);
            }
            queryString +=
                    " AND qpi_task.userAccount = ?"
                            + " AND qpi_task.taskFrom='0'"
                            + " AND qpi_task.status IN (" + status + ")"
                            + " AND (qpi_task.taskCloseStatus NOT IN ( '1','2')"
                            + " OR qpi_task.taskCloseStatus IS NULL )"
                            + " AND qpi_task.sync NOT IN (" + notInStatus + ")";
            args.add(userAccount);

            // Lower status values come first, and within one status the earliest end time comes
            // first.
            String sortBy = "qpi_task.status ASC, qpi_task.endTime asc";

            // The cursor may be null. It is converted and closed in onPostExecute on the UI
            // thread.
            Cursor cursor = getContentResolver().query(
                    QPIPhoneProvider.TASK_DUTY_LOCATION_URI, null,
                    queryString, args.toArray(new String[0]), sortBy);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Conversion runs on the UI thread, including one detail query per distinct task. The
            // cursor is closed right after conversion.
            taskList = getTaskFromCursor(result);
            if (result != null) {
                result.close();
            }
            // An empty or missing result becomes an empty list, so the adapter and the size checks
            // never see null.
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
            adapter.notifyDataSetChanged();

            // The activity field and this task now share one list object.
            unCompulsoryRecordTaskList = unCompulsoryRecordTaskIds;
            // Batch submit is offered only when at least one listed task can be checked off
            // without a photo, and the screen is not show-only.
            if (taskList.size() > 0 && !isShowOnly && unCompulsoryRecordTaskList.size() > 0) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.GONE);
            }
        }

        /**
         * Builds one QpiTask per distinct serverTaskId. Returns null for a null or empty cursor.
         */
        private ArrayList<QpiTask> getTaskFromCursor(Cursor cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> taskIdList = new ArrayList<>();
                ArrayList<QpiTask> taskList = new ArrayList<>();
                ContentResolver contentResolver = getContentResolver();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String taskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
                    String qpiId = cursor.getString(cursor.getColumnIndex("qpiId"));
                    // The same serverTaskId can appear in several rows. Only the first row for
                    // each id is turned into a task, and the later rows are skipped.
                    if (!taskIdList.contains(taskId)) {
                        taskIdList.add(taskId);
                        QpiTask task = new QpiTask();
                        task.setQpiId(qpiId);
                        task.setTaskId(taskId);
                        task.setScore(cursor.getString(cursor.getColumnIndex("score")));
                        task.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                        task.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                        task.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        task.setSync(cursor.getString(cursor.getColumnIndex("sync")));
                        task.setOriginaluserAccount(cursor.getString(cursor.getColumnIndex("originaluserAccount")));
                        task.setFrequece(cursor.getString(cursor.getColumnIndex("frequece")));
                        task.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        task.setProject(cursor.getString(cursor.getColumnIndex("project")));
                        task.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                        String taskDevicePatrAddrIds = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
                        task.setTaskDevicePartAddress(taskDevicePatrAddrIds);
                        task.setScanTimeAddress(cursor.getString(cursor.getColumnIndex("scanTimeAddress")));
                        // The coverage rate is 0 when the column is empty or cannot be parsed as a
                        // double.
                        String taskCoverageRateStr = cursor.getString(cursor.getColumnIndex("taskCoverageRate"));
                        double taskCoverageRate = 0;
                        if (!PublicFunctions.isStringNullOrEmpty(taskCoverageRateStr)) {
                            try {
                                taskCoverageRate = Double.parseDouble(taskCoverageRateStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        task.setSpaceCoverRate(taskCoverageRate);
                        task.setIsCheckPointMustRecord(cursor.getString(cursor.getColumnIndex("isCheckPointMustRecord")));
                        // Looks up the QPI definition by qpiId. When a row is found, its
                        // description and code are set, and its score replaces the score from the
                        // task row.
                        Cursor cursorDetail = contentResolver.query(
                                QPIPhoneProvider.QPI_LIST_URI,
                                new String[]{
                                        "qpiId",
                                        "categorySubdivesion",
                                        "score",
                                        "qpiCode",
                                }, "qpiId=?",
                                new String[]{
                                        qpiId
                                }, null);
                        if (cursorDetail != null) {
                            cursorDetail.moveToFirst();
                            if (!cursorDetail.isAfterLast()) {
                                task.setCategorySubdivesion(cursorDetail.getString(cursorDetail.getColumnIndex("categorySubdivesion")));
                                task.setScore(cursorDetail.getString(cursorDetail.getColumnIndex("score")));
                                task.setQpiCode(cursorDetail.getString(cursorDetail.getColumnIndex("qpiCode")));
                            }
                            cursorDetail.close();
                        }
                        // In done-task mode every distinct task is kept, because the SQL LIKE
                        // already limited the list to this point.
                        if (isDoneTask) {
                            taskList.add(task);
                        } else {
                            // A trailing comma is appended so that the last entry can be matched
                            // with commas on both sides.
                            if (taskDevicePatrAddrIds != null && !taskDevicePatrAddrIds.endsWith(",")) {
                                taskDevicePatrAddrIds += ",";
                            }
                            // Keeps tasks whose address list does not yet hold ",<id>@06,". For
                            // example, "x,B1@06,A12@06" becomes "x,B1@06,A12@06,", which contains
                            // ",A12@06,", so the task is dropped for A12. Tasks with a null list
                            // are dropped.
                            if (taskDevicePatrAddrIds != null
                                    && !taskDevicePatrAddrIds.contains("," + checkPointIdStr + ",")) {
                                taskList.add(task);
                                // isCheckPointMustRecord must not be null here. Only the value "0"
                                // makes a task count as one that can be ticked without a photo.
                                if (task.getIsCheckPointMustRecord().equals("0")) {
                                    unCompulsoryRecordTaskIds.add(taskId);
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                return taskList;
            }
            return null;
        }
    }

    @Override
    public void onBtnBackClicked(View view) {
        // Passes RESULT_OK up when any child screen succeeded. The overridden finish may still ask
        // for confirmation.
        if (isOperationTask) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBtnRightClicked(View view) {
        //更新任务的场所打点信息为空间覆盖率满足的状态

        if (null == updataTaskList || updataTaskList.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.choose_need_submit_task),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Each ticked task is updated for this check point, using the stored address list,
            // coverage rate and scan-time string.
            for (QpiTask task : updataTaskList) {
                checkPointUtil.updateTaskAfterScan(task.getTaskId(), task.getTaskDevicePartAddress(), task.getSpaceCoverRate(), checkPointIdStr, task.getScanTimeAddress());
            }

            Toast.makeText(QPICheckPointTaskListActivity.this, getResources().getString(R.string.update_task_to_save_check_point_success),
                    Toast.LENGTH_SHORT).show();
            // When the number of ticked tasks equals the number of photo-free tasks, everything is
            // done: the button is hidden first, so the overridden finish closes without the
            // unsaved prompt. Otherwise the selection is cleared and the list reloads.
            if (updataTaskList.size() == unCompulsoryRecordTaskList.size()) {
                btnRight.setVisibility(View.GONE);
                finish();
            } else {
                updataTaskList = new ArrayList<>();
                refreshCheckPointTask();
            }
        }
    }

    @Override
    public void finish() {
        // Closes directly when there is no submit button or it is hidden. A visible button means
        // photo-free tasks may be unsubmitted, so a non-cancelable dialog asks first.
        if (btnRight == null || btnRight.getVisibility() == View.GONE) {
            super.finish();
            setResult(RESULT_OK);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog;
            builder.setMessage(R.string.task_have_not_save_check_point);
            builder.setPositiveButton(R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // exit bypasses this check, so confirming really closes the screen.
                            exit();
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    @Override
    public void exit() {
        // Closes without the unsaved-submission prompt. It is used by the dialog's OK button.
        super.finish();
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful child result marks that data changed. The refresh in onResume also runs
        // after each return.
        if (RESULT_OK == resultCode) {
            isOperationTask = true;
            switch (requestCode) {
                case REQUEST_TASK_DETAIL:
                case REQUEST_TEMP_ACTIVITY:
                    refreshCheckPointTask();
                    break;
                // The photo for a point outside the user's duties has been taken, so it continues
                // to the temp-recording screen.
                case 280:
                    vAutoSelectModeAfterPhotograh(data);
                    break;
                case DataHolder.OPERATION_TYPE_SATISFIED:
                    if (isShowOnly || isDoneTask) {
                        refreshCheckPointTask();
                    } else {
                        // Each returned photo path is resolved through getImageFromPhotograph.
                        // Paths that resolve to null are skipped, and the submission goes ahead
                        // even with an empty list.
                        ArrayList<String> paths = new ArrayList<>();
                        ArrayList<String> picList = data.getStringArrayListExtra("PHOTOS_KEY");
                        String filePath = null;
                        if (picList != null && picList.size() > 0) {
                            for (String clipPath : picList) {
                                File clipFile = PublicFunctions.getImageFromPhotograph(clipPath);
                                if (clipFile != null) {
                                    filePath = clipFile.getPath();
                                    paths.add(filePath);
                                }
                            }
                        }
                        // Submits the record stored when the satisfied button was pressed. Without
                        // one, the photos are not used.
                        if (mTaskrecord != null) {
                            submitAndPackageData(mTaskrecord, paths);
                        }
                    }
                    break;
                case DataHolder.OPERATION_TYPE_CORRECTIVE:
                    isOperationTask = true;
                    refreshCheckPointTask();
                    break;
                default:
                    break;
            }
        } else {
            // Leaving the camera without a photo closes a screen opened for a point outside the
            // user's duties, since that flow starts with a photo.
            if (requestCode == 280) {
                if (isUnAuthLocation) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Opens the task detail screen by local id. A non-numeric id is caught, logged with the
        // status, and nothing opens.
        QpiTask task = taskList.get(position);
        if (task != null) {
            try {
                Intent intent = new Intent(this, QPIPendingTaskDetailActivity.class);
                intent.putExtra("qpi id extra name", Long.parseLong(task.getId()));
                if (!isShowOnly) {
                    // Like the action buttons, the detail screen receives the location string only
                    // when data may change.
                    intent.putExtra("QPI_LOCATION_IDS", checkPointIdStr);
                }
                QPICheckPointTaskListActivity.this.startActivityForResult(intent, REQUEST_TASK_DETAIL);
            } catch (Exception e) {
                Log.i("tiger log", task.getStatus());
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onCheckPointLoaded(String checkPointId, String checkPointProjectId, String checkPointName) {
        // Callback of the check point loader interface; it only updates the title with the loaded
        // name.
        tvTitle.setText(checkPointName);
    }

    /**
     * Collects the paths of the returned photos and opens temp recording for this check point with
     * them.
     */
    private void vAutoSelectModeAfterPhotograh(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> picList = data.getStringArrayListExtra("PHOTOS_KEY");
        String filePath = null;
        if (picList != null && picList.size() > 0) {
            for (String clipPath : picList) {
                File clipFile = PublicFunctions.getImageFromPhotograph(clipPath);
                if (clipFile != null) {
                    filePath = clipFile.getPath();
                    paths.add(filePath);
                }
            }
        }
        // onCreate and the unauthorized callback always add "@06", so this branch is always taken.
        if (checkPointIdStr.contains("@")) {
            Intent intent = new Intent();
            intent.setClass(this, QPITempRecordingActivity.class);
            intent.putExtra("isFromCamera", data.getBooleanExtra("isFromCamera", false));
            intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", paths);
            intent.putExtra("QPI_LOCATION_IDS", checkPointIdStr);
            intent.putExtra("QPI_LOCATION_DETAIL", locationDetail);
            startActivityForResult(intent, REQUEST_TEMP_ACTIVITY);
            // For a point outside the user's duties, this screen closes right after the
            // temp-recording screen starts. It goes through the overridden finish, which prompts
            // if the submit button is visible.
            if (isUnAuthLocation) {
                finish();
            }
        }
    }

    /**
     * <p/>
     * 方法描述：刷新显示的任务列表。<br>
     */
    protected void refreshCheckPointTask() {
        // Each call starts a new background load. Loads can overlap on the pool, and the last one
        // to complete sets the list.
        loadTask();
    }

    /**
     * <p/>
     * 类描述：登录用户是否有此巡检点。 <br>
     *
     * @param checkPointId
     */
    private boolean AuthenticationCheckPoint(String checkPointId) {
        String userId = QPIApplication.getString("userId", "");
        String[] args = new String[]{userId, checkPointId};
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null,
                "userId=?" + " AND "
                        + "dutyLocationId=?", args,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                String dutyLocationName = cursor.getString(cursor.getColumnIndex("dutyLocationName"));
                projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                locationDetail = cursor.getString(cursor.getColumnIndex("locationDetail"));
                tvTitle.setText(dutyLocationName);
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * 类描述： dataholder，控制合格、纠正、复核 对应的task信息 <br>
     */
    private class DataHolder {
        public static final int OPERATION_TYPE_NULL = 271; // 默认值
        public static final int OPERATION_TYPE_SATISFIED = 272; // 合格
        public static final int OPERATION_TYPE_CORRECTIVE = 273; // 纠正
        public static final int OPERATION_TYPE_REVIEW = 274; // 复核

        public QpiTask task = null;

        public int operationType = OPERATION_TYPE_NULL;
    }

    /**
     * 类描述：加载巡检点的打卡申请适配器。<br>
     */
    private class TaskAdapter extends BaseAdapter {

        private QpiTask task;
        private LayoutInflater layoutInflater = null;

        /**
         * The inflater comes from the activity, so rows are inflated with its context.
         */
        public TaskAdapter() {
            layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The count is 0 until the first load completes, because taskList starts as null.
            if (taskList != null) {
                return taskList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (taskList != null && taskList.size() > 0) {
                return taskList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.main_task_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tv_task_list_item_QPINumber);
                viewHolder.tvCategoryDescription = (TextView) convertView.findViewById(R.id.tv_task_list_item_Title);
                viewHolder.tvEndDate = (TextView) convertView.findViewById(R.id.tv_task_list_item_left);
                viewHolder.vLeftLine = convertView.findViewById(R.id.v_task_list_item_vertical_line_left);
                viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_task_list_item_middle);
                viewHolder.tvRate = (TextView) convertView.findViewById(R.id.tv_task_list_item_right);

                viewHolder.chkboxSubmitStatus = (CheckBox) convertView.findViewById(R.id.chkbox_submit);// 巡检管理下面的区域人员，未巡检的打卡

                viewHolder.btnSatisfied = (Button) convertView.findViewById(R.id.btn_task_list_item_qualified);// 任务操作按钮
                viewHolder.btnCorrective = (Button) convertView.findViewById(R.id.btn_task_list_item_rectification);
                viewHolder.btnReView = (Button) convertView.findViewById(R.id.btn_task_list_item_review);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            QpiTask task = taskList.get(position);

            //以下是对各个textView赋值
            viewHolder.tvCode.setText(task.getQpiCode());
            viewHolder.tvCode.setBackgroundResource(R.color.qpi_id_bg);

            viewHolder.tvCategoryDescription.setText(task.getCategorySubdivesion());

            viewHolder.tvEndDate.setVisibility(View.VISIBLE);
            String strDate = task.getEndTime();
            // Expects end time text in yyyy-MM-dd form and keeps characters 5 to 9, which is the
            // MM-dd part.
            if (strDate != null && strDate.length() > 5) {
                strDate = strDate.substring(5, 10);
            }
            viewHolder.tvEndDate.setText(strDate);

            viewHolder.vLeftLine.setVisibility(View.VISIBLE);
            viewHolder.tvValue.setText(task.getScore());

            String rate = task.getFrequece();
            viewHolder.tvRate.setText(rate);
            // A null frequency shows the "nothing" string instead of an empty label.
            if (rate == null) {
                viewHolder.tvRate.setText(R.string.nothing);
            }

            // The tag is set before setChecked below. Any callback triggered by a recycled
            // checkbox therefore maps to this row's task and only re-applies the same selection.
            viewHolder.chkboxSubmitStatus.setOnCheckedChangeListener(onCheckedChangeListener);
            viewHolder.chkboxSubmitStatus.setTag(position);

            if (isShowOnly) {
                viewHolder.chkboxSubmitStatus.setVisibility(View.GONE);
            } else {
                // The check state is restored from the selection list, so scrolling does not lose
                // ticks.
                if (null != updataTaskList && updataTaskList.contains(task)) {
                    viewHolder.chkboxSubmitStatus.setChecked(true);
                } else {
                    viewHolder.chkboxSubmitStatus.setChecked(false);
                }
                // Value "1" means the task needs a photo at the point, so the satisfied button
                // replaces the checkbox. Any other value shows the checkbox instead.
                if (task.getIsCheckPointMustRecord().equals("1")) {
                    viewHolder.chkboxSubmitStatus.setVisibility(View.GONE);
                    viewHolder.btnSatisfied.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.chkboxSubmitStatus.setVisibility(View.VISIBLE);
                    viewHolder.btnSatisfied.setVisibility(View.GONE);
                }
            }

            // Each bind creates new holders, so a recycled button always acts on the task
            // currently shown in its row.
            DataHolder holder = new DataHolder();
            holder.operationType = DataHolder.OPERATION_TYPE_SATISFIED;
            holder.task = task;
            viewHolder.btnSatisfied.setTag(holder);
            viewHolder.btnSatisfied.setOnClickListener(onClickListener);

            holder = new DataHolder();
            holder.operationType = DataHolder.OPERATION_TYPE_CORRECTIVE;
            holder.task = task;
            viewHolder.btnCorrective.setTag(holder);
            viewHolder.btnCorrective.setOnClickListener(onClickListener);

            // Status 3 rows get no action buttons. The code background shows whether the task's
            // sync value is "1".
            if (task.getStatus().equals(
                    String.valueOf(3))) {
                viewHolder.btnSatisfied.setVisibility(View.GONE);
                viewHolder.btnCorrective.setVisibility(View.GONE);
                viewHolder.btnReView.setVisibility(View.GONE);

                String sync = task.getSync();
                if (sync.equals("1")) {
                    viewHolder.tvCode.setBackgroundResource(R.color.qpi_id_unsync_bg);
                } else {
                    viewHolder.tvCode.setBackgroundResource(R.color.qpi_id_bg);
                }
            }

            return convertView;
        }

        /**
         * <p/>
         * 类描述：列表项视图缓存。<br>
         */
        private class ViewHolder {

            public TextView tvCode;
            public TextView tvCategoryDescription;
            public TextView tvEndDate;
            public View vLeftLine;
            public TextView tvValue;
            public TextView tvRate;

            public CheckBox chkboxSubmitStatus;

            public Button btnSatisfied;
            public Button btnCorrective;
            public Button btnReView;
        }

        /**
         * The checkbox tag holds the row position. The task at that position is added to the batch
         * selection when checked and removed when unchecked, using QpiTask equality to avoid
         * duplicates.
         */
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = Integer.parseInt(buttonView.getTag().toString());
                if (index >= 0) {
                    QpiTask task = taskList.get(index);
                    if (null == updataTaskList) {
                        updataTaskList = new ArrayList<>();
                    }
                    if (isChecked) {
                        if (!updataTaskList.contains(task)) {
                            updataTaskList.add(task);
                        }
                    } else {
                        if (updataTaskList.contains(task)) {
                            updataTaskList.remove(task);
                        }
                    }
                }
            }
        };
    }

    /**
     * 保存合格操作及附件，并修改数据库标识。
     */
    private void submitAndPackageData(final TaskRecord taskRecord,
                                      final ArrayList<String> paths) {

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            // Written by doInBackground and read in onPostExecute to report the remaining points.
            String serverId;
            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {

                // The progress dialog is shown on the UI thread before the background save starts.
                progressDialog = PublicFunctions.showProgressDialog(
                        QPICheckPointTaskListActivity.this,
                        R.string.please_wait_for_a_sec, R.string.submit_task,
                        true, false, progressDialog);

                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                QPITaskRecord qpiTaskRecord = new QPITaskRecord();
                qpiTaskRecord.setId(taskRecord.getId());
                qpiTaskRecord.setTaskId(taskRecord.getServerID());
                qpiTaskRecord.setRecordType(taskRecord.getType());

                // Finds a detail row of this task with sync '2'. If one exists, its server detail
                // id is stored as the last temp detail id.
                String where = "serverTaskId = '" + taskRecord.getServerID() + "'"
                        + " AND sync = '2'";
                Cursor cursor = QPICheckPointTaskListActivity.this.getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI,
                        new String[]{"serverTaskDetailId"}, where, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        qpiTaskRecord.setLastTempTaskDetailId(cursor.getString(0));
                    }
                    cursor.close();
                }
                ArrayList<String> attachments = null;
                ArrayList<String> locationIdList = new ArrayList<>();
                // The qualified record refers only to this check point, both as its location list
                // and as its scan record.
                locationIdList.add(checkPointId);
                qpiTaskRecord.setLocationIdList(locationIdList);
                QPICheckPointScanRecord locationRecord = new QPICheckPointScanRecord();
                locationRecord.setCheckPointId(checkPointId);
                qpiTaskRecord.setLocationRecord(locationRecord);
                attachments = paths;
                qpiTaskRecord.setAttachments(attachments);

                // Coverage is checked before the save and stored in the record.
                boolean isReachCoverageRate = checkPointUtil.isReachCoverageRate(taskRecord.getServerID());
                qpiTaskRecord.setReachCoverageRate(isReachCoverageRate);

                String userAccount = QPIApplication.getString("userAccount", null);
                String userName = QPIApplication.getString("userName", null);

                QpiTaskDetail taskDetail = new QpiTaskDetail();
                taskDetail.setServerTaskId(taskRecord.getServerID());
                taskDetail.setUserAccount(userAccount);
                taskDetail.setCheckerAccount(userAccount);
                taskDetail.setCheckerName(userName);
                taskDetail.setReviewedUserId("");
                taskDetail.setReviewedUserName("");
                taskDetail.setCheckType("");
                taskDetail.setDeadline("");
                taskDetail.setDevicePatrAddrIds("");
                // Only the checker, the task id and the conclusion are filled in. The other detail
                // fields are sent as empty strings.
                taskDetail.setConclusion("合格");
                taskDetail.setToPunishScore("");
                taskDetail.setPunishPerson("");
                taskDetail.setProblemTypeId("");
                taskDetail.setProblemTypeName("");
                taskDetail.setAttachments("");
                taskDetail.setExtendsColumn("");
                qpiTaskRecord.setQpiTaskDetailInfo(taskDetail);
                qpiTaskRecord.setShouldFinish(true);
                QPIProjectTaskUtil taskUtil = new QPIProjectTaskUtil(QPICheckPointTaskListActivity.this);
                // Saves the qualified record with operation code 276 and returns the server id.
                // The id is then used to try to auto-finish the task and for the log line.
                serverId = taskUtil.QPISaveTaskRequestQualified(qpiTaskRecord, 276);
                boolean finish = checkPointUtil.vAutoFinishTask(serverId);
                if (finish) {
                    UserActionLog.out("XMHC", "Storage", "扫码后列表:任务 " + serverId + " 进行了合格,达到空间覆盖率并完成");
                } else {
                    UserActionLog.out("XMHC", "Storage", "扫码后列表:任务 " + serverId + " 进行了合格，未达到空间覆盖率");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                // Clears the pending record, so a later camera result with no new button press
                // submits nothing.
                mTaskrecord = null;
                progressDialog.dismiss();
                // If this task still has points to visit, a toast shows how many remain.
                List reachTodoLocationList = checkPointUtil.getTaskTodoLocationList(serverId, true);
                if (reachTodoLocationList != null && reachTodoLocationList.size() > 0) {
                    Toast.makeText(QPICheckPointTaskListActivity.this, PublicFunctions.getResourceString(
                            QPICheckPointTaskListActivity.this, R.string.task_todo_point_count) + reachTodoLocationList.size(), Toast.LENGTH_SHORT).show();
                }
                // Reloads the list and refreshes the app's task count.
                refreshCheckPointTask();
                PublicFunctions.vRefreshTaskNumber(QPICheckPointTaskListActivity.this);

            }
        };
        asyncTask.execute();
    }
}
