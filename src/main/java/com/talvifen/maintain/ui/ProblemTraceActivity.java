/*
 * Lists the signed-in user's open repair orders from the local content provider, lets the user
 * filter them, offers per-order action buttons, and uploads pending order and record rows to the
 * server. When the screen resumes it registers its receiver and runs LoadRepairOrderTask, whose
 * cursor feeds ListViewAdapter. Each row that is bound starts a LoadSubActionTask, which builds
 * that row's buttons. The filter fields are shared by the background query tasks, the dropdown
 * panels, the filter popup callback and onActivityResult, and any change is followed by a reload.
 * Sync results arrive in handleMessage. An out-of-contract completion runs SubmitOutOfContactTask,
 * then insertToDB, then submitOutContactData, and then finishes the activity with RESULT_OK.
 */
package com.talvifen.maintain.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.adapter.MaintainListViewAdapter;
import com.talvifen.maintain.util.MaintainSyncThread;
import com.talvifen.model.Action;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.ContentListViewAdapter;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPIExitActivity;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.MaintainFilterPopup;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConfiguration;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.selnedor.model.Contact;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Through SyncMessageDistribution the activity receives sync outcomes in handleMessage(int,
 * String, Object). Through QPITaskInterface the filter popup sends its selections to
 * refreshData(Map).
 */
public class ProblemTraceActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener, BaseFilterPopup.QPITaskInterface {

	/**
	 * The message code myHandler reacts to. refreshCompletely posts it with a 3000 ms delay so
	 * that the "refresh completely" banner slides away after three seconds.
	 */
	final int DISAPEAR_TEXT = 1;
	private Context mContext;

	private TitleBar mTitleBar;
	private QPIBottomMenuBar bottomMenuBar;
	private View btnMessage;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private CursorAdapter mListViewAdapter = null;

	private RelativeLayout mRlTips;
	private TextView mTvTips;

	private View mButtonLayout;
	private View mItemLayout;
	private View mMajorLayout;
	private View mDateLayout;
	private View mDistributionLayout;

	private ImageView mIvItem;
	private ImageView mIvMajor;
	private ImageView mIvDate;
	private ImageView mIvDistribution;

	private TextView mTvItem;
	private TextView mTvMajor;
	private TextView mTvDate;
	private TextView mTvDistribution;

	private MaintainFilterPopup maintainFilterPopup;
	/**
	 * Kept so that each refreshFilter call replaces the loader that ran before. Each loader's
	 * callback writes one of the four list fields below.
	 */
	private LoadFilter mMajorFilterLoader = null;
	private LoadFilter mItemFilterLoader = null;
	private LoadFilter mDesignateFilterLoader = null;
	private LoadFilter mDateFilterLoader = null;
	/**
	 * Option lists shown in the dropdown panel. They stay null until the matching LoadFilter
	 * finishes, and each list starts with its "all" label.
	 */
	private ArrayList<String> mItemList = null;
	private ArrayList<String> mMajorList = null;
	private ArrayList<String> mDesignateList = null;
	private ArrayList<String> mDateList = null;
    // filter
	private String mDesignateFilter;
	/**
	 * Selected designate and date values. LoadRepairOrderTask adds a clause for one of them only
	 * when it differs from the matching "all" label.
	 */
	private String mDateFilter;
    /**
     * Localized "all" labels, compared with equals() against the selected values. They are also
     * passed to LoadFilter as the first list item, so picking the first entry of those lists
     * clears the filter.
     */
    private String mAllDesignate;
    private String mAllDate;
    
	/**
	 * An empty or null list adds no clause to the order query. Category entries are
	 * comma-separated pairs, and LoadRepairOrderTask binds the second part, for example "a,b"
	 * binds "b".
	 */
	private List<String> mProjectFilter;
	private List<String> mCateFilter;
	private List<String> mEmergencyDegreeFilter;
	
	private String mUserId;
	private String mUserName;
	private SharedPreferences mPreferences;

	/**
	 * Request codes that onActivityResult uses to tell action screens from detail screens.
	 */
	private static final int REQUEST_OPERATE = 3;
	private static final int REQUEST_DETAIL = 4;

	// content list view
	private View mContentLayout;
	private ListView mContentListView;
	private ContentListViewAdapter mContentListViewAdapter;
	private ArrayList<String> mContentDataSource;

	/**
	 * Records which dropdown panel is open: 18 major, 19 item, 42 date, 43 distribution. The value
	 * 17 is the reset value that hideMenu restores. onContentListViewItemClicked uses it to pick
	 * the filter field to update.
	 */
	private int mFilterType = 17;

	/**
	 * Retry counters and completion flags shared between UploadAllTask and the submit methods.
	 * They live on the activity, so they carry over from one upload run to the next.
	 */
	private int trySubOrderTimes = 0;
	protected boolean boolSubOrder = false;
	private int trySubRecordTimes = 0;
	private boolean boolSubRecord = false;

