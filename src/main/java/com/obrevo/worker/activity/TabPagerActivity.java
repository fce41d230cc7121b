package com.obrevo.worker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the module screens that show their lists as tabs: a title bar with back (and an
 * optional action on the right), a tab strip and a pager of the subclass's fragments. The layout
 * is built in code.
 */
public abstract class TabPagerActivity extends BaseActivity {

    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected TextView mTitleView;
    protected TextView mActionView;
    protected LinearLayout mRoot;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        AnimationUtil.initActivity(this);
    }

    private View buildContent() {
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.parseColor("#f5f5f5"));

        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView back = new TextView(this);
        back.setText("\u2039");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        back.setTextColor(Color.parseColor("#333333"));
        back.setGravity(Gravity.CENTER);
        back.setPadding(dp(16), 0, dp(16), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivity(TabPagerActivity.this);
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(back, backParams);

        mTitleView = new TextView(this);
        mTitleView.setText(getScreenTitle());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(mTitleView, titleParams);

        mActionView = new TextView(this);
        mActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mActionView.setTextColor(getResources().getColor(R.color.easy_green));
        mActionView.setGravity(Gravity.CENTER);
        mActionView.setPadding(dp(16), 0, dp(16), 0);
        mActionView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(mActionView, actionParams);
        mRoot.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mTabLayout = new TabLayout(this);
        mTabLayout.setBackgroundColor(Color.WHITE);
        mTabLayout.setTabTextColors(Color.parseColor("#666666"), getResources().getColor(R.color.easy_green));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.easy_green));
        mRoot.addView(mTabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        mViewPager = new ViewPager(this);
        mViewPager.setId(View.generateViewId());
        mRoot.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return mRoot;
    }

    /**
     * Adds a tab; call from onCreate after super.onCreate, then showTabs.
     */
    protected void addTab(String title, Fragment fragment) {
        mTitles.add(title);
        mFragments.add(fragment);
    }

    protected void showTabs() {
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragments.size() - 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        mTabLayout.setTabMode(mFragments.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Shows a text action on the right of the title bar.
     */
    protected void setAction(String text, View.OnClickListener listener) {
        mActionView.setText(text);
        mActionView.setOnClickListener(listener);
        mActionView.setVisibility(View.VISIBLE);
    }

    protected abstract String getScreenTitle();

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
