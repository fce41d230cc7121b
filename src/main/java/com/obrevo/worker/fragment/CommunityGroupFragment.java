/*
 * Shows a paged list of share records for the logged-in clerk, fetched through
 * DataInterface.milikeShareOrder. Each response comes back through onSuccess to paraseData, which
 * appends rows to contentBeanList; the adapter holds that same list, so rows appear once it is
 * notified. pageNum is the shared paging state: load-more raises it, any failure lowers it back
 * (never below 1), and pull-to-refresh resets it to 1 and empties the list. Tapping a record's
 * share button hands it to the host MiLiKeProductActivity, and tapping the row opens its link in
 * CommonActivity.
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
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLiKeShareEntity;
import com.obrevo.worker.entity.MiLiKeShareSuccessEntity;
import com.obrevo.worker.entity.ShareStatisticsEntity;
import com.obrevo.worker.entity.TimeDownBean;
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

public class CommunityGroupFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private String clerkId;
    private String clerkPhone;
    private RecyclerView mCommunityGroupList;
    private RecyclerView mRCVPlannerSelected;
    private EventBus mEventBus;
    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList;
    private RecyclerView mFragCommunityGroupRcy;

    /**
     * Current page, 1-based, and fixed page size sent with every request.
     */
    private int pageNum=1;
    private int size=10;
    private SwipeRefreshLayout mRefresh;
    private CommunityGroupSharetAdapter communityGroupShareAdapter;
    private List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> contentBeanList = new ArrayList<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the other steps, because they use the views and the clerkId
        // that it sets.
        view = inflater.inflate(R.layout.fragment_community_group_rcy, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initData();
        initRcyView();
        return view;
    }

    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initData() {
        // Sends the current pageNum and size together with fixed type 2, the community id and the
        // clerk id read in initView; onSuccess only parses responses tagged
        // request_milike_share_record_mark.
        DataInterface.milikeShareOrder(this, pageNum, size, 2, MyApplication.communityId, clerkId);

    }

    private void initRcyView() {
        LinearLayoutManager mGroupingLinearLayoutManager = new LinearLayoutManager(getActivity());
        mFragCommunityGroupRcy.setLayoutManager(mGroupingLinearLayoutManager);
        // The adapter is given contentBeanList itself, not a copy, so paraseData and refreshData
        // change what it shows by mutating this list and then notifying; assigning a new list to
        // the field would detach it from the adapter.
        communityGroupShareAdapter = new CommunityGroupSharetAdapter(R.layout.community_group_share_item, contentBeanList);
        // Lets the item animation play every time a row appears, not only the first time.
        communityGroupShareAdapter.isFirstOnly(false);
        communityGroupShareAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // The empty view is shown whenever contentBeanList has no rows.
        communityGroupShareAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，您还没有分享记录哦～"));
        // The divider height is 0 dp, which converts to 0 pixels.
        mFragCommunityGroupRcy.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        communityGroupShareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request and is stepped back if the
                // load fails.
                pageNum++;
                initData();
            }
        }, mFragCommunityGroupRcy);
        mFragCommunityGroupRcy.setAdapter(communityGroupShareAdapter);
        //item里面的点击事件
        communityGroupShareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.community_group_tv_share) {
                    // The click position indexes straight into contentBeanList, the list the
                    // adapter displays.
                    MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean contentBean = contentBeanList.get(position);
                    // The cast requires the host activity to be MiLiKeProductActivity; any other
                    // host throws ClassCastException here.
                    MiLiKeProductActivity miLiKeProductActivity = (MiLiKeProductActivity) getActivity();
                    String image = contentBean.getImage();
                    // A record with no image falls back to a fixed logo image so the share always
                    // carries a picture.
                    if (image == null) image = "https://download.worker-app.example/sdk/worker_logo.png";
                    String shareImagePath = image;
                    // This local clerkId is read fresh from the stored login info and hides the
                    // field of the same name.
                    String clerkId = SharedPerferenceUtil.getLoginInfo(getActivity()).getMaster().getClerkId();
                    //分享打点
                    ShareStatisticsEntity shareStatisticsEntity = new ShareStatisticsEntity(clerkId, contentBean.getShareId(),contentBean.getShareName() , MyApplication.communityId, 1, 2);
                    // The activity performs the share with the record's URL, name, detail and sell
                    // price, plus the statistics entity for tracking.
                    miLiKeProductActivity.share(contentBean.getShareUrl(), contentBean.getShareName(), contentBean.getProductDetail(), shareImagePath, 1, shareStatisticsEntity,contentBean.getSellPrice());
                }
            }
        });
        //item的点击事件
        communityGroupShareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean contentBean = contentBeanList.get(position);
                // A null link URL is passed to CommonActivity as it is.
                String linkUrl = contentBean.getLinkUrl();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url",linkUrl);
                startActivity(intent);
            }
        });

    }


    private void initView() {
        mFragCommunityGroupRcy = (RecyclerView) view.findViewById(R.id.frag_community_group_rcy);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.frag_community_group_refresh);


        // Login details come from local storage; clerkId feeds every list request.
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkId = dataBean.getClerkId();
        clerkPhone = dataBean.getClerkPhone();
        // The null check keeps the fragment from registering twice if its view is created again,
        // because EventBus rejects a second registration of the same subscriber.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKeShareSuccessEntity miLiKeShareSuccessEntity) {
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_milike_share_record_mark:
                paraseData(result);
                break;
            default:

                break;
        }

    }

    private void paraseData(String result) {

        try {
            MiLiKeShareEntity miLiKeShareEntity = JsonParserUtil.getSingleBean(result, MiLiKeShareEntity.class);
            // Code 0 marks success; any other code shows the server message.
            if (miLiKeShareEntity.getCode() == 0){
                List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> content = miLiKeShareEntity.getData().getShareRecords().getContent();
                // A non-empty page is appended. An empty one ends paging, for example page 3
                // returning no rows, which shows the end footer and stops further load-more calls.
                if (content != null && content.size() > 0) {
                    contentBeanList.addAll(content);
                    communityGroupShareAdapter.notifyDataSetChanged();
                    communityGroupShareAdapter.loadMoreComplete();
                } else {
                    if (communityGroupShareAdapter != null) {
                        communityGroupShareAdapter.loadMoreEnd();
                    }
                }
            }else {
                // Undoes the increment from load-more. If page 3 fails, pageNum goes back to 2, so
                // the next attempt asks for page 3 again.
                if (pageNum > 1) pageNum--;
                communityGroupShareAdapter.loadMoreFail();
                ToastUtil.show(getActivity(),miLiKeShareEntity.getMessage());
            }

            // Clears the spinner for both result codes.
            mRefresh.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            // The catch also covers missing data or malformed JSON, and it rolls back the page in
            // the same way.
            if (pageNum > 1) pageNum--;
            if (communityGroupShareAdapter != null) communityGroupShareAdapter.loadMoreFail();
            mRefresh.setRefreshing(false);
        }
    }


    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // A transport error rolls back the page and clears both loading indicators, just like a
        // parse failure.
        if (pageNum > 1) pageNum--;
        if (communityGroupShareAdapter != null) communityGroupShareAdapter.loadMoreFail();
        if (mRefresh != null) mRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Clearing and notifying before the request removes old rows right away; the response then
        // fills the list starting from page 1.
        pageNum = 1;
        contentBeanList.clear();
        if (communityGroupShareAdapter != null) communityGroupShareAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onRefresh() {
        // Runs on a pull gesture: it reloads from the first page.
        refreshData();
        mRefresh.setRefreshing(true);
    }
}
