/*
 * Lists the devices of one inspection or maintenance task and routes the user to check, scan,
 * submit, relay or claim actions for it. The task comes from the launching intent or, when absent,
 * is rebuilt from the local task table by initInspectTask. In owner mode InspectListTask joins the
 * local device, record and standard tables, and each row becomes an adapter item whose editable
 * flag follows the task's state. Other users only see device names parsed from the task's device
 * JSON. Submitting chains camera request 10 into a finish screen with request 11, then broadcasts
 * TaskEvent and HomeEvent and closes. Relay writes a local record, uploads it on a pool thread and
 * closes. Claiming a task asks the server and, on success, reopens the task list.
 */
package com.talvifen.equipment.widget.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.ui.InspectFinishedSubmitActivity;
import com.talvifen.equipment.ui.InspectRelayActivity;
import com.talvifen.equipment.ui.InspectTaskSpecialCloseActivity;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipDeviceLocationAdapter;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表
 */
public class EquipDeviceListActivity extends BaseActivity {

    // 参数
    public static final String PARAM_TASK_ID = EquipDeviceListActivity.class.getSimpleName() + "_param_task_id";
    /**
     * Each extra key is prefixed with the class's simple name, so it does not clash with extras
     * used by the other screens that share these intents.
     */
    public static final String PARAM_TASK = EquipDeviceListActivity.class.getSimpleName() + "_param_task";
    public static final String PARAM_STATE = EquipDeviceListActivity.class.getSimpleName() + "_param_state";
    public static final String PARAM_IS_SUBMIT = EquipDeviceListActivity.class.getSimpleName() + "_param_is_submit";
    public static final String PARAM_IS_OWNER = EquipDeviceListActivity.class.getSimpleName() + "_param_is_owner";

    /**
     * Task id from the intent; it also keys every local query, the join condition on
     * record.taskId, and the relay record written by insertData.
     */
    private String taskId;
    // 0 代办 1 已办/已过期
    private int state;
    /**
     * Set from the intent or built by initInspectTask; initView reads it right after that branch,
     * so it has to be non-null by the time the summary is shown.
     */
    private InspectTask task;

    // 只显示已提交的设备
    private boolean isDeviceSubmit = false;

    /**
     * Defaults to true when the extra is missing, so a caller that omits it gets the owner layout
     * with scan and submit actions and the local database query.
     */
    private boolean isOwner;

    /**
     * Read from shared preferences with an empty default; every local query and update filters on
     * it, so an empty id matches only rows stored with an empty userId.
     */
    private String userId;
    private String projectId;
    /**
     * Filled lazily by setJavaBean from the first joined record of this task that carries a road
     * id; onActivityResult forwards it to the finish-submit screen as "roadid".
     */
    private String roadId;
    /**
     * Person type used by LoadUsersTask to restrict the candidate list of people who can receive a
     * relay.
     */
    private String personType = "1";
    /**
     * Rebuilt by LoadUsersTask on the UI thread; the popup's search filter reads it as the full
     * unfiltered source list.
     */
    private List<User> users = new ArrayList<>();

    private PopupWindow popupPeople;
    /**
     * Mirrors whatever list the people adapter currently shows, so the popup's submit button looks
     * for the selected person only among visible entries.
     */
    private List<RcvPeopleAdapter.DisplayData> shownPeople = new ArrayList<>();

