/*
 * Lists the work orders waiting to be transferred for the current worker and community, page by
 * page, with pull-to-refresh and load-more. The first page is requested when the view is built;
 * pageNumber and isFromPullDownRefresh decide whether a reply replaces or extends workerlistBeans,
 * the list the adapter draws from, and failed load-more requests roll pageNumber back so the same
 * page is asked for again. Pull-to-refresh and three EventBus events all reset to page 1 and
 * reload. Row taps dial the customer, open the transfer completion screen or open order details,
 * while the order-detail and turn-handle callbacks need the worker list in mWorkerList and request
 * it first when it is empty.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.activity.OrderTransferInformationCompletionActivity;
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.adapter.TransferOrderListAdapter;
import com.obrevo.worker.adapter.TurnHandleOrderCopyAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.TransferOderListEntity;
import com.obrevo.worker.entity.TurnHandlerOrderEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferWorkOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TurnHandleOrderCopyAdapter.OnOrderItemClickListener, HttpCenter.XCallBack{

    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLLNetworkErrorRoot,mLLNoRelativeContentRoot;
    /**
     * 1-based page of the transfer list; load-more increments it, and refresh and the EventBus
     * events reset it to 1.
     */
    private int pageNumber = 1;
    /**
     * True from a refresh until its reply is parsed, telling parseTransferList to clear the old
     * rows before adding new ones.
     */
    private boolean isFromPullDownRefresh = false;

    private AllOrderEntity mAllOrderEntity;
    private List<AllWorkerEntity.WorkerlistBean> mWorkerList;//工程师列表
    /**
     * Worker names in the same order as mWorkerList, so an index chosen in the dialog selects the
     * matching worker id.
     */
    private ArrayList<String> mWorkerStrList;
    private RecyclerView mTransferWorkerList;
    private TurnHandleOrderCopyAdapter mTurnHandleAdapter;
    private EventBus mEventBus;
    /**
     * The -1 value passed to getAllTurnHandleWorker when the worker list is requested.
     */
    private int ALL_WORKERS = -1;
    private TransferOrderListAdapter allTransferOrderListAdapter;
    /**
     * Backing list shared with allTransferOrderListAdapter; it is changed in place and each change
     * is followed by notifyDataSetChanged, so the adapter keeps seeing the same object.
     */
    private List<TransferOderListEntity.DataBean> workerlistBeans = new ArrayList<>();
    private TransferOderListEntity transferOderListEntity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater,container);
    }

    private View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_transfer_work_order, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        // Shows the spinner for the first load; parseTransferList or parseError turns it off when
        // the reply or error arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        initData();
        view.requestFocus();
        return view;
    }

    private void initRegisterListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);

        allTransferOrderListAdapter = new TransferOrderListAdapter(R.layout.fragment_transfer_order_item,workerlistBeans);
        allTransferOrderListAdapter.isFirstOnly(false);
        allTransferOrderListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown by the adapter whenever workerlistBeans has no rows.
        allTransferOrderListAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(),R.mipmap.all_no_data,"亲，您还没有待转办工单哦～"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mTransferWorkerList.setLayoutManager(manager);

        // Load-more advances the page before requesting it; if that request fails, onError or the
        // parse catch block steps pageNumber back.
        allTransferOrderListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ++pageNumber;
                DataInterface.getAllTransferOrderList(TransferWorkOrderFragment.this, String.valueOf(MyApplication.workerId),String.valueOf(MyApplication.communityId),pageNumber);
            }
        }, mTransferWorkerList);


        allTransferOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The phone text dials, the confirm button opens the completion screen with the
                // row's tag, id, task type id and task type name, and any other child view opens
                // the order details.
                switch (view.getId()) {
                    case R.id.transfer_order_list_item_tv_phone:
                        callPhone(position);
                        break;
                    case R.id.transfer_order_list_item_btn_confirm:
                        Intent intent = new Intent(getActivity(), OrderTransferInformationCompletionActivity.class);
                        intent.putExtra("tag",workerlistBeans.get(position).getTag());
                        // The id goes out as a String here, while turnOrderDetails puts the same
                        // id as an int.
                        intent.putExtra("id",String.valueOf(workerlistBeans.get(position).getId()));
                        intent.putExtra("taskTypeId",workerlistBeans.get(position).getTaskTypeId());
                        intent.putExtra("taskTypeName",workerlistBeans.get(position).getTaskTypeName());
                        startActivity(intent);
                        break;
                    default:
                        turnOrderDetails(position);
                        break;
                }
            }
        });


        mTransferWorkerList.setAdapter(allTransferOrderListAdapter);

    }

    //拨打电话
    private void callPhone(int position) {
        String purPhone = workerlistBeans.get(position).getMobile();
        // Rows with no number, including the literal text null, are skipped; ACTION_DIAL only
        // opens the dialer with the number filled in and does not place the call.
        if(purPhone == null||"null".equals(purPhone)||purPhone.isEmpty()){
            return;
        }else{
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + purPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    private void turnOrderDetails(int position) {
        //进入详情
        Intent jumpIntent = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        // src 6 and rId travel inside the detailParams bundle rather than as top-level extras.
        bundle.putInt("src",6);
        bundle.putInt("rId",workerlistBeans.get(position).getId());
        jumpIntent.putExtra("detailParams",bundle);
        startActivity(jumpIntent);
    }

    private void initComponent() {
        mWorkerList = new ArrayList<>();
        mWorkerStrList = new ArrayList<>();
        mTransferWorkerList = (RecyclerView) view.findViewById(R.id.frag_transfer_workers_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_swipe_refresh_layout);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet() {
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    /**
     * Requests the workers available for transfer; the parameter shadows the ALL_WORKERS field,
     * and refreshLoginInfo is called first when communityId is still -1.
     */
    private void initData(int ALL_WORKERS) {
        if(MyApplication.communityId == -1){
            SharedPerferenceUtil.refreshLoginInfo(getActivity());
        }
        DataInterface.getAllTurnHandleWorker(this,ALL_WORKERS,MyApplication.communityId);
    }

    private void initData() {
        // When workerId is still 0, refreshLoginInfo is called before the request reads workerId
        // and communityId.
        if(MyApplication.workerId == 0){
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }

        // pageNumber is 1 on the first load and after a refresh or event, otherwise whatever
        // load-more raised it to.
        DataInterface.getAllTransferOrderList(this, String.valueOf(MyApplication.workerId),String.valueOf(MyApplication.communityId),pageNumber);
    }


    private void parseWorkerInfo(String response) {
        try{
            AllWorkerEntity workerEntity = JsonParserUtil.getSingleBean(response,AllWorkerEntity.class);
            if(workerEntity.getCode() == 0){
                // Replaces the worker list; names are appended to mWorkerStrList in the same order
                // so dialog indexes line up with mWorkerList.
                mWorkerList = workerEntity.getWorkerlist();
                for(AllWorkerEntity.WorkerlistBean workerlist:mWorkerList){
                    mWorkerStrList.add(workerlist.getName());
                }
            }else{
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(workerEntity.getMessage());
            }

            LoadingUtil.hideLoading();
        }catch (Exception e){
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            LoadingUtil.hideLoading();
        }
    }

    private void parseTurnHandle(String response) {
        try{
            TurnHandlerOrderEntity turnHandlerOrderEntity = JsonParserUtil.getSingleBean(response,TurnHandlerOrderEntity.class);
            if(turnHandlerOrderEntity.getCode() == 0){
                ToastUtil.show("转办成功");
            }else{
                // A reply that does not parse is reported the same way as a nonzero code.
                ToastUtil.show("转办失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("转办失败");
        }
    }

    private void parseError() {
        // Stops the spinner and shows the network error view; the rows already shown are left as
        // they are.
        mSwipeRefreshLayout.setRefreshing(false);
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onClick(View v) {
        switch (v.getId()){
            // Taps on the error view are consumed without reloading anything.
            case R.id.network_error_root:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Resets paging so that the next successful reply replaces the rows instead of appending
        // to them.
        pageNumber = 1;
        isFromPullDownRefresh = true;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPerferenceUtil.onMainActivityDestory(getActivity());
        // onStart runs every time the fragment starts; the null check registers with EventBus only
        // once per instance, and onDestroy unregisters it.
        if(mEventBus == null){
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventBus != null){
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onSuccess(String response, int whichApi) {
        // Only the transfer-list reply is parsed; replies for other whichApi values are ignored.
        if(whichApi == DataInterface.request_get_all_transfer_order_mark){
            parseTransferList(response);
        }
    }

    /**
     * 解析待转办工单列表
     */
    private void parseTransferList(String response) {
        try{
            transferOderListEntity = JsonParserUtil.getSingleBean(response, TransferOderListEntity.class);
            // Code 0 hides the error view; a non-empty page is appended, after clearing if it came
            // from a refresh, and loadMoreComplete lets the next scroll ask for more.
            if(transferOderListEntity.getCode() == 0){
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                if (transferOderListEntity.getData() != null && transferOderListEntity.getData().size() > 0) {
                    if (isFromPullDownRefresh) {
                        isFromPullDownRefresh = false;
                        workerlistBeans.clear();
                    }
                    workerlistBeans.addAll(transferOderListEntity.getData());
                    allTransferOrderListAdapter.notifyDataSetChanged();
                    allTransferOrderListAdapter.loadMoreComplete();
                } else {
                    if (isFromPullDownRefresh) {
                        isFromPullDownRefresh = false;
                        workerlistBeans.clear();
                        allTransferOrderListAdapter.notifyDataSetChanged();
                    }
                    // An empty page with rows already shown means the end of the list, so
                    // loadMoreEnd stops paging; with no rows at all, loadMoreFail is set and the
                    // server message shown. Example: page 3 comes back empty over 20 rows, so the
                    // list stays at 20 and stops loading.
                    if (workerlistBeans.size() > 0) {
                        allTransferOrderListAdapter.loadMoreEnd();
                    } else {
                        allTransferOrderListAdapter.loadMoreFail();
                        ToastUtil.show(transferOderListEntity.getMessage());
                    }
                }
            }else{
                // A nonzero code shows the error view and keeps the current rows.
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            // Example: load-more raised pageNumber to 3 and the reply failed to parse, so it drops
            // back to 2 and the next load-more asks for page 3 again; a refresh keeps page 1.
            if (!isFromPullDownRefresh && pageNumber > 1) {
                pageNumber--;
            }
            allTransferOrderListAdapter.loadMoreFail();
            parseError();
        }
    }

    @Override
    public void onError(Throwable ex, int whichApi) {
        if (whichApi == DataInterface.request_get_all_transfer_order_mark) {
            // Same rollback as the parse failure; errors from any other request only stop the
            // spinner and show the error view.
            if (!isFromPullDownRefresh && pageNumber > 1) {
                pageNumber--;
            }
            allTransferOrderListAdapter.loadMoreFail();
        }
        parseError();
    }

    /**
     * Each of the three events reloads page 1 on the main thread, replacing the rows once the
     * reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity jumpOrderEntity){
        pageNumber = 1;
        isFromPullDownRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity myOrderFailedEntity){
        pageNumber = 1;
        isFromPullDownRefresh = true;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnrepairRefreshEntity unRepairRefreshEntity){
        pageNumber = 1;
        isFromPullDownRefresh = true;
        initData();
    }

    @Override
    public void onCancelled(int whichApi) {

    }

    /**
     * Single-choice list of worker names, preselected at index 0; which indexes mWorkerList
     * directly because mWorkerStrList was built from it in order.
     */
    private void showTurnConfirmDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("请选择转接工单的师傅")
                .items(mWorkerStrList)
                .iconRes(R.mipmap.supervise_master)
                .maxIconSize(80)
                .contentColor(Color.parseColor("#777777"))
                .buttonRippleColor(Color.parseColor("#777777"))
                .titleColor(Color.parseColor("#333333"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .widgetColorRes(R.color.appTheme)
                .positiveColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        DataInterface.turnHandlerOrder(TransferWorkOrderFragment.this,mAllOrderEntity.getData().getList().get(position).getRId(),mWorkerList.get(which).getId());
                        return true;
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .show();
    }

    @Override
    public void onClickIntoOrderDetail(int rId) {
        // Without a loaded worker list this only requests the list and shows loading; the details
        // screen opens only on a later tap.
        if(mWorkerList != null && mWorkerList.size() > 0){
            Intent intent = new Intent(getActivity(),MyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("src",-1);
            bundle.putStringArrayList("workerStrList",mWorkerStrList);
            bundle.putInt("rId",rId);
            intent.putExtra("detailParams",bundle);
            // The cast needs the list object from the parser or from initComponent to be
            // Serializable at runtime.
            intent.putExtra("workerBeanList", (Serializable) mWorkerList);
            startActivity(intent);
        }else{
            initData(ALL_WORKERS);
            LoadingUtil.showLoading(getActivity(),"正在获取师傅信息...");
        }
    }

    @Override
    public void onClickIntoTurnHandleOrder(int position) {
        // Same guard as onClickIntoOrderDetail: the transfer dialog is shown only once workers are
        // loaded.
        if(mWorkerList != null && mWorkerList.size() > 0){
            showTurnConfirmDialog(position);
        }else{
            initData(ALL_WORKERS);
            LoadingUtil.showLoading(getActivity(),"正在获取师傅信息...");
        }
    }

    private void parseOrderData(String response) {

    }
}
