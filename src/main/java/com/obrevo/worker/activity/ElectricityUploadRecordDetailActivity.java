/*
 * Shows the detail rows of one upload record. The record id and date come from the Intent sent by
 * the list screen, the date is shown at once, and one request fetches the rows for that id and the
 * current worker. If rows come back, the header switches to the first row's year and month and the
 * rows fill the list. An empty reply shows the no-content panel, a non-zero code shows the
 * network-error panel, and a transport error closes the screen.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ElectricityUploadRecordDetailAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ElectricityUploadRecordDetailEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

public class ElectricityUploadRecordDetailActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {


    private TextView mTVUploadDate;
    private LinearLayout mLLNoRelativeContent;
    private LinearLayout mLLNetWorkError;
    private LinearLayout mLLBack;
    private ListView mLVDetailRecord;
    /**
     * Record id from the "id" extra; it falls back to -1 when the extra is absent, and that value
     * is still sent in the request.
     */
    private int id;
    /**
     * Creation date from the list screen, shown until a reply with rows replaces it.
     */
    private String date;
    private ElectricityUploadRecordDetailAdapter mElectricityUploadRecordDetailAdapter;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_uplod_record_detail);
        init();
    }

    private void init() {
        initComponent();
        initListener();
        // Must run after initComponent, because it writes into mTVUploadDate, and before initData,
        // because the request reads id.
        initReceiveData();
        initData();


    }

    private void initComponent() {
        mTVUploadDate=findViewById(R.id.act_electricity_upload_record_detail_tv_date);
        mLVDetailRecord=findViewById(R.id.act_electricity_upload_record_detail_lv_record);
        mLLBack=findViewById(R.id.act_electricity_upload_record_detail_ll_back);
        mLLNoRelativeContent=findViewById(R.id.no_relative_order_root);
        mLLNetWorkError=findViewById(R.id.network_error_root);

    }

    private void initListener() {
        mLLBack.setOnClickListener(this);
    }
    private void initReceiveData() {
        id=getIntent().getIntExtra("id",-1);
        date=getIntent().getStringExtra("date");
        mTVUploadDate.setText(date);
    }
    private void initData() {
        LoadingUtil.showLoading(this, "抄表详情加载中...");
        SharedPerferenceUtil.refreshLoginInfo(this);
        DataInterface.findUploadElectricityRecordDetail(this, 1, id,MyApplication.workerId);
    }
    /**
     * Only the stored Intent is swapped; id, date and the list keep their values, since
     * initReceiveData runs only from onCreate.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //更新当前Intent
        setIntent(intent);
    }

    @Override public void onSuccess(String result, int typeId) {
        try {
            ElectricityUploadRecordDetailEntity electricityUploadRecordDetailEntity=JsonParserUtil.getSingleBean(result, ElectricityUploadRecordDetailEntity.class);
            if(electricityUploadRecordDetailEntity.getCode()==0){
                //有数据则显示年月和列表，否则显示无内容页
                if(electricityUploadRecordDetailEntity.getData().size()>0){
                    // Only the first row supplies the header; a row with year Y and month M gives
                    // the text "Y年M月".
                    mTVUploadDate.setText(electricityUploadRecordDetailEntity.getData().get(0).getYear()+"年"+electricityUploadRecordDetailEntity.getData().get(0).getMonth()+"月");
                    // A new adapter is built on every successful reply, replacing any earlier one.
                    mElectricityUploadRecordDetailAdapter=new ElectricityUploadRecordDetailAdapter(this,electricityUploadRecordDetailEntity.getData());
                    mLVDetailRecord.setAdapter(mElectricityUploadRecordDetailAdapter);
                    // Both panels are hidden so neither is left over from an earlier reply.
                    mLLNoRelativeContent.setVisibility(View.GONE);
                    mLLNetWorkError.setVisibility(View.GONE);
                }else{
                    mLLNoRelativeContent.setVisibility(View.VISIBLE);
                }
            }else{
                ToastUtil.show("获取数据失败");
                mLLNetWorkError.setVisibility(View.VISIBLE);
            }
            // The catch path also hides the loading dialog but leaves both panels as they were, so
            // a parse failure shows only the toast.
            LoadingUtil.hideLoading();
        }
        catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.hideLoading();
            ToastUtil.show("获取数据失败");
        }


    }

    @Override public void onError(Throwable ex, int typeId) {
        LoadingUtil.hideLoading();
        ToastUtil.show("获取数据失败");
        finish();
    }

    @Override public void onCancelled(int typeId) {

    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_electricity_upload_record_detail_ll_back:
                finish();
                break;

                default:
                    break;
        }

    }
}
