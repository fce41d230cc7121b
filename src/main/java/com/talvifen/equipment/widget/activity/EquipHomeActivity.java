/*
 * Shows the equipment home screen: a row of four statistics, grids of inspection and maintenance
 * task tiles with counts, and a grid of further links, each tile opening another activity with
 * extras that pick task type and state. initView builds all four grids first and then starts two
 * loads that write into the adapters' lists: loadInspectData fetches completion rates and the
 * manager flag over HTTP, and refreshCount counts local tasks through the content provider and
 * then chains to refreshPoolCounts for the pool totals. Pull-to-refresh syncs data and repeats
 * both loads, and a HomeEvent of type 0 repeats the count.
 */
package com.talvifen.equipment.widget.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.screen.NotchHelper;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvImageTextBlockAdapter;
import com.talvifen.equipment.widget.adapter.RcvTextBlockAdapter;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.fragment.EquipDeviceCardFragment;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备首页
 */
@Deprecated
public class EquipHomeActivity extends BaseActivity {

    @BindView(R.id.ct_eh_title)
    CommonTitle ctTitle;
    @BindView(R.id.srl_eh_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.nsv_eh_content)
    NestedScrollView nsvContent;
    @BindView(R.id.rcv_eh_statics)
    RecyclerView rcvStatics;
    @BindView(R.id.rcv_eh_inspect)
    RecyclerView rcvInspect;
    @BindView(R.id.rcv_eh_maintain)
    RecyclerView rcvMaintain;
    @BindView(R.id.rcv_eh_more)
    RecyclerView rcvMore;

