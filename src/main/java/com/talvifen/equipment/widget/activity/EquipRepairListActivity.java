/*
 * Shows the repair work orders of one device as a vertical card list and lets the user narrow it
 * by order name. initView reads the device id from the launching intent, sets up the list with an
 * empty adapter and starts the single network request. The response fills both the cached data
 * list and the adapter. A search filters only that cached list, with no new request. Tapping a
 * card passes that order's id to another activity through a URI, and onDestroy cancels a request
 * that is still pending.
 */
package com.talvifen.equipment.widget.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnEditorAction;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.bean.RepairListBean;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipRepairAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 维修记录
 */
public class EquipRepairListActivity extends BaseActivity {

    /**
     * Intent extra key for the device id; the caller must put a String here, or deviceId is null
     * when the list is requested.
     */
    public static final String PARAM_DEVICE = EquipRepairListActivity.class.getSimpleName() + "_param_device";

    @BindView(R.id.ct_rl_title)
    CommonTitle ctTitle;
    @BindView(R.id.et_rl_query)
    EditText etQuery;
    @BindView(R.id.rcv_rl_cards)
    RecyclerView rcvCards;
    @BindView(R.id.vw_rl_no_data)
    View vwNoData;
    @BindView(R.id.pbci_rl_loading)
    ProgressBarCircularIndeterminate pbciLoading;
    private RcvEquipRepairAdapter rcvEquipRepairAdapter;
    private String deviceId;
    /**
     * Raw rows from the first non-empty response; stays null until one arrives, and filterData
     * does nothing while it is null.
     */
    private List<RepairListBean> data;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private Subscription repairListSubscription;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_repair_list);
    }

    @Override
    protected void initView() {
        deviceId = getIntent().getStringExtra(PARAM_DEVICE);
        rcvCards.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvCards.setItemAnimator(new DefaultItemAnimator());
        rcvCards.addItemDecoration(new SpaceVerticalDecoration(getContext(), 15));
        // Starts empty; rows appear only when the response calls replaceData.
        rcvEquipRepairAdapter = new RcvEquipRepairAdapter(getContext(), new ArrayList<>());
        rcvCards.setAdapter(rcvEquipRepairAdapter);
        refreshData();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
        // Uses the adapter built in initView, so this must run after it. The position p picks the
        // tapped item, whose orderId becomes the id query parameter of the URI.
        rcvEquipRepairAdapter.addOnRecyclerViewListener((v, p) -> {
            // If no activity can handle the URI, startActivity throws ActivityNotFoundException;
            // it is caught and logged, so the tap does nothing rather than crashing.
            try {
                Uri uri = Uri.parse("msm://pull.api.mifan/orderInfo").buildUpon()
                        .appendQueryParameter("id", rcvEquipRepairAdapter.getItem(p).orderId)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the callbacks from touching views after the activity is gone; the
        // isUnsubscribed check skips a request that already ended.
        if (repairListSubscription != null && !repairListSubscription.isUnsubscribed()) {
            repairListSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnEditorAction({R.id.et_rl_query})
    boolean onSearch(EditText editText, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action filters and hides the keyboard; returning false for
        // other actions leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            filterData(editText.getText().toString());
            hideInput();
            return true;
        }
        return false;
    }

    /**
     * Fetches the device's repair list once, doing the network work on the io scheduler and
     * delivering results on the main thread so the callbacks can change views.
     */
    private void refreshData() {
        repairListSubscription = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .getRepairList(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseListBean<RepairListBean>>() {
                    @Override
                    public void onStart() {
                        // In RxJava 1, onStart runs on the thread that calls subscribe, before the
                        // request begins, so the spinner shows at once.
                        super.onStart();
                        pbciLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        pbciLoading.setVisibility(View.GONE);
                    }

                    // Both completion and error hide the spinner; an error only logs, so the list
                    // keeps whatever it showed, which is empty on the first load.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseListBean<RepairListBean> standardBeanBaseBean) {
                        // A null body, a null list or an empty list shows the no-data view and
                        // returns before data is set, so later searches do nothing.
                        if (standardBeanBaseBean == null
                                || standardBeanBaseBean.getData() == null
                                || standardBeanBaseBean.getData().size() == 0) {
                            vwNoData.setVisibility(View.VISIBLE);
                            rcvCards.setVisibility(View.GONE);
                            return;
                        }
                        vwNoData.setVisibility(View.GONE);
                        rcvCards.setVisibility(View.VISIBLE);

                        List<RcvEquipRepairAdapter.DisplayData> displayData = new ArrayList<>();
                        // Cached for filterData. The card text puts the order id and the start
                        // date on two lines joined by CRLF, so id A7 gives a first line ending in
                        // A7 and a second line holding the start date.
                        data = standardBeanBaseBean.getData();
                        for (RepairListBean repairListBean : data) {
                            displayData.add(new RcvEquipRepairAdapter.DisplayData(
                                    repairListBean.getWorkOrderID(),
                                    repairListBean.getWorkOrderName(),
                                    String.format("单　　号: %s\r\n开单时间: %s",
                                            repairListBean.getWorkOrderID(),
                                            repairListBean.getWorkOrderStartDate()),
                                    repairListBean.getWorkOrderStatus()));
                        }
                        rcvEquipRepairAdapter.replaceData(displayData);
                    }
                });
    }

    /**
     * Rebuilds the adapter rows from the cached data. It keeps rows whose name contains text,
     * case-sensitive through String.contains, and also keeps rows whose name is null. An empty
     * query matches every row. The no-data view is not touched, so a query that matches nothing
     * shows an empty list.
     */
    private void filterData(String text) {
        if (data == null) {
            return;
        }
        List<RcvEquipRepairAdapter.DisplayData> displayData = new ArrayList<>();
        for (RepairListBean repairListBean : data) {
            if (repairListBean.getWorkOrderName() == null
                    || repairListBean.getWorkOrderName().contains(text)) {
                displayData.add(new RcvEquipRepairAdapter.DisplayData(
                        repairListBean.getWorkOrderID(),
                        repairListBean.getWorkOrderName(),
                        String.format("单　　号: %s\r\n开单时间: %s",
                                repairListBean.getWorkOrderID(),
                                repairListBean.getWorkOrderStartDate()),
                        repairListBean.getWorkOrderStatus()));
            }
        }
        rcvEquipRepairAdapter.replaceData(displayData);
    }
}
