/*
 * Lists the sub-devices of top-level equipment in the chosen project that have a task with a
 * non-zero cycle, and opens a device's detail screen on tap. On each resume, EquipmentDetailTask
 * joins equipment rows to their children and to their tasks through the provider. Its
 * onPostExecute clears the shared list, refills it in setJavaBean and notifies the adapter, which
 * renders that same list. Tapping the title opens a selector with the current list, and its result
 * is kept in fields. The right button starts a barcode scanner, and the decoded text is forwarded
 * to the form list screen.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public class EquipmentSecondTaskActivity extends BaseFlingActivity implements
		SyncMessageDistribution.OnSyncMessageReceivedListener, View.OnClickListener {
	
	private ListView listview = null;
	private BaseAdapter adapter = null;
	/**
	 * The adapter, the item click handler and the query task all share this list. It is cleared
	 * and refilled on the main thread in onPostExecute, so clicks and rendering see the same rows.
	 */
	private List<EquipmentRecord> list = null;
	private LinearLayout clickLayout = null;
	/**
	 * build and type are filled from the selector's result, request code 1, together with
	 * mEquipmentTwo and compoundList.
	 */
	private QPIBuilding build = null;
	private String type = null; // 标志  建筑   区域
	/**
	 * Holds the most recent scanned barcode text from request code 409.
	 */
	private String param = null; 
	
	private String projectId = null;   //所选择的项目Id    用来查询
	private String projectName = null;  //所选择的项目Name  用来显示
	
	private LinearLayout mTitleLayout;
	/**
	 * 从建筑或则 区域传过来的device
	 */
	private EquipmentInfor mEquipmentTwo;
	private ArrayList<QPIBuilding> compoundList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.equipment_detail_layout);
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		projectName = intent.getStringExtra("projectname");
		
		initView();
		list = new ArrayList<EquipmentRecord>();
		adapter = new EquipmentDetailAdapter(EquipmentSecondTaskActivity.this);
		listview.setAdapter(adapter);
		
		// Draws a one-pixel divider using the gray color resource.
		listview.setDivider(getResources().getDrawable(R.color.darker_gray) );
		listview.setDividerHeight(1);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes list directly because the adapter renders list in order.
				EquipmentRecord er = list.get(position);
				Intent intent = new Intent();
				intent.setClass(EquipmentSecondTaskActivity.this, EquipmentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("equipmentRecord", er);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
	}
	
	private void initView() {
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleLayout.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		// projectName comes from the lowercase "projectname" extra, while projectId comes from
		// "projectId".
		tvTitle.setText(projectName);
		
		Button btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.equip_scan);
		clickLayout = (LinearLayout) findViewById(R.id.click_layout);
		clickLayout.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview);
	}
	
	private void refreshData() {
		
		EquipmentDetailTask accessTask = new EquipmentDetailTask();
		accessTask.execute();
	
	}
	
    @Override
	public void onBtnBackClicked(View v) {
		finish();	
	}
	
	@Override
	public void onBtnRightClicked(View v) {
		
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		// 409 is the request code that onActivityResult matches to handle the scan result.
		startActivityForResult(openCameraIntent, 409);
	}
	
	

	@Override
	protected void onResume(){
		super.onResume();
		// Re-queried on every resume, so coming back from the detail or scan screens refreshes the
		// rows.
		refreshData();
		
	}

	
	protected class EquipmentDetailTask extends AsyncTask<Void, Void, Cursor>{
		
		/**
		 * The resolver is captured when the task object is constructed, on the calling thread.
		 */
		ContentResolver  cr = getContentResolver();
	
		
		@Override
		protected Cursor doInBackground(Void... params) {
			
			// 提供者把此参数当作连接的表名使用
			String whereClause_top = "equipment_infor" + 
					" eip INNER JOIN " + "equipment_infor" + " eis  ON (eis."+"parentId" +
					" = eip." + "deviceId" + ")  INNER JOIN " + "equipment_task" + " et ON (et." + "parentId" + 
					" = eis." + "deviceId" + ") ";
			
			// Keeps only top-level parents eip (empty or null parentId) in projectId, where both
			// the parent and child rows belong to the current user, and drops tasks whose cycle is
			// '0'. Values are concatenated into the SQL, so each one is wrapped in quotes and
			// escaped by sqlEscapeString.
			String whereClause= " eip." + "userId" + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(QPIApplication.getString("userId", ""))) + " " + " AND " + "eis." + "userId" + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(QPIApplication.getString("userId", ""))) + " " +
								" AND (eip."+ "parentId" + " =''"
							+	"  OR eip."+ "parentId" + " IS NULL) " + " AND " + 
							"eip." + "projectId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(projectId)) + " "+
							" AND et."+"cycle"+"<>'0' ";
			// Result columns come back under their bare names, so setJavaBean looks them up as
			// "deviceName" and so on. The parent's name is aliased to parentDeviceName so it does
			// not clash with the child's deviceName.
			String[] selectColumnNames = new String[]{
				"eis." + "deviceName", 
				"eis." + "deviceId", 
				"eis." + "deviceNumber",
				"eis." + "buildingLocations",
				"eip." + "deviceName" + " AS parentDeviceName"
			};
			
			Cursor cursor = cr.query(QPIPhoneProvider.EQUIPMENT_TASK_INFOR_URI, selectColumnNames, whereClause, new String[]{whereClause_top}, null);

			return cursor;
		}

		
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The list is cleared in place, so the same list object stays shared with the adapter
			// and the click handler.
			if(list == null){
				list = new ArrayList<EquipmentRecord>();
			}else{
				list.removeAll(list);
			}
			setJavaBean(result);
			// Notifying after the refill makes the ListView redraw with the new count.
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 把查询结果填入列表
	 */
	private void setJavaBean(Cursor result){
		
		// A null cursor leaves the list empty after the clear in onPostExecute.
		if(result != null){
			// On an empty cursor, moveToFirst fails and the position already equals the count, so
			// isAfterLast is true and no records are added.
			result.moveToFirst();
			while(!result.isAfterLast()){
				EquipmentRecord record = new EquipmentRecord();;
				record.setEquipName(
						result.getString(result.getColumnIndex("deviceName")));
				record.setDeviceId(result.getString(
						result.getColumnIndex("deviceId")));
				record.setDeviceNumber(result.getString(
						result.getColumnIndex("deviceNumber")));
				record.setBuildLocation(result.getString(
						result.getColumnIndex("buildingLocations")));
				record.setParentDeviceName(result.getString(result.
						getColumnIndex("parentDeviceName")));
				
				list.add(record);
				
				result.moveToNext();
				
			}
			
			// The cursor is closed only after every row has been copied into a record.
			result.close();
			
		}
		
		
	}
	
	@Override
	public void handleMessage(int source, String type, Object obj) {
		
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLayout) {
			Intent intent = new Intent(this, EquipInspectSelectIndexActivity.class);
			// The ArrayList is sent as a Serializable extra, so its records travel inside the
			// Intent.
			intent.putExtra("recordlist", (Serializable) list);
			startActivityForResult(intent, 1);			
		}
		
	}

	/**
	 * This holder is stored as the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	private final class EquipmentHolder{
		TextView deviceName;
		TextView dealTime;//上次处理的时间
		TextView deviceNumber;
		TextView nextTime;//下次处理的时间
		TextView equipAddress;
	}
	
	protected class EquipmentDetailAdapter extends BaseAdapter{
		
		private LayoutInflater flater;
		
		EquipmentDetailAdapter(Context context){
			this.flater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record. The click handler reads list directly instead.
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
				// Inflating with a null parent means the row layout's root layout params are not
				// applied.
				convertView = this.flater.inflate(R.layout.equipment_detail_element_layout, null);
				holder.deviceName = (TextView) convertView.findViewById(R.id.equip_name);
				holder.dealTime = (TextView) convertView.findViewById(R.id.finally_time);
				holder.deviceNumber = (TextView) convertView.findViewById(R.id.equip_location);
				holder.nextTime = (TextView) convertView.findViewById(R.id.next_time);
				holder.equipAddress = (TextView) convertView.findViewById(R.id.equip_address);
				convertView.setTag(holder);
			}else{
				holder = (EquipmentHolder) convertView.getTag();
			}
			EquipmentRecord er = list.get(position);
			// The row title is the parent name, a dash, then the device name, e.g. "Boiler" and
			// "Pump" give "Boiler-Pump".
			holder.deviceName.setText(er.getParentDeviceName() + "-" + er.getEquipName());
			// Both time fields are blanked on every bind, so recycled rows never keep text from an
			// earlier row.
			holder.dealTime.setText("");
			holder.deviceNumber.setText(er.getDeviceNumber());
			holder.nextTime.setText("");
			holder.equipAddress.setText(er.getBuildLocation());
			
			return convertView;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled only when the launched screen returns RESULT_OK.
		if(resultCode == RESULT_OK){
			if(1 == requestCode){
				if (data!=null) {
					mEquipmentTwo = (EquipmentInfor) data.getSerializableExtra("mEquipmentInfor");
					type = data.getStringExtra("type");
					build = (QPIBuilding) data.getSerializableExtra("build");
					// compoundList is taken from the first selector result only, and later results
					// keep the stored list.
					if (compoundList == null) {
						compoundList = (ArrayList<QPIBuilding>) data.getSerializableExtra("compoundlist");
					}
				}
			} else if (requestCode == 409) {
				// The scan text is read from the "barcoderesult" extra. If it is null or empty, a
				// toast is shown and nothing is opened.
				param = data.getExtras().getString("barcoderesult");
				if (PublicFunctions.isStringNullOrEmpty(param)) {
					Toast.makeText(EquipmentSecondTaskActivity.this, R.string.device_decode_isnull, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent1 = new Intent();
				intent1.setClass(EquipmentSecondTaskActivity.this,
						EquipmentFormListActivity.class);
				intent1.putExtra("param", param);
				// Passes the scanned text on as the "param" extra to the form list screen.
				startActivity(intent1);
			}
			
		}
		
	}
}
