/*
 * Lists inspection work orders from the server one page at a time and lets the user take a task
 * for themselves or hand it to someone else. LoadInspectTask fetches a page and merges it into
 * mTaskList, which is sorted by end date and shown through EquipmentRecordAdapter. Each row's
 * buttons build an InspectClickListener, which stores the row's task in mTask before starting
 * either the hand-off screen or ToTaskOrderTask. removeTask then reads mTask: it may write the
 * task into the local provider first, then drops it from the list and clears mTask.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检工单派单和接单
 */
public class InspectTaskToolActivity extends PNBaseActivity implements AdapterView.OnItemClickListener {

    private Dictionary mDict;
    private String mProjectId;
    private String mUserId;
    /**
     * Task chosen by the last button click; ToTaskOrderTask, insertTask and removeTask all read
     * it, and removeTask resets it to null.
     */
    private InspectTask mTask;
    /**
     * Progress dialog shown while a take request runs; ToTaskOrderTask dismisses it when the
     * request finishes.
     */
    private ProgressDialog mDialog;
    /**
     * Category sent to the server as lpCategory; it defaults to 1 when the intent has no
     * "category" extra.
     */
    private int mCategory;

    private PullToRefreshListView pullListView;
    private ListView mListView = null;
    /**
     * Backing list for the adapter. Pages are appended here and the whole list is re-sorted after
     * each load.
     */
    private List<InspectTask> mTaskList;
    private BaseAdapter mAdapter;
    private View mRootLayout;
    private View mLoadingLayout;

