/*
 * Shows the community's "精品" share records, 10 at a time, with pull-to-refresh and load-more. init
 * finds the views and login data and registers with the default EventBus, sets up the refresh
 * spinner, requests the first page and builds the adapter. paraseData appends each parsed page to
 * the list the adapter holds. On failure it steps pageNum back so the same page is asked for
 * again. Tapping an item's share button passes that item's fields to the host
 * MiLiKeProductActivity's share method. Tapping the row opens CommonActivity with the item's link.
 * refreshData, also run on pull-down, empties the list and starts again from page 1.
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
import com.obrevo.worker.adapter.SpecialSharetAdapter;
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

/**
 * 米粒客
 * 微邻——精品分享fragment
 */
public class SpecialShareFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RecyclerView mSpecialShareRcy;
    private SpecialSharetAdapter communityGroupShareAdapter;
    private String clerkId;
    private String clerkPhone;
    private int pageNum = 1; //默认第一页
    /**
     * Page size sent with every request; pageNum counts from 1.
     */
    private int size = 10;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private EventBus mEventBus;
    private SwipeRefreshLayout mRefresh;
    /**
     * The adapter holds this same list, so click positions index straight into it, and
     * refreshData's clear empties the adapter too.
     */
    private List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> contentBeanList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater,container,savedInstanceState);
    }

    /**
     * initView must come first: it sets mRefresh, used by the refresh setup, and clerkId, used by
     * intData.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community_group_rcy,container,false);
        initView();
        initSwipeRefreshLayoutSet();
        intData();
        initRcyView();
        return view;
    }

    /**
     * 下拉刷新设置
     */
    private void initSwipeRefreshLayoutSet() {
        mRefresh.setOnRefreshListener(this);
        //设置刷新控件的样式
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    /**
     * 获取分享数据
     */
    private void intData() {
        // The community id is read from the application-wide field on each call, so a refresh
        // after it changes asks for the new community.
        DataInterface.milikeShareOrder(this,pageNum,size,3,MyApplication.communityId,clerkId);
    }
    /**
     * 初始化rcyview
     */
    private void initRcyView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mSpecialShareRcy.setLayoutManager(manager);
        communityGroupShareAdapter = new SpecialSharetAdapter(R.layout.special_share_item,contentBeanList);
        communityGroupShareAdapter.isFirstOnly(false);
        communityGroupShareAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        communityGroupShareAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(),R.mipmap.midaojia_default_empty,"亲，您还没有分享记录哦～"));
        //设置item分割线
        mSpecialShareRcy.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(),0), R.color.easy_green));

        //加载更多
        communityGroupShareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Increment before requesting. If the reply fails, paraseData steps it back, so
                // the count only stays ahead when a page really arrived.
                pageNum++;
                intData();
            }
        },mSpecialShareRcy);
        //item子控件点击事件监听,用来管理点击分享按钮的事件
        communityGroupShareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.special_tv_share){//点击了分享按钮
                    MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean contentBean = contentBeanList.get(position);
                    //分享
                    MiLiKeProductActivity miLiKeProductActivity = (MiLiKeProductActivity) getActivity();
                    String image = contentBean.getImage();
                    // A record with no image falls back to a fixed icon URL so the share always
                    // has a picture.
                    if(image == null){
                        //分享图标默认微邻APP的图标
                        image = "https://cdn.example/sdk/worker_logo.png";
                    }
                    // The clerk id is read again from the stored login info when the button is
                    // tapped, not taken from the field.
                    String clerkId = SharedPerferenceUtil.getLoginInfo(getActivity()).getMaster().getClerkId(); //师傅id
                    ShareStatisticsEntity entity = new ShareStatisticsEntity(clerkId,
                            contentBean.getShareId(), contentBean.getShareName(), MyApplication.communityId, 1,2);
                    miLiKeProductActivity.share(contentBean.getShareUrl(), contentBean.getShareName(), contentBean.getProductDetail(), image, 2, entity,contentBean.getSellPrice()); //2精品

                }
            }
        });
        //活动item的点击事件
        communityGroupShareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean contentBean = contentBeanList.get(position);
                //点击item，进入web页面
                String url = contentBean.getLinkUrl();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                // The item's link is passed under the key "url". A null link is passed on as null.
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        mSpecialShareRcy.setAdapter(communityGroupShareAdapter);
    }

    private void initView() {
        mSpecialShareRcy = (RecyclerView) view.findViewById(R.id.frag_community_group_rcy);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.frag_community_group_refresh);
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        // Stored login data is required here: with none stored, dataBean is null and this call
        // throws.
        clerkId = dataBean.getClerkId(); //师傅id
        clerkPhone = dataBean.getClerkPhone(); //师傅手机号
        // The null check keeps the fragment from registering twice if the view is rebuilt while
        // the fragment lives on, since EventBus throws on a second register and unregister happens
        // only in onDestroy.
        if(mEventBus == null){
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only responses tagged 121 are parsed, and every other request code is ignored.
        if(requestCode == DataInterface.request_milike_share_record_mark){
            paraseData(result);
        }
    }

    /**
     * 进行数据解析
     * @param result  服务器返回值
     */
    private void paraseData(String result) {
        try {
            MiLiKeShareEntity miLiKeShareEntity = JsonParserUtil.getSingleBean(result, MiLiKeShareEntity.class);
            int code = miLiKeShareEntity.getCode();
            if(code == 0){//正常处理数据
                List<MiLiKeShareEntity.DataBean.ShareRecordsBean.ContentBean> content = miLiKeShareEntity.getData().getShareRecords().getContent();
                // A non-empty page is appended and loadMoreComplete allows the next load-more. An
                // empty page means there is no more data, so loadMoreEnd stops paging.
                if(content != null && content.size()>0){
                    contentBeanList.addAll(content);
                    communityGroupShareAdapter.notifyDataSetChanged();
                    communityGroupShareAdapter.loadMoreComplete();
                }else{//内容为空
                    if(communityGroupShareAdapter != null){
                        communityGroupShareAdapter.loadMoreEnd();
                    }
                }
            }else {
                // Roll back the page so that a retry asks for the same page. For example, a failed
                // page 3 sets pageNum back to 2, and the next load-more raises it to 3 again. Page
                // 1 is never taken below 1.
                if(pageNum > 1){
                    pageNum--;
                }
                // loadMoreFail puts the load-more footer into its failed state, from which the
                // user can try again.
                communityGroupShareAdapter.loadMoreFail();
                ToastUtil.show(getActivity(),miLiKeShareEntity.getMessage());
            }
            mRefresh.setRefreshing(false);  //不管下拉刷新是否成功，都需要结束刷新动画。
        }catch (Exception e){
            e.printStackTrace();
            // A parse error, for example a reply with no data or no shareRecords, gets the same
            // rollback and failure handling as a non-zero code.
            if(pageNum > 1){
                pageNum--;
            }
            if(communityGroupShareAdapter != null){
                communityGroupShareAdapter.loadMoreFail();
            }
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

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
        if(mEventBus != null){
            // Paired with the register call in initView, so the instance is released from EventBus
            // only when the fragment itself is destroyed.
            mEventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLiKeShareSuccessEntity event){
    }

    /**
     * 改变参数之后的数据刷新
     */
    public void refreshData(){
        // The list is cleared before page 1 is requested. The adapter is notified of the clear
        // right away, and again when the response arrives.
        pageNum = 1;
        contentBeanList.clear();
        if(communityGroupShareAdapter != null){
            communityGroupShareAdapter.notifyDataSetChanged();
        }
        // The page 1 reply goes through paraseData as usual and is appended to the now empty list.
        intData();
    }

    /**
     * 下拉刷新时调用
     */
    @Override
    public void onRefresh() {
        refreshData();
        // The spinner is switched off in paraseData, both when a reply is parsed and when parsing
        // throws.
        mRefresh.setRefreshing(true);
    }
}
