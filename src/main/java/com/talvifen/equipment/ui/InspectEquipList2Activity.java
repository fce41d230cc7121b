/*
 * Shows the inspection devices a user must handle for the tasks selected by an InspectFilter, and
 * lets a barcode scan narrow the list or open one device directly. On each resume, InspectListTask
 * queries the matching tasks from the content provider. For each task it runs a joined device,
 * record and standard query, and setJavaBean turns the rows into InspectRecord objects. Two shared
 * lists drive the screen: mRecords holds the full last result and mScanRecords holds the rows the
 * adapter shows. Tapping a row, or scanning a code that matches one device, opens the record form
 * if nothing has been submitted and a standard exists, and the detail screen otherwise.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.device.InspectFilter;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加了扫描功能的设备扫描列表
 */
public class InspectEquipList2Activity extends PNBaseActivity {
	private ListView mListView;
	/**
	 * Full result of the last load; scans are always matched against this list.
	 */
	private List<InspectRecord> mRecords;
	/**
	 * Rows the adapter displays: either every record or the subset left by the last multi-match
	 * scan.
	 */
	private List<InspectRecord> mScanRecords;
	private BaseAdapter mAdapter;
	/**
	 * Request code for the record form; onActivityResult has no case for it, and the refresh in
	 * onResume picks up any submission instead.
	 */
	private final int REQUEST_SUBMIT = 4884;
	private Button mBtnRight;
	private String mUserId;
	/**
	 * May be null when the intent carries no extra, in which case the task query runs with no
	 * filter at all.
	 */
	private InspectFilter mFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_scan_list_layout);
		// Read before the first onResume so that the background task sees it.
		mFilter = (InspectFilter) getIntent().getSerializableExtra("extra_data_name");
		// Defaults to an empty string; used both as a query argument and inside the concatenated
		// join SQL.
		mUserId = QPIApplication.getString("userId", "");
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(R.string.inspect_equip_list);
		mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setBackgroundResource(R.drawable.equip_scan);
		mBtnRight.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.listview);
		View bottomView = findViewById(R.id.submitLayout);
		bottomView.setVisibility(View.GONE);
		mRecords = new ArrayList<InspectRecord>();
		mScanRecords = new ArrayList<InspectRecord>();
		mAdapter = new EquipmentDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mScanRecords, the adapter's source, not mRecords.
				InspectRecord inspectRecord = mScanRecords.get(position);
				Intent intent = new Intent();
				if (PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime())) {// 说明没有提交记录
					boolean haveStandard = InspectUtil.haveStandard(inspectRecord,
							InspectEquipList2Activity.this);
					if (!haveStandard) {// 没有上传标准
						Toast.makeText(InspectEquipList2Activity.this,
								InspectEquipList2Activity.this.getString(R.string.equip_no_standard),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The form gets the whole displayed list and the tapped index, while the scan
					// path sends a one-item list with index 0.
					intent.putExtra("deviceList", (Serializable) mScanRecords);
					intent.putExtra("ishome", false);
					intent.putExtra("index", position);
					intent.setClass(InspectEquipList2Activity.this,InspectFormRecord2Activity.class);
					startActivityForResult(intent, REQUEST_SUBMIT);
				} else {
					intent.setClass(InspectEquipList2Activity.this, InspectDetailRecordActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("inspectRecord", inspectRecord);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	public void onBtnRightClicked(View v) {
		Intent intent = new Intent(InspectEquipList2Activity.this, CaptureActivity.class);
		// 409 is the scanner request code matched in onActivityResult.
		startActivityForResult(intent, 409);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity returns to the foreground, including after the form or
		// scanner closes, so submit times and sync state stay current.
		refreshData();
	}

	private void refreshData() {
		new InspectListTask().execute();
	}

	/**
	 * Appends one record per cursor row, stamps it with the task's id, and closes the cursor; a
	 * null cursor adds nothing. The column names must exist in the joined query's projection,
	 * including those that come through info.*.
	 */
	private void setJavaBean(Cursor cursor, InspectTask task, List<InspectRecord> inspectRecords) {
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				InspectRecord inspectRecord = new InspectRecord();
				inspectRecord.setTaskId(task.getTaskId());
				// 设备信息
				inspectRecord.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
				inspectRecord.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				inspectRecord.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
				inspectRecord.setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
				inspectRecord.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));
				InspectUtil.haveStandard(inspectRecord, InspectEquipList2Activity.this);
				// 提交记录
				inspectRecord.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
				inspectRecord.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));
				cursor.getString(cursor.getColumnIndex("taskId"));
				inspectRecord.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
				inspectRecord.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
				inspectRecord.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
				inspectRecord.setIsSync(cursor.getInt(cursor.getColumnIndex("isSyncStatus")));
				inspectRecord.setDeviceDesc(cursor.getString(cursor.getColumnIndex("deviceDesc")));
				inspectRecord.setStandardId(cursor.getString(cursor.getColumnIndex("standardId")));
				inspectRecord.setStandardName(cursor.getString(cursor.getColumnIndex("standardName")));

				inspectRecords.add(inspectRecord);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Formats a "yyyy-MM-dd HH:mm:ss" string as "HH:mm" if it falls within today and as "MM-dd
	 * HH:mm" otherwise; null, empty or unparsable input gives "". For example, 09:15:00 today
	 * yields "09:15", while the same clock time on another day yields month-day followed by
	 * "09:15".
	 */
	public String isTodayTime(String time) {
		if (PublicFunctions.isStringNullOrEmpty(time)) {
			return "";
		}
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.set(Calendar.HOUR_OF_DAY, 0);
		calendarStart.set(Calendar.SECOND, 0);
		calendarStart.set(Calendar.MINUTE, 0);
		calendarStart.set(Calendar.MILLISECOND, 0);

		Calendar calendarEnd = Calendar.getInstance();
		// Hour 24 on the default lenient Calendar rolls over to the next day's midnight, which
		// gives an exclusive end bound.
		calendarEnd.set(Calendar.HOUR_OF_DAY, 24);
		calendarEnd.set(Calendar.SECOND, 0);
		calendarEnd.set(Calendar.MINUTE, 0);
		calendarEnd.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat allFormat = new SimpleDateFormat("MM-dd HH:mm");
		try {
			Date date = sdf.parse(time);
			// Both comparisons are strict, so a time of exactly 00:00:00 today gets the long
			// format.
			if (date.getTime() > calendarStart.getTimeInMillis() && date.getTime() < calendarEnd.getTimeInMillis()) {
				return todayFormat.format(date);
			}
			return allFormat.format(date);
		} catch (ParseException e) {
		}
		return "";

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 409:
				// Assumes the scanner returns a non-null intent with the "barcoderesult" extra
				// whenever it reports RESULT_OK.
				Bundle bundle = data.getExtras();
				String codeResult = bundle.getString("barcoderesult");
				handleReqCode(codeResult);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Matches a scanned code against device numbers, then opens one device or filters the
	 * displayed list.
	 */
	private void handleReqCode(String codeResult) {
		if (PublicFunctions.isStringNullOrEmpty(codeResult)) {
			Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
			return;
		}
		// Everything from the last "@" on is dropped, so "ABC@12" matches "ABC". A code that
		// starts with "@" and has no other "@" leaves an empty pattern and shows the decode error.
		int index = codeResult.lastIndexOf("@");
		String pattern = codeResult;
		if (index != -1) {
			pattern = codeResult.substring(0, index);
		}
		if (PublicFunctions.isStringNullOrEmpty(pattern)) {
			Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
			return;
		}

		List<InspectRecord> list = new ArrayList<InspectRecord>();
		// Searches the full mRecords list, not the displayed subset, so a second scan can reach
		// devices hidden by the first.
		for (int i = 0; i < mRecords.size(); i++) {
			InspectRecord record = mRecords.get(i);
			if (pattern.equals(record.getDeviceNumber())) {
				list.add(record);
			}
		}

		if (list.size() < 1) {
			Toast.makeText(this, "\u8bbe\u5907\u4e0d\u5339\u914d", Toast.LENGTH_SHORT).show();
			return;
		}
		// With exactly one match, this follows the same submitted/not-submitted branching as a row
		// tap.
		if (list.size() == 1) {
			InspectRecord inspectRecord = list.get(0);
			Intent intent = new Intent();
			if (PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime())) {// 说明没有提交记录
				boolean haveStandard = InspectUtil.haveStandard(inspectRecord, InspectEquipList2Activity.this);
				if (!haveStandard) {// 没有上传标准
					Toast.makeText(InspectEquipList2Activity.this, getString(R.string.equip_no_standard),
							Toast.LENGTH_SHORT).show();
					return;
				}
				intent.setClass(InspectEquipList2Activity.this, InspectFormRecord2Activity.class);
				intent.putExtra("deviceList", (Serializable) list);
				intent.putExtra("index", 0);
				startActivityForResult(intent, REQUEST_SUBMIT);
			} else {
				intent.setClass(InspectEquipList2Activity.this, InspectDetailRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("inspectRecord", inspectRecord);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			// With more than one match, the matches replace the displayed rows instead of opening
			// a screen.
			mScanRecords.clear();
			mScanRecords.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设备列表ViewHolder
	 */
	private final class EquipmentHolder {
		TextView deviceName;
		TextView dealTime;
		TextView deviceNumber;
		TextView equipAddress;
		TextView mTvDevcieState;
		TextView mTvSync;
		TextView mTvDesc;
		LinearLayout mDescLayout;
		TextView mTvStandard;
		LinearLayout mStandardLayout;
	}

	/**
	 * Binds mScanRecords rows; getItem returns the position itself, so callers read records from
	 * mScanRecords directly.
	 */
	protected class EquipmentDetailAdapter extends BaseAdapter {
		private LayoutInflater flater;

		EquipmentDetailAdapter(Context context) {
			flater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mScanRecords == null ? 0 : mScanRecords.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			EquipmentHolder equipmentHolder = null;
			// Inflates the row and caches its views in a tag holder only for new rows; recycled
			// rows reuse that holder.
			if (convertView == null) {
				equipmentHolder = new EquipmentHolder();
				convertView = flater.inflate(R.layout.inspect_equip_list_item, null);
				// 设备名称
				equipmentHolder.deviceName = (TextView) convertView.findViewById(R.id.equip_name);
				// 最近处理时间
				equipmentHolder.dealTime = (TextView) convertView.findViewById(R.id.finally_time);
				// 设备编号
				equipmentHolder.deviceNumber = (TextView) convertView.findViewById(R.id.equip_number);
				// 设备地址
				equipmentHolder.equipAddress = (TextView) convertView.findViewById(R.id.equip_address);
				equipmentHolder.mTvDevcieState = (TextView) convertView.findViewById(R.id.tvState);
				equipmentHolder.mTvSync = (TextView) convertView.findViewById(R.id.tvSync);
				equipmentHolder.mTvDesc = (TextView) convertView.findViewById(R.id.tvDeviceDesc);
				equipmentHolder.mDescLayout = (LinearLayout) convertView.findViewById(R.id.descLayout);
				equipmentHolder.mTvStandard = (TextView) convertView.findViewById(R.id.tvStandard);
				equipmentHolder.mStandardLayout = (LinearLayout) convertView.findViewById(R.id.standardLayout);
				convertView.setTag(equipmentHolder);
			} else {
				equipmentHolder = (EquipmentHolder) convertView.getTag();
			}
			InspectRecord inspectRecord = mScanRecords.get(position);
			equipmentHolder.deviceName.setText(inspectRecord.getEquipName());
			String submitTime = inspectRecord.getSubmitTime();
			// Shows the submit time through isTodayTime, so unsubmitted rows get an empty time.
			String dealTime = isTodayTime(submitTime);
			equipmentHolder.dealTime.setText(dealTime);
			// This view shows deviceCode, while scans match against deviceNumber.
			equipmentHolder.deviceNumber.setText(inspectRecord.getDeviceCode());
			equipmentHolder.equipAddress.setText(inspectRecord.getBuildLocation());
			equipmentHolder.mTvDevcieState.setText(inspectRecord.getDeviceStateName());
			// The standard row is always shown, even when the standard name is null because the
			// join found no standard.
			equipmentHolder.mStandardLayout.setVisibility(View.VISIBLE);
			equipmentHolder.mTvStandard.setText(inspectRecord.getStandardName());
			// 描述
			String deviceDesc = inspectRecord.getDeviceDesc();
			equipmentHolder.mTvDesc.setText(deviceDesc);
			// Visibility is set in both branches because recycled rows would otherwise keep the
			// previous row's state.
			if (!PublicFunctions.isStringNullOrEmpty(deviceDesc)) {
				equipmentHolder.mDescLayout.setVisibility(View.VISIBLE);
			} else {
				equipmentHolder.mDescLayout.setVisibility(View.GONE);
			}
			// The sync label only applies to submitted rows (isSync 1 versus any other value); it
			// is cleared otherwise so a recycled row does not show stale text.
			if (!PublicFunctions.isStringNullOrEmpty(submitTime)) {
				if (1 == inspectRecord.getIsSync()) {
					equipmentHolder.mTvSync.setText("\u5df2\u540c\u6b65");
					equipmentHolder.mTvSync.setTextColor(getResources().getColor(R.color.inspect_blue));
				} else {
					equipmentHolder.mTvSync.setText("\u672a\u540c\u6b65");
					equipmentHolder.mTvSync.setTextColor(getResources().getColor(R.color.darker_gray));
				}
			} else {
				equipmentHolder.mTvSync.setText("");
			}

			return convertView;
		}
	}

	/**
	 * Loads the records off the main thread; onPostExecute then merges them into both lists on the
	 * main thread.
	 */
	protected class InspectListTask extends AsyncTask<Void, Void, List<InspectRecord>> {
		@Override
		protected List<InspectRecord> doInBackground(Void... params) {
			// 获取所有的设备信息
			String selectionTask = "";
			String[] selectionTaskArgs = null;
			if (mFilter!=null) {
				// Picks tasks assigned to the user or marked as help tasks, in the listed states
				// and categories with a nonzero cycle, and restricted to the filter's rule,
				// interval and location.
				selectionTask = " ( currId = ? or helpUserFlag ='1')  AND "
						+ "(taskState in(0,4)"
						+ "  or ( taskState ='2'  AND taskCategory ='2' ))"
						+ " AND cycle <>'0'  AND taskCategory in(1,2) "
						+ " AND dmsRuleId = ?"
						+ " AND intervalType = ?"
						+ " AND intervalNum = ?"
						+ "  AND locationId = ? ";
				// The order must match the placeholders: currId, dmsRuleId, intervalType,
				// intervalNum, locationId.
				selectionTaskArgs = new String[] {
						String.valueOf(mUserId),
						String.valueOf(mFilter.getDmsRuleId()),
						String.valueOf(mFilter.getIntervalType()),
						String.valueOf(mFilter.getIntervalNum()),
						String.valueOf(mFilter.getLocationId())
						};
			}

			List<InspectRecord> inspectRecords = new ArrayList<InspectRecord>();
			Log.i("selection:" + selectionTask);
			// 查询任务
			Cursor cursorTask = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, selectionTask, selectionTaskArgs, null);
			if (cursorTask != null) {
				cursorTask.moveToFirst();
				while (!cursorTask.isAfterLast()) {
					InspectTask task = new InspectTask();
					String taskId = cursorTask.getString(cursorTask.getColumnIndex("taskId"));
					task.setTaskId(taskId);
					// 设备id
					String deviceId = cursorTask.getString(cursorTask.getColumnIndex("deviceId"));
					// 任务类型
					String taskType = cursorTask.getString(cursorTask.getColumnIndex("taskType"));
					task.setTaskType(taskType);
					String finalTime = cursorTask.getString(cursorTask.getColumnIndex("handleTime"));
					task.setFinalTime(finalTime);
					// standardLevelId
					String standardLevelId = cursorTask.getString(cursorTask.getColumnIndex("standardLeveId"));

					// A task's deviceId is a comma-separated list; a trailing comma is removed so
					// "12,34," becomes "12,34" and fits the IN clause.
					if (!PublicFunctions.isStringNullOrEmpty(deviceId) && deviceId.length() - 1 == deviceId.lastIndexOf(",")) {
						deviceId = deviceId.substring(0, deviceId.lastIndexOf(","));
					}
					// The device list is inserted into the IN clause as it stands, so it must
					// already be valid SQL list syntax.
					String selection1 = "info.userId ='" + mUserId + "' "
							+ " AND info.deviceId in(" + deviceId + ") ";

					String[] projection = new String[] {
							"info.*",
							"record.taskId",
							"record.submitTime",
							"record.recordId",
							"record.extendedResult",
							"record.deviceStateId",
							"record.deviceStateName",
							"record.isSyncStatus",
							"record.roadId",
							"standard.standardId",
							"standard.standardName"
							};
					// 第一个 selectionArgs 为联表查询的表达式
					StringBuilder sqlSB = new StringBuilder();
					// Devices are left-joined to this task's records for this user. For any
					// taskType other than "1", only records submitted at or after the task's
					// handleTime join, so earlier submissions count as not done. Standards are
					// joined by eLevelId and the task's standard level.
					sqlSB.append("equipment_infor").append(" info")
							.append(" LEFT JOIN ")
							.append("equipment_record").append(" record ")
							.append(" ON (info.deviceId = record.deviceId")
							.append(" AND record.taskId = '" + taskId + "' ")
							.append(" AND record.userId = '" + mUserId + "' ")
							.append("1".equals(taskType) ? "" : " AND record.submitTime >= '" + finalTime+ "' ")
							.append(") ")
							.append(" LEFT JOIN ")
							.append("inspect_standard").append(" standard ")
							.append(" ON (info.eLevelId = standard.eLevelId")
							.append(" AND standard.standardLeveId = '" + standardLevelId + "' ")
							.append(") ");
					Log.i("sqlSB.toString():" + sqlSB.toString());
					Log.i("selection:" + selection1);
					// Rows come back in orderNum order within each task, and each task's rows are
					// appended after the previous task's rows.
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection,
							selection1, new String[] { sqlSB.toString() }, "info.orderNum asc");
					setJavaBean(cursor, task, inspectRecords);
					cursorTask.moveToNext();
				}
				cursorTask.close();
			}
			return inspectRecords;
		}

		@Override
		protected void onPostExecute(List<InspectRecord> result) {
			super.onPostExecute(result);
			// Equal sizes mean the full list was showing, as on the first load when both lists are
			// empty, so the fresh result is shown in full. Otherwise the scan subset is kept by
			// swapping in fresh copies matched on taskId and deviceId, and rows that no longer
			// exist are dropped.
			if (mScanRecords.size() == mRecords.size()) {
				mScanRecords.clear();
				mScanRecords.addAll(result);
			} else {
				List<InspectRecord> scanned = new ArrayList<InspectRecord>();
				for (InspectRecord old : mScanRecords) {
					for (InspectRecord fresh : result) {
						if (TextUtils.equals(old.getTaskId(), fresh.getTaskId())
								&& TextUtils.equals(old.getDeviceId(), fresh.getDeviceId())) {
							scanned.add(fresh);
							break;
						}
					}
				}
				mScanRecords.clear();
				mScanRecords.addAll(scanned);
			}
			mRecords.clear();
			mRecords.addAll(result);
			mAdapter.notifyDataSetChanged();
			// Closes the screen once no records remain to inspect.
			if (mRecords.size() == 0) {
				finish();
			}
		}
	}
}
