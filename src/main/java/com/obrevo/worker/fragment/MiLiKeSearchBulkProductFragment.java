/*
 * Shows the paged search results for group-buy products matching a search text, within the current
 * community. The host passes the text in through setResultData, which resets paging and sends the
 * query. Each reply is appended to groupProductBeans, which backs the list adapter. Scrolling to
 * the end asks for the next page; if a page fails, the page number goes back by one so the same
 * page is asked for again. Tapping a row opens its link in CommonActivity.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MiLiKeSearchBulkResultAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MiLiKeSearchResultEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 米粒壳-团购商品搜索结果
 */

public class MiLiKeSearchBulkProductFragment extends BaseFragment implements View.OnClickListener,HttpCenter.XCallBack {
    private String productSearchName;
    private View view;
    private RecyclerView mRcySearchResultCommunityRcy;
    private MiLiKeSearchBulkResultAdapter adapter;
    /**
     * Page size sent with each query. pageNumber starts at 1 and goes up by one for each load-more
     * request.
     */
    private int limit = 10;
    private int pageNumber = 1;
    private List<MiLiKeSearchResultEntity.DataBean.BulkProductBean.ContentBean> groupProductBeans = new ArrayList<>();

    /**
     * Can run before the view exists; in that case the adapter is still null and only the request
     * is sent.
     */
    public void setResultData(String productSearchName) {
        this.productSearchName = productSearchName;
        pageNumber = 1;
        groupProductBeans.clear();
        // The adapter is notified now so the old rows are dropped at once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        initData();
    }
    public static MiLiKeSearchBulkProductFragment getFragment(String productSearchName){
        MiLiKeSearchBulkProductFragment fragment = new MiLiKeSearchBulkProductFragment();
        // The argument is not stored; the search text reaches the fragment only through
        // setResultData.
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_search_result_community_group, container, false);
        initView();
        initRcyView();
        return view;
    }

    private void initData() {
        // Sends the page number, page size, search text and current community id, along with the
        // constant type argument "3".
        DataInterface.miLiKeQueryByProductName(MiLiKeSearchBulkProductFragment.this,pageNumber , limit, "3", productSearchName,String.valueOf(MyApplication.communityId));
    }

    private void initRcyView() {
        LinearLayoutManager llmManager = new LinearLayoutManager(getActivity());
        mRcySearchResultCommunityRcy.setLayoutManager(llmManager);
        adapter = new MiLiKeSearchBulkResultAdapter(R.layout.search_result_product_item, groupProductBeans);
        mRcySearchResultCommunityRcy.setAdapter(adapter);
        adapter.isFirstOnly(false);
        adapter.setLoadMoreView(new MDJCustomLoadMoreView());
        adapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.no_search_empty, "暂无搜索结果"));
        mRcySearchResultCommunityRcy.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNumber += 1;
                initData();
            }
        }, mRcySearchResultCommunityRcy);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes groupProductBeans directly, because the adapter was built
                // on that same list.
                MiLiKeSearchResultEntity.DataBean.BulkProductBean.ContentBean contentBean = groupProductBeans.get(position);
                String linkUrl = contentBean.getLinkUrl();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", linkUrl);
                startActivity(intent);
            }
        });

    }

    private void initView() {
        mRcySearchResultCommunityRcy = (RecyclerView) view.findViewById(R.id.frag_search_result_community_group_rcy);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == DataInterface.request_milike_search_product_mark) {
            parseCommunityGroupData(result);
        }
    }

    @Override
    public void onError(Throwable t, int requestCode) {
        if (requestCode == DataInterface.request_milike_search_product_mark) {
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        if (pageNumber > 1) {
            // Rolls back the page that load-more added. For example, if page 3 fails, pageNumber
            // returns to 2 and the next load-more asks for 3 again. Page 1 is never reduced.
            pageNumber -= 1;
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }


    /**
     * 解析团购商品搜索数据
     *
     * @param result
     */
    private void parseCommunityGroupData(String result) {
        try {
            MiLiKeSearchResultEntity resultEntity = JsonParserUtil.getSingleBean(result, MiLiKeSearchResultEntity.class);
            if (resultEntity.getCode() == 0) {
                // A non-empty page is appended and the footer goes back to idle.
                if (resultEntity.getData() != null && resultEntity.getData().getBulkProduct().getContent() != null && resultEntity.getData().getBulkProduct().getContent().size() > 0) {
                    groupProductBeans.addAll(resultEntity.getData().getBulkProduct().getContent());
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                } else if (groupProductBeans.size() > 0) {
                    // An empty page after earlier rows means there are no more results, so paging
                    // stops.
                    adapter.loadMoreEnd();
                } else {
                    // An empty first page leaves the list empty, and the refresh shows the "no
                    // results" view.
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A non-zero code is treated like a network error: the page is rolled back and the
                // footer shows failure.
                onLoadFailed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
