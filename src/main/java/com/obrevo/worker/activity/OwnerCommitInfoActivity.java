/*
 * Collects a repair order's completion data and posts it through DataInterface.ownerOrderCommit.
 * onCreate reads the order ids from the "confirmParams" bundle and registers with EventBus. The
 * state and material rows open other screens, which answer by posting a RepairTypeEntity or a
 * PatrolInspectionMaterialEntity; the two onEventMainThread handlers store these in
 * mCompleteState, mMaterials and mMaterialDetail. submit validates those fields plus the remark
 * and fee, and the XCallBack methods hide the loading dialog and then either close the screen
 * after a refresh event or toast the failure. The register in onCreate is paired with the
 * unregister in onDestroy, so events stop once the screen is gone.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * OwnerCompleteTypeActivity: 1 repaired, 2 owner handles it, 3 other, 4 builder contacted), the
 * materials used (MaterialManagementActivity), whether a fee is charged and how much, and a remark.
 * On success the order lists refresh and the screen closes.
 */
public class OwnerCommitInfoActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private int mRepairId;
    private int mTaskTypeId;
    private int mSecondTypeId;
    private int mWarranty;
    /**
     * -1 means no completion state has been picked yet. submit refuses to send while it stays -1,
     * and only a RepairTypeEntity event changes it.
     */
    private int mCompleteState = -1;
    private LinearLayout mAct_owner_commit_info_ll_back;
    private TextView mAct_owner_commit_info_tv_type;
    private LinearLayout mAct_owner_commit_info_ll_state;
    private TextView mAct_owner_commit_info_tv_state;
    private LinearLayout mAct_owner_commit_info_ll_material;
    private TextView mAct_owner_commit_info_tv_material;
    private CheckBox mAct_owner_commit_info_cb_charge;
    private EditText mAct_owner_commit_info_et_fee;
    private EditText mAct_owner_commit_info_et_remark;
    private Button mAct_owner_commit_info_btn_submit;
    /**
     * Emptied and refilled in place by each material event rather than reassigned, since the field
     * is final. Its objects are sent as they are in the commit request.
     */
    private final JSONArray mMaterials = new JSONArray();
    /**
     * Comma-joined material names, empty when nothing is picked. It is sent alongside mMaterials
     * and shown on the material row.
     */
    private String mMaterialDetail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_commit_info);
        AnimationUtil.initActivity(this);
        bindViews();
        // Registered before any other screen can be opened, so events posted by the state and
        // material pickers reach this instance. It must stay matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        Bundle params = getIntent().getBundleExtra("confirmParams");
        // Falling back to an empty bundle keeps the getInt calls below from failing. Every id then
        // reads as 0 and the type name as empty.
        if (params == null) {
            params = new Bundle();
        }
        mRepairId = params.getInt("RId");
        mTaskTypeId = params.getInt("taskTypeId");
        mSecondTypeId = params.getInt("secondTypeId");
        mWarranty = params.getInt("warranty");
        String typeName = params.getString("taskTypeName", "");
        String secondName = params.getString("secondTypeName");
        // Shows "type-second" only when a second-level name exists. For example, "A" and "B" give
        // "A-B", while "A" with a null or empty second name gives just "A".
        mAct_owner_commit_info_tv_type.setText(secondName == null || secondName.length() == 0 ? typeName : typeName + "-" + secondName);
        mAct_owner_commit_info_ll_back.setOnClickListener(this);
        mAct_owner_commit_info_ll_state.setOnClickListener(this);
        mAct_owner_commit_info_ll_material.setOnClickListener(this);
        mAct_owner_commit_info_btn_submit.setOnClickListener(this);
        // The fee field is shown only while the charge box is ticked. submit also reads the box,
        // not the field's visibility, to decide which fee to send.
        mAct_owner_commit_info_cb_charge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAct_owner_commit_info_et_fee.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void bindViews() {
        mAct_owner_commit_info_ll_back = (LinearLayout) findViewById(R.id.act_owner_commit_info_ll_back);
        mAct_owner_commit_info_tv_type = (TextView) findViewById(R.id.act_owner_commit_info_tv_type);
        mAct_owner_commit_info_ll_state = (LinearLayout) findViewById(R.id.act_owner_commit_info_ll_state);
        mAct_owner_commit_info_tv_state = (TextView) findViewById(R.id.act_owner_commit_info_tv_state);
        mAct_owner_commit_info_ll_material = (LinearLayout) findViewById(R.id.act_owner_commit_info_ll_material);
        mAct_owner_commit_info_tv_material = (TextView) findViewById(R.id.act_owner_commit_info_tv_material);
        mAct_owner_commit_info_cb_charge = (CheckBox) findViewById(R.id.act_owner_commit_info_cb_charge);
        mAct_owner_commit_info_et_fee = (EditText) findViewById(R.id.act_owner_commit_info_et_fee);
        mAct_owner_commit_info_et_remark = (EditText) findViewById(R.id.act_owner_commit_info_et_remark);
        mAct_owner_commit_info_btn_submit = (Button) findViewById(R.id.act_owner_commit_info_btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_owner_commit_info_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_owner_commit_info_ll_state:
                // The chosen state comes back as a RepairTypeEntity event, not as an activity
                // result.
                startActivity(new Intent(this, OwnerCompleteTypeActivity.class));
                break;
            case R.id.act_owner_commit_info_ll_material:
                Intent intent = new Intent(this, MaterialManagementActivity.class);
                // fromType "1" tells the material screen which caller it serves. The chosen list
                // comes back as a PatrolInspectionMaterialEntity event.
                intent.putExtra("fromType", "1");
                startActivity(intent);
                break;
            case R.id.act_owner_commit_info_btn_submit:
                submit();
                break;
        }
    }

    /**
     * Receives the completion state chosen on OwnerCompleteTypeActivity on the main thread, so it
     * can touch views directly. A non-empty sub-class text overwrites whatever remark the worker
     * has typed; an empty one leaves the remark alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairTypeEntity entity) {
        mCompleteState = entity.getStatus();
        mAct_owner_commit_info_tv_state.setText(entity.getClassfiy());
        if (entity.getSubClass() != null && entity.getSubClass().length() > 0) {
            mAct_owner_commit_info_et_remark.setText(entity.getSubClass());
        }
    }

    /**
     * Replaces the material selection instead of adding to it, because each event carries the full
     * list picked on the material screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatrolInspectionMaterialEntity entity) {
        // Elements are removed from the end so each remaining index stays valid while the array
        // shrinks.
        for (int i = mMaterials.length() - 1; i >= 0; i--) {
            mMaterials.remove(i);
        }
        StringBuilder names = new StringBuilder();
        if (entity.getShoppingBean() != null) {
            // Each picked item becomes one JSON object, and its order count is sent under the key
            // quantity.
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
                    // The separator is added only after the first name, so names X, Y and Z give
                    // "X,Y,Z".
                    names.append(names.length() == 0 ? "" : ",").append(bean.getMaterialName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mMaterialDetail = names.toString();
        // An empty selection shows the "none" placeholder instead of a blank row.
        mAct_owner_commit_info_tv_material.setText(mMaterialDetail.length() == 0 ? "无" : mMaterialDetail);
    }

    /**
     * Checks run in order and stop at the first failure with a toast. A completion state must be
     * chosen, the trimmed remark may hold at most 300 characters, and a ticked charge box needs a
     * fee. Only then is the loading dialog shown and the request sent; the reply arrives in
     * onSuccess or onError.
     */
    private void submit() {
        String remark = mAct_owner_commit_info_et_remark.getText().toString().trim();
        String fee = mAct_owner_commit_info_et_fee.getText().toString().trim();
        if (mCompleteState == -1) {
            ToastUtil.show(this, "请选择完成情况");
        } else if (remark.length() > 300) {
            ToastUtil.show(this, "最多输入300字");
        } else if (mAct_owner_commit_info_cb_charge.isChecked() && fee.length() == 0) {
            ToastUtil.show(this, "请输入收费金额");
        } else {
            LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
            // Ids go out as strings. The charge flag is 1 or 0 from the box, and the fee is the
            // typed text only when charged, otherwise "0".
            DataInterface.ownerOrderCommit(this, String.valueOf(mRepairId), String.valueOf(mTaskTypeId),
                    String.valueOf(mSecondTypeId), String.valueOf(mCompleteState), remark, new JSONArray(),
                    mWarranty, mAct_owner_commit_info_cb_charge.isChecked() ? 1 : 0, mAct_owner_commit_info_cb_charge.isChecked() ? fee : "0",
                    mMaterials, new JSONArray(), null, null, null, null, mMaterialDetail);
        }
    }

    /**
     * A reply with code 0 posts RepairingRefreshEntity so subscribed order lists reload, then
     * closes the screen. Any other code shows the server's message, and a body that cannot be
     * parsed shows the generic server error.
     */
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
        // Checking the network at the time of the error tells a lost connection apart from a
        // server-side failure.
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
