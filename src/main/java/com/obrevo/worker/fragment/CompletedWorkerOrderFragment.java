/*
 * Shows a paged list of finished work reports, requested with state "4", for the village and
 * worker held in static fields of AcceptanceOfWorkActivity. lazyLoad turns that activity's filter
 * flags into JSON arrays, clears the list, sets page to 1 and sends the first request;
 * pull-to-refresh and a filter event from the EventBus both go through it. Replies carrying the
 * accepted-report request code are appended to inspectionList, which the adapter shows. Three
 * things make the next non-empty reply replace the list instead of extending it: the
 * isDropDownRefresh flag, the isWhetherScreen flag and a non-zero TAB_SELECT_STATU on the
 * activity. Load-more raises page and sends the filters from the last lazyLoad again, and an error
 * moves page back by one.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.AcceptanceOfWorkActivity;
import com.obrevo.worker.activity.InspectorWorkDetailsActivity;
import com.obrevo.worker.adapter.InspectionSheetProcessingAdapter;
import com.obrevo.worker.entity.InspectionSheetProcessingEntity;
import com.obrevo.worker.entity.LifeOrderEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptThreeEntity;
import com.obrevo.worker.entity.TypeOfReportEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.LoadingLayout;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;

/**
 * 已完成工单列表
 */
