/*
 * Shows one clerk's orders for a chosen order type as a paged list with pull-to-refresh and
 * load-more. Each page comes from DataInterface.milikeOrderList, and its result returns through
 * onSuccess and parseOrderData into the shared contentBeans list. The pull-to-refresh, the event
 * handlers, setRefreshData and a confirmed receipt all reset pageNum to 1 and clear the list
 * before asking again. Per-row buttons confirm receipt through a dialog and a second request, open
 * a logistics screen, or start a customer-service chat.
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
import com.obrevo.worker.adapter.DealProductAdapter;
import com.obrevo.worker.entity.AllCompleteOrderRefreshEntity;
import com.obrevo.worker.entity.CompleteOrderRefreshEntity;
import com.obrevo.worker.entity.ConfirmationOfReceiptEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLIKePayOrderRefreshEntity;
import com.obrevo.worker.entity.MiLiKeOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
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
 * One instance serves as the click listener, the refresh listener and the HTTP callback for both
 * requests it sends, and onSuccess tells the two replies apart by their request code.
 */
public class MiLiKeDealNotReceivedProductFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root of the inflated layout, which initView searches for the list and the refresh widget.
     */
    private View view;
    /**
     * Order type and clerk id belong to each instance and are kept in the fragment arguments, so
     * they survive recreation.
     */
    private int orderTypes;
    private static int positionFragment;
    private String clerkId;
    private RecyclerView mProductList;
    /**
     * Rows shown so far, one page appended after another; the click listeners index into this list
     * by adapter position, so it must stay in step with what the adapter shows.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();
    /**
     * Page that the next request asks for, starting at 1; load-more raises it and onError lowers
     * it again when that request fails.
     */
    private int pageNum = 1;
    private DealProductAdapter listAdapter;
    private SwipeRefreshLayout mRefresh;
    private LoginWasSuccessfulEntity.DataBean dataBean;


    /**
     * Passes the order type and clerk id to the new fragment through its arguments.
     */
    public static MiLiKeDealNotReceivedProductFragment getInstance(int orderType, String clerkIds) {
        MiLiKeDealNotReceivedProductFragment fragment = new MiLiKeDealNotReceivedProductFragment();
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);
        args.putString("clerkId", clerkIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderTypes keeps its default of 0 and clerkId stays null, and both go
        // into every list request as they are.
        Bundle args = getArguments();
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
     * Runs on every onCreateView, so a rebuilt view gets fresh widgets and starts again from page
     * 1 on an empty list.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_deal_all_product_list, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initRcyView();
        // Reset before the first request so that rows kept from an earlier view are not counted
        // again or followed by the wrong page.
        pageNum = 1;
        contentBeans.clear();
        initData();
        return view;
    }

    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Asks for page pageNum with 10 rows each; the reply arrives in onSuccess or onError with
     * DataInterface.request_milike_order_mark.
     */
    private void initData() {
        DataInterface.milikeOrderList(this, clerkId, orderTypes, pageNum, 10, 6);
    }

    private void initRcyView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(linearLayoutManager);
        // The adapter is handed contentBeans itself, and later code changes that list in place and
        // then notifies the adapter.
        listAdapter = new DealProductAdapter(R.layout.milike_deal_all_product_item, contentBeans);
        listAdapter.isFirstOnly(false);
        listAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // The empty view appears only while the list has no rows, for example after the first page
        // comes back empty.
        listAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，待收货数据为空～"));

        mProductList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0.0f), R.color.easy_green));
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page before asking; for example, from page 2 the request is
                // for page 3, and if it fails onError sets pageNum back to 2 so the next load-more
                // asks for page 3 again.
                pageNum++;
                initData();
            }
        }, mProductList);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens CommonActivity with that order's link as its "url" extra.
                String webH5Link = contentBeans.get(position).getOrderLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", webH5Link);
                startActivity(intent);
            }
        });
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.act_tv_confirm_receiving_goods:
                        String orderId = contentBeans.get(position).getOrder_id();
                        String user_id = contentBeans.get(position).getUser_id();
                        // Without both ids no dialog appears, because the confirm request needs
                        // the pair.
                        if (orderId != null && user_id != null) {
                            showDisplayADialogBox(user_id, orderId, "确认收货吗?");
                        }
                        break;
                    case R.id.act_tv_look_logistics:
                        int productType = contentBeans.get(position).getProductType();
                        String phone = contentBeans.get(position).getLink_phone();
                        // Product type 4 always opens the logistics screen and also passes the row
                        // id; the other types depend on the order status below.
                        if (productType == 4) {
                            int id = contentBeans.get(position).getId();
                            String orders = contentBeans.get(position).getExpress_id();
                            //跳转物流
                            Intent intent = new Intent(getActivity(), LogisticsInformationActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("orderNumber", orders);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        } else {
                            //查看物流
                            MiLiKeOrderEntity.DataBean.ContentBean logisticsBean = contentBeans.get(position);
                            if (logisticsBean != null) {
                                int orderStatus = contentBeans.get(position).getStatus();
                                // Statuses 3 and 6 open the logistics screen with the express
                                // number and phone, status 2 shows a toast instead, and any other
                                // status does nothing.
                                if (orderStatus == 3 || orderStatus == 6) {
                                    String orders = contentBeans.get(position).getExpress_id();
                                    Intent intent = new Intent(getActivity(), LogisticsInformationActivity.class);
                                    intent.putExtra("orderNumber", orders);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                }
                                if (orderStatus == 2) {
                                    ToastUtil.show("暂还没有物流信息");
                                }
                            }
                        }
                        break;
                    case R.id.act_tv_customer_service:
                        //联系客服
                        MiLiKeProductActivity miLiKeProductActivity = (MiLiKeProductActivity) getActivity();
                        MiLiKeOrderEntity.DataBean.ContentBean listBeans = contentBeans.get(position);
                        String title = listBeans.getProduct_name();
                        // Appending an empty string turns the amount into text, so ordDesc is
                        // never null and only the other four values can fail the null check.
                        String ordDesc = listBeans.getSellAmount() + "";
                        String pictureUrl = listBeans.getImgUrl();
                        String urls = listBeans.getDetailUrl();
                        String udeskId = listBeans.getUdeskId();
                        // The chat opens only when all five values are non-null and title, picture
                        // and chat id are also non-empty; an empty detail URL is still accepted.
                        if (title != null && ordDesc != null && pictureUrl != null && urls != null && udeskId != null) {
                            if (!title.isEmpty() && !pictureUrl.isEmpty() && !udeskId.isEmpty()) {
                                UdeskProductUtils.showTopAskProduct(miLiKeProductActivity, title, ordDesc, pictureUrl, urls, udeskId);
                            }
                        }
                        break;
                }
            }
        });
        mProductList.setAdapter(listAdapter);
    }

    /**
     * Shows a confirm dialog that a tap outside cannot close, and sends the receipt request only
     * from its positive button; any error while building or showing the dialog is caught and
     * printed.
     */
    private void showDisplayADialogBox(String user_id, String order_id, String message) {
        try {
            Log.e("TAG", "order_id==" + order_id + "==user_id===" + user_id);
            new MaterialDialog.Builder(getActivity())
                    .title("提示").titleColor(Color.parseColor("#333333"))
                    .content(message).contentColor(Color.parseColor("#333333"))
                    .iconRes(R.mipmap.exit)
                    .maxIconSize(70)
                    .positiveText("确定").positiveColor(Color.parseColor("#019fd9"))
                    .backgroundColor(Color.parseColor("#ffffff"))
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#cccccc"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The reply comes back to this fragment's onSuccess with the
                            // confirmation request code.
                            DataInterface.confirmationOfReceipt(MiLiKeDealNotReceivedProductFragment.this, order_id, user_id);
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


    private void initView() {
        mProductList = (RecyclerView) view.findViewById(R.id.act_deal_item_list);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.act_deal_refresh);
        // The null check keeps registration to once per instance even when the view is rebuilt,
        // because the bus field outlives the view; onDestroy removes it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    private EventBus mEventBus;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the single registration in initView, so events stop
        // reaching a destroyed fragment.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Delivered on the main thread because the handler changes the adapter; it drops all rows,
     * redraws at once, and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CompleteOrderRefreshEntity completeOrderEntity) {
        pageNum = 1;
        contentBeans.clear();
        listAdapter.notifyDataSetChanged();
        initData();
    }

    //米粒客支付成功刷新订单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLIKePayOrderRefreshEntity milike) {
        // Same reset as the order-complete event: back to page 1, empty list, then a new request.
        pageNum = 1;
        contentBeans.clear();
        listAdapter.notifyDataSetChanged();
        initData();
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        // Replies with any other request code are ignored.
        switch (requestCode) {
            // order list request
            case DataInterface.request_milike_order_mark:
                parseOrderData(result);
                break;
            // confirmation of receipt request
            case DataInterface.request_query_confirmation_of_receipt_mark:
                try {
                    ConfirmationOfReceiptEntity confirmationOfReceiptEntity = JsonParserUtil.getSingleBean(result, ConfirmationOfReceiptEntity.class);
                    // A code of 0 counts as success; any other code shows the message from the
                    // server and leaves the list as it is.
                    if (confirmationOfReceiptEntity.getCode() == 0) {
                        pageNum = 1;
                        contentBeans.clear();
                        initData();
                        ToastUtil.show(getActivity(), "确认成功");
                        // Tells other subscribers that an order changed; this fragment does not
                        // subscribe to that event type, so the post does not reload it a second
                        // time.
                        EventBus.getDefault().post(new AllCompleteOrderRefreshEntity());
                    } else {
                        ToastUtil.show(confirmationOfReceiptEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //解析数据
    private void parseOrderData(String result) {
        try {
            MiLiKeOrderEntity miLiKeOrderEntity = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            if (miLiKeOrderEntity.getCode() == 0) {
                // A non-empty page is appended and load-more is marked complete so the next page
                // can be asked for.
                List<MiLiKeOrderEntity.DataBean.ContentBean> listBeans = miLiKeOrderEntity.getData().getContent();
                if (listBeans != null && listBeans.size() > 0) {
                    contentBeans.addAll(listBeans);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.loadMoreComplete();
                } else {
                    // An empty page after earlier rows means the end was reached, so load-more
                    // stops; an empty first page just redraws, which brings up the empty view.
                    if (contentBeans.size() > 0) {
                        if (listAdapter != null) {
                            listAdapter.loadMoreEnd();
                        }
                    } else {
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtil.show(getActivity(), miLiKeOrderEntity.getMessage());
            }
            // Stops the refresh spinner for a success code and an error code alike, once the reply
            // has been parsed.
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(Throwable ex, int requestCode) {
        // Only list failures are handled here; the spinner stops, and a failed later page is taken
        // back so the same page is asked for again.
        if (requestCode == DataInterface.request_milike_order_mark) {
            mRefresh.setRefreshing(false);
            if (pageNum > 1) {
                pageNum--;
                listAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This changes this instance's order type, then reloads from page 1 with that type.
     */
    public void setRefreshData(int selectIndex) {
        // The field changes at once for the next request, and the arguments are also updated so a
        // recreated fragment keeps the new type.
        orderTypes = selectIndex;
        if (getArguments() != null) {
            getArguments().putInt("orderType", selectIndex);
        }
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        contentBeans.clear();
        listAdapter.notifyDataSetChanged();
        // The spinner is turned on here and turned off in parseOrderData or onError when the reply
        // for page 1 arrives.
        mRefresh.setRefreshing(true);
        initData();
    }
}
