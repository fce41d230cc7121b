/*
 * Shows the current user's maintenance-verification tasks in a swipe-refreshable list and sends
 * the user on from it. The state argument picks the source: state 0 reads pending tasks straight
 * from the local provider, while any other state first runs a device sync, and only state 1 then
 * loads audited tasks once handleMessage reports a matching sync result. Scans arrive through
 * onActivityResult or a TaskEvent and go to handleReqCode, which matches the code against the
 * listed tasks' locations or device ids and opens the device list or the record screen. A people
 * popup, filled by LoadUsersTask, relays a task to another user through insertData and
 * SubmitThread.
 */
package com.talvifen.equipment.widget.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.ui.InspectRelayActivity;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.bussiness.ApplicationUtil;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.EquipDeviceListActivity;
import com.talvifen.equipment.widget.activity.EquipMaintainVerifyDetailActivity;
import com.talvifen.equipment.widget.activity.EquipMaintainVerifyRecordActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipTaskListAdapter;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;
import com.talvifen.model.Dictionary;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the sync listener so that syncData can pass this fragment and receive results in
 * handleMessage.
 */
public class EquipVerifyTaskListFragment extends BaseFragment implements SyncMessageDistribution.OnSyncMessageReceivedListener {

    /**
     * Argument keys read in obtainData: PARAM_STATE selects the pending or the synced-and-audited
     * list, PARAM_SYSTEMS supplies the list findSystemName searches, and PARAM_LOCATION starts the
     * pending query filtered to one location.
     */
    public static final String PARAM_STATE = EquipVerifyTaskListFragment.class.getSimpleName() + "_param_state";
    public static final String PARAM_SYSTEMS = EquipVerifyTaskListFragment.class.getSimpleName() + "_param_systems";
    public static final String PARAM_LOCATION = EquipVerifyTaskListFragment.class.getSimpleName() + "_param_location_id";

