package com.obrevo.worker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the bulk order tabs (all, placed, cancelled). The tabs get custom title views from
 * the fragment, so the pages carry no titles.
 */
public class MyBulkOrderMainAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public MyBulkOrderMainAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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
