/*
 * Lets the current user pick a person to handle a rectification task, then either submits the task
 * with that person as re-checker or, in return mode, hands the person back to the caller. onCreate
 * reads the launching intent's extras, builds the category list and the views, and starts
 * PersonLoader. PersonLoader queries the colleague provider for the chosen category and fills the
 * persons list that PersonAdapter shows, filtered by the search text. Clicking a category reloads
 * that list, and clicking a person sets qpiPerson. The submit button runs SubmitTask, which saves
 * either the single task record or each id in mSelectedTaskList through QPIProjectTaskUtil, then
 * sets a result and finishes.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.QpiUser;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.checkpoint.CheckPointUtil;

import java.util.ArrayList;

/**
 * 质量整改单（指派人）界面
 * 
 */
@SuppressLint("NewApi")
public class QPIPersonActivity extends BaseFlingActivity {
	private TextView tvQpiPerson = null;
	private ListView positionList = null;
	private ListView personList = null;
	/**
	 * Content URI that every PersonLoader query runs against.
	 */
	private Uri mUri = QPIPhoneProvider.COLLEAGUE_URI;
	private LinearLayout searchLayout = null;
	private RelativeLayout rlPersonLayout = null;
	private TextView tvCancel = null;
	/**
	 * String resource ids for the category rows, in display order. selectedPosition indexes into
	 * this array, while positionFilter holds the resource id itself, and PersonLoader branches on
	 * that id.
	 */
	private int[] positions = null;
	private BaseAdapter positionAdapter = null;
	private int selectedPosition = 0;
	/**
	 * -1 matches no PersonLoader branch, but setupPositions always replaces it before the first
	 * load.
	 */
	private int positionFilter = -1;
	/**
	 * Rebuilt by PersonLoader.onPostExecute and shrunk by the delete icon, both on the UI thread.
	 */
	private ArrayList<QpiUser> persons = null;
	private BaseAdapter personAdapter = null;
	private String mUserAccount = null;
	private String mUserId = null;
	private String mUserName = null;
	/**
	 * setupView defaults this to the current user, so submitting without picking anyone makes the
	 * current user the re-checker.
	 */
	private QpiUser qpiPerson = null;
	private String taskDetalId = null;
	private ArrayList<String> attachments = null;
	private TaskRecord taskRecord = null;
	private QpiTaskDetail detail = null;
	private Project selectedProject = null;
	/**
	 * 0 means a task record is being rectified and the submit button works. 1 only loads the
	 * company score through LoadQPIInfo.
	 */
	private int type = 0;
	private String qpiId = null;
	private QpiTask task = null;
	private String evalScore = null;
	private QPIPosition position = null;
	private QPIProblemType problemType = null;
	private EditText etSearch = null;
	private QPIProjectTaskUtil qpiProjectTaskUtil = null;
	private Project project = null;
	private String projectId = null;
	/**
	 * Replaced by the intent extra in onCreate, so it is null when that extra is missing.
	 */
	private ArrayList<String> locationIdList = new ArrayList<String>();
	private boolean shouldAssign = false;
	
	private Button btnRight = null;
	/**
	 * Filled by the background thread in onCreate and read by SubmitTask. It stays 0.0 when there
	 * is no task record with a positive id.
	 */
	private double coverageRate = 0.0;
	private CheckPointUtil checkPointUtil = null;
	private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();
	/**
	 * Rejected-rectification mode: the recent-use category is dropped, the submit button is
	 * hidden, and picking a person returns that person to the caller.
	 */
	private boolean isReturn;
	/**
	 * Decides whether PersonAdapter shows delete icons. It is true only while the recent-use
	 * category is selected.
	 */
	private boolean isRecentUse = true;
	/**
	 * Lets PersonLoader.onPostExecute fall back to another category once, on the first empty
	 * result.
	 */
	private boolean isFirstComein = true;
	
