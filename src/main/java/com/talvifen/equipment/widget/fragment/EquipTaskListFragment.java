/*
 * Shows the current user's equipment inspection and maintenance tasks from the local content
 * provider, filtered by the category, state and filter strings passed in the fragment arguments.
 * obtainData reads the arguments and calls refreshData. For pending tasks, refreshData queries the
 * local store directly; for handled or overdue tasks it first starts a device sync, and
 * handleMessage runs the matching loader when the sync reports back. Scanned codes, from the
 * scanner activity or a TaskEvent, go through handleReqCode, which matches them to listed tasks by
 * location or device and opens the device list or device check screen. Card actions open the
 * detail, forward, close and verify screens or refuse a task on the server, and a people list
 * loaded in the background records a forward locally and uploads it.
 */
package com.talvifen.equipment.widget.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentUploadTask;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.ui.InspectRelayActivity;
import com.talvifen.equipment.ui.InspectTaskSpecialCloseActivity;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.EquipDeviceCheckActivity;
import com.talvifen.equipment.widget.activity.EquipDeviceListActivity;
import com.talvifen.equipment.widget.activity.EquipTaskDetailActivity;
import com.talvifen.equipment.widget.activity.EquipVerifyReasonActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipTaskListAdapter;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.base.BaseFragment;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.JsonUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：设备任务列表Fragment
 */
public class EquipTaskListFragment extends BaseFragment implements SyncMessageDistribution.OnSyncMessageReceivedListener {

