/*
 * Collects an application form, sends an SMS code and submits the form. Both requests answer into
 * one onSuccess, which tells them apart by request code. Name and phone are prefilled from the
 * logged-in worker; the company id arrives through onActivityResult and must be set before submit
 * goes through. A 60-second countdown on the code button limits how often a code can be requested
 * and is cancelled in onDestroy.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Application to become a life planner (opened from home when the check says the worker is not
 * one yet): name, phone, property company (picked in PropertyCompanyListActivity), SMS code, then
 * the application is sent with the worker as relId.
 */
public class LifePlannerActivitty extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Request code for the company picker. onActivityResult also needs the picker to return 1002
     * with data before it accepts a choice.
     */
    private static final int REQUEST_COMPANY = 1001;
    private static final int RESULT_COMPANY = 1002;

    private LinearLayout mAct_life_planner_apply_ll_back;
    private EditText mAct_life_planner_apply_et_name;
    private EditText mAct_life_planner_apply_et_phone;
    private LinearLayout mAct_life_planner_apply_ll_company;
    private TextView mAct_life_planner_apply_tv_company;
    private EditText mAct_life_planner_apply_et_code;
    private Button mAct_life_planner_apply_btn_code;
    private Button mAct_life_planner_apply_btn_submit;
    /**
     * Null until a company is picked; submit refuses to send while it is null.
     */
    private String mCompanyId;
    /**
     * Kept so onDestroy can stop the countdown.
     */
    private CountDownTimer mCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_planner_apply);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_life_planner_apply_et_name.setText(MyApplication.workerName);
        mAct_life_planner_apply_et_phone.setText(MyApplication.workerPhone);
        mAct_life_planner_apply_ll_back.setOnClickListener(this);
        mAct_life_planner_apply_ll_company.setOnClickListener(this);
        mAct_life_planner_apply_btn_code.setOnClickListener(this);
        mAct_life_planner_apply_btn_submit.setOnClickListener(this);
    }

    private void bindViews() {
        mAct_life_planner_apply_ll_back = (LinearLayout) findViewById(R.id.act_life_planner_apply_ll_back);
        mAct_life_planner_apply_et_name = (EditText) findViewById(R.id.act_life_planner_apply_et_name);
        mAct_life_planner_apply_et_phone = (EditText) findViewById(R.id.act_life_planner_apply_et_phone);
        mAct_life_planner_apply_ll_company = (LinearLayout) findViewById(R.id.act_life_planner_apply_ll_company);
        mAct_life_planner_apply_tv_company = (TextView) findViewById(R.id.act_life_planner_apply_tv_company);
        mAct_life_planner_apply_et_code = (EditText) findViewById(R.id.act_life_planner_apply_et_code);
        mAct_life_planner_apply_btn_code = (Button) findViewById(R.id.act_life_planner_apply_btn_code);
        mAct_life_planner_apply_btn_submit = (Button) findViewById(R.id.act_life_planner_apply_btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_life_planner_apply_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_life_planner_apply_ll_company:
                startActivityForResult(new Intent(this, PropertyCompanyListActivity.class), REQUEST_COMPANY);
                break;
            case R.id.act_life_planner_apply_btn_code:
                requestCode();
                break;
            case R.id.act_life_planner_apply_btn_submit:
                submit();
                break;
        }
    }

    private void requestCode() {
        String phone = mAct_life_planner_apply_et_phone.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass.
        if (phone.length() != 11) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot send more codes. Only the timer's
        // onFinish enables it again, even if the send fails.
        mAct_life_planner_apply_btn_code.setEnabled(false);
        DataInterface.getVerifyingCode(this, phone);
        mCodeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left, counting down from about 60 once a second.
                mAct_life_planner_apply_btn_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mAct_life_planner_apply_btn_code.setEnabled(true);
                mAct_life_planner_apply_btn_code.setText("获取验证码");
            }
        }.start();
    }

    private void submit() {
        String name = mAct_life_planner_apply_et_name.getText().toString().trim();
        String phone = mAct_life_planner_apply_et_phone.getText().toString().trim();
        String code = mAct_life_planner_apply_et_code.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so only one message shows per
        // tap.
        if (name.length() == 0) {
            ToastUtil.show(this, "请输入姓名");
        } else if (phone.length() != 11) {
            ToastUtil.show(this, "请输入正确的手机号");
        } else if (mCompanyId == null) {
            ToastUtil.show(this, "请选择物业公司");
        } else if (code.length() == 0) {
            ToastUtil.show(this, "请输入验证码");
        } else {
            LoadingUtil.showLoading(this, "提交数据中,请耐心等待...");
            // The worker's id is passed first as the applicant; the answer comes back in onSuccess
            // under request_confirm_button_mark.
            DataInterface.comfirmButton(this, MyApplication.workerId, phone, name, mCompanyId, code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other result leaves the earlier choice in place.
        if (requestCode == REQUEST_COMPANY && resultCode == RESULT_COMPANY && data != null) {
            mCompanyId = data.getStringExtra("id");
            mAct_life_planner_apply_tv_company.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            // A missing code counts as failure through the -1 default; only 0 means success.
            boolean ok = json.optInt("code", -1) == 0;
            String message = json.optString("message");
            // The code request only shows a toast. The submit closes the screen only on success
            // and otherwise shows the server's message.
            if (requestCode == DataInterface.request_get_Verifying_code_mark) {
                ToastUtil.show(this, ok ? "验证码已发送" : message);
            } else if (requestCode == DataInterface.request_confirm_button_mark) {
                if (ok) {
                    ToastUtil.show(this, "申请已提交");
                    AnimationUtil.finishActivity(this);
                } else {
                    ToastUtil.show(this, message);
                }
            }
        } catch (Exception e) {
            // A body that is not JSON ends here with the generic server message.
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Offline gives the network message, otherwise the server one; the code button stays in
        // its countdown either way.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCodeTimer != null) {
            // Stops the countdown so onTick and onFinish do not touch the button after the screen
            // is gone.
            mCodeTimer.cancel();
        }
    }
}