	/**
	 * 批量下发所选项集合
	 */
	private ArrayList<String> mSelectedTaskList = null;
	/**
	 * Passed back into showProgressDialog and dismissed in SubmitTask.onPostExecute.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpi_person);
		checkPointUtil = new CheckPointUtil(this);
		qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
		persons = new ArrayList<QpiUser>();
		Intent intent = getIntent();
		if (intent != null) {
			// project and selectedProject read the same extra. project supplies the projectId
			// fallback in PersonLoader, and selectedProject goes into the submitted record.
			project = (Project)intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
			type = intent.getIntExtra("COMPANY QPI PERSON TASK TYPE EXTRA NAME", 0);
			selectedProject = (Project)intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");

			detail = (QpiTaskDetail)intent.getSerializableExtra("QPI TASK DETAIL EXTRA NAME");
			isReturn = intent.getBooleanExtra("IS_RETURN", false);
			attachments = intent.getStringArrayListExtra("QPI TASK ATTACHMENT EXTRA NAME");
			projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
			locationIdList = (ArrayList<String>)intent.getSerializableExtra("QPI_LOCATION_IDS");
			mLocationScanRecord = (QPICheckPointScanRecord)intent.getSerializableExtra("QPI_LOCATION_SCAN_TIME");
			mSelectedTaskList = intent.getStringArrayListExtra("QPI SELECTED ID EXTRA NAME");
			
			// Type 0 needs the task record and detail that SubmitTask later copies from. Type 1
			// only needs the QPI id for the score lookup.
			if(type == 0){
				taskRecord = (TaskRecord)intent.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
				if(detail != null)taskDetalId = detail.getServerTaskDetailId();
				if (taskRecord != null) {
					final long taskCollumnId = taskRecord.getId();
					if (taskCollumnId > 0) {
						// The coverage rate is computed on a plain thread so onCreate does not
						// wait for it. The result lands in the coverageRate field for SubmitTask.
						new Thread(new Runnable(){
							@Override
							public void run() {
								coverageRate = checkPointUtil.getCoverageRate(taskCollumnId);
							}
						}).start();
					}
				}
			}else if(type == 1){
				qpiId = intent.getStringExtra("COMPANY TASK QPI ID EXTRA NAME");
				task = (QpiTask)intent.getSerializableExtra("QPI TASK EXTRA NAME");
				// LoadQPIInfo returns early when qpiId is null or empty, leaving evalScore null.
				new LoadQPIInfo().execute(new String[] { qpiId });
			}
			
			position = (QPIPosition)intent.getSerializableExtra("QPI_SELECTED_POSITION_EXTRA_NAME");
			problemType = (QPIProblemType)intent.getSerializableExtra("QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME");
			
			shouldAssign = intent.getBooleanExtra("QPI_TASK_SHOULD_ASSIGN", false);
		}
		setupPositions();
		setupView();
		// The thread pool lets the first load run beside LoadQPIInfo instead of queuing behind it.
		// Later loads call execute() and so run one after another.
		new PersonLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	/**
	 * In normal mode there are four categories with recent use at index 0. In return mode there
	 * are three with under_upper at index 0, so selectedPosition 0 still highlights the active
	 * filter. Delete icons are hidden from the start.
	 */
	private void setupPositions() {
		positionFilter=R.string.recent_use;
		selectedPosition=0;
		positions = new int[] {R.string.recent_use, R.string.under_upper, R.string.project_member, R.string.project_interface };
		//整改驳回
		if(isReturn){
			positions = new int[] {R.string.under_upper, R.string.project_member, R.string.project_interface };
			positionFilter = R.string.under_upper;
			isRecentUse = false;
		}
	}

