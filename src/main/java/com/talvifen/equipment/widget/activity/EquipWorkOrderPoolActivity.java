/*
 * Shows a paged, filterable list of open work orders from the server and lets the user claim one
 * or pass one or several on to others. initView and initEvent wire up the list, and initData then
 * loads projects, systems and the manager flag. Filter picks, searches, scans, pull-to-refresh and
 * returning results set page to 1 and call refreshPool. refreshPool runs LoadInspectTask against
 * the shared filter fields (currentSys, currentProject, frequency, warningIndex, searchCondition
 * and the scan ids), which also writes the fetched tasks into the local content provider before
 * filling the adapter. Claiming goes through GetTaskOrderTask, which hands success to
 * processGetTaskResult and then reloads the first page.
 */
package com.talvifen.equipment.widget.activity;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R2;
import com.talvifen.equipment.data.net.EquipmentSyncDownloadTool;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.ui.InspectRelayActivity;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipActionCardAdapter;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.adapter.base.OnLoadMoreScrollListener;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.http.ProjectItemModel;
import com.talvifen.http.ProjectModel;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.ParseTool;
import com.obrevo.worker.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 接单现场和大厅中的工单
 */

public class EquipWorkOrderPoolActivity extends BaseActivity {

    /**
     * The key is built from EquipTaskListActivity's simple name, not this class's, so callers must
     * use this constant rather than compose the string; initView reads it with a default of 0.
     */
    public static final String PARAM_TYPE = EquipTaskListActivity.class.getSimpleName() + "_param_type";
    /**
     * Whether this extra is present at all decides the path in initData: present means the flag
     * comes from the intent, absent means loadInspectData asks the server.
     */
    public static final String PARAM_MANAGER = EquipTaskListActivity.class.getSimpleName() + "_param_is_manager";

    @BindView(R2.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R2.id.rcv_actions)
    RecyclerView rcvActions;
    @BindView(R2.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R2.id.iv_close_scan_back)
    ImageView ivCloseScanBack;
    @BindView(R2.id.vw_no_data)
    View vwNoData;
    /**
     * Holds the equip_frequencies array, but its entries label the warning rows, and the tapped
     * row index becomes warningIndex.
     */
    @BindArray(R.array.equip_frequencies)
    String[] warnings;
    /**
     * Holds the equip_query_type array; its entries label the frequency rows built in
     * initFrequencyPopupWindows.
     */
    @BindArray(R.array.equip_query_type)
    String[] frequencies;
    @BindView(R2.id.vw_filter)
    View vwFilter;
    @BindView(R2.id.tv_system)
    TextView tvSystem;
    @BindView(R2.id.tv_warning)
    TextView tvWarning;
    @BindView(R2.id.tv_frequency)
    TextView tvFrequency;
    @BindView(R2.id.tv_project)
    TextView tvProject;
    /**
     * Container of the batch dispatch button, made visible only when isManager is true.
     */
    @BindView(R2.id.fl_batch_dispatch)
    FrameLayout flBatchDispatch;
    @BindView(R2.id.iv_batch_dispatch)
    ImageView ivBatchDispatch;

    private PopupWindow pwSystem;
    private PopupWindow pwProject;
    private PopupWindow pwFrequency;
    private PopupWindow pwWarning;

    private RcvPeopleAdapter rcvSystemAdapter;
    private RcvPeopleAdapter rcvWarningAdapter;
    private RcvPeopleAdapter rcvFrequencyAdapter;
    private RcvPeopleAdapter rcvProjectAdapter;

    /**
     * Server systems with the currentSys placeholder inserted at index 0, so list indices line up
     * with the system popup rows.
     */
    private List<Dictionary> systems;
    /**
     * The "all projects" placeholder with id -1 at index 0, followed by whatever the project
     * request returns.
     */
    private List<ProjectItemModel> projects;

    /**
     * Read from PARAM_TYPE in initView, where a missing extra gives 0, and sent to the server as
     * lpCategory.
     */
    private int type = 1; // 1巡检，2维修

    private String projectId;
    private String userId;
    /**
     * Id of the chosen frequency row, sent as taskFreType; the first row carries an empty id.
     */
    private String frequency = "";
    /**
     * Set from a scanned code in handleReqCode and cleared by onCloseScan; sent as locationId and
     * deviceNumber.
     */
    private String scanLocationId;
    private String scanDeviceId;
    private Dictionary currentSys;
    private ProjectItemModel currentProject;

    private boolean isManager;

    /**
     * 0 keeps every task; 1 to 4 keep only tasks whose end time is under 1, 24, 168 or 720 hours
     * away. The filter runs on the client after each page arrives.
     */
    private int warningIndex = 0;
    private RcvEquipActionCardAdapter rcvEquipActionCardAdapter;
    /**
     * Stays null until the first search and is sent as keyword.
     */
    private String searchCondition = null;
    private ParseTool parseTool = new ParseTool();

