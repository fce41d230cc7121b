/*
 * Shows the current user's dealt inspection tasks, read from the app's content provider on a
 * background AsyncTask and shown through a holder-based list adapter. Each resume, each "REFRESH
 * DATA ACTION" broadcast and each pull resets or advances the page counter and starts a reload,
 * and each load replaces the shared task list on the UI thread before the adapter is told to
 * redraw. Tapping a row opens the detail screen for that task. A shake-manager beacon click is fed
 * into onActivityResult as a scan result. Results from the input screens are forwarded to the
 * submit screen together with a road id looked up from equipment records.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.ShakeManager;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InspectDealedTaskActivity extends BaseFlingActivity {

	private ListView listView = null;
	
	private PullToRefreshListView pullListView;
	
	private InspectTitleBar mTitleBar;
	
	/**
	 * Built in onCreate against the parent activity when hosted inside one, registered in onResume
	 * and unregistered in onPause.
	 */
	private ShakeManager sensorManager;

	private BaseAdapter mInspectTaskAdapter;

	private ContentResolver mContentResolver;
	
	/**
	 * Read by onActivityResult for the input-screen results; the click listener and the adapter
	 * declare locals with the same name, so they do not assign this field.
	 */
	private InspectTask mTask;
	
	/**
	 * Project id taken from the REQUEST_PROJECT_CODE result; when non-empty the loader adds a
	 * projectId condition.
	 */
	private String selector = null;

	/**
	 * Gains each project id not already present on every load and is never cleared here, so ids
	 * from earlier refreshes stay.
	 */
	private ArrayList<String> idList = null;

	private final int REQUEST_PROJECT_CODE = 12304;
	/**
	 * Shared by the loader and the adapter: onPostExecute refills it on the UI thread and the
	 * adapter reads it by position.
	 */
	private List<InspectTask> mTaskList;

	private String userId = null;

	private String mTaskid;

	
	/**
	 * Rows per page, used only to turn the page number into a list position.
	 */
	private static final int SIZE = 2000;
	
	/** 设备检查 转移设备位置 **/
	private final int REQUEST_EQUIP_RELAY_CODE = 12306;
	/**
	 * One-based page; index is the first row of that page, e.g. page 3 gives (3-1)*2000 = 4000.
	 */
	private int page = 1;
	private int index = 0;
	/**
	 * Zero means no category extra was passed, and the query then accepts categories '1' and '2'.
	 */
	private int mTaskCategory = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.equipment_inspect_listview_layout);
		mTaskCategory = getIntent().getIntExtra("extra_data_name", 0);
		userId = QPIApplication.getString("userId", "");
		// Binds the shake manager to the host activity when this screen is embedded in a parent.
		Activity context = getParent() != null && (getParent() instanceof Activity) ? ((Activity) getParent()) : this;
		sensorManager = new ShakeManager(context, onBeaconClickListener);
		
		setupViews();
		// Registered here and unregistered in onDestroy, so broadcasts are handled while paused as
		// well.
		registerBoradcastReceiver();
	}
	
	private void setupViews() {
		mTitleBar = (InspectTitleBar) findViewById(R.id.title_bar);
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.equip_dealed_task);
			mTitleBar.hideBtnScan();
			mTitleBar.setSlidingMenuView(InspectMainActivity.getSlidingMenuView());
		}
		mContentResolver = getContentResolver();
		mTaskList = new ArrayList<InspectTask>();
		idList = new ArrayList<String>();
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = pullListView.getRefreshableView();
		mInspectTaskAdapter = new EquipmentRecordAdapter(this);
		listView.setAdapter(mInspectTaskAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnTouchListener(this);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		
		// Both pull directions are disabled, so the listener below runs only if they are enabled
		// again.
		pullListView.setPullLoadEnabled(false);
		pullListView.setPullRefreshEnabled(false);
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// From page 1 one pull gives page 2 and index 2000.
				page++;
				index = (page - 1) * SIZE;
				Log.i("index=" + index);
				refreshData();
				// Called as soon as the load is started, before the AsyncTask has delivered its
				// rows.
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
	
	private void refreshData() {
		new LoadInspectTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the page makes the loader compute index 0 on every return to the screen.
		page = 1;
		refreshData();
		sensorManager.registerListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
		myIntentFilter.addAction("REFRESH DATA ACTION");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
				if(mTitleBar == null){
					mTitleBar = (InspectTitleBar) findViewById(R.id.title_bar);
				}
				// The title bar is looked up again when the field is still null.
				mTitleBar.hideRightSideBar();
			} else if ("REFRESH DATA ACTION".equals(action)) {
				page = 1;
				refreshData();
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Row positions match mTaskList order because the adapter draws straight from that
			// list.
			InspectTask mTask = mTaskList.get(position);
			Intent intent = new Intent();
			intent.setClass(InspectDealedTaskActivity.this, InspectDealedOverDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("inspectDetail", mTask);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 409) {
				// 扫描处理
				Bundle bundle = data.getExtras();
				bundle.getString("barcoderesult");
			} else if (REQUEST_PROJECT_CODE == requestCode) {
				selector = data.getStringExtra("filter_name");
			} else if (274 == requestCode
					|| 275 == requestCode 
					|| 277 == requestCode) {
				// results of the value / text / radio box input screens
				if (null != data) {
					// Reuses the returned intent so the extras written by the input screen reach
					// the submit screen unchanged.
					data.setClass(InspectDealedTaskActivity.this, InspectFinishedSubmitActivity.class);
					data.putExtra("formEntity", mTask);
					// The task's final time and next deal time bound the submitTime window for the
					// record lookup.
					data.putExtra("roadid",
									gainRoadId(mTask.getTaskId(),
											mTask.getFinalTime(),
											mTask.getNextDealTime()));
					startActivity(data);
				}
			} else if(REQUEST_EQUIP_RELAY_CODE == requestCode) {
				Toast.makeText(this, getString(R.string.relay_success), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private ShakeManager.OnBeaconClickListener onBeaconClickListener = new ShakeManager.OnBeaconClickListener() {
		@Override
		public void onBeaconClick(String barcodeResult) {
			Intent intent = new Intent();
			intent.putExtra("barcoderesult", barcodeResult);
			// Routes the beacon result through the same branch as a scan returned with request
			// code 409.
			onActivityResult(409, RESULT_OK, intent);
		} 
	};
	
	protected class LoadInspectTask extends AsyncTask<Void, Void, Bundle> {

		@Override
		protected Bundle doInBackground(Void... params) {
			// Matches tasks that are current for this user or flagged as help tasks, with
			// taskState '1', cycle other than '0' and the same userId.
			StringBuffer selection = new StringBuffer();
			selection.append("(currId ='").append(userId).append("' or helpUserFlag ='1')")
					.append("  AND taskState ='1' ")
					.append(" AND cycle <>'0'")
					.append(" AND userId ='").append(userId).append("'");
			
			// A non-zero category restricts the IN list to that single value.
			if(mTaskCategory != 0){
				selection.append(" AND taskCategory IN ('").append(mTaskCategory).append("')");
			}else{
				selection.append(" AND taskCategory IN ('1','2')");
			}
			if (!PublicFunctions.isStringNullOrEmpty(selector)) {
				selection.append(" AND projectId ='").append(selector).append("' ");
			}
			Log.i("selection:" + selection.toString());
			// Earliest end time comes first in the list.
			String sortOrder = "endTime ASC ";
			Log.i("sortOrder:" + sortOrder);
			Bundle bundle = new Bundle();
			List<InspectTask> inspectTaskList = new ArrayList<InspectTask>();
			Cursor cursor = mContentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection.toString(), null, sortOrder);
			if (cursor != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
				// does not run and an empty list is returned.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					InspectTask task = new InspectTask();
					task.initWithCursor(cursor);
					String projectId = task.getProjectId();
					if (!idList.contains(projectId)) {
						idList.add(projectId);
					}
					inspectTaskList.add(task);
				}
				cursor.close();
			}
			// The ArrayList is cast to Serializable so the whole list travels in the Bundle under
			// "tasks".
			bundle.putSerializable("tasks", (Serializable) inspectTaskList);
			// Recomputed from page on the worker thread; onPostExecute reads it to scroll.
			index = (page - 1) * SIZE;
			return bundle;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			// Lets other screens recount tasks; it is sent before the list is replaced.
			Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
			sendBroadcast(intent);
			List<InspectTask> tasks = (List<InspectTask>) result.get("tasks");
			// Clearing and refilling the same list instance keeps the adapter's reference valid
			// before notifyDataSetChanged.
			mTaskList.clear();
			mTaskList.addAll(tasks);
			// With index 2000 the list scrolls to row 1999.
			listView.setSelection(index < 0 ? 0 : index - 1);
			mInspectTaskAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's text views in the view tag so recycled rows skip findViewById.
	 */
	private final class EquipmentHolder {
		private TextView projectName;
		private TextView hengLine;
		private TextView frequency;
		private TextView equipTime;
		private TextView equiplocationName;
		private TextView ruleName;
		private TextView equipScan;
	}

	protected class EquipmentRecordAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater flater;

		EquipmentRecordAdapter(Context context) {
			this.context = context;
			this.flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mTaskList == null ? 0 : mTaskList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the task; callers read mTaskList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			EquipmentHolder holder = null;
			// A new row is inflated only when no recycled view is offered; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				holder = new EquipmentHolder();
				view = flater.inflate(R.layout.equipment_inspect_listview_item,
						null);
				holder.projectName = (TextView) view
						.findViewById(R.id.project_name);
				holder.hengLine = (TextView) view.findViewById(R.id.heng_line);
				holder.frequency = (TextView) view.findViewById(R.id.frequency);
				holder.equipTime = (TextView) view.findViewById(R.id.equip_time);
				holder.equiplocationName = (TextView) view.findViewById(R.id.location_name);
				holder.ruleName = (TextView) view.findViewById(R.id.rule_name);;
				holder.equipScan = (TextView) view.findViewById(R.id.equip_scan);;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (EquipmentHolder) convertView.getTag();
			}
			
			InspectTask mTask = (InspectTask) mTaskList.get(position);
			
			holder.projectName.setText(mTask.getProjectName());
			String intervalType = mTask.getIntervalType();
			String intervalNum = mTask.getIntervalNum();
			// The separator and frequency are shown only when an interval type is set.
			if (!(PublicFunctions.isStringNullOrEmpty(intervalType))) {
				holder.hengLine.setVisibility(View.VISIBLE);
				if (PublicFunctions.isStringNullOrEmpty(intervalNum)) {
					// A missing interval number defaults to "1", so type "1" with no number shows
					// "1" followed by the day_number string.
					intervalNum = "1";
				}
				// Type "2" appends hour_number, "1" day_number, "4" week_number and "3"
				// month_number; any other type leaves the frequency blank.
				if ("2".equals(intervalType)) {
					holder.frequency.setText(intervalNum
							+ getString(R.string.hour_number));
				} else if ("1".equals(intervalType)) {
					holder.frequency.setText(intervalNum
							+ getString(R.string.day_number));
				} else if ("4".equals(intervalType)) {
					holder.frequency.setText(intervalNum
							+ getString(R.string.week_number));
				} else if ("3".equals(intervalType)) {
					holder.frequency.setText(intervalNum
							+ getString(R.string.month_number));
				} else {
					holder.frequency.setText("");
				}
			} else {
				holder.hengLine.setVisibility(View.GONE);
				holder.frequency.setText("");
			}
			// The period text is built from the task's full start and end dates.
			String equipTimeStr = PublicFunctions.getDisplayTimePeriods(
					mTask.getFullStartDate(), mTask.getFullEndDate());
			holder.equipTime.setText(equipTimeStr); 
			holder.equiplocationName.setText(mTask.getLocationName());
			holder.ruleName.setText(mTask.getRuleName());
			// The scan marker is hidden on every row of this list.
			holder.equipScan.setVisibility(View.GONE);
			return view;
		}
	};

	/**
	 * Parses timestamps such as "yyyy-MM-dd HH:mm:ss" for timeCompare.
	 */
	DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns true only when date is strictly later than the parsed time; a parse failure or a
	 * null date is caught and gives false.
	 */
	private boolean timeCompare(Date date, String startTime2) {
		try {
			Date statrTime = sdf.parse(startTime2);
			if (date.getTime() > statrTime.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Looks up the roadId of this user's latest equipment record for the task, or "" when none
	 * matches.
	 */
	public String gainRoadId(String taskid, String startTime, String endTime) {
		String roadId = "";
		StringBuilder whereCluse = new StringBuilder();
		whereCluse.append("taskId ='" + taskid + "' ");
		whereCluse.append(" AND ");
		whereCluse.append("userId ='" + userId + "' ");
		// The submitTime window is added only when both bounds are non-empty; otherwise any submit
		// time matches.
		if (!PublicFunctions.isStringNullOrEmpty(startTime) && !PublicFunctions.isStringNullOrEmpty(endTime)) {
			whereCluse.append(" AND ");
			whereCluse.append("submitTime >='" + startTime + "' ");
			whereCluse.append(" AND ");
			whereCluse.append("submitTime <='" + endTime + "' ");
		}
		// Newest submission first, so the first row holds the most recent roadId.
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, whereCluse.toString(), null,
				"submitTime desc ");
		// A null or empty cursor leaves roadId as "", and the cursor is still closed below when
		// non-null.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			roadId = cursor
					.getString(cursor.getColumnIndex("roadId"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return roadId;
	}
}
