/*
 * Shows the worker's material consumption history as a paged list, and tapping a record opens a
 * details screen for it. onCreate binds the views, sets up the adapter and the loading dialog,
 * then requests page 1 through DataInterface with this activity as the HttpCenter callback. Each
 * later page is requested by the adapter's load-more listener. Every response comes back to
 * onSuccess or onError, which append rows to materialListData or move the page counter back. The
 * page field is shared between the request side and the response side, so a failed page can be
 * asked for again.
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
import com.obrevo.worker.adapter.MaterialHistoryRecordAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MaterialHistoryRecordEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.view.ShapeLoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialConsumeRecordActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mLl_material_consume_record;
    private View mView_material_consume_record_line;
    private RecyclerView mRcy_material_consume_record;
    private MaterialHistoryRecordEntity materialHistoryRecordEntity;
    /**
     * Backing list handed to the adapter. Each page that loads is appended here, and item clicks
     * read the record at the tapped position from it.
     */
    private List<MaterialHistoryRecordEntity.DataBean> materialListData = new ArrayList<>();
    private MaterialHistoryRecordAdapter historyRecordAdapter;
    private List<MaterialHistoryRecordEntity.DataBean> dataList;
    private ShapeLoadingDialog mShapeLoadingDialog;
    /**
     * Pre-incremented before each load-more request and decremented by failLoadMore, so the number
     * of a failed page is reused on the next attempt.
     */
    private int page = 1;// 历史记录当前请求的页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews has to run first because initListener and initRecyclerView use the view fields
        // it sets. initRecyclerView must come before getDataFromNetWork because it creates the
        // loading dialog that getDataFromNetWork shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_consume_record);
        bindViews();
        initListener();
        initRecyclerView();
        getDataFromNetWork();
    }

    private void initRecyclerView() {
        mShapeLoadingDialog = new ShapeLoadingDialog.Builder(this).build();
        mShapeLoadingDialog.setCanceledOnTouchOutside(false);
        historyRecordAdapter = new MaterialHistoryRecordAdapter(R.layout.material_history_record_item, materialListData);
        historyRecordAdapter.isFirstOnly(false);//列表项动画不只在第一次显示时播放
        historyRecordAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter shows this view while materialListData is empty, for example when the first
        // page returns no records.
        historyRecordAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "亲，您还没有历史的记录哦～"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRcy_material_consume_record.setLayoutManager(linearLayoutManager);
        mRcy_material_consume_record.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0), R.color.easy_green));
        mRcy_material_consume_record.setAdapter(historyRecordAdapter);
        historyRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MaterialConsumeRecordActivity.this, ConsumeDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("materilConsumeEntity", (Serializable) materialListData.get(position).getMaterials());
                intent.putExtras(bundle);
                intent.putExtra("oddNumber", materialListData.get(position).getNumber());
                intent.putExtra("masterName", materialListData.get(position).getMasterName());
                intent.putExtra("masterRoleName", materialListData.get(position).getMasterRoleName());
                intent.putExtra("lastModifiedDate", materialListData.get(position).getLastModifiedDate());
                intent.putExtra("wareHouseName", materialListData.get(position).getWareHouseName());
                intent.putExtra("totalMoney", materialListData.get(position).getTotalAmount());
                intent.putExtra("totalCount", materialListData.get(position).getTotalCount());
                // String concatenation sends taskType and taskId as String extras, whatever type
                // getTaskType and getTaskId return.
                intent.putExtra("taskType", "" + materialListData.get(position).getTaskType());
                intent.putExtra("taskId", "" + materialListData.get(position).getTaskId());
                intent.putExtra("isOther", materialListData.get(position).getIsOther());

                startActivity(intent);
            }
        });
        historyRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // ++page advances the counter before the call, so the first load-more asks for
                // page 2; failLoadMore undoes the step if that request fails.
                DataInterface.getMaterialConsumptionRecord(MaterialConsumeRecordActivity.this, String.valueOf(MyApplication.workerId), ++page);
            }
        }, mRcy_material_consume_record);
    }


    /**
     * Shows the modal loading dialog, then requests the current page, which is page 1 on the first
     * load; the response path dismisses the dialog.
     */
    private void getDataFromNetWork() {
        SharedPerferenceUtil.getLoginEntityByString(this);
        if (mShapeLoadingDialog != null) {
            mShapeLoadingDialog.show();
        }
        DataInterface.getMaterialConsumptionRecord(this, String.valueOf(MyApplication.workerId), page);
    }

    private void initListener() {
        mLl_material_consume_record.setOnClickListener(this);
    }

    private void bindViews() {
        mLl_material_consume_record = (LinearLayout) findViewById(R.id.ll_material_consume_record);
        mView_material_consume_record_line = (View) findViewById(R.id.view_material_consume_record_line);
        mRcy_material_consume_record = (RecyclerView) findViewById(R.id.rcy_material_consume_record);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_material_consume_record:
                finish();
                break;
        }

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Routes responses by request code. Only the consumption-record request is handled here,
        // and other codes are ignored.
        switch (requestCode) {
            case DataInterface.request_get_material_consumption_record_mark:
                analyzeMaterialHistory(result);
                break;
        }
    }

    /**
     * Parses one page of history. Code 0 with records appends them and lets the adapter load more;
     * code 0 with no records marks the list as finished. Any other code, or a parse error, shows a
     * toast and marks the load as failed.
     */
    private void analyzeMaterialHistory(String result) {
        try {
            // Dismissed first so the dialog closes on every branch, including when parsing throws.
            mShapeLoadingDialog.dismiss();
            materialHistoryRecordEntity = JsonParserUtil.getSingleBean(result, MaterialHistoryRecordEntity.class);
            if (materialHistoryRecordEntity.getCode() == 0) {
                if (materialHistoryRecordEntity.getData() != null && materialHistoryRecordEntity.getData().size() > 0) {
                    // Appending instead of replacing keeps the earlier pages in the list.
                    // loadMoreComplete lets the adapter fire the next load-more when the user
                    // scrolls to the end.
                    materialListData.addAll(materialHistoryRecordEntity.getData());
                    historyRecordAdapter.notifyDataSetChanged();
                    historyRecordAdapter.loadMoreComplete();
                } else {
                    if (materialHistoryRecordEntity.getData() != null && materialHistoryRecordEntity.getData().size()>0) {
                        historyRecordAdapter.loadMoreEnd();
                    }
                    
                    // A null or empty page means there is no more history, so loadMoreEnd stops
                    // further load-more requests. On the first page this leaves the empty view
                    // showing.
                    historyRecordAdapter.loadMoreEnd();
                }
            } else {
                ToastUtil.show(materialHistoryRecordEntity.getMessage());
                failLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("数据加载失败");
            failLoadMore();
        }
    }

    /**
     * Undoes the page step taken by the load-more listener and puts the adapter in its retry
     * state; page never drops below 1. Example: a failed request for page 3 sets page back to 2,
     * so the next load-more asks for 3 again. A failed first request leaves page at 1.
     */
    private void failLoadMore() {
        if (page > 1) {
            page--;
        }
        historyRecordAdapter.loadMoreFail();
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Network failure closes the dialog and rolls back the page in the same way as a failed
        // parse, but shows no toast.
        mShapeLoadingDialog.dismiss();
        failLoadMore();
    }

    @Override
    public void onCancelled(int requestCode) {

    }

}
