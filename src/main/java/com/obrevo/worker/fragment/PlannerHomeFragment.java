/*
 * Fetches the store's first-class categories and turns the category list of the first data entry
 * into a tabbed pager, with a fixed "精选" page followed by one page per category. initData fires
 * the request, and onSuccess routes the matching request code to paraseFirstClassCategory. That
 * method rebuilds mTitles and the shared fragments array, creates the adapter, binds the TabLayout
 * to the ViewPager, and then calls intComponent to install custom tab views and the selection
 * listener. Category pages are created on demand by getfragment and cached in fragments. The
 * header views either finish the host activity or open one of two search screens.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.MiLiKeActivity;
import com.obrevo.worker.activity.ODYMiLiKeHistoryActivity;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.ODYShoppingFirstClassCategoryEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP callback, header click listener and tab selection listener; the tab state
 * lives in mTitles and fragments, and the adapter receives both by reference.
 */
public class PlannerHomeFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack , TabLayout.OnTabSelectedListener {

    private View view;
    private LinearLayout mLlProductBack;
    private TextView mEtSearch;
    /**
     * Once a response is parsed, index 0 holds "精选" and index i > 0 holds the name of category
     * i-1; the list is cleared and rebuilt on each successful parse.
     */
    List<String> mTitles = new ArrayList<>();
    private ViewPager mViewPager;
    private MySectionsPagerAdapter mSectionsPagerAdapter;
    private TextView mNewSearch;
    private TabLayout mCommonTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * The layout must be inflated before initView looks up its children, and initView must run
     * before initData because the response handler uses mViewPager and mCommonTabLayout.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_planner_home, container, false);
        initView();
        initData();
        return view;
    }
    private void initData() {
        /**
         * 获取一级分类
         */
        DataInterface.getODYShoppingFirstClassCategory(this, MyApplication.storeId,1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only request code 146 builds the tabs; request code 118 is accepted and ignored.
        switch (requestCode) {
            case 118:
                break;
            // Other request codes fall through without effect.
            case DataInterface.request_ody_first_class_category_mark:
                //商品分类
                paraseFirstClassCategory(result);
                break;

        }

    }
    /**
     * 解析一级分类的数据，准备导航数据和提交数据list
     */
    private void paraseFirstClassCategory(String result) {
        // Any exception is caught and printed, leaving the tabs as they were; this includes a null
        // entity or an empty data list, where get(0) throws.
        try {
            ODYShoppingFirstClassCategoryEntity entity = JsonParserUtil.getSingleBean(result, ODYShoppingFirstClassCategoryEntity.class);
            // The code is compared as the string "0"; any other code shows the server message, and
            // an empty or null category list leaves the pager untouched.
            if ("0".equals(entity.getCode())) {
                if (entity.getData().get(0).getCategoryList() != null && entity.getData().get(0).getCategoryList().size() > 0) {
                    //获取二级列表
                    List<ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean> categoryListBeanList = entity.getData().get(0).getCategoryList();
                    //准备导航数据和提交数据list
                    mTitles.clear();
                    // With three categories A, B and C, the titles become "精选", A, B, C, so the
                    // pager gets four pages.
                    mTitles.add("精选");
                    for (ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean categoryListBean : categoryListBeanList) {
                        mTitles.add(categoryListBean.getName());
                    }
                    //精选
                    SelectedProductFragment selectedProductFragment = (SelectedProductFragment) SelectedProductFragment.getiniturl(result);

                      // The array has one slot per title, but only slot 0 is filled here; the
                      // other slots stay null until getfragment creates those pages.
                      fragments = new Fragment[mTitles.size()];
                      fragments[0] = selectedProductFragment;
                    mSectionsPagerAdapter = new MySectionsPagerAdapter(getChildFragmentManager(), fragments, mTitles, categoryListBeanList);
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    // setupWithViewPager builds the tabs from the adapter's pages and titles, so
                    // custom views can only be attached after this call.
                    mCommonTabLayout.setupWithViewPager(mViewPager);
                    intComponent();
                }
            } else {
                ToastUtil.show(entity.getMessage());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces each tab's view with the adapter's custom view, then styles the tabs with tab 0 as
     * selected. The listener is registered last, so the initial styling does not trigger
     * onTabSelected.
     */
    private void intComponent() {
        // 设置TabLayout 的 Tab 的默认 Item view
        for (int i = 0; i < mCommonTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mCommonTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mSectionsPagerAdapter.getTabView(i));

            }
        }
        // 处理底部按钮
        setupBottomButton(0);
        mCommonTabLayout.setOnTabSelectedListener(this);

    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 直接交给底部按钮设置
        setupBottomButton(tab.getPosition());

        // 同时切换对应的页面
        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Assumes every tab already has a custom view from getTabView, because customView is used
     * without a null check. A title longer than four characters is cut to its first four
     * characters plus "...". The selected tab shows its indicator view in bold at size 17; the
     * other tabs hide the indicator (INVISIBLE keeps its space) and use regular text at size 14.
     */
    private void setupBottomButton(int selectPosition) {
        // 遍历所有tab，更新标题和选中状态
        for (int i = 0; i < mCommonTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mCommonTabLayout.getTabAt(i);
            View customView = tabAt.getCustomView();
            TextView tv_tab = (TextView) customView.findViewById(R.id.planner_iv_item);
            TextView planner_tv_item = (TextView) customView.findViewById(R.id.planner_tv_item);
            String title = mTitles.get(i);
            if (title != null && title.length() >4){
                title = title.substring(0,4) + "...";
                planner_tv_item.setText(title);
            }else {
                planner_tv_item.setText(title);
            }

            if (selectPosition == i) {//选中
                tv_tab.setVisibility(View.VISIBLE);
                planner_tv_item.getPaint().setFakeBoldText(true);
                planner_tv_item.setTextSize(17.0f);
            }else{//未选中
                planner_tv_item.getPaint().setFakeBoldText(false);
                tv_tab.setVisibility(View.INVISIBLE);
                planner_tv_item.setTextSize(14.0f);
            }

        }

    }

           /**
            * Shared page cache: the outer getfragment reads and writes this array, not the
            * adapter's mFragmentList.
            */
           private Fragment[] fragments = null;
            private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * The page count equals the number of titles, and getItem delegates to the outer getfragment,
     * so the pages and titles stay aligned by index.
     */
    public class MySectionsPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] mFragmentList;
        private List<String> mTitless;
        private List<ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean> productCategoryListBeanList;

        public MySectionsPagerAdapter(FragmentManager fm, Fragment[] fragmentList, List<String> titless, List<ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean> categoryListBeanList) {
            super(fm);
            mFragmentList = fragmentList;
            mTitless = titless;
            productCategoryListBeanList = categoryListBeanList;
        }

        /**
         * @return 自定义tablayout的tab中的view
         */
        public View getTabView(int position) {
            // Inflated without a parent view, because TabLayout attaches it as the tab's custom
            // view.
            View v = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.planner_home_title_item, null);
            TextView tv_title = (TextView) v.findViewById(R.id.planner_tv_item);
            TextView iv_icon = (TextView) v.findViewById(R.id.planner_iv_item);


            // Each pass overwrites the same two views, so the last pass decides their final state.
            // setupBottomButton runs right after these views are installed and restyles the title
            // and indicator of every tab.
            for (int i = 0; i < mFragmentList.length; i++) {

                if (position == i) {
                    String title = mTitless.get(position);
                    if (title != null && title.length() >4){
                        title = title.substring(0,4) + "...";
                        tv_title.setText(title);
                    }else {
                        tv_title.setText(title);
                    }
                    iv_icon.setVisibility(View.VISIBLE);
                } else {
                    String title = mTitless.get(position);
                    if (title != null && title.length() >4){
                        title = title.substring(0,5) + "...";
                        tv_title.setText(title);
                    }else {
                        tv_title.setText(title);
                    }
                    iv_icon.setVisibility(View.GONE);
                }
            }


            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitless.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            return getfragment(position,productCategoryListBeanList);
        }

        @Override
        public int getCount() {
            return mTitless.size();
        }

        /**
         * The empty body keeps every visited page attached instead of detaching it when it leaves
         * the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁，保留已创建的fragment
        }

    }



    /**
     * Position 0 is prefilled with the featured page, so only positions above 0 reach the lookup;
     * position p maps to category p-1. For example, tab 2 loads category index 1, and the page is
     * then cached in its slot.
     */
    public Fragment getfragment(int position , List<ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean> productCategoryListBeanList){
        Fragment fragment = fragments[position];
        if (fragment == null) {
            fragment = CommonProductFragment.getiniturl(productCategoryListBeanList.get(position -1));
            fragments[position] = fragment;
        }
        return fragment;
    }


    /**
     * Wires the two header search views and the back area to onClick.
     */
    private void initView() {
        mCommonTabLayout = (TabLayout) view.findViewById(R.id.frag_destination_ctl_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.frag_destination_ctl_vp_view_pager);
        mLlProductBack = (LinearLayout) view.findViewById(R.id.act_milike_ll_all_product_back);
        mEtSearch = (TextView) view.findViewById(R.id.act_milike_edt_search);
        mNewSearch = (TextView) view.findViewById(R.id.new_search);
        mNewSearch.setOnClickListener(this);
        mLlProductBack.setOnClickListener(this);
        mEtSearch.setOnClickListener(this);
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    /**
     * The back area finishes the host activity; the two search entries open different search
     * activities.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_milike_ll_all_product_back:
                getActivity().finish();
                break;
            case R.id.act_milike_edt_search:
                Intent intent = new Intent(getActivity(), ODYMiLiKeHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.new_search:
                Intent intent1 = new Intent(getActivity(), MiLiKeActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
