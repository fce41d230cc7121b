/*
 * Lists repair orders for the user whose id is stored under "userId", narrowed by dropdown filter
 * headers and a bottom filter popup, and drives a background sync whose progress messages update a
 * dialog. Filter state lives in activity fields (mCateFilter, mProjectFilter,
 * mEmergencyDegreeFilter, mDateFilter). Header picks, onActivityResult and refreshData(Map) write
 * these fields, and the LoadRepairOrderTask and LoadFilter tasks read them to build SQL selection
 * strings. refreshData runs both kinds of task: the order query rebinds the list cursor, and four
 * LoadFilter tasks rebuild the dropdown value lists. A sync starts from the title bar button or a
 * pull-down, runs MaintainTaskNotSelfThread on a new thread, and reports back through
 * handleMessage, which updates the dialog, reloads data on success, or logs out and finishes on
 * account errors.
 */
package com.talvifen.maintain.ui;

import android.app.Activity;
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
import android.view.ViewGroup;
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
 * Expects to be hosted inside a QPIMaintainActivity parent, which supplies the sliding menu and
 * the shared filter popup. It implements three callbacks: handleMessage for sync progress,
 * refreshData(Map) for popup filter results, and loadUI for a refresh requested from outside.
 */
public class DoneRepairOtherActivity extends BaseFlingActivity implements
        SyncMessageDistribution.OnSyncMessageReceivedListener, BaseFilterPopup.QPITaskInterface,
        LoadUIInterface {

    /**
     * Request code for the action screens started from the action buttons; onActivityResult either
     * finishes or reloads when one of them returns.
     */
    private static final int REQUEST_OPERATE = 3;

    private Context mContext;

    /**
     * Read once in onCreate with an empty-string default, and concatenated into the selection of
     * each order, filter and repair record query.
     */
    private String mUserId;
    private TitleBar mTitleBar;
    private PullToRefreshListView mPullToRefreshListView;
    private View mItemLayout;
    private View mMajorLayout;
    private View mDateLayout;
    private View mContentLayout;
    private View mDistributionLayout;
    private TextView mTvItem;
    private TextView mTvMajor;
    private TextView mTvDate;
    private TextView mTvDistribution;
    private ImageView mIvItem;
    private ImageView mIvMajor;
    private ImageView mIvDate;
    private ImageView mIvDistribution;
    private ListView mListView;
    private ListView mContentListView;
    private CursorAdapter mListViewAdapter;
    private ContentListViewAdapter mContentListViewAdapter;
    private View mButtonLayout;

    /**
     * While mDateFilter equals the mAllDate label, the order query adds no submitDate condition.
     */
    private String mAllDate, mDateFilter;

    // FILTER
    private List<String> mProjectFilter;

    /**
     * Recreated on every refreshFilter call; each loader's callback stores its result in the
     * matching list field below.
     */
    private LoadFilter mMajorFilterLoader = null;
    private LoadFilter mItemFilterLoader = null;
    private LoadFilter mDesignateFilterLoader = null;
    private LoadFilter mDateFilterLoader = null;

    /**
     * The four dropdown lists stay null until their LoadFilter finishes; mContentDataSource points
     * at whichever list the open header shows, or is null when no panel is open.
     */
    private ArrayList<String> mContentDataSource, mMajorList, mItemList, mDesignateList, mDateList;

    /**
     * Set only when the parent is a QPIMaintainActivity; init then links it to the bottom menu
     * bar.
     */
    private MaintainFilterPopup maintainFilterPopup;

    /**
     * Selects which filter a content-list pick writes: 18 category, 19 project, 43 designate, 22
     * date, as set by the header handlers. hideMenu puts it back to 17, which matches none of
     * them, so a pick then changes no filter.
     */
    private int mFilterType = 17;

    /**
     * Shown only for a sync started from the title bar button, so handleMessage can use
     * isShowing() to tell a button sync from a pull-down one.
     */
    private ProgressRateDialog mProgressDialog;
    /**
     * Returned by the sync-failed alert in handleMessage case 31; the exit button set up in case
     * 57 sends it message 39.
     */
    private Handler mChildHandler = null;

    /**
     * mDesignateFilter starts at the all-designate label and changes only through a content-list
     * pick while mFilterType is 43.
     */
    private String mAllDesignate, mDesignateFilter;
    private List<String> mEmergencyDegreeFilter, mCateFilter;

    private QPIBottomMenuBar bottomMenuBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_track_maintain);

        mContext = this;

        // Keep this before init and any query, since every selection string embeds mUserId.
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        mAllDesignate = PublicFunctions.getResourceString(this, R.string.all_designate);
        mDesignateFilter = mAllDesignate;
        mAllDate = PublicFunctions.getResourceString(this, R.string.all_time);
        mDateFilter = mAllDate;

        // Empty lists make both query builders skip the category, project and emergency clauses,
        // so the first load is unfiltered on those fields.
        mProjectFilter = new ArrayList<String>();
        mCateFilter = new ArrayList<String>();
        mEmergencyDegreeFilter = new ArrayList<String>();

        mProgressDialog = new ProgressRateDialog(this);
        // The dialog's button starts hidden; handleMessage case 57 shows it for uploads and case
        // 56 hides it again.
        mProgressDialog.setButtonVisible(false);

        init();
    }
    
    /**
     * Finds and wires every view. The title bar, list and content panel must be set here because
     * later handlers use the fields without null checks.
     */
    private void init() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(R.string.done_repair_other);
            findViewById(R.id.btnMessage).setVisibility(View.INVISIBLE);
            // Casts the parent with no type check, so a parent other than QPIMaintainActivity
            // fails here with a ClassCastException.
            mTitleBar.setSlidingMenuView(((QPIMaintainActivity) getParent()).getSlidingMenuView());
            mTitleBar.hideBtnCamera();
            Button button = (Button) findViewById(R.id.btnRight);
            button.setBackgroundResource(R.drawable.btn_sync_bg);
            button.setText(R.string.synchronization);
            button.setVisibility(View.VISIBLE);
            // The right title bar button becomes the manual sync button; onBtnRightClicked shows
            // the progress dialog before syncing.
            button.setOnClickListener(this::onBtnRightClicked);
        }

        // mListView
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // A pull-down starts a sync without the progress dialog. handleMessage then ends the
        // refresh indicator instead of dismissing the dialog.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                beginSync();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The inner ListView is the parent that mOnItemClickListener compares against to route
        // clicks to order details.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListViewAdapter = new ListViewAdapter(this);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));

        // btnLayout
        mButtonLayout = findViewById(R.id.buttonLayout);
        // The order list has no bottom buttons here, so their layout is hidden for good.
        mButtonLayout.setVisibility(View.GONE);

        // contentView
        mContentLayout = (View) findViewById(R.id.contentLayout);

        mContentListView = (ListView) findViewById(R.id.contentListView);
        // mContentDataSource is still null at this point; a header tap later hands the adapter a
        // real list through switchDataSource.
        mContentListViewAdapter = new ContentListViewAdapter(this, mContentDataSource);
        mContentListView.setAdapter(mContentListViewAdapter);
        // The content list shares the order list's listener, which tells the two apart by their
        // parent view.
        mContentListView.setOnItemClickListener(mOnItemClickListener);

        mItemLayout = (View) findViewById(R.id.item_layout);
        mTvItem = (TextView) findViewById(R.id.tvItem);
        mIvItem = (ImageView) findViewById(R.id.itemImage);

        mMajorLayout = (View) findViewById(R.id.major_layout);
        mTvMajor = (TextView) findViewById(R.id.tvMajor);
        mIvMajor = (ImageView) findViewById(R.id.majorImage);

        mDistributionLayout = (View) findViewById(R.id.distribution_layout);
        // The designate and date headers are hidden, so only the category and project headers can
        // open the dropdown panel.
        mDistributionLayout.setVisibility(View.GONE);
        mTvDistribution = (TextView) findViewById(R.id.tvDistribution);
        mIvDistribution = (ImageView) findViewById(R.id.distributionImage);

        mDateLayout = (View) findViewById(R.id.follow_up_layout);
        mDateLayout.setVisibility(View.GONE);
        mTvDate = (TextView) findViewById(R.id.tvFollowUp);
        mIvDate = (ImageView) findViewById(R.id.followUpImage);

        // bottomMenuBar
        bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
        // Links the bottom menu bar to the parent's sliding menu and filter popup; filter choices
        // made there come back through refreshData(Map).
        if (getParent() instanceof QPIMaintainActivity) {
            QPIMaintainActivity pa = (QPIMaintainActivity) getParent();
            maintainFilterPopup = pa.getBottomMenuPopup();
            bottomMenuBar.setSlidingMenuView(pa.getSlidingMenuView());
            bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
            maintainFilterPopup.setCurMenu(bottomMenuBar);
        }

    }

    @Override
    public void loadUI(Intent args) {
        // Asks the pull-to-refresh list to start refreshing after 300 ms, with the refresh
        // listener set in init.
        mPullToRefreshListView.doPullRefreshing(true, 300L);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Show the dialog first, so that a message arriving quickly from the sync thread finds it
        // showing and takes the dialog path in handleMessage.
        mProgressDialog.show();

        beginSync();
    }

    private void beginSync() {
        // A sync already flagged as running in the application is not started twice. The user gets
        // a toast, and both the dialog and the pull indicator are cleared so neither stays stuck.
        if (QPIApplication.getBoolean("IS_SYNC_MAINTAIN_IN_PROGRESS", false)) {
            Toast.makeText(mContext, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
            PublicFunctions.dismissDialog(mProgressDialog);
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        // The task gets this activity as its message listener; from here on all feedback arrives
        // through handleMessage.
        MaintainTaskNotSelfThread task = new MaintainTaskNotSelfThread(mContext,
                MaintainTaskNotSelfThread.TaskType.DONE_REPAIR_OTHER, this);
        (new Thread(task)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, including a cancel, are ignored for all three request
        // codes.
        if (resultCode == Activity.RESULT_OK) {
            // Code 280 carries photo paths, code 1 carries comma-joined filter strings, and
            // REQUEST_OPERATE returns from an action screen.
            if (280 == requestCode) {
                handlePhotograph(data);
            } else if (1 == requestCode) {
                if (data == null) {
                    return;
                }

                // Each extra is a comma-joined string, so "A,B" becomes ["A","B"]. A missing extra
                // makes getListByString throw on the null string.
                mProjectFilter = getListByString(data.getStringExtra(getString(R.string.all_project)));
                mCateFilter = getListByString(data.getStringExtra(getString(R.string.all_cate)));
                mEmergencyDegreeFilter = getListByString(data.getStringExtra(getString(R.string.emergency_degree)));

                refreshData();
            } else if (REQUEST_OPERATE == requestCode) {
                // An action screen that returns no data makes this screen request a task count
                // refresh and close; a returned Intent only reloads the list and filters.
                if (data == null) {
                    Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
                    sendBroadcast(intent);

                    finish();
                } else {
                    refreshData();
                }
            }
        }
    }

    /**
     * Splits on commas with no trimming, so "A, B" yields "A" and " B". The list is fixed-size
     * because Arrays.asList wraps the array, so add or remove throws
     * UnsupportedOperationException.
     */
    private List<String> getListByString(String str) {
        String[] array = str.split(",");
        List<String> l = Arrays.asList(array);
        return l;
    }

    /**
     * Builds the body of an SQL IN list. For example ["North","O'Neil"] becomes 'North','O''Neil',
     * and an empty list gives an empty string, so callers check size first.
     */
    private String getFilterString(List<String> l) {
        StringBuffer sb = new StringBuffer();
        for (String s : l) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'");
            // quotes are doubled so the value stays a single SQL literal
            sb.append(s == null ? null : s.replace("'", "''"));
            sb.append("'");
        }
        return sb.toString();
    }

    /**
     * Restyles the headers first, then points the shared content adapter at the project list and
     * sets the type that onContentListViewItemClicked reads.
     */
    public void onItemLayoutClicked(View v) {
        changeLayoutStyle(v);
        mContentDataSource = mItemList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 19;
    }

    /**
     * Same sequence as the project header, but for the category list; type 18 makes a pick write
     * mCateFilter.
     */
    public void onMajorLayoutClicked(View v) {
        changeLayoutStyle(v);
        mContentDataSource = mMajorList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 18;
    }

    /**
     * Type 43 makes a pick write mDesignateFilter, which the title shows in its header.
     */
    public void onDistributionLayoutClicked(View v) {
        changeLayoutStyle(v);
        mContentDataSource = mDesignateList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 43;
    }

    /**
     * Type 22 makes a pick write mDateFilter, which the order query compares to submitDate.
     */
    public void onFollowUpLayoutClicked(View v) {
        changeLayoutStyle(v);
        mContentDataSource = mDateList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 22;
    }

    /**
     * Toggles the dropdown for the tapped header and restyles all four. A null view resets them
     * all to unselected; hideMenu relies on that.
     */
    private void changeLayoutStyle(View v) {
        SlidingMenuView slidingMenuView = mTitleBar.getSlidingMenuView();
        // Closes whichever side bar is open, screen 0 on the left and screen 2 on the right, so it
        // cannot cover the dropdown.
        if (slidingMenuView.getCurrentScreen() == 0) {
            mTitleBar.hideLeftSideBar();
        } else if (slidingMenuView.getCurrentScreen() == 2) {
            mTitleBar.hideRightSideBar();
        }

        Resources r = getResources();
        int colorBlack = r.getColor(android.R.color.black);
        int colorSky = r.getColor(R.color.side_bar_color_selected);
        // Resets all headers to black text and gray arrows; only the newly opened header is
        // highlighted below, so at most one looks active.
        mTvMajor.setTextColor(colorBlack);
        mTvItem.setTextColor(colorBlack);
        mTvDistribution.setTextColor(colorBlack);
        mTvDate.setTextColor(colorBlack);

        mIvMajor.setImageResource(R.drawable.arrow_down_gray);
        mIvItem.setImageResource(R.drawable.arrow_down_gray);
        mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
        mIvDate.setImageResource(R.drawable.arrow_down_gray);

        // Null comes from hideMenu; returning here after deselecting keeps the mutual call between
        // the two methods from looping.
        if (v == null) {
            mMajorLayout.setSelected(false);
            mItemLayout.setSelected(false);
            mDistributionLayout.setSelected(false);
            mDateLayout.setSelected(false);
            return;
        }

        // Tapping the open header closes the panel. Tapping another opens the panel, highlights
        // that header and deselects the other three, so only one stays selected.
        if (v == mMajorLayout) {
            if (v.isSelected()) {
                v.setSelected(false);
                hideMenu(mContentLayout);
            } else {
                v.setSelected(true);
                showMenu(mContentLayout);
                mTvMajor.setTextColor(colorSky);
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
                mTvItem.setTextColor(colorSky);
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
                mTvDistribution.setTextColor(colorSky);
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
                mTvDate.setTextColor(colorSky);
                mIvDate.setImageResource(R.drawable.arrow_down_sky_blue);
                mMajorLayout.setSelected(false);
                mDistributionLayout.setSelected(false);
                mItemLayout.setSelected(false);
            }
        }
    }

    /**
     * Only shows the panel; the data source is switched by the header handler that called
     * changeLayoutStyle.
     */
    private void showMenu(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the panel and clears the pick state. After this, mFilterType is 17 and the adapter
     * has no source until a header is tapped again.
     */
    private void hideMenu(View v) {
        // Runs first so that every header is unselected and restyled before the panel disappears.
        changeLayoutStyle(null);
        v.setVisibility(View.GONE);

        mFilterType = 17;
        mContentDataSource = null;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
    }

    /**
     * One listener serves both lists; a parent that is neither list is ignored.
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
    };

    /**
     * Opens the detail screen for the tapped order, passing only its id.
     */
    private void onListViewItemClicked(View view, int position, long id) {
        // Relies on the row adapter storing a RepairOrder as the row view's tag; any other tag
        // makes the cast throw.
        RepairOrder repairOrder = (RepairOrder) view.getTag();
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.setAction("maintainOrderRecord");
        intent.putExtra("repairOrderId", repairOrder.getRepairOrderId());
        startActivity(intent);
    }

    /**
     * Applies the picked dropdown value to the filter that mFilterType selects, updates that
     * header's label, reloads the orders and closes the panel.
     */
    private void onContentListViewItemClicked(View view, int position, long id) {
        // position indexes the current source. The first entry is the all label that LoadFilter
        // puts at index 0.
        String name = mContentDataSource.get(position);
        if (mFilterType == 18) {
            // A single name becomes a one-entry list; with no comma in it, the order query matches
            // it against cateName, for example "Plumbing" gives cateName in ('Plumbing').
            mCateFilter = getListByString(name);
            mTvMajor.setText(name);
        } else if (mFilterType == 19) {
            mProjectFilter = getListByString(name);
            mTvItem.setText(name);
        } else if (mFilterType == 43) {
            mDesignateFilter = name;
            mTvDistribution.setText(name);
        } else if (mFilterType == 22) {
            // Picking the first entry stores the mAllDate label, which removes the submitDate
            // condition again.
            mDateFilter = name;
            mTvDate.setText(name);
        }

        // Only the order list reloads here; the dropdown lists are kept until the next
        // refreshData.
        new LoadRepairOrderTask().execute();

        // Runs after the reload has started; hideMenu resets mFilterType, which the switch above
        // has already read.
        hideMenu(mContentLayout);
    }

    /**
     * Registered only between onResume and onPause, so broadcasts sent while paused are not
     * received here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
                // Looks the title bar up again if it is still null before hiding the right side
                // bar.
                if (mTitleBar == null) {
                    mTitleBar = (TitleBar) findViewById(R.id.title_bar);
                }
                mTitleBar.hideRightSideBar();
            } else if ("REFRESH DATA ACTION".equals(action)) {
                // Reloads both the orders and the dropdown lists.
                refreshData();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        registerBoradcastReceiver();

        // Reloads on every resume, including the return from a detail or action screen.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops broadcast delivery while the activity is not in the foreground.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // CursorAdapter.changeCursor closes the old cursor, so the last order cursor is released
        // before the activity is destroyed.
        mListViewAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * 注册广播接收者
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        myIntentFilter.addAction("REFRESH DATA ACTION");
        // Uses the same action strings the receiver checks in onReceive.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Starts the order query and the four dropdown loaders as separate AsyncTasks; each updates
     * its own field when it finishes.
     */
    private void refreshData() {
        new LoadRepairOrderTask().execute();
        refreshFilter();
    }

    /**
     * Runs the order query in the background and hands the cursor to the list adapter on the UI
     * thread. Reads the filter fields while running, so a change made mid-query may or may not be
     * included.
     */
    private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... params) {
            // Base condition, for example with user id u1: currId <> 'u1' AND
            // qpi_repair_order.currUserId = 'u1' AND qpi_definition.definitionId = '4' AND status
            // <> '6'.
            String selection = "currId <> '" + mUserId + "'  AND " + "qpi_repair_order" + "."
                    + "currUserId" + " = '" + mUserId + "'  AND "
                    + "qpi_definition" + "." + "definitionId" + " = '"
                    + "4" + "' AND " + "status" + " <> '"
                    + "6" + "'";

            // Entries made by getListByString hold no commas, so they all take the cateName path;
            // entries with a comma can come through refreshData(Map).
            if (mCateFilter != null && mCateFilter.size() > 0) {
                List<String> l = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < mCateFilter.size(); i++) {
                    String s = mCateFilter.get(i);
                    // A category entry that splits on commas into at least two parts uses the
                    // part at index 1 as the cateId. For example, "Plumbing,12" filters on 12. An
                    // entry without a comma is a category name, matched against cateName.
                    String[] array = s.split(",");
                    if (array.length > 1) {
                        l.add(array[1]);
                    } else {
                        names.add(s);
                    }
                }

                // Id and name matches are joined with OR. For example ["Plumbing,12","Electric"]
                // gives cateId in (the getDBFilterString form of 12) OR cateName in ('Electric').
                String cateClause = "";
                if (l.size() > 0) {
                    cateClause = "qpi_repair_order.cateId in (" + PublicFunctions.getDBFilterString(l) + ")";
                }
                if (names.size() > 0) {
                    cateClause += (cateClause.length() > 0 ? " OR " : "") + "qpi_repair_order.cateName in ("
                            + getFilterString(names) + ")";
                }
                // The parentheses keep the OR inside the category clause so it cannot weaken the
                // ANDed base conditions.
                selection += " AND  (" + cateClause + ")";
            }

            // Matches any listed project name exactly, with quotes escaped by getFilterString.
            if (mProjectFilter != null && mProjectFilter.size() > 0) {
                selection += " AND  " + "projectName" + " in ("
                        + getFilterString(mProjectFilter) + ")";
            }

            // Only an exact submitDate match is applied; there is no date range.
            if (!mAllDate.equals(mDateFilter)) {
                selection += " AND  " + "submitDate" + " = '" + mDateFilter + "'";
            }

            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                // Uses the shared helper with extra arguments rather than getFilterString, so
                // emergency values are formatted however that helper decides.
                selection += " AND  " + "emergencyDegree" + " in ("
                        + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }
            // A null projection returns all columns the provider exposes for the joined order and
            // definition URI.
            return getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, selection,
                    null, null);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // Swapping the cursor closes the previous one, and the list rebinds rows through
            // ListViewAdapter.
            mListViewAdapter.changeCursor(result);

            // Sent after every reload so listeners can update task counts.
            Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(intent);
        }

    }

    /**
     * Starts four independent loaders, one per dropdown. Each is given the column to read and the
     * label to show as the first entry.
     */
    private void refreshFilter() {
        mMajorFilterLoader = new LoadFilter(this, new String[] { "cateName" },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_cate),
                new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> result) {
                        mMajorList = result;
                    }
                });
        mMajorFilterLoader.execute();

        mItemFilterLoader = new LoadFilter(this, new String[] { "projectName" },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_project),
                new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> result) {
                        mItemList = result;
                    }
                });
        mItemFilterLoader.execute();

        // Reads cateId values, but the first entry is the all-designate label.
        mDesignateFilterLoader = new LoadFilter(this, new String[] { "cateId" },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDesignate, new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> result) {
                        mDesignateList = result;
                    }
                });
        mDesignateFilterLoader.execute();

        // Its first entry is mAllDate, the label that later turns the date filter off.
        mDateFilterLoader = new LoadFilter(this, new String[] { "submitDate" },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDate, new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> result) {
                        mDateList = result;
                    }
                });
        mDateFilterLoader.execute();
    }

    /**
     * Queries one column of distinct order rows in the background, then turns the cursor into a
     * label list and passes it to the listener on the UI thread.
     */
    private class LoadFilter extends AsyncTask<Void, Void, Cursor> {
        private String[] mProjection = null;
        private Uri mUri = null;
        /**
         * Placed at index 0 of each result, so the dropdown always begins with its all label even
         * when the query returns no rows.
         */
        private String mFirstItem = null;

        /**
         * Created lazily and reused; it is cleared before each fill.
         */
        ArrayList<String> mData = null;

        AsyncTaskDoneListener mListener = null;

        public LoadFilter(Context context, String[] projection, Uri uri, String firstItem,
                AsyncTaskDoneListener listener) {
            mProjection = projection;
            mUri = uri;
            mFirstItem = firstItem;
            mListener = listener;
        }

        @Override
        protected Cursor doInBackground(Void... uris) {
            // Dropdown values come from rows where currId equals the user and the definition's
            // subAction is empty, a different base set from the one the order list uses.
            String selection = "currId" + " = '" + mUserId + "'  AND "
                    + "qpi_definition" + "." + "subAction" + " = '' ";

            // Each active filter is ANDed on, so each dropdown shows only values that fit the
            // other current filters. Here the categories are matched by cateName only.
            if (mCateFilter != null && mCateFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                    selection += " AND ";
                }
                selection += " " + "qpi_repair_order.cateName" + " in (" + getFilterString(mCateFilter) + ")";
            }
            if (mProjectFilter != null && mProjectFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                    selection += " AND ";
                }
                selection += " " + "projectName" + " in (" + getFilterString(mProjectFilter) + ")";
            }
            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                    selection += " AND ";
                }
                selection += " " + "emergencyDegree" + " in ("
                        + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }

            // The projection holds the one requested column, which onPostExecute reads at index 0.
            return getContentResolver().query(mUri, mProjection, selection, null, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            // A null or closed cursor skips the listener, so the dropdown keeps its previous list,
            // or stays null if none was loaded yet.
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            if (mData == null) {
                mData = new ArrayList<String>();
            }
            // Removing all of its own elements empties the list before it is refilled.
            mData.removeAll(mData);
            // The label goes in before the rows, so a row equal to the label is skipped as a
            // duplicate.
            mData.add(mFirstItem);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String value = cursor.getString(0);
                // Null or empty values are skipped, and contains keeps the first occurrence only.
                // For example rows A, "", A, B give [label, A, B].
                if (!PublicFunctions.isStringNullOrEmpty(value)) {
                    if (!mData.contains(value)) {
                        mData.add(value);
                    }
                }
                cursor.moveToNext();
            }
            // Closed here since the cursor is not handed to any adapter.
            cursor.close();

            // The listener receives the loader's own list object, so the field it sets shares that
            // list.
            if (mListener != null) {
                mListener.onTaskDone(mData);
            }
        }

    }

    /**
     * Callback by which each LoadFilter hands its finished list back to the activity.
     */
    public interface AsyncTaskDoneListener {
        public void onTaskDone(ArrayList<String> result);
    }

    /**
     * Reuses the shared maintain row layout and binding but hides the per-row task view in this
     * list.
     */
    private class ListViewAdapter extends MaintainListViewAdapter {

        public ListViewAdapter(Context context) {
            super(context);
        }
        
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The base binding runs first, so the hiding below comes after anything it sets on the
            // row.
            super.bindView(view, context, cursor);
            
            View viewTask = (View) view.findViewById(R.id.view_task);
            viewTask.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the sub-actions of an order's receipt state and builds one button per action in a
     * given layout. Tapping a button opens the finish or form screen for that action.
     */
    private class LoadSubActionTask extends AsyncTask<Void, Void, Void> {
        private RepairOrder mRepairOrder;
        private LinearLayout mParentView;

        private List<Action> mActions;

        public LoadSubActionTask(RepairOrder repairOrder, LinearLayout parentView) {
            mRepairOrder = repairOrder;
            mParentView = parentView;

            mActions = new ArrayList<Action>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String receiptState = "";
            // With no receipt state the selection stays empty, so the definition query has no
            // definitionId condition.
            if (mRepairOrder != null && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState())) {
                receiptState = " qpi_definition.definitionId = '" + mRepairOrder.getReceiptState() + "'";
            }

            // When several definition rows match, the loop leaves the subAction of the last row.
            String actionId = null;
            Cursor cursor = getContentResolver()
                    .query(QPIPhoneProvider.DEFINITION_URI, null, receiptState, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                actionId = cursor.getString(cursor.getColumnIndex("subAction"));
                cursor.moveToNext();
            }
            cursor.close();

            // subAction holds comma-separated action ids, for example "a1,a2", which leads to one
            // action query per id.
            if (!PublicFunctions.isStringNullOrEmpty(actionId)) {
                mActions.clear();

                // Every matching action row is converted and added, in id order, then row order.
                String[] actions = actionId.split(",");
                String actionsString = "";
                for (int i = 0; i < actions.length; i++) {
                    actionId = actions[i];
                    if (actionId != null) {
                        actionsString = " qpi_action.actionId = '" + actionId + "'";
                    }
                    Cursor aCursor = getContentResolver().query(QPIPhoneProvider.ACTION_URI, null, actionsString, null,
                            null);
                    aCursor.moveToFirst();
                    while (!aCursor.isAfterLast()) {
                        Action action = new Action();
                        action.setActionId(aCursor.getString(aCursor.getColumnIndex("actionId")));
                        action.setActionName(aCursor.getString(aCursor.getColumnIndex("actionName")));
                        action.setResultStatus(aCursor.getString(aCursor.getColumnIndex("resultStatus")));
                        action.setIsReject(aCursor.getInt(aCursor.getColumnIndex("isReject")));
                        action.setIsRecieve(aCursor.getInt(aCursor.getColumnIndex("isRecieve")));
                        action.setIsComplete(aCursor.getInt(aCursor.getColumnIndex("isComplete")));
                        action.setIsCancel(aCursor.getInt(aCursor.getColumnIndex("isCancel")));
                        mActions.add(action);
                        aCursor.moveToNext();
                    }
                    aCursor.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Clears any buttons from an earlier run so a repeated load does not add duplicates.
            mParentView.removeAllViews();

            for (int i = 0; i < mActions.size(); i++) {
                final Action action = mActions.get(i);

                Button btn = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
                btn.setText(action.getActionName());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepairRecord repairRecord = new RepairRecord();
                        // Takes the newest record of this order for the user, ordered by
                        // submitDate descending, and keeps only its sortNum. If no row matches,
                        // the sortNum of a new RepairRecord is sent.
                        Cursor repairRecordCursor = getContentResolver().query(
                                QPIPhoneProvider.REPAIR_RECORD_URI,
                                null,
                                "repairOrderId" + "=? AND " + "currUserId"
                                        + "='" + mUserId + "'",
                                new String[] { mRepairOrder.getRepairOrderId() },
                                "submitDate" + " desc");
                        if (repairRecordCursor != null) {
                            if (repairRecordCursor.moveToFirst()) {
                                repairRecord
                                        .setSortNum(repairRecordCursor.getInt(repairRecordCursor
                                                .getColumnIndex("sortNum")));
                            }
                            repairRecordCursor.close();
                        }

                        Intent intent = new Intent();
                        // A completing action goes to the finish screen, every other action to the
                        // generic form. Both return through REQUEST_OPERATE.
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
                // The first button has no margin; each later one gets a 10 dp left margin
                // converted to pixels, spacing them in a row.
                if (i > 0) {
                    LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Params.leftMargin = PublicFunctions.dp2px(mContext, 10.0f);
                    btn.setLayoutParams(Params);
                }
                mParentView.addView(btn);
            }
        }

    }

    /**
     * Converts the photo paths from request 280 into files in the background, then opens a new
     * order with them attached.
     */
    private void handlePhotograph(Intent data) {
        new AsyncTask<Void, Void, Boolean>() {

            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            protected Boolean doInBackground(Void... params) {
                // No list or an empty one leaves attachments empty, so no order screen is opened.
                ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
                if (photos != null && photos.size() > 0) {
                    for (String photo : photos) {
                        // Photos for which no file comes back are dropped; the rest go in as file
                        // paths.
                        File file = PublicFunctions.getImageFromPhotograph(photo);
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

                // Opens the new order screen only when at least one attachment file was produced.
                if (result) {
                    Intent intent = new Intent(mContext, NewOrderActivity.class);
                    intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Called by the filter popup; the map keys are the same resource labels used as extras in
     * onActivityResult.
     */
    @Override
    public void refreshData(Map<String, List<String>> filters) {
        // A missing key gives null, and both query builders skip null lists, so that filter is
        // cleared.
        mProjectFilter = filters.get(getString(R.string.all_project));
        mCateFilter = filters.get(getString(R.string.all_cate));
        mEmergencyDegreeFilter = filters.get(getString(R.string.emergency_degree));
        refreshData();
    }

    // 实现数据同步通知
    @Override
    public void handleMessage(int what, String description, Object extra) {
        // Messages from the sync task, told apart by code. Cases 30, 49 and 67 do nothing.
        switch (what) {
        case 30:
        case 49:
            break;
        case 32:
            mProgressDialog.setMessage(PublicFunctions.getResourceString(mContext, R.string.please_wait_for_a_sec));
            break;
        case 33:
            Toast.makeText(mContext, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
            PublicFunctions.checkWifi(mContext);
            break;
        // A button sync dismisses the dialog and shows the failure alert, keeping its handler for
        // the upload exit button; a pull sync only ends the indicator and shows a toast.
        case 31:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
            } else {
                mPullToRefreshListView.onPullDownRefreshComplete();
                Toast.makeText(this, R.string.syc_failed, Toast.LENGTH_SHORT).show();
            }
            break;
        // Success takes the same dialog or pull split as failure, then reloads the orders and
        // dropdowns to show the synced data.
        case 52:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                PublicFunctions.syncSucceedAlert(this);
            } else {
                mPullToRefreshListView.onPullDownRefreshComplete();
            }
            refreshData();
            break;
        // Codes 404, 53, 68 and 69 share one flow: dismiss, toast, logout(), return
        // RESULT_EXIT_ACCOUNT and finish, each differing only in its message.
        case 404:
            mProgressDialog.dismiss();
            Toast.makeText(mContext, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
            logout();
            setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
            finish();
            break;
        case 53:
            mProgressDialog.dismiss();
            Toast.makeText(mContext, R.string.please_relogin, Toast.LENGTH_LONG).show();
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
        case 48:
            String progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_data_in_progress));
            mProgressDialog.setMessage(progress);
            // description must be digits followed by one character. For example "45%" becomes
            // "45", which sets the progress to 45; the other download and upload progress cases
            // parse it the same way.
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 50:
            mProgressDialog.setTitle(getString(R.string.upgrade_in_progress));
            break;
        case 51:
            String filePath = "";
            // Opens the file only when the extra is a non-empty path.
            if (extra != null) {
                filePath = (String) extra;
            }
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                PublicFunctions.doOpenFile(filePath, mContext);
            }
            break;
        case 54:
            // Resets the title and clears the message before the next phase.
            mProgressDialog.setTitle(R.string.please_wait_for_a_sec);
            mProgressDialog.setMessage("");
            break;
        case 109:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_department));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 95:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_service));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 75:
            mProgressDialog.dismiss();
            PublicFunctions.showTimeConfigurationPannel(this);
            break;
        case 80:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_cate));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 98:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.load_authorized_building));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 99:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.load_authorized_location));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 84:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_action));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 79:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_definition));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 106:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_satisfaction));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 102:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_cate_remind));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 103:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_good_remind));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 104:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_project_goods_text));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 105:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_good_detail_remind));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 67:
            break;
        case 119:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.download_repaird_order_in_progress));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 57:
            // Starts upload at 0 and shows the dialog's button, labeled exit.
            progress = getString(R.string.upload_current_progress, 0);
            mProgressDialog.setTitle(getString(R.string.upload_attachment));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(0);
            mProgressDialog.setButtonVisible(true);
            mProgressDialog.setOkClickListener(getString(R.string.exit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler exists only after a failure alert in case 31; without one the
                    // button only hides itself.
                    if (mChildHandler != null) {
                        mChildHandler.sendEmptyMessage(39);
                    }
                    mProgressDialog.setButtonVisible(false);
                }
            });
            break;
        case 38:
            String percent = "";
            if (extra != null) {
                percent = (String) extra;
            }
            // Fallback when the percent cannot be parsed. A null extra leaves percent empty,
            // substring(0, -1) throws, and the catch keeps 50.
            int progressPercent = 50;
            try {
                // "37%" drops its last character and gives 37, which feeds both the message and
                // the bar.
                progressPercent = Integer.valueOf(percent.substring(0, percent.length() - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            progress = getString(R.string.upload_current_progress, progressPercent + "%");
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(progressPercent);
            break;
        case 56:
            mProgressDialog.setButtonVisible(false);
            break;
        case 112:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.upload_repaird_order_in_progress));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 113:
            progress = getString(R.string.download_current_progress, description);
            mProgressDialog.setTitle(getString(R.string.upload_repaird_record_in_progress));
            mProgressDialog.setMessage(progress);
            mProgressDialog.setProgress(Integer.valueOf(description.substring(0, description.length() - 1)));
            break;
        case 63:
            // Opens the authorization screen before closing this one and returns
            // RESULT_EXIT_ACCOUNT to the caller.
            startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
            finish();
            break;
        // Only closes the dialog if it is showing, so a pull sync gets the toast without a
        // dismiss.
        case 70:
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
            break;
        case 101:
            PublicFunctions.dismissDialog(mProgressDialog);
            Toast.makeText(this, R.string.submit_location_failed, Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }
}
