/*
 * Shows the current worker's orders in a pull-to-refresh list whose adapter also receives the list
 * of reassignable workers. Loading is chained: creating the view requests the workers, and only a
 * successful worker response in parseWorkerInfo sends the order request. onSuccess routes
 * responses by request code. Pull-down refreshes and three EventBus event types reload just the
 * orders and reuse the cached worker list. Any failure, whether an error code, a parse exception
 * or a request error, stops the spinner and shows the network error view.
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
import com.obrevo.worker.adapter.TurnHandleOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TurnHandleFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,
         HttpCenter.XCallBack{

    private View view;
    private TurnHandleOrderAdapter mTurnHandleAdapter;
    private EventBus mEventBus;

    private ListView mUnRepairListView;
    private LinearLayout mLLNetworkErrorRoot;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean isFromPullDownRefresh = false;

    private AllOrderEntity mAllOrderEntity;
    private LinearLayout mLLNoRelativeContentRoot;

    /**
     * Set only by a successful worker response and handed to each new adapter. It stays null if an
     * event reloads the orders before any worker response has succeeded.
     */
    private List<AllWorkerEntity.WorkerlistBean> mWorkerList;
    private int ALL_WORKERS = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return init(inflater,container);
    }

    private View init(LayoutInflater inflater, ViewGroup container){
        view = inflater.inflate(R.layout.fragment_turn_handle, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        // Only the worker request starts here. The order request follows from parseWorkerInfo, so
        // the spinner stays on across both calls.
        mSwipeRefreshLayout.setRefreshing(true);
        initData(ALL_WORKERS);
        view.requestFocus();

        return view;
    }

    private void initRegisterListener(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent(){
        mUnRepairListView = (ListView) view.findViewById(R.id.frag_turn_handle_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_swipe_refresh_layout);
        mUnRepairListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet(){
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * When the cached community id is -1, refreshLoginInfo runs before the id is read for the
     * request.
     */
    private void initData(int src){
        if(MyApplication.communityId == -1) SharedPerferenceUtil.refreshLoginInfo(getActivity());
        DataInterface.getAllTurnHandleWorker(TurnHandleFragment.this,
                src,MyApplication.communityId);
    }

    /**
     * Same pattern, triggered when the cached worker id is 0.
     */
    private void initData(){
        if(MyApplication.workerId == 0) SharedPerferenceUtil.refreshLoginInfo(getContext());
        DataInterface.getMyOrder(TurnHandleFragment.this,MyApplication.workerId,
                -1);
    }

    private void parseOrderData(String result){
        try {
            mAllOrderEntity = JsonParserUtil.getSingleBean(result, AllOrderEntity.class);
            if (mAllOrderEntity.getCode() == 0) {
                // An empty list still builds an adapter over that empty list beneath the
                // empty-state view. Only a null data block detaches the adapter and returns early.
                if(mAllOrderEntity.getData() == null || mAllOrderEntity.getData().getList().size() == 0){
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                    if(mAllOrderEntity.getData() == null){
                        mUnRepairListView.setAdapter(null);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isFromPullDownRefresh = false;
                        return;
                    }
                }else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                // Each order response gets a new adapter with the cached worker list, so a refresh
                // reuses the workers fetched at startup.
                mTurnHandleAdapter = new TurnHandleOrderAdapter(getActivity(), mAllOrderEntity.getData().getList(), 1,mWorkerList);
                mUnRepairListView.setAdapter(mTurnHandleAdapter);
                // Broadcasts the response for other subscribers. This fragment has no
                // AllOrderEntity handler, so it does not trigger itself.
                EventBus.getDefault().post(mAllOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);

                if(isFromPullDownRefresh){
                    ToastUtil.show("刷新完成");
                    isFromPullDownRefresh = false;
                }

            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mAllOrderEntity.getMessage());
            }
        }catch (Exception e){
            // Does the same thing as parseError: an unparseable response looks like a network
            // failure.
            e.printStackTrace();
            mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void parseWorkerInfo(String result){
        try {
            AllWorkerEntity mWorkerEntity = JsonParserUtil.getSingleBean(result, AllWorkerEntity.class);
            if (mWorkerEntity.getCode() == 0) {
                mWorkerList = mWorkerEntity.getWorkerlist();
                // Orders are requested only after the workers are stored, so the adapter built
                // from that order response has the worker list.
                initData();
            } else {
                // When the worker request fails, the order request is never sent.
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mWorkerEntity.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
            mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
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
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onRefresh() {
        // A refresh skips the worker request. If the first worker load failed, the refreshed
        // adapter still gets a null worker list.
        initData();
        isFromPullDownRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers once per instance; onDestroy unregisters.
        if(mEventBus == null){
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventBus != null){
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the order and worker codes are handled; other codes are ignored.
        switch (requestCode){
            // order list
            case DataInterface.request_my_order_mark:

                parseOrderData(result);
                break;

            // worker list
            case DataInterface.request_all_turn_handle_worker_mark:
                parseWorkerInfo(result);
                break;

        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Each of these three event types reloads only the orders, without fetching workers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity jumpEntity){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity refreshEntity){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnrepairRefreshEntity refreshEntity){
        initData();
    }
}
