/*
 * Lists complaint work orders page by page, requesting them through
 * DataInterface.getComplaintOrderList with fixed arguments 5 and 3 and the current page. The first
 * load, pull-to-refresh, load-more and three EventBus events all send that request; every response
 * goes through onSuccess to parseData. parseData adds rows to complaintOrderList, the list the
 * adapter holds, or replaces its contents when a refresh flag is set. page is shared by all paths:
 * load-more raises it first, parseError lowers it back, and refreshes reset it to 1. Each
 * successful response is also posted on the default EventBus.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.ComplaintOrderDetailsActivity;
import com.obrevo.worker.adapter.ComplaintOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ComplaintOrderEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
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

/**
 * Description: 已完成投诉工单
 */

public class CompleteComplaintFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {

    private View view;
    private RecyclerView mUnRepairListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by onRefresh and cleared by the next successful parse, which empties the list before
     * adding the new rows.
     */
    private boolean isFromPullDownRefresh = false;
    private int page = 1;    //请求的页码数
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    private EventBus mEventBus;
    private ComplaintOrderAdapter mComplaintOrderAdapter;
    private ComplaintOrderEntity complaintOrderEntity; //实体类
    List<ComplaintOrderEntity.DataBean.ListBean> complaintOrderList = new ArrayList<>(); //工单数据集合
    private boolean isJumpOrderRefresh = false;  //是否是抢单成功后对数据进行刷新


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initComponent must come first, because every later step uses the views it looks up.
        view = inflater.inflate(R.layout.fragment_un_repair_complaint, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        // The spinner is shown before the first request and is stopped by every result path in
        // parseData or parseError.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent() {
        mUnRepairListView = (RecyclerView) view.findViewById(R.id.frag_un_repair_complaint_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_complaint_refresh);
        // Turns off the overscroll glow on the list.
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The adapter holds complaintOrderList itself, so parseData updates the screen by mutating
        // this list and then notifying.
        mComplaintOrderAdapter = new ComplaintOrderAdapter(R.layout.complaint_order_list_item, complaintOrderList);
        mComplaintOrderAdapter.isFirstOnly(false);
        mComplaintOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown while complaintOrderList is empty.
        mComplaintOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mUnRepairListView.setLayoutManager(linearLayoutManager);
        mUnRepairListView.setAdapter(mComplaintOrderAdapter);
        // A 10 dp divider between rows, converted to pixels for this device.
        mUnRepairListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 10), R.color.easy_green));

        //上拉加载,已完成投诉
        mComplaintOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // ++page sends the next page number; parseError steps the counter back if that
                // request fails.
                DataInterface.getComplaintOrderList(CompleteComplaintFragment.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), 5, 3, ++page);
            }
        }, mUnRepairListView);

        //点击不同控件的监听
        mComplaintOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.act_complaint_ll_all_content:
                        //跳转到详情页面
                        Intent intent = new Intent(getContext(), ComplaintOrderDetailsActivity.class);
                        // The repair id is turned into a string by concatenation, whatever its
                        // type, before it is passed to the details screen.
                        intent.putExtra("repairId", "" + complaintOrderList.get(position).getRepairId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    //初始化请求数据
    private void initData() {
        // A workerId of 0 means the login info is not in memory yet, so it is refreshed first; the
        // request below reads MyApplication.workerId after this call.
        if (MyApplication.workerId == 0) {
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }

        //网络请求
        DataInterface.getComplaintOrderList(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), 5, 3, page);
    }

    private void parseData(String result) {
        try {
            complaintOrderEntity = JsonParserUtil.getSingleBean(result, ComplaintOrderEntity.class);
            if (complaintOrderEntity.getCode() == 0) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);

                // Either refresh flag empties the list only once a successful response arrives, so
                // a failed refresh leaves the old rows on screen. For example, with 30 rows
                // loaded, a refresh that returns 10 leaves exactly 10.
                if (isFromPullDownRefresh) {
                    isFromPullDownRefresh = false;
                    complaintOrderList.clear();
                }
                if (isJumpOrderRefresh) {
                    isJumpOrderRefresh = false;
                    complaintOrderList.clear();
                }

                if (complaintOrderEntity.getData().getList() != null && complaintOrderEntity.getData().getList().size() > 0) {
                    List<ComplaintOrderEntity.DataBean.ListBean> list = complaintOrderEntity.getData().getList();

                    complaintOrderList.addAll(list);
                    //刷新数据
                    mComplaintOrderAdapter.notifyDataSetChanged();
                    mComplaintOrderAdapter.loadMoreComplete();
                } else {
                    // An empty page after earlier rows ends paging. An empty first page marks the
                    // footer failed instead, and the empty view shows.
                    if (complaintOrderList.size() > 0) {
                        mComplaintOrderAdapter.loadMoreEnd();
                    } else {
                        mComplaintOrderAdapter.loadMoreFail();
                    }
                }

                // This second notify also covers the case where the list was cleared and the
                // response was empty, when the notify above never runs.
                mComplaintOrderAdapter.notifyDataSetChanged();
                // Posts the parsed entity on the default bus so that other subscribers get the
                // latest result.
                EventBus.getDefault().post(complaintOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                mComplaintOrderAdapter.loadMoreFail();
                // A non-zero code shows the server's message along with the error panel.
                ToastUtil.show(complaintOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing, such as malformed JSON or missing data, is handled the
            // same way as a transport error.
            parseError();
        }

    }

    /**
     * Used for transport and parse failures: it stops the spinner, shows the error panel, marks
     * the load-more footer failed and steps back an advanced page counter.
     */
    private void parseError() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        mComplaintOrderAdapter.loadMoreFail();
        // Undoes the pre-increment from load-more. If page 4 fails it goes back to 3, and page 1
        // is never lowered.
        if (page > 1) {
            page--;
        }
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
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and sets the flag so that the response replaces the list instead of adding
        // to it.
        page = 1;
        isFromPullDownRefresh = true;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times; the null check registers only once, since EventBus rejects a
        // duplicate registration.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this fragment after it is destroyed.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    /**
     * These handlers reload from the first page and set isJumpOrderRefresh, so the response
     * replaces the existing list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity jumpOrderEntity) {
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity myOrderFailedEntity) {
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnrepairRefreshEntity unrepairRefreshEntity) {
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every response is parsed as a complaint order list, whatever its request code.
        parseData(result);
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Transport errors use the same recovery as parse failures, including rolling back the
        // page.
        parseError();
    }
}
