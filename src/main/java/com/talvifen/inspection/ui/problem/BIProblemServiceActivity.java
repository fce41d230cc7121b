/*
 * Shows the problem-service list screen by hosting a single BIProblemServiceFragment in the
 * content frame, beside a right-hand drawer that is locked closed and a bottom filter popup.
 * onCreate reads the launch flags, wires the views and drawer, then calls switchMainScreen, which
 * builds the fragment and records it in curFragment. Filter results, activity results and the back
 * key are all forwarded to curFragment. The filter popup reports back through refreshData because
 * the activity registers itself as the popup's QPITaskInterface.
 */
package com.talvifen.inspection.ui.problem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.ui.customviews.BaseFilterPopup;

import java.util.List;
import java.util.Map;

public class BIProblemServiceActivity extends BaseActivity implements BaseFilterPopup.QPITaskInterface {
    /**
     * 任务列表类型
     */
    int TASK_TYPE = -1;
    /**
     * Read once from the launch extra of the same name, false when absent, and copied into each
     * new fragment's arguments.
     */
    private boolean IS_REFRSEH;

    private LinearLayout llPendingTask;// 待处理任务
    private LinearLayout llSendOutTask;
    private LinearLayout llDoneTask;// 已完成任务
    private LinearLayout llProblemTrackTask;// 问题跟踪列表
    private DrawerLayout mDrawerLayout;
    public ProblemListFilterPopup problemListFilterPopup;
    private Fragment curFragment;
    private TextView tvPendingTask;
    private TextView tvSendOutTask;
    private TextView tvDoneTask;
    private TextView tvProblemTrackTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paifa_main);
        Intent intent = getIntent();
        if (null != intent) {
            TASK_TYPE = 0;
            IS_REFRSEH = intent.getBooleanExtra("IS_REFRSEH", false);
        }
        initView();
        initEvents();
        switchMainScreen(TASK_TYPE);
    }


    private void initView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The transparent scrim leaves the content undimmed, and the closed lock stops the user
        // from swiping the drawer open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        llPendingTask = findViewById(R.id.pending_corrective_layout);
        llPendingTask.setOnClickListener(onRightBarClickListener);
        llSendOutTask = findViewById(R.id.problem_trace_layout);
        llSendOutTask.setOnClickListener(onRightBarClickListener);
        llDoneTask = findViewById(R.id.problem_done_layout);
        llDoneTask.setOnClickListener(onRightBarClickListener);
        llProblemTrackTask = findViewById(R.id.problem_trace_layout);
        llProblemTrackTask.setOnClickListener(onRightBarClickListener);
        // The activity is set as this popup's callback, so applying a filter returns through
        // refreshData below.
        problemListFilterPopup = new ProblemListFilterPopup(BIProblemServiceActivity.this, 1);
        problemListFilterPopup.setMultipleOption(true);
        problemListFilterPopup.setMultipleOption(getString(R.string.process_limited), false);
        problemListFilterPopup.setMultipleOption("我受理的/我处理的", false);
        problemListFilterPopup.setQPITaskInterface(BIProblemServiceActivity.this);
    }

    /**
     * Each bar click rebuilds the list with the current TASK_TYPE rather than with a type tied to
     * the clicked bar.
     */
    private View.OnClickListener onRightBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchMainScreen(TASK_TYPE);
        }
    };

    @SuppressLint("NewApi")
    public void switchMainScreen(int type) {
        // A fresh fragment is created on every call, so the list state is rebuilt; curFragment is
        // then updated so the forwarding methods reach the fragment now shown.
        Fragment fragment = new BIProblemServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PF_TASK_LIST_KEY", type);
        bundle.putBoolean("IS_REFRSEH", IS_REFRSEH);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        curFragment = fragment;
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is the main content; invalidating it at each slide
                // step makes it redraw as the drawer moves.
                View mContent = mDrawerLayout.getChildAt(0);
                mContent.invalidate();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // curFragment is first set by the switchMainScreen call in onCreate, so results always
        // reach the fragment on screen.
        curFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles the popup: a second call while it is showing dismisses it, otherwise it opens
     * anchored to the bottom centre of the window.
     */
    public void clickFilter() {
        if (problemListFilterPopup != null) {
            if (problemListFilterPopup.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(BIProblemServiceActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }


    @Override
    public void refreshData(Map<String, List<String>> filterConditons) {
        // The cast holds because switchMainScreen only ever stores a BIProblemServiceFragment.
        BIProblemServiceFragment fragment = (BIProblemServiceFragment) curFragment;
        fragment.refreshData(filterConditons);
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment; the activity's default back handling does not
        // run here.
        BIProblemServiceFragment fragment = (BIProblemServiceFragment) curFragment;
        fragment.onBtnBackClicked();
    }
}
