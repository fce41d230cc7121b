/*
 * Lists a worker's complaint history or advice/praise history in a RecyclerView, chosen by the
 * "praiseOrcomplaint" extra. initData sets the title and starts one of two requests with the
 * community and worker ids held in MyApplication, passing this activity as the callback. onSuccess
 * sends either request code to the same parser. The parser builds a fresh adapter with an
 * empty-state view and attaches it with a linear layout manager for each response. Errors and
 * cancellations are ignored, which leaves the list without an adapter.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.PraiseAndComplaintHistoryAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ComplaintHistoryListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.ExceptionView;

public class PraiseAndComplaintHistoryActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mAct_ll_praise_and_complaint_back;
    private TextView mAct_tv_praise_and_complaint_title;
    private RecyclerView mAct_praise_and_complaint_list;
    /*
        1是投诉，其他为建议表扬
     */
    private String praiseOrcomplaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_and_complaint_history);

        bindViews();
        initListener();
        // Runs after bindViews because it writes the title view.
        initData();
    }

    private void initData() {
        praiseOrcomplaint = getIntent().getStringExtra("praiseOrcomplaint");
        // Only the exact string "1" means complaints, and every other value takes the
        // advice/praise request.
        if (praiseOrcomplaint.equals("1")) {//投诉
            mAct_tv_praise_and_complaint_title.setText("投诉工单历史数据");
            DataInterface.getComplaintHistoryList(this, String.valueOf(MyApplication.communityId),String.valueOf(MyApplication.workerId));
        } else {
            mAct_tv_praise_and_complaint_title.setText("建议表扬历史数据");
            DataInterface.getAdvicePraiseHistoryList(this, String.valueOf(MyApplication.communityId),String.valueOf(MyApplication.workerId));
        }
    }

    private void initListener() {
        mAct_ll_praise_and_complaint_back.setOnClickListener(this);
    }

    private void bindViews() {
        mAct_ll_praise_and_complaint_back = (LinearLayout) findViewById(R.id.act_ll_praise_and_complaint_back);
        mAct_tv_praise_and_complaint_title = (TextView) findViewById(R.id.act_tv_praise_and_complaint_title);
        mAct_praise_and_complaint_list = (RecyclerView) findViewById(R.id.act_praise_and_complaint_list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_ll_praise_and_complaint_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            // Both request codes share one parser because their responses are parsed into the same
            // ComplaintHistoryListEntity type.
            case DataInterface.request_get_complaint_history_mark:
            case DataInterface.request_get_advice_praise_history_mark:
                parsePraiseAndComplaint(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Parses the response and passes its data list plus the praiseOrcomplaint flag to the adapter,
     * which renders both kinds with one item layout. A parse failure is printed and no adapter is
     * attached.
     */
    private void parsePraiseAndComplaint(String result) {
        try {
            PraiseAndComplaintHistoryAdapter mAdapter;
            ComplaintHistoryListEntity complaintHistoryListEntity = JsonParserUtil.getSingleBean(result, ComplaintHistoryListEntity.class);
            mAdapter = new PraiseAndComplaintHistoryAdapter(R.layout.praise_and_complaint_history_item, complaintHistoryListEntity.getData(), praiseOrcomplaint);
            // An empty data list shows this no-data view in place of rows.
            mAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "不好意思您还没有数据～"));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mAct_praise_and_complaint_list.setLayoutManager(layoutManager);
            mAct_praise_and_complaint_list.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
