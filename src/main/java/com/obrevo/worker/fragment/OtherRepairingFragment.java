/*
 * Loads the whole list of one order category through DataInterface.getMyOrder with the worker id
 * and 2, and shows it in a ListView with pull-to-refresh and error and no-content panels. There is
 * no paging: each successful response builds a new OtherOrderAdapter over the returned list and
 * replaces the old one. The parsed entity is re-posted on the default EventBus. Reloads come from
 * a swipe or from an OtherRepairingRefreshEntity event, and only a swipe sets
 * isFromPullDownRefresh, so only a swipe ends with the "done" toast.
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
import com.obrevo.worker.adapter.OtherOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.OtherOrderEntity;
import com.obrevo.worker.entity.OtherRepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherRepairingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {

    private View view;
    private ListView mRepairingListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OtherOrderAdapter mMyOrderAdapter;
    private LinearLayout mLLNetworkErrorRoot, mLLNoRelativeContentRoot;
    private OtherOrderEntity mAllOrderEntity;
    /**
     * Marks a swipe-started load so parseData shows the completion toast once and then clears the
     * flag.
     */
    private boolean isFromPullDownRefresh = false;
    private EventBus mEventBus;

    public OtherRepairingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_repairing, container, false);
        initComponent();
        initSwipeRefreshLayoutSet();
        initRegisterListener();
        // The spinner is switched on before the first request; parseData turns it off on every
        // outcome.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    private void initComponent() {
        mRepairingListView = (ListView) view.findViewById(R.id.frag_repairing_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_repairing_swipe_refresh_layout);

        //这行代码去掉列表滑动到顶部或底部时出现的蓝色阴影
        mRepairingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRepairingListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));

        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    /**
     * 初始化数据的方法，给item填充一些数据，使之有一些内容显示
     */
    private void initData() {

        DataInterface.getMyOrder(this, MyApplication.tempWorkerId, 2);
    }

    @Override
    public void onCancelled(int source) {

    }

    @Override
    public void onError(Throwable ex, int source) {
        parseError();
    }

    /*请求失败*/
    private void parseError() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String result, int source) {
        parseData(result);
    }

    private void parseData(String result) {
        try {
            mAllOrderEntity = JsonParserUtil.getSingleBean(result, OtherOrderEntity.class);
            if (mAllOrderEntity.getCode() == 0) {
                // A null or empty list shows the no-content panel; either way the error panel is
                // hidden because the request itself succeeded.
                if (mAllOrderEntity.getData().getList() == null || mAllOrderEntity.getData().getList().size() == 0) {
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }else{
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                // A new adapter is built from each response, so a reload replaces all rows rather
                // than merging them, and the 2 matches the category passed to getMyOrder.
                mMyOrderAdapter = new OtherOrderAdapter(getActivity(), mAllOrderEntity.getData().getList(), 2);
                mRepairingListView.setAdapter(mMyOrderAdapter);
                // Re-posts the parsed entity so other EventBus subscribers receive the same data.
                EventBus.getDefault().post(mAllOrderEntity);
            } else {
                // Non-zero code: shows the error panel and the server's message; the old adapter,
                // if any, stays in place.
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mAllOrderEntity.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            parseError();
        }
        // Runs after every branch, including the catch, so the spinner always stops.
        mSwipeRefreshLayout.setRefreshing(false);
        if (isFromPullDownRefresh) {
            ToastUtil.show("刷新完成");
            isFromPullDownRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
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
        // Only the swipe path sets the flag; parseData reads it when the response comes back.
        initData();
        isFromPullDownRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册EventBus事件
        if (null == mEventBus) {
            // The null check keeps the fragment from registering twice across repeated onStart
            // calls; onDestroy unregisters it.
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    //接收刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherRepairingRefreshEntity refreshEntity) {
        // An event-driven reload leaves isFromPullDownRefresh unset, so it ends without the toast.
        initData();
    }

}
