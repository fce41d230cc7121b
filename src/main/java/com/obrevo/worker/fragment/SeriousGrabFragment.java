/*
 * Loads the serious-order grab list for the current community and worker, marks each order by how
 * long ago it was pushed or created, and shows the orders in a ListView under a
 * SwipeRefreshLayout. Every reload goes through initData: on view creation, on pull-down refresh
 * and on several EventBus events, with repeat calls within one second dropped. The server reply
 * comes back through onSuccess to parseData, which rebuilds the order list and a new adapter,
 * toggles the empty and network-error panels and posts the parsed entity on the default EventBus.
 * initData resets the two "first" flags and parseData uses them up, so each reload marks the head
 * of each time group anew. EventBus registration happens in onStart and is undone in onDestroy.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.MainActivity;
import com.obrevo.worker.adapter.GrabOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ClickSeriousRefreshOrderEntity;
import com.obrevo.worker.entity.GrabFailedEntity;
import com.obrevo.worker.entity.GrabOrderEntity;
import com.obrevo.worker.entity.PushOrderEntity;
import com.obrevo.worker.entity.SeriousGrabEntity;
import com.obrevo.worker.entity.SeriousRefreshOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.TimeUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重大单抢单界面
 */

public class SeriousGrabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {
    private View view;
    private ListView mGrabOrderListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<GrabOrderEntity.DataBean> mGrabOrderList;
    private GrabOrderAdapter mGrabOrderAdapter;
    /**
     * Time in milliseconds of the last request sent; it starts at 0, so the first initData call
     * always passes the one-second check.
     */
    private long mLastClickMills;
    private boolean mIsFromPush;
    private EventBus mEventBus;
    private LinearLayout mLLNoRelativeContentRoot;
    private LinearLayout mLLNetworkErrorRoot;
    /**
     * Cleared by the first order found in either overdue tier, so only one overdue order per
     * reload gets first=1.
     */
    private boolean mIsFristInOverTime = true;
    /**
     * Cleared by the first order that is not overdue, which gets first=2.
     */
    private boolean mIsFristInAccurate = true;
    /**
     * Set only by onRefresh, so the "refresh complete" toast appears after a user pull and not
     * after event-driven reloads.
     */
    private boolean mISPullDownRefresh = false;
    /**
     * Threshold passed to TimeUtil.isOverTime for the second overdue tier, checked only after the
     * threshold-5 test has failed.
     */
    private final int OVER_THREE_MIN = 3;
    private final int OVER_FIVE_MIN = 4;

