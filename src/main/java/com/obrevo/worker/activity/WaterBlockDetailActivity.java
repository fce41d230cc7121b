/*
 * Lists the fee records of one block, received as the "block" extra, and uploads them for a chosen
 * year and month. The year and month are loaded from SharedPerferenceUtil at startup; a picker
 * selection goes through getDate, which replaces and saves them. An upload queries the uploadable
 * records, asks for confirmation, turns each record into a houseId/quantity JSON object and sends
 * the array through DataInterface with this activity as callback. On the reply, matching records
 * are deleted locally and initData reloads the list. EventBus posts of a FeeRecord list only
 * refresh the adapter.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.WaterRecordAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.FeeRecord;
import com.obrevo.worker.entity.WaterUploadResult;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.DBUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 抄表链表页面
 */
public class WaterBlockDetailActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    private LinearLayout mWaterBlockDetailBack;
    private Button mWaterRecordUpload;
    private ListView mListView;
    private List<String> mDetailStrList;

    private DbManager mDbManager;
    private WaterRecordAdapter mWaterRecordAdapter;
    private String block;
    private RelativeLayout mRLChoiceDate;
    private TimePickerView mTPVChoiceDate;
    private TextView mTVDate;
    /**
     * -1 in either year or month means no reading month is set, and the upload button refuses to
     * proceed until both are set.
     */
    private int mIntYear = -1;
    private int mIntMonth = -1;
    ArrayAdapter arrayAdapter;
    /**
     * Shared with the adapter: initData clears and refills this same list instead of replacing it,
     * so the adapter built once keeps seeing current rows.
     */
    private List<FeeRecord> feeRecordList;
    private EventBus mEventBus;
    /**
     * Snapshot taken when upload is clicked; onSuccess deletes records by the ids in it, so it
     * must describe what was actually sent.
     */
    private List<FeeRecord> upLoadFeeRecordList;
    private LinearLayout mLLAlreadyUploadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_block_detail);
        init();
    }

    /**
     * Order matters: block must be read before initData queries by it, views must exist before
     * initData toggles them, and initParams must create feeRecordList before it is cleared.
     */
    private void init() {
        AnimationUtil.initActivity(this);
        ToolUtils.initSwipeHelper(this, true);
        receiveData();
        initComponent();
        registerListener();
        initParams();
        initData();

    }

    private void receiveData() {
        block = getIntent().getStringExtra("block");
    }

    private void initParams() {
        mDetailStrList = new ArrayList<>();
        feeRecordList = new ArrayList<>();
    }

    private void initData() {
        feeRecordList.clear();
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(WaterBlockDetailActivity.this);
        }
        feeRecordList.addAll(DBUtil.dbFindDetailByBlock(this, block, 0, MyApplication.communityId));
        // No remaining records shows the already-uploaded panel instead of an empty list.
        if (feeRecordList.size() <= 0)
            mLLAlreadyUploadInfo.setVisibility(View.VISIBLE);
        else
            mLLAlreadyUploadInfo.setVisibility(View.GONE);
        // The adapter is created only on the first load; later loads reuse it over the refilled
        // feeRecordList.
        if (null == mWaterRecordAdapter)
            mWaterRecordAdapter = new WaterRecordAdapter(this, feeRecordList);
        mListView.setAdapter(mWaterRecordAdapter);
        mWaterRecordAdapter.notifyDataSetChanged();

    }

    private void initComponent() {
        mListView = (ListView) findViewById(R.id.act_block_detail_lv);
        mWaterBlockDetailBack = (LinearLayout) findViewById(R.id.act_water_block_detail_ll_back);
        mWaterRecordUpload = (Button) findViewById(R.id.act_water_block_record_detail_btn_upload);
        mRLChoiceDate = (RelativeLayout) findViewById(R.id.act_water_block_rl_detail_choice_date);
        mTVDate = (TextView) findViewById(R.id.act_water_block_detail_tv_date);
        mLLAlreadyUploadInfo = (LinearLayout) findViewById(R.id.already_upload_info_root);

        // The casts expect Integer values under "year" and "month"; -1 in either means nothing was
        // saved.
        Map date = SharedPerferenceUtil.getSelectedDate(this);
        mIntYear = (Integer) date.get("year");
        mIntMonth = (Integer) date.get("month");
        if (mIntYear == -1 || mIntMonth == -1) {
            mTVDate.setText("点击选择抄表年月信息");
        } else
            mTVDate.setText("当前抄表的月份：" + date.get("year") + "年" + date.get("month") + "月");

        mTPVChoiceDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        Button btnSubmit = (Button) mTPVChoiceDate.findViewById(R.id.btnSubmit);
        btnSubmit.setTextColor(getResources().getColor(R.color.appTheme));
        Button btnCancel = (Button) mTPVChoiceDate.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.grey));
        // The picker opens on the current date, independent of the saved year and month.
        mTPVChoiceDate.setTime(new Date());
        mTPVChoiceDate.setCyclic(false);
        mTPVChoiceDate.setCancelable(true);
        mTPVChoiceDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mTVDate.setText("当前抄表的月份：" + getDate(date));
            }
        });
    }

    private void registerListener() {
        mWaterBlockDetailBack.setOnClickListener(this);
        mWaterRecordUpload.setOnClickListener(this);
        mRLChoiceDate.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a second onStart from registering again, which EventBus rejects
        // with an exception.
        if (null == mEventBus) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters once, matching the single registration made in onStart.
        if (null != mEventBus)
            mEventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_water_block_detail_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_water_block_record_detail_btn_upload:
                if (-1 == mIntYear || -1 == mIntMonth) {
                    ToastUtil.show("请选择当前抄表的年月信息");
                    return;
                }
                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(WaterBlockDetailActivity.this);
                }
                // Queried fresh on each click, so the dialog and the upload reflect the database
                // at that moment.
                upLoadFeeRecordList = DBUtil.dbFindUploadByBlock(this, block, 0, MyApplication.communityId);
                if (upLoadFeeRecordList.size() > 0)
                    alertInfo();
                else
                    ToastUtil.show("没有可上传的抄表数据");
                break;

            case R.id.act_water_block_rl_detail_choice_date:
                mTPVChoiceDate.show();
                break;

        }
    }

    /**
     * Builds a confirm dialog showing the record count, the block and the year/month; only the
     * positive button sends data.
     */
    private void alertInfo() {
        try {
            new MaterialDialog.Builder(this)
                    .iconRes(R.mipmap.alert)
                    .maxIconSize(60)
                    .backgroundColorRes(R.color.white)
                    .title("水表数据上传")
                    .titleColorRes(R.color.font_color_777)
                    .content("抄表：" + upLoadFeeRecordList.size() + "条" + "\n" + "楼栋：" + block + "\n月份：" + mIntYear + "年" + mIntMonth + "月")
                    .contentColorRes(R.color.font_color_777)
                    .positiveText("确认上传")
                    .positiveColorRes(R.color.appTheme)
                    .negativeText("取消")
                    .negativeColorRes(R.color.grey)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            LoadingUtil.showLoading(WaterBlockDetailActivity.this, "数据组织上传中...");
                            JSONArray jsonArray = new JSONArray();
                            // One object per record; if a put throws, the partly filled object is
                            // still added to the array.
                            for (int i = 0; i < upLoadFeeRecordList.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("houseId", upLoadFeeRecordList.get(i).getHouseId());
                                    jsonObject.put("quantity", upLoadFeeRecordList.get(i).getQuantity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                jsonArray.put(jsonObject);
                            }
                            // Login info is refreshed unconditionally here because communityId and
                            // workerId are both sent with the request.
                            SharedPerferenceUtil.refreshLoginInfo(WaterBlockDetailActivity.this);
                            DataInterface.uploadElectricityRecord(WaterBlockDetailActivity.this, 0, mIntYear, mIntMonth, MyApplication.communityId, MyApplication.workerId, jsonArray);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<FeeRecord> feeRecordList) {
        mWaterRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int requestCode) {

        // Replies with any other request code are ignored, including for the loading dialog.
        if (requestCode == DataInterface.request_upload_electricity_record_mark) {
            try {
                WaterUploadResult waterUploadResult = JsonParserUtil.getSingleBean(result, WaterUploadResult.class);
                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(WaterBlockDetailActivity.this);
                }
                // Code 0 deletes every record in the snapshot, so initData then shows only records
                // that were not part of this upload.
                if (waterUploadResult.getCode() == 0) {
                    for (int i = 0; i < upLoadFeeRecordList.size(); i++) {
                        DBUtil.dbDeleteById(this, String.valueOf(upLoadFeeRecordList.get(i).getId()), MyApplication.communityId);
                    }
                    initData();
                    LoadingUtil.hideLoading();
                    ToastUtil.show("上传成功");
                } else {
                    // Otherwise only records whose houseId appears in the reply's data are
                    // deleted; e.g. three records sent and one matching houseId returned leaves
                    // two listed, and the server message is shown.
                    for (int i = 0; i < upLoadFeeRecordList.size(); i++) {
                        for (int j = 0; j < waterUploadResult.getData().size(); j++) {
                            if (upLoadFeeRecordList.get(i).getHouseId().equals(waterUploadResult.getData().get(j).getHouseId())) {
                                DBUtil.dbDeleteById(this, String.valueOf(upLoadFeeRecordList.get(i).getId()), MyApplication.communityId);
                            }
                        }
                    }
                    initData();
                    LoadingUtil.hideLoading();
                    ToastUtil.show(waterUploadResult.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtil.hideLoading();
                ToastUtil.show("数据上传失败");
            }
        }
    }

    /**
     * Splits the date into unpadded year and month, stores them in the fields and preferences, and
     * returns the label; a date in March of year y gives mIntYear y, mIntMonth 3 and "y年3月".
     */
    public String getDate(Date date) {
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("M");
        String strYear = sdfYear.format(date);
        String strMonth = sdfMonth.format(date);
        mIntYear = Integer.parseInt(strYear);
        mIntMonth = Integer.parseInt(strMonth);
        SharedPerferenceUtil.saveSelectedDate(this, mIntYear, mIntMonth);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月");
        return format.format(date);
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        ToastUtil.show("数据上传失败");
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
