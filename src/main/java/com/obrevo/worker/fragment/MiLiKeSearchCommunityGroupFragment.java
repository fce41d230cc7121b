/*
 * Shows one category of product search results as a paged list, fetching ten rows per page for the
 * stored search text and the application's community id. A search begins in setResultData, which
 * resets paging and sends the first request. Scrolling to the end fires the load-more listener,
 * which moves to the next page and requests again. Responses come back through the
 * HttpCenter.XCallBack methods, and the parser appends rows and sets the adapter's load-more
 * state. pageNumber and groupProductBeans are shared by all of these paths.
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
import com.obrevo.worker.adapter.MiLiKeSearchResultGropAdapter;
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
 * 米粒壳社区拼团搜索结果Fragment
 */
public class MiLiKeSearchCommunityGroupFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {
    private View view;
    private RecyclerView mRcySearchResultCommunityRcy;
    private MiLiKeSearchResultGropAdapter adapter;
    /**
     * Page size sent with every request; the end of the results is detected by a page coming back
     * empty, not by counting rows.
     */
    private int limit = 10; // 每页显示的个数
    /**
     * Counts from 1. It is raised before a load-more request and lowered again when that request
     * fails, so the next attempt asks for the same page.
     */
    private int pageNumber = 1; // 当前请求第几页
    /**
     * Holds rows from all pages fetched so far; the adapter is built over it, and item clicks
     * index into it by position.
     */
    private List<MiLiKeSearchResultEntity.DataBean.GroupProductBean.ContentBean> groupProductBeans = new ArrayList<>();
    /**
     * Reused by every later page request; it stays null until setResultData is called.
     */
    private String productSearchName;

    /**
     * Starts a new search. The page and the list are reset before the request goes out, so the
     * first page is not appended to the previous results. The adapter is notified at once so the
     * view does not keep showing rows that are no longer in the list.
     */
    public void setResultData(String productSearchName) {
        pageNumber = 1;
        this.productSearchName = productSearchName;
        groupProductBeans.clear();
        // The adapter exists only once onCreateView has run, so a search set before the view is
        // built skips this refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        initData();
    }

    /**
     * The parameter is not read; the search text arrives later through setResultData.
     */
    public static MiLiKeSearchCommunityGroupFragment getFragment(String param) {
        MiLiKeSearchCommunityGroupFragment fragment = new MiLiKeSearchCommunityGroupFragment();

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


    /**
     * The RecyclerView must be found before initRcyView configures it, or that call would use a
     * null field.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.milike_search_result_community_group, container, false);
        initView();
        initRcyView();
        return view;
    }


    private void initData() {
        // Sends one page request with this fragment as callback, so the reply reaches onSuccess or
        // onError. Of the request arguments, only the literal "1" differs from the sibling search
        // fragments, which pass "4" and "2".
        DataInterface.miLiKeQueryByProductName(this, pageNumber, limit, "1", productSearchName, String.valueOf(MyApplication.communityId));
    }


    private void initRcyView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRcySearchResultCommunityRcy.setLayoutManager(linearLayoutManager);
        // Built over groupProductBeans; setResultData and the parser change that list and then
        // notify this adapter.
        adapter = new MiLiKeSearchResultGropAdapter(R.layout.search_result_product_item, groupProductBeans);
        mRcySearchResultCommunityRcy.setAdapter(adapter);
        adapter.isFirstOnly(false);
        adapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // The adapter shows this view while the list has no rows, for example after a first page
        // that came back empty.
        adapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.no_search_empty, "暂无搜索结果"));
        mRcySearchResultCommunityRcy.addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));

        // Passing the RecyclerView lets the adapter fire this listener when the list is scrolled
        // to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so initData asks for the next page; a failed reply
                // steps it back.
                pageNumber++;
                initData();
            }
        }, mRcySearchResultCommunityRcy);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes straight into groupProductBeans, and the item's link is handed
                // to the next screen under the "url" extra.
                String url = groupProductBeans.get(position).getLinkUrl();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });


    }


    @Override
    public void onClick(View v) {

    }

    private void initView() {
        mRcySearchResultCommunityRcy = (RecyclerView) view.findViewById(R.id.frag_search_result_community_group_rcy);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only responses tagged 120 are parsed; other request codes are ignored.
        if (requestCode == DataInterface.request_milike_search_product_mark) {
            parseCommunityGroupData(result);
        }

    }

    /**
     * Handles three outcomes. A non-empty page is appended and the load is marked complete. An
     * empty page ends loading if rows already exist; otherwise it only refreshes, so the empty
     * view shows. A non-zero code rolls the page back and marks the load failed. Example: page 3
     * returns code 0 with no content while 20 rows are listed, so loadMoreEnd stops further loads.
     * Any exception while parsing or reading the reply is only printed, and no load-more state is
     * set.
     */
    private void parseCommunityGroupData(String result) {
        try {
            MiLiKeSearchResultEntity dataBean = JsonParserUtil.getSingleBean(result, MiLiKeSearchResultEntity.class);
            // Code 0 is the only value treated as success.
            if (dataBean.getCode() == 0) {
                if (dataBean.getData() != null && dataBean.getData().getGroupProduct().getContent() != null
                        && dataBean.getData().getGroupProduct().getContent().size() > 0) {
                    groupProductBeans.addAll(dataBean.getData().getGroupProduct().getContent());
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();

                } else {
                    // Existing rows mean this reply was a later page with nothing more to add.
                    if (groupProductBeans.size() > 0) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Never goes below 1, so page 1 stays the lowest page requested.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                adapter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Applies the same rollback as a non-zero code in the parser. The null check covers an
        // error that arrives before the view has been created.
        if (requestCode == DataInterface.request_milike_search_product_mark) {
            if (pageNumber > 1) {
                pageNumber--;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
