/*
 * Lists the worker's monthly history, either of integral points or of satisfaction, chosen by the
 * "entry" extra. onCreate binds the views, sets the back listener and only then calls initData, so
 * the title view exists before its text is set. The server reply arrives in onSuccess, which
 * accepts only the two history request codes and passes the JSON to parseMyHistoryIntefral to fill
 * the list. Tapping a child view in a row opens a detail screen for that row's month.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyHistoryIntegralAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MyHistoryIntegralEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.ExceptionView;

public class MyHistoryIntegralActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private RecyclerView mAct_rcl_my_history_integral;
    /**
     * 返回键
     */
    private LinearLayout mAct_ll_my_history_integral_back;
    /**
     * Source selector taken from the launching intent. It is passed to the adapter and checked
     * again on item clicks, and it must be present, because initData calls equals on it.
     */
    private String entry;
    private TextView mTVHistoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_integral);
        bindViews();
        initListener();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        entry = intent.getStringExtra("entry");
        // Only the exact string "1" selects integral history; "2", "3" or any other value loads
        // satisfaction history under the title 历史满意度.
        if (entry.equals("1")) {
            mTVHistoryTitle.setText("历史积分");
            // Both requests send the community and worker ids from MyApplication's static fields,
            // converted to strings.
            DataInterface.getMyHistoryIntegral(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId));
        } else {
            mTVHistoryTitle.setText("历史满意度");
            DataInterface.getSatisfactionDegreeHistory(this, String.valueOf(MyApplication.communityId), String.valueOf(MyApplication.workerId));
        }
    }

    private void initListener() {
        mAct_ll_my_history_integral_back.setOnClickListener(this);
    }

    private void bindViews() {
        mTVHistoryTitle = (TextView) findViewById(R.id.act_tv_history_title);
        mAct_ll_my_history_integral_back = (LinearLayout) findViewById(R.id.act_ll_my_history_integral_back);
        mAct_rcl_my_history_integral = (RecyclerView) findViewById(R.id.act_rcl_my_history_integral);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_ll_my_history_integral_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both request codes share one parser, because both replies are read as
        // MyHistoryIntegralEntity.
        if (requestCode == DataInterface.request_get_my_history_integral_mark || requestCode == DataInterface.request_get_satisfaction_degree_mark) {
            parseMyHistoryIntefral(result);
        }

    }

    private void parseMyHistoryIntefral(String result) {
        try {
            final MyHistoryIntegralEntity myHistoryIntegralEntity = JsonParserUtil.getSingleBean(result, MyHistoryIntegralEntity.class);
            // A non-zero code leaves the RecyclerView without an adapter, so nothing is listed. A
            // parse exception goes to the catch block and shows the 数据加载失败 toast instead.
            if (myHistoryIntegralEntity.getCode() == 0) {
                MyHistoryIntegralAdapter myHistoryIntegralAdapter = new MyHistoryIntegralAdapter(R.layout.my_history_integral_item, myHistoryIntegralEntity.getData(), entry);

                // The adapter shows this view when the returned data list is empty.
                myHistoryIntegralAdapter.setEmptyView(ExceptionView.getExceptionView(this,
                        R.mipmap.all_no_data, "您还没有历史哦～"));

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                mAct_rcl_my_history_integral.setLayoutManager(linearLayoutManager);
                mAct_rcl_my_history_integral.setAdapter(myHistoryIntegralAdapter);
                // The listener keeps the parsed entity, so position indexes the same list the
                // adapter shows; position 0, for example, sends the first row's month as
                // checkMonth. Entry "2" opens the satisfaction ranking, and any other entry opens
                // TodayIntegralActivity.
                myHistoryIntegralAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if ("2".equals(entry)) {
                            Intent intent = new Intent(MyHistoryIntegralActivity.this, MyMonthSatisfiedRankingActivity.class);
                            MyHistoryIntegralEntity.DataBean dataBean = myHistoryIntegralEntity.getData().get(position);
                            intent.putExtra("checkMonth", dataBean.getMonth());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyHistoryIntegralActivity.this, TodayIntegralActivity.class);
                            MyHistoryIntegralEntity.DataBean dataBean = myHistoryIntegralEntity.getData().get(position);
                            intent.putExtra("checkMonth", dataBean.getMonth());
                            startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network errors and cancellations are ignored: no toast appears and the list stays empty.
     */
    @Override
    public void onError(Throwable e, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
