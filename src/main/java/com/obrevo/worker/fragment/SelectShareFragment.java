/*
 * Shows a paged list of share records for the logged-in clerk, with pull-to-refresh and load-more.
 * On view creation it reads stored login data, registers with EventBus and wires the refresh
 * listener. It then requests the first page and builds the adapter. Responses come back through
 * onSuccess and onError: a good page is appended to contentBeanList, and a failure steps pageNum
 * back. Refresh resets pageNum and the list, and load-more advances pageNum. Tapping a row opens
 * its link, and tapping its share button passes the record to the hosting MiLiKeProductActivity.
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
import com.obrevo.worker.adapter.CommunityGroupSharetAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLiKeShareEntity;
import com.obrevo.worker.entity.MiLiKeShareSuccessEntity;
import com.obrevo.worker.entity.ShareStatisticsEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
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

public class SelectShareFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RecyclerView mSelectShareRcy;
    private SwipeRefreshLayout mRefresh;
    /**
     * Backing list given to the adapter by reference, so paraseData appends to it and refreshData
     * clears it without handing the adapter a new list.
     */
    private List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> contentBeanList = new ArrayList<>();
    /**
     * One-based page index sent with each request; load-more raises it before requesting, and
     * onLoadFailed lowers it so the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page; the end of the list is detected only when a page comes back empty,
     * not when it holds fewer than this.
     */
    private int size = 10;
    private CommunityGroupSharetAdapter communityGroupShareAdapter;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    /**
     * Filled in initView from stored login data and sent as the clerk filter on every page
     * request.
     */
    private String clerkId;
    private String clerkPhone;
    private EventBus mEventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return init(inflater, container, savedInstanceState);
    }

    /**
     * initView must run first, because it assigns the view fields and clerkId that the later steps
     * use.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_group_rcy, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initData();
        initRcyView();
        return view;
    }

    /**
     * 下拉组件的设计
     */
    private void initSwipeRefreshLayoutSet() {
        // This fragment is the listener, so a pull gesture ends up in onRefresh.
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Requests the current pageNum for the community and clerk, with this fragment as the
     * callback, so the answer arrives in onSuccess or onError.
     */
    private void initData() {
        //客户已分享订单
        DataInterface.milikeShareOrder(this, pageNum, size, 1, MyApplication.communityId, clerkId);
    }

    private void initRcyView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSelectShareRcy.setLayoutManager(layoutManager);
        //适配器构建
        communityGroupShareAdapter = new CommunityGroupSharetAdapter(R.layout.community_group_share_item, contentBeanList);
        // Lets the adapter's item animation play each time a row appears, not only on its first
        // display.
        communityGroupShareAdapter.isFirstOnly(false);
        communityGroupShareAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // Shown by the adapter while contentBeanList has no rows, for example after a refresh
        // clears it.
        communityGroupShareAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，您还没有分享记录哦～"));
        mSelectShareRcy.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        //加载更多部分的设计
        communityGroupShareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request; if that page fails, onLoadFailed steps it back.
                pageNum++;
                initData();
            }
        }, mSelectShareRcy);
        communityGroupShareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.community_group_tv_share: //分享
                        MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean contentBean = contentBeanList.get(position);
                        // The cast ties this fragment to MiLiKeProductActivity as host, which
                        // carries out the share.
                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        String image = contentBean.getImage();
                        // Falls back to a fixed logo image when the record has none.
                        if (image==null){
                            image="https://download.worker-cdn.example/sdk/worker_logo.png";
                        }
                        // A local that shadows the field, read from a different stored login
                        // object.
                        String clerkId = SharedPerferenceUtil.getLoginInfo(getActivity()).getMaster().getClerkId();
                        ShareStatisticsEntity shareStatisticsEntity =new ShareStatisticsEntity(clerkId,contentBean.getShareId(),contentBean.getShareName(),MyApplication.communityId,1,1);
                        activity.share(contentBean.getShareUrl(), contentBean.getShareName(), contentBean.getProductDetail(), image,1,shareStatisticsEntity,contentBean.getSellPrice());
                        break;
                }
            }
        });
        //点击详情
        communityGroupShareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the record's link in CommonActivity under the "url" extra.
                String linkUrl = contentBeanList.get(position).getLinkUrl();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", linkUrl);
                startActivity(intent);
            }
        });
        mSelectShareRcy.setAdapter(communityGroupShareAdapter);

    }

    private void initView() {
        mSelectShareRcy = (RecyclerView) view.findViewById(R.id.frag_community_group_rcy);
        mRefresh=(SwipeRefreshLayout) view.findViewById(R.id.frag_community_group_refresh);
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkId = dataBean.getClerkId();
        clerkPhone = dataBean.getClerkPhone();
        // Registers only once, even if the view is created again; unregistered in onDestroy.
        if (mEventBus==null){
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only share-record responses are handled; other request codes are ignored.
        switch (requestCode) {
            case DataInterface.request_milike_share_record_mark:
                paraseData(result);
                break;
        }
    }

    /**
     * Code 0 with rows appends them and marks load-more complete. Code 0 with an empty or null
     * page marks load-more ended. Any other code, or a parse exception, goes through onLoadFailed,
     * and a non-zero code also shows the server message.
     */
    private void paraseData(String result) {
        try {
            MiLiKeShareEntity shareEntity = JsonParserUtil.getSingleBean(result, MiLiKeShareEntity.class);
            if (shareEntity.getCode()==0){
                List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> content = shareEntity.getData().getShareRecords().getContent();
                if (content!=null&&content.size()>0){
                    contentBeanList.addAll(content);
                    //刷新数据
                    communityGroupShareAdapter.notifyDataSetChanged();
                    communityGroupShareAdapter.loadMoreComplete();
                }else {
                    if (communityGroupShareAdapter!=null){
                        communityGroupShareAdapter.loadMoreEnd();
                    }
                }

            }else {
                //失败情况后的处理
                onLoadFailed();
                ToastUtil.show(getActivity(),shareEntity.getMessage());
            }
            //下拉刷新恢复
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        // For example, a load-more from page 2 to 3 that fails sets pageNum back to 2, so the next
        // load-more asks for 3 again; page 1 is never lowered.
        if (pageNum > 1) {
            pageNum--;
        }
        if (communityGroupShareAdapter != null) {
            communityGroupShareAdapter.loadMoreFail();
        }
        // Stops the refresh spinner, so a failed pull does not leave it spinning.
        mRefresh.setRefreshing(false);
    }


    @Override
    public void onError(Throwable ex, int requestCode) {
        // Only failures of the share-record request roll back paging.
        if (requestCode == DataInterface.request_milike_share_record_mark) {
            onLoadFailed();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made in initView.
        if (mEventBus!=null){
            mEventBus.unregister(this);
        }
    }

    public void refreshData() {
        // Back to page 1 with an empty list, so the first page is not appended after stale rows.
        pageNum = 1;
        contentBeanList.clear();
        if (communityGroupShareAdapter != null) {
            // Clears the old rows from the screen before the new first page arrives.
            communityGroupShareAdapter.notifyDataSetChanged();
        }
        initData();
    }
    @Override
    public void onRefresh() {
        refreshData();
        // Keeps the spinner showing while the request runs; paraseData or onLoadFailed turns it
        // off.
        mRefresh.setRefreshing(true);
    }

    /**************************************************分享成功后的返回********************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKeShareSuccessEntity milikeShareSuccessEntity) {
    }


}
