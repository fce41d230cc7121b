package com.obrevo.worker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrevo.worker.R;

/**
 * "My orders" of the owner work-order module: the worker's own orders as two tabs, not yet
 * started (OwnerMyUnRepairFragment) and in repair (OwnerMyRepairingFragment). The layout is built
 * in code.
 */
public class OwnerMyOrderFragment extends Fragment {

    private static final String[] TITLES = {"待处理", "处理中"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TabLayout tabLayout = new TabLayout(getActivity());
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.parseColor("#777777"), getResources().getColor(R.color.appTheme));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.appTheme));
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        ViewPager viewPager = new ViewPager(getActivity());
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final Fragment[] pages = {new OwnerMyUnRepairFragment(), new OwnerMyRepairingFragment()};
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return root;
    }
}
