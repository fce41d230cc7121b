/*
 * Shows the logged-in user's order lists in one fragment, with two sources picked by the two title
 * tabs and a horizontal row of status tabs that filters the chosen source. Each list load goes
 * through DataInterface with the fragment as callback, and onSuccess routes each reply by request
 * code to a parse method that either replaces or appends to the matching backing list. Shared
 * fields tie the steps together: typeStatus picks the source, orderStatus or jsonArray holds the
 * filter, page counts pages for whichever list is showing, and isRefresh tells the next parse to
 * start over. Row buttons open web pages in CommonActivity or, after a confirmation dialog, send
 * cancel, confirm or delete requests whose success reloads page one. EventBus events sent from
 * elsewhere can also force a reload.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MiLiKeProductActivity;
import com.obrevo.worker.adapter.JDOrderListAdapter;
import com.obrevo.worker.adapter.ODYOrderListAdapter;
import com.obrevo.worker.adapter.ODYOrderStatusAdapter;
import com.obrevo.worker.adapter.ODYReverseOrderListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AfterSalesEntity;
import com.obrevo.worker.entity.GiftCardEntity;
import com.obrevo.worker.entity.JDOrdeCancelEntity;
import com.obrevo.worker.entity.JDOrderEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MiLIKeSelectAllRefreshEntity;
import com.obrevo.worker.entity.ODYCancelOrderEntity;
import com.obrevo.worker.entity.ODYOrderListEntity;
import com.obrevo.worker.entity.OdyRefreshOrderEntity;
import com.obrevo.worker.entity.OdyStatusEntiy;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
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
import org.json.JSONArray;

/**
 * Implements the click, swipe-refresh and HTTP callback interfaces itself, so every request passes
 * this and every reply, whatever the request, arrives in onSuccess together with its request code.
 */
public class MiLiKeOdyDealFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HttpCenter.XCallBack {

    private View view;
    private RecyclerView mRcyStatus;
    private RecyclerView mRcyOrderList;
    private EventBus mEventBus;
    private RelativeLayout mRlSelectOder;
    private TextView mTvSelectOrder;
    private TextView mTvSelectLine;
    private RelativeLayout mRlJDOrder;
    private TextView mTvJDLine;
    private TextView mTvJDOrder;
    private RecyclerView mRcyJD;
    private SwipeRefreshLayout mRefresh;
    /**
     * Set to true before any page-one load; whichever parse method handles the reply clears its
     * backing list, swaps in the new rows and resets the flag, so later replies append instead of
     * replacing.
     */
    private boolean isRefresh;
    private LoginEntity dataBean;
    /**
     * clerkId is read from the stored login in initView and sent with every JD list, cancel and
     * delete request.
     */
    private String clerkId;
    private JDOrderListAdapter jdOrderAdapter;
    private LinearLayout mLlBack;
    /**
     * Both card URLs are filled when the receipt-password button is tapped and read later in
     * paraseGiftCard, because that reply is handled apart from the row; a second tap before the
     * reply arrives overwrites them.
     */
    private String cardPwdUrl;
    private String cardAuthenticationUrl;
    private RecyclerView mRcyAfterSales;
    private ODYReverseOrderListAdapter odyReveseAdapter;

