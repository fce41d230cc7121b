/*
 * Hosts a sidebar-driven container screen: child activities are started through the
 * LocalActivityManager, and their decor views are placed in the sliding menu's body while sidebar
 * rows switch between them. Which rows are shown is fixed once from the "activity_index" extra,
 * and the row labels carry counts that a worker thread queries from the content provider and posts
 * back to the UI thread. The counts are reloaded on create, on two of the three registered
 * broadcasts, and after a completed sync. The sync row starts a verification task on the HTTP
 * thread pool, and handleMessage turns numeric message codes into progress-dialog updates, alerts,
 * or logout followed by finishing. Logout clears the stored login state, broadcasts the finish
 * action that this activity's own receiver answers, and opens the login screen.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.FilterPopup;
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.QPISize;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.verification.data.net.QpiVerifySyncTask;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;

import java.util.ArrayList;
import java.util.List;

public class QPIMainActivity extends ActivityGroup implements SyncMessageDistribution.OnSyncMessageReceivedListener, MyAsyncTaskInterface, View.OnClickListener {

	private SlidingMenuView slidingMenuView = null;
	private FilterPopup bottomMenuPopFilter = null;
	/**
	 * Screen indices compared against mCurrentIndex and moduleIndex. PENDING_CORRECTIVE_TASK_INDEX
	 * is 11 rather than 7, so an "activity_index" extra of 11 selects the corrective-only mode in
	 * setupViews and onCreate.
	 */
	private final int PENDING_TASK_INDEX = 0;
	private final int DRAFT_INDEX = 1;
	private final int DONE_TASK_INDEX = 2;
	private final int ALL_TASK_INDEX = 3;
	private final int PROBLEM_TRACE_INDEX = 4;
	private final int QPI_LIST_INDEX = 5;
	private final int CLOSED_TASK_INDEX = 6;
	private final int PENDING_CORRECTIVE_TASK_INDEX = 11;
	private ViewGroup tabcontent = null;
	private TextView tvPendingTask = null;
	private LinearLayout pendingTaskLayout = null;
	private TextView tvPendingCorrectiveTask = null;
	private LinearLayout pendingCorrectiveTaskLayout = null;
	private TextView tvDraft = null;
	private LinearLayout draftLayout = null;
	private TextView tvDoneTask = null;
	private LinearLayout doneTaskLayout = null;
	private TextView tvClosedTask = null;
	private LinearLayout closedTaskLayout = null;
	private TextView tvAllTask = null;
	private LinearLayout allTaskLayout = null;
	private TextView tvProblemTrace = null;
	private LinearLayout problemTraceLayout = null;
	private TextView tvQpiList = null;
	private LinearLayout qpiListLayout = null;
	private LinearLayout synLayout = null;

	private Resources resources = null;
	/**
	 * Starts at 0, which equals PENDING_TASK_INDEX. A click on the pending row therefore does not
	 * switch screens until another index has been set, which is why onCreate calls
	 * switchMainScreen explicitly before selecting that row.
	 */
	private int mCurrentIndex = 0;
	private ProgressRateDialog mProgressDialog = null;
	private AlertDialog mAttachmentDialog = null;
	private TextView mAttachmentMessage;
	private TextView mAttachmentProcess;
	private TextView mAttachmentPercentage;
	private ProgressBar mAttachmentProcessBar;
	/**
	 * Holds the handler returned by the sync-failure alert in message case 31. The exit button
	 * added in case 57 sends its message there, and the button does nothing while this is still
	 * null.
	 */
	private Handler mChildHandler = null;
	/**
	 * Compared in onActivityResult; the two result codes defined by QPIExitActivity decide between
	 * logging out and simply finishing.
	 */
	private final int REQUEST_EXIT_ACTIVITY = 2326;
	/**
	 * Read from the launching intent before setupViews runs, because setupViews hides sidebar rows
	 * according to this value.
	 */
	private int moduleIndex = 0;
	/**
	 * Class name of the child screen last shown; it is handed to the filter popup together with
	 * mCurrentIndex.
	 */
	private String curActivityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		if (intent != null) {
			// Any value other than 1, 4, 5 or 11, including a missing extra, falls through to the
			// pending-task screen below.
			moduleIndex = intent.getIntExtra("activity_index", 0);
		}
		setupViews();
		// Called by hand after setupViews because it resizes the sidebar rows that setupViews
		// looked up. Running it earlier would dereference null layouts.
		this.onConfigurationChanged(getResources().getConfiguration());
		// Only the label update in TaskNumberLoader.onPostExecute reads this field. It is set
		// before relaodNumbers starts the worker thread, so the posted update sees it.
		resources = getResources();
		mProgressDialog = new ProgressRateDialog(this);
		mProgressDialog.setButtonVisible(false);

		// Picks the initial row. For QPI_LIST_INDEX, mCurrentIndex (0) differs from 5, so the
		// click handler itself switches to QPIStandardActivity. The pending case switches
		// explicitly because the index already matches.
		if (intent != null) {
			if (moduleIndex == DRAFT_INDEX) {
				onSideBarLayoutClicked(draftLayout);
			} else if (moduleIndex == PENDING_CORRECTIVE_TASK_INDEX) {
				onSideBarLayoutClicked(pendingCorrectiveTaskLayout);
			} else if (moduleIndex == PROBLEM_TRACE_INDEX) {
				onSideBarLayoutClicked(problemTraceLayout);
			} else if (moduleIndex == QPI_LIST_INDEX) {
				onSideBarLayoutClicked(qpiListLayout);
			} else {
				switchMainScreen(QPIPendingTaskActivity.class);
				onSideBarLayoutClicked(pendingTaskLayout);
			}
		} else {
			switchMainScreen(QPIPendingTaskActivity.class);
			onSideBarLayoutClicked(pendingTaskLayout);
		}

		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregisterReceiver throws for a receiver that was never registered.
		registerBroadCast();
		relaodNumbers();
	}

	/**
	 * Each call starts a new plain thread with no cancellation. Overlapping reloads can run at
	 * once, and whichever finishes last sets the labels.
	 */
	private void relaodNumbers() {
		Thread thread = new Thread(new TaskNumberLoaderThread());
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadCast in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the slide-out animation on every finish, including those triggered by the
		// broadcast receiver and by the failure cases in handleMessage.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An account exit runs logout before finish. Logout's main-thread callback then broadcasts
		// the finish action and starts the login screen.
		if (requestCode == REQUEST_EXIT_ACTIVITY) {
			if (resultCode == QPIExitActivity.RESULT_EXIT_ACCOUNT) {
				logout();
				finish();
			} else if (resultCode == QPIExitActivity.RESULT_EXIT_APP) {
				finish();
			}
		}

		// Forwards the result to the title bar of the first child of tabcontent. That child is the
		// decor view that switchMainScreen added, so the title bar on the currently shown child
		// screen receives the photograph data.
		if (resultCode == Activity.RESULT_OK && 280 == requestCode) {
			TitleBar titleBar = (TitleBar) tabcontent.getChildAt(0).findViewById(R.id.title_bar);
			if (titleBar != null) {
				titleBar.handlePhotograph(data);
			}
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		QPISize size = PublicFunctions.getScreenSize(this);
		int orientation = 0;
		int weight = 1;
		int height = 0;

		// Orientation is worked out from the measured screen size, not from newConfig. A square
		// screen counts as portrait.
		orientation = size.height >= size.width ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sidebar_click);
			if (bitmap != null) {
				height = bitmap.getHeight();
			} else {
				height = 80;
			}

			// Eight row heights are compared with the screen height. For example, an 80 px bitmap
			// on a 600 px screen gives 640 > 600, so the rows share the space by weight. On a 1280
			// px screen they keep a fixed 80 px each with weight 0.
			if (height * 8 > size.height) { // 根据高度适配
				height = 0;
				weight = 1;
			} else {
				weight = 0;
			}
		} else {
			weight = 1;
			height = 0;
		}
		// The same height and weight go to all nine rows, hidden ones included. Hidden rows take
		// no space as GONE, so the weights split only among the visible rows.
		LinearLayout.LayoutParams params;
		params = (LinearLayout.LayoutParams) pendingTaskLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		pendingTaskLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) pendingCorrectiveTaskLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		pendingCorrectiveTaskLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) draftLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		draftLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) doneTaskLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		doneTaskLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) allTaskLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		allTaskLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) problemTraceLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		problemTraceLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) qpiListLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		qpiListLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) synLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		synLayout.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) closedTaskLayout.getLayoutParams();
		params.height = height;
		params.weight = weight;
		closedTaskLayout.setLayoutParams(params);
	}

	/**
	 * Looks up every sidebar row and attaches the listeners. Every row except the sync row uses
	 * the left-bar listener; the sync row uses the right-bar listener.
	 */
	private void setupViews() {
		slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		tabcontent = (ViewGroup) slidingMenuView.findViewById(R.id.sliding_body);
		bottomMenuPopFilter = new FilterPopup(this);

		tvPendingTask = (TextView) findViewById(R.id.tvPendingTask);
		pendingTaskLayout = (LinearLayout) findViewById(R.id.pending_task_layout);
		pendingTaskLayout.setClickable(true);
		pendingTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvPendingCorrectiveTask = (TextView) findViewById(R.id.tv_pending_corrective);
		pendingCorrectiveTaskLayout = (LinearLayout) findViewById(R.id.pending_corrective_layout);
		pendingCorrectiveTaskLayout.setClickable(true);
		pendingCorrectiveTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvDraft = (TextView) findViewById(R.id.tvDraft);
		draftLayout = (LinearLayout) findViewById(R.id.draft_layout);
		draftLayout.setClickable(true);
		draftLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvDoneTask = (TextView) findViewById(R.id.tvDoneTask);
		doneTaskLayout = (LinearLayout) findViewById(R.id.done_task_layout);
		doneTaskLayout.setClickable(true);
		doneTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvAllTask = (TextView) findViewById(R.id.tvAllTask);
		allTaskLayout = (LinearLayout) findViewById(R.id.all_task_layout);
		allTaskLayout.setClickable(true);
		allTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvClosedTask = (TextView) findViewById(R.id.tvClosedTask);
		closedTaskLayout = (LinearLayout) findViewById(R.id.closed_task_layout);
		closedTaskLayout.setClickable(true);
		closedTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvProblemTrace = (TextView) findViewById(R.id.tvProblemTrace);
		problemTraceLayout = (LinearLayout) findViewById(R.id.problem_trace_layout);
		problemTraceLayout.setClickable(true);
		problemTraceLayout.setOnClickListener(onSideBarLayoutClickedListener);

		tvQpiList = (TextView) findViewById(R.id.tvQpiList);
		qpiListLayout = (LinearLayout) findViewById(R.id.qpi_list_layout);
		qpiListLayout.setClickable(true);
		qpiListLayout.setOnClickListener(onSideBarLayoutClickedListener);

		synLayout = (LinearLayout) findViewById(R.id.syn_layout);
		synLayout.setClickable(true);
		synLayout.setOnClickListener(onRightSideBarLayoutClickedListener);
		// In the three single-module modes, every row but the module's own is hidden and the
		// sliding menu is told to ignore touches. The click that onCreate then sends to that row
		// runs a branch of onSideBarLayoutClicked that sets ignore-touch back to false.
		if(moduleIndex==PENDING_CORRECTIVE_TASK_INDEX){
			pendingTaskLayout.setVisibility(View.GONE);
			draftLayout.setVisibility(View.GONE);
			doneTaskLayout.setVisibility(View.GONE);
			allTaskLayout.setVisibility(View.GONE);
			closedTaskLayout.setVisibility(View.GONE);
			problemTraceLayout.setVisibility(View.GONE);
			qpiListLayout.setVisibility(View.GONE);
			synLayout.setVisibility(View.GONE);
			slidingMenuView.setIgnoreTouch(true);
		}else if(moduleIndex==PROBLEM_TRACE_INDEX){
			pendingTaskLayout.setVisibility(View.GONE);
			pendingCorrectiveTaskLayout.setVisibility(View.GONE);
			draftLayout.setVisibility(View.GONE);
			doneTaskLayout.setVisibility(View.GONE);
			allTaskLayout.setVisibility(View.GONE);
			closedTaskLayout.setVisibility(View.GONE);
			qpiListLayout.setVisibility(View.GONE);
			synLayout.setVisibility(View.GONE);
			slidingMenuView.setIgnoreTouch(true);
		}else if(moduleIndex==QPI_LIST_INDEX){
			pendingTaskLayout.setVisibility(View.GONE);
			pendingCorrectiveTaskLayout.setVisibility(View.GONE);
			draftLayout.setVisibility(View.GONE);
			doneTaskLayout.setVisibility(View.GONE);
			allTaskLayout.setVisibility(View.GONE);
			closedTaskLayout.setVisibility(View.GONE);
			problemTraceLayout.setVisibility(View.GONE);
			synLayout.setVisibility(View.GONE);
			slidingMenuView.setIgnoreTouch(true);
		}else{
			qpiListLayout.setVisibility(View.GONE);
			synLayout.setVisibility(View.GONE);
			problemTraceLayout.setVisibility(View.GONE);
			pendingCorrectiveTaskLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * After the selection has been handled, broadcasts the close-left-bar action string.
	 */
	private View.OnClickListener onSideBarLayoutClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			onSideBarLayoutClicked(view);
			Intent intent = new Intent("CLOSE LEFT BAR BROADCAST ACTION");
			sendBroadcast(intent);
		}
	};

	private View.OnClickListener onRightSideBarLayoutClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onRightSideBarLayoutClicked(v);
		}
	};

	/**
	 * The close-right-bar broadcast is sent for any view passed in. The sync task is started only
	 * when the view is the sync row, and it is given this activity in both constructor arguments.
	 */
	private void onRightSideBarLayoutClicked(View v) {
		Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
		sendBroadcast(intent);
		if (v == synLayout) {
			QpiVerifySyncTask task = new QpiVerifySyncTask(QPIMainActivity.this,QPIMainActivity.this);
			QPIThreadPool.HTTP_THREAD_POOL.execute(task);
		}
	}

	/**
	 * Marks the clicked row selected and clears the other seven left rows. Only the pending and
	 * QPI-list branches call switchMainScreen; the other branches only record the index. Every
	 * branch ends by enabling touch on the sliding menu. A view matching no branch is only set
	 * selected.
	 */
	private void onSideBarLayoutClicked(View view) {
		view.setSelected(true);
		if (view == pendingTaskLayout) {
			if (mCurrentIndex != PENDING_TASK_INDEX) {
				mCurrentIndex = PENDING_TASK_INDEX;
				switchMainScreen(QPIPendingTaskActivity.class);
			}
			draftLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == draftLayout) {
			if (DRAFT_INDEX != mCurrentIndex) {
				mCurrentIndex = DRAFT_INDEX;
			}
			pendingTaskLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == pendingCorrectiveTaskLayout) {
			if (PENDING_CORRECTIVE_TASK_INDEX != mCurrentIndex) {
				mCurrentIndex = PENDING_CORRECTIVE_TASK_INDEX;
			}
			draftLayout.setSelected(false);
			pendingTaskLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == doneTaskLayout) {
			if (DONE_TASK_INDEX != mCurrentIndex) {
				mCurrentIndex = DONE_TASK_INDEX;
			}
			draftLayout.setSelected(false);
			pendingTaskLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == allTaskLayout) {
			if (ALL_TASK_INDEX != mCurrentIndex) {
				mCurrentIndex = ALL_TASK_INDEX;
			}
			draftLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			pendingTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == problemTraceLayout) {
			if (PROBLEM_TRACE_INDEX != mCurrentIndex) {
				mCurrentIndex = PROBLEM_TRACE_INDEX;
			}
			draftLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			pendingTaskLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == qpiListLayout) {
			if (QPI_LIST_INDEX != mCurrentIndex) {
				mCurrentIndex = QPI_LIST_INDEX;
				switchMainScreen(QPIStandardActivity.class);
			}
			draftLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			pendingTaskLayout.setSelected(false);
			closedTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		} else if (view == closedTaskLayout) {
			if (CLOSED_TASK_INDEX != mCurrentIndex) {
				mCurrentIndex = CLOSED_TASK_INDEX;
			}
			draftLayout.setSelected(false);
			doneTaskLayout.setSelected(false);
			pendingTaskLayout.setSelected(false);
			problemTraceLayout.setSelected(false);
			qpiListLayout.setSelected(false);
			allTaskLayout.setSelected(false);
			pendingCorrectiveTaskLayout.setSelected(false);
			slidingMenuView.setIgnoreTouch(false);
		}
	}

	public SlidingMenuView getSlidingMenuView() {
		return slidingMenuView;
	}

	public FilterPopup getBottomMenuPopup() {
		return bottomMenuPopFilter;
	}

	/**
	 * Shows a child activity in the content area. The same class name serves as the
	 * LocalActivityManager id for both startActivity and getActivity, so the second call returns
	 * the activity that the first one started.
	 */
	public void switchMainScreen(Class<?> clazz) {
		curActivityName = clazz.getName();
		// Passes mCurrentIndex as it stands, so callers must update the index before calling, as
		// onSideBarLayoutClicked does.
		bottomMenuPopFilter.setPopupCurActivity(curActivityName, mCurrentIndex);
		Intent intent = new Intent(this, clazz);
		intent.putExtra("QPI TASK FROM EXTRA NAME", "0");
		View view = getLocalActivityManager().startActivity(clazz.getName(), intent).getDecorView();
		Activity activity = getLocalActivityManager().getActivity(clazz.getName());
		// Every class passed in must implement BaseFilterPopup.QPITaskInterface, otherwise this
		// cast throws ClassCastException.
		bottomMenuPopFilter.setQPITaskInterface((BaseFilterPopup.QPITaskInterface) activity);
		// Clearing first keeps exactly one child view in tabcontent. onActivityResult relies on
		// that when it reads getChildAt(0).
		tabcontent.removeAllViews();
		tabcontent.addView(view);

		// Moves focus into the child's view so that key and focus handling goes to the shown
		// screen.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Called after a successful sync: sends the data-refresh broadcast and requeries the sidebar
	 * counts.
	 */
	private void updateCompleted() {
		sendBroadcast(new Intent("REFRESH DATA ACTION"));
		relaodNumbers();
	}

	/**
	 * Handles the three actions registered in registerBroadCast. The draft refresh reloads the
	 * counts, selects the draft row and closes both side bars. The finish action ends this
	 * activity with RESULT_EXIT_ACCOUNT. The task-number action only reloads the counts.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("REFRESH DRAFT TASK BROADCAST ACTION".equals(action)) {
				relaodNumbers();
				onSideBarLayoutClicked(draftLayout);
				Intent intenta = new Intent("CLOSE LEFT BAR BROADCAST ACTION");
				sendBroadcast(intenta);
				Intent intentb = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
				sendBroadcast(intentb);
			} else if ("FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
				// This branch also answers the finish broadcast that doTaskInMainThread sends
				// during logout, which is how logout closes this screen.
				QPIMainActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
				QPIMainActivity.this.finish();
			} else if ("REFRESH_TASK_NUMBER_ACTION".equals(action)) {
				relaodNumbers();
			}
		}
	};

	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH DRAFT TASK BROADCAST ACTION");
		filter.addAction("FINISH ACTIVITY BROADCAST ACTION");
		filter.addAction("REFRESH_TASK_NUMBER_ACTION");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The logout work lives in this class's MyAsyncTaskInterface callbacks: doTaskInBackground is
	 * empty and doTaskInMainThread resets the login state.
	 */
	public void logout() {
		new MyAsyncTask(this).execute(-1);
	}

	@Override
	public void handleMessage(int msgType, String progress, Object obj) {
		switch (msgType) {
		case 30:
		case 32:
			break;
		// Closes both dialogs and, unless the activity is finishing, shows the failure alert. The
		// handler it returns is kept for the exit button in case 57.
		case 31:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
				mAttachmentDialog.dismiss();
			}
			if (!isFinishing()) {
				mChildHandler = PublicFunctions.syncFailedAlert(this, this);
			}
			break;
		case 33:
			Toast.makeText(this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
			PublicFunctions.checkWifi(this);
			break;
		case 34:
			String progressText = getString(R.string.upload_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.upload_qpi_in_progress));
			mProgressDialog.setMessage(progressText);
			// progress is a percentage string ending in '%'. The last character is cut before parsing,
			// so "45%" sets 45. An empty or non-numeric progress throws here. The same parsing repeats
			// in the progress cases below.
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 35:
			progressText = getString(R.string.upload_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.upload_new_qpi_detail_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 36:
			progressText = getString(R.string.upload_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.upload_new_qpi_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
			// 下载QPI项目
		case 40:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.download_qpi_task_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 41:
			break;
		case 44:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.download_qpi_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 43:
			break;
		// Resets the bar to 0 with an empty message while the data is processed.
		case 47:
			mProgressDialog.setTitle(PublicFunctions.getResourceString(this, R.string.dealing_with_data));
			mProgressDialog.setMessage("");
			mProgressDialog.setProgress(0);
			break;
		case 48:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.download_data_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 62:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.download_mission));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 66:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.syning_company_task));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 97:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.load_authorized_project));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		// Starts the upgrade progress at a fixed "0%", so this case does not parse progress.
		case 50:
			mProgressDialog.setTitle(getString(R.string.upgrade_in_progress));
			mProgressDialog.setMessage(getString(R.string.download_current_progress, "0%"));
			mProgressDialog.setProgress(0);
			break;
		// obj is expected to be a String path. A null obj or an empty path opens nothing.
		case 51:
			String filePath = "";
			if (obj != null) {
				filePath = (String) obj;
			}
			if (filePath != null && !TextUtils.isEmpty(filePath)) {
				PublicFunctions.doOpenFile(filePath, this);
			}
			break;
		// Success path: closes both dialogs, then refreshes data and counts through
		// updateCompleted before showing the success alert.
		case 52:
			if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
				mAttachmentDialog.dismiss();
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			updateCompleted();
			PublicFunctions.syncSucceedAlert(this);
			break;
		// Shared pattern for codes 53, 68, 69, 129 and 404: dismiss unless finishing, toast,
		// logout, result 405, finish. Logout's callback also broadcasts the finish action, so
		// finishing is requested twice.
		case 53:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
			logout();
			setResult(405);
			finish();
			break;
		// The only case here that makes the progress dialog visible.
		case 54:
			mProgressDialog.setTitle(R.string.please_wait_for_a_sec);
			mProgressDialog.setMessage("");
			mProgressDialog.show();
			break;
		case 56:
			mProgressDialog.setButtonVisible(false);
			// Shows the bar at zero with an exit button. A tap sends message 39 to mChildHandler
			// when one exists and hides the button again, and case 56 also hides it.
			break;
		case 57:
			progressText = getString(R.string.upload_current_progress, 0);
			mProgressDialog.setTitle(getString(R.string.upload_attachment));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(0);
			
			mProgressDialog.setButtonVisible(true);
			mProgressDialog.setOkClickListener(getString(R.string.exit), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mChildHandler != null) {
						mChildHandler.sendEmptyMessage(39);
					}
					mProgressDialog.setButtonVisible(false);
				}
			});
			break;
		case 58:
			progressText = getString(R.string.upload_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.upload_mission));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 59:
			progressText = getString(R.string.upload_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.upload_mission_detail));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 60:
			break;
		case 61:
			break;
		case 63:
			// Opens the authorization screen before finishing with result 405. The progress dialog
			// is dismissed in between so it does not outlive the activity.
			Intent intent = new Intent(this,QPIAuthorizeCommonActivity.class);
			startActivity(intent);
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			setResult(405);
			finish();
			break;
		case 404:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
			logout();
			setResult(405);
			finish();
			break;
		case 68:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
			logout();
			setResult(405);
			finish();
			break;
		case 69:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
			logout();
			setResult(405);
			finish();
			break;
		// Server and validation failures (70, 71) close the dialog and toast but keep the user
		// logged in and the activity open.
		case 70:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
			break;
		case 71:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.qpi_validate_fail, Toast.LENGTH_SHORT).show();
			break;
		case 74:
			Toast.makeText(this, R.string.qpi_task_validate_fail, Toast.LENGTH_SHORT).show();
			break;
		// Closes the dialog before showing the time configuration panel.
		case 75:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			PublicFunctions.showTimeConfigurationPannel(this);
			break;
		case 77:
			progressText = getString(R.string.upload_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.submit_leave_request));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 78:
			progressText = getString(R.string.download_current_progress, progress);
			mProgressDialog.setTitle(getString(R.string.load_leave_request_type));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 126:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setTitle(getString(R.string.download_qpi_done_task));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 127:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setTitle(getString(R.string.download_qpi_out_task));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 128:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setTitle(getString(R.string.download_qpi_problem_task));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 129:
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_locked, Toast.LENGTH_LONG).show();
			logout();
			setResult(405);
			finish();
			break;
		// Codes 108 and 130 produce identical output.
		case 108:
		case 130:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setTitle(getString(R.string.download_equip_route_addr_text));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		// Keeps whatever title the previous message set and updates only the message and the bar.
		case 121:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 113:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setTitle(getString(R.string.upload_repaird_record_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		case 112:
			progressText = getString(R.string.download_current_progress,progress);
			mProgressDialog.setTitle(getString(R.string.upload_repaird_order_in_progress));
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(Integer.valueOf(progress.substring(0, progress.length() - 1)));
			break;
		// Reads the percentage from obj instead of progress. A null obj gives "0%" and 0, "72%"
		// gives 72, and a string such as "abc%" fails to parse and falls back to 50. The value is
		// then re-rendered, so the text always ends in a single "%".
		case 38:
			String textStr = "0%";
			if (obj != null) {
				textStr = (String) obj;
			}
			int textInt = 0;
			try {
				textInt = Integer.valueOf(textStr.substring(0, textStr.length() - 1));
			} catch (Exception e) {
				textInt = 50;
				e.printStackTrace();
			}
			textStr = textInt + "%";
			progressText = getString(R.string.upload_current_progress, textStr);
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(textInt);
			break;
		default:
			break;
		}
	}

	// 切回主线程
	@Override
	public void doTaskInMainThread(Integer result) {
		// Runs the logout on the main thread: marks the current user's row logged out, turns off
		// auto-login, broadcasts the finish action (answered by this activity's receiver) and
		// starts the login activity.
		ContentValues values = new ContentValues();
		values.put("loginStatus", "0");
		String where = "userId=?";
		// The row is matched by the userId preference, which is the same key the QPI-list count
		// query uses.
		getContentResolver().update(QPIPhoneProvider.USERS_URI, values, where, new String[] { QPIApplication.getString("userId", "") });
		QPIApplication.sharedPreferences.edit().putBoolean("autoLoginStatus", false).commit();
		Intent loginIntent = new Intent(QPIApplication.context, QPILoginActivity.class);
		// The broadcast goes out before startActivity, so this activity receives its finish
		// request while the login screen is being opened.
		sendBroadcast(new Intent("FINISH ACTIVITY BROADCAST ACTION"));
		this.startActivity(loginIntent);
	}

	// 子线程
	@Override
	public void doTaskInBackground(Integer result) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Counts the tasks behind each sidebar label. doInBackground runs the queries off the UI
	 * thread, and onPostExecute writes the labels; TaskNumberLoaderThread calls the two in that
	 * order on different threads.
	 */
	private class TaskNumberLoader {

		private ContentResolver contentResolver = null;

		public TaskNumberLoader() {
			contentResolver = getContentResolver();
		}

		/**
		 * Each count is the row count of one provider query for the current userAccount
		 * preference. The status filters use "OR taskCloseStatus IS NULL" because SQL NOT IN
		 * yields no match on NULL, and without that clause rows that were never closed would drop
		 * out.
		 */
		protected Integer[] doInBackground() {
			String userAccount = QPIApplication.sharedPreferences.getString("userAccount", "");
			// Nine slots filled by index. onPostExecute displays slots 1 to 8: pending, draft,
			// done, timed out, problem trace, QPI list, closed and pending corrective.
			Integer[] numbers = new Integer[9];

			String querySelection = "missionUserAccount=?";

			Cursor cursor = null;
			cursor = contentResolver.query(QPIPhoneProvider.QPI_MISSION_URI, new String[] { "missionId" }, querySelection, new String[] { userAccount }, null);
			numbers[0] = cursor != null ? cursor.getCount() : 0;
			cursor.close();

			// "%1$d" is filled by String.format with the status value (1 for pending, 3 for done).
			// The "?" placeholders pass through format untouched and are bound by the provider.
			querySelection = "(userAccount=? OR originaluserAccount = ? ) " + " and status = '" + "%1$d" + "'"
					+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )";
			List<String> pendingArgs = new ArrayList<>();
			pendingArgs.add(userAccount);
			pendingArgs.add(userAccount);
			
			// Collects the distinct, non-empty server task ids of the user's draft details (sync
			// '2'). On an empty cursor moveToFirst leaves isAfterLast true, so the loop never
			// runs.
			List<String> drafts = new ArrayList<>();
			Cursor draftCursor = getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, new String[]{"serverTaskId"},"userAccount=? and qpi_detail.sync = '2'",new String[] { userAccount }, null);
			if(draftCursor!=null){
				draftCursor.moveToFirst();
				while(!draftCursor.isAfterLast()){
					String serverTaskId = draftCursor.getString(draftCursor.getColumnIndex("serverTaskId"));
					if(!PublicFunctions.isStringNullOrEmpty(serverTaskId)){
						if(!drafts.contains(serverTaskId)){
							drafts.add(serverTaskId);
						}
					}
					draftCursor.moveToNext();
				}
				draftCursor.close();
			}
			// Builds one "?" per id, e.g. three ids give "NOT IN (?,?,?)" with args [account,
			// account, id1, id2, id3]. The order matches the placeholders: the two account marks
			// come first and the ids after them. With no drafts the clause is left out entirely.
			if(!drafts.isEmpty()){
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < drafts.size(); i++) {
					if (i > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
				}
				querySelection += " and serverTaskId NOT IN (" + placeholders + ")";
				pendingArgs.addAll(drafts);
			}			
			
			// Pending count: status 1, not closed, and not already present as a draft.
			cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, new String[] { "_id" }, String.format(querySelection, 1), pendingArgs.toArray(new String[pendingArgs.size()]), null);
			numbers[1] = cursor != null ? cursor.getCount() : 0;
			cursor.close();

			// The string is rebuilt from scratch so that the draft exclusion added above does not
			// carry into the done count; the two account values are its only arguments.
			querySelection = "(userAccount=? OR originaluserAccount = ? ) " + " and status = '" + "%1$d" + "'"
					+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )";
			cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, new String[] { "_id" }, String.format(querySelection, 3), new String[] { userAccount, userAccount }, null);
			numbers[3] = cursor != null ? cursor.getCount() : 0;
			cursor.close();

			String inspector = QPIApplication.sharedPreferences.getString("userName","");
			// Problem-trace count: status '2', not closed, and either another inspector or the
			// user's own task with a maintain task not in status '4'. The user must own the task
			// or appear in the follow-up list. This string is never passed through String.format,
			// because the '%,' in the LIKE pattern would be read as a format specifier.
			querySelection = "status = '2' AND  ((inspector != ?) OR (inspector = ?"
					+ " AND taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus != '4')) AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL) AND (originaluserAccount = ?"
					+ " OR userAccount = ? OR taskFollowUpAccountList like '%,' || ? || ',%')";
			querySelection+=" AND taskFrom != '3'";
			
			cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "_id" }, querySelection,
					new String[] { inspector, inspector, userAccount, userAccount, userAccount }, null);
			numbers[5] = cursor != null ? cursor.getCount() : 0;
			cursor.close();
			
			// Pending-corrective count: status '2', the user as both inspector and account, not
			// closed, and either no maintain task at all or one in status '4'. Tasks from sources
			// '3' and '6' are excluded.
			querySelection = "status = '2' AND (inspector = ? AND userAccount = ?"
					+ ") AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL ) AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL ) AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL )) OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus = '4' ))";
			querySelection+= " AND inspector = ? AND userAccount = ?";
			querySelection+= " AND taskFrom != '3' AND taskFrom != '6'";

			// The four arguments follow the order of the placeholders: inspector and account for
			// the first clause, then again for the appended clause.
			cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] { "_id" }, querySelection,
					new String[] { inspector, userAccount, inspector, userAccount }, null);
			numbers[8] = cursor != null ? cursor.getCount() : 0;
			cursor.close();
			
			// Timed-out count, shown on the "all" row: status '4', not closed, interval '0'. Rows
			// whose taskTimeOutStatus is NULL are not counted, because NOT IN on NULL is not true
			// and no IS NULL alternative is given.
			querySelection = "status='4' AND ( userAccount = ? OR originaluserAccount = ?"
					+ " )  AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL ) AND taskTimeOutStatus NOT IN ( '2','1' )";
			querySelection += " AND taskInterval = '0'";
			cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, new String[] { "_id" }, querySelection, new String[] { userAccount, userAccount }, null);
			numbers[4] = cursor != null ? cursor.getCount() : 0;
			cursor.close();
			
			// Draft count over the detail-and-task join: the user's details with sync '2',
			// excluding tasks whose source is '2' but keeping those with a NULL source.
			querySelection = "qpi_detail.userAccount = ? AND qpi_detail.sync = '2'";
			querySelection+= " AND (taskFrom NOT IN ('2') OR taskFrom IS NULL)";
			cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI, new String[] { "_id" }, querySelection, new String[] { userAccount }, null);
			numbers[2] = cursor != null ? cursor.getCount() : 0;
			cursor.close();
			//标准库
			querySelection = " ( delFlag = '1' OR delFlag IS NULL )  AND (standardFlag='0' OR standardFlag IS NULL)";
			querySelection+= " AND userId=?";
			
			cursor = contentResolver.query(QPIPhoneProvider.QPI_LIST_URI, QPIConstants.QPI_PROJECTION, querySelection, new String[] { QPIApplication.getString("userId", "") }, null);
			numbers[6] = cursor != null ? cursor.getCount() : 0;
			cursor.close();
			//已关闭任务
			querySelection = "(taskCloseStatus IN ('1', '2' ) AND ( userAccount = ?"
					+ " OR originaluserAccount = ? ) )";
			// Closed count: close status '1' or '2' for tasks the user owns or originally owned,
			// with no status filter.
			cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, new String[] { "_id" }, querySelection, new String[] { userAccount, userAccount }, null);
			numbers[7] = cursor != null ? cursor.getCount() : 0;
			cursor.close();
			return numbers;
		}

		/**
		 * Must run on the UI thread because it sets TextViews. Each label is its string resource
		 * followed by the count in parentheses, e.g. "(3)".
		 */
		protected void onPostExecute(Integer[] numbers) {
			tvPendingTask.setText(resources.getString(R.string.pending_task) + "(" + numbers[1] + ")");
			tvDraft.setText(resources.getString(R.string.draft) + "(" + numbers[2] + ")");
			tvDoneTask.setText(resources.getString(R.string.done_task) + "(" + numbers[3] + ")");
			tvAllTask.setText(resources.getString(R.string.time_out_task) + "(" + numbers[4] + ")");
			tvProblemTrace.setText(resources.getString(R.string.problem_trace) + "(" + numbers[5] + ")");
			tvQpiList.setText(resources.getString(R.string.qpi_list) + "(" + numbers[6] + ")");
			tvClosedTask.setText(resources.getString(R.string.closed_task) + "(" + numbers[7] + ")");
			tvPendingCorrectiveTask.setText(resources.getString(R.string.pending_corrective_task) + "(" + numbers[8] + ")");
		}
	}

	/**
	 * Bridges the two loader steps: the queries run on the worker thread that relaodNumbers
	 * starts, and the label update is posted back with runOnUiThread.
	 */
	private class TaskNumberLoaderThread implements Runnable {

		public TaskNumberLoaderThread() {

		}

		@Override
		public void run() {
			final TaskNumberLoader taskNumberLoader = new TaskNumberLoader();
			final Integer[] result = taskNumberLoader.doInBackground();
			// The result array is final and is handed to the UI-thread runnable once
			// doInBackground has returned, so the UI thread receives the finished counts.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					taskNumberLoader.onPostExecute(result);
				}
			});
		}
	}

}
