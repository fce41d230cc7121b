/*
 * Shows the paged, pull-to-refresh order list for completed orders, with two extra row actions:
 * after-sale refund and logistics lookup. Order type and clerk id are static; getInstance sets
 * them and also stores them in the arguments bundle. onCreate reads the bundle back only when the
 * static clerk id is null. Order pages arrive in onSuccess and are appended to contentBeans. A
 * refund tap on a product of type 4 sends an after-sale check instead of opening the link.
 * onSuccess routes that reply by whichApi to parseCanAfterSale, which adds the returned quantity
 * and options to the stored refundUrl and then opens it.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.LogisticsInformationActivity;
import com.obrevo.worker.activity.MiLiKeProductActivity;
import com.obrevo.worker.adapter.DealProductAdapter;
import com.obrevo.worker.entity.AllCompleteOrderRefreshEntity;
import com.obrevo.worker.entity.JDCanAfterSaleEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLiKeOrderEntity;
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
 * 订单界面：MiLiKeDealCompletedProductFragment（已完成）
 * 1.售后服务
 * 2.物流信息
 */
public class MiLiKeDealCompletedProductFragment extends BaseFragment implements View.OnClickListener,
        HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private static int positionFragment;
    /**
     * Static, so this value is shared by every instance and the last getInstance call decides it.
     */
    private static int orderTypes;
    private static String clerkId;
    private DealProductAdapter listAdapter;
    private EventBus mEventBus;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mProductList;

    private LoginWasSuccessfulEntity.DataBean dataBean;
    /**
     * The adapter is built on this list, so changes here show once the adapter is notified.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();

    private int pageNum = 1;
    /**
     * Holds the refund link of the row last tapped for refund. parseCanAfterSale reads it when the
     * after-sale reply returns, and a later tap before that reply replaces it.
     */
    private String refundUrl;

    public static MiLiKeDealCompletedProductFragment getInstance(int orderType, String clerkId) {
        MiLiKeDealCompletedProductFragment.orderTypes = orderType;
        MiLiKeDealCompletedProductFragment.clerkId = clerkId;
        MiLiKeDealCompletedProductFragment fragment = new MiLiKeDealCompletedProductFragment();
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);
        args.putString("clerkId", clerkId);
        // The arguments bundle survives fragment recreation. onCreate uses it to restore the
        // statics.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null clerkId means the statics were lost. An existing static is kept even if the
        // arguments hold other values.
        if (clerkId == null && getArguments() != null) {
            orderTypes = getArguments().getInt("orderType");
            clerkId = getArguments().getString("clerkId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time register in initView.
        if (mEventBus != null) mEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AllCompleteOrderRefreshEntity entity) {
        // A completion event reloads the list from page 1.
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_deal_all_product_list, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initRcyView();
        // The fragment and its list can outlive the view, so a recreated view starts again from
        // page 1 with an empty list.
        pageNum = 1;
        contentBeans.clear();
        initData();

        return view;
    }

    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initData() {
        // Requests page pageNum with a page size of 10.
        DataInterface.milikeOrderList(this, clerkId, orderTypes, pageNum, 10, 3);

    }

    private void initRcyView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(manager);
        listAdapter = new DealProductAdapter(R.layout.milike_deal_all_product_item, contentBeans);
        listAdapter.isFirstOnly(false);
        listAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // The adapter shows this view when contentBeans is empty.
        listAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，已完成数据为空～"));
        mProductList.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raises the page and fetches it. parseOrderData lowers the page again if the
                // reply fails to parse.
                pageNum++;
                initData();
            }
        }, mProductList);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes contentBeans directly because the adapter shares that list.
                MiLiKeOrderEntity.DataBean.ContentBean contentBean = contentBeans.get(position);
                String orderLink = contentBean.getOrderLink();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", orderLink);
                startActivity(intent);
            }
        });

        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                int id = view.getId();
                switch (id) {
                    case R.id.act_tv_apply_refund:  //退款申请
                        int productType = contentBeans.get(position).getProductType();
                        // refundUrl is stored before branching, so both the direct path and the
                        // after-sale path use it.
                        refundUrl = contentBeans.get(position).getRefundUrl();
                        // For product type 4, eligibility is checked first. The loading dialog
                        // stays up until parseCanAfterSale hides it, and return skips opening the
                        // link directly.
                        if (productType == 4) {
                            LoadingUtil.showLoading(getActivity(), "加载中......");
                            String orderId = contentBeans.get(position).getOrder_id();
                            DataInterface.getJDCanAfterSale(MiLiKeDealCompletedProductFragment.this, String.valueOf(orderId));
                            return;
                        }
                        // Any other product type opens the refund link as it is.
                        intent = new Intent(getActivity(), CommonActivity.class);
                        intent.putExtra("url", refundUrl);
                        startActivity(intent);
                        break;
                    case R.id.act_tv_customer_service:
                        // The host activity must be a MiLiKeProductActivity, or this cast throws.
                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        MiLiKeOrderEntity.DataBean.ContentBean contentBean = contentBeans.get(position);
                        String companyCode = contentBean.getProduct_name();
                        String price = contentBean.getSellAmount() + "";
                        String imgUrl = contentBean.getImgUrl();
                        String detailUrl = contentBean.getDetailUrl();
                        String udeskId = contentBean.getUdeskId();
                        // The consultation opens only when the name, image URL and udesk id are
                        // non-null and non-empty and the detail URL is non-null. The price is
                        // built by concatenation, so it is never null.
                        if ((companyCode != null && price != null && imgUrl != null && detailUrl != null) && (udeskId != null && !companyCode.isEmpty() && !imgUrl.isEmpty() && !udeskId.isEmpty())) {
                            UdeskProductUtils.showTopAskProduct(activity, companyCode, price, imgUrl, detailUrl, udeskId);
                        }
                        break;
                    case R.id.act_tv_look_logistics:
                        int typeP = contentBeans.get(position).getProductType();
                        String phone = contentBeans.get(position).getLink_phone();
                        // For product type 4, logistics opens with the phone, the express id and
                        // the row id, whatever the status.
                        if (typeP == 4) {
                            int id1 = contentBeans.get(position).getId();
                            String orderNumber = contentBeans.get(position).getExpress_id();
                            intent = new Intent(getActivity(), LogisticsInformationActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("orderNumber", orderNumber);
                            intent.putExtra("id", id1);
                            startActivity(intent);
                        } else if (contentBeans.get(position) != null) {
                            int status = contentBeans.get(position).getStatus();
                            // For other product types, only statuses 3 and 6 open logistics,
                            // without the row id. Status 2 shows a toast, and any other status
                            // does nothing.
                            if (status == 3 || status == 6) {
                                String express_id = contentBeans.get(position).getExpress_id();
                                intent = new Intent(getActivity(), LogisticsInformationActivity.class);
                                intent.putExtra("orderNumber", express_id);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            }
                            if(status==2){
                                ToastUtil.show("暂还没有物流信息");
                            }
                        }
                        break;
                }
            }
        });
        mProductList.setAdapter(listAdapter);
    }


    private void initView() {
        mRefresh = view.findViewById(R.id.act_deal_refresh);
        mProductList = view.findViewById(R.id.act_deal_item_list);
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }


    @Override
    public void onSuccess(String result, int whichApi) {
        // The after-sale check and the order list share this callback, so the api mark decides
        // which parser runs.
        if (whichApi == DataInterface.request_get_jd_can_after_sale_mark) {
            parseCanAfterSale(result);
        } else {
            parseOrderData(result);
        }
    }

    @Override
    public void onError(Throwable ex, int whichApi) {

    }

    @Override
    public void onCancelled(int whichApi) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the loading dialog only if it is showing.
     */
    private void hideDialog() {
        if (LoadingUtil.isShowing()) {
            LoadingUtil.hideLoading();
        }
    }


    /**
     * 解析申请售后数据
     *
     * @param result
     */
    private void parseCanAfterSale(String result) {
        // Hiding the dialog first closes it on every reply, whether the parse succeeds or throws.
        hideDialog();
        try {
            JDCanAfterSaleEntity canAfterSaleEntity = JsonParserUtil.getSingleBean(result, JDCanAfterSaleEntity.class);
            // With a non-zero code, nothing opens and no message is shown.
            if (canAfterSaleEntity.getCode() == 0) {
                List<JDCanAfterSaleEntity.DataBean.ResultBean> saleEntityResults = canAfterSaleEntity.getData().getResult();
                // Only the first result is used. An empty result list throws here, and the catch
                // shows the failure toast.
                JDCanAfterSaleEntity.DataBean.ResultBean resultBean = saleEntityResults.get(0);
                int wareNum = resultBean.getWareNum();
                // A zero ware number means the goods were not received, so a toast is shown
                // instead of the refund page.
                if (wareNum > 0) {
                    List<Integer> pickupWareType = resultBean.getPickupWareType();
                    List<Integer> customerExpect = resultBean.getCustomerExpect();
                    StringBuilder pickupWareType1 = new StringBuilder();
                    StringBuilder customerExpect1 = new StringBuilder();
                    // Each list is joined with a comma after every entry, and the trailing comma
                    // is then removed. For example, [4, 1] becomes "4,1," and then "4,1", while an
                    // empty list gives "".
                    for (Integer integer : pickupWareType) {
                        pickupWareType1.append(integer).append(",");
                    }

                    for (Integer integer : customerExpect) {
                        customerExpect1.append(integer).append(",");
                    }

                    String pickupWareTypes = "";
                    String customerExpects = "";
                    if (pickupWareType1.length() > 0) {
                        pickupWareTypes = pickupWareType1.substring(0, pickupWareType1.length() - 1);
                    }
                    if (customerExpect1.length() > 0) {
                        customerExpects = customerExpect1.substring(0, customerExpect1.length() - 1);
                    }

                    // If the link already has a query, the parameters follow "&", otherwise "?".
                    // With wareNum 2, customerExpect [10] and pickupWareType [4], the link gains
                    // num=2&refundType=10&pickupWareType=4.
                    if (refundUrl.contains("?")) {
                        refundUrl = refundUrl + "&num=" + wareNum + "&refundType=" + customerExpects + "&pickupWareType=" + pickupWareTypes;
                    } else {
                        refundUrl = refundUrl + "?num=" + wareNum + "&refundType=" + customerExpects + "&pickupWareType=" + pickupWareTypes;
                    }
                    Intent intent = new Intent(getActivity(), CommonActivity.class);
                    intent.putExtra("url", refundUrl);
                    startActivity(intent);
                } else {
                    ToastUtil.show("未收货商品不支持申请售后");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null refundUrl or missing data, lands here and shows the
            // failure toast.
            ToastUtil.show("申请售后失败");
        }
    }


    private void parseOrderData(String result) {
        try {
            MiLiKeOrderEntity orderEntity = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            // With a non-zero code, the server message is shown as a toast and the list is
            // unchanged.
            if (orderEntity.getCode() == 0) {
                List<MiLiKeOrderEntity.DataBean.ContentBean> content = orderEntity.getData().getContent();
                if (content != null && content.size() > 0) {
                    contentBeans.addAll(content);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.loadMoreComplete();
                } else {
                    // An empty page after existing rows ends load-more. If there are no rows at
                    // all, notifying the adapter shows the empty view.
                    if (contentBeans.size() > 0) {
                        if (listAdapter != null) listAdapter.loadMoreEnd();
                    } else {
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtil.show(getActivity(), orderEntity.getMessage());
            }
            // The spinner is stopped here, and also when parsing throws.
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            mRefresh.setRefreshing(false);
            // The page goes back only for pages after the first, but the load-more failure state
            // is set on any page.
            if (pageNum > 1) pageNum--;
            if (listAdapter != null) listAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Switches the shared order type and reloads the list from page 1.
     */
    public void setRefreshData(int orderType) {
        MiLiKeDealCompletedProductFragment.orderTypes = orderType;
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        contentBeans.clear();
        // Notifying right after clearing removes the old rows on screen before the reply arrives.
        listAdapter.notifyDataSetChanged();
        mRefresh.setRefreshing(true);
        initData();
    }

}
