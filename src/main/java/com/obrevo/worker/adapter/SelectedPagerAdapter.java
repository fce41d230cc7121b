/*
 * Serves a fixed list of fragments to a ViewPager, with each page's tab title taken from the
 * titles list at the same index. The page count follows the fragment list alone, so the titles
 * list needs at least as many entries, or getPageTitle throws for the extra pages.
 */
package com.obrevo.worker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 带标题的fragment viewpager的adapter
 */
public class SelectedPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;
    private List<String> mTitles;

    public SelectedPagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragments, List<String> tabTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
