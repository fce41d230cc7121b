/*
 * Shows the inspection record for one device, whose id arrives as an intent extra. initView reads
 * that id, sets up a vertical list of check items and a two-column image grid, then creates the
 * check-item adapter and starts the request. The request runs on an IO thread and its result comes
 * back on the main thread. There it fills the name, summary and state text, turns the fields JSON
 * into check-item rows and builds an image grid whose cells open the file in a viewer app when
 * tapped. The request's Subscription is kept so onDestroy can cancel it.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
 * 巡检结果
 * */

public class EquipMaintainCheckRecordActivity extends BaseActivity{

    /**
     * Intent extra key for the device id; the key is built from the class's simple name, and if a
     * caller leaves it out, deviceId is null and is still passed to the request.
     */
    public static final String PARAM_DEVICE = EquipMaintainCheckRecordActivity.class.getSimpleName() + "_param_device_id";

    @BindView(R.id.ct_mcr_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_mcr_content)
    TextView tvContent;
    @BindView(R.id.tv_mcr_name)
    TextView tvName;
    @BindView(R.id.tv_mcr_summary)
    TextView tvSummary;
    @BindView(R.id.rcv_mcr_norm)
    RecyclerView rcvNorms;
    @BindView(R.id.rcv_mcr_attachment)
    RecyclerView rcvAttachment;
    @BindView(R.id.ll_mcr_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_mcr_content)
    LinearLayout llContent;
    @BindView(R.id.vw_none_data)
    View vwNoneData;
    @BindView(R.id.pbci_mcr_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    /**
     * Set once in initView and read by refreshData as the first request argument.
     */
    private String deviceId;

    private RcvEquipCheckedNormAdapter rcvEquipCheckedNormAdapter;
    /**
     * Holds the request started by refreshData so onDestroy can cancel it if it is still running.
     */
    private Subscription subscription;

    @Override
    protected void initView() {
        // Must be read before initData, because initData calls refreshData, which sends this id.
        deviceId = getIntent().getStringExtra(PARAM_DEVICE);
        rcvNorms.setLayoutManager(new LinearLayoutManager(getContext(),OrientationHelper.VERTICAL,false));
        rcvNorms.setItemAnimator(new DefaultItemAnimator());
        rcvNorms.addItemDecoration(new SpaceVerticalDecoration(getContext(),14));

        // Two columns; the 2 passed to GridSpaceDecoration below matches this span count.
        rcvAttachment.setLayoutManager(new GridLayoutManager(getContext(),2,OrientationHelper.VERTICAL,false));
        rcvAttachment.setItemAnimator(new DefaultItemAnimator());
        rcvAttachment.addItemDecoration(new GridSpaceDecoration(getContext(),2,16,16,false));

        // Runs last so both RecyclerViews already have layout managers before an adapter is set
        // and data can arrive.
        initData();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_maintain_check_record);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops onNext and onCompleted from touching views of a destroyed Activity;
        // the null check covers a destroy before any request was made.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }


    private void initData(){
        // Starts empty so the list can be attached now; rows arrive later through replaceData in
        // onNext.
        rcvEquipCheckedNormAdapter = new RcvEquipCheckedNormAdapter(getContext(),new ArrayList<>());
        rcvNorms.setAdapter(rcvEquipCheckedNormAdapter);
        refreshData();
    }

    private void refreshData(){
        pbciLoading.setVisibility(View.VISIBLE);
        RetrofitService service = RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class);
        // subscribeOn puts the network call on an IO thread, and observeOn moves every callback
        // below to the main thread, where view changes are allowed; the second argument is a fixed
        // "2".
        subscription = service.getPatrolRecord(deviceId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean<CheckRecordBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        // The spinner shown at the start of refreshData is hidden here or in
                        // onError, whichever terminal callback fires.
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<CheckRecordBean> result) {
                        // A null body or null data hides the info, content and check-item areas
                        // and shows the empty view; the attachment grid is left as it is.
                        if(null == result || null == result.getData()){
                            llInfo.setVisibility(View.GONE);
                            llContent.setVisibility(View.GONE);
                            rcvNorms.setVisibility(View.GONE);
                            vwNoneData.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A non-empty server message is toasted even when data is present.
                        if(!TextUtils.isEmpty(result.getMessage())){
                            ToastUtil.show(result.getMessage());
                        }
                        CheckRecordBean bean = result.getData();
                        tvName.setText(bean.getDeviceName());
                        String workingHour = bean.getWorkingHour();
                        // An empty or null working-hour value is replaced by a string resource, so
                        // the summary never shows "null" for it.
                        if(TextUtils.isEmpty(workingHour)){
                            workingHour = getResourceString(R.string.equip_none_device_work_hour);
                        }
                        // Two lines joined by \r\n, device code on the first and working hours on
                        // the second, for example a code "A01" and hours "12" give those two
                        // labelled lines.
                        tvSummary.setText(String.format("设备编号：%s\r\n设备工时：%s",bean.getDeviceCode(),workingHour));
                        tvContent.setText(bean.getDeviceStateName());

                        try {
                            // Example: fieldsJson [{"colname":"Oil","colvalue":"OK"}] gives one
                            // row Oil/OK; a missing key becomes "" through optString.
                            if (!PublicFunctions.isStringNullOrEmpty(bean.getFieldsJson())) {
                                JSONArray array = new JSONArray(bean.getFieldsJson());
                                List<RcvEquipCheckedNormAdapter.DisplayData> fields = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject field = array.getJSONObject(i);
                                    fields.add(new RcvEquipCheckedNormAdapter.DisplayData(field.optString("colname"), field.optString("colvalue")));
                                }
                                rcvEquipCheckedNormAdapter.replaceData(fields);
                                // An empty array "[]" leaves no rows, so the list is hidden
                                // instead of showing blank space.
                                if (fields.size() == 0) {
                                    rcvNorms.setVisibility(View.GONE);
                                }
                            } else {
                                rcvNorms.setVisibility(View.GONE);
                            }
                        }catch (JSONException je) {
                            je.printStackTrace();
                            rcvNorms.setVisibility(View.GONE);
                        }

                        // The early return skips building the grid when there are no file paths.
                        if(null == bean.getFilePath() || bean.getFilePath().size() == 0){
                            rcvAttachment.setVisibility(View.GONE);
                            return;
                        }
                        rcvAttachment.setVisibility(View.VISIBLE);
                        // A new adapter is created over the bean's filePath list for each onNext;
                        // each path becomes one image cell.
                        RecyclerBaseAdapter<String> attachmentAdapter = new RecyclerBaseAdapter<String>(getContext(),bean.getFilePath()) {
                            @Override
                            protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
                                ImageView imageView = new ImageView(getContext());
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The cell fills its column's width, with a height of 100 pt
                                // converted to pixels; CENTER_CROP fills that box and crops any
                                // overflow.
                                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)DensityHelper.pt2px(EquipMaintainCheckRecordActivity.this,100)));
                                return new RecyclerViewHolder(imageView);
                            }

                            @Override
                            protected void bindDataForView(RecyclerViewHolder holder, String path, int position) {
                                ImageView imageView = (ImageView) holder.itemView;
                                // Glide loads from the raw path string, so the path can be
                                // anything Glide accepts, such as a URL.
                                Glide.with(getContext()).load(path).into(imageView);
                                imageView.setOnClickListener(v -> {
                                    // On tap, an empty path or the value "-1" does nothing; any
                                    // other path opens a viewer.
                                    if(TextUtils.isEmpty(path)){
                                        return;
                                    }
                                    if("-1".equals(path)){
                                        return;
                                    }
                                    Intent mediaIntent = new Intent();
                                    mediaIntent.setAction(android.content.Intent.ACTION_VIEW);
                                    // The path is parsed as a URI and handed to whichever app
                                    // handles ACTION_VIEW for it.
                                    mediaIntent.setData(Uri.parse(path));
                                    startActivity(mediaIntent);
                                });
                            }
                        };
                        rcvAttachment.setAdapter(attachmentAdapter);
                    }
                });

    }

}
