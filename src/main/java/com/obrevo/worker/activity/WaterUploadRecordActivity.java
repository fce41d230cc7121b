/*
 * Shows a paged list of the current worker's upload records and fetches another page each time the
 * user scrolls to the end of the refresh layout. initData requests page 1 behind a loading dialog,
 * and onBGARefreshLayoutBeginLoadingMore requests each later page. onSuccess appends every
 * returned page to the one list that backs the adapter. A failed or unparsable response steps
 * pageNum back so that the next scroll asks for the same page again. Tapping a row opens
 * WaterUploadRecordDetailActivity with that row's id and creation date.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.WaterUploadRecordAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.WaterUploadRecordEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterUploadRecordActivity extends BaseActivity implements HttpCenter.XCallBack, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {


    private LinearLayout mLLBack;
    private ListView mLVWaterUploadRecord;
    private BGARefreshLayout mBGARefreshLayout;
    private WaterUploadRecordAdapter mWaterUploadRecordAdapter;
    private WaterUploadRecordEntity mWaterUploadRecordEntity = null;
    /**
     * Created once in initComponent and handed to the adapter, so each page is appended in place
     * and item clicks can index into it by position.
     */
    private List<WaterUploadRecordEntity.DataBean.ContentBean> mWaterUploadRecordList = null;
    /**
     * Page index starting at 1. It moves forward before each load-more request and back after a
     * failed response, and it never drops below 1.
     */
    private int pageNum = 1;
    /**
     * Number of records asked for in each request.
     */
    private int pageSize = 15;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_uplod_record);
        init();
    }


    private void init() {
        initComponent();
        initListener();
        initData();
    }

    private void initComponent() {
        mBGARefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        mLVWaterUploadRecord = (ListView) findViewById(R.id.act_water_upload_record_lv_list);
        mLLBack = (LinearLayout) findViewById(R.id.act_water_upload_record_ll_back);


        mLVWaterUploadRecord.setSelection(-1);
        mLVWaterUploadRecord.setFocusable(false);
        mBGARefreshLayout.setDelegate(this);
        // The second argument enables the load-more footer, which is the only loading view this
        // screen uses.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setLoadingMoreText("\u6b63\u5728\u52a0\u8f7d\u4e2d");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.easy_grey);
        mWaterUploadRecordList = new ArrayList<WaterUploadRecordEntity.DataBean.ContentBean>();
        // Pull-down is turned off, so only reaching the end of the list starts a request.
        mBGARefreshLayout.setPullDownRefreshEnable(false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mLVWaterUploadRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(WaterUploadRecordActivity.this,WaterUploadRecordDetailActivity.class);
                // The adapter shows this same list and no header rows are added, so the clicked
                // position maps straight to an index in mWaterUploadRecordList.
                intent.putExtra("id",mWaterUploadRecordList.get(position).getId());
                intent.putExtra("date",mWaterUploadRecordList.get(position).getCreateDate());
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        mLLBack.setOnClickListener(this);
    }

    private void initData() {

        LoadingUtil.showLoading(this,"\u4e0a\u4f20\u8bb0\u5f55\u52a0\u8f7d\u4e2d...");

        // Called just before MyApplication.workerId is passed into the request, as in
        // onBGARefreshLayoutBeginLoadingMore.
        SharedPerferenceUtil.refreshLoginInfo(this);
        //1. 网络请求查询历史上报
        DataInterface.findUploadElectricityRecord(this,0,MyApplication.workerId,pageNum,pageSize);
    }


    /**
     * 网络请求成功的回调
     * @param result
     * @param id
     */
    @Override
    public void onSuccess(String result, int id) {
        try {

            WaterUploadRecordEntity waterUploadRecordEntity = JsonParserUtil.getSingleBean(result,WaterUploadRecordEntity.class);
            // Code 0 is treated as success. An empty content page marks the end: with 30 records
            // and pageSize 15, page 3 comes back empty, so the footer is hidden and pageNum stays
            // at 3.
            if (waterUploadRecordEntity.getCode() == 0) {

                if (waterUploadRecordEntity.getData().getContent().size() > 0) {
                    mWaterUploadRecordList.addAll(waterUploadRecordEntity.getData().getContent());
                }else{
                    ToastUtil.show("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                    mBGARefreshLayout.endLoadingMore();
                    mBGARefreshLayout.setIsShowLoadingMoreView(false);
                }

            }else{
                ToastUtil.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                // Undoes the increment from onBGARefreshLayoutBeginLoadingMore. Page 1 is never
                // stepped back.
                if (pageNum > 1) pageNum--;
            }

        }catch(Exception e){
            e.printStackTrace();
            // Parse failures and missing data fields land here and also step the page back, so a
            // later scroll retries the same page.
            if (pageNum > 1) pageNum--;
            LoadingUtil.hideLoading();
            ToastUtil.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }

        // The adapter is created on the first response, whether or not it succeeded, so the list
        // is attached even when empty. Later responses only notify it of changes.
        if (null == mWaterUploadRecordAdapter) {
            mWaterUploadRecordAdapter = new WaterUploadRecordAdapter(this,mWaterUploadRecordList);
            mLVWaterUploadRecord.setAdapter(mWaterUploadRecordAdapter);
        }
        mWaterUploadRecordAdapter.notifyDataSetChanged();
        // Runs on every path so the footer stops its loading state, even after a failed page.
        mBGARefreshLayout.endLoadingMore();

        LoadingUtil.hideLoading();
    }

    @Override
    public void onError(Throwable ex, int id) {
        // Any request error, including one on a later page, closes the whole screen.
        LoadingUtil.hideLoading();
        ToastUtil.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        finish();
    }

    @Override
    public void onCancelled(int id) {

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Advanced before the request goes out. A failed response steps it back so the same page
        // is requested again; a request error closes the screen.
        pageNum ++;
        SharedPerferenceUtil.refreshLoginInfo(this);
        //1. 网络请求查询历史上报
        DataInterface.findUploadElectricityRecord(this,0,MyApplication.workerId,pageNum,pageSize);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The back row is the only view registered with this listener.
        switch (view.getId()) {

            case R.id.act_water_upload_record_ll_back:
                finish();
                break;
        }
    }

}
