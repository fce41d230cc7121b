/*
 * Lists the inspection tasks linked to one device, taken from the intent's deviceId, and lets the
 * user open, photograph, hand over, refuse or scan into them. LoadInspectTask reads the tasks from
 * the local content provider into mTaskList, which holds every loaded task, and into
 * mScanTaskList, which holds the rows the adapter shows. A scan result arrives from the camera or
 * the shake/beacon listener, always through onActivityResult, and goes to handleReqCode. A
 * location match may narrow mScanTaskList to a subset, and a device match opens that device's form
 * or record through afterScanDevice. While the list is narrowed, isScanList makes back reload the
 * full list, with isScanReturn set, instead of closing the screen.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.ShakeManager;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某设备相关的巡检任务列表
 */
@SuppressLint("NewApi")
public class InspectTaskCheckPointActivity extends PNBaseActivity {

    private ListView listView = null;
    // 用于下拉刷新
    private PullToRefreshListView pullListView;
    /**
     * Adapter over mScanTaskList; every change to that list is followed by notifyDataSetChanged on
     * this adapter.
     */
    private BaseAdapter mAdapter;
    /**
     * Progress dialog shown while a refusal request runs; ToRefuseOrderTask.onPostExecute
     * dismisses it.
     */
    private ProgressDialog mDialog;

    // 数据变量
    private ContentResolver mContentResolver;
    /**
     * Every task returned by the last load. handleReqCode searches this list when a scan did not
     * start from a specific row.
     */
    private List<InspectTask> mTaskList;
    /**
     * Rows currently displayed, either the same tasks as mTaskList or a location-filtered subset.
     * Row positions, mTaskIndex and InspectClickListener positions all index into this list.
     */
    private List<InspectTask> mScanTaskList;

    /**
     * True while mScanTaskList is a subset produced by a location scan that matched more than one
     * task; back presses then reload instead of finishing.
     */
    private boolean isScanList = false;
    /**
     * Set by a back press while narrowed, so the next LoadInspectTask result replaces the
     * displayed subset and clears both scan flags.
     */
    private boolean isScanReturn = false;

    /**
     * When non-empty, LoadInspectTask adds a projectId filter built from this value to its
     * selection.
     */
    private String selector = null;
    /**
     * Distinct projectIds gathered while loading; the additions run on a pool thread, so they are
     * synchronized on the list itself.
     */
    private ArrayList<String> ids = null;
    private String userId = null;
    /**
     * Request code for the hand-over screen; an OK result only shows a success toast, and the list
     * reloads in onResume.
     */
    private final int REQUEST_EQUIP_RELAY_CODE = 18;

    private InspectTitleBar titleBar;

    /**
     * Task of the last row button pressed. The photo result, the hand-over, the refusal request
     * and removeTask all read it after the click.
     */
    private InspectTask mTask;
    /**
     * Row position of a scan started from a row's inspect button, or -1 when the scan should be
     * matched against all loaded tasks.
     */
    private int mTaskIndex = -1;
    /**
     * Device whose tasks are listed; deviceId is matched against the comma-separated deviceId
     * column in LoadInspectTask, deviceName becomes the title.
     */
    private String deviceId = "", deviceName = "";
    /**
     * Shake/beacon detector; it listens only between onResume and onPause.
     */
    private ShakeManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the device and user before setupViews, because setupViews uses deviceName for the
        // title.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.equipment_inspect_listview_layout);

        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");

        userId = QPIApplication.getString("userId", "");

        // When this activity is embedded inside another activity, the outer one is given to
        // ShakeManager; otherwise this activity is used.
        Activity activity = (getParent() == null || !(getParent() instanceof Activity)) ? this : getParent();

        sensorManager = new ShakeManager(activity, onBeaconClickListener);

