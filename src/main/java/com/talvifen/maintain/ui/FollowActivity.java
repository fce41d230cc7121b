/*
 * Lets the user pick a follow-up person from the local user table, filtered by profession,
 * supported category, project and a role tab (dispatch center or maintenance group), plus an
 * optional name search. The intent action picks the mode: in "maintenance" mode a tapped user
 * becomes the follow-up and the submit button runs MaintenanceSubmitTask. That task saves the
 * inspection record, writes a repair order and its history rows through the content provider,
 * links the task to the order, then uploads on a separate thread. In other modes a tapped user, or
 * a placeholder dispatch-center user from the right button, is returned to the caller as the
 * "user" result extra. onCreate copies intent extras into fields that init, LoadUsersTask and the
 * submit task all read. mSelectedPosition indexes mPositions and drives which users are queried.
 */
package com.talvifen.maintain.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.maintain.util.RelatedSyncTool;
import com.talvifen.model.Cate;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.TaskRecord;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.ui.util.QPITaskRecord;
import com.talvifen.util.PublicFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is the item-click listener for both list views; onItemClick tells them apart by
 * comparing the parent with the stored list fields.
 */
public class FollowActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {
	/**
	 * Current follow-up choice. It is seeded from the intent extras and replaced when a user is
	 * tapped in maintenance mode.
	 */
	private String mFollowName;
	private String mFollowId;
	/**
	 * Integer form of the chosen user's userType; 0 when the extra is absent or the type does not
	 * parse.
	 */
	private int mFollowType;

	private BaseAdapter mFollowAdapter;
	private ListView mFollowListView;
	private ListView mProjectListView;
	private BaseAdapter mProjectAdapter;
	/**
	 * Backing list shared by reference with FollowAdapter; LoadUsersTask empties and refills this
	 * same instance, so the adapter never needs a new list.
	 */
	private ArrayList<User> mUsers;
	/**
	 * String resource ids of the role tabs. LoadUsersTask compares the id values themselves
	 * against R.string constants to choose the userType filter.
	 */
	private List<Integer> mPositions;

	private TextView mRightText;
	private TextView mMidText;
	private TextView mTvTitle;

	/**
	 * Intent action that selects the mode: "maintenance", "dispachList", or any other value for
	 * plain pick-and-return.
	 */
	private String mAction;
	private boolean isNewTask;
	private String mRepairOrderId;
    
    private LinearLayout searchLayout = null;
    private RelativeLayout rlPersonLayout = null;
    
	/**
	 * Index into mPositions. In "dispachList" mode index 0 is the maintenance group; otherwise it
	 * is the dispatch center.
	 */
	private int mSelectedPosition = 0;

	private String mUserAccount = null;
	private String mUserId = null;
	private String mUserName = null;
	private TextView mTvPerson;
	private User mFollowUser = null;

	/**
	 * Server id of the detail passed in. The submit task stores it as the record's last temp task
	 * detail id.
	 */
	private String taskDetalId = null;
	private ArrayList<String> mAttachments = null;
	private TaskRecord taskRecord = null;
	private QpiTaskDetail detail = null;
	private Project selectedProject = null;
	private int type = 0;

	private String qpiId = null;
	private QpiTask task = null;
	private String evalScore = null;
	private QPIPosition position = null;
	private QPIProblemType problemType = null;
	private EditText etSearch = null;
	private TextView tvCancel = null;
	private Project project = null;
	
	private String projectId = null;
	private String projectName = null;
	private String mVerificationId = null;