    //下拉刷新完成
    private static final int PULL_DOWN_TO_REFRESH_FINISH = 0;
    /**
     * Stops the refresh spinner when it receives PULL_DOWN_TO_REFRESH_FINISH.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_serious_grab, container, false);
        initView();
        initSwipeRefreshLayoutSet();//初始化下拉刷新
        initHandler();
        // The spinner is turned on before initData; if the one-second check drops that call,
        // initData turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        initRegisterListener();
        return view;
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PULL_DOWN_TO_REFRESH_FINISH:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        };
    }

    private void initView() {
        mGrabOrderListView = (ListView) view.findViewById(R.id.frag_serious_grab_lv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_serious_grab_swipe_refresh_layout);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
        mLLNetworkErrorRoot.setOnClickListener(this);
        // ListView scrolling is passed to a SwipeScrollListener built around the refresh layout.
        mGrabOrderListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mGrabOrderListView.setFocusable(false);
        mGrabOrderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//不显示拉到顶、底的蓝色流光
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);//设置显示圆圈的大小
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);//设置显示圆圈的颜色
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        mISPullDownRefresh = true;
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
    }

    private void initData() {
        // Reset so the new reply picks fresh group heads instead of keeping the marks from the
        // previous reload.
        mIsFristInOverTime = true;
        mIsFristInAccurate = true;
        // The stored login info is refreshed before each request.
        SharedPerferenceUtil.refreshLoginInfo(getActivity());
        HashMap map = new HashMap<>();
        map.put("communityId", MyApplication.communityId);
        map.put("masterId", MyApplication.workerId);
        long currentMills = Calendar.getInstance().getTimeInMillis();
        // 一秒内的重复请求直接忽略
        if ((currentMills - mLastClickMills) > 1000L) {
            // The stamp moves only when a request is sent: with the last send at 1000 ms, a call
            // at 1500 (gap 500) is dropped and a call at 2100 (gap 1100) is sent.
            mLastClickMills = currentMills;
            DataInterface.getSeriousGrabInfo(this, MyApplication.communityId, MyApplication.workerId);
        } else {
            // A dropped call gets no reply, so the spinner must be stopped here or it would keep
            // turning.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    //解析数据
    private void parseData(String result) {
        try {
            GrabOrderEntity grabOrderEntity = JsonParserUtil.getSingleBean(result, GrabOrderEntity.class);
            //code =0 说明请求成功
            if (grabOrderEntity.getCode() == 0) {
                List<GrabOrderEntity.DataBean> grabOrderEntityData = grabOrderEntity.getData();
                if (grabOrderEntityData == null || grabOrderEntityData.size() == 0){
                    // An empty or null list is swapped for an empty one, so the loop and adapter
                    // still run and the no-content panel is shown.
                    grabOrderEntityData = new ArrayList<>();
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                // A new list is built on every reply, so results replace the previous orders
                // instead of being added to them.
                mGrabOrderList = new ArrayList<>();
                for (GrabOrderEntity.DataBean dataBean: grabOrderEntityData){
                    try {
                        // The reference time is pushTime unless it equals "0", in which case
                        // createTime is used, and it is compared with the server's currentTime.
                        // Tiers are checked from the largest threshold down: passing threshold 5
                        // gives overTime 4, else passing threshold 3 gives overTime 3, else
                        // overTime 0. An order in the first tier is never tested against 3.
                        if (TimeUtil.isOverTime(5, String.valueOf(grabOrderEntity.getCurrentTime()), dataBean.getPushTime().equals("0") ? dataBean.getCreateTime() : dataBean.getPushTime())) {
                            if (mIsFristInOverTime) {
                                dataBean.setFirst(1);
                                mIsFristInOverTime = false;
                            }
                            dataBean.setOverTime(4);
                            mGrabOrderList.add(dataBean);
                            continue;
                        } else if (TimeUtil.isOverTime(OVER_THREE_MIN, String.valueOf(grabOrderEntity.getCurrentTime()), dataBean.getPushTime().equals("0") ? dataBean.getCreateTime() : dataBean.getPushTime())) {
                            if (mIsFristInOverTime) {
                                dataBean.setFirst(1);
                                mIsFristInOverTime = false;
                            }
                            dataBean.setOverTime(3);
                            mGrabOrderList.add(dataBean);
                            continue;
                        } else {
                            if (mIsFristInAccurate) {
                                dataBean.setFirst(2);
                                mIsFristInAccurate = false;
                            }
                            dataBean.setOverTime(0);
                            mGrabOrderList.add(dataBean);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // A new adapter is created and set on every reply, rather than an existing one
                // being told of a change.
                mGrabOrderAdapter = new GrabOrderAdapter(getActivity(), mGrabOrderList, 2);
                mGrabOrderListView.setAdapter(mGrabOrderAdapter);
                if (mISPullDownRefresh){
                    ToastUtil.show("刷新完成");
                    mISPullDownRefresh = false;
                }
                // The push flag is cleared only after a successful parse.
                if (mIsFromPush) {
                    mIsFromPush = false;
                }
                // The parsed entity is posted on the default EventBus for other subscribers after
                // the list is shown.
                EventBus.getDefault().post(grabOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);
            }else{
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(grabOrderEntity.getMessage());
            }
        } catch (Exception e) {
            // A parse exception is handled like a failed request: spinner off, error panel shown
            // and the exception message shown.
            mSwipeRefreshLayout.setRefreshing(false);
            mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
            ToastUtil.show(e.getMessage());
            e.printStackTrace();
            LogUtil.e("错误信息：" + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps repeated onStart calls from registering twice; mEventBus stays set
        // until onDestroy unregisters it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    //eventBus接收推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushOrderEntity pushOrderEntity) {
        // A push reloads only when MainActivity.mLastSelectedFragment is 0, but mIsFromPush is set
        // either way.
        if (MainActivity.mLastSelectedFragment == 0)
            initData();
        mIsFromPush = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabFailedEntity grabFailedEntity) {
        // Grab-failed, serious-grab, refresh and click-refresh events all reload unconditionally,
        // still subject to the one-second check.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SeriousGrabEntity seriousGrabEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SeriousRefreshOrderEntity seriousRefreshOrderEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickSeriousRefreshOrderEntity clickRefreshOrderEntity) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onStart; the null check skips unregistering when onStart
        // never ran.
        if (mEventBus != null)
            mEventBus.unregister(this);
    }
    @Override
    public void onSuccess(String result, int apiTag) {
        // Only the serious-grab query tag is parsed.
        switch (apiTag) {
            case DataInterface.request_serious_grab_order_query_mark:
                parseData(result);
                break;
        }
    }

    @Override
    public void onCancelled(int apiTag) {

    }

    @Override
    public void onError(Throwable e, int apiTag) {
        // Any request error shows the network-error panel and stops the spinner without changing
        // the list shown.
        parseError();
    }
    private void parseError() {
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
