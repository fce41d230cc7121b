/*
 * Shows the owner's orders as a paged list with pull-to-refresh, requesting them with the status
 * argument "3", and sends taps on a row to the dialer, a completion dialog, a transfer screen or
 * the detail screen. A pull, or a RepairingRefreshEntity or MyOrderFailedEntity event, resets to
 * page 1 and requests data, while the adapter's load-more callback requests the next page. Every
 * response comes back through the XCallBack methods: parseData appends rows to ownerBeanList,
 * which the adapter displays, and parseError rolls the page counter back. The fragment registers
 * with the default EventBus in onStart and unregisters in onDestroy.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.OwnerCommitInfoActivity;
import com.obrevo.worker.activity.OwnerOrderDetailsActivity;
import com.obrevo.worker.activity.RealEstateTransferActivity;
import com.obrevo.worker.adapter.OwnerMyOrderListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.entity.MyOrderFailedEntity;
import com.obrevo.worker.entity.OwnerMyOrderListEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owner's orders that are in progress.
 */

public class OwnerMyRepairingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HttpCenter.XCallBack {

    private SwipeRefreshLayout mOwner_my_order_refresh;
    private RecyclerView mFrag_owner_my_order_rcv;
    private View view;
    private OwnerMyOrderListAdapter mOWnerMyOrderListAdapter;
    /**
     * Set before a page-1 reload so that parseData clears the old rows before adding new ones; it
     * is cleared only on a successful response, and parseError reads it to decide whether to roll
     * the page back.
     */
    private boolean isFromPullDownRefresh = false;
    /**
     * One-based page number sent with each request; load-more increments it before sending, so it
     * always names the last page requested.
     */
    private int page = 1;
    private int size = 10;
    /**
     * List items
     */
    private List<OwnerMyOrderListEntity.DataBean.ListBean> ownerBeanList = new ArrayList<>();
    private LinearLayout mLLNetworkErrorRoot;
    private AllOrderEntity mAllOrderEntity;
    /**
     * Stays null until onStart registers the fragment; the null check there keeps a repeated
     * onStart from registering twice, and onDestroy uses it to unregister.
     */
    private EventBus mEventBus;

    public OwnerMyRepairingFragment() {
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

    /**
     * Sets up the views and listeners.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned to the framework rather than attached here, hence attachToRoot is
        // false.
        view = inflater.inflate(R.layout.fragment_owner_order_repairing, container, false);
        // The views must be looked up first, because the adapter setup and the listener
        // registration both dereference them.
        initComponent();
        initSwipeRefreshLayoutSet();
        initRegisterListener();
        // This only shows the spinner; setting it in code does not call onRefresh.
        mOwner_my_order_refresh.setRefreshing(true);
        return view;
    }

    private void initComponent() {
        mOwner_my_order_refresh = (SwipeRefreshLayout) view.findViewById(R.id.owner_my_order_refresh);
        mFrag_owner_my_order_rcv = (RecyclerView) view.findViewById(R.id.frag_owner_my_order_rcv);
        mLLNetworkErrorRoot = (LinearLayout) view.findViewById(R.id.frag_owenr_my_order_no_data);
    }

    private void initRegisterListener() {
        mOwner_my_order_refresh.setOnRefreshListener(this);
        mLLNetworkErrorRoot.setOnClickListener(this);
    }

    /**
     * Sets up the refresh layout and the list adapter.
     */
    private void initSwipeRefreshLayoutSet() {
        mOwner_my_order_refresh.setSize(SwipeRefreshLayout.DEFAULT);
        mOwner_my_order_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The adapter holds this same list instance, so rows change only by mutating ownerBeanList
        // in place and then notifying the adapter; click positions index straight into it.
        mOWnerMyOrderListAdapter = new OwnerMyOrderListAdapter(R.layout.owner_my_order_list_item, ownerBeanList);
        mOWnerMyOrderListAdapter.isFirstOnly(false);
        mOWnerMyOrderListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown by the adapter whenever ownerBeanList has no rows.
        mOWnerMyOrderListAdapter.setEmptyView(ExceptionView.getExceptionView(getActivity(), R.mipmap.all_no_data, "\u4eb2\uff0c\u60a8\u8fd8\u6ca1\u6709\u5de5\u5355\u54e6\uff5e"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mFrag_owner_my_order_rcv.setLayoutManager(manager);
        mFrag_owner_my_order_rcv.setAdapter(mOWnerMyOrderListAdapter);

        mOWnerMyOrderListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pre-increment, so after page 1 this asks for page 2; if the request fails,
                // parseError decrements page again.
                DataInterface.ownerMyOrderList(OwnerMyRepairingFragment.this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), "3", ++page, size);

            }
        }, mFrag_owner_my_order_rcv);

        mOWnerMyOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.owner_my_order_item_tv_type:
                        // Dial the contact phone
                        String phone = ownerBeanList.get(position).getMobile();
                        // Nothing is dialed when the number is missing, empty or the literal text
                        // "null".
                        if (phone == null || "null".equals(phone) || phone.isEmpty()) {
                            return;
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;

                    case R.id.tv_complete_submission:
                        showRepairedConfirmDialog(position);
                        break;

                    case R.id.tv_real_estate_transfer:
                        Intent intentTransfer = new Intent(getActivity(), RealEstateTransferActivity.class);
                        // The IDs are sent as strings here, while the detail and completion
                        // screens receive the repair ID as an int.
                        intentTransfer.putExtra("taskTypeId", String.valueOf(ownerBeanList.get(position).getTaskTypeId()));
                        intentTransfer.putExtra("orderId", String.valueOf(ownerBeanList.get(position).getRepairId()));
                        intentTransfer.putExtra("type", "1");
                        intentTransfer.putExtra("taskTypeName", ownerBeanList.get(position).getTaskTypeName());
                        startActivity(intentTransfer);
                        break;

                    // Any other child view that has a click listener opens the order details.
                    default:
                        // Open the order details
                        int completeState = ownerBeanList.get(position).getCompleteState();
                        Intent intentDetail = new Intent(getActivity(), OwnerOrderDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // Completion states 3, 4 and 5 send src 3 and every other state sends src
                        // 2; for example, state 4 gives src 3 and state 1 gives src 2.
                        if (completeState == 3 || completeState == 4 || completeState == 5) {
                            bundle.putInt("src", 3);
                        } else {
                            bundle.putInt("src", 2);
                        }
                        bundle.putInt("rId", ownerBeanList.get(position).getRepairId());
                        bundle.putString("houseId", String.valueOf(ownerBeanList.get(position).getHouseId()));
                        // The detail screen reads its arguments from the nested bundle under
                        // "detailParams", not from top-level extras.
                        intentDetail.putExtra("detailParams", bundle);
                        getActivity().startActivity(intentDetail);
                        break;
                }
            }
        });
    }

    /**
     * Asks to confirm that the repair is complete.
     *
     * @param position
     */
    private void showRepairedConfirmDialog(final int position) {

        // The row is read from ownerBeanList only when the positive button is pressed, not when
        // the dialog opens.
        new MaterialDialog.Builder(getActivity()).title("\u63d0\u793a")
                .titleColor(Color.parseColor("#333333"))
                .content("\u8bf7\u786e\u8ba4\u5df2\u7ecf\u5b8c\u6210\u4fee\u590d\uff1f")
                .contentColor(Color.parseColor("#333333"))
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(70)
                .positiveText("\u786e\u5b9a")
                .positiveColor(Color.parseColor("#019fd9"))
                .backgroundColor(Color.parseColor("#ffffff"))
                .negativeText("\u53d6\u6d88")
                .negativeColor(Color.parseColor("#cccccc"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Go to the completion confirmation
                        Intent intent = new Intent(getActivity(), OwnerCommitInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("secondTypeName", ownerBeanList.get(position).getSecondTypeName());
                        bundle.putInt("secondTypeId", ownerBeanList.get(position).getSecondTypeId());
                        bundle.putString("taskTypeName", ownerBeanList.get(position).getTaskTypeName());
                        bundle.putInt("taskTypeId", ownerBeanList.get(position).getTaskTypeId());
                        // The keys "HouseId" and "RId" are capitalized, unlike "houseId" and "rId"
                        // sent to the detail screen; the receiving screen must use these exact
                        // spellings.
                        bundle.putString("HouseId", String.valueOf(ownerBeanList.get(position).getHouseId()));
                        bundle.putInt("RId", ownerBeanList.get(position).getRepairId());
                        bundle.putInt("warranty", ownerBeanList.get(position).getWarranty());
                        bundle.putInt("tag", ownerBeanList.get(position).getTag());
                        bundle.putString("typeCode", ownerBeanList.get(position).getTypeCode());

                        intent.putExtra("confirmParams", bundle);
                        startActivity(intent);
                    }

                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // No action beyond the dialog closing itself.
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).show();
    }


    /**
     * Loads the current page.
     */
    private void initData() {
        // A workerId of 0 is treated as login data not yet loaded, so it is restored from shared
        // preferences before the request is built.
        if (MyApplication.workerId == 0) {
            SharedPerferenceUtil.refreshLoginInfo(getContext());
        }
        // Sends whatever page holds; refresh paths reset it to 1 before calling this.
        DataInterface.ownerMyOrderList(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId), "3", page, size);
    }


    private void parseData(String responseInfo) {
        try {
            // Any exception here, including a null data object, falls to the catch block and is
            // handled like a network error.
            OwnerMyOrderListEntity ownerMyOrderListEntity = JsonParserUtil.getSingleBean(responseInfo, OwnerMyOrderListEntity.class);
            // Only code 0 counts as success; any other code shows the server message and takes the
            // error path.
            if (ownerMyOrderListEntity.getCode() == 0) {
                mLLNetworkErrorRoot.setVisibility(View.GONE);
                // The old rows are cleared only once a refresh has succeeded, so a failed refresh
                // leaves the previous rows on screen.
                if (isFromPullDownRefresh) {
                    isFromPullDownRefresh = false;
                    ownerBeanList.clear();
                }
                // There are three outcomes: new rows are appended and loading completes; no new
                // rows with a non-empty list ends paging; no rows at all marks loading as failed.
                if (ownerMyOrderListEntity.getData().getList() != null&&ownerMyOrderListEntity.getData().getList().size()>0 ) {
                    List<OwnerMyOrderListEntity.DataBean.ListBean> tList = ownerMyOrderListEntity.getData().getList();
                    ownerBeanList.addAll(tList);
                    mOWnerMyOrderListAdapter.notifyDataSetChanged();
                    mOWnerMyOrderListAdapter.loadMoreComplete();
                } else   if (ownerBeanList.size()>0){
                    mOWnerMyOrderListAdapter.loadMoreEnd();
                } else{
                    mOWnerMyOrderListAdapter.loadMoreFail();
                }

                mOWnerMyOrderListAdapter.notifyDataSetChanged();
                // Re-posts the parsed response on the default bus for any other subscriber.
                EventBus.getDefault().post(ownerMyOrderListEntity);
                mOwner_my_order_refresh.setRefreshing(false);
            } else {
                ToastUtil.show(getContext(), ownerMyOrderListEntity.getMessage());
                parseError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseError();
        }
    }

    private void parseError() {
        mOwner_my_order_refresh.setRefreshing(false);
        mLLNetworkErrorRoot.setVisibility(View.VISIBLE);
        // Only a failed load-more rolls back; for example, if page 3 fails, page returns to 2 so
        // the next load-more asks for 3 again. A failed refresh keeps page at 1 and leaves the
        // flag set, so the next successful response still clears the old rows.
        if (!isFromPullDownRefresh && page > 1) {
            page--;
        }
        mOWnerMyOrderListAdapter.loadMoreFail();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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
    public void onRefresh() {
        // Restarts from page 1; the flag makes parseData replace the list instead of appending to
        // it.
        isFromPullDownRefresh = true;
        page = 1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers in onStart but unregisters only in onDestroy, so events can arrive while the
        // fragment is stopped.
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
    public void onSuccess(String result, int type) {
        // Every successful response is parsed as an order list whatever its type, because this
        // fragment issues only that request.
        parseData(result);
    }

    @Override
    public void onCancelled(int type) {
    }

    @Override
    public void onError(Throwable ex, int type) {
        // Network failures share the parse-failure handling, including the page rollback.
        parseError();
    }

    // Reload the list when orders change
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairingRefreshEntity event) {
        // An order change reloads from page 1 in the same way a pull-down does.
        isFromPullDownRefresh = true;
        page = 1;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyOrderFailedEntity event) {
        // A failed-order event triggers the same full reload from page 1.
        isFromPullDownRefresh = true;
        page = 1;
        initData();
    }


}
