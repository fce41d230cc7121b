/*
 * Shows a paged, pull-to-refresh list of orders for the current community and temp worker, fetched
 * through DataInterface.ownerMyOrderList with the status argument "2". onCreateView inflates the
 * layout, wires the views, builds the adapter, shows the spinner and requests page 1. Responses
 * come back through the XCallBack methods into parseData or parseError. pageNumber and
 * isFromPullDownRefresh are shared between these paths: a refresh (swipe or an
 * OtherUnrepairRefreshEntity event) resets to page 1 and replaces the list, load-more appends the
 * next page, and a failure rolls the page back.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.adapter.OtherMasterOrderAdapter;
import com.obrevo.worker.adapter.OtherOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.OtherOrderEntity;
import com.obrevo.worker.entity.OtherUnrepairRefreshEntity;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherUnRepairMasterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {

    private View view;
    private RecyclerView mUnRepairListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OtherOrderAdapter mMyOrderAdapter;
    private OtherOrderEntity mAllOrderEntity;
    private OtherMasterOrderAdapter mOtherMasterOrderAdapter;
    /**
     * True from a refresh request until the next response with code 0 arrives, and it tells
     * parseData to clear the list before adding rows. Failures leave it set, so the next
     * successful response still replaces the list.
     */
    private boolean isFromPullDownRefresh = false;
    /**
     * One-based number of the last page requested. It goes up before each load-more and back down
     * on failure, but never below 1.
     */
    private int pageNumber = 1;
    private int mPageSize = 10;
    private EventBus mEventBus;
    /**
     * Backing list handed to the adapter's constructor, so mutating it and then calling
     * notifyDataSetChanged updates the rows. Click handlers index it by adapter position.
     */
    private List<OwnerMyOrderListEntity.DataBean.ListBean> ownerBeanList = new ArrayList<>();
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * Views must be found before the listener and adapter setup use them. setRefreshing(true) only
     * shows the spinner and does not call onRefresh, so initData issues the first request itself.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_master_un_repair, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent() {
        mUnRepairListView = view.findViewById(R.id.frag_master_unrepair_listview);
        mSwipeRefreshLayout = view.findViewById(R.id.frag_master_un_repair_swipe_refresh_layout);
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLLNetworkErrorRoot = view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mOtherMasterOrderAdapter = new OtherMasterOrderAdapter(R.layout.owner_my_order_list_item, ownerBeanList);
        mOtherMasterOrderAdapter.isFirstOnly(false);
        mOtherMasterOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown by the adapter whenever ownerBeanList is empty, for example after a refresh that
        // returns no rows.
        mOtherMasterOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mUnRepairListView.setLayoutManager(manager);
        mOtherMasterOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // A tap on this child view dials the order's mobile number. It is skipped if
                    // the number is null, the literal text "null" or empty. ACTION_DIAL only opens
                    // the dialer with the number filled in.
                    case R.id.owner_my_order_item_tv_type: {
                        String masterMobile = ownerBeanList.get(position).getMobile();
                        if (masterMobile == null || "null".equals(masterMobile) || masterMobile.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + masterMobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    // Any other registered child view opens the order details. It passes src 3 and
                    // the row's repair id as rId inside a Bundle stored under "detailParams".
                    default: {
                        Intent intent = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("src", 3);
                        bundle.putInt("rId", ownerBeanList.get(position).getRepairId());
                        intent.putExtra("detailParams", bundle);
                        getActivity().startActivity(intent);
                        break;
                    }
                }
            }
        });
        mUnRepairListView.setAdapter(mOtherMasterOrderAdapter);
        mOtherMasterOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so a failure must undo it. For example,
                // page 2 becomes 3, the request fails, stopLoadingOnFailure sets it back to 2 and
                // the retry asks for page 3 again.
                pageNumber = pageNumber + 1;
                DataInterface.ownerMyOrderList(OtherUnRepairMasterFragment.this, String.valueOf(MyApplication.communityId),
                        String.valueOf(MyApplication.tempWorkerId), "2", pageNumber, mPageSize);
            }
        }, mUnRepairListView);

    }

    private void initData() {
        DataInterface.ownerMyOrderList(this, String.valueOf(MyApplication.communityId),
                String.valueOf(MyApplication.tempWorkerId), "2", pageNumber, mPageSize);
    }

    /**
     * Any parse exception is printed and handled as a failed load, so the list keeps its
     * previous state and the spinner stops.
     */
    private void parseData(String result) {
        try {
            OwnerMyOrderListEntity ownerMyOrderListEntity = JsonParserUtil.getSingleBean(result, OwnerMyOrderListEntity.class);
            // Code 0 is the only success case. Any other code shows the server message and is
            // handled like a network failure, except that the error panel is not shown.
            if (ownerMyOrderListEntity.getCode() == 0) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (ownerMyOrderListEntity.getData().getList() != null && ownerMyOrderListEntity.getData().getList().size() > 0) {
                    List<OwnerMyOrderListEntity.DataBean.ListBean> ownerMyOrderEntitiesTemp =
                            ownerMyOrderListEntity.getData().getList();
                    // A refresh-triggered response clears the list.
                    // Clearing the flag here makes later load-more pages append.
                    if (isFromPullDownRefresh) {
                        isFromPullDownRefresh = false;
                        ownerBeanList.clear();
                    }
                    ownerBeanList.addAll(ownerMyOrderEntitiesTemp);
                    mOtherMasterOrderAdapter.notifyDataSetChanged();
                    mOtherMasterOrderAdapter.loadMoreComplete();
                } else {
                    // An empty page during a refresh wipes the old rows so the empty view appears.
                    // Otherwise the outcome depends on existing rows: if any remain, loadMoreEnd
                    // marks the end of paging; with none, loadMoreFail is used.
                    if (isFromPullDownRefresh) {
                        isFromPullDownRefresh = false;
                        ownerBeanList.clear();
                        mOtherMasterOrderAdapter.notifyDataSetChanged();
                    }
                    if (ownerBeanList.size() > 0) {
                        mOtherMasterOrderAdapter.loadMoreEnd();
                    } else {
                        mOtherMasterOrderAdapter.loadMoreFail();
                    }
                }
                // The parsed entity is reposted on the default EventBus for any other subscribers,
                // for empty and non-empty pages alike. This fragment only subscribes to
                // OtherUnrepairRefreshEntity, so it does not receive this event.
                EventBus.getDefault().post(ownerMyOrderListEntity);
                mSwipeRefreshLayout.setRefreshing(false);

            } else {
                ToastUtil.show(ownerMyOrderListEntity.getMessage());
                stopLoadingOnFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopLoadingOnFailure();
        }
    }

    /**
     * Shared by parse failures, non-zero codes and network errors. It stops both spinners and
     * steps the page back. For example, page 3 becomes 2, while page 1 stays 1.
     */
    private void stopLoadingOnFailure() {
        mSwipeRefreshLayout.setRefreshing(false);
        mOtherMasterOrderAdapter.loadMoreFail();
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    /**
     * A network failure also shows the error panel. The panel stays visible until a later response
     * with code 0 hides it in parseData.
     */
    private void parseError() {
        stopLoadingOnFailure();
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
        switch (v.getId()) {
            case R.id.network_error_root:
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1. The flag makes parseData drop the old rows only when the new
        // response arrives, so the list stays visible meanwhile.
        isFromPullDownRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check makes registration happen once even though onStart runs on every return
        // to the foreground. Unregistering happens only in onDestroy, so events are also received
        // while the fragment is stopped.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEventBus) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onSuccess(String result, int index) {
        parseData(result);
    }

    @Override
    public void onError(Throwable ex, int index) {
        parseError();
    }

    @Override
    public void onCancelled(int index) {

    }

    /**
     * Delivered on the main thread because it touches views. It repeats onRefresh's reset so that
     * another component can reload this list by posting the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherUnrepairRefreshEntity otherUnrepairRefreshEntity) {
        pageNumber = 1;
        isFromPullDownRefresh = true;
        initData();
    }
}
