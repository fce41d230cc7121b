/*
 * Hosts two report lists in a ViewPager with a TabLayout on top. The tab labels come from the
 * title array through the pager adapter, so fragments and titles pair by index.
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
import com.obrevo.worker.fragment.InspectorFragment;
import com.obrevo.worker.fragment.SelfExaminationSheetFragment;
import com.obrevo.worker.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The worker's report history (from the staff report screen): plan inspection reports and
 * self-check reports as tabs; a row opens ReportWorkOrdersDetailsActivity.
 */
public class HistoryNewsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_history_news_ll_back;
    private TabLayout mAct_tab_history_news;
    private ViewPager mAct_viewpager_history_news;
    /**
     * Order must match the fragments added in onCreate: index 0 labels InspectorFragment and index
     * 1 labels SelfExaminationSheetFragment.
     */
    String title[] = new String[] { "巡检报事", "自检报事" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_news);
        AnimationUtil.initActivity(this);
        // Views must be bound before the listener and adapter below use them.
        bindViews();
        mAct_history_news_ll_back.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new InspectorFragment());
        fragments.add(new SelfExaminationSheetFragment());
        mAct_viewpager_history_news.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title));
        // Builds the tabs from the adapter's page titles and keeps tab selection and swiping in
        // step.
        mAct_tab_history_news.setupWithViewPager(mAct_viewpager_history_news);
    }

    private void bindViews() {
        mAct_history_news_ll_back = (LinearLayout) findViewById(R.id.act_history_news_ll_back);
        mAct_tab_history_news = (TabLayout) findViewById(R.id.act_tab_history_news);
        mAct_viewpager_history_news = (ViewPager) findViewById(R.id.act_viewpager_history_news);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_history_news_ll_back:
                // Closes through AnimationUtil, the same helper onCreate uses on entry.
                AnimationUtil.finishActivity(this);
                break;
        }
    }
}
