/*
 * Shows a paged list of one clerk's placed group-buy orders and lets the user open an order's link
 * or cancel the order. Requests go through DataInterface with this fragment as the callback, and
 * onSuccess and onError route each result by request code. The shared contentBeans list is what
 * BulkOrderAdapter displays. Pull-to-refresh, a successful cancel and a MiLiKeBulkAllBulkEntity
 * event each reset to page 1, clear the list and refetch, while load-more raises pageNum and
 * appends. EventBus registration happens once per instance in initView and is undone in onDestroy.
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

/**
 * 团购  已下单
 */
public class MiLiKeBulkPlacedOrderFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the arguments bundle in onCreate, so each instance keeps its own id.
     */
    private String clerkId;
    private View view;
    private RecyclerView mProductList;
    private SwipeRefreshLayout mRefresh;
    private BulkOrderAdapter dealProductAdapter;
    private RecyclerView mCommunityGroupList;
    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList;
    private EventBus mEventBus;

    /**
     * Page index starting at 1. Load-more raises it, every reload resets it, and onOrderListFailed
     * moves it back after a failed load-more.
     */
    private int pageNum = 1;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private boolean isRefresh;
    private RecyclerView mRCVPlannerSelected;
    /**
     * This same list instance is handed to the adapter in initRcyView, so clear and addAll
     * followed by a notify change the rows on screen. Reassigning the field would detach it from
     * the adapter.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();

    public MiLiKeBulkPlacedOrderFragment() {
    }

    /**
     * 外部接口
     */
    public static MiLiKeBulkPlacedOrderFragment getInstance(int position, String id) {
        // Kept in the arguments so it survives restore. onCreate reads it back.
        MiLiKeBulkPlacedOrderFragment fragment = new MiLiKeBulkPlacedOrderFragment();
        Bundle args = new Bundle();
        args.putString("clerkId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clerkId = getArguments().getString("clerkId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_deal_all_product_list, container, false);
        // Fields outlive the view when only the view is destroyed and rebuilt. Without this reset,
        // old rows would stay and the new page 1 would be appended after them.
        pageNum = 1;
        contentBeans.clear();
        // The order matters: initView looks up mRefresh and mProductList, which the next two steps
        // use. The adapter must exist before initData, because the response feeds it.
        initView();
        initSwipeRefreshLayoutSet();
        initRcyView();
        initData();
        return view;
    }

    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        // The value 1 is SwipeRefreshLayout.DEFAULT, the normal spinner size.
        mRefresh.setSize(1);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initData() {
        // Requests the page held in pageNum. The reply comes back through onSuccess or onError.
        DataInterface.milikeBulkOrderList(this, clerkId,3,pageNum,10,0);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // mEventBus is set only once initView has run, so a fragment whose view was never built
        // has nothing to unregister.
        if (mEventBus != null)
            mEventBus.unregister(this);
    }

    private void initRcyView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(manager);
        dealProductAdapter = new BulkOrderAdapter(R.layout.milike_bulk_order_product_item, contentBeans);
        dealProductAdapter.isFirstOnly(false);
        dealProductAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // Shown while contentBeans is empty, for example when the first page comes back with no
        // items.
        dealProductAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，数据为空～"));
        mProductList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0f), R.color.easy_green));
        //加载更多
        dealProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request. If the request fails, onOrderListFailed lowers it
                // again so the same page is retried.
                pageNum += 1;
                initData();
            }
        }, mProductList);

        dealProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转webView h5链接
                String url = contentBeans.get(position).getLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        //取消团购
        dealProductAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.act_tv_bulk_cancel_deal://取消下单
                        // An order without an id gets no confirmation dialog, so no cancel request
                        // can be sent for it.
                        String orderId=contentBeans.get(position).getOrder_id();
                        if(orderId!=null){
                            showDisplayADialogBox(orderId,"确认取消该订单吗?");
                        }
                        break;
                }
            }
        });
        mProductList.setAdapter(dealProductAdapter);
    }

    /**
     * 取消成交对话框
     */
    private void showDisplayADialogBox(String order_id,String content) {
        try {
            // Any exception thrown while building or showing the dialog is only logged, and no
            // cancel request is sent.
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
                            // The result comes back through onSuccess with request code 130.
                            DataInterface.cancelBulkDeal(MiLiKeBulkPlacedOrderFragment.this,order_id);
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
    public void onClick(View v) {

    }

    private void initView() {
        mProductList = (RecyclerView) view.findViewById(R.id.act_deal_item_list);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.act_deal_refresh);
        // The null guard keeps registration to once per instance even when the view is rebuilt.
        // EventBus rejects registering the same subscriber twice.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onSuccess(String s, int requestCode) {
         // Only request codes 200 (order list) and 130 (cancel) are handled. Any other request code is ignored.
         switch (requestCode){
             case DataInterface.request_milike_bulk_order_mark: //团购订单列表
                 parseOrderData(s);
                 break;
             case DataInterface.request_cancel_bulk_order_mark://取消成交
                 try {
                     // Parse errors here are only logged. Cancel results get no spinner or list
                     // handling.
                     CancellationOfOrderEntity cancellationOfOrderEntity= JsonParserUtil.getSingleBean(s,CancellationOfOrderEntity.class);
                     // Code 0 counts as success. Any other code shows the server's message and
                     // leaves the list as it is.
                     if(cancellationOfOrderEntity.getCode()==0){
                         ToastUtil.show(getActivity(),"取消成功");
                         // After a successful cancel the list is rebuilt from page 1, so the
                         // cancelled order drops out.
                         pageNum=1;
                         isRefresh=true;
                         contentBeans.clear();
                         // Notifies subscribers of MiLiKeBulkCancelEntity. This fragment
                         // subscribes only to MiLiKeBulkAllBulkEntity, so it does not receive this
                         // post itself.
                         EventBus.getDefault().post(new MiLiKeBulkCancelEntity());
                         initData();
                     }else{
                         ToastUtil.show(cancellationOfOrderEntity.getMessage());
                     }

                 }catch (Exception e){
                     e.printStackTrace();
                 }
                 break;
         }

    }

    private void parseOrderData(String s){
        try {
            MiLiKeOrderEntity orderEntity=JsonParserUtil.getSingleBean(s,MiLiKeOrderEntity.class);
            if(orderEntity.getCode()==0){
                List<MiLiKeOrderEntity.DataBean.ContentBean> contentEntities=orderEntity.getData().getContent();
                // A non-empty page is appended and the load-more footer is reset. For example,
                // page 2 with 10 items makes 20 rows if page 1 also had 10.
                if(contentEntities!=null && contentEntities.size()>0){
                    contentBeans.addAll(contentEntities);
                    dealProductAdapter.notifyDataSetChanged();
                    dealProductAdapter.loadMoreComplete();
                }else{
                    // An empty page with rows already shown means there are no more pages, so the
                    // footer switches to its end state. An empty first page just refreshes, which
                    // brings up the empty view.
                    if(contentBeans.size()>0){
                        if(dealProductAdapter!=null){
                            dealProductAdapter.loadMoreEnd();
                        }
                    }else{
                        if(dealProductAdapter!=null){
                            dealProductAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else{
                ToastUtil.show(getActivity(),orderEntity.getMessage());
            }
            // Reached after both success and a nonzero server code, so the refresh spinner stops
            // in either case.
            mRefresh.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
            // A parse or access failure is treated the same as a network error for the list.
            onOrderListFailed();
        }
    }

    private void onOrderListFailed() {
        // Only a failed load-more is rolled back. For example, page 3 failing returns pageNum to
        // 2, and the next load-more asks for 3 again. A failed page 1 keeps pageNum at 1.
        if (pageNum > 1) {
            pageNum -= 1;
            dealProductAdapter.loadMoreFail();
        }
        mRefresh.setRefreshing(false);
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Only order-list failures are handled here. A failed cancel request produces no message.
        if (requestCode == DataInterface.request_milike_bulk_order_mark) {
            onOrderListFailed();
            ToastUtil.show(getActivity(), "网络异常，请稍后重试");
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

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
    public void onEventMainThread(MiLiKeBulkAllBulkEntity bulkAllBulkEntity){
        // Resets and refetches from page 1 without notifying the adapter first. Old rows stay on
        // screen until the new page arrives and triggers a notify.
        pageNum=1;
        contentBeans.clear();
        initData();
    }

    @Override
    public void onRefresh() {
        pageNum=1;
        contentBeans.clear();
        // Notifies right after clearing, so stale rows disappear while the spinner runs and page 1
        // loads.
        dealProductAdapter.notifyDataSetChanged();
        mRefresh.setRefreshing(true);
        initData();
    }
}