    /**
     * 1-based page number sent as currPage; onLoadMore raises it and every reload path sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * A response with at least this many tasks is taken to mean another page exists.
     */
    private int pageSize = 50;
    private View loadingMoreFooter;
    /**
     * Set in LoadInspectTask.onPostExecute and checked by the scroll listener before asking for
     * the next page.
     */
    private boolean hasMoreData;
    private TextView footerText;
    /**
     * Shown when a claim starts and dismissed in GetTaskOrderTask.onPostExecute.
     */
    private ProgressDialog pdGetWorkOrder;

    /**
     * Request code for both single and batch launches of InspectRelayActivity; onActivityResult
     * reloads page 1 when either returns RESULT_OK.
     */
    private static final int REQ_DISTRIBUTE_ORDER = 12307;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_workorder_pool);
    }

    @Override
    protected void initView() {
        // Any type other than 1 or 2 leaves the title unset by the switch below.
        type = getIntent().getIntExtra(PARAM_TYPE, 0);
        isManager = getIntent().getBooleanExtra(PARAM_MANAGER, false);

        userId = QPIApplication.sharedPreferences.getString("userId", "");
        projectId = QPIApplication.getString("projectId", null);

        switch (type) {
            case 1: /** 巡检 **/
                ctTitle.setTitle(R.string.equip_work_order_pool_inspect);
                break;
            case 2: /** 维修 **/
                ctTitle.setTitle(R.string.equip_work_order_pool_maintain);
                break;
        }
        // Makes the right title area clickable; initEvent gives it a listener, and the gear icon
        // added below is its only content.
        ctTitle.setCanRightClick(true);

        ImageView ivSetting = new ImageView(getContext());
        ivSetting.setImageResource(R.drawable.equip_ic_setting);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DensityHelper.pt2px(this, 20), (int) DensityHelper.pt2px(this, 20));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ctTitle.getRlRight().addView(ivSetting, params);

        srlRefresh.setColorSchemeColors(getResourceColor(R.color.equip_blue));

        rcvActions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvActions.setItemAnimator(new DefaultItemAnimator());
        rcvActions.addItemDecoration(new SpaceVerticalDecoration(getContext(), 15f));
        rcvEquipActionCardAdapter = new RcvEquipActionCardAdapter(getContext(), new ArrayList<RcvEquipActionCardAdapter.DisplayData>());
        rcvActions.setAdapter(rcvEquipActionCardAdapter);

        // initData runs before the footer is inflated. This works because LoadInspectTask uses
        // loadingMoreFooter only in onPostExecute, which AsyncTask posts to the main thread after
        // initView has returned.
        initData();

        loadingMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.view_loading_more, null);
        footerText = (TextView) loadingMoreFooter.findViewById(R.id.tv_lm_content);
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
        // The settings area opens EquipTaskScopeActivity for the same task type.
        ctTitle.getRlRight().setOnClickListener(v -> {
            Intent intent = new Intent(this, EquipTaskScopeActivity.class);
            intent.putExtra(EquipTaskScopeActivity.PARAM_TYPE, type);
            startActivity(intent);
        });

        // A card tap opens the read-only detail with state 3 and the non-owner flag, passing on
        // the manager flag.
        rcvEquipActionCardAdapter.addOnRecyclerViewListener((view, position) -> {
            Intent intent = new Intent(this, EquipTaskDetailActivity.class);
            intent.putExtra(EquipTaskDetailActivity.PARAM_STATE, 3);
            intent.putExtra(EquipTaskDetailActivity.PARAM_IS_OWNER, false);
            intent.putExtra(EquipTaskDetailActivity.PARAM_MANAGER, isManager);
            intent.putExtra(EquipTaskDetailActivity.PARAM_TASK, rcvEquipActionCardAdapter.getItem(position).task);
            startActivity(intent);
        });

        // Action 3 dispatches a single task through InspectRelayActivity; action 4 claims the task
        // for the current user.
        rcvEquipActionCardAdapter.addOnActionCardListener((action, position) -> {

            InspectTask task;

            switch (action) {
                case 3: /** 分配 **/

                    Intent intent = new Intent(this, InspectRelayActivity.class);
                    intent.putExtra(InspectRelayActivity.PARAM_TITLE, type == 1 ? R.string.equip_work_order_dispatch_inspect : R.string.equip_work_order_dispatch_maintain);
                    intent.putExtra("mIsOnline", true);
                    intent.putExtra("task", rcvEquipActionCardAdapter.getItem(position).task);
                    startActivityForResult(intent, REQ_DISTRIBUTE_ORDER);


                    break;
                case 4: /** 接单 **/

                    task = rcvEquipActionCardAdapter.getItem(position).task;
                    // The dialog must be assigned before the task starts, because
                    // GetTaskOrderTask.onPostExecute dismisses pdGetWorkOrder unconditionally.
                    pdGetWorkOrder = ProgressDialog.show(this, "", "正在接单");
                    new GetTaskOrderTask(task).execute();

                    break;
            }
        });

        // Further pages are requested only while the last page came back full, so a short page
        // stops paging.
        rcvActions.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMoreData) {
                    page++;
                    refreshPool();
                }
            }
        });

        srlRefresh.setOnRefreshListener(() -> {
            page = 1;
            refreshPool();
        });
    }

    @OnClick(R2.id.tv_frequency)
    void onSelectFrequency() {
        showFrequencyPopupWindow();
    }

    @OnClick(R2.id.tv_warning)
    void onSelectPriority() {
        showWarningPopupWindow();
    }

    @OnClick(R2.id.tv_system)
    void onSelectSystem() {
        showSystemPopupWindow();
    }

    @OnClick(R2.id.tv_project)
    void onSelectProject() {
        showProjectPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so a cancelled scan or dispatch leaves the
        // list unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQ_DISTRIBUTE_ORDER: /** 分配工单成功 **/
                page = 1;
                refreshPool();
                break;
            case 409: // 扫码结果
                // The scanner returns its decoded text under the "barcoderesult" extra, which
                // handleReqCode splits into scan filters.
                String scanResult = data.getExtras().getString("barcoderesult");
                handleReqCode(scanResult);
                break;
        }
    }

    /**
     * Delivered on the main thread because refreshPool touches the refresh spinner; only event
     * type 1 triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent event) {
        switch (event.getType()) {
            case 1:  /** 刷新列表 **/
                page = 1;
                refreshPool();
                break;
        }
    }

    @OnEditorAction(R2.id.et_search)
    boolean onSearch(EditText v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchCondition = v.getText().toString();
                page = 1;
                refreshPool();
                hideInput();
                return true;
        }
        return false;
    }

    @OnClick(R2.id.iv_close_scan_back)
    void onCloseScan() {
        scanLocationId = null;
        scanDeviceId = null;
        ivCloseScanBack.setVisibility(View.INVISIBLE);
        page = 1;
        refreshPool();
    }

    @OnClick(R2.id.iv_scan_back)
    void onScan() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, 409);
    }


    @OnClick(R2.id.rl_batch_edit)
    void onBatchEdit() {
        // Toggles the adapter's edit mode and the batch dispatch button together; loading page 1
        // hides the button again.
        rcvEquipActionCardAdapter.editMode();
        if (ivBatchDispatch.getVisibility() == View.GONE) {
            ivBatchDispatch.setVisibility(View.VISIBLE);
        } else {
            ivBatchDispatch.setVisibility(View.GONE);
        }
    }

    /** 批量分派 **/
    @OnClick(R2.id.iv_batch_dispatch)
    void onBatchDispatch() {
        // Nothing to dispatch when the adapter holds no rows.
        if (rcvEquipActionCardAdapter == null || rcvEquipActionCardAdapter.getDataList() == null || rcvEquipActionCardAdapter.getDataList().size() == 0)
            return;

        ArrayList<InspectTask> tasks = new ArrayList<>();
        for (RcvEquipActionCardAdapter.DisplayData data : rcvEquipActionCardAdapter.getDataList()) {
            if (data.select) {
                tasks.add(data.task);
            }
        }

        if (tasks.size() == 0) {
            return;
        } else {
            Intent intent = new Intent(this, InspectRelayActivity.class);
            intent.putExtra(InspectRelayActivity.PARAM_TITLE, type == 1 ? R.string.equip_work_order_dispatch_inspect : R.string.equip_work_order_dispatch_maintain);
            intent.putExtra("mIsOnline", true);
            intent.putExtra(InspectRelayActivity.PARAM_BATCH_DISPATCH, true);
            intent.putExtra(InspectRelayActivity.PARAM_BATCH_TASKS, tasks);
            // The first selected task is also sent under "task", the same key the single dispatch
            // path fills.
            intent.putExtra("task", (Serializable) tasks.get(0));
            startActivityForResult(intent, REQ_DISTRIBUTE_ORDER);
        }
    }

    /**
     * Builds the filter sources, then loads the list. Projects and systems load asynchronously,
     * while the frequency and warning popups come straight from resource arrays.
     */
    private void initData() {
        refreshProjects();
        // currentSys must exist before refreshSystems, because LoadSystemTask.onPostExecute
        // inserts it as row 0 of the system list.
        currentSys = new Dictionary();
        currentSys.setName("全部系统");
        refreshSystems();
        initFrequencyPopupWindows();
        initWarningPopupWindows();
        // Without PARAM_MANAGER, the manager flag is fetched first and loadInspectData starts the
        // list load itself; otherwise the intent's flag is used at once.
        if (!getIntent().hasExtra(PARAM_MANAGER)) {
            srlRefresh.setRefreshing(true);
            loadInspectData();
        } else {
            refreshPool();
            flBatchDispatch.setVisibility(isManager ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the spinner and starts a load with the current filter fields; it does not touch page,
     * so callers set page beforehand.
     */
    private void refreshPool() {
        srlRefresh.setRefreshing(true);
        new LoadInspectTask().execute();
    }

    private void refreshSystems() {
        new LoadSystemTask().execute();
    }

    private void loadInspectData() {
        // Sends a fixed type=1 rather than the type field, and returns an empty string if the
        // request throws.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                String urlString = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getUserExcuteReportTI.do?userId=" + userId + "&type=1";
                LogUtil.i("url:" + urlString);
                try {
                    result = parseTool.getUrlDataOfGet(urlString, false);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                LogUtil.i("loadInspectData result:" + s);
                if (!PublicFunctions.isStringNullOrEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // optInt returns 0 when the field is missing, so only an explicit 1 grants
                        // manager features.
                        isManager = object.optInt("isManager") == 1;
                        flBatchDispatch.setVisibility(isManager ? View.VISIBLE : View.INVISIBLE);
                        refreshPool();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        srlRefresh.setRefreshing(false);
                    }
                } else {
                    // An empty reply stops the spinner and shows a toast without loading the list.
                    ToastUtil.show("没有更多数据");
                    srlRefresh.setRefreshing(false);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     *
     * @param code  请求码
     * @param task  任务体
     */
    private void processGetTaskResult(int code, InspectTask task) {

        // 接单后转到任务列表页面

        if (type == 1 /** 巡检 **/) {
            // The task is first stored or updated locally through the download tool, so the
            // following update finds a row for this taskId and userId.
            EquipmentSyncDownloadTool tool = new EquipmentSyncDownloadTool(this, null);
            tool.inspectOrUpdateTask(task, null);
            String taskId = task.getTaskId();
            ContentValues cv = new ContentValues();
            cv.put("taskState", 0);
            cv.put("isSyncStatus", 0);
            cv.put("helpUserFlag", "1");
            cv.put("currId", userId);
            cv.put("currName", QPIApplication.getString("userName", ""));
            cv.put("task_source", 1);
            // Marks the claimed row as owned by the current user with state 0 and sync flag 0;
            // rows are matched on both taskId and userId.
            getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, cv, "taskId=? and userId=?", new String[]{taskId, userId});

            // Only type 1 is handled here; for type 2 nothing happens in this method, though the
            // caller still reloads the list.
            Intent intent = new Intent(this, EquipTaskListActivity.class);
            intent.putExtra(EquipTaskListActivity.PARAM_TYPE, type);
            intent.putExtra(EquipTaskListActivity.PARAM_STATE, 0);
            startActivity(intent);

            List<RcvEquipActionCardAdapter.DisplayData> dataList = rcvEquipActionCardAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                // Matches by reference, which works because the claimed task object was taken from
                // this adapter's own data.
                if (dataList.get(i).task == task) {
                    rcvEquipActionCardAdapter.removeItem(i);
                    break;
                }
            }
            EventBus.getDefault().post(new HomeEvent(0));
        }
    }

    /**
     * doInBackground returns null when the server answered and a non-null string when it did not;
     * onPostExecute branches on that, and the parsed tasks pass between the two through the tasks
     * field.
     */
    private class LoadInspectTask extends AsyncTask<Void, Void, String> {

        /**
         * Stays empty unless the server returned a non-empty list, so an empty reply reaches
         * onPostExecute as a zero-size page.
         */
        private List<InspectTask> tasks = new ArrayList<>();

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            XMLParseTool tool;
            try {
                tool = new XMLParseTool();
                String urlString = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getWorkOrderListTI.do";
                LogUtil.i("load task tool url:" + urlString);
                Map<String, String> param = new HashMap<>();
                // currentSys is never cleared after initData, so a systemId entry is sent on each
                // request, including for the placeholder.
                if (currentSys != null) {
                    param.put("systemId", currentSys.getId());
                }
                // The -1 placeholder means "all projects", so no projectId is sent for it.
                if (currentProject != null && currentProject.getProjectId() != -1) {
                    param.put("projectId", currentProject.getProjectId() + "");
                }
                param.put("lpCategory", type + "");
                param.put("currPage", page + "");
                param.put("pageSize", pageSize + "");
                param.put("userId", userId + "");
                param.put("keyword", searchCondition);
                param.put("taskFreType", frequency);
                param.put("deviceNumber", scanDeviceId);
                param.put("locationId", scanLocationId);

                InputStream in = tool.getUrlDataOfPost(urlString, param, -1);
                if (in != null) {
                    result = new String(JsonUtils.readInputStream(in), "UTF-8");
                    LogUtil.i("result:" + result);
                    EquipmentSyncDownloadTool downloadTool = new EquipmentSyncDownloadTool(EquipWorkOrderPoolActivity.this, null);
                    List<InspectTask> taskList = JsonUtils.getTaskToolList(result);
                    if (taskList != null && taskList.size() > 0) {
                        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                        for (int i = 0; i < taskList.size(); i++) {
                            // Each task adds its insert operations to one list, and the batch is
                            // applied to the provider afterward. An exception from applyBatch is
                            // swallowed, so the list still shows.
                            downloadTool.insertDeviceInfo(taskList.get(i), operations);
                        }
                        try {
                            getContentResolver().applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
                        } catch (Exception e) {
                        }
                        tasks = taskList;
                    }
                    // null here tells onPostExecute the request succeeded, even when no tasks came
                    // back.
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on an exception or a null stream and reported as "load failed".
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (tasks == null) {
                return;
            }
            // A non-null result means failure: stop the spinner, show the toast, and leave the
            // current rows untouched.
            if (s != null) {
                srlRefresh.setRefreshing(false);
                ToastUtil.show("加载失败");
                return;
            }
            // The check uses the raw server count before the warning filter. For example, 50 tasks
            // with pageSize 50 means more pages, while 49 means the end.
            hasMoreData = tasks.size() >= pageSize;

            // The footer is added or removed only on page 1; later pages change only its text.
            if (page == 1) {
                if (hasMoreData) {
                    rcvEquipActionCardAdapter.setFooterView(loadingMoreFooter);
                } else {
                    rcvEquipActionCardAdapter.removeFooterView();
                }
            }
            if (hasMoreData) {
                footerText.setText(R.string.equip_loading_hint);
            } else {
                footerText.setText(R.string.equip_loading_hint_no_more);
            }
            List<RcvEquipActionCardAdapter.DisplayData> datas = new ArrayList<>();
            for (InspectTask task : tasks) {

                RcvEquipActionCardAdapter.DisplayData data = new RcvEquipActionCardAdapter.DisplayData(task, task.getRuleName(),
                        String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                PublicFunctions.getDisplayTimePeriods(task.getFullStartDate(), task.getFullEndDate()),
                                task.getLocationName(), getSystemName(task.getSystemId())
                        ),
                        2
                );
                // The dispatch action (3) is shown only to managers.
                data.actionVisibly(3, isManager);

                // Hours from now until the task's end. A task that has already ended gives a value
                // below every threshold, so it stays under every warning choice.
                int diffHour = PublicFunctions.calculateDiffTime(PublicFunctions.getCurrentTime(), task.getFullEndDate(), "hour");
                switch (warningIndex) {
                    case 1:
                        if (diffHour < 1) {
                            datas.add(data);
                        }
                        break;
                    case 2:
                        if (diffHour < (24)) {
                            datas.add(data);
                        }
                        break;
                    case 3:
                        if (diffHour < (24 * 7)) {
                            datas.add(data);
                        }
                        break;
                    case 4:
                        if (diffHour < (24 * 30)) {
                            datas.add(data);
                        }
                        break;
                    default:
                        datas.add(data);
                        break;
                }
            }

            // Page 1 replaces all rows, resets the adapter and hides the batch button; later pages
            // append.
            if (page == 1) {
                rcvEquipActionCardAdapter.replaceData(datas);
                rcvEquipActionCardAdapter.init();
                ivBatchDispatch.setVisibility(View.GONE);
            } else {
                rcvEquipActionCardAdapter.insertItems(datas);
            }
            if (rcvEquipActionCardAdapter.getItemCount() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
            } else {
                vwNoData.setVisibility(View.GONE);
            }
            // The toast fires on any empty page, including a first page that comes back empty.
            if (tasks.size() == 0) {
                ToastUtil.show("没有更多数据");
            }
            srlRefresh.setRefreshing(false);
        }
    }

    /**
     * Loads the systems for this user and task type, then rebuilds the system popup from them.
     */
    private class LoadSystemTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            String result = "";
            try {
                String urlString = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do?userId=" + userId + "&lpCategory=" + type;
                XMLParseTool tool = new XMLParseTool();
                InputStream in = tool.getUrlData(urlString, false);
                if (in != null) {
                    result = new String(JsonUtils.readInputStream(in), "UTF-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LogUtil.i("result:" + s);
            // The parsed list gets the placeholder at index 0, so row 0 of the popup means all
            // systems.
            systems = JsonUtils.getSystemsList(s);
            systems.add(0, currentSys);
            initSystemPopupWindow();
        }
    }

    /**
     * Builds a fresh list and popup from systems each time it is called; the first row starts
     * selected to match the placeholder.
     */
    private void initSystemPopupWindow() {
        RecyclerView rcvSystem = new RecyclerView(getContext());
        rcvSystem.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvSystem.setItemAnimator(new DefaultItemAnimator());
        rcvSystem.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9f));
        rcvSystem.setBackgroundResource(R.color.equip_white);
        rcvSystem.setHorizontalFadingEdgeEnabled(false);
        rcvSystem.setVerticalFadingEdgeEnabled(false);
        rcvSystem.setMinimumHeight((int) DensityHelper.pt2px(getContext(), 135));
        rcvSystem.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rcvSystem.setPadding((int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9),
                (int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9));

        List<RcvPeopleAdapter.DisplayData> dataList = new ArrayList<>();
        for (int i = 0; i < systems.size(); i++) {
            Dictionary system = systems.get(i);

            User user = new User();
            user.setUserName(system.getName());
            RcvPeopleAdapter.DisplayData data = new RcvPeopleAdapter.DisplayData(user, false);
            if (i == 0) data.select = true;
            dataList.add(data);
        }

        rcvSystemAdapter = new RcvPeopleAdapter(getContext(), dataList);
        rcvSystem.setAdapter(rcvSystemAdapter);

        // A tap sets currentSys and the label, reloads page 1, and closes the popup half a second
        // later.
        rcvSystemAdapter.addOnRecyclerViewListener((view, position) -> {
            currentSys = systems.get(position);
            tvSystem.setText(systems.get(position).getName());
            page = 1;
            refreshPool();
            new Handler().postDelayed(() -> pwSystem.dismiss(), 500);
        });

        // Full width and a fixed height; it is focusable and outside-touchable with a transparent
        // background, so a tap outside closes it.
        pwSystem = new PopupWindow(
        );
        pwSystem.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        pwSystem.setContentView(rcvSystem);
        pwSystem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pwSystem.setHeight((int) DensityHelper.pt2px(getContext(), 316));
        pwSystem.setOutsideTouchable(true);
        pwSystem.setClippingEnabled(true);
        pwSystem.setFocusable(true);
        pwSystem.setTouchable(true);
        pwSystem.setOnDismissListener(() -> {
        });
    }

    private void showSystemPopupWindow() {
        // Shown with top gravity, with its y offset set to the filter bar's top plus its height.
        pwSystem.showAtLocation(vwFilter, Gravity.TOP, 0, vwFilter.getTop() + vwFilter.getHeight());
    }

    private void initWarningPopupWindows() {

        RecyclerView rcvWarning = new RecyclerView(getContext());
        rcvWarning.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvWarning.setItemAnimator(new DefaultItemAnimator());
        rcvWarning.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9f));
        rcvWarning.setBackgroundResource(R.color.equip_white);
        rcvWarning.setHorizontalFadingEdgeEnabled(false);
        rcvWarning.setVerticalFadingEdgeEnabled(false);
        rcvWarning.setMinimumHeight((int) DensityHelper.pt2px(getContext(), 135));
        rcvWarning.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rcvWarning.setPadding((int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9),
                (int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9));

        List<RcvPeopleAdapter.DisplayData> dataList = new ArrayList<>();
        for (int i = 0; i < warnings.length; i++) {
            String warning = warnings[i];

            User user = new User();
            user.setUserName(warning);
            RcvPeopleAdapter.DisplayData data = new RcvPeopleAdapter.DisplayData(user, false);
            if (i == 0) data.select = true;
            dataList.add(data);
        }
        rcvWarningAdapter = new RcvPeopleAdapter(getContext(), dataList);
        rcvWarning.setAdapter(rcvWarningAdapter);

        rcvWarningAdapter.addOnRecyclerViewListener((view, position) -> {
            // Row 0 puts back the generic warning label instead of the array text.
            if (position == 0) {
                tvWarning.setText(R.string.equip_early_warning_time);
            } else {
                tvWarning.setText(warnings[position]);
            }
            // The row index is stored directly, so the order of the array must match the 0 to 4
            // cases in LoadInspectTask.
            warningIndex = position;
            page = 1;
            refreshPool();
            new Handler().postDelayed(() -> pwWarning.dismiss(), 500);
        });

        pwWarning = new PopupWindow(
        );
        pwWarning.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        pwWarning.setContentView(rcvWarning);
        pwWarning.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pwWarning.setHeight((int) DensityHelper.pt2px(getContext(), 316));
        pwWarning.setOutsideTouchable(true);
        pwWarning.setClippingEnabled(true);
        pwWarning.setFocusable(true);
        pwWarning.setTouchable(true);
        pwWarning.setOnDismissListener(() -> {
        });

    }

    private void showWarningPopupWindow() {
        pwWarning.showAtLocation(vwFilter, Gravity.TOP, 0, vwFilter.getTop() + vwFilter.getHeight());
    }


    private void initFrequencyPopupWindows() {
        List<Dictionary> list = new ArrayList<>();
        for (int i = 0; i < frequencies.length; i++) {
            Dictionary dictionary = new Dictionary();
            // Maps each row position to the id sent as taskFreType; position 0 gets an empty id,
            // and positions past 5 get no id at all.
            switch (i) {
                case 0:
                    dictionary.setId("");
                    break;
                case 1:
                    dictionary.setId("2");
                    break;
                case 2:
                    dictionary.setId("1");
                    break;
                case 3:
                    dictionary.setId("4");
                    break;
                case 4:
                    dictionary.setId("3");
                    break;
                case 5:
                    dictionary.setId("5");
                    break;
                default:
                    break;
            }
            dictionary.setName(frequencies[i]);
            list.add(dictionary);
        }

        RecyclerView rcvFrequency = new RecyclerView(getContext());
        rcvFrequency.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvFrequency.setItemAnimator(new DefaultItemAnimator());
        rcvFrequency.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9f));
        rcvFrequency.setBackgroundResource(R.color.equip_white);
        rcvFrequency.setHorizontalFadingEdgeEnabled(false);
        rcvFrequency.setVerticalFadingEdgeEnabled(false);
        rcvFrequency.setMinimumHeight((int) DensityHelper.pt2px(getContext(), 135));
        rcvFrequency.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rcvFrequency.setPadding((int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9),
                (int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9));

        List<RcvPeopleAdapter.DisplayData> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            Dictionary dictionary = list.get(i);

            User user = new User();
            user.setUserName(dictionary.getName());
            RcvPeopleAdapter.DisplayData data = new RcvPeopleAdapter.DisplayData(user, false);
            if (i == 0) data.select = true;
            dataList.add(data);
        }
        rcvFrequencyAdapter = new RcvPeopleAdapter(getContext(), dataList);
        rcvFrequency.setAdapter(rcvFrequencyAdapter);

        rcvFrequencyAdapter.addOnRecyclerViewListener((view, position) -> {
            tvFrequency.setText(list.get(position).getName());
            // The chosen row's id replaces frequency, and page 1 is reloaded with it.
            frequency = list.get(position).getId();
            page = 1;
            refreshPool();
            new Handler().postDelayed(() -> pwFrequency.dismiss(), 500);
        });

        pwFrequency = new PopupWindow(
        );
        pwFrequency.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        pwFrequency.setContentView(rcvFrequency);
        pwFrequency.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pwFrequency.setHeight((int) DensityHelper.pt2px(getContext(), 316));
        pwFrequency.setOutsideTouchable(true);
        pwFrequency.setClippingEnabled(true);
        pwFrequency.setFocusable(true);
        pwFrequency.setTouchable(true);
        pwFrequency.setOnDismissListener(
                () -> {
                }
        );
    }

    private void showFrequencyPopupWindow() {
        pwFrequency.showAtLocation(vwFilter, Gravity.TOP, 0, vwFilter.getTop() + vwFilter.getHeight());
    }

    /**
     * 初始化项目弹出框
     */
    private void initProjectPopupWindow() {

        RecyclerView rcvProjects = new RecyclerView(getContext());
        rcvProjects.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvProjects.setItemAnimator(new DefaultItemAnimator());
        rcvProjects.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9f));
        rcvProjects.setBackgroundResource(R.color.equip_white);
        rcvProjects.setHorizontalFadingEdgeEnabled(false);
        rcvProjects.setVerticalFadingEdgeEnabled(false);
        rcvProjects.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rcvProjects.setPadding((int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9),
                (int) DensityHelper.pt2px(getContext(), 16),
                (int) DensityHelper.pt2px(getContext(), 9));

        List<RcvPeopleAdapter.DisplayData> dataList = new ArrayList<>();
        for (int i = 0; i < projects.size(); i++) {
            ProjectItemModel item = projects.get(i);

            User user = new User();
            user.setUserName(item.getProjectName());
            RcvPeopleAdapter.DisplayData data = new RcvPeopleAdapter.DisplayData(user, false);
            if (i == 0) data.select = true;
            dataList.add(data);
        }

        rcvProjectAdapter = new RcvPeopleAdapter(getContext(), dataList);
        rcvProjects.setAdapter(rcvProjectAdapter);

        rcvProjectAdapter.addOnRecyclerViewListener((view, position) -> {
            // Row 0 is the -1 placeholder, which LoadInspectTask treats as no project filter.
            currentProject = projects.get(position);
            if (position == 0) {
                tvProject.setText(R.string.equip_project_total);
            } else {
                tvProject.setText(currentProject.getProjectName());
            }
            page = 1;
            refreshPool();
            new Handler().postDelayed(() -> pwProject.dismiss(), 500);
        });

        pwProject = new PopupWindow(
        );
        pwProject.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        pwProject.setContentView(rcvProjects);
        pwProject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pwProject.setHeight((int) DensityHelper.pt2px(getContext(), 316));
        pwProject.setOutsideTouchable(true);
        pwProject.setClippingEnabled(true);
        pwProject.setFocusable(true);
        pwProject.setTouchable(true);
        pwProject.setOnDismissListener(
                () -> {
                }
        );
    }

    /**
     * Posts a claim for one task. onPostExecute dismisses the dialog, applies a successful claim
     * locally, shows the server message and reloads page 1.
     */
    protected class GetTaskOrderTask extends AsyncTask<Void, Void, String> {

        InspectTask inspectTask;

        public GetTaskOrderTask(InspectTask inspectTask) {
            this.inspectTask = inspectTask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                XMLParseTool tool = new XMLParseTool();
                Map<String, String> param = new HashMap<>();
                param.put("userId", userId);
                // The server receives the current userId and the card's taskId.
                param.put("taskId", inspectTask.getTaskId());
                LogUtil.i("url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do?userId=" + param.get("userId") + "&taskId=" + param.get("taskId"));
                InputStream in = tool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do", param, false);
                if (in != null) {
                    result = new String(JsonUtils.readInputStream(in), "UTF-8");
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
            pdGetWorkOrder.dismiss();
            // A result of 1 counts as success; any other value skips the local update, though the
            // message is still shown.
            ErrorMsg error = JsonUtils.getResult(result);
            int flag = 0;
            if (error.result == 1) {
                flag = 0;
                processGetTaskResult(flag, inspectTask);
            }else{
                flag = error.result;
            }
            ToastUtil.show(error.errMsg);

            // The pool reloads after every claim attempt, whether it succeeded or not.
            page = 1;
            refreshPool();
        }
    }

    /**
     * Looks up a probe Dictionary that carries only the id in systems, relying on Dictionary's
     * equals; it falls back to the "unknown system" string when nothing matches.
     */
    private String getSystemName(String systemId) {
        Dictionary dictionary = new Dictionary();
        dictionary.setId(systemId);
        int index = systems.indexOf(dictionary);
        if (index == -1) {
            return getResourceString(R.string.equip_system_unknown);
        } else {
            dictionary = systems.get(index);
            return dictionary == null ? getResourceString(R.string.equip_system_unknown) : dictionary.getName();
        }
    }

    private void showProjectPopupWindow() {
        // Built here only when the project request never produced a popup, in which case it lists
        // just the placeholder.
        if (pwProject == null) initProjectPopupWindow();
        pwProject.showAtLocation(vwFilter, Gravity.TOP, 0, vwFilter.getTop() + vwFilter.getHeight());
    }

    /**
     * Seeds projects with the -1 placeholder and makes it the current project, then asynchronously
     * appends the user's projects and builds the project popup.
     */
    private void refreshProjects() {
        projects = new ArrayList<>();
        currentProject = new ProjectItemModel();
        currentProject.setProjectId(-1);
        currentProject.setProjectName("全部项目");
        projects.add(currentProject);
        RetrofitService service = RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class);
        Map<String, String> params = new HashMap<>();

        service.getProjectList(userId, params)
                .subscribeOn(Schedulers.io()) // 这里指被观察者执行所在的线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProjectModel>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(ProjectModel projectModel) {
                        // A null or empty reply leaves only the placeholder and builds no popup
                        // here.
                        if (projectModel == null || projectModel.getItems() == null || projectModel.getItems().size() == 0) {
                            return;
                        }
                        projects.addAll(projectModel.getItems());
                        initProjectPopupWindow();
                    }
                });
    }

    public void handleReqCode(String result) {
        if (PublicFunctions.isStringNullOrEmpty(result)) {
            ToastUtil.show(R.string.device_decode_iserror);
            return;
        }
        int iResult = result.lastIndexOf("@08");
        int iDevice = result.lastIndexOf("@09");
        if (iDevice == -1 && iResult == -1) {
            ToastUtil.show(R.string.device_decode_iserror);
            return;
        }
        scanLocationId = iResult == -1 ? null : result.substring(0, iResult);
        scanDeviceId = iDevice == -1 ? null : result.substring(0, iDevice);
        ivCloseScanBack.setVisibility(View.VISIBLE);
        page = 1;
        refreshPool();
    }

}
