/*
 * Shows the current user's repair orders that pass a fixed set of ownership and state conditions,
 * lets the user narrow them by category, project, date and emergency degree, and runs a background
 * sync whose progress comes back as numbered messages. Reloads go through LoadRepairOrderTask,
 * which builds a selection string from filter fields shared with the tab handlers, the popup
 * callback and onActivityResult, then swaps the resulting cursor into the list adapter. A sync
 * starts from the title-bar button or a pull-down, and handleMessage then drives the progress
 * dialog and reloads the list on success. A broadcast receiver registered in onResume and removed
 * in onPause triggers reloads and closes the side bar on request.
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
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.adapter.MaintainListViewAdapter;
import com.talvifen.maintain.util.MaintainTaskNotSelfThread;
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
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.ui.customviews.QPIBottomMenuBar;
import com.talvifen.ui.customviews.SlidingMenuView;
import com.talvifen.ui.customviews.TitleBar;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.selnedor.utility.LoadUIInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * init casts getParent() to QPIMaintainActivity unconditionally whenever a title bar exists, so
 * this activity expects to run inside that parent and shares its sliding menu and filter popup.
 */
public class TaskSendOutActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener, BaseFilterPopup.QPITaskInterface, LoadUIInterface {
    /**
     * Request code for the operation screens opened by sub-action buttons; onActivityResult
     * reloads the list when such a result carries data and finishes this screen when it carries
     * none.
     */
    private static final int REQUEST_OPERATE = 3;
    private TitleBar mTitleBar;
    private String mUserId;
    private QPIBottomMenuBar bottomMenuBar;
    private MaintainFilterPopup maintainFilterPopup;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private CursorAdapter mListViewAdapter;
    private Context mContext;
    private ProgressRateDialog mProgressDialog;
    /**
     * Latest loader started for each dropdown column by refreshFilter; each one writes its result
     * into the matching list field below when it finishes.
     */
    private LoadFilter mMajorFilterLoader = null;
    private LoadFilter mItemFilterLoader = null;
    private LoadFilter mDesignateFilterLoader = null;
    private LoadFilter mDateFilterLoader = null;
    private ListView mContentListView;
    private ArrayList<String> mContentDataSource;
    private ContentListViewAdapter mContentListViewAdapter;
    /**
     * Choice lists for the four dropdowns, filled by refreshFilter's loaders, each headed by its
     * 'all' label. They stay null until a loader finishes, and a tab click before then passes null
     * to the content adapter.
     */
    private ArrayList<String> mItemList = null;
    private ArrayList<String> mMajorList = null;
    private ArrayList<String> mDesignateList = null;
    private ArrayList<String> mDateList = null;
    private View mItemLayout;
    private View mContentLayout;
    private View mButtonLayout;
    private View mMajorLayout;
    private View mDistributionLayout;
    private View mDateLayout;
    private TextView mTvItem;
    private ImageView mIvItem;
    private TextView mTvMajor;
    private ImageView mIvMajor;
    private TextView mTvDistribution;
    private ImageView mIvDistribution;
    private TextView mTvDate;
    private ImageView mIvDate;
    /**
     * Active filters read by both query tasks. A null or empty list means no restriction on that
     * column; refreshData(Map) sets a list to null when the popup supplies no entry under its key.
     */
    private List<String> mProjectFilter;
    private List<String> mCateFilter;
    private String mDesignateFilter;
    private String mDateFilter;
    /**
     * Localized 'all' labels kept as sentinels: a date filter equal to mAllDate adds no date term,
     * and both labels head the designate and date choice lists.
     */
    private String mAllDesignate;
    private String mAllDate;
    private List<String> mEmergencyDegreeFilter;
    /**
     * Selects which filter a tap in the content list applies to: 18 category, 19 project, 43
     * designate and 22 date, as set by the tab handlers; 17 is the resting value hideMenu
     * restores, which no branch of onContentListViewItemClicked matches.
     */
    private int mFilterType = 17;
    /**
     * Handler returned by the failed-sync alert; the exit button shown for message 57 sends to it.
     */
    private Handler mChildHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filter state is set before init() so the adapters and any later reload see non-null
        // lists and the sentinel strings. The user id comes from shared preferences with an empty
        // default and is then spliced into every query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_track_maintain);
        mContext = this;
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        // Chained assignment: the current designate and date filters start equal to their
        // sentinels, which is how LoadRepairOrderTask knows no specific date was chosen.
        mAllDesignate = mDesignateFilter = PublicFunctions.getResourceString(this, R.string.all_designate);
        mAllDate = mDateFilter = PublicFunctions.getResourceString(this, R.string.all_time);
        mProjectFilter = new ArrayList<String>();
        mCateFilter = new ArrayList<String>();
        mEmergencyDegreeFilter = new ArrayList<String>();
        mProgressDialog = new ProgressRateDialog(this);
        // The dialog button stays hidden until message 57 turns it on for the upload exit action.
        mProgressDialog.setButtonVisible(false);
        init();
    }

    /**
     * Looks up every view the filter tabs and lists use; later handlers dereference these fields
     * without null checks, so each id must exist in the layout set in onCreate.
     */
    private void init() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (null != mTitleBar) {
            mTitleBar.setTitle(R.string.task_send_out);
            findViewById(R.id.btnMessage).setVisibility(View.INVISIBLE);
            mTitleBar.setSlidingMenuView(((QPIMaintainActivity) getParent()).getSlidingMenuView());
            mTitleBar.hideBtnCamera();
            Button btnSync = (Button) findViewById(R.id.btnRight);
            btnSync.setBackgroundResource(R.drawable.btn_sync_bg);
            btnSync.setText(R.string.synchronization);
            btnSync.setVisibility(View.VISIBLE);
            // The right title button becomes the sync trigger; its handler shows the progress
            // dialog before syncing, which later lets handleMessage tell a button-started sync
            // from a pull-down.
            btnSync.setOnClickListener(this::onBtnRightClicked);
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only a pull-down starts a sync; the pull-up callback does nothing.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                beginSync();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        // Assigned inline so LoadRepairOrderTask can swap cursors into the same adapter the list
        // displays.
        mListView.setAdapter(mListViewAdapter = new ListViewAdapter(this));
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));

        mButtonLayout = findViewById(R.id.buttonLayout);
        // The button bar, designate tab and date tab start hidden, but their fields are still
        // bound because changeLayoutStyle recolors and deselects all four tabs on every call.
        mButtonLayout.setVisibility(View.GONE);
        mContentLayout = findViewById(R.id.contentLayout);
        mContentListView = (ListView) findViewById(R.id.contentListView);
        // mContentDataSource is still null at this point; tab clicks later swap a list in through
        // switchDataSource.
        mContentListViewAdapter = new ContentListViewAdapter(this, mContentDataSource);
        mContentListView.setAdapter(mContentListViewAdapter);
        // Shares one listener with the order list; the listener tells the two lists apart by
        // comparing the parent view.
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
        // init bottom menu bar
        bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
        // The instanceof check guards only this block, which links the parent's shared filter
        // popup and this screen's bottom bar in both directions.
        if (getParent() instanceof QPIMaintainActivity) {
            QPIMaintainActivity parent = (QPIMaintainActivity) getParent();
            maintainFilterPopup = parent.getBottomMenuPopup();
            bottomMenuBar.setSlidingMenuView(parent.getSlidingMenuView());
            bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
            maintainFilterPopup.setCurMenu(bottomMenuBar);
        }
    }

    @Override
    public void loadUI(Intent intent) {
        // Puts the list into its pull-to-refresh state without showing the dialog; if this leads
        // to onPullDownToRefresh, messages 31 and 52 then take their pull-down branch.
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // The dialog is shown first so it is visible while progress messages arrive, and so
        // messages 31 and 52 take their dialog branch.
        mProgressDialog.show();
        beginSync();
    }

    /**
     * Declines to start a second sync while the application-wide flag says one is running, ending
     * the pull-down animation so the list does not stay in its refreshing state. Otherwise the
     * sync runs on a new plain thread with this activity as its listener, and progress and outcome
     * return through handleMessage. The flag is only read here.
     */
    private void beginSync() {
        if (QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false)) {
            Toast.makeText(mContext, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        MaintainTaskNotSelfThread syncThread = new MaintainTaskNotSelfThread(mContext, MaintainTaskNotSelfThread.TaskType.SEND_OUT, this);
        new Thread(syncThread).start();
    }

    /**
     * Splits a comma-joined string into a fixed-size list backed by the array, so callers must not
     * add or remove items; "a,b" gives [a, b] and "" gives one empty element. The value must not
     * be null.
     */
    private List<String> getListByString(String value) {
        String[] filters = value.split(",");
        return Arrays.asList(filters);
    }

    /**
     * Runs the order query off the main thread and hands the cursor to the adapter on the main
     * thread. The base clause keeps rows whose currId differs from the user while the order's
     * current user and owner are the user, excluding receiptState '4' and '5' and status '6'; each
     * non-empty filter adds one AND term.
     */
    private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            String whereClause = "currId <> '" + mUserId + "' "
                    + " AND qpi_repair_order.currUserId = '" + mUserId + "' "
                    + " AND qpi_repair_order.ownerId = '" + mUserId + "'"
                    + " AND qpi_repair_order.receiptState NOT IN ('4','5')"
                    + " AND status <> '6'";
            // Each category entry must contain a comma: the part after the first comma, index 1 of
            // the split, becomes the cateId value, e.g. "name,12" adds 12 to the IN list. An entry
            // with no comma throws ArrayIndexOutOfBoundsException inside doInBackground.
            if (mCateFilter != null && mCateFilter.size() > 0) {
                List<String> codes = new ArrayList<String>();
                for (int i = 0; i<mCateFilter.size(); i++) {
                    codes.add(mCateFilter.get(i).split(",")[1]);
                }
                whereClause += " AND  qpi_repair_order.cateId in " + "(" + PublicFunctions.getDBFilterString(codes) + ")";
            }
            if (mProjectFilter != null && mProjectFilter.size() > 0) {
                // Project names go through getFilterString, which quotes each one and doubles
                // embedded single quotes.
                whereClause += " AND  projectName in " + "(" + getFilterString(mProjectFilter) + ")";
            }
            // The date term is added only when the chosen date differs from the 'all time'
            // sentinel, so picking the first dropdown entry removes it.
            if (!mAllDate.equals(mDateFilter)) {
                whereClause += " AND  submitDate = '"+mDateFilter+"'";
            }
            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                whereClause += " AND  emergencyDegree in " + "(" + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, whereClause, null, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // changeCursor closes the previous cursor, so each reload releases the last one;
            // REFRESH_TASK_NUMBER_ACTION is then broadcast after every reload, whatever the row
            // count.
            mListViewAdapter.changeCursor(result);
            Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(intent);
        }
    }

    /**
     * One listener serves both the order list and the filter choice list; identity comparison of
     * the parent picks the handler, and clicks from any other view are ignored.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mListView) {
                onListViewItemClicked(view, position, id);
            } else if (parent == mContentListView) {
                onContentListViewItemClicked(view, position, id);
            }
        }

        private void onListViewItemClicked(View view, int position, long id) {
            // Relies on the row's tag holding the RepairOrder bound by the adapter; the detail
            // screen opens with mViewOnly set to true.
            RepairOrder repairOrder = (RepairOrder) view.getTag();
            Intent intent = new Intent(TaskSendOutActivity.this, OrderDetailActivity.class);
            intent.putExtra("repairOrderId", repairOrder.getRepairOrderId());
            intent.putExtra("mViewOnly", true);
            startActivity(intent);
        }

        // Applies the tapped choice to whichever filter mFilterType names and updates that tab's
        // label: category and project values are split on commas into lists, designate and date
        // are kept as single strings. hideMenu runs last, resetting mFilterType to 17 and clearing
        // the data source, so a stale type cannot apply a later tap to the wrong filter.
        private void onContentListViewItemClicked(View view, int position, long id) {
            String filter = mContentDataSource.get(position);
            if (mFilterType == 18) {
                mCateFilter = getListByString(filter);
                mTvMajor.setText(filter);
            } else if (mFilterType == 19) {
                mProjectFilter = getListByString(filter);
                mTvItem.setText(filter);
            } else if (mFilterType == 43) {
                mDesignateFilter = filter;
                mTvDistribution.setText(filter);
            } else if (mFilterType == 22) {
                mDateFilter = filter;
                mTvDate.setText(filter);
            }
            // The reload runs on every tap, including when no branch matched.
            new LoadRepairOrderTask().execute();
            hideMenu(mContentLayout);
        }
    };

    /**
     * Loads the distinct values of one column for a dropdown, puts an 'all' label first, and hands
     * the list to its listener. Its query is limited to rows whose currId is the user and whose
     * definition has an empty subAction, then narrowed by the current category, project and
     * emergency filters.
     */
    private class LoadFilter extends AsyncTask<Void, Void, Cursor> {

        private String[] mProjection = null;
        private Uri mUri = null;
        private String mFirstItem = null;
        /**
         * Reused across onPostExecute calls; it is emptied before each fill and passed to the
         * listener by reference.
         */
        ArrayList<String> mData = null;
        AsyncTaskDoneListener mListener = null;

        public LoadFilter(Context context, String[] projection, Uri uri, String firstItem, AsyncTaskDoneListener listener) {
            mProjection = projection;
            mUri = uri;
            mFirstItem = firstItem;
            mListener = listener;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            // Each filter below is joined with AND onto this base clause.
            String whereClause = "currId = '" + mUserId + "' "
                    + " AND qpi_definition.subAction = '' ";
            if (mCateFilter != null && mCateFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(whereClause)) {
                    whereClause += " AND ";
                }
                // Categories are matched here by cateName, unlike LoadRepairOrderTask, which
                // matches the cateId taken from each entry.
                whereClause += " qpi_repair_order.cateName in " + "(" + getFilterString(mCateFilter) + ")";
            }
            if (mProjectFilter != null && mProjectFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(whereClause)) {
                    whereClause += " AND ";
                }
                whereClause += " projectName in " + "(" + getFilterString(mProjectFilter) + ")";
            }
            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(whereClause)) {
                    whereClause += " AND ";
                }
                whereClause += " emergencyDegree in " + "(" + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }
            Cursor cursor = getContentResolver().query(mUri, mProjection, whereClause, null, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // A null or closed cursor leaves the list untouched and the listener uncalled, so the
            // dropdown keeps its previous choices or stays null.
            if ((cursor != null) && (!cursor.isClosed())) {
                if (mData == null) {
                    mData = new ArrayList<String>();
                }
                // removeAll with the list itself empties it, the same as clear().
                mData.removeAll(mData);
                // The 'all' label is always the first choice, at position 0.
                mData.add(mFirstItem);
                cursor.moveToFirst();
                String filter = null;
                while (!cursor.isAfterLast()) {
                    filter = cursor.getString(0);
                    // Keeps the first occurrence of each non-empty value in cursor order: rows A,
                    // empty, A, B after the label All give [All, A, B]. A row equal to the label
                    // is also dropped, since contains already finds it.
                    if (!PublicFunctions.isStringNullOrEmpty(filter) && !mData.contains(filter)) {
                        mData.add(filter);
                    }
                    cursor.moveToNext();
                }
                // Closed here because only the strings are kept; no adapter owns this cursor.
                cursor.close();
                if (mListener != null) {
                    mListener.onTaskDone(mData);
                }
            }
        }
    }

    /**
     * Takes the popup's choices keyed by localized label strings; a missing key sets that filter
     * to null, which both query tasks treat as no restriction. The order list then reloads with
     * the new filters.
     */
    @Override
    public void refreshData(Map<String, List<String>> filterMap) {
        mProjectFilter = filterMap.get(getString(R.string.all_project));
        mCateFilter = filterMap.get(getString(R.string.all_cate));
        mEmergencyDegreeFilter = filterMap.get(getString(R.string.emergency_degree));
        refreshData();
    }

    /**
     * Builds a comma-separated list of single-quoted SQL literals for an IN clause, e.g. [a, b'c]
     * gives 'a','b''c'. An empty list gives an empty string, which callers avoid by checking the
     * size first. A null element appends the text null between the quotes.
     */
    private String getFilterString(List<String> filters) {
        StringBuffer strBuffer = new StringBuffer();
        for (String filter : filters) {
            if (strBuffer.length() > 0) {
                strBuffer.append(",");
            }
            strBuffer.append("'");
            // quotes inside a value are doubled so the SQL literal stays intact
            strBuffer.append(filter == null ? null : filter.replace("'", "''"));
            strBuffer.append("'");
        }
        return strBuffer.toString();
    }

    // Item layout click listener
    public void onItemLayoutClicked(View v) {
        // Toggles the project tab first, then points the dropdown at the project choices and sets
        // type 19 so a tap updates mProjectFilter. A null mItemList, before its loader has
        // finished, is passed to the adapter as is.
        changeLayoutStyle(v);
        mContentDataSource = mItemList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 19;
    }

    public void onMajorLayoutClicked(View v) {
        // Same sequence for the category tab: toggle, then the category choices and type 18 so a
        // tap updates mCateFilter.
        changeLayoutStyle(v);
        mContentDataSource = mMajorList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 18;
    }

    public void onDistributionLayoutClicked(View v) {
        // Same sequence for the designate tab: toggle, then the designate choices and type 43 so a
        // tap updates mDesignateFilter.
        changeLayoutStyle(v);
        mContentDataSource = mDesignateList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 43;
    }

    public void onFollowUpLayoutClicked(View v) {
        // Same sequence for the date tab: toggle, then the date choices and type 22 so a tap
        // updates mDateFilter.
        changeLayoutStyle(v);
        mContentDataSource = mDateList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 22;
    }

    /**
     * Closes whichever side bar is open, screen 0 left and screen 2 right, resets all four tabs to
     * black text and gray arrows, then toggles the clicked tab. A selected tab is deselected and
     * the dropdown hidden; an unselected one is selected, highlighted blue and the others
     * deselected, so at most one tab is selected at a time.
     */
    private void changeLayoutStyle(View v) {
        SlidingMenuView slidingMenuView = mTitleBar.getSlidingMenuView();
        if (slidingMenuView.getCurrentScreen() == 0) {
            mTitleBar.hideLeftSideBar();
        } else if (slidingMenuView.getCurrentScreen() == 2) {
            mTitleBar.hideRightSideBar();
        }
        Resources resources = getResources();
        int blackColor = resources.getColor(android.R.color.black);
        int blueColor = resources.getColor(R.color.side_bar_color_selected);
        mTvMajor.setTextColor(blackColor);
        mTvItem.setTextColor(blackColor);
        mTvDistribution.setTextColor(blackColor);
        mTvDate.setTextColor(blackColor);

        mIvMajor.setImageResource(R.drawable.arrow_down_gray);
        mIvItem.setImageResource(R.drawable.arrow_down_gray);
        mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
        mIvDate.setImageResource(R.drawable.arrow_down_gray);

        // A null view comes from hideMenu and only clears selection; this path never calls
        // hideMenu, so the two methods cannot recurse into each other.
        if (v == null) {
            mMajorLayout.setSelected(false);
            mItemLayout.setSelected(false);
            mDistributionLayout.setSelected(false);
            mDateLayout.setSelected(false);
        } else {
            if (v == mMajorLayout) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    // hideMenu re-enters this method with null, which only resets styles and
                    // selection.
                    hideMenu(mContentLayout);
                } else {
                    v.setSelected(true);
                    showMenu(mContentLayout);
                    mTvMajor.setTextColor(blueColor);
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
                    mTvItem.setTextColor(blueColor);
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
                    mTvDistribution.setTextColor(blueColor);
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
                    mTvDate.setTextColor(blueColor);
                    mIvDate.setImageResource(R.drawable.arrow_down_sky_blue);
                    mMajorLayout.setSelected(false);
                    mDistributionLayout.setSelected(false);
                    mItemLayout.setSelected(false);
                }
            }
        }
    }

    private void showMenu(View layout) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Besides hiding the dropdown it resets tab styles, sets mFilterType to 17 and clears the
     * choice list, so every close leaves no filter type selected for the next tap.
     */
    private void hideMenu(View layout) {
        changeLayoutStyle(null);
        layout.setVisibility(View.GONE);
        mFilterType = 17;
        mContentDataSource = null;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
    }

    @Override
    protected void onResume() {
        // The receiver is registered on each resume and removed on each pause, keeping the pair
        // balanced; the reload makes returning from another screen show current orders.
        super.onResume();
        registerBoradcastReceiver();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with the registration in onResume.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Action strings must match what senders broadcast exactly, spaces included.
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        intentFilter.addAction("REFRESH DATA ACTION");
        intentFilter.addAction("new_maintain_task_action");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * A close-side-bar request re-finds the title bar if the field is null before hiding the right
     * bar; both refresh actions reload the order list.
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
            } else if ("new_maintain_task_action".equals(action)) {
                refreshData();
            }
        }
    };

    /**
     * Each call starts a new task; when calls overlap, each delivers a cursor and the one
     * delivered last is what the adapter shows.
     */
    private void refreshData() {
        new LoadRepairOrderTask().execute();
    }

    /**
     * Starts four loaders for category names, project names, cateId values and submit dates, each
     * writing its list field when done. The designate list is built from cateId values and headed
     * by the designate sentinel, and every call replaces all four loader fields.
     */
    private void refreshFilter() {
        mMajorFilterLoader = new LoadFilter(this, new String[]{"cateName"}, QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_cate), new AsyncTaskDoneListener() {
            @Override
            public void onTaskDone(ArrayList<String> results) {
                mMajorList = results;
            }
        });
        mMajorFilterLoader.execute();

        mItemFilterLoader = new LoadFilter(this, new String[]{"projectName"}, QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_project), new AsyncTaskDoneListener() {
            @Override
            public void onTaskDone(ArrayList<String> results) {
                mItemList = results;
            }
        });
        mItemFilterLoader.execute();

        mDesignateFilterLoader = new LoadFilter(this, new String[]{"cateId"}, QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDesignate, new AsyncTaskDoneListener() {
            @Override
            public void onTaskDone(ArrayList<String> results) {
                mDesignateList = results;
            }
        });
        mDesignateFilterLoader.execute();

        mDateFilterLoader = new LoadFilter(this, new String[]{"submitDate"}, QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDate, new AsyncTaskDoneListener() {
            @Override
            public void onTaskDone(ArrayList<String> results) {
                mDateList = results;
            }
        });
        mDateFilterLoader.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Code 280 carries captured photo paths, code 1 carries
        // comma-joined filter strings keyed by localized labels, and REQUEST_OPERATE comes from
        // the sub-action operation screens.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (280 == requestCode) {
                handlePhotograph(data);
            } else if (1 == requestCode) {
                if (data == null) {
                    return;
                }
                // Each extra is split on commas; an empty extra yields a single empty entry rather
                // than an empty list, so it still adds a filter term to the next query.
                mProjectFilter = getListByString(data.getStringExtra(getString(R.string.all_project)));
                mCateFilter = getListByString(data.getStringExtra(getString(R.string.all_cate)));
                mEmergencyDegreeFilter = getListByString(data.getStringExtra(getString(R.string.emergency_degree)));
                refreshData();
            } else if (REQUEST_OPERATE == requestCode) {
                // Without data the task-count broadcast is sent and this screen finishes; with
                // data the list only reloads.
                if (data == null) {
                    sendBroadcast(new Intent("REFRESH_TASK_NUMBER_ACTION"));
                    finish();
                } else {
                    refreshData();
                }
            }
        }
    }

    /**
     * Resolves each photo path to a file off the main thread, keeps only the paths that resolved,
     * and opens the new-order screen with them only when at least one did. The list lives in the
     * anonymous task so doInBackground fills it and onPostExecute reads it.
     */
    private void handlePhotograph(final Intent data) {
        new AsyncTask<Void, Void, Boolean>() {
            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            protected Boolean doInBackground(Void... params) {
                // A missing or empty extra leaves attachments empty, so nothing is opened.
                ArrayList<String> pathes = data.getStringArrayListExtra("PHOTOS_KEY");
                if (pathes != null && pathes.size() > 0) {
                    for (String string : pathes) {
                        File file = PublicFunctions.getImageFromPhotograph(string);
                        if (file != null) {
                            attachments.add(file.getPath());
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
                if (result) {
                    Intent intent = new Intent(TaskSendOutActivity.this, NewOrderActivity.class);
                    intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Reuses the shared maintain row binding but hides the view_task control in every row; the
     * hide runs after super.bindView, so it wins over whatever the base binding set on recycled
     * rows.
     */
    private class ListViewAdapter extends MaintainListViewAdapter {

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            view.findViewById(R.id.view_task).setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(int what, String current_progress, Object obj) {
        switch (what) {
            case 48:
                String downloadProgress = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_data_in_progress));
                mProgressDialog.setMessage(downloadProgress);
                // current_progress must carry exactly one trailing character after the digits;
                // "45%" parses to 45, while an empty or non-numeric value throws here, unlike case
                // 38, which catches and falls back.
                int progress = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progress);
                break;
            case 32:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(mContext, R.string.please_wait_for_a_sec));
                break;
            case 33:
                Toast.makeText(mContext, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(mContext);
                break;
            case 95:
                String downloadService = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_service));
                mProgressDialog.setMessage(downloadService);
                int progressService = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressService);
                break;
            case 109:
                String downloadDepartment = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_department));
                mProgressDialog.setMessage(downloadDepartment);
                int progressDepartment = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressDepartment);
                break;
            case 79:
                String downloadDefinition = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_definition));
                mProgressDialog.setMessage(downloadDefinition);
                int progressDefinition = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressDefinition);
                break;
            case 80:
                String downloadCate = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_cate));
                mProgressDialog.setMessage(downloadCate);
                int progressCate = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressCate);
                break;
            case 84:
                String downloadAction = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_action));
                mProgressDialog.setMessage(downloadAction);
                int progressAction = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressAction);
                break;
            case 112:
                String uploadRepairedOrder = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.upload_repaird_order_in_progress));
                mProgressDialog.setMessage(uploadRepairedOrder);
                int progressRepairedOrder = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressRepairedOrder);
                break;
            case 113:
                String uploadRepairedRecord = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.upload_repaird_record_in_progress));
                mProgressDialog.setMessage(uploadRepairedRecord);
                int progressRepairedRecord = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressRepairedRecord);
                break;
            case 106:
                String downloadSatisfaction = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_satisfaction));
                mProgressDialog.setMessage(downloadSatisfaction);
                int progressSatisfaction = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressSatisfaction);
                break;
            case 31:
                // A showing dialog means the title button started the sync: dismiss it and show
                // the failure alert, keeping the returned handler for the exit button. Otherwise
                // end the pull-down animation and toast the failure.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 52:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    PublicFunctions.syncSucceedAlert(this);
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                }
                // The list reloads after success on both branches.
                refreshData();
                break;
            // These three events need no visible change.
            case 30:
            case 49:
            case 67:
                break;
            case 98:
                String downloadAuthorizedBuilding = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.load_authorized_building));
                mProgressDialog.setMessage(downloadAuthorizedBuilding);
                int progressAuthorizedBuilding = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressAuthorizedBuilding);
                break;
            case 99:
                String downloadAuthorizedLocation = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.load_authorized_location));
                mProgressDialog.setMessage(downloadAuthorizedLocation);
                int progressAuthorizedLocation = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressAuthorizedLocation);
                break;
            case 63:
                // Opens the authorize screen, then ends this one, returning RESULT_EXIT_ACCOUNT to
                // whichever activity started it for a result.
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 101:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.submit_location_failed, Toast.LENGTH_LONG).show();
                break;
            case 102:
                String downloadCateRemind = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_cate_remind));
                mProgressDialog.setMessage(downloadCateRemind);
                int progressCateRemind = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressCateRemind);
                break;
            case 103:
                String downloadGoodRemind = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_good_remind));
                mProgressDialog.setMessage(downloadGoodRemind);
                int progressGoodRemind = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressGoodRemind);
                break;
            case 105:
                String downloadGoodDetailRemind = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_good_detail_remind));
                mProgressDialog.setMessage(downloadGoodDetailRemind);
                int progressGoodDetailRemind = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressGoodDetailRemind);
                break;
            case 104:
                String downloadProjectGoods = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_project_goods_text));
                mProgressDialog.setMessage(downloadProjectGoods);
                int progressProjectGoods = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressProjectGoods);
                break;
            case 119:
                String downloadRepairedOrder = getString(R.string.download_current_progress, current_progress);
                mProgressDialog.setTitle(getString(R.string.download_repaird_order_in_progress));
                mProgressDialog.setMessage(downloadRepairedOrder);
                int progressDownloadRepairedOrder = Integer.valueOf(current_progress.substring(0, current_progress.length() - 1));
                mProgressDialog.setProgress(progressDownloadRepairedOrder);
                break;
            case 53:
                // No null check is needed: mProgressDialog is created in onCreate and never
                // reassigned.
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.please_relogin, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 54:
                mProgressDialog.setTitle(R.string.please_wait_for_a_sec);
                mProgressDialog.setMessage("");
                break;
            case 404:
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 68:
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.sync_user_password_error, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 69:
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.sync_user_department_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 70:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                break;
            case 75:
                mProgressDialog.dismiss();
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            case 56:
                mProgressDialog.setButtonVisible(false);
                break;
            case 50:
                mProgressDialog.setTitle(getString(R.string.upgrade_in_progress));
                break;
            case 51:
                // obj is cast to a String path; a missing or empty one opens nothing.
                String filePath = "";
                if (null != obj) {
                    filePath = (String) obj;
                }
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    PublicFunctions.doOpenFile(filePath, mContext);
                }
                break;
            case 57:
                // Resets the dialog for the attachment upload at zero percent and shows its button
                // labelled from R.string.exit.
                String uploadAttachments = getString(R.string.upload_current_progress, 0);
                mProgressDialog.setTitle(getString(R.string.upload_attachment));
                mProgressDialog.setMessage(uploadAttachments);
                mProgressDialog.setProgress(0);
                mProgressDialog.setButtonVisible(true);
                mProgressDialog.setOkClickListener(getString(R.string.exit), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mChildHandler is assigned only in case 31, and only when the dialog was
                        // showing. Until then it is null and nothing is sent.
                        if (mChildHandler != null) {
                            mChildHandler.sendEmptyMessage(39);
                        }
                        mProgressDialog.setButtonVisible(false);
                    }
                });
                break;
            case 38:
                // Falls back to 50 whenever obj is missing or unparsable: an empty string makes
                // substring(0, -1) throw, which the catch turns into 50. The shown text is rebuilt
                // from the parsed number, so "37%" is displayed as 37%.
                int progressToInt = 50;
                String uploadProgress = "";
                if (null != obj) {
                    uploadProgress = (String) obj;
                }
                try {
                    progressToInt = Integer.valueOf(uploadProgress.substring(0, uploadProgress.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    progressToInt = 50;
                }
                uploadProgress = progressToInt + "%";
                String progressContent = getString(R.string.upload_current_progress, uploadProgress);
                mProgressDialog.setMessage(progressContent);
                mProgressDialog.setProgress(progressToInt);
                break;
            default:
                break;
        }
    }

    /**
     * Called from LoadFilter.onPostExecute, so it runs on the main thread and may write activity
     * fields directly.
     */
    public interface AsyncTaskDoneListener {
        public void onTaskDone(ArrayList<String> data);
    }

    /**
     * Builds up to three action buttons for one order inside the given layout. It reads the
     * order's definition row using receiptState as the definitionId, splits that row's subAction
     * into action ids, loads each action row, and on the main thread turns each action into a
     * button that opens the matching operation screen for a result.
     */
    private class LoadSubActionTask extends AsyncTask<Void, Void, Void> {

        private LinearLayout mParentView;
        private List<Action> mActions;
        private RepairOrder mRepairOrder;

        public LoadSubActionTask(RepairOrder repairOrder, LinearLayout subActionView) {
            mRepairOrder = repairOrder;
            mParentView = subActionView;
            mActions = new ArrayList<Action>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a receiptState the selection stays empty, so every definition row is read.
            String definitionerSelection = "";
            if (mRepairOrder != null && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState())) {
                definitionerSelection = " qpi_definition.definitionId = '" + mRepairOrder.getReceiptState() + "'";
            }
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, definitionerSelection, null, null);
            cursor.moveToFirst();
            String subActionList = null;
            // The loop overwrites subActionList on each row, so only the last row's value is used.
            while (!cursor.isAfterLast()) {
                subActionList = cursor.getString(cursor.getColumnIndex("subAction"));
                cursor.moveToNext();
            }
            cursor.close();
            if (!PublicFunctions.isStringNullOrEmpty(subActionList)) {
                mActions.clear();
                String[] actionArray = subActionList.split(",");
                for (int i = 0; i < actionArray.length; i++) {
                    String actionId = actionArray[i];
                    String actionSelection = "";
                    if (subActionList != null) {
                        actionSelection = "qpi_action.actionId = '" + actionId + "'";
                    }
                    Cursor actionCursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, actionSelection, null, null);
                    if (actionCursor != null) {
                        if (actionCursor.moveToFirst()) {
                            Action action = new Action();
                            action.setActionId(actionCursor.getString(actionCursor.getColumnIndex("actionId")));
                            action.setActionName(actionCursor.getString(actionCursor.getColumnIndex("actionName")));
                            action.setResultStatus(actionCursor.getString(actionCursor.getColumnIndex("resultStatus")));
                            action.setIsReject(actionCursor.getInt(actionCursor.getColumnIndex("isReject")));
                            action.setIsRecieve(actionCursor.getInt(actionCursor.getColumnIndex("isRecieve")));
                            action.setIsComplete(actionCursor.getInt(actionCursor.getColumnIndex("isComplete")));
                            action.setIsCancel(actionCursor.getInt(actionCursor.getColumnIndex("isCancel")));
                            mActions.add(action);
                            // Stops once a third action is collected; the cursor is closed before
                            // the break because the close below is skipped on that path.
                            if (mActions.size() > 2) {
                                actionCursor.close();
                                break;
                            }
                        }
                        actionCursor.close();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing first means a rerun for the same layout replaces its buttons instead of
            // appending to them.
            mParentView.removeAllViews();
            for (int i = 0; i < mActions.size(); i++) {
                final Action action = mActions.get(i);
                Button btn = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
                btn.setText(action.getActionName());
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RepairRecord repairRecord = new RepairRecord();
                        // The newest record by submitDate for this order and user supplies
                        // sortNum; with no record, the new RepairRecord's default is sent.
                        Cursor repairRecordCursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                                "repairOrderId=? AND currUserId='"+mUserId+"'",
                                new String[]{mRepairOrder.getRepairOrderId()}, "submitDate desc");
                        if (repairRecordCursor != null) {
                            if (repairRecordCursor.moveToFirst()) {
                                repairRecord.setSortNum(repairRecordCursor.getInt(repairRecordCursor.getColumnIndex("sortNum")));
                            }
                            repairRecordCursor.close();
                        }
                        Intent intent = new Intent();
                        // isComplete equal to 1 opens the finish screen and any other value the
                        // form screen; both return through onActivityResult under REQUEST_OPERATE.
                        if (action.getIsComplete() == 1) {
                            intent.setClass(mContext, OrderFinishActivity.class);
                        } else {
                            intent.setClass(mContext, AutoFormActivity.class);
                        }
                        intent.putExtra("action", action);
                        intent.putExtra("repairOrder", mRepairOrder);
                        intent.putExtra("projectId", mRepairOrder.getProjectId());
                        intent.putExtra("sortNum", repairRecord.getSortNum());
                        startActivityForResult(intent, REQUEST_OPERATE);
                    }
                });
                // Every button after the first gets a 10dp left margin, converted to pixels, so
                // the buttons are spaced while the first one sits flush.
                if (i > 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = PublicFunctions.dp2px(mContext, 10);
                    btn.setLayoutParams(layoutParams);
                }
                mParentView.addView(btn);
            }
        }
    }
}
