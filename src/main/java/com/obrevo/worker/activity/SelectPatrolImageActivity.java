/*
 * Lists the inspection objects for one point and lets the user tick entries and send them back to
 * the caller. The point id comes in the "pointId" extra, and DataInterface.requestPointObject
 * fetches objects one page at a time. Responses arrive through the XCallBack methods, where
 * ParsingPointObject appends each page to listBeanList, the list the adapter displays. Checkbox
 * taps add or remove entries in integers, and confirm packs their ids and names into a result with
 * code 1001. The first request, load-more and failure handling all share mPage.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.SelectPatrolImageAdapter;
import com.obrevo.worker.entity.SelectPatrolImageEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;

import java.util.ArrayList;
import java.util.List;

public class SelectPatrolImageActivity extends AppCompatActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private ImageView mIv_select_patrol_Image_back;
    private TextView mTv_select_patrol_image_confirm;
    private RecyclerView mRv_select_patrol_image;

    private SelectPatrolImageAdapter selectPatrolImageAdapter;
    /**
     * Number of the page last requested. It starts at 1, is raised before each load-more request,
     * and is lowered again when that load fails.
     */
    private int mPage = 1;
    /**
     * The adapter holds this list. Pages are appended to it in place and shown after
     * notifyDataSetChanged.
     */
    private List<SelectPatrolImageEntity.DataBean.ListBean> listBeanList = new ArrayList<>();
    /**
     * Entries the user has checked, in the order they were checked.
     */
    private List<SelectPatrolImageEntity.DataBean.ListBean> integers = new ArrayList<>();
    private String pointId;

    /**
     * Names returned next to the ids; setVariableArray fills this list.
     */
    public ArrayList<String> nameObject = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patrol_image);
        bindViews();
        initListener();
        initData();
        initRecycleView();
    }

    private void initData() {
        pointId = getIntent().getStringExtra("pointId");
        // Without a non-empty point id no request is sent, so the list stays empty and the adapter
        // shows its empty view.
        if (pointId != null && !pointId.equals("")){
            DataInterface.requestPointObject(this, pointId, mPage);
        }
    }

    private void initRecycleView() {
        selectPatrolImageAdapter = new SelectPatrolImageAdapter(R.layout.item_select_patrol_image, listBeanList);
        mRv_select_patrol_image.setLayoutManager(new LinearLayoutManager(this));
        mRv_select_patrol_image.setAdapter(selectPatrolImageAdapter);
        selectPatrolImageAdapter.setLoadMoreView(new CustomLoadMoreView());
        selectPatrolImageAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "没有巡检对象～"));
        // Each load-more raises mPage before sending the request, and failLoadMore lowers it again
        // so a retry asks for the same page. Example: with pages 1 and 2 loaded, load-more asks
        // for 3, and on error mPage returns to 2.
        selectPatrolImageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                DataInterface.requestPointObject(SelectPatrolImageActivity.this, pointId, mPage);
            }
        }, mRv_select_patrol_image);

        selectPatrolImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.cb_select_patrol_image:
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_patrol_image);
                        // The checkbox state is read after the click, so checked means add and
                        // unchecked means remove. remove deletes the first entry equal to this
                        // item.
                        if (checkBox.isChecked()){
                            integers.add(listBeanList.get(position));
                        } else {
                                integers.remove(listBeanList.get(position));
                        }
                        break;
                }
            }
        });
    }

    private void initListener() {
        mIv_select_patrol_Image_back.setOnClickListener(this);
        mTv_select_patrol_image_confirm.setOnClickListener(this);
    }

    private void bindViews() {
        mIv_select_patrol_Image_back = (ImageView) findViewById(R.id.iv_select_patrol_Image_back);
        mTv_select_patrol_image_confirm = (TextView) findViewById(R.id.tv_select_patrol_image_confirm);
        mRv_select_patrol_image = (RecyclerView) findViewById(R.id.rv_select_patrol_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_patrol_Image_back:
                finish();
                break;
            case R.id.tv_select_patrol_image_confirm:
                setVariableArray();
                break;
        }
    }

    private void setVariableArray() {
        // With nothing checked, a toast asks the user to choose and the screen stays open.
        if (integers.size() > 0){
            String[] resultId = new String[integers.size()];
            // Id and name are taken from the same entry at index i, so resultId and the names
            // added here follow the order of integers.
            for (int i = 0; i < integers.size(); i++) {
                String tianWenId = integers.get(i).getTianWenId();
                nameObject.add(integers.get(i).getName());
                resultId[i] = tianWenId;
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            //选中对象的id和名称
            bundle.putStringArray("objectId", resultId);
            bundle.putStringArrayList("nameObject", nameObject);
            intent.putExtras(bundle);
            // The caller receives result code 1001 with the extras objectId, a String array, and
            // nameObject, a String list.
            setResult(1001, intent);
            finish();
        }else {
            ToastUtil.show(this,"请选择巡查对象");
        }

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Responses carrying any other request code are ignored.
        if (requestCode == DataInterface.request_query_point_object_mark) {
            ParsingPointObject(result);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        if (requestCode == DataInterface.request_query_point_object_mark) {
            failLoadMore();
        }
    }

    private void failLoadMore() {
        // Page 1 is never lowered, so mPage stays at 1 or above.
        if (mPage > 1) {
            mPage--;
        }
        selectPatrolImageAdapter.loadMoreFail();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    private void ParsingPointObject(String result) {
        try {
            SelectPatrolImageEntity bean = JsonParserUtil.getSingleBean(result, SelectPatrolImageEntity.class);
            // Code 0 means success. Any other code shows the server message and leaves the list
            // and the load-more state unchanged.
            if (bean.getCode() == 0) {
                // A non-empty page is appended and load-more is reset so another page can be asked
                // for. An empty or missing list ends paging with loadMoreEnd.
                if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    listBeanList.addAll(bean.getData().getList());
                    selectPatrolImageAdapter.notifyDataSetChanged();
                    selectPatrolImageAdapter.loadMoreComplete();
                } else {
                    if (listBeanList != null && listBeanList.size() > 0) {
                        selectPatrolImageAdapter.loadMoreEnd();
                    } else {
                        selectPatrolImageAdapter.loadMoreEnd();
                    }
                }
            } else {
                ToastUtil.show(this, bean.getMessage());
            }
        } catch (Exception e) {
            // Parse failures are printed and the page load is marked as failed.
            e.printStackTrace();
            failLoadMore();
        }
    }
}
