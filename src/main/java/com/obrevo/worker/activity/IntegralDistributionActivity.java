/*
 * Loads the community's workers and builds one row per worker, filling in any earlier points by
 * id, and keeps a live total of the entered points beside the standard. Edits in the list call
 * showSum, and confirm reuses the same sum() to validate before posting the rows as an EventBus
 * event and closing. The worker list is requested once in onCreate and answered in onSuccess,
 * which replaces the rows in place.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.IntegralDistributionListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllWorkerEntity;
import com.obrevo.worker.entity.IntegralDistributionEntity;
import com.obrevo.worker.entity.IntegralEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a completed inspection order's points ("standardIntegral") among the workers of the
 * community (the community of the push when "isPush"): a points field per worker, prefilled from
 * the earlier split ("list" of IntegralEntity). "确定" checks that the points given do not exceed
 * the standard and posts the workers' list back to the completion screen.
 */
public class IntegralDistributionActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Shared by reference with the adapter, so it is cleared and refilled rather than replaced;
     * each row's typed points live in its textIntegral.
     */
    private final List<IntegralDistributionEntity.DataBean> mWorkers = new ArrayList<>();
    /**
     * Earlier split from the caller, used only to prefill rows by id; entries that are not
     * IntegralEntity are dropped.
     */
    private List<IntegralEntity> mPrevious = new ArrayList<>();
    private IntegralDistributionListAdapter mAdapter;
    private int mStandardIntegral;
    private LinearLayout mAct_integral_distribution_ll_back;
    private TextView mAct_integral_distribution_tv_confirm;
    private TextView mAct_integral_distribution_tv_sum;
    private ListView mAct_integral_distribution_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_distribution);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_integral_distribution_ll_back.setOnClickListener(this);
        mAct_integral_distribution_tv_confirm.setOnClickListener(this);
        Serializable standard = getIntent().getSerializableExtra("standardIntegral");
        // A missing or non-Integer extra gives a standard of 0, so confirm then refuses any
        // positive split.
        mStandardIntegral = standard instanceof Integer ? (Integer) standard : 0;
        Serializable previous = getIntent().getSerializableExtra("list");
        if (previous instanceof List) {
            for (Object item : (List<?>) previous) {
                if (item instanceof IntegralEntity) {
                    mPrevious.add((IntegralEntity) item);
                }
            }
        }
        mAdapter = new IntegralDistributionListAdapter(this, mWorkers, new IntegralDistributionListAdapter.DetailViewHolderListener() {
            @Override
            public void setData(IntegralDistributionListAdapter.ViewHolder holder, int position) {
                IntegralDistributionEntity.DataBean bean = mWorkers.get(position);
                holder.mMasterName.setText(bean.getName());
                ImageUtils.loadShowNormalImage(holder.circleImageView, bean.getHeadImg(), R.mipmap.user_default_img, "integral");
            }
        });
        mAdapter.setEditViewInputText(new IntegralDistributionListAdapter.EditViewInputText() {
            @Override
            public void getEditViewInputCotent(Editable edit) {
                showSum();
            }
        });
        mAct_integral_distribution_lv.setAdapter(mAdapter);

        int communityId = MyApplication.communityId;
        if (getIntent().getBooleanExtra("isPush", false)) {
            try {
                // A null or non-numeric id throws here and falls back to the logged-in community.
                communityId = Integer.parseInt(getIntent().getStringExtra("currentCommunityId"));
            } catch (Exception e) {
                communityId = MyApplication.communityId;
            }
        }
        LoadingUtil.showLoading(this, "正在获取师傅信息...");
        DataInterface.getAllWorker(this, 0, communityId);
        // Shows the total as 0 before the workers arrive.
        showSum();
    }

    private void bindViews() {
        mAct_integral_distribution_ll_back = (LinearLayout) findViewById(R.id.act_integral_distribution_ll_back);
        mAct_integral_distribution_tv_confirm = (TextView) findViewById(R.id.act_integral_distribution_tv_confirm);
        mAct_integral_distribution_tv_sum = (TextView) findViewById(R.id.act_integral_distribution_tv_sum);
        mAct_integral_distribution_lv = (ListView) findViewById(R.id.act_integral_distribution_lv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_integral_distribution_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_integral_distribution_tv_confirm:
                confirm();
                break;
        }
    }

    /**
     * Returns the total of all non-blank entries, or -1 as soon as one is not an integer. For
     * entries "3", "" and "5" it returns 8; for "3" and "a" it returns -1.
     */
    private int sum() {
        int sum = 0;
        for (IntegralDistributionEntity.DataBean bean : mWorkers) {
            try {
                if (bean.getTextIntegral() != null && bean.getTextIntegral().trim().length() > 0) {
                    sum += Integer.parseInt(bean.getTextIntegral().trim());
                }
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return sum;
    }

    private void showSum() {
        // An invalid entry shows as 0 here; confirm reports it instead.
        mAct_integral_distribution_tv_sum.setText("标准积分 " + mStandardIntegral + "，已分配 " + Math.max(0, sum()));
    }

    private void confirm() {
        int sum = sum();
        // Example with a standard of 10: a total of 8 posts the rows, 12 shows the limit message,
        // and a non-integer entry shows the integer message.
        if (sum < 0) {
            ToastUtil.show(this, "请输入整数积分");
        } else if (sum > mStandardIntegral) {
            ToastUtil.show(this, "分配的积分不能超过" + mStandardIntegral);
        } else {
            // Posts a copy of the row list, so clearing mWorkers later does not change what the
            // receiver holds.
            EventBus.getDefault().post(new ArrayList<>(mWorkers));
            AnimationUtil.finishActivity(this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        AllWorkerEntity entity = JsonParserUtil.getSingleBean(result, AllWorkerEntity.class);
        // A null result or a null list leaves the current rows untouched.
        if (entity == null || entity.getWorkerlist() == null) {
            ToastUtil.show(R.string.server_exception);
            return;
        }
        mWorkers.clear();
        for (AllWorkerEntity.WorkerlistBean worker : entity.getWorkerlist()) {
            IntegralDistributionEntity.DataBean bean = new IntegralDistributionEntity.DataBean();
            bean.setId(String.valueOf(worker.getId()));
            bean.setName(worker.getName());
            // There is no break, so if several earlier entries share an id, the last one wins.
            for (IntegralEntity previous : mPrevious) {
                if (bean.getId().equals(previous.getId())) {
                    bean.setTextIntegral(previous.getValue());
                }
            }
            mWorkers.add(bean);
        }
        mAdapter.notifyDataSetChanged();
        showSum();
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Picks the message by connectivity: the network message when offline, the server message
        // otherwise.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
