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
import com.obrevo.worker.entity.MaterialsWareListOfEntity;
import com.obrevo.worker.entity.PatrolInspectionMaterialEntity;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Submits the result of an owner repair order ("confirmParams": RId, HouseId, category, taskTypeId,
 * taskTypeName, secondTypeId, secondTypeName, warranty, tag): the completion state (picked in
 * OwnerCompleteTypeActivity: 1 repaired, 2 owner handles it, 3 builder contacted, 4 other), the
 * materials used (MaterialManagementActivity), whether a fee is charged and how much, and a remark.
 * On success the order lists refresh and the screen closes. The layout is built in code.
 */
public class OwnerCommitInfoActivity extends CodeLayoutActivity implements HttpCenter.XCallBack {

    private int mRepairId;
    private int mTaskTypeId;
    private int mSecondTypeId;
    private int mWarranty;
    private int mCompleteState = -1;
    private TextView mTvState;
    private TextView mTvMaterial;
    private CheckBox mCbCharge;
    private EditText mEtFee;
    private EditText mEtRemark;
    private final JSONArray mMaterials = new JSONArray();
    private String mMaterialDetail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle params = getIntent().getBundleExtra("confirmParams");
        if (params == null) {
            params = new Bundle();
        }
        mRepairId = params.getInt("RId");
        mTaskTypeId = params.getInt("taskTypeId");
        mSecondTypeId = params.getInt("secondTypeId");
        mWarranty = params.getInt("warranty");
        setScreenTitle("提交维修结果");

        String typeName = params.getString("taskTypeName", "");
        String secondName = params.getString("secondTypeName");
        addInfoRow("工单类型", secondName == null || secondName.length() == 0 ? typeName : typeName + "-" + secondName);

        mTvState = addInfoRow("完成情况", "请选择");
        ((View) mTvState.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OwnerCommitInfoActivity.this, OwnerCompleteTypeActivity.class));
            }
        });
        mTvMaterial = addInfoRow("物料使用", "无");
        ((View) mTvMaterial.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnerCommitInfoActivity.this, MaterialManagementActivity.class);
                intent.putExtra("fromType", "1");
                startActivity(intent);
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
        mEtRemark = addInput("请描述维修情况（最多300字）", 4);
        addButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairTypeEntity entity) {
        mCompleteState = entity.getStatus();
        mTvState.setText(entity.getClassfiy());
        if (entity.getSubClass() != null && entity.getSubClass().length() > 0) {
            mEtRemark.setText(entity.getSubClass());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatrolInspectionMaterialEntity entity) {
        for (int i = mMaterials.length() - 1; i >= 0; i--) {
            mMaterials.remove(i);
        }
        StringBuilder names = new StringBuilder();
        if (entity.getShoppingBean() != null) {
            for (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean bean : entity.getShoppingBean()) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("wareHouseId", bean.getWareHouseId());
                    jo.put("wareHouseName", bean.getWareHouseName());
                    jo.put("materialId", bean.getMaterialId());
                    jo.put("materialName", bean.getMaterialName());
                    jo.put("specification", bean.getSpecification());
                    jo.put("price", bean.getPrice());
                    jo.put("quantity", bean.getOrderCount());
                    jo.put("commName", bean.getCommName());
                    mMaterials.put(jo);
                    names.append(names.length() == 0 ? "" : ",").append(bean.getMaterialName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mMaterialDetail = names.toString();
        mTvMaterial.setText(mMaterialDetail.length() == 0 ? "无" : mMaterialDetail);
    }

    private void submit() {
        String remark = mEtRemark.getText().toString().trim();
        String fee = mEtFee.getText().toString().trim();
        if (mCompleteState == -1) {
            ToastUtil.show(this, "请选择完成情况");
        } else if (remark.length() > 300) {
            ToastUtil.show(this, "最多输入300字");
        } else if (mCbCharge.isChecked() && fee.length() == 0) {
            ToastUtil.show(this, "请输入收费金额");
        } else {
            LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
            DataInterface.ownerOrderCommit(this, String.valueOf(mRepairId), String.valueOf(mTaskTypeId),
                    String.valueOf(mSecondTypeId), String.valueOf(mCompleteState), remark, new JSONArray(),
                    mWarranty, mCbCharge.isChecked() ? 1 : 0, mCbCharge.isChecked() ? fee : "0",
                    mMaterials, new JSONArray(), null, null, null, null, mMaterialDetail);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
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
