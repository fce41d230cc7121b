/*
 * Shows a three-part header for distribution orders, purchase orders and bulk orders. Distribution
 * and purchase share one five-page ViewPager of order-status lists. Switching between them sets
 * orderType to 2 or 1, pushes it to each list through setRefreshData and jumps back to page 0. The
 * bulk part hides that pager and shows a separate three-tab pager instead. Header styling follows
 * the pages through setPagerDefault and setupBottomButton. EventBus is registered in initListener
 * and unregistered in onDestroy, and a MiLIKeSelectAllRefreshEntity event moves the screen from
 * purchase back to distribution.
 */
package com.obrevo.worker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.MyBulkOrderMainAdapter;
import com.obrevo.worker.adapter.SelectedProductListAdapter;
import com.obrevo.worker.entity.LoginWasSuccessfulEntity;
import com.obrevo.worker.entity.MiLIKeSelectAllRefreshEntity;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邻力客的订单和批量下单，
 */
public class MiLiKeDealFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, HttpCenter.XCallBack
        , TabLayout.OnTabSelectedListener {
    /**
     * Header entry for distribution orders; a click on it runs setOnePager.
     */
    private RelativeLayout mRlDstribution;
    private RelativeLayout mRlBuyOrder, mRlAlargeOrder;
    private TextView mTvDistributionLine, mTvBulkLine;
    private TextView mTvBuyOrderLine;
    private TextView mTvDistributionOrder, mTvBulkHeadTile;
    private TextView mTvBuyOrder;
    /**
     * Root view inflated in init; initView looks up every child from it, so it must be set before
     * initView runs.
     */
    private View view;
    private RelativeLayout mRlAllOrder, mRlUnpayOrder, mRlUnTakeOverOrder, mRlCompleteOrder, mRlCancleOrder;
    private TextView mTvAllOrder, mTvUnpayOrder, mTvUnTakeOverOrder, mTvCompleteOrder, mTvCancleOrder;
    private ViewPager mVpOrder;
    private LinearLayout mLlOrderBack;
    private MiliKeDealdapter milikeDealDapter; //订单的适配器
    private ViewPager mViewPager;//批量下单的ViewPage
    private TabLayout mBulkTab;//批量下单的title
    private int type = 1;
    private LinearLayout mLlOrderTitle, mLlBulkAllContent;//订单的title

    /**
     * This value goes to each order list when the list is created, and again on each switch
     * between the purchase and distribution headers.
     */
    private int orderType = 2; //1为购买，2为配货（默认）
    /**
     * Its length of five is the page count that MiliKeDealdapter reports, so it must match the
     * five lists built in initTablayout.
     */
    private String[] mBottomButtonName = new String[]{"全部", "待付款", "待收货", "已完成", "已取消"};
    /**
     * These five references start as the instances built in initTablayout and are later replaced
     * by instantiateItem, so header switches reach the pages the pager actually shows.
     */
    private MiLiKeDealAllProductFragment miLiKeDealAllProductFragment;
    private MiLiKeDealUnpaidProductFragment miLiKeDealUnpaidProductFragment;
    private MiLiKeDealNotReceivedProductFragment miLiKeDealNotReceivedProductFragment;
    private MiLiKeDealCompletedProductFragment miLiKeDealCompletedProductFragment;
    private MiLiKeDealCancelProductFragment miLiKeDealCancelProductFragment;
    private RecyclerView mCommunityGroupList;//社群
    private SelectedProductListAdapter listAdapter;
    private RecyclerView mRCVPlannerSelected;
    private MiLiKeBulkAllOrderFragment miLiKeBulkOrderAllFragment;//全部
    private MiLiKeBulkPlacedOrderFragment miLiKeBulkOrderPlacedFragment;//已下单
    private MiLiKeBulkCancelOrderFragment miLiKeBulkCancleOrderFragment;//已取消
    /**
     * Login data read from stored preferences in initView; clerkId comes from it.
     */
    private LoginWasSuccessfulEntity.DataBean dataBean;
    /**
     * Passed to every order and bulk list, so it has to be read in initView before initTablayout
     * creates them.
     */
    private String clerkId;
    /**
     * Labels for the bulk tabs; getTabView uses entry i as the text of tab i.
     */
    private String[] bulkTitleArray = new String[]{"全部", "已下单", "已取消"};
    /**
     * Stays null until initListener registers; the null check there limits registration to one per
     * fragment instance, which onDestroy undoes.
     */
    private EventBus mEventBus;
    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList;
    private RecyclerView mRcySelectedProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, finds the views, builds both pagers and attaches the listeners, in
        // that order.
        return init(inflater, container, savedInstanceState);
    }


    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.frag_milike_deal, container, false);
        // initView comes first because it fills the view fields and clerkId that the next two
        // steps use.
        initView();
        initTablayout();
        initListener();
        return view;
    }

    private void initListener() {
        mRlDstribution.setOnClickListener(this);
        mRlBuyOrder.setOnClickListener(this);
        mRlAllOrder.setOnClickListener(this);
        mRlUnpayOrder.setOnClickListener(this);
        mRlUnTakeOverOrder.setOnClickListener(this);
        mRlCompleteOrder.setOnClickListener(this);
        mRlCancleOrder.setOnClickListener(this);
        //ViewPage的滑动监听
        mVpOrder.addOnPageChangeListener(this);
        mLlOrderBack.setOnClickListener(this);
        mRlAlargeOrder.setOnClickListener(this);
        mBulkTab.addOnTabSelectedListener(this);
        // onDestroy unregisters, not onDestroyView, so a new view for the same instance must not
        // register a second time.
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }

    }

    /**
     * Runs on the main thread because it changes views. It acts only when orderType is not 2.
     * Example: the user is on purchase (orderType 1), the event arrives, and setOnePager switches
     * to distribution. setBulkPager leaves orderType alone, so an event that arrives on the bulk
     * view after purchase was chosen also leaves bulk and shows distribution.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiLIKeSelectAllRefreshEntity entity) {
        if (orderType != 2) {
            setOnePager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initListener. The null check covers the case where
        // initListener never ran.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    /**
     * 初始化Tablayout
     * 1 是点击的购买
     * 2 是点击了配货
     */
    private void initTablayout() {
        // Every order list starts with the current orderType (2 on first build) and the clerkId
        // read in initView.
        List<Fragment> mList = new ArrayList<>();
        miLiKeDealAllProductFragment = MiLiKeDealAllProductFragment.getInstance(orderType, clerkId);
        miLiKeDealUnpaidProductFragment = MiLiKeDealUnpaidProductFragment.getInstance(orderType, clerkId);
        miLiKeDealNotReceivedProductFragment = MiLiKeDealNotReceivedProductFragment.getInstance(orderType, clerkId);
        miLiKeDealCompletedProductFragment = MiLiKeDealCompletedProductFragment.getInstance(orderType, clerkId);
        miLiKeDealCancelProductFragment = MiLiKeDealCancelProductFragment.getInstance(orderType, clerkId);
        mList.add(miLiKeDealAllProductFragment);
        mList.add(miLiKeDealUnpaidProductFragment);
        mList.add(miLiKeDealNotReceivedProductFragment);
        mList.add(miLiKeDealCompletedProductFragment);
        mList.add(miLiKeDealCancelProductFragment);
        // Pages are held by the activity's support FragmentManager, not a child manager of this
        // fragment.
        milikeDealDapter = new MiliKeDealdapter(getActivity().getSupportFragmentManager(), mList);
        mVpOrder.setAdapter(milikeDealDapter);
        // onPageSelected runs once for each registered listener. setPagerDefault sets absolute
        // styles, so repeated calls give the same header.
        mVpOrder.addOnPageChangeListener(this);
//-------下单------------------------------------------------------
        List<Fragment> mBulkOrderFragmentList = new ArrayList<>();

        // Each bulk list gets its own status argument together with clerkId; the order added below
        // sets the tab order.
        miLiKeBulkOrderAllFragment = MiLiKeBulkAllOrderFragment.getInstance(-1, clerkId);
        miLiKeBulkOrderPlacedFragment = MiLiKeBulkPlacedOrderFragment.getInstance(0, clerkId);
        miLiKeBulkCancleOrderFragment = MiLiKeBulkCancelOrderFragment.getInstance(1, clerkId);

        mBulkOrderFragmentList.add(miLiKeBulkOrderAllFragment);
        mBulkOrderFragmentList.add(miLiKeBulkOrderPlacedFragment);
        mBulkOrderFragmentList.add(miLiKeBulkCancleOrderFragment);
        MyBulkOrderMainAdapter mAdapter = new MyBulkOrderMainAdapter(getActivity().getSupportFragmentManager(), mBulkOrderFragmentList);
        mViewPager.setAdapter(mAdapter);
        // Creates one tab per adapter page. It must come before the loop, which depends on
        // getTabCount.
        mBulkTab.setupWithViewPager(mViewPager);
        // A zero-height indicator hides the underline, so only the text style in the custom view
        // marks the selected tab.
        mBulkTab.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < mBulkTab.getTabCount(); i++) {
            TabLayout.Tab tab = mBulkTab.getTabAt(i);
            if (tab != null) {
                //设置自定义view
                tab.setCustomView(getTabView(i));
            }
        }
        // getTabView has already styled tab 0 as highlighted; marking its view selected makes the
        // starting state match page 0.
        View bulkView = mBulkTab.getTabAt(0).getCustomView();
        bulkView.setSelected(true);
    }


    /**
     * ViewPage滑动监听
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Fires after a swipe and after setCurrentItem to a different page, so the header text
        // always follows the visible list.
        setPagerDefault(position);
    }

    /**
     * 设置默认的TitleUI
     */
    private void setPagerDefault(int position) {
        // First resets all five labels to 15sp, not bold, in the grey color, then highlights one
        // label at 17sp, bold, in orange. Any position other than 0 to 3 highlights the cancelled
        // label; for example, 4 does.
        mTvAllOrder.setTextSize(15);
        mTvAllOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvAllOrder.getPaint().setFakeBoldText(false);
        mTvUnpayOrder.setTextSize(15);
        mTvUnpayOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvUnpayOrder.getPaint().setFakeBoldText(false);
        mTvUnTakeOverOrder.setTextSize(15);
        mTvUnTakeOverOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvUnTakeOverOrder.getPaint().setFakeBoldText(false);
        mTvCompleteOrder.setTextSize(15);
        mTvCompleteOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvCompleteOrder.getPaint().setFakeBoldText(false);
        mTvCancleOrder.setTextSize(15);
        mTvCancleOrder.setTextColor(getActivity().getResources().getColor(R.color.color_3c3c3c));
        mTvCancleOrder.getPaint().setFakeBoldText(false);

        if (position == 0) {
            mTvAllOrder.setTextSize(17);
            mTvAllOrder.getPaint().setFakeBoldText(true);
            mTvAllOrder.setTextColor(getActivity().getResources().getColor(R.color.color_ffb03e));
        } else if (position == 1) {
            mTvUnpayOrder.setTextSize(17);
            mTvUnpayOrder.getPaint().setFakeBoldText(true);
            mTvUnpayOrder.setTextColor(getActivity().getResources().getColor(R.color.color_ffb03e));
        } else if (position == 2) {
            mTvUnTakeOverOrder.setTextSize(17);
            mTvUnTakeOverOrder.getPaint().setFakeBoldText(true);
            mTvUnTakeOverOrder.setTextColor(getActivity().getResources().getColor(R.color.color_ffb03e));
        } else if (position == 3) {
            mTvCompleteOrder.setTextSize(17);
            mTvCompleteOrder.getPaint().setFakeBoldText(true);
            mTvCompleteOrder.setTextColor(getActivity().getResources().getColor(R.color.color_ffb03e));
        } else {
            mTvCancleOrder.setTextSize(17);
            mTvCancleOrder.getPaint().setFakeBoldText(true);
            mTvCancleOrder.setTextColor(getActivity().getResources().getColor(R.color.color_ffb03e));
        }


    }

    /**
     * 批量下单的Tablayout切换
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the highlight of the bulk tabs to the tab that was picked.
        setupBottomButton(tab.getPosition());
    }

    private void setupBottomButton(int position) {
        // Logs at error level on every switch.
        Log.e("TAG", "position----" + position);
        for (int i = 0; i < mBulkTab.getTabCount(); i++) {
            // Needs each tab to have the custom view set in initTablayout; getCustomView would be
            // null otherwise.
            View view = mBulkTab.getTabAt(i).getCustomView();
            TextView mTabTitle = (TextView) view.findViewById(R.id.bulk_head_item_name);
            // Example: with position 1, tab 1 becomes 17sp in #FFCC00, and tabs 0 and 2 become
            // 15sp in #2c3540, the same styles getTabView uses.
            if (i == position) {
                mTabTitle.setTextSize(17);
                mTabTitle.setTextColor(Color.parseColor("#FFCC00"));
            } else {
                mTabTitle.setTextSize(15);
                mTabTitle.setTextColor(Color.parseColor("#2c3540"));
            }
        }
    }

    //Init
    private void initView() {
        // Only finds views and sets the starting header style. It does not attach listeners.
        mRlDstribution = (RelativeLayout) view.findViewById(R.id.frag_milike_rl_distribution);
        mRlBuyOrder = (RelativeLayout) view.findViewById(R.id.frag_milike_rl_buy_order);
        mTvDistributionLine = (TextView) view.findViewById(R.id.frag_tv_distribution_line);
        mTvBuyOrderLine = (TextView) view.findViewById(R.id.frag_tv_buy_order_line);
        mTvDistributionOrder = (TextView) view.findViewById(R.id.tv_distribution_order);
        mTvBuyOrder = (TextView) view.findViewById(R.id.tv_buy_order);
        mViewPager = (ViewPager) view.findViewById(R.id.frag_milike_bulk_vp);//批量下单
        mRlAlargeOrder = (RelativeLayout) view.findViewById(R.id.frag_milike_rl_alarge_order);
        mLlOrderTitle = (LinearLayout) view.findViewById(R.id.act_milike_head_ll_title);
        mBulkTab = (TabLayout) view.findViewById(R.id.milike_bulk_tb);
        mLlBulkAllContent = (LinearLayout) view.findViewById(R.id.milike_bulk_ll_all_content);
        mTvBulkLine = (TextView) view.findViewById(R.id.frag_tv_alarge_order_line);
        mTvBulkHeadTile = (TextView) view.findViewById(R.id.tv_alarge_order);
//订单
        mRlAllOrder = (RelativeLayout) view.findViewById(R.id.milike_head_all_rl_order);
        mRlUnpayOrder = (RelativeLayout) view.findViewById(R.id.milike_head_unpay_rl_order);
        mRlUnTakeOverOrder = (RelativeLayout) view.findViewById(R.id.milike_head_untakeover_rl_order);
        mRlCompleteOrder = (RelativeLayout) view.findViewById(R.id.milike_head_complete_rl_order);
        mRlCancleOrder = (RelativeLayout) view.findViewById(R.id.milike_head_cancle_rl_order);

        mTvAllOrder = (TextView) view.findViewById(R.id.milike_head_all_tv_order);
        mTvUnpayOrder = (TextView) view.findViewById(R.id.milike_head_unpay_tv_order);
        mTvUnTakeOverOrder = (TextView) view.findViewById(R.id.milike_head_untakeover_tv_order);
        mTvCompleteOrder = (TextView) view.findViewById(R.id.milike_head_complete_tv_order);
        mTvCancleOrder = (TextView) view.findViewById(R.id.milike_head_cancle_tv_order);
        mVpOrder = (ViewPager) view.findViewById(R.id.milike_order_viewpage);
        mLlOrderBack = (LinearLayout) view.findViewById(R.id.deal_milike_order_ll_back);
//默认为配货
        mTvDistributionOrder.setTextSize(17);
        mTvDistributionOrder.getPaint().setFakeBoldText(true);
        // clerkId must be set here, before initTablayout passes it to the child lists.
        dataBean = SharedPerferenceUtil.getLoginWasSuccessfulEntity(getActivity());
        clerkId = dataBean.getClerkId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一页
            case R.id.deal_milike_order_ll_back:
                // Back closes the whole host activity.
                getActivity().finish();
                break;
            //切换到 批量下单
            case R.id.frag_milike_rl_alarge_order:
                setBulkPager();
                break;
            // These header clicks style the label first and then move the pager. If the page
            // changes, onPageSelected applies the same style again.
            case R.id.milike_head_all_rl_order:
                setPagerDefault(0);
                mVpOrder.setCurrentItem(0);
                break;
            case R.id.milike_head_unpay_rl_order:
                setPagerDefault(1);
                mVpOrder.setCurrentItem(1);
                break;
            case R.id.milike_head_untakeover_rl_order:
                setPagerDefault(2);
                mVpOrder.setCurrentItem(2);
                break;
            case R.id.milike_head_complete_rl_order:
                setPagerDefault(3);
                mVpOrder.setCurrentItem(3);
                break;
            case R.id.milike_head_cancle_rl_order:
                setPagerDefault(4);
                mVpOrder.setCurrentItem(4);
                break;
            //切换到 购买
            case R.id.frag_milike_rl_buy_order:
                // The null checks allow for lists that are not yet set; each list that is set gets
                // the new type and can reload for it.
                orderType = 1;
                if (miLiKeDealAllProductFragment != null) {
                    miLiKeDealAllProductFragment.setRefreshData(orderType);
                }
                if (miLiKeDealUnpaidProductFragment != null) {
                    miLiKeDealUnpaidProductFragment.setRefreshData(orderType);
                }
                if (miLiKeDealNotReceivedProductFragment != null) {
                    miLiKeDealNotReceivedProductFragment.setRefreshData(orderType);
                }
                if (miLiKeDealCompletedProductFragment != null) {
                    miLiKeDealCompletedProductFragment.setRefreshData(orderType);
                }
                if (miLiKeDealCancelProductFragment != null) {
                    miLiKeDealCancelProductFragment.setRefreshData(orderType);
                }
                // Every type switch returns to the All page.
                setPagerDefault(0);
                mVpOrder.setCurrentItem(0);
                // Hides the bulk part and shows the order header and pager, with the underline
                // under purchase.
                mLlBulkAllContent.setVisibility(View.GONE);
                mLlOrderTitle.setVisibility(View.VISIBLE);
                mVpOrder.setVisibility(View.VISIBLE);
                mTvBuyOrderLine.setVisibility(View.VISIBLE);
                mTvDistributionLine.setVisibility(View.INVISIBLE);
                mTvBulkLine.setVisibility(View.INVISIBLE);
                mTvBulkHeadTile.setTextSize(15);
                mTvDistributionOrder.setTextSize(15);
                mTvBuyOrder.setTextSize(17);
                mTvDistributionOrder.getPaint().setFakeBoldText(false);
                mTvBuyOrder.getPaint().setFakeBoldText(true);
                mTvBulkHeadTile.getPaint().setFakeBoldText(false);
                break;
            //切换到 配货订单
            case R.id.frag_milike_rl_distribution:
                // Shares setOnePager with the event handler, so a click and an event both switch
                // to distribution the same way.
                setOnePager();
                break;
        }
    }

    /**
     * 设置一个订单的列表页面
     */
    private void setOnePager() {
        // Does the same as the purchase click branch, but with orderType 2 and the underline under
        // distribution.
        mLlBulkAllContent.setVisibility(View.GONE);
        mLlOrderTitle.setVisibility(View.VISIBLE);
        mVpOrder.setVisibility(View.VISIBLE);
        mTvDistributionLine.setVisibility(View.VISIBLE);
        mTvBuyOrderLine.setVisibility(View.INVISIBLE);
        mTvBulkLine.setVisibility(View.INVISIBLE);
        mTvBulkHeadTile.setTextSize(15);
        mTvBuyOrder.setTextSize(15);
        mTvDistributionOrder.setTextSize(17);
        mTvDistributionOrder.getPaint().setFakeBoldText(true);
        mTvBuyOrder.getPaint().setFakeBoldText(false);
        mTvBulkHeadTile.getPaint().setFakeBoldText(false);
        orderType = 2;
        if (miLiKeDealAllProductFragment != null) {
            miLiKeDealAllProductFragment.setRefreshData(orderType);
        }
        if (miLiKeDealUnpaidProductFragment != null) {
            miLiKeDealUnpaidProductFragment.setRefreshData(orderType);
        }
        if (miLiKeDealNotReceivedProductFragment != null) {
            miLiKeDealNotReceivedProductFragment.setRefreshData(orderType);
        }
        if (miLiKeDealCompletedProductFragment != null) {
            miLiKeDealCompletedProductFragment.setRefreshData(orderType);
        }
        if (miLiKeDealCancelProductFragment != null) {
            miLiKeDealCancelProductFragment.setRefreshData(orderType);
        }
        setPagerDefault(0);
        mVpOrder.setCurrentItem(0);
    }

    /**
     * 设置批量下单的viewPage 显示
     */
    private void setBulkPager() {
        // Changes only visibility and header styles. orderType, the order lists and the selected
        // bulk tab stay as they are, so leaving bulk returns to whatever was last shown.
        mLlOrderTitle.setVisibility(View.GONE);
        mVpOrder.setVisibility(View.GONE);
        mLlBulkAllContent.setVisibility(View.VISIBLE);
        mTvBulkLine.setVisibility(View.VISIBLE);
        mTvBuyOrderLine.setVisibility(View.INVISIBLE);
        mTvDistributionLine.setVisibility(View.INVISIBLE);
        mTvBulkHeadTile.setTextSize(17);
        mTvBuyOrder.setTextSize(15);
        mTvDistributionOrder.setTextSize(15);
        mTvDistributionOrder.getPaint().setFakeBoldText(false);
        mTvBuyOrder.getPaint().setFakeBoldText(false);
        mTvBulkHeadTile.getPaint().setFakeBoldText(true);
    }

    /**
     * Scroll callbacks are required by the interface; only onPageSelected changes the header.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The HTTP callbacks do nothing in this fragment.
     */
    @Override
    public void onSuccess(String result, int requestCode) {


    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Only selection changes styling; setupBottomButton restyles every tab, so the unselect and
     * reselect callbacks need no work.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    //订单列表的ViewPager适配器
    public class MiliKeDealdapter extends FragmentPagerAdapter {
        /**
         * The list built in initTablayout; instantiateItem replaces its entries with the instances
         * the manager actually uses.
         */
        private List<Fragment> mFragmentList;

        public MiliKeDealdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mFragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Always five, taken from the title array, so the list must hold five entries or
            // getItem would go out of bounds.
            return mBottomButtonName.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mBottomButtonName[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a page it already holds, so the fields follow the page in use.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The casts depend on the fixed page order from initTablayout: All, Unpaid, Not
            // received, Completed, Cancelled.
            mFragmentList.set(position, fragment);
            if (position == 0) {
                miLiKeDealAllProductFragment = (MiLiKeDealAllProductFragment) fragment;
            } else if (position == 1) {
                miLiKeDealUnpaidProductFragment = (MiLiKeDealUnpaidProductFragment) fragment;
            } else if (position == 2) {
                miLiKeDealNotReceivedProductFragment = (MiLiKeDealNotReceivedProductFragment) fragment;
            } else if (position == 3) {
                miLiKeDealCompletedProductFragment = (MiLiKeDealCompletedProductFragment) fragment;
            } else if (position == 4) {
                miLiKeDealCancelProductFragment = (MiLiKeDealCancelProductFragment) fragment;
            }
            return fragment;
        }

        /**
         * This override does not call super, so pages the pager leaves are not detached and stay
         * with the FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Leaves the EventBus registration in place; it is removed only in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds the custom view for one bulk tab. Tab 0 starts highlighted and tabs 1 and 2 start
     * plain, the same styles setupBottomButton uses. A position outside 0 to 2 gets a view with no
     * text. The null parent is fine because TabLayout sets the layout params when setCustomView is
     * called.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_bulk_item, null);
        TextView mTabTitle = (TextView) view.findViewById(R.id.bulk_head_item_name);
        if (position == 0) {
            mTabTitle.setText(bulkTitleArray[0]);
            mTabTitle.setTextColor(Color.parseColor("#FFCC00"));
            mTabTitle.setTextSize(17);
        }
        if (position == 1) {
            mTabTitle.setText(bulkTitleArray[1]);
            mTabTitle.setTextColor(Color.parseColor("#2c3540"));
            mTabTitle.setTextSize(15);
        }
        if (position == 2) {
            mTabTitle.setText(bulkTitleArray[2]);
            mTabTitle.setTextColor(Color.parseColor("#2c3540"));
            mTabTitle.setTextSize(15);
        }
        return view;
    }
}
