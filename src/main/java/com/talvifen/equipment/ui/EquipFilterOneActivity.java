/*
 * Lists the distinct top-level devices (those with an empty parentId) assigned to the current user
 * at the points linked to one address, as the first level of a filter. onCreate turns the address
 * id from the mPointId extra into a quoted, comma-separated list of location ids. LoadDataTask
 * then queries the content provider off the main thread and refills the list the adapter reads.
 * Tapping a row opens EquipFilterTwoActivity with the device id and that same point list, and an
 * OK result from it is handed back unchanged to this activity's caller before it closes.
 */
package com.talvifen.equipment.ui;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备点检
 * <p>
 * 筛选一级页面
 * </p>
 * 
 */
public class EquipFilterOneActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {
	private TextView mTvTitle;
	private Button mBtnRight;
	private ListView mListView;
	private ArrayList<EquipmentInfor> mLists;
	private BaseAdapter mAdapter;
	/**
	 * After onCreate this holds the quoted id list from getPointByaddrssId, not the id that
	 * arrived in the intent.
	 */
	private String mPointId;//用户选中的点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mPointId = getIntent().getStringExtra("mPointId");
		// The lookup runs synchronously before the list is built.
		mPointId = getPointByaddrssId(mPointId);//一级查看的是点的维度，将传进来的地址id转化为点的id
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		// The title view is null-checked because it may be absent from this layout.
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
		}
		mLists = new ArrayList<EquipmentInfor>();
		mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.listView);
		// The adapter holds this same list object, so LoadDataTask refills it in place and only
		// needs notifyDataSetChanged.
		mListView.setAdapter(mAdapter = new EquipAdapter(this, mLists));
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void refreshData() {
		new LoadDataTask().execute();
	}

	// ---------------------List adapter-------------------------
	/** 适配器 */
	private class EquipAdapter extends BaseAdapter {
		private Context mContext;
		private List<EquipmentInfor> mLists;

		public EquipAdapter(Context context, List<EquipmentInfor> lists) {
			mContext = context;
			mLists = lists;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the device; onItemClick reads mLists directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused; the ViewHolder on the tag avoids repeated
			// findViewById calls, and the arrow is hidden on every row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) convertView.findViewById(R.id.tvContent);
				holder.image = (ImageView) convertView.findViewById(R.id.ivArrow);
				holder.image.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EquipmentInfor infor = mLists.get(position);
			holder.name.setText(infor.getDeviceName());
			return convertView;
		}

	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	// ---------------------Event Listener-------------------------
	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EquipmentInfor info = mLists.get(position);
		Intent intent = new Intent(this, EquipFilterTwoActivity.class);
		intent.putExtra("mDeviceId", info.getDeviceId());
		intent.putExtra("mPointId", mPointId);//传过去，用在二级页面查询的时候
		// Request code 1 is what onActivityResult matches to forward the second level's choice.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying data is forwarded; a cancel leaves this list open.
		if (resultCode == RESULT_OK && 1 == requestCode && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// where条件过滤出一级查看页面“设备父id”为空的数据
			String where = "equipment_task.userId = "
					+ DatabaseUtils.sqlEscapeString(QPIApplication.sharedPreferences.getString("userId", ""))
					+ "  AND equipment_task.pointId IN ( " + mPointId + " ) "
					+ " AND  equipment_two.parentId = '' ";
			String[] projection = {
					" equipment_two.deviceId",
					" equipment_two.deviceName" };
			// mPointId goes into IN ( ) as-is, relying on each id having been quoted by
			// getPointByaddrssId; the empty parentId keeps only top-level devices, and the
			// DISTINCT URI collapses repeats across tasks.
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_ONE_DISTINCT_URI,
					projection, where, null, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// removeAll with the list itself empties it, so rows from an earlier load are not
			// kept.
			mLists.removeAll(mLists);
			if (result != null) {
				// With zero rows moveToFirst leaves the cursor after the last row, so the loop is
				// skipped and the list stays empty.
				result.moveToFirst();
				while (!result.isAfterLast()) {
					EquipmentInfor task = new EquipmentInfor();
					task.setDeviceId(result.getString(result
							.getColumnIndex("deviceId")));
					task.setDeviceName(result.getString(result
							.getColumnIndex("deviceName")));
					mLists.add(task);
					result.moveToNext();
				}
				// Closing here is possible because every value has already been copied into
				// EquipmentInfor objects.
				result.close();
			}
			mAdapter.notifyDataSetChanged();
		}

	}
	
	private String getPointByaddrssId(String Id) {
		// Matches locations by address id and current user, each escaped as an SQL string literal.
		String where = "partrolAddressId =" + DatabaseUtils.sqlEscapeString(String.valueOf(Id))
				+ " AND userId ="
				+ DatabaseUtils.sqlEscapeString(QPIApplication.getString("userId", ""))
				+ " ";
		String columns[] = new String[] { "locationId" };
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.LOCATION_URI,
				columns, where, null, null);
		String pointId = null;
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String id = cursor.getString(cursor.getColumnIndex("locationId"));
				// Builds the IN list, so ids 12 and 15 give '12','15'; with no matching row the
				// method returns null.
				if (PublicFunctions.isStringNullOrEmpty(pointId)) {
					pointId = DatabaseUtils.sqlEscapeString(String.valueOf(id));
				} else {
					pointId += "," + DatabaseUtils.sqlEscapeString(String.valueOf(id));
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return pointId;
	}

}
