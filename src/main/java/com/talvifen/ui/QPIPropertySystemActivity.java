/*
 * Builds a menu screen whose buttons depend on the permission string kept in shared preferences.
 * The project, company and task entries are shown or hidden by substring checks. Leave-request,
 * maintenance and patrol buttons are inflated and packed into two horizontal rows of four
 * equal-width slots. onCreate reads the permission, sets up the views, then registers a receiver
 * that finishes the screen on exit, logout or finish broadcasts, and onDestroy unregisters it;
 * taps on the inflated leave-request and maintenance icons both open the maintenance screen.
 */
package com.talvifen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.QPIMaintainActivity;

public class QPIPropertySystemActivity extends BaseActivity {

	// Start Activity的标识码
	private static final int START_COMPANY_MISSION_ACTIVITY = 0x111;
	private static final int START_QPI_TASK_ACTIVITY = 0x112;
	private static final int START_MISSION_DISTRIBUTION_ACTIVITY = 0x113;
	private static final int START_LEAVE_REQUEST_ACTIVITY = 0x114;
	private static final int START_SETTING_ACTIVITY = 0x110;

	// 退出广播Action
	public static final String LOGOUT_APP_ACTION = "LOGOUT_APP_ACTION";
	public static final String EXIT_APP_ACTION = "EXIT APP ACTION";

	// 工程检查，公司检查，任务分配界面。
	private View projectInspectView = null;
	private View companyInspectView = null;
	private View missionView = null;

