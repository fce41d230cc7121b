/*
 * Shows a two-page report, inspection and maintenance, for one area chosen from a popup list.
 * initView builds the area popup first and then requests the user's areas. Only when that request
 * returns a non-empty list does the activity pick the first area, fill the popup and create the
 * pager adapter. Picking another area in the popup stores its id and calls refreshData(-1), which
 * marks both pages stale so the adapter swaps in new fragments carrying the new id. The tab
 * clicks, the page-change callback and switchChange keep the tab styling in step with the current
 * page.
 */
package com.talvifen.equipment.widget.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.AreaBean;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.EquipCompanyReportFragment;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.User;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 	公司报告
 */
public class EquipCompanyReportActivity extends BaseActivity {

	@BindView(R.id.ct_cr_title)
    CommonTitle ctTitle;
	@BindView(R.id.tv_cr_company) TextView tvCompany;
    @BindView(R.id.tv_cr_inspect) TextView tvInspect;
    @BindView(R.id.tv_cr_maintain) TextView tvMaintain;
	@BindView(R.id.ll_cr_top)LinearLayout llTopStrip;
    @BindView(R.id.vp_cr_content) ViewPager vpContent;
    
    private RcvPeopleAdapter rcvPeopleAdapter;
    private FragmentPagerAdapter fragmentPagerAdapter;
    
    private PopupWindow pwArea;
    
    /**
     * One flag per pager page. A true entry tells instantiateItem to replace that page's fragment
     * the next time the page is instantiated, and the flag is then cleared. The array is created
     * in initAdapter, so it stays null until the area list has loaded.
     */
    private boolean[] refreshFlags;
    
    private String userId;
	/**
	 * Area id passed to every fragment that getItem creates. It is set to the first area on load,
	 * then to each area picked in the popup.
	 */
	private int currentAreaId;
	/**
	 * Areas from the last successful load. Popup row positions index into this list in the same
	 * order.
	 */
	private List<AreaBean.Area> areas;

	/**
	 * Held so onDestroy can unsubscribe, which stops the area callback from touching views or
	 * calling finish after the activity is gone.
	 */
	private Subscription areaSubscription;

	@Override
	protected void initView() {
        // An empty string is sent to the area request when no user id has been stored.
        userId = QPIApplication.sharedPreferences.getString("userId", "");

		// The popup and its adapter must exist before refreshAreas runs, because the area callback
		// fills rcvPeopleAdapter.
		initAreaPopup();
        refreshAreas();

        // The pager has no adapter until initAdapter runs after the areas load, and page 0 is
        // selected again there.
        vpContent.setCurrentItem(0);
	}

