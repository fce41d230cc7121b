/*
 * Shows the second-level report types under a first-level type and returns the one picked.
 * initData reads typeId, typeName and comeFrom from the launching intent and chooses one of two
 * DataInterface requests. The reply arrives in onSuccess and is regrouped by category into
 * listData, the list the sticky-header adapter displays. Picking a row posts the item on the
 * default EventBus and sets result code 2, which makes NewspagerReportTypeActivity finish as well.
 * Empty data shows the no-order view, while a failing code, a parse error or a request error shows
 * the error view.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.NewsPagerReportTypeTwoAdapter;
import com.obrevo.worker.adapter.NewspagerTypeAdapter;
import com.obrevo.worker.entity.NewspagerReportTypeTwoEntity;
import com.obrevo.worker.entity.TypeOfReportEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.stick.StickyListHeadersListView;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewspagerReportTypeTwoActivity extends BaseActivity implements View.OnClickListener,
        HttpCenter.XCallBack, StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mNewspagerTypeBack;
    /**
     * Holds the rows in display order; onItemClick indexes it with the clicked position, so it
     * must stay the same list that is given to the adapter.
     */
    private List<NewspagerReportTypeTwoEntity.DataBean> listData = new ArrayList<>();//显示的列表
    private StickyListHeadersListView mListview;
    private NewspagerTypeAdapter typeOfReportAdapter;
    private TypeOfReportEntity typeOfReportEntity;
    private NewsPagerReportTypeTwoAdapter adapter;
    private String typeId;
    private LinearLayout mErrorRoot;
    private LinearLayout mNoOrderRoot;

    /**
     * Buckets filled while parsing, one per category value; listData is assembled from them.
     */
    private List<NewspagerReportTypeTwoEntity.DataBean> listCategoryDataOne = new ArrayList<>();//类型一列表
    private List<NewspagerReportTypeTwoEntity.DataBean> listCategoryDataTwo = new ArrayList<>();//类型二列表
    private List<NewspagerReportTypeTwoEntity.DataBean> listCategoryDataOther = new ArrayList<>();//其他类型列表
    private String typeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspager_report_type_two);
        init();
    }

    private void init() {
        initComponent();
        initListener();
        initData();
    }

    private void initData() {
        //请求二级报事类型列表
        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");

        // comeFrom 1 and 2 request task types by category, passing that number as the last
        // argument; 1 sends only when typeId is present. 0, the default when the extra is absent,
        // uses the plain second-level list and needs a non-empty typeId.
        int comeFrom = getIntent().getIntExtra("comeFrom", 0);
        if (comeFrom == 1) {
            if (typeId != null)
                DataInterface.getSecondTaskTypeByCategory(this, typeId, 1);
        } else if (comeFrom == 2) {
            DataInterface.getSecondTaskTypeByCategory(this, typeId, 2);
        } else {
            if (typeId != null && !typeId.isEmpty())
                DataInterface.getNewspagerReportTypeTwoList(this, typeId);
        }
    }

    private void initListener() {
        // The adapter is attached before any request is sent, so onSuccess can hand it data.
        adapter = new NewsPagerReportTypeTwoAdapter(this);
        mListview.setAdapter(adapter);
        mNewspagerTypeBack.setOnClickListener(this);
        mListview.setOnItemClickListener(this);
        mListview.setOnHeaderClickListener(this);
    }

    private void initComponent() {
        mNewspagerTypeBack = (LinearLayout) findViewById(R.id.act_newspager_report_type_ll);
        mListview = (StickyListHeadersListView) findViewById(R.id.act_newspager_report_type_list);
        mErrorRoot = (LinearLayout) findViewById(R.id.network_error_root);
        mNoOrderRoot = (LinearLayout) findViewById(R.id.no_relative_order_root);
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
            NewspagerReportTypeTwoEntity newspagerReportTypeTwoEntity = JsonParserUtil.getSingleBean(json, NewspagerReportTypeTwoEntity.class);
            if (newspagerReportTypeTwoEntity.getCode() == 0) {
                if (newspagerReportTypeTwoEntity.getData() != null && newspagerReportTypeTwoEntity.getData().size() > 0) {

                    // Splits the items by category: 1, 2, and everything else.
                    for(NewspagerReportTypeTwoEntity.DataBean dataBean:newspagerReportTypeTwoEntity.getData()){
                        if(dataBean.getCategory()==1){
                            listCategoryDataOne.add(dataBean);
                        }else if(dataBean.getCategory()==2){
                            listCategoryDataTwo.add(dataBean);
                        }else{
                            listCategoryDataOther.add(dataBean);
                        }
                    }
                    // Category 2 goes first, then 1, then the rest, and each group keeps the
                    // server's order. For example, categories [1, 2, 3, 2] become rows [2, 2, 1,
                    // 3].
                    if(listCategoryDataTwo.size()>0){
                        listData.addAll(listCategoryDataTwo);
                    }
                    if(listCategoryDataOne.size()>0){
                        listData.addAll(listCategoryDataOne);
                    }
                    if(listCategoryDataOther.size()>0){
                        listData.addAll(listCategoryDataOther);
                    }

                    adapter.setData(listData);
                } else {
                    // A success with null or empty data shows only the no-order view.
                    mListview.setVisibility(View.GONE);
                    mErrorRoot.setVisibility(View.GONE);
                    mNoOrderRoot.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-zero code shows only the error view, along with the server message.
                mNoOrderRoot.setVisibility(View.GONE);
                mListview.setVisibility(View.GONE);
                mErrorRoot.setVisibility(View.VISIBLE);
                ToastUtil.show(this, newspagerReportTypeTwoEntity.getMessage());
            }
        } catch (Exception e) {
            // Parse failures also fall back to the error view, but without a toast.
            e.printStackTrace();
            mNoOrderRoot.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);
            mErrorRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable throwable, int requestType) {
        // Request failures use the same error-view state as a failing code.
        mNoOrderRoot.setVisibility(View.GONE);
        mListview.setVisibility(View.GONE);
        mErrorRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：点击headerView监听事件
     *
     * @param l
     * @param header
     * @param itemPosition
     * @param headerId
     * @param currentlySticky
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    /**
     * 功能描述：点击子条目触发的监听
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listData, which is the same list passed to adapter.setData.
        NewspagerReportTypeTwoEntity.DataBean dataBean = listData.get(position);
        // Stamps the first-level type name on the item before it is posted, so subscribers receive
        // both levels.
        dataBean.setTasktypeName(typeName);
        EventBus.getDefault().post(dataBean);
        Intent intent = new Intent();
        intent.putExtra("name", dataBean.getName());
        // Result code 2 with the chosen name is what NewspagerReportTypeActivity checks before
        // finishing itself.
        setResult(2, intent);
        finish();
    }
}
