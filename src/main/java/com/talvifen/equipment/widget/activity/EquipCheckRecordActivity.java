/*
 * Shows one device's inspection or maintenance record. The record type and device id come from the
 * launching Intent, and the type picks the title. Two lists are set up before a Retrofit/RxJava
 * request runs on the io scheduler, with its result delivered on the Android main thread. The
 * subscriber fills the name, summary and state, turns a JSON array of name/value pairs into rows
 * of the norms list, and builds an inline adapter for attachment images that open in another app
 * when tapped. The `subscription` field links the request to `onDestroy`, which unsubscribes it.
 */
package com.talvifen.equipment.widget.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.BaseBean;
import com.talvifen.equipment.bean.CheckRecordBean;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipCheckedNormAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.equipment.widget.decoration.GridSpaceDecoration;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Its view fields are filled by `EquipCheckRecordActivity_ViewBinding`, so the ids in the
 * annotations must exist in the layout set by `setContentLayout`.
 */
public class EquipCheckRecordActivity extends BaseActivity {

    /**
     * Keys for the Intent extras read in `initView`: the type as an int under PARAM_TYPE and the
     * device id as a String under PARAM_DEVICE.
     */
    public static final String PARAM_TYPE = EquipDeviceCheckActivity.class.getSimpleName() + "_param_type";
    public static final String PARAM_DEVICE = EquipDeviceCheckActivity.class.getSimpleName() + "_param_device_id";

