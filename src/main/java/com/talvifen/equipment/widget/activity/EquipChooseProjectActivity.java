/*
 * Lets the user pick a project and hands its name and id back to the calling activity as a result.
 * At startup it loads the user's areas into one list, preselects the first area and loads that
 * area's projects into the second list. Tapping another area reloads the projects. The search box
 * filters the last loaded project list. Both network calls run on an IO thread, deliver on the
 * main thread and are held in one CompositeSubscription that is released in onDestroy.
 * currentAreaId is the shared state that lets a late project reply for an area that is no longer
 * chosen be dropped.
 */
package com.talvifen.equipment.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.animation.ProgressBarCircularIndeterminate;
import com.talvifen.equipment.bean.AreaBean;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.view.CommonTitle;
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

public class EquipChooseProjectActivity extends BaseActivity {

    /**
     * Extra keys for the result Intent; each is the simple class name plus a suffix, for example
     * EquipChooseProjectActivity_result_project_name.
     */
    public static final String RESULT_PROJECT_NAME = EquipChooseProjectActivity.class.getSimpleName() + "_result_project_name";
    public static final String RESULT_PROJECT_ID = EquipChooseProjectActivity.class.getSimpleName() + "_result_project_id";

    @BindView(R.id.ct_cp_title)
    CommonTitle ctTitle;
    @BindView(R.id.rcv_cp_areas)
    RecyclerView rcvAreas;
    @BindView(R.id.rcv_cp_projects)
    RecyclerView rcvProjects;
    @BindView(R.id.pbci_tc_loading)
    ProgressBarCircularIndeterminate pbciLoading;

    private RcvFilterAdapter rcvAreaAdapter;
    private RcvProjectAdapter rcvProjectAdapter;

    /**
     * Id of the area whose projects should be shown. It is written by the first area response and
     * by area taps, and read by refreshProjects both to build the request and to reject stale
     * replies.
     */
    private int currentAreaId;
    private String userId;

