/*
 * Lists grabbable orders for the worker's community. Each order is tagged by two
 * TimeUtil.isOverTime checks, and the first order of each resulting group is marked. initData
 * resets the marking flags, drops calls within one second of the last request sent, and calls
 * DataInterface.getNormalGrabInfo. Only replies tagged request_normal_grab_order_query_mark reach
 * parseData, which rebuilds the adapter and reposts the GrabOrderEntity on the default bus.
 * Reloads come from the pull-down gesture and five EventBus events, and the push event reloads
 * only while MainActivity.mLastSelectedFragment is 0.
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
import com.obrevo.worker.entity.ClickNormalRefreshOrderEntity;
import com.obrevo.worker.entity.GrabFailedEntity;
import com.obrevo.worker.entity.GrabOrderEntity;
import com.obrevo.worker.entity.NormalGrabEntity;
import com.obrevo.worker.entity.NormalRefreshOrderEntity;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class description:一般故障订单抢单界面
 */

public class NormalGrabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {
    private ListView mGrabOrderListView;
    private GrabOrderAdapter mGrabOrderAdapter;
    private EventBus mEventBus;
    private View view;
    /**
     * Set by the push-order event and cleared by the next successful parse.
     */
    private boolean mIsFromPush;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLLNetworkErrorRoot;
    private LinearLayout mLLNoRelativeContentRoot;
    private Handler mHandler;
    /**
     * Per-reply flags. mIsFristInOverTime lets only the first order that passes either time check
     * get a first marker. mIsFristInAccurate does the same for the first order that passes neither
     * check. initData resets both before each request.
     */
    private boolean mIsFristInOverTime = true;
    private boolean mIsFristInAccurate = true;
    /**
     * The only message what value that mHandler handles; receiving it stops the spinner.
     */
    private static final int PULL_DOWN_TO_REFRESH_FINISH = 0;
    /**
     * OVER_FIFTEEN_MIN and OVER_TEN_MIN are the values written to each order's overTime and first
     * fields. Orders that pass neither time check get overTime 0.
     */
    private final int OVER_FIFTEEN_MIN = 1;
    private final int OVER_TEN_MIN = 2;
    /**
     * Marks a pull-down reload, so the next successful parse shows the fixed toast once and clears
     * the flag.
     */
    private boolean mISPullDownRefresh = false;
    /**
     * Time in ms of the last request actually sent. It starts at 0, so the first call always
     * passes the one-second check.
     */
    private long mLastClickMills;
    /**
     * Rebuilt on every successful parse and handed to a new adapter.
     */
    private List<GrabOrderEntity.DataBean> mGrabOrderList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_normal_grab, container, false);
        // initView must come first, since the later setup calls use mSwipeRefreshLayout and the
        // list it looks up.
        initView();
        initSwipeRefreshLayoutSet();
        // The no-argument Handler binds to the looper of the calling thread, which here is the UI
        // thread running onCreateView, so handleMessage may touch the spinner.
        initHandler();
        // The spinner starts here, but view creation sends no request. The list first loads on a
        // pull-down or a subscribed event.
        mSwipeRefreshLayout.setRefreshing(true);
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
                    case PULL_DOWN_TO_REFRESH_FINISH: //下拉刷新完成
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        };
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mGrabOrderListView = (ListView) view.findViewById(R.id.frag_normal_grab_lv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_normal_grab_swipe_refresh_layout);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
        mLLNetworkErrorRoot.setOnClickListener(this);
        mGrabOrderListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mGrabOrderListView.setFocusable(false);
        mGrabOrderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 监听注册
     */
    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 下拉刷新
     */
    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // The spinner is set on before initData because initData may switch it off at once when
        // the call is throttled.
        mSwipeRefreshLayout.setRefreshing(true);
        mISPullDownRefresh = true;
        initData();
    }

    /**
     * 数据获取
     */
    private void initData() {
        // Reset before each request, so the next reply marks its first orders afresh.
        mIsFristInOverTime = true;
        mIsFristInAccurate = true;
        // Login info is refreshed on every call, not only when workerId is 0, so both ids passed
        // to the request come from that refresh.
        SharedPerferenceUtil.refreshLoginInfo(getActivity());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("communityId", MyApplication.communityId);
        paramsMap.put("masterId", MyApplication.workerId);
        // Example: a call at 5,000 ms sends the request and stores 5,000. A call at 5,600 gives
        // 600, which is not over 1,000, so it only stops the spinner. A call at 6,200 gives 1,200
        // and sends.
        long cuttentTime = Calendar.getInstance().getTimeInMillis();
        // 一秒内的重复请求被忽略
        if (cuttentTime - mLastClickMills > 1000L) {
            // Only requests that are sent move the timestamp, so a burst of dropped calls does not
            // push the window forward.
            mLastClickMills = cuttentTime;
            DataInterface.getNormalGrabInfo(this, MyApplication.communityId, MyApplication.workerId);
        } else {
            // A dropped call stops the spinner, because no reply will come to stop it.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * View点击回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * 数据解析
     *
     * @param result
     */
    private void parseData(String result) {
        try {
            GrabOrderEntity grabOrderEntity = JsonParserUtil.getSingleBean(result, GrabOrderEntity.class);
            // A non-zero code shows the network-error view and the server's message. Parsing
            // exceptions go to the outer catch, which also shows the exception's message.
            if (grabOrderEntity.getCode() == 0) {
                List<GrabOrderEntity.DataBean> lstGrabOrder = grabOrderEntity.getData();
                // The empty view shows for a null or empty list. The loop below treats a null list
                // as empty, so the adapter still gets an empty list.
                if (lstGrabOrder == null || lstGrabOrder.size() == 0) {
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                } else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }
                mGrabOrderList = new ArrayList<>();
                // Orders keep their order from the reply, and each goes through exactly one of the
                // three branches.
                for (GrabOrderEntity.DataBean dataBean : lstGrabOrder == null ? new ArrayList<GrabOrderEntity.DataBean>() : lstGrabOrder) {
                    try {
                        // The 15 check runs before the 10 check, so an order that passes both gets
                        // OVER_FIFTEEN_MIN. The order's time is pushTime, or createTime when
                        // pushTime is null, checked against the reply's currentTime.
                        if (TimeUtil.isOverTime(15, String.valueOf(grabOrderEntity.getCurrentTime()),
                                dataBean.getPushTime() == null ? dataBean.getCreateTime() : dataBean.getPushTime())) {
                            if (mIsFristInOverTime) {
                                dataBean.setFirst(OVER_FIFTEEN_MIN);
                                mIsFristInOverTime = false;
                            }
                            dataBean.setOverTime(OVER_FIFTEEN_MIN);
                            mGrabOrderList.add(dataBean);
                        } else if (TimeUtil.isOverTime(10, String.valueOf(grabOrderEntity.getCurrentTime()),
                                dataBean.getPushTime() == null ? dataBean.getCreateTime() : dataBean.getPushTime())) {
                            // This branch uses the same flag and first value as the 15 branch, so
                            // both groups share one marker. Example: order A passes 15, B passes
                            // only 10, and C and D pass neither. A gets first 1 and overTime 1, B
                            // gets overTime 2 with no first, C gets first 2 and overTime 0, and D
                            // gets overTime 0.
                            if (mIsFristInOverTime) {
                                dataBean.setFirst(OVER_FIFTEEN_MIN);
                                mIsFristInOverTime = false;
                            }
                            dataBean.setOverTime(OVER_TEN_MIN);
                            mGrabOrderList.add(dataBean);
                        } else {
                            // The first order that passes neither check gets OVER_TEN_MIN as its
                            // first value.
                            if (mIsFristInAccurate) {
                                dataBean.setFirst(OVER_TEN_MIN);
                                mIsFristInAccurate = false;
                            }
                            dataBean.setOverTime(0);
                            mGrabOrderList.add(dataBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is built for every reply and replaces the earlier one on the list
                // view.
                mGrabOrderAdapter = new GrabOrderAdapter(getActivity(), mGrabOrderList, 1);
                mGrabOrderListView.setAdapter(mGrabOrderAdapter);
                if (mISPullDownRefresh) {
                    ToastUtil.show("\u5237\u65b0\u5b8c\u6210");
                    mISPullDownRefresh = false;
                }
                if (mIsFromPush) {
                    mIsFromPush = false;
                }
                // Reposts the whole reply to the other GrabOrderEntity subscribers on the default
                // bus.
                EventBus.getDefault().post(grabOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(grabOrderEntity.getMessage());
            }
        } catch (Exception e) {
            // Any parsing failure shows the network-error view but leaves the previous adapter in
            // place.
            mSwipeRefreshLayout.setRefreshing(false);
            mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
            ToastUtil.show(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onSuccess(String result, int requestCode) {
        // Only the normal grab query code reaches parseData, and other success codes are ignored.
        // onError handles every code the same way.
        switch (requestCode) {
            case DataInterface.request_normal_grab_order_query_mark:
                parseData(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {
        // A cancelled request only stops the spinner and leaves the visible views as they were.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void parseError() {
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /*下面是订阅*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushOrderEntity pushOrderEntity) {
        // The push reloads only while MainActivity.mLastSelectedFragment is 0, but mIsFromPush is
        // set either way.
        if (MainActivity.mLastSelectedFragment == 0) {
            initData();
        }
        mIsFromPush = true;
    }

    //订单抢单失败，重新刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabFailedEntity grabFailedEntity) {
        // This and the three subscribers below reload unconditionally. Each reload still passes
        // through the one-second throttle in initData.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalGrabEntity normalGrabEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalRefreshOrderEntity normalRefreshOrderEntity) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickNormalRefreshOrderEntity clickNormalRefreshOrderEntity) {
        // Reloads through initData like the other subscribers, so an event within one second of
        // the last request only stops the spinner.
        initData();
    }

}
