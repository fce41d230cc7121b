/*
 * Shows a user's equipment inspection or maintenance tasks in three tabs: to do, done and overdue,
 * each with a count in its title. Startup is a chain: initView calls refreshProjects, whose
 * network result calls refreshSystems; LoadSystemTask then stores the system list, builds the
 * filter popup, installs the pager adapter and starts a device sync. Sync results arrive in
 * handleMessage, and a successful sync runs TaskNumberLoader, which counts tasks in the local
 * provider and then rebuilds every page through refreshFlags. The filter popup and each page's
 * fragment share the selected systems, frequencies and projects held in currentSys, frequency and
 * currentProjects.
 */
package com.talvifen.equipment.widget.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.bussiness.ApplicationUtil;
import com.talvifen.equipment.util.bussiness.SyncDataUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.equipment.widget.decoration.SpaceVerticalDecoration;
import com.talvifen.equipment.widget.fragment.EquipTaskListFragment;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.http.ProjectItemModel;
import com.talvifen.http.ProjectModel;
import com.talvifen.model.Dictionary;
import com.talvifen.model.Module;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.flyco.tablayout.SlidingTabLayout;
import com.selnedor.ui.homepage.HomePagePresenter;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.obrevo.worker.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：task列表界面
 */
public class EquipTaskListActivity extends BaseActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener {

