package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obrevo.worker.fragment.LifePlannerOrderFragment;
import com.obrevo.worker.fragment.ShareFragment;

/**
 * Home of the life planner (the older mall clerk module): the planner's orders and the share
 * income as tabs. The pages' back buttons reopen this screen with "checkId", which brings the
 * first tab to the front.
 */
public class LifePlannerMainActivity extends TabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab("订单", new LifePlannerOrderFragment());
        addTab("分享", new ShareFragment());
        showTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("checkId")) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected String getScreenTitle() {
        return "生活规划师";
    }
}
