package com.obrevo.worker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.SuperviseOrderAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.AllOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders under the supervisor (the logged-in worker), by state: not repaired (1), repairing (2)
 * and repaired (3), each a tab with pull-to-refresh; a row opens MyOrderDetailActivity.
 */
public class SuperviseOrderActivity extends TabPagerActivity {

    private static final String ARG_STATE = "state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab("未维修", SuperviseListFragment.newInstance(1));
        addTab("维修中", SuperviseListFragment.newInstance(2));
        addTab("已完成", SuperviseListFragment.newInstance(3));
        showTabs();
    }

    @Override
    protected String getScreenTitle() {
        return "督办工单";
    }

    /**
     * One state's orders.
     */
    public static class SuperviseListFragment extends Fragment implements HttpCenter.XCallBack, SwipeRefreshLayout.OnRefreshListener {

        private final List<AllOrderEntity.DataBean.ListBean> mOrders = new ArrayList<>();
        private SuperviseOrderAdapter mAdapter;
        private SwipeRefreshLayout mRefreshLayout;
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
            mState = getArguments() == null ? 1 : getArguments().getInt(ARG_STATE, 1);
            mRefreshLayout = new SwipeRefreshLayout(getActivity());
            mRefreshLayout.setOnRefreshListener(this);
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new SuperviseOrderAdapter(getActivity(), mOrders, mState);
            recyclerView.setAdapter(mAdapter);
            mRefreshLayout.addView(recyclerView);
            onRefresh();
            return mRefreshLayout;
        }

        @Override
        public void onRefresh() {
            mRefreshLayout.setRefreshing(true);
            DataInterface.getMyOrder(this, MyApplication.workerId, mState);
        }

        @Override
        public void onSuccess(String result, int requestCode) {
            mRefreshLayout.setRefreshing(false);
            AllOrderEntity entity = JsonParserUtil.getSingleBean(result, AllOrderEntity.class);
            if (entity == null || entity.getCode() != 0) {
                ToastUtil.show(entity == null ? getString(R.string.server_exception) : entity.getMessage());
                return;
            }
            mOrders.clear();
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
            if (getActivity() != null) {
                ToastUtil.show(NetWorkUtil.isNetworkAvailable(getActivity()) ? R.string.server_exception : R.string.net_exception);
            }
        }

        @Override
        public void onCancelled(int requestCode) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