    /**
     * Kept as fields because the async callbacks read and change their data lists by index; they
     * stay null until initView has built the grids.
     */
    private RcvTextBlockAdapter rcvStaticsAdapter;
    private RcvImageTextBlockAdapter rcvInspectAdapter, rcvMaintainAdapter;
    /**
     * One instance serves both network tasks, which run on the thread pool executor and can
     * overlap.
     */
    private ParseTool parseTool = new ParseTool();
    /**
     * Empty when no id is stored; every request URL and every local task query filters on it.
     */
    private String userId;
    /**
     * False until loadInspectData gets a response with isManager equal to 1; a missing key also
     * gives false.
     */
    private boolean isManager = false;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_home);
    }

    @Override
    protected void initView() {

        // Read before the loads below are started, since both build their requests from it.
        userId = QPIApplication.sharedPreferences.getString("userId", "");

        int statusBarHeight = NotchHelper.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) srlRefresh.getLayoutParams();
        // The top margin is 39pt in pixels minus the status bar height; for example, if 39pt came
        // to 117px and the status bar were 72px, the margin would be 45px. The existing params
        // object is changed in place.
        lp.topMargin = (int) DensityHelper.pt2px(this, 39) - statusBarHeight;
        srlRefresh.setRefreshing(false);
        srlRefresh.setColorSchemeColors(getResourceColor(R.color.equip_blue));

        // The grids must exist before the loads start, because the load callbacks fetch their
        // adapters' lists and set items by index 0 to 3.
        initStaticsView();
        initInspectView();
        initMaintainView();
        initMoreView();

        // The two loads run independently and write to different adapters: the rate load fills the
        // statistics row, the count chain fills the inspection and maintenance grids.
        loadInspectData();
        refreshCount();
    }

    @Override
    protected void initEvent() {

        ctTitle.getLlBack().setOnClickListener(v -> finish());
        srlRefresh.setOnRefreshListener(this::syncData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomeEvent event) {

        // Only type 0 triggers a recount; other types are ignored. MAIN delivery means the
        // AsyncTask is started from the main thread.
        if (event.getType() == 0) {
            refreshCount();
        }
    }

    private void syncData() {

        srlRefresh.setRefreshing(true);
        // The callback runs the same steps whatever the success flag holds, so the spinner is
        // hidden and rates and counts are reloaded even after a failed sync.
        new SyncDataUtil().syncData(this, success -> {

            srlRefresh.setRefreshing(false);
            loadInspectData();
            refreshCount();
        });
    }

    private void refreshCount() {

        // A new task object is made on each call because an AsyncTask instance can be executed
        // only once.
        TaskNumberLoader taskNumberLoader = new TaskNumberLoader();
        taskNumberLoader.execute();
    }

    /**
     * Builds the four-column statistics row with placeholder values; loadInspectData later
     * replaces the entries at indexes 1 and 3, while 0 and 2 are not updated by this class.
     */
    private void initStaticsView() {

        // Layout manager
        rcvStatics.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // Item animator
        rcvStatics.setItemAnimator(new DefaultItemAnimator());
        // Item decoration
        rcvStatics.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 0, 10, true));
        // Adapter
        List<RcvTextBlockAdapter.DisplayData> dataList = new ArrayList<>();
        // The order of this list fixes the positions used in the click handler and in
        // loadInspectData: 0 total, 1 inspection rate, 2 faults, 3 maintenance rate.
        dataList.add(new RcvTextBlockAdapter.DisplayData(getResourceString(R.string.equip_total_count), "0"));
        dataList.add(new RcvTextBlockAdapter.DisplayData(getResourceString(R.string.equip_completion_rate_inspect), "0%"));
        dataList.add(new RcvTextBlockAdapter.DisplayData(getResourceString(R.string.equip_faults_number), "0"));
        dataList.add(new RcvTextBlockAdapter.DisplayData(getResourceString(R.string.equip_completion_rate_maintain), "0%"));
        rcvStaticsAdapter = new RcvTextBlockAdapter(getContext(), dataList);
        rcvStaticsAdapter.addOnRecyclerViewListener((holder1, position) -> {

            Intent intent = null;
            // Positions 1 and 3 open the same completion-rate screen and differ only by
            // PARAM_TYPE: 0 for the inspection-rate tile, 1 for the maintenance-rate tile.
            switch (position) {
                case 0:
                    intent = new Intent(getContext(), EquipTotalCountActivity.class);
                    break;
                case 1:
                    intent = new Intent(getContext(), EquipCompletionRateActivity.class);
                    intent.putExtra(EquipDeviceCardFragment.PARAM_TYPE, 0);
                    break;
                case 2:
                    intent = new Intent(getContext(), EquipFaultActivity.class);
                    break;
                case 3:
                    intent = new Intent(getContext(), EquipCompletionRateActivity.class);
                    intent.putExtra(EquipDeviceCardFragment.PARAM_TYPE, 1);
                    break;
            }
            startActivity(intent);
        });
        rcvStatics.setAdapter(rcvStaticsAdapter);
    }

    /**
     * Builds the inspection grid; items 0 to 2 get their numbers from TaskNumberLoader and item 3
     * from refreshPoolCounts.
     */
    private void initInspectView() {

        // Layout manager
        rcvInspect.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // Item animator
        rcvInspect.setItemAnimator(new DefaultItemAnimator());
        // Item decoration
        rcvInspect.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 0, 10, true));
        // Adapter
        List<RcvImageTextBlockAdapter.DisplayData> dataList = new ArrayList<>();
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_task_todo), R.drawable.equip_ic_inspect_todo));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_task_done), R.drawable.equip_ic_inspect_done));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_task_overdue), R.drawable.equip_ic_inspect_overdue));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_jop_pool_inspect), R.drawable.equip_ic_inspect_pool));
        rcvInspectAdapter = new RcvImageTextBlockAdapter(getContext(), dataList);
        rcvInspectAdapter.addOnRecyclerViewListener((holder1, position) -> {

            Intent intent = null;
            switch (position) {
                case 0:
                    intent = new Intent(getContext(), EquipTaskListActivity.class);
                    intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                    intent.putExtra(EquipTaskListActivity.PARAM_STATE, 0);
                    break;
                case 1:
                    intent = new Intent(getContext(), EquipTaskListActivity.class);
                    intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                    intent.putExtra(EquipTaskListActivity.PARAM_STATE, 1);
                    break;
                case 2:
                    intent = new Intent(getContext(), EquipTaskListActivity.class);
                    intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 1);
                    intent.putExtra(EquipTaskListActivity.PARAM_STATE, 2);
                    break;
                case 3:
                    intent = new Intent(getContext(), EquipWorkOrderPoolActivity.class);
                    intent.putExtra(EquipWorkOrderPoolActivity.PARAM_TYPE, 1);
                    // isManager is read at click time, so a click before loadInspectData has
                    // returned passes false.
                    intent.putExtra(EquipWorkOrderPoolActivity.PARAM_MANAGER, isManager);
                    break;
            }
            startActivity(intent);
        });
        rcvInspect.setAdapter(rcvInspectAdapter);
    }

    /**
     * Same layout and click mapping as the inspection grid, but every intent carries type 2, and
     * the numbers come from the taskCategory '2' queries and lpCategory 2.
     */
    private void initMaintainView() {

        // Layout manager
        rcvMaintain.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // Item animator
        rcvMaintain.setItemAnimator(new DefaultItemAnimator());
        // Item decoration
        rcvMaintain.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 0, 10, true));
        // Adapter
        List<RcvImageTextBlockAdapter.DisplayData> dataList = new ArrayList<>();
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_task_todo), R.drawable.equip_ic_maintain_todo));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_task_done), R.drawable.equip_ic_maintain_done));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_task_overdue), R.drawable.equip_ic_maintain_overdue));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_jop_pool_maintain), R.drawable.equip_ic_maintain_pool));
        rcvMaintainAdapter = new RcvImageTextBlockAdapter(getContext(), dataList);
        rcvMaintainAdapter.addOnRecyclerViewListener((holder, position) -> {

            Intent intent = null;
            switch (position) {
                case 0:
                    intent = new Intent(getContext(), EquipTaskListActivity.class);
                    intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                    intent.putExtra(EquipTaskListActivity.PARAM_STATE, 0);
                    break;
                case 1:
                    intent = new Intent(getContext(), EquipTaskListActivity.class);
                    intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                    intent.putExtra(EquipTaskListActivity.PARAM_STATE, 1);
                    break;
                case 2:
                    intent = new Intent(getContext(), EquipTaskListActivity.class);
                    intent.putExtra(EquipTaskListActivity.PARAM_TYPE, 2);
                    intent.putExtra(EquipTaskListActivity.PARAM_STATE, 2);
                    break;
                case 3:
                    intent = new Intent(getContext(), EquipWorkOrderPoolActivity.class);
                    intent.putExtra(EquipWorkOrderPoolActivity.PARAM_TYPE, 2);
                    intent.putExtra(EquipWorkOrderPoolActivity.PARAM_MANAGER, isManager);
                    break;
            }
            startActivity(intent);
        });
        rcvMaintain.setAdapter(rcvMaintainAdapter);
    }

    /**
     * Builds a three-item grid of links that carry no extras; it shows no counts, so its adapter
     * is not kept in a field.
     */
    private void initMoreView() {

        // Layout manager
        rcvMore.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // Item animator
        rcvMore.setItemAnimator(new DefaultItemAnimator());
        // Item decoration
        rcvMore.addItemDecoration(new GridSpaceDecoration(getContext(), 4, 0, 10, true));

        List<RcvImageTextBlockAdapter.DisplayData> dataList = new ArrayList<>();
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_ledger), R.drawable.equip_ic_legder));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_report_inspect), R.drawable.equip_ic_report_inspect));
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_report_company), R.drawable.equip_ic_report_company));

        RcvImageTextBlockAdapter adapter = new RcvImageTextBlockAdapter(getContext(), dataList);
        adapter.addOnRecyclerViewListener((holder, position) -> {

            Intent intent = null;
            switch (position) {
                case 0:
                    intent = new Intent(getContext(), EquipLedgerActivity.class);
                    break;
                case 1:
                    intent = new Intent(getContext(), EquipProjectReportActivity.class);
                    break;
                case 2:
                    intent = new Intent(getContext(), EquipCompanyReportActivity.class);
                    break;
            }
            startActivity(intent);
        });
        rcvMore.setAdapter(adapter);
    }

    /**
     * Fetches per-category pool totals as a JSON array and writes them into item 3 of the
     * inspection and maintenance grids. It is started only from TaskNumberLoader.onPostExecute,
     * after items 0 to 2 are set, so its updateAll calls also redraw those counts.
     */
    @SuppressLint("NewApi")
    private void refreshPoolCounts() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String result = "";
                String serverUrl = "http://203.0.113.10:5905/qpi/";
                String webServiceName = "sync_SyncDevicePatrolRule_getLpCategoryTaskCountsTI.do";

                String url = serverUrl + webServiceName + "?userId=" + userId;
                LogUtil.i("url:" + url);
                // An IOException or URISyntaxException leaves result empty, and an empty result
                // skips every update in onPostExecute.
                try {
                    result = parseTool.getUrlDataOfGet(url, false);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.i("refreshPoolCounts result:" + result);
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    try {
                        JSONArray resultArray = new JSONArray(result);
                        List<RcvImageTextBlockAdapter.DisplayData> maintains = rcvMaintainAdapter.getDataList();
                        List<RcvImageTextBlockAdapter.DisplayData> inspects = rcvInspectAdapter.getDataList();
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject category = (JSONObject) resultArray.get(i);
                            // Each element should carry lpCategory and counts: category 1 goes to
                            // the inspection pool tile, 2 to the maintenance pool tile, any other
                            // value is skipped, and a missing counts key gives 0. For example
                            // [{"lpCategory":1,"counts":5}] sets the inspection pool to 5 and
                            // leaves the maintenance pool as it was.
                            if (category.optInt("lpCategory") == 1) {
                                inspects.get(3).num = category.optInt("counts");
                            } else if (category.optInt("lpCategory") == 2) {
                                maintains.get(3).num = category.optInt("counts");
                            }
                        }
                        // The two grids are redrawn once, after every element has been applied.
                        runOnUiThread(() -> {
                            rcvInspectAdapter.updateAll();
                            rcvMaintainAdapter.updateAll();
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the user's report with type=1 and fills the two completion-rate entries of the
     * statistics row and the manager flag from the returned JSON object.
     */
    private void loadInspectData() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String result = "";
                String serverUrl = "http://203.0.113.10:5905/qpi/";
                String webServiceName = "sync_SyncDevicePatrolRule_getUserExcuteReportTI.do";

                // An exception leaves result empty, so the placeholders and the current isManager
                // value stay as they are.
                String url = serverUrl + webServiceName + "?userId=" + userId + "&type=" + 1;
                LogUtil.i("url:" + url);
                try {
                    result = parseTool.getUrlDataOfGet(url, false);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.i("loadInspectData result:" + result);
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        List<RcvTextBlockAdapter.DisplayData> displayDataList = rcvStaticsAdapter.getDataList();
                        // An empty or missing taskFinishedRate shows as 0.0%; for
                        // taskFinishedRate2 the 0.0% fallback is optString's, used only when the
                        // key is absent.
                        displayDataList.get(1).content = PublicFunctions.getDefaultIfEmpty(jsonObject.optString("taskFinishedRate"), "0.0%");
                        displayDataList.get(3).content = PublicFunctions.getDefaultIfEmpty(jsonObject.optString("taskFinishedRate2", "0.0%"));
                        rcvStaticsAdapter.updateAll();
                        // Set after the redraw because the flag is not displayed; it only feeds
                        // the extras of later pool clicks.
                        isManager = jsonObject.optInt("isManager") == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts the user's local inspection and maintenance tasks by state on a background thread,
     * stores them in the grids on the main thread, and then starts refreshPoolCounts.
     */
    private class TaskNumberLoader extends AsyncTask<Void, Void, Integer[]> {

        private ContentResolver contentResolver;

        TaskNumberLoader() {
            // The resolver is taken in the constructor, on the thread that creates the task, and
            // reused by all six queries.
            contentResolver = getContentResolver();
        }

        @Override
        protected Integer[] doInBackground(Void... params) {

            Integer[] counts = new Integer[6];
            String whereClause;
            Cursor cursor;
            // Inspect
            // To do
            whereClause = "(currId ='" + userId + "' or " + "helpUserFlag ='1') " + " AND (taskState in(" + 0 + "," + 4 + ") )" + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '1'";
            cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, null, null);
            // A null cursor counts as 0, and each cursor is closed right after counting, before
            // the next query opens one.
            counts[0] = (cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();
            // Done
            whereClause = "(currId ='" + userId + "' or " + "helpUserFlag ='1') " + " AND taskState ='" + 1 + "' " + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '1'";
            cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, null, null);
            counts[1] = (cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();
            // Overdue
            whereClause = "(currId ='" + userId + "' or " + "helpUserFlag ='1') " + " AND taskState ='" + 2 + "' " + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '1'";
            cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, null, null);
            counts[2] = (cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();

            // Maintain
            // To do
            whereClause = "(currId ='" + userId + "' or " + "helpUserFlag ='1') " + " AND (taskState in(" + 0 + "," + 4 + ") )" + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '2'";
            // The maintenance queries repeat the three above with taskCategory '2' against the
            // same task URI.
            cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, null, null);
            counts[3] = (cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();
            // Done
            whereClause = "(currId ='" + userId + "' or " + "helpUserFlag ='1') " + " AND taskState ='" + 1 + "' " + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '2'";
            cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, null, null);
            counts[4] = (cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();
            // Overdue
            whereClause = "(currId ='" + userId + "' or " + "helpUserFlag ='1') " + " AND taskState ='" + 2 + "' " + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '2'";
            cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, whereClause, null, null);
            counts[5] = (cursor != null ? cursor.getCount() : 0);
            if (cursor != null) cursor.close();

            return counts;
        }

        @Override
        protected void onPostExecute(Integer[] counts) {
            super.onPostExecute(counts);

            // Slots 3 to 5 go to the maintenance grid and 0 to 2 to the inspection grid, each into
            // items 0 to 2; no redraw is requested here.
            List<RcvImageTextBlockAdapter.DisplayData> maintains = rcvMaintainAdapter.getDataList();
            maintains.get(0).num = counts[3];
            maintains.get(1).num = counts[4];
            maintains.get(2).num = counts[5];

            List<RcvImageTextBlockAdapter.DisplayData> inspects = rcvInspectAdapter.getDataList();
            inspects.get(0).num = counts[0];
            inspects.get(1).num = counts[1];
            inspects.get(2).num = counts[2];

            // Redraw comes from updateAll in this chained request; if it fails or returns empty,
            // the grids keep showing their earlier numbers until something else redraws them.
            refreshPoolCounts();
        }
    }
}
