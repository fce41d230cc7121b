/*
 * Shows the workers of the current community as a list filtered by status tab, and shows a count
 * for each status on the tabs. Tab clicks, pull-to-refresh, taps on the error view, a failed item
 * tap and SwitchStatusEntity events all call initData, which remembers the status and sends the
 * request with this fragment as the callback. Replies arrive in onSuccess or onError and go to
 * paraseData or parseError, which update the tab labels, the empty and error views, the spinner
 * and the adapter. Tapping a row copies that worker's fields into static MyApplication fields
 * before opening WorkerDetailActivity.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.WorkerDetailActivity;
import com.obrevo.worker.adapter.WorkersAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkersAllFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, HttpCenter.XCallBack {
    private View view;
    private ListView mWorkersListView;
    private WorkersAdapter mWorkersAdapter;
    private TextView mTVAllWorker, mTVIdleWorker, mTVBusyWorker, mTVRestWorker;
    private List<TextView> mListTextView;
    private static final int IDLE_WOKDER = 2;//空闲
    private static final int BUSY_WORKER = 1;//忙碌
    private static final int REST_WORKER = 0;//休息
    private static final int ALL_WORKER = -1;//所有
    private AllWorkerEntity mAllWorkerEntity;
    /**
     * Holds the status last requested, starting at -1 (all); initData sets it on every call, so
     * the retry paths re-request the same filter even after a failure.
     */
    private int mLastClickTab = -1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EventBus mEventBus;
    /**
     * Set by onRefresh so a successful reply shows a "refresh done" toast; cleared on success or
     * on parse error, but not when the server returns a non-zero code.
     */
    private boolean isFromPullDownRefresh = false;
    private LinearLayout mLLNetworkErrorRoot, mLLNoRelativeContentRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    //初始化布局
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_workers, container, false);
        initComponent();
        // The spinner is shown before the first request so the initial load looks like a refresh;
        // initSelectedCondition is not called here, so the tab styling stays as the layout defines
        // it.
        mSwipeRefreshLayout.setRefreshing(true);
        initData(ALL_WORKER);
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        return view;
    }

    //初始化组件
    private void initComponent() {
        mWorkersListView = (ListView) view.findViewById(R.id.frag_workers_listview);
        mWorkersListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListTextView = new ArrayList<>();
        mTVAllWorker = (TextView) view.findViewById(R.id.frag_workers_tv_all_worker);
        mTVIdleWorker = (TextView) view.findViewById(R.id.frag_workers_tv_idle_worker);
        mTVBusyWorker = (TextView) view.findViewById(R.id.frag_workers_tv_busy_worker);
        mTVRestWorker = (TextView) view.findViewById(R.id.frag_workers_tv_rest_worker);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mListTextView.add(mTVAllWorker);
        mListTextView.add(mTVIdleWorker);
        mListTextView.add(mTVBusyWorker);
        mListTextView.add(mTVRestWorker);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_workers_swipe_refresh_layout);
    }

    //注册Listener
    private void initRegisterListener() {
        mTVAllWorker.setOnClickListener(this);
        mTVIdleWorker.setOnClickListener(this);
        mTVBusyWorker.setOnClickListener(this);
        mTVRestWorker.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mWorkersListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mWorkersListView.setOnItemClickListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    //初始化绑定数据
    private void initBindData(List<AllWorkerEntity.WorkerlistBean> ordersBeanList) {
        // A new adapter is built and set on every non-empty successful reply rather than updating
        // the existing one.
        mWorkersAdapter = new WorkersAdapter(getActivity(), ordersBeanList);
        mWorkersListView.setAdapter(mWorkersAdapter);
        mWorkersAdapter.notifyDataSetChanged();
    }

    //初始化SwipeRefreshLayout的设置
    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(1);
        //设置刷新图标的颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    //初始化数据,发送请求
    //0--休息,1--忙碌,2--空闲,-1--所有
    private void initData(int status) {
        // Recorded before the request is sent, so a later retry reuses this status even if the
        // reply never arrives.
        this.mLastClickTab = status;
        // When the community id is still -1, refreshLoginInfo is called first, so the request
        // below reads MyApplication.communityId only after that call.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        // Passing this fragment as the callback routes the reply to onSuccess or onError.
        DataInterface.getAllWorker(this, status, MyApplication.communityId);
    }

    //解析数据
    private void paraseData(String result) {
        try {
            // A reply that fails to parse, or that yields a null entity, throws inside the try and
            // ends in parseError.
            mAllWorkerEntity = JsonParserUtil.getSingleBean(result, AllWorkerEntity.class);
            // Code 0 is success; any other code hides the spinner and shows the server message, and
            // leaves the other views and the refresh flag untouched.
            if (mAllWorkerEntity.getCode() == 0) {
                mTVAllWorker.setText("全部 (" + mAllWorkerEntity.getAllNumber() + ")");
                mTVIdleWorker.setText("空闲 (" + mAllWorkerEntity.getFreeNumberList() + ")");
                mTVBusyWorker.setText("忙碌 (" + mAllWorkerEntity.getBusyNumber() + ")");
                mTVRestWorker.setText("休息 (" + mAllWorkerEntity.getRalNumberList() + ")");
                //解析Adapter数据
                final List<AllWorkerEntity.WorkerlistBean> workerlist = mAllWorkerEntity.getWorkerlist();
                // Both branches hide the error view; the no-content view shows only for a null or
                // empty list.
                if (workerlist == null || workerlist.size() == 0) {
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                } else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                // The adapter is replaced only when there are rows, so on an empty reply the list
                // keeps the adapter it had.
                if (workerlist != null && workerlist.size() > 0) {
                    initBindData(workerlist);
                }
                // The spinner is hidden on both the success and non-zero-code branches, so each
                // reply ends the refresh animation.
                hideSwipeRefreshLayout();
                if (isFromPullDownRefresh) {
                    ToastUtil.show("刷新完成");
                    isFromPullDownRefresh = false;
                }
            } else {
                hideSwipeRefreshLayout();
                ToastUtil.show(mAllWorkerEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseError();
        }
    }

    //解析错误
    private void parseError() {
        // Shared by parse failures and onError, so both show the same clickable error view.
        hideSwipeRefreshLayout();
        // Clearing the flag here stops a later successful load from showing a refresh toast left
        // over from this failed pull.
        isFromPullDownRefresh = false;
        // The no-content view is not touched here, so it can stay visible together with the error
        // view.
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
    }

    //显示SwipeRefreshLayout
    private void showSwipeRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    //关闭SwipeRefreshLayout
    private void hideSwipeRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Each tab restyles itself, then requests its status; only the error-view retry turns the
        // spinner on first, and tab clicks load without it.
        switch (v.getId()) {
            case R.id.frag_workers_tv_all_worker:
                //全部
                initSelectedCondition(ALL_WORKER);
                initData(ALL_WORKER);
                break;
            case R.id.frag_workers_tv_busy_worker:
                //忙碌
                initSelectedCondition(BUSY_WORKER);
                initData(BUSY_WORKER);
                break;
            case R.id.frag_workers_tv_idle_worker:
                //空闲
                initSelectedCondition(IDLE_WOKDER);
                initData(IDLE_WOKDER);
                break;
            case R.id.frag_workers_tv_rest_worker:
                //休息
                initSelectedCondition(REST_WORKER);
                initData(REST_WORKER);
                break;
            case R.id.network_error_root:
                // Retries with the last requested status, not a fixed one, so the user stays on
                // the tab they chose.
                showSwipeRefreshLayout();
                initData(mLastClickTab);
                break;
            default:
                break;
        }
    }

    //初始化选择条件
    private void initSelectedCondition(int which) {
        // All four tabs are reset before one is highlighted, so exactly one is selected; an
        // unknown value leaves all four unselected.
        initReset();
        switch (which) {
            case REST_WORKER:
                //休息
                mTVRestWorker.setTextColor(getResources().getColor(R.color.white));
                mTVRestWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            case BUSY_WORKER:
                //忙碌
                mTVBusyWorker.setTextColor(getResources().getColor(R.color.white));
                mTVBusyWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            case IDLE_WOKDER:
                //空闲
                mTVIdleWorker.setTextColor(getResources().getColor(R.color.white));
                mTVIdleWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            case ALL_WORKER:
                //全部
                mTVAllWorker.setTextColor(getResources().getColor(R.color.white));
                mTVAllWorker.setBackgroundResource(R.drawable.all_worker_selected_border);
                break;
            default:
                break;
        }
    }

    //还原状态
    private void initReset() {
        // The list order (all, idle, busy, rest) does not matter here because every entry gets the
        // same unselected style.
        for (int index = 0; index < mListTextView.size(); index++) {
            TextView currentTV = mListTextView.get(index);
            currentTV.setTextColor(getResources().getColor(R.color.appTheme));
            currentTV.setBackgroundResource(R.drawable.all_worker_unselected_border);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row position is looked up in the most recently parsed reply; if that list is
            // null or shorter than the position, the exception is caught below.
            MyApplication.tempWorkerId = mAllWorkerEntity.getWorkerlist().get(position).getId();
            MyApplication.tempWorkerStatus = mAllWorkerEntity.getWorkerlist().get(position).getStatus();
            MyApplication.tempWorkerName = mAllWorkerEntity.getWorkerlist().get(position).getName();
            MyApplication.tempWorkerRole = mAllWorkerEntity.getWorkerlist().get(position).getRole();
            MyApplication.tempWorkerRoleName = mAllWorkerEntity.getWorkerlist().get(position).getRoleName();
            // The detail screen receives no extras; it depends on the static MyApplication fields
            // being set just before this call.
            startActivity(new Intent(getActivity(), WorkerDetailActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("维修人员正在发生变化，请重试");
            // After the toast, the current tab is reloaded so the list matches the server again.
            initData(mLastClickTab);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the current tab; the flag is set after the call, so the toast appears only once
        // the reply has been parsed.
        initData(mLastClickTab);
        isFromPullDownRefresh = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        //EventBus--注册事件
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //EventBus--取消事件
        if (mEventBus != null) {
            // Unregisters in onDestroy, which pairs with the one-time registration in onStart.
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onSuccess(String result, int requestType) {
        paraseData(result);
    }

    @Override
    public void onError(Throwable ex, int requestType) {
        parseError();
    }

    /**
     * A cancelled request changes nothing on screen and leaves the spinner as it was.
     */
    @Override
    public void onCancelled(int requestType) {

    }

    /**
     * Delivered on the main thread, so posting a SwitchStatusEntity from anywhere reloads the
     * current tab without any thread handling here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchStatusEntity switchStatusEntity) {
        initData(mLastClickTab);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
