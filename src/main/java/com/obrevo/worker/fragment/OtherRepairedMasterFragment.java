/*
 * Shows a paged list of orders loaded through DataInterface.ownerMyOrderList, with
 * pull-to-refresh, load-more paging, an empty view and a network-error panel. onCreateView builds
 * the views and attaches the adapter to ownerBeanList, then asks for page 1. Every response comes
 * back through the HttpCenter.XCallBack methods. There parseData appends rows, or replaces them
 * after a refresh, and endLoadFailed steps the page counter back. The request side and the
 * response side share pageNumber and isFromPullDownRefresh, so a refresh must reset both before
 * calling initData; parsed results are re-posted on the default EventBus.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.adapter.OtherMasterOrderAdapter;
import com.obrevo.worker.adapter.OtherOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.OtherOrderEntity;
import com.obrevo.worker.entity.OtherRepairedRefreshEntity;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherRepairedMasterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, HttpCenter.XCallBack {

    private View view;
    private RecyclerView mRepairedListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OtherMasterOrderAdapter mOtherMasterOrderAdapter;
    private OtherOrderAdapter mMyOrderAdapter;
    private LinearLayout mLLNetworkErrorRoot,mLLNoRelativeContentRoot;
    private OtherOrderEntity mAllOrderEntity;
    /**
     * Set by onRefresh and by the refresh event; the next code-0 response clears ownerBeanList
     * before adding rows, so page 1 replaces the old contents instead of being appended, and then
     * resets the flag.
     */
    private boolean isFromPullDownRefresh=false;
    private EventBus mEventBus;

    /**
     * Page counter starting at 1. Load-more raises it before sending, and endLoadFailed lowers it
     * on failure, so a retry asks for the same page: e.g. page 2 fails, the counter returns to 1,
     * and the next load-more asks for 2 again.
     */
    private int pageNumber=1;
    private int mPageSize=10;

    /**
     * Rows shown by the list; parseData mutates it before notifying the adapter, and the click
     * handler looks up the tapped row here by adapter position.
     */
    private List<OwnerMyOrderListEntity.DataBean.ListBean> ownerBeanList=new ArrayList<>();

    public OtherRepairedMasterFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * The views must be found before the adapter and listeners use them. The spinner is switched
     * on before the first request so it stays visible until a response turns it off.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other_master_repaired, container, false);
        initComponent();
        initSwipeRefreshLayoutSet();
        initRegisterListener();
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    private void initComponent() {
        mRepairedListView = (RecyclerView) view.findViewById(R.id.frag_master_repaired_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_master_repaired_swipe_refresh_layout);

        //这行代码去掉列表滑动到顶部或底部时出现的蓝色阴影
        mRepairedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mOtherMasterOrderAdapter=new OtherMasterOrderAdapter(R.layout.owner_my_order_list_item,ownerBeanList);
        mOtherMasterOrderAdapter.isFirstOnly(false);
        mOtherMasterOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The empty view appears while the adapter has no rows, e.g. after a refresh returns an
        // empty page.
        mOtherMasterOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(),
                R.mipmap.all_no_data, "亲，您还没有工单哦～"));

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRepairedListView.setLayoutManager(manager);
        mOtherMasterOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on any child other than the type label opens the order details with src 3
                // and the row's repair id; a tap on the type label dials the row's mobile number
                // instead.
                if (view.getId()!=R.id.owner_my_order_item_tv_type){
                    Intent intent = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("src",3);
                    bundle.putInt("rId",ownerBeanList.get(position).getRepairId());
                    intent.putExtra("detailParams", bundle);
                    getActivity().startActivity(intent);
                }else if (view.getId()==R.id.owner_my_order_item_tv_type){
                    String mobile = ownerBeanList.get(position).getMobile();
                    // Skips dialing when the number is null, empty or the literal text "null", so
                    // no "tel:null" URI is built.
                    if(mobile==null||"null".equals(mobile)||mobile.isEmpty()){
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mobile));
                    // FLAG_ACTIVITY_NEW_TASK starts the dialer as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        mRepairedListView.setAdapter(mOtherMasterOrderAdapter);
        mOtherMasterOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is pre-incremented, so the request asks for the next page; the
                // other arguments match initData so paging continues the same query.
                DataInterface.ownerMyOrderList(OtherRepairedMasterFragment.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.tempWorkerId),"5",++pageNumber,mPageSize);
            }
        },mRepairedListView);

    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }


    /**
     * 初始化数据的方法，给item填充一些数据，使之有一些内容显示
     */
    private void initData() {
        DataInterface.ownerMyOrderList(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.tempWorkerId),"5",pageNumber,mPageSize);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRefresh() {
        isFromPullDownRefresh=true;
        pageNumber=1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册EventBus事件
        if (null == mEventBus) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }
    @Override
    public void onCancelled(int source) {

    }

    @Override
    public void onError(Throwable ex, int source) {
        parseError();
    }
    /*请求失败*/
    private void parseError() {
        // Stops the spinner, rolls back the page, marks load-more as failed, then shows the error
        // panel.
        endLoadFailed();
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
    }

    private void endLoadFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Only pages past the first are rolled back, so the counter never drops below 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        mOtherMasterOrderAdapter.loadMoreFail();
    }
    @Override
    public void onSuccess(String result, int source) {
        parseData(result);
    }

    private void parseData(String result) {
        try {
            OwnerMyOrderListEntity singleBean = JsonParserUtil.getSingleBean(result, OwnerMyOrderListEntity.class);
            // Code 0 marks a successful reply; any other code goes to the else branch.
            if (singleBean.getCode() == 0) {
                // Non-empty page: rows are appended, and loadMoreComplete lets the adapter ask for
                // further pages when the user scrolls to the end.
                if (singleBean.getData().getList()!=null&&singleBean.getData().getList().size()>0){

                    List<OwnerMyOrderListEntity.DataBean.ListBean> list = singleBean.getData().getList();
                    if (isFromPullDownRefresh){
                        isFromPullDownRefresh=false;
                        ownerBeanList.clear();
                    }
                    ownerBeanList.addAll(list);
                    mOtherMasterOrderAdapter.notifyDataSetChanged();
                    mOtherMasterOrderAdapter.loadMoreComplete();
                }else{
                    // Empty page: after a refresh the old rows are cleared. If rows remain,
                    // loadMoreEnd stops further paging; with none, loadMoreFail is used instead.
                    if (isFromPullDownRefresh){
                        isFromPullDownRefresh=false;
                        ownerBeanList.clear();
                        mOtherMasterOrderAdapter.notifyDataSetChanged();
                    }
                    if (ownerBeanList.size()>0){
                        mOtherMasterOrderAdapter.loadMoreEnd();
                    }else {
                        mOtherMasterOrderAdapter.loadMoreFail();
                    }
                }
                // Hands the parsed result to other EventBus subscribers before the spinner and
                // error panel are hidden.
                EventBus.getDefault().post(singleBean);
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.GONE);
            } else {
                // Non-zero code: shows the server message and rolls back the page like a network
                // failure, but leaves the error panel as it was.
                ToastUtil.show(singleBean.getMessage());
                endLoadFailed();

            }

        } catch (Exception e) {
            // Any exception here, e.g. null data in the reply, is treated like a network error.
            e.printStackTrace();
            parseError();
        }

    }

    //接收刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherRepairedRefreshEntity refreshEntity) {
        // Same reset as onRefresh; ThreadMode.MAIN delivers the event on the main thread, so the
        // views can be touched here.
        pageNumber=1;
        isFromPullDownRefresh=true;
        initData();
    }

}
