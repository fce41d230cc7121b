/*
 * Hosts a five-tab pager whose pages are SelectedProductFragment instances, each built from its
 * tab title. initData fills in the titles, attaches Myadapter to the ViewPager and links the pager
 * to the SlidingTabLayout in both directions, so tapping a tab moves the pager and swiping the
 * pager updates the tab. Myadapter asks getfragment for each page. getfragment builds a fragment
 * the first time a position is requested and reuses it after that.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obrevo.worker.R;
import com.obrevo.worker.fragment.SelectedProductFragment;

import java.util.ArrayList;

public class MiLiKeActivity extends AppCompatActivity {

    private ArrayList<Fragment> frags;
    private SlidingTabLayout selectedTablayout;
    private ViewPager selectedVp;
    private String[] mList = new String[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_li_ke);

        // The views are looked up before initData because initData attaches the adapter and
        // listeners to them.
        selectedTablayout = findViewById(R.id.selected_tabLayout);
        selectedVp = findViewById(R.id.selected_vp);

        initData();
    }

    private void initData() {
        frags = new ArrayList<>();

        for (int i = 0; i < mList.length; i++) {
            // Titles run from 第0页 to 第4页 and are zero-based like the pager positions; the same
            // strings are passed to each fragment.
            mList[i] = "第" + i + "页";
        }

        SelectedProductFragment selectedProductFragment = new SelectedProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", mList[0]);
        selectedProductFragment.setArguments(bundle);
        frags.add(selectedProductFragment);

        Myadapter myadapter = new Myadapter(getSupportFragmentManager());
        selectedVp.setAdapter(myadapter);
        selectedTablayout.setViewPager(selectedVp);
        // Keeps the pager and tabs in step: a tab tap selects that page, and a page change selects
        // the matching tab.
        selectedTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectedVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        selectedVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Fragment[] fragmentCache;

    /**
     * 按需加载
     * 只在请求某一页时才创建该页的fragment
     */
    public Fragment getfragment(int position){
        // The cache is created on first use with five slots, one for each entry of mList. A
        // position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        if (fragmentCache == null) {
            fragmentCache = new Fragment[5];
        }
        Fragment fragment = fragmentCache[position];
        // Example: the first request for position 2 builds a fragment from 第2页 and stores it, and
        // every later request for 2 returns that same instance.
        if (fragment == null){
            fragment = SelectedProductFragment.getiniturl(mList[position]);
            fragmentCache[position] = fragment;
        }

        return fragment;
    }

    public class Myadapter extends FragmentPagerAdapter {


        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Delegates to getfragment, so the pager and any other caller share one cached fragment
         * per position.
         */
        @Override
        public Fragment getItem(int position) {
            return getfragment(position);
        }


        @Override
        public int getCount() {
            // The page count comes from mList, whose length matches the five-slot cache in
            // getfragment.
            return mList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList[position];
        }
    }
}
