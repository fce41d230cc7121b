/*
 * Shows a paged list of supervisors fetched from the server, filtered by status tab (all, idle,
 * busy, rest), with pull-to-refresh and load-more. onCreate finds the views and builds the adapter
 * over the shared listData, then requests page 1 for the all filter. Tab clicks, refresh and
 * load-more all go through DataInterface, and the replies come back through onSuccess or onError
 * by request id. In transfer mode a tapped supervisor is returned to the caller as the activity
 * result; otherwise a confirmation dialog naming them is shown. The fields page, mLastClickTab and
 * isrefresh carry state from each request to its callback.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.AllInspectorsAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.StaffWorkListAcceptZeroEntity;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.entity.TransferMasterWorkListEntity;
import com.obrevo.worker.entity.TransferWorkListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;

/**
 * 转派主管list
 */
public class TransferOfficeListActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

    //查询条件
    private static final int ALL_WORKER = -1;
    /**
     * These status codes are sent to the server as the tab argument and matched in
     * initSelectedCondition; ALL_WORKER is -1, the same as the starting value of mLastClickTab.
     */
    private static final int BUSY_WORKER = 1;//忙碌
    private static final int IDLE_WOKDER = 2;//空闲
    private static final int REST_WORKER = 0;//休息
    private RecyclerView mRv_transfer_office;
    private TextView mTVAllWorker, mTVIdleWorker, mTVBusyWorker, mTVRestWorker;//全部，空闲，忙碌，休息
    private LinearLayout mLLNetworkErrorRoot;
    /**
     * Filter of the latest request; load-more and refresh reuse it so that later pages keep the
     * same filter.
     */
    private int mLastClickTab = -1;
    private LinearLayout mLLNoRelativeContentRoot;//空数据
    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    /**
     * Set by onRefresh and cleared by paraseData after the success toast; only a successful reply
     * with code 0 clears it.
     */
    private boolean isFromPullDownRefresh = false;//是否下拉刷新
    /**
     * Holds the four tab labels so initReset can restore all of them to the unselected style in
     * one loop.
     */
    private List<TextView> mListTextView;//避免新建多象，统一处理
    private AllInspectorsAdapter mAllInspectorsAdapter;
    private TransferWorkListEntity mTransferWorkEntity;
    private LinearLayout mLlTransferWorkList;
    private EventBus mEventBus;
    /**
     * The adapter is built over this list, so it is cleared and appended in place and then
     * notifyDataSetChanged is called; item clicks index into it by adapter position.
     */
    List<TransferWorkListEntity.DataBean.ListDataBean> listData = new ArrayList<>();
    /**
     * 1-based page number: load-more raises it before asking, tab clicks and refresh reset it to
     * 1, and parseError lowers it again when a later page fails.
     */
    private int page = 1;
    /**
     * Page size, sent only by getAllMastersList; the transfer request carries no size.
     */
    private int size = 10;
    /**
     * When true, the next non-empty or empty successful reply replaces listData instead of
     * appending to it; only onRefresh sets it.
     */
    private boolean isrefresh;
    private boolean fromTransfer;
    private String taskId;
    /**
     * Starts as the application community id in string form, may be replaced from a push extra,
     * and is sent only in transfer requests.
     */
    private String currentCommunityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_office_list);

        // Views must be looked up first, because every later step uses them.
        initComponent();
        // The spinner is shown before the first request so it stays visible until paraseData or
        // parseError hides it.
        mSwipeRefreshLayout.setRefreshing(true);
        // Must run before initData: it reads fromTransfer and taskId, which pick the endpoint, and
        // creates the adapter that initData notifies.
        initBindData();
        initData(ALL_WORKER);
        initRegisterListener();
        initSwipeRefreshLayoutSet();
    }


    /**
     * 初始化控件
     */
    private void initComponent() {

        mRv_transfer_office = ((RecyclerView) findViewById(R.id.mrv_transfer_office));
        mListTextView = new ArrayList<>();
        mTVAllWorker = ((TextView) findViewById(R.id.frag_workers_tv_all_worker));
        mTVIdleWorker = ((TextView) findViewById(R.id.frag_workers_tv_idle_worker));
        mTVBusyWorker = ((TextView) findViewById(R.id.frag_workers_tv_busy_worker));
        mTVRestWorker = ((TextView) findViewById(R.id.frag_workers_tv_rest_worker));
        mLLNetworkErrorRoot = ((LinearLayout) findViewById(R.id.network_error_root));
        mLlTransferWorkList = ((LinearLayout) findViewById(R.id.ll_transfer_work_list));
        mListTextView.add(mTVAllWorker);
        mListTextView.add(mTVIdleWorker);
        mListTextView.add(mTVBusyWorker);
        mListTextView.add(mTVRestWorker);
        mLLNoRelativeContentRoot = ((LinearLayout) findViewById(R.id.no_relative_order_root));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.frag_workers_swipe_refresh_layout));
    }


    private void initRegisterListener() {

        mTVAllWorker.setOnClickListener(this);
        mTVIdleWorker.setOnClickListener(this);
        mTVBusyWorker.setOnClickListener(this);
        mTVRestWorker.setOnClickListener(this);

        // The network error view also acts as a retry button; its click starts a refresh in
        // onClick.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
        mLlTransferWorkList.setOnClickListener(this);
    }

    /**
     * 适配器与数据绑定
     */

    private void initBindData() {

        //从转派页面转向主管页面 true ,false 从巡检页面进来  ,目的为获取主管列表
        fromTransfer = getIntent().getBooleanExtra("fromTransfer", false);
        taskId = getIntent().getStringExtra("taskId");
        // If the application id is -1 this gives "-1", which initData checks to reload the login
        // info.
        currentCommunityId = String.valueOf(MyApplication.communityId);

        //极光推送
        if (getIntent().getBooleanExtra("isPush",false)){
            getIntent().getStringExtra("masterId");
            String pushCommunityId = getIntent().getStringExtra("currentCommunityId");
            if (pushCommunityId != null && !"".equals(pushCommunityId)) {
                currentCommunityId = pushCommunityId;
            }
        }

        Log.e("TAG", "TASKTID----------------------" + taskId);
        mAllInspectorsAdapter = new AllInspectorsAdapter(R.layout.item_all_inspectors, listData);
        mRv_transfer_office.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv_transfer_office.setAdapter(mAllInspectorsAdapter);
        // Divider height is 10dp converted to pixels for the current screen density.
        mRv_transfer_office.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(10), R.color.easy_green));//分割线

        mAllInspectorsAdapter.setLoadMoreView(new CustomLoadMoreView());//自定义加载更多的ui
        // The adapter shows this view when listData is empty, for example after a refresh returns
        // no rows.
        mAllInspectorsAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.no_relative_order, "未找到相关内容"));
        mAllInspectorsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; if the request fails, parseError lowers
                // it again, so the next attempt asks for the same page.
                page++;
                if (fromTransfer) {
                    DataInterface.getTransferAllMaster(TransferOfficeListActivity.this, mLastClickTab, currentCommunityId, taskId, page);

                } else {
                    DataInterface.getAllMastersList(TransferOfficeListActivity.this, "" + AcceptanceOfWorkActivity.villageId, "" + AcceptanceOfWorkActivity.workerId, mLastClickTab, page, size);

                }

            }
        });

        //主管点击事件
        mAllInspectorsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //转派
                if (fromTransfer) {
                    // In transfer mode the chosen entry goes back to the caller under
                    // "listDataBean" with result code 3, and the screen closes.
                    TransferWorkListEntity.DataBean.ListDataBean listDataBean = listData.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("listDataBean", listDataBean);
                    setResult(3, intent);
                    finish();
                } else {//查巡检工单 master

                    // Outside transfer mode the chosen supervisor's name is shown in a
                    // confirmation dialog.
                    showTransferDialog(listData.get(position).getName(), listData.get(position).getId());
                }


            }
        });


    }

    /**
     * 弹出框
     */
    private void showTransferDialog(String name, int id) {

        try {
            // Touching outside does not close the dialog; any exception thrown while building it
            // is printed and nothing is shown.
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content("是否确定将该工单转派给\n" + name)
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#019fd9"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * 初始化数据
     *
     * @param tab
     */
    private void initData(int tab) {
        // Stores the tab first so that later load-more and refresh calls ask with the same filter.
        mLastClickTab = tab;
        // Tab handlers clear listData before calling here, so this empties the visible list before
        // the new page arrives.
        mAllInspectorsAdapter.notifyDataSetChanged();
        // If the application has no community id (-1), login info is reloaded from preferences. If
        // currentCommunityId was also "-1", MyApplication.communityId is read again; for example,
        // a value of 12 gives "12", while a value still at -1 leaves "-1".
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
            if ("-1".equals(currentCommunityId)) {
                currentCommunityId = String.valueOf(MyApplication.communityId);
            }
        }
        // Transfer mode asks for supervisors by community and task; otherwise it asks by village
        // and worker ids with a page size.
        if (fromTransfer) {

            DataInterface.getTransferAllMaster(this, mLastClickTab, currentCommunityId, taskId, page);

        } else {

            DataInterface.getAllMastersList(this, "" + AcceptanceOfWorkActivity.villageId, "" + AcceptanceOfWorkActivity.workerId, mLastClickTab, page, size);


        }

    }

    private void paraseData(String str) {
        try {
            mTransferWorkEntity = JsonParserUtil.getSingleBean(str, TransferWorkListEntity.class);
            // Code 0 counts as success. The four tab labels show the server's counts, for example
            // a total of 5 gives "全部 (5)".
            if (mTransferWorkEntity.getCode() == 0) {
                mTVAllWorker.setText("全部 (" + mTransferWorkEntity.getData().getCountData().getTotal() + ")");
                mTVIdleWorker.setText("空闲 (" + mTransferWorkEntity.getData().getCountData().getFree() + ")");
                mTVBusyWorker.setText("忙碌 (" + mTransferWorkEntity.getData().getCountData().getBusy() + ")");
                mTVRestWorker.setText("休息 (" + mTransferWorkEntity.getData().getCountData().getRest() + ")");
                // A non-empty page either replaces listData (on refresh) or is appended to it;
                // loadMoreComplete lets the adapter ask for the next page.
                if (mTransferWorkEntity.getData().getListData() != null && mTransferWorkEntity.getData().getListData().size() > 0) {
                    if (isrefresh) {
                        isrefresh = false;
                        listData.clear();
                        listData.addAll(mTransferWorkEntity.getData().getListData());
                    } else {
                        listData.addAll (mTransferWorkEntity.getData().getListData());
                    }
                    mAllInspectorsAdapter.notifyDataSetChanged();
                    mAllInspectorsAdapter.loadMoreComplete();
                } else {
                    // An empty page clears the list only on refresh, and loadMoreEnd stops further
                    // load-more, so paging ends at the first empty page.
                    if (isrefresh) {
                        isrefresh = false;
                        listData.clear();
                    }
                    mAllInspectorsAdapter.notifyDataSetChanged();
                    mAllInspectorsAdapter.loadMoreEnd();
                }
                hideSwipeRefreshLayout();
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (isFromPullDownRefresh) {
                    ToastUtil.show("刷新完成");
                    isFromPullDownRefresh = false;
                }
            } else {
                ToastUtil.show(mTransferWorkEntity.getMessage());
                hideSwipeRefreshLayout();
                isrefresh = false;
                mAllInspectorsAdapter.loadMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseError() {
        hideSwipeRefreshLayout();
        // Only a failed later page is rolled back; for example, if page 3 fails, page goes back to
        // 2 and the next load-more asks for 3 again. A failed first page just shows the error
        // view.
        if (page > 1) {
            page--;
            mAllInspectorsAdapter.loadMoreFail();
        }
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
    }

    private void showSwipeRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void hideSwipeRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_transfer_work_list:
                finish();
                break;
            case R.id.frag_workers_tv_all_worker:
                //点击全部
                listData.clear();
                page = 1;
                initSelectedCondition(ALL_WORKER);
                initData(ALL_WORKER);
                break;
            case R.id.frag_workers_tv_idle_worker:
                //点击空闲
                listData.clear();
                page = 1;
                initSelectedCondition(IDLE_WOKDER);
                initData(IDLE_WOKDER);
                break;
            case R.id.frag_workers_tv_busy_worker:
                //点击忙碌
                listData.clear();
                page = 1;
                initSelectedCondition(BUSY_WORKER);
                initData(BUSY_WORKER);
                break;
            case R.id.frag_workers_tv_rest_worker:
                //点击休息
                listData.clear();
                page = 1;
                initSelectedCondition(REST_WORKER);
                initData(REST_WORKER);
                break;
            case R.id.network_error_root:
                // Retrying from the error view uses the same path as pull-to-refresh, with the
                // spinner shown by hand.
                showSwipeRefreshLayout();
                onRefresh();
                break;
        }
    }

    /**
     * 选中
     *
     * @param type
     */
    private void initSelectedCondition(int type) {
        // All tabs are reset first, then one is highlighted; a type that matches no case leaves
        // all four unselected.
        initReset();
        switch (type) {
            case ALL_WORKER:
                mTVAllWorker.setTextColor(getResources().getColor(R.color.white));
                mTVAllWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            case BUSY_WORKER:
                mTVBusyWorker.setTextColor(getResources().getColor(R.color.white));
                mTVBusyWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            case IDLE_WOKDER:
                mTVIdleWorker.setTextColor(getResources().getColor(R.color.white));
                mTVIdleWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            case REST_WORKER:
                mTVRestWorker.setTextColor(getResources().getColor(R.color.white));
                mTVRestWorker.setBackgroundResource(R.drawable.all_worker_selected_border);

                break;

        }
    }

    private void initReset() {
        for (int i = 0; i < mListTextView.size(); i++) {
            TextView tv = mListTextView.get(i);
            tv.setTextColor(getResources().getColor(R.color.appTheme));
            tv.setBackgroundResource(R.drawable.all_worker_unselected_border);

        }
    }


    @Override
    public void onRefresh() {
        // Restarts at page 1 with the current filter and marks the reply as a replacement, so the
        // list does not hold duplicate rows.
        page = 1;
        isrefresh = true;
        initData(mLastClickTab);
        isFromPullDownRefresh = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible; the null check registers with
        // EventBus only once, and onDestroy unregisters it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchStatusEntity switchStatusEntity) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onSuccess(String data, int requestId) {
        // Both supervisor-list requests share one parser; the transfer reply has its own handler.
        switch (requestId) {
            case DataInterface.request_all_masters_list_mark://获取主管列表
            case DataInterface.request_get_transfer_all_master:
                paraseData(data);
                break;

            case DataInterface.request_work_list_transfer_mark://转派工单给主管
                transferMasterWorkListData(data);

                break;

        }


    }

    private void transferMasterWorkListData(String data) {
        try {
            // On code 0 a StaffWorkListAcceptZeroEntity is posted to the default EventBus for
            // other screens. The server message is shown and the screen closes whatever the code;
            // a parse exception skips the close.
            TransferMasterWorkListEntity mTransferMasterWorkEntity = JsonParserUtil.getSingleBean(data, TransferMasterWorkListEntity.class);

            if (mTransferMasterWorkEntity.getCode() == 0) {
                ToastUtil.show(mTransferMasterWorkEntity.getMessage());
                EventBus.getDefault().post(new StaffWorkListAcceptZeroEntity());

            } else {
                ToastUtil.show(mTransferMasterWorkEntity.getMessage());

            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onError(Throwable ex, int requestId) {
        // Every failed request, whatever its id, is handled the same way by parseError.
        parseError();
    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
