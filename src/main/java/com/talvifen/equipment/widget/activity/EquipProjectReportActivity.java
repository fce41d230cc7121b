/*
 * Shows inspection or maintenance reports in a two-page pager, where page 0 is filtered by project
 * and page 1 by person. On start it asks for the user's areas, then loads the projects of the
 * first area and preselects the first project. In parallel it loads the user list and prepends an
 * "all" entry. The pager adapter is created only when that user list arrives. Filter changes set a
 * flag in refreshFlags and notify the adapter, and instantiateItem then swaps the flagged page for
 * a fresh fragment built from the current project id or person.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.AreaBean;
import com.talvifen.equipment.bean.UserBean;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvPeopleAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.EquipProjectReportFragment;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.http.ProjectItemModel;
import com.talvifen.http.ProjectModel;
import com.talvifen.model.User;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 功能描述：项目上报Activity
 *
 */
public class EquipProjectReportActivity extends BaseActivity {

    @BindView(R.id.ct_pr_title)
    CommonTitle ctTitle;
    @BindView(R.id.ll_pr_function_strip)
    LinearLayout llTopStrip;
    @BindView(R.id.vp_st_content)
    ViewPager vpContent;
    @BindView(R.id.tv_pr_project)
    TextView tvProject;
    @BindView(R.id.tv_pr_people)
    TextView tvPeople;
    @BindView(R.id.tv_pr_filter)
    TextView tvFilter;
    @BindView(R.id.iv_pr_filter)
    ImageView ivFilter;
    @BindView(R.id.iv_pr_filter_arrow)
    ImageView ivFilterArrow;
    @BindView(R.id.pbci_di_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    /**
     * 1 selects the inspection title and any other value the maintenance title; it is passed
     * unchanged to both fragments.
     */
    private int type;
    /**
     * Intent extra key, built from the class simple name, giving
     * "EquipProjectReportActivity_param_type".
     */
    public static final String PARAM_TYPE = EquipProjectReportActivity.class.getSimpleName() + "_param_type";
    private List<ProjectItemModel> projects;
    /**
     * Taken from the first item of the area response; it is the only input to the project query
     * besides userId.
     */
    private int currentAreaId;
    /**
     * -1 means no project is known yet; getItem turns it into an empty id string.
     */
    private int currentProjectId = -1;
    /**
     * Starts empty so that switching to the project page before projects load leaves the shared
     * filter text blank.
     */
    private String currentProjectName = "";
    private PopupWindow pwProject;
    /**
     * Index 0 is always the "all" entry built in queryUsers, followed by server users; its order
     * matches the popup rows, so a row position indexes this list directly.
     */
    private List<User> users;
    /**
     * Null until the user list loads; switchChange checks for that, and the pager only reads it
     * after it is set.
     */
    private User currentPeople;
    private static final int PROJECT_DATA_REQUEST_CODE = 200;
    private PopupWindow pwUsers;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private RcvPeopleAdapter rcvPeopleAdapter;
    /**
     * One flag per page; true means the next instantiateItem for that page replaces its fragment
     * with a freshly built one.
     */
    private boolean[] refreshFlags;
    private String userId;

    @Override
    protected void initView() {
        // Falls back to 1 (inspection) when the extra is absent.
        type = getIntent().getIntExtra(PARAM_TYPE, 1);
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        if (type == 1) {
            ctTitle.setTitle(R.string.equip_manage_inspect);
        } else {
            ctTitle.setTitle(R.string.equip_manage_maintain);
        }
        // Both pages start flagged, so their first instantiation builds fragments from the values
        // loaded by then.
        refreshFlags = new boolean[2];
        refreshFlags[0] = true;
        refreshFlags[1] = true;
        // The area→project chain and the user query run concurrently, and only the user query
        // creates the pager.
        refreshAreas();
        // Must run before queryUsers so that rcvPeopleAdapter exists when the user response calls
        // replaceData.
        initPeoplePopup();
        queryUsers();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(view -> finish());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_project_report);
    }

