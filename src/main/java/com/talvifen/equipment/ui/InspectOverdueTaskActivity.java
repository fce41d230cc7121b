/*
 * Shows the current user's overdue inspection or maintenance tasks from the local content provider
 * in a pull-to-refresh list, and lets the user open, close, relay, scan or submit them.
 * LoadInspectTask queries task rows in state '2' on a background thread and swaps them into
 * mTaskList, the shared list the adapter and every click handler index into; onResume, the refresh
 * broadcast and a successful sync all rerun that load. Pulling down starts an equipment sync
 * unless one is already flagged as running, and the sync listener reloads on success or offers a
 * retry on failure. Barcode results, whether returned by the capture screen or delivered by a
 * shake event, go through handleReqCode, which matches the code to a task's location or device and
 * opens the equipment list or a record form. Closing writes taskState '3' and isSyncStatus '0' for
 * the task through the provider and drops it from the list.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.data.net.AllSyncMessageReceivedListener;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.ShakeManager;
import com.talvifen.util.PublicFunctions;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class InspectOverdueTaskActivity extends PNBaseActivity {

    private ContentResolver mContentResolver;
    private BaseAdapter mAdapter;
    /**
     * Rows shown by the adapter. Each load replaces the whole list, and closing shrinks it. Click
     * listeners keep row positions that index into it, so every change must be followed by
     * notifyDataSetChanged or those positions point at the wrong task.
     */
    private List<InspectTask> mTaskList;
    private Button btnRight;
    private InspectTitleBar titleBar;
    /**
     * Used only to compute the scroll target after a load. Because page is reset to 1 before each
     * load, the computed index is (1 - 1) * SIZE = 0.
     */
    private final static int SIZE = 20000;
    /**
     * Task whose row button was last clicked. onActivityResult reads it when the camera returns,
     * so it must be set before the camera is launched.
     */
    private InspectTask mTask;
    private String mTaskid;
    /**
     * Shake detector that reports results through onBeaconClickListener. It is registered in
     * onResume and unregistered in onPause, so it listens only while the screen is in front.
     */
    private ShakeManager sensorManager;
    /**
     * Dialog shown during a bulk close. The previous instance is passed back into
     * showProgressDialog on the next call.
     */
    private ProgressDialog mProgressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_inspect_listview_layout);
        // A category of 0 makes the load include categories '1' and '2'; any other value limits it
        // to that category. Category 2 also enables the maintenance buttons in each row and
        // editing in the detail screen. userId is read here because the queries and getView both
        // use it.
        mTaskCategory = getIntent().getIntExtra("extra_data_name", 0);
        userId = QPIApplication.getString("userId", "");
        Activity activity = null;
        // The shake listener is given the hosting parent activity when this screen is embedded in
        // one, otherwise this activity itself.
        if (getParent() == null) {
            activity = this;
        } else {
            if (getParent() instanceof Activity) {
                activity = getParent();
            } else {
                activity = this;
            }
        }
        sensorManager = new ShakeManager(activity, onBeaconClickListener);

        setupViews();
    }

    /**
     * Creates mTaskList and ids before onResume can start a load, then wires the title bar, the
     * close-all button and the pull-to-refresh list with its adapter and listeners.
     */
    private void setupViews() {
        titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.time_out_task);
            titleBar.setSlidingMenuView(InspectMainActivity.getSlidingMenuView());
        }
        btnRight = (Button) findViewById(R.id.btnRight);
        // The cast assumes the right button sits in a LinearLayout. Its width is switched to wrap
        // content so the longer close-all label fits.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(layoutParams);
        btnRight.setText(R.string.closed_together);
        btnRight.setVisibility(View.VISIBLE);
        mContentResolver = getContentResolver();
        mTaskList = new ArrayList<InspectTask>();
        ids = new ArrayList<String>();
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = (ListView) pullListView.getRefreshableView();
        mAdapter = new EquipmentRecordAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // In normal transcript mode the list scrolls to new items on a data change only when its
        // last item is already visible.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        // Only pull-down is used, and it starts a sync instead of loading another page.
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(true);
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // If the application-wide flag says an equipment sync is already running,
                        // no second sync starts. The refresh indicator is ended at once, because
                        // no sync callback will arrive to end it.
                        if (QPIApplication.getBoolean(
                                "IS_SYNC_EQUIPMENT_IN_PROGRESS", false)) {
                            Toast.makeText(InspectOverdueTaskActivity.this,
                                    R.string.sync_in_background,
                                    Toast.LENGTH_SHORT).show();
                            pullListView.onPullDownRefreshComplete();
                        } else {
                            QPIEquipmentSyncTask mEquipmentSyncTask = new QPIEquipmentSyncTask(
                                    InspectOverdueTaskActivity.this,
                                    mSyncMessageReceivedListener);
                            // The sync reports back through mSyncMessageReceivedListener, which
                            // ends the pull indicator and reloads the list on success.
                            mEquipmentSyncTask.setTaskType(1);
                            QPIThreadPool.HTTP_THREAD_POOL.execute(mEquipmentSyncTask);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });
    }

    /**
     * Each call starts a fresh LoadInspectTask; the list contents change only when that task
     * finishes on the UI thread.
     */
    private void refreshData() {
        new LoadInspectTask().execute();
    }

    /**
     * Reloads on every resume so changes made in screens launched from here show up. The page
     * reset keeps the computed scroll index at 0.
     */
    protected void onResume() {
        super.onResume();
        page = 1;
        refreshData();
        registerBoradcastReceiver();
        // Paired with the unregister call in onPause.
        sensorManager.registerListener();
    }

    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener();
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Asks for confirmation, then closes every loaded task on the UI thread, empties the list and
     * refreshes the task counters. With an empty list the confirm button only dismisses the
     * dialog.
     */
    public void onBtnRightClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title joins two resource strings: the close-together label followed by the overdue
        // task label.
        String title = PublicFunctions.getResourceString(this, R.string.closed_together)
                + PublicFunctions.getResourceString(this, R.string.time_out_task);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mTaskList != null && mTaskList.size() > 0) {
                    mProgressDialog = PublicFunctions.showProgressDialog(
                            InspectOverdueTaskActivity.this,
                            -1,
                            R.string.please_wait_for_a_sec,
                            true, false, mProgressDialog);
                    // Each task is closed by its own provider update. The list is cleared only
                    // after the loop, so the iterator is never invalidated by removal.
                    Iterator<InspectTask> iterator = mTaskList.iterator();
                    while (iterator.hasNext()) {
                        final InspectTask task = iterator.next();
                        closeTask(task.getTaskId());
                    }
                    mTaskList.clear();
                    Toast.makeText(InspectOverdueTaskActivity.this, "任务已关闭", Toast.LENGTH_SHORT).show();
                    mAdapter.notifyDataSetChanged();
                    // Task states changed in the provider, so counters shown elsewhere are
                    // recomputed.
                    PublicFunctions.vRefreshTaskNumber(InspectOverdueTaskActivity.this);
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so the user must press sure or cancel; a back press does not silently
        // drop the choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * One action hides the title bar's right side bar; the other resets the page and reloads the
     * list.
     */
    private void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        filter.addAction("REFRESH DATA ACTION");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Sync result callback shared by pull-down and retry. A retry builds a new sync task with this
     * same listener, so a failing retry shows this dialog again.
     */
    private AllSyncMessageReceivedListener mSyncMessageReceivedListener = new AllSyncMessageReceivedListener(
            this, new AllSyncMessageReceivedListener.OnSyncListener() {

        @Override
        public void finished(boolean isSuccess) {
            // Ends the pull indicator whatever the outcome.
            pullListView.onPullDownRefreshComplete();
            if (isSuccess) {
                Toast.makeText(
                        InspectOverdueTaskActivity.this,
                        getString(R.string.syc_successfully),
                        Toast.LENGTH_LONG).show();
                // Other screens are asked to refresh their task counts, then the list reloads so
                // synced rows appear.
                Intent refreshTaskNumberIntent = new Intent(
                        "REFRESH_TASK_NUMBER_ACTION");
                sendBroadcast(refreshTaskNumberIntent);
                refreshData();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(InspectOverdueTaskActivity.this);
                builder.setTitle(R.string.syc_failed)
                        .setMessage(R.string.syc_failed)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.retry,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The flag is checked again because a sync may have
                                        // started while the failure dialog was open.
                                        if (QPIApplication
                                                .getBoolean(
                                                        "IS_SYNC_EQUIPMENT_IN_PROGRESS",
                                                        false)) {
                                            Toast.makeText(
                                                    InspectOverdueTaskActivity.this,
                                                    R.string.sync_in_background,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            QPIEquipmentSyncTask mEquipmentSyncTask = new QPIEquipmentSyncTask(
                                                    InspectOverdueTaskActivity.this,
                                                    mSyncMessageReceivedListener);
                                            mEquipmentSyncTask.setTaskType(1);
                                            QPIThreadPool.HTTP_THREAD_POOL
                                                    .execute(mEquipmentSyncTask);
                                        }
                                    }
                                }).setNegativeButton(R.string.cancel, null)
                        .show();
            }

        }
    });


    /**
     * Handles the two actions registered in registerBoradcastReceiver, on the main thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("CLOSE RIGHT BAR BROADCAST ACTION"
                    .equals(action)) {
                // The title bar is looked up again if setupViews did not find it. hideRightSideBar
                // is then called without a null check, so the layout must contain the bar.
                if (titleBar == null) {
                    titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
                }
                titleBar.hideRightSideBar();
            } else if ("REFRESH DATA ACTION"
                    .equals(action)) {
                // Same reset-and-load sequence as onResume.
                page = 1;
                refreshData();
            }
        }
    };


    /**
     * Decides whether a row's submit button is shown. For a task with no device ids, the button
     * shows only if the task is marked scanned (isScan 1). Otherwise a background query checks
     * whether any of its devices has the task's standard level. The button shows if no device
     * matches and the task was scanned, or if a device matches and InspectUtil's sample-rate check
     * passes.
     */
    private void isHaveDeviceThread(InspectTask task, final int equipPosition,
                                    final View mEquipScan, final EquipmentHolder mEquipmentHolder) {
        final String fDevice = task.getDeviceIds();
        if (PublicFunctions.isStringNullOrEmpty(fDevice)) {
            // Hidden first and shown only for scanned tasks, so a recycled row does not keep the
            // previous row's visibility.
            mEquipScan.setVisibility(View.GONE);
            if (task.getIsScan() == 1) {
                mEquipScan.setVisibility(View.VISIBLE);
            }
            return;
        }
        final String fStLeveId = task.getStandardLeveId();
        new QPIAsyncTask<Void, Boolean>() {
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return isHaveDevice(fDevice, fStLeveId);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Rows are recycled while scrolling, so a result is applied only if the holder
                // still shows the same position. Example: a check started for position 3 finishes
                // after the view was reused for position 17, and the button is left alone.
                if (equipPosition == mEquipmentHolder.position) {
                    mEquipScan.setVisibility(View.GONE);
                    if (!InspectOverdueTaskActivity.this.isFinishing()) {
                        if ((!result && task.getIsScan() == 1)
                                // 有标准需要采样计算是否显示
                                || (result && InspectUtil
                                .calculateSampleRateByStandard(task,
                                        InspectOverdueTaskActivity.this))) {
                            mEquipScan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns true when at least one of the comma-separated device ids belongs to this user in
     * equipment_infor and joins an inspect_standard row with the given standard level id. The join
     * text is passed in the selectionArgs array, while the selection itself contains no
     * placeholder.
     */
    private boolean isHaveDevice(String deviceIds, String standardLeveId) {
        if (PublicFunctions.isStringNullOrEmpty(deviceIds)) {
            return false;
        }
        boolean isHave = false;
        String deviceIdStr = deviceIds;
        // 去掉末尾的逗号。
        if (deviceIds.length() - 1 == deviceIds.lastIndexOf(",")) {
            // Drops one trailing comma so the IN list has no empty entry: '12,34,' becomes
            // '12,34', and '12,34' is left as is. The ids are inserted into IN (...) unquoted, so
            // each must already be valid SQL literal text.
            deviceIdStr = deviceIds.substring(0, deviceIds.lastIndexOf(","));
        }
        String selection = "info.userId =" + quote(userId) + "  AND info.deviceId in (" + deviceIdStr
                + ") AND standard.standardLeveId = " + quote(standardLeveId) + " ";
        Cursor c = mContentResolver.query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, null, selection,
                new String[]{"equipment_infor info INNER JOIN inspect_standard standard ON (info.eLevelId = standard.eLevelId ) "},
                null);
        // Only the row count matters, so the cursor is closed right after the check.
        if (c != null) {
            if (c.getCount() > 0) {
                isHave = true;
            }
            c.close();
        }
        return isHave;
    }

    /**
     * Cached views of one row, plus the position the row currently shows. isHaveDeviceThread
     * compares that position to discard results for recycled rows.
     */
    private final class EquipmentHolder {
        TextView projectName;
        TextView hengLine;
        TextView frequency;
        TextView equipTime;
        TextView equiplocationName;
        TextView ruleName;
        TextView equipScan;
        TextView equipSubmit;
        TextView equipLook;
        TextView equipRank;
        TextView equipRelay;
        LinearLayout mFootLayout;
        TextView specialClose;
        int position;
    }

    /**
     * Renders straight from mTaskList. getItem returns the position, not the task, so callers read
     * mTaskList themselves.
     */
    protected class EquipmentRecordAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater flater;

        EquipmentRecordAdapter(Context context) {
            this.mContext = context;
            flater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return mTaskList == null ? 0 : mTaskList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            EquipmentHolder holder;
            // Inflates and caches the row's views once. Recycled views reuse the holder stored in
            // their tag, so every field below must be set on each call.
            if (convertView == null) {
                holder = new EquipmentHolder();
                view = flater.inflate(R.layout.equipment_inspect_listview_item, null);
                holder.projectName = (TextView) view.findViewById(R.id.project_name);
                holder.hengLine = (TextView) view.findViewById(R.id.heng_line);
                holder.frequency = (TextView) view.findViewById(R.id.frequency);
                holder.equipTime = (TextView) view.findViewById(R.id.equip_time);
                holder.equiplocationName = (TextView) view.findViewById(R.id.location_name);
                holder.ruleName = (TextView) view.findViewById(R.id.rule_name);
                holder.equipScan = (TextView) view.findViewById(R.id.equip_scan);
                holder.mFootLayout = (LinearLayout) view.findViewById(R.id.inspect_foot);
                holder.equipSubmit = (TextView) view.findViewById(R.id.equip_submit);
                holder.equipLook = (TextView) view.findViewById(R.id.equip_look);
                holder.equipRank = (TextView) view.findViewById(R.id.inspect_rank);
                holder.equipRelay = (TextView) view.findViewById(R.id.equip_relay);
                holder.specialClose = (TextView) view.findViewById(R.id.inspect_special_close2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EquipmentHolder) view.getTag();
            }
            // The special close button is shown in both categories, and its listener is always
            // flag 6.
            holder.specialClose.setVisibility(View.VISIBLE);
            holder.position = position;
            final InspectTask task = mTaskList.get(position);
            holder.projectName.setText(task.getProjectName());
            // Interval type codes map to units: '2' hour, '1' day, '4' week, '3' month; any other
            // non-empty code shows an empty frequency. A missing count defaults to '1', so type
            // '3' with no count shows 1 followed by the month unit.
            String fre = task.getIntervalType();
            String num = task.getIntervalNum();
            if (!PublicFunctions.isStringNullOrEmpty(fre)) {
                holder.hengLine.setVisibility(View.VISIBLE);
                if (PublicFunctions.isStringNullOrEmpty(num)) {
                    num = "1";
                }
                if ("2".equals(fre)) {
                    holder.frequency.setText(num + getString(R.string.hour_number));
                } else if ("1".equals(fre)) {
                    holder.frequency.setText(num + getString(R.string.day_number));
                } else if ("4".equals(fre)) {
                    holder.frequency.setText(num + getString(R.string.week_number));
                } else if ("3".equals(fre)) {
                    holder.frequency.setText(num + getString(R.string.month_number));
                } else {
                    holder.frequency.setText("");
                }
            } else {
                holder.hengLine.setVisibility(View.GONE);
                holder.frequency.setText("");
            }
            String timeStr = PublicFunctions.getDisplayTimePeriods(
                    task.getFullStartDate(), task.getFullEndDate());
            holder.equipTime.setText(timeStr);
            holder.equiplocationName.setText(task.getLocationName());
            holder.ruleName.setText(task.getRuleName());
            // Rank '0' shows A in red, '1' shows B in yellow, '2' shows C in blue, each with its
            // own badge background. An empty rank hides the badge.
            if (!PublicFunctions.isStringNullOrEmpty(task.getRank())) {
                holder.equipRank.setVisibility(View.VISIBLE);
                if ("0".equals(task.getRank())) {
                    holder.equipRank.setText("A");
                    holder.equipRank.setTextColor(getResources().getColor(R.color.red));
                    holder.equipRank.setBackgroundResource(R.drawable.inspect_rank_a);
                } else if ("1".equals(task.getRank())) {
                    holder.equipRank.setText("B");
                    holder.equipRank.setTextColor(getResources().getColor(R.color.yellow));
                    holder.equipRank.setBackgroundResource(R.drawable.inspect_rank_b);
                } else if ("2".equals(task.getRank())) {
                    holder.equipRank.setText("C");
                    holder.equipRank.setTextColor(getResources().getColor(R.color.inspect_blue));
                    holder.equipRank.setBackgroundResource(R.drawable.inspect_rank_c);
                }
            } else {
                holder.equipRank.setVisibility(View.GONE);
            }

            // Maintenance rows get scan, submit and list buttons, plus relay when the current user
            // holds the task. Each listener carries the row position and an action flag. Submit
            // visibility is then decided asynchronously by isHaveDeviceThread.
            if (2 == mTaskCategory) { // 维保
                holder.equipScan.setVisibility(View.VISIBLE);
                holder.mFootLayout.setVisibility(View.VISIBLE);
                holder.equipSubmit.setOnClickListener(new InspectClickListener(position, 1)); // 提交。
                isHaveDeviceThread(task, position, holder.equipSubmit, holder);
                holder.equipLook.setVisibility(View.VISIBLE);
                holder.equipLook.setOnClickListener(new InspectClickListener(position, 2)); // 点检列表。
                holder.equipScan.setOnClickListener(new InspectClickListener(position, 3)); // 扫描按钮。
                // Relay is offered only to the user currently holding the task; otherwise it is
                // hidden so a recycled row does not show it.
                if (userId.equals(task.getCurrId())) {
                    holder.equipRelay.setVisibility(View.VISIBLE);
                    holder.equipRelay.setOnClickListener(new InspectClickListener(position, 4)); // 接力。
                } else {
                    holder.equipRelay.setVisibility(View.GONE);
                }
            } else { // 点检
                // Inspection rows hide the scan button but keep the footer visible.
                holder.equipScan.setVisibility(View.GONE);
                holder.mFootLayout.setVisibility(View.VISIBLE);
            }

            holder.specialClose.setOnClickListener(new InspectClickListener(position, 6)); // 专项点检关闭。
            return view;
        }

    }

    /**
     * Flags: 1 opens the camera for a submit photo, 2 opens the task's equipment list, 3 starts a
     * barcode scan bound to this row, 4 opens relay, 6 opens the special close screen.
     */
    private class InspectClickListener implements View.OnClickListener {
        private int position = -1;
        private int flag = 0;

        public InspectClickListener(int position, int flag) {
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // Clicks go through only when PublicFunctions.shouldCommit allows them for this view.
            if (PublicFunctions.shouldCommit(v)) {
                // Set before any launch, because the camera result is handled later in
                // onActivityResult using mTask.
                mTask = mTaskList.get(position);
                if (1 == flag) { // 提交。
                    Intent cameraIntent = new Intent();
                    cameraIntent.setClass(InspectOverdueTaskActivity.this, QPICameraActivity.class);
                    cameraIntent.putExtra("IS_VIDEO", false);
                    startActivityForResult(cameraIntent, CAMERA_INT_CODE);
                } else if (2 == flag) {
                    Intent equipListIntent = new Intent();
                    equipListIntent.setClass(InspectOverdueTaskActivity.this,
                            InspectScanEquipListActivity.class);
                    equipListIntent.putExtra("mTaskId", mTask.getTaskId());
                    startActivity(equipListIntent);
                } else if (3 == flag) {
                    // mTaskIndex makes handleReqCode check the scanned code against this one row
                    // instead of searching every task.
                    mTaskIndex = position;
                    Intent mIntent = new Intent(InspectOverdueTaskActivity.this,
                            CaptureActivity.class);
                    startActivityForResult(mIntent, SCAN_INT_CODE);
                } else if (4 == flag) {
                    Intent mIntent = new Intent(InspectOverdueTaskActivity.this,
                            InspectRelayActivity.class);
                    // The whole task is passed to the relay screen; its OK result only shows a
                    // success toast here.
                    mIntent.putExtra("task", mTask);
                    startActivityForResult(mIntent, EQUIP_RELAY_CODE);
                } else if (6 == flag) {
                    Intent mIntent = new Intent(InspectOverdueTaskActivity.this,
                            InspectTaskSpecialCloseActivity.class);
                    mIntent.putExtra("taskId", mTask.getTaskId());
                    startActivity(mIntent);
                }
            }

        }
    }

    /**
     * Project filter taken from the REQUEST_PROJECT_CODE result. When it is set, the load adds a
     * projectId condition.
     */
    private String selector = null;
    private ListView listView = null;
    private PullToRefreshListView pullListView;
    /**
     * Distinct project ids seen in loaded tasks. Loads add to it but never clear it.
     */
    private ArrayList<String> ids = null;
    /**
     * Always reset to 1 before a load, which makes index 0.
     */
    private int page = 1;
    private int index = 0;

    protected class LoadInspectTask extends
            AsyncTask<Void, Void, Bundle> {

        @Override
        protected Bundle doInBackground(Void... params) {
            // Selects tasks this user currently holds or that have helpUserFlag '1', in state '2',
            // with cycle not '0', and owned by this user.
            String selection = " (task.currId ="
                    + quote(userId)
                    + " or task.helpUserFlag ='1') "
                    + " "
                    + " AND  task.taskState ='2'  AND task.cycle <>'0' "
                    + " AND task.userId =" + quote(userId) + " ";
            // A category of 0 means both categories; otherwise the intent's category number is
            // quoted into a one-value IN list.
            if (mTaskCategory != 0) {
                selection += " AND task.taskCategory IN ('" + mTaskCategory + "')";
            } else {
                selection += " AND task.taskCategory IN ('1','2')";
            }
            if (!PublicFunctions.isStringNullOrEmpty(selector)) {
                selection += " AND projectId =" + quote(selector) + " ";
            }
            Log.i("selection:" + selection);
            StringBuilder sqlSB = new StringBuilder();
            sqlSB.append("inspect_task").append(" task LEFT JOIN ").append("equipment_record").append(" record ");
            sqlSB.append(" ON (task.taskId = record.taskId) ");
            Bundle bundle = new Bundle();
            String[] projection = new String[]{"task.*", "count(record._id) AS finishCount "};
            List<InspectTask> list = new ArrayList<InspectTask>();
            // The text appended to the selection closes a parenthesis and opens a GROUP BY on
            // task.taskId, so each task appears once, with finishCount counting its joined
            // records. This forms valid SQL only if the provider wraps the selection in
            // parentheses. Results are ordered by fullEndDate, earliest first.
            Cursor cursor = mContentResolver.query(
                    QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI, projection, selection
                            + " ) group by ( task.taskId",
                    new String[]{sqlSB.toString()}, "fullEndDate ASC ");
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InspectTask task = new InspectTask();
                    task.initWithCursor(cursor);
                    String pid = task.getProjectId();
                    if (!ids.contains(pid)) {
                        ids.add(pid);
                    }
                    list.add(task);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            bundle.putSerializable("tasks", (Serializable) list);
            // index = (page - 1) * SIZE; for example, page 2 would give 20000.
            index = (page - 1) * SIZE;
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Each finished load asks other screens to refresh their task counts.
            Intent refreshTaskNumberIntent = new Intent(
                    "REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(refreshTaskNumberIntent);
            List<InspectTask> list = (List<InspectTask>) bundle.get("tasks");
            // The list is swapped only here on the UI thread, so the adapter never sees a
            // half-built list.
            mTaskList.clear();
            mTaskList.addAll(list);
            listView.setSelection(index < 0 ? 0 : index - 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 0 unless the launching intent supplies extra_data_name.
     */
    private int mTaskCategory = 0;
    /**
     * Parses end times in timeCompare.
     */
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Opens the detail screen with the tapped task and the category. Any category other than 2
     * opens it read-only.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            InspectTask task = mTaskList.get(position);
            Intent intent = new Intent();
            intent.setClass(InspectOverdueTaskActivity.this, EquipmentInspectDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("inspectDetail", task);
            bundle.putInt("mTaskCategory", mTaskCategory);
            if (2 != mTaskCategory) {
                bundle.putBoolean("mViewOnly", true);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * 长按关闭任务。
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Offers close or cancel. Close marks the task closed in the provider and removes just
            // that task from the list. Returning true consumes the long press, so no normal click
            // follows.
            final InspectTask task = mTaskList.get(position);
            if (task != null) {
                AlertDialog.Builder builder = null;
                String[] items = new String[]{
                        PublicFunctions.getResourceString(InspectOverdueTaskActivity.this, R.string.closed_task),
                        PublicFunctions.getResourceString(InspectOverdueTaskActivity.this, R.string.cancel)
                };
                builder = new AlertDialog.Builder(InspectOverdueTaskActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            closeTask(task.getTaskId());
                            Toast.makeText(InspectOverdueTaskActivity.this, "任务已关闭", Toast.LENGTH_SHORT).show();
                            mTaskList.remove(task);
                            mAdapter.notifyDataSetChanged();
                            PublicFunctions.vRefreshTaskNumber(InspectOverdueTaskActivity.this);
                        }
                    }
                });
                builder.show();
            }
            return true;
        }
    };


    /**
     * True only when now is strictly after endTime parsed as yyyy-MM-dd HH:mm:ss. A null or
     * unparsable end time is caught and yields false.
     */
    private boolean timeCompare(Date now, String endTime) {
        boolean isOver = false;
        try {
            Date end = sdf.parse(endTime);
            if (now.getTime() > end.getTime()) {
                isOver = true;
            }
        } catch (Exception e) {
        }
        return isOver;
    }

    private final int REQUEST_PROJECT_CODE = 12304;

    /**
     * Only RESULT_OK results are handled. A scan goes to handleReqCode, and a project pick sets
     * selector for the next load. A camera result is forwarded to the submit screen. A relay
     * result only shows a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == SCAN_INT_CODE) {
                // The beacon listener calls this method directly with its own intent, so both
                // sources deliver the code under barcoderesult.
                String result = data.getExtras().getString("barcoderesult");
                handleReqCode(result);
            } else if (REQUEST_PROJECT_CODE == requestCode) {
                String projectId = data.getStringExtra("filter_name");
                selector = projectId;
            } else if (CAMERA_INT_CODE == requestCode || VIDEO_INT_CODE == requestCode
                    || CAMERA_FINISHED_INT_CODE == requestCode) {
                // 拍照录像后提交。
                if (data != null) {
                    // The camera's own result intent is retargeted and started, so its extras
                    // reach the submit screen together with the task and the road id found between
                    // the task's final time and next deal time.
                    data.setClass(InspectOverdueTaskActivity.this, InspectFinishedSubmitActivity.class);
                    data.putExtra("formEntity", mTask);
                    data.putExtra("roadid", this.gainRoadId(mTask.getTaskId(), mTask.getFinalTime(), mTask
                            .getNextDealTime()));
                    startActivity(data);
                }
            } else if (EQUIP_RELAY_CODE == requestCode) {
                Toast.makeText(InspectOverdueTaskActivity.this, getString(R.string.relay_success),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * -1 means no row was chosen; set by the scan button and reset by handleReqCode after use.
     */
    private int mTaskIndex = -1;
    private static final int SCAN_INT_CODE = 409;
    private static final int CAMERA_INT_CODE = 274;
    private static final int VIDEO_INT_CODE = 275;
    private static final int CAMERA_FINISHED_INT_CODE = 277;
    private static final int EQUIP_RELAY_CODE = 12306;
    private String userId = null;

    /**
     * A shake result is handled exactly like a successful camera scan.
     */
    private ShakeManager.OnBeaconClickListener onBeaconClickListener = new ShakeManager.OnBeaconClickListener() {
        @Override
        public void onBeaconClick(String result) {
            Intent intent = new Intent();
            intent.putExtra("barcoderesult", result);
            onActivityResult(SCAN_INT_CODE, RESULT_OK, intent);
        }
    };

    /**
     * Resolves a scanned code to a task. Text after the last '@' is dropped, so 'A12@x' becomes
     * 'A12'. A code equal to a task's location id counts as a location scan (i = 0): it marks the
     * task scanned and opens its equipment list. Otherwise the code is turned into a device id,
     * and a task whose device list contains it is a device match (i = 1), handled by
     * afterScanDevice.
     */
    public void handleReqCode(String deviceNumber) {
        if (PublicFunctions.isStringNullOrEmpty(deviceNumber)) {
            Toast.makeText(InspectOverdueTaskActivity.this, R.string.device_decode_iserror,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // With no loaded tasks, the scan is ignored without a message.
        if (mTaskList.size() == 0) {
            return;
        }
        String result = "";
        InspectTask task = null;
        Intent intent = new Intent();
        if (deviceNumber.lastIndexOf("@") != -1) {
            deviceNumber = deviceNumber.substring(0, deviceNumber.lastIndexOf("@"));
        }
        if (PublicFunctions.isStringNullOrEmpty(deviceNumber)) {
            Toast.makeText(InspectOverdueTaskActivity.this, R.string.device_decode_iserror,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        int i;
        List<InspectTask> taskList = new ArrayList<InspectTask>();
        if (mTaskIndex != -1) {
            task = mTaskList.get(mTaskIndex);
            // Cleared at once so the next scan without the button searches all tasks.
            mTaskIndex = -1;
            if (deviceNumber.equals(task.getLocationId())) { // 判断二维码是否是区域二维码。
                taskList.add(task);
                i = 0;
            } else {
                result = InspectUtil.getIdByNumber(deviceNumber, InspectOverdueTaskActivity.this);
                // Wrapping both sides in commas makes the match exact per entry. Device id '3'
                // matches '1,3,5' through ',3,' but does not match '13,5'.
                if (PublicFunctions.isStringNullOrEmpty(result) || (task != null && (task.getDeviceIds() == null || !("," + task.getDeviceIds() + ",").contains("," + result + ",")))) {
                    if (2 == mTaskCategory) {
                        Toast.makeText(InspectOverdueTaskActivity.this,
                                R.string.not_the_right_weibao_task, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InspectOverdueTaskActivity.this,
                                R.string.not_the_right_inspect_task, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                taskList.add(task);
                i = 1;
            }
        } else {
            // Without a chosen row, every task with this location id is collected; any hit makes
            // it a location scan.
            for (InspectTask t : mTaskList) {
                if (deviceNumber.equals(t.getLocationId())) {
                    taskList.add(t);
                }
            }
            if (taskList.size() >= 1) { // 扫的是区域二维码。
                i = 0;
            } else {
                result = InspectUtil.getIdByNumber(deviceNumber, InspectOverdueTaskActivity.this);
                // Only when no location matched is the code looked up as a device, collecting
                // every task that lists that device.
                for (InspectTask t : mTaskList) {
                    String deviceId = t.getDeviceIds();
                    if (!PublicFunctions.isStringNullOrEmpty(result) && deviceId != null && ("," + deviceId + ",").contains("," + result + ",")) {
                        taskList.add(t);
                    }
                }
                i = 1;
            }
        }
        // task is still null only on the search-all path. The first collected task is used, which
        // follows the load's earliest-end-date order.
        if (task == null) {
            if (taskList.size() < 1) {
                if (2 == mTaskCategory) {
                    Toast.makeText(InspectOverdueTaskActivity.this,
                            R.string.not_the_right_weibao_task, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InspectOverdueTaskActivity.this,
                            getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                task = taskList.get(0);
            }
        }
        if (task == null) {
            Toast.makeText(InspectOverdueTaskActivity.this,
                    getString(R.string.equip_nostask), Toast.LENGTH_SHORT).show();
            return;
        }
        if (i == 0) {
            // A location scan is refused when the task fails the standard check while at least one
            // of its devices has a matching standard.
            if (!InspectUtil.checkTaskStandard(task, InspectOverdueTaskActivity.this) && isHaveDevice(task.getDeviceIds(), task.getStandardLeveId())) {
                Toast.makeText(InspectOverdueTaskActivity.this,
                        getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                return;
            }
            // The scanned mark is set both on the in-memory task and in the provider, so the
            // submit button logic sees it after the next reload.
            task.setIsScan(1); // 扫描
            updateIsScan(task.getTaskId());
            if (!PublicFunctions.isStringNullOrEmpty(task.getLocationId())) {
                WorkLocusUtil.getInstance().saveLocus(task.getProjectId(), WorkLocusUtil.LOCUS_TYPE_HECHA_POIT, task.getLocationId(), task.getLocationName());
            }
            intent.setClass(InspectOverdueTaskActivity.this, InspectScanEquipListActivity.class);
            intent.putExtra("mTaskId", task.getTaskId());
            startActivity(intent);
        } else {
            afterScanDevice(task, result);
        }

    }

    /**
     * Loads the scanned device for this user, left-joined with this task's record by the same
     * user. For tasks whose type is not '1', only records submitted at or after the task's final
     * time count. The first row by orderNum decides the next screen.
     */
    private void afterScanDevice(final InspectTask pTask, final String pDeviceId) {
        String taskId = pTask.getTaskId();
        String selection = " info.userId =" + quote(userId) + "  AND info.deviceId =" + quote(pDeviceId) + " ";
        final String[] projection_link = new String[]{"info.*", "record.taskId", "record.submitTime", "record.recordId", "record.extendedResult",
                "record.deviceStateId", "record.deviceStateName", "record.isSyncStatus", "record.roadId"};
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("equipment_infor");
        sqlSB.append(" info LEFT JOIN ").append("equipment_record").append(" record ");
        sqlSB.append(" ON (info.deviceId = record.deviceId");
        sqlSB.append(" AND record.taskId = " + quote(taskId) + " ");
        sqlSB.append(" AND record.userId = " + quote(userId) + " ");
        if (!"1".equals(pTask.getTaskType())) {
            sqlSB.append(" AND record.submitTime >= " + quote(pTask.getFinalTime()) + " ");
        }
        sqlSB.append(") ");
        Log.i("sqlSB.toString():" + sqlSB.toString());
        Log.i("selection:" + selection);
        Cursor c = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
                projection_link, selection,
                new String[]{sqlSB.toString()},
                "info.orderNum asc");
        InspectRecord mInspectRecord = null;
        // Only the first row is used. Record columns are null when no record joined, which leaves
        // submitTime empty and leads to a new form.
        if (c != null && c.moveToFirst()) {
            mInspectRecord = new InspectRecord();
            mInspectRecord.setTaskId(taskId);
            mInspectRecord.setEquipName(c.getString(c.getColumnIndex("deviceName")));
            mInspectRecord.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
            mInspectRecord.setDeviceNumber(c.getString(c.getColumnIndex("deviceNumber")));
            mInspectRecord.setBuildLocation(c.getString(c.getColumnIndex("buildingLocations")));
            InspectUtil.haveStandard(mInspectRecord, this);
            mInspectRecord.setDeviceStateId(c.getString(c.getColumnIndex("deviceStateId")));
            mInspectRecord.setDeviceStateName(c.getString(c.getColumnIndex("deviceStateName")));
            mInspectRecord.setSubmitTime(c.getString(c.getColumnIndex("submitTime")));
            mInspectRecord.setRecordId(c.getString(c.getColumnIndex("recordId")));
            mInspectRecord.setExtendResult(c.getString(c.getColumnIndex("extendedResult")));
            mInspectRecord.setIsSync(c.getInt(c.getColumnIndex("isSyncStatus")));
        }

        // Closed on every path, including an empty result.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        if (mInspectRecord != null) {
            Intent intent = new Intent();
            // With no submit time, a new record form opens if the device has a standard. With a
            // submit time, the existing record detail opens instead.
            if (PublicFunctions.isStringNullOrEmpty(mInspectRecord.getSubmitTime())) {
                if (InspectUtil.haveStandard(mInspectRecord, this)) {
                    if (!PublicFunctions.isStringNullOrEmpty(mInspectRecord.getDeviceId())){
                        WorkLocusUtil.getInstance().saveLocus(pTask.getProjectId(),WorkLocusUtil.LOCUS_TYPE_SHEBEI_POIT,mInspectRecord.getDeviceId(),mInspectRecord.getEquipName());
                    }
                    intent.putExtra("inspectObj", mInspectRecord);
                    intent.putExtra("InspectTask", pTask);
                    intent.setClass(InspectOverdueTaskActivity.this, InspectFormRecordActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(InspectOverdueTaskActivity.this,
                            getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                }
            } else {
                intent.setClass(InspectOverdueTaskActivity.this, InspectDetailRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("inspectRecord", mInspectRecord);
                intent.putExtra("InspectTask", pTask);
                intent.putExtra("mTaskId", pTask.getTaskId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            Toast.makeText(InspectOverdueTaskActivity.this, "设备不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks only this user's row of the task as scanned. The user id is bound through the ?
     * placeholder, while the task id is escaped inline by quote.
     */
    private void updateIsScan(String taskId) {
        ContentValues values = new ContentValues();
        values.put("isScan", 1);
        String where = "taskId" + " = " + quote(taskId) + " AND userId = ?";
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, where, new String[]{userId});
    }

    /**
     * Sets taskState '3' and isSyncStatus '0' on every row with this task id, without filtering by
     * user.
     */
    private void closeTask(String taskId) {
        ContentValues values = new ContentValues();
        values.put("taskState", "3");
        values.put("isSyncStatus", "0");
        String where = "taskId" + "=" + quote(taskId);
        getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, where, null);
    }

    /**
     * String.valueOf turns null into the text 'null' before escaping, so a null value is compared
     * with that text, not SQL NULL. sqlEscapeString adds single quotes and doubles inner ones:
     * O'Neil becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 获取这个任务关联的流程单id
     */
    public String gainRoadId(String taskId, String startTime, String endTime) {
        // Returns the roadId of this user's newest record for the task, newest by submitTime. Only
        // when both bounds are non-empty is the search limited to submit times from start to end
        // inclusive. Returns an empty string when no record matches.
        String selection = "taskId" + " =" + quote(taskId) + "  AND " + "userId" + " =" + quote(userId) + " ";
        String roadId = "";
        if (!PublicFunctions.isStringNullOrEmpty(startTime) && !PublicFunctions.isStringNullOrEmpty(endTime)) {
            selection += " AND " + "submitTime" + " >=" + quote(startTime) + " " +
                    " AND " + "submitTime" + " <=" + quote(endTime) + " ";
        }
        Cursor c = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, null, "submitTime" + " desc ");
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            roadId = c.getString(c.getColumnIndex("roadId"));
        }
        if (c != null) {
            c.close();
        }
        return roadId;
    }

}
