/*
 * Shows a worker's whole order list in a ListView with pull-to-refresh, with no paging. One call
 * to DataInterface.getMyOrder is sent when the view is created, on pull-down, and on an
 * OtherUnrepairRefreshEntity event. Each response goes through onSuccess to parseData, which
 * switches between the no-content and network-error views, builds a new OtherOrderAdapter over the
 * returned list, and posts the entity on the default EventBus. isFromPullDownRefresh only decides
 * whether a completion toast appears.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.OtherOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.OtherOrderEntity;
import com.obrevo.worker.entity.OtherUnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherUnRepairFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,HttpCenter.XCallBack {
    private View view;
    private ListView mUnRepairListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OtherOrderAdapter mMyOrderAdapter;
    private EventBus mEventBus;
    private OtherOrderEntity mAllOrderEntity;
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    /**
     * Set in onRefresh after the request is sent, and read and cleared by parseData when the
     * response arrives.
     */
    private boolean isFromPullDownRefresh = false;//是否是下拉刷新
    public OtherUnRepairFragment() {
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
        view = inflater.inflate(R.layout.fragment_un_repair, container, false);
        // Must run first, because the listener and refresh-layout setup below use the views it
        // finds.
        initComponent();//初始化控件
        initRegisterListener();//初始化监听事件
        initSwipeRefreshLayoutSet();//初始化刷新控件属性
        mSwipeRefreshLayout.setRefreshing(true);//主动调用刷新控件
        // Unlike pull-down, this first load happens when the view is created.
        initData();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);//设置刷新监听实现的接口
        this.mLLNetworkErrorRoot.setOnClickListener(this);//设置网络异常时控件点击时监听
    }

    private void initComponent() {
        mUnRepairListView = (ListView) view.findViewById(R.id.frag_unrepair_listview);//得到列表控件
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_swipe_refresh_layout);//得到刷新控件
        mUnRepairListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));//设置滑动监听
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉listview滑动至底部时的阴影
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);//获取网络异常时显示的控件
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);//获取没有工单时显示的控件
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);//设置刷新控件属性
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);//设置刷新控件进度条颜色

    }

    private void initData() {//获取所有工单信息
        // A single request fetches the whole list; there is no page number.
        DataInterface.getMyOrder(this,MyApplication.tempWorkerId, 1);
    }

    private void parseData(String result){//解析接口返回来的数据
        try {
            mAllOrderEntity = JsonParserUtil.getSingleBean(result, OtherOrderEntity.class);//得到返回实体
            if (mAllOrderEntity.getCode()==0) {//如果返回成功
                // Null data or an empty list shows the no-content view; both branches hide the
                // error view.
                if (mAllOrderEntity.getData() == null || mAllOrderEntity.getData().getList().size() == 0) {//判断当前工单是否为空
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);//工单为空时，显示提示UI
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                } else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                //实体中包含了所有订单，所以最终会传到adapter中使用
                if (mAllOrderEntity.getData() != null) {
                    // A new adapter is built for each response, replacing the previous one, so
                    // pull-down and event reloads show only the latest list.
                    mMyOrderAdapter = new OtherOrderAdapter(getActivity(), mAllOrderEntity.getData().getList(), 1);
                    mUnRepairListView.setAdapter(mMyOrderAdapter);
                    // Posted only when data is present; an empty list with data present is still
                    // posted.
                    EventBus.getDefault().post(mAllOrderEntity);//发送工单数据
                }

                mSwipeRefreshLayout.setRefreshing(false);
                if (isFromPullDownRefresh) {
                    ToastUtil.show("刷新完成");
                    isFromPullDownRefresh = false;
                }
            } else {
                // A non-zero code stops the spinner, shows the error view and shows the server
                // message.
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mAllOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Leaves the current adapter and rows in place and only adds the error view over them.
     */
    private void parseError(){//接口异常后页面数据相关处理
        mSwipeRefreshLayout.setRefreshing(false);//关闭正在刷新
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);//显示没有网络时的提示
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
    public void onClick(View v) {//但界面中有多个控件，都有同一个监听时，判断ID
        switch (v.getId()) {
            case R.id.network_error_root:

                break;
            default:
                break;

        }

    }

    @Override
    public void onRefresh() {//下拉刷新时调用
        // The flag is set after the request is sent; it is read in parseData when the response
        // comes back.
        initData();
        isFromPullDownRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onSuccess(String result, int who) {//接口调用成功
         // The request code is not checked, so every response goes to parseData.
         parseData(result);
    }

    @Override
    public void onError(Throwable ex, int who) {//接口调用失败
        parseError();
    }

    @Override
    public void onCancelled(int who) {//接口取消时的返回值

    }

    /**
     * Reloads the list without setting isFromPullDownRefresh, so no completion toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherUnrepairRefreshEntity otherUnrepairRefreshEntity) {
        initData();
    }

}
