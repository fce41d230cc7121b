/*
 * Walks the user down an address hierarchy of project, compound, street, block, unit and floor,
 * one screen per level, and returns the chosen building level or temporary location to the caller.
 * Each instance queries buildings that match the filters gathered so far plus its own key and
 * value. It collapses those rows to unique entries of the next non-empty level and then appends
 * the temporary locations tied to its project or building. Tapping a building entry starts a new
 * instance of this same activity for that level with the widened filters; tapping a location, or
 * confirming with the right button, returns a result. Any RESULT_OK from a child is passed
 * straight up, so a choice made at a deep level unwinds through every open instance to the first
 * caller.
 */
package com.talvifen.equipment.record.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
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

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地址选择
 */
public class QPIBuildingSelectionActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	/**
	 * 地址类型：建筑
	 */
	public static final int TYPE_BUILDING = 0x119;

	/**
	 * 地址类型：临时地址
	 */
	public static final int TYPE_LOCATION = 0x11A;

	/**
	 * These keys carry the level's column, id, display name and step both into the next instance
	 * and back out in the result intent.
	 */
	public static final String CURRENT_KEY_EXTRA = "CURRENT_KEY_EXTRA";
	public static final String CURRENT_VALUE_EXTRA = "CURRENT_VALUE_EXTRA";
	public static final String CURRENT_NAME_EXTRA = "CURRENT_NAME_EXTRA";
	public static final String CURRENT_STEP_EXTRA = "CURRENT_STEP_EXTRA";
	public static final String CURRENT_ADDRESS_TYPE_EXTRA = "CURRENT_ADDRESS_TYPE_EXTRA";

	/**
	 * Tells QPINewLocationActivity whether the new location belongs to a project or to a building.
	 */
	public static final String LOCATION_RELATED_TYPE_EXTRA = "LOCATION_RELATED_TYPE_EXTRA";

	private LinearLayout buildingNewLocationLayout;
	
	/**
	 * Boolean that hides the new-location row when false; each deeper instance receives the same
	 * value.
	 */
	public static final String NEW_LOCATION_FLAG_TYPE_TYPE_EXTRA = "NEW_LOCATION_FLAG_TYPE_TYPE_EXTRA";

	/**
	 * 步骤之一，项目
	 */
	public static final int STEP_PROJECT = 2;
	/**
	 * 步骤之一，建筑区
	 */
	protected static final int STEP_COMPOUND = 3;
	/**
	 * 步骤之一，街道
	 */
	protected static final int STEP_STREET = 4;
	/**
	 * 步骤之一，座
	 */
	protected static final int STEP_BLOCK = 5;
	/**
	 * 步骤之一，单元
	 */
	protected static final int STEP_UNIT = 6;
	/**
	 * 步骤之一，楼层
	 */
	protected static final int STEP_FLOOR = 7;
	/**
	 * 步骤之一，结尾
	 */
	protected static final int STEP_END = 8;

	/**
	 * 关联对象类型之一 1
	 */
	public static final int PROJECT_RELATED = 1;
	/**
	 * 关联对象类型之一 2
	 */
	public static final int BUILDING_RELATED = 2;

	/**
	 * 筛选条件
	 */
	protected static final String FILTER_EXTRA = "FILTER_EXTRA";

	/**
	 * These defaults apply only when there is no launching intent; with one, onCreate overwrites
	 * all four from the extras.
	 */
	private int currentStep = STEP_PROJECT;
	private String currentKey = "projectId";
	private String currentValue = null;
	private String currentName = null;

	private ListView listView = null;
	private BaseAdapter adapter = null;

	/**
	 * Column-to-value conditions from the levels above this one, received through FILTER_EXTRA.
	 */
	private HashMap<String, String> filters = null;
	/**
	 * Filters handed to the next level: a copy of filters plus this level's own key and value.
	 */
	private HashMap<String, String> newFilters = null;

	/**
	 * Rows shown by BuildingAdapter, with building entries first and temporary locations after
	 * them.
	 */
	private ArrayList<DataHolder> dataSource = null;

	private ProgressDialog progressDialog = null;

	private final static int REQUEST_ADDRESS = 0x11B;
	private final static int REQUEST_NEW_LOCATION = 0x11C;

	private Boolean shouldDisplayNewLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_selection);

		Intent intent = getIntent();
		if (intent != null) {
			currentKey = intent.getStringExtra(CURRENT_KEY_EXTRA);
			currentValue = intent.getStringExtra(CURRENT_VALUE_EXTRA);
			currentName = intent.getStringExtra(CURRENT_NAME_EXTRA);
			currentStep = intent.getIntExtra(CURRENT_STEP_EXTRA, STEP_PROJECT);

			filters = (HashMap<String, String>) intent.getSerializableExtra(FILTER_EXTRA);
			
			shouldDisplayNewLocation = intent.getBooleanExtra(NEW_LOCATION_FLAG_TYPE_TYPE_EXTRA, true);
		}

		setupViews();

		// 查询
		new LoadDatasourceTask().execute();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (!PublicFunctions.isStringNullOrEmpty(currentName)) {
			tvTitle.setText(currentName);
		}

		Button btnRight = (Button) findViewById(R.id.btnRight);
		// At the project step no building level has been chosen yet, so there is nothing to
		// confirm and the button is hidden.
		if (currentStep == STEP_PROJECT) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(R.string.sure);
		}
		
		if(!shouldDisplayNewLocation){
			buildingNewLocationLayout = (LinearLayout) findViewById(R.id.buildingNewLocationLayout);
			buildingNewLocationLayout.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.listView);
		adapter = new BuildingAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 新增临时地址
	 */
	public void onNewLocationLayoutClicked(View view) {
		Intent intent = new Intent(this, QPINewLocationActivity.class);
		// The new location is linked to the project at the first step and to the current building
		// level afterwards; currentValue is the id of that project or level.
		if (currentStep == STEP_PROJECT) {
			intent.putExtra(LOCATION_RELATED_TYPE_EXTRA, PROJECT_RELATED);
		} else {
			intent.putExtra(LOCATION_RELATED_TYPE_EXTRA, BUILDING_RELATED);
		}
		intent.putExtra(CURRENT_VALUE_EXTRA, currentValue);
		startActivityForResult(intent, REQUEST_NEW_LOCATION);
	}

	@Override
	public void onBtnBackClicked(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBtnRightClicked(View view) {
		Intent intent = new Intent();
		// Confirms the level this screen was opened for as a building address, using its id and
		// name.
		intent.putExtra(CURRENT_VALUE_EXTRA, currentValue);
		intent.putExtra(CURRENT_NAME_EXTRA, currentName);
		intent.putExtra(CURRENT_ADDRESS_TYPE_EXTRA, TYPE_BUILDING);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every confirmed result, whether from a deeper level or from the new-location screen, is
		// forwarded unchanged and this screen closes, so the choice passes up through each stacked
		// instance.
		if (RESULT_OK == resultCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataHolder tag = (DataHolder) view.getTag();
		int addressType = tag.type;
		if (TYPE_LOCATION == addressType) {
			QPILocation location = (QPILocation) tag.data;

			Intent intent = new Intent();
			// A temporary location ends the walk at once: its id and name are returned with
			// TYPE_LOCATION.
			intent.putExtra(CURRENT_VALUE_EXTRA, location.getLocationId());
			intent.putExtra(CURRENT_NAME_EXTRA, location.getLocationName());
			intent.putExtra(CURRENT_ADDRESS_TYPE_EXTRA, TYPE_LOCATION);

			setResult(RESULT_OK, intent);
			finish();
		} else if (TYPE_BUILDING == addressType) {
			newFilters = new HashMap<String, String>();
			// Copies filters instead of changing them, so this screen's own query conditions stay
			// as received if the user comes back to it.
			if (filters != null && filters.size() > 0) {
				newFilters.putAll(filters);
			}
			// Example: on the project screen with key projectId and value P, the child gets
			// filters {projectId=P} and its own key, such as compoundId.
			newFilters.put(currentKey, currentValue);

			Intent intent = new Intent(this, QPIBuildingSelectionActivity.class);
			intent.putExtra(CURRENT_VALUE_EXTRA, tag.value);
			intent.putExtra(CURRENT_NAME_EXTRA, tag.name);
			intent.putExtra(CURRENT_KEY_EXTRA, tag.key);
			intent.putExtra(QPIBuildingSelectionActivity.FILTER_EXTRA, newFilters);
			intent.putExtra(NEW_LOCATION_FLAG_TYPE_TYPE_EXTRA, shouldDisplayNewLocation);
			// A floor is the lowest level, so the child is opened at STEP_END, where
			// doInBackground skips the building query and lists only the floor's temporary
			// locations.
			if (STEP_FLOOR == tag.nextStep) {
				intent.putExtra(CURRENT_STEP_EXTRA, STEP_END);
			} else {
				intent.putExtra(CURRENT_STEP_EXTRA, tag.nextStep);
			}
			startActivityForResult(intent, REQUEST_ADDRESS);
		}
	}

	private class BuildingAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			if (dataSource != null) {
				return dataSource.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (dataSource != null) {
				return dataSource.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (inflater == null) {
					inflater = getLayoutInflater();
				}
				convertView = inflater.inflate(R.layout.single_text_content_list_list_item, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			DataHolder dh = dataSource.get(position);
			if (dh != null) {
				int type = dh.type;
				if (TYPE_BUILDING == type) {
					tv.setText(dh.name);
				} else if (TYPE_LOCATION == type) {
					QPILocation location = (QPILocation) dh.data;
					tv.setText(location.getLocationName());
				}
			}

			convertView.setTag(dh);
			return convertView;
		}
	}

	private class LoadDatasourceTask extends AsyncTask<Void, Void, Cursor> {

		/**
		 * Ids already added as building entries, so rows that share a compound, street or other
		 * level produce one entry.
		 */
		private ArrayList<String> existValues = new ArrayList<String>();

		private ArrayList<DataHolder> datas = null;

		/**
		 * Location ids already added, used to drop repeated rows from the location cursor.
		 */
		private ArrayList<String> locationIds = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = PublicFunctions.showProgressDialog(QPIBuildingSelectionActivity.this, -1, -1, false, false, progressDialog);
			locationIds = new ArrayList<String>();
		}

		@Override
		protected Cursor doInBackground(Void... params) {

			// Every building and location query is restricted to the current user's id.
			String userId = QPIApplication.getString("userId", "");
			ContentResolver contentResolver = getContentResolver();

			datas = new ArrayList<DataHolder>();

			// 根据条件获取建筑位置和自定义地址数据
			String where = "userId= ? ";
			ArrayList<String> whereArgs = new ArrayList<String>();
			whereArgs.add(userId);
			String buildingOrderBy = null;

			// At STEP_END there is no lower building level, so only temporary locations are
			// queried.
			if (currentStep != STEP_END) {
				if (filters != null && filters.size() > 0) {
					// quoteColumn quotes each column name and each value is bound as an argument;
					// keys and arguments are appended in the same loop, so each ? matches its
					// value whatever the map's order.
					for (String key : filters.keySet()) {
						where += " AND " + quoteColumn(key) + "= ? ";
						whereArgs.add(String.valueOf(filters.get(key)));
					}
				}

				// Example: on a street screen with filters {projectId=P, compoundId=C}, key
				// streetId and value S, the clause requires userId, projectId, compoundId and
				// streetId each to equal a bound argument.
				if (!PublicFunctions.isStringNullOrEmpty(currentKey) && !PublicFunctions.isStringNullOrEmpty(currentValue)) {
					if (!PublicFunctions.isStringNullOrEmpty(where)) {
						where += " AND ";
					}
					where += quoteColumn(currentKey) + "= ? ";
					whereArgs.add(currentValue);
				}

				// 按下一级的名称排序
				int nextStep = currentStep + 1;
				// Sorting uses the name column of the level directly below the current step;
				// STEP_PROJECT and steps past the floor leave the order unset.
				String colName = null;
				switch (nextStep) {
				case STEP_PROJECT:
					break;
				case STEP_COMPOUND:
					colName = "compoundName";
					break;
				case STEP_STREET:
					colName = "streetName";
					break;
				case STEP_BLOCK:
					colName = "blockName";
					break;
				case STEP_UNIT:
					colName = "unitName";
					break;
				case STEP_FLOOR:
					colName = "floorName";
					break;
				}

				if (colName != null) {
					buildingOrderBy = colName + " ASC ";
				}

				Cursor cursor = contentResolver.query(QPIPhoneProvider.BUILDING_URI, null, where, whereArgs.toArray(new String[whereArgs.size()]), buildingOrderBy);
				setupBuildingData(cursor);
			}

			/*
			 * 查询临时地址
			 */
			String tmpWhere = null;
			if (currentStep == STEP_PROJECT) {
				// The relation type is a constant written into the text, while the project or
				// building id and the user id are bound.
				tmpWhere = "relativeType= '" + PROJECT_RELATED + "' AND projectId= ? ";
			} else {
				tmpWhere = "relativeType= '" + BUILDING_RELATED + "' AND buildingId= ? ";
			}
			tmpWhere += " AND userId= ? ";
			String[] tmpWhereArgs = new String[]{String.valueOf(currentValue), userId};
			String tmpOrderBy = "locationName ASC ";
			Cursor tmpCursor = contentResolver.query(QPIPhoneProvider.LOCATION_URI, null, tmpWhere, tmpWhereArgs, tmpOrderBy);
			setupLocationData(tmpCursor);
			
			locationIds = null;

			// onPostExecute reads only datas, not the returned cursor, which setupLocationData has
			// already closed.
			return tmpCursor;
		}

		private void setupBuildingData(Cursor cursor) {
			if (cursor != null) {
				// An empty cursor is closed and skipped, leaving datas unchanged.
				if (cursor.getCount() == 0) {
					cursor.close();
					return;
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					QPIBuilding building = new QPIBuilding();
					building.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
					building.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
					building.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
					building.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
					building.setCompoundId(cursor.getString(cursor.getColumnIndex("compoundId")));
					building.setCompoundName(cursor.getString(cursor.getColumnIndex("compoundName")));
					building.setStreetId(cursor.getString(cursor.getColumnIndex("streetId")));
					building.setStreetName(cursor.getString(cursor.getColumnIndex("streetName")));
					building.setBlockId(cursor.getString(cursor.getColumnIndex("blockId")));
					building.setBlockName(cursor.getString(cursor.getColumnIndex("blockName")));
					building.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
					building.setUnitName(cursor.getString(cursor.getColumnIndex("unitName")));
					building.setFloorId(cursor.getString(cursor.getColumnIndex("floorId")));
					building.setFloorName(cursor.getString(cursor.getColumnIndex("floorName")));

					String dhValue = null;
					String dhKey = null;
					String dhName = null;
					int dhNextStep = -1;

					DataHolder dh = new DataHolder();
					dh.type = TYPE_BUILDING;

					// 当前级别没有值时，继续落到下一级
					int step = currentStep + 1;
					// The switch falls through when a level's id is empty, so each row lands on
					// the nearest non-empty level below the current one; for example, STEP_PROJECT
					// gives step 3, and a row with no compoundId but streetId S1 becomes a
					// streetId entry with nextStep STEP_STREET.
					switch (step) {
					case STEP_COMPOUND:
						dhValue = building.getCompoundId();
						if (!PublicFunctions.isStringNullOrEmpty(dhValue)) {
							dhKey = "compoundId";
							dhName = building.getCompoundName();
							dhNextStep = STEP_COMPOUND;
							break;
						}
					case STEP_STREET:
						dhValue = building.getStreetId();
						if (!PublicFunctions.isStringNullOrEmpty(dhValue)) {
							dhKey = "streetId";
							dhName = building.getStreetName();
							dhNextStep = STEP_STREET;
							break;
						}
					case STEP_BLOCK:
						dhValue = building.getBlockId();
						if (!PublicFunctions.isStringNullOrEmpty(dhValue)) {
							dhKey = "blockId";
							dhName = building.getBlockName();
							dhNextStep = STEP_BLOCK;
							break;
						}
					case STEP_UNIT:
						dhValue = building.getUnitId();
						if (!PublicFunctions.isStringNullOrEmpty(dhValue)) {
							dhKey = "unitId";
							dhName = building.getUnitName();
							dhNextStep = STEP_UNIT;
							break;
						}
					// The floor case takes the floor id even when it is empty; the check below
					// drops such rows.
					case STEP_FLOOR:
						dhKey = "floorId";
						dhValue = building.getFloorId();
						dhName = building.getFloorName();
						dhNextStep = STEP_FLOOR;
						break;
					// Steps outside compound to floor leave dhValue null, so no building entry is
					// added.
					default:
						break;
					}

					// Keeps a row only if it has an id at the chosen level that has not been seen
					// before in this load.
					if (!PublicFunctions.isStringNullOrEmpty(dhValue) && !existValues.contains(dhValue)) {
						dh.data = building;
						dh.key = dhKey;
						dh.value = dhValue;
						dh.name = dhName;
						// nextStep records which level was matched, and onItemClick passes it on
						// as the child's step.
						dh.nextStep = dhNextStep;

						existValues.add(dhValue);
						datas.add(dh);
					}

					cursor.moveToNext();
				}
				cursor.close();
			}
		}

		private void setupLocationData(Cursor cursor) {
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
					return;
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String locationId = cursor.getString(cursor.getColumnIndex("locationId"));
					// Skips a location id already listed in this load.
					if (!locationIds.contains(locationId)) {
						QPILocation location = new QPILocation();
						location.setLocationId(locationId);
						location.setLocationName(cursor.getString(cursor.getColumnIndex("locationName")));
						location.setLocationDetail(cursor.getString(cursor.getColumnIndex("locationDetail")));
						location.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
						location.setBuildingId(cursor.getString(cursor.getColumnIndex("buildingId")));

						DataHolder dh = new DataHolder();
						dh.data = location;
						dh.type = TYPE_LOCATION;

						datas.add(dh);

						locationIds.add(locationId);
					}

					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		
		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			
			// Runs on the UI thread; the list is refilled in place so the adapter keeps reading
			// the same object.
			if(dataSource==null){
				dataSource = new ArrayList<QPIBuildingSelectionActivity.DataHolder>();
			}else{
				dataSource.removeAll(dataSource);
			}

			dataSource.addAll(datas);
			adapter.notifyDataSetChanged();

			datas = null;
			PublicFunctions.dismissDialog(progressDialog);
		}
	}

	private static String quoteColumn(String name) {
		// Wraps the name in double quotes and doubles any quote inside it, so SQL reads it as one
		// column name.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * One list row: type says whether data holds a QPIBuilding or a QPILocation.
	 */
	private class DataHolder {
		public int type = TYPE_LOCATION;// 默认为自定义地址
		public Object data = null;

		/**
		 * value, key, name and nextStep are filled only for building entries; location entries
		 * keep these defaults.
		 */
		public String value = null;
		public String key = null;
		public String name = null;
		public int nextStep = -1;
	}

}
