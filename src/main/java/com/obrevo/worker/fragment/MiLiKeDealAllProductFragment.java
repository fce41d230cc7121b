/*
 * Shows one clerk's orders of one order type as a paged list, and lets the user act on each order:
 * pay, view logistics, cancel, confirm receipt, contact support or request a refund. onCreateView
 * inflates the layout, wires pull-to-refresh and the list adapter, then asks DataInterface for
 * page 1 with this fragment as the HTTP callback. Every response comes back through onSuccess or
 * onError, keyed by request code. pageNum and contentBeans are shared by all paths: each reload
 * resets pageNum to 1 and clears the list before calling initData, while load-more increments
 * pageNum and a failed load steps it back. EventBus events from other screens trigger reloads, and
 * successful cancel or confirm results post events outward.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.LogisticsInformationActivity;
import com.obrevo.worker.activity.MiLiKeProductActivity;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.DealProductAdapter;
import com.obrevo.worker.entity.AllCompleteOrderRefreshEntity;
import com.obrevo.worker.entity.CancellationOfOrderEntity;
import com.obrevo.worker.entity.CancleRefreshEntity;
import com.obrevo.worker.entity.CompleteOrderRefreshEntity;
import com.obrevo.worker.entity.ConfirmationOfReceiptEntity;
import com.obrevo.worker.entity.JDCanAfterSaleEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLIKePayOrderRefreshEntity;
import com.obrevo.worker.entity.MiLiKeOrderEntity;
import com.obrevo.worker.entity.MiLiKePaySuccessEntity;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.UdeskProductUtils;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List page that is also the callback for every request it starts, and the subscriber for refresh
 * and pay-success events.
 */
public class MiLiKeDealAllProductFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {


    private DealProductAdapter dealProductAdapter;
    private View view;
    private RecyclerView mRCVPlannerSelected;
    private List<TimeDownBean> mTimeDownBeanList;
    private CountDownAdapter mCountDownAdapter;
    private RecyclerView mCommunityGroupList;
    private RecyclerView mProductList;
    private EventBus mEventBus;
    /**
     * Order type and clerk id belong to each instance and are kept in the fragment arguments, so
     * they survive recreation.
     */
    private int orderTypes;
    /**
     * One-based page index sent with each list request. Load-more raises it before the request,
     * and onOrderListFailed lowers it again so that a retry asks for the same page.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout mRefresh;
    /**
     * The adapter is built on this same list instance, so it is always cleared and appended in
     * place. Assigning a new list would leave the adapter showing the old one.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private boolean isRefresh;
    /**
     * Set by the pay-success event while the order type is 1, and consumed by the next onResume so
     * that the reload happens once.
     */
    private boolean refreshPayData;
    private String clerkId;
    /**
     * Refund link of the last order whose refund button was tapped. It is kept in a field because
     * JD orders only use it after the asynchronous after-sale check returns.
     */
    private String refundUrl;


    /**
     * Passes position and userId to the new fragment through its arguments.
     */
    public static MiLiKeDealAllProductFragment getInstance(int position, String userId) {
        MiLiKeDealAllProductFragment milikeDealFragment = new MiLiKeDealAllProductFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads back.
        args.putInt("orderType", position);
        args.putString("clerkId", userId);
        milikeDealFragment.setArguments(args);
        return milikeDealFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null only if the fragment was built without getInstance; orderTypes then
        // stays 0 and clerkId stays null, and both are sent as they are in list requests.
        if (args != null) {
            orderTypes = args.getInt("orderType");
            clerkId = args.getString("clerkId");
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }


    /**
     * 初始化布局，方法
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_deal_all_product_list, container, false);
        // initView must run first because it finds mProductList and mRefresh, which the next two
        // calls use. The adapter must exist before initData, since parseOrderData calls it when
        // the response arrives.
        initView();
        initSwipeRefreshLayoutSet();
        // A recreated view starts again from page 1 instead of appending to rows kept from the
        // previous view.
        pageNum = 1;
        contentBeans.clear();
        initRcyView();
        initData();


        return view;
    }

    /**
     * 下拉刷新的setting
     */

    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }


    /**
     * 加载数据
     */
    private void initData() {
        // Requests page pageNum with a page size of 10 for the current clerk and order type; the
        // answer arrives in onSuccess under request_milike_order_mark, or in onError.
        DataInterface.milikeOrderList(this, clerkId, orderTypes, pageNum, 10, -1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mEventBus is only set once initView has registered this fragment, so an instance that
        // never created a view is not unregistered.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AllCompleteOrderRefreshEntity allCompleteOrderRefreshEntity) {
        // Another screen asked every list to reload; this one restarts from page 1.
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    /**
     * 初始化Adapter
     */

    private void initRcyView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(mLinearLayoutManager);
        // The adapter reads contentBeans directly, so later changes only need a notify call.
        dealProductAdapter = new DealProductAdapter(R.layout.milike_deal_all_product_item, contentBeans);
        dealProductAdapter.isFirstOnly(false);
        dealProductAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // Shown whenever contentBeans is empty after a notify, for example after a page-1 response
        // with no orders.
        dealProductAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，全部数据为空～"));
        mProductList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager
                .VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));

        //设置上拉加载更多
        dealProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request. Example: pages 1 and 2 are loaded, pageNum becomes 3,
                // and if that request fails onOrderListFailed sets it back to 2, so the next
                // scroll asks for page 3 again.
                pageNum++;
                initData();
            }
        }, mProductList);
        dealProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The order link opens in the in-app web page under the "url" extra.
                String detailUrl = contentBeans.get(position).getOrderLink();
                Intent toCommonActivity = new Intent(getActivity(), CommonActivity.class);
                toCommonActivity.putExtra("url", detailUrl);
                startActivity(toCommonActivity);
            }
        });

        // 条目内按钮的点击事件
        dealProductAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Dispatches on which button inside the row was tapped; position indexes
                // contentBeans.
                switch (view.getId()) {

                    case R.id.act_tv_to_pay_deal:
                        int statusAdapter = contentBeans.get(position).getStatus();

                        // 前往付款
                        if (1 == statusAdapter) {
                            // Only status 1 opens the pay page; with any other status this button
                            // does nothing.
                            String payUrl = contentBeans.get(position).getPayUrl();
                            Intent toCommonActivity = new Intent(getActivity(), CommonActivity.class);
                            toCommonActivity.putExtra("url", payUrl);
                            startActivity(toCommonActivity);
                        }


                        break;

                    case R.id.act_tv_look_logistics:

                        if (contentBeans.get(position) == null) {
                            return;
                        }
                        int status = contentBeans.get(position).getStatus();
                        String link_phone = contentBeans.get(position).getLink_phone();
                        int productType = contentBeans.get(position).getProductType();
                        // Product type 4 always opens the logistics screen, also passing the order
                        // id, whatever the status. Other types open it only for statuses 3 and 6,
                        // show a toast for status 2, and do nothing otherwise.
                        if (productType == 4) {

                            int id = contentBeans.get(position).getId();
                            String express_id = contentBeans.get(position).getExpress_id();

                            Intent logisticsInformationActivity = new Intent(getActivity(), LogisticsInformationActivity.class);

                            logisticsInformationActivity.putExtra("phone", link_phone);
                            logisticsInformationActivity.putExtra("orderNumber", express_id);
                            logisticsInformationActivity.putExtra("id", id);

                            startActivity(logisticsInformationActivity);

                        } else {
                            // 查看物流信息
                            if (3 == status || 6 == status) {
                                String express_id = contentBeans.get(position).getExpress_id();
                                Intent logisticsInformationActivity = new Intent(getActivity(), LogisticsInformationActivity.class);
                                logisticsInformationActivity.putExtra("phone", link_phone);
                                logisticsInformationActivity.putExtra("orderNumber", express_id);
                                startActivity(logisticsInformationActivity);

                            }
                            if (2 == status) {
                                ToastUtil.show("暂还没有物流信息");
                            }

                        }


                        break;

                    case R.id.act_tv_cancel_deal:
                        //取消订单
                        String orderIdCancel = contentBeans.get(position).getOrder_id();
                        String userIdCancel = contentBeans.get(position).getUser_id();

                        // Both ids are needed by the cancel request; if either is missing, no
                        // dialog appears.
                        if (orderIdCancel != null && userIdCancel != null) {
                            showDisplayADialogBox(1, userIdCancel, orderIdCancel, "确认取消该订单吗?");
                        }


                        break;


                    case R.id.act_tv_customer_service:

                        // 联系客服
                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        MiLiKeOrderEntity.DataBean.ContentBean bean = contentBeans.get(position);
                        String productName = bean.getProduct_name();
                        String sellAmount = "" + bean.getSellAmount();
                        String imgUrl = bean.getImgUrl();
                        String detailUrl = bean.getDetailUrl();
                        String udeskId = bean.getUdeskId();
                        // The support card opens only when name, image and support id are
                        // non-empty and the detail link is non-null; otherwise the tap has no
                        // effect.
                        if (productName != null && sellAmount != null && imgUrl != null && detailUrl != null
                                && udeskId != null && !productName.isEmpty() && !imgUrl.isEmpty()
                                && !udeskId.isEmpty()) {
                            UdeskProductUtils.showTopAskProduct(activity, productName, sellAmount, imgUrl, detailUrl, udeskId);
                        }

                        break;


                    case R.id.act_tv_confirm_receiving_goods:

                        // 确认收货
                        String orderIdConfirm = contentBeans.get(position).getOrder_id();
                        String userIdConfirm = contentBeans.get(position).getUser_id();

                        if (orderIdConfirm != null && userIdConfirm != null) {
                            // Any tag other than 1 makes the dialog send a receipt confirmation.
                            showDisplayADialogBox(2, userIdConfirm, orderIdConfirm, "确认收货吗?");
                        }

                        break;


                    case R.id.act_tv_apply_refund:
                        //申请退款，京东商品先查询能否申请售后

                        int productType1 = contentBeans.get(position).getProductType();
                        // Saved before branching because the JD path reads it later, in
                        // parseCanAfterSale.
                        refundUrl = contentBeans.get(position).getRefundUrl();
                        if (productType1 == 4) {
                            // Hidden again by hideDialog, either from parseCanAfterSale or from
                            // onError.
                            LoadingUtil.showLoading(getActivity(), "加载中......");

                            String order_id11 = contentBeans.get(position).getOrder_id();
                            DataInterface.getJDCanAfterSale(MiLiKeDealAllProductFragment.this, String.valueOf(order_id11));
                        } else {
                            Intent jumpToWebView = new Intent(getActivity(), CommonActivity.class);
                            jumpToWebView.putExtra("url", refundUrl);
                            startActivity(jumpToWebView);
                        }
                        break;
                }
            }
        });

        // Set after all listeners are attached.
        mProductList.setAdapter(dealProductAdapter);

    }

    /**
     * 弹出确认弹窗
     *
     * @param tag           1 取消订单，其他 确认收货
     * @param userIdCancel
     * @param orderIdCancel
     * @param content       弹窗内容
     */
    private void showDisplayADialogBox(final int tag, final String userIdCancel, final String orderIdCancel, String content) {

        // Any exception while building or showing the dialog is only printed, so the tap then has
        // no visible result.
        try {


            Log.e("TAG", "order_id==" + orderIdCancel + "==user_id===" + userIdCancel);

            // Touching outside cannot dismiss the dialog. Only 确定 sends a request; the 取消 callback
            // is empty.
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
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            // Tag 1 sends a cancellation and every other value a receipt
                            // confirmation; each result returns to onSuccess under its own request
                            // code.
                            if (tag == 1) {
                                //取消订单
                                DataInterface.cancellationOfOrder(MiLiKeDealAllProductFragment.this, orderIdCancel, userIdCancel);

                            } else {

                                //确认收货
                                DataInterface.confirmationOfReceipt(MiLiKeDealAllProductFragment.this, orderIdCancel, userIdCancel);
                            }


                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    }).show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化View
     */
    private void initView() {

        mProductList = view.findViewById(R.id.act_deal_item_list);

        mRefresh = view.findViewById(R.id.act_deal_refresh);

        // initView runs on every onCreateView, but registration happens only once per instance,
        // because EventBus throws if the same subscriber registers twice.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {


        // Request codes come from DataInterface; codes not listed here are ignored.
        switch (requestCode) {
            case DataInterface.request_milike_order_mark:
                // 订单列表
                parseOrderData(result);

                break;

            case DataInterface.request_query_confirmation_of_receipt_mark:
                // 确认收货

                try {
                    ConfirmationOfReceiptEntity confirmationOfReceiptEntity = JsonParserUtil.getSingleBean(result, ConfirmationOfReceiptEntity.class);
                    // Code 0 means success; otherwise the server's message is shown and the list
                    // is left unchanged.
                    if (0 == confirmationOfReceiptEntity.getCode()) {

                        ToastUtil.show(getActivity(), "确认成功");
                        // Reloads this list from page 1, then posts CompleteOrderRefreshEntity so
                        // that other subscribers can update.
                        pageNum = 1;
                        isRefresh = true;
                        contentBeans.clear();
                        initData();

                        CompleteOrderRefreshEntity mCompleteOrderRefreshEntity = new CompleteOrderRefreshEntity();
                        EventBus.getDefault().post(mCompleteOrderRefreshEntity);

                    } else {
                        ToastUtil.show(confirmationOfReceiptEntity.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case DataInterface.request_query_cancellation_of_order_mark:
                // 取消订单
                try {
                    CancellationOfOrderEntity cancellationOfOrderEntity = JsonParserUtil.getSingleBean(result, CancellationOfOrderEntity.class);
                    if (0 == cancellationOfOrderEntity.getCode()) {

                        ToastUtil.show(getActivity(), "取消成功");
                        // Same reset as for confirmation, but CancleRefreshEntity is posted before
                        // the reload request is sent.
                        pageNum = 1;
                        isRefresh = true;
                        contentBeans.clear();


                        CancleRefreshEntity mTotalOrderRefresh = new CancleRefreshEntity();
                        EventBus.getDefault().post(mTotalOrderRefresh);

                        initData();


                    } else {
                        ToastUtil.show(cancellationOfOrderEntity.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case DataInterface.request_get_jd_can_after_sale_mark:
                // 申请售后
                parseCanAfterSale(result);

                break;

            default:
                break;
        }

    }


    @Override
    public void onError(Throwable ex, int requestCode) {
        // Closes the loading dialog opened for the JD after-sale check. Only a failed list request
        // also undoes paging.
        hideDialog();
        if (requestCode == DataInterface.request_milike_order_mark) {
            onOrderListFailed();
        }
    }

    private void onOrderListFailed() {
        // Stops the pull-to-refresh spinner. pageNum above 1 means a load-more failed, so the page
        // index steps back and the footer switches to its retry state. A page-1 failure leaves
        // pageNum at 1 and the list as the caller left it.
        mRefresh.setRefreshing(false);
        if (pageNum > 1) {
            pageNum--;
            dealProductAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Dismiss the loading dialog
     */
    private void hideDialog() {
        if (LoadingUtil.isShowing()) {
            LoadingUtil.hideLoading();
        }
    }

    //申请售后

    private void parseCanAfterSale(String result) {


        try {

            // Runs first so that the loading dialog closes even when parsing below throws.
            hideDialog();

            JDCanAfterSaleEntity jdCanAfterSaleEntity = JsonParserUtil.getSingleBean(result, JDCanAfterSaleEntity.class);
            if (0 == jdCanAfterSaleEntity.getCode()) {

                // Only the first result entry is used.
                JDCanAfterSaleEntity.DataBean.ResultBean dataBean = jdCanAfterSaleEntity.getData().getResult().get(0);
                int wareNum = dataBean.getWareNum();
                // Zero or fewer returnable items gets a toast and no refund page.
                if (wareNum <= 0) {
                    ToastUtil.show("未收货商品不支持申请售后");
                    return;
                } else {

                    List<Integer> pickupWareType = dataBean.getPickupWareType();
                    List<Integer> customerExpect = dataBean.getCustomerExpect();
                    StringBuilder pickupWare = new StringBuilder();
                    StringBuilder refundedType = new StringBuilder();

                    // Each value is followed by a comma, and the trailing comma is cut below.
                    // Example: pickup types [4, 40] build "4,40," and then "4,40". An empty list
                    // stays an empty string.
                    for ( Integer pickupWareString : pickupWareType ) {

                        pickupWare.append(pickupWareString);
                        pickupWare.append(",");
                    }

                    for ( Integer customerExpectString : customerExpect ) {

                        refundedType.append(customerExpectString);
                        refundedType.append(",");
                    }

                    String pickupWareTypeString = "";
                    String customerExpectString = "";

                    if (pickupWare.length() > 0) {
                        pickupWareTypeString = pickupWare.substring(0, pickupWare.length() - 1);;
                    }

                    if (refundedType.length() > 0) {
                        customerExpectString = refundedType.substring(0, refundedType.length() - 1);;
                    }

                    // The separator depends on whether the link already has a query. Example: with
                    // 2 items, expectations [10, 20] and pickup [4],
                    // "&num=2&refundType=10,20&pickupWareType=4" is appended, or the same with "?"
                    // first. The field itself is changed, and the next refund tap reads a fresh
                    // link from the order.
                    if (refundUrl.contains("?")) {
                        refundUrl = refundUrl + "&num=" + wareNum + "&refundType=" + customerExpectString + "&pickupWareType=" + pickupWareTypeString;
                    } else {
                        refundUrl = refundUrl + "?num=" + wareNum + "&refundType=" + customerExpectString + "&pickupWareType=" + pickupWareTypeString;
                    }

                    Intent toCommonActivity = new Intent(getActivity(), CommonActivity.class);
                    toCommonActivity.putExtra("url", refundUrl);
                    startActivity(toCommonActivity);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析数据
     */

    private void parseOrderData(String result) {

        try {

            MiLiKeOrderEntity mMiLiKeOrderEntity = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            // Code 0 means the page is valid; any other code only shows the server's message
            // before the spinner stops below.
            if (0 == mMiLiKeOrderEntity.getCode()) {
                List<MiLiKeOrderEntity.DataBean.ContentBean> orderData = mMiLiKeOrderEntity.getData().getContent();

                // A non-empty page is appended, and loadMoreComplete lets the footer ask for the
                // next one.
                if (orderData != null && orderData.size() > 0) {
                    contentBeans.addAll(orderData);
                    dealProductAdapter.notifyDataSetChanged();
                    //  关闭加载更多操作
                    dealProductAdapter.loadMoreComplete();

                } else {
                    // An empty page after earlier rows means there are no more pages, so
                    // loadMoreEnd shows the end footer. An empty page on an empty list only
                    // notifies the adapter, which brings up the empty view.
                    if (contentBeans.size() > 0) {

                        if (dealProductAdapter != null) {

                            dealProductAdapter.loadMoreEnd();
                        }
                    } else {

                        if (dealProductAdapter != null) {

                            dealProductAdapter.notifyDataSetChanged();
                        }

                    }
                }
            } else {
                ToastUtil.show(getActivity(), mMiLiKeOrderEntity.getMessage());

            }

            // Only reached when no exception is thrown; a parse failure is handled in the
            // catch below.
            mRefresh.setRefreshing(false);

        } catch (Exception e) {
            // Malformed JSON or missing data is treated like a failed request, so paging is rolled
            // back and the spinner stops.
            e.printStackTrace();
            onOrderListFailed();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 刷新数据
     */
    public void setRefreshData(int orderType) {
        Log.e("TAG", "切换--------");
        // Switching the order type, kept in the arguments too, reloads from page 1 with the list
        // cleared.
        orderTypes = orderType;
        // Without arguments only the field changes, so a recreated fragment would return to its
        // earlier type.
        if (getArguments() != null) {
            getArguments().putInt("orderType", orderType);
        }
        pageNum = 1;
        isRefresh = true;
        contentBeans.clear();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the order-type-1 list reacts to payment. The event sets the flag, and the reload
        // waits until this screen is visible again, for example after returning from the pay page.
        if (orderTypes == 1) {


            if (refreshPayData) {
                refreshPayData = false;
                pageNum = 1;
                contentBeans.clear();
                // Notifying before the request removes the old rows at once, rather than when the
                // response arrives.
                dealProductAdapter.notifyDataSetChanged();

                initData();

                // Tells other subscribers that paid orders changed.
                EventBus.getDefault().post(new MiLIKePayOrderRefreshEntity());

            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKePaySuccessEntity mMiLiKeWebPaySuccessEntity) {

        // Only records the payment; onResume does the reload.
        if (orderTypes == 1) {

            refreshPayData = true;
        }
    }

    @Override
    public void onRefresh() {

        // Clears any pending pay reload, because this reload already covers it.
        refreshPayData = false;
        pageNum = 1;
        contentBeans.clear();
        dealProductAdapter.notifyDataSetChanged();
        // Kept showing until parseOrderData or onOrderListFailed turns it off.
        mRefresh.setRefreshing(true);

        initData();
    }

}