	private void setupView() {
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(R.string.qpi_person_distribution);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText(R.string.submit);
		
		if(isReturn){
			btnRight.setVisibility(View.GONE);
		}
		tvQpiPerson = (TextView) findViewById(R.id.tvQpiPerson);
		// The current user's account, id and name come from the shared preferences. They label the
		// header and seed qpiPerson.
		SharedPreferences sr = QPIApplication.sharedPreferences;
		mUserAccount = sr.getString("userAccount", null);
		mUserId = sr.getString("userId", null);
		mUserName = sr.getString("userName", null);
		tvQpiPerson.setText(mUserName);
		qpiPerson = new QpiUser();
		qpiPerson.setUserid(mUserId);
		qpiPerson.setUserAccount(mUserAccount);
		qpiPerson.setUserName(mUserName);
		rlPersonLayout = (RelativeLayout) findViewById(R.id.rl_project_qpi_person_layout);
		positionList = (ListView) findViewById(R.id.projectList);
		positionAdapter = new PositionAdapter();
		positionList.setAdapter(positionAdapter);
		positionList.setOnItemClickListener(onItemClickListener);

		// init search layout
		searchLayout = (LinearLayout) findViewById(R.id.qpi_list_serach_layout);
		etSearch = (EditText)findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(textWatcher);
		// Scanning is not offered on this screen.
		findViewById(R.id.tvScan).setVisibility(View.GONE);
	
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setText(getResources().getString(R.string.cancel));
		tvCancel.setTextColor(getResources().getColor(R.color.task_list_info_color));;

		// init person list
		personList = (ListView) findViewById(R.id.personList);
		personAdapter = new PersonAdapter();
		personList.setAdapter(personAdapter);
		personList.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Swaps the header for the search bar. Typing then triggers reloads through textWatcher.
	 */
	public void onSearchSelectIconClicked(View v) {
		rlPersonLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Also called after a person is picked. Clearing the text fires textWatcher, which starts a
	 * loader if the text was non-empty, and a further loader starts here. Both load with an empty
	 * term and restore the unfiltered list.
	 */
	public void onSearchCancelClicked(View v) {
		// hide keyboard
		PublicFunctions.resignKeyboard(this, etSearch);
	
		etSearch.setText("");
		rlPersonLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		new PersonLoader().execute();
		
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	@Override
	public void onBtnRightClicked(View v) {
		// The button is hidden first so it cannot be pressed twice during a submit. For any type
		// other than 0, it just disappears and nothing is saved.
		btnRight.setVisibility(View.GONE);
		if (type == 0) {
			new SubmitTask().execute();
		}
	}
	
	@Override
	public void exit() {
		super.exit();
		super.finish();
	}

	private class PositionAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		@Override
		public int getCount() {
			// Guards against an empty list before setupPositions has run.
			if (positions != null) {
				return positions.length;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			TextView position_tv=null;
			if (v == null) {
				if(inflater == null){
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				v = inflater.inflate(R.layout.qpi_person_project_list_list_item, null);
				position_tv = (TextView) v.findViewById(R.id.tv);
			}else{
				position_tv =(TextView) v.getTag();
			}
			int positionId = positions[position];
			position_tv.setText(positionId);
			position_tv.setTag(positionId);
			v.setTag(position_tv);
			// Highlights only the row at selectedPosition. Callers change that index and then call
			// notifyDataSetChanged to repaint.
			if (selectedPosition == position) {
				v.setBackgroundResource(R.color.project_list_view_selected_bg_color);
			} else {
				v.setBackgroundResource(R.drawable.qpi_person_project_text_item_bg);
			}
			return v;
		}
	}

	private class PersonAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			TextView name = null;
			ImageView deleteIcon = null;
			final QpiUser user = persons.get(position);
			if (view == null) {
				view = View.inflate(getBaseContext(),R.layout.qpi_person_list_item2, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) view.findViewById(R.id.tv);
				viewHolder.deleteImage = (ImageView) view.findViewById(R.id.iv);
				view.setTag(viewHolder);
			}		
			ViewHolder holder = (ViewHolder) view.getTag();
			name  = holder.nameText;
			deleteIcon = holder.deleteImage;
			if(isRecentUse){
				deleteIcon.setVisibility(View.VISIBLE);
			}else{
				deleteIcon.setVisibility(View.GONE);
			}
			String userName = user.getUserName();
			name.setText(userName);
			name.setTag(user);
			 
			// Removes the row at the index captured during this bind, clears that account's stored
			// time through QPIDeleteTime, and refreshes. The refresh rebinds every row, so later
			// listeners capture fresh indices.
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					persons.remove(position);
					qpiProjectTaskUtil.QPIDeleteTime(user.getUserAccount());
					notifyDataSetChanged();			
				}
			});
			return view;
		}
		class ViewHolder {
			TextView nameText;
			ImageView deleteImage;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One listener serves both lists and dispatches on which list was clicked.
			if (parent == positionList) {
				onPositionListItemClicked(view, position, id);
			} else if (parent == personList) {
				onPersonListItemClicked(view, position, id);
			}
		}

