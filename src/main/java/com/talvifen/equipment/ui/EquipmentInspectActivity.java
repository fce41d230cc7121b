/*
 * Lists the user's equipment patrol points for one project and reloads them each time the screen
 * resumes. An AsyncTask queries a content provider with a selection built from the stored user id,
 * the project id and an optional building-level filter. onPostExecute then replaces the contents
 * of the list the adapter renders with the cursor rows. Tapping the title opens a filter screen
 * chosen by the current filter level, and its result sets type and build for the next reload. The
 * right button opens a barcode scanner and hands the decoded text to EquipmentFormListActivity.
 * Tapping a row opens EquipmentDetailActivity with that record.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIBuilding;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EquipmentInspectActivity extends BaseFlingActivity implements
		View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {

	private LinearLayout mTitleLayout;

	private ListView listview = null;

	private BaseAdapter adapter = null;

	/**
	 * Rows shown by the adapter; emptied and refilled by each query, and also sent as "buildlist"
	 * to the compound filter screen.
	 */
	private List<EquipmentRecord> list = null;

	private String param = null;

	private String projectId = null;
	/**
	 * Filter level as a numeric string. Empty or 0 adds no building condition; 1 to 5 pick the
	 * compound, street, block, unit or floor id of build for the query.
	 */
	private String type = null;
	/**
	 * Building chosen on the filter screen; which of its ids narrows the query depends on type.
	 */
	private QPIBuilding build = null;

	/**
	 * Taken from the first filter result that carries it and kept afterwards, then passed to every
	 * deeper filter screen.
	 */
	private ArrayList<QPIBuilding> compoundList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		initView();

		// Used by the query, which first runs in onResume after onCreate has finished.
		projectId = getIntent().getStringExtra("projectId");

		adapter = new EquipmentAdapter(this);
		listview.setAdapter(adapter);
		listview.setDivider(this.getResources().getDrawable(R.color.darker_gray));
		listview.setDividerHeight(1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes list directly, so list must hold the same rows the adapter
				// last drew.
				EquipmentRecord equipRecord = list.get(position);
				Intent intent = new Intent();
				intent.setClass(EquipmentInspectActivity.this,
						EquipmentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("equipmentRecord", equipRecord);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.filter);
		((ImageView) findViewById(R.id.titleImage))
				.setVisibility(View.VISIBLE);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleLayout.setOnClickListener(this);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.equip_scan);
		btnRight.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listView);
		// Starts empty, so the adapter shows nothing until the first query returns.
		list = new ArrayList<EquipmentRecord>();

	}

	private void refreshData() {
		// Each call starts a new task; the query runs off the main thread and the result is
		// applied in onPostExecute.
		new EquipmentionTask().execute();
	}

	@Override
	public void onBtnRightClicked(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// Request code 409 marks the scanner result in onActivityResult.
		startActivityForResult(intent, 409);
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so a filter result, which arrives before onResume, takes effect
		// at once.
		refreshData();
	}

	private final class EquipmentHolder {
		TextView address;
		TextView equipLocation;
		TextView nextTime;

	}

	protected class EquipmentAdapter extends BaseAdapter {

		private LayoutInflater flater;

		EquipmentAdapter(Context context) {
			flater = LayoutInflater.from(context);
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

			View view = null;
			EquipmentHolder holder = null;
			if (convertView == null) {
				holder = new EquipmentHolder();
				view = flater.inflate(R.layout.equipment_location_infor_element,
						null);
				holder.address = (TextView) view.findViewById(R.id.e_addr_name);
				holder.equipLocation = (TextView) view
						.findViewById(R.id.e_location);
				holder.nextTime = (TextView) view
						.findViewById(R.id.e_next_time);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (EquipmentHolder) convertView.getTag();
			}
			EquipmentRecord equipRecord = list.get(position);

			holder.address.setText(equipRecord.getEquipName());
			holder.equipLocation.setText(equipRecord.getBuildLocation());
			// The text is cleared in the empty case because a recycled row would otherwise keep
			// the previous record's time.
			if (!PublicFunctions
					.isStringNullOrEmpty(equipRecord.getNextDealTime())) {
				holder.nextTime.setText(isTodayTime(equipRecord
						.getNextDealTime()));
			} else{
				holder.nextTime.setText("");
			}
			

			return view;
		}

	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and returns "HH:mm" when it falls within today,
	 * otherwise "MM-dd"; unparsable input returns "". Both bounds are strict, so a time of exactly
	 * today's 00:00:00 shows as month and day. A time of 09:30 today gives "09:30", while the same
	 * time yesterday gives its month and day.
	 */
	public static String isTodayTime(String time) {
		Calendar startday = Calendar.getInstance();
		startday.set(Calendar.HOUR_OF_DAY, 0);
		startday.set(Calendar.SECOND, 0);
		startday.set(Calendar.MINUTE, 0);
		startday.set(Calendar.MILLISECOND, 0);

		Calendar enday = Calendar.getInstance();
		// The default lenient Calendar turns hour 24 into 00:00 of the next day, so the range
		// spans the whole current day.
		enday.set(Calendar.HOUR_OF_DAY, 24);
		enday.set(Calendar.SECOND, 0);
		enday.set(Calendar.MINUTE, 0);
		enday.set(Calendar.MILLISECOND, 0);
		String result = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat df1 = new SimpleDateFormat("HH:mm");
		DateFormat df2 = new SimpleDateFormat("MM-dd");

		try {
			Date date = df.parse(time);
			if (date.getTime() > startday.getTimeInMillis()
					&& date.getTime() < enday.getTimeInMillis()) {
				result = df1.format(date);
			} else {
				result = df2.format(date);
			}
		} catch (ParseException e) {

		}
		return result;
	}

	/**
	 * Returns "" for null or empty input or when PublicFunctions.stringToDate gives no date;
	 * otherwise formats the date as "MM-dd HH:mm".
	 */
	public static String dateConvert(String str) {
		String dateStr = "";
		if (!PublicFunctions.isStringNullOrEmpty(str)) {
			Date date = PublicFunctions.stringToDate(str, null);
			if (date != null) {
				dateStr = PublicFunctions.milMillis2String(date.getTime(),
						"MM-dd HH:mm");
			}
		}
		return dateStr;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Appends one record per cursor row and then closes the cursor; a null cursor leaves list
	 * untouched. Because it appends, the caller must empty list first, as onPostExecute does.
	 */
	private void setJavaBean(Cursor cursor) {
		if (cursor != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EquipmentRecord equipRecord = new EquipmentRecord();
				equipRecord.setDeviceId(cursor.getString(cursor
						.getColumnIndex("devicePartrolId")));
				equipRecord.setEquipName(cursor.getString(cursor
						.getColumnIndex("devicePartrolName")));
				equipRecord.setReceiptsId(cursor.getString(cursor
						.getColumnIndex("buildingDetailId")));

				equipRecord.setBuildLocation(cursor.getString(cursor
						.getColumnIndex("devicePatrolLocation")));

				equipRecord.setNextDealTime(cursor.getString(cursor
						.getColumnIndex("nextTime")));

				equipRecord.setProjectId(cursor.getString(cursor
						.getColumnIndex("projectId")));

				list.add(equipRecord);

				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	protected class EquipmentionTask extends AsyncTask<Void, Void, Cursor> {
		ContentResolver contentResolver = getContentResolver();

		@Override
		protected Cursor doInBackground(Void... params) {
			// Conditions are joined with AND, and every value is passed through escapeSql before
			// it goes inside quotes.
			StringBuilder selectionBuilder = new StringBuilder();
			String userId = QPIApplication.getString("userId", "");
			selectionBuilder.append("ri.userId = '"
					+ escapeSql(userId) + "'");
			selectionBuilder.append(" AND ri.projectId = '"
					+ escapeSql(projectId) + "'");
			if (!PublicFunctions.isStringNullOrEmpty(type)) {
				String id = null;
				// For example, type "3" with a build whose block id is set adds a buildingDetailId
				// condition on that block id. Level 0, or a level whose id is empty, adds nothing.
				switch (Integer.parseInt(type)) {
				case 0:
					break;
				case 1:
					if (null != build
							&& !PublicFunctions.isStringNullOrEmpty(build
									.getCompoundId())) {
						id = build.getCompoundId();
					}
					break;
				case 2:
					if (null != build
							&& !PublicFunctions.isStringNullOrEmpty(build
									.getStreetId())) {
						id = build.getStreetId();
					}
					break;

				case 3:
					if (null != build
							&& !PublicFunctions.isStringNullOrEmpty(build
									.getBlockId())) {
						id = build.getBlockId();
					}
					break;
				case 4:
					if (null != build
							&& !PublicFunctions.isStringNullOrEmpty(build
									.getUnitId())) {
						id = build.getUnitId();
					}
					break;
				case 5:
					if (null != build
							&& !PublicFunctions.isStringNullOrEmpty(build
									.getFloorId())) {
						id = build.getFloorId();
					}
					break;
				}

				if (!PublicFunctions.isStringNullOrEmpty(id)) {
					selectionBuilder.append(" AND ri.buildingDetailId = '"
							+ escapeSql(id) + "' ");
				}
			}
			// Joined table expression, handed to the provider as the only selection argument.
			StringBuilder subBuilder = new StringBuilder();
			// Keeps location tasks whose cycle is not '0', grouped to one row per patrol address.
			// The inner join then limits results to route addresses whose devicePartrolId matches
			// such an address.
			subBuilder
					.append("routeaddr_infor ri ")
					.append("INNER JOIN (SELECT et.deviceId,et.pointId,et.cycle,et.isStop,et.nextTime,lt.partrolAddressId FROM ")
					.append("location_table lt LEFT JOIN equipment_task et ")
					.append(" ON (et.pointId = lt.locationId) ")
					.append(" WHERE et.cycle <> '0' ")
					.append(" GROUP BY lt.partrolAddressId ")
					.append(") zh ")
					.append(" ON (zh.partrolAddressId = ri.devicePartrolId) ");

			// Rows come back ordered by nextTime, and the list keeps that order.
			Cursor cursor = contentResolver
					.query(QPIPhoneProvider.EQUIPMENT_ROUTEADDR_LOCATION_TASK_URI,
							null, selectionBuilder.toString(),
							new String[] { subBuilder.toString() },
							"nextTime");
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Empties the list in place before the refill, since setJavaBean only appends.
			if (list == null) {
				list = new ArrayList<EquipmentRecord>();
			} else {
				list.removeAll(list);
			}
			setJavaBean(cursor);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (requestCode == 409) {
				// The scanner returns its text under "barcoderesult"; an empty result shows a
				// message and stays on this screen.
				Bundle bundle = data.getExtras();
				param = bundle.getString("barcoderesult");
				if (PublicFunctions.isStringNullOrEmpty(param)) {
					Toast.makeText(this, R.string.device_decode_isnull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, EquipmentFormListActivity.class);
				intent.putExtra("param", param);
				startActivity(intent);
			} else {
				// Request code 1 is the filter screen. type and build replace the current filter,
				// and the reload happens in the following onResume.
				if (1 == requestCode) {
					if (null != data) {
						type = data.getStringExtra("type");
						build = (QPIBuilding) data.getSerializableExtra("build");
						// compoundList is only taken from the first result that supplies it; later
						// results do not replace it.
						if(compoundList == null){
							compoundList = (ArrayList<QPIBuilding>) data.getSerializableExtra("compoundlist");
						}
					}

				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		if (view == mTitleLayout) {
			// No level or level 0 opens the compound filter with the current rows. Levels 1 to 3
			// open the street, building and unit filters. Levels 4 and 5 both open the floor
			// filter, told apart by "sectype". Every deeper level also passes build and
			// compoundList.
			if (PublicFunctions.isStringNullOrEmpty(type)) {
				intent.setClass(this, EquipCompoundFilterActivity.class);
				intent.putExtra("buildlist", (Serializable) list);
			} else {
				switch (Integer.parseInt(type)) {
				case 0:
					intent.setClass(this, EquipCompoundFilterActivity.class);
					intent.putExtra("buildlist", (Serializable) list);
					break;
				case 1:
					intent.setClass(this, EquipStreetFilterActivity.class);
					Bundle streeBundle = new Bundle();
					streeBundle.putSerializable("street", build);
					streeBundle.putString("sectype", "1");
					streeBundle.putSerializable("compoundlist", compoundList);
					intent.putExtras(streeBundle);
					break;
				case 2:
					intent.setClass(this, EquipBuildingFilterActivity.class);
					Bundle buildBundle = new Bundle();
					buildBundle.putSerializable("building", build);
					buildBundle.putString("sectype", "2");
					buildBundle.putSerializable("compoundlist", compoundList);
					intent.putExtras(buildBundle);
					break;
				case 3:
					intent.setClass(this, EquipUnitFilterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("unit", build);
					bundle.putString("sectype", "3");
					bundle.putSerializable("compoundlist", compoundList);
					intent.putExtras(bundle);
					break;
				case 4:
					intent.setClass(this, EquipFloorFilterActivity.class);
					Bundle floorBundle = new Bundle();
					floorBundle.putSerializable("floor", build);
					floorBundle.putSerializable("compoundlist", compoundList);
					floorBundle.putString("sectype", "4");
					intent.putExtras(floorBundle);
					break;
				case 5:
					intent.setClass(this, EquipFloorFilterActivity.class);
					Bundle fBundle = new Bundle();
					fBundle.putSerializable("floor", build);
					fBundle.putSerializable("compoundlist", compoundList);
					fBundle.putString("sectype", "5");
					intent.putExtras(fBundle);
					break;
				}
			}
			// Request code 1 routes the filter screen's answer to the filter branch of
			// onActivityResult.
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * Sync messages have no effect on this screen.
	 */
	@Override
	public void handleMessage(int action, String localId, Object object) {

	}

}
