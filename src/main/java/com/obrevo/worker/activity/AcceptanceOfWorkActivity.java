/*
 * Opens the inspection order tabs after settling the shared state the tab fragments read: the deal
 * type comes from the intent or the stored login, and the community and worker ids come from the
 * application. That state lives in static fields, so it outlives this screen, and each onCreate
 * resets the tab position and the tab-change flag. Page changes record which list is shown. The
 * filter dialog edits the flag fields and then posts an event, so subscribers read the new values.
 */
package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MyFragmentPagerAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptOneEntity;
import com.obrevo.worker.fragment.CompletedWorkerOrderFragment;
import com.obrevo.worker.fragment.InHandWorkListFragment;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Inspection work orders (home tile 9, and the inspection pushes): the orders in hand and the
 * completed ones as tabs. The tabs read the worker, community, deal type and the filter from the
 * static fields here; a filter change is posted as StaffWorkListAcceptOneEntity and the tabs
 * reload.
 */
public class AcceptanceOfWorkActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAct_acceptance_of_work_ll_back;
    private TextView mAct_acceptance_of_work_tv_filter;
    private TabLayout mAct_tab_acceptance_of_work;
    private ViewPager mAct_viewpager_acceptance_of_work;
    /**
     * Tab labels, in the same order as the fragments added to the adapter.
     */
    String title[] = new String[] { "处理中", "已完成" };

    /** how the worker's community deals with orders ("1", "2", "3"; "3" filters by task type) */
    public static String dealType = "1";
    public static int villageId;
    public static int workerId;
    /** position of the shown tab in the adapter's numbering: 1 in hand, 3 completed */
    public static int viewpagerFragmentPosition = 1;
    /** set when the tab changes, so the next result replaces the list instead of appending */
    public static int TAB_SELECT_STATU = 0;

    /** filter flags: each holds its value while selected, -1 while not */
    public static int whetherUrgent = -1;
    public static int whetherDailyWork = -1;
    public static int outOfTime = -1;
    public static int notOutOfTime = -1;
    public static int isInspector = -1;
    public static int isSelfChecking = -1;
    public static int isEquipment = -1;
    public static int isEquipmentMaintenance = -1;
    private static final List<String> taskTypeIds = new ArrayList<>();

    /**
     * Maps a pager index to the position number the lists use: index 0 gives 1, and index 1 gives
     * 3.
     */
    private static final int[] TAB_POSITIONS = {1, 3};
    /**
     * Dialog rows, in the same order as the checked array and the flag fields set in showFilter.
     */
    private static final String[] FILTER_NAMES = {"紧急工单", "日常工单", "已超时", "未超时", "巡查计划", "自检报事", "设备巡检", "设备维保"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An empty or missing extra falls back to the stored login's modules, and then to "1" if
        // neither gives a value.
        String type = getIntent().getStringExtra("dealType");
        if (type == null || type.length() == 0) {
            // opened from a push: the deal type of the stored login
            LoginEntity login = SharedPerferenceUtil.getLoginEntityByString(this);
            if (login != null && login.getModules() != null) {
                type = login.getModules().getDealType();
            }
        }
        dealType = type == null ? "1" : type;
        // -1 means the application's community field is unset, so it is reloaded from the stored
        // login before the ids are copied into the static fields.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        villageId = MyApplication.communityId;
        workerId = MyApplication.workerId;
        // Static fields outlive the activity, so the position and the tab-change flag are reset
        // here. This happens before super.onCreate, so any tab fragment the fragment manager
        // creates sees the fresh values.
        viewpagerFragmentPosition = TAB_POSITIONS[0];
        TAB_SELECT_STATU = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance_of_work);
        AnimationUtil.initActivity(this);
        bindViews();
        mAct_acceptance_of_work_ll_back.setOnClickListener(this);
        mAct_acceptance_of_work_tv_filter.setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new InHandWorkListFragment());
        fragments.add(new CompletedWorkerOrderFragment());
        mAct_viewpager_acceptance_of_work.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title));
        mAct_tab_acceptance_of_work.setupWithViewPager(mAct_viewpager_acceptance_of_work);
        mAct_viewpager_acceptance_of_work.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to index 1 stores 3. The flag is set on every change, including a return
                // to the first tab.
                viewpagerFragmentPosition = TAB_POSITIONS[position];
                TAB_SELECT_STATU = 1;
            }
        });
    }

    private void bindViews() {
        mAct_acceptance_of_work_ll_back = (LinearLayout) findViewById(R.id.act_acceptance_of_work_ll_back);
        mAct_acceptance_of_work_tv_filter = (TextView) findViewById(R.id.act_acceptance_of_work_tv_filter);
        mAct_tab_acceptance_of_work = (TabLayout) findViewById(R.id.act_tab_acceptance_of_work);
        mAct_viewpager_acceptance_of_work = (ViewPager) findViewById(R.id.act_viewpager_acceptance_of_work);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_acceptance_of_work_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_acceptance_of_work_tv_filter:
                showFilter();
                break;
        }
    }

    /**
     * The task types chosen in the filter, sent when dealType is "3".
     */
    public static JSONArray getTaskTypeId() {
        // Builds a fresh array on each call; with no ids it is empty rather than null.
        JSONArray array = new JSONArray();
        for (String id : taskTypeIds) {
            array.put(id);
        }
        return array;
    }

    private void showFilter() {
        // A row is ticked only when its flag holds that row's own value. For example,
        // whetherUrgent 2 ticks the first row, while -1 or any other number leaves it clear. The
        // array is a local copy, so cancelling leaves every flag as it was.
        final boolean[] checked = {
                whetherUrgent == 2, whetherDailyWork == 1, outOfTime == 1, notOutOfTime == 0,
                isInspector == 1, isSelfChecking == 2, isEquipment == 3, isEquipmentMaintenance == 4};
        new AlertDialog.Builder(this)
                .setTitle("筛选")
                .setMultiChoiceItems(FILTER_NAMES, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the copy changes while the dialog is open; nothing is applied until
                        // the positive button is pressed.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ticked rows store their row value and cleared rows store -1, so
                        // reopening the dialog shows the same ticks. For example, ticking only the
                        // fourth row gives notOutOfTime 0 and every other flag -1.
                        whetherUrgent = checked[0] ? 2 : -1;
                        whetherDailyWork = checked[1] ? 1 : -1;
                        outOfTime = checked[2] ? 1 : -1;
                        notOutOfTime = checked[3] ? 0 : -1;
                        isInspector = checked[4] ? 1 : -1;
                        isSelfChecking = checked[5] ? 2 : -1;
                        isEquipment = checked[6] ? 3 : -1;
                        isEquipmentMaintenance = checked[7] ? 4 : -1;
                        // Posted only on confirm, after every flag is written, because subscribers
                        // read the static fields when the event arrives.
                        EventBus.getDefault().post(new StaffWorkListAcceptOneEntity());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
