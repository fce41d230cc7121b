/*
 * Shows the maintenance home screen: a round rate gauge, three summary figures and a set of entry
 * views that open task, staff, pool and statistics screens. initView wires the views and starts a
 * pull-to-refresh, whose header callback runs loadMaintainData. That task fetches the user's
 * project result as JSON over HTTP and counts the user's stored conditions through the content
 * provider. Its UI step fills the gauge and figures, sets which entries are visible and fills the
 * statistics map and role flags. onClick later reads that map and those flags when building
 * intents; onResume re-checks only the condition count.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.ui.DeviceWebViewActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshView;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QPIMaintainMainActivity extends PNBaseActivity implements View.OnClickListener {
	private Context mContext;
	private ParseTool mParseTool;
	private Map<String, String> mUserStatistics;
	private String mUserId;
	private String mUserAccount;
	private RoundPercentTextView mPercentTextView;
	private TextView mTaskCountText;
	private TextView mTaskTimeText;
	private TextView mSatisfactionRateText;
	private View mTaskManageView;
	private View mStaffManageView;
	private View mTaskPoolView;
	private View mTaskParttimePoolView;
	private View mDeveloperLeaveView;
	private View mHardRepairView;
	private ScrollView mScrollView;
	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain_main);
		initView();
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	/**
	 * Reads the user id and account from the shared preferences before any request is built,
	 * because both URLs and the provider query append or bind them, with "" when absent.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		mContext = this;
		mParseTool = new ParseTool();
		mUserStatistics = new HashMap<>();
		SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		mUserId = sharedPreferences.getString("userId", "");
		mUserAccount = sharedPreferences.getString("userAccount", "");
		
		// The icon is decoded only to learn its width and is recycled right away; the gauge is
		// then sized to that width plus 10dp in both directions, matching the view's own drawing
		// size, which adds the border thickness.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_round_percent);
		int w = bmp.getWidth() + PublicFunctions.dp2px(mContext, 10);
		bmp.recycle();
		System.gc();
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.maintain);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mPercentTextView = (RoundPercentTextView) findViewById(R.id.roundPercentTextView);
		mPercentTextView.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
		mPercentTextView.setOnClickListener(this);
		mTaskCountText = (TextView) findViewById(R.id.tv_task_count);
		mTaskTimeText = (TextView) findViewById(R.id.tv_task_time);
		mSatisfactionRateText = (TextView) findViewById(R.id.tv_satisfaction_rate);
		mTaskManageView = findViewById(R.id.view_team_task_manage);
		mStaffManageView = findViewById(R.id.view_team_staff_manage);
		mTaskPoolView = findViewById(R.id.view_task_pool);
		mTaskParttimePoolView = findViewById(R.id.view_task_parttime_pool);
		mDeveloperLeaveView = findViewById(R.id.view_developer_leave_problem);
		mHardRepairView = findViewById(R.id.view_hard_repair_objective);
		mScrollView = (ScrollView) findViewById(R.id.ScrollView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		// Each header refresh waits 300 ms on the view's message queue before starting a new load
		// task.
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				mPullToRefreshView.postDelayed(new Runnable() {
					public void run() {
						loadMaintainData();
					}
				}, 300);
			}
		});
		findViewById(R.id.view_maintain_statistics).setOnClickListener(this);
		findViewById(R.id.view_my_task).setOnClickListener(this);
		mTaskManageView.setOnClickListener(this);
		mStaffManageView.setOnClickListener(this);
		mTaskPoolView.setOnClickListener(this);
		mTaskParttimePoolView.setOnClickListener(this);
		mDeveloperLeaveView.setOnClickListener(this);
		mHardRepairView.setOnClickListener(this);
		// Triggers the first refresh programmatically, so the header listener above runs and the
		// screen loads its data without a user gesture.
		mPullToRefreshView.doPullRefreshing(true, 300);
	}
	
	/**
	 * Runs the network request and the provider query on the thread pool, then applies both
	 * results on the UI thread in onPostExecute.
	 */
	@SuppressLint("NewApi")
	private void loadMaintainData() {
		new AsyncTask<Void, Void, String>() {
			// Set on the background thread and read only in onPostExecute; it stays false when the
			// cursor is null.
			private boolean isDeveloperLeaveVisible;
			
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				String url = "http://203.0.113.10:5905/qpi/rest/mtainTaskInfo/findMtainUserProjectResult?userId=" + mUserId;
				// On an IO or URI error the result stays "", and onPostExecute then skips all JSON
				// handling.
				try {
					result = mParseTool.getUrlDataOfGet(url, false);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// The developer-leave and hard-repair entries are shown only when the user has stored conditions
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(QPIPhoneProvider.USER_CONDITION_URI, null, "userId=?", 
						new String[] {mUserId}, "conditionSort");
				if (cursor != null) {
					isDeveloperLeaveVisible = cursor.getCount() > 0;
					cursor.close();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Cleared first so that a failed or empty response leaves the role flags empty
				// rather than keeping values from an earlier load.
				isDispatchCenter = "";
				isRepairer = "";
				isManager = "";
				if (!PublicFunctions.isStringNullOrEmpty(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						// The percent sign is stripped before parsing, so "85.5%" becomes 85.5f;
						// an empty or unparseable value leaves the gauge at 0.
						String rate = PublicFunctions.getJsonString(obj, "maintenanceRates").replace("%", "");
						float r = 0;
						try {
							if (!PublicFunctions.isStringNullOrEmpty(rate)) {
								r = Float.valueOf(rate);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPercentTextView.setRate(r);
						mTaskCountText.setText(PublicFunctions.getJsonString(obj, "receivecounts"));
						mTaskTimeText.setText(PublicFunctions.getJsonString(obj, "receiveHours"));
						mSatisfactionRateText.setText(PublicFunctions.getJsonString(obj, "satisfiedRates"));
						// getString throws when the key is absent, which jumps to the catch and
						// leaves the remaining views and statistics entries unchanged.
						isManager = obj.getString("isManager");
						if ("1".equals(isManager)) {
							mTaskManageView.setVisibility(View.VISIBLE);
							mStaffManageView.setVisibility(View.VISIBLE);
						} else {
							mTaskManageView.setVisibility(View.GONE);
							mStaffManageView.setVisibility(View.GONE);
						}
						isDispatchCenter = obj.getString("flag");
						isRepairer = obj.getString("isRepairer");
						// The task pool appears when any of three holds: flag is "1", isRepairer
						// is non-empty, or isManager is "1". For example, flag "0", isRepairer "",
						// isManager "1" still shows it.
						if ("1".equals(isDispatchCenter) || !PublicFunctions.isStringNullOrEmpty(isRepairer) || "1".equals(isManager)) {
							mTaskPoolView.setVisibility(View.VISIBLE);
						} else {
							mTaskPoolView.setVisibility(View.GONE);
						}
						// The part-time pool entry is hidden on every successful parse, whatever
						// the role values are.
						mTaskParttimePoolView.setVisibility(View.GONE);
						// These entries are what the statistics screen receives in onClick;
						// "receivecounts" and "receiveHours" feed both the visible figures and the
						// map.
						mUserStatistics.put("taskTotalCount", PublicFunctions.getJsonString(obj, "receivecounts"));
						mUserStatistics.put("taskFinishedCount", PublicFunctions.getJsonString(obj, "finishcounts"));
						mUserStatistics.put("taskTotalTime", PublicFunctions.getJsonString(obj, "receiveHours"));
						mUserStatistics.put("currentMonthTimeRank", PublicFunctions.getJsonString(obj, "sort"));
						mUserStatistics.put("satisfactionRate", PublicFunctions.getJsonString(obj, "satisfiedRates"));
						mUserStatistics.put("finishedRate", PublicFunctions.getJsonString(obj, "finishRates"));
						mUserStatistics.put("timelinessRate", PublicFunctions.getJsonString(obj, "intimeRetes"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Applied even when the request failed, since the condition count comes from the
				// local provider, not the response.
				if (isDeveloperLeaveVisible) {
					mDeveloperLeaveView.setVisibility(View.VISIBLE);
					mHardRepairView.setVisibility(View.VISIBLE);
				} else {
					mDeveloperLeaveView.setVisibility(View.GONE);
					mHardRepairView.setVisibility(View.GONE);
				}
				// Called on every path, so the refresh header always stops.
				mPullToRefreshView.onHeaderRefreshComplete(PublicFunctions.getCurrentTime());
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}

	/**
	 * Role flags from the last response, forwarded as extras to the task pool screens; they are
	 * null until the first load finishes and "" after a failed one.
	 */
	private String isDispatchCenter;
	private String isManager;
	private String isRepairer;

	/**
	 * Repeats only the condition count from loadMaintainData, so the developer-leave and
	 * hard-repair entries follow changes to stored conditions whenever the screen returns to the
	 * foreground, without a network call.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		new AsyncTask<Void, Void, String>() {
			private boolean isDeveloperLeaveVisible = false;
			@Override
			protected String doInBackground(Void... params) {
				try {
					ContentResolver cr = getContentResolver();
					Cursor cursor = cr.query(QPIPhoneProvider.USER_CONDITION_URI, null, "userId=?", 
							new String[] {mUserId}, "conditionSort");
					if (cursor != null) {
						isDeveloperLeaveVisible = cursor.getCount() > 0;
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (isDeveloperLeaveVisible) {
					mDeveloperLeaveView.setVisibility(View.VISIBLE);
					mHardRepairView.setVisibility(View.VISIBLE);
				} else {
					mDeveloperLeaveView.setVisibility(View.GONE);
					mHardRepairView.setVisibility(View.GONE);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}

	/**
	 * Dispatches on the clicked view's id; the web-view entries build their URL from the stored
	 * user id or account.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.roundPercentTextView:
			String url = "http://203.0.113.10:5905/qpi/page/example/mobile/maintainDevice/toMaintainPerform.html?userId=" + mUserId;
			intent = new Intent(mContext, DeviceWebViewActivity.class);
			intent.putExtra(DeviceWebViewActivity.WEB_VIEW_URL, url);
			intent.putExtra(DeviceWebViewActivity.WEB_VIEW_TITLE, getString(R.string.equip_completion));
			startActivity(intent);
			break;
		// Before the first successful load the map is empty, so each extra is sent as null.
		case R.id.view_maintain_statistics:
			intent = new Intent(mContext, UserStatisticsInfoActivity.class);
			intent.putExtra("taskTotalCount", mUserStatistics.get("taskTotalCount"));
			intent.putExtra("taskFinishedCount", mUserStatistics.get("taskFinishedCount"));
			intent.putExtra("taskTotalTime", mUserStatistics.get("taskTotalTime"));
			intent.putExtra("currentMonthTimeRank", mUserStatistics.get("currentMonthTimeRank"));
			intent.putExtra("satisfactionRate", mUserStatistics.get("satisfactionRate"));
			intent.putExtra("finishedRate", mUserStatistics.get("finishedRate"));
			intent.putExtra("timelinessRate", mUserStatistics.get("timelinessRate"));
			startActivity(intent);
			break;
		case R.id.view_my_task:
			startActivity(new Intent(mContext, QPIMaintainActivity.class));
			break;
		case R.id.view_team_task_manage:
			intent = new Intent(mContext, MaintainStateTypeNewActivity.class);
			intent.setAction("ACTION_TEAM_TASK_MANAGE");
			startActivity(intent);
			break;
		case R.id.view_team_staff_manage:
			url = "http://203.0.113.10:5905/qpi/page/example/mobile/repaire/page/list.html?userAccount=" + mUserAccount;
			intent = new Intent(mContext, DeviceWebViewActivity.class);
			intent.putExtra(DeviceWebViewActivity.WEB_VIEW_URL, url);
			intent.putExtra(DeviceWebViewActivity.WEB_VIEW_TITLE, getString(R.string.lbl_view_team_staff_manage));
			startActivity(intent);
			break;
		// Both pool entries open the same activity and are told apart only by the intent action.
		case R.id.view_task_pool:
			intent = new Intent(mContext, MaintainOnlineTaskActivity.class);
			intent.setAction("ACTION_TASK_POOL");
			intent.putExtra("isDispatchCenter", isDispatchCenter);
			intent.putExtra("isRepairer", isRepairer);
			intent.putExtra("isManager", isManager);
			startActivity(intent);
			break;
		case R.id.view_task_parttime_pool:
			intent = new Intent(mContext, MaintainOnlineTaskActivity.class);
			intent.setAction("ACTION_TASK_POOL_PARTTIME");
			intent.putExtra("isDispatchCenter", isDispatchCenter);
			intent.putExtra("isRepairer", isRepairer);
			intent.putExtra("isManager", isManager);
			startActivity(intent);
			break;
		case R.id.view_developer_leave_problem:
			intent = new Intent(mContext, MaintainOnlineTaskActivity.class);
			intent.setAction("ACTION_DEVELOPER_LEAVE");
			startActivity(intent);
			break;
		case R.id.view_hard_repair_objective:
			intent = new Intent(mContext, MaintainOnlineTaskActivity.class);
			intent.setAction("ACTION_HARD_REPAIR");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
