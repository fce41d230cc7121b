package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.data.net.AllSyncMessageReceivedListener;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.Module.ModuleIndex;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.ShakeManager;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.ui.homepage.HomePagePresenter;
import com.selnedor.utility.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class inspectTaskActivity extends PNBaseActivity {
	private List<InspectTask> mTaskList, mScanTaskList;
	private ProgressDialog mDialog;
	private BaseAdapter mAdapter;
	private ContentResolver mContentResolver;
	private EditText mEtSearch;
	private InspectTitleBar titleBar;
	private ListView listView = null;
	private boolean isScanList = false;
	private boolean isScanReturn = false;
	private ShakeManager sensorManager;
	private String selector = null;
	private ArrayList<String> ids = null;
	private String userId = null;
	private final int REQUEST_EQUIP_RELAY_CODE = 18;
	private int mTaskCategory = 0;

	private InspectTask mTask;
	private int mTaskIndex = -1;
	private PullToRefreshListView pullListView;
	private AllSyncMessageReceivedListener mSyncMessageReceivedListener = new AllSyncMessageReceivedListener(
			this, new AllSyncMessageReceivedListener.OnSyncListener() {

		@Override
		public void finished(boolean result) {
			pullListView.onPullDownRefreshComplete();
			if (result) {
				Toast.makeText(inspectTaskActivity.this,
						getString(R.string.syc_successfully), Toast.LENGTH_LONG)
				.show();
				Intent iIntent = new Intent("REFRESH_TASK_NUMBER_ACTION");
				sendBroadcast(iIntent);
				refreshData();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						inspectTaskActivity.this);
				builder.setTitle(R.string.syc_failed)
				.setMessage(R.string.syc_failed)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.retry,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The shared flag prevents starting a second equipment sync while one
						// runs.
						if (QPIApplication.getBoolean(
								"IS_SYNC_EQUIPMENT_IN_PROGRESS",
								false)) {
							Toast.makeText(inspectTaskActivity.this, 
									R.string.sync_in_background, 
									Toast.LENGTH_SHORT).show();
						} else {
							QPIEquipmentSyncTask inspectDataSyncTask = new QPIEquipmentSyncTask(inspectTaskActivity.this, mSyncMessageReceivedListener);
							inspectDataSyncTask.setTaskType(0);
							QPIThreadPool.HTTP_THREAD_POOL.execute(inspectDataSyncTask);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
			}
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_inspect_listview_layout);
		mTaskCategory = getIntent().getIntExtra("extra_data_name", 0);
		userId = QPIApplication.getString("userId", "");
		Activity currentActivity = this;
		// When hosted inside a parent activity, the shake listener is bound to that parent.
		if (null != this.getParent() && this.getParent() instanceof Activity) {
			currentActivity = this.getParent();
		}
		sensorManager = new ShakeManager(currentActivity, onBeaconClickListener);
		setupViews();
		registerBoradcastReceiver();
		ModuleIndex indextype = null;
        // Category 0, meaning both kinds, leaves indextype null.
        if (1 == mTaskCategory) {
        	indextype = ModuleIndex.XunjianTask;
        } else if (2 == mTaskCategory) {
        	indextype = ModuleIndex.WeibaoTask;
        }
		HomePagePresenter presenter = new HomePagePresenter(this);
        presenter.updateInspectUnreadMessageNum(indextype);
	}

	private void setupViews(){
		titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
		if(titleBar != null){
			titleBar.setTitle(R.string.equip_deal_task);
			titleBar.setSlidingMenuView(InspectMainActivity.getSlidingMenuView());
		}
		mContentResolver = getContentResolver();
		mTaskList = new ArrayList<InspectTask>();
		mScanTaskList = new ArrayList<InspectTask>();
		ids = new ArrayList<String>();

		pullListView = (PullToRefreshListView) findViewById(R.id.listview);

		listView = pullListView.getRefreshableView();
		mAdapter = new EquipmentRecordAdapter(this);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(onItemClickListener);
		listView.setDivider(null);
		listView.setSelector(com.talvifen.equipment.R.color.transparent);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		pullListView.setPullLoadEnabled(false);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (QPIApplication.getBoolean(
						"IS_SYNC_EQUIPMENT_IN_PROGRESS",
						false)) {
					Toast.makeText(inspectTaskActivity.this, 
							R.string.sync_in_background, 
							Toast.LENGTH_SHORT).show();
					// The spinner must be closed here because no sync runs. On the sync path
					// finished() closes it.
					pullListView.onPullDownRefreshComplete();
				} else {
					QPIEquipmentSyncTask inspectDataSyncTask = new QPIEquipmentSyncTask(inspectTaskActivity.this, mSyncMessageReceivedListener);
					inspectDataSyncTask.setTaskType(0);
					QPIThreadPool.HTTP_THREAD_POOL.execute(inspectDataSyncTask);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

		mEtSearch = (EditText) findViewById(R.id.etSearch2);

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				refreshData();
				//隐藏软键盘 
				InputMethodManager imm = 
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow( 
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				return false;
			}
		});
	}

	private void refreshData() {
		// Runs on the parallel pool, so loads can overlap. Each load's onPostExecute overwrites
		// the lists, so the last to finish wins.
		new LoadInspectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected class LoadInspectTask extends AsyncTask<Void, Void, Bundle> {

		private String searchTerm;

		@Override
		protected Bundle doInBackground(Void... params) {
			ContentValues values = new ContentValues();
			values.put("taskState", "2");
			String overTimeSelection = "userId = ? AND fullEndDate < ? AND taskState= '0'";
			// Marks the user's open (state 0) tasks whose end time has passed as state 2. The
			// comparison is textual, which orders correctly only while fullEndDate uses the same
			// zero-padded "yyyy-MM-dd HH:mm:ss" form.
			getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI,
					values, overTimeSelection, new String[] { userId,
							PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss") });
			String selectionSC = "(task.currId="
					+ sqlLiteral(userId)
					+ " or task.helpUserFlag  ='1') AND (task.taskState in(0,4) ) AND task.cycle <>'0' AND task.userId ="
					+ sqlLiteral(userId) + " ";
			if (mTaskCategory != 0) {
				selectionSC = selectionSC + " AND task.taskCategory IN ('"
						+ mTaskCategory + "')";
			} else {
				selectionSC = selectionSC
						+ " AND task.taskCategory IN ('1','2')";
			}
			if (!PublicFunctions.isStringNullOrEmpty(selector)) {
				selectionSC += (" AND projectId =" + sqlLiteral(selector) + " ");
			}
			// 共享table 即查询多个的方法 LEFT JOIN 两个表
			Bundle bundle = new Bundle();
			String[] projection = {"task.*","count(record._id) AS finishCount "};
			List<InspectTask> list = new ArrayList<InspectTask>();
			//任务排序规则为：任务完成时间升序 + 任务的巡检等级升序
			Cursor cursor = mContentResolver.query(
					QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI,
					projection, selectionSC + " ) group by ( task.taskId",
					new String[] { "inspect_task task LEFT JOIN equipment_record record  ON (task.taskId = record.taskId)"},
					"task.fullEndDate ASC , task.inspectRank asc ");

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					InspectTask task = new InspectTask();
					task.initWithCursor(cursor);
					if(PublicFunctions.isStringNullOrEmpty(
							searchTerm)||PublicFunctions.getDefaultIfEmpty(task.getRuleName()).contains(searchTerm)){
						String fProjectId = task.getProjectId();
						// ids collects distinct project ids across every load and is not cleared
						// here.
						synchronized (ids) {
							if (!ids.contains(fProjectId)) {
								ids.add(fProjectId);
							}
						}
						list.add(task);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			bundle.putSerializable("tasks", (Serializable) list);
			return bundle;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read on the UI thread so doInBackground never touches the EditText. The rule-name
			// filter below is a case-sensitive substring test, and an empty term keeps every task.
			searchTerm = mEtSearch.getText().toString();
		};

		@Override
		protected void onPostExecute(Bundle bundle) {
			super.onPostExecute(bundle);
			// Sent after every load so receivers of the task-count action recount.
			Intent iIntent = new Intent("REFRESH_TASK_NUMBER_ACTION");
			sendBroadcast(iIntent);
			List<InspectTask> list = (List<InspectTask>) bundle.get("tasks");
			// While a scan-filtered list is shown, keep it but take its entries from the new
			// load and drop those the new load no longer has. Otherwise, or after a back press,
			// show the full new list and leave scan mode.
			if (isScanList && !isScanReturn) {
				List<InspectTask> newList = new ArrayList<InspectTask>();
				for (int i = 0; i < mScanTaskList.size(); i++) {
					InspectTask mInspectTask = mScanTaskList.get(i);
					for (InspectTask t : list) {
						if (t.getTaskId() != null && t.getTaskId().equals(mInspectTask.getTaskId()))
							newList.add(t);
					}
				}
				mScanTaskList.clear();
				mScanTaskList.addAll(newList);
			} else {
				if (isScanReturn) {
					isScanReturn = false;
					isScanList = false;
				}
				mScanTaskList.clear();
				mScanTaskList.addAll(list);
			}
			mTaskList.clear();
			mTaskList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			InspectTask inspectTask = mScanTaskList.get(position);
			Intent intent = new Intent();
			intent.setClass(inspectTaskActivity.this,
					EquipmentInspectDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("inspectDetail", inspectTask);
			bundle.putInt("mTaskCategory", mTaskCategory);
			intent.putExtra("isFromInspect", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	protected class EquipmentRecordAdapter extends BaseAdapter {

		private LayoutInflater flater;
		private Context mContext;
		EquipmentRecordAdapter(Context context) {
			mContext = context;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The adapter shows mScanTaskList, so row positions index into it, as do click
			// handlers.
			return mScanTaskList == null ? 0 : mScanTaskList.size();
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
			View view = convertView;
			EquipmentHolder holder;
			if (convertView == null) {
				holder = new EquipmentHolder();
				view = flater.inflate(
						R.layout.equipment_inspect_listview_item, null);
				//项目名称
				holder.projectName = (TextView) view.findViewById(R.id.project_name);
				//横线
				holder.hengLine = (TextView) view.findViewById(R.id.heng_line);
				//巡检频率值
				holder.frequency = (TextView) view.findViewById(R.id.frequency);
				//巡检时效
				holder.equipTime = (TextView) view.findViewById(R.id.equip_time);
				//任务名称
				holder.ruleName = (TextView) view.findViewById(R.id.rule_name);
				//巡检位置名称
				holder.equiplocationName = (TextView) view
						.findViewById(R.id.location_name);
				//提交
				holder.equipSubmit = (TextView) view
						.findViewById(R.id.equip_submit);
				//查看
				holder.equipLook = (TextView) view
						.findViewById(R.id.equip_look);
				//扫描
				holder.equipScan = (TextView) view.findViewById(R.id.equip_scan);
				//转发
				holder.equipRelay = (TextView) view
						.findViewById(R.id.equip_relay);
				//关闭
				holder.specialClose = (TextView)view.findViewById(R.id.inspect_special_close);
				//拒单
				holder.tvReject = (TextView) view
						.findViewById(R.id.tvReject);
				//脚布局
				holder.mFootLayout = (LinearLayout) view
						.findViewById(R.id.inspect_foot);
				//条目图片布局
				holder.mItemLayout = (LinearLayout) view
						.findViewById(R.id.itemLayout);
				//巡检级别
				holder.equipRank = (TextView) view
						.findViewById(R.id.inspect_rank);
				//条目HorizontalScrollView
				holder.hsvInspect = (HorizontalScrollView) view
						.findViewById(R.id.hsv_inspect);

				view.setTag(holder);
			} else {
				holder = (EquipmentHolder) view.getTag();
			}
			holder.hsvInspect.setSmoothScrollingEnabled(true);
			holder.specialClose.setVisibility(View.VISIBLE);
			holder.position = position;
			final InspectTask inspectTask = mScanTaskList.get(position);
			holder.projectName.setText(inspectTask.getProjectName());
			String intervalType = inspectTask.getIntervalType();
			String intervalNum = inspectTask.getIntervalNum();
			// A type with no number counts as 1: type "4" with an empty number shows "1" plus the
			// week unit. Types 1 to 6 map to day, hour, month, week, quarter and year units, and
			// any other type shows nothing.
			if (!PublicFunctions.isStringNullOrEmpty(intervalType)) {
				holder.hengLine.setVisibility(View.VISIBLE);
				if (PublicFunctions.isStringNullOrEmpty(intervalNum)) {
					intervalNum = "1";
				}
				if ("2".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.hour_number));
				} else if ("1".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.day_number));
				} else if ("4".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.week_number));
				} else if ("3".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.month_number));
				} else if ("5".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.quarter_number));
				} else if ("6".equals(intervalType)) {
					holder.frequency.setText(intervalNum + getString(R.string.year_number));
				}else{
					holder.frequency.setText("");
				}
			} else {
				holder.hengLine.setVisibility(View.GONE);
				holder.frequency.setText("");
			}

			String fullStartDate = inspectTask.getFullStartDate();
			String fullEndDate = inspectTask.getFullEndDate();
			String timeRange = PublicFunctions.getDisplayTimePeriods(fullStartDate,fullEndDate);
			holder.equipTime.setText(timeRange);
			holder.equiplocationName.setText(inspectTask.getLocationName());
			holder.ruleName.setText(inspectTask.getRuleName());
			holder.mFootLayout.setVisibility(View.VISIBLE);
			holder.equipSubmit.setOnClickListener(new InspectClickListener(position,
							1));

			isHaveDeviceThread(inspectTask, position, holder.equipSubmit,
					holder);
			holder.equipLook.setVisibility(View.VISIBLE);
			holder.equipLook.setOnClickListener(new InspectClickListener(position,
							2));
			holder.equipScan.setOnClickListener(new InspectClickListener(position,
							3));

			// Relay is offered only to the task's current handler.
			if (userId.equals(inspectTask.getCurrId())) {
				holder.equipRelay.setVisibility(View.VISIBLE);
				holder.equipRelay.setOnClickListener(new InspectClickListener(
						position,
						4));
			} else {
				holder.equipRelay.setVisibility(View.GONE);
			}

			int taskSource = inspectTask.getTaskSource();
			int realRate = inspectTask.getRealRate();

			holder.tvReject.setOnClickListener(new InspectClickListener(
					position,
					5));

			//加关闭
			holder.specialClose.setOnClickListener(new InspectClickListener(
					position,
					6));
			
			// Reject is offered only when taskSource is 1 and realRate is 0.
			if (taskSource == 1 && realRate == 0) {
				holder.tvReject.setVisibility(View.VISIBLE);
			} else {
				holder.tvReject.setVisibility(View.GONE);
			}

			int taskCategory = inspectTask.getTaskCategory();
			String taskState = inspectTask.getTaskState();
			if (2 == taskCategory
					&& "2".equals(taskState)) {
				holder.mItemLayout
				.setBackgroundResource(R.drawable.inspect_item_red_bg);
			} else {
				holder.mItemLayout
				.setBackgroundResource(R.drawable.inspect_item_back);
			}
			if (!PublicFunctions
					.isStringNullOrEmpty(inspectTask.getRank())) {
				holder.equipRank.setVisibility(View.VISIBLE);
				// Rank 0, 1 and 2 display as A, B and C with their own colour and badge.
				if ("0".equals(inspectTask.getRank())) {
					holder.equipRank.setText("A");
					holder.equipRank.setTextColor(getResources()
							.getColor(R.color.red));
					holder.equipRank
					.setBackgroundResource(R.drawable.inspect_rank_a);
				} else if ("1".equals(inspectTask.getRank())) {
					holder.equipRank.setText("B");
					holder.equipRank.setTextColor(getResources()
							.getColor(R.color.yellow));
					holder.equipRank
					.setBackgroundResource(R.drawable.inspect_rank_b);
				} else if ("2".equals(inspectTask.getRank())) {
					holder.equipRank.setText("C");
					holder.equipRank
					.setTextColor(getResources().getColor(R.color.inspect_blue));
					holder.equipRank
					.setBackgroundResource(R.drawable.inspect_rank_c);
				}
			} else {
				holder.equipRank.setVisibility(View.GONE);
			}
			return view;
		}

		class EquipmentHolder {
			TextView projectName, hengLine, frequency, equipTime, ruleName, tvReject,
			equipSubmit, equipLook, equipScan, equipRelay, specialClose,equipRank, equiplocationName;
			LinearLayout mFootLayout, mItemLayout;
			int position;
			HorizontalScrollView hsvInspect;
		}

	}

	private ShakeManager.OnBeaconClickListener onBeaconClickListener = new ShakeManager.OnBeaconClickListener() {   //点击摇一摇触发的事件

		@Override
		public void onBeaconClick(String result2) {
			Intent intent = new Intent();
			intent.putExtra("barcoderesult",result2);
			// A shake result goes through the same path as a barcode scan by reusing the scan
			// request code.
			onActivityResult(409, Activity.RESULT_OK, intent);
		}
	};




	private class InspectClickListener implements View.OnClickListener {

		private int position = -1;
		private int flag = 0;

		public InspectClickListener(int position, int flag) {
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			if (PublicFunctions.shouldCommit(v)) {
				// mTask is set before every action because onActivityResult, removeTask and the
				// reject task read it afterwards.
				mTask = mScanTaskList.get(position);
				if (1 == flag) {
					Intent cameraintcent = new Intent();
					cameraintcent.setClass(inspectTaskActivity.this,
							QPICameraActivity.class);
					cameraintcent.putExtra("IS_VIDEO", false);
					startActivityForResult(cameraintcent, 274);

				} else if (2 == flag) {
					Intent mIntent = new Intent();
					mIntent.setClass(inspectTaskActivity.this,
							InspectScanEquipListActivity.class);
					mIntent.putExtra("mTaskId", mTask.getTaskId());  //条目对应taskID
					mIntent.putExtra("isFromInspect",true);
					startActivity(mIntent);
				} else if (3 == flag) {
					mTaskIndex = position;
					Intent intent = new Intent(inspectTaskActivity.this,
							CaptureActivity.class);
					startActivityForResult(intent, 409);

				} else if (4 == flag) {
					Intent relayInten = new Intent(inspectTaskActivity.this,InspectRelayActivity.class);
					relayInten.putExtra("task", mTask);
					relayInten.putExtra("mIsOnline",
							false);
					relayInten.putExtra("isFromInspect",true);
					startActivityForResult(relayInten,
							REQUEST_EQUIP_RELAY_CODE);

				} else if (5 == flag) {
					mDialog = ProgressDialog.show(inspectTaskActivity.this, "", "正在拒单");
					new ToRefuseOrderTask().execute();
				} else if (6 == flag) {  //特殊关闭
					Intent intent = new Intent(inspectTaskActivity.this,InspectTaskSpecialCloseActivity.class);
					intent.putExtra("taskId", mTask.getTaskId());
					startActivity(intent);
				}
			}
		}
	}



	private void isHaveDeviceThread(final InspectTask task, final int position,
			final View view, final EquipmentRecordAdapter.EquipmentHolder holder) {
		final String fDevice = task.getDeviceIds();
		if (PublicFunctions.isStringNullOrEmpty(fDevice)) {   //设备ID为空
			// With no device ids, the submit button depends only on whether the task was scanned.
			view.setVisibility(View.GONE);
			if (1 == task.getIsScan()) {
				view.setVisibility(View.VISIBLE);
			}
			return;
		}
		final String fStLeveId = task.getStandardLeveId();
		new QPIAsyncTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return isHaveDevice(fDevice, fStLeveId);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Rows are recycled, so a result is applied only if the holder still shows the
				// position that started this check. Otherwise a late result would toggle another
				// task's button.
				if (position == holder.position) {
					view.setVisibility(View.GONE);
					if (!isFinishing()) {
						// With devices listed, the submit button is shown in two cases: no device
						// with this standard level exists and the task was scanned, or a device
						// exists and the sample-rate check passes. Otherwise it stays hidden.
						if (!result && 1 == task.getIsScan()) {
							view.setVisibility(View.VISIBLE);
						}
						if (result
								&& InspectUtil.calculateSampleRateByStandard(task, inspectTaskActivity.this)) {
							view.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
			}

		}.execute();
	}

	private boolean isHaveDevice(String fDevice, String fStLeveId) {
		if (PublicFunctions.isStringNullOrEmpty(fDevice)) {
			return false;
		}
		// Strips one trailing comma, so "a,b," becomes "a,b". The list is inserted into IN (…)
		// as-is, so deviceIds must already be a comma-separated list of SQL values.
		if (fDevice.length() - 1 == fDevice.lastIndexOf(",")) {
			fDevice = fDevice.substring(0, fDevice.lastIndexOf(","));
		}
		String selectionSC = "info.userId =" + sqlLiteral(userId)
				+ "  AND info.deviceId in (" + fDevice
				+ ") AND standard.standardLeveId = " + sqlLiteral(fStLeveId)
				+ " ";
		Cursor cursor = mContentResolver
				.query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
						null,
						selectionSC,
						new String[] { "equipment_infor info INNER JOIN inspect_standard standard ON (info.eLevelId = standard.eLevelId ) " },
						null);
		boolean flag = false;
		if (cursor != null) {
			if (cursor.getCount()>0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so changes made in screens opened from here are shown.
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
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onBtnBackClicked(View v) {
		// In scan mode, back reloads the full list instead of closing the screen.
		if (isScanList) {
			isScanReturn = true;
			refreshData();
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode==KeyEvent.KEYCODE_BACK)&&isScanList) {
			isScanReturn = true;
			refreshData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
			if (("CLOSE RIGHT BAR BROADCAST ACTION").equals(action)) {
				// 关闭右边边栏
				if(titleBar==null){
					titleBar = (InspectTitleBar) findViewById(R.id.title_bar);
				}
				titleBar.hideRightSideBar();
			}else if("REFRESH DATA ACTION".equals(action)){
				refreshData();
			}
		}
	};
	public void removeTask() {
		deleteTask();
		// Only the displayed list loses the task. mTaskList keeps it until the next load, which no
		// longer finds the deleted row.
		mScanTaskList.remove(mTask);
		mTask = null;
		mAdapter.notifyDataSetChanged();
	}
	
	private void deleteTask() {
		if (mTask != null) {
			String taskId = mTask.getTaskId();
			getContentResolver().delete(QPIPhoneProvider.INSPECT_TASK_URI,
					"taskId=? and userId=?", new String[] { taskId, userId });
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 409 && RESULT_OK != resultCode) {
			mTaskIndex = -1;
		}
		if (RESULT_OK == resultCode) {
			if (requestCode == 409) {
				Bundle extras = data.getExtras();
				String result = extras.getString("barcoderesult");
				handleReqCode(result);
			} else if (274 == requestCode
					|| 275 == requestCode
					|| 277 == requestCode) {
				if (data != null) {
					// Reuses the returned intent so the capture's extras reach the submit screen
					// together with the task and its route id.
					data.setClass(this, InspectFinishedSubmitActivity.class);
					data.putExtra("formEntity", mTask);
					data.putExtra("roadid", gainRoadId(mTask.getTaskId(),mTask.getFinalTime(), mTask.getNextDealTime()));  //路线ID
					startActivity(data);
				}
			} else if (REQUEST_EQUIP_RELAY_CODE == requestCode) {
				Toast.makeText(this, getString(R.string.relay_success),
						Toast.LENGTH_SHORT).show();
			}		
		}
	}
	
	
	/**
	 * 处理扫描结果
	 */
	public void handleReqCode(String code) {
		if(PublicFunctions.isStringNullOrEmpty(code)){
			Toast.makeText(this, R.string.device_decode_iserror,Toast.LENGTH_SHORT).show();
			return;
		}
		if (mTaskList.size() == 0) {
			return;
		}
		boolean flag = false;
		String deviceId = "";
		Intent mIntent = new Intent();

		// Drops everything from the last '@', so "ABC@x" becomes "ABC". A code that starts with
		// its only '@' ends up empty and is rejected below.
		int end = code.lastIndexOf("@");   //从第一个Chat从后往前开始找！找不到@，则返回-1
		if (end != -1) {
			code = code.substring(0, end);
		}
		if (PublicFunctions.isStringNullOrEmpty(code)) {
			Toast.makeText(this, R.string.device_decode_iserror,Toast.LENGTH_SHORT).show();
			return;
		}
		InspectTask task = null;
		List<InspectTask> matchTaskList = new ArrayList<InspectTask>();
		// A scan started from a row's scan button matches only that row's task. The index is reset
		// at once, so the next scan searches all tasks again.
		if (mTaskIndex != -1) {
			task = mScanTaskList.get(mTaskIndex);
			mTaskIndex = -1;
			if(code.equals(task.getLocationId())){
				matchTaskList.add(task);
			}else{
				flag = true;
				deviceId = InspectUtil.getIdByNumber(code, this);
				if (PublicFunctions.isStringNullOrEmpty(deviceId)) {
					flag = false;
				}
				if (task != null) {
					if(!containsDeviceId(task.getDeviceIds(), deviceId)){
						flag = false;
					}
				}
				if (!flag) { // 没有对应的设备
					if (mTaskCategory == 1) {
						Toast.makeText(inspectTaskActivity.this,
								R.string.not_the_right_inspect_task,
								Toast.LENGTH_SHORT).show();
					} else if (mTaskCategory == 2) {
						Toast.makeText(inspectTaskActivity.this,
								R.string.not_the_right_weibao_task,
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
				matchTaskList.add(task);
			}
		} else {

			// Location ids are tried first. Device numbers are looked up only when no task has
			// this location, and flag then marks the device path.
			for(InspectTask t : mTaskList){
				if(code.equals(t.getLocationId())){
					matchTaskList.add(t);
				}
			}
			if(matchTaskList.size()<1){
				flag = true;
				deviceId = InspectUtil.getIdByNumber(code, this);
				for(InspectTask t : mTaskList){
					String fDevice = t.getDeviceIds();
					if (containsDeviceId(fDevice, deviceId)) {
						matchTaskList.add(t);
					}
				}
			}
		}
		
		if (task == null) {
			if (matchTaskList.size() < 1) {
				if (mTaskCategory == 1) {
					Toast.makeText(inspectTaskActivity.this,
							getString(R.string.not_the_right_inspect_task),
							Toast.LENGTH_SHORT).show();
				} else if (mTaskCategory == 2) {
					Toast.makeText(inspectTaskActivity.this,
							getString(R.string.not_the_right_weibao_task),
							Toast.LENGTH_SHORT).show();
				}
				return;
			} else {
				// Several matches keep mTaskList order, which is end time ascending and then rank,
				// so the earliest-ending task is taken.
				task = matchTaskList.get(0);
			}
		}
		if (task == null) {
			Toast.makeText(this, getString(R.string.equip_nostask),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!flag) {
			// A location shared by several tasks switches the list to just those tasks (scan
			// mode). Back then restores the full list through a reload.
			if (matchTaskList.size() > 1) {
				for (InspectTask t : matchTaskList) {
					t.setIsScan(1);
					updateIsScan(t.getTaskId());
				}
				isScanList = true;
				mScanTaskList.clear();
				mScanTaskList.addAll(matchTaskList);
				mAdapter.notifyDataSetChanged();
			} else {
				if (!InspectUtil.checkTaskStandard(task, this)) {
					// A missing standard blocks the scan only when a device at the task's standard
					// level exists.
					if (isHaveDevice(task.getDeviceIds(), task.getStandardLeveId())) {  //如果标准级别的设备存在
						Toast.makeText(this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT)
						.show();
						return;
					}
				}
				task.setIsScan(1);  //设置扫描状态为1
				updateIsScan(task.getTaskId());
				// The scan is logged as a location visit only when the task has a location.
				if (!PublicFunctions.isStringNullOrEmpty(task.getLocationId())) {
					WorkLocusUtil workLocusUtil = WorkLocusUtil.getInstance();
					workLocusUtil.saveLocus(task.getProjectId(), 
							WorkLocusUtil.LOCUS_TYPE_HECHA_POIT, 
							task.getLocationId(),
							task.getLocationName());
				}
				mIntent.setClass(this, InspectScanEquipListActivity.class);
				mIntent.putExtra("mTaskId", task.getTaskId());
				mIntent.putExtra("isFromInspect",true);
				startActivity(mIntent);
			}
		} else {
			afterScanDevice(task, deviceId);
		}
	
	}
	
	
	
	
	private void afterScanDevice(InspectTask task, String deviceId) {
		String taskId = task.getTaskId();
		InspectRecord inspectObj = null;
		String selectionSC = "info.userId =" + sqlLiteral(userId)
				+ "  AND info.deviceId =" + sqlLiteral(deviceId)
				+ " ";
		String[] projection = { "info.*", "record.taskId", "record.submitTime",   //info：equipment_infor
				"record.recordId", "record.extendedResult",
				"record.deviceStateId", "record.deviceStateName",
				"record.isSyncStatus",
				"record.roadId"
		};
		StringBuffer sqlSB = new StringBuffer();
		sqlSB.append("equipment_infor").append(
				" info LEFT JOIN ").append("equipment_record")
				.append(" record ");
		// The task, user and time conditions sit in the ON clause so the device row is still
		// returned when it has no record. A null submitTime then means the device is still to be
		// inspected.
		sqlSB.append(" ON (info.deviceId = record.deviceId");
		sqlSB.append(" AND record.taskId = " + sqlLiteral(taskId) + " ");
		sqlSB.append(" AND record.userId = " + sqlLiteral(userId) +" "); 
		// For task types other than "1", only records submitted at or after finalTime count, so
		// records from an earlier cycle do not show the device as done.
		if(!"1".equals(task.getTaskType())){
			sqlSB.append(" AND record.submitTime >= "+ sqlLiteral(task.getFinalTime()) + " ");
		}
		sqlSB.append(") ");
		Log.i("sqlSB.toString():" + sqlSB.toString());
		Log.i("selection:" + selectionSC);
		Cursor cursor = getContentResolver().query(
				QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection,
				selectionSC, new String[] { sqlSB.toString() },
				"info.orderNum asc");
		// Only the first device row, by orderNum, is used.
		if (cursor != null && cursor.moveToFirst()) {
			inspectObj = new InspectRecord();
			inspectObj.setTaskId(taskId);
			inspectObj.setEquipName(cursor.getString(cursor
					.getColumnIndex("deviceName")));
			inspectObj.setDeviceId(cursor.getString(cursor
					.getColumnIndex("deviceId")));
			inspectObj.setDeviceNumber(cursor.getString(cursor
					.getColumnIndex("deviceNumber")));
			inspectObj.setBuildLocation(cursor.getString(cursor
					.getColumnIndex("buildingLocations")));
			InspectUtil.haveStandard(inspectObj,
					this);
			inspectObj.setDeviceStateId(cursor.getString(cursor
					.getColumnIndex("deviceStateId")));
			inspectObj.setDeviceStateName(cursor.getString(cursor
					.getColumnIndex("deviceStateName")));
			inspectObj.setSubmitTime(cursor.getString(cursor
					.getColumnIndex("submitTime")));
			inspectObj.setRecordId(cursor.getString(cursor
					.getColumnIndex("recordId")));
			inspectObj.setExtendResult(cursor.getString(cursor
					.getColumnIndex("extendedResult")));
			inspectObj.setIsSync(cursor.getInt(cursor
					.getColumnIndex("isSyncStatus")));
		}
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (inspectObj != null) {   //有的话
			Intent intent = new Intent();
			// 已完成
			if (!PublicFunctions.isStringNullOrEmpty(inspectObj.getSubmitTime())) {  //提交时间不空，则进入已完成巡检记录
				intent.setClass(this, InspectDetailRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("inspectRecord", inspectObj);
				intent.putExtra("InspectTask", task);
				intent.putExtra("mTaskId", task.getTaskId());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// 填写巡检
				if (InspectUtil.haveStandard(inspectObj,
						this)) {  //有标准级别
					if (!PublicFunctions.isStringNullOrEmpty(inspectObj.getDeviceId())) {
						WorkLocusUtil workLocusUtil = WorkLocusUtil
								.getInstance();
						workLocusUtil.saveLocus(task.getProjectId(), 
								WorkLocusUtil.LOCUS_TYPE_SHEBEI_POIT, 
								inspectObj.getDeviceId(),
								inspectObj.getEquipName());
					}
					intent.putExtra("inspectObj", inspectObj);
					intent.putExtra("InspectTask", task);
					intent.setClass(this, InspectFormRecordActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(inspectTaskActivity.this,
							getString(R.string.equip_no_standard),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(inspectTaskActivity.this, "设备不存在",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void updateIsScan(String taskId) {
		ContentValues values = new ContentValues();
		values.put("isScan", 1);
		// Matches on taskId and the current user.
		String selection = "taskId = ? and userId = ?";
		getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values,
				selection, new String[] { taskId, userId });
	}

	private static boolean containsDeviceId(String deviceIds, String deviceId) {
		if (deviceIds == null || PublicFunctions.isStringNullOrEmpty(deviceId)) {
			return false;
		}
		for (String item : deviceIds.split(",")) {
			String id = item.trim();
			if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			if (deviceId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static String sqlLiteral(String value) {
		// String.valueOf turns null into the text "null", so a null value is matched as the string
		// 'null', not SQL NULL. Quotes are doubled: a'b becomes 'a''b'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	public String gainRoadId(String taskId, String finalTime, String nextDealTime){
		String roadId = "";
		String selectionSC = "taskId =" + sqlLiteral(taskId) + "  AND userId =" + sqlLiteral(userId) + " ";
		// Both bounds are needed to limit the window, and it includes both ends. Of the matching
		// records the newest submitTime wins. No record yields "".
		if(!PublicFunctions.isStringNullOrEmpty(finalTime) && !PublicFunctions.isStringNullOrEmpty(nextDealTime)){
			selectionSC += " AND submitTime >=" + sqlLiteral(finalTime) + "  AND submitTime <=" + sqlLiteral(nextDealTime) + " ";
		}
		Cursor mCursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selectionSC, null, "submitTime desc ");
		if(mCursor != null && mCursor.getCount() != 0){
			mCursor.moveToFirst();
			roadId = mCursor.getString(mCursor.getColumnIndex("roadId"));
		}
		if(mCursor != null){
			mCursor.close();
		}
		return roadId;
	}
	
	
	//拒单
	protected class ToRefuseOrderTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				XMLParseTool parseTool = new XMLParseTool();
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put("taskId", mTask.getTaskId());
				Log.i("url:"+ "http://203.0.113.10:5905/qpi/"+"sync_SyncDevicePatrolRule_refuseOrderTI.do&taskId="
						+itemMap.get("taskId"));
				// Any exception or a null stream leaves the result as "".
				InputStream inputStream = parseTool.submitToServer("http://203.0.113.10:5905/qpi/"
						+ "sync_SyncDevicePatrolRule_refuseOrderTI.do", itemMap, false);
				if (inputStream != null) {
					return new String(JsonUtils.readInputStream(inputStream),
							"UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("result:"+ result.toString());
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ErrorMsg errorMsg = JsonUtils.getResult(result);
			// Only a result of 1 removes the task locally. The count broadcast and message toast
			// are sent either way.
			if (errorMsg.result == 1) {
				removeTask();
			}
			Intent iIntent = new Intent("REFRESH_TASK_NUMBER_ACTION");
			sendBroadcast(iIntent);
			Toast.makeText(inspectTaskActivity.this, errorMsg.errMsg,
					Toast.LENGTH_SHORT).show();
		}
	}
}