	private boolean isNewOrder = false;
	/**
	 * Starts empty and is reset to empty when the extra is missing, so later code can call size()
	 * and iterate without a null check.
	 */
	private ArrayList<String> locationIdList = new ArrayList<String>();
	private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();
	/**
	 * Replaced by the intent extra in onCreate and may become null there; LoadUsersTask checks for
	 * null before using it.
	 */
	private List<RepairOrder> mRepairOrders = new ArrayList<RepairOrder>();
	private QPIProjectTaskUtil qpiProjectTaskUtil;
	private Cate mCate;
	private String mServiceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow);
		qpiProjectTaskUtil = new QPIProjectTaskUtil(this);

		// Identity of the signed-in user. mUserId scopes every user-table query through the
		// dbUserId column.
		SharedPreferences preferences = QPIApplication.sharedPreferences;
		mUserAccount = preferences.getString("userAccount", null);
		mUserId = preferences.getString("userId", null);
		mUserName = preferences.getString("userName", null);

		final Intent intent = getIntent();
		mAction = intent.getAction();
		if (intent != null) {
			mFollowId = intent.getStringExtra("followId");
			mFollowName = intent.getStringExtra("followName");
			mFollowType = intent.getIntExtra("followType", 0);
			projectId = intent.getStringExtra("projectId");
			// When present and non-empty, LoadUsersTask adds one profession clause and one
			// category clause per order.
			mRepairOrders = (List<RepairOrder>) intent.getSerializableExtra("repairOrders");
			if (PublicFunctions.isStringNullOrEmpty(mFollowName)) {
				mFollowName = "";
			}
			// Builds mFollowUser from a preselected follow id so that maintenance submit works
			// without a tap. The account comes from the local users table and stays unset when no
			// row matches.
			if (!PublicFunctions.isStringNullOrEmpty(mFollowId)) {
				mFollowUser = new User();
				mFollowUser.setUserId(mFollowId);
				mFollowUser.setUserName(mFollowName);
				// userType is kept as the decimal string of the integer extra, for example 2
				// becomes "2".
				mFollowUser.setUserType("" + mFollowType);
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.USER_URI, null,
						"dbUserId=? AND userId=?",
						new String[] { mUserId, mFollowId }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						mFollowUser.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
					}
					cursor.close();
				}
			}

			type = intent.getIntExtra("COMPANY QPI PERSON TASK TYPE EXTRA NAME", 0);
			// Both fields read the same extra; selectedProject is the one handed to the saved
			// record.
			project = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
			selectedProject = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
			
			detail = (QpiTaskDetail) intent.getSerializableExtra("QPI TASK DETAIL EXTRA NAME");
			projectName = intent.getStringExtra("projectName");
			qpiId = intent.getStringExtra("COMPANY TASK QPI ID EXTRA NAME");
			isNewOrder = intent.getBooleanExtra("isneworder", false);

			mVerificationId = intent.getStringExtra("mVerificationId");
			// The list holds the scanned location ids that the detail writer merges into the
			// task's point list.
			locationIdList = (ArrayList<String>) intent.getSerializableExtra("QPI_LOCATION_IDS");
			if (locationIdList == null) {
				locationIdList = new ArrayList<String>();
			}
			mLocationScanRecord = (QPICheckPointScanRecord) intent.getSerializableExtra("QPI_LOCATION_SCAN_TIME");
			task = (QpiTask) intent.getSerializableExtra("QPI TASK EXTRA NAME");
			taskRecord = (TaskRecord) intent.getSerializableExtra("QPI TASK RECORD EXTRA NAME");
			// taskDetalId stays null when no detail extra was passed.
			if(detail != null){
				taskDetalId = detail.getServerTaskDetailId();
			}
			position = (QPIPosition) intent.getSerializableExtra("QPI_SELECTED_POSITION_EXTRA_NAME");
			problemType = (QPIProblemType) intent.getSerializableExtra("QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME");
			mAttachments = intent.getStringArrayListExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME");
			mServiceId = intent.getStringExtra("serviceId");
			mCate = (Cate) intent.getSerializableExtra("cate");
		}

		// init must run after the extras are read, because it branches on mAction and shows
		// mFollowName.
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null)
			mTvTitle.setText(getString(R.string.qpi_person_distribution));

		mUsers = new ArrayList<User>();
		// mPositions has to exist before the adapters are attached and refreshData runs, since
		// both read it.
		setupPositions();
		mSelectedPosition = 0;

		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);

		mFollowListView = (ListView) findViewById(R.id.followList);
		mFollowListView.setAdapter(mFollowAdapter = new FollowAdapter(this, mUsers));
		mFollowListView.setOnItemClickListener(this);

		mProjectListView = (ListView) findViewById(R.id.projectList);
		// Both lists share this activity as their click listener; onItemClick branches on the
		// parent.
		mProjectListView.setAdapter(mProjectAdapter = new ProjectAdapter());
		mProjectListView.setOnItemClickListener(this);

		mTvPerson = (TextView) findViewById(R.id.tvPerson);
		// Header shows the current choice; it is an empty string when no follow name was passed.
		mTvPerson.setText(mFollowName);
		
		rlPersonLayout = (RelativeLayout) findViewById(R.id.rl_project_qpi_person_layout);
		searchLayout = (LinearLayout) findViewById(R.id.qpi_list_serach_layout);
		
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(textWatcher);
		
		findViewById(R.id.tvScan).setVisibility(View.GONE);
		
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setText(getResources().getString(R.string.cancel));
		tvCancel.setTextColor(getResources().getColor(R.color.task_list_info_color));

		mRightText = (TextView) findViewById(R.id.btnTextRight);
		// Three modes: maintenance submits, dispachList shows no right button, and every other
		// action returns a placeholder user.
		if ("maintenance".equals(mAction)) {
			mRightText.setText(R.string.submit);
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(View v) {
					// Disabling the button blocks further taps while the submit runs. It is
					// re-enabled only on the validation failure below; on success onPostExecute
					// finishes the activity.
					mRightText.setEnabled(false);
					if (PublicFunctions.isStringNullOrEmpty(mFollowId) || mFollowUser == null) {
						mRightText.setEnabled(true);
						Toast.makeText(FollowActivity.this, getString(R.string.person_of_follow_up) + getString(R.string.not_null),
								Toast.LENGTH_SHORT).show();
					} else {
						// The empty string passed in is only stored in mSampleRecord.
						new MaintenanceSubmitTask("").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			});
		} else if ("dispachList".equals(mAction)) {
			mRightText.setVisibility(View.GONE);
		} else {
			// In plain pick mode this button returns a user with an empty id, account and type and
			// the dispatch-center name as its display name.
			mRightText.setText(R.string.recover);
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(View v) {
					User user = new User();
					user.setUserId("");
					user.setUserName(getString(R.string.dispatch_center));
					user.setUserAccount("");
					user.setUserType("");
					// The intent is used only as result data through setResult; it is never
					// started.
					Intent intent = new Intent(FollowActivity.this, AutoFormActivity.class);
					intent.putExtra("user", user);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		mMidText = (TextView) findViewById(R.id.btnTextMid);
		mMidText.setText(R.string.refresh);
		mMidText.setVisibility(View.VISIBLE);
		mMidText.setOnClickListener(new View.OnClickListener() {
			// Kept on the listener so showProgressDialog is given the previously created dialog on
			// repeated taps.
			private ProgressDialog mProgressDialog;
			@Override
			public void onClick(View v) {
				mProgressDialog = PublicFunctions.showProgressDialog(FollowActivity.this,
						-1, R.string.download_repair_user_in_progress, true, false, mProgressDialog);

				// Reloads repair users from the server in the background, then sets isRefresh so
				// rows start showing check-in and work state, and re-queries the local table.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						RelatedSyncTool tool = new RelatedSyncTool(FollowActivity.this,null);
						tool.loadRepairUsers();
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// The dialog is dismissed only while the activity is not finishing.
						if (!isFinishing()) {
							mProgressDialog.dismiss();
						}
						isRefresh = true;
						refreshData();
					}
				}.executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
			}
		});
		// Initial load from the local user table, using tab index 0 and an empty search term.
		refreshData();
	}

	/**
	 * Normal mode gives [dispatch_center, maintain_group]; "dispachList" mode gives
	 * [maintain_group] only. R.string.project_interface is not added here.
	 */
	private void setupPositions() {
		mPositions = new ArrayList<Integer>();
		if (!"dispachList".equals(mAction)) {
			mPositions.add(R.string.dispatch_center);
		}
		mPositions.add(R.string.maintain_group);
	}
	
	/**
	 * Swaps the person header for the search bar; typing then reloads the list through
	 * textWatcher.
	 */
	public void onSearchSelectIconClicked(View view) {
		rlPersonLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the keyboard and clears the term before reloading. When the text was non-empty,
	 * setText("") also fires textWatcher, which starts its own reload.
	 */
	public void onSearchCancelClicked(View view){
		PublicFunctions.resignKeyboard(this, etSearch);
		etSearch.setText("");
		rlPersonLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		new LoadUsersTask().execute();
	}
	
	/**
	 * Compares the full text before and after each edit and reloads only when it really changed.
	 * Each reload reads etSearch again in onPreExecute.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		String textBeforeChanged = null;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if(text != null && !text.equals(textBeforeChanged)){
				new LoadUsersTask().execute();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Re-queries only the local table; server data is fetched by the refresh button.
	 */
	private void refreshData() {
		new LoadUsersTask().execute();
	}

	@Override
	public void onBtnBackClicked(View view) {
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

	/**
	 * On the tab list, tapping the selected tab does nothing; any other tab moves the highlight
	 * and reloads. On the user list, maintenance mode only records the choice, while other modes
	 * reset the search and return the user with RESULT_OK.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mProjectListView) {
			if (position == mSelectedPosition) {
				return;
			}
			mSelectedPosition = position;
			mProjectAdapter.notifyDataSetChanged();
			refreshData();
		} else if (parent == mFollowListView) {
			final User user = mUsers.get(position);
			mTvPerson.setText(user.getUserName());
			if ("maintenance".equals(mAction)) {
				mFollowUser = user;
				mFollowId = mFollowUser.getUserId();
				mFollowName = mFollowUser.getUserName();
				try {
					// userType is parsed as an int: "2" gives 2, and null or non-numeric text
					// throws and falls back to 0.
					mFollowType = Integer.valueOf(mFollowUser.getUserType());
				} catch (Exception e) {
					mFollowType = 0;
				}
			} else {
				onSearchCancelClicked(tvCancel);
				Intent intent = new Intent(this, AutoFormActivity.class);
				intent.putExtra("user", user);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * doInBackground builds and saves the inspection record, then inserts a repair order keyed by
	 * a fresh UUID. It links the task row to that order, inserts an order history row, and for
	 * follow types other than "3" also adds a dispatch row and advances the order state. The
	 * upload starts on its own thread; onPostExecute refreshes counters and finishes with a
	 * result.
	 */
	private class MaintenanceSubmitTask extends AsyncTask<Void, Void, Cursor> {
		
		String mSampleRecord = null;
		
		public MaintenanceSubmitTask(String sampleRecord) {
			this.mSampleRecord = sampleRecord;
		}

		/**
		 * Stays -1 when no task record was passed; onPostExecute returns it to the caller.
		 */
		private long taskId = -1;

		@Override
		protected Cursor doInBackground(Void... params) {

			if (taskRecord != null) {
				taskId = taskRecord.getId();
			}
			Intent intent = getIntent();
			intent.getBooleanExtra("shouldInsertNewTask", false);

			// Repair-order fields come straight from these intent extras and are null when an
			// extra is absent.
			String cateId = intent.getStringExtra("mCateId");
			String cateName = intent.getStringExtra("mCateName");
			String categoryId = intent.getStringExtra("mServiceId");
			String categoryName = intent.getStringExtra("mServiceName");
			String conPhone = intent.getStringExtra("mPhone");
			String departId = intent.getStringExtra("mDepartId");
			String departName = intent.getStringExtra("mDepartName");

			String followId = mFollowUser.getUserId();
			String followName = mFollowUser.getUserName();
			String followType = "" + mFollowType;
			String equipName = intent.getStringExtra("equipname");
			String location = intent.getStringExtra("location");
			String buildLocation = intent.getStringExtra("buildLocation");

			// In maintenance mode the order's task description is the detail's record text instead
			// of the equipname extra, so detail must be set.
			if ("maintenance".equals(intent.getAction())) {
				equipName = detail.getRecord();
			}
			// Fallback lookup of the follow user's type, scoped to the current project, signed-in
			// user and follow id.
			if (PublicFunctions.isStringNullOrEmpty(followType)) {
				String selection = "projectId = ? AND dbUserId=? AND userId = ? ";
				Cursor ccs = getContentResolver().query(QPIPhoneProvider.USER_URI, null, selection,
						new String[] { String.valueOf(projectId), String.valueOf(mUserId), String.valueOf(followId) }, null);
				if (ccs != null) {
					if (ccs.moveToFirst()) {
						followType = ccs.getString(ccs
								.getColumnIndex("userType"));
					}
					ccs.close();
				}
			}

			// The record carries the task identity, project, position, scanned locations and
			// attachments into QPISaveTaskMaintenance.
			QPITaskRecord record = new QPITaskRecord();
			record.setId(taskRecord.getId());
			record.setTaskId(taskRecord.getServerID());
			record.setRecordType(taskRecord.getType());
			record.setLastTempTaskDetailId(taskDetalId);
			record.setProject(selectedProject);
			record.setPositon(position);
			record.setLocationIdList(locationIdList);
			record.setLocationRecord(mLocationScanRecord);
			record.setAttachments(mAttachments);
			// Without a server id the qpiId is read from the QPI list row with the record's local
			// _id; otherwise it is read from the task row with that serverTaskId. Both take column
			// 0 of the first row.
			if (PublicFunctions.isStringNullOrEmpty(taskRecord.getServerID())) {
				Cursor c = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[] { "qpiId" },
						"_id = '" + taskRecord.getId() + "' ", null, null);
				c.moveToFirst();
				record.setQpiId(c.getString(0));
				c.close();
			} else {
				Cursor c = getContentResolver().query(
						QPIPhoneProvider.TASK_URI,
						new String[] { "qpiId" },
						"serverTaskId = ? ", new String[] { taskRecord.getServerID() }, null);
				c.moveToFirst();
				record.setQpiId(c.getString(0));
				c.close();
			}
			SharedPreferences preferences = QPIApplication.sharedPreferences;
			String userAccount = preferences.getString("userAccount",
					null);
			String inspector = preferences.getString("userName", "");
			// The checker is the signed-in account from preferences and the re-checker is the
			// chosen follow user; the remaining fields are copied from the incoming detail.
			QpiTaskDetail qpiTaskDetailInfo = new QpiTaskDetail();
			qpiTaskDetailInfo.setServerTaskId(taskRecord.getServerID());
			qpiTaskDetailInfo.setUserAccount(userAccount);
			qpiTaskDetailInfo.setCheckerAccount(userAccount);
			qpiTaskDetailInfo.setCheckerName(inspector);
			qpiTaskDetailInfo.setReCheckerAccount(mFollowUser.getUserAccount());
			qpiTaskDetailInfo.setReCheckerAccountName(mFollowUser.getUserName());
			qpiTaskDetailInfo.setReviewedUserId(detail.getReviewedUserId());
			qpiTaskDetailInfo.setReviewedUserName(detail.getReviewedUserName());
			qpiTaskDetailInfo.setRecord(detail.getRecord());
			qpiTaskDetailInfo.setCheckType(detail.getCheckType());
			qpiTaskDetailInfo.setDeadline(detail.getDeadline());
			qpiTaskDetailInfo.setDevicePatrAddrIds(detail.getDevicePatrAddrIds());
			qpiTaskDetailInfo.setConclusion(detail.getConclusion());
			qpiTaskDetailInfo.setToPunishScore(detail.getToPunishScore());
			qpiTaskDetailInfo.setPunishPerson(detail.getPunishPerson());
			qpiTaskDetailInfo.setProblemTypeId(detail.getProblemTypeId());
			qpiTaskDetailInfo.setProblemTypeName(detail.getProblemTypeName());
			qpiTaskDetailInfo.setAttachments(detail.getAttachments());
			record.setQpiTaskDetailInfo(qpiTaskDetailInfo);

			// The returned id becomes the order's verificationId, the key for linking the task
			// below, and the serverTaskId sent back to the caller.
			mVerificationId = qpiProjectTaskUtil.QPISaveTaskMaintenance(record);
			
			
			// 2. 把维修单插入到维修单表中
			ContentResolver resolver = getContentResolver();
			// Local key of the new order; the link update, the history rows, the state change and
			// the upload all use it.
			mRepairOrderId = PublicFunctions.getRandomUUID();
			String submitDate = PublicFunctions.milMillis2String(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			ContentValues values = new ContentValues();
			values.put("repairOrderId", mRepairOrderId);
			// Placeholder code and initial state "0" / unassigned; step 5 may move the order to
			// state "1".
			values.put("repairOrderCode", getString(R.string.unupload));
			values.put("verificationId",
					mVerificationId);
			values.put("cateId", cateId);
			values.put("cateName", cateName);
			values.put("categoryId", categoryId);
			values.put("categoryName", categoryName);
			values.put("location", location);
			values.put("buildLocation", buildLocation);
			values.put("receiptState",
					"0");
			values.put("definitionName",
					getString(R.string.unassigned));
			values.put("version", "");
			values.put("projectId", projectId);
			values.put("projectName", projectName);
			values.put("currId", followId);
			values.put("sourId", mUserId);
			values.put("sourName", mUserName);
			values.put("status", 1);
			values.put("submitDate", submitDate);
			values.put("modifyTime", submitDate);
			values.put("taskDesc", equipName);
			values.put("finder", mUserName);
			values.put("conPhone", conPhone);
			values.put("departId", departId);
			values.put("departName", departName);
			values.put("ownerId", mUserId);
			values.put("ownerName", mUserName);
			values.put("deviceId", "");
			values.put("currUserId", mUserId);
			// Follow type "1" gives taskNature "0"; any other value, for example "2", gives "1".
			if ("1".equals(followType)) {
				values.put("taskNature", "0");
			} else {
				values.put("taskNature", "1");
			}
			values.put("checkedFlag",
					"1");
			resolver.insert(QPIPhoneProvider.REPAIR_ORDER_URI, values);

			// 3. 把巡检任务和维修单关联
			ContentValues contValues = new ContentValues();
			contValues.put("taskMaintainTaskId", mRepairOrderId);
			// Every task row whose serverTaskId equals the verification id gets this order id in
			// taskMaintainTaskId.
			resolver.update(QPIPhoneProvider.TASK_URI, contValues, "serverTaskId=?", new String[]{mVerificationId});

			// 4. 插入维修记录
			ContentValues record_values = new ContentValues();
			record_values.put("repairRecordId",
					PublicFunctions.getRandomUUID());
			record_values.put("repairOrderId", mRepairOrderId);
			record_values.put("userId", mUserId);
			record_values.put("userName", mUserName);
			record_values.put("followId", followId);
			record_values.put("followName", followName);
			record_values.put("receiptState",
					"0");
			record_values.put("actionId",
					"1");
			record_values.put("actionName",
					getString(R.string.order));
			record_values.put("submitDate", submitDate);
			// The flag is "1" when at least one attachment path was passed, otherwise "0".
			if (mAttachments != null && mAttachments.size() > 0) {
				record_values.put("attachments", "1");
			} else {
				record_values.put("attachments", "0");
			}
			record_values.put("status", 1);

			SharedPreferences preferences2 = QPIApplication.sharedPreferences;
			// Per-device running counter for history rows, defaulting to -1 so the first row gets
			// 0. For example, a stored 4 gives this row 5, and 5 is written back.
			int sortNum = preferences2.getInt(
					"sortNum", -1);
			sortNum = sortNum + 1;
			record_values.put("sortNum", sortNum);

			record_values.put("currUserId", mUserId);
			record_values.put("recordDesc", getString(R.string.qi_dan));
			record_values.put("secondCateId", "");
			record_values.put("secondCateName", "");
			record_values.put("thirdCateId", "");
			record_values.put("thirdCateName", "");
			record_values.put("cateNumber", "");
			record_values.put("helpUserIds", "");
			record_values.put("extendInfo", "");

			resolver.insert(QPIPhoneProvider.REPAIR_RECORD_URI, record_values);

			// commit writes synchronously, so the dispatch step below reads the updated counter.
			SharedPreferences.Editor editor = preferences2.edit();
			editor.putInt("sortNum", sortNum);
			editor.commit();

			// 5. 更新报修单状态
			if (!PublicFunctions.isStringNullOrEmpty(followType)
					&& !"3".equals(followType)) {
				String repairRecordId = PublicFunctions.getRandomUUID();
				ContentValues dispatchValues = new ContentValues();
				dispatchValues.put("repairRecordId", repairRecordId);
				dispatchValues.put("repairOrderId", mRepairOrderId);
				dispatchValues.put("userId", mUserId);
				dispatchValues.put("userName", mUserName);
				dispatchValues.put("followId", followId);
				dispatchValues.put("followName", followName);
				dispatchValues.put("receiptState",
						"1");
				dispatchValues.put("actionId",
						"9");
				dispatchValues.put("actionName",
						getString(R.string.send_order_text));
				dispatchValues.put("submitDate", submitDate);
				dispatchValues.put("attachments", "0");
				dispatchValues.put("status", 1);

				// Reads the counter just committed, so if the order row got 5 this row gets 6.
				int dispatchSortNum = preferences2.getInt(
						"sortNum", -1);
				dispatchSortNum = dispatchSortNum + 1;
				dispatchValues.put("sortNum", dispatchSortNum);
				dispatchValues.put("currUserId", mUserId);
				dispatchValues.put("recordDesc", getString(R.string.send_order_default));
				dispatchValues.put("secondCateId", "");
				dispatchValues.put("secondCateName", "");
				dispatchValues.put("thirdCateId", "");
				dispatchValues.put("thirdCateName", "");
				dispatchValues.put("cateNumber", "");
				dispatchValues.put("helpUserIds", "");
				dispatchValues.put("extendInfo", "");

				resolver.insert(QPIPhoneProvider.REPAIR_RECORD_URI, dispatchValues);

				SharedPreferences.Editor dispatchEditor = preferences2.edit();
				dispatchEditor.putInt("sortNum", dispatchSortNum);
				dispatchEditor.commit();

				// 改变维修单状态至已调度
				ContentValues orderValues = new ContentValues();
				orderValues.put("receiptState",
						"1");
				orderValues.put("definitionName",
						getString(R.string.wait_to_take_order));
				// The update is limited to this order and the current user's copy through
				// currUserId.
				resolver.update(QPIPhoneProvider.REPAIR_ORDER_URI, orderValues,
						"repairOrderId=? AND "
								+ "currUserId=?", new String[] { mRepairOrderId, String.valueOf(mUserId) });
			}

			// The upload runs on a plain thread, so onPostExecute and finish() do not wait for it.
			// Records are submitted only when submitOrder returns 1. An exception marks the order
			// with doHasRecordUpload=1 and broadcasts a refresh; a non-1 result without an
			// exception writes nothing.
			new Thread(new Runnable() {
				@Override
				public void run() {
					MaintainSyncTool tool = new MaintainSyncTool(FollowActivity.this);
					try {
						int result = tool.submitOrder(mRepairOrderId);
						if (1 == result) {
							tool.submitRecord(mRepairOrderId);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 上传失败：标记维修单并通知刷新
						ContentValues values2 = new ContentValues();
						values2.put("doHasRecordUpload", 1);
						getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values2,
								"repairOrderId=? AND "
										+ "currUserId=?", new String[] { mRepairOrderId, String.valueOf(mUserId) });
						Intent intent = new Intent(
								"REFRESH DATA ACTION");
						sendBroadcast(intent);
					}
				}
			}).start();
			// The Cursor result type is unused; null is always returned.
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			
			// An existing order returns the local task id and verification id as extras; a new
			// order returns RESULT_OK without data.
			PublicFunctions.vRefreshTaskNumber(FollowActivity.this);
			
			if (!isNewOrder) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("qpi id extra name", taskId);
				returnIntent.putExtra("serverTaskId", mVerificationId);
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
		
		/**
		 * 生成质检相关信息并插入数据库
		 */
		private void insertOrUpdateQpiDetail(String lastTaskDetailId){
			String serverTaskId = taskRecord == null ? "" : taskRecord.getServerID();
			String dbStatus = "";

			ContentResolver resolver = getContentResolver();
			String rectCheckAccount = mFollowUser.getUserAccount();
			String taskDetailIsFirst = "0";
			String devicePatrAddrIds = detail.getDevicePatrAddrIds();

			if (isNewTask) {
				taskDetailIsFirst = "1";
				serverTaskId = mVerificationId;
				Cursor cursor = resolver.query(QPIPhoneProvider.TASK_URI, new String[]{"_id"}, "serverTaskId = ? ",
						new String[]{String.valueOf(serverTaskId)}, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						taskId = cursor.getLong(0);
					}
					cursor.close();
				}
			} else {
				// dbStatus stays the empty string when no task row has this _id.
				Cursor cursor = resolver.query(QPIPhoneProvider.TASK_URI, new String[]{"sync","originaluserAccount"}, "_id = "+taskId, null, null);
				cursor.moveToFirst();
				if(!cursor.isAfterLast()){
					dbStatus = cursor.getString(0);
				}
				cursor.close();
			}

			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowDateString = sdf.format(new Date(System.currentTimeMillis()));
				ContentValues values = new ContentValues();
				values.put("userAccount", mUserAccount);
				values.put("checkerAccount", mUserAccount);
				values.put("record", detail.getRecord());
				values.put("conclusion",detail.getConclusion());
				values.put("opinion", detail.getOpinion());
				values.put("reCheckerAccountName", mFollowUser.getUserName());
				values.put("reCheckerAccount", rectCheckAccount);
				values.put("checkType", detail.getCheckTypeStr());
				values.put("checkerName", mUserName);
				values.put("reviewedUserIds", detail.getReviewedUserId());
				values.put("reviewedUserNames", detail.getReviewedUserName());
				values.put("extemdsColumn", detail.getExtendsColumn());
				String attachment = detail.getFileId();
				values.put("fileId", attachment);
				if(problemType != null){
					values.put("problemTypeId", problemType.getProblemId());
					values.put("problemTypeName", problemType.getProblemName());
				}
				// Punish fields are written for type 1 tasks or task records of type 2 or 3.
				if (type == 1 || (taskRecord != null && (taskRecord.getType() == 2 || taskRecord.getType() == 3))) {
					values.put("toPunishScore", detail.getToPunishScore());
					values.put("punishAccountName", detail.getPunishPerson());
					values.put("punishAccount", "");
				}
				values.put("sync", "0");
				values.put("status", String.valueOf(2));
				values.put("taskDeadline", detail.getDeadline());
				if (type == 1) {
					values.put("taskDetailScore", detail.getScore());
				}
				if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
					values.put("devicePatrAddrIds", devicePatrAddrIds);
				}
				String serverTaskDetailId = null;
				// With a known detail id the existing row is updated in place; otherwise a new
				// detail row is inserted.
				if(!PublicFunctions.isStringNullOrEmpty(taskDetalId)){
					serverTaskDetailId = taskDetalId;
					values.put("submitTime", nowDateString);
					if (mAttachments != null && mAttachments.size() > 0) {
						values.put("attachments", "1");
					}
					String where = "serverTaskDetailId = ? ";
					resolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, where, new String[]{serverTaskDetailId});
				}else{
					// The new detail id is lastTaskDetailId when given, otherwise a fresh UUID.
					serverTaskDetailId = PublicFunctions.isStringNullOrEmpty(lastTaskDetailId) ? PublicFunctions.getRandomUUID() : lastTaskDetailId;
					values.put("serverTaskId", serverTaskId);
					values.put("serverTaskDetailId", serverTaskDetailId);
					values.put("submitTime", nowDateString);
					QPIApplication qpiApplication = QPIApplication.getQPIApplication();
				
					if (mAttachments != null && mAttachments.size() > 0) {
						values.put("attachments", "1");
					} else {
						values.put("attachments", "0");
					}
					String latitude = "";
					String longitude = "";
					if(qpiApplication != null){
						longitude = qpiApplication.getLongitude();
						latitude = qpiApplication.getLatitude();
					}
					values.put("latitude", latitude);
					values.put("longitude", longitude);
					// An existing task's detail still counts as first when no detail rows exist
					// yet for its serverTaskId.
					if(!"1".equals(taskDetailIsFirst)){
						Cursor cursor = resolver.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[]{"_id"}, "serverTaskId=?", new String[]{serverTaskId}, null);
						if(cursor != null && cursor.getCount() <= 0){
							taskDetailIsFirst = "1";
						}
						cursor.close();
					}
					values.put("taskDetailIsFirst", taskDetailIsFirst);
					resolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, values);
				}
				// A fileId gets a voice attachment row with path fileId + ".amr", inserted only
				// when no attachment row already has that fileId.
				if (!PublicFunctions.isStringNullOrEmpty(attachment)) {
					Cursor cc = resolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, "fileId=?", new String[]{attachment}, null);
					if (cc.getCount() <= 0) {
						ContentValues values2 = new ContentValues();
						values2.put("serverTaskDetailId", serverTaskDetailId);
						values2.put("attachmentType", "ATTACHMENT_TYPE_QPI_RECORD");
						values2.put("userAccount",mUserAccount);
						values2.put("localPath", attachment+".amr");
						values2.put("status", "3");
						values2.put("type", String.valueOf(3));
						values2.put("fileId", attachment);
						values2.put("size", "0");
						values2.put("unloadFlag", "0");
						values2.put("doModified", "0");
						resolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values2);
					}
					cc.close();
				}
				String where = "_id = " + taskId;
				Cursor c = resolver.query(QPIPhoneProvider.TASK_URI, new String[]{"serverTaskId", "taskDevicePatrAddrIds"}, where, null, null);
				String pointIds = "";
				if (c != null) {
					c.moveToFirst();
					if(!c.isAfterLast()){
						pointIds = c.getString(c.getColumnIndex("taskDevicePatrAddrIds"));
					}
					c.close();
				}
				// Wraps the stored ids in commas so whole-id matching works. For example, "a,b"
				// becomes ",a,b,", and adding locations ["b","c"] yields ",a,b,c,".
				if(!PublicFunctions.isStringNullOrEmpty(pointIds)){
					if(!pointIds.startsWith(",")) pointIds = ","+pointIds;
					if(!pointIds.endsWith(",")) pointIds += ",";
				}
				
				if(locationIdList.size() > 0){
					// With locations but no stored ids the list starts as "," so each appended id
					// stays comma-delimited.
					if(PublicFunctions.isStringNullOrEmpty(pointIds)) pointIds = ",";
					for(String id : locationIdList){
						if(!PublicFunctions.isStringNullOrEmpty(id) && !pointIds.contains(","+id+",")){
							pointIds += id+",";
						}
					}
				}
				ContentValues values2 = new ContentValues();
				values2.put("status", String.valueOf(2));
				values2.put("taskDevicePatrAddrIds", pointIds);
				// The task's inspector becomes the follow user when the re-checker account is
				// non-empty and differs from the signed-in account.
				if(!"".equals(rectCheckAccount) && !mUserAccount.equals(rectCheckAccount)){
					values2.put("inspector", mFollowUser.getUserName());
				}
				values2.put("submitTime", nowDateString);
				// Sync is "0" for an existing task and "3" for a new one. A stored status of "3"
				// or "4" forces "3" either way.
				if (!isNewTask) {
					values2.put("sync", "0");
				} else {
					values2.put("sync", "3");
				}
				if(dbStatus.equals("4") || dbStatus.equals("3")) {
					values2.put("sync", "3");
				}
				resolver.update(QPIPhoneProvider.TASK_URI, values2, where, null);
				if (mAttachments != null) {
					if (mAttachments.size() > 0) {
						for (int i = 0; i < mAttachments.size(); i++) {
							String path = mAttachments.get(i);
							// The local type here is the attachment type parsed from the path.
							// Paths whose type parses empty get no row.
							String type = PublicFunctions.parseTypeByPath(path);
							if (!PublicFunctions.isStringNullOrEmpty(type)) {
								ContentValues valuesAtt = new ContentValues();
								valuesAtt.put("serverTaskDetailId", serverTaskDetailId);
								valuesAtt.put("attachmentType", "QPI_ATTACHMENT");
								valuesAtt.put("userAccount", mUserAccount);
								valuesAtt.put("localPath", path);
								valuesAtt.put("status", "3");
								valuesAtt.put("type", String.valueOf(type));
								valuesAtt.put("fileId", PublicFunctions.getRandomUUID());
								valuesAtt.put("size", "0");
								valuesAtt.put("unloadFlag", "0");
								String doModified = "0";
								// Paths containing "self_modified_" are flagged doModified "1".
								if (path.contains("self_modified_")) {
									doModified = "1";
								} else {
									doModified = "0";
								}
								valuesAtt.put("doModified", doModified);
								resolver.insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, valuesAtt);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Inserts a new task row keyed by mVerificationId, with status "2" and sync "3". Start and
		 * end default to today as yyyy-MM-dd; for type 1 they are replaced by the company task's
		 * dates for task's rule id.
		 */
		private void insertQpiTask() {
			QpiTask taskExtra = (QpiTask) getIntent().getSerializableExtra("QPI TASK EXTRA NAME");
			ContentValues values4 = new ContentValues();
			values4.put("serverTaskId", mVerificationId);
			values4.put("userAccount", mUserAccount);
			values4.put("inspector", mUserName);
			values4.put("originaluserAccount", mUserAccount);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date(System.currentTimeMillis());
			String nowDateString = sdf.format(date);
			String endDateString = nowDateString;
			ContentResolver resolver = getContentResolver();
			if(type == 1){
				Cursor cursor = resolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[]{"companyTaskStartDate","companyTaskEndDate"}, 
						"companyTaskId=?", new String[]{String.valueOf(task.getRuleId())}, null);
				if(cursor != null){
					cursor.moveToFirst();
					if(!cursor.isAfterLast()){
						nowDateString = cursor.getString(cursor.getColumnIndex("companyTaskStartDate"));
						endDateString = cursor.getString(cursor.getColumnIndex("companyTaskEndDate"));
					}
					cursor.close();
				}
			}
			values4.put("startTime", nowDateString);
			values4.put("endTime", endDateString);
			values4.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			values4.put("project", projectName);
			values4.put("projectId", projectId);
			// The QPI list row is matched on its qpiId column for type 1 and on _id otherwise. Its
			// qpiId, domain, category and score are copied from the first row.
			Cursor cursor = resolver.query(QPIPhoneProvider.QPI_LIST_URI, new String[]{"qpiId", "domain", "category", "score","companyScore"}, 
					(type == 1? "qpiId" : "_id") + " = ? ", new String[]{String.valueOf(qpiId)}, null);
			cursor.moveToFirst();
			values4.put("qpiId", cursor.getString(0));
			values4.put("domain", cursor.getString(1));
			values4.put("category", cursor.getString(2));
			values4.put("score", cursor.getString(3));
			values4.put("status", String.valueOf(2));
			values4.put("sync","3");
			values4.put("inspector",mUserName);
			String companyScore = cursor.getString(cursor.getColumnIndex("companyScore"));
			// A task extra with type other than 1 marks the task as from a company task (taskFrom
			// "2"); without a task extra taskFrom is "1".
			if(taskExtra != null){
				if(type != 1) {
					String companyTaskId = taskExtra.getRuleId();
					values4.put("taskFrom", "2");
					values4.put("taskCompanyTaskId", companyTaskId);
					Cursor companyTaskCursor = resolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[]{"companyTaskStartDate","companyTaskEndDate"}, 
							"companyTaskId=?", new String[]{String.valueOf(companyTaskId)}, null);
					if(companyTaskCursor != null){
						companyTaskCursor.moveToFirst();
						if(!companyTaskCursor.isAfterLast()){
							companyTaskCursor.getString(companyTaskCursor.getColumnIndex("companyTaskStartDate"));
							companyTaskCursor.getString(companyTaskCursor.getColumnIndex("companyTaskEndDate"));
						}
						companyTaskCursor.close();
					}
					// Both companyScore and the eval score must parse, or the catch leaves 0. A
					// negative eval score is clamped to 0, so "-3" stores "0.0" and "12" stores
					// "12.0".
					double country = 0;
					try{
						Double.parseDouble(companyScore);
						double ruleTaskScore = Double.parseDouble(taskExtra.getEvalScore());
						if (ruleTaskScore < 0) {
							country = 0;
						} else{
							country = ruleTaskScore;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					values4.put("taskCompanyScore", String.valueOf(country));
				} else {
					// Type 1 stores the eval score text unparsed.
					values4.put("taskCompanyScore", taskExtra.getEvalScore());
				}
			}else {
				values4.put("taskFrom", "1");
			}
			if(position != null){
				values4.put("taskPositionId", position.getPositionId());
				values4.put("taskPositionName", position.getPositionTitle());
			}
			resolver.insert(QPIPhoneProvider.TASK_URI, values4);

		}
	}

	/**
	 * Renders the role tabs from mPositions. getItem returns the index itself, and the row at
	 * mSelectedPosition gets the selected background.
	 */
	private class ProjectAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return mPositions.size();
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
			View view = convertView;
			TextView textView;
			if (view == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				// Rows are inflated without a parent; the TextView is cached as the row's tag
				// below so recycled rows skip findViewById.
				view = inflater.inflate(R.layout.qpi_person_project_list_list_item, null);
				textView = (TextView) view.findViewById(R.id.tv);
			} else {
				textView = (TextView) view.getTag();
			}
			int resId = mPositions.get(position);
			textView.setText(resId);
			// The resource id is also kept as the TextView's tag.
			textView.setTag(resId);
			view.setTag(textView);
			if (mSelectedPosition == position) {
				view.setBackgroundResource(R.color.project_list_view_selected_bg_color);
			} else {
				view.setBackgroundResource(R.drawable.qpi_person_project_text_item_bg);
			}
			return view;
		}
	}
	//更新从服务器刷新数据的标志
	private boolean isRefresh = false;
	/**
	 * Renders user names from the list shared with mUsers. Check-in and work-state labels are
	 * filled only after a server refresh; before that those views keep whatever the layout or
	 * recycled row shows.
	 */
	private class FollowAdapter extends BaseAdapter {
		private List<User> users;
		private Context mContext;

		public FollowAdapter(Context context, List<User> users) {
			super();
			this.mContext = context;
			this.users = users;
		}

		@Override
		public int getCount() {
			return users.size();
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
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.item_follow, null);
				holder.userName = (TextView) view.findViewById(R.id.tvContent);
				holder.tvLast = (TextView) view.findViewById(R.id.tv_last);
				holder.tvWorkState = (TextView) view.findViewById(R.id.tv_work_state);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final User user = users.get(position);
			holder.userName.setText(user.getUserName());
			
			if(isRefresh){
				// lastCheckType "1" gives the blue label and any other value the gray one.
				// workState "1" gives the orange badge and anything else the green one.
				if ("1".equals(user.getLastCheckType())) {
					holder.tvLast.setTextColor(getResources().getColor(R.color.text_blue));
					holder.tvLast.setText("已签到");
				} else {
					holder.tvLast.setTextColor(getResources().getColor(R.color.text_gray));
					holder.tvLast.setText("未签到");
				}
				if ("1".equals(user.getWorkState())) {
					holder.tvWorkState.setBackgroundResource(R.color.text_orange);
					holder.tvWorkState.setText("维修中");
				} else {
					holder.tvWorkState.setBackgroundResource(R.color.green);
					holder.tvWorkState.setText("空闲中");
				}
			}
			
			return view;
		}
	}

	/**
	 * Caches a row's three text views in the row's tag so getView finds them without findViewById
	 * on reuse.
	 */
	private static class ViewHolder {
		public TextView userName;

		public TextView tvLast;
		public TextView tvWorkState;
	}
	
	/**
	 * onPreExecute captures the search term on the UI thread, doInBackground builds and runs the
	 * user query, and onPostExecute rebuilds mUsers keeping only names that match the term.
	 */
	private class LoadUsersTask extends AsyncTask<Void, Void, Cursor>{

		private String searchTerm;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchTerm = etSearch.getText().toString();
		}
		
		@Override
		protected Cursor doInBackground(Void... params) {
			List<String> selectionArgs = new ArrayList<String>();
			String selection = "dbUserId=?";
			selectionArgs.add(String.valueOf(mUserId));
			// The value is a string resource id, compared below against R.string constants to pick
			// the role filter.
			int selectedPosition = mPositions.get(mSelectedPosition);
			
			// With repair orders, each order adds a professions clause and a supportCategorys
			// clause, all ANDed, so a user must match every order. For example, order project P1,
			// professional 5 and category C2 add "%,P1:5,%" and "%,P1:C2,%"; an empty professional
			// uses "-1".
			if(mRepairOrders != null && mRepairOrders.size() > 0){
				for (int i = 0; i < mRepairOrders.size(); i++) {
					RepairOrder order = mRepairOrders.get(i);
					Cate cate = new Cate();
					cate.setCateId(order.getCateId());
					cate.initWithId();
					String projectId = order.getProjectId();
					if(cate == null || PublicFunctions.isStringNullOrEmpty(cate.getProfessional())){
						selection += " AND professions LIKE ?";
						selectionArgs.add("%," + projectId + ":"  + "-1" + ",%");
					}else{
						selection += " AND professions LIKE ?";
						selectionArgs.add("%," + projectId + ":"  + cate.getProfessional() + ",%");
					}
					String categoryId = order.getProjectId() + ":" + order.getCategoryId();
					
					selection += " AND supportCategorys LIKE ?";
					selectionArgs.add("%," + categoryId + ",%");
				}
			}else {
				// Without repair orders the activity's projectId, mCate and mServiceId supply the
				// same two clauses.
				if (mCate == null || PublicFunctions.isStringNullOrEmpty(mCate.getProfessional())) {
					selection += " AND professions LIKE ?";
					selectionArgs.add("%," + projectId + ":"  + "-1" + ",%");
				} else {
					selection += " AND professions LIKE ?";
					selectionArgs.add("%," + projectId + ":"  + mCate.getProfessional() + ",%");
				}
				String categoryId = projectId + ":" + mServiceId;
				
				selection += " AND supportCategorys LIKE ?";
				selectionArgs.add("%," + categoryId + ",%");
			}
			
			// Project interface matches projectId exactly with userType 1. Dispatch center and
			// maintenance group match projectId as a comma-delimited list, for example "%,P1,%",
			// with userType 3 and 2 respectively.
			if (selectedPosition == R.string.project_interface) {
				if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
					selection += " AND projectId = ? ";
					selectionArgs.add(projectId);
				}
				selection += " AND userType = 1 ";
			} else if (selectedPosition == R.string.dispatch_center) {
				if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
					selection += " AND projectId like ? ";
					selectionArgs.add("%," + projectId + ",%");
				}
				selection += " AND userType = 3 ";
			} else if (selectedPosition == R.string.maintain_group) {
				if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
					selection += " AND projectId like ? ";
					selectionArgs.add("%," + projectId + ",%");
				}
				selection += " AND userType = 2 ";
			}
			
			// Rows are ordered by workState ascending, then lastCheckType descending.
			return getContentResolver().query(QPIPhoneProvider.USER_URI, null, selection,
					selectionArgs.toArray(new String[selectionArgs.size()]), "workState asc,lastCheckType desc");
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Empties the shared list in place so the adapter keeps its reference.
			mUsers.removeAll(mUsers);
			if (result != null) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					User user = new User();
					user.setUserId(result.getString(result
							.getColumnIndex("userId")));
					user.setUserName(result.getString(result
							.getColumnIndex("userName")));
					user.setUserType(result.getString(result
							.getColumnIndex("userType")));
					user.setUserAccount(result.getString(result
							.getColumnIndex("userAccount")));
					user.setWorkState(result.getString(result
							.getColumnIndex("workState")));
					user.setLastCheckType(result.getString(result
							.getColumnIndex("lastCheckType")));
					// The cursor advances before the filter check, so a skipped user cannot stall
					// the loop.
					result.moveToNext();
					// The name filter runs in memory after the query; an empty term keeps every
					// row.
					if (PublicFunctions.isStringNullOrEmpty(searchTerm) || PublicFunctions.findKeyInWord(user.getUserName(), searchTerm)) {
						mUsers.add(user);
					}
				}
				result.close();
			}
			mFollowAdapter.notifyDataSetChanged();

		}
	}

}
