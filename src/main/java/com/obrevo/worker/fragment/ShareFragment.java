/*
 * Hosts a two-tab pager of share records, paid and unpaid, below a back control. onCreateView
 * creates both child fragments in tab order, builds a ShareRecordFragmentAdapter over them with
 * getChildFragmentManager, and links the TabLayout to the ViewPager. A tap on the back control
 * starts LifePlannerMainActivity and passes it a checkId.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.LifePlannerMainActivity;
import com.obrevo.worker.adapter.ShareRecordFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分享
 */

public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private LinearLayout mLLShareBack;
    private TabLayout mFrag_share_tl_tablayout;
    private ViewPager mFrag_share_vp_viewpager;
    /**
     * Titles pair with mFragmentList by index, so index 0 is the paid list and index 1 the unpaid
     * list; changing one order means changing the other.
     */
    private String[] mTabLayoutTitle ={"已付款","待付款"};
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ShareHadPaidFragment mShareHadPaidFragment;
    private SharedUnPayFragment mShareUnPayFragment;
    private ShareRecordFragmentAdapter mShareRecordFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_share, container, false);
        initComponent();
        // initFragment must run before initTabLayout, because the adapter is built from
        // mFragmentList.
        initFragment();
        initListener();
        initTabLayout();
        return mView;
    }

    private void initComponent() {
        mLLShareBack = (LinearLayout) mView.findViewById(R.id.frag_share_ll_back);
        mFrag_share_tl_tablayout = (TabLayout) mView.findViewById(R.id.frag_share_tl_tablayout);
        mFrag_share_vp_viewpager = (ViewPager) mView.findViewById(R.id.frag_share_vp_viewpager);
    }

    private void initFragment() {
        mShareHadPaidFragment = new ShareHadPaidFragment();
        mShareUnPayFragment = new SharedUnPayFragment();
        mFragmentList.add(mShareHadPaidFragment);
        mFragmentList.add(mShareUnPayFragment);
    }
    private void initTabLayout() {
        mShareRecordFragmentAdapter = new ShareRecordFragmentAdapter(getChildFragmentManager(), mFragmentList, mTabLayoutTitle);
        mFrag_share_vp_viewpager.setAdapter(mShareRecordFragmentAdapter);
        // setupWithViewPager creates the tabs from the pager's adapter, so the adapter has to be
        // set first.
        mFrag_share_tl_tablayout.setupWithViewPager(mFrag_share_vp_viewpager);
        // MODE_FIXED splits the width between the two tabs instead of letting them scroll.
        mFrag_share_tl_tablayout.setTabMode(TabLayout.MODE_FIXED);
    }
    private void initListener() {
        mLLShareBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so every click here means "back".
        // The radio button id R.id.act_life_rb_recommend is sent as checkId.
        Intent intent = new Intent(getActivity(), LifePlannerMainActivity.class);
        intent.putExtra("checkId", R.id.act_life_rb_recommend);
        startActivity(intent);
    }
}
