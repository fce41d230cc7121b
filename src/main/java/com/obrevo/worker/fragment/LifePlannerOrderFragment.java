/*
 * Hosts the order screens: it sets the header title, hides the record link and puts five child
 * fragments into a ViewPager whose tabs come from a TabLayout. onCreateView inflates the layout
 * and then binds the views, wires the back row and builds the pager, in that order, because the
 * listener and pager setup both need the bound views. The HTTP callback methods do nothing here.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.activity.LifePlannerMainActivity;
import com.obrevo.worker.adapter.MyOrderMainAdapter;
import com.obrevo.worker.http.HttpCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 生活管家
 */
public class LifePlannerOrderFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {

    private View view;
    private LinearLayout mAct_ll_title;
    private LinearLayout mAct_life_planner_ll_back;
    private TextView mAct_life_planner_tv_title;
    private ViewPager mAct_order_viewpager;
    private TabLayout mAct_order_tablayout;
    private RecyclerView mAct_rv_my_order;
    private TextView mAct_grain_collection_record;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles and fragments are both handed to MyOrderMainAdapter. Keep their order and count (five
     * each) aligned, so that index 1 here lines up with SubstitutePaymentFragment.
     */
    private String[] titleDescribe = new String[]{"全部", "待付款", "待收货", "已完成", "已取消"};

    public LifePlannerOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_life_planner_order, container, false);
        bindViews();
        initListener();
        initData();
        return view;
    }

    private void initData() {
        mAct_life_planner_tv_title.setVisibility(View.VISIBLE);
        mAct_life_planner_tv_title.setText("我的订单");
        mAct_grain_collection_record.setVisibility(View.GONE);
        // Clearing first keeps the list at five entries when the view is created again for the
        // same fragment instance.
        fragments.clear();
        fragments.add(new FullOrderFragment());
        fragments.add(new SubstitutePaymentFragment());
        fragments.add(new ReceivedOrderFragment());
        fragments.add(new CompletedOrderFragment());
        fragments.add(new CancellationOrderFragment());

        // The adapter is given this fragment's child manager, not the activity's fragment manager.
        MyOrderMainAdapter myOrderMainAdapter = new MyOrderMainAdapter(getChildFragmentManager(), fragments, titleDescribe);
        mAct_order_viewpager.setAdapter(myOrderMainAdapter);
        mAct_order_tablayout.setupWithViewPager(mAct_order_viewpager);
        // Scrollable mode lets the five titles extend past the screen width instead of being
        // squeezed to fit.
        mAct_order_tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    private void initListener() {
        mAct_life_planner_ll_back.setOnClickListener(this);
    }

    private void bindViews() {
        mAct_ll_title = (LinearLayout) view.findViewById(R.id.act_ll_title);
        mAct_life_planner_ll_back = (LinearLayout) view.findViewById(R.id.act_life_planner_ll_back);
        mAct_life_planner_tv_title = (TextView) view.findViewById(R.id.act_life_planner_tv_title);

        mAct_grain_collection_record = (TextView) view.findViewById(R.id.act_grain_collection_record);
        mAct_order_viewpager = (ViewPager) view.findViewById(R.id.act_order_viewpager);
        mAct_order_tablayout = (TabLayout) view.findViewById(R.id.act_order_tablayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_life_planner_ll_back:
                // The back row does not pop this fragment. It starts LifePlannerMainActivity with
                // checkId set to the resource id R.id.act_life_rb_recommend.
                Intent intent = new Intent(getActivity(), LifePlannerMainActivity.class);
                intent.putExtra("checkId", R.id.act_life_rb_recommend);
                startActivity(intent);
                break;
        }
    }

    /**
     * Required by HttpCenter.XCallBack. No request is sent from this fragment, so all three
     * callbacks are empty.
     */
    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onCancelled(int flag) {

    }

    @Override
    public void onError(Throwable throwable, int flag) {

    }
}
