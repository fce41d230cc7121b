/*
 * Shows a product list filled with twenty placeholder strings, with a header layout above it that
 * holds a second RecyclerView. During onCreateView the layout is inflated, the list is found, then
 * the adapter is built and given its header before it is attached. The click and network callback
 * methods have empty bodies, so the list content does not change after it is built.
 */
package com.obrevo.worker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.SelectedProductListAdapter;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.HttpCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 米粒壳精选购Fragment
 */
public class MiLiKeSelectedFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {
    private View view;
    private RecyclerView mRcySelectedProduct, mRCVPlannerSelected;
    /**
     * Static, so every instance shares it, and each getFragment call overwrites it.
     */
    private static int positionFragment;
    private SelectedProductListAdapter listAdapter;
    private RecyclerView mCommunityGroupList;
    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList ;

    /**
     * Stores the given url in a new fragment's arguments under "key".
     */
    public static Fragment getiniturl(String url) {
        MiLiKeSelectedFragment fragment = new MiLiKeSelectedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Records the position in the shared static field, not in the fragment's arguments.
     */
    public static MiLiKeSelectedFragment getFragment(int position) {
        positionFragment = position;
        MiLiKeSelectedFragment fragment = new MiLiKeSelectedFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }


    /**
     * The list must be found in initView before initRcyView sets its layout manager and adapter.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_selected_product_rcy, container, false);
        initView();
        initRcyView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("key");
        }
        return view;
    }


    private void initRcyView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRcySelectedProduct.setLayoutManager(linearLayoutManager);
        // Twenty fixed labels, numbered 0 to 19, are the whole data set.
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            strList.add("测试商品------" + i);
        }
        listAdapter = new SelectedProductListAdapter(R.layout.select_product_item, strList);
        //添加headerView
        getHeaderView();
        // The header is added in getHeaderView before this adapter is attached.
        mRcySelectedProduct.setAdapter(listAdapter);

    }

    /**
     * 精选购headerView
     */
    private void getHeaderView() {
        // Inflated with a null parent, so the header root's layout params are not resolved against
        // any container.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.selected_product_header_view, null);
        listAdapter.addHeaderView(headerView);
        // This RecyclerView is looked up in the header layout, not the fragment's view; no layout
        // manager or adapter is set on it here.
        mCommunityGroupList = (RecyclerView) headerView.findViewById(R.id.community_group_buy_rcy);
    }


    @Override
    public void onClick(View v) {

    }

    private void initView() {
        mRcySelectedProduct = (RecyclerView) view.findViewById(R.id.frag_selected_product_rcy);
    }

    @Override
    public void onSuccess(String result, int type) {

    }

    @Override
    public void onError(Throwable ex, int type) {
    }

    @Override
    public void onCancelled(int type) {

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }
}
