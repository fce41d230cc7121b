/*
 * Shows a paged list of one clerk's unpaid orders for one order type, fetched ten rows at a time
 * through DataInterface.milikeOrderList. Results come back through the HttpCenter.XCallBack
 * methods, and onSuccess dispatches on the request code. Pages accumulate in contentBeans, which
 * backs the adapter, while pageNum tracks the page last requested. Pull-to-refresh,
 * setRefreshData, two EventBus events and a successful cancellation each return to page 1 and
 * clear the rows before fetching again. Row taps open web pages in CommonActivity, and the row
 * buttons cancel after a confirmation dialog, show a customer service product card, or pay.
 * EventBus registration starts in initView and ends in onDestroy.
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
import com.obrevo.worker.activity.MiLiKeProductActivity;
import com.obrevo.worker.adapter.DealProductAdapter;
import com.obrevo.worker.entity.AllCompleteOrderRefreshEntity;
import com.obrevo.worker.entity.CancellationOfOrderEntity;
import com.obrevo.worker.entity.CancleRefreshEntity;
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
 * Both the list request and the cancel request pass this fragment as their callback, so their
 * responses are told apart only by request code.
 */
public class MiLiKeDealUnpaidProductFragment extends BaseFragment implements View.OnClickListener,
        HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view inflated in init; initView looks up the child views from it.
     */
    private View view;
    private RecyclerView mProductList;
    /**
     * One-based page last requested. Load-more increments it before fetching, onPageLoadFailed
     * steps it back, and every reset sets it to 1.
     */
    private int pageNum=1;
    /**
     * Order type and clerk id belong to each instance and are kept in the fragment arguments, so
     * they survive recreation.
     */
    private int orderTypes;
    private String clerkId;
    /**
     * Rows from every page loaded since the last reset, handed to the adapter at construction. The
     * click listeners index into it by adapter position, so it must stay in step with the rows on
     * screen.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans=new ArrayList<>();
    private DealProductAdapter listAdapter;
    private SwipeRefreshLayout mRefresh;
    private boolean isRefresh;
    /**
     * Null until initView first registers the fragment; onDestroy unregisters only when it is set.
     */
    private EventBus mEventBus;

    private LoginWasSuccessfulEntity.DataBean dataBean;
    /**
     * Passes the order type and clerk id to the new fragment through its arguments.
     */
    public static MiLiKeDealUnpaidProductFragment getInstance(int data,String clerk) {
        MiLiKeDealUnpaidProductFragment fragment = new MiLiKeDealUnpaidProductFragment();
        Bundle args = new Bundle();
        args.putInt("orderType", data);
        args.putString("clerkId", clerk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orderTypes = args.getInt("orderType");
            clerkId = args.getString("clerkId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }
    /**
     * initView must find mRefresh and mProductList before the setup steps use them. The first page
     * request goes out last because parseOrderData calls listAdapter on success.
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        view = inflater.inflate(R.layout.milike_deal_all_product_list, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initRcyView();
        initData();
        return view;
    }
    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Asks for page pageNum, ten rows per page, for the current clerk and order type; the reply
     * arrives in onSuccess under request_milike_order_mark.
     */
    private void initData() {
        DataInterface.milikeOrderList(this, clerkId,orderTypes, pageNum, 10, 1);
    }

    private void initRcyView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(manager);
        listAdapter = new DealProductAdapter(R.layout.milike_deal_all_product_item,contentBeans);
        listAdapter.isFirstOnly(false);
        listAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        listAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，待付款数据为空～"));
        mProductList.addItemDecoration(new RecycleViewDivider(getActivity(),
                1, DensityUtil.dip2px(getActivity(), 0.0F), R.color.easy_green));
        // Load-more advances pageNum before fetching. If page 2 fails, onPageLoadFailed sets
        // pageNum back to 1, and the retry increments it to 2 again.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                initData();
            }
        }, mProductList );
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped row's order link in the in-app web activity under the "url"
                // extra.
                String orderLink = contentBeans.get(position).getOrderLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url" , orderLink);
                startActivity(intent);

            }
        });
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.act_tv_cancel_deal:
                        String order_id = contentBeans.get(position).getOrder_id();
                        String user_id = contentBeans.get(position).getUser_id();
                        // Cancelling needs confirmation; the request is sent only from the
                        // dialog's positive button, and a row missing either id does nothing.
                        if(order_id != null && user_id != null){
                            showDisplayADialogBox(user_id,order_id,"确认取消该订单吗?");
                        }
                        break;
                    case R.id.act_tv_customer_service:
                        // The host must be a MiLiKeProductActivity, or this cast throws
                        // ClassCastException.
                        MiLiKeProductActivity activity= (MiLiKeProductActivity) getActivity();
                        MiLiKeOrderEntity.DataBean.ContentBean contentBean = contentBeans.get(position);
                        String product_name = contentBean.getProduct_name();
                        // A null amount stays null so the null check below can stop it.
                        String sellAmount = contentBean.getSellAmount();
                        String imgUrl = contentBean.getImgUrl();
                        String detailUrl = contentBean.getDetailUrl();
                        String udeskId = contentBean.getUdeskId();
                        // All five values must be non-null, and the name, image and udesk id also
                        // non-empty, before the card is shown; amount and detail URL may be empty
                        // strings.
                        if(product_name!=null && sellAmount!=null && imgUrl!=null && detailUrl!=null
                                && udeskId!=null && !product_name.isEmpty() && !imgUrl.isEmpty() && !udeskId.isEmpty()){
                            UdeskProductUtils.showTopAskProduct(activity,product_name,sellAmount,imgUrl,detailUrl,udeskId);
                        }
                        break;
                    case R.id.act_tv_to_pay_deal:
                        // status 1: order still unpaid
                        if (1==contentBeans.get(position).getStatus()){
                            String payUrl = contentBeans.get(position).getPayUrl();
                            Intent intent = new Intent(getActivity(), CommonActivity.class);
                            intent.putExtra("url" , payUrl);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        mProductList.setAdapter(listAdapter);
    }

    /**
     * Shows a confirmation dialog that outside taps do not dismiss. Its reply returns to onSuccess
     * under request_query_cancellation_of_order_mark. Any exception while building or showing it
     * is printed and swallowed.
     */
    private void showDisplayADialogBox(String user_id, String order_id, String content){
        try {
            Log.e("TAG", "order_id==" + order_id + "==user_id===" + user_id);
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
                            // The ids come from the tapped row; passing the fragment as callback
                            // routes the reply into onSuccess.
                            DataInterface.cancellationOfOrder(MiLiKeDealUnpaidProductFragment.this,order_id,user_id);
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

    @Override
    public void onClick(View view) {

    }
    /**
     * The null check limits registration to one per instance even when the view is recreated and
     * initView runs again; EventBus throws if the same subscriber registers twice.
     */
    private void initView() {
        mProductList = (RecyclerView) view.findViewById(R.id.act_deal_item_list);
        mRefresh= (SwipeRefreshLayout) view.findViewById(R.id.act_deal_refresh);
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    /**
     * Pairs with the registration in initView and lasts until the fragment itself, not just its
     * view, is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }
    /**
     * Both events reset to page 1, clear the rows and fetch again, on the main thread because they
     * change the list the adapter shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancleRefreshEntity csDataBean) {
        pageNum = 1;
        contentBeans.clear();
        initData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLIKePayOrderRefreshEntity payRresh) {
        pageNum = 1;
        contentBeans.clear();
        initData();
    }
    /**
     * Request codes other than these two are ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode){
            case DataInterface.request_query_cancellation_of_order_mark:
                try {
                    CancellationOfOrderEntity cancellationOfOrderEntity = JsonParserUtil.getSingleBean(result,CancellationOfOrderEntity.class);
                    // Code 0 means the order was cancelled. It then reloads page 1, clears the
                    // rows, and posts AllCompleteOrderRefreshEntity for other subscribers to
                    // refresh.
                    if(cancellationOfOrderEntity.getCode()==0){
                        ToastUtil.show(getActivity(), "取消成功");
                        pageNum=1;
                        initData();
                        isRefresh=true;
                        contentBeans.clear();
                        EventBus.getDefault().post(new AllCompleteOrderRefreshEntity());
                    }else{
                        ToastUtil.show(cancellationOfOrderEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DataInterface.request_milike_order_mark:
                parseOrderData(result);
                break;
        }
    }
    /**
     * A non-empty page is appended and load-more finished. An empty page with rows already shown
     * calls loadMoreEnd: for example, 10 rows from page 1 and an empty page 2 keep those 10 rows
     * and stop further loading. An empty page with no rows only notifies, so the adapter can show
     * its empty view.
     */
    private void parseOrderData(String result) {
        try {
            MiLiKeOrderEntity miLiKeOrderEntity = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            if (miLiKeOrderEntity.getCode() == 0) {
                    // A missing data object throws NullPointerException here, which the catch
                    // handles as a failed load.
                    List<MiLiKeOrderEntity.DataBean.ContentBean> contents = miLiKeOrderEntity.getData().getContent();
                if (contents!=null&&contents.size()>0){
                    contentBeans.addAll(contents);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.loadMoreComplete();
                }else{
                    if(contentBeans.size()>0){
                        if (listAdapter!=null){
                            listAdapter.loadMoreEnd();
                        }
                    }else{
                        if (listAdapter!=null){
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Unlike onPageLoadFailed, a non-zero code leaves pageNum and the load-more footer
                // unchanged.
                ToastUtil.show(getActivity(), miLiKeOrderEntity.getMessage());
            }
            // Reached for both success and error codes, but skipped if parsing throws; the catch
            // below stops the spinner then.
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            onPageLoadFailed();
        }
    }

    /**
     * Only list-request failures are handled; failed or cancelled cancellation requests get no
     * handling here.
     */
    @Override
    public void onError(Throwable ex, int requestCode) {
        if (requestCode == DataInterface.request_milike_order_mark) {
            onPageLoadFailed();
        }
    }

    /**
     * Stops the spinner, steps back the page that load-more advanced but never below 1, and puts
     * the footer into its failed state so loading can be retried.
     */
    private void onPageLoadFailed() {
        mRefresh.setRefreshing(false);
        if (pageNum > 1) {
            pageNum--;
        }
        if (listAdapter != null) {
            listAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Switches the order type and restarts at page 1. The rows are cleared at once, but the
     * adapter is notified only when the response arrives.
     */
    public void setRefreshData(int orderState) {
        // Kept in the arguments too, so a recreated fragment asks for this order type.
        this.orderTypes=orderState;
        if (getArguments() != null) {
            getArguments().putInt("orderType", orderState);
        }
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    /**
     * Unlike the other resets, it notifies the adapter right away, so old rows vanish while page 1
     * loads.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        contentBeans.clear();
        listAdapter.notifyDataSetChanged();
        mRefresh.setRefreshing(true);
        initData();
    }
}