    /**
     * Request code of the hand-off screen; onActivityResult matches on it to know which screen
     * returned.
     */
    private final int REQ_DISTRIBUTE_ORDER = 12307;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview);
        Intent intent = getIntent();
        mDict = (Dictionary) intent.getSerializableExtra("mDict");
        mProjectId = intent.getStringExtra("mProjectId");
        // mIsManager decides whether rows show the hand-off button.
        mIsManager = intent.getBooleanExtra("mIsManager",false);
        mCategory = intent.getIntExtra("category", 1);
        // The current user id scopes local provider rows and is sent with take requests.
        mUserId = QPIApplication.getString("userId", "");
        setupViews();
        refreshData();
    }

    private void setupViews(){
        ((TextView) findViewById(R.id.tvTitle)).setText(mDict.getName());
        ((Button) findViewById(R.id.btnBack)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);

        // The loading view stays visible until the first LoadInspectTask finishes and swaps the
        // two views.
        mRootLayout = findViewById(R.id.rootLayout);
        mLoadingLayout = findViewById(R.id.loadingLayout);
        mRootLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mTaskList = new ArrayList<InspectTask>();
        pullListView =(PullToRefreshListView)findViewById(R.id.listview);
        mListView = pullListView.getRefreshableView();
        mAdapter = new EquipmentRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        mListView.setSelector(com.talvifen.equipment.R.color.transparent);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        pullListView.setPullLoadEnabled(true);
        pullListView.setPullRefreshEnabled(true);
        // Pull-down restarts at page 1. Pull-up asks for the next page, and LoadInspectTask steps
        // the page back if that page turns out to be empty.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage++;
                refreshData();
            }
        });
    }

    /**
     * executeOnExecutor needs API 11, hence the lint suppression. On the thread pool, several
     * loads can run at the same time.
     */
    @SuppressLint("NewApi")
    private void refreshData() {
        new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * 处理两个界面的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码：界面返回的正确或者错误的数据
     * @param data        带过来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed hand-off leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_DISTRIBUTE_ORDER) {
            // Source 2 removes the handed-off task from the list without storing it locally.
            removeTask(2);
        }
    }

    /**
     * Source 1 first saves mTask into the local provider, for a task the user has just taken. Any
     * other source only removes it. Calling this with mTask null writes nothing and removes
     * nothing, but still refreshes the adapter.
     */
    public void removeTask(int source) {
        if (source == 1) {
            insertTask();
        }
        mTaskList.remove(mTask);
        mTask = null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a provider row from mTask and inserts or updates the row keyed by taskId and userId.
     * A next due time is added only when a final time exists and the task type is "2".
     */
    private void insertTask() {
        if (mTask != null) {
            String taskId = mTask.getTaskId();
            ContentValues contentValues = new ContentValues();
            String deviceIds = mTask.getDeviceIds();
            contentValues.put("deviceId", deviceIds);
            contentValues.put("taskState", 0);
            contentValues.put("isSyncStatus", 0);
            contentValues.put("helpUserFlag", "1");
            contentValues.put("startTime", mTask.getStartTime());
            contentValues.put("endTime", mTask.getEndTime());
            contentValues.put("ruleName", mTask.getRuleName());
            contentValues.put("standardLeveId", mTask.getStandardLeveId());
            contentValues.put("sampleRate", mTask.getStandardSampleRate());
            contentValues.put("cycle", mTask.getCycle());
            contentValues.put("ownerId", mTask.getOwnerId());
            contentValues.put("sourId", mTask.getSourId());
            contentValues.put("projectId", mTask.getProjectId());
            contentValues.put("projectName", mTask.getProjectName());
            contentValues.put("locationId", mTask.getLocationId());
            contentValues.put("locationName", mTask.getLocationName());
            contentValues.put("ruleName", mTask.getRuleName());
            contentValues.put("currId", mUserId);
            contentValues.put("currName", QPIApplication.getString("userName", ""));
            contentValues.put("task_source", 1);
            contentValues.put("helpUserFlag", mTask.getHelpUserFlag());
            contentValues.put("taskCategory", mTask.getTaskCategory());
            contentValues.put("inspectRank", mTask.getRank());
            contentValues.put("userId", mUserId);
            // The pattern must match finalTime and the "day + start/end time" strings. If parsing
            // fails, the row is saved without nextTime.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String finalTime = mTask.getFinalTime();
            String taskType = mTask.getTaskType();
            String intervalType = mTask.getIntervalType();
            String intervalNum = mTask.getIntervalNum();
            contentValues.put("intervalType", intervalType);
            contentValues.put("intervalNum", intervalNum);
            contentValues.put("taskType", taskType);
            if (!PublicFunctions.isStringNullOrEmpty(finalTime)) {
                contentValues.put("handleTime", finalTime);
                // nextTime is finalTime moved forward by the interval, as computed by
                // EquipmentFormRecordActivity.addTime.
                if ("2".equals(taskType)) {
                    String nextTime = EquipmentFormRecordActivity.addTime(finalTime, intervalType, intervalNum);
                    // For interval type "2" (the list labels it with hour_number), the next time
                    // is held inside the daily start–end window of the finalTime's day.
                    if ("2".equals(intervalType)) {
                        String day = finalTime.split(" ")[0];
                        // getStartTime and getEndTime are joined to the date part as the time of
                        // day, so they must carry the "HH:mm:ss" form.
                        String start = day + " " + mTask.getStartTime();
                        String end = day + " " + mTask.getEndTime();
                        try {
                            Date nextDate = formatter.parse(nextTime);
                            Date startDate = formatter.parse(start);
                            Date endDate = formatter.parse(end);
                            // Example with a window of 08:00:00–18:00:00. A next time of 12:30 is
                            // kept. A next time of 07:30 becomes the day's 08:00:00. A next time
                            // of 18:30 goes to the branch below.
                            if (nextDate.getTime() >= startDate.getTime() && nextDate.getTime() <= endDate.getTime()) {
                                contentValues.put("nextTime", nextTime);
                            } else if (nextDate.getTime() < startDate.getTime()) {
                                contentValues.put("nextTime", start);
                            } else if (nextDate.getTime() > endDate.getTime()) {
                                // A time past the window end becomes the window start shifted by
                                // addTime with type "1" and count "1". The list labels that type
                                // with day_number.
                                String tomorrow = EquipmentFormRecordActivity.addTime(start, "1", "1");
                                contentValues.put("nextTime", tomorrow);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        contentValues.put("nextTime", nextTime);
                    }
                }
            }
            //判断表是否已经存储本条工单
            ContentResolver contentResolver = getContentResolver();
            // Only the taskId column is needed, because the query only checks whether the row
            // exists.
            Cursor cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, new String[]{
                    "taskId"}, "taskId=? and userId=?", new String[]{taskId, mUserId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                //存在即更新
                contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI, contentValues, "taskId=? and userId=?", new String[]{
                        taskId, mUserId});
            } else {
                //不存在即插入表
                contentValues.put("taskId", taskId);
                contentResolver.insert(QPIPhoneProvider.INSPECT_TASK_URI, contentValues);
            }
            // The cursor is closed on both paths once the update or insert is done.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Clicking a row opens the detail screen in view-only mode. The hand-off and take actions
        // come from the row's buttons instead.
        InspectTask inspectTask = (InspectTask) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, EquipmentInspectDetailActivity.class);
        intent.putExtra("inspectDetail", inspectTask);
        intent.putExtra("mViewOnly",true);
        startActivity(intent);
    }

    /**
     * Adapter over the enclosing activity's mTaskList. It reads mIsManager and the activity's
     * string resources directly.
     */
    protected class EquipmentRecordAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater flater;

        EquipmentRecordAdapter(Context mContext) {
            this.mContext = mContext;
            flater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before any data arrives.
            return mTaskList == null ? 0 : mTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            EquipmentHolder holder;
            // Recycled rows reuse the holder stored in the view's tag. Every field below is set on
            // each call so no stale values stay from a previous row.
            if (convertView == null) {
                holder = new EquipmentHolder();
                view = flater.inflate(R.layout.safe_item, null);
                holder.projectName = (TextView) view.findViewById(R.id.project_name);
                holder.hengLine = (TextView) view.findViewById(R.id.heng_line);
                holder.frequency = (TextView) view.findViewById(R.id.frequency);
                holder.equipTime = (TextView) view.findViewById(R.id.equip_time);
                holder.ruleName = (TextView) view.findViewById(R.id.rule_name);
                holder.equiplocationName = (TextView) view.findViewById(R.id.location_name);
                holder.equipSubmit = (TextView) view.findViewById(R.id.equip_submit);
                holder.equipLook = (TextView) view.findViewById(R.id.equip_look);
                holder.equipScan = (TextView) view.findViewById(R.id.equip_scan);
                holder.equipRelay = (TextView) view.findViewById(R.id.equip_relay);
                holder.mFootLayout = view.findViewById(R.id.footLayout);
                holder.mItemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
                holder.finishRate = (TextView) view.findViewById(R.id.finishRate);
                holder.ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EquipmentHolder) view.getTag();
            }
            InspectTask task = mTaskList.get(position);
            holder.projectName.setText(task.getProjectName());
            String intervalType = task.getIntervalType();
            String intervalNum = task.getIntervalNum();
            // With no interval type, the separator is hidden and the frequency is blank. An empty
            // interval count is shown as 1.
            if (PublicFunctions.isStringNullOrEmpty(intervalType)) {
                holder.hengLine.setVisibility(View.GONE);
                holder.frequency.setText("");
            } else {
                holder.hengLine.setVisibility(View.VISIBLE);
                if (PublicFunctions.isStringNullOrEmpty(intervalNum)) {
                    intervalNum = "1";
                }
                // Maps interval type codes to labels: "2" to hour_number, "1" to day_number, "4"
                // to week_number and "3" to month_number. Any other code shows nothing.
                if ("2".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + getString(R.string.hour_number));
                } else if ("1".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + getString(R.string.day_number));
                } else if ("4".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + getString(R.string.week_number));
                } else if ("3".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + getString(R.string.month_number));
                } else {
                    holder.frequency.setText("");
                }
            }
            // Shows "start-end" only when both parts are non-empty; otherwise it shows whichever
            // part exists.
            String startS = InspectUtil.getStartOrEndTime(task.getStartTime());
            String endS = InspectUtil.getStartOrEndTime(task.getEndTime());
            String time = "";
            if (!PublicFunctions.isStringNullOrEmpty(startS) && !PublicFunctions.isStringNullOrEmpty(endS)) {
                time = startS + "-" + endS;
            } else {
                time = startS + endS;
            }
            holder.equipTime.setText(time);
            // The location text view shows the rule name.
            holder.equiplocationName.setText(task.getRuleName());
            holder.finishRate.setVisibility(View.GONE);
            holder.mFootLayout.setVisibility(View.VISIBLE);
            holder.equipRelay.setVisibility(View.GONE);
            holder.equipSubmit.setVisibility(View.GONE);
            // Only managers see the hand-off button.
            if (mIsManager) {
                holder.equipLook.setVisibility(View.VISIBLE);
            } else {
                holder.equipLook.setVisibility(View.GONE);
            }
            //查看既是派单按钮
            holder.equipLook.setText("派单");
            // Each bind creates new listeners carrying the current position, so recycled rows act
            // on the task now shown in them.
            holder.equipLook.setOnClickListener(new InspectClickListener(position, 1));
            //代表接单按钮
            holder.equipScan.setText("接单");
            holder.equipScan.setOnClickListener(new InspectClickListener(position, 2));
            // Task state "2" shows the flag image.
            if ("2".equals(task.getTaskState())) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class EquipmentHolder {
            TextView projectName;
            TextView frequency;
            TextView equipTime;
            TextView ruleName;
            TextView equiplocationName;
            TextView hengLine;
            TextView equipSubmit;
            TextView equipRelay;
            TextView equipLook;
            TextView equipScan;
            TextView finishRate;
            View mFootLayout;
            LinearLayout mItemLayout;
            ImageView ivFlag;
        }
    }

    /**
     * Click handler for one row button. Flag 1 opens the hand-off screen, and flag 2 sends a take
     * request for the task at the stored position.
     */
    private class InspectClickListener implements View.OnClickListener {

        private int position = -1;
        private int flag = 0;

        /**
         * The page argument is stored as the list position of the row.
         */
        public InspectClickListener(int page, int flag) {
            this.position = page;
            this.flag = flag;
        }

        public void onClick(View v) {
            // Nothing happens unless PublicFunctions.shouldCommit(v) allows the click.
            if (PublicFunctions.shouldCommit(v)) {
                // mTask must be set here, before either action, because onActivityResult and
                // ToTaskOrderTask both act on it later.
                mTask = mTaskList.get(position);
                if (1 == flag) {//派单
                    Intent intent = new Intent(InspectTaskToolActivity.this, InspectRelayActivity.class);
                    intent.putExtra("mIsOnline", true);
                    intent.putExtra("task", mTask);
                    startActivityForResult(intent, REQ_DISTRIBUTE_ORDER);
                } else if (2 == flag) {//接单
                    // The dialog is stored in mDialog so ToTaskOrderTask can close it after the
                    // response.
                    mDialog = ProgressDialog.show(InspectTaskToolActivity.this, "", "正在接单");
                    new ToTaskOrderTask().execute();
                }
            }

        }
    }

    /**
     * Fetches page mCurrentPage of work orders and merges them into mTaskList on the UI thread.
     */
    protected class LoadInspectTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // The query sends the dictionary id as systemId, along with the project, the
                // category, the current page and PAGE_SIZE.
                String reqUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getWorkOrderListTI.do?systemId=" + mDict.getId() +
                        "&projectId=" + mProjectId + "&lpCategory=" + mCategory + "&currPage=" + mCurrentPage + "&pageSize=" + PAGE_SIZE;
                XMLParseTool xmlParseTool = new XMLParseTool();
                Log.i("load task tool url:" + reqUrl);
                InputStream is = xmlParseTool.getUrlData(reqUrl, false);
                // A null stream or any exception returns "", which the UI side parses like any
                // other response.
                if (is != null) {
                    return new String(JsonUtils.readInputStream(is), "UTF-8");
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
            // Both refresh indicators are ended no matter what the result is, so a failed load
            // does not leave the list stuck refreshing.
            mRootLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            // The parsed list is assumed to hold InspectTask objects, hence the unchecked cast
            // below.
            List<?> list = JsonUtils.getTaskToolList(result);
            int cnt = list.size();
            if (cnt > 0) {
                // Page 1 replaces the old contents; later pages are appended.
                if (mCurrentPage == 1) {
                    mTaskList.clear();
                }
                @SuppressWarnings("unchecked")
                List<InspectTask> modelList = (List<InspectTask>) list;
                mTaskList.addAll(modelList);
                // The merged list is sorted again, so items from later pages can move in among
                // earlier ones.
                Collections.sort(mTaskList, comParator);
                mAdapter.notifyDataSetChanged();
            } else if (mCurrentPage == 1) {
                mTaskList.clear();
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty later page undoes the increment from the pull-up. With page 3 empty,
                // mCurrentPage goes back to 2 and a "last page" toast is shown.
                if (mTaskList.size() > 0) {
                    mCurrentPage--;
                    Toast.makeText(InspectTaskToolActivity.this, "已经是最后一页啦", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 1-based page number, shared by the refresh listener and LoadInspectTask.
     */
    private int mCurrentPage = 1;

    /**
     * Number of orders asked for per page, sent as pageSize.
     */
    private final int PAGE_SIZE = 10;

    private boolean mIsManager = false;

    /**
     * 按截止时间升序排列，无截止时间的排在最后
     */
    Comparator<InspectTask> comParator = new Comparator<InspectTask>() {
        @Override
        public int compare(InspectTask lhs, InspectTask rhs) {
            String lDate = lhs.getFullEndDate();
            String rDate = rhs.getFullEndDate();
            if (PublicFunctions.isStringNullOrEmpty(lDate)) {
                // Two tasks without end dates compare as equal, so they keep their relative order.
                return PublicFunctions.isStringNullOrEmpty(rDate) ? 0 : 1;
            }
            if (PublicFunctions.isStringNullOrEmpty(rDate)) {
                return -1;
            }
            return lDate.compareTo(rDate);
        }
    };

    /**
     * Sends a take request for mTask. A server result of 1 or 2 removes the task through
     * removeTask, using the result as the source.
     */
    protected class ToTaskOrderTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                XMLParseTool xmlParseTool = new XMLParseTool();
                // The request posts userId and taskId as form parameters through submitToServer.
                Map params = new HashMap<String, Object>();
                params.put("userId", mUserId);
                params.put("taskId", mTask.getTaskId());
                // This query-string URL is only written to the log.
                String reqUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do?userId=" + params.get("userId") + "&taskId=" + params.get("taskId");
                Log.i("url:" + reqUrl);
                InputStream in = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_grabOrderTI.do",
                        params, false);
                if (in != null) {
                    return new String(JsonUtils.readInputStream(in), "UTF-8");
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
            mRootLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            // The dialog may already be gone, so it is dismissed only while it is showing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ErrorMsg errorMsg = JsonUtils.getResult(result);
            // A result of 1 also stores the task locally through insertTask. A result of 2 only
            // removes it from the list.
            if (errorMsg.result == 1 || errorMsg.result == 2) {
                removeTask(errorMsg.result);
            }
            // The server's message is shown for every result, including those that keep the task
            // in the list.
            Toast.makeText(InspectTaskToolActivity.this, errorMsg.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

}
