/*
 * Shows three password fields (old, new, and new again), each with a clear icon that is visible
 * only while its field holds text. A tap on an icon empties its field, and a tap on the back area
 * closes the screen through AnimationUtil. onCreate sets the layout and then calls init, which
 * binds the views before attaching the watchers and click listeners, because the listeners are
 * added to the bound views. Each field has its own TextWatcher, and each watcher does its work
 * only in afterTextChanged.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.ToolUtils;

import org.xutils.view.annotation.ContentView;

/**
 * @description : 修改密码页面  *
 **/
@ContentView(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The view fields stay null until initComponent binds them during onCreate.
     */
    private EditText mETOldPassword;
    private EditText mETNewPassword;
    private ImageView mIVOldDeleteInput;
    private ImageView mIVNewDeleteInput;
    private LinearLayout mLLBack;
    private EditText mETNewAginPassword;
    private ImageView mIVNewAginDeleteInput;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_modify_password);
        // init must run after setContentView, because findViewById only finds views in the layout
        // that is already set.
        init();
    }

    /**
    * @description : 初始化操作
    **/
    private void init() {
        initComponent();
        // The listeners go on after the views are bound; in the other order the fields would still
        // be null and the calls would throw a NullPointerException.
        initListener();
    }

    /**
    * @description : 初始化组件
    **/
    private void initComponent() {
        ToolUtils.initSwipeHelper(this, true);
        mETOldPassword = (EditText) findViewById(R.id.act_modify_password_et_old);
        mETNewPassword = (EditText) findViewById(R.id.act_modify_password_et_new);
        mETNewAginPassword = (EditText) findViewById(R.id.act_modify_password_et_new_agin);
        mIVOldDeleteInput = (ImageView) findViewById(R.id.act_modify_password_iv_old_delete);
        mIVNewDeleteInput = (ImageView) findViewById(R.id.act_modify_password_iv_new_delete);
        mIVNewAginDeleteInput = (ImageView) findViewById(R.id.act_modify_password_iv_new_agin_delete);
        mLLBack = (LinearLayout) findViewById(R.id.act_modify_password_ll_back);
    }

    /**
    * @description : 初始化监听器
    **/
    private void initListener() {
        // The watchers are instance field initializers, so they already exist when onCreate runs
        // this method.
        mETOldPassword.addTextChangedListener(oldPasswordWatcher);
        mETNewPassword.addTextChangedListener(newPasswordWatcher);
        mETNewAginPassword.addTextChangedListener(newAginPasswordWatcher);
        mIVOldDeleteInput.setOnClickListener(this);
        mIVNewDeleteInput.setOnClickListener(this);
        mIVNewAginDeleteInput.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
    }

    /**
     * @description :点击监听器
     **/
    @Override
    public void onClick(View v) {
        // The view id picks the action, and ids not listed fall to default and are ignored.
        switch (v.getId()){
            case R.id.act_modify_password_iv_old_delete:
                // setText("") fires the field's watcher, whose afterTextChanged sees a length of 0
                // and hides this icon, so the click handler does not hide the icon itself.
                mETOldPassword.setText("");

                break;
            case R.id.act_modify_password_iv_new_delete:
                mETNewPassword.setText("");
                break;
            case R.id.act_modify_password_iv_new_agin_delete:
                mETNewAginPassword.setText("");
                break;
            case R.id.act_modify_password_ll_back:
                // Closing is passed to AnimationUtil instead of a direct finish call.
                AnimationUtil.finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
    * @description : 旧密码输入框变换监听器
    **/
    TextWatcher oldPasswordWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The icon is VISIBLE at one or more characters and GONE at zero, and GONE also gives up
        // its layout space; typing "a" shows it, and deleting that "a" hides it again.
        @Override
        public void afterTextChanged(Editable s) {
            // The text is read from the field instead of from s, and both hold the same content
            // here.
            if (mETOldPassword.getText().length() > 0){
                mIVOldDeleteInput.setVisibility(View.VISIBLE);
            } else {
                mIVOldDeleteInput.setVisibility(View.GONE);
            }
        }
    };
    
    /**
    * @description : 新密码输入框变换监听器
    **/
    TextWatcher newPasswordWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The same rule as the old-password watcher applies, but to the new-password field and
            // its icon.
            if (mETNewPassword.getText().length() > 0){
                mIVNewDeleteInput.setVisibility(View.VISIBLE);
            } else {
                mIVNewDeleteInput.setVisibility(View.GONE);
            }
        }
    };

    /**
     * @description : 再次输入新密码输入框变换监听器
     **/
    TextWatcher newAginPasswordWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The same rule applies to the repeated new-password field, so each icon follows only
            // its own field.
            if (mETNewAginPassword.getText().length() > 0){
                mIVNewAginDeleteInput.setVisibility(View.VISIBLE);
            } else {
                mIVNewAginDeleteInput.setVisibility(View.GONE);
            }
        }
    };


    /**
     * The method only forwards to the superclass and adds no work of its own.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Nothing is released here, and the call only forwards to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
