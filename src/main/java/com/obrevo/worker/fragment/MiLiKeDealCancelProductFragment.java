/*
 * Shows a paged, pull-to-refresh list of cancelled orders for one clerk. Rows are fetched ten at a
 * time through DataInterface.milikeOrderList, with this fragment as the callback. Order type and
 * clerk id are static, so getInstance sets them for every instance, and onSaveInstanceState and
 * onCreate carry them across recreation. Each successful load appends its page to contentBeans,
 * which the adapter renders directly. A full reload resets pageNum to 1 and clears the list first;
 * view creation, a swipe, setRefreshData or either EventBus refresh event can trigger it. Tapping
 * a row opens its order link in CommonActivity.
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
import com.obrevo.worker.activity.MiLiKeProductActivity;
import com.obrevo.worker.adapter.DealProductAdapter;
import com.obrevo.worker.entity.AllCompleteOrderRefreshEntity;
import com.obrevo.worker.entity.CancleRefreshEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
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

public class MiLiKeDealCancelProductFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private static int positionFragment;
    /**
     * Static, so this value is shared by every instance of the class rather than held per
     * fragment.
     */
    private static int orderTypes;
    private static String clerkId;
    private DealProductAdapter listAdapter;
    private EventBus mEventBus;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mProductList;

    private LoginWasSuccessfulEntity.DataBean dataBean;
    /**
     * The adapter is built on this same list, so adding to it or clearing it changes the rows once
     * the adapter is notified.
     */
    private List<MiLiKeOrderEntity.DataBean.ContentBean> contentBeans = new ArrayList<>();

    /**
     * The 1-based page that the next initData call requests. Load-more raises it, and a failed
     * load-more lowers it back.
     */
    private int pageNum = 1;

    /**
     * The statics are written before construction, so the last call decides what every existing
     * instance requests.
     */
    public static MiLiKeDealCancelProductFragment getInstance(int orderType, String clerkId) {
        MiLiKeDealCancelProductFragment.orderTypes = orderType;
        MiLiKeDealCancelProductFragment.clerkId = clerkId;
        return new MiLiKeDealCancelProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the values saved in onSaveInstanceState. If a key is absent, the current
            // static value is kept.
            orderTypes = savedInstanceState.getInt("orderTypes", orderTypes);
            clerkId = savedInstanceState.getString("clerkId", clerkId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("orderTypes", orderTypes);
        outState.putString("clerkId", clerkId);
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
        // The fragment and its list can outlive the view, so both are reset here. Otherwise a
        // recreated view would append page 1 after the old rows.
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
        // Requests page pageNum with a page size of 10. The reply arrives in onSuccess or onError.
        DataInterface.milikeOrderList(this, clerkId, orderTypes, pageNum, 10, 0);
    }

    private void initRcyView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProductList.setLayoutManager(manager);
        listAdapter = new DealProductAdapter(R.layout.milike_deal_all_product_item, contentBeans);
        listAdapter.isFirstOnly(false);
        listAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // The adapter shows this view whenever contentBeans is empty, for example after an empty
        // first page.
        listAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，已取消数据为空～"));
        mProductList.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After page 1 is shown, scrolling to the end requests page 2. If that fails,
                // onError sets pageNum back to 1, so the next attempt asks for page 2 again.
                pageNum++;
                initData();
            }
        }, mProductList);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter shares contentBeans and has no header, so position indexes the list
                // directly.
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
                int id = view.getId();
                switch (id) {
                    case R.id.act_tv_customer_service:
                        // The host activity must be a MiLiKeProductActivity, or this cast throws.
                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        MiLiKeOrderEntity.DataBean.ContentBean contentBean = contentBeans.get(position);
                        String companyCode = contentBean.getProduct_name();
                        // Concatenation always yields a string, so price cannot be null. The check
                        // below guards the other values.
                        String price = contentBean.getSellAmount() + "";
                        String imgUrl = contentBean.getImgUrl();
                        String detailUrl = contentBean.getDetailUrl();
                        String udeskId = contentBean.getUdeskId();
                        // The consultation opens only when the product name, image URL and udesk
                        // id are all non-null and non-empty, and the detail URL is non-null. The
                        // detail URL may be empty.
                        if ((companyCode != null && price != null && imgUrl != null && detailUrl != null) && (udeskId != null && !companyCode.isEmpty() && !imgUrl.isEmpty() && !udeskId.isEmpty())) {
                            UdeskProductUtils.showTopAskProduct(activity, companyCode, price, imgUrl, detailUrl, udeskId);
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
        // The null check registers the instance once per fragment, so recreating the view does not
        // register it twice. onDestroy unregisters it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) mEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AllCompleteOrderRefreshEntity entity) {
        // Both refresh events do the same thing: reload from page 1.
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancleRefreshEntity entity) {
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    @Override
    public void onSuccess(String result, int whichApi) {
        // whichApi is not checked because the order list is the only request this fragment sends.
        parseOrderData(result);
    }


    @Override
    public void onError(Throwable ex, int whichApi) {
        mRefresh.setRefreshing(false);
        // When a load-more fails, the page number goes back so a retry fetches the same page. When
        // page 1 fails, the rows stay as they are.
        if (pageNum > 1) {
            pageNum--;
            listAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int whichApi) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Code 0 means success. A non-empty page is appended, and an empty page ends load-more. The
     * spinner is stopped whether or not parsing throws.
     */
    private void parseOrderData(String result) {
        try {
            MiLiKeOrderEntity orderEntity = JsonParserUtil.getSingleBean(result, MiLiKeOrderEntity.class);
            // With a non-zero code, the server message is shown as a toast and the list is left
            // unchanged.
            if (orderEntity.getCode() == 0) {
                List<MiLiKeOrderEntity.DataBean.ContentBean> content = orderEntity.getData().getContent();
                if (content != null && content.size() > 0) {
                    contentBeans.addAll(content);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.loadMoreComplete();
                } else {
                    // After a reload, an empty page leaves contentBeans empty, so the notify
                    // brings up the empty view. loadMoreEnd then stops further paging.
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                        listAdapter.loadMoreEnd();
                    }
                }
            } else {
                ToastUtil.show(getActivity(), orderEntity.getMessage());
            }
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            mRefresh.setRefreshing(false);
            if (pageNum > 1) {
                pageNum--;
                listAdapter.loadMoreFail();
            }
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
        MiLiKeDealCancelProductFragment.orderTypes = orderType;
        pageNum = 1;
        contentBeans.clear();
        initData();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        contentBeans.clear();
        // The spinner stays visible until the response or an error is handled.
        mRefresh.setRefreshing(true);
        initData();
    }

}
