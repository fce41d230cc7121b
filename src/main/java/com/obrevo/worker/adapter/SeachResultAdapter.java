package com.obrevo.worker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the MiLiKe search result screen. The screen draws its own tab buttons, so the pages
 * carry no titles.
 */
public class SeachResultAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public SeachResultAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
