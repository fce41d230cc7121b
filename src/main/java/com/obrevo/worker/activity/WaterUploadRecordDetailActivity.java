/*
 * Shows the detail rows of one upload record. The list screen passes the record id and creation
 * date as extras, and the date is shown at once. A detail request keyed by that id and
 * MyApplication.workerId then runs behind a loading dialog. On success the header text becomes the
 * first returned row's year and month, and the full returned list fills the ListView. A request
 * error closes the screen.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.WaterUploadRecordDetailAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.WaterUploadRecordDetailEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

public class WaterUploadRecordDetailActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {

    private TextView mTVUploadDate;                         //上传时间
    private ListView mLVDetailRecord;                        //上传详情记录
    private LinearLayout mLLBack;
    private WaterUploadRecordDetailAdapter mWaterUploadRecordDetailAdapter;

    /**
     * Set to -1 when the extra is missing, and the request is still sent with that value.
     */
    private int id;
    /**
     * Shown until a successful response replaces it. It is null if the extra was absent.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_uplod_record_detail);
        init();
    }

    private void init() {
        initComponent();
        // Must run after initComponent because it writes into mTVUploadDate, and before initData
        // because id is read there.
        initReceiveData();
        initListener();
        initData();
    }

    private void initComponent() {
        mTVUploadDate = (TextView) findViewById(R.id.act_water_upload_record_detail_tv_date);
        mLVDetailRecord = (ListView) findViewById(R.id.act_water_upload_record_detail_lv_record);
        mLLBack = (LinearLayout) findViewById(R.id.act_water_upload_record_detail_ll_back);
    }

    private void initReceiveData() {
        id = getIntent().getIntExtra("id",-1);
        date = getIntent().getStringExtra("date");
        mTVUploadDate.setText(date);
    }

    private void initListener() {
        mLLBack.setOnClickListener(this);
    }

    private void initData() {
        LoadingUtil.showLoading(this,"\u6284\u8868\u8be6\u60c5\u6570\u636e\u8bb0\u8f7d\u4e2d...");
        SharedPerferenceUtil.refreshLoginInfo(this);
        DataInterface.findUploadElectricityRecordDetail(this,0,id,MyApplication.workerId);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent. init is not run again, so id and the loaded rows still come
        // from the first intent.
        setIntent(intent);
    }

    @Override
    public void onSuccess(String result, int id) {

        try{
            WaterUploadRecordDetailEntity waterUploadRecordDetailEntity = JsonParserUtil.getSingleBean(result,WaterUploadRecordDetailEntity.class);
            // The null check covers a body that fails to parse. getData().get(0) needs at least
            // one row; an empty list throws, the catch below handles it, and the passed-in date
            // stays shown with no rows.
            if (waterUploadRecordDetailEntity != null && waterUploadRecordDetailEntity.getCode() == 0) {

                // Built from the first row only: its year, a suffix character, its month, then a
                // second suffix character.
                mTVUploadDate.setText(waterUploadRecordDetailEntity.getData().get(0).getYear() + "\u5e74"
                        + waterUploadRecordDetailEntity.getData().get(0).getMonth() + "\u6708");
                mWaterUploadRecordDetailAdapter = new WaterUploadRecordDetailAdapter(this,waterUploadRecordDetailEntity.getData());
                mLVDetailRecord.setAdapter(mWaterUploadRecordDetailAdapter);
            }else{
                ToastUtil.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
            }
            LoadingUtil.hideLoading();
        }catch (Exception e){
            e.printStackTrace();
            LoadingUtil.hideLoading();
        }

    }

    @Override
    public void onError(Throwable ex, int id) {
        // Leaves the screen instead of showing an empty detail list.
        LoadingUtil.hideLoading();
        ToastUtil.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        finish();
    }

    @Override
    public void onCancelled(int id) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.act_water_upload_record_detail_ll_back:
                finish();
                break;
        }
    }
}
