/*
 * Shows the planner's orders and share pages in a ViewPager linked to a TabLayout, paired with the
 * title array by index. When an existing instance is reached again with a "checkId" extra,
 * onNewIntent switches back to the orders page instead of a new screen being built.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyFragmentPagerAdapter;
import com.obrevo.worker.fragment.LifePlannerOrderFragment;
import com.obrevo.worker.fragment.ShareFragment;
import com.obrevo.worker.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the life planner (the older mall clerk module): the planner's orders and the share
 * income as tabs. The pages' back buttons reopen this screen with "checkId", which brings the
 * first tab to the front.
 */
public class LifePlannerMainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_life_planner_main_ll_back;
    private TabLayout mAct_tab_life_planner;
    private ViewPager mAct_viewpager_life_planner;
    /**
     * Index 0 labels LifePlannerOrderFragment and index 1 labels ShareFragment; keep this order in
     * step with the fragments list.
     */
    String title[] = new String[] { "订单", "分享" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_planner_main);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_life_planner_main_ll_back.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new LifePlannerOrderFragment());
        fragments.add(new ShareFragment());
        mAct_viewpager_life_planner.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title));
        mAct_tab_life_planner.setupWithViewPager(mAct_viewpager_life_planner);
    }

    private void bindViews() {
        mAct_life_planner_main_ll_back = (LinearLayout) findViewById(R.id.act_life_planner_main_ll_back);
        mAct_tab_life_planner = (TabLayout) findViewById(R.id.act_tab_life_planner);
        mAct_viewpager_life_planner = (ViewPager) findViewById(R.id.act_viewpager_life_planner);
    }

    /**
     * Called only when an existing instance receives the intent rather than a new one being
     * created. Only the presence of checkId is tested, not its value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("checkId")) {
            mAct_viewpager_life_planner.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_life_planner_main_ll_back:
                // Closes through AnimationUtil, the same helper onCreate uses on entry.
                AnimationUtil.finishActivity(this);
                break;
        }
    }
}