	@Override
	protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
    }

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_equip_company_report);
	}

	@Override
	protected void onDestroy() {
		if (areaSubscription != null) {
			areaSubscription.unsubscribe();
		}
		super.onDestroy();
	}

    @OnClick(R.id.tv_cr_inspect)
    void onClickInspect(){
        // Styles the tabs at once. The page-change callback applies the same styling when the page
        // actually changes.
        switchChange(true);
        vpContent.setCurrentItem(0);
    }

    @OnClick(R.id.tv_cr_maintain)
    void onClickMaintain(){
        switchChange(false);
        vpContent.setCurrentItem(1);
    }

    @OnClick(R.id.tv_cr_company)
    void onFilter(){
        // Places the popup just under the top strip: its y offset is the strip's top plus its
        // height.
        pwArea.showAtLocation(vpContent, Gravity.TOP, 0, llTopStrip.getTop() + llTopStrip.getHeight());
    }

    @OnPageChange(R.id.vp_cr_content)
    void onPageChanged(int position) {
        // Page 0 is inspection, so any other position styles the maintenance tab as selected.
        switchChange(position == 0);
    }

    private void initAdapter(){
        // Both pages start clean, and a fresh array discards flags left by any earlier adapter.
        refreshFlags = new boolean[]{false, false};

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets a new fragment that reads the area id current at creation time.
                // PARAM_TYPE is the position plus one, so page 0 sends 1 and page 1 sends 2.
                EquipCompanyReportFragment reportFragment = new EquipCompanyReportFragment();

                Bundle args = new Bundle();
                args.putInt(EquipCompanyReportFragment.PARAM_AREA, currentAreaId);
                args.putInt(EquipCompanyReportFragment.PARAM_TYPE, position + 1);

                reportFragment.setArguments(args);
                return reportFragment;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super.instantiateItem reuses a fragment the manager already holds for this page.
                // Without the flag check, an area change would keep showing the old fragment with
                // the old area id.
                EquipCompanyReportFragment fragment = (EquipCompanyReportFragment) super.instantiateItem(container, position);
                // The tag is kept so the replacement is registered under the same tag and found
                // again by later instantiateItem calls.
                final String fragmentTag = fragment.getTag();

                if(refreshFlags[position]){
                    refreshFlags[position] = false;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    // The old fragment is removed, and a new one built by getItem with the current
                    // currentAreaId is added in the same transaction.
                    ft.remove(fragment);
                    fragment = (EquipCompanyReportFragment) getItem(position);
                    ft.add(container.getId(), fragment, fragmentTag);
                    ft.attach(fragment);

                    // Allowing state loss lets the swap commit even after the activity state has
                    // been saved. In that case the change is not kept if the activity is restored.
                    ft.commitAllowingStateLoss();
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position){
                    case 0:
                        return getResourceString(R.string.equip_inspect);
                    case 1:
                        return getResourceString(R.string.equip_maintain);
                        default:
                            return "";
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged re-run instantiateItem for the
                // live pages, and that is where the refresh flags are acted on.
                return POSITION_NONE;
            }
        };

        vpContent.setAdapter(fragmentPagerAdapter);

        vpContent.setCurrentItem(0);
    }

    private void refreshAreas(){
        // Requests the user's areas on an IO thread and handles the result on the main thread.
        areaSubscription = RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class).getAreas(userId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AreaBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the activity, since the pages cannot be built
                        // without an area id.
                        e.printStackTrace();
                        ToastUtil.show("获取区域数据失败");
                        finish();
                    }

                    @Override
                    public void onNext(AreaBean areaBean) {
                        // A null response, a null list and an empty list are all treated as no
                        // data and close the activity.
                        if (areaBean != null && areaBean.getItems() != null && areaBean.getItems().size() != 0) {

                            currentAreaId = areaBean.getItems().get(0).getAreaId();
                            tvCompany.setText(areaBean.getItems().get(0).getAreaName());

                            areas = areaBean.getItems();

                            List<RcvPeopleAdapter.DisplayData> displayDataList = new ArrayList<>();
                            // Each area becomes a popup row by carrying its name in a User. Only
                            // the first row starts selected, which matches the area chosen above.
                            for (int i = 0; i < areas.size(); i++) {
                                AreaBean.Area area = areas.get(i);

                                User user = new User();
                                user.setUserName(area.getAreaName());
                                RcvPeopleAdapter.DisplayData displayData = new RcvPeopleAdapter.DisplayData(user, false);
                                if (i == 0) {
                                    displayData.select = true;
                                }
                                displayDataList.add(displayData);
                            }

                            rcvPeopleAdapter.replaceData(displayDataList);

                            // The pager adapter is created only after currentAreaId holds a real
                            // area, so the first fragments start with that area.
                            initAdapter();
                        } else {
                            ToastUtil.show("没有区域数据");
                            finish();
                        }
                    }
                });
    }

    private void initAreaPopup() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceVerticalDecoration(getContext(), 9));
        recyclerView.setBackgroundResource(R.color.equip_white);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setMinimumHeight((int) DensityHelper.pt2px(getContext(), 135f));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Side padding is 16pt and bottom padding 9pt, converted to pixels. Top padding is zero.
        recyclerView.setPadding((int) DensityHelper.pt2px(getContext(), 16f), (int) DensityHelper.pt2px(getContext(), 0f), (int) DensityHelper.pt2px(getContext(), 16f), (int) DensityHelper.pt2px(getContext(), 9f));

        rcvPeopleAdapter = new RcvPeopleAdapter(getContext(), new ArrayList<>());

        recyclerView.setAdapter(rcvPeopleAdapter);

        rcvPeopleAdapter.addOnRecyclerViewListener((v, position) -> {
            // The row position indexes areas directly, which relies on the rows having been built
            // in the same order as the list.
            currentAreaId = areas.get(position).getAreaId();
            tvCompany.setText(areas.get(position).getAreaName());
            //延迟关闭弹窗
            new Handler().postDelayed(() -> pwArea.dismiss(), 500);

            //刷新数据
            refreshData(-1);
        });

        // The transparent background is set together with outside-touchable and focusable, which
        // lets a tap outside or the back key dismiss the popup.
        pwArea = new PopupWindow();
        pwArea.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        pwArea.setContentView(recyclerView);
        pwArea.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 316pt in pixels. Longer lists scroll inside the RecyclerView.
        pwArea.setHeight((int) DensityHelper.pt2px(getContext(), 316f));
        pwArea.setOutsideTouchable(true);
        pwArea.setClippingEnabled(true);
        pwArea.setFocusable(true);
        pwArea.setTouchable(true);
    }

    /**
     * An index of -1 marks both pages stale, and 0 or 1 marks one page. Any other value returns
     * without notifying. For example, refreshData(1) flags only the maintenance page, and
     * notifyDataSetChanged then makes instantiateItem replace that page's fragment.
     */
    private void refreshData(int index){
        if(index == -1){
            refreshFlags[0] = true;
            refreshFlags[1] = true;
        }else if(index < 0 || index >= 2){
            return;
        }else{
            refreshFlags[index] = true;
        }

        fragmentPagerAdapter.notifyDataSetChanged();
    }

    /**
     * true selects the inspection tab: solid background and white text on inspect, with border and
     * blue text on maintain. false swaps the two.
     */
    private void switchChange(boolean isChange){
        if(isChange){
            tvInspect.setBackgroundResource(R.drawable.shape_switch_left_solid);
            tvMaintain.setBackgroundResource(R.drawable.shape_switch_right_border);

            tvInspect.setTextColor(getResourceColor(R.color.equip_white));
            tvMaintain.setTextColor(getResourceColor(R.color.equip_blue));
        }else{
            tvInspect.setBackgroundResource(R.drawable.shape_switch_left_border);
            tvMaintain.setBackgroundResource(R.drawable.shape_switch_right_solid);

            tvInspect.setTextColor(getResourceColor(R.color.equip_blue));
            tvMaintain.setTextColor(getResourceColor(R.color.equip_white));
        }
    }
}
