package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
 * the application is sent with the worker as relId. The layout is built in code.
 */
public class LifePlannerActivitty extends BaseActivity implements HttpCenter.XCallBack {

    private static final int REQUEST_COMPANY = 1001;
    private static final int RESULT_COMPANY = 1002;

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvCompany;
    private Button mBtnCode;
    private String mCompanyId;
    private CountDownTimer mCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        AnimationUtil.initActivity(this);
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f5f5f5"));

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView back = text("\u2039", 28);
        back.setPadding(dp(16), 0, dp(16), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivity(LifePlannerActivitty.this);
            }
        });
        titleBar.addView(back);
        titleBar.addView(text("申请成为生活规划师", 18));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mEtName = edit("请输入姓名", InputType.TYPE_CLASS_TEXT);
        mEtName.setText(MyApplication.workerName);
        root.addView(row("姓名", mEtName));

        mEtPhone = edit("请输入手机号", InputType.TYPE_CLASS_PHONE);
        mEtPhone.setText(MyApplication.workerPhone);
        root.addView(row("手机号", mEtPhone));

        mTvCompany = text("请选择物业公司", 15);
        mTvCompany.setTextColor(Color.parseColor("#999999"));
        mTvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LifePlannerActivitty.this, PropertyCompanyListActivity.class), REQUEST_COMPANY);
            }
        });
        root.addView(row("物业公司", mTvCompany));

        mEtCode = edit("请输入验证码", InputType.TYPE_CLASS_NUMBER);
        LinearLayout codeRow = row("验证码", mEtCode);
        mBtnCode = new Button(this);
        mBtnCode.setText("获取验证码");
        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        codeRow.addView(mBtnCode);
        root.addView(codeRow);

        Button submit = new Button(this);
        submit.setText("提交申请");
        submit.setTextColor(Color.WHITE);
        submit.setBackgroundColor(getResources().getColor(R.color.easy_green));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
        submitParams.setMargins(dp(16), dp(32), dp(16), 0);
        root.addView(submit, submitParams);
        return root;
    }

    private void requestCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        mBtnCode.setEnabled(false);
        DataInterface.getVerifyingCode(this, phone);
        mCodeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mBtnCode.setEnabled(true);
                mBtnCode.setText("获取验证码");
            }
        }.start();
    }

    private void submit() {
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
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
            DataInterface.comfirmButton(this, MyApplication.workerId, phone, name, mCompanyId, code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMPANY && resultCode == RESULT_COMPANY && data != null) {
            mCompanyId = data.getStringExtra("id");
            mTvCompany.setText(data.getStringExtra("name"));
            mTvCompany.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            JSONObject json = new JSONObject(result);
            boolean ok = json.optInt("code", -1) == 0;
            String message = json.optString("message");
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
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }

    private LinearLayout row(String label, View input) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), 0, dp(16), 0);
        TextView labelView = text(label, 15);
        row.addView(labelView, new LinearLayout.LayoutParams(dp(80), ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
        params.topMargin = dp(1);
        row.setLayoutParams(params);
        return row;
    }

    private TextView text(String value, int sp) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    private EditText edit(String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return editText;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
