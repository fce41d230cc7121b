/*
 * Lists the open tasks for one check location passed in by intent, and routes each task to a
 * corrective or satisfied-request screen. onCreate reads the location id and finishes if it is
 * missing. Otherwise it starts LoadCheckPointTask, which fills the title through
 * onCheckPointLoaded, and runs LoadCheckObjectTask. onResume runs LoadCheckObjectTask again. That
 * task queries the provider in two passes: check objects whose address ids include the location
 * give QPI ids, and those ids select tasks. The result replaces taskList on the UI thread, and
 * TaskAdapter reads that same field. Each row's two buttons carry a DataHolder tag, and its
 * operation type together with the task's status picks the screen to open.
 */
package com.talvifen.ui.checkobject;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QpiTask;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPICorrectiveActivity;
import com.talvifen.ui.QPIPendingTaskDetailActivity;
import com.talvifen.ui.QPIRequestSatisfiedActivity;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class QPICheckObjectTaskActivity extends BaseFlingActivity implements LoadCheckPointTask.OnCheckPointLoadedListener {

	/**
	 * Request code for every activity started from this screen; onActivityResult only calls super,
	 * so reloading the list relies on onResume.
	 */
	public static final int REQUEST_TASK_DETAIL = 0x119;

	/**
	 * Intent extra key for the location id; without a non-empty value the activity closes at once.
	 */
	public static final String LOCATION_ID = "LOCATION_ID";

	private ListView taskListView = null;

	private BaseAdapter adapter = null;

	private String locationId = null;
	private String locationName = null;

	/**
	 * Written only in onPostExecute on the UI thread; it stays null until the first load ends, or
	 * becomes null when no task rows match, and the adapter then shows zero rows.
	 */
	private ArrayList<QpiTask> taskList = null;

	private TextView tvTitle = null;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tag is the QpiTask set at the end of getView, so a null tag means the row
			// was never bound.
			QpiTask task = (QpiTask) view.getTag();
			if (task == null) {
				return;
			}
			try {
				Intent intent = new Intent(QPICheckObjectTaskActivity.this, QPIPendingTaskDetailActivity.class);
				// The local "_id" is parsed as a long; a non-numeric id throws here, is caught
				// below, logs the status and opens nothing.
				intent.putExtra("qpi id extra name", Long.parseLong(task.getId()));
				intent.putExtra("QPI_LOCATION_IDS", locationId);
				startActivityForResult(intent, REQUEST_TASK_DETAIL);
			} catch (Exception e1) {
				Log.i("task log", task.getStatus());
				e1.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkobject_task);
		// Views and the adapter must exist before either load task starts, because
		// onCheckPointLoaded and onPostExecute use tvTitle and adapter.
		setupViews();
		Intent intent = getIntent();
		if (intent != null) {
			locationId = intent.getStringExtra(LOCATION_ID);
			if (PublicFunctions.isStringNullOrEmpty(locationId)) {
				finish();
			} else {
				if (!PublicFunctions.isStringNullOrEmpty(locationId)) {
					// The checkpoint loader gets the id with "@06" removed, the same form the
					// queries match against.
					LoadCheckPointTask loadCheckPointTask = new LoadCheckPointTask(this, locationId.replace("@06", ""), this);
					loadCheckPointTask.execute();
				}
				LoadCheckObjectTask loadCheckObjectTask = new LoadCheckObjectTask();
				loadCheckObjectTask.execute();
			}
		} else {
			finish();
		}
	}

	private void setupViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		taskListView = (ListView) findViewById(R.id.listView);
		adapter = new TaskAdapter();
		taskListView.setAdapter(adapter);
		taskListView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	public void onCheckPointLoaded(String onLineId, String checkPointCode,
			String name) {
		// Only the name is used; onLineId and checkPointCode are ignored, and locationName is only
		// ever assigned here.
		tvTitle.setText(name);
		this.locationName = name;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whenever the activity returns to the front, so the rows reflect the provider's
		// current data after a started screen closes.
		LoadCheckObjectTask loadCheckObjectTask = new LoadCheckObjectTask();
		loadCheckObjectTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class LoadCheckObjectTask extends
			AsyncTask<Void, Void, ArrayList<QpiTask>> {

		@Override
		protected ArrayList<QpiTask> doInBackground(Void... params) {
			// LIKE pattern is bound as an argument rather than concatenated into the selection
			String locationId2 = "%" + locationId.replace("@06", "") + ",%";
			String userId = QPIApplication.getString("userId", "");
			// The bound pattern "%" + id + ",%" for id "12" matches "5,12,7" but also "112,", so
			// getQpiIdsFromCursor rechecks each address id exactly.
			String query = "checkObjectAddressIds LIKE ? AND userId=?";
			String[] projections = {"checkObjectAddressIds", 
					"checkObjectQPIIds", 
					"checkObjectId"};
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(QPIPhoneProvider.CHECK_OBJECT_URI, projections, query, new String[]{locationId2, userId}, null);
			// Null when the check-object query gives no rows; an empty list when rows exist but
			// none holds the exact id.
			ArrayList<String> stringArrayList = getQpiIdsFromCursor(cursor);
			if (cursor != null) {
				cursor.close();
			}
			// The joined ids from PublicFunctions.convertToString go straight into the IN list,
			// unlike the account and taskFrom values, which are bound.
			String qpiIds = PublicFunctions.convertToString(stringArrayList, "");
			// Keeps tasks of the current account with status 1, 2 or 3, sync other than 3 or 4 and
			// taskFrom "0". The status-then-newest-endTime order matters because getTaskFromCursor
			// keeps only the first row per QPI or task id.
			String queryQpiTaskSql = "qpiId IN (" + qpiIds 
					+ ") AND originaluserAccount=? AND "
					+ "status IN ( '1',  '2',  '3' ) AND sync NOT IN ( '3',  '4' ) AND taskFrom=?";
			String userAccount = QPIApplication.getString("userAccount", "");
			cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
					queryQpiTaskSql, new String[] { userAccount
							, "0" }, "status ASC, endTime DESC");
			ArrayList<QpiTask> taskList = getTaskFromCursor(cursor);
			if (cursor != null) {
				cursor.close();
			}
			return taskList;
		}

		/**
		 * Splits each row's address ids on commas and compares them exactly with the stripped
		 * location. On the first match it adds that row's QPI ids, skipping ones already
		 * collected, then stops scanning the row. Example: location "12@06" and addresses "112,12"
		 * give "112" (no match), then "12" (match).
		 */
		private ArrayList<String> getQpiIdsFromCursor(Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<String> qpiIds = new ArrayList<String>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String addressIds = cursor.getString(cursor.getColumnIndex("checkObjectAddressIds"));
					if (!PublicFunctions.isStringNullOrEmpty(addressIds)) {
						String[] addressIdArray = addressIds.split(",");
						String locationId2 = locationId.replace("@06", "");
						for (String addressId : addressIdArray) {
							if (locationId2.equals(addressId)) {// 在该处
								String qpiIdStrings = cursor.getString(cursor.getColumnIndex("checkObjectQPIIds"));
								if (!PublicFunctions.isStringNullOrEmpty(qpiIdStrings)) {
									String[] qpiIdArray = qpiIdStrings.split(",");
									for (String qpiId : qpiIdArray) {
										if (!qpiIds.contains(qpiId)) {
											qpiIds.add(qpiId);
										}
									}
								}
								break;
							}
						}
					}
				}
				return qpiIds;
			}
			return null;
		}

		/**
		 * Builds one QpiTask per task row, skipping any row whose server task id or qpiId was
		 * already seen, so with the sort order the lowest status, then the latest endTime, wins
		 * per QPI. Each kept task is then enriched from the QPI list.
		 */
		private ArrayList<QpiTask> getTaskFromCursor(Cursor cursorTask) {
			if (cursorTask != null && cursorTask.getCount() > 0) {
				ArrayList<String> qpiIds = new ArrayList<String>();
				ArrayList<String> taskIds = new ArrayList<String>();
				ArrayList<QpiTask> list = new ArrayList<QpiTask>();
				ContentResolver cr = getContentResolver();
				for (cursorTask.moveToFirst(); !cursorTask.isAfterLast(); cursorTask.moveToNext()) {
					String taskId = cursorTask.getString(cursorTask.getColumnIndex("serverTaskId"));
					String qpiId = cursorTask.getString(cursorTask.getColumnIndex("qpiId"));
					// ArrayList.contains matches null too, so after one row with a null
					// serverTaskId, later null ids are skipped.
					if (taskIds.contains(taskId) || qpiIds.contains(qpiId)) {
						continue;
					} else {
						qpiIds.add(qpiId);
						taskIds.add(taskId);
					}
					QpiTask qpiTask = new QpiTask();
					qpiTask.setQpiId(qpiId);
					qpiTask.setTaskId(taskId);
					qpiTask.setScore(cursorTask.getString(cursorTask.getColumnIndex("score")));
					qpiTask.setEndTime(cursorTask.getString(cursorTask.getColumnIndex("endTime")));
					qpiTask.setStartTime(cursorTask.getString(cursorTask.getColumnIndex("startTime")));
					qpiTask.setStatus(cursorTask.getString(cursorTask.getColumnIndex("status")));
					qpiTask.setSync(cursorTask.getString(cursorTask.getColumnIndex("sync")));
					qpiTask.setOriginaluserAccount(cursorTask.getString(cursorTask.getColumnIndex("originaluserAccount")));
					qpiTask.setFrequece(cursorTask.getString(cursorTask.getColumnIndex("frequece")));
					// Local row id, later parsed with Long.parseLong for the detail and record
					// extras.
					qpiTask.setId(cursorTask.getString(cursorTask.getColumnIndex("_id")));
					qpiTask.setTaskDevicePartAddress(cursorTask.getString(cursorTask.getColumnIndex("taskDevicePatrAddrIds")));
					// One provider query per kept task row, looked up by its qpiId.
					Cursor cursor = cr.query(QPIPhoneProvider.QPI_LIST_URI, new String[] { 
							"qpiId", 
							"categorySubdivesion",
							"score", 
							"qpiCode" }, "qpiId"
							+ "=?", new String[] { qpiId }, null);
					if (cursor != null) {
						cursor.moveToFirst();
						if (!cursor.isAfterLast()) {
							qpiTask.setCategorySubdivesion(cursor.getString(cursor.getColumnIndex("categorySubdivesion")));
							// When a QPI list row exists, its score replaces the score read from
							// the task row.
							qpiTask.setScore(cursor.getString(cursor.getColumnIndex("score")));
							qpiTask.setQpiCode(cursor.getString(cursor.getColumnIndex("qpiCode")));
						}
						cursor.close();
					}
					list.add(qpiTask);
				}
				return list;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<QpiTask> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the list the adapter reads is only swapped there; a null
			// result empties the list.
			taskList = null;
			taskList = result;
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads the outer taskList directly instead of keeping its own copy, so notifyDataSetChanged
	 * after a swap is enough to redraw.
	 */
	private class TaskAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		public TaskAdapter() {
			layoutInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			if (taskList != null) {
				return taskList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions and a null list both return null rather than throwing.
			if (taskList == null || taskList.size() <= position) {
				return null;
			}
			return taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; item clicks use the view tag instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and each field below is set again for the current task so
			// no value from an earlier row remains.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.main_task_list_item, null);
			}
			QpiTask qpiTask = taskList.get(position);
			TextView tvQPINumber = (TextView) convertView.findViewById(R.id.tv_task_list_item_QPINumber);
			tvQPINumber.setText(qpiTask.getQpiCode());// qpiCode
			// The default background switches to qpi_id_unsync_bg when the task's device-part
			// address list holds the raw locationId exactly, e.g. locationId "12" with addresses
			// "3,12".
			int rid = R.color.qpi_id_bg;
			String taskDevicePartAddress = qpiTask.getTaskDevicePartAddress();
			if (!PublicFunctions.isStringNullOrEmpty(taskDevicePartAddress)) {
				String[] strings = taskDevicePartAddress.split(",");
				if (strings != null) {
					boolean noMatch = true;
					for (String string : strings) {
						if (locationId.equals(string)) {
							noMatch = false;
							break;
						}
					}
					if (!noMatch) {
						rid = R.color.qpi_id_unsync_bg;
					}
				}
			}
			tvQPINumber.setBackgroundResource(rid);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_task_list_item_Title);
			tvTitle.setText(qpiTask.getCategorySubdivesion());
			TextView tvLeft = (TextView) convertView.findViewById(R.id.tv_task_list_item_left);
			tvLeft.setVisibility(View.VISIBLE);
			String stringName = qpiTask.getEndTime();
			// Keeps the characters at indices 5 to 9 of the end time; null values and values of
			// length 5 or less are shown unchanged.
			if (stringName != null && stringName.length() > 5) {
				stringName = stringName.substring(5, 10);
			}
			tvLeft.setText(stringName);
			convertView.findViewById(R.id.v_task_list_item_vertical_line_left).setVisibility(View.VISIBLE);
			TextView tvMiddle = (TextView) convertView.findViewById(R.id.tv_task_list_item_middle);
			tvMiddle.setText(qpiTask.getScore());
			TextView tvRight = (TextView) convertView.findViewById(R.id.tv_task_list_item_right);
			stringName = qpiTask.getFrequece();
			tvRight.setText(stringName);
			// A null frequency shows the "nothing" string resource, while an empty string is shown
			// as empty.
			if (null == stringName) {
				tvRight.setText(R.string.nothing);
			}
			Button btnQualified = (Button) convertView.findViewById(R.id.btn_task_list_item_qualified);
			// A fresh DataHolder per button per bind, so a recycled row's buttons always point at
			// the task now shown.
			DataHolder dataHolder = new DataHolder();
			dataHolder.operationType = TaskAdapter.DataHolder.OPERATION_TYPE_SATISFIED;
			dataHolder.task = qpiTask;
			btnQualified.setTag(dataHolder);
			btnQualified.setOnClickListener(onClickListener);
			Button btnRectification = (Button) convertView.findViewById(R.id.btn_task_list_item_rectification);
			dataHolder = new DataHolder();
			dataHolder.operationType = TaskAdapter.DataHolder.OPERATION_TYPE_CORRECTIVE;
			dataHolder.task = qpiTask;
			btnRectification.setTag(dataHolder);
			btnRectification.setOnClickListener(onClickListener);
			convertView.setTag(qpiTask);
			return convertView;
		}

		/**
		 * One listener is shared by both buttons of every row; the DataHolder tag tells which
		 * action and task were clicked.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataHolder dataHolder = (DataHolder) v.getTag();
				if (dataHolder == null) {
					return;
				}
				int operationType = dataHolder.operationType;
				QpiTask task = dataHolder.task;
				switch (operationType) {
				case TaskAdapter.DataHolder.OPERATION_TYPE_CORRECTIVE:
					goToCorrectiveActivity(task);
					break;
				case TaskAdapter.DataHolder.OPERATION_TYPE_SATISFIED:
					goToSatisfiedActivity(task);
					break;
				default:
					break;
				}
			}

			// Status 1 or 3 opens QPICorrectiveActivity with a type 2 TaskRecord built from the
			// task. Status 2 opens QPICheckObjectRequestSatisfiedActivity in corrective mode with
			// only the server task id. Any other status opens nothing, and an unparsable status is
			// logged and ignored.
			private void goToCorrectiveActivity(QpiTask qpiTask) {
				Intent intent = null;
				int status = 0;
				try {
					status = Integer.parseInt(qpiTask.getStatus());
				} catch (Exception e1) {
					Log.i("task log", qpiTask.getStatus());
					e1.printStackTrace();
					return;
				}
				if (1 == status
						|| 3 == status) {
					TaskRecord taskRecord = new TaskRecord();
					taskRecord.setId(Long.parseLong(qpiTask.getId()));
					taskRecord.setType(2);
					taskRecord.setServerID(qpiTask.getTaskId());
					taskRecord.setTaskId(qpiTask.getTaskId());

					taskRecord.setScore(qpiTask.getScore());

					taskRecord.setQpiTaskType(status);

					taskRecord.setSync(qpiTask.getSync());
					intent = new Intent(QPICheckObjectTaskActivity.this, QPICorrectiveActivity.class);
					intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
					// 设置项目
					String projectId = qpiTask
							.getProject();
					if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
						intent.putExtra("QPI_PROJECT_ID_EXTRA",
								projectId);
					}
				} else if (2 == status) {
					intent = new Intent(QPICheckObjectTaskActivity.this, QPICheckObjectRequestSatisfiedActivity.class);
					intent.putExtra("QPI TASK ID EXTRA NAME", qpiTask.getTaskId());
					intent.putExtra("QPI ACTIVITY TYPE EXTRA NAME", QPICheckObjectRequestSatisfiedActivity.ACTIVITY_TYPE_CORRECTIVE);
				}
				// Both targets also receive the raw location id as received by this activity.
				if (intent != null) {
					intent.putExtra("QPI_LOCATION_IDS", locationId);
					startActivityForResult(intent, REQUEST_TASK_DETAIL);
				}
			}

			// Status 1 opens QPIRequestSatisfiedActivity with a type 1 TaskRecord that also
			// carries preType and the original user. Statuses 2 and 3 open the check-object
			// request screen in satisfied mode, whereas the corrective path sends status 3 to the
			// full record screen.
			private void goToSatisfiedActivity(QpiTask qpiTask) {
				Intent intent = null;
				int status = 0;
				try {
					status = Integer.parseInt(qpiTask.getStatus());
				} catch (Exception e1) {
					Log.i("task log", qpiTask.getStatus());
					e1.printStackTrace();
					return;
				}
				if (1 == status) {
					TaskRecord taskRecord = new TaskRecord();
					taskRecord.setId(Long.parseLong(qpiTask.getId()));
					taskRecord.setServerID(qpiTask.getTaskId());
					taskRecord.setTaskId(qpiTask.getTaskId());

					taskRecord.setType(1);
					taskRecord.setScore(qpiTask.getScore());
					taskRecord.setPreType(status);
					taskRecord.setOriUser(qpiTask.getOriginaluserAccount());
					taskRecord.setSync(qpiTask.getSync());
					taskRecord.setQpiTaskType(status);
					intent = new Intent(QPICheckObjectTaskActivity.this, QPIRequestSatisfiedActivity.class);
					intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
					// 设置项目
					String projectId = qpiTask
							.getProject();
					if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
						intent.putExtra(
								"QPI_PROJECT_ID_EXTRA",
								projectId);
					}
				} else if (3 == status || 2 == status) {
					intent = new Intent(QPICheckObjectTaskActivity.this, QPICheckObjectRequestSatisfiedActivity.class);
					intent.putExtra("QPI TASK ID EXTRA NAME", qpiTask.getTaskId());
					intent.putExtra("QPI ACTIVITY TYPE EXTRA NAME", QPICheckObjectRequestSatisfiedActivity.ACTIVITY_TYPE_SATISFIED);
				}
				if (intent != null) {
					intent.putExtra("QPI_LOCATION_IDS",
							locationId);
					startActivityForResult(intent, REQUEST_TASK_DETAIL);
				}
			}
		};

		/**
		 * Button tag pairing a task with the action its button stands for; the OPERATION_TYPE_NULL
		 * default reaches the switch's default branch and does nothing.
		 */
		private class DataHolder {

			public static final int OPERATION_TYPE_NULL = 0x10F;

			public static final int OPERATION_TYPE_SATISFIED = 0x110;

			public static final int OPERATION_TYPE_CORRECTIVE = 0x111;

			public QpiTask task = null;

			public int operationType = OPERATION_TYPE_NULL;

		}

	}

}
