/*
 * Shows a paged, pull-to-refresh list of complaint work orders fetched with
 * DataInterface.getComplaintOrderList using the fixed arguments 3 and 3, and opens per-order
 * actions from row buttons. onCreateView builds the views, adapter and listeners, then fires the
 * page-1 request. The HttpCenter.XCallBack methods hand results to parseData and failures to
 * parseError. The fields page and isFromPullDownRefresh carry state between requests:
 * pull-to-refresh and three EventBus event types reset them, load-more advances page, and
 * parseData reads them to replace or append rows. Row clicks start the detail, reply, completion,
 * follow-up and transfer screens with extras copied from the clicked order.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.ComplaintCompleteSubmitToActivity;
import com.obrevo.worker.activity.ComplaintOrderDetailsActivity;
import com.obrevo.worker.activity.ComplaintReplyActivity;
import com.obrevo.worker.activity.RealEstateTransferActivity;
import com.obrevo.worker.adapter.ComplaintOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ComplaintOrderEntity;
import com.obrevo.worker.entity.ComplaintOrderStartDealEntity;
import com.obrevo.worker.entity.ComplaintRepairingOrderEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepairingComplaintFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {


    /**
     * Root of the inflated layout. Every findViewById in initComponent goes through it, so it has
     * to be set first.
     */
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ComplaintOrderAdapter mComplaintOrderAdapter;
    private RecyclerView mUnRepairListView;
    private EventBus mEventBus;
    private LinearLayout mLLNetworkErrorRoot;//网络错误
    private LinearLayout mLLNoRelativeContentRoot;//没有工单
    /**
     * Raised before a reload from page 1 and cleared only when a successful response arrives. Old
     * rows therefore stay visible until the new first page replaces them, and the flag survives a
     * failed refresh.
     */
    private boolean isFromPullDownRefresh = false;//判断是否是下拉刷新过来的数据
    /**
     * One-based number of the last page requested. The load-more listener pre-increments it,
     * parseError can step it back, and refresh or any of the three event handlers reset it to 1.
     */
    private int page = 1;//当前页
    private ComplaintOrderEntity complaintOrderEntity;//投诉工单列表
    /**
     * The adapter is constructed on this very list, so parseData edits it in place before
     * notifying. Every row button looks up its order here by adapter position.
     */
    List<ComplaintOrderEntity.DataBean.ListBean> complaintOrderList = new ArrayList<>();
    private boolean isJumpOrderRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * initComponent must run before the listener and adapter setup, which dereference the fields
     * it fills. The spinner is turned on before the first request because only parseData and
     * parseError turn it off.
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_un_repair_complaint, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();

        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent() {
        mUnRepairListView = (RecyclerView) view.findViewById(R.id.frag_un_repair_complaint_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_complaint_refresh);
        mUnRepairListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //展示/隐藏网络错误【即请求失败】时显示的界面
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        //展示/隐藏没有相关工单时显示的界面
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mComplaintOrderAdapter = new ComplaintOrderAdapter(R.layout.complaint_order_list_item, complaintOrderList);
        mComplaintOrderAdapter.isFirstOnly(false);//设置动画
        mComplaintOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter displays this empty view whenever complaintOrderList holds no rows, for
        // example after a refresh that returns nothing.
        mComplaintOrderAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mUnRepairListView.setLayoutManager(manager);
        mUnRepairListView.setAdapter(mComplaintOrderAdapter);
        // The divider height is 10 dp, converted to pixels for the device density.
        mUnRepairListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 10), R.color.easy_green));
        mComplaintOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before sending, so the first scroll to the end after page 1
                // requests page 2. A failed request steps page back, so a retry asks for the same
                // page; a refresh resets page to 1.
                DataInterface.getComplaintOrderList(RepairingComplaintFragment.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), 3, 3, ++page);
            }
        }, mUnRepairListView);

        mComplaintOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.act_complaint_ll_all_content://去工单详情
                        Intent intent = new Intent(getContext(), ComplaintOrderDetailsActivity.class);
                        // repairId goes to the detail screen as a String built by concatenation.
                        intent.putExtra("repairId", "" + complaintOrderList.get(position).getRepairId());
                        startActivity(intent);
                        break;
                    case R.id.act_complaint_tv_back://回复
                        Intent backIntent = new Intent(getContext(), ComplaintReplyActivity.class);
                        // Unlike the other cases, repairId is put without string conversion. The
                        // extra therefore carries whatever type getRepairId returns, and the reply
                        // screen has to read it with the matching getter.
                        backIntent.putExtra("repairId", complaintOrderList.get(position).getRepairId());
                        startActivity(backIntent);
                        break;
                    case R.id.act_complaint_tv_submit_to://提交完成
                        // Completion and follow-up open the same activity with the same extras
                        // except enter, which is 1 here and 2 for follow-up; that value is what
                        // tells the two apart. Ids are sent as Strings built by concatenation.
                        Intent submitTo = new Intent(getContext(), ComplaintCompleteSubmitToActivity.class);
                        submitTo.putExtra("enter", 1);
                        submitTo.putExtra("repairId", "" + complaintOrderList.get(position).getRepairId());
                        submitTo.putExtra("taskTypeId", "" + complaintOrderList.get(position).getTaskTypeId());
                        submitTo.putExtra("taskTypeName", complaintOrderList.get(position).getTaskTypeName());
                        submitTo.putExtra("secondTypeId", "" + complaintOrderList.get(position).getSecondTypeId());
                        submitTo.putExtra("secondTypeName", complaintOrderList.get(position).getSecondTypeName());
                        startActivity(submitTo);
                        break;
                    case R.id.act_complaint_tv_follow_up://跟进
                        Intent followUp = new Intent(getContext(), ComplaintCompleteSubmitToActivity.class);
                        followUp.putExtra("enter", 2);
                        followUp.putExtra("repairId", "" + complaintOrderList.get(position).getRepairId());
                        followUp.putExtra("taskTypeId", "" + complaintOrderList.get(position).getTaskTypeId());
                        followUp.putExtra("taskTypeName", complaintOrderList.get(position).getTaskTypeName());
                        followUp.putExtra("secondTypeId", "" + complaintOrderList.get(position).getSecondTypeId());
                        followUp.putExtra("secondTypeName", complaintOrderList.get(position).getSecondTypeName());
                        // isFollow is added only when dealState is 3 and isFollow is 2. For any
                        // other order the extra is absent, so the receiving screen must cope
                        // without it.
                        if (complaintOrderList.get(position).getDealState() == 3 && complaintOrderList.get(position).getIsFollow() == 2) {
                            followUp.putExtra("isFollow", complaintOrderList.get(position).getIsFollow());
                        }
                        startActivity(followUp);
                        break;
                    case R.id.act_complaint_tv_real_estate_tranfer://申请工单转单
                        // The transfer screen receives the repair id under the key orderId rather
                        // than repairId. Ids are converted with String.valueOf, and type is the
                        // String "1".
                        Intent transferIntent = new Intent(getActivity(), RealEstateTransferActivity.class);
                        transferIntent.putExtra("taskTypeId", String.valueOf(complaintOrderList.get(position).getTaskTypeId()));
                        transferIntent.putExtra("orderId", String.valueOf(complaintOrderList.get(position).getRepairId()));
                        transferIntent.putExtra("type", "1");
                        transferIntent.putExtra("taskTypeName", complaintOrderList.get(position).getTaskTypeName());
                        startActivity(transferIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        // Both ids are read from MyApplication at request time, so a workerId of 0 first triggers
        // SharedPerferenceUtil.refreshLoginInfo.
        if (MyApplication.workerId == 0) {
            //刷新登录信息
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        // Passes this fragment as the callback, so the response arrives in onSuccess or onError,
        // not as a return value.
        DataInterface.getComplaintOrderList(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), 3, 3, page);

    }


    /**
     * Parse failures, including a null data object, are caught below. They are handled differently
     * from parseError.
     */
    private void parseData(String json) {
        try {
            complaintOrderEntity = JsonParserUtil.getSingleBean(json, ComplaintOrderEntity.class);
            // Only a code of 0 is success. Any other code keeps the current rows and page, shows
            // the error layout and toasts the server's message.
            if (complaintOrderEntity.getCode() == 0) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (isFromPullDownRefresh) {
                    isFromPullDownRefresh = false;
                    complaintOrderList.clear();
                }
                if (isJumpOrderRefresh) {
                    isJumpOrderRefresh = false;
                    complaintOrderList.clear();
                }
                // A non-empty page is appended, and loading may continue. An empty or null list
                // stops loading: with rows on screen, loadMoreEnd marks the end of the data, and
                // with none, loadMoreFail is used. Example: a refresh clears 25 rows and page 1
                // comes back empty, so the list size is 0 and loadMoreFail is called.
                if (complaintOrderEntity.getData().getList() != null && complaintOrderEntity.getData().getList().size() > 0) {
                    List<ComplaintOrderEntity.DataBean.ListBean> list = complaintOrderEntity.getData().getList();
                    complaintOrderList.addAll(list);
                    mComplaintOrderAdapter.notifyDataSetChanged();
                    mComplaintOrderAdapter.loadMoreComplete();
                } else {
                    if (complaintOrderList.size() > 0) {
                        mComplaintOrderAdapter.loadMoreEnd();
                    } else {
                        mComplaintOrderAdapter.loadMoreFail();
                    }
                }
                // Needed when the list was cleared but nothing was added, because the in-branch
                // notify does not run then and stale rows would remain drawn.
                mComplaintOrderAdapter.notifyDataSetChanged();
                // Broadcasts the full parsed response on the default bus for other subscribers.
                // None of this fragment's handlers takes this type.
                EventBus.getDefault().post(complaintOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                //请求没成功，显示网络错误提示界面
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(complaintOrderEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The page step-back and loadMoreFail happen only for pages after the first. A failed first
     * load leaves page at 1 and the load-more state untouched. Example: page 2 fails, page returns
     * to 1, and the next scroll to the end asks for page 2 again.
     */
    private void parseError() {
        mSwipeRefreshLayout.setRefreshing(false);
        //请求报错，显示网络错误提示界面
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        if (page > 1) {
            page--;
            mComplaintOrderAdapter.loadMoreFail();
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
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Pull-to-refresh restarts at page 1 and sets the flag, so the next successful response
     * replaces the list rather than extending it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isFromPullDownRefresh = true;
        initData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, and EventBus rejects registering
        // the same subscriber twice, so the null check limits this to one registration. onDestroy
        // undoes it.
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
        // The adapter exists only after onCreateView has run, and onDestroy can be reached without
        // it, hence the null check before cancelCountDowns is called.
        if (mComplaintOrderAdapter != null) {
            mComplaintOrderAdapter.cancelCountDowns();
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        parseData(result);
    }

    @Override
    public void onError(Throwable ex, int id) {
        // ex and id are ignored, so every request failure follows one path.
        parseError();
    }

    @Override
    public void onCancelled(int id) {

    }

    /**
     * This handler and the two below run on the main thread and behave identically. Any
     * ComplaintRepairingOrderEntity, ComplaintOrderStartDealEntity or RepairingRefreshEntity
     * posted on the default bus reloads from page 1 and replaces the rows; the event's contents
     * are never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintRepairingOrderEntity entity) {
        isFromPullDownRefresh = true;
        page = 1;
        initData();
    }

    /**
     * 开始处理工单刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintOrderStartDealEntity entity) {
        isFromPullDownRefresh = true;
        page = 1;
        initData();
    }

    /**
     * 收到刷新事件刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairingRefreshEntity entity) {
        isFromPullDownRefresh = true;
        page = 1;
        initData();
    }
}
