/*
 * Shows one locally stored inspection task and lets the current user act on it. TaskDetailLoader
 * reads the task row, its linked QPI row, the check-point location lists and, for company tasks,
 * the company task and its standards from QPIPhoneProvider, writing the results into activity
 * fields. Its onPostExecute fills the views, decides which bottom bars show, and starts
 * TaskRecordLoader to list the task's records. Action handlers build a TaskRecord from the loaded
 * snapshot and start follow-up screens, and a RESULT_OK from most of them leads to a reload.
 * handleMessage, the sync listener callback, drives progress dialogs, and an UPDATE_FINISHED
 * broadcast also reloads the task.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPendingTaskDetail;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.OprationBottomBar;
import com.talvifen.ui.customviews.QPIRecordLayout;
import com.talvifen.ui.util.MaintainOperateUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.verification.data.model.QPITaskBean;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.talvifen.verification.data.net.QpiSyncSingleTask;
import com.talvifen.verification.util.QPITaskCloseToOrderUtil;

import java.util.ArrayList;
import java.util.List;

public class QPIPendingTaskDetailActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener,
        View.OnClickListener{
    /**
     * Origin of the task, copied from the task row's taskFrom column by the loader and set to "0"
     * when that column is empty. The value "2" sends most action handlers through
     * goToRecordActivity and switches the project row to the company-task picker.
     */
    private String qpiTaskFrom = "0";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct from one another.
     */
    private static final int REQUEST_QPI_RECORD_ACTIVITY = 273;
    private static final int REQUEST_QPI_SATISFIED_ACTIVITY = 274;
    private static final int REQUEST_QPI_CORRECTIVE_ACTIVITY = 275;
    private static final int REQUEST_QPI_PUNISHMENT_ACTIVITY = 276;
    private static final int REQUEST_COMPANY_RECORD_ACTIVITY = 277;
    private static final int REQUEST_PROJECT_SELECTION_ACTIVITY = 278;
    public static final int REQUEST_QPI_ORDER_RECORD_ACTIVITY = 279;
    private static final int REQUEST_QPI_DETAIL = 280;

    private TextView tvQPiStatus = null;
    private TextView tvItemName = null;
    private TextView tvQpiCode = null;
    private TextView tvQpiValue = null;
    private TextView tvQpiContentDescription = null;
    private TextView tvQpiMethod = null;
    private TextView tvEvalStandard = null;
    private TextView tvEvalScore = null;
    private TextView tvQpiDutyLocation = null;
    private TextView tvQpiTodoLocation = null;
    private TextView tvQpiCoverageRate = null;
    private TextView tvQpiCheckedLocation = null;
    private TextView tvQpiCurrentCoverageRate = null;
    private ImageView tvQpiTodoLocationArrow = null;
    private ImageView tvQpiCheckedLocationArrow = null;
    private ImageView tvQpiDutyLocationArrow = null;

    private Context mContext = null;
    private OprationBottomBar bottomBar = null;
    private View secondaryBottomBar = null;
    private LinearLayout toOrderLayout = null;
    private TextView mTvCorrective = null;

    private View evalStandardLayout = null;
    private View evalScoreLayout = null;
    private ImageView ivEvalStandardDivider = null;
    private ImageView ivEvalScoreDivider = null;
    /**
     * Snapshot built by TaskDetailLoader and assigned only in its onPostExecute. It stays null
     * until the first load completes, so every action handler that reads it must run after that.
     */
    private QPIPendingTaskDetail mTaskDetail = null;
    /**
     * Starts empty and is replaced only when the loader finds a matching active company task row,
     * so onProjectLayoutClicked passes empty getters for a company task that has no such row.
     */
    private CompanyTask mCompanyTask = new CompanyTask();

    private LinearLayout recordLayout = null;
    /**
     * Every record row read by TaskRecordLoader is appended here, and the list is not cleared
     * between loads.
     */
    private ArrayList<Object> detailList = new ArrayList<Object>();
    private ProgressDialog mProgressDialog = null;
    private AlertDialog mAttachmentDialog = null;
    private TextView mAttachmentMessage = null;
    private TextView mAttachmentProcess = null;
    private TextView mAttachmentPercentage = null;
    private ProgressBar mAttachmentProcessBar = null;

    private View projectLayout = null;
    private View imageView = null;
    private ArrayList<Project> projects = null;
    private boolean isMaintain;
    private boolean shouldSyncFirst;

    /**
     * Local _id of the task row; -1 means only the server taskId is known. The loader overwrites
     * it with the row it finds, so later reloads query by _id.
     */
    private long mId = -1;
    private Button btnRight = null;
    /**
     * Task status parsed from the row's status column; the loader maps 1, 2, 3 and 4 to the
     * undone, in progress, finished and expired strings. Holds -10 until the first load.
     */
    private int type = -10;
    private String from = "";
    /**
     * Account from the row's originaluserAccount column, passed on as the record's original user
     * and used as the fallback account for the colleague relationship lookup.
     */
    private String oriUser = null;
    /**
     * Relationship text from the colleague table for the follow-up account the loader chose;
     * forwarded to the satisfied screen only when non-empty.
     */
    private String relationship = null;
    private String taskId = null;
    private boolean mComeFromProblem;
    private QpiInfo info = null;

    private String projectId = null;
    private String locationId = "";
    private String repairOrderId = null;

    private ArrayList<String> mDutyAddressIds;
    private ArrayList<String> mTodoAddressIds;
    private ArrayList<String> mDoneAddressIds;
    private CheckPointUtil checkPointUtil = null;

    private String mUserAccount = null;
    private String mUserName = null;
    private String mUserId = null;

    /**
     * When true, the next case 30 message only clears this flag and skips both the dismiss and the
     * reload.
     */
    private boolean isSyncAllDoing = false;
    /**
     * _id of the matching row in the QPI list table, or -1 when none was found; onQpiCodeClicked
     * opens the QPI detail only when it is set.
     */
    private long qpiId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_task_detail);
        mContext = this;
        Intent intent = getIntent();
        if(intent!=null){
        	// Read before setupViews, because setupViews chooses which label rows to show from
        	// this flag.
        	mComeFromProblem = intent.getBooleanExtra("COME_FROM_PROBLEM", false);
        }
        setupViews();
        checkPointUtil = new CheckPointUtil(this);
        if(intent != null){
        	// Any local id other than -1 takes precedence; otherwise the server task id is used.
        	// With neither, no load starts and the screen keeps its empty views.
        	long qpi_id = intent.getLongExtra("qpi id extra name", -1);
        	taskId = intent.getStringExtra("QPI TASK ID EXTRA NAME");
        	locationId = intent.getStringExtra("QPI_LOCATION_IDS");
        	if("fromMessage".equals(intent.getAction())){
        	}
        	if(qpi_id != -1){
        		// TaskDetailLoader builds its query from the mId and taskId fields, so both are
        		// set before loading.
        		mId = qpi_id;
        		loadTaskDetail(qpi_id);
        	}else{
        		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
        			loadTaskDetail(-1);
        		}
        	}
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and paired with the unregister in onStop; while registered,
		// an UPDATE_FINISHED broadcast reloads the task.
		registerReceiver(mBroadcastReceiver,new IntentFilter("UPDATE_FINISHED"));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so that failure is caught and only logged.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("NewApi")
	private void loadTaskDetail(long taskId){
		// Runs on the shared thread pool so it can overlap other AsyncTasks; the query itself
		// comes from the mId and taskId fields.
		new TaskDetailLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void setupViews(){
		// The right title button is the manual sync button; onPostExecute later decides its
		// visibility from the task's sync state and owner.
		btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_sync_bg);

    	TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.task_detail);
        
		// Normal tasks reveal the QPI value, content, method, location and coverage rows and hide
		// the QPI code arrow. Tasks opened from a problem keep those rows as the layout defines
		// them and relabel the checked-location row.
		if(!mComeFromProblem){
			findViewById(R.id.iv_QpiValueLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_QpiValueLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_QpiContentDescriptionLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_QpiContentDescriptionLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_QpiMethodLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_QpiMethodLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_QpiDutyLocationLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_QpiDutyLocationLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_QpiDutyLocationLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_QpiCoverageRateLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_QpiCoverageRateLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ivQpiCurrentCoverageRateDivider).setVisibility(View.VISIBLE);
			findViewById(R.id.tvQpiCurrentCoverageRateLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_QpiTodoLocationLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_QpiTodoLocationLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_QpiTodoLocationLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.tvQpiCodeArrow).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.tvQpiCheckedLocationLabel)).setText(R.string.problem_location);
		}
		
		tvQPiStatus = (TextView)findViewById(R.id.tvQpiStatus);
		tvItemName = (TextView)findViewById(R.id.tvItemName);
		tvQpiCode = (TextView)findViewById(R.id.tvQpiCode);
        tvQpiValue = (TextView)findViewById(R.id.tvQpiValue);
        tvQpiContentDescription = (TextView)findViewById(R.id.tvQpiContentDescription);
        tvQpiMethod = (TextView)findViewById(R.id.tvQpiMethod);
        tvQpiDutyLocation = (TextView)findViewById(R.id.tvQpiDutyLocation);
        tvQpiCoverageRate = (TextView)findViewById(R.id.tvQpiCoverageRate);
        tvQpiCheckedLocation = (TextView)findViewById(R.id.tvQpiCheckedLocation);
        tvQpiTodoLocation = (TextView)findViewById(R.id.tvQpiTodoLocation);
        tvQpiCurrentCoverageRate = (TextView)findViewById(R.id.tvQpiCurrentCoverageRate);
        tvQpiDutyLocationArrow = (ImageView)findViewById(R.id.tvQpiDutyLocationArrow);
        tvQpiCheckedLocationArrow = (ImageView)findViewById(R.id.tvQpiCheckedLocationArrow);
        tvQpiTodoLocationArrow = (ImageView)findViewById(R.id.tvQpiTodoLocationArrow);
        
        recordLayout = (LinearLayout)findViewById(R.id.record_layout);
        bottomBar = (OprationBottomBar)findViewById(R.id.bottom_bar);
        secondaryBottomBar = findViewById(R.id.secondary_bottom_bar);
        toOrderLayout = (LinearLayout) findViewById(R.id.ToOrderLayout);
        mTvCorrective = (TextView) findViewById(R.id.tv_correctiveLayout);

        evalStandardLayout = findViewById(R.id.evalStandardLayout);
        evalScoreLayout = findViewById(R.id.evalScoreLayout);
        tvEvalStandard = (TextView) findViewById(R.id.tvEvalStandard);
        ivEvalStandardDivider = (ImageView) findViewById(R.id.iv_eval_standard_divider_line);
        tvEvalScore = (TextView) findViewById(R.id.tvEvalScore);
        ivEvalScoreDivider = (ImageView) findViewById(R.id.iv_eval_score_divider_line);
        projectLayout = findViewById(R.id.projectLayout);
        imageView = findViewById(R.id.ivArrow);

        // Cached user identity. The loader and onPostExecute compare it with the task's inspector,
        // owner account and follow-up list, and the userId is the filter of most queries.
        mUserAccount = QPIApplication.getString("userAccount","");
        mUserId = QPIApplication.getString("userId", "");
        mUserName = QPIApplication.getString("userName", "");

        // Only the to-order row is wired here; onClick answers it by opening a new order.
        toOrderLayout.setOnClickListener(this);
	}
	
	@Override
	public void handleMessage(int what, String param, Object obj) {
		// Each what code maps to a fixed UI reaction. Some only change the progress dialog text,
		// some open a progress dialog, and the failure codes dismiss dialogs and show a toast. The
		// login-related failures also open another screen, set result 405 and finish.
		switch (what) {
			case 38:
				String message = "";
				if(obj != null){
					message = (String) obj;
				}
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_attachment));
				// An attachment dialog that is still showing, or one left while the activity
				// finishes, is reused with its counters reset. Otherwise a new dialog is built
				// with the message, counter, percentage and bar all at zero.
				if(mAttachmentDialog != null && (mAttachmentDialog.isShowing() || isFinishing())){
					mAttachmentMessage.setText(message);
					mAttachmentProcess.setText("0");
					mAttachmentPercentage.setText("0%");
					mAttachmentProcessBar.setProgress(0);
				}else{
					View view = View.inflate(this, R.layout.processdialog, null);
					mAttachmentMessage = (TextView) view.findViewById(R.id.message);
					mAttachmentProcess = (TextView) view.findViewById(R.id.process);
					mAttachmentPercentage = (TextView) view.findViewById(R.id.percentage);
					mAttachmentProcessBar = (ProgressBar) view.findViewById(R.id.progress_horizontal); 
					mAttachmentMessage.setText(message);
					mAttachmentProcess.setText("0");
					mAttachmentPercentage.setText("0%");
					mAttachmentProcessBar.setProgress(0);
					// Not cancelable, so the exit button is the only way to close it; that button
					// dismisses it and broadcasts SYNC_THREAD_INTERRUPT.
					mAttachmentDialog = new AlertDialog.Builder(this)
					.setView(view)
					.setTitle(R.string.upload_attachment)
					.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Exit also stops the running sync.
							sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
						}
					}).create();
					mAttachmentDialog.setCancelable(false);
					mAttachmentDialog.show();
				}
				break;
			// The returned dialog is stored back into mProgressDialog, which the text-only cases
			// later update and the finishing cases dismiss.
			case 108:
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.download_equip_route_addr_text,
						true, false, mProgressDialog);
				break;
			// Each login-level failure dismisses the dialog only while the activity is still
			// alive, then opens the login screen and returns 405 to the caller.
			case 404:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, QPILoginActivity.class));
				setResult(405);
				finish();
				break;
			case 30:
				// A flagged message only clears the flag. Otherwise the dialog is dismissed and
				// handling continues into case 52's success toast and reload.
				if (isSyncAllDoing) {
					isSyncAllDoing = false;
					break;
				}
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				// falls through to the sync finished handling
			case 52:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.syc_successfully, Toast.LENGTH_LONG).show();
				// When the screen was opened from a message, it reloads only once the task exists
				// locally, so the server id is first looked up in the task table.
				if("fromMessage".equals(getIntent().getAction())){
	                Cursor taskCursor = null;
	                long taskID = -1;
	                if(!PublicFunctions.isStringNullOrEmpty(taskId)){
	                	taskCursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[]{"_id"}, 
	                    		"serverTaskId=?", new String[]{taskId} , null);
	                    if(taskCursor != null){
	                        if (taskCursor.moveToFirst()) {
	                        	taskID = taskCursor.getLong(0);
	                        }
	                        taskCursor.close();
	                    }
	                }
                    if(taskID == -1){// 没有同步到任务，直接忽略
                        return;
                    }
                }
                // Same reload rule as onCreate and the broadcast receiver: local id first, else
                // server id, else nothing.
                if(mId != -1){
                	loadTaskDetail(mId);
                }else{
                	if(!PublicFunctions.isStringNullOrEmpty(taskId)){
                		loadTaskDetail(-1);
                	}
                }
				break;
			// A failure closes both the progress dialog and the attachment dialog so neither stays
			// on screen, and leaves the loaded task data as it was.
			case 31:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				if(mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()){
					mAttachmentDialog.dismiss();
				}
				Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_LONG).show();
				break;
			// These cases only replace the text of mProgressDialog, so they rely on an earlier
			// message having created it.
			case 32:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.please_wait_for_a_sec));
				break;
			case 33:
				Toast.makeText(this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
				PublicFunctions.checkWifi(this);
				break;
			case 34:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_qpi_in_progress));
				break;
			case 35:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_new_qpi_detail_in_progress));
				break;
			case 36:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_new_qpi_in_progress));
				break;
			case 40:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_qpi_task_in_progress));
				break;
			case 41:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_qpi_detail_in_progress));
				break;
			case 43:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_attachment));
				break;
			case 44:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_qpi_in_progress));
				break;
			case 47:
            	mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.dealing_with_data));
            	break;
			case 48:
            	mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_data_in_progress));
            	mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_qpi_task_in_progress));
            	break;
			case 49:
				// param carries progress as integer text and must parse with Integer.parseInt.
				// Updates are ignored while the attachment dialog is not showing. For param "40"
				// the counter reads 40, the percentage 40% and the bar 40.
				if(mAttachmentDialog != null && mAttachmentDialog.isShowing()){
					mAttachmentProcess.setText(""+param);
					mAttachmentPercentage.setText(param + "%");
					mAttachmentProcessBar.setProgress(Integer.parseInt(param));
				}
				break;
			case 50:
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
						R.string.upgrade_in_progress, true, false, mProgressDialog);
				break;
			// obj is read as a file path; a null or empty path opens nothing.
			case 51:
				String filePath = "";
				if(obj != null){
					filePath = (String) obj;
				}
				if(filePath != null && !TextUtils.isEmpty(filePath)){
					PublicFunctions.doOpenFile(filePath, this);
				}
				break;
			// Same handling as the other login failures, except that it also broadcasts FINISH
			// ACTIVITY BROADCAST ACTION before finishing.
			case 53:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, QPILoginActivity.class));
				sendBroadcast(new Intent("FINISH ACTIVITY BROADCAST ACTION"));
				setResult(405);
				finish();
				break;
			case 54:
				mProgressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec,
						R.string.login_in_progress, true, false, mProgressDialog);
				break;
			case 56:
				if(mAttachmentDialog != null && mAttachmentDialog.isShowing() && !isFinishing()){
					mAttachmentDialog.dismiss();
				}
				break;
			case 57:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_attachment));
				break;
			case 58:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_mission));
				break;
			case 59:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.upload_mission_detail));
				break;
			case 60:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_mission_detail));
				break;
			case 61:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_mission_attachment));
				break;
			case 62:
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this,R.string.download_mission));
				break;
			// Opens the authorize screen first, then returns 405 and finishes this screen.
			case 63:
				startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				setResult(405);
				finish();
				break;
			case 66:
				mProgressDialog = PublicFunctions.showProgressDialog(this, -1, R.string.syning_company_task,
						true, false, mProgressDialog);
				break;
			case 67:
				// No dialog is shown once the activity is finishing.
				if(!isFinishing()){
					mProgressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec,
							R.string.begin_authorize, true, false, mProgressDialog);
				}
				break;
			case 68:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.sync_user_password_error,
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, QPILoginActivity.class));
				setResult(405);
				finish();
				break;
			case 69:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.sync_user_department_not_found,
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, QPILoginActivity.class));
				setResult(405);
				finish();
				break;
			case 70:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.server_problem,
						Toast.LENGTH_LONG).show();
				break;
			case 71:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(this, R.string.qpi_validate_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 74:
				Toast.makeText(this, R.string.qpi_task_validate_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 75:
				if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
					mProgressDialog.dismiss();
				}
				PublicFunctions.showTimeConfigurationPannel(this);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBtnBackClicked(View v) {
		// isOperationTask is set by any RESULT_OK in onActivityResult, so the caller learns that
		// something changed. Otherwise the framework default result stays in place.
		if(isOperationTask){
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public void onBtnRightClicked(View v) {
		// The single-task sync runs on the HTTP pool, off the UI thread. The QpiSyncSingleTask is
		// created when the Runnable is built, while run() reads the current server taskId when it
		// executes.
		QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
			QpiSyncSingleTask syncSingleTask = new QpiSyncSingleTask(mContext, null);
			
			@Override
			public void run() {
				syncSingleTask.run(taskId);
			}
		});
	}

	/**
	 * All action handlers below use mTaskDetail and info, so they can only run after the loader
	 * has finished.
	 */
	public void onQpiRecordClicked(View v){
		// Company tasks take the goToRecordActivity path with action index 0. Other tasks open the
		// sample record screen with a type 0 TaskRecord built from the loaded snapshot.
		if("2".equals(qpiTaskFrom)){
			goToRecordActivity(taskId, type, mTaskDetail.getQpiValue(), oriUser, 0, mTaskDetail.getEvalScore());
		}else{
			TaskRecord task = new TaskRecord();
			task.setId(mTaskDetail.getQpi_id());
			task.setType(0);
			task.setServerID(mTaskDetail.getQpiServerId());
			task.setScore(mTaskDetail.getQpiValue());
			task.setQpiContent(mTaskDetail.getQpiContent());
			task.setQpiCheckMethod(mTaskDetail.getQpiMethod());
			task.setSync(mTaskDetail.getSync());
			task.setInterval(mTaskDetail.getInterval());
			task.setQpiCode(mTaskDetail.getQpiCode());
			task.setProjectName(mTaskDetail.getQpiProjectName());
			task.setQpiDesc(info.getCategorySubdivesion());
			Intent intent = new Intent(QPIPendingTaskDetailActivity.this, QPISampleRecordActivity.class);
			// Location ids and project id are added only when non-empty; otherwise these extras
			// are left out of the intent.
			if(!PublicFunctions.isStringNullOrEmpty(locationId)){
    			intent.putExtra("QPI_LOCATION_IDS", locationId);
    		}
			if(!PublicFunctions.isStringNullOrEmpty(projectId)){
				intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
			}
			intent.putExtra("QPI TASK RECORD EXTRA NAME", task);
			startActivityForResult(intent, REQUEST_QPI_RECORD_ACTIVITY);
		}
	}
	
	/**
	 * Builds a type 1 record. Unlike the record action, it also carries the previous status,
	 * original user, task type and maintain task id, plus the maintain, relationship and finish
	 * extras below.
	 */
	public void onDoneClicked(View v){
		if("2".equals(qpiTaskFrom)){
			goToRecordActivity(taskId, type, mTaskDetail.getQpiValue(), oriUser, 1, mTaskDetail.getEvalScore());
		}else{
			TaskRecord task = new TaskRecord();
			task.setId(mTaskDetail.getQpi_id());
			task.setType(1);
			task.setServerID(mTaskDetail.getQpiServerId());
			task.setScore(mTaskDetail.getQpiValue());
			task.setPreType(type);
			task.setOriUser(oriUser);
			task.setQpiContent(mTaskDetail.getQpiContent());
			task.setQpiCheckMethod(mTaskDetail.getQpiMethod());
			task.setSync(mTaskDetail.getSync());
			task.setQpiTaskType(mTaskDetail.getQpiTaskType());
			task.setInterval(mTaskDetail.getInterval());
			task.setQpiCode(mTaskDetail.getQpiCode());
			task.setProjectName(mTaskDetail.getQpiProjectName());
			task.setMaintainTaskId(mTaskDetail.getMaintainTaskId());
			task.setQpiDesc(info.getCategorySubdivesion());
			Intent intent = new Intent(QPIPendingTaskDetailActivity.this, QPIRequestSatisfiedActivity.class);
			intent.putExtra("QPI TASK RECORD EXTRA NAME", task);
			if(!PublicFunctions.isStringNullOrEmpty(projectId)){
				intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
			}
			if(!PublicFunctions.isStringNullOrEmpty(locationId)){
    			intent.putExtra("QPI_LOCATION_IDS", locationId);
    		}
			if(isMaintain){
				intent.putExtra("IS_MAINTAIN_PROBLEM", true);
				intent.putExtra("actionId", "1");
			}
			if(!PublicFunctions.isStringNullOrEmpty(relationship)){
    			intent.putExtra("QPI_TASK_RELATIONSHIP_EXTRA_NAME", relationship);
    		}
			// Finishing is requested while the secondary bar is visible, or when the stored rate
			// compares equal to 0. Because setupCheckPointView clamps rates below 0.01 to 0, a
			// task at 0.5% coverage also matches.
			if(secondaryBottomBar.getVisibility() == View.VISIBLE || Double.compare(mTaskDetail.getSpaceCoverRate(), 0) == 0){
				intent.putExtra("QPI_TASK_SHOULD_FINISH", true);
			}
			startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
		}
	}
	
	public void onCorrectiveClicked(View v){
		if("2".equals(qpiTaskFrom)){
			// For company tasks, from is set to the forward label while the secondary bar is
			// visible and to the correction label otherwise, then the shared path runs with index
			// 2.
			if(secondaryBottomBar.getVisibility() == View.VISIBLE){
				from = "转发";
			}else{
				from = "整改";
			}
			goToRecordActivity(taskId, type, mTaskDetail.getQpiValue(), oriUser, 2, mTaskDetail.getEvalScore());
		}else{
			TaskRecord task = new TaskRecord();
			task.setId(mTaskDetail.getQpi_id());
			task.setType(2);
			task.setServerID(mTaskDetail.getQpiServerId());
			task.setScore(mTaskDetail.getQpiValue());
			task.setQpiContent(mTaskDetail.getQpiContent());
			task.setQpiCheckMethod(mTaskDetail.getQpiMethod());
			task.setQpiTaskType(mTaskDetail.getQpiTaskType());
			task.setSync(mTaskDetail.getSync());
			task.setInterval(mTaskDetail.getInterval());
			task.setQpiCode(mTaskDetail.getQpiCode());
			task.setProjectName(mTaskDetail.getQpiProjectName());
			task.setMaintainTaskId(mTaskDetail.getMaintainTaskId());
			task.setQpiDesc(info.getCategorySubdivesion());
			Intent intent = new Intent(QPIPendingTaskDetailActivity.this, QPICorrectiveActivity.class);
			intent.putExtra("QPI TASK RECORD EXTRA NAME", task);
			if(!PublicFunctions.isStringNullOrEmpty(projectId)){
				intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
			}
			if(isMaintain){
				intent.putExtra("IS_MAINTAIN_PROBLEM", true);
				intent.putExtra("actionId", "2");
			}
			if(!PublicFunctions.isStringNullOrEmpty(locationId)){
    			intent.putExtra("QPI_LOCATION_IDS", locationId);
    		}
			// The assign extra is sent only while the secondary bar is visible.
			if(secondaryBottomBar.getVisibility() == View.VISIBLE){
				intent.putExtra("QPI_TASK_SHOULD_ASSIGN", true);
			}
			startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
		}
	}

	/**
	 * Non-company tasks open a new order with order source "0" and the task's project. The result
	 * returns under the corrective request code, so onActivityResult handles it exactly like a
	 * corrective result.
	 */
	public void onToOrderClicked(View v){
		if("2".equals(qpiTaskFrom)){
			goToRecordActivity(taskId, type, mTaskDetail.getQpiValue(), oriUser, 2, mTaskDetail.getEvalScore());
		}else{
			Intent intent = new Intent(mContext, NewOrderActivity.class);
			intent.putExtra("orderFromType", "0");
			intent.putExtra("mProjectId", projectId);
			startActivityForResult(intent,REQUEST_QPI_CORRECTIVE_ACTIVITY);
		}
	}

	/**
	 * Builds a type 3 record that carries neither the maintain task id nor the previous status.
	 */
	public void onPunishmentClicked(View v){
		if("2".equals(qpiTaskFrom)){
			goToRecordActivity(taskId, type, mTaskDetail.getQpiValue(), oriUser, 3, mTaskDetail.getEvalScore());
		}else{
			TaskRecord task = new TaskRecord();
			task.setId(mTaskDetail.getQpi_id());
			task.setType(3);
			task.setServerID(mTaskDetail.getQpiServerId());
			task.setScore(mTaskDetail.getQpiValue());
			task.setQpiContent(mTaskDetail.getQpiContent());
			task.setQpiCheckMethod(mTaskDetail.getQpiMethod());
			task.setQpiTaskType(mTaskDetail.getQpiTaskType());
			task.setSync(mTaskDetail.getSync());
			task.setInterval(mTaskDetail.getInterval());
			task.setQpiCode(mTaskDetail.getQpiCode());
			task.setProjectName(mTaskDetail.getQpiProjectName());
			task.setQpiDesc(info.getCategorySubdivesion());
			Intent intent = new Intent(QPIPendingTaskDetailActivity.this, QPIPunishmentActivity.class);
			intent.putExtra("QPI TASK RECORD EXTRA NAME", task);
			if(!PublicFunctions.isStringNullOrEmpty(projectId)){
				intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
			}
			if(!PublicFunctions.isStringNullOrEmpty(locationId)){
    			intent.putExtra("QPI_LOCATION_IDS", locationId);
    		}
			startActivityForResult(intent, REQUEST_QPI_PUNISHMENT_ACTIVITY);
		}
	}
	
	/**
	 * Fills a TaskRecord from the server task id, previous status, score and original user, adding
	 * content, method, type, sync, interval, code and project from the snapshot and the
	 * description from info.
	 */
	private void goToRecordActivity(String taskId, int type, String score, String oriUser, int which, String evalScore){
		TaskRecord task = new TaskRecord();
		task.setTaskId(taskId);
		task.setPreType(type);
		task.setScore(score);
		task.setOriUser(oriUser);
		task.setQpiContent(mTaskDetail.getQpiContent());
		task.setQpiCheckMethod(mTaskDetail.getQpiMethod());
		task.setQpiTaskType(mTaskDetail.getQpiTaskType());
		task.setSync(mTaskDetail.getSync());
		task.setInterval(mTaskDetail.getInterval());
		task.setQpiCode(mTaskDetail.getQpiCode());
		task.setProjectName(mTaskDetail.getQpiProjectName());
		task.setQpiDesc(info.getCategorySubdivesion());
	}

	/**
	 * Builds the same type 1 record as onDoneClicked but always sets SHOULD_CLOSED and isClosed to
	 * true, and never adds the project or location extras.
	 */
	public void onCloseLayoutClicked(View v){
		TaskRecord task = new TaskRecord();
		task.setId(mTaskDetail.getQpi_id());
		task.setType(1);
		task.setServerID(mTaskDetail.getQpiServerId());
		task.setScore(mTaskDetail.getQpiValue());
		task.setPreType(type);
		task.setOriUser(oriUser);
		task.setQpiContent(mTaskDetail.getQpiContent());
		task.setQpiCheckMethod(mTaskDetail.getQpiMethod());
		task.setSync(mTaskDetail.getSync());
		task.setQpiTaskType(mTaskDetail.getQpiTaskType());
		task.setInterval(mTaskDetail.getInterval());
		task.setQpiCode(mTaskDetail.getQpiCode());
		task.setProjectName(mTaskDetail.getQpiProjectName());
		task.setQpiDesc(info.getCategorySubdivesion());
		Intent intent = new Intent(QPIPendingTaskDetailActivity.this, QPIRequestSatisfiedActivity.class);
		intent.putExtra("QPI TASK RECORD EXTRA NAME", task);
		intent.putExtra("SHOULD_CLOSED", true);
		intent.putExtra("isClosed", true);
    	if(!PublicFunctions.isStringNullOrEmpty(relationship)){
			intent.putExtra("QPI_TASK_RELATIONSHIP_EXTRA_NAME", relationship);
		}
		startActivityForResult(intent, REQUEST_QPI_SATISFIED_ACTIVITY);
	}

	/**
	 * Company tasks open the picker over the projects of the company task's standards, with
	 * project and QPI selection enabled. Other tasks first load the project list and open the
	 * picker only when that list is non-empty.
	 */
	public void onProjectLayoutClicked(View v){
		if("2".equals(qpiTaskFrom)){
			Intent intent = new Intent(this, QPIProjectSelectionActivity.class);
			intent.putExtra("COMPANY TASK ID EXTRA NAME", mCompanyTask.getRuleId());
			intent.putExtra("PROJECT SELECTION TYPE EXTRA NAME", "SELECT PROJECT FOR COMPANY TASK");
			intent.putExtra("QPI_STANDARD_TEMPLATE_ID", mCompanyTask.getStandardTemplateId());
			intent.putStringArrayListExtra("projectIds", (ArrayList<String>) mCompanyTask.getProjectIds());
			intent.putExtra("isProjectSelectEnabled", true);
			intent.putExtra("isSelectProject", true);
			intent.putExtra("areaId", mCompanyTask.getAreaIds());
			intent.putExtra("isQPISelectEnabled", true);
			startActivityForResult(intent, REQUEST_PROJECT_SELECTION_ACTIVITY);
		}else{
			mProgressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false, mProgressDialog);
			new LoadQPIProject(this, new LoadQPIProject.ProjectLoaderListener() {

				@Override
				public void onProjectLoaded(ArrayList<Project> list, ArrayList<Project> subList) {
					// A null list leaves the progress dialog showing; an empty list dismisses it
					// without opening the picker.
					if (list != null) {
						projects = list;
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (projects != null && projects.size() > 0) {
							Intent intent = new Intent(QPIPendingTaskDetailActivity.this,
									QPIProjectSelectionActivity.class);
							intent.putExtra("QPI PROJECT LIST ID EXTRA NAME", projects);
							startActivityForResult(intent, REQUEST_PROJECT_SELECTION_ACTIVITY);
						}
					}
				}
			}, true).execute();
		}
	}

	/**
	 * Shows the duty location ids in a full-screen list dialog, and opens nothing when the list is
	 * empty. The list is only non-null once a load has completed.
	 */
	public void onQpiDutyLocationClicked(View v){
		if(mDutyAddressIds.size() >0 ){
			final RelativeLayout addreslay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_alertdialog_stye1, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(false);
			// The content is set after show(), because AlertDialog installs its own layout when it
			// is first shown and would replace content set earlier.
			dialog.show();
			dialog.getWindow().setContentView(addreslay);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.alertdialog_background);
			// The window is sized to the full display metrics, so the dialog covers the whole
			// screen.
			DisplayMetrics dm = new DisplayMetrics();
			android.view.Display d = this.getWindowManager().getDefaultDisplay();
			d.getMetrics(dm);
			dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
			((TextView)addreslay.findViewById(R.id.tv_alertdialog_title)).setText(R.string.duty_location);
			AlertDialogAdapter alertDialogAdapter = new AlertDialogAdapter(dialog,mDutyAddressIds);
			ListView alertDialogListView = (ListView) addreslay.findViewById(R.id.lv_alertdialog_list);
			alertDialogListView.setAdapter(alertDialogAdapter);
			Button alertDialogCancel = (Button) addreslay.findViewById(R.id.btn_alertdialog_cancel);
			alertDialogCancel.setText(R.string.cancel);
			alertDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Same dialog as the duty list, filled with the done location ids under the checked-location
	 * title.
	 */
	public void onQpiCheckedLocationClicked(View v){
		if(mDoneAddressIds.size() >0 ){
			final RelativeLayout addreslay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_alertdialog_stye1, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setContentView(addreslay);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.alertdialog_background);
			DisplayMetrics dm = new DisplayMetrics();
			android.view.Display d = this.getWindowManager().getDefaultDisplay();
			d.getMetrics(dm);
			dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
			((TextView)addreslay.findViewById(R.id.tv_alertdialog_title)).setText(R.string.checked_location);
			AlertDialogAdapter alertDialogAdapter = new AlertDialogAdapter(dialog,mDoneAddressIds);
			ListView alertDialogListView = (ListView) addreslay.findViewById(R.id.lv_alertdialog_list);
			alertDialogListView.setAdapter(alertDialogAdapter);
			Button alertDialogCancel = (Button) addreslay.findViewById(R.id.btn_alertdialog_cancel);
			alertDialogCancel.setText(R.string.cancel);
			alertDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
	}

	public void onQpiTodoLocationClicked(View v){
		if(mTodoAddressIds.size() >0 ){
			final RelativeLayout addreslay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_alertdialog_stye1, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setContentView(addreslay);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.alertdialog_background);
			DisplayMetrics dm = new DisplayMetrics();
			android.view.Display d = this.getWindowManager().getDefaultDisplay();
			d.getMetrics(dm);
			dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
			((TextView)addreslay.findViewById(R.id.tv_alertdialog_title)).setText(R.string.todo_place);
			AlertDialogAdapter alertDialogAdapter = new AlertDialogAdapter(dialog,mTodoAddressIds);
			ListView alertDialogListView = (ListView) addreslay.findViewById(R.id.lv_alertdialog_list);
			alertDialogListView.setAdapter(alertDialogAdapter);
			Button alertDialogCancel = (Button) addreslay.findViewById(R.id.btn_alertdialog_cancel);
			alertDialogCancel.setText(R.string.cancel);
			alertDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Reloads with the same rule as elsewhere: local id first, else server id. Any other action,
	 * or a null intent, is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null:intent.getAction();
            if("UPDATE_FINISHED".equals(action)){
            	if(mId != -1){
            		loadTaskDetail(mId);
            	}else{
            		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
            			loadTaskDetail(-1);
            		}
            	}
            }
        }
    };

	/**
	 * Set by the first RESULT_OK from any launched screen and never cleared, so from then on the
	 * back button always reports RESULT_OK.
	 */
	private boolean isOperationTask = false;
    
    @Override
    protected void onActivityResult(int request, int reslult, Intent data) {
    	super.onActivityResult(request, reslult, data);
    	// Results other than RESULT_OK are ignored entirely, including the order record update.
    	if(reslult == RESULT_OK){
			isOperationTask = true;
    		switch(request){
    			case REQUEST_QPI_RECORD_ACTIVITY:
			    	// Reloads on the serial default executor rather than the thread pool used by
			    	// loadTaskDetail, and broadcasts REFRESH_TASK_NUMBER_ACTION right after
			    	// starting.
			    	new TaskDetailLoader().execute();
			    	sendBroadcast(new Intent("REFRESH_TASK_NUMBER_ACTION"));
    				break;
    			// These three results also mark this screen's own result as OK before reloading.
    			case REQUEST_QPI_SATISFIED_ACTIVITY:
    			case REQUEST_QPI_PUNISHMENT_ACTIVITY:
    			case REQUEST_COMPANY_RECORD_ACTIVITY:
	    			setResult(RESULT_OK);
	    	    	if(mId != -1){
	    	    		loadTaskDetail(mId);
	    	    	}else{
	    	    		if(!PublicFunctions.isStringNullOrEmpty(taskId)){
	    	    			loadTaskDetail(-1);
	    	    		}
	    	    	}
    				break;
    			// data is used directly here, so the corrective and order screens must return an
    			// Intent along with RESULT_OK.
    			case REQUEST_QPI_CORRECTIVE_ACTIVITY:
					Bundle bundle = data.getExtras();
					if(bundle != null){
						// This local repairOrderId shadows the field. A non-empty value links the
						// task to the new order through QPITaskCloseToOrderUtil, whose
						// operateFinish callback reloads the task.
						String repairOrderId = bundle.getString("repairOrderId");
						if(!PublicFunctions.isStringNullOrEmpty(repairOrderId) && mTaskDetail != null){
							QPITaskBean taskBean = new QPITaskBean();
							// The local id is narrowed to int for QPITaskBean, so ids above
							// Integer.MAX_VALUE would wrap.
							taskBean.set_id((int) mTaskDetail.getQpi_id());
							taskBean.setServerTaskId(mTaskDetail.getQpiServerId());
							taskBean.setOriginaluserAccount(mTaskDetail.getOriginaluserAccount());
							taskBean.setTaskFrom(mTaskDetail.getTaskFrom());
							taskBean.setTaskFollowUpAccountList(mTaskDetail.getFollowUpAccountList());
							Project project = new Project();
							project.setProjectId(projectId);
							project.setProjectName(mTaskDetail.getQpiProjectName());
							new QPITaskCloseToOrderUtil(mContext, taskBean,
									project, repairOrderId, new QPITaskCloseToOrderUtil.OperateTaskInterface() {

								@Override
								public void operateFinish() {
									if (mId != -1) {
										loadTaskDetail(mId);
									} else {
										if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
											loadTaskDetail(-1);
										}
									}
								}
							}).execute();
						}
					}
    			break;

				// The picker returns the chosen project and a QPI id; UpdateTaskProject writes
				// both to the task row and then reloads.
				case REQUEST_PROJECT_SELECTION_ACTIVITY:
					Project selectedProject = (Project) data.getSerializableExtra(
							"QPI SELECTED PROJECT LIST ID EXTRA NAME");
					String id = data.getStringExtra("QPI SELECTED ID EXTRA NAME");
					UpdateTaskProject update = new UpdateTaskProject();
					update.setQPIId(id);
					update.execute(selectedProject);
				break;
				// Finds the record view whose tag equals the returned server task id and updates
				// its order code only when the text differs. Without an order row the code falls
				// back to the undownloaded text, or to null.
				case REQUEST_QPI_ORDER_RECORD_ACTIVITY:
					String orderCode;
					if (data != null) {
						String taskServerId = data.getStringExtra("serverTaskId");
						if (!PublicFunctions.isStringNullOrEmpty(taskServerId)) {
							orderCode = getRepairOrderCode(taskServerId);
							TextView textView = (TextView) recordLayout.findViewWithTag(taskServerId);
							if (textView != null) {
								if (!textView.getText().toString().equals(orderCode)) {
									textView.setText(orderCode);
								}
							}
						}
					}
					break;
    		}
    	}
    }
    
    /**
     * Loads everything the screen shows for one task. doInBackground assigns activity fields
     * directly (mId, taskId, projectId, type, oriUser, relationship, info, the location lists and
     * mCompanyTask), while values needed only for display stay in this loader and its snapshot.
     * onPostExecute then publishes the snapshot and sets the views.
     */
    private class TaskDetailLoader extends AsyncTask<Void, Void, Cursor>{
    	private QPIPendingTaskDetail taskDetail = null;
    	private String inspector = "";
    	private String closeStatus = "";
    	private String taskUserAccount = "";
    	private String qpiIDStr = "";
    	
		@Override
		protected Cursor doInBackground(Void... params) {
			taskDetail = new QPIPendingTaskDetail();
			String where = "";
			String[] whereArgs = null;
			// Queries by local _id when it is known, otherwise by server id as a bound argument;
			// only the first matching row is used.
			if (mId != -1) {
				where = " _id = " + String.valueOf(mId);
			} else {
				where = "serverTaskId=?";
				whereArgs = new String[]{String.valueOf(taskId)};
			}
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_URI, null, where, whereArgs, null);
			if (cursor != null && !cursor.isClosed()) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					// From here the found row overwrites mId and taskId, so the server id is
					// available even when the screen was opened by local id.
					mId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
					taskDetail.setQpi_id(mId);
					taskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
					taskDetail.setQpiServerId(taskId);
					repairOrderId = cursor.getString(cursor.getColumnIndex("taskMaintainTaskId"));
					taskDetail.setQpiProjectName(cursor.getString(cursor.getColumnIndex("project")));
					projectId = cursor.getString(cursor.getColumnIndex("projectId"));
					taskDetail.setQpiValue(cursor.getString(cursor.getColumnIndex("score")));
					// An empty taskFrom falls back to "0", the default origin used by the
					// non-company branches.
					qpiTaskFrom = cursor.getString(cursor.getColumnIndex("taskFrom"));
					if(PublicFunctions.isStringNullOrEmpty(qpiTaskFrom)){
						qpiTaskFrom = "0";
					}
					taskDetail.setEvalScore(cursor.getString(cursor.getColumnIndex("taskCompanyScore")));
					inspector = cursor.getString(cursor.getColumnIndex("inspector"));
					taskUserAccount = cursor.getString(cursor.getColumnIndex("userAccount"));
					taskDetail.setSync(cursor.getString(cursor.getColumnIndex("sync")));
					taskDetail.setTaskEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
					taskDetail.setMaintainTaskId(cursor.getString(cursor.getColumnIndex("taskMaintainTaskId")));
					taskDetail.setMaintainTaskStatus(cursor.getString(cursor.getColumnIndex("taskMaintainTaskStatus")));
					taskDetail.setCompanyTaskId(cursor.getString(cursor.getColumnIndex("taskCompanyTaskId")));
					closeStatus = cursor.getString(cursor.getColumnIndex("taskCloseStatus"));
					if(PublicFunctions.isStringNullOrEmpty(closeStatus)){
						closeStatus = "0";
					}
					// status must be numeric text, since Integer.valueOf throws otherwise. A
					// status of -1 skips setting the status text, and a value outside 1 to 4 sets
					// it to null.
					type = Integer.valueOf(cursor.getString(cursor.getColumnIndex("status")));
					taskDetail.setQpiTaskType(type);
					if(type != -1){
						int resId = -1;
						if(type == 1){
							resId = R.string.undone;
						}else if(type == 3){
							resId = R.string.finished;
						}else if(type == 2){
							resId = R.string.in_progress;
						}else if(type == 4){
							resId = R.string.expired;
						}
						String statusStr = null;
						if(resId != -1){
							statusStr = PublicFunctions.getResourceString(QPIPendingTaskDetailActivity.this, resId);
						}
						taskDetail.setQpiStatus(statusStr);
					}
					// taskCoverageRate and taskInterval must hold numeric text, parsed with
					// Double.valueOf and Integer.parseInt.
					double rate = Double.valueOf(cursor.getString(cursor.getColumnIndex("taskCoverageRate")));
					taskDetail.setSpaceCoverRate(rate);
					taskDetail.setInterval(Integer.parseInt(cursor.getString(cursor.getColumnIndex("taskInterval"))));
					qpiIDStr = cursor.getString(cursor.getColumnIndex("qpiId"));
					oriUser = cursor.getString(cursor.getColumnIndex("originaluserAccount"));
					// account whose colleague relationship is looked up
					String followAccount;
					// Chooses whose relationship to look up. It uses the current user when they
					// created the task. Otherwise it takes the account before the user in the
					// comma-separated follow-up list, or the last account when the user is not
					// listed, and falls back to oriUser when none is found.
					if (mUserAccount.equals(oriUser)){
						followAccount = mUserAccount;
					} else {
						String followList = cursor.getString(cursor.getColumnIndex("taskFollowUpAccountList"));
						if (!PublicFunctions.isStringNullOrEmpty(followList)){
							String[] accounts = followList.split(",");
							// For the list "a,b,c": user "x" gives "c"; user "c" stops at index 1
							// and gives "b"; user "b" stops at index 0, which counts as not found,
							// so oriUser is used. The contains check matches substrings, so an
							// account inside another account takes the loop path.
							int index = accounts.length-1;
							if (!followList.contains(mUserAccount)){
								followAccount = accounts[index];
							} else {
								while(index > 0 ){
									if (mUserAccount.equals(accounts[index])){
										index--;
										break;
									}
									index--;
								}
								if (index > 0){
									followAccount = accounts[index];
								} else {
									followAccount = null;
								}
							}
						} else {
							followAccount = null;
						}
						if (PublicFunctions.isStringNullOrEmpty(followAccount)){
							followAccount = oriUser;
						}
					}
					// The relationship comes from the first colleague row matching that account
					// and the current userId; with no row, the previous value is kept.
					if (!PublicFunctions.isStringNullOrEmpty(followAccount)){
						Cursor colleaguecursor = getContentResolver().query(QPIPhoneProvider.COLLEAGUE_URI, null, 
								"userAccount=? and userId=?",
								new String[]{followAccount, String.valueOf(mUserId)}, null);
						if(colleaguecursor != null){
							colleaguecursor.moveToFirst();
							if(!colleaguecursor.isAfterLast()){
								relationship = colleaguecursor.getString(colleaguecursor.getColumnIndex("relationship"));
							}
							colleaguecursor.close();
						}
					}
				}
				cursor.close();
				
				// The QPI row is looked up even when no task row was found, in which case qpiIDStr
				// is still empty.
				String qpiWhere = " qpiId = ? AND userId = ?";
				String[] qpiWhereArgs = new String[]{String.valueOf(qpiIDStr), String.valueOf(mUserId)};
				info = new QpiInfo();
				Cursor qpiCursor = getContentResolver().query(QPIPhoneProvider.QPI_LIST_URI, new String[]{"qpiCode",
						"_id", "companyScoreStandard", 
    					"companyScore", "contentDesc", "checkMethod", "score", "categorySubdivesion"}, 
    					qpiWhere, qpiWhereArgs, null);
				// When a QPI row matches, info and the snapshot get the code, content, method,
				// standards and category. Otherwise shouldSyncFirst is set and info stays an empty
				// QpiInfo.
				if(qpiCursor != null && !qpiCursor.isClosed() && qpiCursor.getCount() > 0){
					qpiCursor.moveToFirst();
					// Column 0 is qpiCode because of the projection order above.
					String qpiCode = qpiCursor.getString(0);
					
					if(!qpiCursor.isAfterLast()){
						qpiId = qpiCursor.getLong(qpiCursor.getColumnIndex("_id"));
						taskDetail.setQpiCode(qpiCode);
						String evalStandard = qpiCursor.getString(qpiCursor.getColumnIndex("companyScoreStandard"));
						taskDetail.setEvalStandard(evalStandard);
						taskDetail.setQpiContent(qpiCursor.getString(qpiCursor.getColumnIndex("contentDesc")));
						taskDetail.setQpiMethod(qpiCursor.getString(qpiCursor.getColumnIndex("checkMethod")));
						
						info.setQpiId(qpiIDStr);
						info.setEvalStandard(evalStandard);
		    			info.setEvalScore(qpiCursor.getString(qpiCursor.getColumnIndex("companyScore")));
		    			info.setScore(qpiCursor.getString(qpiCursor.getColumnIndex("score")));
		    			info.setEvalScore(qpiCursor.getString(qpiCursor.getColumnIndex("companyScore")));
		    			info.setContentDesc(taskDetail.getQpiContent());
		    			info.setCheckMethod(taskDetail.getQpiMethod());
		    			info.setCategorySubdivesion(qpiCursor.getString(qpiCursor.getColumnIndex("categorySubdivesion")));
					}
				}else{
					shouldSyncFirst = true;
				}
				qpiCursor.close();
				mDutyAddressIds = checkPointUtil.getTaskDutyLocationList(taskId, true);
				mDoneAddressIds = checkPointUtil.getTaskDoneLocationList(taskId, false, true);
				mTodoAddressIds = checkPointUtil.getTaskTodoLocationList(mDutyAddressIds, mDoneAddressIds);
				
				// Company tasks also load the active company task row (status '1') for this user;
				// with several matches, the last row is used.
				if("2".equals(qpiTaskFrom)){
					String whereCompany = "companyTaskUserId = ? and companyTaskId = ? and companyTaskStatus='1'";
					String[] whereCompanyArgs = new String[]{String.valueOf(mUserId),
							String.valueOf(taskDetail.getCompanyTaskId())};
					Cursor cursorCompany = getContentResolver().query(QPIPhoneProvider.COMPANY_TASK_URI, 
							new String[]{"companyTaskTitle", "companyTaskContent",
							"companyTaskStartDate", "companyTaskEndDate", 
							"companyTaskId", "companyTaskBackup1",
							"companyTaskBackup2"}, 
							whereCompany, whereCompanyArgs, null);
					if(cursorCompany != null){
						if(cursorCompany.moveToLast()){
							CompanyTask task = new CompanyTask();
							task.setTitle(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskTitle")));
							task.setDetail(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskContent")));
							task.setStartDate(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskStartDate")));
							task.setEndDate(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskEndDate")));
							task.setRuleId(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskId")));
							task.setStandardTemplateId(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskBackup1")));
							task.setAreaIds(cursorCompany.getString(cursorCompany.getColumnIndex("companyTaskBackup2")));
							String whereStandard = "companyTaskId = ?";
							Cursor cursorStandard = getContentResolver().query(QPIPhoneProvider.COMPANY_STANDARD_URI, null, whereStandard,
									new String[]{String.valueOf(task.getRuleId())}, null);
							// Each standard row adds one project id and one template id at the
							// same position, so the two lists stay parallel.
							List<String> projectIds = new ArrayList<String>();
							List<String> standardTempletIds = new ArrayList<String>();
							cursorStandard.moveToFirst();
							while(!cursorStandard.isAfterLast()){
								String projectId = cursorStandard.getString(cursorStandard.getColumnIndex("projectId"));
								String standardTemplateId = cursorStandard.getString(cursorStandard.getColumnIndex("qpiStandardTemplateId"));
								projectIds.add(projectId);
								standardTempletIds.add(standardTemplateId);
								cursorStandard.moveToNext();
							}
							cursorStandard.close();
							task.setStandardTemplateIds(standardTempletIds);
							task.setProjectIds(projectIds);
							mCompanyTask = task;
						}
						cursorCompany.close();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Company tasks start with the project arrow hidden and the row inert;
			// TaskRecordLoader may enable it again.
			if("2".equals(qpiTaskFrom)){
				imageView.setVisibility(View.GONE);
				projectLayout.setClickable(false);
			}
			// The record loader starts before the views are filled. It reads taskId and type,
			// which doInBackground has already set.
			new TaskRecordLoader().execute();
			if(!isFinishing()){
				PublicFunctions
				.dismissDialog(mProgressDialog);
			}
			// mTaskDetail is replaced only here, so handlers keep seeing the previous snapshot
			// until a reload finishes.
			mTaskDetail = taskDetail;
			tvQPiStatus.setText(mTaskDetail.getQpiStatus());
			tvItemName.setText(mTaskDetail.getQpiProjectName());
			String qpiCode = mTaskDetail.getQpiCode();
			// No linked QPI id shows the unlinked text, and a linked id with no local QPI code
			// shows the cannot-view text; both cases hide the code arrow.
			if(PublicFunctions.isStringNullOrEmpty(qpiIDStr)){
				tvQpiCode.setText(R.string.unlink_qpi);
				findViewById(R.id.tvQpiCodeArrow).setVisibility(View.GONE);
			}else{
				if(PublicFunctions.isStringNullOrEmpty(qpiCode)){
					tvQpiCode.setText(R.string.cannot_watch_the_qpi);
					findViewById(R.id.tvQpiCodeArrow).setVisibility(View.GONE);
				}else{
					tvQpiCode.setText(qpiCode);
				}
			}
			tvQpiValue.setText(mTaskDetail.getQpiValue());
			tvQpiContentDescription.setText(mTaskDetail.getQpiContent());
			tvQpiMethod.setText(mTaskDetail.getQpiMethod());
			setupCheckPointView();

			// The manual sync button shows only for sync states "0" and "3"; the owner check at
			// the end can still hide it.
			String syncState = taskDetail.getSync();
			if("0".equals(syncState)||"3".equals(syncState)){
				btnRight.setVisibility(View.VISIBLE);
			}else{
				btnRight.setVisibility(View.INVISIBLE);
			}

			// Without a company score, the whole evaluation block is hidden: both values and their
			// dividers.
			if(PublicFunctions.isStringNullOrEmpty(taskDetail.getEvalScore())){
				evalScoreLayout.setVisibility(View.GONE);
				evalStandardLayout.setVisibility(View.GONE);
				ivEvalStandardDivider.setVisibility(View.GONE);
				ivEvalScoreDivider.setVisibility(View.GONE);
			}else{
				tvEvalScore.setText(taskDetail.getEvalScore());
				tvEvalStandard.setText(taskDetail.getEvalStandard());
			}
			
			// The bar rules run in order, and later ones override earlier ones. First, status and
			// the inspector choose between the primary and the secondary bar. Then task origin and
			// interval adjust them, and finally the owner check hides the primary bar and the sync
			// button.
			int taskType = mTaskDetail.getQpiTaskType();
			if(taskType == 3 || taskType == 4){
				bottomBar.setVisibility(View.GONE);
				secondaryBottomBar.setVisibility(View.GONE);
			}else{
				// The inspector is compared with the user name, not the account.
				if(!inspector.equals(mUserName)){
					bottomBar.setVisibility(View.GONE);
					secondaryBottomBar.setVisibility(View.GONE);
				}else{
					if(1 == taskType){
						bottomBar.setVisibility(View.VISIBLE);
						secondaryBottomBar.setVisibility(View.GONE);
						if (QPIConfiguration.IS_TASK_LIST_CANT_OPERATION_ENABLE) {
							bottomBar.setVisibility(View.GONE);
						}
					}else{
						bottomBar.setVisibility(View.GONE);
						secondaryBottomBar.setVisibility(View.VISIBLE);
						// The to-order row shows only when no maintain task is linked;
						// initOrderView may still hide it when permission is lacking.
						if(PublicFunctions.isStringNullOrEmpty(mTaskDetail.getMaintainTaskId())){
							toOrderLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// For company tasks, an undone status turns the primary bar back on with its close
			// layout, even when the inspector check hid it.
			if ("2".equals(qpiTaskFrom)){
				if (taskType == 1){
					bottomBar.setVisibility(View.VISIBLE);
					bottomBar.hideOrShowCloseLayout(true);
				}
			}else {
				// Tasks with a positive interval offer only correction and cannot change project.
				if (mTaskDetail.getInterval() > 0) {
					bottomBar.showOnlyCorrectiveLayout();
					projectLayout.setClickable(false);
				} else {
					imageView.setVisibility(View.GONE);
					projectLayout.setClickable(false);
					// Because status 4 is never 1, this condition holds for every expired task,
					// which then shows only the close action.
					if ((PublicFunctions.isStringNullOrEmpty(taskDetail.getTaskEndTime()) || taskType != 1 || !qpiTaskFrom.equals("0")) && taskType == 4) {
						secondaryBottomBar.setVisibility(View.GONE);
						bottomBar.setVisibility(View.VISIBLE);
						bottomBar.showOnlyCloseLayout();
					}
					// Close status "1" or "2" appends a close-request note to the status text and
					// hides both bars.
					if ("1".equals(closeStatus)) {
						tvQPiStatus.setText(mTaskDetail.getQpiStatus() + ":申请关闭中");
						secondaryBottomBar.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
					} else if ("2".equals(closeStatus)) {
						tvQPiStatus.setText(mTaskDetail.getQpiStatus() + ":关闭申请通过");
						secondaryBottomBar.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
					} else if ("2".equals(closeStatus)) {
						tvQPiStatus.setText(mTaskDetail.getQpiStatus() + ":关闭申请被拒绝");
					}
					if (!PublicFunctions.isStringNullOrEmpty(mTaskDetail.getMaintainTaskId())) {
						// A linked maintain task with status "4" on an in-progress task reopens
						// the secondary bar with the redistribute label and marks later actions as
						// maintain problems. Any other linked state hides both bars.
						if ("4".equals(mTaskDetail.getMaintainTaskStatus()) && 2 == taskType) {
							secondaryBottomBar.setVisibility(View.VISIBLE);
							mTvCorrective.setText(R.string.redistribute);
							bottomBar.setVisibility(View.GONE);
							isMaintain = true;
						} else {
							secondaryBottomBar.setVisibility(View.GONE);
							bottomBar.setVisibility(View.GONE);
						}
					}
				}
			}

			// Only the task's owner keeps the sync button and the primary bar; the secondary bar
			// is left as decided above.
			if (!mUserAccount.equals(taskUserAccount)){
				btnRight.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}
			initOrderView();
		}
		
		/**
		 * Opens the wait dialog that onPostExecute dismisses through
		 * PublicFunctions.dismissDialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(QPIPendingTaskDetailActivity.this, R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, true, false, mProgressDialog);
		}
    }
    
    /**
     * Reads the task's record rows in submit order and renders one QPIRecordLayout per row into
     * recordLayout.
     */
    private class TaskRecordLoader extends AsyncTask<Void, Void, Cursor>{

		@Override
		protected Cursor doInBackground(Void... params) {
			String where = "serverTaskId =?";
			String[] whereArgs = new String[]{String.valueOf(taskId)};
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, null, where, whereArgs, 
					"submitTime ASC");
			
			// When an in-progress or finished task has no local records and the network is
			// available, its records are downloaded for this server id and the query runs once
			// more. Other statuses never download.
			if(PublicFunctions.isNetworkAvailable(mContext) && (2 == type || 3 == type) && (cursor == null || cursor.getCount() == 0)){
				if(cursor != null){
					cursor.close();
				}
				new QpiSyncDownloadTool(mContext, null).loadQpiTaskDetail(taskId);
				cursor = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, null, where, whereArgs, 
						"submitTime ASC");
			}
			
			return cursor;
		}
    
		@Override
		protected void onPostExecute(Cursor cursor) {
			// An empty result returns before removeAllViews, so records from an earlier load stay
			// on screen.
			if(cursor == null || cursor.isClosed() || cursor.isAfterLast()){
				if(cursor != null){
					cursor.close();
				}
				return;
			}
			recordLayout.removeAllViews();

			String savedStatus = "";
			cursor.moveToFirst();
			LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			while (!cursor.isAfterLast()) {
				QpiTaskDetail detail = new QpiTaskDetail();
				detail.setServerTaskId(cursor.getString(cursor.getColumnIndex("serverTaskId")));
				detail.setServerTaskDetailId(cursor.getString(cursor.getColumnIndex("serverTaskDetailId")));
				detail.setSubmitTime(cursor.getString(cursor.getColumnIndex("submitTime")));
				detail.setCheckerAccount(cursor.getString(cursor.getColumnIndex("checkerAccount")));
				detail.setRecord(cursor.getString(cursor.getColumnIndex("record")));
				detail.setAttachments(cursor.getString(cursor.getColumnIndex("attachments")));
				detail.setConclusion(cursor.getString(cursor.getColumnIndex("conclusion")));
				detail.setOpinion(cursor.getString(cursor.getColumnIndex("opinion")));
				detail.setToPunishScore(cursor.getString(cursor.getColumnIndex("toPunishScore")));
				detail.setReCheckerAccount(cursor.getString(cursor.getColumnIndex("reCheckerAccount")));
				detail.setReCheckerAccountName(cursor.getString(cursor.getColumnIndex("reCheckerAccountName")));
				detail.setCheckType(cursor.getString(cursor.getColumnIndex("checkType")));
				detail.setCheckerName(cursor.getString(cursor.getColumnIndex("checkerName")));
				detail.setPunishPerson(cursor.getString(cursor.getColumnIndex("punishAccountName")));
				detail.setDeadline(cursor.getString(cursor.getColumnIndex("taskDeadline")));
				detail.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
				detail.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				detail.setSync(cursor.getString(cursor.getColumnIndex("sync")));
				// savedStatus becomes "2" if any record's sync is "2"; for company tasks, that is
				// what makes the project row selectable again.
				if("2".equals(detail.getSync())){
					savedStatus = detail.getSync();
				}
				detail.setRepairOrderCode(cursor.getString(cursor.getColumnIndex("taskMaintainTaskNum")));
				detail.setDevicePatrAddrIds(cursor.getString(cursor.getColumnIndex("devicePatrAddrIds")));
				// Records are appended in cursor order, oldest first.
				detailList.add(detail);
				QPIRecordLayout view = (QPIRecordLayout) inflater2.inflate(R.layout.qpi_record_layout, null);
				view.setContent(detail);
				recordLayout.addView(view);
				cursor.moveToNext();
			}
			cursor.close();
			if("2".equals(qpiTaskFrom)){
				if("2".equals(savedStatus)){
					imageView.setVisibility(View.VISIBLE);
					projectLayout.setClickable(true);
				}else{
					imageView.setVisibility(View.GONE);
					projectLayout.setClickable(false);
				}
			}
		}
    }
    
    /**
     * Fills the location counts and both coverage rates. The stored rate is clamped to 0..1, with
     * anything below 0.01 set to 0. A rate of 0.456 shows as 45% because the product is truncated,
     * not rounded.
     */
    private void setupCheckPointView(){
    	// Computed before the null lists are replaced, so CheckPointUtil receives the lists
    	// exactly as loaded.
    	double singleRate = checkPointUtil.calculateCoverageRate(mDoneAddressIds,mDutyAddressIds);
    	if(mDutyAddressIds == null){
    		mDutyAddressIds = new ArrayList<String>();
    	}
    	if(mTodoAddressIds == null){
    		mTodoAddressIds = new ArrayList<String>();
    	}
    	if(mDoneAddressIds == null){
    		mDoneAddressIds = new ArrayList<String>();
    	}
    	if(mDutyAddressIds.size() == 0){
    		tvQpiDutyLocationArrow.setVisibility(View.GONE);
    	}
		if(mTodoAddressIds.size() == 0){
			tvQpiTodoLocationArrow.setVisibility(View.GONE);
    	}
    	// With no done locations, the current rate is forced to 0 whatever CheckPointUtil
    	// returned.
    	if(mDoneAddressIds.size() == 0){
    		singleRate = 0;
    		tvQpiCheckedLocationArrow.setVisibility(View.GONE);
    	}
    	if (mTaskDetail.getSpaceCoverRate() < 0.01){
    		mTaskDetail.setSpaceCoverRate(0.00);
    	} else if (mTaskDetail.getSpaceCoverRate() > 1.00){
    		mTaskDetail.setSpaceCoverRate(1.00);
    	}
    	tvQpiDutyLocation.setText(mDutyAddressIds.size() + getResources().getString(R.string.equip_number));
    	tvQpiCoverageRate.setText(String.valueOf((int)(mTaskDetail.getSpaceCoverRate() * 100)) + "%");
    	tvQpiTodoLocation.setText(mTodoAddressIds.size() + getResources().getString(R.string.equip_number));
    	tvQpiCheckedLocation.setText(mDoneAddressIds.size() + getResources().getString(R.string.equip_number));
    	tvQpiCurrentCoverageRate.setText(String.valueOf((int)(singleRate * 100)) + "%");
    	// Interval tasks hide the checked-location row and the current-rate row.
    	if (mTaskDetail.getInterval() > 0){
    		this.findViewById(R.id.tvQpiCheckedLocationLayout).setVisibility(View.GONE);
    		this.findViewById(R.id.ivQpiCurrentCoverageRateDivider).setVisibility(View.GONE);
    		this.findViewById(R.id.tvQpiCurrentCoverageRateLayout).setVisibility(View.GONE);
    	}
        // A zero stored rate relabels the satisfied button to finish, and onDoneClicked then also
        // requests finishing.
        if(Double.compare(mTaskDetail.getSpaceCoverRate(),0)==0){
            bottomBar.setRequestSatisfiedText(R.string.finish);
        }
    }
    
    /**
     * Lists location id strings in the location dialogs, reading the list it was given on every
     * call.
     */
    public class AlertDialogAdapter extends BaseAdapter{
    	Dialog dialog;
    	public AlertDialogAdapter(Dialog dialog, ArrayList<String> list) {
    		this.dialog = dialog;
    		mData = list;
		}
        private ArrayList<String> mData;
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHoder = null;
            // Rows are recycled through the ViewHoder tag, so the text view is looked up only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog_item, null);
                viewHoder = new ViewHoder();
                viewHoder.tvItem = (TextView) convertView.findViewById(R.id.view_alertdialog_item_text);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }
            viewHoder.tvItem.setText(mData.get(position));
            viewHoder.tvItem.setTextSize(18f);
            return convertView;
        }

        private class ViewHoder {
            public TextView tvItem;
        }

    }
	/**
	 * 异步更新任务所属项目
	 */
	private class UpdateTaskProject extends AsyncTask<Project, Void, Void> {
		/**
		 * QPI id chosen in the project picker. An empty value or "-1" leaves the task's qpiId
		 * column unchanged.
		 */
		private String qpiId;

		public void setQPIId(String id){
			qpiId = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(QPIPendingTaskDetailActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
		}

		@Override
		protected Void doInBackground(Project... params) {
			// A null project writes nothing, but onPostExecute still reloads.
			if (params != null && params.length > 0) {
				Project project = params[0];
				if (project == null) return null;
				ContentResolver resolver = getContentResolver();
				String where = "serverTaskId=?";
				String[] whereArgs = new String[]{String.valueOf(taskId)};
				ContentValues value = new ContentValues();
				value.put("project", project.getProjectName());
				value.put("projectId", project.getProjectId());
				// The activity's projectId is updated along with the row, so later order and
				// action extras carry the new project.
				projectId = project.getProjectId();
				if (!PublicFunctions.isStringNullOrEmpty(qpiId) && !"-1".equals(qpiId)){
					value.put("qpiId", qpiId);
				}
				resolver.update(QPIPhoneProvider.TASK_URI, value, where, whereArgs);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The reload runs on the serial executor, after the wait dialog has been dismissed.
			new TaskDetailLoader().execute();
		}
	}

	/**
	 * Returns the repairOrderCode of the first order row for this verification id and user.
	 * Without a row, it returns the undownloaded text when the task has a repair order id, and
	 * null otherwise.
	 */
	private String getRepairOrderCode(String id){
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, 
				null, 
				"verificationId=? AND currUserId=?",
				new String[]{id, String.valueOf(mUserId)},
				null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				String orderCode = cursor.getString(cursor.getColumnIndex("repairOrderCode"));
				cursor.close();
				return orderCode;
			}
			cursor.close();
		}
		if(!PublicFunctions.isStringNullOrEmpty(repairOrderId)){
			return getString(R.string.undownload);
		}
		return null;
	}

	/**
	 * Same order launch as the non-company branch of onToOrderClicked, reached through the
	 * to-order row's click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ToOrderLayout:
				Intent intent = new Intent(mContext, NewOrderActivity.class);
				intent.putExtra("orderFromType", "0");
				intent.putExtra("mProjectId", projectId);
				startActivityForResult(intent, REQUEST_QPI_CORRECTIVE_ACTIVITY);
				break;
		}
	}

	/**
	 * 初始化下单的view
	 */
	private void initOrderView(){
		// A visible to-order row stays only if ordering is allowed and the user holds the c_zgd
		// permission.
		if (toOrderLayout.getVisibility() == View.VISIBLE){
			boolean isOrderPermission = new MaintainOperateUtil(mContext).getIsCanOrder()
					&& PublicFunctions.isContainsNewPermission("c_zgd");
			if (!isOrderPermission){
				toOrderLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens a view-only QPI detail only for problem tasks with a found QPI row. When this activity
	 * is embedded, the slide animation is applied to the parent.
	 */
	public void onQpiCodeClicked(View v){
		if(mComeFromProblem && qpiId != -1){
			Intent intent = new Intent(QPIPendingTaskDetailActivity.this, QPIDetailActivity.class);
			intent.putExtra("qpi id extra name", qpiId);
			intent.putExtra("QPI_DETAIL_VIEW_ONLY", true);
			startActivityForResult(intent, REQUEST_QPI_DETAIL);
			if(getParent() == null){
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				this.getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

}
