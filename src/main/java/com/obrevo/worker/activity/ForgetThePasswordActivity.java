/*
 * Resets a password by phone verification code: the user enters a phone number, asks for a code,
 * types the code and a new password, then confirms. Three text watchers enable the confirm button
 * only when the phone has at least 11 characters, the code at least 4 and the password at least 6.
 * Each watcher tests its own field's new text and reads the other two fields from their views.
 * Both requests report back to onSuccess, which uses typeId to pass the send-code reply to
 * parseSendCode and the update reply to parseForgetPassword.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.TurnHandlerOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.PasswordEditText;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.CountDownButtonView;

public class ForgetThePasswordActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private ImageView mIvPasswordBack;
    private EditText mEtForgetPasswordPhone;
    private EditText mEtForgetPasswordCode;
    private CountDownButtonView mTvObtainVerificationCode;
    /**
     * Read through getText() and watched like the two EditText fields.
     */
    private PasswordEditText mTvNewPassword;
    /**
     * Enabled and disabled only by the three watchers below; its state before any typing comes
     * from the layout.
     */
    private Button mBtnResetConfirm;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_the_password);
        initView();
        initListener();
        initData();
    }


    private void initData() {
        mEtForgetPasswordPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after){

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The phone text is tested untrimmed and the password trimmed; for example, an
                // 11-character phone, code "123" and password "abcdef" keep the button disabled
                // until a fourth code character is typed.
                if (charSequence != null&&charSequence.toString().length()>=11&&mEtForgetPasswordCode.getText().toString().length()>=4&&mTvNewPassword.getText().toString().trim().length()>=6) {
                    // Background and enabled state change together, so the button looks the way it
                    // behaves.
                    mBtnResetConfirm.setBackgroundResource(R.drawable.login_comfirm_button_click);
                    mBtnResetConfirm.setEnabled(true);
                }else{
                    mBtnResetConfirm.setBackgroundResource(R.drawable.login_comfirm_button_unclicked);
                    mBtnResetConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged (Editable s){

            }

        });
        mEtForgetPasswordCode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null&&charSequence.toString().length()>=4&&mEtForgetPasswordPhone.getText().toString().length()>=11&&mTvNewPassword.getText().toString().trim().length()>=6) {
                    mBtnResetConfirm.setBackgroundResource(R.drawable.login_comfirm_button_click);
                    mBtnResetConfirm.setEnabled(true);
                }else{
                    mBtnResetConfirm.setBackgroundResource(R.drawable.login_comfirm_button_unclicked);
                    mBtnResetConfirm.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
        mTvNewPassword.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Here the password is tested untrimmed and the code trimmed, the reverse of the
                // other two watchers.
                if (charSequence != null&&charSequence.toString().length()>=6&&mEtForgetPasswordPhone.getText().toString().length()>=11&&mEtForgetPasswordCode.getText().toString().trim().length()>=4) {
                    mBtnResetConfirm.setBackgroundResource(R.drawable.login_comfirm_button_click);
                    mBtnResetConfirm.setEnabled(true);
                }else{
                    mBtnResetConfirm.setBackgroundResource(R.drawable.login_comfirm_button_unclicked);
                    mBtnResetConfirm.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
  }

    private void initListener() {
        mBtnResetConfirm.setOnClickListener(this);
        mTvObtainVerificationCode.setOnClickListener(this);
        mIvPasswordBack.setOnClickListener(this);
    }

    private void initView() {
        mIvPasswordBack =  findViewById(R.id.act_iv_reset_password_back);
        mEtForgetPasswordPhone =  findViewById(R.id.act_et_forget_password_phone);
        mEtForgetPasswordCode =  findViewById(R.id.act_et_forget_password_code);
        mTvObtainVerificationCode = findViewById(R.id.act_tv_obtain_verification_code);
        mTvNewPassword = findViewById(R.id.act_et_new_password);
        mBtnResetConfirm =  findViewById(R.id.act_btn_reset_password_confirm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_btn_reset_password_confirm:
                setResetPasswordConfirm();
                break;
            case R.id.act_iv_reset_password_back:
                finish();
                break;
            case R.id.act_tv_obtain_verification_code:
                setVerificationCode();
                break;
            default:
                break;
        }
    }

    private void setResetPasswordConfirm() {
        // Sends the trimmed phone, code and password; nothing is checked here beyond what enabled
        // the button.
        DataInterface.masterLoginUpdatePassword(this, mEtForgetPasswordPhone.getText().toString().trim(), mEtForgetPasswordCode.getText().toString().trim(), mTvNewPassword.getText().toString().trim());
    }

    private void setVerificationCode() {
        String phone = this.mEtForgetPasswordPhone.getText().toString().trim();
        // Needs exactly 11 characters after trimming, stricter than the at-least-11 test for the
        // confirm button; a 12-character entry shows the toast and sends nothing.
        if (phone == null || phone.length() != 11) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        DataInterface.forgetSendCode(this, phone);
    }

    @Override public void onSuccess(String result, int typeId) {
        // typeId is matched against DataInterface's mark constants to tell the two replies apart;
        // any other id is ignored.
        switch (typeId) {
            case DataInterface.request_forget_password_send_code_mark:
                parseSendCode(result);
                break;
            case DataInterface.request_master_login_update_password_mark:
                parseForgetPassword(result);
                break;
            default:
                break;
        }
    }

    private void parseForgetPassword(String result) {
        try {
            TurnHandlerOrderEntity entity = JsonParserUtil.getSingleBean(result, TurnHandlerOrderEntity.class);
            // Code 0 closes the screen; any other code shows the server's message and keeps the
            // inputs so the user can try again.
            if (entity.getCode() == 0) {
                finish();
                ToastUtil.show(this, "修改成功");
            } else {
                ToastUtil.show(this, entity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSendCode(String result) {
        try {
            TurnHandlerOrderEntity entity = JsonParserUtil.getSingleBean(result, TurnHandlerOrderEntity.class);
            if (entity.getCode() == 0) {
                // The countdown on the code button starts only after the server reports code 0;
                // any other code shows the server's message and starts no countdown.
                this.mTvObtainVerificationCode.countDown();
                ToastUtil.show(this, "验证码发送成功");
            } else {
                ToastUtil.show(this, entity.getMessage());
            }
        } catch (Exception e) {
            // A parse failure only prints the stack trace; the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * A transport error leaves the screen and button states unchanged and shows nothing to the
     * user.
     */
    @Override public void onError(Throwable ex, int typeId) {

    }

    @Override public void onCancelled(int typeId) {

    }
}
