/*
 * Shows the signed-in user's device-inspection groups and opens inspection screens from a scanned
 * code or beacon. On resume, and when a refresh broadcast arrives, LoadInspectFilter queries the
 * inspection-task provider off the main thread. It replaces mTasks with the user's open tasks,
 * builds one InspectFilter per rule and interval combination, and fills in each filter's device
 * counts through countDevice. onPostExecute copies the filters into mFilters, which both the
 * adapter and the item-click listener read. Barcode results (request 409) and beacon clicks both
 * reach handleCode, which matches the device ID against mTasks and opens a form, a detail screen
 * or a device list.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.device.InspectFilter;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.ShakeManager;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectTask2Activity extends PNBaseActivity {
	private InspectTitleBar titleBar;
	private PullToRefreshListView pullListView;
	private ShakeManager sensorManager;
	private List<InspectFilter> mFilters;
	/**
	 * Written from the AsyncTask's background thread by initTasks and read on the UI thread by
	 * handleCode, so it is replaced whole with a new list rather than changed in place.
	 */
	private volatile List<InspectTask> mTasks;
	private BaseAdapter mAdapter;
	private ListView listView = null;
	private ContentResolver mContentResolver;
	private String userId = null;
	/**
	 * Reset to 1 on resume and on the refresh broadcast, and advanced by the pull listeners; for
	 * example, page 2 gives index (2 - 1) * 20000 = 20000.
	 */
	private int page = 1;
	private int index = 0;
	private final static int SIZE = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_inspect_listview_layout);
		userId = QPIApplication.getString("userId", "");
		// When this screen is hosted inside a parent activity, the shake manager is bound to that
		// parent instead of to this one.
		Activity ac = getParent() != null && getParent() instanceof Activity ? getParent() : this;
		sensorManager = new ShakeManager(ac, onBeaconClickListener);
		setupViews();
	}

	private void setupViews() {
		titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
		if (titleBar != null) {
			titleBar.setTitle(R.string.equip_deal_task);
			titleBar.setSlidingMenuView(InspectMain2Activity.getSlidingMenuView());
		}
		mContentResolver = getContentResolver();
		// This same list object is kept for the life of the activity: onPostExecute clears and
		// refills it, so the adapter always reads the current filters.
		mFilters = new ArrayList<InspectFilter>();
		mTasks = new ArrayList<InspectTask>();
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = pullListView.getRefreshableView();
		mAdapter = new EquipmentRecordAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// Both pull directions are turned off here, so the listener below runs only if they are
		// enabled again.
		pullListView.setPullLoadEnabled(false);
		pullListView.setPullRefreshEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				index = (page - 1) * SIZE;
				Log.i("index=" + index);
				refreshData();
				pullListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				index = (page - 1) * SIZE;
				Log.i("index=" + index);
				refreshData();
				pullListView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * Each call starts a new background load; overlapping calls each rebuild mTasks and refill
	 * mFilters when they finish.
	 */
	private void refreshData() {
		new LoadInspectFilter().execute();
	}

	/**
	 * Runs on the background thread inside doInBackground and writes its counts into the given
	 * filters before they are handed to the UI thread.
	 */
	private void countDevice(List<InspectFilter> mFilters) {
		for (InspectFilter filter : mFilters) {
			int totalCount = 0;
			// Tasks are matched only by interval type, interval number and rule, not by the user
			// condition used when the filters were built.
			String filterSelection = "intervalType = ? AND intervalNum = ? AND "
					+ "dmsRuleId = ? ";
			String[] filterArgs = new String[] { String.valueOf(filter.getIntervalType()), String.valueOf(filter.getIntervalNum()),
					String.valueOf(filter.getDmsRuleId()) };
			Log.i("filterSelection:" + filterSelection);
			Cursor cursor = mContentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, filterSelection, filterArgs, null);
			List<String> taskIds = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			if (null != cursor) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
					if (taskId != null) {
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append("?");
						taskIds.add(taskId);
					}
					String deviceIds = cursor.getString(cursor.getColumnIndex("deviceId"));
					// Counts the comma-separated entries in a task's deviceId text; for example,
					// tasks with "a,b,c" and "d" give a total of 3 + 1 = 4, and a null or empty
					// value adds 0.
					int length = TextUtils.isEmpty(deviceIds) ? 0 : deviceIds.split(",").length;
					totalCount += length;
					cursor.moveToNext();
				}
				cursor.close();
			}
			filter.setTotalDCount(totalCount);

			// One "?" is added per task ID collected above, so three tasks give "taskId in(?,?,?)"
			// with the three IDs as arguments.
			String selection = "taskId in(" + sb.toString() + ") ";
			String[] selectionArgs = taskIds.isEmpty() ? null : taskIds.toArray(new String[taskIds.size()]);
			Log.i("checkedSelection:" + selection);
			Cursor queryCursor = mContentResolver.query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection, selectionArgs, null);
			if (null != queryCursor) {
				int count = queryCursor.getCount();
				// The checked count is the number of equipment_record rows belonging to this
				// filter's tasks.
				filter.setCheckedDCount(count);
				queryCursor.close();
			}
		}
	}

	/**
	 * Turns each row of the grouped cursor into an InspectFilter and closes the cursor; a null
	 * cursor yields an empty list.
	 */
	private List<InspectFilter> initFilters(Cursor cursor) {
		List<InspectFilter> mFilters = new ArrayList<InspectFilter>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				InspectFilter filter = new InspectFilter();
				filter.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
				filter.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
				filter.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
				filter.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
				filter.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
				filter.setLocationName(cursor.getString(cursor.getColumnIndex("locationName")));
				filter.setDmsRuleId(cursor.getString(cursor.getColumnIndex("dmsRuleId")));
				filter.setDmsRuleName(cursor.getString(cursor.getColumnIndex("dmsRuleName")));
				mFilters.add(filter);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return mFilters;
	}

	/**
	 * Builds the task list from the cursor and closes it, then swaps it into mTasks in one
	 * assignment, so readers see either the old list or the new one.
	 */
	private void initTasks(Cursor cursor) {
		List<InspectTask> tasks = new ArrayList<InspectTask>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				InspectTask mTask = new InspectTask();
				mTask.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
				mTask.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
				mTask.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
				mTask.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
				mTask.setTaskCategory(cursor.getInt(cursor.getColumnIndex("taskCategory")));
				mTask.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
				mTask.setStandardLeveId(cursor.getString(cursor.getColumnIndex("standardLeveId")));
				mTask.setFinalTime(cursor.getString(cursor.getColumnIndex("handleTime")));
				mTask.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));
				mTask.setStandardSampleRate(cursor.getInt(cursor.getColumnIndex("sampleRate")));
				mTask.setDeviceIds(cursor.getString(cursor.getColumnIndex("deviceId")));
				tasks.add(mTask);
				cursor.moveToNext();
			}
			cursor.close();
		}
		mTasks = tasks;
	}

	/**
	 * Does all provider queries in doInBackground and touches views and mFilters only in
	 * onPostExecute on the UI thread.
	 */
	protected class LoadInspectFilter extends AsyncTask<Void, Void, Bundle> {
		@Override
		protected Bundle doInBackground(Void... params) {
			// The user's (or helped) tasks in taskState 0 or 4, or taskState 2 of taskCategory 2,
			// with cycle not 0 and taskCategory 1 or 2. The single placeholder is currId.
			String selection = " ( currId = ? or helpUserFlag ='1')  AND (taskState in(0,4)  or ( "
					+ "taskState ='2'  AND taskCategory ='2' )) AND cycle <>'0'  AND taskCategory"
					+ " in(1,2) ";
			String[] selectionArgs = new String[] { String.valueOf(userId) };
			Log.i("selection:" + selection);
			/*设备巡检任务*/
			Cursor tasksCursor = mContentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, selectionArgs, null);
			initTasks(tasksCursor);
			/*设备巡检过滤条件*/
			Cursor cursor = mContentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection + " ) group by dmsRuleId,intervalType"
					+ ",intervalNum--(", selectionArgs, null);
			List<InspectFilter> mFilters = initFilters(cursor);
			Bundle bundle = new Bundle();
			// The filters travel to onPostExecute inside the Bundle under the key "tasks".
			bundle.putSerializable("tasks", (Serializable) mFilters);
			index = (page - 1) * SIZE;
			// Counting happens before the bundle is returned, so the filters already hold their
			// totals when the UI thread shows them.
			countDevice(mFilters);
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			super.onPostExecute(bundle);
			// Announces the reload so that other components listening for this action can update
			// their task counts.
			Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
			sendBroadcast(intent);
			List<InspectFilter> filters = (List<InspectFilter>) bundle.get("tasks");
			mFilters.clear();
			mFilters.addAll(filters);
			mAdapter.notifyDataSetChanged();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads mFilters directly by position, because getItem returns only the position.
			InspectFilter filter = mFilters.get(position);
			Intent intent = new Intent(InspectTask2Activity.this, InspectRoomsActivity.class);
			intent.putExtra("extra_data_name", filter);
			startActivity(intent);
		}
	};

	protected class EquipmentRecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater flater;
		private EquipmentHolder holder;

		EquipmentRecordAdapter(Context context) {
			mContext = context;
			flater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// mFilters is created in setupViews before the adapter is built, so the null check
			// only matters if that order changes.
			return mFilters == null ? 0 : mFilters.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// New rows inflate the item layout and keep their views in a holder stored as the tag;
			// recycled rows reuse the holder from the tag.
			if (convertView == null) {
				holder = new EquipmentHolder();
				v = flater.inflate(R.layout.inspect_task2_item, null);
				holder.hengLine = (TextView) v.findViewById(R.id.heng_line);
				holder.frequency = (TextView) v.findViewById(R.id.frequency);
				holder.interval = (TextView) v.findViewById(R.id.interval);
				holder.ruleName = (TextView) v.findViewById(R.id.dms_rule_name);
				holder.totalCount = (TextView) v.findViewById(R.id.tvTotalCount);
				holder.checkedCount = (TextView) v.findViewById(R.id.tvCheckedCount);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (EquipmentHolder) v.getTag();
			}
			InspectFilter filter = mFilters.get(position);
			String type = filter.getIntervalType();
			String num = filter.getIntervalNum();
			// Type codes pick the unit text: "2" hour, "1" day, "4" week, "3" month, "5" quarter
			// and "6" year; any other code shows no frequency text.
			if (!PublicFunctions.isStringNullOrEmpty(type)) {
				holder.hengLine.setVisibility(View.VISIBLE);
				// An empty interval number defaults to "1", so type "1" with no number shows "1"
				// followed by the day text.
				num = PublicFunctions.isStringNullOrEmpty(num) ? "1" : num;
				if ("2".equals(type)) {// 时
					holder.frequency.setText(num + getString(R.string.hour_number));
				} else if ("1".equals(type)) {// 天
					holder.frequency.setText(num + getString(R.string.day_number));
				} else if ("4".equals(type)) {// 周
					holder.frequency.setText(num + getString(R.string.week_number));
				} else if ("3".equals(type)) {// 月
					holder.frequency.setText(num + getString(R.string.month_number));
				} else if ("5".equals(type)) {// 季度
					holder.frequency.setText(num + getString(R.string.quarter_number));
				} else if ("6".equals(type)) {// 年
					holder.frequency.setText(num + getString(R.string.year_number));
				} else {
					holder.frequency.setText("");
				}
			} else {
				holder.hengLine.setVisibility(View.GONE);
				holder.frequency.setText("");
			}
			// Uses the raw interval number, without the "1" default applied to the frequency text
			// above.
			holder.interval.setText("时间间隔：" + filter.getIntervalNum());
			holder.ruleName.setText(filter.getDmsRuleName());
			holder.totalCount.setText(filter.getTotalDCount() + "个");
			holder.checkedCount.setText(filter.getCheckedDCount() + "个");
			return v;
		}

		class EquipmentHolder {
			TextView hengLine;
			TextView frequency; // 频次
			TextView checkedCount; // 巡检设备数
			TextView totalCount; // 巡检设备数
			TextView interval; // 间隔
			TextView ruleName; // 规则
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting again from page 1 means every return to this screen reloads tasks and filters,
		// picking up any records submitted on other screens.
		page = 1;
		refreshData();
		// Registered here and unregistered in onPause, so broadcasts are only handled while the
		// screen is in the foreground.
		registerBoradcastReceiver();
		sensorManager.registerListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; unregistering a receiver that was never
		// registered throws an exception.
		sensorManager.unregisterListener();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The title bar is looked up again if it is missing, so the right side bar can still
			// be hidden.
			if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
				if (titleBar == null) {
					titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
				}
				titleBar.hideRightSideBar();
			} else if ("REFRESH DATA ACTION".equals(action)) {
				// Reloads from page 1, just as onResume does.
				page = 1;
				refreshData();
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
		myIntentFilter.addAction("REFRESH DATA ACTION");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 409 is the device-code scan; its "barcoderesult" extra holds the scanned
		// text.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 409: // 设备编码识别结果
				String barCode = data.getExtras().getString("barcoderesult");
				handleCode(barCode);
				break;
			default:
				break;
			}
		}
	}

	private ShakeManager.OnBeaconClickListener onBeaconClickListener = new ShakeManager.OnBeaconClickListener() {

		@Override
		public void onBeaconClick(String beaconCode) {
			Intent data = new Intent();
			data.putExtra("barcoderesult", beaconCode);
			// Beacon codes go through the same 409 path as scanned barcodes, so both are handled
			// by handleCode.
			onActivityResult(409, Activity.RESULT_OK, data);
		}
	};

	/**
	 * Turns a scanned code into a device ID, finds the loaded tasks that include that device, and
	 * then opens a screen based on how many device records are found.
	 */
	private void handleCode(String barCode) {
		if (PublicFunctions.isStringNullOrEmpty(barCode)) {
			Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any text from the last "@" onward is dropped, so "D001@x" becomes "D001"; a code such as
		// "@x" becomes empty and is rejected below.
		int index = barCode.lastIndexOf("@"); // 没有@字符串默认返回-1，有@字符串返回下标
		if (index != -1) {
			barCode = barCode.substring(0, index);
		}
		if (PublicFunctions.isStringNullOrEmpty(barCode)) {
			Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
			return;
		}
		String deviceID = InspectUtil.getIdByNumber(barCode, this);
		if (TextUtils.isEmpty(deviceID)) {
			Toast.makeText(this, "设备不存在!", Toast.LENGTH_SHORT).show();
			return;
		}
		List<InspectTask> rightTasks = new ArrayList<InspectTask>();
		for (InspectTask task : mTasks) {
			String deviceIds = task.getDeviceIds();
			// A task matches when one entry of its comma-separated deviceId text equals the ID.
			if (deviceIds != null && ("," + deviceIds + ",").contains("," + deviceID + ",")) {
				rightTasks.add(task);
			}
		}
		if (rightTasks.size() < 1) {
			Toast.makeText(this, getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
			return;
		}

		List<InspectRecord> records = new ArrayList<InspectRecord>();
		for (InspectTask task : rightTasks) {
			// FROM 内联查询
			String querySelection = "info.userId =" + quoteSql(userId) + "  AND info.deviceId =" + quoteSql(deviceID) + " ";
			String[] projection = new String[] { "info.*", // 设备属性表
					"record.taskId",
					"record.submitTime",
					"record.recordId",
					"record.extendedResult",
					"record.deviceStateId",
					"record.deviceStateName",
					"record.isSyncStatus",
					"record.roadId",
			};
			StringBuilder sqlSB = new StringBuilder();
			// The LEFT JOIN keeps each device-info row even without a matching record; those rows
			// have a null submitTime and count as not yet submitted.
			sqlSB.append("equipment_infor" + " info");
			sqlSB.append(" LEFT JOIN ");
			sqlSB.append("equipment_record" + " record ");
			sqlSB.append(" ON (info.deviceId = record.deviceId");
			sqlSB.append(" AND record.taskId = " + quoteSql(task.getTaskId()) + " ");
			sqlSB.append(" AND record.userId = " + quoteSql(userId) + " ");
			// Only tasks whose taskType is not "1" are limited to records submitted at or after
			// the task's finalTime, which is loaded from the handleTime column.
			sqlSB.append("1".equals(task.getTaskType()) ? "" : " AND record.submitTime >= " + quoteSql(task.getFinalTime()) + " ");
			sqlSB.append(") ");
			Log.i("sqlSB.toString():" + sqlSB.toString());
			Log.i("selection:" + querySelection);

			// The joined FROM text is passed as the single element of the selection-argument
			// array, and rows are sorted by info.orderNum in ascending order.
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection, querySelection, new String[] { sqlSB.toString() }, "info.orderNum"
					+ " asc");
			setRecords(cursor, task, records);
		}

		if (records.size() < 1) {
			Toast.makeText(this, getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
			return;
		}
		// With exactly one record, an unsubmitted record opens the form only if a standard exists
		// for it, and a submitted record opens the detail screen; two or more records open the
		// device list for the device ID.
		if (records.size() == 1) {
			InspectRecord record = records.get(0);
			Intent intent = new Intent();
			if (PublicFunctions.isStringNullOrEmpty(record.getSubmitTime())) { // 未提交
				if (!InspectUtil.haveStandard(record, this)) {
					Toast.makeText(this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
					return;
				}
				intent.putExtra("deviceList", (Serializable) records);
				intent.putExtra("ishome", false);
				intent.setClass(InspectTask2Activity.this, InspectFormRecord2Activity.class);
				startActivity(intent);
			} else { // 已提交
				intent.setClass(InspectTask2Activity.this, InspectDetailRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("inspectRecord", record);
				intent.putExtra("mTaskId", record.getTaskId());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else {
			Intent intent = new Intent(InspectTask2Activity.this, InspectEquipList2Activity.class);
			intent.putExtra("extra_data_name2", deviceID);
			startActivity(intent);
		}

	}

	/**
	 * String.valueOf turns null into the text "null" before quoting; sqlEscapeString wraps the
	 * value in single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
	 */
	private static String quoteSql(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Adds one InspectRecord per joined row to the shared list, tagging each with the task being
	 * searched rather than the joined record.taskId column, and closes the cursor.
	 */
	private void setRecords(Cursor cursor, InspectTask task, List<InspectRecord> records) {
		if (cursor != null) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				InspectRecord record = new InspectRecord();
				record.setTaskId(task.getTaskId());
				record.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
				record.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				record.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
				record.setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
				record.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));
				record.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
				record.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));
				record.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
				record.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
				record.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
				// A row without a joined record has a null isSyncStatus, which getInt commonly
				// reads as 0.
				int isSync = cursor.getInt(cursor.getColumnIndex("isSyncStatus"));
				record.setIsSync(isSync);
				records.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

}
