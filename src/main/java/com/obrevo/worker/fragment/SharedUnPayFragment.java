/*
 * Fetches the signed-in worker's unpaid share records one page at a time and shows them in a
 * RecyclerView that loads more as it scrolls. onCreateView finds the list, reads the clerk id from
 * stored login info, sends the page 1 request and then builds the adapter. Replies come back
 * through onSuccess, which appends to the list the adapter also holds. The load-more listener
 * bumps the page number and sends the same request again.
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
 *未付款的分享记录
 */
public class SharedUnPayFragment  extends Fragment implements HttpCenter.XCallBack {
    private View mView;
    private RecyclerView mFrag_share_un_pay_rv_list; //数据展示
    /**
     * Page number sent with each request. It starts at 1 and is only ever increased, by the
     * load-more listener.
     */
    private int mPageNum = 1;
    private ShareRecordAdapter mShareRecordAdapter;
    /**
     * Set by initLoginInfo. It stays null when no login info is stored, and null is then sent with
     * the request.
     */
    private String mClerkId; //师傅id
    /**
     * This same list is passed to the adapter, so onSuccess appends to it and tells the adapter
     * to show the new rows.
     */
    private List<ShareRecordEntity.DataBean.ContentBean> mSharedRecordList = new ArrayList<ShareRecordEntity.DataBean.ContentBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shared_un_pay,container,false);
        initComponent();
        // This must run before initData so that the first request carries the clerk id.
        initLoginInfo();
        initData();
        initRecyclerView();
        return mView;
    }

    private void initComponent(){
        mFrag_share_un_pay_rv_list = (RecyclerView) mView.findViewById(R.id.frag_share_un_pay_rv_list);
    }

    /**
     * 请求list数据
     */
    private void initData() {
        DataInterface.getShareRecordUnPayList(this,mClerkId,mPageNum);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // The adapter is given the list itself, not a copy, so rows appended in onSuccess appear
        // after notifyDataSetChanged.
        mShareRecordAdapter = new ShareRecordAdapter(R.layout.share_record_item, mSharedRecordList);
        mFrag_share_un_pay_rv_list.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(10), R.color.easy_green));
        mFrag_share_un_pay_rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFrag_share_un_pay_rv_list.setAdapter(mShareRecordAdapter);
        mShareRecordAdapter.setLoadMoreView(new CustomLoadMoreView());
        mShareRecordAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(),R.mipmap.all_no_data,"没有分享记录～"));
        // Passing the RecyclerView binds load-more to its scrolling, so this fires when the user
        // nears the bottom.
        mShareRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Increment before sending: after page 1 has loaded, the next scroll to the end
                // asks for page 2.
                mPageNum++;
                DataInterface.getShareRecordUnPayList(SharedUnPayFragment.this,mClerkId,mPageNum);
            }
        },mFrag_share_un_pay_rv_list);
    }

    /**
     * 获取登陆信息
     */
    private void initLoginInfo() {
        LoginWasSuccessfulEntity.DataBean loginWasSuccessfulEntity = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        if(loginWasSuccessfulEntity != null){
            mClerkId = loginWasSuccessfulEntity.getClerkId();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only responses tagged 83 are parsed here, and every other request code is ignored.
        if(requestCode == DataInterface.request_query_share_record_un_pay_list_mark){
            try {
                ShareRecordEntity shareRecordEntity = JsonParserUtil.getSingleBean(result, ShareRecordEntity.class);
                // A code of 0 means the data can be used. Any other code only shows the server's
                // message as a toast.
                if (shareRecordEntity.getCode() == 0){
                    //正常处理获取到的数据
                    if(shareRecordEntity.getData().getContent()!=null && shareRecordEntity.getData().getContent().size()>0){
                        mSharedRecordList.addAll(shareRecordEntity.getData().getContent());
                        mShareRecordAdapter.notifyDataSetChanged();
                        mShareRecordAdapter.loadMoreComplete();
                    }else{
                        if(mSharedRecordList.size()>0){
                            mShareRecordAdapter.loadMoreEnd();
                        }else{
                            mShareRecordAdapter.loadMoreEnd();
                        }
                    }
                }else{
                    ToastUtil.show(getActivity(),shareRecordEntity.getMessage());
                }
            }catch (Exception e) {
                // A reply that cannot be parsed, or that has no data object, is only logged. The
                // list and the load-more state stay as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