		// Clicking the selected row does nothing. For example, clicking index 2 in normal mode
		// sets positionFilter to project_member, hides delete icons and reloads. Any search text
		// still applies, because the loader reads etSearch again.
		private void onPositionListItemClicked(View view, int position, long id) {
			if (position == selectedPosition) {
				return; // current selected item clicked, do nothing
			} 
			selectedPosition = position;
			positionAdapter.notifyDataSetChanged();
			TextView positon_tv = (TextView) view.getTag();
			positionFilter = (Integer)positon_tv.getTag();
			if(positionFilter!=R.string.recent_use){
				isRecentUse=false; 
			}else{
				isRecentUse=true;
			}
			new PersonLoader().execute();
		}

		// Records the pick in the header and in qpiPerson. In return mode it finishes with the
		// person as the result. Otherwise it closes the search bar and reloads the full list.
		private void onPersonListItemClicked(View view, int position, long id) {
			PersonAdapter.ViewHolder holder = (PersonAdapter.ViewHolder) view.getTag();
			QpiUser user = (QpiUser)holder.nameText.getTag();
			tvQpiPerson.setText(user.getUserName());
			qpiPerson = (QpiUser)user;
			isRetrun();
			onSearchCancelClicked(tvCancel);
		}
		/**
		 * 判断是否整改驳回，是则将人信息返回
		 */
		private void isRetrun(){
			// The chosen user goes back under the "qpiPerson" key with RESULT_OK.
			if(isReturn){
				Intent intent = new Intent();
				intent.putExtra("qpiPerson", qpiPerson);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		String textBeforeChanged = null;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			// Reloads only when the text really changed. Every such keystroke starts its own
			// serial loader.
			if (text != null && !text.equals(textBeforeChanged)) {
				new PersonLoader().execute();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private class PersonLoader extends AsyncTask<Void, Void, Cursor> {
		private String searchTerm = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The search term is captured on the UI thread here, because doInBackground must not
			// touch views. Name matching is done in memory in onPostExecute, not in SQL.
			searchTerm = etSearch.getText().toString();
		}

		@Override
		protected Cursor doInBackground(Void... v) {
			// Every branch keeps the rows of the current user and adds its own conditions.
			String selection = "userId=? ";
			ArrayList<String> selectionArgs = new ArrayList<String>();
			selectionArgs.add(String.valueOf(mUserId));
			String sortOrder = null;
			// Example: with projectId "P1", the selection becomes the userId test plus a non-null,
			// non-zero historyTime plus "projectId=?". The args are the user id and "P1", and rows
			// come newest first.
			if (positionFilter == R.string.recent_use) { // 最近使用
				selection = selection + " AND historyTime IS NOT NULL AND historyTime != 0";
				// An empty projectId is filled from project once and kept in the field for later
				// loads. If both are empty, no project condition is added.
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection = selection + " AND projectId=?";
					selectionArgs.add(projectId);
				}
				sortOrder = "historyTime DESC";
			} else if (positionFilter == R.string.under_upper) { // 项目-下级部门
				selection = selection + " AND relationship  IN ('0','1','2','3') ";
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection = selection + " AND projectId=?";
					selectionArgs.add(projectId);
				}
			} else if (positionFilter == R.string.project_interface) { // 项目——项目接口人
				selection = selection + " AND relationship  IN ('4') ";
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection = selection + " AND projectId=?";
					selectionArgs.add(projectId);
				}
			} else if (positionFilter == R.string.function_interface) { // 职能-职能接口人
				selection = selection + " AND relationship  IN ('5') ";
				
			} else if (positionFilter == R.string.project_member) { // 项目——本部门人员
				selection = selection + " AND relationship  IN ('6') ";
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection = selection + " AND projectId=?";
					selectionArgs.add(projectId);
				}
			} else {
				Log.v("error", "error happen!");
				return null;
			}
			// The appended text closes the selection's parenthesis and opens one that the query's
			// own closing parenthesis ends. This turns the tail into a GROUP BY on userAccount,
			// giving one row per account, and relies on the selection being wrapped in parentheses
			// when the query is built.
			selection = selection + " ) "+" group by "+" (" + "userAccount";
			Cursor cursor = getContentResolver().query(mUri, null, selection,
					selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			if (cursor == null || cursor.isClosed()) {
				return;
			}
			// Only the first load falls back. If the opening category returns no rows, this
			// switches to under_upper and reloads once. under_upper is index 1 in the full list
			// built by setupPositions, and index 0 in return mode. The flag is cleared here, which runs on the UI thread
			// before the reload can post, so an empty under_upper result is shown as empty instead
			// of looping.
			if(cursor.getCount()==0&&isFirstComein){
				selectedPosition=isReturn ? 0 : 1;
				isRecentUse=false;
				positionFilter = R.string.under_upper;
				positionAdapter.notifyDataSetChanged();
				cursor.close();
				new PersonLoader().execute();
				isFirstComein = false;
				return;
			}
			// The list is rebuilt from scratch. When a search term is set, only users whose name
			// findKeyInWord matches are kept.
			persons.clear();
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop adds nothing
			// and the list shows empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				QpiUser user = new QpiUser();
				// getColumnIndex requires every one of these columns in the provider's result.
				user.setUserid(cursor.getString(cursor.getColumnIndex("colleagueUserId")));
				user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
				user.setHistoryTime(cursor.getString(cursor.getColumnIndex("historyTime")));
				user.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
				user.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
				if (PublicFunctions.isStringNullOrEmpty(searchTerm)) {
					persons.add(user);
				} else {
					if (PublicFunctions.findKeyInWord(user.getUserName(), searchTerm))
						persons.add(user);
				}
				cursor.moveToNext();
			}
			cursor.close();
			personAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 新建任务
	 * 
	 *
	 */
	private class SubmitTask extends AsyncTask<Void, Void, Cursor> {

