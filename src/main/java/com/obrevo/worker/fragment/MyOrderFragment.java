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
 * "My orders" of the legacy master home (MainActivity): the worker's own orders as two tabs,
 * not yet started (MyUnRepairFragment) and in repair (MyRepairingFragment). The in-repair
 * tab shows its spinner from creation and loads on a refresh, so a tab's list is loaded each time
 * its tab is chosen.
 */
public class MyOrderFragment extends Fragment {

    private View view;
    private TabLayout mFrag_my_order_tab;
    private ViewPager mFrag_my_order_viewpager;
    String title[] = new String[] { "待处理", "处理中" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_order, container, false);
        mFrag_my_order_tab = (TabLayout) view.findViewById(R.id.frag_my_order_tab);
        mFrag_my_order_viewpager = (ViewPager) view.findViewById(R.id.frag_my_order_viewpager);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyUnRepairFragment());
        fragments.add(new MyRepairingFragment());
        mFrag_my_order_viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, title));
        mFrag_my_order_tab.setupWithViewPager(mFrag_my_order_viewpager);
        mFrag_my_order_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((SwipeRefreshLayout.OnRefreshListener) fragments.get(position)).onRefresh();
            }
        });
        return view;
    }
}