    @BindView(R.id.iv_close_scan_back)
    ImageView ivCloseScanBack;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.rcv_content)
    RecyclerView rcvContent;
    /**
     * Handles the rows that the scan logic reads back: handleReqCode takes tasks from it by index
     * or through queryTaskList, so scan matching only sees the rows currently displayed.
     */
    private RcvEquipTaskListAdapter rcvEquipTaskListAdapter;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.vw_no_data)
    View vwNoData;

    /**
     * System dictionary list from the arguments; findSystemName looks up display names in it, so
     * it must be set before any loader finishes.
     */
    private List<Dictionary> systems;
    /**
     * 0 lists pending tasks from local data; any other value syncs first, and only 1 has a loader
     * after the sync.
     */
    private int state = 0;

    /**
     * Set in obtainData; every query and update here uses it, including those made on worker
     * threads.
     */
    private ContentResolver contentResolver;
    private String projectId;
    /**
     * Current user id from shared preferences; it scopes the task, device and scan-flag queries.
     */
    private String userId;
    private String searchCondition = null;//查询条件
    /**
     * Location filter for the pending list; it is set from the arguments or by a scan that matches
     * several tasks at one location, and cleared by onCloseScan.
     */
    private String scanLocationId;
    // index of the task chosen for scanning, -1 when none
    private int scanTaskIndex = -1;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_equip_task_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        rcvContent.setItemAnimator(new DefaultItemAnimator());
        rcvContent.addItemDecoration(new SpaceVerticalDecoration(getContext(), 12.0F));
        // The adapter starts empty; rows arrive only when a loader's onPostExecute calls
        // replaceData.
        rcvEquipTaskListAdapter = new RcvEquipTaskListAdapter(getContext(), new ArrayList<>());
        rcvContent.setAdapter(rcvEquipTaskListAdapter);
        srlRefresh.setRefreshing(false);
        srlRefresh.setColorSchemeColors(getResourceColor(R.color.equip_blue, null));
    }

    @Override
    protected void obtainData() {
        // Without arguments or an attached context nothing loads, and fields such as
        // contentResolver stay null.
        if (null == getArguments()) return;
        if (null == getContext()) return;
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        projectId = QPIApplication.getString("projectId",
                null);
        // The cast needs the caller to put an ArrayList of Dictionary under PARAM_SYSTEMS.
        systems = (ArrayList<Dictionary>) getArguments().getSerializable(PARAM_SYSTEMS);
        state = getArguments().getInt(PARAM_STATE);
        scanLocationId = getArguments().getString(PARAM_LOCATION);
        contentResolver = getContext().getContentResolver();
        // A preset location means the list opens filtered, so the button that clears the filter is
        // shown.
        if (!TextUtils.isEmpty(scanLocationId)) {
            ivCloseScanBack.setVisibility(View.VISIBLE);
        }
        // The task list and the user list load in parallel; the empty condition makes the user
        // loader fetch every person of the project.
        refreshData();
        new LoadUsersTask().execute("");
    }

    @Override
    protected void initEvent() {
        srlRefresh.setOnRefreshListener(this::refreshData);
        // Tapping a row and card action 6 both open the verify detail screen with that row's task.
        rcvEquipTaskListAdapter.addOnRecyclerViewListener((v, position) -> {
            Intent intent = new Intent(getContext(), EquipMaintainVerifyDetailActivity.class);
            intent.putExtra(EquipMaintainVerifyDetailActivity.PARAM_TASK, ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
            startActivity(intent);
        });
        rcvEquipTaskListAdapter.addOnActionCardListener((actionId, position) -> {
            switch (actionId) {
                case 6:
                    Intent intent = new Intent(getContext(), EquipMaintainVerifyDetailActivity.class);
                    intent.putExtra(EquipMaintainVerifyDetailActivity.PARAM_TASK, ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
                    startActivity(intent);
                    break;
                // Action 7 opens the relay screen with request code 18; onActivityResult does not
                // handle that code.
                case 7:
                    Intent relayIntent = new Intent(getContext(), InspectRelayActivity.class);
                    relayIntent.putExtra(InspectRelayActivity.PARAM_TITLE, R.string.equip_forward);
                    relayIntent.putExtra("task", ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
                    relayIntent.putExtra("mIsOnline", false);
                    relayIntent.putExtra("isFromInspect", true);
                    relayIntent.putExtra(InspectRelayActivity.PARAM_IS_VERIFY, true);
                    startActivityForResult(relayIntent, 18);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only a successful result for the request code used by onScan is processed, and its data
        // must then carry the barcoderesult extra.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 64 + 345) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("barcoderesult");
                handleReqCode(scanResult);
            }
        }
    }

    /*
     * 刷新列表
     */
    private void refreshData() {
        // The spinner is switched off in the loaders' onPostExecute, so for states 0 and 1 that
        // ends the refresh.
        srlRefresh.setRefreshing(true);
        if (0 == state) {
            // Pending tasks are read from local storage on the shared pool, without a sync.
            new LoadInspectTaskTodo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Other states sync device data first with type 2; the list reloads later through
            // handleMessage and syncComplete.
            syncData(2);
        }
    }

    /**
     * Loads the project's people of personType for the relay popup and rebuilds the popup after
     * each load.
     */
    private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            String conditionString = params[0];
            // The project match is a substring LIKE, and only the optional name filter is bound as
            // a parameter.
            String selectionString = "projectId LIKE '%" + projectId + "%' and personType='" + personType + "' ";
            String[] selectionArgs = null;
            if (!PublicFunctions.isStringNullOrEmpty(conditionString)) {
                selectionString = selectionString + " AND userName LIKE ?";
                selectionArgs = new String[]{"%" + conditionString + "%"};
            }
            // This fragment is shaped to sit inside the parentheses around the selection, ending
            // the WHERE clause and adding a grouping by userId so each user yields one row.
            selectionString = selectionString + ") group by (userId";
            return contentResolver.query(
                    QPIPhoneProvider.PATROL_PERSON_URI,
                    new String[]{"userName",
                            "userId",
                            "userAccount",}, selectionString,
                    selectionArgs, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // The list is replaced rather than appended, so repeated loads do not duplicate
            // people.
            users.clear();
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it past the last row, so the loop is
                // skipped.
                cursor.moveToFirst();
                String userId;
                while (!cursor.isAfterLast()) {
                    User user = new User();
                    user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                    userId = cursor.getString(cursor.getColumnIndex("userId"));
                    user.setUserId(userId);
                    user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                    // Rows without a user id cannot take a relay, so they are dropped.
                    if (userId != null) {
                        users.add(user);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Also runs when the query returned null, which gives a popup with no people.
            initPeoplePopup();
        }
    }

    @OnEditorAction(R.id.et_search)
    boolean onSearch(EditText v, int actionId, KeyEvent event) {
        // Only the keyboard search action triggers a reload; returning true consumes it, while any
        // other action is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The stored text filters by rule name in both loaders.
            searchCondition = v.getText().toString();
            refreshData();
            hideInput();
            return true;
        }
        return false;
    }

    @OnClick(R.id.iv_scan)
    void onScan() {
        Intent startScan = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(startScan, 64 + 345);
    }

    @OnClick(R.id.iv_close_scan_back)
    void onCloseScan() {
        // Clearing the filter and reloading shows all pending tasks again.
        scanLocationId = null;
        ivCloseScanBack.setVisibility(View.INVISIBLE);
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent event) {
        if (0 == event.getType()) {// 刷新列表
            // Events that arrive before loading completes are ignored.
            if(!isLoaded){
                return;
            }
            refreshData();
            // Walks the activity stack from the top down to this fragment's activity and finishes
            // each activity above it, which returns the user to this list; if the host is not on
            // the stack nothing is finished.
            List<Activity> activityStack = ApplicationUtil.getActivityStack();
            List<Activity> finishActivityList = new ArrayList<>();
            if (activityStack.contains(getActivity())) {
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.get(i) == getActivity()) break;
                    finishActivityList.add(activityStack.get(i));
                }
            }
            for(Activity activity : finishActivityList){
                activity.finish();
            }
        } else if (2 == event.getType()) {// 扫描
            // A scan delivered by event takes the same path as a camera result.
            handleReqCode(event.getScanCode());
        }
    }

    /**
     * Filled by LoadUsersTask; the popup builds its initial list from it and filters it on every
     * keystroke.
     */
    private List<User> users = new ArrayList<>();
    private PopupWindow popupPeople;
    private RecyclerView rcvPeople;
    private RcvPeopleAdapter rcvPeopleAdapter;
    /**
     * Only people of this type are loaded.
     */
    private String personType = "1";
    /**
     * Task that insertData relays; it is reset to null after each relay.
     */
    private String taskId;

    private void initPeoplePopup() {
        View view = View.inflate(getContext(), R.layout.equip_popup_people, null);

        rcvPeople = view.findViewById(R.id.rcv_p_people);
        rcvPeople.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        rcvPeople.setItemAnimator(new DefaultItemAnimator());
        rcvPeople.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9.0F));
        // Every user starts unselected; this list is also the one the submit button scans.
        List<RcvPeopleAdapter.DisplayData> list = new ArrayList<>();
        for (User user : users) {
            list.add(new RcvPeopleAdapter.DisplayData(user, false));
        }
        rcvPeopleAdapter = new RcvPeopleAdapter(getContext(), list);
        rcvPeople.setAdapter(rcvPeopleAdapter);

        ((EditText) view.findViewById(R.id.et_p_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the shown list from all users by substring match on
                // userName, so clearing the text restores everyone, while users with a null name
                // drop out as soon as the text changes.
                String search = s.toString();

                List<RcvPeopleAdapter.DisplayData> list = new ArrayList<>();
                for (User user : users) {
                    if (user.getUserName() != null) {
                        if (user.getUserName().contains(search)) {
                            list.add(new RcvPeopleAdapter.DisplayData(user, false));
                        }
                    }
                }
                rcvPeopleAdapter.replaceData(list);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focusable and outside-touchable, so a tap outside or the back key dismisses it.
        popupPeople = new PopupWindow();
        popupPeople.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        popupPeople.setContentView(view);
        popupPeople.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupPeople.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupPeople.setOutsideTouchable(true);
        popupPeople.setClippingEnabled(true);
        popupPeople.setFocusable(true);
        popupPeople.setTouchable(true);
        popupPeople.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        view.findViewById(R.id.tv_p_cancel).setOnClickListener(v -> popupPeople.dismiss());

        // Dismisses first, then relays to the first selected entry of the list built at creation;
        // with nothing selected no relay happens.
        view.findViewById(R.id.tv_p_submit).setOnClickListener(v -> {
            popupPeople.dismiss();
            for (RcvPeopleAdapter.DisplayData data : list) {
                if (data.select) {
                    insertData(data.data.getUserId(), data.data.getUserName());
                    break;
                }
            }
        });

        // Restores full window opacity when the popup closes.
        popupPeople.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1.0f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        });
    }

    /**
     * Exposes the active location filter; null or empty means the list is unfiltered.
     */
    public String getLocation() {
        return scanLocationId;
    }

    /**
     * Queries the current user's pending verify tasks, joined with their records to count
     * finishCount, and applies the search and location filters.
     */
    private class LoadInspectTaskTodo extends AsyncTask<Void, Void, Bundle> {
        protected Bundle doInBackground(Void... params) {
            // Pending means a non-zero cycle, the current user as auditor, audit state 1 and task
            // category 2.
            String taskSelection = "task.cycle <>'0' AND task.auditUser ='" + userId + "' AND task.auditState ='1'"
                    + " AND task.taskCategory = '2'";
            if (!PublicFunctions.isStringNullOrEmpty(searchCondition)) {
                // Single quotes are doubled so that text such as it's stays inside the literal.
                taskSelection = taskSelection + " AND ruleName like '%" + searchCondition.replace("'", "''") + "%' ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(scanLocationId)) {
                taskSelection = taskSelection + " AND task.locationId ='" + escapeSqlLiteral(scanLocationId) + "' ";
            }

            Bundle bundle = new Bundle();
            String[] prejection = {"task.*",
                    "count(record._id) AS finishCount "};

            List<InspectTask> tasks = new ArrayList<>();
            // The selection again closes its parentheses to group by task, so the LEFT JOIN count
            // is per task and a task with no record gets finishCount 0; the join expression goes
            // in the selection-arguments slot instead of values to bind.
            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI, prejection, taskSelection
                            + " ) group by ( task.taskId", new String[]{
                            "inspect_task task LEFT JOIN equipment_record record  ON (task.taskId = record.taskId)"},
                    "task.fullEndDate desc , task.inspectRank asc ");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InspectTask inspectTask = new InspectTask();
                    inspectTask.initWithCursor(cursor);
                    tasks.add(inspectTask);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            bundle.putSerializable("tasks", (Serializable) tasks);
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Once the fragment's views are gone they must not be touched, so the results are
            // dropped.
            if (!isLoaded) {
                return;
            }
            List<InspectTask> tasks = (List<InspectTask>) bundle.get("tasks");
            if (tasks.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
            } else {
                vwNoData.setVisibility(View.GONE);
            }
            List<RcvEquipTaskListAdapter.DisplayData> dataList = new ArrayList<>();
            for (InspectTask task : tasks) {
                // The subtitle stacks the time span, the location and the system name on three
                // lines.
                RcvEquipTaskListAdapter.DisplayData data = new RcvEquipTaskListAdapter.DisplayData(
                        task, task.getRuleName(), String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                        PublicFunctions.getDisplayTimePeriods(task.getFullStartDate(), task.getFullEndDate()),
                        task.getLocationName(), findSystemName(task.getSystemId())), true, true);
                // Action 5 stays visible only for a task with source 1 and a real rate of 0; any
                // other task hides it.
                if (task.getTaskSource() != 1 || task.getRealRate() != 0) {
                    data.actionVisibly(5, false);
                }
                dataList.add(data);
            }
            rcvEquipTaskListAdapter.replaceData(dataList);
            srlRefresh.setRefreshing(false);
        }
    }

    /**
     * Loads the tasks the user has already audited; it runs after a sync.
     */
    private class LoadInspectTaskDone extends AsyncTask<Void, Void, Bundle> {
        protected Bundle doInBackground(Void... params) {
            // Audited means task state 1, a non-zero cycle, the user as auditor, audit state 12 or
            // 13 and category 2; no location filter applies, and the most recently handled come
            // first.
            String taskSelection = "taskState ='1'  AND cycle <>'0' AND auditUser ='" + userId
                    + "' AND auditState in ('12','13')";
            taskSelection += " AND taskCategory = '2'";
            if (!PublicFunctions.isStringNullOrEmpty(searchCondition)) {
                taskSelection = taskSelection + " AND ruleName like '%" + searchCondition.replace("'", "''") + "%' ";
            }

            Bundle bundle = new Bundle();
            List<InspectTask> tasks = new ArrayList<>();
            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_URI, null, taskSelection,
                    null, "handleTime DESC ");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InspectTask inspectTask = new InspectTask();
                    inspectTask.initWithCursor(cursor);
                    tasks.add(inspectTask);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            bundle.putSerializable("tasks", (Serializable) tasks);
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            List<InspectTask> tasks = (List<InspectTask>) bundle.get("tasks");
            if (tasks.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
            } else {
                vwNoData.setVisibility(View.GONE);
            }
            List<RcvEquipTaskListAdapter.DisplayData> dataList = new ArrayList<>();
            for (InspectTask task : tasks) {
                RcvEquipTaskListAdapter.DisplayData data = new RcvEquipTaskListAdapter.DisplayData(
                        task, task.getRuleName(), String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                        PublicFunctions.getDisplayTimePeriods(task.getFullStartDate(), task.getFullEndDate()),
                        task.getLocationName(), findSystemName(task.getSystemId())), false);
                dataList.add(data);
            }
            rcvEquipTaskListAdapter.replaceData(dataList);
            srlRefresh.setRefreshing(false);
        }
    }

    /**
     * Builds a probe that holds only the id; indexOf finds it only if Dictionary.equals treats
     * that probe as equal to the stored entry. An unmatched id or a null entry gives the
     * unknown-system string.
     */
    private String findSystemName(String systemId) {
        Dictionary dictionary = new Dictionary();
        dictionary.setId(systemId);
        int position = systems.indexOf(dictionary);
        if (position == -1) return getResourceString(R.string.equip_system_unknown);
        dictionary = systems.get(position);
        return null == dictionary ? getResourceString(R.string.equip_system_unknown) : dictionary.getName();
    }

    @Override
    public void handleMessage(int task, String what, Object data) {
        // Only these five result codes, plus the six in the switch, reload the list; any other
        // code returns without action.
        if (task != 31 && task != 33 && task != 63 && task != 75 && task != 404) {
            switch (task) {
                case 51:
                case 52:
                case 53:
                case 68:
                case 69:
                case 70:
                    break;
                default:
                    return;
            }
        }
        syncComplete();
    }

    private void syncData(int type) {
        // Passes this fragment as listener so that sync results come back through handleMessage.
        new SyncDataUtil().syncDevice(getContext(), type, this);
    }

    private void syncComplete() {
        // Sync callbacks can arrive after the fragment is detached, when it has no context or
        // views.
        if (!isAdded()) return;
        // Only state 1 has a reload after the sync.
        if (1 == state) {
            new LoadInspectTaskDone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Resolves a scanned code to tasks in the current list: a code equal to a task's location id
     * is a location scan (scanType 0); any other code is looked up as a device number (scanType
     * 1). A location scan either narrows the list or opens the device list, and a device scan
     * opens the record screen.
     */
    public void handleReqCode(String scanResult) {

        if (PublicFunctions.isStringNullOrEmpty(scanResult)) {
            ToastUtil.show(R.string.device_decode_iserror);
            return;
        }

        // Matching only considers displayed rows, so an empty list ends here.
        int taskSize = rcvEquipTaskListAdapter.getItemCount();
        if (0 == taskSize) {
            ToastUtil.show(getString(R.string.equip_nostask));
        } else {
            int scanType = 0;
            List<InspectTask> tasks = new ArrayList<>();
            InspectTask inspectTask = null;
            Intent intent = new Intent();
            String deviceId = "";

            // Everything from the last @ is dropped: LOC7@x becomes LOC7, while @x leaves an empty
            // code, which the next check rejects.
            int lastIndex = scanResult.lastIndexOf("@");
            if (-1 != lastIndex) {
                scanResult = scanResult.substring(0, lastIndex);
            }

            if (PublicFunctions
                    .isStringNullOrEmpty(scanResult)) {
                ToastUtil.show(R.string.device_decode_iserror);
                return;
            }

            // A preselected task is used once; the index is reset so the next scan searches all
            // tasks.
            if (-1 != scanTaskIndex) {
                inspectTask = ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(scanTaskIndex)).task;
                scanTaskIndex = -1;
                String locationId = inspectTask.getLocationId();
                if (scanResult.equals(locationId)) {
                    tasks.add(inspectTask);
                    scanType = 0;
                } else {
                    deviceId = InspectUtil.getIdByNumber(scanResult, getContext());
                    if (PublicFunctions.isStringNullOrEmpty(deviceId) ||
                            (null != inspectTask && !("," + inspectTask.getDeviceIds() + ",").contains("," + deviceId + ","))) {
                        ToastUtil.show(R.string.not_the_right_weibao_task);
                        return;
                    }
                    tasks.add(inspectTask);
                    scanType = 1;
                }
            } else {
                // Without a preselection every listed task at this location is collected first;
                // only when none match is the code treated as a device number.
                List<InspectTask> queryTaskList = rcvEquipTaskListAdapter.queryTaskList();
                for (InspectTask task : queryTaskList) {
                    String locationId = task.getLocationId();
                    if (scanResult.equals(locationId)) {
                        tasks.add(task);
                    }
                }
                if (tasks.size() >= 1) {
                    scanType = 0;
                } else {
                    deviceId = InspectUtil.getIdByNumber(scanResult, getContext());
                    for (InspectTask task : queryTaskList) {
                        String deviceIds = task.getDeviceIds();
                        if (deviceIds != null && ("," + deviceIds + ",").contains("," + deviceId + ",")) {
                            tasks.add(task);
                        }
                    }
                    scanType = 1;
                }
            }

            // With no preselected task the first match becomes the current task.
            if (inspectTask == null) {
                if (tasks.size() < 1) {
                    ToastUtil.show(getString(R.string.not_the_right_weibao_task));
                    return;
                } else {
                    inspectTask = tasks.get(0);
                }
            }

            if (inspectTask != null) {
                if (0 == scanType) {
                    // Several tasks at the scanned location: each is flagged as scanned in memory
                    // and in storage, the list is narrowed to them, and their location becomes the
                    // filter so the close button can undo it.
                    if (tasks.size() > 1) {
                        for (InspectTask mTask : tasks) {
                            mTask.setIsScan(1);
                            updateIsScan(mTask.getTaskId());
                        }
                        List<RcvEquipTaskListAdapter.DisplayData> dataList = new ArrayList<>();
                        for (InspectTask mTask : tasks) {
                            RcvEquipTaskListAdapter.DisplayData data = new RcvEquipTaskListAdapter.DisplayData(
                                    mTask, mTask.getRuleName(), String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                    PublicFunctions.getDisplayTimePeriods(mTask.getFullStartDate(), mTask.getFullEndDate()),
                                    mTask.getLocationName(), findSystemName(mTask.getSystemId())), state == 0);
                            // Here action 5 follows only the task source, whereas the pending
                            // loader also checks the real rate.
                            if (mTask.getTaskSource() == 1) {
                                data.actionVisibly(5, true);
                            } else {
                                data.actionVisibly(5, false);
                            }
                            dataList.add(data);
                        }
                        rcvEquipTaskListAdapter.replaceData(dataList);

                        scanLocationId = tasks.get(0).getLocationId();
                        ivCloseScanBack.setVisibility(View.VISIBLE);
                    } else {
                        if (inspectTask != null) {
                            // A task whose standard check fails while isHaveDevice finds devices
                            // under its standard level is stopped with a message.
                            if (!InspectUtil.checkTaskStandard(tasks.get(0), getContext())
                                    && isHaveDevice(tasks.get(0).getDeviceIds(),
                                    tasks.get(0).getStandardLeveId())) {
                                ToastUtil.show(R.string.equip_no_standard);
                                return;
                            }

                            // The scan flag is stored before navigating, and a locus point is
                            // saved only when the task has a location.
                            inspectTask.setIsScan(1);
                            updateIsScan(inspectTask.getTaskId());
                            if (!PublicFunctions.isStringNullOrEmpty(inspectTask.getLocationId())) {
                                WorkLocusUtil.getInstance()
                                        .saveLocus(inspectTask.getProjectId(), WorkLocusUtil.LOCUS_TYPE_HECHA_POIT, inspectTask.getLocationId(), inspectTask
                                                .getLocationName());
                            }
                            intent.setClass(getContext(), EquipDeviceListActivity.class);
                            intent.putExtra(EquipDeviceListActivity.PARAM_TASK_ID, inspectTask.getTaskId());
                            startActivity(intent);
                        }
                    }

                } else {
                    // A device scan opens the record screen for that device within the task.
                    afterScanDevice(inspectTask, deviceId);
                }
            } else {
                ToastUtil.show(getString(R.string.equip_nostask));
            }
        }
    }


    /*
     * 条码方式，判断设备是否在当前任务中
     *
     * @param deviceId
     * @param standardLeveId
     * @return
     */
    private boolean isHaveDevice(String deviceId, String standardLeveId) {

        // An empty id list returns false, which lets handleReqCode go on to open the task.
        if (PublicFunctions.isStringNullOrEmpty(deviceId)) {
            return false;
        }

        boolean isHaveDevice = false;

        // One trailing comma is removed so the list fits inside IN (...): 12,34, becomes 12,34;
        // the ids are inserted without quotes.
        if (deviceId.length() - 1 == deviceId.lastIndexOf(",")) {
            deviceId = deviceId.substring(0, deviceId.lastIndexOf(","));
        }

        String deviceSelection = "info.userId ='" + userId + "' "
                + " AND info.deviceId in (" + deviceId + ")" +
                " AND standard.standardLeveId = '" + standardLeveId + "' ";

        // Any joined row for this user, one of these devices and this standard level counts as
        // found.
        Cursor cursor = contentResolver.query(
                QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, null, deviceSelection,
                new String[]{"equipment_infor info INNER JOIN inspect_standard" +
                        " standard ON (info.eLevelId = standard." +
                        "eLevelId ) "}, null);
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                isHaveDevice = true;
            }
            cursor.close();
        }
        return isHaveDevice;
    }

    /**
     * Marks the task as scanned for the current user only; the task id is embedded as a literal
     * while the user id is bound.
     */
    private void updateIsScan(String taskId) {
        ContentValues values = new ContentValues();
        values.put("isScan", 1);
        String taskString = "taskId = '" + taskId + "' AND userId = ?";
        contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI, values,
                taskString, new String[]{userId});
    }

    private void afterScanDevice(InspectTask task, String deviceId) {

        InspectRecord recordItem = null;

        // Loads the scanned device's record row for the task and opens the record screen, or shows
        // a toast when no row matches.
        String currTaskId = task.getTaskId();

        // The trailing fragment again closes the selection's parentheses so that rows are grouped
        // by device.
        String deviceSelection = "info.userId ='" + userId + "'  AND "
                + "info.deviceId = '" + escapeSqlLiteral(deviceId) + "' ) group by (info.deviceId";

        String[] prejection = {"info.*",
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
                "standard.standardLeveId"};
        StringBuilder sqlSB = new StringBuilder();
        // The join keeps only submitted records of this task; for a task type other than 1 they
        // must also be submitted at or after the task's final time, and standards are limited to
        // the task's standard level.
        sqlSB.append("equipment_infor info INNER JOIN equipment_record" +
                " record  ON (info.deviceId" + " = record.deviceId" +
                " AND record.taskId = " + "'" + currTaskId + "' " + ("1".equals(task.getTaskType()) ? "" :
                " AND record.submitTime >= '" + task.getFinalTime() + "' ") +
                " AND record.submitTime is not null )  INNER JOIN inspect_standard standard  ON (info.eLevelId" +
                " = standard.eLevelId" + " AND standard.standardLeveId = '" +
                task.getStandardLeveId() + "' " + ") ");

        LogUtil.i("sqlSB.toString():" + sqlSB.toString());
        LogUtil.i("selection:" + deviceSelection);

        Cursor cursor = contentResolver.query(
                QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, prejection,
                deviceSelection, new String[]{sqlSB.toString()},
                "info.orderNum asc");

        // Only the first row in orderNum order is used.
        if (cursor != null && cursor.moveToFirst()) {
            recordItem = new InspectRecord();
            recordItem.setTaskId(currTaskId);
            recordItem.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
            recordItem.setDeviceId(cursor.getString(cursor
                    .getColumnIndex("deviceId")));
            recordItem.setDeviceNumber(cursor.getString(cursor
                    .getColumnIndex("deviceNumber")));
            recordItem.setDeviceCode(cursor.getString(cursor
                    .getColumnIndex("deviceCode")));
            recordItem.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));
            recordItem.setDeviceStateId(cursor.getString(cursor
                    .getColumnIndex("deviceStateId")));
            recordItem.setDeviceStateName(cursor.getString(cursor
                    .getColumnIndex("deviceStateName")));
            cursor.getString(cursor
                    .getColumnIndex("taskId"));
            recordItem.setSubmitTime(cursor.getString(cursor
                    .getColumnIndex("submitTime")));
            recordItem.setRecordId(cursor.getString(cursor
                    .getColumnIndex("recordId")));
            recordItem.setExtendResult(cursor.getString(cursor
                    .getColumnIndex("extendedResult")));
            recordItem.setRoadId(cursor
                    .getString(cursor
                            .getColumnIndex("roadId")));
            recordItem.setIsSync(cursor.getInt(cursor
                    .getColumnIndex("isSyncStatus")));
            recordItem.setRecordDetail(cursor.getString(cursor
                    .getColumnIndex("recordDetail")));
            recordItem.setAuditState(cursor.getString(cursor
                    .getColumnIndex("auditState")));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // The record screen receives the device both alone and as a one-element list, together
        // with the task.
        if (null != recordItem) {
            Intent intent = new Intent(getContext(), EquipMaintainVerifyRecordActivity.class);
            intent.putExtra(EquipMaintainVerifyRecordActivity.PARAM_DEVICE, recordItem);
            List<InspectRecord> devices = new ArrayList<>();
            devices.add(recordItem);
            intent.putExtra(EquipMaintainVerifyRecordActivity.PARAM_DEVICES, (Serializable) devices);
            intent.putExtra(EquipMaintainVerifyRecordActivity.PARAM_TASK, task);
            startActivity(intent);
        } else {
            ToastUtil.show("设备不存在");
        }
    }

    private void insertData(String nextExecutorId, String nextExecutorName) {
        ContentResolver resolver = contentResolver;
        // Relays taskId to the chosen person: stores a local relay record marked unsynced, points
        // the task's currId at the new executor, then uploads if a network is available.
        String userName = QPIApplication.getString("userName", "");
        PublicFunctions.getRandomUUID();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date());

        ContentValues recordCV = new ContentValues();
        recordCV.put("inspectTaskId", taskId);
        recordCV.put("relayTime", time);
        recordCV.put("relayUserId", userId);
        recordCV.put("relayUserName", userName);
        recordCV.put("managerUserId", nextExecutorId);
        recordCV.put("managerUserName", nextExecutorName);
        // With an empty array join returns an empty string, so no helpers are recorded.
        recordCV.put("helpUserIds", join(",", new Object[] {}));
        // 0 marks the record as not yet uploaded; SubmitThread sets it to 1 after the server
        // accepts it.
        recordCV.put("sync", "0");
        recordCV.put("currUserId", userId);
        recordCV.put("remark", "");
        resolver.insert(QPIPhoneProvider.INSPECT_RECORD_URI, recordCV);

        String taskSelection = "userId='" + userId + "' AND taskId='" + taskId + "'";
        ContentValues cv = new ContentValues();
        cv.put("currId", nextExecutorId);
        resolver.update(QPIPhoneProvider.INSPECT_TASK_URI, cv, taskSelection, null);

        // Online, the upload runs on the HTTP pool and blocks that worker until it finishes; the
        // UI steps that follow run on the main thread only if the activity still exists.
        if (PublicFunctions.isNetworkAvailable(getContext())) {
            QPIThreadPool.HTTP_THREAD_POOL.execute(() -> {
                new SubmitThread(recordCV).run();
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    // With auto sync on, the task's data is uploaded before the taskId reference
                    // is cleared.
                    if (PublicFunctions.checkIsAutoSync(getContext())) {
                        QPIEquipmentUploadTask mTask = new QPIEquipmentUploadTask(getContext(), null);
                        mTask.setTaskId(taskId);
                        mTask.run();
                        taskId = null;
                        refreshData();
                    } else {
                        taskId = null;
                        refreshData();
                    }
                    ToastUtil.show(R.string.relay_success);
                });
            });
        } else {
            // Offline, the record stays unsynced and the list reloads.
            taskId = null;
            refreshData();
        }
    }

    /**
     * Posts one relay record to the server and, on success, marks it as synced locally.
     */
    private class SubmitThread implements Runnable {

        private ContentValues values;

        public SubmitThread(ContentValues values) {

            this.values = values;
        }

        @Override
        public void run() {
            try {
                Map<String, String> params = new HashMap<>();

                String taskDetailId = null;

                // Local column names are mapped to server parameter names: inspectTaskId goes out
                // as taskId and managerUserId as manageUserId.
                String key = "inspectTaskId";
                taskDetailId = values.getAsString(key);
                key = "taskId";
                params.put(key, taskDetailId);

                String value;
                key = "relayTime";
                value = values.getAsString(key);
                params.put("relayTime", value);

                key = "relayUserId";
                value = values.getAsString(key);
                params.put("relayUserId", value);

                key = "managerUserId";
                value = values.getAsString(key);
                params.put("manageUserId", value);

                key = "helpUserIds";
                value = values.getAsString(key);
                params.put("helpUserIds", value);

                key = "remark";
                value = values.getAsString(key);
                params.put("remark", value);

                LogUtil.i("url:http://203.0.113.10:5905/qpi/" +
                        "sync_SyncDevicePatrolRule" +
                        "_uploadTaskRalayRecordTI.do?" +
                        "taskId=" + params.get("taskId") +
                        "&relayTime=" + params.get("relayTime") +
                        "&relayUserId=" + params.get("relayUserId") +
                        "&manageUserId=" + params.get("manageUserId") +
                        "&helpUserIds=" + params.get("helpUserIds") +
                        "&remark=" + params.get("remark")
                );

                InputStream inStream = PublicFunctions.submitToServer("http://203.0.113.10:5905" + "/qpi/" +
                        "sync_SyncDevicePatrolRule" +
                        "_uploadTaskRalayRecordTI.do", params);

                int result;
                try {
                    // The stream is closed whether parsing succeeds or throws.
                    result = new XMLParseTool().getFixTaskUpdateResult(inStream);
                } finally {
                    inStream.close();
                }
                LogUtil.i("submit inpect record result:" + result);

                // Only result 1 counts as success: the relay record is set to synced and
                // attachments of the same task get status 4; any other result leaves the record at
                // 0.
                if (1 == result) {
                    ContentValues cv = new ContentValues();
                    cv.put("sync", "1");
                    String taskIdStr = "inspectTaskId=?";
                    String[] taskId = new String[]{taskDetailId};
                    contentResolver.update(QPIPhoneProvider.INSPECT_RECORD_URI, cv, taskIdStr, taskId);

                    cv.clear();
                    cv.put("status", "4");
                    taskIdStr = "serverTaskDetailId=?";
                    contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv,
                            taskIdStr, taskId);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Doubles single quotes for SQL string literals, so A'B becomes A''B; null passes through
     * unchanged.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Puts the separator between values: a, b and c with a comma give a,b,c, and an empty array
     * gives an empty string.
     */
    private String join(String join, Object[] strs) {
        int len = strs.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                sb.append(strs[i]);
            } else {
                sb.append(strs[i]).append(join);
            }
        }
        return new String(sb);
    }
}