public class CompletedWorkerOrderFragment extends BasePageFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSrl_pending_work_order;
    private RecyclerView mFrag_pending_work_order_list;
    private LoadingLayout mLoadingLayout;  //加载中布局
    private EventBus mEventBus;
    /**
     * This field is static, so every instance of this fragment shares it. lazyLoad replaces it
     * with an empty array, or with the activity's task type ids when dealType is "3".
     */
    private static JSONArray taskTypeId;       //任务码

    /**
     * These filter arrays are built by lazyLoad and reused unchanged by load-more requests.
     */
    private JSONArray property;//工单属性
    private JSONArray source;//来源
    private JSONArray timeoutState;//超时

    private LoginWasSuccessfulEntity.DataBean dataBean;//用户信息
    private String clerkPhone;     //工号手机号
    private String clerkId;    //工号Id
    /**
     * Ten reports per page.
     */
    private int size = 10;                  //请求条数

    private View view;      //主视图
    /**
     * Set to 1 by lazyLoad, onRefresh and filter events. Load-more raises it, and a failed request
     * above page 1 lowers it again.
     */
    private int page = 1;                  //请求页码
    private List<LifeOrderEntity.DataBean.ContentBean> content = new ArrayList<>();
    private Boolean isRefresh = false;
    private List<InspectionSheetProcessingEntity.DataBean.ListDataBean> inspectionList = new ArrayList<>();
    private InspectionSheetProcessingAdapter inspectionSheetProcessingAdapter;
    /**
     * Set by onRefresh. It makes the next non-empty reply clear inspectionList before appending,
     * and is then cleared.
     */
    private boolean isDropDownRefresh = false;
    /**
     * Holds the last parsed reply, which is also posted on the EventBus after each reply with code
     * 0.
     */
    private InspectionSheetProcessingEntity inspectionSheetProcessingEntity;
    /**
     * Set in init before lazyLoad is called, so that the guard in lazyLoad can pass once the
     * fragment is visible.
     */
    private boolean isPrepared; //如果需要懒加载，需要使用此值
    private TypeOfReportEntity typeOfReportEntity;
    /**
     * Set when a filter event arrives. Like isDropDownRefresh, it makes the next non-empty reply
     * replace the list.
     */
    private boolean isWhetherScreen = false;//是否筛查
    private String dealType;
    /**
     * Tab position sent to the details screen. It starts at 3, and each lazyLoad that passes its
     * guard overwrites it from the activity; the adapter keeps the value it had when
     * initRecyclerView ran.
     */
    private int viewpagerFragmentPosition = 3;

    /**
     * onCreate方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the default EventBus so that onEventMainThread receives filter events;
        // onDestroy unregisters it.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);

    }

    /**
     * 布局初始化
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These steps run in order. The views are found before the refresh layout and its listener
        // are set. The adapter is built before lazyLoad, so lazyLoad's notify call has an adapter
        // to reach. isPrepared is set before lazyLoad, so the guard there can pass.
        view = inflater.inflate(R.layout.patrol_pending_fragment, container, false);
        //查找view
        bindViews(view);
        initSwipeRefreshLayoutSet();
        setListener();
        isPrepared = true;
        //设置recyclerView
        initRecyclerView();
        //初始化int数据
        getIntData();
        // 用于初始化数据
        lazyLoad();
        return view;
    }

    private void setListener() {
        // 下拉刷新
        mSrl_pending_work_order.setOnRefreshListener(this);
    }

    /**
     * 设置RecyclerView
     */
    private void initRecyclerView() {
        // dealType is copied from the activity's static field at this point, while lazyLoad reads
        // that field again for its task type check.
        dealType = AcceptanceOfWorkActivity.dealType;
        inspectionSheetProcessingAdapter = new InspectionSheetProcessingAdapter(R.layout.item_inspection_sheet_processing, inspectionList,dealType,viewpagerFragmentPosition);
        inspectionSheetProcessingAdapter.isFirstOnly(false);
        inspectionSheetProcessingAdapter.setLoadMoreView(new CustomLoadMoreView());
        // 消息内容为空
        inspectionSheetProcessingAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mFrag_pending_work_order_list.setLayoutManager(manager);
        // The divider is built with a size of 10 dp, converted to pixels, and the easy_green
        // color.
        mFrag_pending_work_order_list.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(10), R.color.easy_green));
        mFrag_pending_work_order_list.setAdapter(inspectionSheetProcessingAdapter);
        inspectionSheetProcessingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more sends the filter arrays from the last lazyLoad again. If the request
                // fails, onError lowers page by one, so the same page is asked for next time.
                page = page + 1;
                DataInterface.getEmployeeReportList(CompletedWorkerOrderFragment.this,AcceptanceOfWorkActivity.villageId + "", AcceptanceOfWorkActivity.workerId + "", "4", page, size, property, source, timeoutState, taskTypeId);
            }
        }, mFrag_pending_work_order_list);

        inspectionSheetProcessingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The two phone buttons open the dialer with the reporter's or the master's
                // number, and any other child tap opens the details screen.
                switch (view.getId()) {
                    case R.id.iv_telegraph_person:// 电话工单提报人电话
                        String creatorPhone = inspectionList.get(position).getCreatorPhone();
                        Intent intentCreatePhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + creatorPhone));
                        intentCreatePhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentCreatePhone);
                        break;
                    case R.id.tv_contact_master://联系师父
                        String masterPhone = inspectionList.get(position).getMasterPhone();
                        Intent intentMasterPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + masterPhone));
                        intentMasterPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentMasterPhone);
                        break;
                    // Any other child id ends up here. viewpagerFragmentPosition is sent as a
                    // string, and the creator's role name is sent under the "masterJob" key.
                    default:
                        // 巡检工单详情
                        Intent intent = new Intent(getActivity(), InspectorWorkDetailsActivity.class);
                        intent.putExtra("dealType", dealType);
                        intent.putExtra("viewpagerFragmentPosition", viewpagerFragmentPosition+"");
                        intent.putExtra("id", inspectionList.get(position).getId());
                        intent.putExtra("creatorName", inspectionList.get(position).getCreatorName());
                        intent.putExtra("creatorPhone", inspectionList.get(position).getCreatorPhone());
                        intent.putExtra("masterJob", inspectionList.get(position).getCreatorRoleName());
                        intent.putExtra("masterPhone",inspectionList.get(position).getMasterPhone());
                        intent.putExtra("longTime",inspectionList.get(position).getTimeoutPeriod());
                        startActivity(intent);
                        break;
                }

            }
        });


    }

    /**
     * 初始化int数据
     */
    private void getIntData() {
        /**
         * 获取SharedPreference中的用户数据
         */
        SharedPerferenceUtil.getLoginInfo(getActivity());
    }

    /**
     * 查找view
     */
    private void bindViews(View v) {
        // 下拉刷新
        mSrl_pending_work_order = (SwipeRefreshLayout) v.findViewById(R.id.srl_pending_work_order);
        // 将要处理工单列表
        mFrag_pending_work_order_list = (RecyclerView) v.findViewById(R.id.frag_pending_work_order_list);
    }

    /**
     * 下拉刷新布局设置
     */
    private void initSwipeRefreshLayoutSet() {
        //设置下拉刷新的按钮的大小
        mSrl_pending_work_order.setSize(SwipeRefreshLayout.DEFAULT);
        // The refresh spinner cycles through these four colors.
        mSrl_pending_work_order.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }



    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the accepted-report request code is handled.
        switch (requestCode) {

            case DataInterface.request_query_inspection_report_accepted_mark://获取工单
                // 获取工单
                try {
                    inspectionSheetProcessingEntity = JsonParserUtil.getSingleBean(result, InspectionSheetProcessingEntity.class);
                    // The count data is read and discarded, only when the data object is not
                    // null.
                    if (inspectionSheetProcessingEntity.getData() != null)
                        inspectionSheetProcessingEntity.getData().getCountData();
                    int code = inspectionSheetProcessingEntity.getCode();
                    if (code == 0) {
                        if (inspectionSheetProcessingEntity.getData().getListData() != null && inspectionSheetProcessingEntity.getData().getListData().size() > 0) {
                            // When the reply has rows, the list is cleared first if the activity's
                            // tab state is non-zero, a pull-down refresh is pending or a filter
                            // was applied. All three are then reset, so later pages append. For
                            // example, after onRefresh, page 1 replaces the old rows and page 2 is
                            // appended to them.
                            if (AcceptanceOfWorkActivity.TAB_SELECT_STATU != 0 || isDropDownRefresh || isWhetherScreen) {
                                AcceptanceOfWorkActivity.TAB_SELECT_STATU = 0;
                                isDropDownRefresh = false;
                                isWhetherScreen = false;
                                inspectionList.clear();
                            }
                            inspectionList.addAll(inspectionSheetProcessingEntity.getData().getListData());
                            inspectionSheetProcessingAdapter.notifyDataSetChanged();
                            inspectionSheetProcessingAdapter.loadMoreComplete();
                        } else {
                            inspectionSheetProcessingAdapter.loadMoreEnd();
                        }
                        // Posted after every reply with code 0, including empty ones, to any
                        // subscriber of this type.
                        EventBus.getDefault().post(inspectionSheetProcessingEntity);
                    } else {
                        // A non-zero code shows the server's message and leaves the list and page
                        // unchanged.
                        ToastUtil.show(inspectionSheetProcessingEntity.getMessage());
                    }
                    // The refresh spinner is stopped after both a good reply and a server error.
                    mSrl_pending_work_order.setRefreshing(false);
                } catch (Exception e) {
                    // A parse error or null data ends up here, and load-more is marked as failed
                    // so that it can be tried again.
                    e.printStackTrace();
                    mSrl_pending_work_order.setRefreshing(false);
                    inspectionSheetProcessingAdapter.loadMoreFail();
                    ToastUtil.show("加载失败");
                }
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Does nothing until init has set isPrepared and the base class's isVisible is true.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Reads the activity's static filter flags. Each flag goes into its array only when it
        // equals the value checked below. For example, whetherUrgent 2 and whetherDailyWork 1 give
        // a property of [2,1].
        int tempStateProperty = AcceptanceOfWorkActivity.whetherUrgent;
        int tempStateDayPlan = AcceptanceOfWorkActivity.whetherDailyWork;
        int tempStateTimeOuting = AcceptanceOfWorkActivity.outOfTime;
        int tempStateNoTimeOut = AcceptanceOfWorkActivity.notOutOfTime;
        int tempStateDeclare = AcceptanceOfWorkActivity.isSelfChecking;
        int tempStateInspector = AcceptanceOfWorkActivity.isInspector;
        int tempStateItem = AcceptanceOfWorkActivity.isEquipment;
        int tempStateRepair = AcceptanceOfWorkActivity.isEquipmentMaintenance;
        property = new JSONArray();
        if (tempStateProperty == 2) {
            property.put(tempStateProperty);
        }
        if (tempStateDayPlan == 1) {
            property.put(tempStateDayPlan);
        }
        source = new JSONArray();
        // 全部来源都选中时不传来源
        if (!(tempStateInspector == 1 && tempStateDeclare == 2 && tempStateItem == 3 && tempStateRepair == 4)) {
            // Otherwise, each source whose flag equals its own code (1, 2, 3 or 4) is added. For
            // example, with only inspector 1 and self-check 2 set, source becomes [1,2].
            if (tempStateInspector == 1) {
                source.put(tempStateInspector);
            }
            if (tempStateDeclare == 2) {
                source.put(tempStateDeclare);
            }
            if (tempStateItem == 3) {
                source.put(tempStateItem);
            }
            if (tempStateRepair == 4) {
                source.put(tempStateRepair);
            }
        }
        //超时状态
        timeoutState = new JSONArray();
        // Each timeout flag adds its own value, 0 or 1, only when it holds that value, so both
        // together give [0,1].
        if (tempStateNoTimeOut == 0) {
            timeoutState.put(tempStateNoTimeOut);
        }
        if (tempStateTimeOuting == 1) {
            timeoutState.put(tempStateTimeOuting);
        }
        //清空集合
        inspectionList.clear();
        // The old rows are cleared and the adapter is notified before the request is sent. The
        // null check covers a call made before the adapter exists.
        if (inspectionSheetProcessingAdapter != null) {
            inspectionSheetProcessingAdapter.notifyDataSetChanged();
        }
        // A new array is made on each call, and the activity's task type ids are used only when
        // dealType is "3".
        taskTypeId = new JSONArray();
        if (AcceptanceOfWorkActivity.dealType.equals("3")) {
            taskTypeId = AcceptanceOfWorkActivity.getTaskTypeId();
        }
        // Every lazyLoad starts again from page 1.
        page = 1;
        // The value read here is the one the details screen receives.
        viewpagerFragmentPosition = AcceptanceOfWorkActivity.viewpagerFragmentPosition;
        // Always asks for state "4" with the filters just built.
        DataInterface.getEmployeeReportList(CompletedWorkerOrderFragment.this,AcceptanceOfWorkActivity.villageId + "", AcceptanceOfWorkActivity.workerId + "", "4", page, size, property, source, timeoutState, taskTypeId);
    }

    @Override
    public void onRefresh() {
        // Sets the flag that lets the reply replace the list, and shows the spinner until
        // onSuccess or onError stops it.
        page = 1;
        isDropDownRefresh = true;
        mSrl_pending_work_order.setRefreshing(true);
        lazyLoad();
    }


    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering events to a destroyed fragment.
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onClick(View view) {

    }

    //接收筛选事件，刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaffWorkListAcceptThreeEntity event) {
        // Marks isWhetherScreen so that the reply replaces the list, then reloads from page 1 with
        // the activity's current filters.
        page = 1;
        isWhetherScreen = true;
        lazyLoad();
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Only errors for the accepted-report code are handled. Page is lowered only when it is
        // above 1, so a failed first page stays at 1, and a failed page 3 becomes 2 and is raised
        // back to 3 by the next load-more.
        if (requestCode == DataInterface.request_query_inspection_report_accepted_mark) {
            if (page > 1) {
                page = page - 1;
            }
            mSrl_pending_work_order.setRefreshing(false);
            inspectionSheetProcessingAdapter.loadMoreFail();
            ToastUtil.show("加载失败");
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
