package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * "My orders" of the owner work-order module: the worker's own orders as two tabs,
 * not yet started (OwnerMyUnRepairFragment) and in repair (OwnerMyRepairingFragment). The in-repair
 * tab shows its spinner from creation and loads on a refresh, so a tab's list is loaded each time
 * its tab is chosen.
 */
public class OwnerMyOrderFragment extends Fragment {

    private View view;
    private TabLayout mFrag_owner_my_order_tab;
    private ViewPager mFrag_owner_my_order_viewpager;
    String title[] = new String[] { "待处理", "处理中" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_owner_my_order, container, false);
        mFrag_owner_my_order_tab = (TabLayout) view.findViewById(R.id.frag_owner_my_order_tab);
        mFrag_owner_my_order_viewpager = (ViewPager) view.findViewById(R.id.frag_owner_my_order_viewpager);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new OwnerMyUnRepairFragment());
        fragments.add(new OwnerMyRepairingFragment());
        mFrag_owner_my_order_viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, title));
        mFrag_owner_my_order_tab.setupWithViewPager(mFrag_owner_my_order_viewpager);
        mFrag_owner_my_order_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((SwipeRefreshLayout.OnRefreshListener) fragments.get(position)).onRefresh();
            }
        });
        return view;
    }
}
