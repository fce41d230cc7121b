/*
 * Builds a three-tab pager of order lists, one fragment each for states 1, 2 and 3, with tab
 * titles taken by index from the title array. Each fragment reads its state from its arguments. It
 * asks the server for the logged-in worker's orders in that state when its view is created and
 * again on each pull. It refills its own list in place so the adapter built over that list shows
 * the new rows. Each callback outcome (success, error or cancel) stops the refresh spinner, so a
 * finished request never leaves it spinning.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyFragmentPagerAdapter;
import com.obrevo.worker.adapter.SuperviseOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders under the supervisor (the logged-in worker), by state: not repaired (1), repairing (2)
 * and repaired (3), each a tab with pull-to-refresh; a row opens MyOrderDetailActivity.
 */
public class SuperviseOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes the state under and onCreateView reads it back from.
     */
    private static final String ARG_STATE = "state";

    private LinearLayout mAct_supervise_order_ll_back;
    private TabLayout mAct_tab_supervise_order;
    private ViewPager mAct_viewpager_supervise_order;
    /**
     * Tab titles matched by index to the fragments added in onCreate, so their order and count
     * must stay in step with states 1, 2 and 3.
     */
    String title[] = new String[] { "未维修", "维修中", "已完成" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_order);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_supervise_order_ll_back.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SuperviseListFragment.newInstance(1));
        fragments.add(SuperviseListFragment.newInstance(2));
        fragments.add(SuperviseListFragment.newInstance(3));
        // A limit of size − 1 = 2 keeps all three pages alive. Switching tabs then does not
        // destroy a fragment's view and re-run onCreateView, which would start a fresh load.
        mAct_viewpager_supervise_order.setOffscreenPageLimit(fragments.size() - 1);
        mAct_viewpager_supervise_order.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title));
        // The tabs are built from the pager adapter's pages and their titles.
        mAct_tab_supervise_order.setupWithViewPager(mAct_viewpager_supervise_order);
    }

    private void bindViews() {
        mAct_supervise_order_ll_back = (LinearLayout) findViewById(R.id.act_supervise_order_ll_back);
        mAct_tab_supervise_order = (TabLayout) findViewById(R.id.act_tab_supervise_order);
        mAct_viewpager_supervise_order = (ViewPager) findViewById(R.id.act_viewpager_supervise_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_supervise_order_ll_back:
                AnimationUtil.finishActivity(this);
                break;
        }
    }

    /**
     * One state's orders.
     */
    public static class SuperviseListFragment extends Fragment implements HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

        /**
         * The same list object is handed to SuperviseOrderAdapter and is only changed in place
         * with clear and addAll, never replaced, so the adapter keeps reading the refilled rows.
         */
        private final List<AllOrderEntity.DataBean.ListBean> mOrders = new ArrayList<>();
        private SuperviseOrderAdapter mAdapter;
        private SwipeRefreshLayout mRefreshLayout;
        private RecyclerView mRecyclerView;
        private int mState;

        public static SuperviseListFragment newInstance(int state) {
            SuperviseListFragment fragment = new SuperviseListFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_STATE, state);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments or a missing key both fall back to state 1.
            mState = getArguments() == null ? 1 : getArguments().getInt(ARG_STATE, 1);
            View view = inflater.inflate(R.layout.fragment_supervise_order, container, false);
            mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_supervise_order_refresh);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_supervise_order_rcv);
            mRefreshLayout.setOnRefreshListener(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new SuperviseOrderAdapter(getActivity(), mOrders, mState);
            mRecyclerView.setAdapter(mAdapter);
            // The first load runs on every view creation. It comes after mRefreshLayout is bound
            // because onRefresh uses it.
            onRefresh();
            return view;
        }

        @Override
        public void onRefresh() {
            mRefreshLayout.setRefreshing(true);
            // The request code is ignored. The answer arrives in this fragment's onSuccess,
            // onError or onCancelled.
            DataInterface.getMyOrder(this, MyApplication.workerId, mState);
        }

        @Override
        public void onSuccess(String result, int requestCode) {
            mRefreshLayout.setRefreshing(false);
            AllOrderEntity entity = JsonParserUtil.getSingleBean(result, AllOrderEntity.class);
            // A null entity (unparseable body) shows the generic server message and a nonzero code
            // shows the server's message. In both cases the rows already shown stay as they are.
            if (entity == null || entity.getCode() != 0) {
                ToastUtil.show(entity == null ? getString(R.string.server_exception) : entity.getMessage());
                return;
            }
            mOrders.clear();
            // A missing data object or list leaves the cleared list empty instead of throwing.
            if (entity.getData() != null && entity.getData().getList() != null) {
                mOrders.addAll(entity.getData().getList());
            }
            mAdapter.notifyDataSetChanged();
            if (mOrders.isEmpty()) {
                ToastUtil.show("没有更多数据");
            }
        }

        @Override
        public void onError(Throwable ex, int requestCode) {
            mRefreshLayout.setRefreshing(false);
            // The fragment may already be detached when the answer comes back. The network check
            // needs a Context, so without an activity no toast is shown.
            if (getActivity() != null) {
                ToastUtil.show(NetWorkUtil.isNetworkAvailable(getActivity()) ? R.string.server_exception : R.string.net_exception);
            }
        }

        @Override
        public void onCancelled(int requestCode) {
            // A cancelled request only stops the spinner and keeps the current rows.
            mRefreshLayout.setRefreshing(false);
        }
    }
}
