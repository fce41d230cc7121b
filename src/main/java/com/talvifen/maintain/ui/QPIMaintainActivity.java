/*
 * Hosts the repair screens as child activities inside one sliding-menu frame. A left bar of seven
 * list entries swaps which child is shown in the body, and a right bar offers a sync and a local
 * data wipe. onCreate builds the views, sizes the bar items for the screen shape, picks the first
 * child from the intent, registers a receiver and starts TaskNumberLoader, which counts orders per
 * list off the UI thread and writes the counts into the bar labels. A sync runs MaintainSyncThread
 * on a new thread with this activity passed as its listener, and handleMessage turns integer codes
 * into progress-dialog updates, toasts, logouts or a finish. Child screens are reached mostly
 * through broadcasts, such as closing a bar or refreshing data, while mCurrentIndex records the
 * shown list so that clicking it again does not restart its child.
 */
package com.talvifen.maintain.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.MaintainSyncThread;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.MaintainFilterPopup;
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.QPISize;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.LoadUIInterface;
import com.selnedor.utility.MyAsyncTask;
import com.selnedor.utility.MyAsyncTaskInterface;
import com.selnedor.utility.PublicFunction;

/**
 * 报修界面
 * 
 */
public class QPIMaintainActivity extends ActivityGroup implements SyncMessageDistribution.OnSyncMessageReceivedListener, MyAsyncTaskInterface {

	/**
	 * Frame holding both side bars and the body; every list switch in onSideBarLayoutClicked turns
	 * its touch handling back on, and other classes reach it through getSlidingMenuView.
	 */
	private SlidingMenuView mSlidingMenuView = null;
	/**快捷菜单**/
	private MaintainFilterPopup bottomMenuPopFilter = null;
	
	/********* indexes for side bar layout begin *********/
	private final int DRAFT_INDEX = 1;
	
	/**
	 * These index values identify the lists in mCurrentIndex, in the activity_index intent extra
	 * and in switchView, and are passed to the quick menu; in this file each is only compared with
	 * ==, so only their distinctness matters here.
	 */
	private final int DONE_TASK_INDEX = 2;
	
	private final int EXPECTED_TASK_INDEX = 8;
	
	/**
	 * PROBLEM_TRACE_INDEX is the start value of mCurrentIndex and the fallback when the intent
	 * carries no activity_index extra.
	 */
	private final int PROBLEM_TRACE_INDEX = 4;
	
	/**
	 * DONE_REPAIR_OTHER_INDEX is the only activity_index value onCreate treats specially; any
	 * other value opens the problem-trace list.
	 */
	private final int DONE_REPAIR_OTHER_INDEX = 12;
	
	private final int DISPOSE_ORDER_INDEX = 13;
	
	private final int TASK_SEND_OUT_INDEX = 14;
	
	/********* indexes for side bar layout end *********/
	
	/********* views begin ********/
	/**主界面*/
	private ViewGroup mTabcontent = null;

	/********* left side bar views begin *********/
	private TextView mTvDoneTask = null;
	/**
	 * Each list entry is a clickable layout plus a label: the layout carries the selected state,
	 * while the label shows the list name with the count from TaskNumberLoader and takes the
	 * selected colour.
	 */
	private LinearLayout mDoneTaskLayout = null;
	
	private TextView mTvDraft = null;
	private LinearLayout mDraftLayout = null;
	
	private TextView mTvProblemTrace = null;
	private LinearLayout mProblemTraceLayout = null;
	
	private TextView mTvExpected = null;
	private LinearLayout mExpectedLayout = null;
	
	private TextView mTvDoneRepairOther = null;
	private LinearLayout mDoneRepairOtherLayout = null;
	
	private TextView mTvDisposeOrder = null;
	private LinearLayout mDisposeOrderLayout = null;
	
	private TextView mTvTaskSendOut = null;
	private LinearLayout mTaskSendOutLayout = null;
	/********* left side bar views end *********/
	
	/********* right side bar views begin *********/
	/**同步数据按钮*/
	private LinearLayout mSynLayout = null;
	/**清除数据按钮*/
	private LinearLayout mClearLayout = null;
	/********* right side bar views end *********/
	/**************views end******************/
	
	/**字符串资源*/
	private Resources mResources = null;
	/**当前的侧边栏选项*/
	private int mCurrentIndex = PROBLEM_TRACE_INDEX;
	/**登录用户账号*/
	private String mUserAccount = null;
	/**登录用户id*/
	private String mUserId = null;
	/**当前activity的name*/
	private String curActivityName;
	/**是否来自聊天列表*/
	private String isFromChatList;
	/**处理器，发消息给子线程*/
	private Handler mChildHandler;

	// synchronization
	private final int REQUEST_EXIT_ACTIVITY = 2326;

	/******* dialogs begin *******/
	/**自定义进度条对话框*/
	private ProgressRateDialog mProgressDialog = null;
	/**下载任务附件的对话框*/
	private AlertDialog mAttachmentDialog = null;
	/**上传附件的消息提示*/
	private TextView mAttachmentMessage = null;
	/**目前上传到第几个*/
	private TextView mAttachmentProcess = null;
	/**进度条百分比*/
	private TextView mAttachmentPercentage = null;
	/**进度条*/
	private ProgressBar mAttachmentProcessBar = null;
	/******* dialogs end *******/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before setupViews, which looks up every bar view and the body
		// by id in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain);
		
		// views
		setupViews();
		// Applies the orientation sizing once at start, since the system otherwise calls this only
		// on a later configuration change; it needs the layouts found by setupViews just above.
		onConfigurationChanged(getResources().getConfiguration());
		/*************** Resources ***************/
		mResources = getResources();

		/*************** Dialogs ***************/
		mProgressDialog = new ProgressRateDialog(this);
		// The dialog button stays hidden until handleMessage shows it for an attachment upload
		// (code 57).
		mProgressDialog.setButtonVisible(false);

		// get intent
		Intent intent = getIntent();
		// A first child screen is started only when an intent is present; mResources must already
		// be set at this point because onSideBarLayoutClicked reads both bar colours from it.
		if (null != intent) {
			isFromChatList = intent.getStringExtra("isfromchatlist");
			int index = intent.getIntExtra("activity_index", PROBLEM_TRACE_INDEX);
			// With index 12, the direct switch runs while mCurrentIndex still holds
			// PROBLEM_TRACE_INDEX, so the click handler then sets 12 and switches to the same
			// child class again. For any other value the handler finds mCurrentIndex already equal
			// to PROBLEM_TRACE_INDEX and only updates the highlight.
			if (DONE_REPAIR_OTHER_INDEX == index) {
				switchMainScreen(DoneRepairOtherActivity.class);
				onSideBarLayoutClicked(mDoneRepairOtherLayout);
			} else {
				switchMainScreen(ProblemTraceActivity.class);
				onSideBarLayoutClicked(mProblemTraceLayout);
			}
		}
		