    @BindView(R.id.ct_cr_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_cr_content)
    TextView tvContent;
    @BindView(R.id.tv_cr_name)
    TextView tvName;
    @BindView(R.id.tv_cr_summary)
    TextView tvSummary;
    @BindView(R.id.rcv_cr_norm)
    RecyclerView rcvNorms;
    @BindView(R.id.rcv_cr_attachment)
    RecyclerView rcvAttachment;
    @BindView(R.id.ll_cr_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_cr_content)
    LinearLayout llContent;
    @BindView(R.id.vw_none_data)
    View vwNoneData;
    @BindView(R.id.pbci_cr_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    private int type;//1巡检 2保养
    private String deviceId;
    private RcvEquipCheckedNormAdapter rcvEquipCheckedNormAdapter;
    /**
     * Kept so `onDestroy` can cancel the request; each `refreshData` call overwrites it with the
     * newest request.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late `onNext` or `onCompleted` from touching the views of a
        // destroyed screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // A missing extra falls back to 1, so the inspection title is shown and "1" is sent to the
        // server.
        type = getIntent().getIntExtra(PARAM_TYPE, 1);
        deviceId = getIntent().getStringExtra(PARAM_DEVICE);
        // Any value other than 1, such as 2 or 0, selects the maintenance title.
        if (getIntent().getIntExtra(PARAM_TYPE, 1) == 1) {
            ctTitle.setTitle(R.string.equip_record_inspect);
        } else {
            ctTitle.setTitle(R.string.equip_record_maintain);
        }
        rcvNorms.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvNorms.setItemAnimator(new DefaultItemAnimator());
        rcvNorms.addItemDecoration(new SpaceVerticalDecoration(getContext(), 14));
        // Attachments are laid out in a two-column vertical grid, and the decoration is also given
        // 2.
        rcvAttachment.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rcvAttachment.setItemAnimator(new DefaultItemAnimator());
        rcvAttachment.addItemDecoration(new GridSpaceDecoration(getContext(), 2, 16, 16, false));
        // Called last so both lists are configured before the adapter is attached and the request
        // starts.
        initData();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_check_record);
    }

    private void initData() {
        // Starts with an empty list so the norms list has an adapter before data arrives; `onNext`
        // swaps the rows in through `replaceData`.
        rcvEquipCheckedNormAdapter = new RcvEquipCheckedNormAdapter(getContext(), new ArrayList<>());
        rcvNorms.setAdapter(rcvEquipCheckedNormAdapter);
        refreshData();
    }

    private void refreshData() {
        // The loading indicator stays visible until `onCompleted` or `onError` hides it.
        pbciLoading.setVisibility(View.VISIBLE);
        // The int type is sent as a string, so 2 becomes "2". Subscribing on io keeps the network
        // call off the main thread, and observing on the main thread lets the callbacks change
        // views.
        subscription = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class).getPatrolRecord(deviceId, type + "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean<CheckRecordBean>>() {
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
                // Errors are only logged; the screen keeps its current views and does not switch
                // to the empty-data view.
                e.printStackTrace();
                pbciLoading.setVisibility(View.GONE);
            }

            @Override
            public void onNext(BaseBean<CheckRecordBean> equipCheckedHistoryBeanBaseBean) {
                // A null response or null data hides the info, content and norms views and shows
                // the empty-data view; the attachment grid's visibility is left as it is.
                if (equipCheckedHistoryBeanBaseBean == null || equipCheckedHistoryBeanBaseBean.getData() == null) {
                    llInfo.setVisibility(View.GONE);
                    llContent.setVisibility(View.GONE);
                    rcvNorms.setVisibility(View.GONE);
                    vwNoneData.setVisibility(View.VISIBLE);
                    return;
                }
                // Any non-empty server message is shown as a toast, even when data is present.
                if (!TextUtils.isEmpty(equipCheckedHistoryBeanBaseBean.getMessage())) {
                    ToastUtil.show(equipCheckedHistoryBeanBaseBean.getMessage());
                }

                CheckRecordBean bean = equipCheckedHistoryBeanBaseBean.getData();
                tvName.setText(bean.getDeviceName());
                String workingHour = bean.getWorkingHour();
                // A null or empty working hour is replaced by a string resource, so the summary
                // never shows a blank value.
                workingHour = TextUtils.isEmpty(workingHour) ? getResourceString(R.string.equip_none_device_work_hour) : workingHour;
                // Yields two lines joined by CR LF, the device code first and the working hours
                // second.
                tvSummary.setText(String.format("设备编号：%s\r\n设备工时：%s", bean.getDeviceCode(), workingHour));
                tvContent.setText(bean.getDeviceStateName());

                try {
                    // The fields JSON must be an array of objects; `optString` gives "" for a
                    // missing "colname" or "colvalue", so such entries still make a row.
                    if (!PublicFunctions.isStringNullOrEmpty(bean.getFieldsJson())) {
                        JSONArray array = new JSONArray(bean.getFieldsJson());
                        List<RcvEquipCheckedNormAdapter.DisplayData> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            list.add(new RcvEquipCheckedNormAdapter.DisplayData(object.optString("colname"), object.optString("colvalue")));
                        }
                        rcvEquipCheckedNormAdapter.replaceData(list);
                        // An empty array such as "[]" leaves the adapter empty and hides the list.
                        if (list.size() == 0) {
                            rcvNorms.setVisibility(View.GONE);
                        }
                    } else {
                        rcvNorms.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rcvNorms.setVisibility(View.GONE);
                }

                // A null or empty path list hides the grid; otherwise it is made visible, since an
                // earlier state may have hidden it.
                if (bean.getFilePath() != null && bean.getFilePath().size() != 0) {
                    rcvAttachment.setVisibility(View.VISIBLE);
                    // Adapter over the path strings, with one image cell per entry.
                    RecyclerBaseAdapter adapter = new RecyclerBaseAdapter<String>(getContext(), bean.getFilePath()) {

                        @Override
                        protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
                            ImageView ivAttachment = new ImageView(getContext());
                            ivAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Each cell fills its column width and is 100 pt tall, converted to
                            // pixels by `DensityHelper`.
                            ivAttachment.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityHelper.pt2px(EquipCheckRecordActivity.this, 100)));
                            return new RecyclerViewHolder(ivAttachment);
                        }

                        @Override
                        protected void bindDataForView(RecyclerViewHolder viewHolder, String s, int position) {
                            ImageView imageView = (ImageView) viewHolder.itemView;
                            Glide.with(getContext()).load(s).into(imageView);
                            imageView.setOnClickListener(v -> {
                                // An empty path still gets a cell, but tapping it does nothing.
                                if (TextUtils.isEmpty(s)) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(s));
                                // If no installed app handles the URI, the exception is logged and
                                // the tap has no effect instead of crashing.
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                    };
                    rcvAttachment.setAdapter(adapter);
                } else {
                    rcvAttachment.setVisibility(View.GONE);
                }
            }
        });
    }
}
