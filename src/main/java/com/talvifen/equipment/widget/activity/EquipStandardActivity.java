/*
 * Shows one device's inspection or maintenance standard items as a list with divider lines.
 * initView reads the type and device id from the intent, picks the title from the type and starts
 * one request that sends both. Each returned standard becomes a row holding its field name and
 * field type. A null or empty result switches to the no-data view, and onDestroy cancels the
 * request if it is still pending.
 */
package com.talvifen.equipment.widget.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.DeviceStandard;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipStandardAdapter;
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
 * 设备巡检/保养标准
 */
public class EquipStandardActivity extends BaseActivity {

    /**
     * Intent extra for the standard type. 1, or a missing extra, selects inspection, and any other
     * value selects maintenance.
     */
    public static String PARAM_TYPE = EquipStandardActivity.class.getSimpleName() + "_param_type";
    /**
     * Intent extra key for the device id string sent with the request.
     */
    public static String PARAM_DEVICE = EquipStandardActivity.class.getSimpleName() + "_param_device_id";
    @BindView(R.id.ct_s_title)
    CommonTitle ctTitle;
    @BindView(R.id.rcv_s_content)
    RecyclerView rcvContent;
    @BindView(R.id.vw_s_no_data)
    View vwNoData;
    @BindView(R.id.pbci_s_loading)
    ProgressBarCircularIndeterminate pbciLoading;
    private RcvEquipStandardAdapter rcvEquipStandardAdapter;
    private int type;
    private String deviceId;
    private Subscription subscription;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_standard);
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(PARAM_TYPE, 1);
        deviceId = getIntent().getStringExtra(PARAM_DEVICE);
        // For example, type 2 gives the maintenance title and is sent to the server as the string
        // "2".
        if (type == 1) {
            ctTitle.setTitle(R.string.equip_standard_inspect);
        } else {
            ctTitle.setTitle(R.string.equip_standard_maintain);
        }
        rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvContent.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_line_divider));
        rcvContent.addItemDecoration(dividerItemDecoration);
        rcvEquipStandardAdapter = new RcvEquipStandardAdapter(getContext(), new ArrayList<>());
        rcvContent.setAdapter(rcvEquipStandardAdapter);
        refreshData();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps the callbacks from touching views after the activity is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Uses a different Retrofit client from the repair list and sends the type as a string. The
     * call runs on the io scheduler and the callbacks on the main thread.
     */
    private void refreshData() {
        subscription = RetrofitUtils.addrRetrofit.create(RetrofitService.class)
                .getDeviceStandard(deviceId, type + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceStandard[]>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown before the request starts and hidden again on completion or on
                        // error.
                        pbciLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(DeviceStandard[] standards) {
                        // A null or zero-length array shows the no-data view, hides the list and
                        // skips the adapter update.
                        if (standards == null || (standards != null && standards.length == 0)) {
                            vwNoData.setVisibility(View.VISIBLE);
                            rcvContent.setVisibility(View.GONE);
                            return;
                        }
                        vwNoData.setVisibility(View.GONE);
                        rcvContent.setVisibility(View.VISIBLE);
                        // Each standard maps to one row in array order, so three standards give
                        // three rows.
                        List<RcvEquipStandardAdapter.DisplayData> data = new ArrayList<>();
                        for (DeviceStandard standard : standards) {
                            data.add(new RcvEquipStandardAdapter.DisplayData(standard.getGtfieldName(), standard.getGtfieldType()));
                        }
                        rcvEquipStandardAdapter.replaceData(data);
                    }
                });
    }
}
