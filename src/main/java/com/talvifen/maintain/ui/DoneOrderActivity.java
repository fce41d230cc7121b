/*
 * Lists the current user's repair orders whose definition has an empty subAction, in a
 * pull-to-refresh list. The rows come from a provider query run in LoadRepairOrderTask, whose
 * cursor is handed to the list adapter. LoadFilter tasks fill four choice lists (category,
 * project, designate, date). Toggling a header shows one of these lists in a drop-down, and
 * picking an entry sets the matching filter field and reloads the orders. Filters also arrive from
 * the host's popup through refreshData(Map) and from onActivityResult. onResume registers the
 * broadcast receiver and reloads everything, and onPause unregisters it.
 */
package com.talvifen.maintain.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.adapter.MaintainListViewAdapter;
import com.talvifen.model.Action;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.ContentListViewAdapter;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.MaintainFilterPopup;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements the filter popup's task interface; the refreshData(Map) override below takes the
 * picked filters from it.
 */
public class DoneOrderActivity extends BaseFlingActivity implements BaseFilterPopup.QPITaskInterface {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Cursor adapter for the order list; each LoadRepairOrderTask swaps in a fresh cursor through
	 * changeCursor, which closes the one it replaces.
	 */
	private CursorAdapter mListViewAdapter;

	private ListView mContentListView;
	/**
	 * Backs the drop-down choice list; its data source is switched between the four filter lists,
	 * or to null while the drop-down is closed.
	 */
	private ContentListViewAdapter mContentListViewAdapter;
	private QPIBottomMenuBar bottomMenuBar;
	private View mButtonLayout, mItemLayout, mMajorLayout, mDistributionLayout, mDateLayout;
	private TextView mTvMajor, mTvItem, mTvDistribution, mTvDate;
	private ImageView mIvMajor, mIvItem, mIvDistribution, mIvDate;
	private View mContentLayout;
	private Context mContext;

	private TitleBar mTitleBar;

	/**
	 * Filter values read by both query tasks; a null or empty list adds no condition, so every
	 * entry point may leave them either way.
	 */
	private List<String> mProjectFilter, mCateFilter, mEmergencyDegreeFilter;
	private String mUserId;
	private MaintainFilterPopup maintainFilterPopup;
	/**
	 * Each "all" label doubles as the initial filter value, so a filter still equal to its label
	 * means "no filter"; the order query compares mDateFilter to mAllDate this way.
	 */
	private String mDesignateFilter, mAllDesignate;
	private String mDateFilter, mAllDate;

	/**
	 * Fresh loaders are built on every refreshFilter call because an AsyncTask instance can be
	 * executed only once.
	 */
	private LoadFilter mMajorFilterLoader = null;
	private LoadFilter mItemFilterLoader = null;
	private LoadFilter mDesignateFilterLoader = null;
	private LoadFilter mDateFilterLoader = null;
	/**
	 * Filled by the loader callbacks with the "all" label first, then distinct values; each stays
	 * null until its loader has finished once.
	 */
	private ArrayList<String> mItemList = null;
	private ArrayList<String> mMajorList = null;
	private ArrayList<String> mDesignateList = null;
    private ArrayList<String> mDateList = null;;
	/**
	 * The list currently shown in the drop-down; a position clicked there is used as an index into
	 * this list.
	 */
	private ArrayList<String> mContentDataSource;

	// filter type
	private int mFilterType = 17;

