/*
 * Shows the same kind of paged, pull-to-refresh bulk-order list for the clerk id in the fragment
 * arguments, but requests with 1 as the last argument where the all-orders list sends -1, and it
 * has no cancel action. List replies pass through onSuccess to parseOrderData, which appends each
 * page to contentBeans, the list the adapter was built with. The list is reset to page 1 and
 * reloaded on pull-to-refresh and on either MiLiKeBulkCancelEntity or MiLiKeBulkAllBulkEntity from
 * the default EventBus. The all-orders list posts MiLiKeBulkAllBulkEntity after a successful
 * cancel.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.BulkOrderAdapter;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLiKeBulkAllBulkEntity;
import com.obrevo.worker.entity.MiLiKeBulkCancelEntity;
import com.obrevo.worker.entity.MiLiKeOrderEntity;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiLiKeBulkCancelOrderFragment extends BaseFragment implements View.OnClickListener,
        HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

    /*
     * 定义变量
     * */
    private View view;
    private RecyclerView mProductList;
    private RecyclerView mRCVPlannerSelected;
    private RecyclerView mCommunityGroupList;
    /**
     * Page to request next. It is raised before each load-more request and reset to 1 on every
     * reload.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout mRefresh;
    /**
     * Registered once per instance in initView, because onCreateView can run more than once.
     * Unregistered in onDestroy.
     */
    private EventBus mEventBus;
    private BulkOrderAdapter dealProductAdapter;
    /**
     * Only parseOrderData fills it, and every reload empties it in place, since the adapter was
     * built with this same list object.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList;
    private boolean refreshPayData;
    /**
     * Read from the fragment arguments, so each instance requests with its own id.
     */
    private String clerkId;
    private boolean isRefresh;

    /**
     * 创建实例并记录店员ID
     */
    public static MiLiKeBulkCancelOrderFragment getInstance(int flag, String userId) {
        MiLiKeBulkCancelOrderFragment fragment = new MiLiKeBulkCancelOrderFragment();
        Bundle args = new Bundle();
        args.putString("clerkId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments set, clerkId stays null and is sent as null with each list
            // request.
            clerkId = getArguments().getString("clerkId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /***
     * 视图初始化相关操作
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_deal_all_product_list, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initRcyView();
        // Runs last, so the refresh layout and adapter that the reply handler updates already
        // exist.
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 下拉刷新设置
     */
    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * 请求网络数据
     */
    private void initData() {
        // Same call as in the all-orders list, with the fixed arguments 3 and 10, except that the
        // last argument is 1 instead of -1.
        DataInterface.milikeBulkOrderList(this, clerkId, 3, pageNum, 10, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    /**
     * RecyclerView相关的初始化
     */
    private void initRcyView() {
        // The reset happens here, before the adapter is built, so a re-inflated view starts at
        // page 1 with no rows left from the old view.
        if (contentBeans != null)
            contentBeans.clear();
        pageNum = 1;
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(manager);
        dealProductAdapter = new BulkOrderAdapter(R.layout.milike_bulk_order_product_item, contentBeans);
        dealProductAdapter.isFirstOnly(false);
        dealProductAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        dealProductAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，数据为空～"));
        mProductList.addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0f),
                R.color.easy_green
        ));
        /*
         * 订单加载更多
         * */
        dealProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before requesting it. For example, after two loaded pages
                // pageNum is 2, and this requests page 3.
                pageNum++;
                initData();
            }
        }, mProductList);
        dealProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes contentBeans. The row's link opens in CommonActivity as the
                // "url" extra.
                String url = contentBeans.get(position).getLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        mProductList.setAdapter(dealProductAdapter);
    }

    /**
     * View相关的初始化
     */
    private void initView() {
        mProductList = view.findViewById(R.id.act_deal_item_list);
        mRefresh = view.findViewById(R.id.act_deal_refresh);
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onSuccess(String result, int requestNo) {
        // Only list replies are handled; initData is the only request this fragment sends.
        switch (requestNo) {
            case DataInterface.request_milike_bulk_order_mark:
                parseOrderData(result);
                break;
        }
    }

    private void parseOrderData(String result) {
        try {
            MiLiKeOrderEntity body = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            // With code 0, a non-empty page is appended and load-more is re-armed. An empty page
            // after earlier rows ends load-more. An empty first page only notifies the adapter, so
            // the empty view shows. Other codes show the server message.
            if (body.getCode() == 0) {
                List<MiLiKeOrderEntity.DataBean.ContentBean> content = body.getData().getContent();
                if (content != null && content.size() > 0) {
                    contentBeans.addAll(content);
                    dealProductAdapter.notifyDataSetChanged();
                    dealProductAdapter.loadMoreComplete();
                } else {
                    if (contentBeans.size() > 0) {
                        if (dealProductAdapter != null) {
                            dealProductAdapter.loadMoreEnd();
                        }
                    } else {
                        if (dealProductAdapter != null)
                            dealProductAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtil.show(getActivity(), body.getMessage());
            }
            // Stops the spinner after every parsed reply, including replies with error codes.
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            // A parse failure, or a reply whose data is null, stops the spinner and marks
            // load-more as failed so the user can retry.
            e.printStackTrace();
            mRefresh.setRefreshing(false);
            if (dealProductAdapter != null) {
                dealProductAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onCancelled(int requestNo) {

    }

    @Override
    public void onError(Throwable e, int requestNo) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKeBulkCancelEntity entity) {
        Log.e("TAG", "取消页面");
        // Reloads from page 1. Notifying first removes the old rows at once instead of after the
        // reply.
        pageNum = 1;
        contentBeans.clear();
        if (dealProductAdapter != null)
            dealProductAdapter.notifyDataSetChanged();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKeBulkAllBulkEntity entity) {
        // The all-orders list posts this event after a successful cancel, so this list is fetched
        // again without a manual refresh.
        pageNum = 1;
        contentBeans.clear();
        if (dealProductAdapter != null)
            dealProductAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onRefresh() {
        refreshPayData = false;
        pageNum = 1;
        contentBeans.clear();
        if (dealProductAdapter != null)
            dealProductAdapter.notifyDataSetChanged();
        // Keeps the spinner on until parseOrderData turns it off.
        mRefresh.setRefreshing(true);
        initData();
    }
}
