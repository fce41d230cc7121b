/*
 * Shows a paged list of share records for the logged-in clerk, with pull-to-refresh and load-more.
 * initView reads the clerk from the stored login and registers the fragment with EventBus.
 * initData requests page pageNum, and paraseData appends each page to contentBeanList, the same
 * list the adapter displays, then reports the load-more state. Load-more increments pageNum before
 * requesting, a failed page rolls it back, and refresh resets to page 1 and clears the list.
 * Tapping a row opens its link in a web page; the share button passes the share data to the host
 * activity.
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
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.JDProductSharetAdapter;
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

/**
 * Serves as its own HTTP callback and refresh listener; its onClick handler is empty.
 */
public class RSArriveShareFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {


    private View view;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private String clerkId;
    private String clerkPhone;
    private JDProductSharetAdapter jdProductSharetAdapter;
    /**
     * Starts at 1, is advanced by load-more, is decremented when a later page fails, and is reset
     * to 1 by refreshData.
     */
    private int pageNum = 1;
    private int size = 10;
    /**
     * The adapter is built on this exact list, so rows change only by mutating it and then
     * notifying the adapter.
     */
    private List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> contentBeanList = new ArrayList<>();
    private  RecyclerView mFragCommunityGroupRcy;
    private RecyclerView mCommunityGroupList;
    private RecyclerView mRCVPlannerSelected;
    private EventBus mEventBus;
    private SwipeRefreshLayout mRefresh;
    private List<TimeDownBean> mTimeDownBeanList;
    private CountDownAdapter mCountDownAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * initView must run before initData because it sets clerkId. If the view is rebuilt on the
     * same fragment instance, the kept records are shown again without another request.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_group_rcy, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        if (contentBeanList.isEmpty()) {
            initData();
        }
        initRcyView();
        return view;
    }
    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        // 下拉刷新 刷新条颜色
        mRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initData() {
        // Requests page pageNum of size 10; a result arrives in onSuccess with request code 121.
        DataInterface.milikeShareOrder(this, pageNum, size, 4, MyApplication.communityId, clerkId);
    }

    private void initRcyView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mFragCommunityGroupRcy.setLayoutManager(manager);
        jdProductSharetAdapter = new JDProductSharetAdapter(R.layout.jd_share_item, contentBeanList);
        jdProductSharetAdapter.isFirstOnly(false);
        jdProductSharetAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        jdProductSharetAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.midaojia_default_empty, "亲，您还没有分享记录哦～"));

        mFragCommunityGroupRcy.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));

        // pageNum is advanced before the request, so paraseData can step it back when the page
        // fails.
        jdProductSharetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum += 1;
                initData();
            }
        }, mFragCommunityGroupRcy);

        mFragCommunityGroupRcy.setAdapter(jdProductSharetAdapter);

        //分享
        jdProductSharetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.jd_tv_share:
                        //获取到分享的实体类
                        MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean contentBean = contentBeanList.get(position);
                        //整合好分享数据
                        MiLiKeProductActivity activity = (MiLiKeProductActivity) getActivity();
                        String image = contentBean.getImage();
                        // A record without an image is shared with a fixed default image instead.
                        if (image == null){
                            image = "https://download.service.example/sdk/worker_logo.png";
                        }
                        /**
                         * 把Entity整合成要提交的参数对象
                         */
                        //获取登录用户的clerkId
                        String clerkId = SharedPerferenceUtil.getLoginInfo(getActivity()).getMaster().getClerkId();
                        ShareStatisticsEntity entity = new ShareStatisticsEntity(clerkId,
                                contentBean.getShareId(), contentBean.getShareName(), MyApplication.communityId,
                                1, 2);
                        activity.share(contentBean.getShareUrl(), contentBean.getShareName(), contentBean.getProductDetail(), image, 1, entity,contentBean.getSellPrice());
                        break;
                    default:
                        break;
                }
            }
        });

        jdProductSharetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The record's link is passed to CommonActivity under the "url" extra.
                final String icUrl = contentBeanList.get(position).getLinkUrl();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("url", icUrl);
                startActivity(intent);
            }
        });

    }



    private void initView() {
        mFragCommunityGroupRcy = (RecyclerView) view.findViewById(R.id.frag_community_group_rcy);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.frag_community_group_refresh);
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkId = dataBean.getClerkId();
        clerkPhone = dataBean.getClerkPhone();
        // The null check keeps registration to once per instance even when the view is rebuilt;
        // onDestroy unregisters.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKeShareSuccessEntity entity) {

    }
    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_milike_share_record_mark:
                paraseData(result);
                break;
        }
    }

    private void paraseData(String result) {
        try{
            MiLiKeShareEntity entity = JsonParserUtil.getSingleBean(result, MiLiKeShareEntity.class);
            // The code is compared as the integer 0.
            if (entity.getCode() == 0) {
                List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> data = entity.getData().getShareRecords().getContent();

                // A non-empty page is appended and load-more is re-armed; an empty page calls
                // loadMoreEnd, which stops further load-more requests.
                if (data != null && data.size() > 0) {
                    contentBeanList.addAll(data);
                    jdProductSharetAdapter.notifyDataSetChanged();
                    jdProductSharetAdapter.loadMoreComplete();
                } else {
                    if (jdProductSharetAdapter != null) {
                        jdProductSharetAdapter.loadMoreEnd();
                    }
                }
            } else {
                // If loading page 3 fails, pageNum returns to 2, so the next load-more asks for
                // page 3 again; page 1 never drops below 1.
                if (pageNum > 1) {
                    pageNum -= 1;
                }
                jdProductSharetAdapter.loadMoreFail();
                ToastUtil.show(getActivity(), entity.getMessage());
            }
            // Not reached if parsing throws; the catch below then turns the indicator off.
            mRefresh.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
            if (pageNum > 1) {
                pageNum -= 1;
            }
            jdProductSharetAdapter.loadMoreFail();
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on after the request starts, and paraseData turns it off when the
        // response arrives.
        refreshData();
        mRefresh.setRefreshing(true);
    }

    /**
     * Clears the rows and notifies the adapter before requesting, so the old records disappear at
     * once. The null check covers a call made before initRcyView has built the adapter.
     */
    public void refreshData() {
        pageNum = 1;
        contentBeanList.clear();
        if (jdProductSharetAdapter != null) {
            jdProductSharetAdapter.notifyDataSetChanged();
        }
        initData();
    }
}