    /**
     * Argument keys carry the class's simple name as a prefix so they cannot collide with other
     * keys in the same bundle. obtainData reads type and state as ints, systems as a serializable
     * ArrayList of Dictionary, and the system, frequency and project filters as strings. Those
     * strings are spliced verbatim between the parentheses of SQL IN clauses, so they must already
     * be valid comma-separated SQL list contents.
     */
    public static final String PARAM_TYPE = EquipTaskListFragment.class.getSimpleName() + "_param_type";
    public static final String PARAM_STATE = EquipTaskListFragment.class.getSimpleName() + "_param_state";
    public static final String PARAM_SYSTEMS = EquipTaskListFragment.class.getSimpleName() + "_param_systems";
    public static final String PARAM_SYSTEM = EquipTaskListFragment.class.getSimpleName() + "_param_system";
    public static final String PARAM_FREQUENCY = EquipTaskListFragment.class.getSimpleName() + "_param_frequency";
    public static final String PARAM_PROJECT = EquipTaskListFragment.class.getSimpleName() + "_param_project";
    /**
     * When this argument is non-empty, the pending list is limited to tasks at that location and
     * the close-scan button is shown so the user can drop the limit.
     */
    public static final String PARAM_LOCATION = EquipTaskListFragment.class.getSimpleName() + "_param_location_id";

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rcv_content)
    RecyclerView rcvContent;
    @BindView(R.id.vw_no_data)
    View vwNoData;
    @BindView(R.id.iv_close_scan_back)
    ImageView ivCloseScanBack;
    @BindView(R.id.iv_scan)
    ImageView ivScan;

    /**
     * Obtained in obtainData. Every loader, update and insert goes through it, so nothing that
     * queries may run before obtainData has set it.
     */
    private ContentResolver contentResolver;
    private RcvEquipTaskListAdapter rcvEquipTaskListAdapter;
    /**
     * Dictionary entries used only by findSystemName to turn a task's system id into a display
     * name. The field is dereferenced without a null check, so PARAM_SYSTEMS has to be supplied
     * whenever a list is built.
     */
    private List<Dictionary> systems;

    /**
     * Built by initPeoplePopup once LoadUsersTask has delivered the user rows.
     */
    private PopupWindow popupPeople;
    private RecyclerView rcvPeople;
    private RcvPeopleAdapter rcvPeopleAdapter;
    /**
     * Read from shared preferences, falling back to an empty string. Every task query, update and
     * forward record is scoped to this id.
     */
    private String userId;
    private ProgressDialog dialog;
    /**
     * Used by LoadUsersTask as the project match only when the projects filter is empty.
     */
    private String projectId;

    /**
     * Id of the task being forwarded by insertData. It is reset to null after the forward has been
     * stored, and also after the upload when the network is available.
     */
    private String taskId;
    /**
     * Fixed value compared against the personType column in the people query.
     */
    private String personType = "1";
    /**
     * Filled by LoadUsersTask.onPostExecute on the main thread, then read by the popup's initial
     * list and by its search filter.
     */
    private List<User> users = new ArrayList<>();

    /**
     * Location filter for the pending list. It comes from the arguments or from a scan that
     * matched several tasks at one location, and onCloseScan clears it.
     */
    private String scanLocationId;
    private int type = 0; //0全部 1周期巡检 2周期维保
    private int state = 0; //0待处理 1已处理 2已逾期
    /**
     * Filter strings from the arguments. Each one is applied only when non-empty, and each is
     * inserted into an IN (...) clause exactly as given.
     */
    private String currentSyses;
    private String frequencies;
    private String projects;
    /**
     * Rule-name filter. It stays null until a search is submitted from the condition field; the
     * loaders escape single quotes in it before placing it in a LIKE pattern.
     */
    private String searchCondition = null;

    public EquipTaskListFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the active location filter. The value is null after onCloseScan and empty or null
     * when no location argument was given.
     */
    public String getLocation() {
        return scanLocationId;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_equip_task_list;
    }

    /**
     * Creates the task adapter with an empty list. The loaders and handleReqCode later swap its
     * contents with replaceData, and initEvent registers listeners on it, so the adapter must
     * exist before either runs.
     */
    @Override
    protected void initView() {

        rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvContent.setItemAnimator(new DefaultItemAnimator());
        rcvContent.addItemDecoration(new SpaceVerticalDecoration(getContext(), 12));
        rcvEquipTaskListAdapter = new RcvEquipTaskListAdapter(getContext(), new ArrayList<>());
        rcvContent.setAdapter(rcvEquipTaskListAdapter);

        // The spinner starts off here. refreshData turns it on and each loader's onPostExecute
        // turns it off again.
        srlRefresh.setRefreshing(false);
        srlRefresh.setColorSchemeColors(getResourceColor(R.color.equip_blue, null));

    }

    /**
     * Returns early when there are no arguments or no context, leaving every field at its default
     * and loading nothing. Otherwise the fields are read first and the resolver is fetched before
     * refreshData and LoadUsersTask, because both query through it.
     */
    @Override
    protected void obtainData() {
        if (getArguments() == null) return;
        if (getContext() == null) return;
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        projectId = QPIApplication.getString("projectId", null);
        type = getArguments().getInt(PARAM_TYPE);
        state = getArguments().getInt(PARAM_STATE);
        scanLocationId = getArguments().getString(PARAM_LOCATION);
        contentResolver = getContext().getContentResolver();

        // A location passed in the arguments means the list opens already narrowed, so the button
        // to clear that filter is shown immediately.
        if (!TextUtils.isEmpty(scanLocationId)) {
            ivCloseScanBack.setVisibility(View.VISIBLE);
        }

        // Scanning is offered only in the pending state (0). INVISIBLE hides the button but keeps
        // its layout space.
        if (state == 0) {
            ivScan.setVisibility(View.VISIBLE);
        } else {
            ivScan.setVisibility(View.INVISIBLE);
        }

        systems = (ArrayList<Dictionary>) getArguments().getSerializable(PARAM_SYSTEMS);
        currentSyses = getArguments().getString(PARAM_SYSTEM);
        frequencies = getArguments().getString(PARAM_FREQUENCY);
        projects = getArguments().getString(PARAM_PROJECT);

        refreshData();

        // An empty name argument makes LoadUsersTask skip the userName LIKE clause, so every
        // matching person is loaded.
        new LoadUsersTask().execute("");
    }

    @Override
    protected void initEvent() {

        // Pull-to-refresh reruns the same path as the initial load, including the sync for handled
        // and overdue lists.
        srlRefresh.setOnRefreshListener(() -> refreshData());

        // Tapping a card opens the task detail. The fragment's list state is passed along with the
        // InspectTask held by that card's DisplayData.
        rcvEquipTaskListAdapter.addOnRecyclerViewListener((view, position) -> {
            Intent intent = new Intent(getContext(), EquipTaskDetailActivity.class);
            intent.putExtra(EquipTaskDetailActivity.PARAM_STATE, state);
            intent.putExtra(EquipTaskDetailActivity.PARAM_TASK,
                    ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
            startActivity(intent);
        });

        // Action indices 0, 1, 2, 5, 6 and 7 are handled here, and any other index does nothing.
        // Each branch reads the task from the card at the given position.
        rcvEquipTaskListAdapter.addOnActionCardListener((index, position) -> {
            switch (index) {
                case 0: // 扫码
                    // Remembers the card so the scan result is checked against that one task, not
                    // searched across the whole list. onActivityResult or handleReqCode resets it.
                    scanTaskIndex = position;
                    Intent trialIntent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(trialIntent, 409);
                    break;
                case 1: // 转发
                    Intent intent = new Intent(getContext(), InspectRelayActivity.class);
                    intent.putExtra(InspectRelayActivity.PARAM_TITLE, R.string.equip_forward);
                    intent.putExtra("task", ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
                    intent.putExtra("mIsOnline", false);
                    intent.putExtra("isFromInspect", true);
                    startActivityForResult(intent, 18);
                    break;
                case 2: // 关闭
                    intent = new Intent(getContext(), InspectTaskSpecialCloseActivity.class);
                    intent.putExtra("taskId", ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task.getTaskId());
                    startActivity(intent);
                    break;
                case 5: // 拒单
                    // This dialog is kept in a field so that ToRefuseOrderTask.onPostExecute can
                    // dismiss it once the server replies.
                    dialog = ProgressDialog.show(getContext(), "", getResourceString(R.string.equip_hint_refusing_task));
                    new ToRefuseOrderTask().execute(((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task.getTaskId());
                    break;
                case 6:
                    // Cases 6 and 7 open the same screen with the same task and differ only in the
                    // type extra, 0 or 1.
                    intent = new Intent(getContext(), EquipVerifyReasonActivity.class);
                    intent.putExtra(EquipVerifyReasonActivity.PARAM_TYPE, 0);
                    intent.putExtra(EquipVerifyReasonActivity.PARAM_TASK, ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
                    startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(getContext(), EquipVerifyReasonActivity.class);
                    intent.putExtra(EquipVerifyReasonActivity.PARAM_TYPE, 1);
                    intent.putExtra(EquipVerifyReasonActivity.PARAM_TASK, ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(position)).task);
                    startActivity(intent);
                    break;
            }
        });

    }

    /**
     * Only request code 409, the scanner, is handled here. On RESULT_OK the barcode comes from the
     * "barcoderesult" extra, and data is dereferenced without a check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (Activity.RESULT_OK == resultCode && requestCode == 409) {
            Bundle extras = data.getExtras();
            String result = extras.getString("barcoderesult");
            handleReqCode(result);
        } else if (requestCode == 409) {
            // A cancelled scan clears the remembered card, so a later toolbar scan is not tied to
            // it.
            scanTaskIndex = -1;
        }
    }

    /**
     * Reacts only to the search IME action and returns true to consume it. An empty field stores
     * an empty string, which the loaders skip, so submitting an empty search removes the name
     * filter.
     */
    @OnEditorAction(R.id.et_condition)
    boolean onSearch(EditText editText, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            searchCondition = editText.getText().toString();
            refreshData();
            hideInput();
            return true;
        }
        return false;
    }

    /**
     * A toolbar scan clears any remembered card, so handleReqCode searches every listed task
     * instead of a single one.
     */
    @OnClick(R.id.iv_scan)
    void onScan() {
        scanTaskIndex = -1;
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, 409);
    }

    /**
     * Drops the location filter and reloads. Clearing scanLocationId first matters, because
     * LoadInspectTaskTodo reads it while building its query.
     */
    @OnClick(R.id.iv_close_scan_back)
    void onCloseScan() {
        scanLocationId = null;
        ivCloseScanBack.setVisibility(View.INVISIBLE);
        refreshData();
    }

    /**
     * Delivered on the main thread. Only events of type 2 are used; their scan code goes through
     * the same matching as a scanner result, and all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent event) {
        if (event.getType() == 2) {
            String result = event.getScanCode();
            handleReqCode(result);
        }

    }

    /**
     * Builds the people popup from the current users, with every row initially unselected. The
     * search field rebuilds the adapter rows on each text change, and Submit forwards to the first
     * selected entry of the list built when the popup was created.
     */
    private void initPeoplePopup() {

        View popView = View.inflate(getContext(), R.layout.equip_popup_people, null);

        rcvPeople = popView.findViewById(R.id.rcv_p_people);
        rcvPeople.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvPeople.setItemAnimator(new DefaultItemAnimator());
        rcvPeople.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9));
        List<RcvPeopleAdapter.DisplayData> lstData = new ArrayList<>();
        for (User user : users) {
            lstData.add(new RcvPeopleAdapter.DisplayData(user, false));
        }
        rcvPeopleAdapter = new RcvPeopleAdapter(getContext(), lstData);
        rcvPeople.setAdapter(rcvPeopleAdapter);

        ((EditText) popView.findViewById(R.id.et_p_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filter = s.toString();
                List<RcvPeopleAdapter.DisplayData> lstData = new ArrayList<>();
                for (User user : users) {
                    // String.contains is case-sensitive and contains("") is always true, so
                    // clearing the field shows every user whose name is not null. Users with null
                    // names never appear while filtering.
                    if (user.getUserName() != null && user.getUserName().contains(filter)) {
                        lstData.add(new RcvPeopleAdapter.DisplayData(user, false));
                    }
                }
                rcvPeopleAdapter.replaceData(lstData);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        popupPeople = new PopupWindow();

        // A transparent background together with outside touch and focus lets a tap outside the
        // content dismiss the popup.
        popupPeople.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        popupPeople.setContentView(popView);
        popupPeople.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupPeople.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupPeople.setOutsideTouchable(true);
        popupPeople.setClippingEnabled(true);
        popupPeople.setFocusable(true);
        popupPeople.setTouchable(true);
        popupPeople.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        popView.findViewById(R.id.tv_p_cancel).setOnClickListener(view -> {
            popupPeople.dismiss();
        });

        popView.findViewById(R.id.tv_p_submit).setOnClickListener(view -> {
            popupPeople.dismiss();
            // Stops at the first selected row, so a forward always goes to a single manager even
            // if several rows are selected.
            for (RcvPeopleAdapter.DisplayData data : lstData) {
                if (data.select) {
                    insertData(data.data.getUserId(), data.data.getUserName());
                    break;
                }
            }
        });

        // On dismiss the host window's alpha is set back to 1, which undoes any dimming applied to
        // the activity while the popup was open.
        popupPeople.setOnDismissListener(() -> {
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.alpha = 1f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(layoutParams);
        });

    }

    /**
     * Loads people from the patrol person table on a worker thread. params[0] is an optional name
     * fragment. The trailing ") group by (userId" only forms valid SQL if the provider places the
     * selection inside parentheses; in that case the rows are grouped by userId, so each user
     * appears once.
     */
    private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            String name = params[0];

            String selection = "";

            if (PublicFunctions.isStringNullOrEmpty(projects)) {
                // With no project filter, projectId is matched by substring. For example,
                // projectId P1 gives "projectId LIKE '%P1%' and personType='1' ", which also
                // matches a stored value such as "P1,P2".
                selection = "projectId LIKE '%" + projectId + "%'" + " and " + "personType" + "='" + personType + "' ";
            } else {
                selection = "projectId in (" + projects + ")" + " and " + "personType" + "='" + personType + "' ";
            }

            String[] args = null;

            if (!PublicFunctions.isStringNullOrEmpty(name)) {
                // Unlike the project and personType parts, the name is passed as a bound argument,
                // so quotes in it need no escaping.
                selection += " AND userName LIKE ?";
                args = new String[]{"%" + name + "%"};
            }

            selection += ") group by (userId";


            Cursor cursor = contentResolver.query(QPIPhoneProvider.PATROL_PERSON_URI, new String[]{
                    "userName", "userId", "userAccount"}, selection, args, null);
            return cursor;

        }

        /**
         * Runs on the main thread. It rebuilds users from scratch, skips rows whose userId is null
         * and closes the cursor. initPeoplePopup is called even when the cursor is null, which
         * gives a popup with an empty list.
         */
        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            users.clear();
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    User user = new User();
                    user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                    String id = cursor.getString(cursor.getColumnIndex("userId"));
                    user.setUserId(id);
                    user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                    if (id != null) {
                        users.add(user);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            initPeoplePopup();
        }
    }

    /**
     * Shows the spinner, then picks the load path. Pending tasks are read straight from the
     * provider, while the handled and overdue states first call syncData, and their list is loaded
     * only when handleMessage reports completion. The state-to-sync mapping is crossed: state 1
     * syncs with type 2 and state 2 with type 1. THREAD_POOL_EXECUTOR lets the loader run
     * alongside other AsyncTasks instead of queueing on the default serial executor.
     */
    private void refreshData() {
        srlRefresh.setRefreshing(true);
        switch (state) {
            case 0: //0待处理
                new LoadInspectTaskTodo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 1: //1已处理
                syncData(2);
                break;
            case 2: //2已逾期
                syncData(1);
                break;
        }
    }

    /**
     * Finds the system by building a probe Dictionary that holds only the id and searching with
     * indexOf. That works only if Dictionary.equals compares ids. A missing entry or a null
     * element both fall back to the unknown-system string.
     */
    private String findSystemName(String systemId) {
        Dictionary d = new Dictionary();
        d.setId(systemId);
        int index = systems.indexOf(d);
        if (index == -1)
            return getResourceString(R.string.equip_system_unknown);
        d = systems.get(index);
        if (d == null)
            return getResourceString(R.string.equip_system_unknown);
        return d.getName();
    }

    /**
     * Callback from SyncDataUtil. Each listed message code ends the sync wait the same way, by
     * calling syncComplete; any other code is ignored.
     */
    @Override
    public void handleMessage(int type, String infor, Object obj) {
        switch (type) {
            case 31:
            case 33:
            case 51:
            case 52:
            case 53:
            case 63:
            case 68:
            case 69:
            case 70:
            case 75:
            case 404:
                syncComplete();
                break;
        }
    }

    /**
     * A new SyncDataUtil is created for each call, with this fragment as the listener, so its
     * completion codes arrive in handleMessage.
     */
    private void syncData(int type) {
        SyncDataUtil syncDataUtil = new SyncDataUtil();
        syncDataUtil.syncDevice(getContext(), type, this);
    }

    /**
     * Skipped when the fragment is no longer attached, because the loaders touch views and
     * resources. Only states 1 and 2 load here, since pending tasks never go through a sync. The
     * TaskEvent(4) is posted even when no loader ran.
     */
    private void syncComplete() {
        if (!isAdded()) return;
        switch (state) {
            case 1:
                new LoadInspectTaskDone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 2:
                new LoadInspectTaskOverdue().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
        EventBus.getDefault().post(new TaskEvent(4));
    }

    /**
     * Card position for a card-started scan, or -1 when the scan should match against all listed
     * tasks. handleReqCode consumes it by resetting it to -1.
     */
    private int scanTaskIndex = -1;

    /**
     * Matches a scanned code to tasks in the current list. The local index also records what
     * matched: 0 means the code equals a task's location id, and 1 means it was resolved to a
     * device id. A location match opens the device list, or narrows the list when several tasks
     * share that location. A device match goes to afterScanDevice.
     */
    public void handleReqCode(String deviceNo) {
        if (PublicFunctions.isStringNullOrEmpty(deviceNo)) {
            ToastUtil.show(R.string.device_decode_iserror);
            return;
        }

        if (rcvEquipTaskListAdapter.getItemCount() == 0) {
            ToastUtil.show(getString(R.string.equip_nostask));
        } else {
            String dId = "";
            int index = -1;
            InspectTask task = null;
            List<InspectTask> tasks = new ArrayList<>();
            List<InspectTask> taskList = new ArrayList<>();
            Intent intent = new Intent();
            // 去掉二维码中最后一个 @ 及其后面的部分
            index = deviceNo.lastIndexOf("@");
            // Only the last @ and what follows it are removed. For example, "LOC01@a@b" becomes
            // "LOC01@a", and "@x" becomes an empty string, which the next check rejects.
            if (index != -1) {
                deviceNo = deviceNo.substring(0, index);
            }
            if (PublicFunctions.isStringNullOrEmpty(deviceNo)) {
                ToastUtil.show(R.string.device_decode_iserror);
                return;
            }
            // Card-started scan: the code must fit that one task, either as its location id or as
            // a device listed in its deviceIds.
            if (scanTaskIndex != -1) {
                task = ((RcvEquipTaskListAdapter.DisplayData) rcvEquipTaskListAdapter.getItem(scanTaskIndex)).task;
                scanTaskIndex = -1;
                if (deviceNo.equals(task.getLocationId())) {
                    taskList.add(task);
                    index = 0;
                } else {
                    dId = InspectUtil.getIdByNumber(deviceNo, getContext());
                    index = 1;
                    // Wrapping both sides in commas forces a whole-id match. With deviceIds
                    // "d1,d12" and dId "d1", ",d1,d12," contains ",d1,", while dId "d" does not
                    // match. When type is 0 no toast is shown, but the scan is still rejected.
                    if (PublicFunctions.isStringNullOrEmpty(dId) || task != null && !("," + task.getDeviceIds() + ",").contains("," + dId + ",")) {
                        if (type == 1) {
                            ToastUtil.show(R.string.not_the_right_inspect_task);
                        } else if (type == 2) {
                            ToastUtil.show(R.string.not_the_right_weibao_task);
                        }
                        return;
                    } else {
                        taskList.add(task);
                    }
                }
            } else {
                // Toolbar scan: location matches are collected first, and device ids are searched
                // only when no task has this location.
                tasks = rcvEquipTaskListAdapter.queryTaskList();
                for (InspectTask item : tasks) {
                    if (deviceNo.equals(item.getLocationId())) {
                        taskList.add(item);
                    }
                }
                if (taskList.size() < 1) {
                    dId = InspectUtil.getIdByNumber(deviceNo, getContext());
                    for (InspectTask item : tasks) {
                        String ids = item.getDeviceIds();
                        // Tasks with null deviceIds are skipped. All tasks containing the device
                        // are collected, and the first one is used later.
                        if (ids != null && ("," + ids + ",").contains("," + dId + ",")) {
                            taskList.add(item);
                        }
                    }
                    // index becomes 1 even when nothing matched; the empty-list check below
                    // handles that case.
                    index = 1;
                } else {
                    index = 0;
                }
            }

            // task is still null only on the toolbar-scan path, so the first collected match
            // becomes the task used from here on.
            if (task == null) {
                if (taskList.size() < 1) {
                    if (type == 1) {
                        ToastUtil.show(getString(R.string.not_the_right_inspect_task));
                    } else if (type == 2) {
                        ToastUtil.show(getString(R.string.not_the_right_weibao_task));
                    }
                    return;
                } else {
                    task = taskList.get(0);
                }
            }

            if (task != null) {
                // Several tasks at the scanned location replace the list with only those tasks and
                // set scanLocationId, so a later refresh keeps the narrowed view. A single match
                // opens that task's device list directly.
                if (index == 0) {
                    if (taskList.size() > 1) {
                        for (InspectTask t : taskList) {
                            // Marks the task both on the in-memory object and in the provider, so
                            // the reloaded list and the current cards agree.
                            t.setIsScan(1);
                            updateIsScan(t.getTaskId());
                        }

                        List<RcvEquipTaskListAdapter.DisplayData> lstData = new ArrayList<>();
                        for (InspectTask item : taskList) {
                            RcvEquipTaskListAdapter.DisplayData d = new RcvEquipTaskListAdapter.DisplayData(item,
                                    item.getRuleName(),
                                    String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                            PublicFunctions.getDisplayTimePeriods(item.getFullStartDate(), item.getFullEndDate()),
                                            item.getLocationName(),
                                            findSystemName(item.getSystemId())),
                                    state == 0);

                            // In this scan-built list, the refuse action (5) is shown only for
                            // tasks with taskSource 1.
                            if (item.getTaskSource() == 1) {
                                d.actionVisibly(5, true);
                            } else {
                                d.actionVisibly(5, false);
                            }
                            lstData.add(d);
                        }

                        rcvEquipTaskListAdapter.replaceData(lstData);

                        scanLocationId = taskList.get(0).getLocationId();

                        ivCloseScanBack.setVisibility(View.VISIBLE);

                    } else {
                        // Blocks opening only when the task fails InspectUtil.checkTaskStandard
                        // and isHaveDevice finds at least one matching device-standard row for it.
                        if (!InspectUtil.checkTaskStandard(task, getContext()) && isHaveDevice(task.getDeviceIds(), task.getStandardLeveId())) {
                            ToastUtil.show(R.string.equip_no_standard);
                            return;
                        }
                        task.setIsScan(1);
                        updateIsScan(task.getTaskId());
                        // A work-locus point is saved only for tasks that have a location id.
                        if (!PublicFunctions.isStringNullOrEmpty(task.getLocationId())) {
                            WorkLocusUtil.getInstance().saveLocus(task.getProjectId(), WorkLocusUtil.LOCUS_TYPE_HECHA_POIT,
                                    task.getLocationId(), task.getLocationName());
                        }
                        intent.setClass(getContext(), EquipDeviceListActivity.class);
                        intent.putExtra(EquipDeviceListActivity.PARAM_TASK_ID, task.getTaskId());
                        startActivity(intent);
                    }
                } else {
                    // Device match: dId is the id that InspectUtil.getIdByNumber resolved from the
                    // scanned number.
                    afterScanDevice(task, dId);
                }
            } else {
                ToastUtil.show(getString(R.string.equip_nostask));
            }
        }
    }

    /**
     * 设备下面是否有巡检标准
     *
     * @return true：有
     */
    private boolean isHaveDevice(String deviceIds, String standardLevelId) {
        // Null or empty ids return false without running a query.
        if (PublicFunctions.isStringNullOrEmpty(deviceIds)) {
            return false;
        }
        int index = 0;
        // 去掉id数组后的那个逗号
        if ((deviceIds.length() - 1) == deviceIds.lastIndexOf(",")) {
            index = deviceIds.lastIndexOf(",");
            deviceIds = deviceIds.substring(0, index);
        }

        // deviceIds and standardLevelId are concatenated into the selection as given, so the ids
        // must already be in a form valid inside IN (...).
        String selection = "info.userId ='" + userId + "' "
                + " AND info.deviceId in (" + deviceIds + ")"
                + " AND standard.standardLeveId = '" + standardLevelId + "' ";

        // The selection has no ? placeholders. The one string in the arguments array is the join
        // of equipment_infor with inspect_standard on eLevelId, passed to the provider for this
        // URI.
        Cursor cursor = contentResolver
                .query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, null, selection, new String[]{
                        "equipment_infor info INNER JOIN inspect_standard"
                                + " standard ON (info.eLevelId = standard.eLevelId ) "
                }, null);
        // Returns true only when the joined query returns at least one row, and false for a null
        // cursor.
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 更新扫描状态
     */
    private void updateIsScan(String taskId) {
        // Sets isScan to 1 only on the row for this task and the current user. Both values are
        // bound arguments.
        ContentValues values = new ContentValues();
        values.put("isScan", 1);
        String whereClause = "taskId = ? AND userId = ?";
        contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI, values, whereClause, new String[]{taskId, userId});
    }

    /**
     * 扫描设备之后打开设备检查页面
     */
    private void afterScanDevice(InspectTask task, String dId) {
        // Looks up the scanned device for the current user, left-joined with that device's record
        // for this task and user, and uses the first row by orderNum. The outcome is an
        // already-handled toast, the device check screen, a no-standard toast, or a device-missing
        // toast when no row comes back.
        String taskId = task.getTaskId();
        String deviceId = dId;
        // deviceId is quote-escaped here, but userId is inserted as it is.
        String where = "info.userId ='" + userId + "' "
                + " AND "
                + "info.deviceId ='" + escapeQuotes(deviceId) + "' ";
        String[] colums = new String[]{
                "info.*",
                "record.taskId",
                "record.submitTime",
                "record.recordId",
                "record.extendedResult",
                "record.deviceStateId",
                "record.deviceStateName",
                "record.isSyncStatus",
                "record.auditState",
                "record.roadId"};
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("equipment_infor");
        sqlSB.append(" info");
        sqlSB.append(" LEFT JOIN ");
        sqlSB.append("equipment_record");
        sqlSB.append(" record ");
        sqlSB.append(" ON (").append("info.deviceId")
                .append(" = ").append("record.deviceId");
        sqlSB.append(" AND ").append("record.taskId").append(" = ").append("'" + escapeQuotes(taskId) + "' ");
        sqlSB.append(" AND ").append("record.userId").append(" = ").append("'" + userId + "' ");
        // For taskType "1" records match by task and user alone. For every other type, a record
        // counts only if submitTime is at or after the task's final time, so records from before
        // that time leave the device unhandled.
        sqlSB.append("1".equals(task.getTaskType()) ? "" : " AND record.submitTime >="
                + " '" + task.getFinalTime() + "' ");
        sqlSB.append(") ");
        LogUtil.i("sqlSB.toString():" + sqlSB.toString());
        LogUtil.i("selection:" + where);
        Cursor cursor = contentResolver.query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, colums, where, new String[]{
                sqlSB.toString()
        }, "info.orderNum asc");
        InspectRecord record = null;
        // Only the first row is read, and it is read only if moveToFirst succeeds.
        if (cursor != null && cursor.moveToFirst()) {
            record = new InspectRecord();
            record.setTaskId(taskId);
            record.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
            record.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
            record.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
            record.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));
            InspectUtil.haveStandard(record, getContext());
            record.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
            record.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));
            record.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
            record.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
            record.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
            record.setIsSync(cursor.getInt(cursor.getColumnIndex("isSyncStatus")));
            record.setAuditState(cursor.getString(cursor.getColumnIndex("auditState")));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (record != null) {
            Intent intent = new Intent();
            // Because of the LEFT JOIN, a device with no matching record has a null submitTime and
            // falls through to the standard check. A submitted record counts as handled unless its
            // auditState is "12".
            if (!PublicFunctions.isStringNullOrEmpty(record.getSubmitTime())
                    && !"12".equals(record.getAuditState())) {
                ToastUtil.show("设备已经处理过了");
            } else if (InspectUtil.haveStandard(record, getContext())) {
                if (!PublicFunctions.isStringNullOrEmpty(record.getDeviceId())) {
                    WorkLocusUtil.getInstance().saveLocus(task.getProjectId(), WorkLocusUtil.LOCUS_TYPE_SHEBEI_POIT,
                            record.getDeviceId(), record.getEquipName());
                }
                intent.setClass(getContext(), EquipDeviceCheckActivity.class);
                intent.putExtra(EquipDeviceCheckActivity.PARAM_TASK, task);
                intent.putExtra(EquipDeviceCheckActivity.PARAM_DEVICE, record);
                startActivity(intent);

            } else {
                ToastUtil.show(R.string.equip_no_standard);
            }

        } else {
            ToastUtil.show("设备不存在");
        }

    }

    /**
     * Records a forward of taskId to the chosen manager. It inserts a relay row with sync "0",
     * points the task's currId at the manager, and then uploads when the network is available.
     * Offline, the relay row keeps sync "0" and the list just refreshes.
     */
    private void insertData(String managerUserId, String managerUserName) {
        ContentResolver resolver = contentResolver;
        String currentTime = null;
        String userName = QPIApplication.getString("userName", "");
        /* 记录转发记录表 */
        ContentValues values = new ContentValues();
        PublicFunctions.getRandomUUID();
        // Local time in the pattern yyyy-MM-dd HH:mm:ss, the same pattern the pending loader uses
        // for its overdue comparison.
        currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        values.put("inspectTaskId", taskId);
        values.put("relayTime", currentTime);
        values.put("relayUserId", userId);
        values.put("relayUserName", userName);
        values.put("managerUserId", managerUserId);
        values.put("managerUserName", managerUserName);
        // Joining an empty array yields "", so no helper users are recorded.
        String helpUser = join(",", new String[]{});
        values.put("helpUserIds", helpUser);
        values.put("sync", "0");
        values.put("currUserId", userId);
        values.put("remark", "");
        resolver.insert(QPIPhoneProvider.INSPECT_RECORD_URI, values);
        /**
         * 修改任务表 更改当前接单人为转发人
         */
        String selection = "userId" + "=" + "'" + userId + "'" + " AND " + "taskId" + "=" + "'" + taskId + "'";
        ContentValues taskUpdate = new ContentValues();
        taskUpdate.put("currId", managerUserId);
        resolver.update(QPIPhoneProvider.INSPECT_TASK_URI, taskUpdate, selection, null);
        // 同步上传转发记录
        if (PublicFunctions.isNetworkAvailable(getContext())) {
            // SubmitThread.run is called directly inside the pool task, so the upload finishes on
            // that worker thread before the UI callback is queued.
            QPIThreadPool.HTTP_THREAD_POOL.execute(() ->
                    {
                        new SubmitThread(values).run();
                        getActivity().runOnUiThread(() ->
                        {
                            if (PublicFunctions.checkIsAutoSync(getContext())) {
                                QPIEquipmentUploadTask uploadTask = new QPIEquipmentUploadTask(getContext(), null);
                                uploadTask.setTaskId(taskId);
                                // The upload task runs directly on the main thread, and only when
                                // automatic sync is enabled. taskId is cleared after it, because
                                // setTaskId reads the field first.
                                uploadTask.run();
                                taskId = null;
                                refreshData();
                            } else {
                                taskId = null;
                                refreshData();
                            }
                            ToastUtil.show(R.string.relay_success);
                        });
                    }
            );
        } else {
            taskId = null;
            refreshData();
        }
    }

    /**
     * Doubles single quotes for SQL literals, so O'Neil becomes O''Neil. null is returned as null,
     * which concatenation then writes as 'null'.
     */
    private String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Puts the separator between elements only. For example, join(",", {"a","b","c"}) gives
     * "a,b,c", and an empty array gives "".
     */
    private String join(String join, Object[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1) {
                sb.append(array[i]);
            } else {
                sb.append(array[i]);
                sb.append(join);
            }
        }
        return new String(sb);
    }

    /**
     * Uploads one relay row to the server. It maps the local managerUserId column to the request's
     * manageUserId parameter and parses the XML reply. Only a result of 1 marks the relay row
     * synced and sets status 4 on attachments whose serverTaskDetailId equals the task id.
     * IllegalStateException and IOException are caught and only printed.
     */
    private class SubmitThread implements Runnable {

        private ContentValues values;

        public SubmitThread(ContentValues values) {
            this.values = values;
        }

        @Override
        public void run() {
            try {
                final Map<String, String> params = new HashMap<String, String>();
                String inspectTaskId = values.getAsString("inspectTaskId");
                params.put("taskId", inspectTaskId);
                params.put("relayTime", values.getAsString("relayTime"));
                params.put("relayUserId", values.getAsString("relayUserId"));
                params.put("manageUserId", values.getAsString("managerUserId"));
                params.put("helpUserIds", values.getAsString("helpUserIds"));
                params.put("remark", values.getAsString("remark"));
                LogUtil.i("url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do?" + "taskId=" + params.get("taskId") + "&relayTime=" + params.get("relayTime")
                        + "&relayUserId=" + params.get("relayUserId") + "&manageUserId=" + params.get("manageUserId") + "&helpUserIds=" + params.get("helpUserIds")
                        + "&remark=" + params.get("remark"));
                InputStream is = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do",
                        params);
                XMLParseTool xmlParseTool = new XMLParseTool();
                int purpose = -1;

                purpose = xmlParseTool.getFixTaskUpdateResult(is);
                LogUtil.i("submit inpect record result:" + purpose);
                is.close();
                // Any result other than 1 leaves the relay row at sync "0".
                if (1 == purpose) {
                    ContentValues recordValues = new ContentValues();
                    recordValues.put("sync", "1");
                    String where = "inspectTaskId=?";
                    String[] args = new String[]{
                            inspectTaskId
                    };
                    contentResolver.update(QPIPhoneProvider.INSPECT_RECORD_URI, recordValues, where, args);
                    // The same ContentValues object and argument array are reused for the
                    // attachment update after clearing it, so only status is written there.
                    recordValues.clear();
                    recordValues.put("status", "4");
                    where = "serverTaskDetailId=?";
                    contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, recordValues, where, args);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the pending list. Before querying, it marks the user's state-0 tasks whose
     * fullEndDate has passed as state 2, which moves them to the overdue list. It then loads tasks
     * in state 0 or 4 that the user handles or helps with, counting joined records as finishCount.
     */
    private class LoadInspectTaskTodo extends AsyncTask<Void, Void, Bundle> {

        @Override
        protected Bundle doInBackground(Void... voids) {

            ContentValues computeStatusLate = new ContentValues();
            computeStatusLate.put("taskState", "2");
            // The end-date check is a string comparison. It follows chronological order only
            // because both sides use the zero-padded, fixed-width yyyy-MM-dd HH:mm:ss form.
            String selection1 = "(userId ='" + userId + "') AND fullEndDate < '" + PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss") + "' AND taskState= '0'";
            contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI, computeStatusLate, selection1, null);

            String selection = "";
            selection = "(task.currId='" + userId + "'" + " or task.helpUserFlag  ='1') AND (task.taskState in(0,4) ) "
                    + "AND task.cycle <>'0'"
                    + " AND task.userId =" + "'" + userId + "' ";

            // A non-zero type selects that category alone, so type 1 gives taskCategory IN ('1'),
            // while 0 gives both '1' and '2'.
            if (type != 0) {
                selection += " AND task.taskCategory IN ('" +
                        type + "')";
            } else {
                selection += " AND task.taskCategory IN ('1','2')";
            }
            if (!PublicFunctions.isStringNullOrEmpty(searchCondition)) {
                selection += " AND ruleName like '%" + searchCondition.replace("'", "''") + "%' ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(currentSyses)) {
                selection += " AND task.deviceSystemId in (" + currentSyses + ") ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(scanLocationId)) {
                // The location filter is applied only in the pending list; the handled and overdue
                // loaders ignore scanLocationId.
                selection += " AND task.locationId ='" + escapeQuotes(scanLocationId) + "' ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(frequencies)) {
                selection += " AND intervalType in (" + frequencies + ") ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(projects)) {
                selection += " AND projectId in (" + projects + ") ";
            }
            StringBuilder sql = new StringBuilder();
            sql.append("inspect_task");
            sql.append(" task").append(" LEFT JOIN ");
            sql.append("equipment_record").append(" record ");
            sql.append(" ON (").append("task.taskId").append(" = ").append("record.taskId").append(")");

            Bundle bundle = new Bundle();

            // As in LoadUsersTask, the closing parenthesis and group by are appended after the
            // selection, so a task joined to several records comes back as one row. The table
            // expression travels in the arguments array.
            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                    new String[]{
                            "task.*",
                            "count(record._id) AS finishCount ",
                    }, selection + " ) group by ( task.taskId",
                    new String[]{
                            sql.toString()
                    }, "task.fullEndDate desc , task.inspectRank asc ");

            List<InspectTask> tasks = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InspectTask task = new InspectTask();
                    task.initWithCursor(cursor);
                    tasks.add(task);
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // The list is handed from the worker thread to onPostExecute through the Bundle.
            bundle.putSerializable("tasks", (Serializable) tasks);

            return bundle;
        }

        /**
         * Runs on the main thread. It toggles the empty view and builds cards with true as the
         * last constructor argument. The refuse action (5) stays only when taskSource is 1 and
         * realRate is 0; for example, taskSource 1 with realRate 3 hides it.
         */
        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            List<InspectTask> taskList = (List<InspectTask>) bundle.get("tasks");

            if (taskList.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
            } else {
                vwNoData.setVisibility(View.GONE);
            }

            List<RcvEquipTaskListAdapter.DisplayData> lstData = new ArrayList<>();
            RcvEquipTaskListAdapter.DisplayData d;
            for (InspectTask item : taskList) {
                d = new RcvEquipTaskListAdapter.DisplayData(item,
                        item.getRuleName(),
                        String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                PublicFunctions.getDisplayTimePeriods(item.getFullStartDate(), item.getFullEndDate()),
                                item.getLocationName(),
                                findSystemName(item.getSystemId())),
                        true);

                if (item.getTaskSource() != 1 || item.getRealRate() != 0) {
                    d.actionVisibly(5, false);
                }

                lstData.add(d);
            }

            rcvEquipTaskListAdapter.replaceData(lstData);

            // Stops the spinner that refreshData started.
            srlRefresh.setRefreshing(false);
        }

    }

    /**
     * Builds the handled list from INSPECT_TASK_URI alone, with no record join, and selects
     * taskState 1 ordered by handleTime, newest first. It runs only after a sync completes,
     * through syncComplete.
     */
    private class LoadInspectTaskDone extends AsyncTask<Void, Void, Bundle> {

        @Override
        protected Bundle doInBackground(Void... voids) {
            String selection = "";
            selection = "(currId ='" + userId + "'" + " or helpUserFlag ='1')  AND taskState ='1' " +
                    " AND cycle <>'0'"
                    + " AND userId =" + "'" + userId + "'";
            if (type != 0) {
                selection += " AND taskCategory IN ('" +
                        type + "')";
            } else {
                selection += " AND taskCategory IN ('1','2')";
            }

            if (!PublicFunctions.isStringNullOrEmpty(searchCondition)) {
                selection += " AND ruleName like '%" + searchCondition.replace("'", "''") + "%' ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(currentSyses)) {
                // The system filter uses the column name from QPITableCollumns here, whereas the
                // pending loader uses task.deviceSystemId.
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + currentSyses + ") ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(frequencies)) {
                selection += " AND intervalType in (" + frequencies + ") ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(projects)) {
                selection += " AND projectId in (" + projects + ") ";
            }

            Bundle bundle = new Bundle();

            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_URI,
                    null, selection,
                    null, "handleTime DESC ");

            List<InspectTask> tasks = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InspectTask task = new InspectTask();
                    task.initWithCursor(cursor);
                    tasks.add(task);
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
            List<InspectTask> taskList = (List<InspectTask>) bundle.get("tasks");

            if (taskList.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
            } else {
                vwNoData.setVisibility(View.GONE);
            }

            List<RcvEquipTaskListAdapter.DisplayData> lstData = new ArrayList<>();
            RcvEquipTaskListAdapter.DisplayData d;
            for (InspectTask item : taskList) {
                // Passes false as the last constructor argument, where the pending list passes
                // true, and changes no card actions.
                d = new RcvEquipTaskListAdapter.DisplayData(item,
                        item.getRuleName(),
                        String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                PublicFunctions.getDisplayTimePeriods(item.getFullStartDate(), item.getFullEndDate()),
                                item.getLocationName(),
                                findSystemName(item.getSystemId())),
                        false);

                lstData.add(d);
            }

            rcvEquipTaskListAdapter.replaceData(lstData);

            srlRefresh.setRefreshing(false);


        }

    }

    /**
     * Builds the overdue list from tasks with taskState 2, including those LoadInspectTaskTodo has
     * just marked. It uses the same record join and grouping as the pending query, ordered by
     * fullEndDate, latest first.
     */
    private class LoadInspectTaskOverdue extends AsyncTask<Void, Void, Bundle> {

        @Override
        protected Bundle doInBackground(Void... voids) {

            String selection = "";
            selection = "(task.currId ='" + userId + "'" + " or task.helpUserFlag ='1')  AND  task.taskState ='2' " +
                    " AND task.cycle <>'0' "
                    + " AND task.userId =" + "'" + userId + "' ";
            if (type != 0) {
                selection += " AND task.taskCategory IN ('" +
                        type + "')";
            } else {
                selection += " AND task.taskCategory IN ('1','2')";
            }


            if (!PublicFunctions.isStringNullOrEmpty(searchCondition)) {
                selection += " AND ruleName like '%" + searchCondition.replace("'", "''") + "%' ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(currentSyses)) {
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + currentSyses + ") ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(frequencies)) {
                selection += " AND intervalType in (" + frequencies + ") ";
            }
            if (!PublicFunctions.isStringNullOrEmpty(projects)) {
                selection += " AND projectId in (" + projects + ") ";
            }
            LogUtil.i("selection:" + selection);
            StringBuilder sql = new StringBuilder();
            sql.append("inspect_task");
            sql.append(" task").append(" LEFT JOIN ");
            sql.append("equipment_record").append(" record ");
            sql.append(" ON (").append("task.taskId").append(" = ").append("record.taskId").append(") ");

            Bundle bundle = new Bundle();

            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                    new String[]{
                            "task.*",
                            "count(record._id) AS finishCount ",
                    }, selection + " ) group by ( task.taskId",
                    new String[]{
                            sql.toString()
                    }, "fullEndDate DESC ");

            List<InspectTask> tasks = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InspectTask task = new InspectTask();
                    task.initWithCursor(cursor);
                    tasks.add(task);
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
            List<InspectTask> taskList = (List<InspectTask>) bundle.get("tasks");

            if (taskList.size() == 0) {
                vwNoData.setVisibility(View.VISIBLE);
            } else {
                vwNoData.setVisibility(View.GONE);
            }

            List<RcvEquipTaskListAdapter.DisplayData> lstData = new ArrayList<>();
            RcvEquipTaskListAdapter.DisplayData d;
            for (InspectTask item : taskList) {
                d = new RcvEquipTaskListAdapter.DisplayData(item,
                        item.getRuleName(),
                        String.format("%s\r\n任务地点：%s\r\n所属系统：%s",
                                PublicFunctions.getDisplayTimePeriods(item.getFullStartDate(), item.getFullEndDate()),
                                item.getLocationName(),
                                findSystemName(item.getSystemId())),
                        type != 1);

                // For maintenance-type lists (type 2), each card keeps action 0 visible and hides
                // actions 1, 2 and 5.
                if (type == 2) {
                    d.actionVisibly(0, true);
                    d.actionVisibly(1, false);
                    d.actionVisibly(2, false);
                    d.actionVisibly(5, false);
                }

                lstData.add(d);
            }

            rcvEquipTaskListAdapter.replaceData(lstData);

            srlRefresh.setRefreshing(false);


        }

    }

    /**
     * Sends a refuse request for one task. The server reply is decoded as UTF-8 text, and a null
     * stream or any exception gives "". On result 1 the task row is deleted for the current user,
     * the list reloads and two events are posted. The reply's message is toasted in every case.
     */
    private class ToRefuseOrderTask extends AsyncTask<String, Void, String> {

        /**
         * This field shadows the fragment's taskId, so the delete in onPostExecute uses the
         * refused task's id, not the forward target.
         */
        private String taskId;

        @Override
        protected String doInBackground(String... taskId) {
            this.taskId = taskId[0];
            try {
                XMLParseTool xmlParse = new XMLParseTool();
                Map<String, String> params = new HashMap<String, String>();
                params.put("taskId", this.taskId);
                LogUtil.i("url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_refuseOrderTI.do?" + "taskId=" + params.get("taskId"));
                InputStream inputStream = xmlParse.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_refuseOrderTI.do", params,
                        false);
                if (inputStream != null) {
                    return new String(JsonUtils.readInputStream(inputStream), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LogUtil.i("result:" + s);
            // The progress dialog from action 5 is closed before the reply is parsed, so it
            // disappears whether or not the refusal succeeded.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ErrorMsg errorMsg = JsonUtils.getResult(s);
            if (errorMsg.result == 1) {
                contentResolver.delete(QPIPhoneProvider.INSPECT_TASK_URI, "taskId=? and userId=?", new String[]{taskId, userId});
                refreshData();
                EventBus.getDefault().post(new TaskEvent(0, 0));
                EventBus.getDefault().post(new HomeEvent(0));
            }
            ToastUtil.show(errorMsg.errMsg);

        }
    }


}
