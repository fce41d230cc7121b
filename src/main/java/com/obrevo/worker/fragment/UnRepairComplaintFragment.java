/*
 * Shows the worker's complaint orders in a swipe-to-refresh list that grows by one page per
 * load-more and is rebuilt from page 1 on refresh or on bus events. Each list request goes out
 * through initData or the load-more listener to DataInterface. The reply comes back through
 * onSuccess to parseData, which uses the two clear flags to decide whether to replace or extend
 * complaintOrderList, the list the adapter displays. Tapping an item's start button asks for
 * confirmation and sends a start-deal request, and a successful reply is posted on the default
 * EventBus. This fragment receives that post itself and reloads, and it is registered on the bus
 * in onStart and unregistered in onDestroy.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.ComplaintOrderDetailsActivity;
import com.obrevo.worker.adapter.ComplaintOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ComplaintOrderEntity;
import com.obrevo.worker.entity.ComplaintOrderStartDealEntity;
import com.obrevo.worker.entity.ComplaintUnRepairOrderEntity;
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
 * Lists complaint orders page by page, always requesting with the fixed arguments 2 and 3. A swipe
 * refresh or a ComplaintUnRepairOrderEntity event restarts at page 1 and replaces the list; other
 * bus events do the same.
 */
public class UnRepairComplaintFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack{
    /**
     * Root inflated in init; initComponent finds every child view through it, so it must be set
     * before any other setup runs.
     */
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mUnRepairListView;
    private ComplaintOrderAdapter mComplaintOrderAdapter;
    private EventBus mEventBus;
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    /**
     * Most recent list reply, overwritten by each parseData call and posted on the bus when its
     * code is 0.
     */
    private ComplaintOrderEntity complaintOrderEntity;
    /**
     * Set by onRefresh and consumed by the next successful list reply, which clears the list
     * before appending so a pull-down replaces the list rather than extending it. If that reply
     * fails or throws, the flag stays set until a later successful reply clears it.
     */
    private boolean isFromPullDownRefresh = false;
    /**
     * One-based page number. Load-more increments it before sending. onRefresh and the bus
     * reload events reset it to 1; initData sends whatever value it holds.
     */
    private int page = 1;
    /**
     * The adapter is constructed over this exact instance, so items are added and cleared in place
     * and the adapter is then notified; assigning a new list here would detach it from what is
     * displayed.
     */
    List<ComplaintOrderEntity.DataBean.ListBean> complaintOrderList = new ArrayList<>();
    /**
     * Same one-shot clearing role as isFromPullDownRefresh, set by the bus reload events.
     */
    private boolean isJumpOrderRefresh = false;