    /**
     * Holds the area, project and user requests so onDestroy can cancel any still pending before
     * their callbacks touch views.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the current project untouched.
        if (resultCode == RESULT_OK && requestCode == PROJECT_DATA_REQUEST_CODE) {
            currentProjectId = data.getIntExtra(EquipChooseProjectActivity.RESULT_PROJECT_ID, -1);
            currentProjectName = data.getStringExtra(EquipChooseProjectActivity.RESULT_PROJECT_NAME);
            tvFilter.setText(currentProjectName);
            // Only the project page is rebuilt; the person page keeps its fragment.
            refreshData(0);
        }
    }

    @OnClick(R.id.tv_pr_project)
    void onClickProject() {
        switchChange(true);
        // If the page actually changes, onPageChanged repeats the same styling, which is harmless.
        vpContent.setCurrentItem(0);
    }

    @OnClick(R.id.tv_pr_people)
    void onClickPeople() {
        switchChange(false);
        vpContent.setCurrentItem(1);
    }

    @OnClick(R.id.ll_pr_filter)
    void onFilter() {
        // The filter button acts on the visible page: page 0 opens the project chooser for a
        // result, and page 1 opens the people popup.
        if (vpContent.getCurrentItem() == 0) {
            startActivityForResult(new Intent(this, EquipChooseProjectActivity.class), PROJECT_DATA_REQUEST_CODE);
        } else {
            // The y offset is the strip's bottom edge, so with top 40 and height 60 the popup
            // opens at 100, just under the switch strip.
            pwUsers.showAtLocation(vpContent, Gravity.TOP, 0, llTopStrip.getTop() + llTopStrip.getHeight());
        }
        // Flips the arrow to point up; for the people popup, its dismiss listener turns it back to
        // 0.
        ivFilterArrow.setRotation(180);
    }

    @OnPageChange(R.id.vp_st_content)
    void onPageChanged(int index) {
        // Reached from swipes through the binding's onPageSelected, keeping the switch styling in
        // step with the page.
        switchChange(index == 0);
    }

    /**
     * true styles the project side as active and false the person side; tvFilter and ivFilter are
     * shared, so their content is swapped too.
     */
    private void switchChange(boolean flag) {
        if (flag) {
            tvProject.setBackgroundResource(R.drawable.shape_switch_left_solid);
            tvPeople.setBackgroundResource(R.drawable.shape_switch_right_border);
            tvProject.setTextColor(getResourceColor(R.color.equip_white));
            tvPeople.setTextColor(getResourceColor(R.color.equip_blue));
            // Restores the project name because the person page may have overwritten the shared
            // filter text.
            tvFilter.setText(currentProjectName);
            ivFilter.setImageResource(R.drawable.equip_ic_location);
        } else {
            tvPeople.setBackgroundResource(R.drawable.shape_switch_right_solid);
            tvProject.setBackgroundResource(R.drawable.shape_switch_left_border);
            tvPeople.setTextColor(getResourceColor(R.color.equip_white));
            tvProject.setTextColor(getResourceColor(R.color.equip_blue));
            // Before users load there is no person to show, so the text is left as it was.
            if (currentPeople != null) {
                tvFilter.setText(currentPeople.getUserName());
            }
            ivFilter.setImageResource(R.drawable.equip_ic_user);
        }
    }