		private String serverId = "";
		/**
		 * Never reassigned, so the single-task result always carries -1 under "qpi id extra name".
		 */
		private long id = -1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			mProgressDialog = PublicFunctions.showProgressDialog(QPIPersonActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
		}
		
		@Override
		protected Cursor doInBackground(Void... params) {
			// A null list means one task from taskRecord, and a non-empty list means batch
			// assignment. A non-null but empty list saves nothing, and onPostExecute then returns
			// an empty serverId.
			if(mSelectedTaskList == null){
				// This path needs taskRecord and detail from the type 0 extras.
				QPITaskRecord qpiTaskRecord = new QPITaskRecord();
				qpiTaskRecord.setTaskRecord(taskRecord);
				qpiTaskRecord.setId(taskRecord.getId());
				qpiTaskRecord.setTaskId(taskRecord.getServerID());
				qpiTaskRecord.setRecordType(taskRecord.getType());
				if(shouldAssign){
					qpiTaskRecord.setShouldAssign(true);
				}
				qpiTaskRecord.setLastTempTaskDetailId(taskDetalId);
				qpiTaskRecord.setProject(selectedProject);
				qpiTaskRecord.setPositon(position);
				qpiTaskRecord.setLocationIdList(locationIdList);
				qpiTaskRecord.setLocationRecord(mLocationScanRecord);
				
				qpiTaskRecord.setAttachments(attachments);
				qpiTaskRecord.setTaskCoverageRate(coverageRate);
				// The QPI id lookup depends on the record. Without a server id it comes from the
				// local QPI list by row _id; otherwise it comes from the task table by
				// serverTaskId. Only the server path also records whether coverage was reached.
				if(PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())){
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, 
							new String[]{"qpiId"}, 
							"_id = ? ",
							new String[] { String.valueOf(taskRecord.getId()) }, null);
					//获取QPIid
					cursor.moveToFirst();
					// Column 0 of the first row is the only projected column, qpiId.
					qpiTaskRecord.setQpiId(cursor.getString(0));
					cursor.close();
				}else{
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI,
							new String[]{"qpiId"}, "serverTaskId = ? ",
							new String[] { String.valueOf(taskRecord.getServerID()) }, null);
					//获取QPIid
					cursor.moveToFirst();
					qpiTaskRecord.setQpiId(cursor.getString(0));
					cursor.close();
					qpiTaskRecord.setReachCoverageRate(checkPointUtil.isReachCoverageRate(taskRecord.getServerID()));
				}
				SharedPreferences sr = QPIApplication.sharedPreferences;
				String userAccount = sr.getString("userAccount", null);
				String userName = sr.getString("userName", "");
				// Most fields are copied from the incoming detail. The checker is the current user
				// and the re-checker is qpiPerson.
				QpiTaskDetail qpiTaskDetail = new QpiTaskDetail();
				qpiTaskDetail.setServerTaskId(taskRecord.getServerID());
				qpiTaskDetail.setUserAccount(userAccount);
				qpiTaskDetail.setCheckerAccount(userAccount);
				qpiTaskDetail.setCheckerName(userName);
				qpiTaskDetail.setReCheckerAccount(qpiPerson.getUserAccount());
				qpiTaskDetail.setReCheckerAccountName(qpiPerson.getUserName());
				qpiTaskDetail.setReviewedUserId(detail.getReviewedUserId());
				qpiTaskDetail.setReviewedUserName(detail.getReviewedUserName());
				qpiTaskDetail.setRecord(detail.getRecord());
				qpiTaskDetail.setCheckType(detail.getCheckType());
				qpiTaskDetail.setDeadline(detail.getDeadline());
				qpiTaskDetail.setDevicePatrAddrIds(detail.getDevicePatrAddrIds());
				qpiTaskDetail.setConclusion(detail.getConclusion());
				qpiTaskDetail.setToPunishScore(detail.getToPunishScore());
				qpiTaskDetail.setPunishPerson(detail.getPunishPerson());
				qpiTaskDetail.setProblemTypeId(detail.getProblemTypeId());
				qpiTaskDetail.setProblemTypeName(detail.getProblemTypeName());
				qpiTaskDetail.setAttachments(detail.getAttachments());
				qpiTaskDetail.setExtendsColumn(detail.getExtendsColumn());
				qpiTaskRecord.setQpiTaskDetailInfo(qpiTaskDetail);
				
