/*
 * Lets the user pick a project to inspect, with projects grouped by area in a side list. onCreate
 * reads the caller's extras, builds both lists, then starts getProjectIdTask, which works out
 * which project IDs the user's positions allow, loads those projects, groups them by area into map
 * and strlists, and fills areas. Tapping an area, or editing the search text, calls reloadProject,
 * which copies that area's group from map into dataSource. Tapping a project forwards this
 * activity's own intent, with projectId added, to BISporadicRoomActivity; an OK result from there
 * is passed back to the caller. When there is exactly one area holding exactly one project, that
 * project is opened without a tap.
 */
package com.talvifen.inspection.ui.task;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QPIProjectSelectionInspectActivity extends BaseFlingActivity {

	private List<Project> dataSource = new ArrayList<Project>();

	private ListView listView = null;

	private BaseAdapter adapter = null;

	private Project selectedProject = null;

	/**
	 * Overwritten in onCreate by the selection-type extra, which can be null, so onCreate resets
	 * it to this value when it comes back empty.
	 */
	private String type = NEW_QPI_TASK_SELECTION;

	/**
	 * Only compared in onActivityResult, where an OK result for it is relayed to the caller.
	 */
	private static final int COMPANY_TASK_QPI_INFO = 288;

	public static final String NEW_QPI_TASK_SELECTION = "SELECT PROJECT FOR QPI TASK";

	public static final String NEW_COMPANY_TASK_SELECTION = "SELECT PROJECT FOR COMPANY TASK";

	private String companyTaskId = null;

	private EditText etSearch = null;

	private boolean shouldFilterByArea = true;

	private String filter = null;

	private TextView tvScan = null;

	private ListView areaListView = null;

	private BaseAdapter areaListAdapter = null;

	private ArrayList<QPIArea> areas = null;
	/**
	 * -1 means no area is highlighted yet; AreaListAdapter.getView resolves it on the first bind.
	 */
	private int areaSelectionPosition = -1;
	private QPIArea selectedArea = null;

	private String taskAreas;
	private String standardTemplateId = null;

	private boolean isProjectSelectEnabled;
	private static final int REQUEST_NEXT_ACTIVITY = 409;

	private boolean isExpressSelect;

	private boolean isSelectProject = false;
	private boolean mAuthorize = false;

	/**
	 * Maps each area name to its projects in projectName order; filled by getProjectIdTask and
	 * read by reloadProject using Area as the key.
	 */
	private Map<String, ArrayList<Project>> map = new HashMap<String, ArrayList<Project>>();
	/**
	 * Key into map for the area currently shown; it must be set before reloadProject runs.
	 */
	private String Area = null;
	private boolean IS_SERVICE_SUPERVISE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_selection);

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("PROJECT SELECTION TYPE EXTRA NAME");
			mAuthorize = intent.getBooleanExtra("isAuthorize", false);
			companyTaskId = intent.getStringExtra("COMPANY TASK ID EXTRA NAME");
			taskAreas = intent.getStringExtra("area");
			standardTemplateId = intent.getStringExtra("QPI_STANDARD_TEMPLATE_ID");
			isProjectSelectEnabled = intent.getBooleanExtra("isProjectSelectEnabled", false);
			isExpressSelect = intent.getBooleanExtra("EXPRESS_CHOOSE_PROJECT", false);
			isSelectProject = intent.getBooleanExtra("isSelectProject", false);
		}

		if (PublicFunctions.isStringNullOrEmpty(type)) {
			type = NEW_QPI_TASK_SELECTION;
		}
		setupViews();

		// Started after setupViews so that both adapters exist when the task's onPostExecute
		// notifies them.
		new getProjectIdTask().execute();
	}

	private void setupViews() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.select_a_project);
		Button btnRight = (Button) this.findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);

		final LayoutInflater inflater = this.getLayoutInflater();
		View head = inflater.inflate(R.layout.qpi_list_search_head, null);
		etSearch = (EditText) head.findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(textWatcher);
		tvScan = (TextView) head.findViewById(R.id.tvScan);
		tvScan.setText(R.string.all_qpiproperty);
		tvScan.setVisibility(View.GONE);

		listView = (ListView) this.findViewById(R.id.listView);
		adapter = new ProjectSelectionListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		areaListView = (ListView) this.findViewById(R.id.areaListView);
		areaListView.setSelected(true);
		areaListAdapter = new AreaListAdapter();
		areaListView.setAdapter(areaListAdapter);
		areaListView.setOnItemClickListener(onAreaItemClickListener);
	}

	/**
	 * 加载区域列表
	 */
	private class LoadAreaTask extends AsyncTask<Void, Void, Void> {

		private String defaultArea = "";
		private ArrayList<QPIArea> tempAreas;
		private String userId = "";

		public LoadAreaTask() {
			defaultArea = QPIApplication.getString("area", "");
			userId = QPIApplication.getString("userId", "");
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver resolver = getContentResolver();
			String selection = "userId=? ";
			// taskAreas is a comma-separated list of area IDs; when given, only those areas are
			// queried.
			if (!PublicFunctions.isStringNullOrEmpty(taskAreas)) {
				String areaStr[] = taskAreas.split(",");
				selection += " AND areaId IN (" + PublicFunctions.getDBFilterString(areaStr) + ")";
			}
			Cursor areaCursor = resolver.query(QPIPhoneProvider.AREA_URI, null,
					selection, new String[] { userId },
					"areaName ASC ");
			tempAreas = new ArrayList<QPIArea>();
			if (areaCursor != null) {
				for (areaCursor.moveToFirst(); !areaCursor.isAfterLast(); areaCursor
						.moveToNext()) {
					QPIArea area = new QPIArea();
					String areaId = areaCursor.getString(areaCursor
							.getColumnIndex("areaId"));
					area.setAreaId(areaId);
					String areaName = areaCursor.getString(areaCursor
							.getColumnIndex("areaName"));
					area.setAreaName(areaName);
					// The saved default area is moved to the front once the list is non-empty; if
					// it is the first row it is already at index 0. Example: rows A, B, C with
					// default C give C, A, B.
					if (tempAreas.size() > 0 && defaultArea.equals(areaName)) {
						tempAreas.add(0, area);
					} else {
						tempAreas.add(area);
					}
				}
				areaCursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (areas == null) {
				areas = new ArrayList<QPIArea>();
			} else {
				// Empties the list in place, so the adapter keeps reading the same list object.
				areas.removeAll(areas);
			}
			areas.addAll(tempAreas);
			areaListAdapter.notifyDataSetChanged();
			// Only picks an area when none has been chosen yet, so a reload keeps the user's
			// choice.
			if (selectedArea == null && areas.size() > 0) {
				selectedArea = areas.get(0);
			}
		}
	}

	/**
	 * 项目列表适配器
	 */
	private class ProjectSelectionListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public ProjectSelectionListAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			if (dataSource != null) {
				return dataSource.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Project; getView tags each row with its Project
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.project_selection_list_item, null);
			}
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv);
			ivIcon.setVisibility(View.GONE);

			Project project = dataSource.get(position);
			String name = project.getProjectName();
			TextView tvName = (TextView) convertView.findViewById(R.id.tv);
			tvName.setText(name);
			convertView.setTag(project);
			return convertView;
		}
	}

	/**
	 * projectSelectList点击
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			getIntent();
			// The bounds check guards positions outside dataSource, such as the automatic call
			// from reloadProject when the list might have changed.
			if (position >= 0 && position <= dataSource.size() - 1) {
				Project clickProject = dataSource.get(position);
				// Reuses the received intent so every extra the caller sent is forwarded along
				// with projectId.
				Intent mIntent = getIntent();
				mIntent.setClass(QPIProjectSelectionInspectActivity.this, BISporadicRoomActivity.class);
				mIntent.putExtra("projectId", clickProject.getProjectId());
				startActivityForResult(mIntent, REQUEST_NEXT_ACTIVITY);
			}
		}
	};

	@Override
	public void onBtnBackClicked(View view) {
		// Back reports a cancel so the caller can tell that no project was chosen.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBtnRightClicked(View view) {
		// For QPI tasks, selectedProject is returned as-is; for company tasks the only shown
		// handling is a toast when nothing is selected.
		if (NEW_QPI_TASK_SELECTION.equals(type)) {
			Intent intent = new Intent();
			intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", selectedProject);
			setResult(RESULT_OK, intent);
			finish();
		} else if (NEW_COMPANY_TASK_SELECTION.equals(type)) {
			if (selectedProject == null) {
				Toast.makeText(this, R.string.please_select_a_project, Toast.LENGTH_LONG).show();
				return;
			}
		}
	}
	
	public void onSearchCancelClicked(View view) {
		// Clearing the text fires textWatcher, which sets filter to the empty string and reloads;
		// filter is then set to null afterwards.
		etSearch.setText("");
		filter = null;
	}

	public void onSearchScanClicked(View view) {
		// Flips between area-only and all-projects mode; the label is set from the flag's value
		// before it is flipped.
		if (shouldFilterByArea) {
			tvScan.setText(R.string.region_project);
		} else {
			tvScan.setText(R.string.all_qpiproperty);
		}
		shouldFilterByArea = !shouldFilterByArea;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMPANY_TASK_QPI_INFO && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		if (requestCode == REQUEST_NEXT_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// With one area and one project, reloadProject opened the room screen by itself,
				// so a cancel there also closes this screen instead of showing a list with a
				// single choice.
				if (areas.size() == 1 && dataSource.size() == 1) {
					finish();
				}
			}
		}
	}

	private AdapterView.OnItemClickListener onAreaItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// The view's tag holds the QPIArea set in AreaListAdapter.getView; Area is taken from
			// strlists at the same position, which lines up because getProjectIdTask builds areas
			// and strlists in the same order.
			selectedArea = (QPIArea) view.getTag();
			Area = strlists.get(position);
			// The position is stored before notifying so that getView highlights the newly chosen
			// row.
			areaSelectionPosition = position;
			areaListAdapter.notifyDataSetChanged();
			reloadProject();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		private String textBeforeChanged = null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String temp = s.toString();
			// Comparing with the text captured in beforeTextChanged skips change events that leave
			// the text the same, so the list is not reloaded needlessly.
			if (temp != null && !temp.equals(textBeforeChanged)) {
				filter = temp;
				reloadProject();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private class AreaListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private String defaultArea = "";

		public AreaListAdapter() {
			defaultArea = QPIApplication.getString("area", "");
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			if (areas != null) {
				return areas.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (areas != null) {
				return areas.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.qpi_person_project_list_list_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			QPIArea area = areas.get(position);
			String areaName = area.getAreaName();
			tv.setText(areaName);
			convertView.setTag(area);
			// The first bind picks the highlight: row 0 if no default is saved, otherwise the row
			// whose name matches. Example: saved default North with areas East, North highlights
			// position 1; rows that don't match leave it at -1.
			if (areaSelectionPosition == -1) {
				if (PublicFunctions.isStringNullOrEmpty(defaultArea)) {
					areaSelectionPosition = 0;
				} else if (defaultArea.equals(areaName)) {
					areaSelectionPosition = position;
				}
			}
			if (areaSelectionPosition == position) {
				convertView.setBackgroundResource(R.color.project_list_view_selected_bg_color);
				// Binding also keeps selectedArea in step with whichever row is highlighted.
				selectedArea = area;
			} else {
				convertView.setBackgroundResource(R.drawable.qpi_person_project_text_item_bg);
			}

			return convertView;
		}
	}

	/**
	 * Distinct area names in the order they were first seen; written by getProjectIdTask on its
	 * background thread and read by the area click listener.
	 */
	private ArrayList<String> strlists;

	/**
	 * 按岗位读取项目，并按区域分组
	 */
	private class getProjectIdTask extends AsyncTask<Void, Void, Void>{
		private ArrayList<QPIArea> tempAreas;
		private ArrayList<Project> list = null;
		private ArrayList<Project> allList = null;
		private String defaultArea = "";
		private String positionProjectId = "";
		private String projectIds = "";

		@Override
		protected Void doInBackground(Void... params) {
			strlists = new ArrayList<String>();
			tempAreas = new ArrayList<QPIArea>();
			list = new ArrayList<Project>();
			allList = new ArrayList<Project>();
			String selectionArgs = "";
			ContentResolver rs = getContentResolver();
			String userId = QPIApplication.getString("userId", "");
			selectionArgs = "positionUserId=?";
			Cursor cursor = rs.query(QPIPhoneProvider.POSITION_URI, null, selectionArgs, new String[] { userId }, null);
			if (cursor != null) {
				// Any position row with an empty projectId clears the collected IDs and stops the
				// loop, so no projectId restriction is applied and all of the user's projects are
				// loaded.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					positionProjectId = cursor.getString(cursor.getColumnIndex("projectId"));
					if(PublicFunctions.isStringNullOrEmpty(positionProjectId)){
						projectIds = "";
						break;
					}
					// Each ID is quoted, with embedded quotes doubled, and followed by a comma,
					// which is trimmed below. Example: IDs P1 and O'K give 'P1','O''K'.
					projectIds += "'" + positionProjectId.replace("'", "''") + "',";
				}
				if (projectIds.length() > 0) {
					projectIds = projectIds.substring(0, projectIds.length() - 1);
				}
				cursor.close();
			}
			String userCondition = "userId= ? ";
			if (!PublicFunctions.isStringNullOrEmpty(projectIds)) {
				userCondition = userCondition + " AND projectId IN ("+ projectIds + ")";
			}
			cursor = rs.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, userCondition, new String[] { userId }, "projectName ASC ");
			if(cursor != null){
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String area = cursor.getString(cursor.getColumnIndex("projectArea"));
					String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
					String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
					Project proj = new Project();
					proj.setProjectArea(area);
					proj.setProjectName(projectName);
					proj.setProjectId(projectId);
					allList.add(proj);
					// A null area never gets a group, so projects with no area appear under no
					// area.
					if(area != null && !strlists.contains(area)){
						strlists.add(area);
						QPIArea qpiArea = new QPIArea();
						qpiArea.setAreaName(area);
						tempAreas.add(qpiArea);
					}
						
				}
				// Scanning allList, which is already in projectName order, keeps each area's group
				// in that same order.
				for(int i=0;i<strlists.size();i++){
					String area = strlists.get(i);
					list = new ArrayList<Project>();
					for(int j=0;j<allList.size();j++){
						if(area.equals(allList.get(j).getProjectArea())){
						list.add(allList.get(j));
						}
					}
					map.put(area, list);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared in place rather than replaced, so the area adapter keeps its reference to
			// the list.
			if (areas == null) {
				areas = new ArrayList<QPIArea>();
			} else {
				areas.removeAll(areas);
			}
			areas.addAll(tempAreas);
			areaListAdapter.notifyDataSetChanged();
			// Only the first load picks a default: the area named like the saved default, or else
			// the first area, becomes current and its projects are shown. Later reloads keep the
			// area the user chose.
			if (selectedArea == null && areas.size() > 0) {
				defaultArea = QPIApplication.getString("area", "");
				int index = 0;
				// If no name matches, index stays 0.
				for (int i = 0; i < areas.size(); i++) {
					if (!PublicFunctions.isStringNullOrEmpty(defaultArea) && defaultArea.equals(areas.get(i).getAreaName())) {
						index = i;
						break;
					}
				}
				selectedArea = areas.get(index);
				Area = areas.get(index).getAreaName();
				reloadProject();
			}
		}
	}

	private void reloadProject(){
		dataSource.clear();
		// Replaces the contents in place because the project adapter reads dataSource directly.
		dataSource.addAll(map.get(Area));
		adapter.notifyDataSetChanged();
		// 只有一个区域且只有一个项目时直接进入
		if (areas.size() == 1 && dataSource.size() == 1) {
			// The listener only uses the position, so a null view and the area list as parent are
			// enough here.
			onItemClickListener.onItemClick(areaListView, null, 0, 0);
		}
	}
}
