/*
 * Shows one QPI standard, either as a short content page with a sub-standard list or as a full
 * detail page, and starts the follow-up screens for recording a sample, confirming it is
 * satisfied, ordering a correction or setting a penalty. onCreate reads the intent extras, sets
 * row visibility for the chosen mode, and starts two background loads. LoadQPIById fills the text
 * views and qpiInfo. LoadTaskInfo, which runs only when a task id is given, hands its result back
 * through onTaskDetailLoader into taskInfo. Each action handler builds a TaskRecord from taskInfo
 * when a task is loaded, or otherwise from qpiInfo. onActivityResult handles a successful return
 * from any of those screens by opening the matching pending-task page and closing this one.
 */
package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiTask;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.OprationBottomBar;
import com.talvifen.ui.customviews.QPISubStandardLayout;
import com.talvifen.ui.util.LoadTaskInfo;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

/**
 * QPI内容或子标准页面
 *
 */
public class QPIDetailActivity extends BaseFlingActivity implements LoadTaskInfo.LoadTaskDetailCallBack{

	/**
	 * Local row id of the QPI; -1 means the intent gave none. It is overwritten with the loaded
	 * row's _id once the query finishes.
	 */
	private long mId = -1;
	/**
	 * When true, the bottom action bar is hidden, so none of the record, done, corrective or
	 * punishment actions can be reached.
	 */
	private boolean viewOnly = false;
	/**
	 * Score text copied from the loaded row; used for records built without a task.
	 */
	private String score = null;
	private TextView tvQpiCode = null;// 编号
	private TextView tvQpiMajor = null;// 专业模块
	private TextView tvCategoryDescription = null;// 类名
	private TextView tvContentDescription = null;// QPI标准内容
	private TextView tvQpiValue = null;// 分值
	private TextView tvQpiProperty = null;// QPI属性
	private TextView tvQpiRange = null;// 使用范围
	private TextView tvQpiMethod = null;// 验收标准
	private TextView tvQpiAnFang = null;// 需要暗访
	private TextView tvQpiBiCha = null;// 需要飞检
	private TextView tvQpiZhuGuang = null;// 监督人员
	private TextView tvDepartmentManagerRate = null;// 项目负责人-汽泡
	private TextView tvProjectManagerRate = null;// 总经理-气泡
	private OprationBottomBar bottomBar = null;
	private ProgressDialog mProgressDialog = null;
	private QpiInfo qpiInfo = null;

	/**
	 * Server task id from the intent; when null or empty, no task is loaded and every action falls
	 * back to QPI data.
	 */
	private String mTaskId = null;
	/**
	 * Set asynchronously by onTaskDetailLoader; stays null until LoadTaskInfo calls back, so early
	 * taps use the QPI-only branch.
	 */
	private QpiTask taskInfo = null;	
	/**
	 * Either ACTIVITY_TYPE_CONTENT or ACTIVITY_TYPE_DETAIL; chooses which rows setupViews shows
	 * and whether the code row is clickable.
	 */
	private int activityType = 1;

	private static final int ACTIVITY_TYPE_CONTENT = 1;
	private static final int ACTIVITY_TYPE_DETAIL = 2;

	/**
	 * Distinct request codes so onActivityResult reacts only to the four action screens started
	 * here.
	 */
	private static final int REQUEST_QPI_RECORD_ACTIVITY = 273;
	private static final int REQUEST_QPI_SATISFIED_ACTIVITY = 274;
	private static final int REQUEST_QPI_CORRECTIVE_ACTIVITY = 275;
	private static final int REQUEST_QPI_PUNISHMENT_ACTIVITY = 276;

	private QPISubStandardLayout subStandardLayout = null;
	
