/*
 * Shows the equipment inspection home screen for the user id stored in shared preferences. Two
 * background HTTP GETs feed the screen: one returns completion rates and a manager flag, and the
 * other returns per-category task counts for the two pool labels. Pull-to-refresh runs both after
 * a 300 ms delay, while onResume refreshes only the counts. The manager flag set by the report
 * load decides whether the approval tiles are visible and is forwarded to the task-list screens.
 * Tile clicks open other screens with category or type extras.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.talvifen.maintain.ui.RoundPercentTextView;
import com.talvifen.pulltorefresh.PullToRefreshView;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 设备巡检
 *
 */
public class InspectHomeActivity extends PNBaseActivity implements View.OnClickListener{
	private String mUserId;
	private String mUserAccount;
	private RoundPercentTextView mPercentTextView;
	private Map<String, String> mUserStatistics;
	private TextView mTvTaskFinished;
	private TextView mTvOrderFinished;
	private TextView mTvQuetionFound;
	private PullToRefreshView mPullToRefreshView;
	private ScrollView mScrollView;
	/**
	 * Stays false until a report arrives with isManager equal to 1, so task lists opened before
	 * then receive false.
	 */
	private boolean mIsManager = false;
	/**
	 * Shared by both background tasks for their GET requests.
	 */
	private ParseTool mParseTool;
	private TextView mTvXunJianCounts,mTvWeiBaoCounts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_home);
		initView();
	}

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

	private void initView() {
		mParseTool = new ParseTool();
		mUserStatistics = new HashMap<String, String>();
		SharedPreferences settings = QPIApplication.sharedPreferences;
		// A missing userId yields an empty string, and the request URLs then end with an empty
		// userId parameter.
		mUserId = settings.getString("userId", "");
		mUserAccount = settings.getString("userAccount", "");
		
		// The bitmap is decoded only to measure it and is recycled right away. The width is the
		// bitmap width plus dp2px(this, 10). For example, a 100 px bitmap and a return of 20 give
		// a 120 by 120 view.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_round_percent);
		int width = bitmap.getWidth() + PublicFunctions.dp2px(this, 10);
		bitmap.recycle();
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.shebeiguanli);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mPercentTextView = (RoundPercentTextView)findViewById(R.id.roundPercentTextView);
		mPercentTextView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		mPercentTextView.setOnClickListener(this);
		mPercentTextView.setTitle(getString(R.string.the_rate_of_xunjian_finished));
		mTvTaskFinished = (TextView) findViewById(R.id.tv_the_rate_of_task_finished);
		mTvOrderFinished = (TextView) findViewById(R.id.tv_the_rate_of_order_finished);
		mTvQuetionFound = (TextView) findViewById(R.id.tv_the_rate_of_quetion_found);
		mScrollView = (ScrollView) findViewById(R.id.ScrollView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		
		mTvXunJianCounts = (TextView) findViewById(R.id.tv_task_pool);
		mTvWeiBaoCounts = (TextView) findViewById(R.id.tv_weibaoPoolLayout);
		
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Both loads start together after the delay, but only loadInspectData reports
				// completion back to the refresh header.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadInspectData();
						refreshTaskCounts();
					}
				}, 300);
			}
		});
		findViewById(R.id.view_my_task).setOnClickListener(this);
		findViewById(R.id.view_weibao_task).setOnClickListener(this);
		findViewById(R.id.view_task_pool).setOnClickListener(this);
		findViewById(R.id.weibaoPoolLayout).setOnClickListener(this);
		findViewById(R.id.view_task_range_setting).setOnClickListener(this);
		findViewById(R.id.view_task_xunjian_approve).setOnClickListener(this);
		findViewById(R.id.view_task_weibao_approve).setOnClickListener(this);
		// Requests the first pull refresh with a 300 delay, so the screen loads without user
		// action.
		mPullToRefreshView.doPullRefreshing(true, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are reloaded on every return to the screen, such as after the pool or task
		// screens finish.
		refreshTaskCounts();
	}
	
	@SuppressLint("NewApi")
	private void refreshTaskCounts() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Stays empty when the request throws, so onPostExecute skips parsing and the
				// labels keep their old text.
				String result = "";
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getLpCategoryTaskCountsTI.do?userId=" + mUserId;
				Log.i("url:" + url);
				try {
					result = mParseTool.getUrlDataOfGet(url, false);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("result:" + result);
				if(!PublicFunctions.isStringNullOrEmpty(result)){
					try {
						// Each element must carry lpCategory and counts. Category 1 updates the
						// inspection pool label and category 2 the maintenance pool label; other
						// categories are ignored. For example, [{"lpCategory":2,"counts":5}] sets
						// the maintenance label to "(5)".
						JSONArray array = new JSONArray(result);
						for(int i = 0 ; i < array.length();i++){
							JSONObject jasobObject = (JSONObject) array.get(i);
							if(jasobObject.optInt("lpCategory")==1){
								mTvXunJianCounts.setText("("+jasobObject.optInt("counts")+")");
							}else if(jasobObject.optInt("lpCategory")==2){
								mTvWeiBaoCounts.setText("("+jasobObject.optInt("counts")+")");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressLint("NewApi")
	private void loadInspectData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getUserExcuteReportTI.do?userId=" + mUserId
						 + "&" + "type=1";
				Log.i("url:" + url);
				try {
					result = mParseTool.getUrlDataOfGet(url, false);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("result:" + result);
				if(!PublicFunctions.isStringNullOrEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws if taskFinishedRate is absent, which skips the rest of
						// this block, including the manager flag update. A value like "87.5%"
						// becomes "87.5" and then 87.5f.
						String percentStr = jsonObject.getString("taskFinishedRate").replace("%", "");
						float percent = 0;
						// An unparsable rate leaves percent at 0, so the ring still renders.
						try {
							percent = Float.valueOf(percentStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPercentTextView.setRate(percent);
						// Empty or missing rates fall back to "0.0%".
						mTvTaskFinished.setText(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("taskFinishedRate2"), "0.0%"));
						mTvOrderFinished.setText(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("orderFinishedRate"), "0.0%"));
						// Only the value 1 counts as manager; any other value, or a missing key,
						// gives false.
						mIsManager = jsonObject.optInt("isManager")==1?true:false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// approval entries are only shown to managers
				if (mIsManager) {
					findViewById(R.id.view_task_xunjian_approve).setVisibility(View.VISIBLE);
					findViewById(R.id.view_task_weibao_approve).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.view_task_xunjian_approve).setVisibility(View.GONE);
					findViewById(R.id.view_task_weibao_approve).setVisibility(View.GONE);
				}
				
				// Called on every outcome, so the refresh header is closed even after a failed
				// request.
				mPullToRefreshView.onHeaderRefreshComplete(PublicFunctions.getCurrentTime());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onClick(View v) {
		// Routes each tile to its screen; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.roundPercentTextView: {
			String url = "http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/staffPerformance.html?userId=" + mUserId;
			Intent intent = new Intent(this, DeviceWebViewActivity.class);
			intent.putExtra(DeviceWebViewActivity.WEB_VIEW_URL, url);
			intent.putExtra(DeviceWebViewActivity.WEB_VIEW_TITLE, getString(R.string.the_rate_of_xunjian_finished));
			startActivity(intent);
		}break;
		case R.id.view_my_task: {
			Intent intent = new Intent(this, InspectProjectsActivity.class);
			// Category 1 opens the inspection task list, and the forwarded flag reflects the last
			// report load.
			intent.putExtra("mIsManager", mIsManager);
			intent.putExtra("category", 1);
			startActivity(intent);
		}break;
		case R.id.view_task_pool: {
			Intent intent = new Intent ();
			// Value 1 opens InspectMainActivity for the inspection pool; the next case passes 2
			// for the maintenance pool.
			intent.putExtra("extra_data_name", 1);
			intent.setClass(this, InspectMainActivity.class);
			startActivity(intent);
		}break;
		case R.id.weibaoPoolLayout: {
			Intent intent = new Intent ();
			intent.putExtra("extra_data_name", 2);
			intent.setClass(this, InspectMainActivity.class);
			startActivity(intent);
		}break;
		case R.id.view_weibao_task: {
			Intent intent = new Intent(this, InspectProjectsActivity.class);
			intent.putExtra("mIsManager", mIsManager);
			// Category 2 opens the maintenance task list, again with the current manager flag.
			intent.putExtra("category", 2);
			startActivity(intent);
		}break;
		case R.id.view_task_range_setting: {
			Intent intent = new Intent(this, TaskRangeSettingActivity.class);
			// Request code 1 is set, but onActivityResult only defers to the superclass, so the
			// returned result changes nothing here.
			startActivityForResult(intent, 1);
		}break;
		case R.id.view_task_xunjian_approve: {
			Intent intent = new Intent(this, EquipmentApproveTaskListActivity.class);
			// The inspection approval tile passes type 2 and the maintenance approval tile passes
			// type 1.
			intent.putExtra("type", 2);
			startActivity(intent);
		}break;
		case R.id.view_task_weibao_approve: {
			Intent intent = new Intent(this, EquipmentApproveTaskListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