	/**
	 * Request code for the forms opened from the sub-action buttons; onActivityResult either
	 * reloads or finishes, depending on whether result data came back.
	 */
	private static final int REQUEST_OPERATE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_track_maintain);
		// init runs before the filter fields below are assigned; it does not read them.
		init();
		// Falls back to "" when no user id is stored; the value is placed inside every selection
		// string built below.
		mUserId = QPIApplication.sharedPreferences.getString("userId", "");
		mAllDesignate = mDesignateFilter = PublicFunctions.getResourceString(this, R.string.all_designate);
		mAllDate = mDateFilter = PublicFunctions.getResourceString(this, R.string.all_time);
		mProjectFilter = new ArrayList<String>();
		mCateFilter = new ArrayList<String>();
		mEmergencyDegreeFilter = new ArrayList<String>();
	}

	/**
	 * Wires the views once; the title bar branch casts getParent() to QPIMaintainActivity without
	 * a check, so this screen expects to be hosted inside that activity.
	 */
	private void init() {
		mContext = this;
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.done_task);
			findViewById(R.id.btnMessage).setVisibility(View.INVISIBLE);
			mTitleBar.setSlidingMenuView(((QPIMaintainActivity) getParent()).getSlidingMenuView());
			mTitleBar.hideBtnCamera();
		}
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);

		// Pull-down only ends the refresh animation at once without reloading anything; pull-up
		// does nothing.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("onPullDownToRefresh");
				mPullToRefreshListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		mListView = mPullToRefreshListView.getRefreshableView();
		// Rows appear only once LoadRepairOrderTask, started from onResume, passes its cursor to
		// changeCursor.
		mListView.setAdapter(mListViewAdapter = new ListViewAdapter(this));
		// One listener serves both the order list and the drop-down list; it tells them apart by
		// the parent view.
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setDivider(getResources().getDrawable(R.color.transparent));

		mButtonLayout = findViewById(R.id.buttonLayout);
		// The button bar, distribution header and date header are hidden here, leaving the major
		// and item headers visible.
		mButtonLayout.setVisibility(View.GONE);
		mContentLayout = findViewById(R.id.contentLayout);
		mContentListView = (ListView) findViewById(R.id.contentListView);
		// mContentDataSource is still null at this point, so the drop-down starts without data.
		mContentListView.setAdapter(mContentListViewAdapter = new ContentListViewAdapter(this, mContentDataSource));
		mContentListView.setOnItemClickListener(mOnItemClickListener);

		mItemLayout = findViewById(R.id.item_layout);
		mTvItem = (TextView) findViewById(R.id.tvItem);
		mIvItem = (ImageView) findViewById(R.id.itemImage);
		mMajorLayout = findViewById(R.id.major_layout);
		mTvMajor = (TextView) findViewById(R.id.tvMajor);
		mIvMajor = (ImageView) findViewById(R.id.majorImage);
		mDistributionLayout = findViewById(R.id.distribution_layout);
		mDistributionLayout.setVisibility(View.GONE);
		mTvDistribution = (TextView) findViewById(R.id.tvDistribution);
		mIvDistribution = (ImageView) findViewById(R.id.distributionImage);
		mDateLayout = findViewById(R.id.follow_up_layout);
		mDateLayout.setVisibility(View.GONE);
		mTvDate = (TextView) findViewById(R.id.tvFollowUp);
		mIvDate = (ImageView) findViewById(R.id.followUpImage);

		bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
		// The filter popup and bottom menu are linked only when the parent is a
		// QPIMaintainActivity; otherwise maintainFilterPopup stays null.
		if (getParent() instanceof QPIMaintainActivity) {
			QPIMaintainActivity qpiMainActivity = (QPIMaintainActivity) getParent();
			maintainFilterPopup = qpiMainActivity.getBottomMenuPopup();
			bottomMenuBar.setSlidingMenuView(qpiMainActivity.getSlidingMenuView());
			bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
			maintainFilterPopup.setCurMenu(bottomMenuBar);
		}
	}

	/**
	 * Splits a comma-joined value into a fixed-size list, so "a,b" gives ["a","b"]; a null str
	 * throws NullPointerException.
	 */
	private List<String> getListByString(String str) {
		return Arrays.asList(str.split(","));
	}

	/**
	 * Joins values as quoted SQL literals, so ["a","b'c"] becomes 'a','b''c'; an empty list gives
	 * "", and a null entry becomes 'null' through String.valueOf.
	 */
	private String getFilterString(List<String> filter) {
		StringBuffer filterFormatBuffer = new StringBuffer();
		for (String string : filter) {
			if (filterFormatBuffer.length() > 0) {
				filterFormatBuffer.append(",");
			}
			// quotes inside a value are doubled so the SQL literal stays intact
			filterFormatBuffer.append("'").append(String.valueOf(string).replace("'", "''")).append("'");
		}
		return filterFormatBuffer.toString();
	}

	/**
	 * Toggles the item header and points the drop-down at mItemList. Setting the filter type to 19
	 * makes a later pick replace mProjectFilter.
	 */
	public void onItemLayoutClicked(View view) {
		changeLayoutStyle(view);
		mContentDataSource = mItemList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 19;
	}

	/**
	 * Same pattern for the major header: shows mMajorList, and filter type 18 routes a pick to
	 * mCateFilter.
	 */
	public void onMajorLayoutClicked(View view) {
		changeLayoutStyle(view);
		mContentDataSource = mMajorList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 18;
	}

	/**
	 * Shows mDesignateList; filter type 43 routes a pick to mDesignateFilter.
	 */
	public void onDistributionLayoutClicked(View view) {
		changeLayoutStyle(view);
		mContentDataSource = mDesignateList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 43;
	}

	/**
	 * Shows mDateList; filter type 22 routes a pick to mDateFilter, which the order query reads.
	 */
	public void onFollowUpLayoutClicked(View view) {
		changeLayoutStyle(view);
		mContentDataSource = mDateList;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
		mFilterType = 22;
	}

	/**
	 * First closes whichever side bar is open (screen 0 left, screen 2 right) and repaints every
	 * header as unselected. A null view just clears all selections. Otherwise it toggles the given
	 * header: a selected one is closed through hideMenu, and an unselected one is opened,
	 * highlighted, and the other three are deselected.
	 */
	private void changeLayoutStyle(View view) {
		SlidingMenuView slidingMenuView = mTitleBar.getSlidingMenuView();
		if (slidingMenuView.getCurrentScreen() == 0) {
			mTitleBar.hideLeftSideBar();
		} else if (slidingMenuView.getCurrentScreen() == 2) {
			mTitleBar.hideRightSideBar();
		}

		Resources res = getResources();
		int defaultColor = res.getColor(android.R.color.black);
		int selectedColor = res.getColor(R.color.side_bar_color_selected);

		mTvMajor.setTextColor(defaultColor);
		mTvItem.setTextColor(defaultColor);
		mTvDistribution.setTextColor(defaultColor);
		mTvDate.setTextColor(defaultColor);
		mIvMajor.setImageResource(R.drawable.arrow_down_gray);
		mIvItem.setImageResource(R.drawable.arrow_down_gray);
		mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
		mIvDate.setImageResource(R.drawable.arrow_down_gray);
		if (view == null) {
			mMajorLayout.setSelected(false);
			mItemLayout.setSelected(false);
			mDistributionLayout.setSelected(false);
			mDateLayout.setSelected(false);
			return;
		}

		// Only one header can be selected at a time, because opening one always clears the other
		// three.
		if (view == mMajorLayout) {
			if (view.isSelected()) {
				view.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				view.setSelected(true);
				showMenu(mContentLayout);
				mTvMajor.setTextColor(selectedColor);
				mIvMajor.setImageResource(R.drawable.arrow_down_sky_blue);
				mItemLayout.setSelected(false);
				mDistributionLayout.setSelected(false);
				mDateLayout.setSelected(false);
			}
		} else if (view == mItemLayout) {
			if (view.isSelected()) {
				view.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				view.setSelected(true);
				showMenu(mContentLayout);
				mTvItem.setTextColor(selectedColor);
				mIvItem.setImageResource(R.drawable.arrow_down_sky_blue);
				mMajorLayout.setSelected(false);
				mDistributionLayout.setSelected(false);
				mDateLayout.setSelected(false);
			}
		} else if (view == mDistributionLayout) {
			if (view.isSelected()) {
				view.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				view.setSelected(true);
				showMenu(mContentLayout);
				mTvDistribution.setTextColor(selectedColor);
				mIvDistribution.setImageResource(R.drawable.arrow_down_sky_blue);
				mItemLayout.setSelected(false);
				mMajorLayout.setSelected(false);
				mDateLayout.setSelected(false);
			}
		} else if (view == mDateLayout) {
			if (view.isSelected()) {
				view.setSelected(false);
				hideMenu(mContentLayout);
			} else {
				view.setSelected(true);
				showMenu(mContentLayout);
				mTvDate.setTextColor(selectedColor);
				mIvDate.setImageResource(R.drawable.arrow_down_sky_blue);
				mMajorLayout.setSelected(false);
				mDistributionLayout.setSelected(false);
				mItemLayout.setSelected(false);
			}
		}
	}

	private void showMenu(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Calls changeLayoutStyle(null), which returns before reaching hideMenu again, so the two
	 * methods do not recurse. Then it hides the drop-down, resets the filter type to 17 (no open
	 * list) and empties the drop-down adapter.
	 */
	private void hideMenu(View view) {
		changeLayoutStyle(null);
		view.setVisibility(View.GONE);
		mFilterType = 17;
		mContentDataSource = null;
		mContentListViewAdapter.switchDataSource(mContentDataSource);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mListView) {
				onListViewItemClicked(view, position, id);
			} else if (parent == mContentListView) {
				onContentListViewItemClicked(view, position, id);
			}
		}

		// Relies on the row view's tag holding the RepairOrder for that row; the detail screen
		// gets only its id.
		private void onListViewItemClicked(View view, int position, long id) {
			RepairOrder order = (RepairOrder) view.getTag();
			Intent intent = new Intent(DoneOrderActivity.this, OrderDetailActivity.class);
			intent.setAction("maintainOrderRecord");
			intent.putExtra("repairOrderId", order.getRepairOrderId());
			startActivity(intent);
		}

		// The filter type chosen by the last header click decides which filter the picked text
		// replaces. For example, with type 18 picking "Power" sets mCateFilter to ["Power"] and
		// shows "Power" in the major header. Only the order list is reloaded here, not the choice
		// lists.
		private void onContentListViewItemClicked(View view, int position, long id) {
			String filterValue = mContentDataSource.get(position);

			if (mFilterType == 18) {
				mCateFilter = getListByString(filterValue);
				mTvMajor.setText(filterValue);
			} else if (mFilterType == 19) {
				mProjectFilter = getListByString(filterValue);
				mTvItem.setText(filterValue);
			} else if (mFilterType == 43) {
				mDesignateFilter = filterValue;
				mTvDistribution.setText(filterValue);
			} else if (mFilterType == 22) {
				mDateFilter = filterValue;
				mTvDate.setText(filterValue);
			}
			// Started before hideMenu resets mFilterType and the data source; the query reads only
			// the filter fields, which are already assigned above.
			new LoadRepairOrderTask().execute();
			hideMenu(mContentLayout);
		}
	};

	@Override
	protected void onResume() {
		// Each return to the screen registers the receiver and reloads both the orders and the
		// four choice lists.
		super.onResume();
		registerBoradcastReceiver();
		refreshData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is registered only while the
		// activity is resumed.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		// Passing null makes the adapter close its current cursor before the activity is torn
		// down.
		mListViewAdapter.changeCursor(null);
		super.onDestroy();
	}

	/**
	 * Listens for two actions, matched by exact string, that are handled in mBroadcastReceiver.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
		filter.addAction("REFRESH DATA ACTION");
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * Reloads the order list and rebuilds all four choice lists from the current filters.
	 */
	private void refreshData() {
		new LoadRepairOrderTask().execute();
		refreshFilter();
	}

	/**
	 * Each loader reads one column from the distinct-order URI with an "all" label as its first
	 * item, and its callback stores the result in the matching field. The designate list is built
	 * from the cateId column, and the date list from submitDate.
	 */
	private void refreshFilter() {
		mMajorFilterLoader = new LoadFilter(this, new String[] { "cateName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_cate),
				new AsyncTaskDoneListener() {

					@Override
					public void onTaskDone(ArrayList<String> data) {
						mMajorList = data;
					}
				});
		mMajorFilterLoader.execute();

		mItemFilterLoader = new LoadFilter(this, new String[] { "projectName" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_project),
				new AsyncTaskDoneListener() {

					@Override
					public void onTaskDone(ArrayList<String> data) {
						mItemList = data;
					}
				});
		mItemFilterLoader.execute();

		mDesignateFilterLoader = new LoadFilter(this, new String[] { "cateId" },
				QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDesignate, new AsyncTaskDoneListener() {

					@Override
					public void onTaskDone(ArrayList<String> data) {
						mDesignateList = data;
					}
				});
		mDesignateFilterLoader.execute();
		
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
	 * The close action re-finds the title bar if it is still null before hiding the right side
	 * bar; the refresh action reruns refreshData.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (280 == requestCode) {
				// Request 280 carries photo paths that handlePhotograph turns into attachments for
				// a new order.
				handlePhotograph(data);
			} else if (1 == requestCode) {
				// For request 1 the extras are keyed by the same resource strings as the popup
				// map, each holding a comma-joined list.
				if (data == null) {
					return;
				}
				mProjectFilter = getListByString(data.getStringExtra(getString(R.string.all_project)));
				mCateFilter = getListByString(data.getStringExtra(getString(R.string.all_cate)));
				mEmergencyDegreeFilter = getListByString(data.getStringExtra(getString(R.string.emergency_degree)));
				refreshData();
			}else if(REQUEST_OPERATE == requestCode){
				// Without result data the screen asks for a task-count refresh and closes; with
				// data it stays open and reloads.
				if (data == null) {
					Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
					sendBroadcast(intent);
					finish();
				}else{
					refreshData();
				}
			}
		}
	}

	/**
	 * Converts each returned photo path off the main thread and keeps the paths of the files that
	 * come back non-null. NewOrderActivity is opened with the attachment list only when at least
	 * one file was produced. The attachments list is filled in doInBackground and read in
	 * onPostExecute on the same task instance.
	 */
	private void handlePhotograph(final Intent data) {
		new AsyncTask<Void, Void, Boolean>() {
			private ArrayList<String> attachments = new ArrayList<String>();

			protected Boolean doInBackground(Void... params) {
				ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
				if (photos != null && photos.size() > 0) {
					for (String imagePath : photos) {
						File file = PublicFunctions.getImageFromPhotograph(imagePath);
						if (file != null) {
							attachments.add(file.getPath());
						}
					}
				}
				if (attachments != null && attachments.size() > 0) {
					return true;
				}
				return false;
			};

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result){
					Intent intent = new Intent(DoneOrderActivity.this, NewOrderActivity.class);
					intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
					startActivity(intent);
				}
			};

		}.execute();
	}

	// 过滤后查询
	@Override
	public void refreshData(Map<String, List<String>> picker) {
		// Keys absent from the map yield null, which both query tasks treat as "no filter" for
		// that field.
		mProjectFilter = picker.get(getString(R.string.all_project));
		mCateFilter = picker.get(getString(R.string.all_cate));
		mEmergencyDegreeFilter = picker.get(getString(R.string.emergency_degree));
		refreshData();
	}

	/**
	 * Builds the order selection from the current filter fields in the background and hands the
	 * cursor to the adapter on the main thread.
	 */
	private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			// Base conditions: the row's currId and the order's currUserId must both equal the
			// user, and the definition's subAction must be empty.
			String selection = "currId = '" + mUserId + "' " + " AND "
					+ "qpi_repair_order.currUserId = '" + mUserId + "' " + " AND " + "qpi_definition.subAction = '' ";

			if (mCateFilter != null && mCateFilter.size() > 0) {
				List<String> list = new ArrayList<String>();
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < mCateFilter.size(); i++) {
					// A category entry of the form "name,id" contributes the part after the first
					// comma, so "x,12" becomes "12". An entry with no comma is a plain category name.
					String[] parts = mCateFilter.get(i).split(",");
					if (parts.length > 1) {
						list.add(parts[1]);
					} else {
						names.add(mCateFilter.get(i));
					}
				}
				// Ids are matched against cateId and plain names against cateName, joined with OR.
				// For example, ["Water,12","Power"] yields a cateId condition for 12 OR cateName
				// in ('Power').
				String cateClause = "";
				if (list.size() > 0) {
					cateClause = "qpi_repair_order.cateId in (" + PublicFunctions.getDBFilterString(list) + ")";
				}
				if (names.size() > 0) {
					cateClause += (cateClause.length() > 0 ? " OR " : "") + "qpi_repair_order.cateName in ("
							+ getFilterString(names) + ")";
				}
				// The parentheses keep the OR inside a single AND term; without them, rows
				// matching a name could escape the user conditions.
				selection += " AND  (" + cateClause + ")";
			}
			if (mProjectFilter != null && mProjectFilter.size() > 0) {
				selection += " AND  projectName in (" + getFilterString(mProjectFilter) + ")";
			}
			// A date condition is added only once a specific date has been picked, not while the
			// filter still equals the "all time" label.
			if (!mAllDate.equals(mDateFilter)) {
				selection += " AND  submitDate = '" + mDateFilter + "'";
			}

			if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
				selection += " AND  emergencyDegree in ("
						+ PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
			}
			// A null projection returns all columns from the joined order and definition URI for
			// the adapter.
			return getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, selection,
					null, null);
		}

		/**
		 * Swapping the cursor closes the previous one. The REFRESH_TASK_NUMBER_ACTION broadcast
		 * follows every reload.
		 */
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			mListViewAdapter.changeCursor(result);
			Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
			sendBroadcast(intent);
		};
	}

	/**
	 * Receives a finished choice list; LoadFilter calls it from onPostExecute, so it runs on the
	 * main thread.
	 */
	public interface AsyncTaskDoneListener {
		public void onTaskDone(ArrayList<String> data);
	}

	/**
	 * Reads the distinct values of one column under the current filters, and returns them with the
	 * "all" label in front.
	 */
	private class LoadFilter extends AsyncTask<Void, Void, Cursor> {
		private String[] mProjection = null;
		private Uri mUri = null;
		private String mFirstItem = null;
		ArrayList<String> mData = null;
		AsyncTaskDoneListener mListener = null;

		public LoadFilter(Context context, String[] projection, Uri uri, String firstItem, AsyncTaskDoneListener listener) {
			mProjection = projection;
			mUri = uri;
			mFirstItem = firstItem;
			mListener = listener;
		}

		protected Cursor doInBackground(Void... params) {
			// Unlike the order query, this one has no currUserId or date condition, and it matches
			// whole category entries against cateName only.
			String selection = "currId = '" + mUserId + "' " + " AND " + "qpi_definition.subAction"
					+ " = '' ";
			if (mCateFilter != null && mCateFilter.size() > 0) {
				// selection starts as a non-empty literal, so " AND " is always added before each
				// extra condition.
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpi_repair_order.cateName in (" + getFilterString(mCateFilter) + ")";
			}
			if (mProjectFilter != null && mProjectFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " projectName in (" + getFilterString(mProjectFilter) + ")";
			}

			if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " emergencyDegree in ("
						+ PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
			}

			return getContentResolver().query(mUri, mProjection, selection, null, null);
		}

		/**
		 * A null or closed cursor ends the task without calling the listener, so the stored list
		 * keeps its old value.
		 */
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			if (cursor == null || cursor.isClosed()) {
				return;
			}
			if (mData == null) {
				mData = new ArrayList<String>();
			}
			mData.removeAll(mData);
			// The label goes first, then the distinct non-empty values of column 0 in cursor
			// order. For example, rows "A", "", "B", "A" give [label, A, B].
			mData.add(mFirstItem);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String value = cursor.getString(0);
				if (!PublicFunctions.isStringNullOrEmpty(value) && !mData.contains(value)) {
					mData.add(value);
				}
				cursor.moveToNext();
			}
			cursor.close();
			if (mListener != null) {
				mListener.onTaskDone(mData);
			}
		};
	}

	/**
	 * Binds rows like the base adapter, then hides each row's view_task child.
	 */
	private class ListViewAdapter extends MaintainListViewAdapter {

		public ListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
			View viewTask = view.findViewById(R.id.view_task);
			viewTask.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the sub-actions allowed by an order's receipt-state definition and shows them as
	 * buttons in the given layout. Opening a button's form uses REQUEST_OPERATE.
	 */
	private class LoadSubActionTask extends AsyncTask<Void, Void, Void> {
		private LinearLayout mParentView;
		private RepairOrder mRepairOrder;
		private List<Action> mActions;

		public LoadSubActionTask(RepairOrder repairOrder, LinearLayout parentView) {
			mRepairOrder = repairOrder;
			mParentView = parentView;
			mActions = new ArrayList<Action>();
		}

		protected Void doInBackground(Void... params) {
			String selection = "";
			// With no order or no receipt state the selection stays empty, so every definition row
			// is read and the last row's subAction is the one used.
			if (mRepairOrder != null && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState())) {
				selection = " qpi_definition.definitionId = '"
						+ mRepairOrder.getReceiptState() + "'";
			}
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, selection, null, null);
			cursor.moveToFirst();
			String actionIds = null;
			while (!cursor.isAfterLast()) {
				actionIds = cursor.getString(cursor.getColumnIndex("subAction"));
				cursor.moveToNext();
			}
			cursor.close();
			if (!PublicFunctions.isStringNullOrEmpty(actionIds)) {
				mActions.clear();
				// subAction is a comma-joined list of action ids, and each id is looked up with
				// its own query.
				String[] actionArray = actionIds.split(",");
				for (int i = 0; i < actionArray.length; i++) {
					String actionId = actionArray[i];
					String where = "";
					if (actionIds != null) {
						where = "qpi_action.actionId = '" + actionId + "'";
					}
					Cursor actionCursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, where, null,
							null);
					if (actionCursor != null) {
						if (actionCursor.moveToFirst()) {
							Action action = new Action();
							action.setActionId(actionCursor.getString(actionCursor
									.getColumnIndex("actionId")));
							action.setActionName(actionCursor.getString(actionCursor
									.getColumnIndex("actionName")));
							action.setResultStatus(actionCursor.getString(actionCursor
									.getColumnIndex("resultStatus")));
							action.setIsReject(actionCursor.getInt(actionCursor
									.getColumnIndex("isReject")));
							action.setIsRecieve(actionCursor.getInt(actionCursor
									.getColumnIndex("isRecieve")));
							action.setIsComplete(actionCursor.getInt(actionCursor
									.getColumnIndex("isComplete")));
							action.setIsCancel(actionCursor.getInt(actionCursor
									.getColumnIndex("isCancel")));
							mActions.add(action);
							
							// Collection stops at three actions; for example, subAction "a,b,c,d"
							// yields buttons for a, b and c only.
							if (mActions.size() > 2) {
								actionCursor.close();
								return null;
							}
						}
						actionCursor.close();
					}
				}
			}
			return null;
		};

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Old buttons are removed first, so rerunning the task replaces the buttons rather
			// than appending more.
			mParentView.removeAllViews();
			for (int i = 0; i < mActions.size(); i++) {
				final Action action = mActions.get(i);
				Button btn = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
				btn.setText(action.getActionName());
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads sortNum from the newest repair record for this order and user
						// (ordered by submitDate desc). An action with isComplete 1 opens the
						// finish screen; any other action opens the auto form. Both are opened for
						// a REQUEST_OPERATE result.
						RepairRecord record = new RepairRecord();
						Cursor c = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null, "repairOrderId=? AND currUserId='"+mUserId+"'", 
								new String[] {mRepairOrder.getRepairOrderId()}, "submitDate desc");
						if (c != null) {
							if (c.moveToFirst()) {
								record.setSortNum(c.getInt(c.getColumnIndex("sortNum")));
							}
							c.close();
						}
						Intent intent = new Intent();
						if (action.getIsComplete() == 1) {
							intent.setClass(mContext, OrderFinishActivity.class);
						} else {
							intent.setClass(mContext, AutoFormActivity.class);
						}
						intent.putExtra("action", action);
						intent.putExtra("repairOrder", mRepairOrder);
						intent.putExtra("projectId", mRepairOrder.getProjectId());
						intent.putExtra("sortNum", record.getSortNum());
						startActivityForResult(intent, REQUEST_OPERATE);
					}
				});

				// Buttons after the first get a 10dp left margin to space them out; the first
				// keeps the inflated layout's parameters.
				if (i > 0) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.leftMargin = PublicFunctions.dp2px(mContext, 10.0F);
					btn.setLayoutParams(lp);
				}
				mParentView.addView(btn);
			}
		};
	}

}
