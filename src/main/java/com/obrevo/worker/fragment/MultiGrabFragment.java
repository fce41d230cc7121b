/*
 * Loads the mixed grab-order list for the current community and worker, shows it in a
 * pull-to-refresh ListView, and reloads it when certain EventBus events arrive. initData allows at
 * most one request per second, and the answer reaches parseData through onSuccess. parseData sorts
 * each order into an age band against the server's current time, marks the first order of each
 * group and rebuilds the adapter. It then posts the parsed result on the default EventBus. The
 * network-error and empty views are switched by parseData, parseError and the error callbacks.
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
import com.obrevo.worker.entity.GrabFailedEntity;
import com.obrevo.worker.entity.GrabOrderEntity;
import com.obrevo.worker.entity.MultiGrabOrderEntity;
import com.obrevo.worker.entity.PushOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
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

/*
 *描述：综合抢单
*/

public class MultiGrabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        HttpCenter.XCallBack {

    private View view;
    private ListView mGrabOrderListView;
    private GrabOrderAdapter mGrabOrderAdapter;
    private List<GrabOrderEntity.DataBean> mGrabOrderList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLLNetworkErrorRoot;
    private EventBus mEventBus;
    private long mLastClickMills;
    private LinearLayout mLLNoRelativeContentRoot;
    private boolean mIsFromPush;
    /**
     * These two flags let only one order per group receive the "first" mark. initData sets both
     * back to true before every request.
     */
    private boolean mIsFristInOverTime = true;
    private boolean mIsFristInAccurate = true;
    /*是否下拉刷新*/
    private boolean mISPullDownRefresh = false;
    /**
     * 下拉刷新完成
     */
    private static final int PULL_DOWN_TO_REFRESH_FINISH = 0;
    /**
     * The handler only reacts to PULL_DOWN_TO_REFRESH_FINISH, which stops the refresh spinner.
     */
    private Handler mHandler;
    /**
     * These are the overTime codes stored on each order. Orders in neither band get 0.
     */
    private final int OVER_FIFTEEN_MIN = 1;
    private final int OVER_TEN_MIN = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container);
    }

    private View init(LayoutInflater inflater, ViewGroup container) {

        view = inflater.inflate(R.layout.fragment_multi_grab, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initHandler();
        // The spinner is shown before the first load; the throttle branch in initData can switch
        // it off again at once.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        initRegisterListener();
        return view;
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PULL_DOWN_TO_REFRESH_FINISH) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
    }

    private void initView() {
        mGrabOrderListView = (ListView) view.findViewById(R.id.frag_multi_grab_lv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_multi_grab_swipe_refresh_layout);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
        mLLNetworkErrorRoot.setOnClickListener(this);
        mGrabOrderListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mGrabOrderListView.setFocusable(false);
        mGrabOrderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    //初始化Fragment监听事件
    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    //初始化下拉刷新布局
    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // This flag makes parseData show the completion toast only after a refresh the user
        // pulled.
        mISPullDownRefresh = true;
        initData();

    }

    private void initData() {
        mIsFristInOverTime = true;
        mIsFristInAccurate = true;
        SharedPerferenceUtil.refreshLoginInfo(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("communityId", MyApplication.communityId);
        params.put("masterId", MyApplication.workerId);
        long currentMills = Calendar.getInstance().getTimeInMillis();
        // The first call always passes, because mLastClickMills starts at 0. Example: a request at
        // 10,000 ms and a call at 10,600 ms give 600, which is not above 1000, so nothing is sent
        // and the spinner and pull flag are cleared. A call at 11,200 ms gives 1200, so the
        // request goes out and 11,200 is stored.
        if (currentMills - mLastClickMills > 1000) {
            mLastClickMills = currentMills;
            DataInterface.getOtherGrabInfo(this, MyApplication.communityId, MyApplication.workerId);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mISPullDownRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_root:
        }
    }

    private void parseData(String result) {
        try {
            GrabOrderEntity singleBean = JsonParserUtil.getSingleBean(result, GrabOrderEntity.class);
            // Code 0 means success; any other code shows the error view and the server's message.
            // A parse failure or a null bean falls to the outer catch, which shows the error view
            // and toasts the exception message.
            if (singleBean.getCode() == 0) {
                List<GrabOrderEntity.DataBean> data = singleBean.getData();
                // Null or empty data shows the empty-state view, but the list and adapter are
                // still rebuilt, so stale rows are cleared.
                if (data != null && data.size() != 0) {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                } else {
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                mGrabOrderList = new ArrayList<>();
                if (data != null) {
                    for (GrabOrderEntity.DataBean dataBean : data) {
                        try {
                            // The 15-minute test runs first, so an order that passes both tests
                            // gets OVER_FIFTEEN_MIN. Age is measured against the server's
                            // currentTime, not the device clock.
                            if (TimeUtil.isOverTime(15, String.valueOf(singleBean.getCurrentTime()), dataBean.getCreateTime())) {
                                // Both overdue bands share one flag, so only the first overdue
                                // order in list order gets first=1, whichever band it is in.
                                if (mIsFristInOverTime) {
                                    dataBean.setFirst(1);
                                    mIsFristInOverTime = false;
                                }
                                dataBean.setOverTime(OVER_FIFTEEN_MIN);
                                mGrabOrderList.add(dataBean);
                            } else if (TimeUtil.isOverTime(10, String.valueOf(singleBean.getCurrentTime()), dataBean.getCreateTime())) {
                                if (mIsFristInOverTime) {
                                    dataBean.setFirst(1);
                                    mIsFristInOverTime = false;
                                }
                                dataBean.setOverTime(OVER_TEN_MIN);
                                mGrabOrderList.add(dataBean);
                            } else {
                                if (mIsFristInAccurate) {
                                    dataBean.setFirst(2);
                                    mIsFristInAccurate = false;
                                }
                                dataBean.setOverTime(0);
                                mGrabOrderList.add(dataBean);
                            }
                        } catch (Exception e) {
                            // An exception here drops only this order, because it is never added,
                            // and the loop goes on to the next one.
                            e.printStackTrace();
                        }
                    }
                }
                mGrabOrderAdapter = new GrabOrderAdapter(getActivity(), mGrabOrderList, 1);
                mGrabOrderListView.setAdapter(mGrabOrderAdapter);
                if (mISPullDownRefresh) {
                    ToastUtil.show("刷新完成");
                    mISPullDownRefresh = false;
                }
                if (mIsFromPush) {
                    mIsFromPush = false;
                }
                // The parsed result is posted on the default EventBus so that other subscribers
                // receive the same response.
                EventBus.getDefault().post(singleBean);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(singleBean.getMessage());
            }

        } catch (Exception e) {
            mSwipeRefreshLayout.setRefreshing(false);
            mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
            ToastUtil.show(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check means registration happens once, even though onStart runs every time the
        // fragment becomes visible. Unregistering happens only in onDestroy, so events are also
        // delivered while the fragment is stopped.
        if (mEventBus == null) {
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
    public void onSuccess(String result, int requestType) {
        switch (requestType) {
            // Only this request type is parsed; success results for any other type are ignored.
            case DataInterface.request_other_grab_order_query_mark://综合抢单
                parseData(result);
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestType) {
        // Every failure, whatever its request type, shows the network-error view and stops the
        // spinner.
        parseError();
    }

    @Override
    public void onCancelled(int requestType) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void parseError() {
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushOrderEntity pushOrderEntity) {
        int mFragIndex = MainActivity.mLastSelectedFragment;
        // A push reloads at once only when the main activity's last selected page index is 0.
        // mIsFromPush is set either way, and the next successful parse clears it.
        if (mFragIndex == 0) {
            initData();
        }
        mIsFromPush = true;
    }

    /**
     * 重新请求接口刷新最新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabFailedEntity grabFailedEntity) {
        // A failed grab reloads the list, but the one-second throttle in initData still applies.
        initData();
    }

    /*抢单fragment：监听数据变化*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MultiGrabOrderEntity orderEntity) {
        // A change to this grab-order data also triggers a reload through initData.
        initData();
    }
}
