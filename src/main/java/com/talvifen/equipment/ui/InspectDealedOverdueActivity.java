/*
 * Lists the devices whose parentId is the device id of the equipment entry passed in the starting
 * Intent, each with its number and, if present, the submit time of its record for the same task.
 * Each onResume starts an InspectDeviceTask that queries the content provider off the main thread.
 * Its onPostExecute refills the shared list and notifies the adapter, which reads that same list.
 * Tapping a row opens InspectDetailRecordActivity with the record only when a submit time exists.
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

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class InspectDealedOverdueActivity extends BaseFlingActivity {

	private ListView listview = null;
	private BaseAdapter adapter = null;
	private List<InspectRecord> list = null;//内嵌的设备信息
	private EquipmentRecord equipEntity = null;//该设备信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The Intent must carry an EquipmentRecord under inspect; its device id and task id drive
		// the query.
		equipEntity = (EquipmentRecord) getIntent().getSerializableExtra("inspect");
		initView();
		list = new ArrayList<InspectRecord>();
		adapter = new EquipmentDetailAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, matching getView, which draws row n from
				// list.get(n).
				InspectRecord equip = list.get(position);
				String finalTime = equip.getSubmitTime();
				if(!PublicFunctions.isStringNullOrEmpty(finalTime)){
					// 跳转到巡检详情
					Intent intent = new Intent();
					intent.setClass(InspectDealedOverdueActivity.this, InspectDetailRecordActivity.class);
					Bundle bundle = new Bundle();//该类用作携带数据
					bundle.putSerializable("inspectRecord", equip);
					intent.putExtras(bundle);//附带上额外的数据
					startActivity(intent);//进入下一个界面
				}
			}
		});
	}

	private void initView() {
		TextView mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.inspect_equip_list);
		Button mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setVisibility(View.INVISIBLE);
		listview = (ListView) findViewById(R.id.listView);
	}

	private void refreshData() {
		InspectDeviceTask deviceTask = new InspectDeviceTask();
		deviceTask.execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate also refreshes the rows when returning from the
		// detail screen.
		refreshData();
	}

	private void setJavaBean(Cursor cursor) {
		if (cursor != null) {
			// An empty cursor is after-last at once, so nothing is added; otherwise rows follow
			// di.orderNum ascending, and devices without a joined record get null record fields
			// from the LEFT JOIN.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				InspectRecord equip = new InspectRecord();
				equip.setSunDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				equip.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
				// Called once device and task ids are set, before the other columns are copied.
				InspectUtil.haveStandard(equip, this);				
				equip.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
				equip.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
				equip.setBuildLocation(cursor.getString(cursor.getColumnIndex("buildingLocations")));
				equip.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
				equip.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
				equip.setExtendResult(cursor.getString(cursor.getColumnIndex("extendedResult")));
				list.add(equip);
				cursor.moveToNext();
			}
			// The cursor is closed here, so it must not be used after setJavaBean.
			cursor.close();
		}
	}

	// 设备worker
	protected class InspectDeviceTask extends AsyncTask<Void, Void, Cursor> {

		ContentResolver contentResolver;

		{
			// Instance initializer: the resolver is taken on the thread that creates the task,
			// before doInBackground runs.
			contentResolver = getContentResolver();
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Limits rows to devices of the stored userId whose parentId is the entry's device id;
			// userId falls back to an empty string when not stored.
			String selection = "di.userId" + " =\'"
			+ QPIApplication.getString("userId", "") + "\'"
			+ "  AND di.parentId" + " =\'"
			+ equipEntity.getDeviceId() + "\'" + " ";
			
			String [] a = {"di.*","ir.recordId","ir.taskId","ir.submitTime","ir.extendedResult"};
			
			String b = " = '" + QPIApplication.getString("userId", "") + "' ";
			// Restricts the joined subquery to records of the same user and the entry's task id.
			String c = " AND taskId = '" + equipEntity.getTaskId() + "' ";
			// 联表语句经 selectionArgs 传给 provider
			String [] d = {"equipment_infor di LEFT JOIN " + 
					" ( SELECT deviceId,taskId,submitTime,recordId,extendedResult FROM equipment_record WHERE userId" + b + c + 
						") ir " + " ON (ir.deviceId = di.deviceId) "};
			return contentResolver.query(QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,a, selection,d,"di.orderNum asc");
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Clears the list in place, so the adapter and click listener keep reading the same
			// object.
			if (list == null) {
				list = new ArrayList<InspectRecord>();
			} else {
				list.removeAll(list);
			}
			setJavaBean(cursor);
			adapter.notifyDataSetChanged();
		}
	}

	protected class EquipmentDetailAdapter extends BaseAdapter {
		private LayoutInflater flater;

		EquipmentDetailAdapter(Context context) {
			this.flater = LayoutInflater.from(context);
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
			EquipmentHolder holder;
			// Inflates and caches the three TextViews once per new row view; recycled views get
			// them back from the tag.
			if (convertView == null) {
				holder = new EquipmentHolder();
				convertView = flater.inflate(
						R.layout.dealed_overdue_equip_list_item, null);
				holder.deviceName = (TextView) convertView
						.findViewById(R.id.equip_name);
				holder.dealTime = (TextView) convertView
						.findViewById(R.id.finally_time);
				holder.deviceNumber = (TextView) convertView
						.findViewById(R.id.equip_number);
				convertView.setTag(holder);
			} else {
				holder = (EquipmentHolder) convertView.getTag();
			}
			InspectRecord equip = list.get(position);
			holder.deviceName.setText(equip.getEquipName());
			String finalTime = equip.getSubmitTime();
			// Views are reused, so both branches set the enabled state and the time text;
			// otherwise a recycled row could keep the previous device's state.
			if(PublicFunctions.isStringNullOrEmpty(finalTime)){
				convertView.setEnabled(false);
				holder.dealTime.setText("");
			}else{
				convertView.setEnabled(true);
				holder.dealTime.setText(EquipmentInspectActivity
						.dateConvert(finalTime));
			}
			holder.deviceNumber.setText(equip.getDeviceNumber());
			return convertView;
		}
	}

	private final class EquipmentHolder {
		TextView deviceName;
		TextView dealTime;
		TextView deviceNumber;
	}

}
