/*
 * Shows the devices of one inspection task, passed in as a serialized task under "inspectObj",
 * together with each device's record and inspection standard. Every onResume starts an
 * InspectDeviceTask, which builds a joined query and runs it against the content provider off the
 * main thread. onPostExecute then clears the shared list, refills it through setJavaBean and tells
 * the adapter to redraw. Tapping a row opens the record detail screen, but only for devices that
 * already have a submit time.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.util.ArrayList;
import java.util.List;

public class InspectEquipListActivity extends PNBaseActivity {

	private ListView listview = null; // 设备巡检列表

	private BaseAdapter adapter = null; // 适配器

	private List<InspectRecord> list = null; // 列表数据

	private InspectTask mEquipmentRecord = null; // 设备巡检任务对象

	/**
	 * Not read anywhere in this class.
	 */
	private boolean isQuery = true;

	/**
	 * Current user id from application storage, or an empty string when none is stored; both the
	 * join and the selection filter on it.
	 */
	private String userId = null;
	
	private TextView tvRuleInfo;//过滤规则
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Null when the extra is missing; the rule text below is guarded, but setJavaBean and the
		// query task read this object directly, so the screen expects the extra.
		mEquipmentRecord = (InspectTask) getIntent().getSerializableExtra("inspectObj");
		userId = QPIApplication.getString("userId", "");
		tvRuleInfo = (TextView)findViewById(R.id.tvRuleInfo);
		if(mEquipmentRecord != null && !PublicFunctions.isStringNullOrEmpty(mEquipmentRecord.getRuleInfo())){
			tvRuleInfo.setText(mEquipmentRecord.getRuleInfo());
		}
		initView();
		adapter = new EquipmentDetailAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly, because getItem returns the position rather
				// than the record.
				InspectRecord ee = list.get(position);
				// Rows without a submit time have no record yet, so tapping them does nothing; the
				// adapter also draws those rows disabled.
				if (!PublicFunctions.isStringNullOrEmpty(ee.getSubmitTime())) {
					Intent i = new Intent();
					i.setClass(InspectEquipListActivity.this, InspectDetailRecordActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("inspectRecord", ee);
					// The task id travels both as its own extra and inside the serialized record.
					i.putExtra("mTaskId", ee.getTaskId());
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(R.string.inspect_equip_list);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);

		listview = (ListView) findViewById(R.id.listView);
		listview.setDivider(getResources().getDrawable(R.color.darker_gray));
		listview.setDividerHeight(1);
		// Created empty so getCount returns 0 until the first query has finished.
		list = new ArrayList<InspectRecord>();
	}

	/**
	 * 查询本地巡检设备数据
	 */
	private void refreshData() {
		// A new task is started on each call; finished tasks cannot be executed again.
		new InspectDeviceTask().execute();
	}

	/**
	 * 返回按钮 点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume shows records submitted on the detail screen once the user
		// comes back.
		super.onResume();
		// 请求数据
		refreshData();
	}

	/**
	 *  巡检设备数据处理
	 */
	private void setJavaBean(Cursor models) {

		if (models != null) {
			// For an empty cursor, moveToFirst leaves it after the last row, so the loop body
			// never runs.
			models.moveToFirst();

			while (!models.isAfterLast()) {
				InspectRecord record = new InspectRecord();
				record.setSunDeviceId(models.getString(models.getColumnIndex("deviceId")));
				// The task id comes from the task object rather than from a cursor column.
				record.setTaskId(mEquipmentRecord.getTaskId());
				record.setStandardDetail(models.getString(models.getColumnIndex("standardDetail")));
				record.setExtendedCol(models.getString(models.getColumnIndex("extendedCol")));
				record.setStandardId(models.getString(models.getColumnIndex("standardId")));
				record.setEquipName(models.getString(models.getColumnIndex("deviceName")));
				record.setDeviceNumber(models.getString(models.getColumnIndex("deviceNumber")));
				record.setDeviceCode(models.getString(models.getColumnIndex("deviceCode")));
				record.setBuildLocation(models.getString(models.getColumnIndex("buildingLocations")));
				record.setSubmitTime(models.getString(models.getColumnIndex("submitTime")));
				record.setRecordId(models.getString(models.getColumnIndex("recordId")));
				record.setExtendResult(models.getString(models.getColumnIndex("extendedResult")));
				list.add(record);
				models.moveToNext();
			}
			// The cursor is closed here, after its rows are copied, because onPostExecute hands it
			// over without closing it.
			models.close();
		}
	}

	/**
	 * 列表项视图缓存
	 */
	private final class EquipmentHolder {
		TextView deviceName;

		TextView dealTime;

		TextView deviceNumber;

		TextView equipAddress;

	}

	protected class EquipmentDetailAdapter extends BaseAdapter {

		private LayoutInflater flater = null;

		EquipmentDetailAdapter(Context mContext) {
			flater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			EquipmentHolder holder = null;
			// The row views are looked up once per inflated view and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				holder = new EquipmentHolder();
				convertView = flater.inflate(R.layout.inspect_equip_list_item, null);
				holder.deviceName = (TextView) convertView.findViewById(R.id.equip_name);
				holder.dealTime = (TextView) convertView.findViewById(R.id.finally_time);
				holder.deviceNumber = (TextView) convertView.findViewById(R.id.equip_number);
				holder.equipAddress = (TextView) convertView.findViewById(R.id.equip_address);
				convertView.setTag(holder);
			} else {
				holder = (EquipmentHolder) convertView.getTag();
			}
			InspectRecord r = list.get(position);
			holder.deviceName.setText(r.getEquipName());

			String value = r.getSubmitTime();

			// Rows are recycled, so both branches must set the enabled state and the time text;
			// otherwise a reused row would keep the previous row's values.
			if (PublicFunctions.isStringNullOrEmpty(value)) {
				convertView.setEnabled(false);
				holder.dealTime.setText("");
			} else {
				convertView.setEnabled(true);
				holder.dealTime.setText(EquipmentInspectActivity.dateConvert(value));
			}
			// Only the device code is trimmed, and a null code shows as empty text.
			holder.deviceNumber.setText(r.getDeviceCode() == null ? "" : r.getDeviceCode().trim());
			holder.equipAddress.setText(r.getBuildLocation());
			return convertView;
		}
	}

	// 查询巡检任务下的设备及其巡检记录
	protected class InspectDeviceTask extends AsyncTask<Void, Void, Cursor> {

		private ContentResolver contentResolver;

		public InspectDeviceTask() {
			contentResolver = getContentResolver();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// A trailing comma is dropped so the list fits inside in(...); for example "12,34,"
			// becomes "12,34", while "12,34" is left unchanged.
			String deviceIds = mEquipmentRecord.getDeviceIds();
			if (!PublicFunctions.isStringNullOrEmpty(deviceIds) && (deviceIds.length() - 1) == deviceIds.lastIndexOf(",")) {
				deviceIds = deviceIds.substring(0, deviceIds.lastIndexOf(","));
			}
			String standardLevelId = mEquipmentRecord.getStandardLeveId();

			StringBuilder sqlSB = new StringBuilder();
			// The selection closes a parenthesis it never opens and ends in "group by
			// (info.deviceId". It only forms valid SQL once the provider wraps it, so this shape
			// must be kept; the grouping yields one row per device id.
			String querySelection = "info.userId ='" + userId + "'" + " AND standard.";
			querySelection += "eLevelId"
					+ " IS NOT NULL AND info." + "deviceId"
					+ " in(" + deviceIds + ") ) group by (info."
					+ "deviceId";
			String[] projection = { "info.*",
					"record." + "recordId",
					"record." + "submitTime",
					"record." + "extendedResult",
					"standard." + "standardDetail",
					"standard." + "extendedCol",
					"standard." + "standardId" };
			// Both joins are LEFT JOINs, so every device of the task is listed even when it has no
			// record or no matching standard.
			sqlSB.append("equipment_infor" + " info LEFT JOIN ");

			sqlSB.append("equipment_record" + " record ");
			// A record joins only if it belongs to the same device, the same task and the current
			// user.
			sqlSB.append(" ON (info." + "deviceId" + " = " + "record."
					+ "deviceId");
			sqlSB.append(" AND record." + "taskId" + " = '"
					+ mEquipmentRecord.getTaskId() + "' ");
			sqlSB.append(" AND record." + "userId" + " = '" + userId
					+ "' ");
			// For task type "2", every record of the task counts. Otherwise only records submitted
			// at or after the task's final time count. This is a string comparison, so it orders
			// correctly only when both values use the same fixed-width format.
			sqlSB.append(("2".equals(mEquipmentRecord.getTaskType()) ? ""
					: " AND record." + "submitTime" + " >= '"
							+ mEquipmentRecord.getFinalTime() + "' "));
			sqlSB.append(") ");

			sqlSB.append(" LEFT JOIN ");
			sqlSB.append("inspect_standard" + " standard ");
			// Standards are matched on the device's eLevelId and limited to the task's standard
			// level.
			sqlSB.append(" ON (info." + "eLevelId" + " = "
					+ "standard." + "eLevelId");
			sqlSB.append(" AND standard." + "standardLeveId"
					+ " = '" + mEquipmentRecord.getStandardLeveId() + "' ");
			sqlSB.append(") ");
			Log.i("sqlSB.toString():" + sqlSB.toString());
			Log.i("selection:" + querySelection);
			// 表连接语句通过 selectionArgs 传给 Provider
			Cursor mCursor = getContentResolver().query(
					QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
					projection,
					querySelection, new String[] { sqlSB.toString() },
					"info.orderNum asc");
			return mCursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// The list is emptied before refilling, so repeated resumes do not duplicate rows.
			if (list == null) {
				list = new ArrayList<InspectRecord>();
			} else {
				list.clear();
			}
			setJavaBean(cursor);
			adapter.notifyDataSetChanged();
		}
	}
}
