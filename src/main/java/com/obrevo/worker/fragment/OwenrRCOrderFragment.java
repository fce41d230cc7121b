/*
 * Shows a paged, pull-to-refresh list of owner repair orders that a worker can grab, phone or open
 * in detail. initData throttles reloads and asks for page 1, and the load-more listener asks for
 * the next page. Both responses come back through onSuccess into parseData, which either replaces
 * or extends ownerOrderList and then notifies the adapter. mISPullDownRefresh decides between
 * replacing and extending, and isTimeOut/orderNormal carry across pages so that AssembleData marks
 * one first timed-out and one first normal order per reload. EventBus events (push, grab results,
 * refresh requests) reset those markers and reload. A confirmed grab sends a second request whose
 * result posts JumpOrderEntity or triggers a reload.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MainActivity;
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.adapter.GrabOrderAdapter;
import com.obrevo.worker.adapter.OwnerOrderListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ClickNormalRefreshOrderEntity;
import com.obrevo.worker.entity.GrabFailedEntity;
import com.obrevo.worker.entity.GrabOrderEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.NormalGrabEntity;
import com.obrevo.worker.entity.NormalRefreshOrderEntity;
import com.obrevo.worker.entity.OwnerGrabSheetEntity;
import com.obrevo.worker.entity.OwnerOrderListEntity;
import com.obrevo.worker.entity.PushOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own refresh listener and HTTP callback, so list requests and grab requests both
 * report back to onSuccess/onError, told apart by taskTag.
 */
public class OwenrRCOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {

    private View view;
    private RecyclerView mOwnerJJOrderRcv;
    private SwipeRefreshLayout mOwnerJJOrderRefresh;
    /**
     * The one message mHandler handles; receiving it stops the refresh spinner.
     */
    private static final int PULL_DOWN_TO_REFRESH_FINISH = 0;
    private OwnerOrderListAdapter mOwnerOrderListAdapter;
    private LinearLayout mLLNoRelativeContentRoot;
    private LinearLayout mLLNetworkErrorRoot;
    private boolean mIsFromPush;
    private long mLastClickMills;
    private List<GrabOrderEntity.DataBean> mGrabOrderList;
    private ListView mGrabOrderListView;
    private GrabOrderAdapter mGrabOrderAdapter;
    private Handler mHandler;
    private EventBus mEventBus;
    private boolean mIsFristInOverTime = true;
    private boolean mIsFristInAccurate = true;
    /**
     * Set by initData when a reload request goes out; the next successful list response clears
     * ownerOrderList before adding, then resets it to false so later load-more pages append.
     */
    private boolean mISPullDownRefresh = false;
    private final int OVER_THREE_MIN = 3;
    private final int OVER_FIVE_MIN = 4;
    /**
     * Page last requested: initData sets it to 1, load-more pre-increments it, and
     * restoreLoadMorePage steps it back when a load-more fails.
     */
    private int pageNumber = 1;
    private int size = 10;
    /**
     * Handed to the adapter at construction; this fragment mutates it and then notifies the
     * adapter, and click positions index into it.
     */
    private List<OwnerOrderListEntity.DataBean.RepairsBean> ownerOrderList = new ArrayList<>();
    /**
     * While true, the next timed-out order AssembleData sees becomes the marked first one; it
     * stays false across later pages until something resets it.
     */
    private boolean isTimeOut = true;
    private boolean orderNormal = true;
    /**
     * Set only by onRefresh and cleared when a successful list response shows the toast; if the
     * pull's request is throttled, the toast appears on a later successful response instead.
     */
    private boolean needToastRefresh = false;


