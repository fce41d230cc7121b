/*
 * Shows device totals and per-system rows for one project. Loading runs as a chain: refreshAreas
 * takes the first area, refreshProjects takes that area's first project and sets the title, and
 * refreshData fills the counts and list. Picking another project through
 * EquipChooseProjectActivity reruns only refreshData. Tapping a row opens EquipInventoryActivity
 * for the row's system. Every Rx subscription goes into one CompositeSubscription that onDestroy
 * unsubscribes, so no callback touches views after destruction.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.ArchieveBean;
import com.talvifen.equipment.bean.AreaBean;
import com.talvifen.equipment.bean.BaseBean;
import com.talvifen.equipment.screen.NotchHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipOverviewAdapter;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.http.ProjectItemModel;
import com.talvifen.http.ProjectModel;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 查看所有设备类
 */

public class EquipTotalCountActivity extends BaseActivity {


    @BindView(R.id.ll_st_back)
    LinearLayout llTitleBack;
    @BindView(R.id.ll_st_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_st_title)
    TextView tvTitle;
    @BindView(R.id.rcv_etc_devices)
    RecyclerView rcvDevices;
    @BindView(R.id.tv_etc_total)
    TextView tvTotal;
    @BindView(R.id.tv_etc_stop)
    TextView tvStop;
    @BindView(R.id.tv_none_data)
    TextView tvNonData;
    @BindView(R.id.iv_st_title)
    ImageView ivTitleIndicator;
    @BindView(R.id.pbci_tc_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    private String userId;

    /**
     * Taken from the first area that refreshAreas receives; it is the input to refreshProjects.
     */
    private int currentAreaId;
    /**
     * Set either from the first loaded project or from the chooser result; refreshData and row
     * clicks both read it.
     */
    private int currentProjectId;
    private RcvEquipOverviewAdapter rcvEquipOverviewAdapter;
    private List<ProjectItemModel> projects;


    @Override
    protected void initView() {
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        // Both title bars get a top margin equal to the status bar height, so they sit below the
        // status bar.
        int statusBarHeight = NotchHelper.getStatusBarHeight(getContext());
        RelativeLayout.LayoutParams layoutParamsBack = (RelativeLayout.LayoutParams) llTitleBack.getLayoutParams();
        layoutParamsBack.topMargin = statusBarHeight;
        RelativeLayout.LayoutParams layoutParamsTitle = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        layoutParamsTitle.topMargin = statusBarHeight;
        rcvDevices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        rcvDevices.setItemAnimator(new DefaultItemAnimator());
        rcvDevices.addItemDecoration(new SpaceVerticalDecoration(getContext(), 15f));
        // The request may start before the adapter exists, because results are delivered on the
        // main thread and cannot run until initView returns.
        refreshAreas();
        rcvEquipOverviewAdapter = new RcvEquipOverviewAdapter(getContext(),new ArrayList<>());
        rcvDevices.setAdapter(rcvEquipOverviewAdapter);
    }

    @Override
    protected void initEvent() {
        llTitleBack.setOnClickListener(v -> finish());
        rcvEquipOverviewAdapter.setAction((workCode, position) -> {
            Intent intent = new Intent(this, EquipInventoryActivity.class);
            intent.putExtra(EquipInventoryActivity.PARAM_TYPE, workCode);
            intent.putExtra(EquipInventoryActivity.PARAM_PROJECT,currentProjectId);
            // The position from the callback is used to fetch the row's DisplayData, and the
            // system id sent to the inventory screen comes from its item.
            RcvEquipOverviewAdapter.DisplayData item = (RcvEquipOverviewAdapter.DisplayData)rcvEquipOverviewAdapter.getItem(position);
            intent.putExtra(EquipInventoryActivity.PARAM_SYSTEM, item.item.getSysId());
            startActivity(intent);
        });
    }

    @OnClick(R.id.ll_st_title)
    void onShowTitleFilter(){
        // Request code 200 must match the check in onActivityResult.
        startActivityForResult(new Intent(this,EquipChooseProjectActivity.class), 200);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_total_count);
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending area, project and data callbacks from updating views of a
        // destroyed activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 200){
            // The id falls back to -1 if the chooser omits it, and that value is then sent to
            // refreshData.
            currentProjectId = data.getIntExtra(EquipChooseProjectActivity.RESULT_PROJECT_ID,-1);
            String projectName = data.getStringExtra(EquipChooseProjectActivity.RESULT_PROJECT_NAME);
            tvTitle.setText(projectName);
            // Only the device data is reloaded; the area and project list are kept.
            refreshData();
        }
    }

    /**
     * First step of the loading chain: asks for the user's areas and, if any come back, continues
     * with refreshProjects.
     */
    private void refreshAreas() {
        subscriptions.add(RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class)
                .getAreas(userId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AreaBean>(){
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(AreaBean areaBean) {
                        // An empty or missing area list ends the screen after a toast; a network
                        // error only hides the spinner and leaves the screen open.
                        if(areaBean != null  && areaBean.getItems() != null && areaBean.getItems().size() != 0){
                            // Only the first area is used; other areas are never offered.
                            currentAreaId = areaBean.getItems().get(0).getAreaId();
                            refreshProjects();
                        }else {
                            ToastUtil.show("没有区域数据");
                            finish();
                        }
                    }
                }));
    }

    private void refreshProjects() {
        subscriptions.add(RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class)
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

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ProjectModel projectModel) {
                        // When projects exist, the first one becomes current and its name goes in
                        // the title before the data is requested.
                        if(projectModel != null  && projectModel.getItems() != null && projectModel.getItems().size() != 0){
                            projects = projectModel.getItems();
                            currentProjectId = projects.get(0).getProjectId();
                            tvTitle.setText(projects.get(0).getProjectName());
                            refreshData();
                        }else {
                            ToastUtil.show("没有项目数据");
                            // Unlike the empty-area case, the screen stays open here with only the
                            // spinner hidden.
                            pbciLoading.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    private void refreshData() {
        // Uses a different Retrofit instance from the area and project calls.
        subscriptions.add(RetrofitUtils.addrRetrofitNEW.create(RetrofitService.class)
                .deviceArchivesHome(currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean<ArchieveBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // The spinner is hidden on completion or error, not in onNext, so it stays
                    // visible while rows are being built.
                    @Override
                    public void onCompleted() {
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArchieveBean> archieveBeanBaseBean) {
                        if(archieveBeanBaseBean != null && archieveBeanBaseBean.getData() != null){
                            tvTotal.setText(archieveBeanBaseBean.getData().getTotalNum());
                            tvStop.setText(archieveBeanBaseBean.getData().getFaultNum());
                            List<ArchieveBean.Item> listBean = archieveBeanBaseBean.getData().getList();
                            if(listBean != null && listBean.size() != 0){
                                List<RcvEquipOverviewAdapter.DisplayData> replaceData = new ArrayList<>();
                                for (ArchieveBean.Item item : listBean){
                                    // Items with a null detail array or fewer than four entries
                                    // are skipped. Example: three items whose detail lengths are
                                    // 4, 2 and 5 give two rows.
                                    if(item.getDetail() != null && item.getDetail().length >= 4)
                                        replaceData.add(new RcvEquipOverviewAdapter.DisplayData(item,item.getDetail()[0],item.getDetail()[1],item.getDetail()[2],item.getDetail()[3]));
                                }
                                rcvEquipOverviewAdapter.replaceData(replaceData);
                                // The list is shown and the empty-data view hidden only when at
                                // least one row was built; with zero rows the visibilities stay as
                                // they were.
                                if(replaceData.size()>0){
                                    rcvDevices.setVisibility(View.VISIBLE);
                                    tvNonData.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty or null list clears the adapter but leaves the view
                                // visibilities unchanged.
                                rcvEquipOverviewAdapter.removeAll();
                            }
                        }
                    }
                }));
    }
}