        setupViews();
    }

    /**
     * Feeds a beacon scan into the camera-scan path: 409 is the same value as 0x199, so
     * onActivityResult handles it like a QR result. Clearing mTaskIndex first makes the code match
     * against all tasks, not a previously chosen row.
     */
    private ShakeManager.OnBeaconClickListener onBeaconClickListener = new ShakeManager.OnBeaconClickListener() {
        @Override
        public void onBeaconClick(String scanResult) {
            mTaskIndex = -1;
            Intent intentResult = new Intent();
            intentResult.putExtra("barcoderesult", scanResult);
            InspectTaskCheckPointActivity.this.onActivityResult(409, RESULT_OK, intentResult);
        }
    };

    /**
     * Creates the lists before attaching the adapter, because getCount and getView read
     * mScanTaskList as soon as the adapter is set.
     */
    private void setupViews() {
        titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
        if (null != titleBar) {
            titleBar.setTitle(deviceName);
            findViewById(R.id.btnOption).setVisibility(View.GONE);
            // Only the title is used; the title bar's option and scan buttons are hidden.
            findViewById(R.id.btnScan).setVisibility(View.INVISIBLE);
        }
        mContentResolver = getContentResolver();
        mTaskList = new ArrayList<InspectTask>();
        mScanTaskList = new ArrayList<InspectTask>();
        ids = new ArrayList<String>();

        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        mAdapter = new EquipmentRecordAdapter(InspectTaskCheckPointActivity.this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);

        // With normal transcript mode the list scrolls to the newest item on a data change only
        // when it is already showing the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Both pull directions are disabled, so the refresh listener below fires only if pulling
        // is enabled again; loading otherwise comes from onResume, broadcasts and back presses.
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(false);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
                pullListView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
                pullListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Opens a task's detail screen. View-only mode is set for state "1", or for category 1 with
     * state "2", the same rule getView uses to hide a row's buttons.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the displayed subset, not mTaskList, so a narrowed list still maps
            // to the right task.
            InspectTask task = mScanTaskList.get(position);
            Intent intent = new Intent();
            intent.setClass(InspectTaskCheckPointActivity.this, EquipmentInspectDetailActivity.class);
            Bundle bundle = new Bundle();
            int taskCategory = task.getTaskCategory();
            String state = task.getTaskState();
            if ("1".equals(state) || taskCategory == 1 && "2".equals(state)) {
                intent.putExtra("mViewOnly", true);
            }
            bundle.putSerializable("inspectDetail", task);
            intent.putExtras(bundle);
            InspectTaskCheckPointActivity.this.startActivity(intent);
        }
    };

    /**
     * One listener per button per bound row; flag picks the action: 1 photo, 2 view, 3 inspect
     * scan, 4 hand over, 5 refuse.
     */
    private class InspectClickListener implements View.OnClickListener {
        private int position = -1;
        private int flag = 0; // 1 拍照 2 查看 3 巡检 4 转交 5 拒单

        public InspectClickListener(int pos, int flag) {
            position = pos;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // Leaves the click unhandled when PublicFunctions.shouldCommit returns false for this
            // view.
            if (!PublicFunctions.shouldCommit(v)) {
                return;
            }
            // Stored before branching because the results of the photo, hand-over and refusal
            // steps are handled later and read mTask then.
            mTask = mScanTaskList.get(position);
            if (1 == flag) { // 拍照
                Intent intent = new Intent();
                intent.setClass(InspectTaskCheckPointActivity.this, QPICameraActivity.class);
                intent.putExtra("IS_VIDEO", false);
                // Request code 274 comes back to onActivityResult, which forwards the returned
                // intent to the submit screen.
                startActivityForResult(intent, 274);
            } else if (2 == flag) { // 查看
                Intent intent = new Intent();
                // A task not yet scanned (isScan 0) opens the device list with the whole task; a
                // scanned one opens the scan list by task id.
                if (mTask.getIsScan() == 0) {
                    intent.setClass(InspectTaskCheckPointActivity.this, InspectEquipListActivity.class);
                    intent.putExtra("inspectObj", mTask);
                } else {
                    intent.setClass(InspectTaskCheckPointActivity.this, InspectScanEquipListActivity.class);
                    intent.putExtra("mTaskId", mTask.getTaskId());
                }
                startActivity(intent);
            } else if (3 == flag) { // 巡检
                // Remembers the row so handleReqCode checks the scanned code against this task
                // only.
                mTaskIndex = position;
                Intent intent = new Intent(InspectTaskCheckPointActivity.this, CaptureActivity.class);
                // The QR result returns under request code 0x199 and is handled by handleReqCode.
                startActivityForResult(intent, 0x199);
            } else if (4 == flag) { // 转交
                Intent intent = new Intent(InspectTaskCheckPointActivity.this, InspectRelayActivity.class);
                intent.putExtra("task", mTask);
                startActivityForResult(intent, REQUEST_EQUIP_RELAY_CODE);
            } else if (5 == flag) { // 拒单
                // The dialog is shown before the background request starts and is dismissed when
                // the request finishes.
                mDialog = ProgressDialog.show(InspectTaskCheckPointActivity.this, "", "正在拒单");
                new ToRefuseOrderTask().execute();
            }
        }
    }

    /**
     * Runs on the thread-pool executor, so several loads can overlap; each applies its own result
     * in onPostExecute, and whichever finishes last decides the list.
     */
    private void refreshData() {
        new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 设备为空或当前用户没有符合该标准的设备时显示提交按钮
     */
    private void isHaveDeviceThread(final String deviceIds, final String standardLevelId, final View submitView) {
        // With no devices there is nothing to inspect, so the submit button is shown at once and
        // no query runs.
        if (PublicFunctions.isStringNullOrEmpty(deviceIds)) {
            submitView.setVisibility(View.VISIBLE);
            return;
        }
        // getView sets the submit view's tag to its task before calling this. Rows are recycled,
        // so the result is applied only if the view still carries the same task object when the
        // query ends.
        final Object boundTag = submitView.getTag();
        new QPIAsyncTask<Void, Boolean>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return isHaveDevice(deviceIds, standardLevelId);
            }

            @Override
            protected void onPostExecute(Boolean flag) {
                // Skipped when the activity is finishing. The result can only reveal the button
                // and never hides it; getView sets the initial visibility.
                if (!InspectTaskCheckPointActivity.this.isFinishing() && submitView.getTag() == boundTag) {
                    if (!flag) {
                        submitView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.execute();
    }

    /**
     * 当前用户的设备中是否有属于这些设备且符合该巡检标准的设备
     */
    private boolean isHaveDevice(String deviceIds, String standardLevelId) {
        // Empty input means no device can match, so the answer is false without a query.
        if (PublicFunctions.isStringNullOrEmpty(deviceIds)) {
            return false;
        }
        // Drops one trailing comma so the IN list stays well formed, e.g. "5,8," becomes "5,8".
        if (deviceIds.length() - 1 == deviceIds.lastIndexOf(",")) {
            deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
        }
        // The id list goes into IN (...) as it stands, so its items must already be valid SQL
        // values; user and standard ids are escaped through quote.
        String where = "info.userId =" + quote(userId) + " "
                + " AND info.deviceId in (" + deviceIds + ")"
                + " AND standard.standardLeveId = " + quote(standardLevelId) + " ";
        boolean flag = false;
        // The join text is passed as the only selection argument; the where text has no ?
        // placeholders for it to bind to.
        String tbs = "equipment_infor" + " info INNER JOIN "
                + "inspect_standard"
                + " standard ON (info.eLevelId = standard.eLevelId ) ";
        Cursor cursor = mContentResolver.query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, null, where, new String[]{tbs}, null);
        if (cursor != null) {
            // True as soon as at least one joined row exists; the rows themselves are not read.
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        }
        return flag;
    }

    @Override
    protected void onResume() {
        // Reloads on every resume so changes made on detail, form or hand-over screens show up
        // when the user returns.
        super.onResume();
        refreshData();
        registerBoradcastReceiver();
        sensorManager.registerListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registers.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onBtnBackClicked(View v) {
        // While a location subset is shown, back restores the full list through a reload instead
        // of closing the screen.
        if (isScanList) {
            isScanReturn = true;
            refreshData();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same rule; returning true consumes the key so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isScanList) {
            isScanReturn = true;
            refreshData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listens for two custom actions: one hides the title bar's right side bar, the other reloads
     * the task list.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        myIntentFilter.addAction("REFRESH DATA ACTION");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
                // The title bar is looked up again if it is missing, before hiding its right side
                // bar.
                if (titleBar == null) {
                    titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
                }
                titleBar.hideRightSideBar();
            } else if ("REFRESH DATA ACTION".equals(action)) {
                refreshData();
            }
        }
    };

    /**
     * Called after a successful refusal. The database row is deleted first because deleteTask
     * needs mTask, which is cleared afterwards. Both lists drop the task by equals before the list
     * redraws.
     */
    public void removeTask() {
        deleteTask();
        mScanTaskList.remove(mTask);
        mTaskList.remove(mTask);
        mTask = null;
        mAdapter.notifyDataSetChanged();
    }

    private void deleteTask() {
        if (mTask != null) {
            // Deletes only the current user's row for that task id; nothing happens when mTask is
            // null.
            String id = mTask.getTaskId();
            getContentResolver().delete(QPIPhoneProvider.INSPECT_TASK_URI,
                    "taskId=? and userId=?",
                    new String[]{id, userId});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed QR scan clears the remembered row, so a later beacon scan does not
        // reuse a stale position.
        if (requestCode == 0x199 && RESULT_OK != resultCode) {
            mTaskIndex = -1;
        }
        if (RESULT_OK == resultCode) {
            if (requestCode == 0x199) {// 扫描二维码
                // An OK scan result is expected to carry extras holding barcoderesult.
                Bundle b = data.getExtras();
                String codeNumber = b.getString("barcoderesult");
                handleReqCode(codeNumber);
            } else if (274 == requestCode || 275 == requestCode
                    || 277 == requestCode) {
                if (data != null) {
                    data.setClass(InspectTaskCheckPointActivity.this, InspectFinishedSubmitActivity.class);
                    data.putExtra("formEntity", mTask);
                    data.putExtra("roadid", gainRoadId(mTask.getTaskId(), mTask.getFinalTime(), mTask.getNextDealTime()));
                    startActivity(data);
                }
            } else if (REQUEST_EQUIP_RELAY_CODE == requestCode) { // 转交
                // Hand-over success only shows a toast here; the list reloads in onResume.
                Toast.makeText(InspectTaskCheckPointActivity.this, getString(R.string.relay_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves a scanned code to tasks. A trailing "@..." part is removed, e.g. "L100@x" becomes
     * "L100". The code is compared first as a location id, then resolved to a device id through
     * InspectUtil.getIdByNumber. A single location opens the scan list, several locations narrow
     * the displayed list, and a device opens afterScanDevice.
     */
    public void handleReqCode(String decodeCode) {
        if (PublicFunctions.isStringNullOrEmpty(decodeCode)) {
            Toast.makeText(InspectTaskCheckPointActivity.this,
                    R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            return;
        }
        // With no loaded tasks nothing can match, so the scan is ignored silently.
        if (mTaskList.size() == 0) {
            return;
        }
        String deviceId = "";
        InspectTask mCurTask = null;
        Intent intent = new Intent();
        List<InspectTask> minTaskList = new ArrayList<InspectTask>();
        boolean isScanDevice = false;
        int index = decodeCode.lastIndexOf("@");
        if (index != -1) {
            decodeCode = decodeCode.substring(0, index);
        }
        // Checked again because stripping the suffix can leave nothing, e.g. "@abc" becomes "".
        if (PublicFunctions.isStringNullOrEmpty(decodeCode)) {
            Toast.makeText(InspectTaskCheckPointActivity.this,
                    R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTaskIndex != -1) { // 点击按钮扫
            // Scan started from a row: only that task is considered, and the remembered index is
            // cleared so it is used once.
            mCurTask = mScanTaskList.get(mTaskIndex);
            mTaskIndex = -1;
            if (decodeCode.equals(mCurTask.getLocationId())) {
                // 扫描二维码为位置

                minTaskList.add(mCurTask);

            } else {
                // 扫描二维码为设备

                deviceId = InspectUtil.getIdByNumber(decodeCode, InspectTaskCheckPointActivity.this);
                // A device code must resolve to an id that appears in the chosen task's deviceIds
                // text. Only whole comma-separated ids in that text count as a match.
                if (PublicFunctions.isStringNullOrEmpty(deviceId)
                        || mCurTask != null && (mCurTask.getDeviceIds() == null
                        || !("," + mCurTask.getDeviceIds() + ",").contains("," + deviceId + ","))) {
                    Toast.makeText(InspectTaskCheckPointActivity.this, R.string.not_the_right_inspect_task,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Device path: the chosen task is kept and the device branch is taken below.
                minTaskList.add(mCurTask);

                isScanDevice = true;
            }
        } else {
            // Scan not tied to a row: every loaded task whose location id equals the code is
            // collected.
            for (InspectTask task : mTaskList) {
                if (decodeCode.equals(task.getLocationId())) {
                    // 扫描二维码为位置

                    minTaskList.add(task);
                }
            }

            // Location matches win; the device lookup runs only when no task has the scanned
            // location id.
            if (minTaskList.size() >= 1) {
                // 扫描二维码为位置
            } else {
                // 扫描二维码为设备

                deviceId = InspectUtil.getIdByNumber(decodeCode, InspectTaskCheckPointActivity.this);
                // Collects each task whose comma-separated device list holds the whole id, e.g.
                // ",3,17," contains ",17," but not ",7,".
                for (InspectTask task : mTaskList) {
                    String ids = task.getDeviceIds();
                    if (ids == null) {
                        continue;
                    }

                    if (("," + ids + ",").contains("," + deviceId + ",")) {
                        minTaskList.add(task);
                    }
                }
                isScanDevice = true;
            }
        }
        // In the all-task path the first match is used; a row scan already set mCurTask, and its
        // failures returned earlier.
        if (null == mCurTask) {
            if (minTaskList.size() < 1) {
                Toast.makeText(InspectTaskCheckPointActivity.this,
                        getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
                return;
            }
            mCurTask = minTaskList.get(0);
        }
        if (mCurTask == null) {
            Toast.makeText(InspectTaskCheckPointActivity.this,
                    getString(R.string.equip_nostask), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isScanDevice) {
            // 位置
            if (minTaskList.size() > 1) {
                // 多个
                for (InspectTask task : minTaskList) {
                    task.setIsScan(1);
                    updateIsScan(task.getTaskId());
                }
                isScanList = true;
                mScanTaskList.clear();
                mScanTaskList.addAll(minTaskList);
                mAdapter.notifyDataSetChanged();
            } else {
                // 单个
                if (InspectUtil.checkTaskStandard(mCurTask, InspectTaskCheckPointActivity.this)
                        || !isHaveDevice(mCurTask.getDeviceIds(), mCurTask.getStandardLeveId())) {
                    mCurTask.setIsScan(1);
                    updateIsScan(mCurTask.getTaskId());
                    intent.setClass(InspectTaskCheckPointActivity.this, InspectScanEquipListActivity.class);
                    intent.putExtra("mTaskId", mCurTask.getTaskId());
                    startActivity(intent);
                } else {
                    Toast.makeText(InspectTaskCheckPointActivity.this,
                            getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // 设备
            afterScanDevice(mCurTask, deviceId);
        }
    }

    /**
     * 位置中进入设备，图标改变
     */
    private void updateIsScan(String id) {
        // Persists isScan = 1 for this user's task, so the next load shows the row as scanned and
        // runs the submit-button check.
        ContentValues values = new ContentValues();
        values.put("isScan", 1);
        String where = "taskId" + " = ? and userId = ?";
        getContentResolver().update(
                QPIPhoneProvider.INSPECT_TASK_URI, values, where, new String[]{id, userId});
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles quotes inside it, e.g. a'b
     * becomes 'a''b'. String.valueOf turns null into the text "null" before escaping.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 扫描设备二维码跳转
     */
    private void afterScanDevice(InspectTask mCurTask, String deviceId) {
        String taskId = mCurTask.getTaskId();
        String where = "info.userId =" + quote(userId) + " "
                + " AND info.deviceId =" + quote(deviceId) + " ";
        String[] projection = {"info.*", "record.taskId", "record.submitTime",
                "record.recordId", "record.extendedResult",
                "record.deviceStateId", "record.deviceStateName",
                "record.isSyncStatus", "record.roadId"};
        // 表
        StringBuilder tbsSb = new StringBuilder();
        tbsSb.append("equipment_infor").append(" info LEFT JOIN ")
                .append("equipment_record").append(" record ")
                .append(" ON (info.deviceId = record.deviceId");
        // The join records are limited to this task and user; for task types other than "1" they
        // are also limited to submissions at or after the task's handle time (getFinalTime).
        tbsSb.append(" AND record.taskId = " + quote(taskId) + " ");
        tbsSb.append(" AND record.userId = " + quote(userId) + " ");
        tbsSb.append("1".equals(mCurTask.getTaskType()) ? "" : " AND record.submitTime >= " + quote(mCurTask.getFinalTime()) + " ");
        tbsSb.append(") ");
        Log.i("sqlSB.toString():" + tbsSb.toString());
        Log.i("selection:" + where);
        // 根据设备id查询设备信息和巡检结果
        Cursor mCursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection,
                where, new String[]{tbsSb.toString()}, "info.orderNum asc");
        InspectRecord inspRecord = null;
        if (mCursor != null && mCursor.moveToFirst()) {
            inspRecord = new InspectRecord();
            inspRecord.setTaskId(taskId);
            inspRecord.setEquipName(mCursor.getString(mCursor.getColumnIndex("deviceName")));
            inspRecord.setDeviceId(mCursor.getString(mCursor.getColumnIndex("deviceId")));
            inspRecord.setDeviceNumber(mCursor.getString(mCursor.getColumnIndex("deviceNumber")));
            inspRecord.setBuildLocation(mCursor.getString(mCursor.getColumnIndex("buildingLocations")));
            InspectUtil.haveStandard(inspRecord, InspectTaskCheckPointActivity.this);
            inspRecord.setDeviceStateId(mCursor.getString(mCursor.getColumnIndex("deviceStateId")));
            inspRecord.setDeviceStateName(mCursor.getString(mCursor.getColumnIndex("deviceStateName")));
            inspRecord.setSubmitTime(mCursor.getString(mCursor.getColumnIndex("submitTime")));
            inspRecord.setRecordId(mCursor.getString(mCursor.getColumnIndex("recordId")));
            inspRecord
                    .setExtendResult(mCursor.getString(mCursor.getColumnIndex("extendedResult")));
            inspRecord.setIsSync(mCursor.getInt(mCursor.getColumnIndex("isSyncStatus")));
        }
        // Closes the cursor whether or not a row was read.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        if (inspRecord != null) {
            Intent intent = new Intent();
            String time = inspRecord.getSubmitTime();
            // An empty submit time means no matching record exists: the form opens if the device
            // has an inspection standard, otherwise a toast is shown.
            if (PublicFunctions.isStringNullOrEmpty(time)) {
                // 没巡检
                if (InspectUtil.haveStandard(inspRecord, InspectTaskCheckPointActivity.this)) {
                    intent.putExtra("inspectObj", inspRecord);
                    intent.putExtra("InspectTask", mCurTask);
                    intent.setClass(InspectTaskCheckPointActivity.this, InspectFormRecordActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(InspectTaskCheckPointActivity.this,
                            getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                }
            } else {
                // 巡检完成跳详情
                intent.setClass(InspectTaskCheckPointActivity.this, InspectDetailRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("inspectRecord", inspRecord);
                intent.putExtra("InspectTask", mCurTask);
                intent.putExtra("mTaskId", mCurTask != null ? mCurTask.getTaskId() : null);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            // No info row for this user and device.
            Toast.makeText(this, "设备不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads this device's tasks for the current user in the background and applies them to both
     * lists in onPostExecute.
     */
    protected class LoadInspectTask extends AsyncTask<Void, Void, Bundle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bundle doInBackground(Void... params) {
            // Before reading, tasks still in state '0' whose fullEndDate is earlier than now are
            // set to state '2'. Comparing the yyyy-MM-dd HH:mm:ss text works because that format
            // sorts the same as time.
            ContentValues values = new ContentValues();
            values.put("taskState", "2");
            String cond = new StringBuffer().append("userId").append(" =")
                    .append(quote(userId)).append(" AND ").append("fullEndDate").append(" < ")
                    .append(quote(PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss"))).append(" AND ")
                    .append("taskState").append("= '0'").toString();
            getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, cond, null);

            // Selects tasks handled by the user or flagged for helpers, in states 0, 1, 2 or 4,
            // with cycle not '0' and owned by the user. The deviceId column must hold the device
            // as its last, first, middle or only item; for device 7, "3,7", "7,9", "3,7,9" and "7"
            // match, but "3,17" does not.
            String table = new StringBuffer().append(" (")
                    .append(" task.").append("currId").append("=").append(quote(userId))
                    .append(" or task.").append("helpUserFlag").append("  ='1') ")
                    .append(" AND task.").append("taskState").append(" in(0,1,2,4) ")
                    .append(" AND task.").append("cycle").append(" <>'0' ")
                    .append(" AND task.").append("userId").append(" =").append(quote(userId)).append(" ")
                    .append(" AND ")
                    .append(" (task." + "deviceId").append(" LIKE ").append(quote("%," + deviceId)).append(" ")
                    .append( " or  task." + "deviceId").append(" LIKE ").append(quote(deviceId + ",%"))
                    .append("  or  task.").append("deviceId").append(" LIKE ")
                    .append(quote("%," + deviceId + ",%"))
                    .append("  or  task.").append("deviceId").append(" = ").append(quote(deviceId)).append(")")
                    .toString();

            // Only categories 1 and 2 are loaded; getView treats category 1 and category 2
            // differently.
            table = table + " AND task." + "taskCategory" + " IN ('1','2')";

            String newTableSelection = table;
            if (!PublicFunctions.isStringNullOrEmpty(selector)) {
                newTableSelection += " AND " + "projectId" + " =" + quote(selector) + " ";
            }
            Bundle bundle = new Bundle();
            // Left-joins records by task id so each task row can count its records.
            String newTables = new StringBuffer().append("inspect_task")
                    .append(" task LEFT JOIN ").append("equipment_record")
                    .append(" record ").append(" ON (task.").append("taskId")
                    .append(" = record.").append("taskId")
                    .append(")").toString();
            String[] project = {"task.*", "count(record._id) AS finishCount "};
            List<InspectTask> tasks = new ArrayList<InspectTask>();
            // 将分组语句拼接在查询条件之后
            Cursor c = mContentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
                    project, newTableSelection + " ) group by ( task." + "taskId",
                    new String[]{newTables},
                    "task." + "fullEndDate" + " DESC , task." + "inspectRank" + " asc ");
            if (c != null) {
                InspectTask task;
                // On an empty cursor moveToFirst leaves it after the last row, so the loop is
                // skipped and an empty list is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    task = new InspectTask();
                    task.setTaskId(c.getString(c.getColumnIndex("taskId")));
                    task.setTaskState(c.getString(c.getColumnIndex("taskState")));
                    task.setStandardLeveId(c.getString(c.getColumnIndex("standardLeveId")));
                    task.setUserName(QPIApplication.getString("userName", ""));
                    task.setStartTime(c.getString(c.getColumnIndex("startTime")));
                    task.setEndTime(c.getString(c.getColumnIndex("endTime")));
                    task.setIntervalType(c.getString(c.getColumnIndex("intervalType")));
                    task.setIntervalNum(c.getString(c.getColumnIndex("intervalNum")));
                    task.setCurrId(c.getString(c.getColumnIndex("currId")));
                    task.setCurrName(c.getString(c.getColumnIndex("currName")));
                    task.setTaskSource(c.getInt(c.getColumnIndex("task_source")));
                    String projectId = c.getString(c.getColumnIndex("projectId"));
                    task.setProjectId(projectId);
                    // Runs on a pool thread, so access to the shared ids list is synchronized.
                    synchronized (ids) {
                        if (!ids.contains(projectId)) {
                            ids.add(projectId);
                        }
                    }
                    String deviceIds = c.getString(c.getColumnIndex("deviceId"));
                    task.setDeviceIds(deviceIds);
                    // Device count is the number of comma-separated ids, e.g. "1,2,3" gives 3.
                    // String.split drops trailing empty items, so "1,2," gives 2.
                    int deviceCount = 0;
                    if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
                        String[] tempIds = deviceIds.split(",");
                        if (tempIds != null) {
                            deviceCount = tempIds.length;
                        }
                    }

                    task.setUserId(c.getString(c.getColumnIndex("userId")));
                    task.setUserName(QPIApplication.getString("userName", ""));
                    task.setProjectName(c.getString(c.getColumnIndex("projectName")));
                    task.setLocationId(c.getString(c.getColumnIndex("locationId")));
                    task.setLocationName(c.getString(c.getColumnIndex("locationName")));
                    task.setTaskType(c.getString(c.getColumnIndex("taskType")));
                    task.setFinalTime(c.getString(c.getColumnIndex("handleTime")));
                    task.setNextDealTime(c.getString(c.getColumnIndex("nextTime")));
                    task.setStandardSampleRate(c.getInt(c.getColumnIndex("sampleRate")));
                    task.setRuleName(c.getString(c.getColumnIndex("ruleName")));
                    task.setIsScan(c.getInt(c.getColumnIndex("isScan")));
                    task.setTaskCategory(c.getInt(c.getColumnIndex("taskCategory")));
                    task.setRuleId(c.getString(c.getColumnIndex("deviceRuleId")));
                    task.setSystemId(c.getString(c.getColumnIndex("deviceSystemId")));
                    int finishCount = c.getInt(c.getColumnIndex("finishCount"));
                    // Completion percentage in whole numbers: 3 of 4 gives 75. Any progress shows
                    // at least 1, e.g. 1 of 150 computes 0 and is raised to 1. No devices gives 0.
                    int count = deviceCount == 0 ? 0 : finishCount * 100 / deviceCount;
                    if (finishCount > 0 && count < 1) {
                        count = 1;
                    }
                    task.setRealRate(count);
                    task.setFullStartDate(c.getString(c.getColumnIndex("fullStartDate")));
                    task.setFullEndDate(c.getString(c.getColumnIndex("fullEndDate")));
                    task.setRank(c.getString(c.getColumnIndex("inspectRank")));
                    task.setHelpUserInfo(c.getString(c.getColumnIndex("helpUserInfo")));
                    tasks.add(task);
                    c.moveToNext();
                }
                c.close();
            }
            // The ArrayList is stored as Serializable so it fits in the Bundle.
            bundle.putSerializable("tasks", (Serializable) tasks);
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            // Broadcasts the task-number action after every load, before the lists are touched.
            Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(intent);
            List<InspectTask> itList = (List<InspectTask>) result.get("tasks");
            // Equal sizes are taken to mean the list is not narrowed, so it is replaced; a back
            // press also forces replacement and leaves scan mode.
            if (mScanTaskList.size() == mTaskList.size() || isScanReturn) {
                if (isScanReturn) {
                    isScanReturn = false;
                    isScanList = false;
                }
                mScanTaskList.clear();
                mScanTaskList.addAll(itList);

            } else {
                // A narrowed subset is kept, minus entries absent from mTaskList, which still
                // holds the previous load at this point; i-- keeps the index on the element that
                // shifted into place.
                for (int i = 0; i < mScanTaskList.size(); i++) {
                    InspectTask task = mScanTaskList.get(i);
                    if (!mTaskList.contains(task)) {
                        mScanTaskList.remove(task);
                        i--;
                    }
                }
            }
            // The full list is replaced only after the subset check above has used the old
            // contents.
            mTaskList.clear();
            mTaskList.addAll(itList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders each task in mScanTaskList with its buttons. getItem returns the position, not the
     * task.
     */
    protected class EquipmentRecordAdapter extends BaseAdapter {
        private LayoutInflater flater;
        private Context mContext;

        EquipmentRecordAdapter(Context context) {
            mContext = context;
            flater = LayoutInflater.from(mContext);
        }

        class EquipmentHolder {
            TextView projectName;
            TextView hengLine;
            TextView frequency;
            TextView equipTime;
            TextView ruleName;
            TextView equiplocationName;
            TextView equipSubmit;
            TextView equipLook;
            TextView equipScan;
            TextView equipRelay;
            LinearLayout mItemLayout;
            LinearLayout mFootLayout;
            TextView tvReject;
            TextView equipRank;
        }

        @Override
        public int getCount() {
            return mScanTaskList == null ? 0 : mScanTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            EquipmentHolder holder;
            // Inflates a row and caches its views in a holder on first use; recycled rows reuse
            // the holder from their tag.
            if (convertView == null) {
                holder = new EquipmentHolder();
                view = flater.inflate(R.layout.equipment_inspect_listview_item, null);
                holder.projectName = (TextView) view
                        .findViewById(R.id.project_name);
                holder.hengLine = (TextView) view
                        .findViewById(R.id.heng_line);
                holder.frequency = (TextView) view.findViewById(R.id.frequency);
                holder.equipTime = (TextView) view.findViewById(R.id.equip_time);
                holder.ruleName = (TextView) view
                        .findViewById(R.id.rule_name);
                holder.equiplocationName = (TextView) view
                        .findViewById(R.id.location_name);
                holder.equipSubmit = (TextView) view
                        .findViewById(R.id.equip_submit);
                holder.equipLook = (TextView) view.findViewById(R.id.equip_look);
                holder.equipScan = (TextView) view.findViewById(R.id.equip_scan);
                holder.equipRelay = (TextView) view.findViewById(R.id.equip_relay);
                holder.tvReject = (TextView) view.findViewById(R.id.tvReject);
                holder.mFootLayout = (LinearLayout) view.findViewById(R.id.inspect_foot);
                holder.mItemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
                holder.equipRank = (TextView) view.findViewById(R.id.inspect_rank);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EquipmentHolder) view.getTag();
            }

            InspectTask t = mScanTaskList.get(position);

            holder.projectName.setText(t.getProjectName());
            String type = t.getIntervalType();
            String number = t.getIntervalNum();
            // The interval type picks the unit string and an empty count defaults to "1": type "4"
            // with no count shows "1" plus the week string. Unknown types show nothing, while the
            // separator line stays visible.
            if (!PublicFunctions.isStringNullOrEmpty(type)) {
                holder.hengLine.setVisibility(View.VISIBLE);
                if (PublicFunctions.isStringNullOrEmpty(number)) {
                    number = "1";
                }
                if ("2".equals(type)) {
                    holder.frequency.setText(number
                            + getString(R.string.hour_number));
                } else if ("1".equals(type)) {
                    holder.frequency.setText(number
                            + getString(R.string.day_number));
                } else if ("4".equals(type)) {
                    holder.frequency.setText(number
                            + getString(R.string.week_number));
                } else if ("3".equals(type)) {
                    holder.frequency.setText(number
                            + getString(R.string.month_number));
                } else if ("5".equals(type)) {
                    holder.frequency.setText(number
                            + getString(R.string.quarter_number));
                } else if ("6".equals(type)) {
                    holder.frequency.setText(number
                            + getString(R.string.year_number));
                } else {
                    holder.frequency.setText("");
                }
            } else {
                holder.hengLine.setVisibility(View.GONE);
                holder.frequency.setText("");
            }
            String startTime = InspectUtil.getStartOrEndTime(t.getStartTime());
            String endTime = InspectUtil.getStartOrEndTime(t.getEndTime());
            // Start and end are joined with "-" only when both are present, otherwise whichever
            // exists is shown.
            String timeStr = (PublicFunctions.isStringNullOrEmpty(startTime)
                    || PublicFunctions.isStringNullOrEmpty(endTime)) ? (startTime + endTime) : (startTime + "-" + endTime);
            // For state "2" tasks whose start looks like hh:mm:ss, the first ten characters of
            // fullStartDate are put in front of the time.
            if (startTime != null && startTime.matches("\\d{2}:\\d{2}:\\d{2}") && !PublicFunctions.isStringNullOrEmpty(t.getFullStartDate())
                    && t.getFullStartDate().length() > 10 && "2".equals(t.getTaskState())) {
                timeStr = t.getFullStartDate().substring(0, 10) + " " + timeStr;
            }
            holder.equipTime.setText(timeStr);
            holder.equiplocationName.setText(t.getLocationName());
            holder.ruleName.setText(t.getRuleName());

            int taskCategory = t.getTaskCategory();
            String state = t.getTaskState();
            boolean isTempTask = taskCategory == 1;
            // Same rule as the item click's view-only mode: these rows hide their button bar.
            if ("1".equals(state) || isTempTask && "2".equals(state)) {
                // 已提交的任务及已过期的紧急任务不显示底部按钮
                holder.mFootLayout.setVisibility(View.GONE);
            } else {
                holder.mFootLayout.setVisibility(View.VISIBLE);
            }
            // 提交按钮
            if (t.getRealRate() >= t.getStandardSampleRate()) {
                holder.equipSubmit.setVisibility(View.VISIBLE);
            } else {
                holder.equipSubmit.setVisibility(View.GONE);
            }
            holder.equipSubmit.setOnClickListener(new InspectClickListener(position, 1));
            // The tag must be set before isHaveDeviceThread, which captures it to ignore results
            // for a recycled row.
            holder.equipSubmit.setTag(t);

            // 已扫描位置的任务：没有需巡检的设备时显示提交按钮
            if (t.getIsScan() == 1) {
                // Scanned tasks may show submit even below the sample rate, once the background
                // check finds none of the user's devices matching.
                isHaveDeviceThread(t.getDeviceIds(), t.getStandardLeveId(), holder.equipSubmit);
            }

            // 查看按钮
            holder.equipLook.setVisibility(View.VISIBLE);
            holder.equipLook.setOnClickListener(new InspectClickListener(position, 2));
            // 巡检按钮
            holder.equipScan.setOnClickListener(new InspectClickListener(position, 3));
            // 转交
            if (userId.equals(t.getCurrId())) {
                holder.equipRelay.setVisibility(View.VISIBLE);
                holder.equipRelay.setOnClickListener(new InspectClickListener(position, 4));
            } else {
                holder.equipRelay.setVisibility(View.GONE);
            }
            // 拒单
            int taskSource = t.getTaskSource();
            int rate = t.getRealRate();
            holder.tvReject.setOnClickListener(new InspectClickListener(position, 5));
            // Refusal is offered only for source 1 tasks with no progress yet.
            if (taskSource == 1 && rate == 0) {
                holder.tvReject.setVisibility(View.VISIBLE);
            } else {
                holder.tvReject.setVisibility(View.GONE);
            }

            // 类别为2且已过期的任务红底显示
            if (taskCategory == 2 && "2".equals(state)) {
                holder.mItemLayout.setBackgroundResource(R.drawable.inspect_item_red_bg);
            } else {
                holder.mItemLayout.setBackgroundResource(R.drawable.inspect_item_back);
            }

            // Rank "0", "1" and "2" show A, B and C with their colours. Any other non-empty rank
            // leaves the badge visible with the text and style of the view it was recycled from.
            if (!PublicFunctions.isStringNullOrEmpty(t.getRank())) {
                holder.equipRank.setVisibility(View.VISIBLE);
                if ("0".equals(t.getRank())) {
                    holder.equipRank.setText("A");
                    holder.equipRank.setTextColor(getResources().getColor(R.color.red));
                    holder.equipRank.setBackgroundResource(R.drawable.inspect_rank_a);
                } else if ("1".equals(t.getRank())) {
                    holder.equipRank.setText("B");
                    holder.equipRank.setTextColor(getResources().getColor(R.color.yellow));
                    holder.equipRank.setBackgroundResource(R.drawable.inspect_rank_b);
                } else if ("2".equals(t.getRank())) {
                    holder.equipRank.setText("C");
                    holder.equipRank.setTextColor(getResources().getColor(R.color.inspect_blue));
                    holder.equipRank.setBackgroundResource(R.drawable.inspect_rank_c);
                }
            } else {
                holder.equipRank.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Returns the road id of the newest record of this task and user, or "" when none exists. When
     * both times are given, only records submitted between them count, compared as text.
     */
    public String gainRoadId(String taskId, String handleTime,
                             String nextdealTime) {
        String updateTime = "";
        String selection = "taskId" + " =" + quote(taskId) + " "
                + " AND " + "userId" + " =" + quote(userId) + " ";
        if (!PublicFunctions.isStringNullOrEmpty(handleTime) && !PublicFunctions.isStringNullOrEmpty(nextdealTime)) {
            selection = selection + " AND " + "submitTime" + " >=" + quote(handleTime)
                    + " " + " AND " + "submitTime" + " <=" + quote(nextdealTime) + " ";
        }
        Cursor recordCursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, null,
                "submitTime" + " desc ");
        if (recordCursor != null && recordCursor.getCount() != 0) {
            recordCursor.moveToFirst();
            updateTime = recordCursor.getString(recordCursor.getColumnIndex("roadId"));
        }
        if (recordCursor != null) {
            recordCursor.close();
        }
        return updateTime;
    }

    /**
     * Sends a refusal for mTask to the server and, on result 1, removes the task from the device
     * and the list.
     */
    protected class ToRefuseOrderTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Any exception, or no response, makes the result an empty string.
            try {
                XMLParseTool tool = new XMLParseTool();
                Map<String, String> map = new HashMap<String, String>();
                map.put("taskId", mTask.getTaskId());
                Log.i("url:" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_refuseOrderTI.do"
                        + "&taskId=" + map.get("taskId"));
                InputStream response = tool.submitToServer(
                        "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_refuseOrderTI.do", map,
                        false);
                if (response != null) {
                    return new String(JsonUtils.readInputStream(response), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            // The dialog is dismissed before the reply is parsed.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ErrorMsg error = JsonUtils.getResult(result);
            // Only result 1 removes the task; the task-number broadcast and the server message
            // toast follow in every case.
            if (error.result == 1) {
                removeTask();
            }
            Intent taskNumberIntent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(taskNumberIntent);
            Toast.makeText(InspectTaskCheckPointActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
