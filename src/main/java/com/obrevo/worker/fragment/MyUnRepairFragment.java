/*
 * Shows the worker's order list for status 1 in a pull-to-refresh list view and requests it as
 * soon as the view is created. initData calls DataInterface.getMyOrder and runs at creation, on
 * pull-down and on three EventBus events. The reply arrives through onSuccess or onError.
 * parseData chooses between the list, the empty view and the network-error view, replaces or
 * clears the adapter, and reposts a successful AllOrderEntity on the default bus. The EventBus
 * registration made in onStart is undone in onDestroy.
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
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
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
 * Class description:未维修
 */

public class MyUnRepairFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {
    private View view;
    private ListView mUnRepairListView;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Set by onRefresh; parseData shows the fixed toast and clears the flag only on a code 0
     * reply.
     */
    private boolean isFromPullDownRefresh = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Latest parsed reply, overwritten by each parseData call.
     */
    private AllOrderEntity mAllOrderEntity;
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    /**
     * Holds the bus only once onStart has registered this fragment, and onDestroy unregisters
     * through it.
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

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_un_repair, container, false);
        // initComponent looks up every view that the next three calls use, so it must run first.
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        mSwipeRefreshLayout.setRefreshing(true);
        // The first load starts immediately, and the spinner set on the previous line shows while
        // the reply is pending.
        initData();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent() {
        mUnRepairListView = (ListView) view.findViewById(R.id.frag_unrepair_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_swipe_refresh_layout);
        // The scroll listener is attached in initComponent, right after both the list and the
        // refresh layout have been found.
        mUnRepairListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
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

    private void initData() {
        // A workerId of 0 triggers a reload of the login info from shared preferences before the
        // id is used.
        if (MyApplication.workerId == 0) {
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        // The last argument 1 matches the value given to MyOrderAdapter in parseData, so the
        // request and the rows it renders stay paired.
        DataInterface.getMyOrder(this, MyApplication.workerId, 1);
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void parseData(String result) {
        try {
            mAllOrderEntity = JsonParserUtil.getSingleBean(result, AllOrderEntity.class);
            // Any code other than 0 shows the network-error view with the server's message. A JSON
            // failure, or a null list inside non-null data, throws into the catch block.
            if (mAllOrderEntity.getCode() == 0) {
                // Null data or an empty list shows the empty view, and the adapter is rebuilt
                // whenever data is present.
                if (mAllOrderEntity.getData() == null || mAllOrderEntity.getData().getList().size() == 0) {
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                } else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);

                }
                // With null data the adapter is set to null, which clears rows left from an
                // earlier reply.
                if (mAllOrderEntity.getData() != null) {
                    mMyOrderAdapter = new MyOrderAdapter(getActivity(),
                            mAllOrderEntity.getData().getList(), 1);
                    mUnRepairListView.setAdapter(mMyOrderAdapter);
                } else {
                    mUnRepairListView.setAdapter(null);
                }
                // The reply is reposted only on the success path, for other AllOrderEntity
                // subscribers.
                EventBus.getDefault().post(mAllOrderEntity);
                // Each branch and parseError stop the spinner themselves, because no step after
                // the try block does it.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isFromPullDownRefresh) {
                    ToastUtil.show("\u5237\u65b0\u5b8c\u6210");
                    isFromPullDownRefresh = false;
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mAllOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // parseError leaves isFromPullDownRefresh set, so the next successful reply still
            // shows the fixed toast.
            parseError();
        }
    }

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
    public void onClick(View view) {
        // No view id has its own case, so every click reaches the default branch and does nothing.
        int id = view.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
        // Marks the pull-down so the next successful parse shows the fixed toast once.
        isFromPullDownRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check stops a repeated onStart from registering a second time, which EventBus
        // would reject.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy means no further events reach the destroyed fragment.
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
        // Any request failure shows the network-error view and stops the spinner; the list
        // contents are left unchanged.
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Each of the three subscribers only reloads, and none reads its payload. MAIN mode delivers
     * them on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity jumpOrderEntity) {
        initData();
    }

    //订单接单失败，重新刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity myOrderFailedEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnrepairRefreshEntity unrepairRefreshEntity) {
        // Reloads through initData, which sends a new request with status 1.
        initData();
    }

}
