/*
 * Settings screen with a back row and two option rows. Setup turns on a swipe helper through
 * ToolUtils, then binds the views and attaches listeners. The back row closes the screen through
 * AnimationUtil.finishActivity, and the password row opens ModifyPasswordActivity.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.ToolUtils;

//设置界面
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLSettingBack;
    private RelativeLayout mRLModifyPassword;
    private RelativeLayout mRLHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    private void init() {
        // The swipe helper is set up before the views are bound; initComponent must run before
        // initListener, or the listeners would go to null fields.
        ToolUtils.initSwipeHelper(this, true);
        initComponent();
        initListener();
    }

    private void initComponent() {
        mLLSettingBack = (LinearLayout) findViewById(R.id.act_setting_block_ll_back);
        mRLModifyPassword = (RelativeLayout) findViewById(R.id.act_setting_rl_modify_password);
        mRLHelp = (RelativeLayout) findViewById(R.id.act_setting_rl_help);
    }

    private void initListener() {
        mLLSettingBack.setOnClickListener(this);
        mRLModifyPassword.setOnClickListener(this);
        mRLHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_setting_block_ll_back:
                // Closes through AnimationUtil rather than a plain finish().
                AnimationUtil.finishActivity(SettingActivity.this);
                break;
            case R.id.act_setting_rl_modify_password:
                startActivity(new Intent(SettingActivity.this, ModifyPasswordActivity.class));
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
