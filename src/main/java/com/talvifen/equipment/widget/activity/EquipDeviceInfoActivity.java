/*
 * Shows one device's details and record summaries, and routes the user to related screens.
 * initView builds a fixed six-cell grid of standards and documents. It then resolves the device id
 * from one of three intent extras: a scanned code, a plain id, or a serialized inspection record.
 * With that id it calls queryDevice, which fills in the name, state, details and last-record text
 * from the server. Grid cells and record rows either open other activities with deviceId, or fetch
 * drawings and documents and hand them to a viewer. Every request is added to one
 * CompositeSubscription, which onDestroy unsubscribes.
 */
package com.talvifen.equipment.widget.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.BaseBean;
import com.talvifen.equipment.bean.BaseListBean;
import com.talvifen.equipment.bean.DeviceBean;
import com.talvifen.equipment.bean.DrawingsBean;
import com.talvifen.equipment.bean.InstrutionsBean;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvImageTextBlockAdapter;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EquipDeviceInfoActivity extends BaseActivity {
    @BindView(R.id.ct_di_title)
    CommonTitle ctTitle;
    @BindView(R.id.pbci_di)
    ProgressBarCircularIndeterminate pbciLoading;

    @BindView(R.id.tv_di_name)
    TextView tvName;
    @BindView(R.id.tv_di_state)
    TextView tvState;

    @BindView(R.id.tv_di_info)
    TextView tvInfo;
    @BindView(R.id.ll_di_inspect)
    LinearLayout llInspectRecord;
    @BindView(R.id.rcv_di_inspect)
    RecyclerView rcvEntries;
    @BindView(R.id.tv_di_inspect)
    TextView tvRecordInspect;
    @BindView(R.id.ll_di_maintain)
    LinearLayout llMaintainRecord;
    @BindView(R.id.tv_di_maintain)
    TextView tvRecordMaintain;
    @BindView(R.id.ll_di_repair)
    LinearLayout llRepairRecord;
    @BindView(R.id.tv_di_repair)
    TextView tvRecordRepair;

    /**
     * Intent extra keys, each prefixed with the class's simple name. initView checks them in this
     * order: scan code, then id, then device record.
     */
    public static final String PARAM_DEVICE_SCAN = EquipDeviceInfoActivity.class.getSimpleName() + "_param_device_scan_code";
    public static final String PARAM_DEVICE_ID = EquipDeviceInfoActivity.class.getSimpleName() + "_param_device_id";
    public static final String PARAM_DEVICE = EquipDeviceInfoActivity.class.getSimpleName() + "_param_device";

    private DeviceBean data;
    /**
     * Starts from the intent or a local lookup. It is later replaced by the id in the server
     * response, so every click handler uses the server's id once queryDevice has succeeded.
     */
    private String deviceId;
    private ProgressDialog progressDialog;
    private String userId;

    /**
     * Set only when the screen is opened with neither the scan extra nor the id extra.
     */
    private InspectRecord inspectRecord;
    private RcvImageTextBlockAdapter rcvInspectAdapter;
    private EquipmentRecord recordInspect;
    private EquipmentRecord recordMaintain;
    private EquipmentRecord recordRepair;


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_device_info);
    }

    /**
     * Collects every network subscription so they can all be cancelled together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops pending responses from reaching the
        // subscribers after the screen is gone, since those subscribers touch bound views and
        // start activities.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Three columns, so the six entries below form two rows.
        rcvEntries.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        rcvEntries.setItemAnimator(new DefaultItemAnimator());
        rcvEntries.addItemDecoration(new GridSpaceDecoration(getContext(), 3, 15, 30, true));

        // Entry order is tied to the position switch in initEvent. Position 0 is the inspection
        // standard, 1 an empty filler cell, 2 the maintenance standard, 3 instructions, 4 drawings
        // and 5 the safety notice. Reordering this list requires changing that switch as well.
        List<RcvImageTextBlockAdapter.DisplayData> dataList = new ArrayList<>();
        dataList
            .add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_standard_inspect), R.drawable.equip_ic_inspect_standard));//巡检标准
        // Blank filler cell; the switch in initEvent returns without doing anything when it is
        // clicked.
        dataList.add(new RcvImageTextBlockAdapter.DisplayData("", -1));//空的
        dataList
            .add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_standard_maintain), R.drawable.equip_ic_maintain_standard));//保养标准
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_operation_instruction), R.drawable.equip_ic_info));//操作指导书
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_design_drawing), R.drawable.equip_ic_drawing));//设计图纸
        dataList.add(new RcvImageTextBlockAdapter.DisplayData(getResourceString(R.string.equip_safety), R.drawable.equip_ic_matter));//安全告知书
        rcvInspectAdapter = new RcvImageTextBlockAdapter(getContext(), dataList);
        rcvEntries.setAdapter(rcvInspectAdapter);

        userId = QPIApplication.sharedPreferences.getString("userId", "");
        if (getIntent().hasExtra(PARAM_DEVICE_SCAN)) {
            String scanCode = getIntent().getStringExtra(PARAM_DEVICE_SCAN);
            // Everything from the last '@' onward is dropped, so "DEV001@abc" becomes "DEV001". A
            // code without '@' is used unchanged.
            int index = scanCode.lastIndexOf("@");
            if (index != -1) {
                scanCode = scanCode.substring(0, index);
            }
            // A code that is empty after stripping, such as "@abc", shows a decode error and
            // leaves the screen open without sending any query.
            if (PublicFunctions.isStringNullOrEmpty(scanCode)) {
                ToastUtil.show(R.string.device_decode_iserror);
                return;
            }
            //通过扫码获取设备列表的时候获取,如果没有设备信息,则为空
            deviceId = InspectUtil.getIdByNumber(scanCode, getContext());
            if (TextUtils.isEmpty(deviceId)) {
                queryDevice("", scanCode);
                // Returns early so that the empty-id check below does not close the screen for a
                // device that is only unknown locally.
                return;
            }
        } else if (getIntent().hasExtra(PARAM_DEVICE_ID)) {
            deviceId = getIntent().getStringExtra(PARAM_DEVICE_ID);
        } else {
            // With neither earlier extra present, the intent is read as carrying an InspectRecord
            // under PARAM_DEVICE.
            inspectRecord = (InspectRecord) getIntent().getSerializableExtra(PARAM_DEVICE);
            deviceId = inspectRecord.getDeviceId();
        }
        // Reached from the id extra, the record extra, and a scan that resolved locally. An empty
        // id shows a toast and closes the screen.
        if (TextUtils.isEmpty(deviceId)) {//如果不存在
            ToastUtil.show("设备不存在");
            finish();
        } else {
            queryDevice(deviceId, "");//查询设备信息
        }

    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> finish());

        // Positions match the dataList order built in initView.
        rcvInspectAdapter.addOnRecyclerViewListener((view, position) -> {
            Intent intent = null;
            switch (position) {
                case 0:
                    //设备巡检标准
                    intent = new Intent(this, EquipStandardActivity.class);
                    // PARAM_TYPE 1 is sent for the inspection standard, and 2 for the maintenance
                    // standard in case 2.
                    intent.putExtra(EquipStandardActivity.PARAM_TYPE, 1);
                    intent.putExtra(EquipStandardActivity.PARAM_DEVICE, deviceId);
                    break;
                case 1:
                    // Filler cell: returning here skips startActivity, so the still-null intent is
                    // never started.
                    return;
                case 2:
                    //设备保养标准
                    intent = new Intent(this, EquipStandardActivity.class);
                    intent.putExtra(EquipStandardActivity.PARAM_TYPE, 2);
                    intent.putExtra(EquipStandardActivity.PARAM_DEVICE, deviceId);
                    break;
                case 3:
                    //操作指导书    type代表0 操作指导书  1 安全告知书
                    queryDeviceInstructions(deviceId, "0");
                    return;
                case 4:
                    //设计图纸
                    queryDeviceDrawings(deviceId);
                    return;
                case 5:
                    //安全告知书
                    queryDeviceInstructions(deviceId, "1");
                    return;
            }
            startActivity(intent);
        });
    }

    @OnClick(R.id.ll_di_repair)
    void onRepair() {
        // Each record row sends whatever deviceId holds at click time. After a scan resolved only
        // by the server, that id is filled in once queryDevice's response has arrived.
        Intent intent = new Intent(this, EquipRepairListActivity.class);
        intent.putExtra(EquipRepairListActivity.PARAM_DEVICE, deviceId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_di_inspect)
    void onInspect() {
        Intent intent = new Intent(this, EquipCheckRecordActivity.class);
        intent.putExtra(EquipCheckRecordActivity.PARAM_TYPE, 1);// PARAM_TYPE =1 代表巡检
        intent.putExtra(EquipCheckRecordActivity.PARAM_DEVICE, deviceId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_di_maintain)
    void onMaintain() {
        Intent intent = new Intent(this, EquipMaintainCheckRecordActivity.class);
        intent.putExtra(EquipMaintainCheckRecordActivity.PARAM_DEVICE, deviceId);
        startActivity(intent);
    }

    /**
     * 获取设备信息
     */
    private void queryDevice(String deviceId, String deviceNumber) {
        // Callers pass either an id with an empty number or an empty id with a number. The request
        // runs on the io scheduler and results are delivered on the main thread, where the
        // subscriber updates views.
        subscriptions.add(RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class).getDeviceInfo(deviceId, deviceNumber, 1)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseBean<DeviceBean>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    // The progress bar is hidden on both completion and error, so it ends up gone
                    // whichever way the request ends.
                    pbciLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    pbciLoading.setVisibility(View.GONE);
                }

                @Override
                public void onNext(BaseBean<DeviceBean> bean) {
                    // A null body closes the screen silently, while a body without data shows the
                    // server's message before closing.
                    if (bean == null) {// 如果没有设备返回空值,关闭界面
                        finish();
                    } else if (bean.getData() == null) {
                        ToastUtil.showLong(bean.getMessage());
                        finish();
                    } else {
                        data = bean.getData();
                        // Overwrites the outer deviceId field, not the parameter. Later grid and
                        // record clicks therefore use the server's id, which is how a scan
                        // resolved only by number gets one.
                        EquipDeviceInfoActivity.this.deviceId = data.getDeviceId();

                        tvName.setText(data.getDeviceName());
                        tvState.setText(data.getDeviceState());
                        // Values are inserted with %s, so a null getter shows as the text "null".
                        // Lines are separated by \r\n.
                        tvInfo.setText(String.format("品牌名称：%s\r\n规格型号：%s\r\n投入日期：%s\r\n质保年限：%s\r\n所属系统：%s\r\n机房位置：%s", data.getBrandName(),
                            data.getDeviceModel(), data.getUseDate(), data.getPledgeYear(), data.getSystemName(), data.getDevicePartrolName()));
                        // A missing rule detail produces an empty next-plan time instead of a
                        // NullPointerException; the same guard is used for the maintenance and
                        // repair lines.
                        tvRecordInspect.setText(String.format("上次巡检时间：%s\r\n下次计划时间：%s", data.getLastPatrolTime(), data.getPatrolRuleDetail() == null ? "" : data.getPatrolRuleDetail().getCreateDate()));
                        tvRecordMaintain.setText(String.format("上次维保时间：%s\r\n下次计划时间：%s", data.getLastMaintainTime(), data.getMaintainRuleDetail() == null ? "" : data.getMaintainRuleDetail().getCreateDate()));
                        tvRecordRepair.setText(String.format("上次维修时间：%s", data.getWorkOrderDetail() == null ? "" : data.getWorkOrderDetail().getWorkOrderEndDate()));
                    }

                }
            }));
    }

    /**
     * 获取设备图纸并用系统应用打开
     */
    private void queryDeviceDrawings(String deviceId) {
        subscriptions.add(RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class).deviceDrawings(deviceId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseListBean<DrawingsBean>>() {
                @Override
                public void onStart() {
                    super.onStart();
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
                public void onNext(BaseListBean<DrawingsBean> bean) {
                    // A null body, a null list and an empty list all end with the same no-drawings
                    // toast.
                    if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                        ToastUtil.showLong("该设备暂无图纸");
                        return;
                    }
                    // One ACTION_VIEW intent is reused for every drawing: each file path replaces
                    // its data and startActivity is called once per drawing. A device with three
                    // drawings therefore launches three viewers.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);//调用系统应用
                    for (DrawingsBean data : bean.getData()) {
                        intent.setData(Uri.parse(data.getFilePath()));
                        startActivity(intent);
                    }
                }
            }));
    }

    /**
     * type代表0 操作指导书 1 安全告知书
     * @param deviceId 设备id
     * @param type 0 操作指导书 1 安全告知书
     */
    private void queryDeviceInstructions(String deviceId, String type) {
        subscriptions.add(RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class).deviceInstructions(deviceId, type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseListBean<InstrutionsBean>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    pbciLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    pbciLoading.setVisibility(View.GONE);
                    // A failed request shows the same no-documents toast as an empty result.
                    ToastUtil.showLong("该设备暂无文档");
                }

                @Override
                public void onNext(BaseListBean<InstrutionsBean> bean) {
                    if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                        ToastUtil.showLong("该设备暂无文档");
                        return;
                    }
                    Intent intent = new Intent(EquipDeviceInfoActivity.this, EquipWebViewActivity.class);
                    // Only the first returned item's content is shown, even when the list holds
                    // several items.
                    intent.putExtra(EquipWebViewActivity.PARAM_CONTENT, bean.getData().get(0).getContent());
                    // Any type other than "0" gets the safety-notice title; the callers in
                    // initEvent pass only "0" or "1".
                    if (type.equals("0")) {
                        intent.putExtra(EquipWebViewActivity.PARAM_TITLE, getResourceString(R.string.equip_operation_instruction));
                    } else {
                        intent.putExtra(EquipWebViewActivity.PARAM_TITLE, getResourceString(R.string.equip_safety));
                    }
                    startActivity(intent);
                }
            }));
    }


}