    public UnRepairComplaintFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * Views are found first, then listeners and the adapter are wired to them, and only then is
     * the spinner shown and the first page requested. parseData or parseError turns the spinner
     * off again.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_un_repair_complaint, container, false);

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
        mUnRepairListView = (RecyclerView) view.findViewById(R.id.frag_un_repair_complaint_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_complaint_refresh);
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    /**
     * Besides styling the spinner, builds the adapter over complaintOrderList and attaches
     * load-more and item-click handling, so it depends on initComponent having run.
     */
    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mComplaintOrderAdapter = new ComplaintOrderAdapter(R.layout.complaint_order_list_item, complaintOrderList);
        mComplaintOrderAdapter.isFirstOnly(false);
        mComplaintOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown by the adapter while complaintOrderList is empty, for example when page 1 returns
        // no items.
        mComplaintOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        mUnRepairListView.setLayoutManager(manager);
        mUnRepairListView.setAdapter(mComplaintOrderAdapter);
        mUnRepairListView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(),10), R.color.easy_green));

        // 监听滑动最低端,自动加载更多
        mComplaintOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The pre-increment stores the new page before sending: after page 2 this asks for
                // 3 and page becomes 3. If that request fails, onError steps page back to 2, so
                // the next scroll asks for page 3 again.
                DataInterface.getComplaintOrderList(UnRepairComplaintFragment.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), 2, 3, ++page);
            }
        }, mUnRepairListView);

        mComplaintOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.act_complaint_ll_all_content:
                        Intent intent = new Intent(getContext(), ComplaintOrderDetailsActivity.class);
                        // The adapter holds complaintOrderList itself, so the click position
                        // indexes it directly; the repair id is turned into a string for the
                        // extra.
                        intent.putExtra("repairId", "" + complaintOrderList.get(position).getRepairId());
                        startActivity(intent);
                        break;
                    case R.id.act_complaint_tv_start_deal://立即处理
                        showArriveConfirmDialog(position);
                        break;
                }

            }
        });
    }

    // 处理投诉单的弹窗
    private void showArriveConfirmDialog(final int position){
        // The order is looked up by position only when the positive button is pressed, so if the
        // list was reloaded while the dialog was open, the position indexes the reloaded list.
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .titleColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .content("是否要处理此工单?")
                .contentColor(Color.parseColor("#333333"))
                .positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String repairId = complaintOrderList.get(position).getRepairId();
                        // The reply reaches complaintOrderStartDeal through onSuccess.
                        DataInterface.startDealComplaintOrder(UnRepairComplaintFragment.this, String.valueOf(MyApplication.workerId), String.valueOf(repairId));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                }).show();
    }

    /**
     * Sends the list request for whatever page currently holds. When workerId is 0, the login
     * values are reloaded from shared preferences before both ids are read and sent as strings,
     * along with the fixed arguments 2 and 3.
     */
    private void initData(){
        if (MyApplication.workerId == 0) {
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        DataInterface.getComplaintOrderList(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), 2, 3, page);
    }

    /**
     * With code 0, hides the error view, clears the list if either flag is set, appends the page's
     * items and sets the load-more state. Any other code stops the spinner, shows the error view
     * and toasts the server message. Exceptions, for example from a malformed reply, are only
     * printed.
     */
    private void parseData(String json) {
        try {
            complaintOrderEntity = JsonParserUtil.getSingleBean(json, ComplaintOrderEntity.class);
            if (complaintOrderEntity.getCode() == 0) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);

                if (isFromPullDownRefresh) {
                    isFromPullDownRefresh = false;
                    this.complaintOrderList.clear();
                }

                if (isJumpOrderRefresh) {
                    isJumpOrderRefresh = false;
                    this.complaintOrderList.clear();
                }

                // An empty or missing page stops paging. If items are already shown, as when page
                // 4 of a three-page list comes back empty, loadMoreEnd marks the end. If nothing
                // is shown, as after a refresh that returns no items, loadMoreFail is used
                // instead.
                if (complaintOrderEntity.getData().getList() != null
                        && complaintOrderEntity.getData().getList().size() > 0) {
                    List<ComplaintOrderEntity.DataBean.ListBean> list = complaintOrderEntity.getData().getList();
                    this.complaintOrderList.addAll(list);
                    mComplaintOrderAdapter.notifyDataSetChanged();
                    mComplaintOrderAdapter.loadMoreComplete();
                } else {
                    if (complaintOrderList.size() > 0) {
                        mComplaintOrderAdapter.loadMoreEnd();
                    } else {
                        mComplaintOrderAdapter.loadMoreFail();
                    }
                }
                mComplaintOrderAdapter.notifyDataSetChanged();
                // Posted for other subscribers. This fragment has no handler for
                // ComplaintOrderEntity, so the post does not trigger its own reload.
                EventBus.getDefault().post(complaintOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(complaintOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner and shows the network error view; the items already in the list stay as
     * they are.
     */
    private void parseError(){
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
        // Resetting page to 1 together with the flag makes the reply replace the list, instead of
        // appending page 1 again after the pages already shown.
        page = 1;
        isFromPullDownRefresh = true;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a repeated onStart from registering twice; registration then lasts
        // until onDestroy.
        if (mEventBus == null) {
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
        if (mComplaintOrderAdapter != null) {
            // Cancels the count-downs the adapter holds, so they stop with the fragment.
            mComplaintOrderAdapter.cancelCountDowns();
        }
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        // Only the list and start-deal request codes are handled; replies with any other code are
        // ignored.
        switch (requestCode) {
            case DataInterface.request_get_complaint_order_mark:
                parseData(json);
                break;
            case DataInterface.request_complaint_order_start_deal_mark:
                complaintOrderStartDeal(json);
                break;
        }
    }

    // 投诉单处理单网络请求的解析
    private void complaintOrderStartDeal(String json){
        // A successful reply is posted as ComplaintOrderStartDealEntity, which this fragment's own
        // handler receives, reloading the list from page 1. A failing code only shows the server
        // message.
        try{
            ComplaintOrderStartDealEntity singleBean = JsonParserUtil.getSingleBean(json,ComplaintOrderStartDealEntity.class);
            if(singleBean.getCode() == 0){
                EventBus.getDefault().post(singleBean);
            }else {
                ToastUtil.show(getContext(), singleBean.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onError(Throwable e, int requestCode) {
        // Only a failed list load-more rolls page back, for example from 3 to 2, and marks the
        // load-more as failed; a failed first page or refresh leaves page unchanged. Every error,
        // including a failed start-deal request, then shows the error view.
        if (requestCode == DataInterface.request_get_complaint_order_mark && mComplaintOrderAdapter.isLoading()) {
            page--;
            mComplaintOrderAdapter.loadMoreFail();
        }
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * The MAIN thread mode is required because every handler here ends up touching views. This
     * handler and the next four restart at page 1 and set a clear flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity entity) {
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity entity) {
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnrepairRefreshEntity entity){
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    /**
     * Reached after this fragment's own successful start-deal reply, so the list is fetched again
     * from page 1 once an order is taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintOrderStartDealEntity complaintOrderStartDealEntity){
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintUnRepairOrderEntity complaintOrderEntity){
        page = 1;
        isJumpOrderRefresh = true;
        initData();
    }
}
