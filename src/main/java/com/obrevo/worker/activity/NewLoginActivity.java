/*
 * Presents the phone-and-password login screen, registers for push notifications and submits
 * credentials to the server. onCreate runs init, which clears the activities held by MyAppManager,
 * binds views and listeners, then registers push and reads the stored push IDs back into fields.
 * Two text watchers enable the login button only while both fields are long enough. A click trims
 * and checks the input, then calls DataInterface.login with this activity as callback. onSuccess
 * hands the JSON to parseData, which saves the session, calls Equipment.login and moves to
 * SelectActivity; onError shows a network or server message.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.talvifen.equipment.Equipment;
import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.PasswordEditText;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.web.CommonActivity;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 登录
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private Button mButtonLogin;
    private EditText mEditTextPhone;
    private PasswordEditText mEditTextPassword;
    /**
     * Trimmed copies of the field text, captured by login() and sent by getLoginData; parseData
     * saves the untrimmed field text instead.
     */
    private String mStrPhone;
    private String mStrPassword;
    /**
     * Push channel and registration IDs, read from SharedPerferenceUtil in initRegisterId; if
     * reading fails they stay null and are sent to the server and stored on the login result as
     * null.
     */
    private String mChannelId;
    private String mRegisterId;
    private TextView mTvPrivacyClause;
    private TextView mTvForgetPassword;
    // 登录主界面的scrollView
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_test);
        overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
        init();
    }

    private void init() {
        // Asks MyAppManager to finish its tracked activities before this screen builds its views.
        MyAppManager.getAppManager().finishAllActivity();
        initComponent();
        // Listeners are set after initComponent because they need the views it finds; initPush
        // must run before initRegisterId so the registration ID it saves is the one read back.
        initRegisterListener();
        //注册jPush
        initPush();
        //读取保存的推送id
        initRegisterId();
    }

    /**
     * 功能描述：初始化极光推送获得的id
     */
    private void initRegisterId() {
        // Any exception is only printed, which leaves the IDs unchanged (null on first creation).
        try {
            mRegisterId = SharedPerferenceUtil.getRegisterId(this);
            mChannelId = SharedPerferenceUtil.getChannelId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：注册极光推送
     */
    private void initPush() {
        try {
            PushUtil.initPush(this);
            // Saves the ID the push SDK currently reports; initRegisterId reads it back right
            // after, so this write decides the mRegisterId sent with the login request.
            SharedPerferenceUtil.saveRegisterId(this, JPushInterface.getRegistrationID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponent() {
        mButtonLogin = (Button) findViewById(R.id.act_login_button_login);
        mEditTextPhone = (EditText) findViewById(R.id.act_login_edit_text_phone);
        mEditTextPassword = (PasswordEditText) findViewById(R.id.act_login_edit_text_password);
        mScrollView = (ScrollView) findViewById(R.id.act_new_login_scroll);
        mTvPrivacyClause = (TextView) findViewById(R.id.act_login_tv_privacy_clause);
        mTvForgetPassword = (TextView) findViewById(R.id.act_login_tv_forget_the_password);

        //启用overscroll效果库（回弹效果）
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);
        //添加手机号码输入框监听事件
        mEditTextPhone.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher tests its own new text and reads the other field directly, because
                // it fires only for its own field. The button is enabled when the phone has at
                // least 11 characters and the password at least 3. Example: a 10-digit phone with
                // password "abc" keeps it disabled, and typing an 11th digit enables it. Lengths
                // count untrimmed text, so spaces count too.
                if (null != s && s.toString().length() >= 11 && mEditTextPassword.getText().toString().length() >= 3) {
                    mButtonLogin.setBackgroundResource(R.drawable.login_comfirm_button_click);
                    mButtonLogin.setEnabled(true);
                } else {
                    mButtonLogin.setBackgroundResource(R.drawable.login_comfirm_button_unclicked);
                    mButtonLogin.setEnabled(false);
                }
            }

            public void afterTextChanged(Editable s) {
            }

        });

        //添加输入密码输入框的监听事件
        mEditTextPassword.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher, seen from the password side: password at least 3
                // characters and phone at least 11.
                if (null != s && s.toString().length() >= 3 && mEditTextPhone.getText().toString().length() >= 11) {
                    mButtonLogin.setBackgroundResource(R.drawable.login_comfirm_button_click);
                    mButtonLogin.setEnabled(true);
                } else {
                    mButtonLogin.setBackgroundResource(R.drawable.login_comfirm_button_unclicked);
                    mButtonLogin.setEnabled(false);
                }
            }

            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * 功能描述：注册各个控件的监听事件
     */
    private void initRegisterListener() {
        try {
            mButtonLogin.setOnClickListener(this);
            mTvPrivacyClause.setOnClickListener(this);
            mTvForgetPassword.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：对控件进行点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the view id to the three views registered in initRegisterListener.
        switch (v.getId()) {
            case R.id.act_login_button_login:
                login();
                break;
            case R.id.act_login_tv_privacy_clause:
                Intent commonActivity = new Intent(NewLoginActivity.this, CommonActivity.class);
                // The agreement page opens in CommonActivity, with a loading-indicator flag and
                // the page address passed as extras.
                commonActivity.putExtra("isShowLoading", true);
                commonActivity
                        .putExtra("url", "http://download.agreement-host.example/sdk/useragreement.html");
                startActivity(commonActivity);
                break;
            case R.id.act_login_tv_forget_the_password:
                Intent intent = new Intent(this, ForgetThePasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    private boolean isValidPhone(String phone) {
        // Rejects only null or empty text; length is left to the watchers that enable the button.
        return phone != null && phone.length() != 0;
    }

    private boolean isValidPassword(String password) {
        return password != null && password.length() != 0;
    }

    /**
     * 功能描述：对输入的手机号码和密码进行校验
     */
    private void login() {
        try {
            // Trimming happens here, after the watchers. Eleven spaces enable the button but trim
            // to empty, which fails isValidPhone and shows the phone format toast.
            mStrPhone = mEditTextPhone.getText().toString().trim();
            mStrPassword = mEditTextPassword.getText().toString().trim();
            if (isValidPhone(mStrPhone)) {
                if (isValidPassword(mStrPassword)) {
                    LogUtil.e("验证正确，进行登录");
                    getLoginData();
                } else {
                    ToastUtil.show(R.string.password_not_null);
                }
            } else {
                ToastUtil.show(R.string.phone_format_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：根据得到的手机号码和密码从网络读取登录数据
     */
    private void getLoginData() {
        try {
            // The loading dialog stays up until parseData or onError hides it.
            LoadingUtil.showLoading(this, "登录业务处理中...");
            // A communityId of -1 makes it reload the stored login info first, before communityId
            // is read for the request.
            if (MyApplication.communityId == -1) {
                SharedPerferenceUtil.refreshLoginInfo(this);
            }
            // Passes this activity as the callback, so the response arrives in onSuccess or
            // onError.
            DataInterface.login(this, mStrPhone, mStrPassword, mChannelId,
                    mRegisterId, MyApplication.communityId);
            // Runs right after the request is issued and before any response, so the push IDs are
            // recorded whether or not the login later succeeds.
            SharedPerferenceUtil.setNeedSecondLogin(this, mChannelId, mRegisterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：解析得到的登录数据
     */
    private void parseData(String jsonStr) {
        try {
            LoginEntity loginEntity = JsonParserUtil.getSingleBean(jsonStr, LoginEntity.class);
            // A code of 0 means success; any other code hides loading and shows the server's
            // message.
            if (loginEntity.getCode() == 0) {

                // The push IDs are set on the master object before saveLoginInfo stores the
                // entity, so the stored login info carries them.
                loginEntity.getMaster().setChannelId(mChannelId);
                loginEntity.getMaster().setRegistrationId(mRegisterId);

                com.liuchao.updatelibrary.util.LogUtil.e("communitySize:" + loginEntity.getCommunitySize());
                SharedPerferenceUtil.saveMyAppToken(this, loginEntity.getLoginToken());
                SharedPerferenceUtil.saveLoginInfo(this, loginEntity);
                Log.e("TAG", "masterId==" + loginEntity.getMaster().getId());

                MyApplication.loginToken = loginEntity.getLoginToken();
                // Stores the raw field text, not the trimmed mStrPhone and mStrPassword that were
                // sent to the server.
                SharedPerferenceUtil.saveUserPhoneAndPassword(this, mEditTextPhone.getText().toString(), mEditTextPassword.getText().toString());
                SharedPerferenceUtil.saveLoginString(this, jsonStr);
                SharedPerferenceUtil.saveWhetherOrNotToSignIn(this);
                // Equipment.login gets the master's oa value when source is "1", and the phone
                // number otherwise.
                if (loginEntity.getMaster().getSource() != null && "1".equals(loginEntity.getMaster().getSource())) {
                    Log.e("TAG", "NewLoginActivity parseData()----" + JSON.parseObject(jsonStr).getString("master"));
                    Equipment.login(this, loginEntity.getMaster().getOa());
                } else {
                    Equipment.login(this, loginEntity.getMaster().getPhone());//登录网络报修系统
                }
                // Opens SelectActivity, then hides loading and finishes this screen through
                // AnimationUtil.
                startActivity(new Intent(this, SelectActivity.class));
                LoadingUtil.hideLoading();
                AnimationUtil.finishActivity(this);
            } else {
                LoadingUtil.hideLoading();
                ToastUtil.show(loginEntity.getMessage());
            }
        } catch (Exception e) {
            // Covers a parse failure or a missing master, which throws on the getMaster calls;
            // loading is hidden so the dialog does not stay on screen.
            e.printStackTrace();
            LoadingUtil.hideLoading();
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onCancelled(int requestType) {

    }

    @Override
    public void onSuccess(String result, int requestType) {
        parseData(result);
    }

    @Override
    public void onError(Throwable throwable, int requestType) {
        LoadingUtil.hideLoading();
        // Checks the network so an unavailable connection gets a different toast from a
        // server-side failure.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.net_exception);
        } else {
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts push delivery each time the screen returns to the foreground.
        PushUtil.restartPush(this);//恢复推送
    }

}