    private String[] mBottomButtonName = {"全部", "待付款", "待收货", "已完成", "已取消"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * 初始化视图
     */

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_ody_milike_deal, container, false);
        // initView must run first because every later step uses the views and clerkId it sets;
        // initRcy then builds the status list and the three adapters that the status clicks and
        // parse methods rely on.
        initView();
        initListener();
        initRcy();
        initData();
        initSwipeRefreshLayoutSet();
        return view;
    }

    private void initSwipeRefreshLayoutSet() {

        // Registers this fragment as the pull-to-refresh listener and sets the spinner's default
        // size and its four cycling colors.
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page one with isRefresh set; when the after-sales tab
        // is showing it reloads that list directly, because initData only knows the two order
        // sources.
        page = 1;
        isRefresh = true;
        if (isReversePage) {
            DataInterface.getOdyOrderAfterSalesList(this, page, limit, MyApplication.ut, MyApplication.storeId);
        } else {
            initData();
        }
    }

    private void initData() {

        // Picks the request by typeStatus alone: 2 sends the JD list request with clerkId and the
        // codes in jsonArray, any other value sends the order list request with orderStatus, which
        // is null while the first status tab is chosen.
        if (typeStatus == 2) {
            DataInterface.getJDOrderList(this, page, limit, clerkId, jsonArray);
        } else {
            DataInterface.getOdyOrderList(this, page, limit, MyApplication.ut, orderStatus, MyApplication.storeId);
        }
    }

    private TabLayout mBulkTab;
    private LinearLayout mLlBulkAllContent;
    private TextView mTvBulkLine;
    private TextView mTvBulkHeadTile;
    private LinearLayout mLlOrderBack;
    private LinearLayout mLlOrderTitle;
    private RelativeLayout mRlAlargeOrder;
    private TextView mTvCancleOrder;
    private TextView mTvCompleteOrder;
    private TextView mTvUnTakeOverOrder;
    private TextView mTvUnpayOrder;


    private void initRcy() {

        // Six status tabs with the first one selected; their positions 0 to 5 are the indexes
        // getdata turns into filters, so reordering this list changes which filter each tab sends.
        OdyStatusEntiy entiy1 = new OdyStatusEntiy("全部", true);
        OdyStatusEntiy entiy2 = new OdyStatusEntiy("待付款", false);
        OdyStatusEntiy entiy3 = new OdyStatusEntiy("待收货", false);
        OdyStatusEntiy entiy4 = new OdyStatusEntiy("已完成", false);
        OdyStatusEntiy entiy5 = new OdyStatusEntiy("售后/退换", false);
        OdyStatusEntiy entiy6 = new OdyStatusEntiy("已取消", false);
        statusList.add(entiy1);
        statusList.add(entiy2);
        statusList.add(entiy3);
        statusList.add(entiy4);
        statusList.add(entiy5);
        statusList.add(entiy6);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcyStatus.setLayoutManager(linearLayoutManager);
        odyOrderStatusAdapter = new ODYOrderStatusAdapter(R.layout.ody_order_status_item, statusList);
        mRcyStatus.setAdapter(odyOrderStatusAdapter);

        odyOrderStatusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clears every selection and then marks the tapped tab so exactly one stays
                // highlighted, redraws the row, and loads page one for that tab through getdata.
                for (OdyStatusEntiy entiy : statusList) {
                    entiy.setSelect(false);
                }
                statusList.get(position).setSelect(true);
                odyOrderStatusAdapter.setNewData(statusList);
                odyOrderStatusAdapter.notifyDataSetChanged();
                getdata(position);
            }
        });

        LinearLayoutManager linearLayoutManager_1 = new LinearLayoutManager(getActivity());
        mRcyOrderList.setLayoutManager(linearLayoutManager_1);
        dealProductAdapter = new ODYOrderListAdapter(R.layout.ody_milike_deal_all_product_item, orderList);
        dealProductAdapter.isFirstOnly(false);
        dealProductAdapter.setLoadMoreView(new MDJCustomLoadMoreView());

        //空视图
        View exceptionView = ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，全部数据为空～");
        dealProductAdapter.setEmptyView(exceptionView);


        mRcyOrderList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        mRcyOrderList.setAdapter(dealProductAdapter);

        dealProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more bumps the shared page counter and refetches through initData with
                // isRefresh still false, so the parse method appends; for example, after page 1
                // shows 10 orders, reaching the end asks for page 2 and 4 returned orders make 14
                // rows.
                page++;
                initData();
            }
        }, mRcyOrderList);

        dealProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens its order link in the in-app web page.
                String url = orderList.get(position).getOrderLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        dealProductAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Button taps inside a row are dropped whenever isInterfaceDoubleClick returns
                // false.
                if (!isInterfaceDoubleClick()) {
                    return;
                }
                // orderCode is read once for all buttons; the dialog cases hand it on so the later
                // request names the order of the tapped row.
                String orderCode = orderList.get(position).getOrderCode();
                switch (view.getId()) {

                    case R.id.act_ody_tv_customer_service://智能客服

                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        ODYOrderListEntity.DataBean.DataBean1 dataBean = orderList.get(position);

                        // The customer-service card is built from the order's first item, while
                        // the sku id and the product link come from the order and that item
                        // respectively.
                        ODYOrderListEntity.DataBean.DataBean1.AllItemsBean allItembean = dataBean.getAllItems().get(0);
                        String goodsName = allItembean.getProductCname();
                        String price = allItembean.getProductPriceSale() + "";
                        String pictureUrl = allItembean.getProductPicPath();
                        String goodsUrl = allItembean.getDetailUrl();
                        String skuId = dataBean.getUdeskId();

                        // A null or empty picture path falls back to a fixed default image so the
                        // card still has a picture.
                        if (pictureUrl == null || "".equals(pictureUrl)) {
                            pictureUrl = "http://download.cdn.example/sdk/ody_product_default_img.png";
                        }


                        // The card is shown only when name, picture and sku id are non-empty and
                        // the link is non-null; price cannot be null because it is built by string
                        // concatenation. Otherwise the tap does nothing.
                        if (goodsName != null && price != null && pictureUrl != null && goodsUrl != null && skuId != null && !goodsName.isEmpty() && !pictureUrl.isEmpty() && !skuId.isEmpty()) {

                            UdeskProductUtils.showTopAskProduct(activity, goodsName, price, pictureUrl, goodsUrl, skuId);
                        }

                        break;

                    case R.id.act_ody_tv_to_pay_deal://去支付
                        //查询用户id

                        String loginUserid = SharedPerferenceUtil.getLoginEntityByString(getActivity()).getUserId();

                        String url = orderList.get(position).getPayUrl();
                        // The stored user id is appended as an extra query parameter, and the &
                        // separator expects the pay URL to already carry a query; for example, a
                        // pay URL ending in ?o=5 with user id 42 becomes ?o=5&userId=42.
                        String pay_url = url + "&userId=" + loginUserid;

                        Intent intent_pay = new Intent(getActivity(), CommonActivity.class);
                        intent_pay.putExtra("url", pay_url);
                        startActivity(intent_pay);

                        break;
                    case R.id.act_ody_tv_confirm_receiving_goods://确认收货
                        // The number given to showDisplayADialogBox picks the request sent on
                        // confirmation: 1 cancels, 2 confirms receipt and 3 deletes in this list,
                        // while 4 and 5 are used by the JD list.
                        showDisplayADialogBox(2, "确认收货吗?", orderCode);
                        break;
                    case R.id.act_ody_tv_gain_key://收货密码
                        // Both card URLs are saved before the gift card request, because
                        // paraseGiftCard chooses between them by the reply code.
                        cardAuthenticationUrl = orderList.get(position).getCardAuthenticationUrl();
                        cardPwdUrl = orderList.get(position).getCardPwdUrl();
                        DataInterface.odyGetGitCard(MiLiKeOdyDealFragment.this, 10, 1, orderCode, MyApplication.ut);
                        break;
                    case R.id.act_ody_tv_cancel_deal://取消订单
                        //请求取消接口
                        showDisplayADialogBox(1, "确认取消该订单吗?", orderCode);

                        break;
                    case R.id.act_ody_tv_delete_order://删除订单
                        showDisplayADialogBox(3, "确认删除订单吗?", orderCode);

                        break;
                    case R.id.act_ody_tv_apply_refund://申请退款
                        String refundUrl = orderList.get(position).getRefundUrl();
                        Intent refundIntent = new Intent(getActivity(), CommonActivity.class);
                        refundIntent.putExtra("url", refundUrl);
                        startActivity(refundIntent);
                        break;
                    case R.id.act_ody_tv_bug_again://再次购买

                        String detailUrl = orderList.get(position).getDetailUrl();
                        Intent buyAgainIntent = new Intent(getActivity(), CommonActivity.class);
                        buyAgainIntent.putExtra("url", detailUrl);
                        startActivity(buyAgainIntent);

                        break;
                }
            }
        });

        /**
         * 售后/退换
         */
        LinearLayoutManager ody_after_sales_list = new LinearLayoutManager(getActivity());
        mRcyAfterSales.setLayoutManager(ody_after_sales_list);
        // The after-sales list reuses the same row layout as the order list, but fills it from
        // reverList through its own adapter.
        odyReveseAdapter = new ODYReverseOrderListAdapter(R.layout.ody_milike_deal_all_product_item, reverList);
        odyReveseAdapter.isFirstOnly(false);
        odyReveseAdapter.setLoadMoreView(new MDJCustomLoadMoreView());

        //空视图
        View exceptionView1 = ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，全部数据为空～");
        odyReveseAdapter.setEmptyView(exceptionView1);


        mRcyAfterSales.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        mRcyAfterSales.setAdapter(odyReveseAdapter);

        // Unlike the other two lists, these row buttons are not passed through
        // isInterfaceDoubleClick.
        odyReveseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                switch (view.getId()) {

                    case R.id.act_ody_tv_customer_service:

                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        AfterSalesEntity.DataBean.DataBean1 dataBean = reverList.get(position);

                        // The card uses the first returned product for name, price and picture and
                        // the order link as its URL; there is no default picture here, so an empty
                        // path suppresses the card.
                        AfterSalesEntity.DataBean.DataBean1.ReturnProductBean returnProductBean = dataBean.getReturnProduct().get(0);
                        String goodsName = returnProductBean.getProductCname();
                        String price = returnProductBean.getProductPriceSale() + "";
                        String pictureUrl = returnProductBean.getProductPicPath();
                        String goodsUrl = dataBean.getOrderLink();
                        String skuId = dataBean.getUdeskId();
                        if (goodsName != null && price != null && pictureUrl != null && goodsUrl != null && skuId != null && !goodsName.isEmpty() && !pictureUrl.isEmpty() && !skuId.isEmpty()) {
                            UdeskProductUtils.showTopAskProduct(activity, goodsName, price, pictureUrl, goodsUrl, skuId);
                        }


                        break;

                    case R.id.act_ody_tv_look_after_sales:

                        String url = reverList.get(position).getAfterSalesUrl();
                        // A null after-sales URL leaves the tap without effect.
                        if (url != null) {
                            intent = new Intent(getActivity(), CommonActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                        break;
                }

            }
        });

        odyReveseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                String url = reverList.get(position).getOrderLink();
                // A null order link leaves the tap without effect.
                if (url != null) {
                    Intent intent = new Intent(getActivity(), CommonActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });


        odyReveseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After-sales load-more shares the same page counter as the order lists and sends
                // the after-sales request directly, since initData cannot reach that list.
                page++;
                DataInterface.getOdyOrderAfterSalesList(MiLiKeOdyDealFragment.this, page, limit, MyApplication.ut, MyApplication.storeId);
            }
        }, mRcyAfterSales);
        
        /**
         * 京东
         */
        LinearLayoutManager ody_oder_jd_list = new LinearLayoutManager(getActivity());
        mRcyJD.setLayoutManager(ody_oder_jd_list);
        jdOrderAdapter = new JDOrderListAdapter(R.layout.ody_milike_deal_all_product_item, beanList);
        jdOrderAdapter.isFirstOnly(false);
        jdOrderAdapter.setLoadMoreView(new MDJCustomLoadMoreView());

        //空视图
        View exceptionView2 = ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，全部数据为空～");
        jdOrderAdapter.setEmptyView(exceptionView2);



        mRcyJD.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        mRcyJD.setAdapter(jdOrderAdapter);

        jdOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                initData();
            }
        }, mRcyJD);

        jdOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                JDOrderEntity.DataBean.PageBean.ContentBean goodsBean = beanList.get(position);
                // Opens the JD order's link in the in-app web page.
                String url = beanList.get(position).getOrderLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);

            }
        });

        jdOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (!isInterfaceDoubleClick()) {
                    return;
                }
                switch (view.getId()) {

                    case R.id.act_ody_tv_customer_service://智能客服

                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        JDOrderEntity.DataBean.PageBean.ContentBean goodsBean = beanList.get(position);
                        String pictureUrl = "";

                        String goodsName = "";
                        String price = "";
                        String goodsUrl = goodsBean.getDetailUrl();
                        String skuId = goodsBean.getUdeskId();

                        List<JDOrderEntity.DataBean.PageBean.ContentBean.ProductsBean> products = goodsBean.getProducts();

                        // When the order lists products, name, sell price and small picture come
                        // from the first product; otherwise the order's own name, payment amount
                        // and picture are used, so an order with no products and a pay amount of
                        // 25.5 shows the price 25.5.
                        if (products.size() > 0) {
                            JDOrderEntity.DataBean.PageBean.ContentBean.ProductsBean productsBean = products.get(0);
                            goodsName = productsBean.getProductName();
                            price = productsBean.getSellPrice() + "";
                            pictureUrl = productsBean.getSmallPicPath();
                        } else {
                            goodsName = goodsBean.getProductName();
                            price = goodsBean.getPayAmount() + "";
                            pictureUrl = goodsBean.getPicProductSmall();
                        }

                        if (goodsName != null && price != null && pictureUrl != null && goodsUrl != null && skuId != null && !goodsName.isEmpty() && !pictureUrl.isEmpty() && !skuId.isEmpty()) {

                            UdeskProductUtils.showTopAskProduct(activity, goodsName, price, pictureUrl, goodsUrl, skuId);
                        }

                        break;

                    case R.id.act_ody_tv_to_pay_deal://去支付
                        //查询用户id
                        String loginUserid = SharedPerferenceUtil.getLoginEntityByString(getActivity()).getUserId();

                        // The JD pay page is opened with the pay URL exactly as returned, without
                        // the user id parameter the other list appends.
                        String url = beanList.get(position).getPayUrl();
                        Intent intent_pay = new Intent(getActivity(), CommonActivity.class);
                        intent_pay.putExtra("url", url);
                        startActivity(intent_pay);

                        break;

                    case R.id.act_ody_tv_apply_refund://申请退款
                        String refundUrl = beanList.get(position).getRefundUrl();
                        Intent refundIntent = new Intent(getActivity(), CommonActivity.class);
                        refundIntent.putExtra("url", refundUrl);
                        startActivity(refundIntent);
                        break;
                    case R.id.act_ody_tv_bug_again://再次购买

                        String detailUrl = beanList.get(position).getDetailUrl();
                        Intent buyAgainIntent = new Intent(getActivity(), CommonActivity.class);
                        buyAgainIntent.putExtra("url", detailUrl);
                        startActivity(buyAgainIntent);
                        break;
                    case R.id.act_ody_tv_delete_order://删除订单
                        // JD delete and cancel identify the order by its id turned into a string,
                        // carried through the dialog's orderCode parameter.
                        String id = beanList.get(position).getId() + "";
                        showDisplayADialogBox(5, "确认删除订单吗?", id);

                        break;
                    case R.id.act_ody_tv_cancel_deal://取消订单

                        String id1 = beanList.get(position).getId() + "";
                        showDisplayADialogBox(4, "确认取消该订单吗?", id1);
                        break;
                    case R.id.act_ody_tv_look_after_sales://查看售后

                        String afterSalesUrl = beanList.get(position).getAfterSalesUrl();
                        Intent afterSalesIntent = new Intent(getActivity(), CommonActivity.class);
                        afterSalesIntent.putExtra("url", afterSalesUrl);
                        startActivity(afterSalesIntent);

                        break;
                }

            }
        });

    }

    /**
     * Builds a confirmation dialog that cannot be dismissed by touching outside; only the positive
     * button sends a request, and its reply comes back to onSuccess, where success reloads page
     * one. Any exception while building or showing the dialog is printed and no dialog appears.
     */
    private void showDisplayADialogBox(final int type, String displayContent, final String orderCode) {

        try {
            MaterialDialog mMaterialDialog = new MaterialDialog.Builder(getActivity())
                    .title("提示")
                    .titleColor(Color.parseColor("#333333"))
                    .content(displayContent)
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

                            // Types 1 to 3 send MyApplication.ut with the order code, types 4 and
                            // 5 send the id with clerkId, and any other type sends nothing.
                            if (type == 1) {//取消订单

                                DataInterface.odyOrderCancel(MiLiKeOdyDealFragment.this, MyApplication.ut, orderCode);

                            } else if (type == 2) {

                                DataInterface.odyOrderConfirm(MiLiKeOdyDealFragment.this, MyApplication.ut, orderCode);

                            } else if (type == 3) {//删除订单

                                DataInterface.odyOrderDelete(MiLiKeOdyDealFragment.this, MyApplication.ut, orderCode);

                            } else if (type == 4) {//取消京东

                                DataInterface.odyJDProductOrderCancel(MiLiKeOdyDealFragment.this, orderCode, clerkId);

                            } else if (type == 5) {//删除京东

                                DataInterface.odyJDProductOrderDelete(MiLiKeOdyDealFragment.this, orderCode, clerkId);

                            }

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int type = 1;
    private int orderType = 2;
    List<OdyStatusEntiy> statusList = new ArrayList<>();
    private ODYOrderStatusAdapter odyOrderStatusAdapter;
    private ODYOrderListAdapter dealProductAdapter;
    private List<ODYOrderListEntity.DataBean.DataBean1> orderList = new ArrayList<>();
    /**
     * One page counter serves all three lists; every tab switch, refresh, event or successful
     * action resets it to 1, and each load-more adds one.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent with every list request.
     */
    private int limit = 10;
    /**
     * Status filter for the first source; null for the first tab and set from the tab index in
     * getdata otherwise.
     */
    private Integer orderStatus = null;
    private List<Integer> mStanderList = new ArrayList<>();
    /**
     * Status codes sent with the JD list request; getdata replaces it with a new array on each tab
     * change and leaves it empty for the first tab.
     */
    private JSONArray jsonArray = new JSONArray();//京东订单状态筛选
    /**
     * 1 while the first title tab is active, 2 while the JD tab is; changed only in setPageStatus.
     */
    private int typeStatus = 1;

    /**
     * Resets to page one and turns a status-tab index into the filter for the current source
     * before reloading; for example, with typeStatus 1 index 2 sets orderStatus to 1051, and with
     * typeStatus 2 the same index sets jsonArray to [2, 6].
     */
    private void getdata(int i) {
        page = 1;
        isRefresh = true;

        if (typeStatus == 1) {

            if (i == 0) {
                orderStatus = null;
            } else if (1 == i) {
                orderStatus = 1010;
            } else if (2 == i) {
                orderStatus = 1051;
            } else if (3 == i) {
                orderStatus = 1999;
            } else if (4 == i) {//售后/退换

                // Index 4 in the first source leaves orderStatus unchanged, swaps in the
                // after-sales list, flags isReversePage and returns before the restore step and
                // initData.
                mRcyOrderList.setVisibility(View.GONE);
                mRcyJD.setVisibility(View.GONE);
                mRcyAfterSales.setVisibility(View.VISIBLE);
                isReversePage = true;
                DataInterface.getOdyOrderAfterSalesList(this, page, limit, MyApplication.ut, MyApplication.storeId);
                return;

            } else if (5 == i) {//已经取消
                orderStatus = 9000;
            }

        } else if (typeStatus == 2) {

            if (i == 0) {//全部
                // Each branch builds a fresh array so codes from an earlier tab never pile up;
                // index 4 here stays on the JD list and sends four codes instead of switching
                // lists.
                jsonArray = new JSONArray();
            } else if (1 == i) {//待付款
                jsonArray = new JSONArray();
                jsonArray.put(1);

            } else if (2 == i) {//待收货
                jsonArray = new JSONArray();
                jsonArray.put(2);
                jsonArray.put(6);

            } else if (3 == i) {//已完成
                jsonArray = new JSONArray();
                jsonArray.put(3);

            } else if (4 == i) {//售后
                jsonArray = new JSONArray();
                jsonArray.put(2);
                jsonArray.put(3);
                jsonArray.put(5);
                jsonArray.put(6);

            } else if (5 == i) {//已经取消
                jsonArray = new JSONArray();
                jsonArray.put(0);

            }

        }

        // Runs only when leaving the after-sales list: it clears the flag and shows the list of
        // the current source again, so ordinary tab changes leave list visibility alone.
        if (isReversePage && typeStatus == 1) {

            isReversePage = false;
            mRcyOrderList.setVisibility(View.VISIBLE);
            mRcyAfterSales.setVisibility(View.GONE);
            mRcyJD.setVisibility(View.GONE);

        } else if (isReversePage && typeStatus == 2) {
            isReversePage = false;
            mRcyOrderList.setVisibility(View.GONE);
            mRcyAfterSales.setVisibility(View.GONE);
            mRcyJD.setVisibility(View.VISIBLE);
        }


        initData();
    }


    private void initListener() {

        mRlSelectOder.setOnClickListener(this);
        mRlJDOrder.setOnClickListener(this);
        mLlBack.setOnClickListener(this);

        // The null check keeps the fragment from registering with the default EventBus more than
        // once; onDestroy unregisters it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLIKeSelectAllRefreshEntity entity) {

        // Calls setOnePager only when orderType differs from 2.
        if (orderType != 2) {
            setOnePager();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OdyRefreshOrderEntity entity) {
        // A refresh event sent from elsewhere reloads page one of the current source through
        // initData, which chooses the request by typeStatus only.
        page = 1;
        isRefresh = true;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to the destroyed fragment; the order
        // adapter's timers are cancelled along with it.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }

        //取消订单倒计时
        if (dealProductAdapter != null) {
            dealProductAdapter.cancelAllTimers();
        }


    }

    /**
     * 设置默认的状态
     */
    private void setPagerDefault(int type) {
        // Both title tabs are reset to 15sp plain text first, so only the chosen one ends up 17sp
        // and bold with its underline showing.
        mTvSelectOrder.setTextSize(15f);
        mTvSelectOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvSelectOrder.getPaint().setFakeBoldText(false);

        mTvJDOrder.setTextSize(15f);
        mTvJDOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvJDOrder.getPaint().setFakeBoldText(false);

        if (type == 1) {
            mTvSelectOrder.setTextSize(17f);
            mTvSelectOrder.getPaint().setFakeBoldText(true);
            mTvSelectLine.setVisibility(View.VISIBLE);
            mTvJDLine.setVisibility(View.GONE);
        } else if (type == 2) {

            mTvJDOrder.setTextSize(17f);
            mTvJDOrder.getPaint().setFakeBoldText(true);
            mTvJDLine.setVisibility(View.VISIBLE);
            mTvSelectLine.setVisibility(View.GONE);
        }


        // The status row falls back to the first tab to match the getdata(0) call that
        // setPageStatus makes next; statusList must already be filled by initRcy, or get(0) fails.
        for (OdyStatusEntiy entiy : statusList) {
            entiy.setSelect(false);
        }
        statusList.get(0).setSelect(true);
        odyOrderStatusAdapter.setNewData(statusList);
        odyOrderStatusAdapter.notifyDataSetChanged();
    }

    private void setOnePager() {

    }

    private void initView() {
        mRlSelectOder = (RelativeLayout) view.findViewById(R.id.frag_milike_rl_select_oder);
        mTvSelectLine = (TextView) view.findViewById(R.id.frag_tv_select_line);
        mTvSelectOrder = (TextView) view.findViewById(R.id.tv_select_order);
        mRlJDOrder = (RelativeLayout) view.findViewById(R.id.frag_milike_jd_order);
        mTvJDLine = (TextView) view.findViewById(R.id.frag_tv_jd_line);
        mTvJDOrder = (TextView) view.findViewById(R.id.tv_jd_order);

        mRcyStatus = (RecyclerView) view.findViewById(R.id.ody_order_status_rcy);
        mRcyOrderList = (RecyclerView) view.findViewById(R.id.ody_oder_list);
        mLlBack = (LinearLayout) view.findViewById(R.id.milike_ody_order_ll_back);
        mRcyJD = (RecyclerView) view.findViewById(R.id.ody_oder_jd_list);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.act_deal_refresh);

        mRcyAfterSales = (RecyclerView) view.findViewById(R.id.ody_after_sales_list);

        // Reads the stored login once here to get the user id used by JD requests.
        dataBean = SharedPerferenceUtil.getLoginEntityByString(getActivity());
        clerkId = dataBean.getUserId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two title areas switch the source through setPageStatus, and the back area finishes
        // the host activity.
        switch (id) {
            case R.id.frag_milike_rl_select_oder://精品订单
                setPageStatus(1);
                break;

            case R.id.frag_milike_jd_order://京东

                setPageStatus(2);
                break;
            case R.id.milike_ody_order_ll_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * 设置精品订单和京东的状态
     */
    private void setPageStatus(int position) {

        // Shows only the chosen source's list, resets the header and status row, and then
        // getdata(0) loads page one with no filter; coming from after-sales, getdata also clears
        // isReversePage.
        if (position == 1) {//精品订单

            typeStatus = 1;
            mRcyOrderList.setVisibility(View.VISIBLE);
            mRcyAfterSales.setVisibility(View.GONE);
            mRcyJD.setVisibility(View.GONE);
            setPagerDefault(1);

        } else if (position == 2) {//京东

            typeStatus = 2;
            mRcyJD.setVisibility(View.VISIBLE);
            mRcyOrderList.setVisibility(View.GONE);
            mRcyAfterSales.setVisibility(View.GONE);

            setPagerDefault(2);

        }
        getdata(0);
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {

        // Routes each reply by request code; cancel, confirm and delete share one parser, JD
        // cancel and delete share another, and replies with any other code are ignored.
        switch (requestCode) {

            case DataInterface.request_ody_order_list_mark://订单列表
                paraseOdyList(result);
                break;
            case DataInterface.request_ody_jd_order_list_mark://订单列表京东
                paraseJDOrderList(result);
                break;

            case DataInterface.request_ody_order_cancel_mark://取消订单
            case DataInterface.request_ody_order_confirm_mark://确认收货
            case DataInterface.request_ody_order_delete_mark://删除订单
                paraseCancelOrder(result);

                break;

            case DataInterface.request_ody_order_get_giftcard_mark://收货密码

                paraseGiftCard(result);

                break;

            case DataInterface.request_ody_jdorder_cancel_mark://取消订单京东
            case DataInterface.request_ody_jdorder_delete_mark://删除订单京东
                paraseJDOrderCancel(result);

                break;

            case DataInterface.request_ody_reverse_order_list_mark://售后列表

                paraseReverse(result);

                break;
        }

    }

    private List<AfterSalesEntity.DataBean.DataBean1> reverList = new ArrayList<>();
    private boolean isReversePage = false;

    private void paraseReverse(String result) {
        try {
            // The spinner is stopped first so it stops even when parsing throws; the reply code is
            // not checked for this list.
            mRefresh.setRefreshing(false);

            AfterSalesEntity afterSalesEntity = JsonParserUtil.getSingleBean(result, AfterSalesEntity.class);

            List<AfterSalesEntity.DataBean.DataBean1> data1 = afterSalesEntity.getData().getData();

            // A non-empty page replaces the list on refresh or appends otherwise, then loading is
            // marked complete; for example, a refresh with 10 rows followed by a load-more with 3
            // rows leaves 13 rows.
            if (data1 != null && data1.size() > 0) {
                if (isRefresh) {
                    isRefresh = false;
                    reverList.clear();
                    reverList.addAll(data1);
                    odyReveseAdapter.setNewData(reverList);
                } else {
                    reverList.addAll(data1);
                }
                odyReveseAdapter.loadMoreComplete();
                odyReveseAdapter.notifyDataSetChanged();
            } else {
                // An empty page clears the list on refresh, so the empty view shows, and
                // loadMoreEnd stops further load-more requests.
                if (isRefresh) {
                    isRefresh = false;
                    reverList.clear();
                    odyReveseAdapter.setNewData(reverList);
                }
                odyReveseAdapter.loadMoreEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void paraseJDOrderCancel(String result) {
        try {
            JDOrdeCancelEntity jdOrdeCancelEntity = JsonParserUtil.getSingleBean(result, JDOrdeCancelEntity.class);
            // JD cancel and delete report success as the number 0, which reloads page one of the
            // current source; any other code shows the server message.
            if (jdOrdeCancelEntity.getCode() == 0) {
                page = 1;
                isRefresh = true;
                initData();
            } else {
                ToastUtil.show(jdOrdeCancelEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取收货密码
     */
    private void paraseGiftCard(String result) {
        try {
            GiftCardEntity giftCardEntity = JsonParserUtil.getSingleBean(result, GiftCardEntity.class);
            // Reply code "0" opens the saved password page and "011011" opens the saved
            // authentication page; any other code does nothing.
            if ("0".equals(giftCardEntity.getCode())) {
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", cardPwdUrl);
                startActivity(intent);

            } else if ("011011".equals(giftCardEntity.getCode())) {
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", cardAuthenticationUrl);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消、确认收货、删除订单的结果
     */
    private void paraseCancelOrder(String result) {

        try {
            ODYCancelOrderEntity cancelOrderEntity = JsonParserUtil.getSingleBean(result, ODYCancelOrderEntity.class);
            // Only a "0" reply shows its message and reloads page one; other replies are silent.
            if ("0".equals(cancelOrderEntity.getCode())) {
                ToastUtil.show(cancelOrderEntity.getMessage());
                page = 1;
                isRefresh = true;
                initData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 京东订单列表
     */
    private void paraseJDOrderList(String result) {

        try {
            mRefresh.setRefreshing(false);

            JDOrderEntity jdOrderEntity = JsonParserUtil.getSingleBean(result, JDOrderEntity.class);
            // Success here is the number 0, unlike the string "0" of the first source; a non-zero
            // reply leaves the list and its loading state as they were.
            if (jdOrderEntity.getCode() == 0) {
                List<JDOrderEntity.DataBean.PageBean.ContentBean> content = jdOrderEntity.getData().getPage().getContent();

                if (content != null && content.size() > 0) {
                    if (isRefresh) {
                        isRefresh = false;
                        beanList.clear();
                        beanList.addAll(content);
                        jdOrderAdapter.setNewData(beanList);
                    } else {
                        beanList.addAll(content);
                    }
                    jdOrderAdapter.loadMoreComplete();
                    jdOrderAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        isRefresh = false;
                        beanList.clear();
                        jdOrderAdapter.setNewData(beanList);
                    }
                    jdOrderAdapter.loadMoreEnd();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<JDOrderEntity.DataBean.PageBean.ContentBean> beanList = new ArrayList<>();

    /**
     * 订单列表
     */
    private void paraseOdyList(String result) {
        try {
            mRefresh.setRefreshing(false);
            ODYOrderListEntity entity = JsonParserUtil.getSingleBean(result, ODYOrderListEntity.class);
            // Same replace-or-append paging as the other lists, applied to orderList and the order
            // adapter.
            if ("0".equals(entity.getCode())) {
                List<ODYOrderListEntity.DataBean.DataBean1> data1 = entity.getData().getData();

                if (data1 != null && data1.size() > 0) {

                    if (isRefresh) {
                        isRefresh = false;
                        orderList.clear();
                        orderList.addAll(data1);
                        dealProductAdapter.setNewData(orderList);
                    } else {
                        orderList.addAll(data1);
                    }
                    dealProductAdapter.loadMoreComplete();
                    dealProductAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        isRefresh = false;
                        orderList.clear();
                        dealProductAdapter.setNewData(orderList);
                    }
                    dealProductAdapter.loadMoreEnd();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
