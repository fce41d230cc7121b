/*
 * Shows the current worker's electricity upload records as a list that grows page by page as the
 * user pulls up, and opens a detail screen for a tapped row. initData asks for the first page.
 * Each pull-up raises pageNum and asks for the next page. onSuccess appends each page to one
 * shared list, builds the adapter on the first reply and ends the loading-more state. An empty
 * page hides the load-more footer, and a transport error closes the screen.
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
import com.obrevo.worker.adapter.ElectricityUploadRecordAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ElectricityUploadRecordEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the HTTP callback for the first page and for every later page, so onSuccess cannot tell
 * which page a reply belongs to and always appends.
 */
public class ElectricityUploadRecordActivity extends BaseActivity implements HttpCenter.XCallBack, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    private LinearLayout mLLBack;
    private ListView mLVElectricityUploadRecord;
    private BGARefreshLayout mBGARefreshLayout;
    private ElectricityUploadRecordAdapter mElectricityUploadRecordAdapter;
    private ElectricityUploadRecordEntity mElectricityUploadRecordEntity = null;
    /**
     * Rows from every page build up here in arrival order; the adapter is built from this list and
     * notified after each append, and item clicks index into it by position.
     */
    private List<ElectricityUploadRecordEntity.DataBean.ContentBean> mElectricityUploadRecordList = null;
    /**
     * pageNum starts at 1 and is stepped back when a reply fails. With pageSize 15, page 3 covers rows 31 to 45.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per request; the same value goes with every page.
     */
    private int pageSize = 15;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electrictity_uplod_record);
        init();
    }

    /**
     * 程序入口，方法的逻辑以此为 初始化组件，初始化监听，初始化数据
     */
    private void init() {
        initComponent();
        initListener();
        initData();
    }
    /**
     * 初始化组件
     */
    private void initComponent() {
        mBGARefreshLayout = findViewById(R.id.refreshLayout);
        mLVElectricityUploadRecord=findViewById(R.id.act_electricity_upload_record_lv_list);
        mLLBack=findViewById(R.id.act_electricity_upload_record_ll_back);
        mLVElectricityUploadRecord.setSelection(-1);
        mLVElectricityUploadRecord.setFocusable(false);

        mBGARefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        //显示上拉加载更多时，文字的变化
        refreshViewHolder.setLoadingMoreText("正在加载中");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.easy_grey);
        mElectricityUploadRecordList = new ArrayList<>();
        //因为采用上拉加载更多，所以不需要下拉刷新
        mBGARefreshLayout.setPullDownRefreshEnable(false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        //设置点击item，进入到详情
        mLVElectricityUploadRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(ElectricityUploadRecordActivity.this,ElectricityUploadRecordDetailActivity.class);
                // The position is used directly as an index into mElectricityUploadRecordList, so
                // the list must stay in the same order as the rows shown; the record id and
                // creation date go to the detail screen as the "id" and "date" extras.
                intent.putExtra("id",mElectricityUploadRecordList.get(position).getId());
                intent.putExtra("date", mElectricityUploadRecordList.get(position).getCreateDate());
                startActivity(intent);
            }
        });

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mLLBack.setOnClickListener(this);

    }
    /**
     * 初始化数据
     */
    private void initData() {
        LoadingUtil.showLoading(this, "上传记录加载中...");
        // Login info is refreshed before MyApplication.workerId is read for the request.
        SharedPerferenceUtil.refreshLoginInfo(this);
        DataInterface.findUploadElectricityRecord(this, 1, MyApplication.workerId,pageNum,pageSize);


    }

    @Override public void onSuccess(String result, int typeId) {
        try {
            // A parse failure, or a null data or content, throws into the catch, which steps
            // pageNum back; for example, if page 3 fails, pageNum goes from 3 to 2, and the next
            // pull-up asks for page 3 again.
            ElectricityUploadRecordEntity electricityUploadRecordEntity=JsonParserUtil.getSingleBean(result,ElectricityUploadRecordEntity.class);
            if(electricityUploadRecordEntity.getCode()==0){
                //有数据则追加到列表
                if(electricityUploadRecordEntity.getData().getContent().size()>0) {
                    mElectricityUploadRecordList.addAll(electricityUploadRecordEntity.getData().getContent());
                }else{
                    ToastUtil.show("没有更多数据");
                    mBGARefreshLayout.endLoadingMore();
                    //没有更多数据则不显示上拉加载更多
                    mBGARefreshLayout.setIsShowLoadingMoreView(false);
                }
            }else{
                pageNum-=1;
                ToastUtil.show("获取数据失败");
            }
        }catch(Exception e){
            pageNum-=1;
            LoadingUtil.hideLoading();
            ToastUtil.show("获取数据失败");
            LoadingUtil.hideLoading();
        }
        // The adapter is created on the first reply whatever its outcome, so even a failed first
        // page leaves the list bound to the empty backing list.
        if(mElectricityUploadRecordAdapter==null){
            mElectricityUploadRecordAdapter = new ElectricityUploadRecordAdapter(this, mElectricityUploadRecordList);
            mLVElectricityUploadRecord.setAdapter(mElectricityUploadRecordAdapter);
        }
        mElectricityUploadRecordAdapter.notifyDataSetChanged();
        // Runs on every outcome so the footer never stays in its loading state after a reply.
        mBGARefreshLayout.endLoadingMore();
        LoadingUtil.hideLoading();

    }

    /**
     * Any transport error closes the whole screen, including one on a later page after rows are
     * already shown.
     */
    @Override public void onError(Throwable ex, int typeId) {
        LoadingUtil.hideLoading();
        ToastUtil.show("获取数据失败");
        finish();
    }

    @Override public void onCancelled(int typeId) {

    }


    @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
//不采用下拉刷新
    }

    /**
     * pageNum is raised before the request, so the reply is for the new page; returning true keeps
     * the layout in its loading-more state until onSuccess calls endLoadingMore.
     */
    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        pageNum+=1;
        SharedPerferenceUtil.refreshLoginInfo(this);
        DataInterface.findUploadElectricityRecord(this, 1, MyApplication.workerId,pageNum,pageSize);

        return true;


    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_electricity_upload_record_ll_back:
                finish();
                break;
        }

    }
}
