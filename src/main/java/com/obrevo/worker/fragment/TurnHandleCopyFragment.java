/*
 * Shows the current worker's orders in a pull-to-refresh list and lets the user open an order's
 * details or reassign the order to another worker picked from a dialog. Creating the view sends
 * two independent requests, one for the reassignable workers and one for the orders. Both answers
 * return through onSuccess, which routes them by request code to parseWorkerInfo and
 * parseOrderData. The detail launch and the reassign dialog share the parsed worker list and its
 * parallel name list, and either click asks for workers again while that list is still empty.
 * Pull-down refreshes and three EventBus event types, received on the main thread, reload only the
 * orders.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MyOrderDetailActivity;
import com.obrevo.worker.adapter.TurnHandleOrderCopyAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.JumpOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.TurnHandlerOrderEntity;
import com.obrevo.worker.entity.UnrepairRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.nozzle.SwipeScrollListener;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TurnHandleCopyFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,
        TurnHandleOrderCopyAdapter.OnOrderItemClickListener, HttpCenter.XCallBack{

    private View view;
    private TurnHandleOrderCopyAdapter mTurnHandleAdapter;
    private EventBus mEventBus;

    private ListView mUnRepairListView;
    private LinearLayout mLLNetworkErrorRoot;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set by onRefresh and cleared once an order response is handled, so the completion toast
     * appears after user pull-downs but not after the first load or event-driven reloads.
     */
    private boolean isFromPullDownRefresh = false;

    /**
     * Holds the last parsed order response. The reassign dialog reads the clicked order from its
     * list, so it has to be the same list the current adapter shows.
     */
    private AllOrderEntity mAllOrderEntity;
    private LinearLayout mLLNoRelativeContentRoot;

    /**
     * Replaced as a whole by each successful worker response. The click handlers treat null or
     * empty as not loaded yet.
     */
    private List<AllWorkerEntity.WorkerlistBean> mWorkerList;
    /**
     * Holds the worker names in the same order as mWorkerList, so an index chosen in the dialog
     * points back to the worker at that index.
     */
    private ArrayList<String> mWorkerStrList;
    /**
     * Passed as the src argument of every worker request.
     */
    private int ALL_WORKERS = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return init(inflater,container);
    }

    private View init(LayoutInflater inflater, ViewGroup container){
        view = inflater.inflate(R.layout.fragment_turn_handle, container, false);
        initComponent();
        initRegisterListener();
        initSwipeRefreshLayoutSet();
        // The spinner turns on before any request goes out, and the parse and error paths turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The two requests go out one after the other without waiting, so their responses may
        // arrive in either order. parseOrderData does not read the worker fields, so the order
        // does not matter.
        initData(ALL_WORKERS);
        initData();
        view.requestFocus();

        return view;
    }

    private void initRegisterListener(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    private void initComponent(){
        mWorkerList = new ArrayList<>();
        mWorkerStrList = new ArrayList<>();

        mUnRepairListView = (ListView) view.findViewById(R.id.frag_turn_handle_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_un_repair_swipe_refresh_layout);
        mUnRepairListView.setOnScrollListener(new SwipeScrollListener(mSwipeRefreshLayout));
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.network_error_root);
        mLLNoRelativeContentRoot = (LinearLayout) view.findViewById(R.id.no_relative_order_root);
    }

    private void initSwipeRefreshLayoutSet(){
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initData(int src){
        // When the cached community id is -1, refreshLoginInfo runs before
        // MyApplication.communityId is read for the request.
        if(MyApplication.communityId == -1) SharedPerferenceUtil.refreshLoginInfo(getActivity());
        DataInterface.getAllTurnHandleWorker(TurnHandleCopyFragment.this,
                src,MyApplication.communityId);
    }

    private void initData(){
        // Same pattern as the worker request, here triggered when the cached worker id is 0.
        if(MyApplication.workerId == 0) SharedPerferenceUtil.refreshLoginInfo(getContext());
        DataInterface.getMyOrder(TurnHandleCopyFragment.this,MyApplication.workerId,
                -1);
    }

    private void parseOrderData(String result){
        try {
            mAllOrderEntity = JsonParserUtil.getSingleBean(result, AllOrderEntity.class);
            // Code 0 is the success case. Any other code shows the error view and the server's
            // message.
            if (mAllOrderEntity.getCode() == 0) {
                // An empty list falls through and builds an adapter over that empty list, which
                // clears any old rows while the empty-state view is showing. Only a null data
                // block returns early, after detaching the adapter.
                if(mAllOrderEntity.getData() == null || mAllOrderEntity.getData().getList().size() == 0){
                    mLLNoRelativeContentRoot.setVisibility(View.VISIBLE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                    if(mAllOrderEntity.getData() == null){
                        mUnRepairListView.setAdapter(null);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isFromPullDownRefresh = false;
                        return;
                    }
                }else {
                    mLLNoRelativeContentRoot.setVisibility(View.GONE);
                    mLLNetworkErrorRoot.setVisibility(View.GONE);
                }

                // A new adapter is built for each response. It reports detail and reassign clicks
                // back to this fragment through the listener set on the next line.
                mTurnHandleAdapter = new TurnHandleOrderCopyAdapter(getActivity(),
                        mAllOrderEntity.getData().getList(), 1);
                mTurnHandleAdapter.setOnOrderItemClickListener(TurnHandleCopyFragment.this);
                mUnRepairListView.setAdapter(mTurnHandleAdapter);
                // Broadcasts the parsed response on the default bus. This fragment has no
                // AllOrderEntity subscriber, so the post does not set off another reload here.
                EventBus.getDefault().post(mAllOrderEntity);
                mSwipeRefreshLayout.setRefreshing(false);

                if(isFromPullDownRefresh){
                    ToastUtil.show("刷新完成");
                    isFromPullDownRefresh = false;
                }

            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(mAllOrderEntity.getMessage());
            }
        }catch (Exception e){
            // Parse failures, including a null field being dereferenced, end in the same error
            // view as a network failure.
            e.printStackTrace();
            parseError();
        }
    }

    private void parseWorkerInfo(String result){
        try {
            AllWorkerEntity mWorkerEntity = JsonParserUtil.getSingleBean(result, AllWorkerEntity.class);
            if (mWorkerEntity.getCode() == 0) {
                // If the response's worker list is null, the loop below throws. The catch then
                // only stops the spinner and the loading dialog, which leaves mWorkerList null and
                // the name list empty.
                mWorkerList = mWorkerEntity.getWorkerlist();
                // keep the name list aligned with the worker list
                mWorkerStrList.clear();
                for(AllWorkerEntity.WorkerlistBean bean : mWorkerList){
                    mWorkerStrList.add(bean.getName());
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(mWorkerEntity.getMessage());
            }
            // Runs on both the success path and the error-code path, closing the dialog that the
            // click handlers open while they wait for workers.
            LoadingUtil.hideLoading();
        }catch (Exception e){
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            LoadingUtil.hideLoading();
        }
    }

    /**
     * Only reports the result of the reassignment with a toast. The order list is not reloaded
     * here, so it changes only on a later refresh or event.
     */
    private void parseTurnHandle(String result){
        try{
            TurnHandlerOrderEntity turnHandlerOrderEntity =
                    JsonParserUtil.getSingleBean(result, TurnHandlerOrderEntity.class);
            if(turnHandlerOrderEntity.getCode() == 0){
                ToastUtil.show("转办成功");
            }else {
                ToastUtil.show("转办失败");
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.show("转办失败");
        }
    }

    /**
     * Shared by onError and by the catch in parseOrderData.
     */
    private void parseError() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onRefresh() {
        // Only orders are reloaded; the cached worker list and names stay as they are.
        initData();
        isFromPullDownRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check makes registration happen once per instance, even though onStart runs
        // each time the fragment becomes visible. onDestroy removes the registration.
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
    public void onSuccess(String result, int requestCode) {
        // Request codes not listed here are ignored.
        switch (requestCode){
            // order list
            case DataInterface.request_my_order_mark:

                parseOrderData(result);
                break;

            // worker list
            case DataInterface.request_all_turn_handle_worker_mark:
                parseWorkerInfo(result);
                break;

            // turn handle result
            case DataInterface.request_turn_handle_order_mark:
                parseTurnHandle(result);
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Every failed request ends here, including the worker request and a reassignment request,
        // and each one shows the network error view.
        parseError();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Each of these three event types reloads only the orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpOrderEntity jumpEntity){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity refreshEntity){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnrepairRefreshEntity refreshEntity){
        initData();
    }

    /**
     * position indexes mAllOrderEntity's list, the same list that backs the adapter, so it selects
     * the clicked row's order.
     */
    private void showTurnConfirmDialog(final int position){

        // The first worker starts out preselected in the single-choice list.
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
                        // which indexes mWorkerStrList. Because the names were added in
                        // mWorkerList order, the same index gives the worker's id. For example,
                        // choosing the third name (which = 2) sends mWorkerList.get(2).getId()
                        // along with the clicked order's rId.
                        DataInterface.turnHandlerOrder(TurnHandleCopyFragment.this,
                                mAllOrderEntity.getData().getList().get(position).getRId(),
                                mWorkerList.get(which).getId());
                        return true;
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .show();
    }

    @Override
    public void onClickIntoOrderDetail(int rId) {
        // Without workers, the click only starts a worker fetch. parseWorkerInfo just closes the
        // loading dialog and does not replay the click, so the user has to tap again.
        if(mWorkerList!=null&&mWorkerList.size()>0){
            Intent detailIntent = new Intent(getActivity(), MyOrderDetailActivity.class);
            Bundle detailBundle = new Bundle();
            detailBundle.putInt("src",-1);
            detailBundle.putStringArrayList("workerStrList",mWorkerStrList);
            detailBundle.putInt("rId",rId);
            detailIntent.putExtra("detailParams",detailBundle);
            // The list goes in as a Serializable extra, so the list instance returned by the
            // parser has to be serializable at runtime.
            detailIntent.putExtra("workerBeanList", (Serializable) mWorkerList);
            startActivity(detailIntent);
        }else {
            initData(ALL_WORKERS);
            LoadingUtil.showLoading(getActivity(),"正在获取师傅信息...");
        }
    }

    @Override
    public void onClickIntoTurnHandleOrder(int position) {
        // Uses the same guard as the detail click: the dialog opens only once the worker names
        // exist to fill it.
        if(mWorkerList != null && mWorkerList.size() > 0){
            showTurnConfirmDialog(position);
        }else {
            initData(ALL_WORKERS);
            LoadingUtil.showLoading(getActivity(),"正在获取师傅信息...");
        }

    }
}
