/*
 * Hosts a tab strip bound to a ViewPager of two child order pages, each tab with its own label
 * view. Selecting a tab restyles the labels, switches the page and records the index in
 * mSelectedTab. About half a second later a background thread posts SeriousGrabEntity or
 * NormalGrabEntity. EventBus handlers switch tabs on request and re-post the grab event for the
 * tab that is shown. They also rewrite the tab labels with order counts taken from
 * OwnerOrderListEntity.
 */
package com.obrevo.worker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ClickNormalRefreshOrderEntity;
import com.obrevo.worker.entity.ClickSeriousRefreshOrderEntity;
import com.obrevo.worker.entity.GrabOrderRefreshEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.NormalGrabEntity;
import com.obrevo.worker.entity.NormalRefreshOrderEntity;
import com.obrevo.worker.entity.OwnerOrderListEntity;
import com.obrevo.worker.entity.SeriousGrabEntity;
import com.obrevo.worker.entity.SeriousRefreshOrderEntity;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_owenr_real_time_order)
public class OwnerRealTimeOrderFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private MultiGrabFragment mMultiGrabFragment;
    private SeriousGrabFragment mSeriousGrabFragment;
    private OwenrRCOrderFragment mOwenrRCOrderFragment;
    private NormalGrabFragment mNormalGrabFragment;
    private OwnerJJOrderFragment mOwnerJJOrderFragment;
    private EventBus mEventBus;

    @ViewInject(R.id.owenr_real_time_order_tablayout_tab)
    private TabLayout mTabLayout;

    @ViewInject(R.id.owenr_real_time_order_viewpager)
    private ViewPager mViewPager;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private LoginEntity loginEntityByString;
    /**
     * Starting labels with zero counts. getTabView only uses the first two, because the pager has
     * two pages.
     */
    private String[] mBottomButtonName = {"紧急(0)", "日常(0)", "其它(0)"};
    private String[] mBottomButtonManagerName = {"紧急", "日常","其它"};
    /**
     * Index 1 is the colour for labels that are not selected. The selected label uses a fixed
     * colour set in code instead.
     */
    private int[] mBottomButtonColor = {R.color.appTheme, R.color.font_color_777};
    /**
     * 0 for the urgent page or 1 for the daily page. It is read by the GrabOrderRefreshEntity
     * handler to choose which event to re-post.
     */
    private int mSelectedTab = 0;
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    private int repairType;

    /**
     * The adapter must be set before setupWithViewPager so tabs are created from the page count.
     * Custom views are attached after the tabs exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        List<Fragment> mFragmentList = new ArrayList<>();
        mOwnerJJOrderFragment = new OwnerJJOrderFragment();
        mOwenrRCOrderFragment = new OwenrRCOrderFragment();//日常单
        // A role of -1 means login info has not been loaded yet, so it is read back from shared
        // preferences.
        if (MyApplication.workerRole==-1)SharedPerferenceUtil.refreshLoginInfo(getActivity());
        mFragmentList.add(mOwnerJJOrderFragment);//紧急单
        mFragmentList.add(mOwenrRCOrderFragment);//日常单
        // The pages are held by this fragment's child FragmentManager.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        intComponent();
        registerListener();
        super.onViewCreated(view, savedInstanceState);
    }


    private void intComponent() {
        // One tab per pager page, so two tabs. Each gets the label view built by getTabView.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mSectionsPagerAdapter.getTabView(i));
            }
        }
        // Marks the first tab's view as selected to match the first page shown. getTabView has
        // already styled that label as selected.
        mTabLayout.getTabAt(0).getCustomView().setSelected(true);
    }

    private void registerListener() {
        mTabLayout.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(R.mipmap.grab_unselected);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Restyles the labels and moves the pager first, then records the tab and schedules the
     * matching grab event. Any tab index other than 0 or 1 leaves mSelectedTab unchanged.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setupBottomButton(tab.getPosition());
        mViewPager.setCurrentItem(tab.getPosition());
        switch (tab.getPosition()) {
            case 0:
                mSelectedTab = 0;
                // The post is sent from a new thread after sleeping 500 ms. EventBus still
                // delivers it on the main thread to subscribers that use ThreadMode.MAIN.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            //延时0.5s
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new SeriousGrabEntity());
                    }
                }.start();
                break;
            case 1:
                mSelectedTab = 1;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            //延时0.5s
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new NormalGrabEntity());
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    /**
     * Example: for position 1, tab 1's label becomes 14sp in the fixed colour and tab 0's becomes
     * 13sp in the unselected colour.
     */
    private void setupBottomButton(int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            View tabView = tabAt.getCustomView();
            TextView bottomButtonName = (TextView) tabView.findViewById(R.id.bottom_button_name);
            if (i == position) {
                bottomButtonName.setTextSize(14);
                bottomButtonName.setTextColor(Color.parseColor("#019fd9"));
            } else {
                bottomButtonName.setTextSize(13);
                bottomButtonName.setTextColor(ContextCompat.getColor(getActivity(), mBottomButtonColor[1]));
            }
        }
    }

    /**
     * Serves the fixed list of pages passed in by onViewCreated.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public SectionsPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Inflated with the application context and no parent. Position 0 gets the selected style
         * and also makes the tab strip visible, and position 1 gets the unselected style.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.grab_indactor_copy, null);
            TextView bottomButtonName = (TextView) view.findViewById(R.id.bottom_button_name);
            if (position == 0) {
                mTabLayout.setVisibility(View.VISIBLE);
               bottomButtonName.setText(mBottomButtonName[0]);
                bottomButtonName.setTextColor(Color.parseColor("#019fd9"));
                bottomButtonName.setTextSize(14);
            }
            if (position == 1) {
                bottomButtonName.setText(mBottomButtonName[1]);

                bottomButtonName.setTextColor(ContextCompat.getColor(getActivity(), mBottomButtonColor[1]));
                bottomButtonName.setTextSize(13);
            }
            return view;
        }

        /**
         * super is not called, so the fragment is not detached from the child manager when its
         * page leaves the screen.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的Fragment
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Re-posts the grab event for the tab that is shown, right away rather than after the delay
     * used on tab selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabOrderRefreshEntity grabOrderRefreshEntity) {
        if (0 == mSelectedTab){
            EventBus.getDefault().post(new SeriousGrabEntity());
        }else if (1 == mSelectedTab) {
            EventBus.getDefault().post(new NormalGrabEntity());
        }

    }

    /**
     * If tab 1 is not already selected, select() fires onTabSelected, which changes the page and
     * posts NormalGrabEntity after the delay. If tab 1 is already selected, onTabReselected runs
     * instead and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalRefreshOrderEntity normalRefreshOrderEntity) {
        mTabLayout.getTabAt(TAB_1).select();
        LogUtil.e("NormalRefreshOrderEntity");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SeriousRefreshOrderEntity seriousRefreshOrderEntity) {
        mTabLayout.getTabAt(TAB_0).select();
        LogUtil.e("SeriousRefreshOrderEntity");
    }
    /**
     * Behaves the same as the NormalRefreshOrderEntity handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickNormalRefreshOrderEntity clickNormalRefreshOrderEntity) {
        mTabLayout.getTabAt(TAB_1).select();
        LogUtil.e("NormalRefreshOrderEntity");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickSeriousRefreshOrderEntity clickSeriousRefreshOrderEntity) {
        mTabLayout.getTabAt(TAB_0).select();
        LogUtil.e("SeriousRefreshOrderEntity");
    }
    //更新紧急、日常标签上的工单数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OwnerOrderListEntity ownerOrderListEntity){
        // Example: an urgency count of 3 gives the label "紧急 (3)", with a space before the
        // bracket, unlike the starting labels.
        TextView mTvTv = (TextView) mTabLayout.getTabAt(TAB_0).getCustomView().findViewById(R.id.bottom_button_name);
        TextView mOrdinaryTv = (TextView) mTabLayout.getTabAt(TAB_1).getCustomView().
                findViewById(R.id.bottom_button_name);
        if (mTvTv != null) {
            mTvTv.setText("紧急" + " (" + ownerOrderListEntity.getData().getCountData().getUrgencyCount() + ")");
        }
       if (mOrdinaryTv != null){
           mOrdinaryTv.setText("日常" + " (" + ownerOrderListEntity.getData().getCountData().getEveryDayCount() + ")");
       }
    }

}
