package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.RepairTypeEntity;
import com.obrevo.worker.entity.RepairingRefreshEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Submits the result of a repair order of the legacy master screens ("confirmParams": RId,
 * HouseId, category). The house's repair type comes from the init call (data.repairsTypeId and
 * repairsTypeName); the worker picks the completion state (OwnerCompleteTypeActivity), whether a
 * fee is charged and how much, the guarantee period in months and a description.
 */
public class CommitInfoActivity extends CodeLayoutActivity implements HttpCenter.XCallBack {

    private int mRId;
    private int mRepairsTypeId;
    private int mCompleteType = -1;
    private TextView mTvRepairType;
    private TextView mTvCompleteType;
    private CheckBox mCbCharge;
    private EditText mEtFee;
    private EditText mEtGuarantee;
    private EditText mEtDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle params = getIntent().getBundleExtra("confirmParams");
        if (params == null) {
            params = new Bundle();
        }
        mRId = params.getInt("RId");
        setScreenTitle("提交维修结果");
        mTvRepairType = addInfoRow("报修类型", "");
        mTvCompleteType = addInfoRow("完成情况", "请选择");
        ((View) mTvCompleteType.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommitInfoActivity.this, OwnerCompleteTypeActivity.class));
            }
        });
        mCbCharge = new CheckBox(this);
        mCbCharge.setText("收费");
        mContent.addView(mCbCharge);
        mEtFee = addInput("收费金额（元）", 1);
        mEtFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtFee.setVisibility(View.GONE);
        mCbCharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEtFee.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mEtGuarantee = addInput("保修期（月）", 1);
        mEtGuarantee.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtDescription = addInput("请描述维修情况", 4);
        addButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        String houseId = params.getString("HouseId");
        if (houseId != null) {
            LoadingUtil.showLoading(this, "加载中...");
            DataInterface.initCommitInfo(this, houseId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairTypeEntity entity) {
        mCompleteType = entity.getStatus();
        mTvCompleteType.setText(entity.getClassfiy());
        if (entity.getSubClass() != null && entity.getSubClass().length() > 0) {
            mEtDescription.setText(entity.getSubClass());
        }
    }

    private void submit() {
        String fee = mEtFee.getText().toString().trim();
        String guarantee = mEtGuarantee.getText().toString().trim();
        if (mCompleteType == -1) {
            ToastUtil.show(this, "请选择完成情况");
        } else if (mCbCharge.isChecked() && fee.length() == 0) {
            ToastUtil.show(this, "请输入收费金额");
        } else {
            int months = 0;
            try {
                months = guarantee.length() == 0 ? 0 : Integer.parseInt(guarantee);
            } catch (NumberFormatException e) {
                ToastUtil.show(this, "请输入正确的保修期");
                return;
            }
            LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
            DataInterface.commitRepairedInfo(this, mCbCharge.isChecked() ? 1 : 0, mCompleteType,
                    mEtDescription.getText().toString().trim(), mCbCharge.isChecked() ? fee : "0", months, mRId, mRepairsTypeId);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            if (requestCode == DataInterface.request_init_confirm_repair_mark) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    mRepairsTypeId = data.optInt("repairsTypeId");
                    mTvRepairType.setText(data.optString("repairsTypeName"));
                }
                return;
            }
            if (json.optInt("code", -1) == 0) {
                ToastUtil.show(this, "提交成功");
                EventBus.getDefault().post(new RepairingRefreshEntity());
                AnimationUtil.finishActivity(this);
            } else {
                ToastUtil.show(this, json.optString("message"));
            }
        } catch (Exception e) {
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
