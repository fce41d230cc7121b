/*
 * Shows the worker's order list for status 2 in a pull-to-refresh list view. The view is built in
 * onCreateView with the spinner already running, but no request is sent there.
 * DataInterface.getMyOrder is called only from onRefresh and from the two EventBus subscribers.
 * Each reply arrives through onSuccess or onError and ends in parseData or parseError, which
 * choose between the list, the empty view and the network-error view and stop the spinner. A
 * parsed reply with code 0 is also reposted on the default EventBus as an AllOrderEntity.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class description:维修中
 */

public class MyRepairingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {
    private MyOrderAdapter mMyOrderAdapter;
    private View view;
    private ListView mRepairingListView;
    /**
     * Set by onRefresh and read by parseData, which clears it after showing the fixed toast, so
     * that toast follows pull-down reloads and not event-driven ones.
     */
    private boolean isFromPullDownRefresh = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    /**
     * Latest parsed reply; parseData overwrites it on each success callback.
     */
    private AllOrderEntity mAllOrderEntity;
    /**
     * Non-null only after onStart has registered this fragment; the same reference is used to
     * unregister in onDestroy.
     */
    private EventBus mEventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * fragment加载初始化
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_repairing, container, false);
        // initComponent has to run first, because the next two calls use the views it looks up and
        // would throw NullPointerException without them.
        initComponent();
        initSwipeRefreshLayoutSet();
        initRegisterListener();
        // The spinner stays on until a reply reaches parseData or parseError.
        mSwipeRefreshLayout.setRefreshing(true);
        return view;
    }

    /**
     * 控件初始化
     */
    private void initComponent() {
        mRepairingListView = (ListView) view.findViewById(R.id.frag_repairing_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_repairing_swipe_refresh_layout);
        mRepairingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    /**
     * 监听注册
     */
    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRepairingListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    /**
     * 下拉刷新
     */
    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * 数据的加载
     */
    private void initData() {
        // When workerId is still 0, the login info is reloaded from shared preferences before
        // workerId is read for the request.
        if (MyApplication.workerId == 0) {
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        // The last argument 2 is the same value passed to MyOrderAdapter in parseData, which keeps
        // this request and its row rendering paired.
        DataInterface.getMyOrder(this, MyApplication.workerId, 2);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            default:
                break;
        }
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void parseData(String result) {
        try {
            mAllOrderEntity = JsonParserUtil.getSingleBean(result, AllOrderEntity.class);
            // Any code other than 0 shows the network-error view and the server's message. A JSON
            // failure, or a null data object reaching getList, throws into the catch block.
            if (mAllOrderEntity.getCode() == 0) {
                // A null or empty list shows the empty view, and a non-empty list hides both
                // views. The adapter below is built in either case, even with a null list.
                if (mAllOrderEntity.getData().getList() == null || mAllOrderEntity.getData().getList().size() == 0) {
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                } else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                mMyOrderAdapter = new MyOrderAdapter(getActivity(),
                        mAllOrderEntity.getData().getList(), 2);
                mRepairingListView.setAdapter(mMyOrderAdapter);
                // Reposts the whole reply to the other AllOrderEntity subscribers on the default
                // bus.
                EventBus.getDefault().post(mAllOrderEntity);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mAllOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseError();
            // Clearing the flag here stops the fixed toast from appearing after a parse failure.
            isFromPullDownRefresh = false;
        }
        // This runs after all three outcomes, so the spinner stops once any reply has been
        // handled.
        mSwipeRefreshLayout.setRefreshing(false);
        // After a non-zero code the flag is still set, so the fixed toast appears right after the
        // server message.
        if (isFromPullDownRefresh) {
            ToastUtil.show("\u5237\u65b0\u5b8c\u6210");
            isFromPullDownRefresh = false;
        }
    }

    /**
     * 请求出错时的处理
     */
    private void parseError() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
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
    public void onRefresh() {
        // This is the pull-down callback; it reloads the list and marks the reload for the fixed
        // toast in parseData.
        initData();
        isFromPullDownRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a later onStart from registering again, because EventBus rejects a
        // second registration of the same subscriber.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding and calling the fragment after it is
        // destroyed.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // requestCode is not checked, so every successful callback is parsed as an order list.
        parseData(result);
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * MAIN mode delivers the event on the UI thread. The payload is not read; the event only
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairingRefreshEntity repairingRefreshEntity) {
        initData();
    }

    //订单接单失败，重新刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity myOrderFailedEntity) {
        initData();
    }

}
