/*
 * Loads the house's repair type when the screen opens, then validates the worker's entries and
 * sends them with the order id and that type id. The completion state arrives as an EventBus event
 * from the chooser activity, so the activity registers in onCreate and unregisters in onDestroy.
 * Both network calls report to the same callbacks, and onSuccess tells them apart by request code.
 * A successful submit posts RepairingRefreshEntity and closes the screen.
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
public class CommitInfoActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Order id from "confirmParams"; it is 0 when the bundle or the key is missing.
     */
    private int mRId;
    /**
     * Filled from the init response. It stays 0 if that response has not arrived or lacks the key,
     * and it is sent as is.
     */
    private int mRepairsTypeId;
    /**
     * Stays -1 until a completion state is picked, and submit refuses to send while it is -1.
     */
    private int mCompleteType = -1;
    private LinearLayout mAct_commit_info_ll_back;
    private TextView mAct_commit_info_tv_repair_type;
    private LinearLayout mAct_commit_info_ll_complete_type;
    private TextView mAct_commit_info_tv_complete_type;
    private CheckBox mAct_commit_info_cb_charge;
    private EditText mAct_commit_info_et_fee;
    private EditText mAct_commit_info_et_guarantee;
    private EditText mAct_commit_info_et_description;
    private Button mAct_commit_info_btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_info);
        AnimationUtil.initActivity(this);
        bindViews();
        // Registered before the chooser can be opened, so its event is not missed.
        EventBus.getDefault().register(this);
        Bundle params = getIntent().getBundleExtra("confirmParams");
        // A missing bundle becomes an empty one, which gives RId 0 and no HouseId, so no init
        // request is made.
        if (params == null) {
            params = new Bundle();
        }
        mRId = params.getInt("RId");
        mAct_commit_info_ll_back.setOnClickListener(this);
        mAct_commit_info_ll_complete_type.setOnClickListener(this);
        mAct_commit_info_btn_submit.setOnClickListener(this);
        mAct_commit_info_cb_charge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The fee field is shown only while charging is ticked, and a hidden field's text
                // is not sent.
                mAct_commit_info_et_fee.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        String houseId = params.getString("HouseId");
        if (houseId != null) {
            LoadingUtil.showLoading(this, "加载中...");
            DataInterface.initCommitInfo(this, houseId);
        }
    }

    private void bindViews() {
        mAct_commit_info_ll_back = (LinearLayout) findViewById(R.id.act_commit_info_ll_back);
        mAct_commit_info_tv_repair_type = (TextView) findViewById(R.id.act_commit_info_tv_repair_type);
        mAct_commit_info_ll_complete_type = (LinearLayout) findViewById(R.id.act_commit_info_ll_complete_type);
        mAct_commit_info_tv_complete_type = (TextView) findViewById(R.id.act_commit_info_tv_complete_type);
        mAct_commit_info_cb_charge = (CheckBox) findViewById(R.id.act_commit_info_cb_charge);
        mAct_commit_info_et_fee = (EditText) findViewById(R.id.act_commit_info_et_fee);
        mAct_commit_info_et_guarantee = (EditText) findViewById(R.id.act_commit_info_et_guarantee);
        mAct_commit_info_et_description = (EditText) findViewById(R.id.act_commit_info_et_description);
        mAct_commit_info_btn_submit = (Button) findViewById(R.id.act_commit_info_btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_commit_info_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_commit_info_ll_complete_type:
                startActivity(new Intent(this, OwnerCompleteTypeActivity.class));
                break;
            case R.id.act_commit_info_btn_submit:
                submit();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RepairTypeEntity entity) {
        // The status becomes the completion type sent on submit, and the label shows the
        // getClassfiy text.
        mCompleteType = entity.getStatus();
        mAct_commit_info_tv_complete_type.setText(entity.getClassfiy());
        // A non-empty sub-class text replaces whatever description the worker has typed.
        if (entity.getSubClass() != null && entity.getSubClass().length() > 0) {
            mAct_commit_info_et_description.setText(entity.getSubClass());
        }
    }

    private void submit() {
        String fee = mAct_commit_info_et_fee.getText().toString().trim();
        String guarantee = mAct_commit_info_et_guarantee.getText().toString().trim();
        // Checks run in order and stop at the first failure: the completion state, then the fee
        // when charging, then a numeric guarantee.
        if (mCompleteType == -1) {
            ToastUtil.show(this, "请选择完成情况");
        } else if (mAct_commit_info_cb_charge.isChecked() && fee.length() == 0) {
            ToastUtil.show(this, "请输入收费金额");
        } else {
            int months = 0;
            try {
                // An empty guarantee counts as 0 months, and text such as "12a" stops the submit
                // with a toast.
                months = guarantee.length() == 0 ? 0 : Integer.parseInt(guarantee);
            } catch (NumberFormatException e) {
                ToastUtil.show(this, "请输入正确的保修期");
                return;
            }
            LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
            // Charging is sent as 1 or 0, and the fee is sent as "0" when not charging, even if
            // something was typed.
            DataInterface.commitRepairedInfo(this, mAct_commit_info_cb_charge.isChecked() ? 1 : 0, mCompleteType,
                    mAct_commit_info_et_description.getText().toString().trim(), mAct_commit_info_cb_charge.isChecked() ? fee : "0", months, mRId, mRepairsTypeId);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Hidden first, because both the init response and the submit response end the loading
        // shown for them.
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            // The init response only fills the repair type. It does not check code, and a missing
            // data object leaves the label unchanged.
            if (requestCode == DataInterface.request_init_confirm_repair_mark) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    mRepairsTypeId = data.optInt("repairsTypeId");
                    mAct_commit_info_tv_repair_type.setText(data.optString("repairsTypeName"));
                }
                return;
            }
            // Any other request code is taken as the submit result. A missing code reads as -1 and
            // counts as failure.
            if (json.optInt("code", -1) == 0) {
                ToastUtil.show(this, "提交成功");
                EventBus.getDefault().post(new RepairingRefreshEntity());
                AnimationUtil.finishActivity(this);
            } else {
                ToastUtil.show(this, json.optString("message"));
            }
        } catch (Exception e) {
            // Reached when the body is not valid JSON.
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // With the network available, the failure is blamed on the server; otherwise it is blamed
        // on the connection.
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