	private String permission = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_system);
		// setupUIWithPermission reads the preference again, so the layout follows the value stored
		// at that moment.
		permission = QPIApplication.sharedPreferences.getString("permission", "");
		setupView();

		// Pushes the current configuration through onConfigurationChanged once at start, so its
		// handling also runs for the initial state and not only on later changes.
		Configuration configuration = getResources().getConfiguration();
		onConfigurationChanged(configuration);
		registerBroadCaset();
	}

	private LinearLayout firstConfigurationLayout = null;
	private LinearLayout secondConfigurationLayout = null;

	private void setupView() {
		projectInspectView = findViewById(R.id.project_inspect);
		companyInspectView = findViewById(R.id.company_inspect);
		missionView = findViewById(R.id.distribution_task);

		// Everything starts hidden; setupUIWithPermission reveals only the entries the permission
		// allows.
		projectInspectView.setVisibility(View.GONE);
		companyInspectView.setVisibility(View.GONE);
		missionView.setVisibility(View.GONE);

		firstConfigurationLayout = (LinearLayout) findViewById(R.id.configuration_control);
		secondConfigurationLayout = (LinearLayout) findViewById(R.id.second_configuration_control);

		setupUIWithPermission();
	}

	private void setupUIWithPermission() {
		permission = QPIApplication.sharedPreferences.getString("permission", "");
		// 设置按钮页面显示
		int count = 1;
		// These are substring checks, so the keyword may appear anywhere in the permission text;
		// after them the tally is between 1 and 4, and an empty permission leaves it at 1.
		if (permission != null) {
			if (permission.contains("xiangmu")) {
				projectInspectView.setVisibility(View.VISIBLE);
				count++;
			} else {
				projectInspectView.setVisibility(View.GONE);
			}
			if (permission.contains("gongsi")) {
				companyInspectView.setVisibility(View.VISIBLE);
				count++;
			} else {
				companyInspectView.setVisibility(View.GONE);
			}
			if (permission.contains("renwu") || permission.contains("baoshi")) {
				missionView.setVisibility(View.VISIBLE);
				count++;
			} else {
				missionView.setVisibility(View.GONE);
			}
		}

		LinearLayout qpiLeaveRequestView = getLayoutById(R.layout.qpi_leave_request_index_btn, R.id.leave_request);
		qpiLeaveRequestView.findViewById(R.id.iv_leave_request).setOnClickListener(onClickListener);

		// Looks for a leave-request button left by an earlier run so it is not added twice; it is
		// removed from the first row when the tally is exactly 4, letting the else branch below
		// place the new one in the second row.
		boolean needAdd = true;
		int childCount = firstConfigurationLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = firstConfigurationLayout.getChildAt(i);
			int viewId = childView.getId();
			if (viewId == R.id.leave_request) {
				if (count % 4 == 0) {
					firstConfigurationLayout.removeView(childView);
				}
				needAdd = false;
				break;
			}
		}

		// With a new leave-request button, tally 1 puts leave request, maintenance and patrol all
		// in the first row; 2 puts leave request and maintenance there and patrol plus three blank
		// cells in the second row; 3 puts leave request there and maintenance, patrol and two
		// blank cells in the second row.
		if (count % 4 > 0) {
			if (needAdd) {
				firstConfigurationLayout.addView(qpiLeaveRequestView);
				secondConfigurationLayout.setVisibility(View.GONE);
				setupLayoutParams(qpiLeaveRequestView);
				// Keeps the tally in step so the checks below see the slot just used.
				count++;
			}
			if (count % 4 == 0) {
				LinearLayout qpiMaintainView = getLayoutById(R.layout.qpi_index, R.id.maintain);
				qpiMaintainView.findViewById(R.id.iv_maintain).setOnClickListener(onClickListener);
				secondConfigurationLayout.removeAllViews();
				secondConfigurationLayout.addView(qpiMaintainView);
				secondConfigurationLayout.setVisibility(View.VISIBLE);
				setupLayoutParams(qpiMaintainView);
				LinearLayout patrolTaskView = getLayoutById(R.layout.patrol_task, R.id.patrolTask);
				patrolTaskView.findViewById(R.id.iv_patrolTask).setOnClickListener(onClickListener);
				secondConfigurationLayout.addView(patrolTaskView);
				setupLayoutParams(patrolTaskView);
				addEmptyLayout(2);
			} else if (count % 4 > 0) {
				LinearLayout qpiMaintainView = getLayoutById(R.layout.qpi_index, R.id.maintain);
				qpiMaintainView.findViewById(R.id.iv_maintain).setOnClickListener(onClickListener);
				firstConfigurationLayout.addView(qpiMaintainView);
				secondConfigurationLayout.setVisibility(View.GONE);
				setupLayoutParams(qpiMaintainView);
				// Looks one slot ahead: 0 means the first row is full once maintenance is in, so
				// patrol starts the second row.
				int temp = (count + 1) % 4;
				if (temp == 0) {
					LinearLayout patrolTaskView = getLayoutById(R.layout.patrol_task, R.id.patrolTask);
					patrolTaskView.findViewById(R.id.iv_patrolTask).setOnClickListener(onClickListener);
					secondConfigurationLayout.removeAllViews();
					secondConfigurationLayout.addView(patrolTaskView);
					secondConfigurationLayout.setVisibility(View.VISIBLE);
					setupLayoutParams(patrolTaskView);
					addEmptyLayout(3);
				} else if (temp > 0) {
					LinearLayout patrolTaskView = getLayoutById(R.layout.patrol_task, R.id.patrolTask);
					patrolTaskView.findViewById(R.id.iv_patrolTask).setOnClickListener(onClickListener);
					firstConfigurationLayout.addView(patrolTaskView);
					secondConfigurationLayout.setVisibility(View.GONE);
					setupLayoutParams(patrolTaskView);
				}
			}
		} else {
			secondConfigurationLayout.removeAllViews();
			secondConfigurationLayout.addView(qpiLeaveRequestView);
			secondConfigurationLayout.setVisibility(View.VISIBLE);
			setupLayoutParams(qpiLeaveRequestView);
			LinearLayout qpiMaintainView = getLayoutById(R.layout.qpi_index, R.id.maintain);
			qpiMaintainView.findViewById(R.id.iv_maintain).setOnClickListener(onClickListener);
			secondConfigurationLayout.addView(qpiMaintainView);
			setupLayoutParams(qpiMaintainView);
			LinearLayout patrolTaskView = getLayoutById(R.layout.patrol_task, R.id.patrolTask);
			patrolTaskView.findViewById(R.id.iv_patrolTask).setOnClickListener(onClickListener);
			secondConfigurationLayout.addView(patrolTaskView);
			setupLayoutParams(patrolTaskView);
			addEmptyLayout(1);
		}
	}

	/**
	 * Pads the second row with blank cells so the real buttons keep a quarter of the width each
	 * instead of stretching across the row.
	 */
	private void addEmptyLayout(int emptyViewCount) {
		for (int i = 0; i < emptyViewCount; i++) {
			LinearLayout patrolTaskView = getLayoutById(R.layout.qpi_empty_layout, R.id.empty_layout);
			secondConfigurationLayout.addView(patrolTaskView);
			setupLayoutParams(patrolTaskView);
		}
	}

	/**
	 * Inflates the layout with no parent and returns the view with viewId inside it; the caller
	 * then adds it to a row.
	 */
	private LinearLayout getLayoutById(int resId, int viewId) {
		LayoutInflater layoutInfater = getLayoutInflater();
		return (LinearLayout) layoutInfater.inflate(resId, null).findViewById(viewId);
	}

	/**
	 * Must run after addView: the view was inflated without a parent, so its LinearLayout params
	 * are the ones the row assigned on addView. Width 0 with weight 1 splits the row evenly among
	 * its children, and the whole cell also gets the shared click listener.
	 */
	private void setupLayoutParams(LinearLayout targetView) {
		if (targetView == null) {
			return;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getLayoutParams();
		params.weight = 1;
		params.width = 0;
		targetView.setLayoutParams(params);
		targetView.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both icons open the maintenance screen; other ids, such as the patrol icon and whole
			// cells, fall through with no action.
			switch (v.getId()) {
			case R.id.iv_leave_request:
			case R.id.iv_maintain: {
				Intent intent = new Intent(QPIPropertySystemActivity.this, QPIMaintainActivity.class);
				startActivity(intent);
				break;
			}
			}
		}
	};

	/** 工程检查 */
	public void onProjectInspectClicked(View v) {
		Intent intent = new Intent(this, QPIMainActivity.class);
		startActivityForResult(intent, START_QPI_TASK_ACTIVITY);
	}

	/** 公司检查 */
	public void onCompanyInspectClicked(View v) {
	}

	/** 任务分配 */
	public void onDistributionTaskClicked(View v) {
	}

	/** 我承接的 */
	public void onUndertakeCheckClicked(View v) {
	}

	/** 设置 */
	public void onSetUpClicked(View v) {
	}

	/**
	 * Registered once in onCreate and unregistered in onDestroy, so each instance has exactly one
	 * registration to undo.
	 */
	private void registerBroadCaset() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_APP_ACTION);
		intentFilter.addAction(LOGOUT_APP_ACTION);
		intentFilter.addAction("FINISH ACTIVITY BROADCAST ACTION");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// All three actions are handled the same way, by closing the screen.
			if (EXIT_APP_ACTION.equals(action) || "FINISH ACTIVITY BROADCAST ACTION".equals(action)
					|| LOGOUT_APP_ACTION.equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
