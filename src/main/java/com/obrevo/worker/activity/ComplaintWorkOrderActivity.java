/*
 * Builds a four-tab pager of complaint lists by state and ties it to the tab bar, with labels
 * matched by index to the fragments added. Before anything else, it reloads the login into the
 * application fields when the community id is -1.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyFragmentPagerAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.fragment.CompleteComplaintFragment;
import com.obrevo.worker.fragment.RepairedComplaintFragment;
import com.obrevo.worker.fragment.RepairingComplaintFragment;
import com.obrevo.worker.fragment.UnRepairComplaintFragment;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Complaint work orders (home tile 11, and the complaint pushes): the lists by state as tabs,
 * pending (2), in hand (3), handled (4) and completed (5).
 */
public class ComplaintWorkOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_complaint_work_order_ll_back;
    private TabLayout mAct_tab_complaint_work_order;
    private ViewPager mAct_viewpager_complaint_work_order;
    /**
     * Labels are matched by index to the fragments added in onCreate.
     */
    String title[] = new String[] { "待处理", "处理中", "已处理", "已完成" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // -1 means the application's login fields are unset. They are reloaded from storage before
        // super.onCreate, so fragments restored there can use them.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_work_order);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_complaint_work_order_ll_back.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new UnRepairComplaintFragment());
        fragments.add(new RepairingComplaintFragment());
        fragments.add(new RepairedComplaintFragment());
        fragments.add(new CompleteComplaintFragment());
        // With four tabs this is 3, so every tab stays alive off screen and switching tabs does
        // not destroy and recreate its view.
        mAct_viewpager_complaint_work_order.setOffscreenPageLimit(fragments.size() - 1);
        mAct_viewpager_complaint_work_order.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title));
        mAct_tab_complaint_work_order.setupWithViewPager(mAct_viewpager_complaint_work_order);
    }

    private void bindViews() {
        mAct_complaint_work_order_ll_back = (LinearLayout) findViewById(R.id.act_complaint_work_order_ll_back);
        mAct_tab_complaint_work_order = (TabLayout) findViewById(R.id.act_tab_complaint_work_order);
        mAct_viewpager_complaint_work_order = (ViewPager) findViewById(R.id.act_viewpager_complaint_work_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_complaint_work_order_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }
}
