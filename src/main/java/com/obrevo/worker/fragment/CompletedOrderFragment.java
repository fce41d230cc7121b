/*
 * Shows a paged list of the logged-in clerk's orders in the state that orderStatus() returns,
 * which is "3" here. When the view is created, init finds the views, sets the layout manager,
 * reads the clerk's phone and id from the stored login data, sends the first page request and then
 * builds the adapter over the shared content list. Each good reply to the order-list request is
 * appended to content, and an empty page stops load-more. Scrolling to the end raises page by one
 * and asks again. The reload listener sends the current page again. Tapping an item opens its
 * details, or its logistics when the order's status is 3 or 6.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.LifePlannersOrderDetailsActivity;
import com.obrevo.worker.activity.LogisticsInformationActivity;
import com.obrevo.worker.adapter.LifeAllOrderAdapter;
import com.obrevo.worker.entity.LifeOrderEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.LoadingLayout;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成订单列表
 *
 */

public class CompletedOrderFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {

    private View view;      //主视图

    private RecyclerView mAct_rv_all_order;             //RecyclerView列表

    private LoadingLayout mLoadingLayout; //加载效果布局
    private LoginWasSuccessfulEntity.DataBean dataBean;//用户信息
    private String clerkPhone;     //工号手机号
    private String clerkId;    //工号Id
    /**
     * Five orders per page, passed unchanged with every request.
     */
    private int size = 5;                  //请求条数

    /**
     * Page number for the next request. It starts at 1, the load-more listener raises it, and only
     * onDestroyView sets it back to 1.
     */
    private int page = 1;                  //请求页码

    private LifeAllOrderAdapter allOrderAdapter;          //All列表适配器

    /**
     * The adapter is given this same list instance, so addAll followed by notifyDataSetChanged is
     * how new rows reach the screen.
     */
    private List<LifeOrderEntity.DataBean.ContentBean> content = new ArrayList<>();//订单列表数据


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * The order of these steps matters. The views must be found before the layout manager and
     * loading layout are set up, and initData must run before initRecyclerView because the adapter
     * is built with clerkPhone, which initData fills. The list is cleared so that a recreated view
     * does not show rows from an earlier one.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);
        initComponent();
        content.clear();
        initLayoutManager();
        initData();
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        allOrderAdapter = new LifeAllOrderAdapter(R.layout.all_order_item, content,clerkPhone);
        allOrderAdapter.isFirstOnly(false);
        allOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        //空实体显示
        allOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有记录哦～"));
        // Page is raised before the call, so pages 2, 3 and so on are asked for in turn, and each
        // reply is appended in onSuccess.
        allOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                DataInterface.getAllOrderList(CompletedOrderFragment.this, clerkId, orderStatus(), page, size);
            }
        });
        allOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The item row and its description both open the details screen, passing the
                    // tapped order under the "contentBean" key. Position indexes content because
                    // the adapter shows that list.
                    case R.id.act_ll_all_order:
                    case R.id.act_ll_describe://点击查看，跳转详情
                        LifeOrderEntity.DataBean.ContentBean contentBean = content.get(position);
                        Intent detailsIntent = new Intent(getActivity(), LifePlannersOrderDetailsActivity.class);
                        detailsIntent.putExtra("contentBean", contentBean);
                        startActivity(detailsIntent);
                        break;
                    // Logistics opens only for status 3 or 6, and any other status does nothing.
                    // The order's express id and link phone are passed on.
                    case R.id.act_tv_order_look_logistics://点击查看物流
                        if (allOrderAdapter != null && content.get(position) != null) {
                            int status = content.get(position).getStatus();
                            if (status == 3||status==6) {
                                String orderNumber = content.get(position).getExpress_id();//快递单号
                                String phone = content.get(position).getLink_phone();//手机号
                                Intent intent = new Intent(getActivity(), LogisticsInformationActivity.class);
                                intent.putExtra("orderNumber", orderNumber);
                                intent.putExtra("phone",phone);
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        });

        mAct_rv_all_order.setAdapter(allOrderAdapter);


    }

    private void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mAct_rv_all_order.setLayoutManager(manager);
        // The divider is drawn from a drawable between the rows of the vertical list.
        mAct_rv_all_order.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.fragment_life_advertise_divider));
    }

    /**
     * clerkId goes into every list request, and clerkPhone goes to the adapter. The reload
     * listener sends the same page and state again, so a retry after a failure asks for the page
     * that failed.
     */
    private void initData() {
        /**
         * 获取SharedPreference中的用户数据
         */
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkPhone = dataBean.getClerkPhone();
        clerkId = dataBean.getClerkId();

        mLoadingLayout.setLoadingPage(R.layout.loading_layout_loading_page)
                .setOnReloadListener(new LoadingLayout.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        mLoadingLayout.setStatus(4);//加载中
                        DataInterface.getAllOrderList(CompletedOrderFragment.this, clerkId, orderStatus(), page, size);
                    }
                });

        DataInterface.getAllOrderList(this, clerkId, orderStatus(), page, size);
    }

    private void initComponent() {
        mAct_rv_all_order = (RecyclerView) view.findViewById(R.id.act_rv_all_order);                //RecyclerView列表
        //加载效果布局
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.act_ll_loading);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the order-list request code is handled, and any other code has no effect.
        switch (requestCode) {
            case DataInterface.request_get_all_order_list_mark://全部订单列表
                try {
                    LifeOrderEntity lifeOrderEntity = JsonParserUtil.getSingleBean(result, LifeOrderEntity.class);
                    int code = lifeOrderEntity.getCode();
                    // A code of 0 means a good reply, and any other code shows the failure page. A
                    // non-empty list is appended and load-more may continue. A null or empty list
                    // calls loadMoreEnd, so no further pages are asked for.
                    if (code == 0) {
                        mLoadingLayout.setStatus(0);//加载成功
                        if (lifeOrderEntity.getData().getContent() != null && lifeOrderEntity.getData().getContent().size() > 0) {
                            content.addAll(lifeOrderEntity.getData().getContent());
                            allOrderAdapter.notifyDataSetChanged();
                            allOrderAdapter.loadMoreComplete();
                        } else {
                            allOrderAdapter.loadMoreEnd();
                        }
                    } else {
                        mLoadingLayout.setStatus(2);//加载失败
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadingLayout.setStatus(2);//加载失败
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Any request error, whatever its code, shows the failure page and leaves page as it is.
        mLoadingLayout.setStatus(2);//数据异常显示
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onDestroyView() {
        // Resetting page lets a new view start again from page 1; init clears content on its own.
        page = 1;
        super.onDestroyView();
    }

    /**
     * The order state this list asks for: "3", the completed orders.
     */
    protected String orderStatus() {
        // Every request in this class reads the state through this call, so the first load, the
        // reload and load-more all use the same value.
        return "3";
    }
}