    private void refreshAreas() {
        subscriptions.add(RetrofitUtils.addrRetrofitMkf
            .create(RetrofitService.class)
            .getAreas(userId, 1)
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
                    e.printStackTrace();
                    pbciLoading.setVisibility(View.GONE);
                }

                @Override
                public void onNext(AreaBean areaBean) {
                    // Without an area there is no id for the project query, so the screen closes.
                    if (areaBean == null ||
                        areaBean.getItems() == null ||
                        areaBean.getItems().size() == 0) {
                        ToastUtil.show("没有区域数据");
                        finish();
                        return;
                    }
                    // Only the first area is used.
                    currentAreaId = areaBean.getItems().get(0).getAreaId();
                    refreshProjects();
                }
            }));
    }

    private void refreshProjects() {
        subscriptions.add(RetrofitUtils.addrRetrofitMkf
            .create(RetrofitService.class)
            .getProjects(userId, currentAreaId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ProjectModel>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    // Hides the spinner on success; the user response also hides it, whichever
                    // finishes first.
                    pbciLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    pbciLoading.setVisibility(View.GONE);
                }

                @Override
                public void onNext(ProjectModel projectModel) {
                    // With no projects the filter text is cleared and currentProjectId keeps its
                    // value (initially -1), but the project page is still rebuilt.
                    if (projectModel == null ||
                        projectModel.getItems() == null ||
                        projectModel.getItems().size() == 0) {
                        ToastUtil.show("没有项目数据");
                        tvFilter.setText("");
                        refreshData(0);
                        return;
                    }
                    projects = projectModel.getItems();
                    // The first project becomes the default filter.
                    currentProjectId = projects.get(0).getProjectId();
                    currentProjectName = projects.get(0).getProjectName();
                    tvFilter.setText(projects.get(0).getProjectName());
                    refreshData(0);
                }
            }));
    }

    private void queryUsers() {
        subscriptions.add(RetrofitUtils.addrRetrofitMkf
            .create(RetrofitService.class)
            .getUsers(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<UserBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    pbciLoading.setVisibility(View.GONE);
                    // without the user list the pager is never built, so the screen closes
                    ToastUtil.show("获取人员数据失败");
                    finish();
                }

                @Override
                public void onNext(UserBean userBean) {
                    // The list is rebuilt on each response, so the "all" entry stays at index 0.
                    users = new ArrayList<>();
                    // The "all" entry only gets a display name; its user id is never set here, and
                    // that is what the person page receives while it is selected.
                    User temp = new User();
                    temp.setUserName(getResourceString(R.string.equip_people_all));
                    users.add(temp);
                    // "All" is the default person filter.
                    currentPeople = temp;
                    List<User> custom = userBean.getData();
                    if (custom != null && custom.size() > 0) {
                        users.addAll(custom);
                    }
                    List<RcvPeopleAdapter.DisplayData> displayData = new ArrayList<>();
                    for (int i = 0 ; i < users.size() ; i++) {
                        RcvPeopleAdapter.DisplayData display = new RcvPeopleAdapter.DisplayData(users.get(i), false);
                        // Row 0 is marked selected to match currentPeople.
                        if (i == 0) {
                            display.select = true;
                        }
                        displayData.add(display);
                    }
                    rcvPeopleAdapter.replaceData(displayData);
                    pbciLoading.setVisibility(View.GONE);
                    // The pager only appears here, so a failed user query leaves no pages; earlier
                    // refreshData calls only set flags, which this adapter then applies.
                    initAdapter();
                }
            }));
    }

    private void initPeoplePopup() {
        // The popup content is built in code; sizes are given in pt and converted by
        // DensityHelper.pt2px.
        RecyclerView rcvData = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcvData.setLayoutManager(layoutManager);
        rcvData.setItemAnimator(new DefaultItemAnimator());
        SpaceVerticalDecoration verticalDecoration = new SpaceVerticalDecoration(getContext(), 9);
        rcvData.addItemDecoration(verticalDecoration);
        rcvData.setBackgroundResource(R.color.equip_white);
        rcvData.setHorizontalFadingEdgeEnabled(false);
        rcvData.setVerticalFadingEdgeEnabled(false);
        rcvData.setMinimumHeight((int) DensityHelper.pt2px(getContext(), 135));
        rcvData.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rcvData.setPadding((int) DensityHelper.pt2px(getContext(), 16),
            (int) DensityHelper.pt2px(getContext(), 0),
            (int) DensityHelper.pt2px(getContext(), 16),
            (int) DensityHelper.pt2px(getContext(), 9));
        rcvPeopleAdapter = new RcvPeopleAdapter(getContext(), new ArrayList<>());
        rcvData.setAdapter(rcvPeopleAdapter);
        // The row position indexes users directly, relying on rows being built from users in the
        // same order.
        rcvPeopleAdapter.addOnRecyclerViewListener((view, position) -> {
            currentPeople = users.get(position);
            tvFilter.setText(currentPeople.getUserName());
            // The popup closes after a 500 ms delay rather than at once.
            new Handler().postDelayed(() -> pwUsers.dismiss(), 500);
            // Only the person page is rebuilt.
            refreshData(1);
        });
        pwUsers = new PopupWindow();
        pwUsers.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        pwUsers.setContentView(rcvData);
        pwUsers.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pwUsers.setHeight((int) DensityHelper.pt2px(getContext(), 316));
        // Outside-touchable and focusable together let a tap outside or Back dismiss the popup.
        pwUsers.setOutsideTouchable(true);
        pwUsers.setClippingEnabled(true);
        pwUsers.setFocusable(true);
        pwUsers.setTouchable(true);
        // Resets the arrow that onFilter rotated.
        pwUsers.setOnDismissListener(() -> ivFilterArrow.setRotation(0));
    }

    /**
     * -1 flags both pages, 0 or 1 flags that page, and any other index is ignored; e.g.
     * refreshData(1) sets refreshFlags[1] and, once the adapter exists, redraws the pages.
     */
    private void refreshData(int index) {
        if (index == -1) {
            refreshFlags[0] = true;
            refreshFlags[1] = true;
        } else if (index >= 0 && index < 2) {
            refreshFlags[index] = true;
        } else {
            return;
        }
        // the adapter only exists once the user list has loaded; the flags are applied then
        if (fragmentPagerAdapter != null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager re-instantiate
            // its pages, and instantiateItem then honours the flags.
            fragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // FragmentPagerAdapter normally reuses a fragment found by tag; the overrides below force
        // replacement when a page is flagged.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Builds a fragment from the current state; super.instantiateItem calls it only
                // when no fragment with the page's tag exists, and the refresh path calls it
                // explicitly.
                EquipProjectReportFragment fragment = new EquipProjectReportFragment();
                Bundle bundle = new Bundle();
                if (position == 0) {
                    bundle.putInt(EquipProjectReportFragment.PARAM_TYPE, type);
                    bundle.putBoolean(EquipProjectReportFragment.PARAM_IS_PROJECT, true);
                    // Project id 42 becomes "42", and -1 becomes "".
                    bundle.putString(EquipProjectReportFragment.PARAM_ID, currentProjectId == -1 ? "" : (currentProjectId + ""));
                    fragment.setArguments(bundle);
                } else {
                    bundle.putInt(EquipProjectReportFragment.PARAM_TYPE, type);
                    bundle.putBoolean(EquipProjectReportFragment.PARAM_IS_PROJECT, false);
                    bundle.putString(EquipProjectReportFragment.PARAM_ID, currentPeople.getUserId());
                    fragment.setArguments(bundle);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getResourceString(R.string.equip_query_by_project);
                    case 1:
                        return getResourceString(R.string.equip_query_by_user);
                    default:
                        return "";
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment already registered under this page's tag, or a new
                // one from getItem.
                Fragment fragment = ((EquipProjectReportFragment) super.instantiateItem(container, position));
                String tag = fragment.getTag();
                // The flag is cleared first, so later instantiations reuse the new fragment. The
                // old fragment is removed and the new one is added under the same tag, so the next
                // tag lookup finds it. commitAllowingStateLoss lets this run even after state is
                // saved.
                if (refreshFlags[position]) {
                    refreshFlags[position] = false;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragment);
                    fragment = getItem(position);
                    ft.add(container.getId(), fragment, tag);
                    ft.attach(fragment);
                    ft.commitAllowingStateLoss();
                }
                return fragment;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Every page reports as changed, so notifyDataSetChanged always re-runs
                // instantiateItem for the visible pages.
                return POSITION_NONE;
            }
        };
        vpContent.setAdapter(fragmentPagerAdapter);
        vpContent.setCurrentItem(0);
    }
}