	private String extendsColumn = null;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpi_detail);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves mId at -1, which changes both the sub-standard setup and the
			// load query.
			this.mId = intent.getLongExtra("qpi id extra name", -1);
			this.mTaskId = intent.getStringExtra("QPI TASK ID EXTRA NAME");
			if (intent.hasExtra("QPI_DETAIL_VIEW_ONLY")) {
				viewOnly = intent.getBooleanExtra("QPI_DETAIL_VIEW_ONLY", false);
			}
			activityType = intent.getIntExtra("QPI ACTIVITY TYPE EXTRA NAME", ACTIVITY_TYPE_CONTENT);
		}
		// setupViews must run before the striping loop below, so rows it sets to GONE are already
		// excluded from the alternating colours.
		setupViews();
		// The load runs off the UI thread, and its onPostExecute fills the views only after
		// onCreate has returned, so qpiInfo is still null for the rest of this method.
		new LoadQPIById().execute();
		if (!PublicFunctions.isStringNullOrEmpty(mTaskId)) {
			new LoadTaskInfo(mTaskId, QPIDetailActivity.this, QPIDetailActivity.this).execute();
		}

		// Integer division: on a 1080-pixel-wide screen minWidth is 2160 / 7 = 308, so every label
		// column lines up at the same width.
		int width = PublicFunctions.getScreenSize(QPIDetailActivity.this).width;
		int minWidth = width * 2 / 7;
		LinearLayout llContent = (LinearLayout) findViewById(R.id.view_content);
		// The last child of view_content is left out of the loop.
		int linCount = llContent.getChildCount() - 1;
		int visibleCount = 0;
		// Only visible LinearLayout rows are counted: the 1st, 3rd, 5th… visible rows get bg_color
		// and the 2nd, 4th… get white, so the stripes stay even when rows are hidden.
		for (int i = 0; i < linCount; i++) {
			LinearLayout ll = null;
			if (llContent.getChildAt(i) instanceof LinearLayout) {
				ll = (LinearLayout) llContent.getChildAt(i);
				if (ll.getVisibility() == View.VISIBLE) {
					visibleCount ++;
					if (visibleCount % 2 == 0) {
						ll.setBackgroundColor(getResources().getColor(R.color.white));
					} else {
						ll.setBackgroundColor(getResources().getColor(R.color.bg_color));
					}
					// Two row shapes are handled: a LinearLayout whose first child's first
					// TextView is the label, or a RelativeLayout wrapping such a LinearLayout;
					// rows of any other shape keep only their colour.
					if (ll.getChildAt(0) instanceof LinearLayout) {
						LinearLayout llValCom = (LinearLayout) ll.getChildAt(0);
						if (llValCom.getChildAt(0) instanceof TextView) {
							TextView tvVal = (TextView) llValCom.getChildAt(0);
							tvVal.setMinWidth(minWidth);
						}
					} else if (ll.getChildAt(0) instanceof RelativeLayout) {
						RelativeLayout rlValCom = (RelativeLayout) ll.getChildAt(0);
						if (rlValCom.getChildAt(0) instanceof LinearLayout) {
							LinearLayout llVal = (LinearLayout) rlValCom.getChildAt(0);
							if (llVal.getChildAt(0) instanceof TextView) {
								TextView tvVal = (TextView) llVal.getChildAt(0);
								tvVal.setMinWidth(minWidth);
							}
							if (llVal.getChildAt(0) instanceof TextView) {
								TextView tvVal = (TextView) llVal.getChildAt(0);
								tvVal.setMinWidth(minWidth);
							}
						}
					}
				}
			}
		}

		bottomBar = (OprationBottomBar) findViewById(R.id.bottom_bar);
		// View-only pages hide the bar, but the two calls below are still made on it either way.
		if (viewOnly) {
			bottomBar.setVisibility(View.GONE);
		}
		bottomBar.hideOrShowPunishLayout(true);
		bottomBar.hideOrShowCloseLayout(true);

	}

	private ListView lvSubStandard;
	/**
	 * Binds the title and value views. In content mode it hides the detail rows and shows the
	 * sub-standard list. In detail mode it hides the list and the code-row arrow.
	 */
	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.qpi_detail);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		tvQpiCode = (TextView) findViewById(R.id.tvQpiCode);
		tvQpiMajor = (TextView) findViewById(R.id.tvMajor);
		tvCategoryDescription = (TextView) findViewById(R.id.tvCategoryDescription);
		tvContentDescription = (TextView) findViewById(R.id.tvContentDescription);
		tvQpiValue = (TextView) findViewById(R.id.tvQpiValue);
		tvQpiProperty = (TextView) findViewById(R.id.tvQpiProperty);
		tvQpiRange = (TextView) findViewById(R.id.tvQpiRangeOfUsage);
		tvQpiMethod = (TextView) findViewById(R.id.tvQpiMethod);
		tvQpiAnFang = (TextView) findViewById(R.id.tvQpiAnFang);
		tvQpiBiCha = (TextView) findViewById(R.id.tvBiCha);
		tvQpiZhuGuang = (TextView) findViewById(R.id.tvQpiZhuGuan);
		tvDepartmentManagerRate = (TextView) findViewById(R.id.tvQpiDepartmentMangerRate);
		tvProjectManagerRate = (TextView) findViewById(R.id.tvQpiProjectManagerRate);
		// Content mode keeps the code row clickable so onQpiCodeClicked can open the full detail
		// page. Detail mode turns that click off below, so the detail page cannot reopen itself
		// again.
		if (ACTIVITY_TYPE_CONTENT == activityType) {
			tvTitle.setText(R.string.qpi_content);
			findViewById(R.id.llQpiCodeLayout).setClickable(true);
			findViewById(R.id.llMajorLayout).setVisibility(View.GONE);
			findViewById(R.id.llCategoryDescriptionLayout).setVisibility(View.GONE);
			findViewById(R.id.llQpiValueLayout).setVisibility(View.GONE);
			findViewById(R.id.llQpiPropertyLayout).setVisibility(View.GONE);
			findViewById(R.id.llQpiRangeOfUsageLayout).setVisibility(View.GONE);
		
			findViewById(R.id.llQpiAnFangLayout).setVisibility(View.GONE);
			findViewById(R.id.llBiChaLayout).setVisibility(View.GONE);
			findViewById(R.id.llQpiZhuGuanLayout).setVisibility(View.GONE);
			findViewById(R.id.llQpiDepartmentMangerRateLayout).setVisibility(View.GONE);
			findViewById(R.id.llQpiProjectManagerRateLayout).setVisibility(View.GONE);
			findViewById(R.id.bottomHeight).setVisibility(View.GONE);
			findViewById(R.id.QpiMethodDivider).setVisibility(View.GONE);
			findViewById(R.id.llSubStandardLayout).setVisibility(View.VISIBLE);
			lvSubStandard = (ListView) findViewById(R.id.lv_sub_standard);
			// The sub-standard list is built only when an id was supplied; with mId == -1 the list
			// area is shown but nothing is attached to it.
			if(mId != -1){
			subStandardLayout = new QPISubStandardLayout(lvSubStandard, QPIDetailActivity.this, null,mId);
			}
		} else {
			findViewById(R.id.tvQpiCodeArrow).setVisibility(View.GONE);
			findViewById(R.id.llQpiCodeLayout).setClickable(false);
			findViewById(R.id.llSubStandardLayout).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& (requestCode == REQUEST_QPI_RECORD_ACTIVITY
						|| requestCode == REQUEST_QPI_SATISFIED_ACTIVITY
						|| REQUEST_QPI_CORRECTIVE_ACTIVITY == requestCode
						|| REQUEST_QPI_PUNISHMENT_ACTIVITY == requestCode)) {
			PublicFunctions.vRefreshTaskNumber(QPIDetailActivity.this);
			// The bar is hidden right away, so the same QPI cannot be acted on twice while this
			// page is still on screen.
			bottomBar.setVisibility(View.GONE);
			String taskId = "";
			if (data != null) {
				taskId = data.getStringExtra("serverTaskId");
				// Both an empty value and the literal text "null" are treated as no id. The query
				// then matches serverTaskId = "", and if no row has that value, id stays -1.
				if (PublicFunctions.isStringNullOrEmpty(taskId) || "null".equals(taskId)) {
					taskId = "";
				}
			}
			Log.i("QPIDetailActivity", "qpi_task serverTaskId = " + taskId);
			Cursor cursorTask = getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[] {"_id"}, "serverTaskId=?", new String[] {taskId}, null);
			long id = -1;
			if (cursorTask != null) {
				if (cursorTask.moveToFirst()) {
					id = cursorTask.getLong(0);
				}
				cursorTask.close();
			}
			Log.i("QPIDetailActivity", "qpi_task _id = " + id);
			// With no local row to show, the page just closes instead of opening the pending-task
			// page.
			if (id == -1) {
				QPIDetailActivity.this.finish();
				return;
			}
			Intent activityIntent = new Intent(QPIDetailActivity.this, QPIPendingTaskDetailActivity.class);
			activityIntent.putExtra("qpi id extra name", id);
			activityIntent.putExtra("QPI TASK ID EXTRA NAME", taskId);
			startActivity(activityIntent);
			// 设置任务为已签到状态
			ContentResolver resolver = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("checkedFlag", "1");
			// id comes from the cursor's _id column, so it is a number that can be built into the
			// where clause.
			String where = "_id = " + String.valueOf(id);
			resolver.update(QPIPhoneProvider.TASK_URI, values, where, null);
			QPIDetailActivity.this.finish();
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		this.finish();
	}

	@Override
	public void onBtnRightClicked(View v) {
	}

	/**
	 * Starts the sample-record screen with a type-0 TaskRecord. Taps do nothing until LoadQPIById
	 * has found a row and set qpiInfo.
	 */
	public void onQpiRecordClicked(View v) {
		if (qpiInfo == null) {
			return;
		}
		TaskRecord taskRecord = new TaskRecord();
		// The task branch needs both a task id and the loaded task; if LoadTaskInfo has not called
		// back yet, the QPI-only branch is used even when mTaskId is set.
		if (!PublicFunctions.isStringNullOrEmpty(mTaskId) && taskInfo != null) {
			taskRecord.setId(Long.valueOf(taskInfo.getId()));
			taskRecord.setType(0);
			taskRecord.setServerID(taskInfo.getTaskId());
			taskRecord.setScore(taskInfo.getScore());
			taskRecord.setQpiContent(taskInfo.getQpiCheckContent());
			taskRecord.setQpiCheckMethod(taskInfo.getQpiCheckMethod());
			taskRecord.setSync(taskInfo.getSync());
			taskRecord.setInterval(Integer.valueOf(taskInfo.getInterval()));
			taskRecord.setQpiCode(taskInfo.getQpiCode());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
			taskRecord.setProjectName(taskInfo.getProject());
		} else {
			// Without a task, the record's id is the QPI row id and its server id is empty; sync
			// is "4" here, while the other QPI-only handlers use "3".
			taskRecord.setId(Long.valueOf(mId));
			taskRecord.setType(0);
			taskRecord.setServerID("");
			taskRecord.setScore(score);
			taskRecord.setQpiContent(qpiInfo.getContentDesc());
			taskRecord.setQpiCheckMethod(qpiInfo.getCheckMethod());
			taskRecord.setSync("4");
			taskRecord.setQpiCode(qpiInfo.getQpiCode());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
		}
		Intent intent = new Intent(QPIDetailActivity.this, QPISampleRecordActivity.class);
		intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
		startActivityForResult(intent, REQUEST_QPI_RECORD_ACTIVITY);
	}

	/**
	 * Same pattern as onQpiRecordClicked, but builds a type-1 record and opens the satisfied
	 * screen.
	 */
	public void onDoneClicked(View v) {
		if (qpiInfo == null) {
			return;
		}
		TaskRecord taskRecord = new TaskRecord();
		if (!PublicFunctions.isStringNullOrEmpty(mTaskId) && taskInfo != null) {
			taskRecord.setId(Long.valueOf(taskInfo.getId()));
			taskRecord.setType(1);
			taskRecord.setServerID(taskInfo.getTaskId());
			taskRecord.setScore(taskInfo.getScore());
			//下行编辑时,传的是原始type
			taskRecord.setPreType(Integer.valueOf(taskInfo.getType()));
			taskRecord.setOriUser(taskInfo.getOriginaluserAccount());
			taskRecord.setQpiContent(taskInfo.getQpiCheckContent());
			taskRecord.setQpiCheckMethod(taskInfo.getQpiCheckMethod());
			taskRecord.setSync(taskInfo.getSync());
			taskRecord.setQpiTaskType(Integer.valueOf(taskInfo.getType()));
			taskRecord.setInterval(Integer.valueOf(taskInfo.getInterval()));
			taskRecord.setQpiCode(taskInfo.getQpiCode());
			taskRecord.setProjectName(taskInfo.getProject());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
		} else {
			taskRecord.setId(Long.valueOf(mId));
			taskRecord.setType(1);
			taskRecord.setServerID("");
			taskRecord.setScore(score);
			taskRecord.setQpiContent(qpiInfo.getContentDesc());
			taskRecord.setQpiCheckMethod(qpiInfo.getCheckMethod());
			taskRecord.setSync("3");
			taskRecord.setQpiCode(qpiInfo.getQpiCode());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
		}
		Intent intent = new Intent(QPIDetailActivity.this, QPIRequestSatisfiedActivity.class);
		intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
		startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
	}

	/**
	 * Builds a correction record: type 2 when a task is loaded and type 3 without one. It also
	 * passes the task's project id, which stays null in the QPI-only branch.
	 */
	public void onCorrectiveClicked(View v) {
		if (qpiInfo == null) {
			return;
		}
		TaskRecord taskRecord = new TaskRecord();
		String projectId = null;
		if (!PublicFunctions.isStringNullOrEmpty(mTaskId) && taskInfo != null) {
			taskRecord.setId(Long.valueOf(taskInfo.getId()));
			taskRecord.setType(2);
			taskRecord.setServerID(taskInfo.getTaskId());
			taskRecord.setScore(taskInfo.getScore());
			taskRecord.setQpiContent(taskInfo.getQpiCheckContent());
			taskRecord.setQpiCheckMethod(taskInfo.getQpiCheckMethod());
			taskRecord.setSync(taskInfo.getSync());
			taskRecord.setQpiTaskType(Integer.valueOf(taskInfo.getType()));
			taskRecord.setInterval(Integer.valueOf(taskInfo.getInterval()));
			taskRecord.setQpiCode(taskInfo.getQpiCode());
			taskRecord.setProjectName(taskInfo.getProject());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
			projectId = taskInfo.getProjectId();
		} else {
			taskRecord.setId(Long.valueOf(mId));
			taskRecord.setType(3);
			taskRecord.setServerID("");
			taskRecord.setScore(score);
			taskRecord.setQpiContent(qpiInfo.getContentDesc());
			taskRecord.setQpiCheckMethod(qpiInfo.getCheckMethod());
			taskRecord.setSync("3");
			taskRecord.setQpiCode(qpiInfo.getQpiCode());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
		}
		Intent intent = new Intent(QPIDetailActivity.this, QPICorrectiveActivity.class);
		intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
		intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
		startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
	}

	/**
	 * Uses the same type rule as onCorrectiveClicked (2 with a task, 3 without) but passes no
	 * project id and opens the punishment screen.
	 */
	public void onPunishmentClicked(View v) {
		if (qpiInfo == null) {
			return;
		}
		TaskRecord taskRecord = new TaskRecord();
		if (!PublicFunctions.isStringNullOrEmpty(mTaskId) && taskInfo != null) {
			taskRecord.setId(Long.valueOf(taskInfo.getId()));
			taskRecord.setType(2);
			taskRecord.setServerID(taskInfo.getTaskId());
			taskRecord.setScore(taskInfo.getScore());
			taskRecord.setQpiContent(taskInfo.getQpiCheckContent());
			taskRecord.setQpiCheckMethod(taskInfo.getQpiCheckMethod());
			taskRecord.setSync(taskInfo.getSync());
			taskRecord.setQpiTaskType(Integer.valueOf(taskInfo.getType()));
			taskRecord.setInterval(Integer.valueOf(taskInfo.getInterval()));
			taskRecord.setQpiCode(taskInfo.getQpiCode());
			taskRecord.setProjectName(taskInfo.getProject());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
		} else {
			taskRecord.setId(Long.valueOf(mId));
			taskRecord.setType(3);
			taskRecord.setServerID("");
			taskRecord.setScore(score);
			taskRecord.setQpiContent(qpiInfo.getContentDesc());
			taskRecord.setQpiCheckMethod(qpiInfo.getCheckMethod());
			taskRecord.setSync("3");
			taskRecord.setQpiCode(qpiInfo.getQpiCode());
			taskRecord.setQpiDesc(qpiInfo.getCategory());
		}
		Intent intent = new Intent(QPIDetailActivity.this,
				QPIPunishmentActivity.class);
		intent.putExtra("QPI TASK RECORD EXTRA NAME", taskRecord);
		startActivityForResult(intent, REQUEST_QPI_PUNISHMENT_ACTIVITY);
	}

	@Override
	public void onTaskDetailLoader(QpiTask taskInfo) {
		this.taskInfo = taskInfo;
	}

	/**
	 * Queries the QPI list provider for one row, then copies its columns both into a new QpiInfo
	 * and into the text views.
	 */
	private class LoadQPIById extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(QPIDetailActivity.this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			String where = "";
			// With no id the selection is empty, so the query is not filtered and the first row
			// returned is shown.
			if (mId != -1) {
				where = "_id = " + String.valueOf(mId);
			}
			return getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, QPIConstants.QPI_PROJECTION_DETAIL, where, null, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// A null or closed cursor returns early, so neither the views nor qpiInfo are set.
			if (result == null || result.isClosed()) {
				return;
			}
			String yes = PublicFunctions.getResourceString(QPIDetailActivity.this, R.string.yes);
			String no = PublicFunctions.getResourceString(QPIDetailActivity.this, R.string.no);
			result.moveToFirst();
			// An empty cursor leaves qpiInfo null, which keeps all four action handlers from doing
			// anything.
			if (!result.isAfterLast()) {
				qpiInfo = new QpiInfo();
				mId = result.getLong(result.getColumnIndex("_id"));
				// The column indexes below are positions in QPIConstants.QPI_PROJECTION_DETAIL and
				// must follow its order; only _id and qpiId are looked up by name.
				String qpiCode = result.getString(2);
				qpiInfo.setQpiCode(qpiCode);
				tvQpiCode.setText(qpiCode);
				String domain = result.getString(3);
				qpiInfo.setDomain(domain);
				tvQpiMajor.setText(domain);
				String category = result.getString(5);
				qpiInfo.setCategory(category);
				tvCategoryDescription.setText(category);
				String contentDescription = result.getString(12);
				qpiInfo.setContentDesc(contentDescription);
				tvContentDescription.setText(contentDescription);
				String score = result.getString(6);
				QPIDetailActivity.this.score = score;
				qpiInfo.setScore(score);
				tvQpiValue.setText(score);
				String range = result.getString(7);
				qpiInfo.setRange(range);
				tvQpiRange.setText(range);
				String method = result.getString(13);
				qpiInfo.setCheckMethod(method);
				tvQpiMethod.setText(method);
				String anfang = result.getString(14);
				// A blank value is stored as "0". Integer.valueOf then expects numeric text: "0"
				// shows the "no" string, and any other number, for example "2", shows "yes".
				if (PublicFunctions.isStringNullOrEmpty(anfang)) {
				    anfang = "0";
				}
				qpiInfo.setInvestigate(anfang);
				tvQpiAnFang.setText(Integer.valueOf(anfang) == 0 ? no : yes);
				
				
				// Same blank-to-"0" rule and yes/no display as the column above.
				String bicha = result.getString(15);
				if (PublicFunctions.isStringNullOrEmpty(bicha)) {
					bicha = "0";
				}
				qpiInfo.setMasterInvestigate(bicha);
				tvQpiBiCha.setText(Integer.valueOf(bicha) == 0 ? no : yes);

				String zhuguan = result.getString(8);
				qpiInfo.setSatrap(zhuguan);
				tvQpiZhuGuang.setText(zhuguan);
				String departmentMangerRate = result.getString(9);
				qpiInfo.setDeptManager(departmentMangerRate);
				tvDepartmentManagerRate.setText(departmentMangerRate);
				String projectMangerRate = result.getString(10);
				qpiInfo.setProjectManager(projectMangerRate);
				tvProjectManagerRate.setText(projectMangerRate);
				String qpiproperty = result.getString(11);
				qpiInfo.setQpiproperty(qpiproperty);
				tvQpiProperty.setText(qpiproperty);		
				qpiInfo.setQpiId(result.getString(result.getColumnIndex("qpiId")));
			}
			// The cursor is closed and the progress dialog dismissed whether or not a row was
			// found.
			result.close();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Reopens this activity for the same mId in detail mode and view-only, so the new page shows
	 * all rows and hides the action bar. If tapped before loading finishes, mId is still the value
	 * from the intent.
	 */
	public void onQpiCodeClicked(View v) {
		Intent intent = new Intent(QPIDetailActivity.this, QPIDetailActivity.class);
		intent.putExtra("qpi id extra name", mId);
		intent.putExtra("QPI_DETAIL_VIEW_ONLY", true);
		intent.putExtra("QPI ACTIVITY TYPE EXTRA NAME", ACTIVITY_TYPE_DETAIL);
		startActivity(intent);
	}
}
