/*
 * Shows the logged-in master's property payment records in a paged list that loads more on scroll
 * and opens a detail screen for a tapped record. Each page is requested with the master id from
 * stored login info, mPageNum and a page size of 5. Each successful page is appended to
 * mPropertyPayInfoList, which the adapter shares, so notifyDataSetChanged redraws it. onLoad
 * advances the page before requesting, while reLoad repeats the current page. The success and
 * error callbacks dismiss the loading dialog shown in initComponent.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.PropertyPayInfoAdapter;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.PropertyPayInfoEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.LoadMoreListView;
import com.obrevo.worker.view.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PropertyPayRecordActivity extends BaseActivity implements View.OnClickListener,HttpCenter.XCallBack,LoadMoreListView.OnLoadMoreListener{

    private LinearLayout mLLBack;
    private LoadMoreListView mLVRecordListView;
    private List<PropertyPayInfoEntity.DataBean.OrdersBean>mPropertyPayInfoList;
    private PropertyPayInfoAdapter mPropertyPayInfoAdapter;
    private LinearLayout mLLNoData;
    private LoginEntity mloginEntity;
    /**
     * A 1-based page index, incremented only in onLoad, so after a failed load reLoad asks for the
     * same page again.
     */
    private int mPageNum = 1;
    /**
     * Number of records requested per page.
     */
    private int mPageSize = 5;
    private ShapeLoadingDialog mShapeLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_pay_record);

        initComponent();
        initListener();
        initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        // Login info is read once here and reused for every later page request, so onLoad and
        // reLoad rely on initData having already run.
        mloginEntity = SharedPerferenceUtil.getLoginInfo(this);
        DataInterface.getPropertyPayInfo(this,mloginEntity.getMaster().getId()+"",mPageNum,mPageSize);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mLLBack.setOnClickListener(this);
        mLVRecordListView.setOnLoadMoreListener(this);
    }

    /**
     * 初始化控件
     */
    private void initComponent() {

        mLLBack = (LinearLayout)findViewById(R.id.act_property_pay_record_back_arrow);
        mLVRecordListView = (LoadMoreListView)findViewById(R.id.act_property_pay_record_list_view);
        mLLNoData = (LinearLayout)findViewById(R.id.act_property_pay_record_no_record);

        // Shown before the first request and dismissed by the response or error handlers. Touches
        // outside the dialog cannot cancel it.
        mShapeLoadingDialog = new ShapeLoadingDialog.Builder(this).build();
        mShapeLoadingDialog.setCanceledOnTouchOutside(false);

        mShapeLoadingDialog.show();

        // The adapter holds this same list object, so records appended in onSuccess appear after
        // notifyDataSetChanged.
        mPropertyPayInfoList = new ArrayList<PropertyPayInfoEntity.DataBean.OrdersBean>();
        mPropertyPayInfoAdapter = new PropertyPayInfoAdapter(this,mPropertyPayInfoList);
        mLVRecordListView.setAdapter(mPropertyPayInfoAdapter);

        mLVRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    // Ignores taps while nothing is loaded. The position indexes the accumulated
                    // list directly.
                    if(mPropertyPayInfoList != null && mPropertyPayInfoList.size() > 0){
                        PropertyPayInfoEntity.DataBean.OrdersBean orderBean = mPropertyPayInfoList.get(position);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderBean",orderBean);
                        intent.setClass(PropertyPayRecordActivity.this,PropertyPayRecordDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_property_pay_record_back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode){
            case DataInterface.request_property_query_pay_info_mark:
                try {
                    PropertyPayInfoEntity propertyPayInfoEntity = JsonParserUtil.getSingleBean(result,PropertyPayInfoEntity.class);
                    if(propertyPayInfoEntity.getCode() == 0){
                        // A non-empty page is appended and the footer is reset for the next load.
                        // An empty page marks the end: the no-data view shows only if nothing was
                        // ever loaded, such as an empty first page, and the footer switches to
                        // no-more-data.
                        if(propertyPayInfoEntity.getData().getOrders().size() > 0){
                            mPropertyPayInfoList.addAll(propertyPayInfoEntity.getData().getOrders());
                            mPropertyPayInfoAdapter.notifyDataSetChanged();
                            mLVRecordListView.loadComplete();
                            mLLNoData.setVisibility(View.INVISIBLE);

                        }else {
                            if(mPropertyPayInfoList.size() == 0){
                                mLLNoData.setVisibility(View.VISIBLE);
                            }else {
                                mLLNoData.setVisibility(View.INVISIBLE);
                            }

                            mLVRecordListView.loadNoMoreData();
                        }

                    }else {
                        // A nonzero code shows the server message and leaves the list and page
                        // counter unchanged.
                        ToastUtil.show(this,propertyPayInfoEntity.getMessage());
                    }
                    mShapeLoadingDialog.dismiss();

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // The toast appears only when no network is available; other errors show just the error
        // footer.
        if(!NetWorkUtil.isNetworkAvailable(this)){
            ToastUtil.show("网络异常，请检查网络");
        }
        // The error footer's tap asks for the failed page again (reLoad).
        mLVRecordListView.loadDataError();
        mShapeLoadingDialog.dismiss();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onLoad() {
        // Advances first so the request asks for the next page; after page 1, for example,
        // scrolling requests page 2.
        mPageNum ++;
        DataInterface.getPropertyPayInfo(this,mloginEntity.getMaster().getId()+"",mPageNum,mPageSize);
    }

    @Override
    public void reLoad() {
        DataInterface.getPropertyPayInfo(this,mloginEntity.getMaster().getId()+"",mPageNum,mPageSize);
    }

}
