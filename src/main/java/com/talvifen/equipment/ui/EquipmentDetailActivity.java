/*
 * Lists the sub-devices of the device passed in as "equipmentRecord", limited to the current user
 * and to rows with a non-zero cycle, ordered by next time. Each onResume starts
 * EquipmentDetailTask, which queries the content provider in the background; its onPostExecute
 * empties list, setJavaBean refills it from the cursor, and the adapter is notified. Tapping a row
 * opens that sub-device's full record history. Tapping the title opens a category picker fed with
 * the current list, and the right button starts a barcode scan whose result, under request code
 * 409, opens a form list.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIBuilding;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EquipmentDetailActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener,View.OnClickListener{
	private LinearLayout mTitleLayout;
	private ListView listview = null;
	private BaseAdapter adapter = null;
	private List<EquipmentRecord>list = null;
	private EquipmentRecord eRecord = null;
	private LinearLayout clickLayout = null;
	private EquipmentInfor mEquipmentTwo;
	private QPIBuilding build = null;
	private ArrayList<QPIBuilding>compoundList;
	private String type = null;
	private String param = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_detail_layout);
		// Must be set before initView, which shows its name as the title, and the background query
		// later uses its device id as the parent.
		eRecord = (EquipmentRecord) getIntent().getSerializableExtra("equipmentRecord");
		initView();
		list = new ArrayList<EquipmentRecord>();
		adapter = new EquipmentDetailAdapter(this);
		listview.setAdapter(adapter);
		listview.setDivider(getResources().getDrawable(R.color.darker_gray));
		listview.setDividerHeight(1);
		// Opens the history screen for the tapped sub-device, indexing list directly by position.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EquipmentRecord entity = list.get(position);
				Intent intent = new Intent();
				intent.setClass(EquipmentDetailActivity.this, EquipmentAllRecordsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("recordEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	private void initView(){
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleLayout.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(eRecord.getEquipName());
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.equip_scan);
		clickLayout = (LinearLayout) findViewById(R.id.click_layout);
		clickLayout.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview);
	}
	private void refreshData() {
		new EquipmentDetailTask().execute();
	}
	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	@Override
	public void onBtnRightClicked(View v) {
		Intent intent = new Intent(this,CaptureActivity.class);
		// 409 is the request code onActivityResult matches to read the scanned barcode.
		startActivityForResult(intent, 409);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from any screen this
		// one opened.
		refreshData();
	}

	/**
	 * Appends one EquipmentRecord per cursor row, so the caller must empty list first; the parent
	 * name comes from eRecord rather than from the row. A null cursor adds nothing, and a non-null
	 * one is closed here after reading.
	 */
	private void setJavaBean(Cursor cursor){
		if(cursor!=null){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				EquipmentRecord entity = new EquipmentRecord();
				entity.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
				entity.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
				entity.setEquipName(cursor.getString(cursor.getColumnIndex("deviceName")));
				entity.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				entity.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
				entity.setFinalTime(cursor.getString(cursor.getColumnIndex("finalOperateTime")));
				entity.setBuildLocation(cursor.getString(cursor.getColumnIndex("deviceLocation")));
				entity.setNextDealTime(cursor.getString(cursor.getColumnIndex("nextTime")));
				entity.setParentDeviceName(eRecord.getEquipName());
				list.add(entity);
				cursor.moveToNext();
			}		
			cursor.close();
		}
	}


	@Override
	public void onClick(View v) {
		if(v==mTitleLayout){
			//弹出选择设备的分类
			Intent intent = new Intent(this,EquipInspectSelectIndexActivity.class);
			// The current list goes to the picker as a Serializable extra.
			intent.putExtra("recordlist", (Serializable)list);
			startActivityForResult(intent, 1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(1 == requestCode){
				if(data != null){
					mEquipmentTwo = (EquipmentInfor) data.getSerializableExtra("mEquipmentInfor");
					type = data.getStringExtra("type");
					build = (QPIBuilding) data .getSerializableExtra("build");
					// The compound list is kept from the first picker result only; later results
					// update device, type and building but leave it as it is.
					if(compoundList==null){
						compoundList = (ArrayList<QPIBuilding>) data.getSerializableExtra("compoundlist");
					}
				}
			}else if(requestCode == 409){
				Bundle bundle = data.getExtras();
				param = bundle.getString("barcoderesult");
				// An empty or missing barcode string shows a toast instead of opening the form
				// list.
				if(PublicFunctions.isStringNullOrEmpty(param)){
					Toast.makeText(this, R.string.device_decode_isnull, Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(EquipmentDetailActivity.this, EquipmentFormListActivity.class);
					intent.putExtra("param", param);
					startActivity(intent);
				}
			}
		}
	}

	protected class EquipmentDetailTask extends AsyncTask<Void, Void, Cursor>{
		/**
		 * The resolver is taken when the task object is constructed, on the thread that creates
		 * it.
		 */
		ContentResolver contentResolver = getContentResolver();
		@Override
		protected Cursor doInBackground(Void... params) {
			// Matches rows for this user whose parentId is the record's device id and whose cycle
			// column is not '0'; the query sorts results by nextTime.
			String where = "userId =?"
					+ " AND parentId =?"
					+ " AND " + "cycle" + "<>'0' ";
			String[] whereArgs = new String[] {
					String.valueOf(QPIApplication.getString("userId", "")),
					String.valueOf(eRecord.getDeviceId())
			};
			Cursor cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_TASK_URI, null, where, whereArgs, "nextTime");
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The list is emptied before refilling so that repeated resumes do not duplicate rows.
			if (list == null) {
				list = new ArrayList<EquipmentRecord>();
			}else{
				list.removeAll(list);
			}												 
			setJavaBean(result);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void handleMessage(int msg, String str, Object object) {
	}


	protected class EquipmentDetailAdapter extends BaseAdapter{
		private LayoutInflater flater;
		EquipmentDetailAdapter(Context context){
			flater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list == null?0:list.size();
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
			if(convertView == null){
				holder = new EquipmentHolder();
				convertView = flater.inflate(R.layout.equipment_detail_element_layout, null);
				holder.deviceName = (TextView) convertView.findViewById(R.id.equip_name);
				holder.dealTime = (TextView) convertView.findViewById(R.id.finally_time);
				holder.deviceNumber = (TextView) convertView.findViewById(R.id.equip_location);
				holder.nextTime = (TextView) convertView.findViewById(R.id.next_time);
				holder.equipAddress = (TextView) convertView.findViewById(R.id.equip_address);
				convertView.setTag(holder);
			}else{
				holder = (EquipmentHolder) convertView.getTag();
			}
			EquipmentRecord entity = list.get(position);
			// Rows are labelled with the parent name, a dash and the child name; an empty next
			// time is shown blank instead of being passed to dateConvert.
			holder.deviceName.setText(entity.getParentDeviceName() + "-" +entity.getEquipName());
			holder.dealTime.setText(EquipmentInspectActivity.dateConvert(entity.getFinalTime()));
			holder.deviceNumber.setText(entity.getDeviceNumber());
			String nextTime = entity.getNextDealTime();
			if(!PublicFunctions.isStringNullOrEmpty(nextTime)){
				holder.nextTime.setText( EquipmentInspectActivity.dateConvert(nextTime));
			}else{
				holder.nextTime.setText("");
			}
			holder.equipAddress.setText(entity.getBuildLocation());
			return convertView;
		}

	}
	/**
	 * View cache stored as each row view's tag by EquipmentDetailAdapter, so recycled rows skip
	 * the findViewById lookups.
	 */
	private final class EquipmentHolder{
		TextView deviceName;
		TextView deviceNumber;
		TextView dealTime;
		TextView nextTime;
		TextView equipAddress;
	}
}
