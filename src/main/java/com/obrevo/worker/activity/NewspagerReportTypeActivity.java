/*
 * Shows the first-level list of report types and hands a chosen type on to
 * NewspagerReportTypeTwoActivity. init binds the views and builds the adapter over the shared
 * typeListBean list. It then requests the list through DataInterface with this activity as
 * callback. onSuccess parses the reply and appends its items to typeListBean before notifying the
 * adapter. When the second-level screen returns result code 2, this screen finishes too, so both
 * close after a selection.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.NewspagerTypeAdapter;
import com.obrevo.worker.entity.TypeOfReportEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description：选择报事类型（一级）
 */
public class NewspagerReportTypeActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack{

    private LinearLayout mNewspagerTypeBack;

    private RecyclerView mNewsPageTypeRcv;
    private EventBus mEventBus;
    /**
     * Owned by this activity and passed to the adapter by reference, so items added here appear
     * after notifyDataSetChanged.
     */
    private List<TypeOfReportEntity.DataBean> typeListBean = new ArrayList<>();//类型列表
    private NewspagerTypeAdapter typeOfReportAdapter;
    private TypeOfReportEntity typeOfReportEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspager_report_type);
        init();
    }

    private void init() {
        initComponent();
        // Must run after initComponent, which finds the views this method configures. initData
        // then sends the request once the adapter exists to receive results.
        initListener();
        initData();
    }

    private void initData() {
        //请求报事类型列表
        DataInterface.requestTypeOfreportList(this);
    }

    private void initListener() {
        mNewspagerTypeBack.setOnClickListener(this);

        typeOfReportAdapter = new NewspagerTypeAdapter(R.layout.item_type_of_reporting,typeListBean);

        mNewsPageTypeRcv.setLayoutManager(new LinearLayoutManager(this));
        mNewsPageTypeRcv.setAdapter(typeOfReportAdapter);

        //设置加载更多布局
        typeOfReportAdapter.setLoadMoreView(new CustomLoadMoreView());
        //空布局
        typeOfReportAdapter.setEmptyView(ExceptionView.getExceptionView(NewspagerReportTypeActivity.this,R.mipmap.all_no_data,"没有报事类型~"));

        // 添加Item子控件点击事件监听
        typeOfReportAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NewspagerReportTypeActivity.this, NewspagerReportTypeTwoActivity.class);
                // The id is sent as a string because the second screen reads it with
                // getStringExtra; request code 1 is the one onActivityResult checks.
                intent.putExtra("typeId",String.valueOf(typeListBean.get(position).getId()));
                intent.putExtra("typeName",typeListBean.get(position).getTypeName());
                startActivityForResult(intent,1);
            }
        });


    }

    private void initComponent() {
        mNewspagerTypeBack = (LinearLayout) findViewById(R.id.act_newspager_report_type_ll);
        mNewsPageTypeRcv = (RecyclerView) findViewById(R.id.act_newspager_report_type_rcv);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCancelled(int requestType) {

    }

    @Override
    public void onSuccess(String result, int requestType) {
        analyzingNewspaperType(result);
    }

    private void analyzingNewspaperType(String json) {
        try {
            typeOfReportEntity = JsonParserUtil.getSingleBean(json, TypeOfReportEntity.class);

            // Code 0 with a non-empty list appends the items; code 0 with null or empty data only
            // marks load-more as ended; any other code shows the server message.
            if (typeOfReportEntity.getCode() == 0) {
                if (typeOfReportEntity.getData() != null && typeOfReportEntity.getData().size() > 0) {
                    List<TypeOfReportEntity.DataBean> dataBeanList = typeOfReportEntity.getData();
                    // Items are appended to the existing list rather than replacing it; initData
                    // issues the request once per creation.
                    typeListBean.addAll(dataBeanList);

                    typeOfReportAdapter.loadMoreComplete();
                    typeOfReportAdapter.notifyDataSetChanged();
                } else {
                    if(typeListBean!=null&&typeListBean.size()>0){
                        typeOfReportAdapter.loadMoreEnd();
                    }else{
                        typeOfReportAdapter.loadMoreEnd();
                    }
                }
            } else {
                ToastUtil.show(this, typeOfReportEntity.getMessage());
            }
        } catch (Exception e) {
            // A parse failure or a null reply ends in a parse-failure toast.
            e.printStackTrace();
            ToastUtil.show(this, "数据解析失败");
        }
    }

    @Override
    public void onError(Throwable throwable, int requestType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result code 2 is what the second-level screen sets after an item is picked;
                // other results leave this screen open for another choice.
                if (resultCode == 2) {
                    finish();
                }
                break;
        }
    }
}
