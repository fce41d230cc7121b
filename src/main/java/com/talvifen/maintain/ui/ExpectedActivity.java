/*
 * Lists the repair orders held by the signed-in user that are in receipt state '3' and whose
 * definition has sub-actions, and lets the user narrow the list by category, project, emergency
 * degree and assignee. onCreate builds the views and calls refreshFilter, whose LoadFilter tasks
 * fill the drop-down option lists. Each onResume runs LoadRepairOrderTask, which builds a SQL
 * selection from the shared filter fields and hands the resulting cursor to ListViewAdapter. Each
 * bound row starts a LoadSubActionTask that turns up to three actions into buttons, and each
 * button opens an operation screen for result. A pull-down starts MaintainSyncThread, whose
 * outcomes come back through handleMessage, and broadcasts received between onResume and onPause
 * close the side bar or reload the list.
 */
package com.talvifen.maintain.ui;

import android.content.BroadcastReceiver;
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
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.MaintainFilterPopup;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Acts as the sync listener, whose handleMessage gets the sync results, and as the filter popup's
 * callback, whose refreshData(Map) gets the filters picked there.
 */
public class ExpectedActivity extends BaseFlingActivity implements
		SyncMessageDistribution.OnSyncMessageReceivedListener, BaseFilterPopup.QPITaskInterface {
	/**
	 * Request code for the action screens opened by row buttons. In onActivityResult, a RESULT_OK
	 * with no data broadcasts a task-count refresh and finishes this activity, and a RESULT_OK
	 * with data reloads the list.
	 */
	private static final int REQUEST_OPERATE = 3;
	private QPIBottomMenuBar bottomMenuBar;
	private ListView mListView;
	private ContentListViewAdapter mContentListViewAdapter;
	/**
	 * Holds the cursor from LoadRepairOrderTask. Each changeCursor call closes the previous
	 * cursor, and onDestroy passes null so the last one is closed too.
	 */
	private CursorAdapter mListViewAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * These three filter lists are read by LoadRepairOrderTask and LoadFilter on background
	 * threads. A null or empty list adds no clause to the query.
	 */
	private List<String> mProjectFilter;
	private List<String> mCateFilter;
	private List<String> mEmergencyDegreeFilter;
	private MaintainFilterPopup maintainFilterPopup;
	private LoadFilter mMajorFilterLoader = null;
	private LoadFilter mItemFilterLoader = null;
	private LoadFilter mDesignateFilterLoader = null; // 指派人筛选
	private LoadFilter mDateFilterLoader = null;
	/**
	 * Option lists for the drop-down, each set by a LoadFilter callback. They stay null until that
	 * load finishes, and their first entry is always the "all" label passed to the loader.
	 */
	private ArrayList<String> mItemList = null;
	private ArrayList<String> mMajorList = null;
	private ArrayList<String> mDesignateList = null;
	private ArrayList<String> mDateList = null;
	private String mUserId;
	private View mContentLayout;
	/**
	 * The list the drop-down is showing now. A click position indexes into it, and hideMenu sets
	 * it back to null.
	 */
	private ArrayList<String> mContentDataSource;
	private ListView mContentListView;
	/**
	 * Tells onContentListViewItemClicked which filter a drop-down pick sets: 18 category, 19
	 * project, 43 assignee, 42 date. hideMenu sets it to 17, which matches none of them, so a pick
	 * then only reloads the list.
	 */
	private int mFilterType = 17;
	private TitleBar mTitleBar;
	private RelativeLayout mRlTips;
	private Context mContext;

	private TextView mTvMajor;
	private TextView mTvItem;
	private TextView mTvDistribution; // 指派
	private TextView mTvDate; // 指派日期

	private View mMajorLayout, mItemLayout, mDistributionLayout, mDateLayout;

	private ImageView mIvMajor;
	private ImageView mIvItem;
	private ImageView mIvDistribution; // 指派
	private ImageView mIvDate;
	private View mButtonLayout;
	/**
	 * The assignee query clause is added only while this differs from mAllDesignate, so starting
	 * the two as the same string means no assignee filter.
	 */
	private String mDesignateFilter;
	/**
	 * Set and shown in its header by a date pick. LoadRepairOrderTask does not read it.
	 */
	private String mDateFilter;
	private String mAllDate;
	private String mAllDesignate;

	/**
	 * The order of steps matters. init must run before anything touches the views. mAllDesignate
	 * and mAllDate must be set before refreshFilter, because they are passed as the first option
	 * of two loaders. The filter lists must exist before the loaders read them; being empty, they
	 * add no constraint to the first loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_problem_track_maintain);
		init();
		mUserId = QPIApplication.sharedPreferences.getString("userId", "");
		mDesignateFilter = mAllDesignate = PublicFunctions.getResourceString(
				this, R.string.all_status);
		mDateFilter = mAllDate = PublicFunctions.getResourceString(this,
				R.string.all_time);

		mProjectFilter = new ArrayList<String>();
		mCateFilter = new ArrayList<String>();
		mEmergencyDegreeFilter = new ArrayList<String>();
		refreshFilter();
	}

	/**
	 * Looks up and wires every view once. The title bar takes its sliding menu from the parent
	 * activity, so this activity is expected to run inside QPIMaintainActivity.
	 */
	private void init() {
		mContext = ExpectedActivity.this;
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.to_be_expected);
			findViewById(R.id.btnMessage).setVisibility(View.INVISIBLE);
			mTitleBar.setSlidingMenuView(((QPIMaintainActivity) this.getParent()).getSlidingMenuView());
			mTitleBar.hideBtnCamera();
		}

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
						if (sharedPreferences.getBoolean(
								"IS_SYNC_MAINTAIN_IN_PROGRESS", false)) {
							Toast.makeText(
									ExpectedActivity.this,
									R.string.sync_in_background,
									Toast.LENGTH_SHORT).show();
							return;
						}

						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putBoolean(
								QPIConstants.IS_UPDATED_TASK, true);
						editor.commit();

						MaintainSyncThread maintainSyncThread = new MaintainSyncThread(
								ExpectedActivity.this, ExpectedActivity.this);
						new Thread(maintainSyncThread).start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListViewAdapter = new ListViewAdapter(ExpectedActivity.this);
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// Uses a transparent colour as the divider drawable, so rows have no visible separator
		// line.
		mListView.setDivider(getResources().getDrawable(R.color.transparent));

		mRlTips = (RelativeLayout) this.findViewById(R.id.ll_tips);

		mButtonLayout = this.findViewById(R.id.buttonLayout);
		// Hidden from the start. showMenu still reads its bottom edge to place the drop-down.
		mButtonLayout.setVisibility(View.GONE);

		mContentLayout = this.findViewById(R.id.contentLayout);
		mContentListView = (ListView) this.findViewById(R.id.contentListView);
		// mContentDataSource is still null here, so the drop-down list starts without data until a
		// filter header is clicked.
		mContentListViewAdapter = new ContentListViewAdapter(
				ExpectedActivity.this, mContentDataSource);
		mContentListView.setAdapter(mContentListViewAdapter);
		mContentListView.setOnItemClickListener(mOnItemClickListener);

		mItemLayout = (View) findViewById(R.id.item_layout);
		mTvItem = (TextView) findViewById(R.id.tvItem);
		mIvItem = (ImageView) findViewById(R.id.itemImage);

		mMajorLayout = findViewById(R.id.major_layout);
		mTvMajor = (TextView) findViewById(R.id.tvMajor);
		mIvMajor = (ImageView) findViewById(R.id.majorImage);

		mDistributionLayout = findViewById(R.id.distribution_layout);
		mTvDistribution = (TextView) findViewById(R.id.tvDistribution);
		mIvDistribution = (ImageView) findViewById(R.id.distributionImage);

		// The assignee and follow-up headers start hidden, leaving the category and project
		// headers visible.
		mDistributionLayout.setVisibility(View.GONE);

		mDateLayout = findViewById(R.id.follow_up_layout);
		mDateLayout.setVisibility(View.GONE);

		mTvDate = (TextView) findViewById(R.id.tvFollowUp);
		mIvDate = (ImageView) findViewById(R.id.followUpImage);

		bottomMenuBar = (QPIBottomMenuBar) this
				.findViewById(R.id.bottomMenuBar);

		// The bottom menu is wired to the parent's shared filter popup only when the parent is
		// QPIMaintainActivity. Choices made in that popup come back through refreshData(Map).
		if (this.getParent() instanceof QPIMaintainActivity) {
			QPIMaintainActivity qpiMaintainActivity = (QPIMaintainActivity) this
					.getParent();
			maintainFilterPopup = qpiMaintainActivity.getBottomMenuPopup();
			bottomMenuBar.setSlidingMenuView(qpiMaintainActivity
					.getSlidingMenuView());
			bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
			maintainFilterPopup.setCurMenu(bottomMenuBar);
		}
	}

	/**
	 * Splits a comma-joined selection into a fixed-size list, for example "A,B" gives [A, B]. Text
	 * with no comma gives a one-element list.
	 */
	private List<String> getListByString(String selections) {
		List<String> filterData = Arrays.asList(selections.split(","));
		return filterData;
	}

	/**
	 * Wraps each value in single quotes, doubles any quote inside it, and joins the results with
	 * commas for a SQL IN list. For example, [O'Neil, B] gives 'O''Neil','B'. An empty list gives
	 * an empty string, and every caller first checks that the list is not empty.
	 */
	private String getFilterString(List<String> filterString) {
		StringBuffer filterData = new StringBuffer();
		for (String cate : filterString) {
			if (filterData.length() > 0) {
				filterData.append(",");
			}
			filterData.append("'");
			filterData.append(cate == null ? null : cate.replace("'", "''"));
			filterData.append("'");
		}
		return filterData.toString();
	}

	/**
	 * changeLayoutStyle runs first so the header toggles open or closed. The drop-down is then
	 * pointed at the project list with filter type 19.
	 */
	public void onItemLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mItemList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 19;
	}

	/**
	 * Same pattern as the project header, but uses the category list and type 18.
	 */
	public void onMajorLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mMajorList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 18;
	}

	/**
	 * Same pattern, with the assignee list and type 43.
	 */
	public void onDistributionLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mDesignateList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 43;
	}

	/**
	 * Same pattern, with the date option list and type 42.
	 */
	public void onFollowUpLayoutClicked(View v) {
		changeLayoutStyle(v);
		mContentDataSource = mDateList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 42;
	}

	/**
	 * Closes an open side bar (screen 0 is the left bar, 2 the right), then resets all four
	 * headers to black text and a grey arrow. With a null view it clears every selection.
	 * Otherwise it toggles the clicked header: a selected header is unselected and the menu is
	 * hidden; an unselected header is selected, highlighted and the menu shown, and the other
	 * three are unselected. At most one header is selected at any time.
	 */
	private void changeLayoutStyle(View v) {
		SlidingMenuView slidingMenuView = mTitleBar.getSlidingMenuView();
		if (slidingMenuView.getCurrentScreen() == 0) {
			mTitleBar.hideLeftSideBar();
		} else if (slidingMenuView.getCurrentScreen() == 2) {
			mTitleBar.hideRightSideBar();
		}

		Resources res = getResources();
		int colorNormal = res.getColor(android.R.color.black); // 黑色
		int colorSelected = res.getColor(R.color.side_bar_color_selected); // 天蓝色
		mTvMajor.setTextColor(colorNormal);
		mTvItem.setTextColor(colorNormal);
		mTvDistribution.setTextColor(colorNormal);
		mTvDate.setTextColor(colorNormal);
		mIvMajor.setImageResource(R.drawable.arrow_down_gray);
		mIvItem.setImageResource(R.drawable.arrow_down_gray);
		mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
		mIvDate.setImageResource(R.drawable.arrow_down_gray);

		if (v == null) {
			mMajorLayout.setSelected(false);
			mItemLayout.setSelected(false);
			mDistributionLayout.setSelected(false);
			mDateLayout.setSelected(false);
		} else {
			if (v == mMajorLayout) {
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
			} else if (v == mItemLayout) {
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
			} else if (v == mDistributionLayout) {
				if (v.isSelected()) {
					v.setSelected(false);
					hideMenu(mContentLayout);
				} else {
					v.setSelected(true);
					showMenu(mContentLayout);
					mTvDistribution.setTextColor(colorSelected);
					mIvDistribution
							.setImageResource(R.drawable.arrow_down_sky_blue);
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
	}

	/**
	 * Moves the drop-down up by the gap between the button layout's bottom edge and the screen
	 * height. For example, a 1920 px screen and a bottom edge of 300 give a topMargin of -1620.
	 * The view must have RelativeLayout parameters for the cast to work.
	 */
	private void showMenu(View v) {
		int layoutButtomHeight = mButtonLayout.getBottom();
		int screenHeight = PublicFunctions.getScreenSize(ExpectedActivity.this).height;
		int height = screenHeight - layoutButtomHeight;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		params.topMargin = -height;
		v.setLayoutParams(params);

		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Goes back to the closed state: no header selected, filter type 17 and no data source. The
	 * call to changeLayoutStyle(null) cannot loop back here, because the null branch never calls
	 * hideMenu.
	 */
	private void hideMenu(View v) {
		this.changeLayoutStyle(null);
		v.setVisibility(View.GONE);
		mFilterType = 17;
		mContentDataSource = null;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		mListViewAdapter.changeCursor(null);
		super.onDestroy();
	}

	/**
	 * These action strings must match the ones checked in mBroadcastReceiver.onReceive.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
		myIntentFilter.addAction("REFRESH DATA ACTION");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Creates a new task on every call, because an AsyncTask instance can only be executed once.
	 */
	private void refreshData() {
		new LoadRepairOrderTask().execute();
	}

	/**
	 * Starts four loaders against the distinct-values URI, each projecting one column: category
	 * name, project name, definition name and ownerId. Each callback replaces its option list when
	 * the query finishes. The loaders use whatever filters are set when they run, and in onCreate
	 * those are still empty.
	 */
	private void refreshFilter() {
		mMajorFilterLoader = new LoadFilter(this,
				new String[] { "cateName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
				getString(R.string.all_cate), new AsyncTaskDoneListener() {

					@Override
					public void onTaskDone(ArrayList<String> data) {
						mMajorList = data;
					}
				});
		mMajorFilterLoader.execute();

		mItemFilterLoader = new LoadFilter(this, new String[] { "projectName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
				getString(R.string.all_project),
				new AsyncTaskDoneListener()
				{
					@Override
					public void onTaskDone(ArrayList<String> data)
					{
						mItemList = data;
					}
				});
		mItemFilterLoader.execute();

		// 指派人筛选
		mDesignateFilterLoader = new LoadFilter(this, new String[] { "qpi_definition.definitionName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDesignate, new AsyncTaskDoneListener()
				{
					@Override
					public void onTaskDone(ArrayList<String> data)
					{
						mDesignateList = data;
					}
				});
		mDesignateFilterLoader.execute();

		// 指派时间筛选
		mDateFilterLoader = new LoadFilter(this, new String[] { "ownerId" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDate, new AsyncTaskDoneListener()
		{
			@Override
			public void onTaskDone(ArrayList<String> data)
			{
				mDateList = data;
			}
		});
		mDateFilterLoader.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (280 == requestCode) {
				handlePhotograph(data);
				return;
			} else if (1 == requestCode) {
				if (data == null) {
					return;
				}
				mProjectFilter = this.getListByString(data
						.getStringExtra(getString(R.string.all_project)));
				mCateFilter = this.getListByString(data
						.getStringExtra(getString(R.string.all_cate)));
				mEmergencyDegreeFilter = this.getListByString(data
						.getStringExtra(getString(R.string.emergency_degree)));
				refreshData();
			} else if (REQUEST_OPERATE == requestCode) {
				if (data == null) {
					this.sendBroadcast(new Intent(
							"REFRESH_TASK_NUMBER_ACTION"));
					finish();
				} else {
					refreshData();
				}
			}
		}
	}

	/**
	 * In the background, turns each photo path into an attachment file and keeps the paths of
	 * those that are not null. A NewOrderActivity is opened only when at least one attachment
	 * exists, so a missing or empty PHOTOS_KEY list does nothing.
	 */
	private void handlePhotograph(final Intent data) {
		new AsyncTask<Void, Void, Boolean>() {
			private ArrayList<String> attachments = new ArrayList<String>();

			@Override
			protected Boolean doInBackground(Void... params) {
				ArrayList<String> imagePaths = data
						.getStringArrayListExtra("PHOTOS_KEY");
				if (imagePaths != null && imagePaths.size() > 0) {
					for (String imagePath : imagePaths) {
						File taskAttachment = PublicFunctions
								.getImageFromPhotograph(imagePath);
						if (taskAttachment != null) {
							attachments.add(taskAttachment.getPath());
						}
					}
				}
				if (attachments != null && attachments.size() > 0) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					Intent newOrderIntent = new Intent(ExpectedActivity.this,
							NewOrderActivity.class);
					newOrderIntent
							.putExtra(
									"QPI TEMP TASK ATTACHMENT EXTRA NAME",
									attachments);
					startActivity(newOrderIntent);
				}
			}
		}.execute();
	}

	@Override
	public void handleMessage(int messageId, String error, Object addCar) {
		switch (messageId) {
		case 31:
			mPullToRefreshListView.onPullDownRefreshComplete();
			break;
		case 33:
			Toast.makeText(ExpectedActivity.this,
					R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT)
					.show();
			PublicFunctions.checkWifi(ExpectedActivity.this);
			break;
		case 52:
			mPullToRefreshListView.onPullDownRefreshComplete();
			refreshData();

			// Slides the tip banner down from one banner height above its place (Y offset -1
			// relative to itself) to its resting position over 500 ms. DISAPEAR_TEXT, posted 3000
			// ms later, reverses the slide.
			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
					TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
					TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0);
			animation.setDuration(500);
			mRlTips.setAnimation(animation);
			mRlTips.setVisibility(View.VISIBLE);
			myHandler.sendEmptyMessageDelayed(DISAPEAR_TEXT, 3 * 1000);
			break;
		case 53:
			Toast.makeText(ExpectedActivity.this, R.string.please_relogin,
					Toast.LENGTH_LONG).show();
			this.startActivity(new Intent(ExpectedActivity.this,
					QPILoginActivity.class));
			ExpectedActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			ExpectedActivity.this.finish();
			break;
		case 404:
			Toast.makeText(ExpectedActivity.this,
					R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
			this.startActivity(new Intent(ExpectedActivity.this,
					QPILoginActivity.class));
			ExpectedActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			ExpectedActivity.this.finish();
			break;
		case 68:
			Toast.makeText(ExpectedActivity.this,
					R.string.sync_user_password_error, Toast.LENGTH_LONG)
					.show();
			this.startActivity(new Intent(ExpectedActivity.this,
					QPILoginActivity.class));
			ExpectedActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			ExpectedActivity.this.finish();
			break;
		case 69:
			Toast.makeText(ExpectedActivity.this,
					R.string.sync_user_department_not_found, Toast.LENGTH_LONG)
					.show();
			this.startActivity(new Intent(ExpectedActivity.this,
					QPILoginActivity.class));
			ExpectedActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			ExpectedActivity.this.finish();
			break;
		case 70:
			Toast.makeText(ExpectedActivity.this, R.string.server_problem,
					Toast.LENGTH_LONG).show();
			mPullToRefreshListView.onPullDownRefreshComplete();
			break;
		case 102:
			Toast.makeText(ExpectedActivity.this, R.string.download_cate_remind,
					Toast.LENGTH_SHORT).show();
			break;
		case 103:
			Toast.makeText(ExpectedActivity.this, R.string.download_good_remind,
					Toast.LENGTH_SHORT).show();
			break;
		case 75:
			PublicFunctions.showTimeConfigurationPannel(ExpectedActivity.this);
			break;
		case 71:
			Toast.makeText(ExpectedActivity.this, R.string.qpi_validate_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 74:
			Toast.makeText(ExpectedActivity.this,
					R.string.qpi_task_validate_fail, Toast.LENGTH_SHORT).show();
			break;
		case 63:
			this.startActivity(new Intent(ExpectedActivity.this,
					QPIAuthorizeCommonActivity.class));
			ExpectedActivity.this.setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
			ExpectedActivity.this.finish();
			break;
		}

	}

	/**
	 * Builds the list query in the background. The base clause requires currId and currUserId to
	 * both equal mUserId, a non-empty subAction on the definition, and receiptState '3'. The
	 * category, project, emergency-degree and assignee clauses are then joined to it with AND.
	 */
	private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			String selections = "currId" + " = '" + mUserId + "' "
					+ " AND "
					+ "qpi_repair_order" + "." + "currUserId" + " = '"
					+ mUserId
					+ "' "
					+ " AND "
					+ "qpi_definition"
					+ "."
					+ "subAction"
					+ " != '' "
					+ " AND "
					+ "qpi_repair_order"
					+ "."
					+ "receiptState" + " = '3' ";
			if (mCateFilter != null && mCateFilter.size() > 0) {
				List<String> catedIds = new ArrayList<String>();
				List<String> cateNames = new ArrayList<String>();
				for (int i = 0; i < mCateFilter.size(); i++) {
					// The text after the first comma is used as the cateId, so "Plumbing,12"
					// gives "12". An entry without a comma is matched by cateName instead.
					String[] cate = mCateFilter.get(i).split(",");
					if (cate.length > 1) {
						catedIds.add(cate[1]);
					} else {
						cateNames.add(mCateFilter.get(i));
					}
				}
				// Category ids and names are joined with OR and then wrapped in parentheses, so
				// the OR cannot escape the surrounding ANDs. For example, [Plumbing,12 ; Electric]
				// gives (cateId in (ids for 12) OR cateName in ('Electric')). At least one of the
				// two lists is always non-empty here, so the parentheses never end up empty.
				String cateSelection = "";
				if (catedIds.size() > 0) {
					cateSelection = "qpi_repair_order" + "." + "cateId" + " in ("
							+ PublicFunctions.getDBFilterString(catedIds) + ")";
				}
				if (cateNames.size() > 0) {
					cateSelection += (cateSelection.length() > 0 ? " OR " : "")
							+ "qpi_repair_order" + "." + "cateName" + " in ("
							+ getFilterString(cateNames) + ")";
				}
				selections += " AND " + " (" + cateSelection + ")";
			}

			if (mProjectFilter != null && mProjectFilter.size() > 0) {
				selections += " AND " + " " + "projectName"
						+ " in (" + getFilterString(mProjectFilter) + ")";
			}

			if (mEmergencyDegreeFilter != null
					&& mEmergencyDegreeFilter.size() > 0) {
				selections += " AND " + " "
						+ "emergencyDegree" + " in ("
						+ PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
			}

			// 指派人筛选
			if (!mAllDesignate.equals(mDesignateFilter))
			{
				selections += " AND " + " " + "qpi_repair_order" + "."
						+ "definitionName" + " = '" + mDesignateFilter.replace("'", "''") + "'";
			}

			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null,
					selections, null, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Swapping the cursor closes the old one and redraws the rows. The broadcast then asks
			// listeners to recount the tasks.
			mListViewAdapter.changeCursor(cursor);

			// 广播刷新工单数量
			Intent intent = new Intent(
					"REFRESH_TASK_NUMBER_ACTION");
			sendBroadcast(intent);
		}
	};

	@Override
	public void refreshData(Map<String, List<String>> filters) {
		mProjectFilter = filters.get(getString(R.string.all_project));
		mCateFilter = filters.get(getString(R.string.all_cate));
		mEmergencyDegreeFilter = filters.get(getString(R.string.emergency_degree));
		refreshData();
	}

	final int DISAPEAR_TEXT = 1;
	/**
	 * Created during field setup, so it runs on the thread that builds the activity. It slides the
	 * tip banner back up by its own height and hides it.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISAPEAR_TEXT:
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
						TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
						TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
						TranslateAnimation.RELATIVE_TO_SELF, -1);
				animation.setDuration(500);
				mRlTips.setAnimation(animation);
				mRlTips.setVisibility(View.GONE);
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * One listener serves both lists and tells them apart by which adapter view sent the click.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == mListView)
			{
				onListViewItemClicked(view, position, id);
			}
			else if (parent == mContentListView)
			{
				onContentListViewItemClicked(view, position, id);
			}
		}

		private void onListViewItemClicked(View view, int position, long id)
		{
			// The row view's tag holds the RepairOrder bound to it, which ListViewAdapter also
			// relies on. The detail screen is opened with action "maintainOrderRecord" and is not
			// started for result.
			RepairOrder repairOrder = (RepairOrder) view.getTag();
			Intent intent = new Intent(ExpectedActivity.this, OrderDetailActivity.class);
			intent.setAction("maintainOrderRecord");
			intent.putExtra("repairOrderId", repairOrder.getRepairOrderId());
			ExpectedActivity.this.startActivity(intent);
		}

		private void onContentListViewItemClicked(View view, int position, long id)
		{
			// Takes the picked text from the current drop-down list and stores it in the filter
			// named by mFilterType. Category and project picks pass through getListByString, so
			// "A,B" becomes two values. The list is then reloaded and the menu closed.
			String item = mContentDataSource.get(position);
			if (mFilterType == 18)
			{
				mCateFilter = getListByString(item);
				mTvMajor.setText(item);
			}
			else if (mFilterType == 19)
			{
				mProjectFilter = getListByString(item);
				mTvItem.setText(item);
			}
			else if (mFilterType == 43) // 指派筛选
			{
				mDesignateFilter = item;
				mTvDistribution.setText(item);
			}
			else if (mFilterType == 42) // 指派时间筛选
			{
				mDateFilter = item;
				mTvDate.setText(item);
			}
			new LoadRepairOrderTask().execute();
			hideMenu(mContentLayout);
		}
	};

	/**
	 * Loads the operation buttons for one row. The order's receiptState is matched against
	 * definitionId to find subAction, a comma list of action ids, and each id is looked up in the
	 * action table. onPostExecute builds the buttons on the UI thread.
	 */
	private class LoadSubActionTask extends AsyncTask<Void, Void, Void>
	{
		private RepairOrder mRepairOrder;
		private LinearLayout mParentView;
		private List<Action> mActions;

		public LoadSubActionTask(RepairOrder repairOrder, LinearLayout ll)
		{
			mRepairOrder = repairOrder;
			mParentView = ll;
			mActions = new ArrayList<Action>();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// With no order or an empty receiptState, the selection stays empty. The loop below
			// keeps only the last row's subAction.
			String selections = "";
			if (mRepairOrder != null && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState()))
			{
				selections += " qpi_definition.definitionId" + " = '" + mRepairOrder.getReceiptState() + "'";
			}
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, selections, null, null);
			cursor.moveToFirst();
			String subActionString = null;
			while (!cursor.isAfterLast())
			{
				subActionString = cursor.getString(cursor.getColumnIndex("subAction"));
				cursor.moveToNext();
			}
			cursor.close();

			if (!PublicFunctions.isStringNullOrEmpty(subActionString))
			{
				mActions.clear();
				String[] subActionArray = subActionString.split(",");
				for (int i = 0; i < subActionArray.length; i++)
				{
					String actionId = subActionArray[i];
					String actionSelections = "";
					if (subActionString != null)
					{
						actionSelections += "qpi_action.actionId" + " = '" + actionId + "'";
					}
					Cursor actionCursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, actionSelections, null, null);
					if (actionCursor != null)
					{
						if (actionCursor.moveToFirst())
						{
							Action action = new Action();
							action.setActionId(actionCursor.getString(actionCursor.getColumnIndex("actionId")));
							action.setActionName(actionCursor.getString(actionCursor.getColumnIndex("actionName")));
							action.setResultStatus(actionCursor.getString(actionCursor.getColumnIndex("resultStatus")));
							action.setIsReject(actionCursor.getInt(actionCursor.getColumnIndex("isReject")));
							action.setIsRecieve(actionCursor.getInt(actionCursor.getColumnIndex("isRecieve")));
							action.setIsComplete(actionCursor.getInt(actionCursor.getColumnIndex("isComplete")));
							action.setIsCancel(actionCursor.getInt(actionCursor.getColumnIndex("isCancel")));
							mActions.add(action);
							// 最多取三个动作
							if (mActions.size() > 2)
							{
								actionCursor.close();
								return null;
							}
						}
						actionCursor.close();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// bindView tags the container with the newest task, so a result from an older task on
			// a recycled row is dropped instead of drawing buttons for the wrong order.
			if (mParentView.getTag(R.id.view_maintain) != this)
			{
				return;
			}
			mParentView.removeAllViews();
			for (int i = 0; i < mActions.size(); i++)
			{
				final Action action = mActions.get(i);
				Button button = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
				button.setText(action.getActionName());
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Reads the newest repair record for this order and user (submitDate
						// descending, first row) to carry its sortNum forward. If there is no
						// record, the default sortNum of a new RepairRecord is used. An action
						// with isComplete 1 opens OrderFinishActivity, and any other action opens
						// AutoFormActivity, both for REQUEST_OPERATE.
						RepairRecord tmpRepairRecord = new RepairRecord();
						Cursor repairRecordCursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null, "repairOrderId" + "=? AND " + "currUserId" + "='" + mUserId + "'", new String[] { mRepairOrder.getRepairOrderId() }, "submitDate" + " desc");
						if (repairRecordCursor != null)
						{
							if (repairRecordCursor.moveToFirst())
							{
								tmpRepairRecord.setSortNum(repairRecordCursor.getInt(repairRecordCursor.getColumnIndex("sortNum")));
							}
							repairRecordCursor.close();
						}

						Intent intent = new Intent();
						if (action.getIsComplete() == 1) // 归档
						{
							intent.setClass(mContext, OrderFinishActivity.class);
						}
						else
						// 其他
						{
							intent.setClass(mContext, AutoFormActivity.class);
						}
						intent.putExtra("action", action);
						intent.putExtra("repairOrder", mRepairOrder);
						intent.putExtra("projectId", mRepairOrder.getProjectId());
						intent.putExtra("sortNum", tmpRepairRecord.getSortNum());
						startActivityForResult(intent, REQUEST_OPERATE);
					}
				});
				// The first button sits flush with the edge. Each later button gets a 10 dp left
				// margin, converted to pixels for the current screen.
				if (i > 0)
				{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.leftMargin = PublicFunctions.dp2px(mContext, 10);
					button.setLayoutParams(lp);
				}
				mParentView.addView(button);
			}
		}
	}

	/**
	 * Loads one column of distinct values to use as drop-down options. Its selection uses the
	 * current category, project and emergency filters, but category is matched by cateName only.
	 */
	private class LoadFilter extends AsyncTask<Void, Void, Cursor>
	{
		private String[] mProjection = null;
		private Uri mUri = null;
		private String mFirstItem = null;
		ArrayList<String> mData = null;
		AsyncTaskDoneListener mListener = null;

		public LoadFilter(Context context, String[] projection, Uri uri,
				String firstItem, AsyncTaskDoneListener listener)
		{
			mProjection = projection;
			mUri = uri;
			mFirstItem = firstItem;
			mListener = listener;
		}

		@Override
		protected Cursor doInBackground(Void... params)
		{
			// The selection starts out non-empty, so each of the checks below adds " AND " before
			// its clause.
			String selections = "currId" + " = '" + mUserId + "' "
					+ " AND "
					+ "qpi_definition"
					+ "."
					+ "subAction"
					+ " != '' ";
			if (mCateFilter != null && mCateFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(selections)) {
					selections += " AND ";
				}
				selections += " " + "qpi_repair_order" + "."
						+ "cateName" + " in ("
						+ getFilterString(mCateFilter) + ")";
			}

			if (mProjectFilter != null && mProjectFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(selections)) {
					selections += " AND ";
				}
				selections += " " + "projectName"
						+ " in (" + getFilterString(mProjectFilter) + ")";

			}

			if (mEmergencyDegreeFilter != null
					&& mEmergencyDegreeFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(selections)) {
					selections += " AND ";
				}
				selections += " "
						+ "emergencyDegree" + " in ("
						+ PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
			}
			Cursor c = getContentResolver().query(mUri, mProjection,
					selections, null, null);
			return c;
		}

		@Override
		protected void onPostExecute(Cursor cursor)
		{
			super.onPostExecute(cursor);
			// If the cursor is null or closed, this returns without calling the listener, and the
			// option list keeps its earlier value.
			if (cursor == null || cursor.isClosed())
			{
				return;
			}
			// Builds the list with the "all" label first, then each non-empty value from column 0
			// in cursor order, skipping repeats. For example, rows A, "", A, B give [all, A, B].
			// The listener is handed this same list object.
			if (mData == null)
			{
				mData = new ArrayList<String>();
			}
			mData.removeAll(mData);
			mData.add(mFirstItem);
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String itemData = cursor.getString(0);
				if (!PublicFunctions.isStringNullOrEmpty(itemData)
						&& !mData.contains(itemData))
				{
					mData.add(itemData);
				}
				cursor.moveToNext();
			}
			cursor.close();
			if (mListener != null)
			{
				mListener.onTaskDone(mData);
			}
		}
	}

	private class ListViewAdapter extends MaintainListViewAdapter
	{
		public ListViewAdapter(Context context)
		{
			super(context);
		}

		/**
		 * After the base adapter binds the row and sets its RepairOrder tag, this starts a
		 * sub-action load for the row's button container. The task is stored as the container's
		 * tag before execute, so its onPostExecute can tell whether it is still the newest task
		 * for that row.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			super.bindView(view, context, cursor);
			RepairOrder repairOrder = (RepairOrder) view.getTag();
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.view_maintain);
			LoadSubActionTask task = new LoadSubActionTask(repairOrder, ll);
			ll.setTag(R.id.view_maintain, task);
			task.execute();
		}
	}

	/**
	 * "CLOSE RIGHT BAR BROADCAST ACTION" hides the right side bar, looking up the title bar again
	 * if the field is null. "REFRESH DATA ACTION" reloads the list.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
				if (mTitleBar == null) {
					mTitleBar = (TitleBar) findViewById(R.id.title_bar);
				}
				mTitleBar.hideRightSideBar();
			} else if ("REFRESH DATA ACTION".equals(action)) {
				refreshData();
			}
		}
	};

	/**
	 * AsyncTaskDoneListener 筛选数据加载完成的回调
	 */
	public interface AsyncTaskDoneListener {
		/**
		 * onTaskDone 当异步任务执行完成后调用此方法
		 * 
		 * @param result
		 *            异步任务执行结果
		 */
		public void onTaskDone(ArrayList<String> result);
	}
}
