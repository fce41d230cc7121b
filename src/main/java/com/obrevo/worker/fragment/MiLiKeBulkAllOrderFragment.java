/*
 * Shows a paged, pull-to-refresh list of bulk orders for the clerk id stored in the fragment
 * arguments, and lets the user cancel an order from its row. Every network reply comes back to
 * this fragment through onSuccess or onError, which dispatch on the request number: list pages go
 * to parseOrderData, and cancel replies trigger a reload. Pages are appended to contentBeans, the
 * same list object the adapter was built with, so every reset clears it in place, sets pageNum
 * back to 1 and requests again. A successful cancel posts MiLiKeBulkAllBulkEntity on the default
 * EventBus, and a MiLiKeBulkCancelEntity event makes this list reload from page one.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.BulkOrderAdapter;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.entity.CancellationOfOrderEntity;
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

public class MiLiKeBulkAllOrderFragment extends BaseFragment implements View.OnClickListener
        , HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

    /*
     * 定义变量
     * */
    private View view;
    private RecyclerView mProductList;
    private RecyclerView mRCVPlannerSelected;
    private RecyclerView mCommunityGroupList;
    /**
     * Page to request next. It starts at 1 and is raised before each load-more request.
     * onLoadFailed lowers it again, so a failed page is requested again on the next load-more.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout mRefresh;
    /**
     * Set once in initView and unregistered in onDestroy. The null check keeps a re-created view
     * from registering the same instance twice, which EventBus rejects with an exception.
     */
    private EventBus mEventBus;
    private BulkOrderAdapter dealProductAdapter;
    /**
     * Rows shown by the adapter. Only parseOrderData fills it, and every reload empties it in
     * place; it is never reassigned, because the adapter holds this same list object.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList;
    private boolean refreshPayData;
    /**
     * Read from the arguments in onCreate, so each instance requests with its own id, also after
     * the system re-creates it.
     */
    private String clerkId;

    /**
     * 创建实例并记录店员ID
     */
    public static MiLiKeBulkAllOrderFragment getInstance(int flag, String userId) {
        MiLiKeBulkAllOrderFragment fragment = new MiLiKeBulkAllOrderFragment();
        Bundle args = new Bundle();
        // Stored under the same key that onCreate reads back.
        args.putString("clerkId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments set, clerkId stays null and is sent as null with every list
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
        // The fragment instance and its fields can outlive its view. Resetting here makes a
        // re-inflated view start again from page 1 with an empty list, instead of appending page 1
        // to rows left from the old view.
        pageNum = 1;
        contentBeans.clear();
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
        // Requests page pageNum with the fixed arguments 3, 10 and -1. The cancelled-order list in
        // this document makes the same call with 1 as the last argument.
        DataInterface.milikeBulkOrderList(this, clerkId, 3, pageNum, 10, -1);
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
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(manager);
        dealProductAdapter = new BulkOrderAdapter(R.layout.milike_bulk_order_product_item, contentBeans);
        // Item animation plays every time a row is bound, not only when it first appears.
        dealProductAdapter.isFirstOnly(false);
        dealProductAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // The empty view shows whenever contentBeans holds no rows. This is why parseOrderData
        // still notifies the adapter when the first page comes back empty.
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
                // Advances the page before requesting it; onLoadFailed undoes this on failure. For
                // example, a failed page 3 leaves pageNum at 2, so the next load-more asks for
                // page 3 again.
                pageNum++;
                initData();
            }
        }, mProductList);
        /*
        * 跳转
        * */
        dealProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes contentBeans directly. The row's link is passed as the "url"
                // extra to CommonActivity.
                String url = contentBeans.get(position).getLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        /*
        * 给item中的button添加监听
        * */
        dealProductAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                switch (viewId) {
                    // Only the cancel view inside a row is handled. An order with a null id gets
                    // no dialog.
                    case R.id.act_tv_bulk_cancel_deal:
                        String order_id = contentBeans.get(position).getOrder_id();
                        if (order_id != null) {
                            showDisplayADialogBox(order_id, "确认取消该订单吗?");
                        }
                        break;
                }
            }
        });
        mProductList.setAdapter(dealProductAdapter);
    }

    //取消拼团
    private void showDisplayADialogBox(final String order_id, String content) {
        // Any exception while building or showing the dialog is printed and nothing is shown, so
        // no cancel request is sent.
        try {
            new MaterialDialog.Builder(getActivity())
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content(content)
                    .contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#cccccc"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The reply to this request arrives in onSuccess under
                            // request_cancel_bulk_order_mark.
                            DataInterface.cancelBulkDeal(MiLiKeBulkAllOrderFragment.this, order_id);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /*
    * 成功回调
    * */
    @Override
    public void onSuccess(String result, int requestNo) {
        // Request numbers other than these two are ignored.
        switch (requestNo) {
            case DataInterface.request_milike_bulk_order_mark:
                parseOrderData(result);
                break;
            case DataInterface.request_cancel_bulk_order_mark:
                try {
                    CancellationOfOrderEntity body = JsonParserUtil.getSingleBean(result, CancellationOfOrderEntity.class);
                    // Only code 0 counts as success. Other codes show the server message and leave
                    // the list as it is. A parse failure is printed and also leaves the list
                    // unchanged.
                    if (body.getCode() == 0) {
                        ToastUtil.show(getActivity(), "取消成功");
                        pageNum = 1;
                        contentBeans.clear();
                        // The cancelled-order list in this document subscribes to this event and
                        // reloads itself.
                        EventBus.getDefault().post(new MiLiKeBulkAllBulkEntity());
                        // The list is rebuilt from the server starting at page 1, rather than the
                        // cancelled row being edited locally.
                        initData();
                    } else {
                        ToastUtil.show(body.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /*
    * 订单解析
    * */
    private void parseOrderData(String result) {
        try {
            MiLiKeOrderEntity body = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            // Code 0 has three outcomes. A non-empty page is appended and load-more is re-armed.
            // An empty page after earlier rows ends load-more. An empty first page only notifies
            // the adapter, which shows the empty view.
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
            // Stops the pull-to-refresh spinner after every parsed reply, including replies with
            // error codes.
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            // Parse errors, or a reply whose data is null, land here and are handled the same way
            // as a network failure.
            e.printStackTrace();
            onLoadFailed();
        }
    }

    @Override
    public void onCancelled(int requestNo) {

    }

    @Override
    public void onError(Throwable e, int requestNo) {
        // Only a failed list request rolls back paging. Errors for other request numbers are
        // ignored here.
        if (requestNo == DataInterface.request_milike_bulk_order_mark) {
            onLoadFailed();
        }
    }

    /**
     * Shared failure path. It stops the spinner, steps pageNum back unless it is already 1, and
     * marks load-more as failed so the user can retry the same page.
     */
    private void onLoadFailed() {
        mRefresh.setRefreshing(false);
        if (pageNum > 1) {
            pageNum--;
        }
        if (dealProductAdapter != null) {
            dealProductAdapter.loadMoreFail();
        }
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
        // Performs the same reset as after a successful cancel, but triggered through the bus. It
        // runs on the main thread because it changes the list the adapter shows.
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    /*
    * 刷新
    * */
    @Override
    public void onRefresh() {
        refreshPayData = false;
        pageNum = 1;
        contentBeans.clear();
        // Notifying before the request removes the old rows from the screen at once.
        // setRefreshing(true) keeps the spinner on until parseOrderData or onLoadFailed turns it
        // off.
        dealProductAdapter.notifyDataSetChanged();
        mRefresh.setRefreshing(true);
        initData();
    }
}