    /**
     * Project list of the current area, used as the source for search filtering. It is null until
     * the first project reply or error, and an empty list after an empty reply or an error for the
     * current area.
     */
    private List<ProjectItemModel> projects;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_choose_project);
    }

    @Override
    protected void initView() {
        // Falls back to an empty string when no id is stored; that value is still sent with both
        // requests.
        userId = QPIApplication.sharedPreferences.getString("userId", "");

        rcvAreas.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvAreas.setItemAnimator(new DefaultItemAnimator());

        rcvProjects.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvProjects.setItemAnimator(new DefaultItemAnimator());
        rcvProjects.addItemDecoration(new SpaceVerticalDecoration(this, 9));
        // Same vertical and horizontal insets as the rows, combined with the 9-unit item
        // decoration between rows.
        rcvProjects.setPadding((int) DensityHelper.pt2px(this, 12), (int) DensityHelper.pt2px(this, 9), (int) DensityHelper.pt2px(this, 12), (int) DensityHelper.pt2px(this, 9));

        // Both adapters start empty and are filled later through replaceData once the requests
        // answer.
        rcvAreaAdapter = new RcvFilterAdapter(EquipChooseProjectActivity.this, new ArrayList<>());
        rcvAreas.setAdapter(rcvAreaAdapter);

        rcvProjectAdapter = new RcvProjectAdapter(this, new ArrayList<>());
        rcvProjects.setAdapter(rcvProjectAdapter);

        // Area tap: the new id is recorded before reloading, so refreshProjects captures it and
        // any reply still in flight for the old area fails the id check and is discarded. Exactly
        // one area stays selected afterwards.
        rcvAreaAdapter.addOnRecyclerViewListener((v, position) -> {
            currentAreaId = rcvAreaAdapter.getItem(position).id;
            for (int i = 0; i < rcvAreaAdapter.getItemCount(); i++) {
                if (i == position) {
                    rcvAreaAdapter.getItem(position).select = true;
                } else {
                    rcvAreaAdapter.getItem(i).select = false;
                }
            }
            rcvAreaAdapter.notifyDataSetChanged();
            refreshProjects();
        });

        // Project tap. The adapter has already marked the tapped item as selected, and this loop
        // repeats that. The item is captured before the delay, so the result carries what was
        // tapped even if the list changes meanwhile.
        rcvProjectAdapter.addOnRecyclerViewListener((v, position) -> {
            FilterData ite = rcvProjectAdapter.getItem(position);
            for (int i = 0; i < rcvProjectAdapter.getItemCount(); i++) {
                if (i == position) {
                    rcvProjectAdapter.getItem(position).select = true;
                } else {
                    rcvProjectAdapter.getItem(i).select = false;
                }
            }
            rcvProjectAdapter.notifyDataSetChanged();

            // Waits 500 ms so the highlight is visible, then returns RESULT_OK with the project
            // name and id and closes the screen.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra(RESULT_PROJECT_NAME, ite.name);
                intent.putExtra(RESULT_PROJECT_ID, ite.id);
                setResult(RESULT_OK, intent);
                finish();
            }, 500);
        });

        // Only the area request starts here; the project request follows from its reply.
        refreshAreas();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
    }

    /**
     * Holds every request so that onDestroy can unsubscribe them all and no callback touches the
     * views of a destroyed screen. It is set up when the activity object is constructed, before
     * any lifecycle call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onDestroy() {
        // Unsubscribing before the superclass teardown stops pending replies from reaching views
        // that are being torn down.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * Case-sensitive substring filter over projects, run on every text change. An empty query
     * matches every project, because contains("") is true. Rebuilt rows start unselected, unlike
     * the loaded list, where the first row is selected. Example: the query "B" over A1, B2 and B3
     * shows B2 and B3.
     */
    @OnTextChanged(R.id.et_cp_search)
    void onSearch(CharSequence text) {
        // Projects are not loaded yet
        if (projects == null) {
            return;
        }
        List<FilterData> temp = new ArrayList<>();
        for (ProjectItemModel item : projects) {
            if (item.getProjectName().contains(text.toString())) {
                FilterData filterData = new FilterData();
                filterData.id = item.getProjectId();
                filterData.name = item.getProjectName();
                temp.add(filterData);
            }
        }
        rcvProjectAdapter.replaceData(temp);
    }

    /**
     * Requests the areas, with 1 as the fixed second argument. The reply either closes the screen
     * when it is empty or fills the area list and starts the project load.
     */
    private void refreshAreas() {
        subscriptions.add(RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class)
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
                        // The spinner is hidden as soon as the area stream ends, whatever happens
                        // to the project load that onNext started.
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        pbciLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(AreaBean areaBean) {
                        // With no areas there is nothing to choose, so a toast is shown and the
                        // screen closes without setting a result, which leaves the default
                        // cancelled result.
                        if (areaBean == null || areaBean.getItems() == null || areaBean.getItems().size() == 0) {
                            ToastUtil.show("没有区域数据");
                            finish();
                            return;
                        }
                        // The first area is preselected and becomes the area used for the project
                        // load.
                        currentAreaId = areaBean.getItems().get(0).getAreaId();
                        List<FilterData> filterDatas = new ArrayList<>();
                        for (int i = 0; i < areaBean.getItems().size(); i++) {
                            AreaBean.Area model = areaBean.getItems().get(i);
                            FilterData filterData = new FilterData();
                            filterData.id = model.getAreaId();
                            filterData.name = model.getAreaName();
                            if (i == 0) {
                                filterData.select = true;
                            }
                            filterDatas.add(filterData);
                        }
                        rcvAreaAdapter.replaceData(filterDatas);
                        refreshProjects();
                    }
                }));
    }

    private void refreshProjects() {
        // Snapshot of the area this request is for; the callbacks compare it with the field at
        // delivery time. Example: the user picks area 3, then area 5 before the reply arrives. The
        // reply for 3 comes back with areaId 3 while currentAreaId is 5, so it is ignored, and
        // only the reply for area 5 fills the list.
        final int areaId = currentAreaId;
        subscriptions.add(RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class)
                .getProjects(userId, areaId)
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
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The spinner is hidden even for a stale reply. Only for the current area
                        // is the list cleared and projects set to empty, so a search then shows
                        // nothing.
                        pbciLoading.setVisibility(View.GONE);
                        if (areaId != currentAreaId) {
                            return;
                        }
                        projects = new ArrayList<>();
                        rcvProjectAdapter.removeAll();
                        ToastUtil.show("项目数据加载失败");
                    }

                    @Override
                    public void onNext(ProjectModel projectModel) {
                        // A response for an area that is no longer selected is ignored.
                        if (areaId != currentAreaId) {
                            return;
                        }
                        // An empty reply leaves projects as an empty list rather than null, so
                        // later searches run and simply find nothing.
                        if (projectModel == null || projectModel.getItems() == null || projectModel.getItems().size() == 0) {
                            ToastUtil.show("没有项目数据");
                            projects = new ArrayList<>();
                            pbciLoading.setVisibility(View.GONE);
                            rcvProjectAdapter.removeAll();
                            return;
                        }
                        // projects keeps the response list itself, so search filters the same
                        // items that are shown; the first entry is drawn selected.
                        projects = projectModel.getItems();
                        List<FilterData> filterDatas = new ArrayList<>();
                        for (int i = 0; i < projectModel.getItems().size(); i++) {
                            ProjectItemModel model = projectModel.getItems().get(i);
                            FilterData filterData = new FilterData();
                            filterData.id = model.getProjectId();
                            filterData.name = model.getProjectName();
                            if (i == 0) {
                                filterData.select = true;
                            }
                            filterDatas.add(filterData);
                        }
                        rcvProjectAdapter.replaceData(filterDatas);
                    }
                }));
    }

    /**
     * Row model shared by both lists: the display name, the id from the server and a selection
     * flag that the adapters read when binding.
     */
    private class FilterData {
        String name;
        int id;
        boolean select = false;
    }

    /**
     * Area list adapter. Its rows are plain TextViews built in code; the selected row is white
     * with blue text and the others are gray.
     */
    private class RcvFilterAdapter extends RecyclerBaseAdapter<FilterData> {

        RcvFilterAdapter(@NonNull Context context, @NonNull List<FilterData> dataList) {
            super(context, dataList);
        }

        @Override
        protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
            TextView textView = new TextView(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setIncludeFontPadding(false);
            textView.setPadding((int) DensityHelper.pt2px(getContext(), 10), (int) DensityHelper.pt2px(getContext(), 10), (int) DensityHelper.pt2px(getContext(), 10), (int) DensityHelper.pt2px(getContext(), 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(EquipChooseProjectActivity.this.getResourceColor(R.color.equip_text_black));
            textView.setTextSize(DensityHelper.pt2dp(getContext(), 16));
            textView.setLineSpacing(0, 1.2f);
            // Minimum row height, so short names still give a tall enough tap target.
            textView.setMinHeight((int) DensityHelper.pt2px(EquipChooseProjectActivity.this, 46));
            return new RecyclerViewHolder(textView);
        }

        @Override
        protected void bindDataForView(RecyclerViewHolder holder, FilterData data, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(data.name);
            if (data.select) {
                textView.setBackgroundResource(R.color.equip_white);
                textView.setTextColor(EquipChooseProjectActivity.this.getResourceColor(R.color.equip_blue));
            } else {
                textView.setBackgroundResource(R.color.equip_bg_gray);
                textView.setTextColor(EquipChooseProjectActivity.this.getResourceColor(R.color.equip_text_black));
            }
            // Reads the holder's position at click time rather than the bound position, which can
            // be out of date after the list changes. NO_POSITION means the row is not laid out,
            // and the click is dropped. Selection is left to the activity's listener.
            textView.setOnClickListener(v -> {
                if (OnRcvViewListener != null) {
                    int clickPosition = holder.getLayoutPosition();
                    if (clickPosition != RecyclerView.NO_POSITION) {
                        OnRcvViewListener.onItemClick(holder.itemView, clickPosition);
                    }
                }
            });
        }
    }

    /**
     * Project list adapter, whose rows are centred labels on a rounded background that is blue
     * when selected and gray otherwise.
     */
    public class RcvProjectAdapter extends RecyclerBaseAdapter<FilterData> {

        public RcvProjectAdapter(@NonNull Context context, @NonNull List<FilterData> dataList) {
            super(context, dataList);
        }

        @Override
        protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
            TextView textView = new TextView(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            textView.setMinHeight((int) DensityHelper.pt2px(getContext(), 36));
            textView.setPadding((int) DensityHelper.pt2px(getContext(), 12), (int) DensityHelper.pt2px(getContext(), 9), (int) DensityHelper.pt2px(getContext(), 12), (int) DensityHelper.pt2px(getContext(), 9));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
            textView.setTextSize(DensityHelper.pt2dp(getContext(), 16));
            textView.setIncludeFontPadding(false);
            textView.setLineSpacing(0, 1.2f);
            return new RecyclerViewHolder(textView);
        }

        @Override
        protected void bindDataForView(RecyclerViewHolder holder, FilterData data, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(data.name);
            if (data.select) {
                textView.setBackgroundResource(R.drawable.shape_block_rounded_rectangle_blue_bg);
                textView.setTextColor(getContext().getResources().getColor(R.color.equip_blue));
            } else {
                textView.setBackgroundResource(R.drawable.shape_block_rounded_rectangle_gray_bg);
                textView.setTextColor(getContext().getResources().getColor(R.color.equip_text_black));
            }
            // Unlike the area adapter, this click handler updates the selection itself: it clears
            // every flag and sets the tapped one before notifying the listener, so the highlight
            // changes even when no listener is set.
            textView.setOnClickListener(view -> {
                int p = holder.getLayoutPosition();
                if (p != RecyclerView.NO_POSITION) {
                    for (FilterData filterData : getDataList()) {
                        filterData.select = false;
                    }
                    getItem(p).select = true;
                    notifyDataSetChanged();
                    if (OnRcvViewListener != null) {
                        OnRcvViewListener.onItemClick(holder.itemView, p);
                    }
                }
            });
        }
    }
}
