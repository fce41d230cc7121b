/*
 * Hosts three sharing sub-pages in a ViewPager driven by a TabLayout, plus a back button that
 * closes the host activity. onCreateView finds the views, attaches the back listener, then builds
 * the titles, the three child fragments and the pager adapter. The tabs get custom views and are
 * restyled on every selection. The adapter writes whichever fragment instance the pager really
 * uses back into the shared list and the three fields, so refreshData reaches the pages on screen.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.SelectedProductListAdapter;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.HttpCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：米粒壳工单共享页面
 */
public class MiLiKeShareFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack, TabLayout.OnTabSelectedListener {
    private View view;
    private TabLayout mFrgTab;
    private ViewPager mFragVp;
    private ArrayList<String> mTitles = new ArrayList<>();
    private MySectionsPagerAdapter mSectionsPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<TimeDownBean> mTimeDownBeanList;

    private RSArriveShareFragment rsArriveShareFragment;
    private SelectShareFragment selectShareFragment;
    private SpecialShareFragment specialShareFragment;


    private CountDownAdapter mCountDownAdapter;
    private RecyclerView mRCVPlannerSelected;
    private RecyclerView mCommunityGroupList;
    private RecyclerView mRcySelectedProduct;    //已选商品列表
    private SelectedProductListAdapter listAdapter;

    private LinearLayout mLlBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return init(inflater, container, bundle);
    }

    /**
     * 初始化组件
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // initView must run first, because initListener and initLayout both use the views it
        // finds.
        view = inflater.inflate(R.layout.fragment_milike_share, container, false);
        initView();
        initListener();
        initLayout();
        return view;
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);
    }

    private void initLayout() {
        // Both lists are cleared before filling, so building the layout again never leaves
        // duplicate titles or pages behind.
        mTitles.clear();
        fragmentList.clear();
        mTitles.add("荣速达");
        mTitles.add("优选商品");
        mTitles.add("专题活动");
        rsArriveShareFragment = new RSArriveShareFragment();
        selectShareFragment = new SelectShareFragment();
        specialShareFragment = new SpecialShareFragment();


        fragmentList.add(rsArriveShareFragment);
        fragmentList.add(selectShareFragment);
        fragmentList.add(specialShareFragment);
        // The adapter keeps references to fragmentList and mTitles rather than copies, so
        // instantiateItem's writes to its list change fragmentList too. Pages are added through
        // the host activity's FragmentManager.
        mSectionsPagerAdapter = new MySectionsPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList, mTitles);
        mFragVp.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager creates one tab per page title. It must run before intComponent,
        // which loops over those tabs.
        mFrgTab.setupWithViewPager(mFragVp);

        intComponent();
    }

    private void intComponent() {
        for (int i = 0; i < mFrgTab.getTabCount(); i++) {
            TabLayout.Tab tab = mFrgTab.getTabAt(i);
            if (tab != null) {
                // Every tab needs its custom view before setupBottomButton runs, because that
                // method reads getCustomView without a null check.
                tab.setCustomView(mSectionsPagerAdapter.getTabView(i));
            }
        }
        setupBottomButton(0);
        mFrgTab.setOnTabSelectedListener(this);
    }

    /**
     * Example: currentIndex 1 gives tab 1 a visible indicator, bold text and size 17, while tabs 0
     * and 2 get size 15 and plain text. Their indicators are INVISIBLE rather than GONE, so they
     * still take up space and the tab widths do not shift.
     */
    private void setupBottomButton(int currentIndex) {
        for (int i = 0; i < mFrgTab.getTabCount(); i++) {
            View itemView = mFrgTab.getTabAt(i).getCustomView();
            TextView iv_item = (TextView) itemView.findViewById(R.id.planner_iv_item);
            TextView tv_item = (TextView) itemView.findViewById(R.id.planner_tv_item);
            tv_item.setText(mTitles.get(i));
            if (currentIndex == i) {
                iv_item.setVisibility(View.VISIBLE);
                tv_item.getPaint().setFakeBoldText(true);
                tv_item.setTextSize(17);
            } else {
                iv_item.setVisibility(View.INVISIBLE);
                tv_item.getPaint().setFakeBoldText(false);
                tv_item.setTextSize(15);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab is restyled first, and then the pager moves to the matching page itself.
        setupBottomButton(tab.getPosition());
        mFragVp.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public class MySectionsPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList;
        private List<String> mTitless;

        public MySectionsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
            super(fm);
            this.mFragmentList = fragmentList;
            this.mTitless = titles;
        }

        public View getTabView(int position) {
            // The view is inflated without a parent. The indicator visibility chosen here is
            // overwritten by setupBottomButton, which intComponent calls once all tabs have views.
            View v = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.planner_home_title_item, null);
            TextView tv = (TextView) v.findViewById(R.id.planner_tv_item);
            TextView iv = (TextView) v.findViewById(R.id.planner_iv_item);
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (position == i) {
                    tv.setText(mTitles.get(position));
                    iv.setVisibility(View.VISIBLE);
                } else {
                    tv.setText(mTitles.get(position));
                    iv.setVisibility(View.GONE);
                }
            }
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitless.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the FragmentManager already holds under
            // this pager position, if one exists, and otherwise the one from getItem. Storing it
            // keeps the list and the three typed fields pointing at the live instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            if (fragment instanceof RSArriveShareFragment) {
                rsArriveShareFragment = (RSArriveShareFragment) fragment;
            } else if (fragment instanceof SelectShareFragment) {
                selectShareFragment = (SelectShareFragment) fragment;
            } else if (fragment instanceof SpecialShareFragment) {
                specialShareFragment = (SpecialShareFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the titles list. That list and fragmentList both hold three
            // entries in the same order, so getItem and getPageTitle line up.
            return mTitless.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * This is a public entry point for the host. Each page is refreshed only if its field is set,
     * so it is safe to call before the adapter has built every page.
     */
    public void refreshData() {
        if (rsArriveShareFragment != null){
            rsArriveShareFragment.refreshData();
        }
        if (selectShareFragment != null){
            selectShareFragment.refreshData();
        }
        if (specialShareFragment != null) {
            specialShareFragment.refreshData();
        }

    }


    /**
     * 找组件
     */
    private void initView() {
        mFrgTab = (TabLayout) view.findViewById(R.id.frag_milike_share_tab);
        mFragVp = (ViewPager) view.findViewById(R.id.frag_milike_share_vp);
        mLlBack = (LinearLayout) view.findViewById(R.id.share_milike_order_ll_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_milike_order_ll_back:
                // The back area closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onSuccess(String result, int requestType) {

    }

    @Override
    public void onError(Throwable ex, int requestType) {

    }

    @Override
    public void onCancelled(int requestType) {

    }
}