    public OwenrRCOrderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_owner_jj_order, container, false);
        initView();
        initSwipeRefreshLayoutSet();
        initHandler();
        // The spinner is started before initData, because a throttled initData stops it and a sent
        // request stops it when the response arrives.
        mOwnerJJOrderRefresh.setRefreshing(true);
        initData();
        initRegisterListener();
        return view;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PULL_DOWN_TO_REFRESH_FINISH:
                        mOwnerJJOrderRefresh.setRefreshing(false);
                        break;
                }
            }
        };
    }

    private void initView() {
        mOwnerJJOrderRcv = (RecyclerView) view.findViewById(R.id.frag_owner_jj_order_rcv);
        mOwnerJJOrderRefresh = (SwipeRefreshLayout) view.findViewById(R.id.owner_jj_order_refresh);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.frag_owenr_order_no_data);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.frag_owenr_order_error);
        
    }

    private void initRegisterListener() {
        //注册事件
        mOwnerJJOrderRefresh.setOnRefreshListener(this);
    }


    private void initSwipeRefreshLayoutSet() {
        mOwnerJJOrderRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mOwnerJJOrderRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // initView must run first, because this method uses the RecyclerView and refresh layout it
        // looks up.
        mOwnerOrderListAdapter = new OwnerOrderListAdapter(R.layout.owner_order_list_item, ownerOrderList, 1);
        mOwnerOrderListAdapter.isFirstOnly(false);
        mOwnerOrderListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown by the adapter whenever ownerOrderList is empty, for example after a reload that
        // returns no repairs.
        mOwnerOrderListAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mOwnerJJOrderRcv.setLayoutManager(manager);
        // The grab icon opens a confirm dialog, the phone view opens the dialer, and any other
        // child view opens the order's detail screen.
        mOwnerOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.frag_owner_order_list_item_iv_grab_order:
                        showGrabConfirmDialog(position);
                        break;
                    case R.id.frag_owner_order_list_item_tv_phone:
                        String phone = ownerOrderList.get(position).getMobile();
                        // A missing, empty or literal "null" mobile value leaves the dialer
                        // closed.
                        if (phone == null || "null".equals(phone) || phone.isEmpty()) {
                            return;
                        }
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                        break;
                    default:
                        Intent intent = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("src", 0);
                        bundle.putInt("rId", ownerOrderList.get(position).getId());
                        intent.putExtra("detailParams", bundle);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });
        mOwnerJJOrderRcv.setAdapter(mOwnerOrderListAdapter);
        // The pre-increment requests the following page: with page 1 shown, ++pageNumber asks for
        // 2. mISPullDownRefresh is false by then, so parseData appends the result.
        mOwnerOrderListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                DataInterface.getOwnerJJOrderList(OwenrRCOrderFragment.this, String.valueOf(MyApplication.workerId), String
                        .valueOf(MyApplication.communityId), orderProperty(), ++pageNumber, size);
            }
        }, mOwnerJJOrderRcv);

    }


    /**
     * The grab result comes back to onSuccess under the grab-sheet tag and is handled by
     * GrabSheetRequestCallBack; cancelling sends nothing.
     */
    private void showGrabConfirmDialog(final int position) {
        final OwnerOrderListEntity.DataBean.RepairsBean order = ownerOrderList.get(position);
        new MaterialDialog.Builder(getActivity()).title("提示").titleColor(Color.parseColor("#333333"))
                .content("确认抢单吗？").contentColor(Color.parseColor("#333333")).positiveText("确定")
                .positiveColor(Color.parseColor("#019fd9"))
                .iconRes(R.mipmap.common_alert).maxIconSize(70)
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("取消").negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        // The order was looked up by position when the dialog opened, not when
                        // the user confirms.
                        DataInterface.ownerOrderMasterWorkerGrabSheet(OwenrRCOrderFragment.this, String
                                .valueOf(MyApplication.workerId), String.valueOf(order.getId()));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        }).show();
    }


    /**
     * Resetting isTimeOut and orderNormal lets the first-order markers be assigned again.
     * initData reloads page 1 so that the response replaces the list, and needToastRefresh limits
     * the "refresh done" toast to user pulls.
     */
    @Override
    public void onRefresh() {
        isTimeOut = true;
        orderNormal = true;
        mOwnerJJOrderRefresh.setRefreshing(true);
        needToastRefresh = true;
        initData();
    }

    /**
     * Requests are throttled to one per second, and a dropped call also stops the spinner.
     * Example: calls at 0 ms and 1200 ms go out, one at 800 ms is dropped. mLastClickMills starts
     * at 0, so the first call always passes. A call that goes out asks for page 1, and its response
     * replaces the list; a dropped call leaves the page and the list as they are.
     */
    private void initData() {
        // These two flags are reset on every call, including throttled ones.
        mIsFristInOverTime = true;
        mIsFristInAccurate = true;
        // Runs before workerId and communityId are read for the request below.
        SharedPerferenceUtil.refreshLoginInfo(getActivity());
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - mLastClickMills > 1000) {
            mLastClickMills = now;
            // Tells parseData that this response replaces the list rather than extending it.
            mISPullDownRefresh = true;
            pageNumber = 1;
        } else {
            mOwnerJJOrderRefresh.setRefreshing(false);
            return;
        }

        DataInterface.getOwnerJJOrderList(this, String.valueOf(MyApplication.workerId), String.valueOf
                (MyApplication.communityId),orderProperty(), pageNumber, size);

    }

    /**
     * A push reloads page 1 with clearing only while MainActivity.mLastSelectedFragment is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushOrderEntity event) {
        Log.e("TAG", "推送");
        isTimeOut = true;
        orderNormal = true;
        if (MainActivity.mLastSelectedFragment == 0) {
            initData();
        }
        mIsFromPush = true;
    }

    /**
     * Each of these four handlers resets the first-order markers and reloads page 1, so every one
     * of them is still subject to the one-second throttle in initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabFailedEntity event) {
        isTimeOut = true;
        orderNormal = true;
        Log.e("TAG", "OwenrRCOrderFragment onEventMainThread()GrabFailedEntity");
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalGrabEntity event) {
        Log.e("TAG", "OwenrRCOrderFragment onEventMainThread()NormalGrabEntity");
        isTimeOut = true;
        orderNormal = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalRefreshOrderEntity event) {
        Log.e("TAG", "OwenrRCOrderFragment onEventMainThread()NormalRefreshOrderEntity");
        isTimeOut = true;
        orderNormal = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickNormalRefreshOrderEntity event) {
        Log.e("TAG", "OwenrRCOrderFragment onEventMainThread()ClickNormalRefreshOrderEntity");
        isTimeOut = true;
        orderNormal = true;
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    private void parseData(String result) {
        try {
            OwnerOrderListEntity baseEntity = JsonParserUtil.getSingleBean(result, OwnerOrderListEntity.class);
            // Code 0 is the only success case; any other code shows the error view, rolls back a
            // failed load-more page and toasts the server's message.
            if (baseEntity.getCode() == 0) {
                // The error view is hidden only on a successful response and shown again by any
                // failure path.
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (baseEntity.getData().getRepairs() != null && baseEntity.getData().getRepairs().size() > 0) {
                    List<OwnerOrderListEntity.DataBean.RepairsBean> repairs = baseEntity.getData().getRepairs();
                    if (mISPullDownRefresh) {
                        mISPullDownRefresh = false;
                        ownerOrderList.clear();
                    }
                    // Marks only the new items, before they join the list; the markers carry over
                    // from earlier pages, so the first orders of page 2 are not marked again.
                    AssembleData(repairs);
                    ownerOrderList.addAll(repairs);
                    mOwnerOrderListAdapter.notifyDataSetChanged();
                    mOwnerOrderListAdapter.loadMoreComplete();
                } else {
                    if (mISPullDownRefresh) {
                        mISPullDownRefresh = false;
                        ownerOrderList.clear();
                        mOwnerOrderListAdapter.notifyDataSetChanged();
                    }
                    mOwnerOrderListAdapter.loadMoreEnd();
                }
                if (needToastRefresh) {
                    needToastRefresh = false;
                    ToastUtil.show("刷新完成");
                }
                // The whole parsed response goes out on the EventBus to any other subscriber of
                // OwnerOrderListEntity.
                EventBus.getDefault().post(baseEntity);
                mOwnerJJOrderRefresh.setRefreshing(false);
            } else {
                mOwnerJJOrderRefresh.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                restoreLoadMorePage();
                ToastUtil.show(baseEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: after a reset, orderTimeout values [1,0,1,0] get first values [1,2,0,0]; a
     * following page [1,0] gets [0,0] because both flags are already false.
     */
    private void AssembleData(List<OwnerOrderListEntity.DataBean.RepairsBean> orderList) {
        // Mark the first timed-out order (1) and the first normal order (2)
        for (OwnerOrderListEntity.DataBean.RepairsBean order : orderList) {
            if (order.getOrderTimeout() == 1) {
                if (isTimeOut) {
                    isTimeOut = false;
                    order.setFirst(1);
                } else {
                    order.setFirst(0);
                }
            } else {
                if (orderNormal) {
                    orderNormal = false;
                    order.setFirst(2);
                } else {
                    order.setFirst(0);
                }
            }

        }
    }


    /**
     * The null check keeps repeated onStart calls from registering twice; unregistering happens
     * only in onDestroy, so events still arrive while the fragment is stopped.
     */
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


    /**
     * Tags other than these two are ignored.
     */
    @Override
    public void onSuccess(String result, int taskTag) {
        switch (taskTag) {
            case DataInterface.request_request_get_owner_jj_order_list_mark: //"车主" 抢单列表
                parseData(result);
                break;
            case DataInterface.request_get_owner_order_master_worker_grab_sheet_mark://"车主" 抢单
                GrabSheetRequestCallBack(result);
                break;
        }

    }

    /**
     * On success, the server's data string is shown and JumpOrderEntity is posted; on failure, the
     * message is shown, the markers are reset and the list is reloaded.
     */
    private void GrabSheetRequestCallBack(String result) {
        try {
            OwnerGrabSheetEntity baseEntity = JsonParserUtil.getSingleBean(result, OwnerGrabSheetEntity.class);
            if (baseEntity.getCode() == 0) {
                ToastUtil.show(getActivity(), baseEntity.getData());
                JumpOrderEntity jumpOrderEntity = new JumpOrderEntity();
                EventBus.getDefault().post(jumpOrderEntity);
            } else {
                Toast.makeText(getActivity(), baseEntity.getMessage(), Toast
                        .LENGTH_LONG).show();
                isTimeOut = true;
                orderNormal = true;
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int taskTag) {
        // Only a failed list request rolls back the page; both kinds of failure show the error
        // view and stop the spinner.
        if (taskTag == DataInterface.request_request_get_owner_jj_order_list_mark) {
            restoreLoadMorePage();
        }
        parseError();
    }

    /**
     * Example: a load-more that raised pageNumber to 3 fails, so it returns to 2 and the next
     * load-more asks for 3 again; a failed page-1 reload changes nothing here.
     */
    private void restoreLoadMorePage() {
        if (pageNumber > 1) {
            pageNumber--;
            mOwnerOrderListAdapter.loadMoreFail();
        }
    }

    private void parseError() {
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        mOwnerJJOrderRefresh.setRefreshing(false);
    }

    @Override
    public void onCancelled(int taskTag) {

    }

    /**
     * The orders this tab lists: property 1, the daily ones.
     */
    protected int orderProperty() {
        return 1;
    }
}