    // views
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.ll_open)
    LinearLayout llOpen;
    @BindView(R.id.iv_open)
    ImageView ivOpen;
    @BindView(R.id.rcv_devices)
    RecyclerView rcvDevices;
    @BindView(R.id.ll_action)
    LinearLayout llAction;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.ll_work_order_action)
    LinearLayout llWorkOrderAction;
    @BindView(R.id.tv_forward)
    TextView tvForward;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_dispatch)
    TextView tvDispatch;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.vw_no_data)
    View vwNoData;
    @BindView(R.id.ll_devices)
    LinearLayout llDevices;

    /**
     * Belongs to the popup content inflated in initPeoplePopup, not to the activity layout, so it
     * is found manually instead of through a view binding.
     */
    private RecyclerView rcvPeople;
    /**
     * Created empty in initView and filled either by InspectListTask or from the task's device
     * JSON; initEvent attaches the click listener, so initView must run first.
     */
    private RcvEquipDeviceLocationAdapter rcvEquipDeviceLocationAdapter;
    private RcvPeopleAdapter rcvPeopleAdapter;

    // 任务是否到期
    private boolean isTaskTimeOut;
    // 是否在绘制
    private boolean isDrawing = true;
    // 摘要是否展开
    private boolean isSummaryOpen = false;
    // 进度条
    private ProgressDialog pdGetWorkOrder;

    /**
     * Called by the base class to inflate the layout before the bound views are used in initView.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_device_list);
    }

    @Override
    protected void initView() {
        // get params
        taskId = getIntent().getStringExtra(PARAM_TASK_ID);
        // In submitted mode only devices with a submitted record are listed, because the query
        // switches to an inner join and requires submitTime to be non-null.
        isDeviceSubmit = getIntent().getBooleanExtra(PARAM_IS_SUBMIT, false);
        isOwner = getIntent().getBooleanExtra(PARAM_IS_OWNER, true);
        task = (InspectTask) getIntent().getSerializableExtra(PARAM_TASK);
        state = getIntent().getIntExtra(PARAM_STATE, 0);
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        projectId = QPIApplication.getString("projectId", null);

        // 显示提交按钮
        if (isOwner) {
            // Owners get scan/submit actions and other users get forward/close/dispatch; states 1
            // and 2 then hide both bars, because the task is finished or expired.
            llAction.setVisibility(View.VISIBLE);
            llWorkOrderAction.setVisibility(View.GONE);
        } else {
            llAction.setVisibility(View.GONE);
            llWorkOrderAction.setVisibility(View.VISIBLE);
        }
        if (state == 1 || state == 2) {
            llAction.setVisibility(View.GONE);
            llWorkOrderAction.setVisibility(View.GONE);
        }
        // set layout manager
        rcvDevices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Without a task extra the screen rebuilds the task from the provider; with one, the scan
        // action reappears only for an owner on a pending task (state 0) that is already scanned
        // and not in submitted mode.
        rcvDevices.setItemAnimator(new DefaultItemAnimator());
        // set content
        if (task == null) {
            initInspectTask();
        } else {
            if (isOwner) {
                if (state == 0 &&
                      task.getIsScan() == 1 &&
                    (!isDeviceSubmit)) {
                    llAction.setVisibility(View.VISIBLE);
                } else {
                    llAction.setVisibility(View.GONE);
                }
            } else {
                llAction.setVisibility(View.GONE);
            }
        }

        // An empty or null rule description is shown as a fixed placeholder, so the summary view
        // is never blank.
        String summary = task.getRuleInfo();
        if (TextUtils.isEmpty(summary)) summary = "无";
        tvSummary.setText(summary);

        // Category 1 is inspection and 2 is maintenance; any other category keeps the layout's
        // default dispatch text.
        if (task.getTaskCategory() == 1) {
            tvDispatch.setText(R.string.equip_work_order_dispatch_inspect);
        } else if (task.getTaskCategory() == 2) {
            tvDispatch.setText(R.string.equip_work_order_dispatch_maintain);
        }

        tvLocation.setText(task.getLocationName());

        // set adapter
        rcvEquipDeviceLocationAdapter = new RcvEquipDeviceLocationAdapter(getContext(), new ArrayList<>());
        // Owners load their items from the database on the parallel thread pool; non-owners build
        // them right away from the task's JSON.
        rcvDevices.setAdapter(rcvEquipDeviceLocationAdapter);

        // get data
        if(isOwner) {
            new InspectListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Non-owners have no local records, so items are built from task.getDeviceInfo alone.
            // Each item carries only the device name and is never editable. The list is shown only
            // when device ids and device info are both present and the screen is not in submitted
            // mode.
            if (!TextUtils.isEmpty(task.getDeviceIds()) && !TextUtils.isEmpty(task.getDeviceInfo()) && !isDeviceSubmit) {
                vwNoData.setVisibility(View.GONE);
                llDevices.setVisibility(View.VISIBLE);
                // 显示设备列表
                try {
                    JSONArray jsonArray = new JSONArray(task.getDeviceInfo());
                    List<RcvEquipDeviceLocationAdapter.DisplayData> displayDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        InspectRecord record = new InspectRecord();
                        record.setEquipName(jsonObject.optString("deviceName"));
                        displayDatas.add(new RcvEquipDeviceLocationAdapter.DisplayData(record, false));
                    }
                    rcvEquipDeviceLocationAdapter.replaceData(displayDatas);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the device JSON cannot be parsed, the empty view replaces the list
                    // instead of showing a partial list.
                    vwNoData.setVisibility(View.VISIBLE);
                    llDevices.setVisibility(View.GONE);
                }
            } else {
                vwNoData.setVisibility(View.VISIBLE);
                llDevices.setVisibility(View.GONE);
            }
        }

        // 隐藏更多
        tvSummary.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The global layout listener stays registered, so the flag limits the ellipsis check
            // to the first layout pass. Later passes, for example after the expand toggle, return
            // early and do not hide the toggle again.
            if (!isDrawing) return;
            isDrawing = false;
            int ellipseCount = 0;
            Layout layout = tvSummary.getLayout();
            if (layout != null) {
                // Only the last visible line can carry the truncation ellipsis. A summary cut off
                // at its third line reports a positive ellipsis count there, so the expand control
                // stays visible; a summary that fits reports 0 and the control is hidden.
                int lines = layout.getLineCount();
                if (lines > 0) {
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        ellipseCount += layout.getEllipsisCount(lines - 1);
                    }
                }
            }
            if (ellipseCount == 0) {
                llOpen.setVisibility(View.GONE);
            } else {
                llOpen.setVisibility(View.VISIBLE);
            }
        });

        // An empty name means LoadUsersTask applies no name filter; when the load finishes it
        // builds the people popup.
        new LoadUsersTask().execute("");
    }

    /**
     * Runs after initView, because the device adapter it attaches to is created there.
     */
    @Override
    protected void initEvent() {
        // 返回
        ctTitle.getLlBack().setOnClickListener(v -> finish());

        rcvEquipDeviceLocationAdapter.addOnRecyclerViewListener((v, postion) -> {
            InspectRecord inspectRecord = rcvEquipDeviceLocationAdapter.getItem(postion).inspectRecord;
            // A device opens for checking only when the task allows work and the device still
            // needs it. The task must be scanned (isScan 1), not timed out, and either inspection
            // with state "0", or maintenance with state "0"/"2" or audit state "12". The device
            // must be unsubmitted or carry audit state "12". Example: maintenance task in state
            // "2", scanned, and a device with empty submitTime goes to the check screen.
            boolean isGoOn = ((task.getIsScan() == 1 &&
                    ((task.getTaskCategory() == 1 && "0".equals(task.getTaskState())) ||
                            (task.getTaskCategory() == 2 && ("0".equals(task.getTaskState()) || "2".equals(task.getTaskState()))) ||
                        (task.getTaskCategory() == 2 && "12".equals(task.getAuditState()))) && !isTaskTimeOut
            ) & (PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime()) || "12".equals(inspectRecord.getAuditState())));
            if (isGoOn) {
                Intent intent = new Intent(this, EquipDeviceCheckActivity.class);
                intent.putExtra(EquipDeviceCheckActivity.PARAM_DEVICE, (rcvEquipDeviceLocationAdapter.getItem(postion)).inspectRecord);
                intent.putExtra(EquipDeviceCheckActivity.PARAM_TASK, task);
                if (task.getIsScan() == 1) {
                    intent.putExtra(EquipDeviceCheckActivity.PARAM_HAS_NEXT, true);
                }
                intent.putExtra(EquipDeviceCheckActivity.PARAM_SHOW,false);
                startActivity(intent);
            } else if ("0".equals(task.getTaskState()) && !PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime())) {
                // A submitted device on a pending task opens its history instead: inspection
                // records for category 1, and the maintenance record screen for any other
                // category. Other combinations ignore the tap.
                if (1 == task.getTaskCategory()) {
                    Intent intent = new Intent(this, EquipCheckRecordActivity.class);
                    intent.putExtra(EquipCheckRecordActivity.PARAM_TYPE, task.getTaskCategory());
                    intent.putExtra(EquipCheckRecordActivity.PARAM_DEVICE, inspectRecord.getDeviceId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, EquipMaintainCheckRecordActivity.class);
                    intent.putExtra(EquipMaintainCheckRecordActivity.PARAM_DEVICE, inspectRecord.getDeviceId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * TaskEvent type 3 reloads the device list and re-applies the same scan-bar rule as initView,
     * because the task's scan or submit situation may have changed elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent event) {
        if (event.getType() == 3) {
            new InspectListTask().execute();
            if (isOwner) {
                if (state == 0 &&
                        task.getIsScan() == 1 &&
                        (!isDeviceSubmit)) {
                    llAction.setVisibility(View.VISIBLE);
                } else {
                    llAction.setVisibility(View.GONE);
                }
            } else {
                llAction.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.tv_submit)
    void onSubmit() {
        // The whole task may be closed by hand only when InspectUtil says the sample rate is met;
        // otherwise a toast explains this and nothing else happens.
        boolean canSubmitTask = InspectUtil.canManualFinishTask(EquipDeviceListActivity.this,task);
        // 抽样率不达标
        if (!canSubmitTask){
           ToastUtil.showLong("抽样率不达标");
           return;
        }
        // After confirmation the flow moves to photo capture (request 10). The photo result is
        // then passed on to the finish screen in onActivityResult.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.equip_submit_all_task_remind)).
                setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    Intent mIntent = new Intent();
                    mIntent.setClass(EquipDeviceListActivity.this, QPICameraActivity.class);
                    mIntent.putExtra("IS_VIDEO", false);
                    StringBuffer stringBuffer = new StringBuffer();
                    if (task != null) {
                        stringBuffer.append(task.getProjectName());
                        stringBuffer.append("\n");
                        stringBuffer.append(task.getLocationName());
                    }
                    // The camera receives the project name and location name on two lines; if the
                    // task is null the text is empty.
                    mIntent.putExtra("locationName", stringBuffer.toString());
                    startActivityForResult(mIntent, 10);
                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
    }

    @OnClick(R.id.tv_scan)
    void onScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 409 makes onActivityResult pass the scanned text to handleReqCode.
        startActivityForResult(intent, 409);
    }

    @OnClick(R.id.tv_forward)
    void onForward() {
        Intent intent = new Intent(this, InspectRelayActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("mIsOnline", false);
        intent.putExtra("isFromInspect", true);
        // Offline relay of the whole task to another person, marked as coming from the inspection
        // flow.
        startActivityForResult(intent, 18);
    }

    /**
     * Passes only the task id; the special-close screen works from that id.
     */
    @OnClick(R.id.tv_close)
    void onClose() {
        Intent intent = new Intent(this, InspectTaskSpecialCloseActivity.class);
        intent.putExtra("taskId", task.getTaskId());
        startActivity(intent);
    }

    @OnClick(R.id.tv_dispatch)
    void onDispatch() {
        Intent intent = new Intent(this, InspectRelayActivity.class);
        // Online relay whose title follows the category: inspection text for category 1,
        // maintenance text otherwise.
        intent.putExtra(InspectRelayActivity.PARAM_TITLE, (task.getTaskCategory() == 1) ? R.string.equip_work_order_dispatch_inspect : R.string.equip_work_order_dispatch_maintain);
        intent.putExtra("mIsOnline", true);
        intent.putExtra("task", task);
        startActivityForResult(intent, 12307);
    }

    @OnClick(R.id.tv_get)
    void onGet(View view) {
        // The progress dialog must exist before the task starts, because
        // GetTaskOrderTask.onPostExecute dismisses it.
        pdGetWorkOrder = ProgressDialog.show(this, "", "正在接单");
        new GetTaskOrderTask(task).execute();
    }

    @OnClick(R.id.ll_open)
    void onOpen(View view) {
        // Expanding lifts the height limit to the screen height and removes the ellipsis;
        // collapsing returns to three lines with an end ellipsis.
        isSummaryOpen = !isSummaryOpen;
        if (isSummaryOpen) {
            tvOpen.setText(R.string.equip_retract);
            ivOpen.setImageResource(R.drawable.equip_shape_triangle_blue);
            tvSummary.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
            tvSummary.setEllipsize(null);
        } else {
            tvOpen.setText(R.string.equip_spread);
            ivOpen.setImageResource(R.drawable.equip_shape_inverted_triangle_blue);
            tvSummary.setMaxLines(3);
            tvSummary.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_OK and codes 409, 10 or 11 cause any action.
        if (RESULT_OK == resultCode) {
            // 扫描
            if (requestCode == 409) {
                // The scanner returns its decoded text under the "barcoderesult" extra.
                Bundle bundle = data.getExtras();
                String result = bundle.getString("barcoderesult");
                handleReqCode(result);
            } else {
                // 拍照
                if (10 == requestCode) {
                    if (null != data) {
                        // The camera's result intent is reused as is, so its photo extras reach
                        // the finish screen together with the task and the road id found while
                        // listing devices.
                        data.setClass(this, InspectFinishedSubmitActivity.class);
                        data.putExtra("formEntity", task);
                        data.putExtra("roadid", roadId);
                        startActivityForResult(data, 11);
                    }
                } else if (11 == requestCode) {
                    // After a successful final submit, both the task list and the home screen are
                    // told to refresh, and this screen closes.
                    EventBus.getDefault().post(new TaskEvent(0));
                    EventBus.getDefault().post(new HomeEvent(0));
                    finish();
                }
            }
        }
    }

    // 初始化设备任务
    private void initInspectTask() {
        // The timeout flag is recomputed here and set nowhere else, so a task passed in through
        // the intent is never treated as timed out.
        isTaskTimeOut = false;
        task = new InspectTask();
        // Only the first matching row is used; if none matches, task stays a blank InspectTask and
        // the screen renders with empty fields.
        String selectionInspectTask = "taskId ='" + taskId + "' ";
        //先查询巡检任务
        Cursor cursorInspectTask = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, selectionInspectTask, null, null);
        // Copies the task columns into the model; the stored handleTime and nextTime columns
        // become the task's final time and next deal time.
        if (cursorInspectTask != null && cursorInspectTask.moveToFirst()) {
            int taskCategory = cursorInspectTask.getInt(cursorInspectTask.getColumnIndex("taskCategory"));
            String fullEndDate = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("fullEndDate"));
            task.setFullEndDate(fullEndDate);
            task.setTaskCategory(taskCategory);
            String taskId = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("taskId"));
            this.task.setTaskId(taskId);
            String taskState = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("taskState"));
            this.task.setTaskState(taskState);
            this.task.setStandardLeveId(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("standardLeveId")));
            this.task.setUserName(QPIApplication.getString("userName", ""));
            this.task.setStartTime(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("startTime")));
            String endTime = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("endTime"));
            this.task.setEndTime(endTime);
            this.task.setIntervalType(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("intervalType")));
            this.task.setIntervalNum(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("intervalNum")));
            this.task.setCurrId(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("currId")));
            this.task.setCurrName(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("currName")));
            this.task.setTaskSource(cursorInspectTask.getInt(cursorInspectTask.getColumnIndex("task_source")));
            String prjId = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("projectId"));
            this.task.setProjectId(prjId);
            String deviceId = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("deviceId"));
            this.task.setDeviceIds(deviceId);
            this.task.setUserId(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("userId")));
            this.task.setUserName(QPIApplication.getString("userName", ""));
            this.task.setProjectName(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("projectName")));
            this.task.setLocationId(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("locationId")));
            this.task.setLocationName(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("locationName")));
            String taskType = cursorInspectTask.getString(cursorInspectTask.getColumnIndex("taskType"));
            this.task.setTaskType(taskType);
            this.task.setFinalTime(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("handleTime")));
            this.task.setNextDealTime(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("nextTime")));
            this.task.setStandardSampleRate(cursorInspectTask.getInt(cursorInspectTask.getColumnIndex("sampleRate")));
            this.task.setRuleName(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("ruleName")));
            this.task.setIsScan(cursorInspectTask.getInt(cursorInspectTask.getColumnIndex("isScan")));
            this.task.setRuleId(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("deviceRuleId")));
            this.task.setSystemId(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("deviceSystemId")));
            this.task.setFullStartDate(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("fullStartDate")));
            this.task.setHelpUserInfo(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("helpUserInfo")));
            this.task.setRuleInfo(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("ruleInfo")));
            this.task.setWorkhour(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("workHour")));
            this.task.setAuditState(cursorInspectTask.getString(cursorInspectTask.getColumnIndex("auditState")));

            // An inspection task whose full end time has passed is marked state "2" in the table
            // for this user, only on rows whose cycle is not '0'. The in-memory taskState keeps
            // the value read above; isTaskTimeOut is what then blocks editing.
            if (taskCategory == 1 && timeCompare(fullEndDate)) {
                ContentValues values = new ContentValues();
                values.put("taskState", "2");
                String whereClause = "userId ='" + userId
                        + "'  AND taskId ='" + taskId + "' AND "
                        + "cycle<>'0'";
                getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, whereClause, null);
                isTaskTimeOut = true;
            }
        }
        if (cursorInspectTask != null && !cursorInspectTask.isClosed()) {
            cursorInspectTask.close();
        }
        // The scan bar is decided again here, because the task's isScan value is only known after
        // loading it from the table.
        if (isOwner) {
            if (state == 0 &&
                    task.getIsScan() == 1 &&
                    (!isDeviceSubmit)) {
                llAction.setVisibility(View.VISIBLE);
            } else {
                llAction.setVisibility(View.GONE);
            }
        } else {
            llAction.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty end time counts as not expired.
     */
    private boolean timeCompare(String compareTime) {
        if (PublicFunctions.isStringNullOrEmpty(compareTime)) {
            return false;
        }
        // The current time is formatted in the same zero-padded "yyyy-MM-dd HH:mm:ss" layout, so
        // plain string order matches time order when compareTime uses that layout. On the same
        // day, "08:00:00" sorts before "09:30:00", which means expired.
        String isNull = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        if (PublicFunctions.isStringNullOrEmpty(isNull)) {
            return false;
        }
        return compareTime.compareTo(isNull) < 0;
    }


    /**
     * Loads the device rows for the task on a worker thread and publishes them as adapter items;
     * the rows travel through the records field, not through the return value.
     */
    protected class InspectListTask extends AsyncTask<Void, Void, Cursor> {
        List<InspectRecord> records = new ArrayList<>();

        @Override
        protected Cursor doInBackground(Void... params) {
            // Device ids are stored as a comma list ready for an SQL IN clause; a trailing comma
            // is cut off, so "'a','b'," becomes "'a','b'".
            String deviceId = task.getDeviceIds();
            if (!PublicFunctions.isStringNullOrEmpty(deviceId)) {
                if ((deviceId.length() - 1) == deviceId.lastIndexOf(",")) {
                    deviceId = deviceId.substring(0, deviceId.lastIndexOf(","));
                }
            }
            // The parentheses are unbalanced on purpose: the text forms a WHERE clause followed by
            // GROUP BY info.deviceId only if the provider encloses the selection in parentheses.
            // Grouping leaves one row per device.
            String selection = "info.userId ='" + userId
                    + "'  AND info.deviceId in(" + deviceId + ") )"
                    + " group by ("
                    + "info.deviceId";
            String[] projection =
                    {"info.*",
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
                            "standard.standardLeveId",
                    };

            // The join expression is passed as the only selection argument, so the provider for
            // this URI has to use it as the table source, not as a bound value.
            StringBuilder sqlSB = new StringBuilder();
            sqlSB.append("equipment_infor");
            // An inner join keeps only devices with a matching record, which gives the
            // submitted-only view; a left join keeps every device, with null record columns when
            // nothing was submitted.
            if (isDeviceSubmit) {
                sqlSB.append(" info INNER JOIN ");
            } else {
                sqlSB.append(" info LEFT JOIN ");
            }
            sqlSB.append("equipment_record record "
                    + " ON (info.deviceId = record.deviceId");
            // Records count only for this task and user and, unless the task type is "1", only
            // when submitted at or after the task's final time, so older rounds look unsubmitted.
            sqlSB.append(" AND record.taskId = '" + taskId + "' ");
            sqlSB.append(" AND record.userId = '" + userId + "' ");
            // 任务类型为1时不按提交时间过滤记录
            sqlSB.append(("1".equals(task.getTaskType())) ? "" :
                    (" AND record.submitTime >= '" + task.getFinalTime() + "' "));
            sqlSB.append(isDeviceSubmit ? " AND record.submitTime is not null " : "");
            sqlSB.append(") ");
            // The inner join on the task's standard level drops devices without a matching
            // inspection standard.
            sqlSB.append(" INNER JOIN inspect_standard standard "
                    + " ON (info.eLevelId = standard.eLevelId");
            sqlSB.append(" AND standard.standardLeveId = '" + task.getStandardLeveId() + "' ");
            sqlSB.append(") ");
            LogUtil.i("sqlSB.toString():" + sqlSB.toString());
            LogUtil.i("selection:" + selection);
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection,
                    selection, new String[]{sqlSB.toString()}, "info.orderNum asc");
            // setJavaBean closes the cursor, and the method returns null because onPostExecute
            // reads only records.
            setJavaBean(cursor, records);
            return null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            List<RcvEquipDeviceLocationAdapter.DisplayData> displayData = new ArrayList<>();
            // 判断是否可以编辑
            boolean isOperation = ((task.getIsScan() == 1 &&
                            ((task.getTaskCategory() == 1 && "0".equals(task.getTaskState())) ||
                                    (task.getTaskCategory() == 2 && ("0".equals(task.getTaskState()) || "2".equals(task.getTaskState()))) ||
                                    (task.getTaskCategory() == 2 && "12".equals(task.getAuditState()))) &&
                            !isTaskTimeOut
                    )
            );
            // Items with audit state "12" stay editable whenever the task is, even if submitted.
            // Others need an empty submitTime too. Example: task editable, submitTime set, audit
            // "11" gives a read-only item.
            for (InspectRecord inspectRecord : records) {
                LogUtil.i("device number:" + inspectRecord.getDeviceNumber());
                if ("12".equals(inspectRecord.getAuditState())) {
                    displayData.add(new RcvEquipDeviceLocationAdapter.DisplayData(inspectRecord, isOperation));
                } else {
                    displayData.add(new RcvEquipDeviceLocationAdapter.DisplayData(inspectRecord, isOperation & PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime())));
                }
            }
            rcvEquipDeviceLocationAdapter.replaceData(displayData);
            // With no rows the empty view replaces the list.
            if (displayData.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
                llDevices.setVisibility(View.GONE);
            } else {
                vwNoData.setVisibility(View.GONE);
                llDevices.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts every joined row into an InspectRecord and closes the cursor, so callers must not
     * use it afterwards.
     */
    private void setJavaBean(Cursor cursor, List<InspectRecord> datas) {
        if (cursor != null) {
            // Column names are looked up without table prefixes, so the info.* columns and the
            // aliased record and standard columns must have distinct names.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InspectRecord inspectRecord = new InspectRecord();
                inspectRecord.setTaskId(taskId);
                inspectRecord.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
                inspectRecord.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                inspectRecord.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
                inspectRecord.setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
                inspectRecord.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));

                //保存原始状态id和原始状态名字
                inspectRecord.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
                inspectRecord.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));

                //判断设备是否已经巡检
                String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
                // submitTime is null on left-joined rows with no record, which the click and
                // editable rules treat as "not yet checked".
                inspectRecord.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
                inspectRecord.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
                inspectRecord.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
                String roadId = cursor.getString(cursor.getColumnIndex("roadId"));
                // Only the first non-empty road id is kept, and only from a record whose taskId
                // equals this screen's task id.
                if (PublicFunctions.isStringNullOrEmpty(this.roadId)) {
                    if (!PublicFunctions.isStringNullOrEmpty(roadId)) {
                        if (!PublicFunctions.isStringNullOrEmpty(this.taskId)) {
                            if (taskId.equals(this.taskId)) {
                                this.roadId = roadId;
                            }
                        }
                    }
                }
                inspectRecord.setIsSync(cursor.getInt(cursor.getColumnIndex("isSyncStatus")));
                try {
                    String standardLevelID = cursor.getString(cursor.getColumnIndex("standardLeveId"));
                    // Rows without a standard level id are not listed, even though they are fully
                    // read.
                    if (standardLevelID != null) {
                        datas.add(inspectRecord);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These setters run after the record was added to the list; the list holds the
                // same object, so the listed item still gets both values.
                inspectRecord.setRecordDetail(cursor.getString(cursor.getColumnIndex("recordDetail")));
                inspectRecord.setAuditState(cursor.getString(cursor.getColumnIndex("auditState")));
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Handles scanner text: the room's location code marks the task as scanned, and a device code
     * of this task opens its check screen.
     */
    public void handleReqCode(String result) {
        // Empty scanner output or a code that is empty after trimming shows the decode-error
        // toast.
        if (PublicFunctions.isStringNullOrEmpty(result)) {
            Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            return;
        }

        // Anything after the last '@' is dropped, so "ABC123@x" becomes "ABC123"; "@x" becomes
        // empty and is rejected below.
        int i = result.lastIndexOf("@");
        if (i != -1) {
            result = result.substring(0, i);
        }

        if (PublicFunctions.isStringNullOrEmpty(result)) {
            Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            return;
        }

        // Scanning the room code records the scan in memory and in the table, then asks the user
        // to scan a device code next.
        if (result.equals(task.getLocationId())) {
            task.setIsScan(1);
            updateIsScan(task.getTaskId());
            ToastUtil.showLong("您扫描的是机房二维码，请扫描设备二维码");
        } else {

            // The scanned number is mapped to a device id, which must appear in the task's own
            // device list; a device from another task gets a category-specific toast.
            String deviceId = InspectUtil.getIdByNumber(result, this);

            if (!PublicFunctions.isStringNullOrEmpty(deviceId) && containsDeviceId(task.getDeviceIds(), deviceId)) {
                afterScanDevice(task, deviceId);
            } else {
                if (task.getTaskCategory() == 1) {
                    Toast.makeText(this, R.string.not_the_right_inspect_task, Toast.LENGTH_SHORT).show();
                } else if (task.getTaskCategory() == 2) {
                    Toast.makeText(this, R.string.not_the_right_weibao_task, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean containsDeviceId(String deviceIds, String deviceId) {
        // Ids in the stored list may be padded and single-quoted, so "'d1', 'd2'" matches "d2".
        for (String id : deviceIds.split(",")) {
            if (id.trim().replace("'", "").equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private void updateIsScan(String inspectTaskId) {
        ContentValues values = new ContentValues();
        values.put("isScan", 1);
        // Marks every row of this task for the current user as scanned; the user id is bound as an
        // argument while the task id is written into the text.
        String where = "taskId = '" + inspectTaskId + "' AND userId = ?";
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, where, new String[]{userId});
    }

    /**
     * Looks up one device for the scanned task and, if it may still be checked, opens the check
     * screen for it.
     */
    private void afterScanDevice(InspectTask task, String deviceId) {
        String taskId = task.getTaskId();
        // Unlike the list query, both values are escaped as SQL literals, and there is no join to
        // standards; a standard is checked through InspectUtil instead.
        String selection = "info.userId =" + DatabaseUtils.sqlEscapeString(userId)
                + "  AND info.deviceId =" + DatabaseUtils.sqlEscapeString(deviceId) + " ";
        String[] projection = {
                "info.*",
                "record.taskId",
                "record.submitTime",
                "record.recordId",
                "record.extendedResult",
                "record.deviceStateId",
                "record.deviceStateName",
                "record.isSyncStatus",
                "record.auditState",
                "record.roadId"
        };
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("equipment_infor");
        sqlSB.append(" info LEFT JOIN ");
        sqlSB.append("equipment_record record "
                + " ON (info.deviceId = record.deviceId");
        sqlSB.append(" AND record.taskId = '" + taskId + "' ");
        sqlSB.append(" AND record.userId = '" + userId + "' ");
        // 任务类型为1时不按提交时间过滤记录
        sqlSB.append(("1".equals(task.getTaskType())) ?
                "" :
                (" AND record.submitTime >= '"
                        + task.getFinalTime() + "' ")
        );
        sqlSB.append(") ");
        LogUtil.i("sqlSB.toString():" + sqlSB.toString());
        LogUtil.i("selection:" + selection);
        Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
                projection, selection, new String[]{sqlSB.toString()},
                "info.orderNum asc");

        InspectRecord inspectRecord = null;
        // Only the first row is used; no row means the device is missing locally and leads to the
        // "does not exist" toast.
        if (cursor != null && cursor.moveToFirst()) {
            inspectRecord = new InspectRecord();
            inspectRecord.setTaskId(taskId);
            inspectRecord.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
            inspectRecord.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
            inspectRecord.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
            inspectRecord.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));

            //验证标准库是否有设备标准
            InspectUtil.haveStandard(inspectRecord, EquipDeviceListActivity.this);

            //保存原始状态id和原始状态名字
            inspectRecord.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
            inspectRecord.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));

            inspectRecord.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
            inspectRecord.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
            inspectRecord.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
            inspectRecord.setIsSync(cursor.getInt(cursor.getColumnIndex("isSyncStatus")));
            inspectRecord.setAuditState(cursor.getString(cursor.getColumnIndex("auditState")));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (inspectRecord != null) {
            Intent intent = new Intent();
            // A device submitted and not in audit state "12" is treated as already handled; audit
            // "12" allows a new check.
            if (!PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime()) && !"12".equals(inspectRecord.getAuditState())) {
                Toast.makeText(this, "设备已经处理过了", Toast.LENGTH_SHORT).show();
            } else {
                // A device needs a matching standard before it can be checked; otherwise only a
                // toast is shown.
                boolean hasStandard = InspectUtil.haveStandard(inspectRecord, EquipDeviceListActivity.this);
                if (hasStandard) {
                    if (!PublicFunctions.isStringNullOrEmpty(inspectRecord.getDeviceId())) {
                        // Before the check screen opens, a work-track point is saved for the
                        // device under the task's project.
                        WorkLocusUtil.getInstance().saveLocus(task.getProjectId(), WorkLocusUtil.LOCUS_TYPE_SHEBEI_POIT,
                                inspectRecord.getDeviceId(), inspectRecord.getEquipName());
                    }

                    intent.setClass(this, EquipDeviceCheckActivity.class);
                    intent.putExtra(EquipDeviceCheckActivity.PARAM_TASK, task);
                    if (task.getIsScan() == 1) {
                        intent.putExtra(EquipDeviceCheckActivity.PARAM_HAS_NEXT, true);
                    }
                    intent.putExtra(EquipDeviceCheckActivity.PARAM_DEVICE, inspectRecord);
                    startActivity(intent);
                } else {
                    Toast.makeText(EquipDeviceListActivity.this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "设备不存在", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the people picker from the loaded users; it has to run after LoadUsersTask fills
     * users, which is why that task calls it.
     */
    private void initPeoplePopup() {
        View contentView = View.inflate(getContext(), R.layout.equip_popup_people, null);
        rcvPeople = contentView.findViewById(R.id.rcv_p_people);
        rcvPeople.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvPeople.setItemAnimator(new DefaultItemAnimator());
        rcvPeople.addItemDecoration(new SpaceVerticalDecoration(this, 9));
        // Every entry starts unselected, and shownPeople points at the same list the adapter
        // shows.
        List<RcvPeopleAdapter.DisplayData> dataList = new ArrayList<>();
        for (User user : users) {
            dataList.add(new RcvPeopleAdapter.DisplayData(user, false));
        }
        rcvPeopleAdapter = new RcvPeopleAdapter(getContext(), dataList);
        shownPeople = dataList;
        rcvPeople.setAdapter(rcvPeopleAdapter);

        EditText etPSearch = contentView.findViewById(R.id.et_p_search);
        etPSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the list from all users whose name contains the text,
                // with selection reset. An empty key matches every named user; users with a null
                // name are left out.
                String key = s.toString();
                List<RcvPeopleAdapter.DisplayData> dd = new ArrayList<>();
                for (User user : users) {
                    if (user.getUserName() != null && user.getUserName().contains(key)) {
                        dd.add(new RcvPeopleAdapter.DisplayData(user, false));
                    }
                }
                rcvPeopleAdapter.replaceData(dd);
                shownPeople = dd;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        popupPeople = new PopupWindow();
        popupPeople.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        popupPeople.setContentView(contentView);
        popupPeople.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupPeople.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touch and focus let a tap outside close the popup, which also runs the dismiss
        // listener.
        popupPeople.setOutsideTouchable(true);
        popupPeople.setClippingEnabled(true);
        popupPeople.setFocusable(true);
        popupPeople.setTouchable(true);
        popupPeople.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        contentView.findViewById(R.id.tv_p_cancel).setOnClickListener((v) -> {
            popupPeople.dismiss();
        });

        // The popup closes first; then only the first selected visible entry becomes the new
        // responsible person. With nothing selected, nothing is written.
        contentView.findViewById(R.id.tv_p_submit).setOnClickListener((v) -> {
            popupPeople.dismiss();
            for (RcvPeopleAdapter.DisplayData data : shownPeople) {
                if (data.select) {
                    insertData(data.data.getUserId(), data.data.getUserName());
                    break;
                }
            }
        });

        popupPeople.setOnDismissListener(() -> {
            // On dismiss the window alpha is reset to fully opaque and dim-behind is re-enabled.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        });
    }

    /**
     * Loads the people of the current project and person type from the local table; it is always
     * started with one string parameter, the name filter.
     */
    private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            String userName = params[0];
            // The project id is matched by substring with LIKE, so a project list column
            // containing it matches; the name filter is bound as an argument.
            String mSelection = "projectId LIKE '%" + projectId + "%'"
                    + " and personType='" + personType + "' ";
            String[] selectionArgs = null;
            if (!PublicFunctions.isStringNullOrEmpty(userName)) {
                mSelection += " AND userName LIKE ?";
                selectionArgs = new String[]{"%" + userName + "%"};
            }
            // Same parenthesis trick as the device query: it gives one row per userId only if the
            // provider encloses the selection.
            mSelection += ")" + " group by (userId";
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.PATROL_PERSON_URI, new String[]{"userName", "userId", "userAccount"}, mSelection, selectionArgs, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            // Runs on the UI thread, so users is rebuilt there and the popup filter never sees a
            // half-built list.
            users.clear();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    User user = new User();
                    user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                    String usId = cursor.getString(cursor.getColumnIndex("userId"));
                    user.setUserId(usId);
                    user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                    // Rows without a user id are skipped, because a relay needs the id.
                    if (usId != null) {
                        users.add(user);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // A new popup is built on every load, so it always uses the latest user list.
            initPeoplePopup();
        }
    }

    /**
     * Relays the task to the chosen person: writes a local relay record, switches the task's
     * current handler, then uploads and closes the screen.
     */
    private void insertData(String userId, String userName) {
        ContentResolver resolver = getContentResolver();
        String username = QPIApplication.getString("userName", "");
        PublicFunctions.getRandomUUID();
        // The relay time uses the same "yyyy-MM-dd HH:mm:ss" text layout as the other time
        // columns.
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date());
        ContentValues values = new ContentValues();
        values.put("inspectTaskId", taskId);
        values.put("relayTime", endTime);
        values.put("relayUserId", this.userId);// 转派人Id
        values.put("relayUserName", username);// 转派人名称
        values.put("managerUserId", userId);// 责任人ID
        values.put("managerUserName", userName);// 责任人名称
        // No co-signers are chosen here; joining an empty array stores an empty string.
        values.put("helpUserIds", join(",", new String[0]));// 其他会签人员
        // "0" marks the relay record as not yet uploaded; SubmitThread changes it to "1" after the
        // server accepts it.
        values.put("sync", "0");
        values.put("currUserId", this.userId);
        values.put("remark", "");
        resolver.insert(QPIPhoneProvider.INSPECT_RECORD_URI, values);

        // The task row stays under the current user, but its current handler becomes the chosen
        // person.
        String selection = "userId='" + this.userId + "'" + " AND "
                + "taskId='" + taskId + "'";
        ContentValues values1 = new ContentValues();
        values1.put("currId", userId);
        resolver.update(QPIPhoneProvider.INSPECT_TASK_URI, values1, selection,
                null);

        // Offline, the relay stays local with sync "0" and the screen closes at once.
        if (PublicFunctions.isNetworkAvailable(getContext())) {
            QPIThreadPool.HTTP_THREAD_POOL.execute(() -> {
                // The submit runs directly on the HTTP pool thread, so the UI step below starts
                // only after the server call has finished or failed.
                new SubmitThread(values).run();
                runOnUiThread(() -> {
                    // With auto sync on, a full upload for this task runs before closing; either
                    // way the success toast appears, whatever the server returned.
                    if (PublicFunctions.checkIsAutoSync(getContext())) {
                        QPIEquipmentUploadTask uploadTask = new QPIEquipmentUploadTask(getContext(), null);
                        uploadTask.setTaskId(taskId);
                        uploadTask.run();
                        dispathComplete();
                    } else {
                        dispathComplete();
                    }
                    ToastUtil.show(R.string.relay_success);
                });
            });
        } else {
            dispathComplete();
        }
    }

    /**
     * Joins values with the separator and no trailing separator: {"a","b"} with "," gives "a,b",
     * and an empty array gives "".
     */
    private String join(String split, Object[] objects) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < objects.length; i++) {
            if (i == objects.length - 1) {
                buffer.append(objects[i]);
            } else {
                buffer.append(objects[i]).append(split);
            }
        }
        return new String(buffer);
    }

    /**
     * Sends one relay record to the server and, on acceptance, marks the local record and the
     * related attachments as synced.
     */
    private class SubmitThread implements Runnable {
        private ContentValues cv;

        public SubmitThread(ContentValues cv) {
            this.cv = cv;
        }

        @Override
        public void run() {
            InputStream inStream = null;
            try {

                // The server calls the responsible person "manageUserId", while the local record
                // stores it as managerUserId.
                Map<String, String> pramsMap = new HashMap<>();
                String mInspectTaskId = this.cv
                        .getAsString("inspectTaskId");
                pramsMap.put("taskId", mInspectTaskId);
                pramsMap.put("relayTime",
                        this.cv.getAsString("relayTime"));
                pramsMap.put("relayUserId", this.cv
                        .getAsString("relayUserId"));
                pramsMap.put("manageUserId", this.cv
                        .getAsString("managerUserId"));
                pramsMap.put("helpUserIds", this.cv
                        .getAsString("helpUserIds"));
                pramsMap.put("remark",
                        this.cv.getAsString("remark"));
                LogUtil.i("url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do" + "?taskId=" + pramsMap.get("taskId")
                        + "&relayTime=" + pramsMap.get("relayTime")
                        + "&relayUserId=" + pramsMap.get("relayUserId")
                        + "&manageUserId=" + pramsMap.get("manageUserId")
                        + "&helpUserIds=" + pramsMap.get("helpUserIds")
                        + "&remark=" + pramsMap.get("remark")
                );
                inStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do",
                        pramsMap);
                XMLParseTool tool = new XMLParseTool();
                // The response is read as XML, and only the value 1 counts as accepted; other
                // values and exceptions leave sync at "0".
                int result = tool.getFixTaskUpdateResult(inStream);
                LogUtil.i("submit inpect record result:" + result);
                if (1 == result) {
                    ContentValues cv = new ContentValues();
                    cv.put("sync", "1");
                    String[] whereArgs = new String[]{mInspectTaskId};
                    // The relay record is found by its task id, and the same id matches
                    // attachments through serverTaskDetailId.
                    String where = "inspectTaskId=?";
                    getContentResolver().update(
                            QPIPhoneProvider.INSPECT_RECORD_URI, cv, where, whereArgs);
                    cv.clear();
                    cv.put("status", "4");
                    getContentResolver().update(
                            QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv,
                            "serverTaskDetailId=?",
                            whereArgs);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The response stream is closed on every path, including after a failure.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts a refresh event for the task lists and closes the screen; used by both the online and
     * offline relay paths.
     */
    private void dispathComplete() {
        EventBus.getDefault().post(new TaskEvent(0, 0));
        finish();
    }

    private void processGetTaskResult(int result, InspectTask inspectTask) {
        // Only inspection tasks are handled; for other categories the server's message toast is
        // the only outcome.
        if(inspectTask.getTaskCategory() == 1){ // 跳转巡检任务
            // The claimed task is first saved or updated locally through the download tool; the
            // update below then rewrites its local state.
            new EquipmentSyncDownloadTool(this, null).inspectOrUpdateTask(inspectTask, null);
            String taskId = inspectTask.getTaskId();
            ContentValues cv = new ContentValues();
            // The claimed task becomes pending (state 0), unsynced, owned by the current user as
            // current handler and name, with source 1.
            cv.put("taskState", 0);
            cv.put("isSyncStatus", 0);
            cv.put("helpUserFlag", "1");
            cv.put("currId", userId);
            cv.put("currName", QPIApplication.getString("userName", ""));
            cv.put("task_source", 1);
            getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, cv, 
                    "taskId=? and userId=?", new String[] {taskId,userId});
            // The inspection task list opens on its pending tab, and this screen finishes.
            Intent intent = new Intent(this,EquipTaskListActivity.class);
            intent.putExtra(EquipTaskListActivity.PARAM_TYPE,inspectTask.getTaskCategory());
            intent.putExtra(EquipTaskListActivity.PARAM_STATE,0);
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * Asks the server to assign the task to the current user; the reply is parsed on the UI
     * thread.
     */
    protected class GetTaskOrderTask extends AsyncTask<Void, Void, String> {

        InspectTask inspectTask;

        public GetTaskOrderTask(InspectTask inspectTask) {
            this.inspectTask = inspectTask;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                XMLParseTool parseTool = new XMLParseTool();
                Map<String, String> pramsMap = new HashMap<>();
                pramsMap.put("userId", userId);
                pramsMap.put("taskId", inspectTask.getTaskId());
                LogUtil.i("url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do" + "?userId=" + pramsMap.get("userId") + "&taskId=" + pramsMap.get("taskId"));
                // A null stream or any exception leaves the result as an empty string, which
                // JsonUtils.getResult has to turn into a failure.
                InputStream is = parseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do", pramsMap, false);
                if (is != null) {
                    // The whole response body is decoded as UTF-8 text before parsing.
                    result = new String(JsonUtils.readInputStream(is), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.i("GetTaskOrderTask result:" + result);
            // The progress dialog opened in onGet is closed before the result is parsed.
            pdGetWorkOrder.dismiss();
            ErrorMsg errorMsg = JsonUtils.getResult(result);
            int errorCode = 0;
            if (errorMsg.result != 1) {
                errorCode = errorMsg.result;
            }
            ToastUtil.show(errorMsg.errMsg);
            // The server's message is always shown; only result 1 goes on to update the task
            // locally and move to the task list.
            if (errorMsg.result == 1) {
                processGetTaskResult(errorMsg.result, inspectTask);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
