/*
 * Shows a paged, pull-to-refresh list of finished tasks awaiting approval for the current user.
 * The task kind, read from the intent as "type", picks the title and is sent to the server.
 * refreshData starts LoadInspectTask, which fetches one page of JSON using the shared mCurrentPage
 * and PAGE_SIZE; its onPostExecute replaces or appends to mTaskList, re-sorts it with comParator
 * and notifies EquipmentRecordAdapter. Pull down resets the page to 1 and pull up advances it,
 * while an OK return from the approval screen reloads from page 1. Tapping a row opens a view-only
 * detail screen, and the row's button opens the approval screen for a result.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.talvifen.model.device.InspectTask;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EquipmentApproveTaskListActivity extends PNBaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView = null;
    private BaseAdapter mAdapter;
    private View mRootLayout;
    private View mLoadingLayout;
    private String mUserId;
    /**
     * Sent as pageSize on each request; the page number itself lives in mCurrentPage, which both
     * the pull gestures and onPostExecute change.
     */
    private final int PAGE_SIZE = 20;
    /**
     * One-based page: on page 1 the next result replaces mTaskList, and on any higher page it is
     * appended.
     */
    private int mCurrentPage = 1;
    private PullToRefreshListView pullListView;
    /**
     * Task whose approval button was pressed last, handed to the approval screen by the click
     * listener.
     */
    private InspectTask mTask;
    private List<InspectTask> mTaskList;
    private int type = 1;// 1巡检；2维保

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview);
        mUserId = QPIApplication.getString("userId", "");
        // Read before setupViews, because setupViews picks the title from it and the request URL
        // includes it.
        type = getIntent().getIntExtra("type", 1);
        setupViews();
        refreshData();
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (type == 1) {
            tvTitle.setText(R.string.task_xunjian_approve);
        } else {
            tvTitle.setText(R.string.task_weibao_approve);
        }
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);
        mRootLayout = findViewById(R.id.rootLayout);
        mLoadingLayout = findViewById(R.id.loadingLayout);
        // Content stays hidden behind the loading view until the first LoadInspectTask finishes,
        // and onPostExecute then swaps the two.
        mRootLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Created before the adapter is attached, since getCount and getView read this list
        // directly.
        mTaskList = new ArrayList<>();
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = pullListView.getRefreshableView();
        mAdapter = new EquipmentRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        pullListView.setPullLoadEnabled(true);
        pullListView.setPullRefreshEnabled(true);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes onPostExecute clear the list before adding, so a
                // refresh does not duplicate rows.
                mCurrentPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before loading; if that page comes back empty while rows
                // exist, onPostExecute steps it back, e.g. 3 becomes 4, then returns to 3 with a
                // last-page toast.
                mCurrentPage++;
                refreshData();
            }
        });
    }

    /**
     * 加载巡检单信息
     */
    @SuppressLint("NewApi")
    private void refreshData() {
        // Runs on the shared thread pool rather than the serial default executor, so a new load
        // does not queue behind other AsyncTasks.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads, such as from the approval screen started with request code 1;
        // the list restarts at page 1 so task states are fetched fresh.
        if (resultCode == RESULT_OK) {
            mCurrentPage = 1;
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The adapter returns the InspectTask at this position in mTaskList.
        InspectTask task = (InspectTask) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, EquipmentInspectDetailActivity.class);
        intent.putExtra("inspectDetail", task);
        // Opens the detail read-only; approving goes through the row's button instead.
        intent.putExtra("mViewOnly", true);// 审核只看
        startActivity(intent);
    }

    /**
     * Renders rows straight from the outer mTaskList with a holder cached on each recycled view,
     * so any change to that list must be followed by notifyDataSetChanged.
     */
    protected class EquipmentRecordAdapter extends BaseAdapter {
        private LayoutInflater flater;

        EquipmentRecordAdapter(Context context) {
            flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mTaskList == null ? 0 : mTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            // Position must lie within mTaskList; this holds as long as the adapter is notified
            // after each list change.
            return mTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EquipmentHolder holder;
            if (convertView == null) {
                holder = new EquipmentHolder();
                convertView = flater.inflate(R.layout.safe_item, null);
                holder.projectName = (TextView) convertView.findViewById(R.id.project_name);
                holder.hengLine = (TextView) convertView.findViewById(R.id.heng_line);
                holder.frequency = (TextView) convertView.findViewById(R.id.frequency);
                holder.equipTime = (TextView) convertView.findViewById(R.id.equip_time);
                holder.ruleName = (TextView) convertView.findViewById(R.id.rule_name);
                holder.equiplocationName = (TextView) convertView.findViewById(R.id.location_name);
                holder.equipSubmit = (TextView) convertView.findViewById(R.id.equip_submit);
                holder.equipLook = (TextView) convertView.findViewById(R.id.equip_look);
                holder.equipScan = (TextView) convertView.findViewById(R.id.equip_scan);
                holder.equipRelay = (TextView) convertView.findViewById(R.id.equip_relay);
                holder.mFootLayout = convertView.findViewById(R.id.footLayout);
                holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
                holder.finishRate = (TextView) convertView.findViewById(R.id.finishRate);
                holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
                convertView.setTag(holder);
            } else {
                holder = (EquipmentHolder) convertView.getTag();
            }
            // Every field below is set on each bind, visibility included, because a recycled view
            // may still show a previous task's values.
            InspectTask task = mTaskList.get(position);
            holder.projectName.setText(task.getProjectName());
            String intervalType = task.getIntervalType();// 1天 2小时4周 3月
            String intervalNum = task.getIntervalNum();
            // Frequency appears only when an interval type exists, and an empty count defaults to
            // 1, so type "2" with no count shows 1 followed by the hour string; types 1, 4 and 3
            // use the day, week and month strings, and any other value leaves it blank.
            if (!PublicFunctions.isStringNullOrEmpty(intervalType)) {
                holder.hengLine.setVisibility(View.VISIBLE);
                intervalNum = (PublicFunctions.isStringNullOrEmpty(intervalNum))? "1": intervalNum;
                if ("2".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + EquipmentApproveTaskListActivity.this.getString(R.string.hour_number));
                } else if ("1".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + EquipmentApproveTaskListActivity.this.getString(R.string.day_number));
                } else if ("4".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + EquipmentApproveTaskListActivity.this.getString(R.string.week_number));
                } else if ("3".equals(intervalType)) {
                    holder.frequency.setText(intervalNum + EquipmentApproveTaskListActivity.this.getString(R.string.month_number));
                } else {
                    holder.frequency.setText("");
                }
            } else {
                holder.frequency.setText("");
                holder.hengLine.setVisibility(View.GONE);
            }
            String start = InspectUtil.getStartOrEndTime(task.getStartTime());
            String end = InspectUtil.getStartOrEndTime(task.getEndTime());
            String time = "";
            // With both times present, e.g. start A and end B, the text is A-B; if either is empty
            // the two are simply joined, so only the present one appears.
            if (!PublicFunctions.isStringNullOrEmpty(start) && !PublicFunctions.isStringNullOrEmpty(end)) {
                time = start + "-" + end;
            } else {
                time = start + end;
            }
            holder.equipTime.setText(time);
            holder.equiplocationName.setText(task.getRuleName());
            // This screen only approves, so the other footer actions and the completion rate are
            // hidden and the scan button is relabelled for review.
            holder.finishRate.setVisibility(View.GONE);
            holder.mFootLayout.setVisibility(View.VISIBLE);
            holder.equipRelay.setVisibility(View.GONE);
            holder.equipSubmit.setVisibility(View.GONE);
            holder.equipLook.setVisibility(View.GONE);
            holder.equipScan.setText("审核");
            // A fresh listener on each bind captures the current position, since a recycled view
            // would otherwise keep the listener of an older row.
            holder.equipScan.setOnClickListener(new InspectClickListener(position, 1));
            // Task state "2" shows the flag icon; every other state hides it.
            if ("2".equals(task.getTaskState())) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }
            return convertView;
        }

        class EquipmentHolder {
            TextView frequency;// 频率
            TextView ruleName;
            TextView hengLine; // 频率小时之间的横线
            TextView equipTime;
            TextView equiplocationName;
            TextView equipSubmit;
            TextView equipLook;
            TextView equipScan;
            TextView equipRelay;
            TextView projectName;
            LinearLayout mItemLayout;
            View mFootLayout;
            TextView finishRate;
            ImageView ivFlag;
        }
    }

    /**
     * Button handler for one row; flag 1 is the only value acted on, opening the approval screen.
     */
    private class InspectClickListener implements View.OnClickListener {
        private int position = -1;
        private int flag = 0;// 1 审核

        public InspectClickListener(int position, int flag) {
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // The click goes ahead only when PublicFunctions.shouldCommit accepts the view;
            // otherwise nothing happens.
            if (PublicFunctions.shouldCommit(v)) {
                mTask = mTaskList.get(position);
                if (1 == flag) {
                    Intent intent = new Intent();
                    intent.setClass(EquipmentApproveTaskListActivity.this, EquipmentApproveActivity.class);
                    intent.putExtra("task", mTask);
                    // Request code 1 lets onActivityResult reload the list when the approval
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Fetches one page off the main thread and merges it into mTaskList on the main thread; user,
     * type and page are read when doInBackground runs.
     */
    protected class LoadInspectTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The query carries the user, the task kind, the current page and the page size.
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getFinishTaskListTI.do?userId=" + mUserId + "&type=" + type + "&currPage=" + mCurrentPage + "&pageSize=" + PAGE_SIZE ;
                Log.i("load task tool url:" + url);
                InputStream response = XMLParseTool.getUrlData(url, false);
                if (response != null) {
                    byte[] data = JsonUtils.readInputStream(response);
                    String jsonString = new String(data, "UTF-8");
                    return jsonString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failure or a null stream yields an empty string, which onPostExecute passes to the
            // parser like any other response.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            // Both refresh indicators are completed whichever gesture started the load, and the
            // loading view is dropped once the first result arrives.
            mRootLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            List<InspectTask> tasks = JsonUtils.getTaskToolList(result);
            if (tasks.size() > 0) {
                // Page 1 replaces the list and later pages append; the whole list is then
                // re-sorted, so new rows may land among earlier ones rather than at the end.
                if (mCurrentPage == 1) {
                    mTaskList.clear();
                }
                mTaskList.addAll(tasks);
                Collections.sort(mTaskList, comParator);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty page 1 clears the list so stale rows disappear; an empty later page
                // means no more data, so the counter is undone and the next pull-up asks for the
                // same page again.
                if (mCurrentPage == 1) {
                    mTaskList.clear();
                    mAdapter.notifyDataSetChanged();
                } else if (mTaskList.size() > 0) {
                    mCurrentPage--;
                    Toast.makeText(EquipmentApproveTaskListActivity.this, "已经是最后一页啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Orders by end-date string: tasks without one go last, two without one compare equal, and the
     * rest use String.compareTo, so character order applies, e.g. "10" sorts before "9".
     */
    Comparator<InspectTask> comParator = new Comparator<InspectTask>() {

        @Override
        public int compare(InspectTask lhs, InspectTask rhs) {
            String lvalue = lhs.getFullEndDate();
            String rvalue = rhs.getFullEndDate();
            if (PublicFunctions.isStringNullOrEmpty(lvalue) && PublicFunctions.isStringNullOrEmpty(rvalue)) {
                return 0;
            }
            if (PublicFunctions.isStringNullOrEmpty(lvalue)) {
                return 1;
            }
            if (PublicFunctions.isStringNullOrEmpty(rvalue)) {
                return -1;
            }
            int result = lvalue.compareTo(rvalue);
            return result;
        }
    };
}
