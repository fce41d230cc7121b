/*
 * Shows the logged-in clerk's paid share records as a paged RecyclerView. onCreateView inflates
 * the layout, reads the clerk id, requests page 1 and then sets up the adapter with a divider,
 * load-more view and empty view. Each successful reply appends its content to mSharedRecordList,
 * which the adapter also holds; reaching the end asks for the next page, and a parse failure rolls
 * the page back so a retry asks for the same page again.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ShareRecordAdapter;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.ShareRecordEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 已付款分享列表
 */

public class ShareHadPaidFragment extends Fragment implements HttpCenter.XCallBack {
    private View mView;
    private RecyclerView mFrag_share_had_paid_rv_list;

    private List<ShareRecordEntity.DataBean.ContentBean> mSharedRecordList =new ArrayList<>(); //分享记录数据
    private int mPageNum = 1;   //列表的分页参数初始页
    /**
     * Stays null when no login info is stored, and is then sent as-is with every request.
     */
    private String mClerkId;//员工ID
    private ShareRecordAdapter mShareRecordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_share_had_paid, container, false);
        initComponent();
        // initLoginInfo must run before initData so the first request carries the clerk id.
        initLoginInfo();
        // The request is sent before initRecyclerView, while the reply handler uses
        // mShareRecordAdapter, so the adapter must be set by the time a reply is parsed.
        initData();
        initRecyclerView();
        return mView;
    }

    private void initComponent() {
        mFrag_share_had_paid_rv_list = (RecyclerView) mView.findViewById(R.id.frag_share_had_paid_rv_list);
    }
    private void initData() {
        DataInterface.getShareRecordHadPaidList(this, mClerkId, mPageNum);
    }
    private void initLoginInfo(){
        LoginWasSuccessfulEntity.DataBean loginInfo = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        if (loginInfo != null){
            mClerkId = loginInfo.getClerkId();
        }
    }

    private void initRecyclerView() {
        mShareRecordAdapter = new ShareRecordAdapter(R.layout.share_record_item, mSharedRecordList);
        mFrag_share_had_paid_rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置条目的 分隔线
        mFrag_share_had_paid_rv_list.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(10f), R.color.easy_green));
        mFrag_share_had_paid_rv_list.setAdapter(mShareRecordAdapter);
        mShareRecordAdapter.setLoadMoreView(new CustomLoadMoreView());
        mShareRecordAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "没有分享记录～"));
        mShareRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so after page 1 this asks for page 2.
                mPageNum++;
                DataInterface.getShareRecordHadPaidList(ShareHadPaidFragment.this, mClerkId, mPageNum);
            }
        }, mFrag_share_had_paid_rv_list);
    }
    @Override
    public void onSuccess(String result, int apiTag) {
        switch (apiTag) {
            // Only the paid-list tag is handled; any other tag is ignored.
            case DataInterface.request_query_share_record_had_paid_list_mark:
                try {
                    ShareRecordEntity shareRecordEntity = JsonParserUtil.getSingleBean(result, ShareRecordEntity.class);
                    if (shareRecordEntity.getCode() == 0) {
                        // A non-empty page is appended, the adapter is refreshed and
                        // loadMoreComplete allows the next page; an empty page ends paging in both
                        // branches, and with nothing loaded the empty view stays shown.
                        if (shareRecordEntity.getData().getContent() != null && shareRecordEntity.getData().getContent().size() > 0) {
                            mSharedRecordList.addAll(shareRecordEntity.getData().getContent());
                            mShareRecordAdapter.notifyDataSetChanged();
                            mShareRecordAdapter.loadMoreComplete();
                        } else if (mSharedRecordList.size() > 0) {
                            mShareRecordAdapter.loadMoreEnd();
                        } else {
                            mShareRecordAdapter.loadMoreEnd();
                        }
                    } else {
                        // A non-zero code shows the server message and leaves the page number and
                        // load-more state as they were.
                        ToastUtil.show(getActivity(), shareRecordEntity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Undo the increment so a retry asks for the same page, e.g. page 2 fails,
                    // mPageNum returns to 1, and the next load-more asks for 2 again; page 1 is
                    // never lowered.
                    if (mPageNum > 1) {
                        mPageNum--;
                    }
                    mShareRecordAdapter.loadMoreFail();
                }
                break;
        }
    }



    @Override
    public void onCancelled(int apiTag) {

    }

    @Override
    public void onError(Throwable e, int apiTag) {

    }
}