    /**
     * Intent extra key for the task kind; initView reads it with a default of 1, and any value
     * other than 1 is titled and counted as maintenance.
     */
    public final static String PARAM_TYPE = EquipTaskListActivity.class.getSimpleName() + "_param_type";
    public final static String PARAM_STATE = EquipTaskListActivity.class.getSimpleName() + "_param_state";

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.stl_tab)
    SlidingTabLayout stlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Labels for the frequency filter; initView skips entry 0 and turns the rest into Dictionary
     * options.
     */
    @BindArray(R.array.equip_query_type)
    String[] frequencyArray;

    //1：巡检任务 2：维保任务
    private int type = 1;
    /**
     * Full system list parsed in LoadSystemTask; it must be set before initFilterPopup runs,
     * because that method iterates it.
     */
    private ArrayList<Dictionary> systems;
    /**
     * Every frequency option offered in the popup, while frequency below holds only the ones the
     * user has submitted.
     */
    private ArrayList<Dictionary> frequencies;
    private ArrayList<Dictionary> frequency;
    /**
     * Systems and projects the user has submitted in the popup; their ids are joined with commas
     * into fragment arguments and into provider queries.
     */
    private ArrayList<Dictionary> currentSys;
    private ArrayList<Dictionary> currentProjects;
    //刷新标记
    private boolean refreshFlags[];

    private ProgressDialog dialog;
    private RecyclerView rcvFilter;
    private RcvFilterAdapter rcvFilterAdapter;
    private PopupWindow popupFilter;

    private String userId;
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;
    /**
     * Set from the failure alert in handleMessage; the attachment dialog's exit button sends it a
     * message only when it is not null.
     */
    private Handler mChildHandler = null;

    /**
     * Tab counts used by getPageTitle; TaskNumberLoader writes them on the main thread before it
     * refreshes the tabs.
     */
    private int todoCount = 0, doneCount = 0, overdueCount = 0;

    @Override
    protected void initView() {
        // Type 1 picks the inspection title and module, type 2 the maintenance ones; any other
        // value gets the maintenance title but a null module index.
        type = getIntent().getIntExtra(PARAM_TYPE, 1);

        userId = QPIApplication.sharedPreferences.getString("userId", "");
        projectId = QPIApplication.getString("projectId", null);

        if (type == 1) {
            ctTitle.setTitle(R.string.equip_task_inspect);
        } else {
            ctTitle.setTitle(R.string.equip_task_maintain);
        }
        ctTitle.setCanRightClick(true);
        // Builds the title's right-hand sync button in code from an 18pt icon over a label;
        // initEvent attaches the sync click to the containing right layout.
        LinearLayout llSync = new LinearLayout(this);
        llSync.setOrientation(LinearLayout.VERTICAL);
        ImageView ivSync = new ImageView(this);
        ivSync.setImageResource(R.drawable.equip_ic_cloud);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams((int) DensityHelper.pt2px(this, 18), (int) DensityHelper.pt2px(this, 18));
        ivParams.gravity = Gravity.CENTER_HORIZONTAL;
        llSync.addView(ivSync, ivParams);

        TextView tvSync = new TextView(this);
        tvSync.setGravity(Gravity.CENTER);
        tvSync.setText(R.string.equip_synching);
        tvSync.setTextColor(getResourceColor(R.color.equip_white));
        tvSync.setTextSize(DensityHelper.pt2sp(this, 14));
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = (int) DensityHelper.pt2px(this, 2);
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        llSync.addView(tvSync, tvParams);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ctTitle.getRlRight().addView(llSync, rlParams);

        // All three pages start with no pending rebuild; the first refresh comes from
        // refreshData(-1) after counting.
        refreshFlags = new boolean[]{false, false, false};

        HomePagePresenter presenter = new HomePagePresenter(this);
        Module.ModuleIndex moduleIndex = null;
        if (type == 1) moduleIndex = Module.ModuleIndex.XunjianTask;
        else if (type == 2) moduleIndex = Module.ModuleIndex.WeibaoTask;
        presenter.updateInspectUnreadMessageNum(moduleIndex);

        currentProjects = new ArrayList<Dictionary>();
        // Starts the async startup chain; the adapter and filter popup do not exist until it
        // reaches LoadSystemTask.onPostExecute.
        refreshProjects();

        frequencies = new ArrayList<>();
        // Index 0 is skipped, and indexes 1 to 5 get ids by a fixed table rather than their
        // position: 1 gets "2", 2 gets "1", 3 gets "4", 4 gets "3" and 5 gets "5". An array entry
        // beyond index 5 would be added with no id set.
        for (int i = 0; i < frequencyArray.length; i++) {
            Dictionary frequency = new Dictionary();
            if (i == 0) continue;
            switch (i) {
                case 1:
                    frequency.setId("2");
                    break;
                case 2:
                    frequency.setId("1");
                    break;
                case 3:
                    frequency.setId("4");
                    break;
                case 4:
                    frequency.setId("3");
                    break;
                case 5:
                    frequency.setId("5");
                    break;
                default:
                    break;
            }

            frequency.setName(frequencyArray[i]);
            frequencies.add(frequency);
        }
        // Starts with no frequency chosen, so no frequency clause is added to queries or fragment
        // arguments until the user submits.
        frequency = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());

        ctTitle.getRlRight().setOnClickListener(v -> syncData());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_task_list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent taskEvent) {
        // Type 0 recounts and rebuilds all pages, posts a home event, then finishes every activity
        // stacked above this one; type 4 only recounts and redraws the tab titles.
        switch (taskEvent.getType()) {
            case 0:
                //刷新任务列表并返回home
                new TaskNumberLoader().execute(false);
                EventBus.getDefault().post(new HomeEvent(0));
                List<Activity> activityStack = ApplicationUtil.getActivityStack();
                List<Activity> pops = new ArrayList<>();
                // The stack is walked from the top down to this activity, so with a stack of home,
                // this, detail, edit, the pops list is edit then detail. If this activity is not
                // in the stack, nothing is finished.
                if (activityStack.contains(this)) {
                    for (int i = activityStack.size() - 1; i >= 0; i--) {
                        if (activityStack.get(i) == this) {
                            break;
                        }
                        pops.add(activityStack.get(i));
                    }
                }
                for (Activity a : pops) {
                    a.finish();
                }
                break;
            case 4:
                //刷新通知数量
                new TaskNumberLoader().execute(true);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.cv_intelligent_filter)
    void onFilter() {
        // The popup is built only after the system list loads, so a tap before then does nothing.
        if (popupFilter == null) return;
        popupFilter.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window to 0.4 alpha while the popup shows; the popup's dismiss listener sets it
        // back to 1.
        params.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Position -1 marks all three pages for rebuild, while any other value must be 0 to 2 to index
     * refreshFlags.
     */
    private void refreshData(int position) {
        if (position == -1) {
            refreshFlags = new boolean[]{true, true, true};
        } else {
            refreshFlags[position] = true;
        }
        // Because getItemPosition returns POSITION_NONE, this call makes the pager call
        // instantiateItem again for each live page, which is where marked pages are rebuilt. The
        // tab strip call redraws the titles with the new counts.
        vpContent.getAdapter().notifyDataSetChanged();
        stlTab.notifyDataSetChanged();
    }

    private void setAdapter() {
        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                EquipTaskListFragment equipTaskListFragment = new EquipTaskListFragment();
                Bundle args = new Bundle();
                args.putInt(EquipTaskListFragment.PARAM_STATE, position);
                args.putInt(EquipTaskListFragment.PARAM_TYPE, type);
                args.putSerializable(EquipTaskListFragment.PARAM_SYSTEMS, systems);
                if (currentSys != null && currentSys.size() > 0) {
                    // Ids are joined with a trailing comma that deleteCharAt then removes: ids 3
                    // and 7 give "3,7," and then "3,7". The size check ensures the buffer is never
                    // empty when the last character is deleted.
                    StringBuffer sys = new StringBuffer();
                    for (Dictionary dic : currentSys) {
                        sys.append(dic.getId());
                        sys.append(",");
                    }
                    sys.deleteCharAt(sys.length() - 1);
                    args.putString(EquipTaskListFragment.PARAM_SYSTEM, sys.toString());
                }
                if (frequency != null && frequency.size() > 0) {
                    StringBuffer sys = new StringBuffer();
                    for (Dictionary dic : frequency) {
                        sys.append(dic.getId());
                        sys.append(",");
                    }
                    sys.deleteCharAt(sys.length() - 1);
                    args.putString(EquipTaskListFragment.PARAM_FREQUENCY, sys.toString());
                }
                if (currentProjects != null && currentProjects.size() > 0) {
                    StringBuffer sys = new StringBuffer();
                    for (Dictionary dic : currentProjects) {
                        sys.append(dic.getId());
                        sys.append(",");
                    }
                    sys.deleteCharAt(sys.length() - 1);
                    args.putString(EquipTaskListFragment.PARAM_PROJECT, sys.toString());
                }

                equipTaskListFragment.setArguments(args);
                return equipTaskListFragment;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The base class may hand back a fragment that the fragment manager already holds
                // under this page's tag. Only a page whose flag is set is swapped, and the flag is
                // cleared first so it is swapped once per refresh.
                EquipTaskListFragment f = (EquipTaskListFragment) super.instantiateItem(container, position);
                String tag = f.getTag();
                if (refreshFlags[position]) {
                    refreshFlags[position] = false;
                    //1.取出旧fragment的location
                    String location = f.getLocation();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    //2.移除旧的fragment
                    ft.remove(f);
                    //3.换成新的fragment
                    f = (EquipTaskListFragment) getItem(position);
                    //4.设置location
                    if (!TextUtils.isEmpty(location)) {
                        f.getArguments().putString(EquipTaskListFragment.PARAM_LOCATION, location);
                    }
                    //5.添加使生效
                    ft.add(container.getId(), f, tag);
                    ft.attach(f);
                    ft.commitAllowingStateLoss();
                }
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return String.format(getResourceString(R.string.equip_task_todo) + "(%d)", todoCount);
                    case 1:
                        return String.format(getResourceString(R.string.equip_task_done) + "(%d)", doneCount);
                    case 2:
                        return String.format(getResourceString(R.string.equip_task_overdue) + "(%d)", overdueCount);
                }
                return "";
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        vpContent.setCurrentItem(0);
        stlTab.setViewPager(vpContent);
    }

    private void syncData() {
        // The progress dialog stays up until syncComplete dismisses it; SyncDataUtil reports
        // progress and results back through handleMessage because this activity is passed as the
        // listener.
        dialog = PublicFunctions.showProgressDialog(this, -1, R.string.equip_hint_synching, true, false, null);
        SyncDataUtil syncDataUtil = new SyncDataUtil();
        syncDataUtil.syncDevice(this, 0, this);
    }

    /**
     * Both outcomes dismiss the progress dialog, and only success recounts tasks and rebuilds all
     * pages.
     */
    private void syncComplete(boolean success) {
        if (success) {
            PublicFunction.dismissDialog(dialog);
            new TaskNumberLoader().execute(false);
        } else {
            PublicFunction.dismissDialog(dialog);
        }
    }

    @Override
    public void handleMessage(int what, String message, Object obj) {
        // Codes with no case, or the listed no-op cases, are ignored. Only the code comments on
        // each branch tell what a code means.
        switch (what) {
            case 30:
            case 32: {
                break;
            }
            case 31:
                //同步失败
                mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
                syncComplete(false);
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                // The retry button restarts the whole sync with a new progress dialog; when the
                // failure has no message the dialog shows the generic failure text.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.syc_failed)
                        .setMessage(message == null ? getString(R.string.syc_failed) : message)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.retry, (dialog1, which) -> {
                            dialog1.dismiss();
                            syncData();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();

                break;

            case 33:
                //无法连接服务器
                Toast.makeText(EquipTaskListActivity.this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(EquipTaskListActivity.this);
                syncComplete(false);
                break;

            case 49:
                //附件进度
                if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
                    // message is expected to hold an integer percentage as text; it is shown raw,
                    // shown with a percent sign and set on the bar. Updates arrive only while the
                    // attachment dialog is showing.
                    mAttachmentProcess.setText("" + message);
                    mAttachmentPercentage.setText(message + "%");
                    mAttachmentProcessBar.setProgress(Integer.parseInt(message));
                }
                break;

            case 51: {
                //打开下载的附件
                String filePath = "";
                if (obj != null) {
                    filePath = (String) obj;
                }
                // Opens the file only when the payload is a non-empty path string.
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    PublicFunctions.doOpenFile(filePath, this);
                }
                break;
            }
            case 52:
                //同步成功
                if (mAttachmentDialog != null
                        && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                syncComplete(true);
                ToastUtil.showLong(this, R.string.syc_successfully);
                // Besides the local recount, the home screen is told to refresh through the event
                // bus.
                EventBus.getDefault().post(new HomeEvent(0));
                break;

            case 56:
                if (mAttachmentDialog != null
                        && mAttachmentDialog.isShowing() && !isFinishing()) {
                    mAttachmentDialog.dismiss();
                }
                break;

            // This case and the next three share the same shape: end the sync, show a reason, log
            // out, set result 405 and close.
            case 53:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.please_relogin);
                logout();
                setResult(405);
                finish();
                break;
            case 68:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.sync_user_password_error);
                logout();
                setResult(405);
                finish();
                break;
            case 404:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.sync_user_not_found);
                logout();
                setResult(405);
                finish();
                break;
            case 69:
                syncComplete(false);
                ToastUtil.showLong(this, R.string.sync_user_department_not_found);
                logout();
                setResult(405);
                finish();
                break;
            case 70:
                ToastUtil.showLong(this, R.string.server_problem);
                syncComplete(false);
                break;
            case 75:
                syncComplete(false);
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            case 63:
                //需要重新登录
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                setResult(405);
                finish();
                break;
            case 38: {
                //上传附件
                String context = "";
                if (obj != null) {
                    context = (String) obj;
                }
                ToastUtil.showLong(this, R.string.upload_attachment);

                // An existing dialog that is showing, or any dialog while finishing, is reset to
                // zero for the new file. Otherwise the layout is inflated again and the view
                // fields are rebound to the new views.
                if (mAttachmentDialog != null
                        && (mAttachmentDialog.isShowing() || isFinishing())) {
                    mAttachmentMessage.setText(context);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                } else {
                    View tempView = View.inflate(this, R.layout.processdialog,
                            null);
                    mAttachmentMessage = tempView.findViewById(R.id.message);
                    mAttachmentProcess = tempView
                            .findViewById(R.id.process);
                    mAttachmentPercentage = tempView
                            .findViewById(R.id.percentage);
                    mAttachmentProcessBar = tempView
                            .findViewById(R.id.progress_horizontal);
                    mAttachmentMessage.setText(context);
                    mAttachmentProcess.setText("0");
                    mAttachmentPercentage.setText("0%");
                    mAttachmentProcessBar.setProgress(0);
                    // The dialog cannot be cancelled by back or an outside touch, so the exit
                    // button is the only way out, and that button also messages mChildHandler.
                    mAttachmentDialog = new AlertDialog.Builder(this)
                            .setView(tempView)
                            .setTitle(R.string.upload_attachment)
                            .setNegativeButton(R.string.exit,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (mChildHandler != null) mChildHandler.sendEmptyMessage(39);
                                        }

                                    }).create();
                    mAttachmentDialog.setCancelable(false);
                    mAttachmentDialog.show();
                }

                break;
            }

            case 48:
            case 50:
            case 54:
            case 57:
            case 67:
            case 81:
            case 82:
            case 83:
            case 115:
            case 116:
            case 117:
            case 118:
                break;
            default:
                break;
        }
    }

    private void initFilterPopup() {
        View view = View.inflate(getContext(), R.layout.equip_popup_task_filter, null);
        rcvFilter = view.findViewById(R.id.rcv_tl_filter);
        rcvFilter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvFilter.setItemAnimator(new DefaultItemAnimator());
        rcvFilter.addItemDecoration(new SpaceVerticalDecoration(this, 9));


        // Each filter tab has its own list of FilterData wrappers, and the tab buttons swap the
        // adapter between them. The systems tab is shown first.
        List<FilterData> systems = new ArrayList<>();
        for (Dictionary system : this.systems) {
            FilterData fd = new FilterData();
            fd.data = system;
            fd.select = false;
            fd.click = false;
            systems.add(fd);
        }

        List<FilterData> frequencies = new ArrayList<>();
        for (Dictionary frequency : this.frequencies) {
            FilterData fd = new FilterData();
            fd.data = frequency;
            fd.select = false;
            fd.click = false;
            frequencies.add(fd);
        }

        List<FilterData> projects = new ArrayList<>();
        // Projects are turned into Dictionary entries so all three tabs share one adapter type;
        // the numeric project id becomes a string.
        for (ProjectItemModel project : this.projects) {
            FilterData fd = new FilterData();
            Dictionary dictionary = new Dictionary();
            dictionary.setName(project.getProjectName());
            dictionary.setId(project.getProjectId() + "");
            fd.data = dictionary;
            fd.select = false;
            fd.click = false;
            projects.add(fd);
        }

        rcvFilterAdapter = new RcvFilterAdapter(getContext(), systems);
        rcvFilter.setAdapter(rcvFilterAdapter);
        TextView tvFrequency = view.findViewById(R.id.tv_tf_time);
        TextView tvSystem = view.findViewById(R.id.tv_tf_system);
        TextView tvProject = view.findViewById(R.id.tv_tf_project);
        tvSystem.setOnClickListener(v -> {
            tvSystem.setBackgroundColor(getResourceColor(R.color.equip_white));
            tvFrequency.setBackgroundColor(getResourceColor(R.color.equip_transparent));
            tvProject.setBackgroundColor(getResourceColor(R.color.equip_transparent));
            rcvFilterAdapter.replaceData(systems);
        });
        tvFrequency.setOnClickListener(v -> {
            tvFrequency.setBackgroundColor(getResourceColor(R.color.equip_white));
            tvSystem.setBackgroundColor(getResourceColor(R.color.equip_transparent));
            tvProject.setBackgroundColor(getResourceColor(R.color.equip_transparent));
            rcvFilterAdapter.replaceData(frequencies);
        });
        tvProject.setOnClickListener(v -> {
            tvProject.setBackgroundColor(getResourceColor(R.color.equip_white));
            tvSystem.setBackgroundColor(getResourceColor(R.color.equip_transparent));
            tvFrequency.setBackgroundColor(getResourceColor(R.color.equip_transparent));
            rcvFilterAdapter.replaceData(projects);
        });

        popupFilter = new PopupWindow();
        popupFilter.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        popupFilter.setContentView(view);
        popupFilter.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupFilter.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupFilter.setOutsideTouchable(true);
        popupFilter.setClippingEnabled(true);
        popupFilter.setFocusable(true);
        popupFilter.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        popupFilter.setTouchable(true);

        // Cancel discards pending taps by copying each entry's applied state back into its clicked
        // state, then redraws.
        view.findViewById(R.id.tv_tf_cancel).setOnClickListener(v -> {
            popupFilter.dismiss();
            for (FilterData f : frequencies) f.click = f.select;
            for (FilterData f : systems) f.click = f.select;
            for (FilterData f : projects) f.click = f.select;
            rcvFilterAdapter.notifyDataSetChanged();
        });
        // Submit makes each pending tap the applied state and rebuilds the three selection lists
        // from what is now selected. It then recounts, which also rebuilds all pages with the new
        // filters.
        view.findViewById(R.id.tv_tf_submit).setOnClickListener(v -> {
            popupFilter.dismiss();

            ArrayList<Dictionary> newFrequency = new ArrayList<>();
            for (FilterData f : frequencies) {
                f.select = f.click;
                if (f.select) newFrequency.add(f.data);
            }
            frequency = newFrequency;

            ArrayList<Dictionary> newSys = new ArrayList<>();
            for (FilterData f : systems) {
                f.select = f.click;
                if (f.select) newSys.add(f.data);
            }
            currentSys = newSys;

            ArrayList<Dictionary> newProjects = new ArrayList<>();
            for (FilterData f : projects) {
                f.select = f.click;
                if (f.select) newProjects.add(f.data);
            }
            currentProjects = newProjects;

            new TaskNumberLoader().execute(false);
        });

        // Restores full window alpha whenever the popup closes, whether by cancel, submit or an
        // outside touch.
        popupFilter.setOnDismissListener(() -> {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        });
    }

    private void refreshSystems() {
        new LoadSystemTask().execute();
    }

    private class LoadSystemTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fetches the system list for this user and task type from the sync server and decodes the
         * body as UTF-8. It returns an empty string when the stream is null or an IO or URI error
         * is thrown.
         */
        @Override
        protected String doInBackground(Integer... params) {
            byte[] result = null;
            try {
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do?userId=" + userId + "&lpCategory=" + type;
                XMLParseTool tool = new XMLParseTool();
                InputStream iStream = tool.getUrlData(url, false);
                if (iStream != null) {
                    result = JsonUtils.readInputStream(iStream);
                    return new String(result, "UTF-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * The order matters: the popup needs systems to build its list, and the adapter passes
         * systems to each fragment. The first sync starts only after both exist.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result);

            systems = (ArrayList<Dictionary>) JsonUtils.getSystemsList(result);
            initFilterPopup();
            setAdapter();
            syncData();
        }
    }

    private class RcvFilterAdapter extends RecyclerBaseAdapter<FilterData> {

        protected RcvFilterAdapter(@NonNull Context context, @NonNull List<FilterData> dataSource) {
            super(context, dataSource);
        }

        @Override
        protected RecyclerViewHolder createViewHolder(@NonNull ViewGroup parent) {
            TextView tvFilter = new TextView(getContext());
            tvFilter.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) DensityHelper.pt2px(getContext(), 36)));
            tvFilter.setGravity(Gravity.CENTER);
            tvFilter.setTextColor(getResourceColor(R.color.equip_text_black));
            tvFilter.setTextSize(DensityHelper.pt2dp(getContext(), 16));
            return new RecyclerViewHolder(tvFilter);
        }

        @Override
        protected void bindDataForView(RecyclerViewHolder holder, FilterData data, int position) {
            TextView tvFilter = (TextView) holder.itemView;
            tvFilter.setText(data.data.getName());

            //普通状态和点击状态
            if (data.click) {
                tvFilter.setBackgroundResource(R.drawable.shape_block_rounded_rectangle_blue_bg);
                tvFilter.setTextColor(getResourceColor(R.color.equip_blue));
            } else {
                tvFilter.setBackgroundResource(R.drawable.shape_block_rounded_rectangle_gray_bg);
                tvFilter.setTextColor(getResourceColor(R.color.equip_text_black));
            }

            tvFilter.setOnClickListener(v -> {
                // Uses the holder's current position at tap time rather than the bound position,
                // and skips taps while the item has no position.
                int p = holder.getLayoutPosition();
                if (p != RecyclerView.NO_POSITION) {
                    getItem(p).click = !getItem(p).click;
                    notifyItemChanged(p);
                }
            });
        }
    }

    /**
     * data is the option shown, select is the state last submitted, and click is the pending state
     * while the popup is open.
     */
    private class FilterData {
        Dictionary data;
        boolean select = false;
        boolean click = false;
    }

    private String projectId;
    private List<ProjectItemModel> projects;

    /**
     * Clears the project list and selected systems, then asks the server for this user's projects
     * on an IO thread and handles the reply on the main thread.
     */
    private void refreshProjects() {
        projects = new ArrayList<>();
        currentSys = new ArrayList<Dictionary>();
        RetrofitService service = RetrofitUtils.addrRetrofitMkf.create(RetrofitService.class);
        HashMap<String, String> fieldMap = new HashMap<>();
        service.getProjectList(userId, fieldMap).subscribeOn(Schedulers.io())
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
                        // A failed request still continues to the system fetch, with projects left
                        // as the empty list, so the project filter tab has no options.
                        e.printStackTrace();
                        refreshSystems();
                    }

                    @Override
                    public void onNext(ProjectModel projectModel) {
                        // A reply with no project items ends the screen with a toast. Otherwise
                        // the project list is stored and startup moves on to loading systems.
                        if (projectModel != null && projectModel.getItems() != null && projectModel.getItems().size() != 0) {
                            projects = projectModel.getItems();
                            currentSys = new ArrayList<Dictionary>();
                            refreshSystems();
                        } else {
                            ToastUtil.show("没有项目数据");
                            finish();
                        }
                    }
                });
    }

    private class TaskNumberLoader extends AsyncTask<Boolean, Void, Integer[]> {

        /**
         * Taken when the task is constructed, so each loader works with the resolver of this
         * activity.
         */
        private ContentResolver contentResolver = getContentResolver();

        private boolean isOnlyRefreshNumber = false;

        /**
         * params[0] must be passed: true only updates the tab titles afterwards, and false also
         * rebuilds every page. Six counts are taken, the first three for task category 1 and the
         * last three for category 2.
         */
        @Override
        protected Integer[] doInBackground(Boolean... params) {
            isOnlyRefreshNumber = params[0];

            Integer[] result = new Integer[6];

            // Each query matches tasks of this user that are current for them or have the help
            // flag set, with cycle not 0. Task state in (0,4) counts as to do, '1' as done and '2'
            // as overdue.
            String selection = "(currId ='" + userId
                    + "' or helpUserFlag ='1') "
                    + " AND (taskState in(0,4) ) " + " AND cycle <>'0' "
                    + " AND userId ='" + userId + "' AND taskCategory = '1'";

            if (currentSys != null && currentSys.size() > 0) {
                StringBuffer sys = new StringBuffer();
                for (Dictionary dic : currentSys) {
                    sys.append(dic.getId());
                    sys.append(",");
                }
                sys.deleteCharAt(sys.length() - 1);
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + sys.toString() + ") ";
            }
            if (frequency != null && frequency.size() > 0) {
                StringBuffer fre = new StringBuffer();
                for (Dictionary dic : frequency) {
                    fre.append(dic.getId());
                    fre.append(",");
                }
                fre.deleteCharAt(fre.length() - 1);
                selection += " AND intervalType in (" + fre.toString() + ") ";
            }

            if (currentProjects != null && currentProjects.size() > 0) {
                StringBuffer fre = new StringBuffer();
                for (Dictionary dic : currentProjects) {
                    fre.append(dic.getId());
                    fre.append(",");
                }
                fre.deleteCharAt(fre.length() - 1);
                selection += " AND projectId in (" + fre.toString() + ") ";
            }

            // Only the row count is used; each cursor is closed right after counting, and a null
            // cursor counts as zero.
            Cursor countCursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null,
                    null);
            result[0] = countCursor != null ? countCursor.getCount() : 0;
            if (countCursor != null) countCursor.close();

            selection = "(currId ='" + userId + "' or helpUserFlag ='1') " + " AND taskState ='1' "
                    + " AND cycle <>'0' " + " AND userId ='" + userId
                    + "' AND taskCategory = '1'";

            // From here the three filter id lists are joined once and reused for the remaining
            // five queries; an empty buffer means no clause for that filter.
            StringBuffer sys = new StringBuffer();
            if (currentSys != null && currentSys.size() > 0) {
                for (Dictionary dic : currentSys) {
                    sys.append(dic.getId());
                    sys.append(",");
                }
                sys.deleteCharAt(sys.length() - 1);
            }

            StringBuffer fre = new StringBuffer();
            if (frequency != null && frequency.size() > 0) {
                for (Dictionary dic : frequency) {
                    fre.append(dic.getId());
                    fre.append(",");
                }
                fre.deleteCharAt(fre.length() - 1);
            }

            StringBuffer pro = new StringBuffer();
            if (currentProjects != null && currentProjects.size() > 0) {
                for (Dictionary dic : currentProjects) {
                    pro.append(dic.getId());
                    pro.append(",");
                }
                pro.deleteCharAt(pro.length() - 1);
            }

            if (sys.length() > 0) {
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + sys.toString() + ") ";
            }
            if (fre.length() > 0) {
                selection += " AND intervalType in (" + fre.toString() + ") ";
            }

            if (pro.length() > 0) {
                selection += " AND projectId in (" + pro.toString() + ") ";
            }

            countCursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
            result[1] = countCursor != null ? countCursor.getCount() : 0;
            if (countCursor != null) countCursor.close();

            selection = "(currId ='" + userId + "' or helpUserFlag ='1') " + " AND taskState ='2' "
                    + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '1'";

            if (sys.length() > 0) {
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + sys.toString() + ") ";
            }
            if (fre.length() > 0) {
                selection += " AND intervalType in (" + fre.toString() + ") ";
            }

            if (pro.length() > 0) {
                selection += " AND projectId in (" + pro.toString() + ") ";
            }

            countCursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
            result[2] = countCursor != null ? countCursor.getCount() : 0;
            if (countCursor != null) countCursor.close();

            selection = "(currId ='" + userId + "' or helpUserFlag ='1') " + " AND taskState in(0,4) "
                    + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '2'";

            if (sys.length() > 0) {
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + sys.toString() + ") ";
            }
            if (fre.length() > 0) {
                selection += " AND intervalType in (" + fre.toString() + ") ";
            }

            if (pro.length() > 0) {
                selection += " AND projectId in (" + pro.toString() + ") ";
            }

            countCursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
            result[3] = countCursor != null ? countCursor.getCount() : 0;
            if (countCursor != null) countCursor.close();

            selection = "(currId ='" + userId + "' or helpUserFlag ='1') " + " AND taskState ='1' "
                    + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '2'";

            if (sys.length() > 0) {
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + sys.toString() + ") ";
            }
            if (fre.length() > 0) {
                selection += " AND intervalType in (" + fre.toString() + ") ";
            }

            if (pro.length() > 0) {
                selection += " AND projectId in (" + pro.toString() + ") ";
            }

            countCursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
            result[4] = countCursor != null ? countCursor.getCount() : 0;
            if (countCursor != null) countCursor.close();

            selection = "(currId ='" + userId + "' or helpUserFlag ='1') " + " AND taskState ='2' "
                    + " AND cycle <>'0' " + " AND userId ='" + userId + "' AND taskCategory = '2'";

            if (sys.length() > 0) {
                selection += " AND " + QPITableCollumns.CN_DEVICE_SYSTEM_ID + " in (" + sys.toString() + ") ";
            }
            if (fre.length() > 0) {
                selection += " AND intervalType in (" + fre.toString() + ") ";
            }

            if (pro.length() > 0) {
                selection += " AND projectId in (" + pro.toString() + ") ";
            }

            countCursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
            result[5] = countCursor != null ? countCursor.getCount() : 0;
            if (countCursor != null) countCursor.close();
            return result;
        }

        @Override
        protected void onPostExecute(Integer[] result) {
            super.onPostExecute(result);
            // Picks the three counts for this screen's type: the first three for type 1, the last
            // three for any other type.
            if (type == 1) {
                todoCount = result[0];
                doneCount = result[1];
                overdueCount = result[2];
            } else {
                todoCount = result[3];
                doneCount = result[4];
                overdueCount = result[5];
            }

            // A full refresh marks every page for rebuild, while a number-only refresh just
            // redraws the tab titles.
            if (!isOnlyRefreshNumber) {
                refreshData(-1);
            } else {
                stlTab.notifyDataSetChanged();
            }
        }
    }
}
