/*
 * Shows a paged list of the logged-in clerk's orders, requested from DataInterface with the status
 * argument "0". View creation inflates the layout, finds the views, reads the clerk from stored
 * login data, sends the page-1 request and then builds the adapter over the shared content list.
 * Results come back through the HttpCenter.XCallBack methods, keyed by request id: pages are
 * appended to content, and page moves forward on load-more and back on failure. initComponent has
 * to run first, because every later step uses the views it finds.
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

public class CancellationOrderFragment extends BaseFragment implements View.OnClickListener ,HttpCenter.XCallBack{
    private View view;
    private RecyclerView mAct_rv_all_order;
    private LoadingLayout mLoadingLayout;
    /**
     * size is the page length sent with every request; page is the 1-based page being loaded.
     */
    private int size = 5;
    private int page = 1;
    private String clerkId;
    private String clerkPhone;
    /**
     * Shared with the adapter, which reads this same list; responses append to it and never
     * replace it.
     */
    private List<LifeOrderEntity.DataBean.ContentBean> content = new ArrayList<>();
    private LifeAllOrderAdapter allOrderAdapter;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);
        initComponent();
        // The fragment instance outlives its view, so without this a recreated view would show old
        // rows with page 1 appended again; onDestroyView resets page to match.
        content.clear();
        initLayoutManager();
        initData();
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        // clerkPhone is already set here, because initData runs before this method.
        allOrderAdapter = new LifeAllOrderAdapter(R.layout.all_order_item, content,clerkPhone);
        allOrderAdapter.isFirstOnly(false);
        allOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        allOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有记录哦～"));
        allOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page moves forward before the request; onLoadFailed moves it back if that page
                // fails.
                page += 1;
                DataInterface.getAllOrderList(CancellationOrderFragment.this, clerkId,"0",page, size);
            }
        });
        allOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.act_ll_all_order:
                    case R.id.act_ll_describe:
                        // The adapter has no header, so the click position indexes content
                        // directly.
                        LifeOrderEntity.DataBean.ContentBean contentBean = content.get(position);
                        Intent intent = new Intent(getActivity(), LifePlannersOrderDetailsActivity.class);
                        intent.putExtra("contentBean",contentBean);
                        startActivity(intent);
                        break;
                }
            }
        });
        mAct_rv_all_order.setAdapter(allOrderAdapter);
    }

    private void initLayoutManager() {
        //创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAct_rv_all_order.setLayoutManager(layoutManager);
        mAct_rv_all_order.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.fragment_life_advertise_divider));
    }

    private void initData() {
        // clerkId and clerkPhone from the stored login data feed every list request and the
        // adapter.
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkId = dataBean.getClerkId();
        clerkPhone = dataBean.getClerkPhone();
        mLoadingLayout.setLoadingPage(R.layout.loading_layout_loading_page).setOnReloadListener(new LoadingLayout.OnReloadListener() {

            @Override
            public void onReload(View v) {
                mLoadingLayout.setStatus(4);
                // Reload asks for the current value of page, which is 1 when the first load
                // failed.
                DataInterface.getAllOrderList(CancellationOrderFragment.this, clerkId,"0",page, size);
            }
        });
        // onSuccess uses allOrderAdapter, which initRecyclerView assigns only after this request
        // has been sent.
        DataInterface.getAllOrderList(this, clerkId,"0",page, size);
    }


    @Override
    public void onDestroyView() {
        // Resets paging so the next view creation starts over at page 1.
        page =1;
        super.onDestroyView();
    }

    private void initComponent() {
        mAct_rv_all_order = (RecyclerView) view.findViewById(R.id.act_rv_all_order);
        mLoadingLayout = (LoadingLayout)view.findViewById(R.id.act_ll_loading);
    }

    @Override
    public void onSuccess(String result, int request) {
        switch (request) {
            case DataInterface.request_get_all_order_list_mark:
                try {
                    LifeOrderEntity entity = JsonParserUtil.getSingleBean(result, LifeOrderEntity.class);
                    // A code other than 0 puts the loading layout into status 2, the same state
                    // onLoadFailed uses when page 1 fails.
                    if (entity.getCode() == 0) {
                        mLoadingLayout.setStatus(0);
                        // A missing or empty page ends load-more. Example: page 3 returns no rows,
                        // so loadMoreEnd stops further requests and rows from pages 1 and 2 stay
                        // shown.
                        if (entity.getData().getContent()!=null && entity.getData().getContent().size() > 0) {
                            content.addAll(entity.getData().getContent());
                            allOrderAdapter.notifyDataSetChanged();
                            allOrderAdapter.loadMoreComplete();
                        } else {
                            allOrderAdapter.loadMoreEnd();
                        }
                    } else {
                        mLoadingLayout.setStatus(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
                break;

        }

    }

    @Override
    public void onError(Throwable ex, int request) {
        if (request == DataInterface.request_get_all_order_list_mark) {
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        // Example: if page 3 fails, page goes back to 2, so the next load-more asks for 3 again. A
        // failure on page 1 shows the loading layout's error state, whose reload handler retries.
        if (page > 1) {
            page -= 1;
            allOrderAdapter.loadMoreFail();
        } else {
            mLoadingLayout.setStatus(2);
        }
    }

    @Override
    public void onCancelled(int request) {

    }

    @Override
    public void onClick(View v) {

    }
}
