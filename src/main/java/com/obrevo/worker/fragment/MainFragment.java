/*
 * Shows the grab-order tabs, choosing which pages appear from the repair type in the stored login
 * info and turning tab changes into EventBus posts. onViewCreated builds the page list, sets up
 * the pager and the custom tab views, then registers the tab listener. Selecting a tab restyles
 * the labels, switches the page, records mSelectedTab and, after 500 ms on a new thread, posts the
 * event type for that page. A GrabOrderRefreshEntity re-posts the current page's event at once,
 * and other subscribed events switch tabs or rewrite the first two tab labels with counts.
 */
package com.obrevo.worker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ClickNormalRefreshOrderEntity;
import com.obrevo.worker.entity.ClickSeriousRefreshOrderEntity;
import com.obrevo.worker.entity.GrabOrderEntity;
import com.obrevo.worker.entity.GrabOrderRefreshEntity;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.MultiGrabOrderEntity;
import com.obrevo.worker.entity.NormalGrabEntity;
import com.obrevo.worker.entity.NormalRefreshOrderEntity;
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

@ContentView(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Tab positions used by the event switches. Which page each position shows depends on
     * repairType: for example, TAB_0 is the multi page for type 2 but the serious page for any
     * other type.
     */
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;

    @ViewInject(R.id.frag_main_viewpager_container)
    private ViewPager mViewPager;
    @ViewInject(R.id.frag_main_tablayout_tabs)
    private TabLayout mTabLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private SeriousGrabFragment mSeriousGrabFragment;
    private NormalGrabFragment mNormalGrabFragment;
    private MultiGrabFragment mMultiGrabFragment;
    private EventBus mEventBus;//事件bus订阅
    /**
     * Starting labels with zero counts, used for the default repair type. The GrabOrderEntity
     * handler rewrites the first two labels with real counts.
     */
    private String[] mBottomButtonName = new String[]{"紧急(0)", "日常(0)", "其它(0)"};
    /**
     * Labels without counts, used only when repairType is 3.
     */
    private String[] mBottomButtonManagerName = new String[]{"紧急", "日常", "其它"};

    /**
     * Index 1 is the colour for unselected labels. Selected labels use the literal colour #019fd9
     * instead.
     */
    private int[] mBottomButtonColor = new int[]{
            R.color.appTheme, R.color.font_color_777};//定义底部按钮颜色值
    /**
     * Position of the last tab chosen through onTabSelected. The GrabOrderRefreshEntity handler
     * uses it to decide which event to post again.
     */
    private int mSelectedTab = 0;//tab位置
    /**
     * Login data read once in onViewCreated. Its repair type chooses the pages and is read again
     * in the tab and refresh handlers.
     */
    private LoginEntity loginEntityByString;

    public MainFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<Fragment> objects = new ArrayList<>();

        mSeriousGrabFragment = new SeriousGrabFragment();
        mNormalGrabFragment = new NormalGrabFragment();
        mMultiGrabFragment = new MultiGrabFragment();

        // When MyApplication.workerRole is -1, the stored login info is refreshed before it is
        // read on the next lines.
        if (MyApplication.workerRole == -1) {
            SharedPerferenceUtil.refreshLoginInfo(getActivity());
        }

        loginEntityByString = SharedPerferenceUtil.getLoginEntityByString(getActivity());
        repairType = loginEntityByString.getModules().getRepairType();
        // Pages by repair type: 2 gives one page (multi), 3 gives three (serious, normal, multi)
        // and any other value gives two (serious, normal). The tab count and every TAB_ switch
        // below follow this list.
        switch (repairType) {
            case 2:
                objects.add(mMultiGrabFragment);
                break;
            case 3:
                objects.add(mSeriousGrabFragment);
                objects.add(mNormalGrabFragment);
                objects.add(mMultiGrabFragment);
                break;
            default:
                objects.add(mSeriousGrabFragment);
                objects.add(mNormalGrabFragment);
                break;
        }

        // The pages are held by this fragment's child FragmentManager.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), objects);
        mViewPager.setAdapter(mSectionsPagerAdapter);//绑定数据

        mTabLayout.setupWithViewPager(mViewPager);//绑定TabLayout和ViewPager

        // intComponent needs the tabs that setupWithViewPager has just created, so it has to run
        // after that call.
        intComponent();
        registerListener();
        super.onViewCreated(view, savedInstanceState);
    }

    private void intComponent() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(mSectionsPagerAdapter.getTabView(i));
            }
        }
        // The first tab's view is marked selected by hand, because onTabSelected is not yet
        // registered when the tabs are built.
        mTabLayout.getTabAt(0).getCustomView().setSelected(true);//默认选中第一个
    }

    private void registerListener() {
        mTabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Repair type copied from the login data in onViewCreated. getTabView reads this copy, while
     * the tab and refresh handlers read it again from loginEntityByString.
     */
    private int repairType;

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        tab.getPosition();
        // The labels are restyled and the pager moved first. The switch below then records the tab
        // and schedules its refresh event.
        setupBottomButton(tab.getPosition());
        mViewPager.setCurrentItem(tab.getPosition());

        // Each branch mirrors the page list built in onViewCreated, so the posted event matches
        // the page at that position. For example, with type 3, position 2 posts
        // MultiGrabOrderEntity.
        switch (loginEntityByString.getModules().getRepairType()) {
            case 2:
                switch (tab.getPosition()) {
                    case TAB_0:
                        mSelectedTab = TAB_0;
                        // The event is posted from a new thread after a 500 ms sleep, so it
                        // reaches subscribers about half a second after the tab change. An
                        // interrupted sleep only prints the trace, and the post still happens.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new MultiGrabOrderEntity());
                            }
                        }.start();
                        break;
                }
                break;
            case 3:
                switch (tab.getPosition()) {
                    case TAB_0:
                        mSelectedTab = TAB_0;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new SeriousGrabEntity());
                            }
                        }.start();
                        break;
                    case TAB_1:
                        mSelectedTab = TAB_1;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new NormalGrabEntity());
                            }
                        }.start();
                        break;
                    case TAB_2:
                        mSelectedTab = TAB_2;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new MultiGrabOrderEntity());
                            }
                        }.start();
                        break;
                }
                break;
            default:
                switch (tab.getPosition()) {
                    case TAB_0:
                        mSelectedTab = TAB_0;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new SeriousGrabEntity());
                            }
                        }.start();
                        break;
                    case TAB_1:
                        mSelectedTab = TAB_1;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new NormalGrabEntity());
                            }
                        }.start();
                        break;
                }
                break;
        }


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Sets the unselected grab icon on the tab being left.
        tab.setIcon(R.mipmap.grab_unselected);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Pager over a fixed fragment list. It also builds each tab's custom label view, styled from
     * repairType so that position 0 starts in the selected style.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public SectionsPagerAdapter(FragmentManager fm, List<Fragment> pData) {
            super(fm);
            mFragmentList = pData;
        }

        /**
         * For type 2 the TabLayout is hidden, so the single page shows without tabs, and its label
         * gets the unselected style. For other types, position 0 gets the selected size 14 and
         * colour #019fd9, and the rest get size 13 and the unselected colour.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(getActivity().getApplicationContext())
                    .inflate(R.layout.grab_indactor_copy, null);
            TextView textView = (TextView) view.findViewById(R.id.bottom_button_name);
            switch (repairType) {
                case 2:
                    if (position == 0) {
                        mTabLayout.setVisibility(View.GONE);
                        textView.setText("秩序、环境、客服类工单");
                        textView.setTextColor(getResources().getColor(mBottomButtonColor[1]));
                        textView.setTextSize(13);
                    }
                    break;
                case 3:
                    mTabLayout.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        textView.setText(mBottomButtonManagerName[0]);
                        textView.setTextColor(Color.parseColor("#019fd9"));
                        textView.setTextSize(14);
                    }
                    if (position == 1) {
                        textView.setText(mBottomButtonManagerName[1]);
                        textView.setTextColor(getResources().getColor(mBottomButtonColor[1]));
                        textView.setTextSize(13);
                    }
                    if (position == 2) {
                        textView.setText(mBottomButtonManagerName[2]);
                        textView.setTextColor(getResources().getColor(mBottomButtonColor[1]));
                        textView.setTextSize(13);
                    }
                    break;
                default:
                    if (position == 0) {
                        mTabLayout.setVisibility(View.VISIBLE);
                        textView.setText(mBottomButtonName[0]);
                        textView.setTextColor(Color.parseColor("#019fd9"));
                        textView.setTextSize(14);
                    }
                    if (position == 1) {
                        textView.setText(mBottomButtonName[1]);
                        textView.setTextColor(getResources().getColor(mBottomButtonColor[1]));
                        textView.setTextSize(13);
                    }
                    break;
            }

            return view;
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
         * Empty override. FragmentPagerAdapter's own destroyItem would detach the page fragment,
         * so skipping it keeps pages attached after they leave the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    //改变选择按钮颜色及字体大小
    private void setupBottomButton(int position) {
        // Each tab has a custom view from getTabView, so the label is looked up inside it. The
        // chosen position gets size 14 and #019fd9, and the others get size 13 and the unselected
        // colour.
        TextView textViewName;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            textViewName = (TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.bottom_button_name);
            if (i == position) {
                textViewName.setTextSize(14);
                textViewName.setTextColor(Color.parseColor("#019fd9"));
            } else {
                textViewName.setTextSize(13);
                textViewName.setTextColor(getResources().getColor(mBottomButtonColor[1]));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers on the first onStart only. Later starts skip it because mEventBus is already
        // set, so the subscription stays active while the fragment is stopped, until onDestroy
        // unregisters it.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabOrderRefreshEntity grabOrderEntity) {
        // Re-posts the event for mSelectedTab at once, without the delay used in onTabSelected.
        // For example, with type 3 and mSelectedTab 1 this posts NormalGrabEntity.
        switch (loginEntityByString.getModules().getRepairType()) {
            case 2:
                switch (mSelectedTab) {
                    case TAB_0:
                        EventBus.getDefault().post(new MultiGrabOrderEntity());
                        break;
                }
                break;
            case 3:
                switch (mSelectedTab) {
                    case TAB_0:
                        EventBus.getDefault().post(new SeriousGrabEntity());
                        break;
                    case TAB_1:
                        EventBus.getDefault().post(new NormalGrabEntity());
                        break;
                    case TAB_2:
                        EventBus.getDefault().post(new MultiGrabOrderEntity());
                        break;
                }
                break;
            default:
                switch (mSelectedTab) {
                    case TAB_0:
                        EventBus.getDefault().post(new SeriousGrabEntity());
                        break;
                    case TAB_1:
                        EventBus.getDefault().post(new NormalGrabEntity());
                        break;
                }
                break;
        }
    }

    //日常工单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalRefreshOrderEntity normalEntity) {
        // If tab 1 is not already selected, select() runs onTabSelected, which restyles the labels
        // and schedules the delayed refresh for that page. If it is already selected, only the
        // empty onTabReselected runs.
        mTabLayout.getTabAt(1).select();
        LogUtil.e("NormalRefreshOrderEntity");
    }

    //紧急工单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SeriousRefreshOrderEntity seriousEntity) {
        // Same path as above for tab 0: onTabSelected runs only if tab 0 was not already selected.
        mTabLayout.getTabAt(0).select();
        LogUtil.e("SeriousRefreshOrderEntity");
    }

    //日常工单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickNormalRefreshOrderEntity entity) {
        // Same effect as the NormalRefreshOrderEntity handler, including its log text.
        mTabLayout.getTabAt(1).select();
        LogUtil.e("NormalRefreshOrderEntity");
    }

    //紧急工单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickSeriousRefreshOrderEntity entity) {
        // Same effect as the SeriousRefreshOrderEntity handler, including its log text.
        mTabLayout.getTabAt(0).select();
        LogUtil.e("SeriousRefreshOrderEntity");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GrabOrderEntity pGrabOrderEntity) {
        // For worker roles 2 to 5 the counts are not shown. Any other role writes them into the
        // first two labels; for example, an urgency count of 3 gives 紧急 (3).
        switch (MyApplication.workerRole) {
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                TextView bt_l_0 = (TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.bottom_button_name);
                TextView bt_l_1 = (TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.bottom_button_name);
                if (bt_l_0 != null) {
                    bt_l_0.setText("紧急 (" + pGrabOrderEntity.getUrgencyCount() + ")");
                }
                if (bt_l_1 != null) {
                    bt_l_1.setText("日常 (" + pGrabOrderEntity.getEveryDayCount() + ")");
                }
                break;
        }
    }
}