				// The save returns the task's server id. The re-checker is then stamped with the
				// current time in milliseconds as text.
				serverId = qpiProjectTaskUtil.QPISaveTaskCorrective(qpiTaskRecord);
				qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(), System.currentTimeMillis() + "");
				// A record with no positive interval is finished automatically under the returned
				// server id.
				if(taskRecord.getInterval() <= 0){
					checkPointUtil.vAutoFinishTask(serverId);
				}
				// Writes the new server id back into the shared taskRecord object.
				taskRecord.setServerID(serverId);
			}else if(mSelectedTaskList != null && mSelectedTaskList.size() != 0){ // 任务管理批量指定整改复查人 多条
				// The same record and detail objects are reused for every selected id. Fields that
				// are not per-task get empty strings, and the record text and conclusion come from
				// string resources.
				SharedPreferences sr = QPIApplication.sharedPreferences;
				String userAccount = sr.getString("userAccount", null);
				String userName = sr.getString("userName", "");
				QPITaskRecord qpiTaskRecord = new QPITaskRecord();
				qpiTaskRecord.setTaskRecord(new TaskRecord());
				qpiTaskRecord.setId(-1L);
				
				QpiTaskDetail qpiTaskDetail = new QpiTaskDetail();
				qpiTaskDetail.setUserAccount(userAccount);
				qpiTaskDetail.setCheckerAccount(userAccount);
				qpiTaskDetail.setCheckerName(userName);
				qpiTaskDetail.setReCheckerAccount(qpiPerson.getUserAccount());
				qpiTaskDetail.setReCheckerAccountName(qpiPerson.getUserName());
				qpiTaskDetail.setRecord(QPIPersonActivity.this.getResources().getString(R.string.task_record_hint_rectification));
				qpiTaskDetail.setCheckType("");
				qpiTaskDetail.setDeadline("");
				qpiTaskDetail.setDevicePatrAddrIds("");
				qpiTaskDetail.setConclusion(QPIPersonActivity.this.getResources().getString(R.string.pendingtask_rectification));
				qpiTaskDetail.setToPunishScore("");
				qpiTaskDetail.setPunishPerson("");
				qpiTaskDetail.setProblemTypeId("");
				qpiTaskDetail.setProblemTypeName("");
				qpiTaskDetail.setAttachments("");
				qpiTaskDetail.setExtendsColumn("");
				qpiTaskRecord.setQpiTaskDetailInfo(qpiTaskDetail);
				for (String taskId : mSelectedTaskList) {
					Log.i("QPIPersion", "taskId:" + taskId);
					qpiTaskRecord.setTaskId(taskId);
					qpiTaskDetail.setServerTaskId(taskId);
					// Reset before each lookup, so a task with no detail row where sync is '2' is
					// saved with null rather than the previous task's id.
					qpiTaskRecord.setLastTempTaskDetailId(null);
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, 
							null, "serverTaskId = ? AND sync = '2'", new String[] { String.valueOf(taskId) }, null);
					if (cursor != null) {
						cursor.moveToFirst();
						// The break means only the first matching row's serverTaskDetailId is
						// used.
						while(!cursor.isAfterLast()) {
							qpiTaskRecord.setLastTempTaskDetailId(cursor
									.getString(cursor
											.getColumnIndex("serverTaskDetailId")));
							break;
						}
						cursor.close();
					}
					serverId = qpiProjectTaskUtil.QPISaveTaskCorrective(qpiTaskRecord);
					qpiProjectTaskUtil.QPISaveReCheckerAccount(qpiPerson.getUserAccount(), System.currentTimeMillis() + "");
					
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The task counters are refreshed and the dialog is dismissed before finishing. A
			// batch result carries no extras, while a single result carries id and serverId.
			PublicFunctions.vRefreshTaskNumber(QPIPersonActivity.this);
			PublicFunctions.dismissDialog(mProgressDialog);
			if(mSelectedTaskList != null && mSelectedTaskList.size() != 0){
				Intent intent = new Intent();
				QPIPersonActivity.this.setResult(Activity.RESULT_OK, intent);
				QPIPersonActivity.this.finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("qpi id extra name", id);
				intent.putExtra("serverTaskId", serverId);
				QPIPersonActivity.this.setResult(Activity.RESULT_OK, intent);
				QPIPersonActivity.this.finish();
			}
			
		}
	}
	
	/**
	 * Reads companyScore from the first QPI list row matching the given id into evalScore, on a
	 * background thread. Missing params, an empty id, a null cursor or no rows all leave evalScore
	 * unchanged.
	 */
	private class LoadQPIInfo extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			if (params == null || params.length <= 0) {
				return null;
			}
			String qpiId = params[0];
			if (PublicFunctions.isStringNullOrEmpty(qpiId)) {
				return null;
			}
			String where = "qpiId=?";
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[] { "companyScore" }, where, new String[] { qpiId }, null);
			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			// The break limits the read to the first row.
			while (!cursor.isAfterLast()) {
				evalScore = cursor.getString(cursor.getColumnIndex("companyScore"));
				break;
			}
			cursor.close();
			return null;
		}
	}
	
}
