/*
 * Shows a paged, pull-to-refresh list of in-progress work orders for the village and worker held
 * in AcceptanceOfWorkActivity's static fields, which also supply the filters. lazyLoad builds JSON
 * filter arrays, resets to page 1 and requests the first page, and the load-more listener requests
 * later pages. onSuccess either appends the rows or, after a tab change, pull-down refresh or
 * filter event, replaces them. Row buttons dial a number, open completion, transfer or detail
 * screens, or send a reminder. The fragment registers with the default EventBus in onCreate,
 * unregisters in onDestroy, and reloads on a StaffWorkListAcceptOneEntity event.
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
import com.obrevo.worker.activity.ProcessingCompletionActivity;
import com.obrevo.worker.activity.RealEstateTransferActivity;
import com.obrevo.worker.adapter.InspectionSheetProcessingAdapter;
import com.obrevo.worker.entity.CloseWorkListEntity;
import com.obrevo.worker.entity.InspectionSheetProcessingEntity;
import com.obrevo.worker.entity.LifeOrderEntity;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptOneEntity;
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

public class InHandWorkListFragment extends BasePageFragment implements View.OnClickListener, HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

    private EventBus mEventBus;

    private SwipeRefreshLayout mSrl_pending_work_order; //SwipeRefreshLayout
    private RecyclerView mFrag_pending_work_order_list; //工单
    /**
     * Page size and 1-based page index sent with every list request; page is reset to 1 by
     * lazyLoad, pull-down refresh and filter events, raised before each load-more request and
     * lowered again when that request fails.
     */
    private int size = 10;
    private int page = 1;
    private View view;
    private String clerkId;
    private String clerkPhone;
    private TypeOfReportEntity typeOfReportEntity;
    private List<LifeOrderEntity.DataBean.ContentBean> content = new ArrayList<>();
    private Boolean isRefresh = false;
    private InspectionSheetProcessingAdapter inspectionSheetProcessingAdapter;
    private List<InspectionSheetProcessingEntity.DataBean.ListDataBean> inspectionList = new ArrayList<>();
    /**
     * Set by onRefresh (isDropDownRefresh) or the filter event (isWhetherScreen) and cleared by
     * the next non-empty list reply, which then replaces the rows instead of appending them.
     */
    private boolean isDropDownRefresh = false;
    private boolean isWhetherScreen = false;
    private LoginWasSuccessfulEntity.DataBean dataBean;
    private LoadingLayout mLoadingLayout;
    /**
     * Set once the views and adapter exist; lazyLoad returns early until then.
     */
    private boolean isPrepared;
    /**
     * Passed to the adapter and the detail screen; lazyLoad overwrites it from
     * AcceptanceOfWorkActivity before each first-page request.
     */
    private int viewpagerFragmentPosition = 1;
    /**
     * The filter arrays are rebuilt by lazyLoad and reused unchanged by load-more, so every page
     * of one listing uses the same filters.
     */
    private JSONArray property;// 工单属性
    private JSONArray source;//报事来源
    private JSONArray timeoutState;
    /**
     * Static, so it is shared by every instance of this fragment: a lazyLoad in one instance
     * changes the task-type filter that another instance's load-more sends.
     */
    private static JSONArray taskTypeId;//任务类型
    private InspectionSheetProcessingEntity inspectionSheetProcessingEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second register call for the same subscriber, so registration happens
        // only while the field is still null.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.patrol_pending_fragment, container, false);
        bindViews(view);
        initSwipeRefreshLayoutSet();
        setListener();
        // isPrepared is set before lazyLoad is called below, and the adapter is built first, so
        // the initial request can run and its reply has an adapter to fill.
        isPrepared = true;
        initRecyclerView();
        getIntData();
        lazyLoad();

        return view;
    }

    private void setListener() {
        mSrl_pending_work_order.setOnRefreshListener(this);
    }

    private void initRecyclerView() {
        // Read once here; the detail intent built in the click listener keeps sending this value
        // even if the activity's static changes later.
        String dealType = AcceptanceOfWorkActivity.dealType;
        // The adapter receives the position's current value, which is still 1 here because
        // lazyLoad only updates the field afterwards.
        inspectionSheetProcessingAdapter = new InspectionSheetProcessingAdapter(R.layout.item_inspection_sheet_processing, inspectionList, dealType, viewpagerFragmentPosition);
        inspectionSheetProcessingAdapter.isFirstOnly(false);
        inspectionSheetProcessingAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Displayed by the adapter whenever inspectionList has no rows.
        inspectionSheetProcessingAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "亲，您还没有工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mFrag_pending_work_order_list.setLayoutManager(manager);
        // The 10 dp gap between rows is converted to pixels for the divider.
        RecycleViewDivider divider = new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(10), R.color.easy_green);
        mFrag_pending_work_order_list.addItemDecoration(divider);
        mFrag_pending_work_order_list.setAdapter(inspectionSheetProcessingAdapter);
        inspectionSheetProcessingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The pre-increment sends the next page, e.g. 2 after page 1 has loaded; onError
                // lowers page back to 1 if this request fails.
                DataInterface.getEmployeeReportList(InHandWorkListFragment.this, AcceptanceOfWorkActivity.villageId + "", AcceptanceOfWorkActivity.workerId + "", "2", ++page, size, property, source, timeoutState, taskTypeId);
            }
        }, mFrag_pending_work_order_list);
        inspectionSheetProcessingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_telegraph_person:
                        String creatorPhone = inspectionList.get(position).getCreatorPhone();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intentCreatePhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + creatorPhone));
                        intentCreatePhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentCreatePhone);
                        break;
                    case R.id.tv_contact_master: //联系师傅
                        String masterPhone = inspectionList.get(position).getMasterPhone();
                        Intent intentMasterPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + masterPhone));
                        intentMasterPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentMasterPhone);
                        break;
                    case R.id.tv_processing_completion: //处理完成
                        // These locals shadow the fields taskTypeId and source and hold only this
                        // row's values.
                        String id = inspectionList.get(position).getId();
                        String taskTypeId = inspectionList.get(position).getTaskTypeId();
                        int source = inspectionList.get(position).getSource();
                        Intent intentCompletion = new Intent(getActivity(), ProcessingCompletionActivity.class);
                        intentCompletion.putExtra("id", id);
                        intentCompletion.putExtra("taskTypeId", taskTypeId);
                        intentCompletion.putExtra("source", source);
                        startActivity(intentCompletion);
                        break;
                    case R.id.tv_real_estate://转物业
                        Intent intentRealEstateTransfer = new Intent(getActivity(), RealEstateTransferActivity.class);
                        // Appending "" turns the values into strings; "type" is the literal "2".
                        intentRealEstateTransfer.putExtra("taskTypeId", inspectionList.get(position).getTaskTypeId() + "");
                        intentRealEstateTransfer.putExtra("orderId", inspectionList.get(position).getId() + "");
                        intentRealEstateTransfer.putExtra("type", "2");
                        intentRealEstateTransfer.putExtra("taskTypeName", inspectionList.get(position).getTaskTypeName());
                        startActivity(intentRealEstateTransfer);
                        break;
                    case R.id.tv_urge_work_list:
                        String id2 = inspectionList.get(position).getId();
                        // The reply arrives in onSuccess as request code 66.
                        DataInterface.reminderOfWorkOrders(InHandWorkListFragment.this, id2, AcceptanceOfWorkActivity.workerId + "");
                        String masterPhone2 = inspectionList.get(position).getMasterPhone();
                        break;
                    // Any other clickable child, including the row itself, opens the detail screen
                    // with the row's fields.
                    default://工单列表条目
                        Intent intentDetails = new Intent(getActivity(), InspectorWorkDetailsActivity.class);
                        intentDetails.putExtra("dealType", dealType);
                        intentDetails.putExtra("viewpagerFragmentPosition", viewpagerFragmentPosition + "");
                        intentDetails.putExtra("id", inspectionList.get(position).getId());
                        intentDetails.putExtra("creatorName", inspectionList.get(position).getCreatorName());
                        intentDetails.putExtra("creatorPhone", inspectionList.get(position).getCreatorPhone());
                        intentDetails.putExtra("masterJob", inspectionList.get(position).getCreatorRoleName());
                        intentDetails.putExtra("masterPhone", inspectionList.get(position).getMasterPhone());
                        intentDetails.putExtra("longTime", inspectionList.get(position).getTimeoutPeriod());
                        startActivity(intentDetails);
                        break;
                }
            }
        });
    }

    private void getIntData() {
        SharedPerferenceUtil.getLoginInfo(getActivity());
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void bindViews(View view) {
        mSrl_pending_work_order = view.findViewById(R.id.srl_pending_work_order);
        mFrag_pending_work_order_list = view.findViewById(R.id.frag_pending_work_order_list);
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private void initSwipeRefreshLayoutSet() {
        mSrl_pending_work_order.setSize(SwipeRefreshLayout.DEFAULT);
        mSrl_pending_work_order.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    @Override
    public void onError(Throwable cause, int requestCode) {
        // Only failures of the list request are handled; failures of other requests are ignored.
        if (requestCode == DataInterface.request_query_inspection_report_accepted_mark) {
            mSrl_pending_work_order.setRefreshing(false);
            // Undoes the increment made by load-more, e.g. a failed request for page 3 leaves page
            // at 2 so the next attempt asks for page 3 again; page 1 is never lowered.
            if (page > 1) {
                page--;
            }
            inspectionSheetProcessingAdapter.loadMoreFail();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            //巡检工单、待处理/处理中/已关闭
            case DataInterface.request_query_inspection_report_accepted_mark:
                try {
                    inspectionSheetProcessingEntity = JsonParserUtil.getSingleBean(response, InspectionSheetProcessingEntity.class);
                    // The returned value is not used. It is read only when getData() is not
                    // null.
                    if (inspectionSheetProcessingEntity.getData() != null)
                        inspectionSheetProcessingEntity.getData().getCountData();
                    // A non-zero code shows the server message and leaves the list and load-more
                    // state untouched.
                    if (inspectionSheetProcessingEntity.getCode() == 0) {
                        // A missing or empty page ends load-more through loadMoreEnd, and the rows
                        // already shown stay.
                        if (inspectionSheetProcessingEntity.getData().getListData() != null && inspectionSheetProcessingEntity.getData().getListData().size() > 0) {
                            // The first non-empty reply after a tab change, pull-down refresh or
                            // filter event replaces the rows and resets all three markers, so
                            // later pages append, e.g. page 1 replaces, page 2 appends.
                            if ((AcceptanceOfWorkActivity.TAB_SELECT_STATU != 0) || (isDropDownRefresh) || (isWhetherScreen)) {
                                AcceptanceOfWorkActivity.TAB_SELECT_STATU = 0;
                                isDropDownRefresh = false;
                                isWhetherScreen = false;
                                inspectionList.clear();
                            }
                            // notifyDataSetChanged redraws the rows, and loadMoreComplete lets the
                            // adapter request the next page again.
                            inspectionList.addAll(inspectionSheetProcessingEntity.getData().getListData());
                            inspectionSheetProcessingAdapter.notifyDataSetChanged();
                            inspectionSheetProcessingAdapter.loadMoreComplete();
                        } else {
                            inspectionSheetProcessingAdapter.loadMoreEnd();
                        }
                        //用于更新具体的布局
                        EventBus.getDefault().post(inspectionSheetProcessingEntity);
                    } else {
                        ToastUtil.show(inspectionSheetProcessingEntity.getMessage());
                    }
                    // The spinner stops whether or not the code is 0. The catch below stops it
                    // when parsing throws.
                    mSrl_pending_work_order.setRefreshing(false);
                } catch (Exception e) {
                    // Any exception from parsing or from reading the reply, such as data missing
                    // while the code is 0, ends here and marks the load-more as failed.
                    e.printStackTrace();
                    mSrl_pending_work_order.setRefreshing(false);
                    inspectionSheetProcessingAdapter.loadMoreFail();
                }
                break;
            //提醒师傅
            case DataInterface.request_reminder_of_work_orders_mark:
                parseReminderWorkOrders(response);
                break;
        }
    }

    /**
     * 催单返回字段
     *
     * @param response
     */
    private void parseReminderWorkOrders(String response) {
        try {
            CloseWorkListEntity closeWorkListEntity = JsonParserUtil.getSingleBean(response, CloseWorkListEntity.class);
            // Code 0 shows a confirmation toast with an image; any other code shows the server
            // message, and a parse exception is only printed.
            if (closeWorkListEntity.getCode() == 0) {
                ToastUtil.showImage(getActivity(), "已推送消息提醒师傅尽快处理", R.mipmap.transfer_successful);
            } else {
                ToastUtil.show(getActivity(), closeWorkListEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    protected void lazyLoad() {
        // Runs only after the views exist and while the inherited isVisible flag is set; otherwise
        // no request is made.
        if (!(isPrepared && isVisible)) return;
        int whetherUrgent = AcceptanceOfWorkActivity.whetherUrgent;
        int whetherDailyWork = AcceptanceOfWorkActivity.whetherDailyWork;
        int outOfTime = AcceptanceOfWorkActivity.outOfTime;
        int notOutOfTime = AcceptanceOfWorkActivity.notOutOfTime;
        int isSelfChecking = AcceptanceOfWorkActivity.isSelfChecking;
        int isInspector = AcceptanceOfWorkActivity.isInspector;
        int isEquipment = AcceptanceOfWorkActivity.isEquipment;
        int isEquipmentMaintenance = AcceptanceOfWorkActivity.isEquipmentMaintenance;
        // property holds 2 when whetherUrgent is 2 and 1 when whetherDailyWork is 1, e.g. urgent 2
        // and daily 0 give [2].
        property = new JSONArray();
        if (whetherUrgent == 2)
            property.put(whetherUrgent);
        if (whetherDailyWork == 1)
            property.put(whetherDailyWork);
        source = new JSONArray();
        // The outer test is false only when all four flags equal 1, 2, 3 and 4, leaving source
        // empty; otherwise each matching flag adds its value, e.g. inspector 1 and self-checking 2
        // with the rest 0 give [1,2].
        if (((isInspector != 1) || (isSelfChecking != 2) || (isEquipment != 3) || (isEquipmentMaintenance != 4))) {
            if (isInspector == 1)
                source.put(isInspector);
            if (isSelfChecking == 2)
                source.put(isSelfChecking);
            if (isEquipment == 3)
                source.put(isEquipment);
            if (isEquipmentMaintenance == 4)
                source.put(isEquipmentMaintenance);
        }
        // timeoutState holds 0 when notOutOfTime is 0 and 1 when outOfTime is 1, so both can be
        // present.
        timeoutState = new JSONArray();
        if (notOutOfTime == 0)
            timeoutState.put(notOutOfTime);
        if (outOfTime == 1)
            timeoutState.put(outOfTime);
        // The task-type filter stays empty unless dealType is "3", when the activity's array
        // replaces it.
        taskTypeId = new JSONArray();
        if (AcceptanceOfWorkActivity.dealType.equals("3")) {
            taskTypeId = AcceptanceOfWorkActivity.getTaskTypeId();
        }
        // Clearing and redrawing here removes the old rows while the first page is loading.
        inspectionList.clear();
        page = 1;
        if (inspectionSheetProcessingAdapter != null)
            inspectionSheetProcessingAdapter.notifyDataSetChanged();
        viewpagerFragmentPosition = AcceptanceOfWorkActivity.viewpagerFragmentPosition;
        DataInterface.getEmployeeReportList(this, AcceptanceOfWorkActivity.villageId + "", AcceptanceOfWorkActivity.workerId + "", "2", page, size, property, source, timeoutState, taskTypeId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Sets the replace marker and shows the spinner before lazyLoad resets the page and
        // reloads.
        page = 1;
        isDropDownRefresh = true;
        // onSuccess for request code 59 turns this off again.
        mSrl_pending_work_order.setRefreshing(true);
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Delivered on the main thread because lazyLoad touches the adapter; the event marks the next
     * non-empty reply as a replacement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaffWorkListAcceptOneEntity staffWorkListAcceptOneEntity) {
        page = 1;
        isWhetherScreen = true;
        lazyLoad();
    }
}