		// register broadcast
		registerBroadCast();
		// refresh task number on each side bar layout
		new TaskNumberLoader().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
	 * caught and ignored so that teardown continues.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			unregisterReceiver(mBroadcastReceiver);

		} catch (IllegalArgumentException arg) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_EXIT_ACTIVITY results are acted on. RESULT_EXIT_ACCOUNT starts the logout
		// task and closes this screen, RESULT_EXIT_APP just closes it, and any other result code
		// leaves the screen open.
		switch (requestCode) {
		case REQUEST_EXIT_ACTIVITY:
			if (resultCode == QPIExitActivity.RESULT_EXIT_ACCOUNT) {
				// log out and close
				logout();
				finish();

			} else if (resultCode == QPIExitActivity.RESULT_EXIT_APP) {
				// just close
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The defaults describe weight mode: a zero height with weight 1 makes every bar item
		// share the bar's height evenly.
		int orientation_layoutHeight = 0;
		int orientation_layoutWeight = 1;
		QPISize size = PublicFunctions.getScreenSize(this);
		// Orientation is judged from the measured screen size rather than from newConfig, so a
		// screen that is wider than it is tall counts as landscape and always uses weight mode.
		if (size.height < size.width) {
			// landscape
			orientation_layoutHeight = 0;
			orientation_layoutWeight = 1;
		} else {
			// portrait
			orientation_layoutHeight = 80;
			orientation_layoutWeight = 0;
			// In portrait each item takes the fixed pixel height of the sidebar_click drawable, or
			// 80 pixels when that drawable cannot be decoded.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sidebar_click);
			if (bitmap != null) {
				orientation_layoutHeight = bitmap.getHeight();
			}
			// not enough room for fixed-height items, share the height by weight
			if (size.height < (orientation_layoutHeight * 7)) {
				orientation_layoutHeight = 0;
				orientation_layoutWeight = 1;
			}
		}
		// The same height and weight go to all nine bar layouts, those on the left bar and the
		// right bar alike.
		setupLayoutParms(mDraftLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mProblemTraceLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mExpectedLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mDoneTaskLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mSynLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mClearLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mDoneRepairOtherLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mDisposeOrderLayout, orientation_layoutHeight, orientation_layoutWeight);
		setupLayoutParms(mTaskSendOutLayout, orientation_layoutHeight, orientation_layoutWeight);
	}

	/**
	 * The cast requires each layout's parent to be a LinearLayout. Setting the params again is
	 * what makes the new height and weight take effect in the next layout pass.
	 */
	private void setupLayoutParms(LinearLayout layout, int orientation_layoutHeight, int orientation_layoutWeight) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		params.height = orientation_layoutHeight;
		params.weight = orientation_layoutWeight;
		layout.setLayoutParams(params);
	}
	
	/***
	 * 获取控件
	 */
	private void setupViews() {
		// 设置快捷菜单PopupWindow
		bottomMenuPopFilter = new MaintainFilterPopup(QPIMaintainActivity.this);
		/********************* initializes views begin ********************/
		mSlidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		// The body is looked up inside the sliding view; switchMainScreen swaps each child's
		// window into it.
		mTabcontent = (ViewGroup) mSlidingMenuView.findViewById(R.id.sliding_body);
		
		/************** side bar related views initialization begin *************/
		mTvDraft = (TextView) findViewById(R.id.tvDraft);
		// All seven left-bar layouts share onSideBarLayoutClickedListener, which tells them apart
		// by identity, so a new entry needs a field here and a branch in onSideBarLayoutClicked.
		mDraftLayout = (LinearLayout) findViewById(R.id.draft_layout);
		mDraftLayout.setClickable(true);
		mDraftLayout.setOnClickListener(onSideBarLayoutClickedListener);
		
		mTvDoneTask = (TextView) findViewById(R.id.tvDoneTask);
		mDoneTaskLayout = (LinearLayout) findViewById(R.id.done_task_layout);
		mDoneTaskLayout.setClickable(true);
		mDoneTaskLayout.setOnClickListener(onSideBarLayoutClickedListener);
		
		mTvProblemTrace = (TextView) findViewById(R.id.tvProblemTrace);
		mProblemTraceLayout = (LinearLayout) findViewById(R.id.problem_trace_layout);
		mProblemTraceLayout.setClickable(true);
		mProblemTraceLayout.setOnClickListener(onSideBarLayoutClickedListener);
		
		mTvExpected = (TextView) findViewById(R.id.tvToBeExpectedTask);
		mExpectedLayout = (LinearLayout) findViewById(R.id.to_be_expected_layout);
		mExpectedLayout.setClickable(true);
		mExpectedLayout.setOnClickListener(onSideBarLayoutClickedListener);
		
		mTvDoneRepairOther = (TextView) findViewById(R.id.tvDoneRepairOther);
		mDoneRepairOtherLayout = (LinearLayout) findViewById(R.id.done_repair_other_layout);
		mDoneRepairOtherLayout.setClickable(true);
		mDoneRepairOtherLayout.setOnClickListener(onSideBarLayoutClickedListener);
		
		mTvDisposeOrder = (TextView) findViewById(R.id.tvDisposeOrder);
		mDisposeOrderLayout = (LinearLayout) findViewById(R.id.dispose_order_other_layout);
		mDisposeOrderLayout.setClickable(true);
		mDisposeOrderLayout.setOnClickListener(onSideBarLayoutClickedListener);
		
		mTvTaskSendOut = (TextView) findViewById(R.id.tvTaskSendOut);
		mTaskSendOutLayout = (LinearLayout) findViewById(R.id.task_send_out_layout);
		mTaskSendOutLayout.setClickable(true);
		mTaskSendOutLayout.setOnClickListener(onSideBarLayoutClickedListener);
		/************** side bar related views initialization end *************/

		/************** right bar related views initialization begin *************/
		mSynLayout = (LinearLayout) findViewById(R.id.syn_layout);
		// Both right-bar layouts share one listener, which compares the clicked view with
		// mSynLayout and mClearLayout.
		mSynLayout.setClickable(true);
		mSynLayout.setOnClickListener(onRightSideBarLayoutClickedListener);
		
		mClearLayout = (LinearLayout) findViewById(R.id.clear_data);
		mClearLayout.setClickable(true);
		mClearLayout.setOnClickListener(onRightSideBarLayoutClickedListener);
		/************** right bar related views initialization end *************/
		
		/******************** initializes views end *******************/
		
		/************** account and password related begin *************/
		SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		// The account has no default and stays null when absent, while the id defaults to an empty
		// string. Both are read once here and later built into the selection strings of the data
		// wipe and of the draft count.
		mUserAccount = sharedPreferences.getString("userAccount", null);
		mUserId = sharedPreferences.getString("userId", "");
		/************** account and password related end *************/
	}
	
	/**
	 * 侧边栏点击事件
	 */
	private View.OnClickListener onSideBarLayoutClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The highlight and child switch happen first; the broadcast then asks whatever
			// receives this action to close the left bar.
			onSideBarLayoutClicked(v);
			
			Intent intent = new Intent("CLOSE LEFT BAR BROADCAST ACTION");
			sendBroadcast(intent);
		}
	};

	/**
	 * 切换侧边栏目
	 * 
	 * @param toIndex
	 */
	public void switchView(int toIndex) {
		// Only five indexes are handled; DRAFT_INDEX, TASK_SEND_OUT_INDEX and any unknown value
		// fall to default and change nothing.
		switch (toIndex) {
		case DONE_TASK_INDEX:
			onSideBarLayoutClicked(mDoneTaskLayout);
			break;
		case PROBLEM_TRACE_INDEX:
			onSideBarLayoutClicked(mProblemTraceLayout);
			break;
		case DONE_REPAIR_OTHER_INDEX:
			onSideBarLayoutClicked(mDoneRepairOtherLayout);
			break;
		case DISPOSE_ORDER_INDEX:
			onSideBarLayoutClicked(mDisposeOrderLayout);
			break;
		case EXPECTED_TASK_INDEX:
			onSideBarLayoutClicked(mExpectedLayout);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener onRightSideBarLayoutClickedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The right bar is asked to close before any dialog appears, and beginSyn asks again
			// when the sync really starts.
			if (v == mSynLayout) {
				// 关闭侧边栏
				Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
				sendBroadcast(intent);
				
				// There are three cases: a network that is available but not Wi-Fi asks for
				// confirmation first, while Wi-Fi or no detected network at all starts the sync at
				// once.
				boolean isWiFiConnected = PublicFunctions.isWiFiConnected(QPIMaintainActivity.this);
				Boolean isConnected = PublicFunction.isNetworkAvailableNoShow(QPIMaintainActivity.this);
				if (isConnected){
					if (!isWiFiConnected){
						AlertDialog.Builder builder = new AlertDialog.Builder(QPIMaintainActivity.this);
						builder.setTitle(R.string.syn_without_wifi);
						builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming runs the same beginSyn path as the direct cases,
								// including its check for a sync already in progress.
								beginSyn();
							}
						});
						builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else{
						beginSyn();
					}
				} else{
					beginSyn();
				}
			} else if (v == mClearLayout) {
				// 关闭侧边栏
				Intent closeBarIntent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
				sendBroadcast(closeBarIntent);
				
				AlertDialog.Builder bd = new AlertDialog.Builder(QPIMaintainActivity.this);
				bd.setMessage(R.string.data_will_be_deleted);
				bd.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Confirming deletes this user's rows from the per-user tables, clears
						// some shared tables outright, resets the stored versions and then
						// refreshes the lists, all on the UI thread.
						dialog.dismiss();

						// Most per-user tables match on userId. The user, recent-user,
						// repair-order and repair-record tables use their own id columns instead,
						// and the attachment table matches on the account.
						String where = "userId='" + mUserId + "'";
						ContentResolver resolver = getContentResolver();
						resolver.delete(QPIPhoneProvider.USER_URI, "dbUserId='" + mUserId + "'", null);
						resolver.delete(QPIPhoneProvider.USER_RECENT_URI, "currUserId='" + mUserId + "'", null);
						resolver.delete(QPIPhoneProvider.CATE_URI, where, null);
						resolver.delete(QPIPhoneProvider.CATE_WITH_PROJECT_URI, where, null);
						// These deletes pass no selection, so every row of these tables is
						// removed, not only the current user's rows.
						resolver.delete(QPIPhoneProvider.SERVICE_URI, null, null);
						resolver.delete(QPIPhoneProvider.ACTION_URI, null, null);
						resolver.delete(QPIPhoneProvider.DEFINITION_URI, null,null);
						resolver.delete(QPIPhoneProvider.SATISFACTION_URI, null,null);
						resolver.delete(QPIPhoneProvider.DEPART_URI, null, null);
						resolver.delete(QPIPhoneProvider.STORE_INVENTORY_CATE_URI,null, null);
						resolver.delete(QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null, null);
						resolver.delete(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, "userId='" + mUserId + "'", null);
						resolver.delete(QPIPhoneProvider.AREA_URI, where, null);
						resolver.delete(QPIPhoneProvider.PROJECT_TABLE_URI, where, null);
						resolver.delete(QPIPhoneProvider.LOCATION_URI, where, null);
						resolver.delete(QPIPhoneProvider.BUILDING_URI, where, null);
						resolver.delete(QPIPhoneProvider.REPAIR_ORDER_URI,"currUserId='" + mUserId + "'", null);
						resolver.delete(QPIPhoneProvider.REPAIR_RECORD_URI,"currUserId='" + mUserId + "'", null);
						resolver.delete(QPIPhoneProvider.USER_CONDITION_URI, where, null);
						// Version rows of these types are deleted for all accounts. The update
						// below then rewrites the version of this account's rows for a wider set
						// of types, including the per-user area and project types built by
						// appending mUserId.
						resolver.delete(QPIPhoneProvider.QPI_VERSION_URI, "type IN ('8','6','15','16','postDetailVersion')", null);
						resolver.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI, "userAccount='" + mUserAccount + "' AND  (attachmentType='REPAIR_ATTACHMENT' or attachmentType='REPAIR_ATTACHMENT_SIGN')", null);
						// All version rows and preference keys below are reset to this one fixed
						// initial string, so the table and the preference copies agree after the
						// wipe.
						String initialVersion = "20120408000000000";

						// update modules version to initial version
						ContentValues versionValues = new ContentValues();
						versionValues.put("version", initialVersion);
						resolver.update(QPIPhoneProvider.QPI_VERSION_URI, versionValues, "userAccount = '" + mUserAccount + "' AND type" +
								" IN ('6','8','7','cateProjectVersion','15','16','17','4','" + "areaVersion" + mUserId +"','"+"projectVersion"+mUserId +
								"','13','14')", null);

						// update sharedpreferences to initial version
						SharedPreferences.Editor spEditor = QPIApplication.sharedPreferences.edit();
						// Only these eight type keys get a preference copy; the per-user area and
						// project types and types 13 and 14 are reset only in the table.
						spEditor.putString("6", initialVersion);
						spEditor.putString("8", initialVersion);
						spEditor.putString("7", initialVersion);
						spEditor.putString("cateProjectVersion", initialVersion);
						spEditor.putString("15", initialVersion);
						spEditor.putString("16", initialVersion);
						spEditor.putString("17", initialVersion);
						spEditor.putString("4", initialVersion);
						// Both sync-done flags are cleared; the base-data flag is kept per user by
						// suffixing the user id.
						spEditor.putBoolean(QPIConstants.ALREADY_SYN_MAINTAIN_TASK, false);
						spEditor.putBoolean(QPIConstants.ALREADY_SYN_BASE_DATA + "_" + mUserId, false);
						spEditor.commit();

						// refresh data
						Intent intent = new Intent("REFRESH DATA ACTION");
						// The refresh broadcast goes out first and the count loader runs
						// asynchronously, so the toast appears before the bar labels show the new
						// counts.
						sendBroadcast(intent);
						// init task number
						new TaskNumberLoader().execute();
						// toast
						Toast.makeText(QPIMaintainActivity.this,R.string.data_has_been_deleted, Toast.LENGTH_SHORT).show();
					}
				});

				bd.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				bd.create().show();
			}
		}
	};
	
	/**
	 * 侧边栏点击事件
	 * 
	 * @param v
	 */
	private void onSideBarLayoutClicked(View v) {

		// Example: clicking the draft entry marks it selected, starts DraftActivity unless
		// mCurrentIndex is already 1, greys the other six labels and asks the right bar to close.
		int colorUnselected = mResources.getColor(android.R.color.tertiary_text_light);
		// Selection is set before the branch test, so a view that matches none of the branches is
		// still marked selected, but nothing else changes.
		v.setSelected(true);

		// the selected color
		int colorSelected = mResources.getColor(R.color.side_bar_color_selected);
		if (v == mDoneTaskLayout) {
			mTvDoneTask.setTextColor(colorSelected);
			// The child restarts only when the index changes; a second click on the list already
			// shown keeps that list's current state.
			if (DONE_TASK_INDEX != mCurrentIndex) {
				mCurrentIndex = DONE_TASK_INDEX;
				switchMainScreen(DoneOrderActivity.class);
			}
			mProblemTraceLayout.setSelected(false);
			mTvProblemTrace.setTextColor(colorUnselected);

			mExpectedLayout.setSelected(false);
			mTvExpected.setTextColor(colorUnselected);

			mDoneRepairOtherLayout.setSelected(false);
			mTvDoneRepairOther.setTextColor(colorUnselected);
			
			mDisposeOrderLayout.setSelected(false);
			mTvDisposeOrder.setTextColor(colorUnselected);
			
			mTaskSendOutLayout.setSelected(false);
			mTvTaskSendOut.setTextColor(colorUnselected);
			
			mDraftLayout.setSelected(false);
			mTvDraft.setTextColor(colorUnselected);

			// Each branch turns touch handling back on for the sliding frame, undoing any earlier
			// setIgnoreTouch(true).
			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			// Each branch ends by asking for the right bar to close; the click listener sends the
			// left-bar close separately.
			sendBroadcast(intent);

		} else if (v == mProblemTraceLayout) {
			// Same pattern as the done-task branch, using PROBLEM_TRACE_INDEX. Each branch must
			// clear the other six entries, so adding an entry means editing every branch.
			mTvProblemTrace.setTextColor(colorSelected);
			if (PROBLEM_TRACE_INDEX != mCurrentIndex) {
				mCurrentIndex = PROBLEM_TRACE_INDEX;
				switchMainScreen(ProblemTraceActivity.class);
			}
			mDoneTaskLayout.setSelected(false);
			mTvDoneTask.setTextColor(colorUnselected);

			mExpectedLayout.setSelected(false);
			mTvExpected.setTextColor(colorUnselected);
			
			mDoneRepairOtherLayout.setSelected(false);
			mTvDoneRepairOther.setTextColor(colorUnselected);
			
			mDisposeOrderLayout.setSelected(false);
			mTvDisposeOrder.setTextColor(colorUnselected);
			
			mTaskSendOutLayout.setSelected(false);
			mTvTaskSendOut.setTextColor(colorUnselected);
			
			
			mDraftLayout.setSelected(false);
			mTvDraft.setTextColor(colorUnselected);
			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(intent);

		} else if (v == mExpectedLayout) {
			mTvExpected.setTextColor(colorSelected);
			if (EXPECTED_TASK_INDEX != mCurrentIndex) {
				mCurrentIndex = EXPECTED_TASK_INDEX;
				switchMainScreen(ExpectedActivity.class);
			}
			mDoneTaskLayout.setSelected(false);
			mTvDoneTask.setTextColor(colorUnselected);

			mProblemTraceLayout.setSelected(false);
			mTvProblemTrace.setTextColor(colorUnselected);
			
			mDoneRepairOtherLayout.setSelected(false);
			mTvDoneRepairOther.setTextColor(colorUnselected);
			
			mDisposeOrderLayout.setSelected(false);
			mTvDisposeOrder.setTextColor(colorUnselected);
			
			mTaskSendOutLayout.setSelected(false);
			mTvTaskSendOut.setTextColor(colorUnselected);
			
			
			mDraftLayout.setSelected(false);
			mTvDraft.setTextColor(colorUnselected);

			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(intent);

		} else if (v == mDoneRepairOtherLayout) {
			mTvDoneRepairOther.setTextColor(colorSelected);
			if (DONE_REPAIR_OTHER_INDEX != mCurrentIndex) {
				mCurrentIndex = DONE_REPAIR_OTHER_INDEX;
				switchMainScreen(DoneRepairOtherActivity.class);
			}
			mDoneTaskLayout.setSelected(false);
			mTvDoneTask.setTextColor(colorUnselected);

			mProblemTraceLayout.setSelected(false);
			mTvProblemTrace.setTextColor(colorUnselected);
			
			mExpectedLayout.setSelected(false);
			mTvExpected.setTextColor(colorUnselected);
			
			mDisposeOrderLayout.setSelected(false);
			mTvDisposeOrder.setTextColor(colorUnselected);
			
			mTaskSendOutLayout.setSelected(false);
			mTvTaskSendOut.setTextColor(colorUnselected);
			
			
			mDraftLayout.setSelected(false);
			mTvDraft.setTextColor(colorUnselected);

			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(intent);

		}else if (v == mDisposeOrderLayout) {
			mTvDisposeOrder.setTextColor(colorSelected);
			if (DISPOSE_ORDER_INDEX != mCurrentIndex) {
				mCurrentIndex = DISPOSE_ORDER_INDEX;
				switchMainScreen(DisposeOrderActivity.class);
			}
			mDoneTaskLayout.setSelected(false);
			mTvDoneTask.setTextColor(colorUnselected);
			
			mExpectedLayout.setSelected(false);
			mTvExpected.setTextColor(colorUnselected);

			mProblemTraceLayout.setSelected(false);
			mTvProblemTrace.setTextColor(colorUnselected);
			
			mDoneRepairOtherLayout.setSelected(false);
			mTvDoneRepairOther.setTextColor(colorUnselected);
			
			mTaskSendOutLayout.setSelected(false);
			mTvTaskSendOut.setTextColor(colorUnselected);
			
			
			mDraftLayout.setSelected(false);
			mTvDraft.setTextColor(colorUnselected);

			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(intent);

		}else if (v == mTaskSendOutLayout) {
			mTvTaskSendOut.setTextColor(colorSelected);
			if (TASK_SEND_OUT_INDEX != mCurrentIndex) {
				mCurrentIndex = TASK_SEND_OUT_INDEX;
				switchMainScreen(TaskSendOutActivity.class);
			}
			mDoneTaskLayout.setSelected(false);
			mTvDoneTask.setTextColor(colorUnselected);
			
			mExpectedLayout.setSelected(false);
			mTvExpected.setTextColor(colorUnselected);

			mProblemTraceLayout.setSelected(false);
			mTvProblemTrace.setTextColor(colorUnselected);
			
			mDoneRepairOtherLayout.setSelected(false);
			mTvDoneRepairOther.setTextColor(colorUnselected);
			
			mDisposeOrderLayout.setSelected(false);
			mTvDisposeOrder.setTextColor(colorUnselected);
			
			mDraftLayout.setSelected(false);
			mTvDraft.setTextColor(colorUnselected);
			

			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(intent);

		}else if (v == mDraftLayout) {
			// Only this branch swaps to DraftActivity, and switchView has no case that reaches it.
			mTvDraft.setTextColor(colorSelected);
			if (DRAFT_INDEX != mCurrentIndex) {
				mCurrentIndex = DRAFT_INDEX;
				switchMainScreen(DraftActivity.class);
			}
			mDoneTaskLayout.setSelected(false);
			mTvDoneTask.setTextColor(colorUnselected);

			mProblemTraceLayout.setSelected(false);
			mTvProblemTrace.setTextColor(colorUnselected);
			
			mExpectedLayout.setSelected(false);
			mTvExpected.setTextColor(colorUnselected);

			mDoneRepairOtherLayout.setSelected(false);
			mTvDoneRepairOther.setTextColor(colorUnselected);
			mDisposeOrderLayout.setSelected(false);
			mTvDisposeOrder.setTextColor(colorUnselected);
			
			mTaskSendOutLayout.setSelected(false);
			mTvTaskSendOut.setTextColor(colorUnselected);
			
			mSlidingMenuView.setIgnoreTouch(false);

			// 关闭侧边栏
			Intent intent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(intent);

		}
	}
	
	/**
	 * 更新数据
	 */
	private void beginSyn() {
		SharedPreferences sp = QPIApplication.sharedPreferences;

		// A sync already flagged in preferences as in progress is not started again; the user only
		// gets a toast.
		boolean isHasUnSyned = sp.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false);
		if (isHasUnSyned) {
			Toast.makeText(this, R.string.sync_in_background,Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences.Editor editor = sp.edit();
			// IS_UPDATED_TASK is cleared with a synchronous commit before the thread starts, so
			// the write is stored before the thread exists.
			editor.putBoolean(QPIConstants.IS_UPDATED_TASK, false);
			editor.commit();

			Intent closeBarIntent = new Intent("CLOSE RIGHT BAR BROADCAST ACTION");
			sendBroadcast(closeBarIntent);

			// 刷新数据
			sendBroadcast(new Intent("REFRESH DATA ACTION"));

			// The activity is passed both as the Context and as the sync listener. The work runs
			// on a plain new Thread, so each accepted request creates one thread.
			MaintainSyncThread syncThread = new MaintainSyncThread(QPIMaintainActivity.this, QPIMaintainActivity.this);
			new Thread(syncThread).start();
		}
	}

	public SlidingMenuView getSlidingMenuView() {
		return mSlidingMenuView;
	}
	
	/**
	 * 获得快捷菜单的popupWindow
	 * 
	 * @return
	 */
	public MaintainFilterPopup getBottomMenuPopup() {
		return bottomMenuPopFilter;
	}

	/**
	 * 切换不同的子Activity
	 * @param activityToStart
	 */
	private void switchMainScreen(Class<?> activityToStart){
		// The class name and mCurrentIndex are handed to the quick menu before the child starts.
		// Callers in onSideBarLayoutClicked set mCurrentIndex first, so the menu receives the new
		// index there.
		curActivityName = activityToStart.getName();
		bottomMenuPopFilter.setPopupCurActivity(curActivityName,mCurrentIndex);
		Intent intent = new Intent(this, activityToStart);
		// 标示启动维修界面
		intent.putExtra("QPI TASK FROM EXTRA NAME", "1");
		if (!PublicFunctions.isStringNullOrEmpty(isFromChatList)) {
			intent.putExtra("isfromchatlist", isFromChatList);
		}
		// The local activity manager uses the class name as the child's id, and the same id is
		// used below to fetch the activity instance.
		Window subActivity = getLocalActivityManager().startActivity(activityToStart.getName(), intent);
		View doneTaskView = subActivity.getDecorView();
		// The old child's view is removed before the new one is added, so the body holds one
		// screen at a time.
		mTabcontent.removeAllViews();
		mTabcontent.addView(doneTaskView);
		Activity activity = getLocalActivityManager().getActivity(activityToStart.getName());
		// Children that implement LoadUIInterface are asked to load with a null argument after
		// their view is attached.
		if (activity instanceof LoadUIInterface) {
			((LoadUIInterface) activity).loadUI(null);
		}
		// Every child class used here must implement BaseFilterPopup.QPITaskInterface; otherwise
		// this cast throws ClassCastException.
		bottomMenuPopFilter.setQPITaskInterface((BaseFilterPopup.QPITaskInterface) activity);
		// Focus moves to the child's view so that it gets key and touch focus.
		doneTaskView.setFocusable(true);
		doneTaskView.setFocusableInTouchMode(true);
		doneTaskView.requestFocus();
	}
	
	/**
	 * 更新维修列表
	 */
	private void updateCompleted() {
		// 刷新数据
		sendBroadcast(new Intent("REFRESH DATA ACTION"));
		// 关闭刷新tips
		sendBroadcast(new Intent("CLOSE REFRESH TIPS ACTION"));

		SharedPreferences sp = QPIApplication.sharedPreferences;
		sp.getString("syncDate", null);

		// calcutate localTaskNumber
		new TaskNumberLoader().execute();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// This action closes this screen with RESULT_EXIT_ACCOUNT. doTaskInMainThread sends
			// this same action after logout, so this activity is among its receivers while it is
			// still registered.
			if ("FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
				QPIMaintainActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);

				finish();
			} else if ("REFRESH_TASK_NUMBER_ACTION".equals(action)) {
				// refresh task number
				new TaskNumberLoader().execute();
			}
		}
	};
	
	// register BroadCast
	private void registerBroadCast() {

		// Both actions handled by mBroadcastReceiver must be added here or it never sees them;
		// onDestroy undoes this registration.
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("FINISH ACTIVITY BROADCAST ACTION");
		intentFilter.addAction("REFRESH_TASK_NUMBER_ACTION");
		this.registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and never closes this screen; leaving goes through the exit
		// result, the finish broadcast or a handleMessage case that finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);

	};
	
	/**
	 * 退出登录
	 */
	public void logout() {
		// The -1 argument goes to MyAsyncTask, which is given this activity as its
		// MyAsyncTaskInterface; doTaskInMainThread and doTaskInBackground below are this
		// activity's implementation of that interface.
		new MyAsyncTask(this).execute(-1);
	}

	@Override
	public void handleMessage(int what, String initialState, Object object) {

		// Each case is chosen by the integer code alone; initialState and object are read only by
		// the cases that parse or open them.
		switch (what) {
		case 33:
			Toast.makeText(this, R.string.cannot_connect_to_the_server,
					Toast.LENGTH_SHORT).show();
			PublicFunctions.checkWifi(this);
			break;

		case 404:
			// The cases that log out (404, 68, 69 and 53) all dismiss the progress dialog unless
			// finishing, then show a toast, start the logout task, set RESULT_EXIT_ACCOUNT and
			// finish, in that order.
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_not_found,
					Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;

		case 68:
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_password_error,
					Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;

		case 69:
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.sync_user_department_not_found,
					Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;

		case 70:
			// Unlike the logout cases, this one checks that the dialog exists and is showing
			// before dismissing it, and it leaves the screen open.
			if (null != mProgressDialog && mProgressDialog.isShowing()
					&& !isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG)
					.show();
			break;

		case 54:
			if (!isFinishing()) {
				// Shows the progress dialog with an empty message; the later progress codes update
				// this same dialog instance.
				mProgressDialog.setTitle(R.string.please_wait_for_a_sec);
				mProgressDialog.setMessage("");
				mProgressDialog.show();
			}
			break;

		case 52:
			if (null != mAttachmentDialog && mAttachmentDialog.isShowing()
					&& !isFinishing()) {
				mAttachmentDialog.dismiss();
			}
			if (null != mProgressDialog && mProgressDialog.isShowing()
					&& !isFinishing()) {
				mProgressDialog.dismiss();
			}

			// After both dialogs close, updateCompleted broadcasts the refresh and reloads the
			// counts, and only then does the success alert show.
			updateCompleted();
			PublicFunctions.syncSucceedAlert(QPIMaintainActivity.this);
			break;

		case 31:
			// sync failed
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			if (null != mAttachmentDialog && mAttachmentDialog.isShowing()
					&& !isFinishing()) {
				mAttachmentDialog.dismiss();
			}
			// The handler returned by the failure alert is kept in mChildHandler. The exit button
			// set up for code 57 sends message 39 to it, so before any 31 arrives that button only
			// hides itself.
			mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
			break;

		case 57:
			// Upload progress starts at 0, and the dialog gains an exit button until code 56 hides
			// it again.
			String currentUploadTableNumber = getString(
					R.string.upload_current_progress, 0);

			mProgressDialog.setTitle(getString(R.string.upload_attachment));

			mProgressDialog.setMessage(currentUploadTableNumber);
			mProgressDialog.setProgress(0);

			mProgressDialog.setButtonVisible(true);
			mProgressDialog.setOkClickListener(getString(R.string.exit),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (null != mChildHandler) {
								mChildHandler.sendEmptyMessage(39);
							}
							mProgressDialog.setButtonVisible(false);
						}
					});
			break;

		case 56:
			mProgressDialog.setButtonVisible(false);
			break;

		case 50:
			mProgressDialog.setTitle(getString(R.string.upgrade_in_progress));
			break;

		case 32:
			mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.please_wait_for_a_sec));
			break;
			
		case 98:
		    String attachmentBuilding = getString(R.string.download_current_progress, initialState);
		    mProgressDialog.setTitle(getString(R.string.load_authorized_building));
		    mProgressDialog.setMessage(attachmentBuilding);
		    // initialState must be a number followed by one character, such as "45%", which gives
		    // 45. Any other form makes Integer.valueOf throw, because only code 38 catches the
		    // parse error.
		    int percentage = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
		    mProgressDialog.setProgress(percentage);
		    break;
		    
		case 99:
            String attachmentLocation = getString(R.string.download_current_progress, initialState);
            mProgressDialog.setTitle(getString(R.string.load_authorized_location));
            mProgressDialog.setMessage(attachmentLocation);
            int percentageLocation = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
            mProgressDialog.setProgress(percentageLocation);
            break;
            
		case 38:
			String count = (String) object;
			int progress = 50;
			try {
				// Here the text comes from object. For example, "72%" gives 72, while a null,
				// empty or non-numeric value is caught and shown as 50; the message is then
				// rebuilt as the number plus a percent sign.
				progress = Integer.valueOf(count.substring(0, count.length() - 1));
			} catch (Exception e) {
				e.printStackTrace();
				progress = 50;
			}
			count = progress + "%";
			String msg = getString(R.string.upload_current_progress, count);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setProgress(progress);
			break;
			
		case 79:
			// The download and upload progress cases from here down follow the pattern of 98. Each
			// sets a title for its data kind, puts initialState into the message and sets the
			// progress from initialState without its last character.
			String definitionProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_definition));
			mProgressDialog.setMessage(definitionProgress);
			int downloadProgress = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgress);
			break;
			
		case 80:
			String cateProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_cate));
			mProgressDialog.setMessage(cateProgress);
			int downloadProgressCate = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgressCate);
			break;
			
		case 84:
			String actionProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_action));
			mProgressDialog.setMessage(actionProgress);
			int downloadProgressAction = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgressAction);
			break;
		case 85:
			String cateProjectProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_equip_remind));
			mProgressDialog.setMessage(cateProjectProgress);
			int cateProjectProgressAction = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(cateProjectProgressAction);
			break;
		case 131:
			String syncFaultCodeProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_fault_code_remind));
			mProgressDialog.setMessage(syncFaultCodeProgress);
			int syncFaultCodeProgressAction = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(syncFaultCodeProgressAction);
			break;
		case 132:
			String syncInfoByProjectProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_info_by_project_remind));
			mProgressDialog.setMessage(syncInfoByProjectProgress);
			int syncInfoByProjectProgressAction = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(syncInfoByProjectProgressAction);
			break;

		case 95:
			String serviceProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_service));
			mProgressDialog.setMessage(serviceProgress);
			int downloadProgressService = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgressService);
			break;
		case 109:
			String departProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_department));
			mProgressDialog.setMessage(departProgress);
			int downloadProgressDepart = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgressDepart);
			break;
		case 106:
			String satisfactionProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_satisfaction));
			mProgressDialog.setMessage(satisfactionProgress);
			int downloadProgressSatisfaction = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgressSatisfaction);
			break;
		case 134:
			String userConditionProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_user_condition));
			mProgressDialog.setMessage(userConditionProgress);
			int downloadProgressContiton = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(downloadProgressContiton);
			break;
		case 102:
			String cateStoreProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_cate_remind));
			mProgressDialog.setMessage(cateStoreProgress);
			int cateStoreProgressService = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(cateStoreProgressService);
			break;
		case 103:
			String storeGoodProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_good_remind));
			mProgressDialog.setMessage(storeGoodProgress);
			int storeGoodProgressPer = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(storeGoodProgressPer);
			break;
		case 104:
			String storeProjectGoodProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_project_goods_text));
			mProgressDialog.setMessage(storeProjectGoodProgress);
			int storeProjectGoodProgressPer = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(storeProjectGoodProgressPer);
			break;
			
		case 105:
			String storeGoodDetailProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_good_detail_remind));
			mProgressDialog.setMessage(storeGoodDetailProgress);
			int storeGoodDetailProgressPer = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(storeGoodDetailProgressPer);
			break;
			
		case 112:
			String repairOrderProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.upload_repaird_order_in_progress));
			mProgressDialog.setMessage(repairOrderProgress);
			int repairOrderProgressPer = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(repairOrderProgressPer);
			break;

		case 119:
			String repairOrderAttachmentProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.download_repaird_order_in_progress));
			mProgressDialog.setMessage(repairOrderAttachmentProgress);
			int repairOrderAttachmentProgressPer = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(repairOrderAttachmentProgressPer);
			break;
		case 48:
			String downloadRepairCurrentProgress = getString(R.string.download_current_progress, initialState);

			mProgressDialog.setTitle(getString(R.string.download_repair_user_in_progress));
			mProgressDialog.setMessage(downloadRepairCurrentProgress);
			// This case sets the progress without a local variable, but it parses initialState the
			// same way.
			mProgressDialog.setProgress(Integer.valueOf(initialState.substring(0, initialState.length() - 1)));
			break;
			
		case 113:
			
			String repairRecordProgress = getString(R.string.download_current_progress, initialState);
			mProgressDialog.setTitle(getString(R.string.upload_repaird_record_in_progress));
			mProgressDialog.setMessage(repairRecordProgress);
			int repairRecordProgressPer = Integer.valueOf(initialState.substring(0, initialState.length() - 1));
			mProgressDialog.setProgress(repairRecordProgressPer);
			break;
		case 51:
			// object is read as a file path and opened only when it is neither null nor empty.
			String upgradeFilePath = (String) object;
			if (null != upgradeFilePath && !TextUtils.isEmpty(upgradeFilePath)) {
				PublicFunctions.doOpenFile(upgradeFilePath, this);
			}
			break;
			
		// 鉴权失败，直接提示退出登录，重新登录
		case 53:
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(this, R.string.please_relogin,Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;
			
		case 63:
			// 需要重新退回登录
			Intent attachmentIntent = new Intent(this, QPIAuthorizeCommonActivity.class);
			// The authorization screen is started before this one finishes with
			// RESULT_EXIT_ACCOUNT; the progress dialog is dismissed only if it is showing.
			startActivity(attachmentIntent);
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;

		case 75:
			if (!isFinishing()) {
				mProgressDialog.dismiss();
			}
			// The progress dialog is closed before the time-settings panel shows, so the two do
			// not overlap.
			PublicFunctions.showTimeConfigurationPannel(QPIMaintainActivity.this);
			break;

		case 101:
			if (!isFinishing()) {
				// Dismissal goes through PublicFunctions.dismissDialog here instead of calling
				// dismiss directly, and a toast follows whether or not the screen is finishing.
				PublicFunctions.dismissDialog(mProgressDialog);
			}
			Toast.makeText(this, R.string.submit_location_failed, Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void doTaskInMainThread(Integer integer) {
		// back to login after logout
		Intent intent = new Intent(QPIApplication.context, QPILoginActivity.class);
		// The finish broadcast goes out before login starts, and this activity's own receiver
		// reacts to it by finishing with RESULT_EXIT_ACCOUNT.
		sendBroadcast(new Intent("FINISH ACTIVITY BROADCAST ACTION"));
		startActivity(intent);
	}

	@Override
	public void doTaskInBackground(Integer integer) {
	}
	
	/**
	 * 计算各个列表的任务数量
	 * 
	 * 
	 */
	private class TaskNumberLoader extends
			AsyncTask<Void, Void, Integer[]> {

		/**
		 * The resolver is captured in the constructor, which runs on the thread that creates the
		 * loader, so the background step reads only this field.
		 */
		private ContentResolver contentResolver;

		public TaskNumberLoader() {
			contentResolver = getContentResolver();
		}

		@Override
		protected Integer[] doInBackground(Void... params) {
			// pendingTaskNumber, doneTaskNumber,toBeExpectedNumber
			Integer[] taskNumber = new Integer[7];
			// Slots are 0 pending, 1 done, 2 receipt state 3, 3 sent out, 4 definition 4 by
			// others, 5 dispose finished and 6 draft. onPostExecute maps each slot to one label,
			// and the queries below fill the slots in a different order.
			SharedPreferences sp = QPIApplication.sharedPreferences;
			// userId is read fresh from preferences here, while the draft query uses mUserId,
			// which was read once in setupViews; both default to an empty string.
			String userId = sp.getString("userId", "");
			String where = null;
			// pending task
			where = "currId = '" + userId + "' "
					+ " AND qpi_repair_order.currUserId = '" + userId + "' "
					+ " AND qpi_definition.subAction <> '' "
					+ " AND qpi_repair_order.receiptState <> '3' "
					+ "AND status NOT IN ('6','4')"
			;

			// Pending orders are those whose currId and currUserId are both this user, whose
			// definition has a non-empty sub action, whose receipt state is not 3 and whose status
			// is neither 6 nor 4. Only the row count is kept.
			Cursor cursor = contentResolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, where, null, null);
			taskNumber[0] = null != cursor ? cursor.getCount() : 0;
			cursor.close();

			where = "currId = '" + userId + "' "
					+ " AND qpi_repair_order.currUserId = '" + userId + "' "
					+ " AND qpi_definition.subAction <> '' "
					+ " AND qpi_repair_order.receiptState = '3' "
			;

			// to be handled task
			cursor = contentResolver.query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null,
					where, null, null);
			// Slot 2 uses the same user and sub-action filters as slot 0, but requires receipt
			// state 3 and has no status filter; it labels the expected list.
			taskNumber[2] = null != cursor ? cursor.getCount() : 0;
			cursor.close();

			// done task
			where = "currId = '" + userId + "' "
					+ " AND qpi_repair_order.currUserId = '" + userId + "' "
					+ " AND qpi_definition.subAction = '' ";

			cursor = contentResolver.query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI,null, where, null, null);
			// Slot 1 counts this user's orders whose definition sub action is empty, with no
			// status filter.
			taskNumber[1] = null != cursor ? cursor.getCount() : 0;
			cursor.close();

			// dispose finished task
			where = "currId <> '" + userId + "' "
					+ " AND qpi_repair_order.currUserId = '" + userId + "' "
					+ " AND qpi_definition.subAction = '' AND status <> '6'";

			cursor = contentResolver.query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, where, null, null);
			// Slots 5, 4 and 3 count orders assigned to this user but whose currId is someone
			// else, each excluding status 6. They are filtered by an empty sub action, by
			// definition 4, or by this user owning the order with receipt states 4 and 5 and
			// status 4 also excluded.
			taskNumber[5] = null != cursor ? cursor.getCount() : 0;
			cursor.close();
			
			// task repaired by others
			where = "currId <> '" + userId + "' "
					+ " AND qpi_repair_order.currUserId = '" + userId + "' "
					+ " AND qpi_definition.definitionId = '4' AND status <> '6'";
			
			cursor = contentResolver.query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, where, null, null);
			taskNumber[4] = null != cursor ? cursor.getCount() : 0;
			cursor.close();

			// task sent out
			where = "currId <> '" + userId + "' "
					+ " AND qpi_repair_order.currUserId = '" + userId + "' "
					+ " AND qpi_repair_order.ownerId = '" + userId + "' AND qpi_repair_order.receiptState NOT IN ('4','5') AND status NOT IN ('6','4')";

			cursor = contentResolver.query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, where, null, null);
			taskNumber[3] = null != cursor ? cursor.getCount() : 0;
			cursor.close();

			// draft task
			where = "currUserId = '" + mUserId + "' "
					+ " AND status='4'"
			;
			cursor = contentResolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, where, null, null);
			// Drafts are counted by status 4 alone for this user's currUserId, without the currId
			// or definition filters.
			taskNumber[6] = null != cursor ? cursor.getCount() : 0;
			cursor.close();

			return taskNumber;
		}

		@Override
		protected void onPostExecute(Integer[] taskNumber) {
			// Runs on the UI thread, so the labels can be set here. Each label becomes its
			// resource name followed by the count in parentheses; for example, three drafts give
			// the draft name plus "(3)".
			super.onPostExecute(taskNumber);
			// 本地已完成任务
			String textDone = mResources.getString(R.string.done_task) + "("
					+ taskNumber[1] + ")";
			mTvDoneTask.setText(textDone);

			// 问题跟踪
			String textProblemTrace = mResources
					.getString(R.string.pendig_order) + "(" + taskNumber[0]
					+ ")";
			mTvProblemTrace.setText(textProblemTrace);

			// 待接任务 ----mToBeExpectedTask
			String expectedTask = mResources.getString(R.string.to_be_expected)
					+ "(" + taskNumber[2] + ")";
			mTvExpected.setText(expectedTask);
			
			// 送修任务
			String textTaskSendOut = mResources.getString(R.string.task_send_out) + "(" + taskNumber[3] + ")";
			mTvTaskSendOut.setText(textTaskSendOut);
			
			// 已修其任务
			String textRepairTaskOther = mResources.getString(R.string.done_repair_other) + "(" + taskNumber[4] + ")";
			mTvDoneRepairOther.setText(textRepairTaskOther);

			// 处置已完成
			String textDisposeOrder = mResources.getString(R.string.dispose_order_finished) + "(" + taskNumber[5] + ")";
			mTvDisposeOrder.setText(textDisposeOrder);
			
			// 草稿
			String textDraft = mResources.getString(R.string.draft) + "(" + taskNumber[6] + ")";
			mTvDraft.setText(textDraft);
		}

	}
}
