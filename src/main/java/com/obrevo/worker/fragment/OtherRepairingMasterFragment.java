/*
 * Shows a worker's order list in a RecyclerView, one page at a time, with pull-to-refresh and
 * load-more. Pull-down and an OtherRepairingRefreshEntity event both reset pageNumber to 1, set
 * isFromPullDownRefresh and call DataInterface.ownerMyOrderList; load-more asks for the next page.
 * Responses return through onSuccess to parseData, which replaces or appends rows in
 * ownerBeanList, the list the adapter shows, then posts the parsed entity on the default EventBus.
 * Network errors and non-zero codes go through stopLoadingOnFailure, which stops the spinner,
 * fails the load-more footer and takes back the page that was asked for.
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
import com.obrevo.worker.entity.OtherRepairingRefreshEntity;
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

public class OtherRepairingMasterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {
    private View view;
    private RecyclerView mRepairingListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OtherOrderAdapter mMyOrderAdapter;
    private EventBus mEventBus;
    private OtherOrderEntity mAllOrderEntity;
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    /**
     * Read by the next parseData call, which clears the old rows before adding the new ones and
     * then resets this flag, so only the first response after a refresh replaces the list.
     */
    private boolean isFromPullDownRefresh = false;//是否是下拉刷新
    private OtherMasterOrderAdapter mOtherMasterOrderAdapter;
    /**
     * One-based number of the page last requested; load-more raises it before sending, and a
     * failure lowers it again, but never below 1.
     */
    private int pageNumber = 1;
    private int mPageSize = 10;
    /**
     * The same list instance is handed to the adapter, so rows are changed in place and then
     * announced with notifyDataSetChanged; giving this field a new list would cut the adapter off
     * from it.
     */
    private List<OwnerMyOrderListEntity.DataBean.ListBean> ownerBeanList = new ArrayList<>();

    public OtherRepairingMasterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_master_repairing, container, false);
        initComponent();//初始化控件
        initSwipeRefreshLayoutSet();//初始化刷新控件属性
        initRegisterListener();//初始化监听事件
        // Only shows the spinner and does not call onRefresh; parseData or stopLoadingOnFailure
        // hides it when a response arrives.
        mSwipeRefreshLayout.setRefreshing(true);//主动调用刷新控件
        return view;
    }

    private void initComponent() {
        mRepairingListView = (RecyclerView) view.findViewById(R.id.frag_master_repairing_listview);//得到列表控件
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_master_repairing_swipe_refresh_layout);//得到刷新控件
        mRepairingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉列表滑动至底部时的阴影
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);//获取网络异常时显示的控件
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);//获取没有工单时显示的控件
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);//设置刷新控件属性
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);//设置刷新控件进度条颜色
        mOtherMasterOrderAdapter = new OtherMasterOrderAdapter(R.layout.owner_my_order_list_item, ownerBeanList);
        mOtherMasterOrderAdapter.isFirstOnly(false);
        mOtherMasterOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter shows this view whenever ownerBeanList has no rows.
        mOtherMasterOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRepairingListView.setLayoutManager(manager);
        mOtherMasterOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child click other than the type view opens the order details; a click on the
                // type view dials the row's mobile number instead.
                if (view.getId() != R.id.owner_my_order_item_tv_type) {
                    Intent intent = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("src", 3);
                    // position indexes ownerBeanList directly, because that list is the one the
                    // adapter displays.
                    bundle.putInt("rId", ownerBeanList.get(position).getRepairId());
                    intent.putExtra("detailParams", bundle);
                    getActivity().startActivity(intent);
                } else {
                    String mobile = ownerBeanList.get(position).getMobile();
                    // Skips dialing when the number is null, empty, or the literal text "null".
                    if (mobile == null || "null".equals(mobile) || mobile.isEmpty()) {
                        return;
                    }
                    //点击后跳转到拨号界面，同时传递电话号码
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    // NEW_TASK lets the dialer start in a task of its own.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        mRepairingListView.setAdapter(mOtherMasterOrderAdapter);
        mOtherMasterOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pre-increment asks for the next page: after page 1 has loaded, pageNumber
                // becomes 2 before the request. If it fails, stopLoadingOnFailure puts it back to
                // 1, so a retry asks for page 2 again.
                DataInterface.ownerMyOrderList(OtherRepairingMasterFragment.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.tempWorkerId), "3", ++pageNumber, mPageSize);
            }
        }, mRepairingListView);
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);//设置刷新监听实现的接口
        this.mLLNetworkErrorRoot.setOnClickListener(this);//设置网络异常时控件点击时监听
    }

    private void initData() {//获取所有工单信息
        // Sends the current pageNumber; both callers set it to 1 first.
        DataInterface.ownerMyOrderList(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.tempWorkerId), "3", pageNumber, mPageSize);
    }

    private void parseData(String response) {//解析接口返回来的数据
        try {
            // Any exception thrown while parsing or updating views is caught below and only
            // printed.
            OwnerMyOrderListEntity mOwnerMyOrderListEntity = JsonParserUtil.getSingleBean(response, OwnerMyOrderListEntity.class);//得到返回实体
            if (mOwnerMyOrderListEntity.getCode() == 0) {//如果返回成功，则对当前工单数进行显示
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (mOwnerMyOrderListEntity.getData().getList() != null && mOwnerMyOrderListEntity.getData().getList().size() > 0) {
                    List<OwnerMyOrderListEntity.DataBean.ListBean> myOwnerOrderList = mOwnerMyOrderListEntity.getData().getList();
                    // On a refresh, clearing before addAll makes page 1 replace the rows;
                    // otherwise the page is appended. For example, 10 loaded rows plus a 4-row
                    // page 2 gives 14 rows.
                    if (isFromPullDownRefresh) {//如果是下拉刷新
                        isFromPullDownRefresh = false;//运行一次后就赋值为false
                        ownerBeanList.clear();
                    }
                    ownerBeanList.addAll(myOwnerOrderList);
                    mOtherMasterOrderAdapter.notifyDataSetChanged();
                    // Lets the footer request the next page when the list is scrolled to the end
                    // again.
                    mOtherMasterOrderAdapter.loadMoreComplete();

                } else {
                    // An empty page after a refresh clears the old rows. An empty page after rows
                    // were loaded marks the end of the list. An empty result with nothing loaded
                    // reports the load as failed.
                    if (isFromPullDownRefresh) {
                        isFromPullDownRefresh = false;
                        ownerBeanList.clear();
                        mOtherMasterOrderAdapter.notifyDataSetChanged();
                    }
                    // With the flag handled above, an empty page 3 after 20 loaded rows ends
                    // loading, while an empty refresh leaves 0 rows and takes the fail branch.
                    if (ownerBeanList.size() > 0) {
                        mOtherMasterOrderAdapter.loadMoreEnd();
                    } else {
                        mOtherMasterOrderAdapter.loadMoreFail();
                    }
                }
                // Posted for empty and non-empty pages alike, as long as the code is 0.
                EventBus.getDefault().post(mOwnerMyOrderListEntity);//发送工单数据

                // Hides the spinner only on this success path; the failure paths hide it in
                // stopLoadingOnFailure.
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                // A non-zero code shows the server message and ends the refresh or load-more.
                ToastUtil.show(mOwnerMyOrderListEntity.getMessage());
                stopLoadingOnFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed request stops the spinner, and a failed load-more takes its page back and lets the
     * footer offer a retry.
     */
    private void stopLoadingOnFailure() {
        mSwipeRefreshLayout.setRefreshing(false);//关闭正在刷新
        mOtherMasterOrderAdapter.loadMoreFail();
        // A failed page 1 keeps pageNumber at 1; a failed page 3 drops it to 2, so the next
        // load-more asks for page 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    private void parseError() {//接口异常后页面数据相关处理
        stopLoadingOnFailure();
        // Hidden again by the next parseData call that gets code 0.
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);//显示没有网络时的提示
    }

    @Override
    public void onClick(View v) {//但界面中有多个控件，都有同一个监听时，判断ID
        // Only network_error_root is registered with this listener, in initRegisterListener.
        switch (v.getId()) {
            case R.id.network_error_root:

                break;
            default:
                break;

        }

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
    public void onRefresh() {//下拉刷新时调用
        // Sets the flag and resets the page before sending, so the response replaces the rows from
        // page 1.
        isFromPullDownRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so the null check registers it only once; it
        // is unregistered in onDestroy.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            //注册EventBus接收数据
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
    public void onSuccess(String result, int requestCode) {//接口调用成功
        switch (requestCode) {
            // Only the order-list request code is parsed; other codes are ignored.
            case DataInterface.request_get_owner_my_order_mark:
                parseData(result);
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {//接口调用失败
        // Every failure, whatever its request code, goes to parseError.
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {//接口取消时的返回值

    }

    /**
     * Delivered on the main thread. Any OtherRepairingRefreshEntity posted on the default bus
     * reloads from page 1 and replaces the rows, just as a pull-down does, but without showing the
     * spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherRepairingRefreshEntity otherRepairingRefreshEntity) {
        pageNumber = 1;
        isFromPullDownRefresh = true;
        initData();
    }

}
