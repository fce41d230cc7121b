/*
 * Shows a paged, pull-to-refresh list of overtime warning orders, using the overtime value,
 * community list, count label and user code from the launching Intent. The same
 * getOverTimeWarningList request, asking for 10 items, serves the first load, load-more and
 * refresh. These share page, isDropDownRefresh and mOverTimeList, which is the adapter's backing
 * list. paraseData appends each page, clearing first after a refresh, and onLoadFailed rolls page
 * back. Tapping a row opens the order details and sends a mark-read request.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.OverTimeWarningListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllCityEntity;
import com.obrevo.worker.entity.OverTimeWarningEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CustomLoadMoreView;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OverTimeWarningListActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * One-based number of the last page requested.
     */
    private int page = 1;
    private RecyclerView mRcyOverTime;
    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<OverTimeWarningEntity.DataBean.DataListBean> mOverTimeList = new ArrayList<>();
    private OverTimeWarningListAdapter mOverTimeAdapter;
    private LinearLayout mLlOverTimeBack;
    private TextView mTvOvertimeLab;
    private TextView mTvOvertimeWarningTime;
    private SwipeRefreshLayout mActRefresh;
    /**
     * Set by onRefresh so that the next successful response replaces the rows instead of appending
     * to them. It is cleared after every handled response.
     */
    private boolean isDropDownRefresh;
    private int overTime;
    private ArrayList<AllCityEntity.DataBean> communityIds;
    /**
     * Community ids sent with every request. initData sets it to null when the Intent has no
     * communities, and requests then carry null.
     */
    private JSONArray jsonArray = new JSONArray();
    private int countNumber;
    private String countText;
    private String userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_time_warning_list);
        initView();
        initSwipeRefreshLayoutSet();
        initListener();
        initRecycleview();
        initData();
    }

    //设置下拉刷新的样式
    private void initSwipeRefreshLayoutSet() {
        mActRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // 设置下拉刷新的按钮的颜色
        mActRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initRecycleview() {
        mOverTimeAdapter = new OverTimeWarningListAdapter(R.layout.over_time_list_item, mOverTimeList);
        // With isFirstOnly(false), the adapter's item animation runs every time a row appears, not
        // only the first time.
        mOverTimeAdapter.isFirstOnly(false);
        mOverTimeAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Shown while mOverTimeList is empty after a notify.
        mOverTimeAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.all_no_data, "亲，您还没有新超时工单哦～"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRcyOverTime.setLayoutManager(layoutManager);
        mRcyOverTime.setAdapter(mOverTimeAdapter);
        mRcyOverTime.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 10), R.color.easy_green));
        mOverTimeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request and lowered again if the load-more does
                // not succeed, so the next try asks for the same page; each page holds 10 items.
                page++;
                DataInterface.getOverTimeWarningList(OverTimeWarningListActivity.this, jsonArray, overTime, page, 10, MyApplication.workerPhone);

            }
        }, mRcyOverTime);

        //点击条目跳转到工单详情，并标记为已读
        mOverTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(OverTimeWarningListActivity.this, ComplaintOrderDetailsActivity.class);
                // The repair id is turned into a String by joining it to an empty string.
                intent.putExtra("repairId", "" + mOverTimeList.get(position).getRepairId());
                intent.putExtra("sourceType", 1);
                startActivity(intent);
                // The details screen is opened before the mark-read request is sent, and the row
                // in this list is not changed here.
                DataInterface.setMarkRead(OverTimeWarningListActivity.this, userCode, mOverTimeList.get(position).getRepairId());
            }
        });
    }

    private void initListener() {
        mActRefresh.setOnRefreshListener(this);
        mLlOverTimeBack.setOnClickListener(this);
    }

    private void initView() {
        mRcyOverTime = (RecyclerView) findViewById(R.id.act_rcy_overtime_warning);
        mLlOverTimeBack = (LinearLayout) findViewById(R.id.ll_overtime_warning_back);
        mTvOvertimeLab = (TextView) findViewById(R.id.act_tv_overtime_lab);
        mTvOvertimeWarningTime = (TextView) findViewById(R.id.act_overtime_warning_time);
        mActRefresh = (SwipeRefreshLayout) findViewById(R.id.act_refresh_overtime);
    }

    private void initData() {
        overTime = getIntent().getIntExtra("overTime", 0);
        communityIds = (ArrayList<AllCityEntity.DataBean>) getIntent().getSerializableExtra("communityIds");
        countNumber = getIntent().getIntExtra("countNumber", 0);
        countText = getIntent().getStringExtra("countText");
        userCode = getIntent().getStringExtra("userCode");
        // For example, two communities give a JSONArray holding their two ids, while an empty or
        // missing list leaves jsonArray null.
        if (communityIds != null && communityIds.size() > 0) {
            for (AllCityEntity.DataBean dataBean : communityIds) {
                jsonArray.put(dataBean.getCommunityId());
            }
        } else {
            jsonArray = null;
        }
        DataInterface.getOverTimeWarningList(this, jsonArray, overTime, page, 10, MyApplication.workerPhone);
        // countText is joined directly to the label text, so a missing extra would show as "null".
        mTvOvertimeWarningTime.setText(countText + "未处理工单数");
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String response, int tag) {
        paraseData(response);
    }

    private void paraseData(String response) {
        try {
            OverTimeWarningEntity overTimeWarningEntity = JsonParserUtil.getSingleBean(response, OverTimeWarningEntity.class);
            if (overTimeWarningEntity.getCode() == 0) {
                // Old rows are dropped only once the refresh response succeeds, so a refresh that
                // fails keeps what was shown.
                if (isDropDownRefresh) {
                    mOverTimeList.clear();
                }
                if (overTimeWarningEntity.getData() != null) {
                    // The total count label is updated from every successful page, not only from
                    // the first.
                    mTvOvertimeLab.setText(String.valueOf(overTimeWarningEntity.getData().getCount()));
                }
                // A non-empty page ends this load-more normally. An empty page ends paging if rows
                // are already shown, and otherwise sets the failed state. A null dataList throws
                // here and is handled by the catch as a failure.
                if (overTimeWarningEntity.getData() != null && overTimeWarningEntity.getData().getDataList().size() > 0) {
                    List<OverTimeWarningEntity.DataBean.DataListBean> dataList = overTimeWarningEntity.getData().getDataList();
                    mOverTimeList.addAll(dataList);
                    mOverTimeAdapter.loadMoreComplete();
                } else {
                    if (mOverTimeList.size() > 0) {
                        mOverTimeAdapter.loadMoreEnd();
                    } else {
                        mOverTimeAdapter.loadMoreFail();
                    }
                }
                mOverTimeAdapter.notifyDataSetChanged();
            } else {
                onLoadFailed();
                ToastUtil.show(this, overTimeWarningEntity.getMessage());
            }
            // The refresh flag and the spinner are reset after a parsed response; if parsing
            // throws, they are reset by onLoadFailed().
            isDropDownRefresh = false;
            mActRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        // Example: load-more raised page from 2 to 3 and failed, so page goes back to 2. A failed
        // refresh or a failed first page leaves page unchanged.
        if (!isDropDownRefresh && page > 1) {
            page--;
        }
        isDropDownRefresh = false;
        mActRefresh.setRefreshing(false);
        mOverTimeAdapter.loadMoreFail();
    }

    @Override
    public void onError(Throwable ex, int tag) {
        // Only errors carrying the list request's tag count as load failures; errors with any
        // other tag are ignored.
        if (tag == DataInterface.request_get_overtime_warning_list_mark) {
            onLoadFailed();
        }
    }

    @Override
    public void onCancelled(int tag) {

    }

    @Override
    public void onRefresh() {
        // Restarts at page 1, and setRefreshing(true) keeps the spinner showing until a response
        // or an error clears it.
        page = 1;
        isDropDownRefresh = true;
        mActRefresh.setRefreshing(true);
        DataInterface.getOverTimeWarningList(this, jsonArray, overTime, page, 10, MyApplication.workerPhone);
    }
}