	private ProgressDialog mProgressDialog;
	private boolean isMaintainTaskDisposeEnabled;
	private XMLParseTool mXMLParseTool;
	/**
	 * Read from the launching intent. The string "true" turns the message button into a plain back
	 * action.
	 */
	private String isFromChatList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_track_maintain);
		// Both values default to empty when the preference is missing. An empty user id matches no
		// rows in the provider queries.
		mUserId = QPIApplication.sharedPreferences.getString("userId", "");
		mUserName = QPIApplication.sharedPreferences.getString("userName", "");
		// The chained assignment starts each filter at its "all" label, so the first load adds no
		// designate or date clause.
		mAllDesignate = mDesignateFilter = PublicFunctions.getResourceString(this, R.string.all_status);
		mAllDate = mDateFilter = PublicFunctions.getResourceString(this, R.string.all_time);
		mProjectFilter = new ArrayList<String>();
		mCateFilter = new ArrayList<String>();
		mEmergencyDegreeFilter =  new ArrayList<String>();
		mXMLParseTool = new XMLParseTool();
		// Read once at creation. LoadSubActionTask uses it to hide the dispose action when
		// disposing is turned off.
		isMaintainTaskDisposeEnabled = QPIConfiguration.getInstance().getIsMaintainTaskDisposeEnabled();
		init();
	}

	private void init() {
		mContext = this;
		mPreferences = QPIApplication.sharedPreferences;

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
		// Read before the title bar is set up because the message button's click handler captures
		// it.
		isFromChatList = getIntent().getStringExtra("isfromchatlist");
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.pendig_order);
			// This cast assumes the parent activity is a QPIMaintainActivity. With any other
			// parent it throws ClassCastException.
			mTitleBar.setSlidingMenuView(((QPIMaintainActivity) getParent()).getSlidingMenuView());
			mTitleBar.hideBtnCamera();
			mTitleBar.showBtnMessage();
            btnMessage = findViewById(R.id.btnMessage);
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When launched from the chat list, the button closes this screen with a
                    // left-to-right transition and returns early.
                    if(isFromChatList!=null&& !PublicFunctions.isStringNullOrEmpty(isFromChatList)){
						if (isFromChatList.equals("true")){
							finish();
							getParent().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
							return;
						}
					}
                    // Otherwise it builds a Contact with the maintenance nickname and a fixed
                    // contact name, then plays the right-to-left transition on the parent.
                    Contact repairMsgModel = new Contact();
                    repairMsgModel.setUser_nick(getResources().getString(R.string.nick_maintain));
                    repairMsgModel.setContact_name("maintainservice");
                    PublicFunction.getPrefString(ProblemTraceActivity.this, "account_pn", "");
                    getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
		}// if

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					    SharedPreferences preferences = QPIApplication.sharedPreferences;
						// While a background maintenance sync is flagged as running, a pull only
						// shows a toast, so a second sync thread is not started.
						if(preferences.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false)){
							Toast.makeText(mContext, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
							return;
						}
						SharedPreferences.Editor editor = preferences.edit();
						// The updated-task flag is committed synchronously before the sync thread
						// starts, so the thread can read it.
						editor.putBoolean(QPIConstants.IS_UPDATED_TASK, true);
						editor.commit();

						// This activity is passed as the listener, so the thread's result codes
						// come back through handleMessage, which ends the pull-to-refresh state.
						MaintainSyncThread thread = new MaintainSyncThread(ProblemTraceActivity.this, ProblemTraceActivity.this);
						new Thread(thread).start();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});

		mListView = mPullToRefreshListView.getRefreshableView();
		// The adapter starts with no cursor. onResume fills it through refreshData.
		mListViewAdapter = new ListViewAdapter(this);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setDivider(getResources().getDrawable(R.color.transparent));
		mRlTips = (RelativeLayout) findViewById(R.id.ll_tips);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		// The banner shows how many maintenance tasks are waiting to be loaded. For example, a
		// stored count of 3 reads as the "you have" text, then 3, then the "tasks to load" text. A
		// count of 0 or less hides it.
		int maintainTaskNum = mPreferences.getInt(QPIConstants.MAINTAIN_TASK_NUM, 0);
		if (maintainTaskNum > 0) {
			mRlTips.setVisibility(View.VISIBLE);
			mTvTips.setText(getString(R.string.you_have) + maintainTaskNum + getString(R.string.maintain_task_to_load));
		} else {
			mRlTips.setVisibility(View.GONE);
		}

		mButtonLayout = findViewById(R.id.buttonLayout);
		mButtonLayout.setVisibility(View.GONE);
		mContentLayout = findViewById(R.id.contentLayout);
		mContentListView = (ListView) findViewById(R.id.contentListView);
		// mContentDataSource is still null here. The panel gets its data only when a header is
		// clicked and switchDataSource is called.
		mContentListViewAdapter = new ContentListViewAdapter(this, mContentDataSource);
		mContentListView.setAdapter(mContentListViewAdapter);
		// One listener serves both the order list and the dropdown list. It dispatches on which
		// AdapterView raised the click.
		mContentListView.setOnItemClickListener(mOnItemClickListener);

		mItemLayout = findViewById(R.id.item_layout);
		mTvItem = (TextView) findViewById(R.id.tvItem);
		mIvItem = (ImageView) findViewById(R.id.itemImage);

		mMajorLayout = findViewById(R.id.major_layout);
		mTvMajor = (TextView) findViewById(R.id.tvMajor);
		mIvMajor = (ImageView) findViewById(R.id.majorImage);
		
		mDistributionLayout = findViewById(R.id.distribution_layout);
		mTvDistribution = (TextView) findViewById(R.id.tvDistribution);
		mIvDistribution = (ImageView) findViewById(R.id.distributionImage);
		// The distribution and follow-up headers start hidden in this screen, although their click
		// handlers and filter types still exist.
		mDistributionLayout.setVisibility(View.GONE);
		
		mDateLayout = findViewById(R.id.follow_up_layout);
		mDateLayout.setVisibility(View.GONE);
		mTvDate = (TextView) findViewById(R.id.tvFollowUp);
		mIvDate = (ImageView) findViewById(R.id.followUpImage);
	
		// Unlike the title bar setup above, this cast is guarded. The bottom menu is linked to the
		// shared filter popup only when the parent is a QPIMaintainActivity.
		if (getParent() instanceof QPIMaintainActivity) {
			QPIMaintainActivity activity = (QPIMaintainActivity) getParent();
			maintainFilterPopup = activity.getBottomMenuPopup();
			bottomMenuBar.setSlidingMenuView(activity.getSlidingMenuView());
			bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
			maintainFilterPopup.setCurMenu(bottomMenuBar);
		}
		// Each time the activity is created, the current user's orders with read flag '2' are set
		// to read flag '1'.
		String where = "currUserId=? AND msgReadFlag='2'";
		ContentValues cv = new ContentValues();
		cv.put("msgReadFlag", "1");
		getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, cv, where, new String[] { mUserId });
	}

	/**
	 * This runs after changeLayoutStyle. Even when that call closed the panel through hideMenu,
	 * the data source and filter type set here replace the reset values.
	 */
	public void onItemLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mItemList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 19;
	}

	public void onMajorLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mMajorList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 18;
	}
	
	public void onDistributionLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mDesignateList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 43;
	}

	public void onFollowUpLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mDateList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 42;
	}

	/**
	 * Closes whichever sliding side bar is open (screen 0 is the left one, screen 2 the right
	 * one), then resets all four headers to normal colour and grey arrows. After that, null
	 * deselects every header. A header view toggles its own panel and deselects the other three.
	 */
	private void changeLayoutStyle(View v) {

		SlidingMenuView slidingMenuView = mTitleBar.getSlidingMenuView();

		if (slidingMenuView.getCurrentScreen() == 0) {
			mTitleBar.hideLeftSideBar();
		} else if (slidingMenuView.getCurrentScreen() == 2) {
			mTitleBar.hideRightSideBar();
		}

		Resources resources = getResources();
		int colorNormal = resources.getColor(android.R.color.black);
		int colorSelected = resources.getColor(R.color.side_bar_color_selected);

		mTvItem.setTextColor(colorNormal);
		mTvMajor.setTextColor(colorNormal);
		mTvDistribution.setTextColor(colorNormal);
		mTvDate.setTextColor(colorNormal);
		
		mIvItem.setImageResource(R.drawable.arrow_down_gray);
		mIvMajor.setImageResource(R.drawable.arrow_down_gray);
		mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
		mIvDate.setImageResource(R.drawable.arrow_down_gray);
		
		// hideMenu passes null to reset the headers. This returns before the toggle code, so
		// hideMenu and changeLayoutStyle do not call each other endlessly.
		if (v == null) {
			mItemLayout.setSelected(false);
			mMajorLayout.setSelected(false);
			mDistributionLayout.setSelected(false);
			mDateLayout.setSelected(false);
			return;
		}

		// Clicking the header that is already selected closes the panel. Clicking another header
		// opens the panel, highlights that header and deselects the rest.
		if (v == mItemLayout) {
			if (v.isSelected()) {
				v.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				v.setSelected(true);
				showMenu(mContentLayout);
				mTvItem.setTextColor(colorSelected);
				mIvItem.setImageResource(R.drawable.arrow_down_sky_blue);
				mMajorLayout.setSelected(false);
				mDistributionLayout.setSelected(false);
				mDateLayout.setSelected(false);
			}
		} else if (v == mMajorLayout) {
			if (v.isSelected()) {
				v.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				v.setSelected(true);
				showMenu(mContentLayout);
				mTvMajor.setTextColor(colorSelected);
				mIvMajor.setImageResource(R.drawable.arrow_down_sky_blue);
				mItemLayout.setSelected(false);
				mDistributionLayout.setSelected(false);
				mDateLayout.setSelected(false);
			}
		}else if (v == mDistributionLayout) {
			if (v.isSelected()) {
				v.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				v.setSelected(true);
				showMenu(mContentLayout);
				mTvDistribution.setTextColor(colorSelected);
				mIvDistribution.setImageResource(R.drawable.arrow_down_sky_blue);
				mItemLayout.setSelected(false);
				mMajorLayout.setSelected(false);
				mDateLayout.setSelected(false);
			}
		} else if (v == mDateLayout) {
			if (v.isSelected()) {
				v.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				v.setSelected(true);
				showMenu(mContentLayout);
				mTvDate.setTextColor(colorSelected);
				mIvDate.setImageResource(R.drawable.arrow_down_sky_blue);
				mMajorLayout.setSelected(false);
				mDistributionLayout.setSelected(false);
				mItemLayout.setSelected(false);
			}
		}
	}

	private void showMenu(View v) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the header styles, hides the panel, restores filter type 17 and empties the adapter,
	 * so the next header click starts from a clean state.
	 */
	private void hideMenu(View v) {
		changeLayoutStyle(null);
		v.setVisibility(View.GONE);
		mFilterType = 17;
		mContentDataSource = null;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
	}

	/**
	 * item click listener
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The order list and the dropdown list share this listener, so the parent view decides
			// which handler runs.
			if (parent == mListView) {
				onListViewItemClicked(view, position, id);
			} else if (parent == mContentListView) {
				onContentListViewItemClicked(view, position, id);
			}
		}

		private void onListViewItemClicked(View view, int position, long id) {
			// Relies on the row's tag holding the RepairOrder, which ListViewAdapter.bindView also
			// reads. The detail screen is started with REQUEST_DETAIL.
			RepairOrder ro = (RepairOrder) view.getTag();
			Intent intent = new Intent(ProblemTraceActivity.this, OrderDetailActivity.class);
			intent.setAction("maintainOrderRecord");
			intent.putExtra("repairOrderId", ro.getRepairOrderId());
			startActivityForResult(intent, REQUEST_DETAIL);
		}

		private void onContentListViewItemClicked(View view, int position, long id) {
			// The position indexes the list currently in the panel. Its first entry is the "all"
			// label that LoadFilter inserted.
			String string = mContentDataSource.get(position);

			if (mFilterType == 18) {
				mCateFilter = PublicFunctions.getListByString(string);
				mTvMajor.setText(string);
			} else if (mFilterType == 19) {
				mProjectFilter = PublicFunctions.getListByString(string);
				mTvItem.setText(string);
			} else if (mFilterType == 43) {
				mDesignateFilter = string;
				mTvDistribution.setText(string);
			}  else if (mFilterType == 42) {
				mDateFilter = string;
				mTvDate.setText(string);
			}

			// Reloads the orders with the updated filter, then closes the panel. hideMenu resets
			// mFilterType to 17 after the branch above has used it.
			LoadRepairOrderTask task = new LoadRepairOrderTask();
			task.execute();

			hideMenu(mContentLayout);
		}
	};
	/**
	 * Handles the four actions registered in registerBoradcastReceiver. It is active only between
	 * onResume and onPause, and onResume reloads the data to cover broadcasts that were missed
	 * while paused.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
				// The title bar is looked up again if the field is still null when the close
				// broadcast arrives.
				if (mTitleBar == null) {
					mTitleBar = (TitleBar) findViewById(R.id.title_bar);
				}
				mTitleBar.hideRightSideBar();
			} else if ("REFRESH DATA ACTION".equals(action)) {
				refreshData();
			} else if ("CLOSE REFRESH TIPS ACTION".equals(action)) {
				mRlTips.setVisibility(View.GONE);
			} else if ("new_maintain_task_action".equals(action)) {
				// Reads the same stored task count as init, so the banner shows the latest number
				// before the list reloads.
				int maintainTaskNum = mPreferences.getInt(QPIConstants.MAINTAIN_TASK_NUM, 0);
				if (maintainTaskNum > 0) {
					mRlTips.setVisibility(View.VISIBLE);
					mTvTips.setText(getString(R.string.you_have) + maintainTaskNum + getString(R.string.maintain_task_to_load));
				} else {
					mRlTips.setVisibility(View.GONE);
				}
				refreshData();
			}
		}
	};
	/**
	 * Created as a field while the activity is constructed, so messages are handled on that
	 * thread's looper. DISAPEAR_TEXT slides the banner up by its own height (Y from 0 to -1) over
	 * 500 ms and hides it.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISAPEAR_TEXT:
				TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
				anim.setDuration(500);
				mRlTips.setAnimation(anim);
				mRlTips.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver must be registered here because onPause unregisters it. An unmatched
		// unregister would throw.
		registerBoradcastReceiver();
		refreshData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		// changeCursor(null) makes the adapter close the cursor it still holds before the activity
		// is torn down.
		mListViewAdapter.changeCursor(null);
		super.onDestroy();
	}

	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
		intentFilter.addAction("REFRESH DATA ACTION");
		intentFilter.addAction("CLOSE REFRESH TIPS ACTION");
		intentFilter.addAction("new_maintain_task_action");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Each call starts a new query task. Results are applied in onPostExecute on the UI thread.
	 */
	private void refreshData() {
		LoadRepairOrderTask task = new LoadRepairOrderTask();
		task.execute();
	}

	/**
	 * Starts four LoadFilter tasks, one per dropdown list. Each one passes its "all" label as the
	 * first item, and its callback replaces one list field. A panel opened before its task
	 * finishes shows the previous list, or nothing if that list is still null.
	 */
	private void refreshFilter() {
		mMajorFilterLoader = new LoadFilter(this, new String[] { "cateName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_cate), new AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> data) {
						mMajorList = data;
					}
				});
		mMajorFilterLoader.execute();

		mItemFilterLoader = new LoadFilter(this, new String[] { "projectName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_project), new AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> data) {
						mItemList = data;
					}
				});
		mItemFilterLoader.execute();

		// 加载派单状态过滤数据
		mDesignateFilterLoader = new LoadFilter(this, new String[] { "qpi_definition.definitionName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDesignate, new AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> data) {
						mDesignateList = data;
					}
				});
		mDesignateFilterLoader.execute();
		
		// 加载天数过滤数据
		mDateFilterLoader = new LoadFilter(this, new String[] { "submitDate" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDate, new AsyncTaskDoneListener() {
					@Override
					public void onTaskDone(ArrayList<String> data) {
						mDateList = data;
					}
				});
		mDateFilterLoader.execute();

	}

	/**
	 * Starts UploadAllTask. The taskId is stored in the task, but the submit methods are called
	 * with null.
	 */
	private void uploadTask(String taskId) {
		new UploadAllTask(taskId).execute();
	}

	/**
	 * Runs the filtered order query off the UI thread and hands the cursor to the list adapter.
	 */
	private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			List<String> selectionArgs = new ArrayList<String>();
			// selectionArgs must be appended in the same order as the placeholders appear: the
			// user id twice here, then category ids, then project names, then the designate name
			// and finally the date. The emergency degree clause is built inline and binds no argument.
			String selection = "currId = ? "
					+ " AND qpi_repair_order.currUserId = ? "
					+ " AND qpi_definition.subAction != '' "
					+ " AND qpi_repair_order.receiptState NOT IN ('3')"
					+ " AND status NOT IN ('6','4') ";
			// Both placeholders take the user id: the currId match and the currUserId match.
			selectionArgs.add(mUserId);
			selectionArgs.add(mUserId);


			// Each category entry is split on commas and its second part is bound. An entry
			// without a comma throws ArrayIndexOutOfBoundsException in the background thread.
			if (mCateFilter != null && mCateFilter.size() > 0) {
				List<String> cateNames =  new ArrayList<String>();
				for(int i=0; i<mCateFilter.size();i++){
					cateNames.add(mCateFilter.get(i).split(",")[1]);
				}
				// One placeholder per category, so three categories give "cateId in (?,?,?)".
				selection += " AND "
						+ " qpi_repair_order.cateId in ("
						+ buildPlaceholders(cateNames.size()) + ")";
				selectionArgs.addAll(cateNames);
			}

			if (mProjectFilter != null && mProjectFilter.size() > 0) {
				selection += " AND "
						+ " projectName in ("
						+ buildPlaceholders(mProjectFilter.size())
						+ ")";
				selectionArgs.addAll(mProjectFilter);
			}
			
			// The emergency degrees are written into the SQL text by getDBFilterString and bind no
			// arguments, which keeps the argument order above intact.
			if(mEmergencyDegreeFilter !=null && mEmergencyDegreeFilter.size() > 0){
				selection += " AND "
						+ " emergencyDegree in ("
						+ PublicFunctions.getDBFilterString(mEmergencyDegreeFilter,true, 1)
						+ ")";
			}

			// A designate or date clause is added only when the selection differs from its "all"
			// label.
			if (!mAllDesignate.equals(mDesignateFilter)) {
				selection += " AND "
						+ " qpi_repair_order.definitionName = ?";
				selectionArgs.add(mDesignateFilter);
			}
			if (!mAllDate.equals(mDateFilter)) {
				selection += " AND "
						+ " qpi_repair_order.submitDate = ?";
				selectionArgs.add(mDateFilter);
			}
			// The joined order-and-definition URI is queried, and the arguments array is built in
			// the same order the placeholders were appended.
			return getContentResolver().query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null,
					selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// The adapter closes the cursor it replaces. The task-number broadcast is sent after
			// every reload, even when the query returned null.
			mListViewAdapter.changeCursor(result);
			
			Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(intent);
		}
	}

	/**
	 * Runs once per bound row. It reads the row's stored goods info, looks up the sub-action id
	 * list for the order's receipt state, and loads up to three actions. It then rebuilds that
	 * row's button strip on the UI thread.
	 */
	private class LoadSubActionTask extends AsyncTask<Void, Void, Void> {

		private List<Action> mActions;
		private RepairOrder mRO;
		private LinearLayout mParentView;
		private String mGoodInfor;
		private boolean isSync;

		public LoadSubActionTask(RepairOrder ro, LinearLayout parentView) {
			mRO = ro;
			mParentView = parentView;
			mActions = new ArrayList<Action>();
		}

		@Override
		protected Void doInBackground(Void... params) {

			mActions.clear();
			// Orders in receipt state "9" get no buttons. The cleared list makes onPostExecute
			// empty the strip.
			if ("9".equals(mRO.getReceiptState())) {
				return null;
			}
			// Only the first goods row for this task and user is used. It supplies the goods info
			// text and whether that info has been synced ("1").
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.STORE_GOOD_ORDER_URI, null,
					"taskId=? AND userId=?",
					new String[] { mRO.getRepairOrderId(), mUserId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cursor.getString(cursor.getColumnIndex("shortIds"));
					mGoodInfor = cursor.getString(cursor.getColumnIndex("goodsInfo"));
					isSync = "1".equals(cursor.getString(cursor.getColumnIndex("isSyncStatus")));
				}
				cursor.close();
			}

			String formDefIds = null;
			// With an empty receipt state the definition query has no WHERE clause. The loop below
			// then keeps the subAction of the last definition row returned.
			boolean hasReceiptState = mRO != null && !PublicFunctions.isStringNullOrEmpty(mRO.getReceiptState());
			String where2 = hasReceiptState ? " qpi_definition.definitionId = ?" : "";
			String[] where2Args = hasReceiptState ? new String[] { mRO.getReceiptState() } : null;

			// This cursor is not null-checked, unlike the other queries in this task.
			cursor = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, where2, where2Args, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

  				formDefIds = cursor.getString(cursor.getColumnIndex("subAction"));
				cursor.moveToNext();
			}
			cursor.close();

			if (PublicFunctions.isStringNullOrEmpty(formDefIds)) {
				return null;
			}

			// The definition's subAction holds comma-separated action ids, for example "3,4,5",
			// which leads to one action query per id.
			String[] strArrayTemp = formDefIds.split(",");
			for (int i = 0; i < strArrayTemp.length; i++) {
				String actionId = strArrayTemp[i];

				String selection = "";
				String[] selectionArgs = null;
				if (formDefIds != null) {
					selection += "qpi_action.actionId = ?";
					selectionArgs = new String[] { actionId };
				}
				cursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, selection, selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						Action action = new Action();
						action.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
						action.setActionName(cursor.getString(cursor.getColumnIndex("actionName")));
						action.setResultStatus(cursor.getString(cursor.getColumnIndex("resultStatus")));
						action.setIsReject(cursor.getInt(cursor.getColumnIndex("isReject")));
						action.setIsRecieve(cursor.getInt(cursor.getColumnIndex("isRecieve")));
						action.setIsComplete(cursor.getInt(cursor.getColumnIndex("isComplete")));
						action.setIsCancel(cursor.getInt(cursor.getColumnIndex("isCancel")));
						
						// Because && binds tighter than ||, the action is skipped if dispose is
						// disabled and its name equals the dispose label, or if the order came
						// from type "3" and the action id is "5".
						if (!isMaintainTaskDisposeEnabled && getString(R.string.dispose_order).equals(action.getActionName()) || 
								("3".equals(mRO.getOrderFromType()) && "5".equals(action.getActionId()))) {
							cursor.close();
							continue;
						}
						
						// Both branches add the action, so the material setting does not change
						// which actions appear.
						if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled() && "3".equals(action.getActionId())) {
							mActions.add(action);
						} else {
							mActions.add(action);
						}

						// The size check follows each add, so processing stops once three actions
						// are collected.
						if (mActions.size() > 2) {
							cursor.close();
							return null;
						}
					}
					cursor.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Row views are recycled, so the old buttons are removed before the strip is rebuilt
			// on each bind.
			mParentView.removeAllViews();
			for (int i = 0; i < mActions.size(); i++) {

				final Action action = mActions.get(i);

				Button btn = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
				btn.setText(action.getActionName());
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The material check applies only when maintenance material is enabled in
						// the configuration.
						if (QPIConfiguration.getInstance().getIsMaintainMaterialEnabled()) {
							boolean isMaterialOk = true;
							// isMaterialOk starts true and can turn false only here. That happens
							// for receipt state "2" when goods info exists and has not been
							// synced.
							if(("2".equals(mRO.getReceiptState()))) {
								if (!PublicFunctions.isStringNullOrEmpty(mGoodInfor)) {
									isMaterialOk = isSync;
								} else {
									String repairMaterial = mRO.getRepairMaterial();
									if (!PublicFunctions.isStringNullOrEmpty(repairMaterial) && 
											!PublicFunctions.isStringNullOrEmpty(getRepairMaterialName(repairMaterial))) {
									} else {
										isMaterialOk = true;
									}
								}
							}
							
							// A completion action is blocked with a toast while material is
							// unconfirmed, unless the action is the short-material action.
							if (action.getIsComplete() == 1 && !isMaterialOk && !getString(R.string.short_material).equals(action.getActionName())) {
								Toast.makeText(mContext, getString(R.string.confirm_repair_material_number), Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						final RepairRecord record = new RepairRecord();
						// Sorting by submitDate descending gives the newest record's sortNum. With
						// no record, the RepairRecord keeps its default value.
						Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null, 
								"repairOrderId=? AND currUserId=?", 
								new String[]{mRO.getRepairOrderId(), mUserId}, "submitDate desc");
						
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								record.setSortNum(cursor.getInt(cursor.getColumnIndex("sortNum")));
							}
							cursor.close();
						}
						
						// With out-of-contract confirmation enabled, a completion action first
						// asks a question. The first button submits the order as out-of-contract.
						// The second opens OrderFinishActivity just as the normal path does.
						if (action.getIsComplete() == 1 && QPIConfiguration.getInstance().getIsMaintainTaskOutOfContract()) {//弹出对话框，提示是否合同外
							MessageDialog dialog = new MessageDialog(mContext, getString(R.string.whether_contact_task), 
									new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									SubmitOutOfContactTask task = new SubmitOutOfContactTask(mRO);
									task.execute();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, OrderFinishActivity.class);
									intent.putExtra("action", action);
									intent.putExtra("repairOrder", mRO);
									intent.putExtra("projectId", mRO.getProjectId());
									intent.putExtra("sortNum", record.getSortNum());
									startActivityForResult(intent, REQUEST_OPERATE);
								}
							});
							dialog.setButtonText("是", "否");
							dialog.show();
							return;
						}

						Intent intent = new Intent();
						// Completion actions open OrderFinishActivity and other actions open
						// AutoFormActivity. Both receive the same extras and return to
						// REQUEST_OPERATE.
						if (action.getIsComplete() == 1) {
							intent.setClass(mContext, OrderFinishActivity.class);
						} else {
							intent.setClass(mContext, AutoFormActivity.class);
						}
						intent.putExtra("action", action);
						intent.putExtra("repairOrder", mRO);
						intent.putExtra("projectId", mRO.getProjectId());
						intent.putExtra("sortNum", record.getSortNum());

						startActivityForResult(intent, REQUEST_OPERATE);
					}
				});
				// Every button after the first gets a 10 dp left margin, converted to pixels for
				// the current display.
				if (i > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = PublicFunctions.dp2px(mContext, 10.0F);
					btn.setLayoutParams(params);
				}
				mParentView.addView(btn);
			}
		}
	}

	/**
	 * Loads one distinct column from the given URI for the current user, narrowed by the category,
	 * project and emergency filters. It turns the result into a deduplicated option list headed by
	 * firstItem and reports it through the listener.
	 */
	private class LoadFilter extends AsyncTask<Void, Void, Cursor> {

		private String[] mProjection = null;
		private Uri mUri = null;
		private String mFirstItem = null;
		ArrayList<String> mData = null;
		AsyncTaskDoneListener mListener = null;

		public LoadFilter(Context context, String[] projection, Uri uri, 
				String firstItem, AsyncTaskDoneListener listener) {
			mProjection = projection;
			mUri = uri;
			mFirstItem = firstItem;
			mListener = listener;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			List<String> whereArgs = new ArrayList<String>();
			// This base condition is looser than the one LoadRepairOrderTask uses. It has no
			// currUserId, receipt state or status clauses, and categories are matched by name
			// using the whole entry strings.
			String where = "currId = ? "+" AND qpi_definition.subAction != '' ";
			whereArgs.add(mUserId);
			if (mCateFilter != null && mCateFilter.size() > 0) {
				// The base condition is never empty, so each filter clause here is joined with
				// AND.
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " qpi_repair_order.cateName in ("
						+ buildPlaceholders(mCateFilter.size()) + ")";
				whereArgs.addAll(mCateFilter);
			}

			if (mProjectFilter != null && mProjectFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " projectName in (" + buildPlaceholders(mProjectFilter.size()) + ")";
				whereArgs.addAll(mProjectFilter);
			}
			
			if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(where)) {
					where += " AND ";
				}
				where += " emergencyDegree in (" + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter,true, 1) + ")";
			}

			// Only the first projected column is read later, so each loader projects a single
			// column.
			return getContentResolver().query(mUri, mProjection, where,
					whereArgs.toArray(new String[whereArgs.size()]), null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// If the cursor is null or already closed, the listener is not called and the list
			// field keeps its earlier value.
			if (result != null && !result.isClosed()) {
				if (mData == null) {
					mData = new ArrayList<String>();
				}
				// Removing every element empties the list, so a task that runs again does not
				// stack stale entries.
				mData.removeAll(mData);
				mData.add(mFirstItem);
				result.moveToFirst();
				while (!result.isAfterLast()) {
					// Column 0 is read. Empty values and duplicates are dropped, so rows A, "", A,
					// B produce [first item, A, B].
					String data = result.getString(0);
					if (!PublicFunctions.isStringNullOrEmpty(data) && !mData.contains(data)) {
						mData.add(data);
					}
					result.moveToNext();
				}
				result.close();

				if (mListener != null) {
					mListener.onTaskDone(mData);
				}// if
			}// if
		}// onPostExecute
	}// loader

	/**
	 * Callback each LoadFilter uses to hand its finished list to a field of the activity.
	 */
	public static interface AsyncTaskDoneListener {
		void onTaskDone(ArrayList<String> data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			if (280 == requestCode) {
				handlePhotograph(data);
			} else if (1 == requestCode) {
				if (data == null) {
					return;
				}

				// The extras are keyed by the localized "all" labels, so the screen that returns
				// the result must use the same resource strings as keys.
				mProjectFilter = PublicFunctions.getListByString(data.getStringExtra(getString(R.string.all_project)));
				mCateFilter = PublicFunctions.getListByString(data.getStringExtra(getString(R.string.all_cate)));
				mEmergencyDegreeFilter = PublicFunctions.getListByString(data.getStringExtra(getString(R.string.emergency_degree)));
				refreshData();	
			}else if(REQUEST_OPERATE == requestCode){
				// When an operate screen returns no data, the task count is refreshed by broadcast
				// and this screen closes.
				if (data == null) {
					Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
		            this.sendBroadcast(intent);
		            finish();
		            return;
				}
				RepairOrder repairOrder = (RepairOrder) data.getSerializableExtra("repairOrder");
				boolean isModified	= data.getBooleanExtra("isModified", false);

				// The parent switches to view 12 when the returned order was modified, now has a
				// different non-empty currId, and is in receipt state "4". Otherwise the list
				// reloads.
				if(repairOrder != null && (!PublicFunctions.isStringNullOrEmpty(repairOrder.getCurrId()) && !repairOrder.getCurrId().equals(mUserId))
						&& isModified && "4".equals(repairOrder.getReceiptState()) && getParent() instanceof QPIMaintainActivity){
					((QPIMaintainActivity) getParent()).switchView(12);
				} else {				
					refreshData();
				}
			} else if(REQUEST_DETAIL == requestCode){
				// Detail results only trigger the view switch. The list reload comes from onResume
				// when this screen returns to the foreground.
				if (data == null) return;

				RepairOrder repairOrder = (RepairOrder) data.getSerializableExtra("repairOrder");
				boolean isModified	= data.getBooleanExtra("isModified", false);
				if(repairOrder != null && (!PublicFunctions.isStringNullOrEmpty(repairOrder.getCurrId()) && !repairOrder.getCurrId().equals(mUserId))
						&& isModified && "4".equals(repairOrder.getReceiptState()) && getParent() instanceof QPIMaintainActivity){
					((QPIMaintainActivity) getParent()).switchView(12);
				}
			}
		}	
	}

	/**
	 * Converts the returned photo paths to image files in the background. If at least one file
	 * results, it opens NewOrderActivity with their paths as attachments.
	 */
	private void handlePhotograph(final Intent data) {
		new AsyncTask<Void, Void, Boolean>() {

			private ArrayList<String> attachments = new ArrayList<String>();

			@Override
			protected Boolean doInBackground(Void... args) {
				ArrayList<String> photoPath = data.getStringArrayListExtra("PHOTOS_KEY");

				if (photoPath != null && photoPath.size() > 0) {
					for (String str : photoPath) {
						// Paths for which getImageFromPhotograph returns null are skipped rather
						// than failing the batch.
						File image = PublicFunctions.getImageFromPhotograph(str);
						if (image != null) {
							attachments.add(image.getPath());
						}
					}
				}

				if (attachments != null && attachments.size() > 0) {
					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// With no usable images the result is false and nothing is launched.
				if (result) {
					Intent intent = new Intent(ProblemTraceActivity.this, NewOrderActivity.class);
					intent.putExtra("isFromCamera", true);
					intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
					startActivity(intent);
				}
			}
		}.execute();
	}
	
	/**
	* adapter
	*/
	private class ListViewAdapter extends MaintainListViewAdapter {

		public ListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The parent bindView has to run first because it fills the tag read next. Each bind,
			// including rebinds while scrolling, starts a fresh LoadSubActionTask for that row.
			super.bindView(view, context, cursor);

			RepairOrder ro = (RepairOrder) view.getTag();

			LinearLayout parentView = (LinearLayout) view.findViewById(R.id.view_maintain);
			LoadSubActionTask task = new LoadSubActionTask(ro, parentView);
			task.execute();
		}
	}

	/********************* 消息处理 *********************/
	private static final int TASK_ERROR_VALIDATION = 74;
	private static final int SYNC_RESULT_RELOGGIN=53;//用户需再次登录
	private static final int SYNC_RESULT_CHECK_AUNTHORIZATION=63;//用户需重新进行授权操作  
	private static final int SERVER_PROBLEM=70;//服务器故障
	private static final int VALIDATION_ERROR=71;//数据校验错误,显示为toast，不阻断后续操作 
	private static final int GPS_TIME_ERROR = 75;// time configuration error
	private static final int SENT_COORDINATE_FAILED = 101;// submit location failed
	/**
	 * handleMessage switches on these values, so a sender must use the same numbers for each
	 * outcome.
	 */
	private static final int SYNC_FAILED_FOR_CANNOT_CONNECT_TO_THE_SERVER = 0x21;//server failed
	private static final int SYNC_FAILED_REFRESH = 0x1f;//refresh failed
	private static final int SYNC_NO_RELATIVE_USER = 0x194;// sync receive no relate user
	private static final int SYNC_USER_PASSWORD_ERROR = 0x44;// user password error
	private static final int SYNC_CATEGORY_TREE_FAIL_RETRY = 0x66;//download category failed, retry
	private static final int SYNC_GOODS_TREE_FAIL_RETRY = 0x67;//download goods failed, retry
	private static final int SYNC_USER_DEPARTMENT_NOT_FOUND = 0x45;// get user department id failed
	private static final int SUCCESS_REFRESH_COMPLETELY = 0x34;// refresh completely
	
	@Override
	public void handleMessage(int type, String message, Object object) {
		switch(type){
		case VALIDATION_ERROR:
		    // validate error
            Toast.makeText(this, R.string.qpi_validate_fail, Toast.LENGTH_SHORT).show();
            break;
		case TASK_ERROR_VALIDATION:
            Toast.makeText(this, R.string.qpi_task_validate_fail, Toast.LENGTH_SHORT).show();
            break;
		case SYNC_RESULT_CHECK_AUNTHORIZATION:
			Intent intent = new Intent(this, QPIAuthorizeCommonActivity.class);
	        startActivity(intent);
	        // The authorization case opens the authorize screen and exits the account without
	        // calling logout.
	        this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
	        this.finish();
			break;
		case SYNC_RESULT_RELOGGIN:
		    
			Toast.makeText(this, R.string.please_relogin, Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish(); 
			break;
		case SYNC_NO_RELATIVE_USER:
			Toast.makeText(this, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;
		case SYNC_USER_DEPARTMENT_NOT_FOUND:
			Toast.makeText(this, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;
		case SYNC_USER_PASSWORD_ERROR:
			Toast.makeText(this, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
			logout();
			setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			finish();
			break;
		case SYNC_FAILED_FOR_CANNOT_CONNECT_TO_THE_SERVER:
			Toast.makeText(this, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.onPullDownRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
			
			PublicFunctions.checkWifi(this);
			break;
		case SYNC_FAILED_REFRESH:
		    mPullToRefreshListView.onPullDownRefreshComplete();
            if(mProgressDialog != null) mProgressDialog.dismiss();
            Toast.makeText(this, R.string.refresh_fail, Toast.LENGTH_LONG).show();
            break;
		case SUCCESS_REFRESH_COMPLETELY:
			mPullToRefreshListView.onPullDownRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
			mRlTips.setVisibility(View.GONE);
			// The list reloads before the completion banner animates in, because the code above
			// has just hidden the pending-task banner.
			refreshData();
			refreshCompletely();
			break;
		case SERVER_PROBLEM:
			Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
			mPullToRefreshListView.onPullDownRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
			break;
		case SYNC_CATEGORY_TREE_FAIL_RETRY:
			// Category and goods retries only change the progress dialog text. They do not end the
			// refresh.
			if (mProgressDialog != null) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_cate_remind));
			}
			break;
		case SYNC_GOODS_TREE_FAIL_RETRY:
			if (mProgressDialog != null) {
				mProgressDialog.setMessage(PublicFunctions.getResourceString(this, R.string.download_good_remind));
			}
			break;
		case SENT_COORDINATE_FAILED:
			mPullToRefreshListView.onPullDownRefreshComplete();
			if(mProgressDialog != null) mProgressDialog.dismiss();
			Toast.makeText(this, R.string.submit_location_failed, Toast.LENGTH_LONG).show();
			break;
		case GPS_TIME_ERROR:
			PublicFunctions.showTimeConfigurationPannel(this);
			break;
		default:
			break;
		};
	}

	/**
	 * Slides the banner down from one height above (Y from -1 to 0) over 500 ms with the
	 * completion text. The delayed DISAPEAR_TEXT then hides it after 3000 ms.
	 */
	private void refreshCompletely() {
		
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		anim.setDuration(500);	
		mRlTips.setAnimation(anim);
		mTvTips.setText(getString(R.string.refresh_completely));
		mRlTips.setVisibility(View.VISIBLE);
		myHandler.sendEmptyMessageDelayed(DISAPEAR_TEXT, 3000);
	}

	@Override
	public void refreshData(Map<String, List<String>> filters) {
		mProjectFilter = filters.get(getString(R.string.all_project));
		mCateFilter = filters.get(getString(R.string.all_cate));
		mEmergencyDegreeFilter = filters.get(getString(R.string.emergency_degree));
		refreshData();
	}
	
	/**
	 * Builds a comma-separated run of SQL placeholders. A count of 3 gives "?,?,?", and 0 or a
	 * negative count gives an empty string.
	 */
	private static String buildPlaceholders(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append("?");
		}
		return builder.toString();
	}

	/**
	 * Maps the material code to a label: "2" and "3" map to resource strings, and "1" or any other
	 * value maps to an empty string. The material check treats an empty string as no name.
	 */
	private String getRepairMaterialName(String repairMaterial) {
		String name = "";
		if ("1".equals(repairMaterial)) {
			name = "";
		} else if("2".equals(repairMaterial)) {
			name = getString(R.string.self_support_material);
		} else if ("3".equals(repairMaterial)) {
			name = getString(R.string.not_need_material);
		}
		return name;
	}
	
	private class UploadAllTask extends AsyncTask<Void, Void, Integer> {

		private String mTaskId;
		
		public UploadAllTask(String taskId) {
			mTaskId = taskId;
		}

		@Override
		protected Integer doInBackground(Void... args) {

			int result = 0;
			int recordRetCode = 0;
			try {
				// Each pass resubmits whichever side is unfinished. A submit method sets its flag
				// after a fully successful pass or once its counter passes five, so the loop ends
				// unless a call throws. If both flags are already true from an earlier run, the
				// loop is skipped and the result stays 0.
				while (!boolSubOrder || !boolSubRecord) {
					if (!boolSubOrder) {
						submitOrder(null);
					}
					if (!boolSubRecord) {
						recordRetCode = submitRecord(null);
					}
				}
				// The outcome is the last record pass code, which is 1 only when every pending
				// record was accepted in that pass.
				result = recordRetCode;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				result = recordRetCode;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer recordRetCode) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			String text = "";
			
			// Any code other than 1, including the 0 left by an exception, shows the failure
			// toast. The list reloads either way.
			if (recordRetCode == 1) {
				text = getString(R.string.upload_successfully);
			} else {
				text = getString(R.string.upload_fail);
			}
			Toast.makeText(ProblemTraceActivity.this, text, Toast.LENGTH_LONG).show();
			refreshData();
		}

	}
	
	/**
	 * Sends every order row with status '1' whose currUserId and currId both equal the current
	 * user. Each accepted row is set back to status 0. The pass returns 1 when every row was
	 * accepted, which also covers an empty set, since 0 <= 0.
	 */
	public int submitOrder(String mTaskId) throws ClientProtocolException,
												URISyntaxException, IOException {
		StringBuffer selectorBuffer = new StringBuffer();
		selectorBuffer.append("status").append(" ='").append(1).append("' and ( ").append("currUserId")
		.append("=? and ").append("currId").append(" =? )");
		
		Cursor cursor = getContentResolver().query(
				QPIPhoneProvider.REPAIR_ORDER_URI, null,
				selectorBuffer.toString(), new String[] { mUserId, mUserId }, null);
		// This cursor is not null-checked. A null result from the provider throws here and ends
		// UploadAllTask through its exception handling.
		cursor.moveToFirst();
		int mRecourdCount = cursor.getCount();
		System.out.println("order number :"+mRecourdCount);
		int mSucessRecordCount = 0;
		while (!cursor.isAfterLast()) {
			InputStream retInputStream;
			String receiptsId = cursor.getString(cursor.getColumnIndex("repairOrderId"));
			String cateId = cursor.getString(cursor.getColumnIndex("cateId"));
			String categoryId = cursor.getString(cursor
					.getColumnIndex("categoryId"));
			String followId = cursor.getString(cursor.getColumnIndex("currId"));

			String location = cursor.getString(cursor
					.getColumnIndex("location"));
			String receiptState = cursor.getString(cursor
					.getColumnIndex("receiptState"));
			String projectId = cursor.getString(cursor
					.getColumnIndex("projectId"));

			String buildLocation = cursor.getString(cursor
					.getColumnIndex("buildLocation"));
			String deviceId = cursor.getString(cursor
					.getColumnIndex("deviceId"));
			String verificationId = cursor
					.getString(cursor
							.getColumnIndex("verificationId"));
			

			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("receiptsId", receiptsId);
			parameter.put("cateId", cateId);
			parameter.put("categoryId", categoryId);
			parameter.put("userId", mUserId);
			parameter.put("followId", followId);
			parameter.put("location", location);
			parameter.put("receiptState", receiptState);
			parameter.put("projectId", projectId);
			parameter.put("buildLocation", buildLocation);
			parameter.put("deviceId", deviceId);
			parameter.put("verificationId", verificationId);
			
			// Posts one order's fields to the order upload endpoint. The XML response is parsed
			// into a result code, where 1 means accepted.
			retInputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/page/app/sync_SyncMaintainTask_uploadMaintainReceiptsTI.do", parameter);								
			int retCode = mXMLParseTool.getTaskResultCode(retInputStream);
			System.out.println("submitOrder retCode :"+retCode);
			if (retCode == 1) {
				mSucessRecordCount++;
				
				Uri uri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_ORDER_URI_ID, 
						cursor.getLong(cursor.getColumnIndex("_id")));
				
				ContentValues values = new ContentValues();
				values.put("status", 0);
				getContentResolver().update(uri, values, null, null);
			}
			retInputStream.close();
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		// For example, with 4 pending rows and 3 accepted, the counter increases and 0 is
		// returned. After the counter passes five, the flag is set so UploadAllTask stops retrying
		// orders.
		if (mRecourdCount<=mSucessRecordCount) {
			boolSubOrder = true;
			return 1;
		}else {
			trySubOrderTimes++;
			if (trySubOrderTimes>5) {
				boolSubOrder = true;
			}
			return 0;
		}
	}

	/**
	 * Uploads pending record rows (status '1') owned by the current user as both userId and
	 * currUserId, in ascending sortNum so records go out in sequence. The pass succeeds when all
	 * are accepted and retries like submitOrder otherwise.
	 */
	private int submitRecord(String mTaskId) throws IllegalStateException,
														IOException {
		StringBuffer selectorBuffer = new StringBuffer();
		selectorBuffer.append("status")
				.append("= '").append(1).append("' and ")
				.append("userId").append("= ?")
				.append(" and ").append("currUserId").append("= ?")
				.append(" ");
		
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
	                                                            selectorBuffer.toString(),
	                                                            new String[] { mUserId, mUserId }, "qpi_repair_record.sortNum asc ");
		cursor.moveToFirst();
		int mRecourdCount = cursor.getCount();
		int mSucessRecordCount = 0;
		while (!cursor.isAfterLast()) {
			Map<String, String> parameter = new HashMap<String, String>();
			InputStream retInputStream;

			String receiptsId = cursor.getString(cursor.getColumnIndex("repairOrderId"));
			parameter.put("receiptsId", receiptsId);
			String recordId = cursor.getString(cursor.getColumnIndex("repairRecordId"));
			parameter.put("recordId", recordId);
			String userId = cursor.getString(cursor.getColumnIndex("userId"));
			parameter.put("userId", userId);
			String followId = cursor.getString(cursor.getColumnIndex("followId"));
			parameter.put("followId", followId);
			String receiptState = cursor.getString(cursor.getColumnIndex("receiptState"));
			parameter.put("receiptState", receiptState);

			String actionId = cursor.getString(cursor.getColumnIndex("actionId"));
			parameter.put("subActionId", actionId);
			
			String submitDate = cursor.getString(cursor.getColumnIndex("submitDate"));
			parameter.put("submitDate", submitDate);
			
			String extendInfo = cursor.getString(cursor.getColumnIndex("extendInfo"));
			parameter.put("extendInfo", extendInfo);

			String recordDesc = cursor.getString(cursor.getColumnIndex("recordDesc"));
			parameter.put("recordDesc", recordDesc);
			
			//小类
			String secondCateId = cursor.getString(cursor.getColumnIndex("secondCateId"));
			parameter.put("secondCateId", secondCateId);
			
			String thirdCateId = cursor.getString(cursor
					.getColumnIndex("thirdCateId"));
			parameter.put("thirdCateId", thirdCateId);

			String cateNumber = cursor.getString(cursor
					.getColumnIndex("cateNumber"));
			parameter.put("cateNumber", cateNumber);
			
			retInputStream = PublicFunctions.submitToServer("http://203.0.113.10:5905/qpi/page/app/sync_SyncMaintainTask_uploadReceiptsRecordTI.do", parameter);
			int retCode = new XMLParseTool().getTaskResultCode(retInputStream);
            System.out.println("retCode:"+retCode);
			retInputStream.close();

			if (retCode == 1) {
				mSucessRecordCount++;
				
				Uri uri = ContentUris.withAppendedId(QPIPhoneProvider.REPAIR_RECORD_URI_ID, 
						cursor.getLong(cursor.getColumnIndex("_id")));
				ContentValues values = new ContentValues();
				values.put("status", 0);
				getContentResolver().update(uri, values, null, null);
				
				//提交成功后设置状态位
				ContentValues values1 = new ContentValues();
                // On success the parent order's doHasRecordUpload flag is cleared. The failure
                // branch below sets it to 1, so the order shows whether its records still need
                // uploading.
                values1.put("doHasRecordUpload", 0);
                getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values1, "repairOrderId=? AND currUserId=?", new String[]{receiptsId, mUserId});
				
				//添加附件上传，只有当有图片的时候，更新附件表中的状态
				String hasPicture = cursor.getString(cursor.getColumnIndex("attachments"));
				// The attachments column holds "1" when the record has pictures. Only then are
				// that record's attachment rows marked with status "4".
				if ("1".equals(hasPicture)) {
					ContentValues pictureValue = new ContentValues();
					pictureValue.put("status", "4");
					getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, 
							pictureValue, "serverTaskDetailId= ? ", new String[] { recordId });
				}

			} else {
				ContentValues values = new ContentValues();
				values.put("doHasRecordUpload", 1);
				getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values, 
						"repairOrderId=? AND currUserId=?",
						new String[]{receiptsId, mUserId});
			}
			cursor.moveToNext();
		}
		if (cursor!=null) {
			cursor.close();
		}
		// Same completion rule as submitOrder. An empty pending set counts as success at once.
		if (mRecourdCount<=mSucessRecordCount) {
			boolSubRecord = true;
			return 1;
		}else {
			trySubRecordTimes++;
			if (trySubRecordTimes>5) {
				boolSubRecord = true;
			}
			return 0;
		}
	}
	
	/**
	 * Writes a pending (status 1) completion record for the order with receipt state and action
	 * "4". It then moves the order to state "4", hands it back to its owner as currId, and uploads
	 * the record, returning the server code.
	 */
	private int insertToDB(RepairOrder ro) {
		// The timestamp format matches the submitDate text that other record queries sort on.
		String recordTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		String recordId = PublicFunctions.getUUID();
		ContentValues values = new ContentValues();
		values.put("repairOrderId", ro.getRepairOrderId());
		values.put("repairRecordId", recordId);// 临时记录id
		values.put("userId", mUserId);
		values.put("userName", mUserName);
		values.put("followId", ro.getOwnerId());
		values.put("followName", ro.getOwnerName());
		values.put("currUserId", mUserId);
		values.put("receiptState", "4");
		values.put("actionId", "4");
		values.put("actionName", "完成");
		values.put("status", 1);
		values.put("recordDesc", "合同外完成！");
		values.put("attachments", "0");
		values.put("submitDate", recordTime);
		getContentResolver().insert(QPIPhoneProvider.REPAIR_RECORD_URI, values);


		values = new ContentValues();
		values.put("receiptState", "4");
		// Setting currId to the owner hands the order back, so it falls out of this user's list on
		// the next load.
		values.put("currId", ro.getOwnerId());
		getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, values, 
				"repairOrderId =? AND currUserId=?",
				new String[] { ro.getRepairOrderId(), mUserId});
		
		return submitOutContactData(ro.getRepairOrderId());
	}
	
	/**
	 * Sends one pending record for the current user, narrowed to taskId when that is non-empty,
	 * flagged as out-of-contract. The code is 0 when no row matches or the upload throws, and
	 * otherwise the parsed server code.
	 */
	public int submitOutContactData(String taskId) {
		StringBuffer selectorBuffer = new StringBuffer();
		selectorBuffer.append("status")
				.append("= '").append(1).append("' and ")
				.append("currUserId").append("= ?") 
				.append(" ");
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mUserId);
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			selectorBuffer.append(" AND repairOrderId=?");
			selectionArgs.add(taskId);
		}
		
		int retCode = 0;
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
								selectorBuffer.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
		if (cursor != null) {
			// Only the first matching row is sent. With no taskId and no sort order, which row
			// that is depends on the provider.
			if (cursor.moveToFirst()) {
			    String formUrl="http://203.0.113.10:5905/qpi/page/app/sync_SyncMaintainTask_uploadReceiptsRecordTI.do";
				Map<String, String> params = new HashMap<String, String>();
				cursor.getString(cursor.getColumnIndex("firstCateId")); 
				
				// getDefaultIfEmpty is applied to every field, so a null column is not passed to
				// the request as is.
				params.put("receiptsId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("repairOrderId"))));
				params.put("recordId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("repairRecordId"))));
				params.put("userId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("userId"))));
				params.put("followId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("followId"))));
				params.put("receiptState", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("receiptState"))));
				params.put("subActionId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("actionId"))));
				params.put("submitDate", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("submitDate"))));
				params.put("extendInfo", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("extendInfo"))));
				params.put("recordDesc", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("recordDesc"))));
				params.put("secondCateId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("secondCateId"))));
				params.put("thirdCateId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("thirdCateId"))));
				params.put("cateNumber", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("cateNumber"))));
				params.put("moreCateIds", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("moreCateIds"))));
				params.put("satisfaction", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("satisfaction"))));
				params.put("guidance", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("guidance"))));
				params.put("helpUserIds", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("helpUserIds"))));
				params.put("stockConsume", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("stockConsume"))));
				params.put("remarkId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("remarkId"))));
				params.put("lacMateralId", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("lacMateralId"))));
				// This flag marks the record as an out-of-contract completion for the server.
				params.put("isOutContract", "1");
				
		        try {
		            InputStream retInputStream;
		            retInputStream = PublicFunctions.submitToServer(formUrl, params); 
		            retCode = mXMLParseTool.getTaskResultCode(retInputStream);
		            // The stream is null-checked before it is closed. Exceptions from the request
		            // are caught here and leave retCode at 0.
		            if (retInputStream != null) {
		            	retInputStream.close();
		            }
	            }catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
		        }
			}
			cursor.close();
		}
		return retCode;
	}
	
	/**
	 * Shows a progress dialog, runs insertToDB in the background, then reports the result with a
	 * toast. It finishes this screen, returning the order with RESULT_OK.
	 */
	private class SubmitOutOfContactTask extends AsyncTask<Void, Void, Integer> {

		private RepairOrder mRepairOrder;

		public SubmitOutOfContactTask(RepairOrder repairOrder) {
			this.mRepairOrder = repairOrder;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, true, false, mProgressDialog);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ret = insertToDB(mRepairOrder);
			return ret;
		}

		@Override
		protected void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			// The dialog created in onPreExecute is dismissed before the toast. A result of 1
			// selects the success message.
			mProgressDialog.dismiss();

			String text;
			if (ret == 1) {
				text = "该条数据上传成功";
			} else {
				text = "该条数据上传失败";
			}
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("repairOrder", mRepairOrder);
			// The caller gets the submitted order back as the "repairOrder" extra, the same key
			// onActivityResult reads from child screens.
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
