/*
 * Shows the signed-in worker's profile: name, phone, OA account, employee number, hire date, role
 * and company, plus an optional avatar. onCreate binds the views, wires the back button and fills
 * the fields, in that order. The later two steps use the fields that bindViews assigns. Values
 * come from three places: the global worker name in MyApplication, two login records read through
 * SharedPerferenceUtil, and the avatar URL passed in the launching intent.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.view.CircleImageView;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_ll_my_information_back;
    private CircleImageView mAct_img_information;
    private TextView mAct_tv_information_master_name;
    private TextView mAct_tv_information_master_phone;
    private TextView mAct_tv_information_oa;
    private TextView mAct_tv_information_job_number;
    private TextView mAct_tv_information_entry_time;
    private TextView mAct_tv_information_post_name;
    private TextView mAct_tv_information_items_under_it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        // bindViews must run first; initListener and initData would otherwise dereference fields
        // that are still null.
        bindViews();
        initListener();
        initData();
    }
    private void initListener() {
        mAct_ll_my_information_back.setOnClickListener(this);
    }
    private void initData() {
        // Avatar URL supplied by the caller under the "myHead" extra; it may be absent, giving
        // null.
        String myHead = getIntent().getStringExtra("myHead");
        // Two separately stored login records are read. Phone and role come from getLoginInfo,
        // while OA, employee number, hire date and company come from getLoginEntityByString.
        LoginEntity loginInfo = SharedPerferenceUtil.getLoginEntityByString(this);
        LoginEntity loginEntity1 = SharedPerferenceUtil.getLoginInfo(this);
        String roleName = loginEntity1.getMaster().getRoleName();
        // The displayed name comes from the app-wide static, not from either login record.
        mAct_tv_information_master_name.setText(MyApplication.workerName);
        mAct_tv_information_master_phone.setText(loginEntity1.getMaster().getPhone());
        mAct_tv_information_oa.setText(loginInfo.getMaster().getOa());
        mAct_tv_information_job_number.setText(loginInfo.getMaster().getEmplid());
        mAct_tv_information_entry_time.setText(loginInfo.getMaster().getLastHireDt());
        mAct_tv_information_post_name.setText(roleName);
        String companyName = loginInfo.getMaster().getCompanyName();
        mAct_tv_information_items_under_it.setText(companyName);
        SharedPerferenceUtil.getCommuityName(this);
        // A null or empty URL skips loading, so the image keeps whatever the layout defines;
        // otherwise user_default_img is handed to the loader as the placeholder.
        if (myHead != null && !myHead.isEmpty()) {
            ImageUtils.loadShowNormalImage(mAct_img_information, myHead, R.mipmap.user_default_img, "myinformation");
        }
    }
    private void bindViews() {
        mAct_ll_my_information_back = findViewById(R.id.act_ll_my_information_back);
        mAct_img_information = findViewById(R.id.act_img_information);
        mAct_tv_information_master_name = findViewById(R.id.act_tv_information_master_name);
        mAct_tv_information_master_phone = findViewById(R.id.act_tv_information_master_phone);
        mAct_tv_information_oa = findViewById(R.id.act_tv_information_oa);
        mAct_tv_information_job_number = findViewById(R.id.act_tv_information_job_number);
        mAct_tv_information_entry_time = findViewById(R.id.act_tv_information_entry_time);
        mAct_tv_information_post_name = findViewById(R.id.act_tv_information_post_name);
        mAct_tv_information_items_under_it = findViewById(R.id.act_tv_information_items_under_it);
    }

    @Override
    public void onClick(View v) {
        // Only the back container is given this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.act_ll_my_information_back:
                finish();
                break;
        }
    }
}
