package com.obrevo.worker.activity;

import android.os.Bundle;

import com.obrevo.worker.fragment.WorkersAllFragment;

/**
 * All the workers of the community (supervisor's team view, from the legacy worker centre and the
 * re-dispatch screen), shown by WorkersAllFragment; a worker opens WorkerDetailActivity.
 */
public class AllWorkersActivity extends TabPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab("全部师傅", new WorkersAllFragment());
        showTabs();
        mTabLayout.setVisibility(android.view.View.GONE);
    }

    @Override
    protected String getScreenTitle() {
        return "全部班组";
    }
}
