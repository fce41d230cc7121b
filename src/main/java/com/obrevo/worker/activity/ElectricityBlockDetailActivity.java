/*
 * Shows the meter readings recorded for one block, whose name arrives in the "block" extra, and
 * uploads the pending readings for a chosen year and month. The month lives in mIntYear and
 * mIntMonth, which are loaded from shared preferences at startup and changed through the picker.
 * The picker also writes the choice back to preferences, and an upload is refused while either
 * value is -1. An upload reads the pending records into upLoadFeeRecordList, asks for
 * confirmation, and sends houseId/quantity pairs. The reply then decides which of those database
 * rows to delete before the list is reloaded. An EventBus event carrying a FeeRecord list only
 * redraws the adapter.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ElectricityRecordAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.FeeRecord;
import com.obrevo.worker.entity.ElectricityUploadResult;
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

/**
 * 说明：每栋楼的电费记录
 */

public class ElectricityBlockDetailActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    private TextView mTVDate;
    private RelativeLayout mRLChoiceDate;
    private LinearLayout mElectricityBlockDetailBack;
    private ListView mListView;
    private Button mElectricityRecordUpload;
    private EventBus mEventBus;
    private LinearLayout mLLAlreadyUploadInfo;
    /**
     * -1 in either mIntYear or mIntMonth means no reading month has been chosen or saved.
     */
    private int mIntYear = -1;
    private int mIntMonth = -1;
    private String block;
    private TimePickerView mTPVChoiceDate;
    private ElectricityRecordAdapter mElectricityRecordAdapter;
    /**
     * The adapter keeps a reference to this one list instance, so initData clears and refills it
     * rather than replacing it.
     */
    private List<FeeRecord> feeRecordList;
    /**
     * A snapshot taken when upload starts. The reply handler deletes rows by the ids in this list,
     * so it must still match what was sent.
     */
    private List<FeeRecord> upLoadFeeRecordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eletricity_block_detail);

        init();
    }

    private void init() {
        AnimationUtil.initActivity(this);
        ToolUtils.initSwipeHelper(this, true);

        receiveData();
        initComponent();
        registerListener();
        initData();
    }

    private void receiveData() {
        block = getIntent().getStringExtra("block");
    }

    private void initData() {
        // The list is created once and then reused, so the adapter built on the first call keeps
        // seeing the current records.
        if (feeRecordList == null) {
            feeRecordList = new ArrayList<>();
        }
        feeRecordList.clear();

        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }

        // The literal 1 is the same argument passed to the upload query and to the upload request.
        feeRecordList.addAll(DBUtil.dbFindDetailByBlock(this, block, 1, MyApplication.communityId));

        if (feeRecordList.size() <= 0) {
            mLLAlreadyUploadInfo.setVisibility(View.VISIBLE);
        } else {
            mLLAlreadyUploadInfo.setVisibility(View.GONE);
        }

        // The adapter is built only on the first call; later calls just reattach it and notify it
        // of the refilled list.
        if (mElectricityRecordAdapter == null) {
            mElectricityRecordAdapter = new ElectricityRecordAdapter(this, feeRecordList);
        }

        mListView.setAdapter(mElectricityRecordAdapter);
        mElectricityRecordAdapter.notifyDataSetChanged();
    }

    private void initComponent() {
        mListView = (ListView) findViewById(R.id.act_block_detail_lv);
        mElectricityBlockDetailBack = (LinearLayout) findViewById(R.id.act_eletricity_bloack_detail_ll_back);
        mElectricityRecordUpload = (Button) findViewById(R.id.act_eletricity_block_record_detail_btn_upload);
        mTVDate = (TextView) findViewById(R.id.act_electricity_block_detail_tv_date);
        mLLAlreadyUploadInfo = (LinearLayout) findViewById(R.id.already_upload_info_root);
        mRLChoiceDate = (RelativeLayout) findViewById(R.id.act_electricity_block_rl_choice_date);

        Map selectedDate = SharedPerferenceUtil.getSelectedDate(this);

        // These casts require Integer values under "year" and "month"; the -1 check below decides
        // between showing the saved month and showing a prompt.
        mIntYear = (Integer) selectedDate.get("year");
        mIntMonth = (Integer) selectedDate.get("month");

        if (mIntYear != -1 && mIntMonth != -1) {
            mTVDate.setText("当前抄表的月份：" + selectedDate.get("year") + "年" + selectedDate.get("month") + "月");
        } else {
            mTVDate.setText("点击选择抄表年月信息");
        }

        // The picker starts at the current date in year/month mode. Selecting a value goes through
        // getDate, which updates the fields as well as the label.
        mTPVChoiceDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        ((Button) mTPVChoiceDate.findViewById(R.id.btnSubmit)).setTextColor(getResources().getColor(R.color.appTheme));
        ((Button) mTPVChoiceDate.findViewById(R.id.btnCancel)).setTextColor(getResources().getColor(R.color.grey));

        mTPVChoiceDate.setTime(new Date());

        // 是否循环
        mTPVChoiceDate.setCyclic(false);
        // 是否点击屏幕外消失
        mTPVChoiceDate.setCancelable(true);

        // 时间选择后回调
        mTPVChoiceDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // getDate both formats the label and records the choice, so selecting a month is
                // what enables uploading.
                mTVDate.setText("当前抄表的月份：" + getDate(date));
            }
        });
    }

    private void registerListener() {
        mElectricityBlockDetailBack.setOnClickListener(this);
        mElectricityRecordUpload.setOnClickListener(this);
        mRLChoiceDate.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_eletricity_bloack_detail_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_electricity_block_detail_tv_date:
                mTPVChoiceDate.show();
                break;
            case R.id.act_electricity_block_rl_choice_date:
                mTPVChoiceDate.show();
                break;
            case R.id.act_eletricity_block_record_detail_btn_upload:
                uploadFeeList();
                break;
        }
    }

    private void uploadFeeList() {
        // Uploading needs a reading month, because year and month are sent with the records.
        if (mIntYear == -1 || mIntMonth == -1) {
            ToastUtil.show("请选择当前抄表的年月信息");
            return;
        }

        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }

        // Fetched fresh on each press and kept in the field, so the dialog count, the request body
        // and the reply handling all use the same records.
        upLoadFeeRecordList = DBUtil.dbFindUploadByBlock(this, block, 1, MyApplication.communityId);

        if (upLoadFeeRecordList.size() > 0) {
            uploadAlertInfo();
        } else {
            ToastUtil.show("没有可上传的抄表数据");
        }
    }

    private void uploadAlertInfo() {
        try {
            // The dialog shows the record count, block and month. Only the positive button starts
            // the upload; cancelling leaves the database untouched.
            new MaterialDialog.Builder(this)
                    .iconRes(R.mipmap.alert)
                    .maxIconSize(60)
                    .backgroundColorRes(R.color.white)
                    .title("电表数据上传")
                    .titleColorRes(R.color.font_color_777)
                    .content("抄表：" + upLoadFeeRecordList.size() + "条\n楼栋：" + block + "\n月份：" + mIntYear + "年" + mIntMonth + "月")
                    .contentColorRes(R.color.font_color_777)
                    .positiveText("确认上传")
                    .positiveColorRes(R.color.appTheme)
                    .negativeText("取消")
                    .negativeColorRes(R.color.grey)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            LoadingUtil.showLoading(ElectricityBlockDetailActivity.this, "数据组织上传中...");

                            JSONArray feeArray = new JSONArray();

                            for (int i = 0; i < upLoadFeeRecordList.size(); i++) {
                                JSONObject fee = new JSONObject();
                                // A failed put is only logged, and the object is still appended to
                                // the array.
                                try {
                                    fee.put("houseId", upLoadFeeRecordList.get(i).getHouseId());
                                    fee.put("quantity", upLoadFeeRecordList.get(i).getQuantity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                feeArray.put(fee);
                            }

                            // Login info is reloaded unconditionally here, so the community and
                            // worker ids sent with the request are current.
                            SharedPerferenceUtil.refreshLoginInfo(ElectricityBlockDetailActivity.this);
                            // The reply comes back to onSuccess tagged with
                            // request_upload_electricity_record_mark.
                            DataInterface.uploadElectricityRecord(ElectricityBlockDetailActivity.this, 1, mIntYear, mIntMonth, MyApplication.communityId, MyApplication.workerId, feeArray);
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

    /**
     * "M" formats the month without zero padding, so month seven gives mIntMonth 7 and a label
     * ending in "7月". The parsed values are stored in the fields and saved to preferences, so the
     * choice survives reopening the screen.
     */
    public String getDate(Date date) {
        String yearStr = new SimpleDateFormat("yyyy").format(date);
        String monthStr = new SimpleDateFormat("M").format(date);

        mIntYear = Integer.parseInt(yearStr);
        mIntMonth = Integer.parseInt(monthStr);

        SharedPerferenceUtil.saveSelectedDate(this, Integer.parseInt(yearStr), Integer.parseInt(monthStr));

        return new SimpleDateFormat("yyyy年M月").format(date);
    }

    /**
     * Runs on the main thread. The posted list is ignored; only the adapter is redrawn. The
     * adapter already exists by then because initData runs in onCreate, before onStart registers
     * the subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<FeeRecord> list) {
        mElectricityRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int methodType) {
        switch (methodType) {
            case DataInterface.request_upload_electricity_record_mark:
                //电费上传
                ElectricityUploadResult electricityUploadResult;
                try {
                    electricityUploadResult = JsonParserUtil.getSingleBean(result, ElectricityUploadResult.class);

                    if (MyApplication.communityId == -1) {
                        SharedPerferenceUtil.refreshLoginInfo(this);
                    }

                    // On code 0 every sent row is deleted by id. A failure on one row is logged,
                    // and the loop goes on to the next.
                    if (electricityUploadResult.getCode() == 0) {
                        for (int i = 0; i < upLoadFeeRecordList.size(); i++) {
                            try {
                                DBUtil.dbDeleteById(this, String.valueOf(upLoadFeeRecordList.get(i).getId()), MyApplication.communityId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        initData();
                        LoadingUtil.hideLoading();
                        ToastUtil.show("上传成功");

                    } else if (electricityUploadResult.getCode() == -1) {
                        // On code -1 only the rows whose houseId appears in the reply's data are
                        // deleted, comparing each sent record with every returned entry. The
                        // server's message is then shown.
                        for (int i = 0; i < upLoadFeeRecordList.size(); i++) {
                            for (int j = 0; j < electricityUploadResult.getData().size(); j++) {
                                if (electricityUploadResult.getData().get(j).getHouseId().equals(upLoadFeeRecordList.get(i).getHouseId())) {
                                    DBUtil.dbDeleteById(this, String.valueOf(upLoadFeeRecordList.get(i).getId()), MyApplication.communityId);
                                }
                            }
                        }

                        initData();
                        LoadingUtil.hideLoading();
                        ToastUtil.show(electricityUploadResult.getMessage());
                    } else {
                        LoadingUtil.hideLoading();
                        ToastUtil.show("数据上传失败");
                    }
                } catch (Exception e) {
                    // A parse or deletion error deletes no further rows and reports the upload as
                    // failed.
                    e.printStackTrace();
                    LoadingUtil.hideLoading();
                    ToastUtil.show("数据上传失败");
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int methodType) {
        // Unlike the block list screen, a network error here keeps the screen open, and no rows
        // have been deleted.
        ToastUtil.show("数据上传失败");
        LoadingUtil.hideLoading();
    }

    @Override
    public void onCancelled(int methodType) {

    }
}
