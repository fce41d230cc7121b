/*
 * Shows repair orders with status '4' whose currUserId is the stored user id in a pull-to-refresh
 * list, and narrows them by category, project, date and emergency degree. Tapping one of the
 * header bars fills a second list with values that LoadFilter tasks loaded in the background.
 * Picking a value sets a filter field, and LoadRepairOrderTask then builds a SQL selection from
 * all filter fields and gives the cursor to the list adapter. The same filter fields are also set
 * from a popup callback, refreshData(Map), and from activity results, and each path ends in a
 * reload. A broadcast receiver registered in onResume and removed in onPause lets other screens
 * ask for a reload or close the right side bar.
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
import android.view.ViewGroup;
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
 * Host screen for the filtered order list. It also implements the popup's callback, so the shared
 * filter popup can push its selections back here through refreshData(Map).
 */
public class DraftActivity extends BaseFlingActivity implements
        BaseFilterPopup.QPITaskInterface {

    /**
     * Request code used for the action buttons built by LoadSubActionTask. onActivityResult checks
     * it to decide between finishing and reloading.
     */
    private static final int REQUEST_OPERATE = 3;

    private QPIBottomMenuBar bottomMenuBar;
    private MaintainFilterPopup maintainFilterPopup;
    private TitleBar mTitleBar;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Starts with no cursor. Each LoadRepairOrderTask swaps in a new cursor, and onDestroy drops
     * the last one.
     */
    private CursorAdapter mListViewAdapter;
    /**
     * The four header bars work as a radio group: changeLayoutStyle keeps at most one of them
     * selected at a time.
     */
    private View mItemLayout, mMajorLayout, mDistributionLayout, mDateLayout, mButtonLayout;
    private View mContentLayout;
    private ListView mContentListView;
    private TextView mTvItem, mTvMajor, mTvDistribution, mTvDate;
    private ImageView mIvMajor, mIvItem, mIvDistribution, mIvDate;
    private String mUserId;
    private Context mContext;
    private ContentListViewAdapter mContentListViewAdapter;
    /**
     * Points at whichever of the four value lists the open header shows, or null while no menu is
     * open. Item clicks on the content list index into it, so it has to match what the content
     * adapter holds.
     */
    private ArrayList<String> mContentDataSource;
    private LoadFilter mMajorFilterLoader = null;
    private LoadFilter mItemFilterLoader = null;
    private LoadFilter mDesignateFilterLoader = null;
    private LoadFilter mDateFilterLoader = null;
    /**
     * Value lists filled by the LoadFilter callbacks. Each stays null until its task finishes, and
     * each starts with the matching "all" label.
     */
    private ArrayList<String> mItemList = null;
    private ArrayList<String> mMajorList = null;
    private ArrayList<String> mDesignateList = null;
    private ArrayList<String> mDateList = null;
    // 17: no filter menu open; 18 cate, 19 project, 43 designate, 22/42 date
    private int mFilterType = 17;
    /**
     * Labels that stand for no designate or date filter. The order task compares mDateFilter
     * against mAllDate to decide whether to add a date condition.
     */
    private String mAllDesignate, mAllDate;
    private String mDesignateFilter, mDateFilter;// 默认状态为全部
    /**
     * Lists of values for SQL IN clauses. They start empty in onCreate and may become null in
     * refreshData(Map), and every consumer checks for both cases.
     */
    private List<String> mProjectFilter, mCateFilter, mEmergencyDegreeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_track_maintain);

        // Views are bound first so the adapters exist before any task can deliver data to them.
        init();
        // Read before refreshFilter, because every LoadFilter query puts mUserId into its
        // selection.
        mUserId = QPIApplication.sharedPreferences.getString("userId", "");
        // The "all" labels must be set before refreshFilter, since they are passed to two of the
        // loaders as the first list entry.
        mAllDesignate = mDesignateFilter = PublicFunctions.getResourceString(this, R.string.all_designate);
        mAllDate = mDateFilter = PublicFunctions.getResourceString(this, R.string.all_time);

        mProjectFilter = new ArrayList<String>();
        mCateFilter = new ArrayList<String>();
        mEmergencyDegreeFilter = new ArrayList<String>();
        // Runs the four value loaders once. The order list itself is loaded in onResume.
        refreshFilter();
    }

    /**
     * Binds the views, wires the list listeners and shares the sliding menu and filter popup owned
     * by the parent activity.
     */
    private void init() {
        mContext = this;
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(R.string.draft);
            findViewById(R.id.btnMessage).setVisibility(View.INVISIBLE);
            // The cast requires the activity to be hosted inside a QPIMaintainActivity; any other
            // parent throws ClassCastException here.
            mTitleBar.setSlidingMenuView(((QPIMaintainActivity) getParent()).getSlidingMenuView());
            mTitleBar.hideBtnCamera();
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                        System.out.println("onPullDownToRefresh");
                        // Pulling down only ends the refresh animation at once. No data is
                        // reloaded on a pull.
                        mPullToRefreshListView.onPullDownRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                    }
                });
        mListView = mPullToRefreshListView.getRefreshableView();
        // The adapter has no cursor yet, so rows appear only after the first LoadRepairOrderTask
        // finishes.
        mListView.setAdapter(mListViewAdapter = new ListViewAdapter(this));
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mButtonLayout = findViewById(R.id.buttonLayout);
        mButtonLayout.setVisibility(View.GONE);
        mContentLayout = findViewById(R.id.contentLayout);

        mContentListView = (ListView) findViewById(R.id.contentListView);
        // mContentDataSource is still null at this point. The header click handlers later swap a
        // real list in through switchDataSource.
        mContentListView.setAdapter(mContentListViewAdapter = new ContentListViewAdapter(this,
                mContentDataSource));
        // Both lists share one listener, which tells them apart by the parent view.
        mContentListView.setOnItemClickListener(mOnItemClickListener);

        mItemLayout = findViewById(R.id.item_layout);
        mTvItem = (TextView) findViewById(R.id.tvItem);
        mIvItem = (ImageView) findViewById(R.id.itemImage);

        mMajorLayout = findViewById(R.id.major_layout);
        mTvMajor = (TextView) findViewById(R.id.tvMajor);
        mIvMajor = (ImageView) findViewById(R.id.majorImage);

        mDistributionLayout = findViewById(R.id.distribution_layout);
        // The distribution and date headers are hidden from the start, so only the category and
        // project bars can be tapped here.
        mDistributionLayout.setVisibility(View.GONE);
        mTvDistribution = (TextView) findViewById(R.id.tvDistribution);
        mIvDistribution = (ImageView) findViewById(R.id.distributionImage);

        mDateLayout = findViewById(R.id.follow_up_layout);
        mDateLayout.setVisibility(View.GONE);
        mTvDate = (TextView) findViewById(R.id.tvFollowUp);
        mIvDate = (ImageView) findViewById(R.id.followUpImage);
        bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);

        // Popup wiring is done only under the expected parent. The bottom bar and the popup are
        // linked both ways so each can reach the other.
        if (getParent() instanceof QPIMaintainActivity) {
            QPIMaintainActivity parent = (QPIMaintainActivity) getParent();
            maintainFilterPopup = parent.getBottomMenuPopup();
            bottomMenuBar.setSlidingMenuView(parent.getSlidingMenuView());
            bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
            maintainFilterPopup.setCurMenu(bottomMenuBar);
        }
    }

    /**
     * Splits a comma-joined value into a list; for example "A,B" gives ["A","B"]. Arrays.asList
     * returns a fixed-size list, so callers must not add to or remove from the result.
     */
    private List<String> getListByString(String cateString) {
        return Arrays.asList(cateString.split(","));
    }

    /**
     * Created as a field initializer, so it already exists when init() attaches it in onCreate.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (parent == mListView) {
                onListViewItemClicked(view, position, id);
            } else if (parent == mContentListView) {
                onContentListViewItemClicked(view, position, id);
            }
        }

        private void onListViewItemClicked(View view, int position, long id) {
            // Expects the row view's tag to hold the RepairOrder for that row, and only its id is
            // passed on to NewOrderActivity.
            RepairOrder repairOrder = (RepairOrder) view.getTag();
            Intent intent = new Intent(mContext, NewOrderActivity.class);
            intent.putExtra("repairOrderId", repairOrder.getRepairOrderId());
            startActivity(intent);
        }

        // Uses mFilterType to decide which filter the picked value replaces. The value and the
        // type are read before hideMenu clears both.
        private void onContentListViewItemClicked(View view, int position, long id) {
            String filterString = mContentDataSource.get(position);
            if (mFilterType == 18) {
                // The picked string is split on commas, so a value with a comma becomes several
                // filter entries.
                mCateFilter = getListByString(filterString);
                mTvMajor.setText(filterString);
            } else if (mFilterType == 19) {
                mProjectFilter = getListByString(filterString);
                mTvItem.setText(filterString);
            } else if (mFilterType == 43) {
                mDesignateFilter = filterString;
                mTvDistribution.setText(filterString);
            } else if (mFilterType == 22) {
                mDateFilter = filterString;
                mTvDate.setText(filterString);
            }
            // The reload reads the filter fields, not mFilterType, so resetting the type in
            // hideMenu right after does not change the query.
            new LoadRepairOrderTask().execute();
            hideMenu(mContentLayout);
        }
    };

    /**
     * Joins values into a quoted, comma-separated list for an SQL IN clause; for example
     * ["a","b'c"] gives 'a','b''c'. An empty list gives an empty string, so callers only use it
     * when the list has entries.
     */
    private String getFilterString(List<String> filters) {
        StringBuffer filtersString = new StringBuffer();
        for (String filter : filters) {
            if (filtersString.length() > 0) {
                filtersString.append(",");
            }
            filtersString.append("'");
            // Quotes are doubled so values are kept as SQL string literals
            filtersString.append(filter == null ? null : filter.replace("'", "''"));
            filtersString.append("'");
        }
        return filtersString.toString();
    }

    /**
     * Each header handler first toggles the header through changeLayoutStyle, then points the
     * content list at that header's values and records the header's type code.
     */
    public void onItemLayoutClicked(View view) {
        changeLayoutStyle(view);
        mContentDataSource = mItemList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 19;
    }

    public void onMajorLayoutClicked(View view) {
        changeLayoutStyle(view);
        mContentDataSource = mMajorList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 18;
    }

    public void onDistributionLayoutClicked(View view) {
        changeLayoutStyle(view);
        mContentDataSource = mDesignateList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 43;
    }

    public void onFollowUpLayoutClicked(View view) {
        changeLayoutStyle(view);
        mContentDataSource = mDateList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 22;
    }

    /**
     * Closes whichever side bar is open, resets all four headers to the unselected look, then
     * toggles the tapped header. Passing null only clears the selection, which is how hideMenu
     * resets the bar.
     */
    private void changeLayoutStyle(View view) {
        SlidingMenuView svmv = mTitleBar.getSlidingMenuView();
        // Screen index 0 closes the left side bar and index 2 closes the right one; any other
        // index leaves the side bars alone.
        if (svmv.getCurrentScreen() == 0) {
            mTitleBar.hideLeftSideBar();
        } else if (svmv.getCurrentScreen() == 2) {
            mTitleBar.hideRightSideBar();
        }
        Resources resources = getResources();
        int colorNew = resources.getColor(android.R.color.black);
        int colorSelected = resources.getColor(R.color.side_bar_color_selected);
        mTvMajor.setTextColor(colorNew);
        mTvItem.setTextColor(colorNew);
        mTvDistribution.setTextColor(colorNew);
        mTvDate.setTextColor(colorNew);
        mIvMajor.setImageResource(R.drawable.arrow_down_gray);
        mIvItem.setImageResource(R.drawable.arrow_down_gray);
        mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
        mIvDate.setImageResource(R.drawable.arrow_down_gray);
        // The null branch returns early. That ends the recursion when hideMenu, called from below,
        // calls back in with null.
        if (view == null) {
            mMajorLayout.setSelected(false);
            mItemLayout.setSelected(false);
            mDistributionLayout.setSelected(false);
            mDateLayout.setSelected(false);
            return;
        }

        if (view == mMajorLayout) {
            // Tapping the header that is already open closes the menu, so each header works as a
            // toggle.
            if (view.isSelected()) {
                view.setSelected(false);
                hideMenu(mContentLayout);
            } else {
                // Opening one header shows the shared content panel and deselects the other three,
                // so at most one header is selected at a time.
                view.setSelected(true);
                showMenu(mContentLayout);
                mTvMajor.setTextColor(colorSelected);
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
                mTvItem.setTextColor(colorSelected);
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
                mTvDistribution.setTextColor(colorSelected);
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
                mTvDate.setTextColor(colorSelected);
                mIvDate.setImageResource(R.drawable.arrow_down_sky_blue);
                mMajorLayout.setSelected(false);
                mDistributionLayout.setSelected(false);
                mItemLayout.setSelected(false);
            }
        }
    }

    private void showMenu(View menu) {
        menu.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the header styles, hides the panel, and clears both the filter type and the content
     * list. After this, a stray item click cannot change a filter.
     */
    private void hideMenu(View menu) {
        changeLayoutStyle(null);
        menu.setVisibility(View.GONE);
        mFilterType = 17;
        mContentDataSource = null;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keep the receiver active only while the
        // screen is in the foreground. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerBoradcastReceiver();
        // Reloads on every resume, so changes made in screens opened from here show when the user
        // returns.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // CursorAdapter.changeCursor(null) closes the current cursor before the activity is
        // destroyed.
        mListViewAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        myIntentFilter.addAction("REFRESH DATA ACTION");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
                // Finds the title bar again if init() could not bind it, so the receiver does not
                // fail on a null field.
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
     * Builds the selection from the current filter fields on a background thread, queries the
     * provider, and gives the cursor to the list adapter on the UI thread.
     */
    private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            //拼接查询数据列表的sql语句的查询条件
            String filter = "currUserId = '" + mUserId + "'" + "  AND status='4'";
            //分类
            if (mCateFilter != null && mCateFilter.size() > 0) {
                // Each category entry is split on commas and only its second part is used as
                // cateId. For example, "Water,12" gives "12". An entry without a comma is a
                // category name, matched against cateName.
                List<String> cateFilterWihoutOrder = new ArrayList<>();
                List<String> cateNames = new ArrayList<>();
                for (int i = 0; i < mCateFilter.size(); i++) {
                    //对中文字符串和其他字符串做分割
                    String[] str = mCateFilter.get(i).split(",");
                    //将其他字符串存到新的集合中
                    if (str.length > 1) {
                        cateFilterWihoutOrder.add(str[1]);
                    } else {
                        cateNames.add(mCateFilter.get(i));
                    }
                }
                String cateClause = "";
                if (cateFilterWihoutOrder.size() > 0) {
                    cateClause = " qpi_repair_order.cateId in ("
                            + PublicFunctions.getDBFilterString(cateFilterWihoutOrder) + ")";
                }
                if (cateNames.size() > 0) {
                    cateClause += (cateClause.length() > 0 ? " OR " : "")
                            + " qpi_repair_order.cateName in (" + getFilterString(cateNames) + ")";
                }
                // The category clause is wrapped in parentheses because it can contain OR. Without
                // them the OR would bind looser than the AND chain and match rows outside the user
                // and status condition. For example ["Water,12","Power"] gives AND ( cateId in
                // (...) OR cateName in ('Power')).
                filter = filter + " AND (" + cateClause + ")";
            }
            //项目
            if (mProjectFilter != null && mProjectFilter.size() > 0) {
                filter = filter + " AND "
                        + " projectName in (" + getFilterString(mProjectFilter) + ")";
            }
            //时间
            if (!mAllDate.equals(mDateFilter)) {

                filter = filter + " AND " + " submitDate = '" + mDateFilter + "'";
            }
            //紧急程度
            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                filter = filter + " AND " + " emergencyDegree in ("
                        + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }

            return getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI,
                    null, filter, null, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // changeCursor closes the cursor the adapter held before, so each reload releases the
            // previous result.
            mListViewAdapter.changeCursor(cursor);
            // Sent after every reload so other screens listening for this action can update their
            // counts.
            Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(intent);
        }
    }

    /**
     * Loads the sub actions for one order and turns them into buttons inside the given layout. The
     * buttons open the follow-up screens for that order.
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
            // With no receipt state the selection stays empty and the query covers all
            // definitions. subAction then keeps the value from the last row read.
            String selection = "";
            if (mRepairOrder != null
                    && !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState())) {
                selection = " qpi_definition.definitionId = '"
                        + mRepairOrder.getReceiptState() + "'";
            }
            Cursor c = getContentResolver().query(QPIPhoneProvider.DEFINITION_URI, null, selection, null, null);
            // The loop reads every row but keeps only the last subAction value, which is a
            // comma-separated list of action ids.
            c.moveToFirst();
            String subAction = null;
            while (!c.isAfterLast()) {
                subAction = c.getString(c.getColumnIndex("subAction"));
                c.moveToNext();
            }
            c.close();
            if (!PublicFunctions.isStringNullOrEmpty(subAction)) {
                mActions.clear();
                // Each id gets its own query on the action table, and every matching row becomes
                // one Action, in the order of the ids.
                String[] array = subAction.split(",");
                for (int i = 0; i < array.length; i++) {
                    String actionId = array[i];
                    String actionSelection = "";
                    if (subAction != null) {
                        actionSelection = " qpi_action.actionId = '" + actionId + "'";
                    }
                    Cursor actionCursor = getContentResolver().query(
                            QPIPhoneProvider.ACTION_URI, null, actionSelection, null, null);
                    actionCursor.moveToFirst();
                    while (!actionCursor.isAfterLast()) {
                        Action action = new Action();
                        action.setActionId(actionCursor.getString(actionCursor.getColumnIndex("actionId")));
                        action.setActionName(actionCursor.getString(actionCursor.getColumnIndex("actionName")));
                        action.setResultStatus(actionCursor.getString(actionCursor.getColumnIndex("resultStatus")));
                        action.setIsReject(actionCursor.getInt(actionCursor.getColumnIndex("isReject")));
                        action.setIsRecieve(actionCursor.getInt(actionCursor.getColumnIndex("isRecieve")));
                        action.setIsComplete(actionCursor.getInt(actionCursor.getColumnIndex("isComplete")));
                        action.setIsCancel(actionCursor.getInt(actionCursor.getColumnIndex("isCancel")));
                        mActions.add(action);
                        actionCursor.moveToNext();
                    }
                    actionCursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Old buttons are removed first, so running the task again replaces the buttons
            // instead of adding to them.
            mParentView.removeAllViews();
            for (int i = 0; i < mActions.size(); i++) {
                final Action action = mActions.get(i);
                Button btn = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
                btn.setText(action.getActionName());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepairRecord record = new RepairRecord();
                        // Reads sortNum from the newest record of this order for this user
                        // (submitDate descending, first row) and passes it to the next screen. If
                        // no record exists, the RepairRecord keeps its default sortNum.
                        Cursor cursor = getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI,
                                null, "repairOrderId=? AND currUserId=?",
                                new String[]{mRepairOrder.getRepairOrderId(), mUserId},
                                "submitDate desc");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                record.setSortNum(cursor.getInt(cursor.getColumnIndex("sortNum")));
                            }
                            cursor.close();
                        }

                        Intent intent = new Intent();
                        // A completing action (isComplete equal to 1) opens the finish screen; any
                        // other action opens the generic form. Both are started with
                        // REQUEST_OPERATE, so onActivityResult handles what they return.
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

                // Every button after the first gets a 10dp left margin, so they are spaced apart
                // in the row.
                if (i > 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = PublicFunctions.dp2px(mContext, 10.0F);
                    btn.setLayoutParams(layoutParams);
                }
                mParentView.addView(btn);
            }
        }
    }

    /**
     * Reuses the shared row binding and then hides the row's task view in every row.
     */
    private class ListViewAdapter extends MaintainListViewAdapter {
        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            View t = view.findViewById(R.id.view_task);
            t.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the distinct values of one column for a filter menu. It applies the current category,
     * project and emergency filters, and passes back a list that starts with the given "all"
     * label.
     */
    private class LoadFilter extends AsyncTask<Void, Void, Cursor> {

        private String[] mProjection = null;
        private Uri mUri = null;
        private String mFirstItem = null;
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
        protected Cursor doInBackground(Void... params) {
            // Unlike LoadRepairOrderTask, this selection matches on currId and an empty subAction,
            // and it puts every category entry into cateName without splitting on commas.
            String filter = "currId = '" + mUserId + "' " + " AND qpi_definition.subAction = '' ";
            if (mCateFilter != null && mCateFilter.size() > 0) {
                // The selection always starts with the user condition, so this check always passes
                // and every clause is joined with AND.
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter = filter + " AND ";
                }
                filter = filter + " qpi_repair_order.cateName in ("
                        + getFilterString(mCateFilter) + ")";
            }
            if (mProjectFilter != null && mProjectFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter = filter + " AND ";
                }
                filter = filter + " projectName in ("
                        + getFilterString(mProjectFilter) + ")";
            }
            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(filter)) {
                    filter = filter + " AND ";
                }
                filter = filter + " emergencyDegree in ("
                        + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }
            return getContentResolver().query(mUri, mProjection, filter, null, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // A null or closed cursor skips the callback entirely, so the target list keeps its
            // previous value, which is null on the first load.
            if (cursor != null && !cursor.isClosed()) {
                if (mData == null) {
                    mData = new ArrayList<String>();
                }
                // Clears the list it reuses, then puts the "all" label first.
                mData.removeAll(mData);
                mData.add(mFirstItem);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Reads only column 0, which is the single projected column. Empty values and
                    // repeats are skipped, so the list holds distinct values in cursor order after
                    // the label.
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
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 280 carries photo paths, 1 carries the filter screen's comma-joined
            // selections, and REQUEST_OPERATE comes from the action buttons. Results other than
            // RESULT_OK are ignored.
            if (280 == requestCode) {
                handlePhotograph(data);
            } else if (1 == requestCode) {
                if (data == null) {
                    return;
                }
                // Each extra is keyed by a resource string and split on commas into the matching
                // filter list, after which the orders are reloaded.
                mProjectFilter = getListByString(data.getStringExtra(getString(R.string.all_project)));
                mCateFilter = getListByString(data.getStringExtra(getString(R.string.all_cate)));
                mEmergencyDegreeFilter = getListByString(data.getStringExtra(getString(R.string.emergency_degree)));
                refreshData();
            } else if (REQUEST_OPERATE == requestCode) {
                // A result without data sends the count-refresh broadcast and closes this screen.
                // A result with data only reloads the list.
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
     * Every reload starts a new task. The adapter shows whichever task result arrives last.
     */
    private void refreshData() {
        new LoadRepairOrderTask().execute();
    }

    /**
     * Starts one loader per filter menu. Each callback replaces its list field only after the
     * query ends, so a header opened before that shows a null list.
     */
    private void refreshFilter() {
        mMajorFilterLoader = new LoadFilter(this, new String[]{"cateName"},
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
                getString(R.string.all_cate),
                new AsyncTaskDoneListener() {

                    @Override
                    public void onTaskDone(ArrayList<String> data) {
                        mMajorList = data;
                    }
                });
        mMajorFilterLoader.execute();
        mItemFilterLoader = new LoadFilter(this, new String[]{"projectName"},
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, getString(R.string.all_project),
                new AsyncTaskDoneListener() {

                    @Override
                    public void onTaskDone(ArrayList<String> data) {
                        mItemList = data;
                    }
                });
        mItemFilterLoader.execute();
        mDesignateFilterLoader = new LoadFilter(this, new String[]{"cateId"},
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDesignate, new AsyncTaskDoneListener() {

            @Override
            public void onTaskDone(ArrayList<String> data) {
                mDesignateList = data;
            }
        });
        mDesignateFilterLoader.execute();
        mDateFilterLoader = new LoadFilter(this, new String[]{"submitDate"},
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, mAllDate, new AsyncTaskDoneListener() {

            @Override
            public void onTaskDone(ArrayList<String> data) {
                mDateList = data;
            }
        });
        mDateFilterLoader.execute();
    }

    public interface AsyncTaskDoneListener {

        void onTaskDone(ArrayList<String> data);
    }

    /**
     * Turns the returned photo paths into image files off the UI thread. Only when at least one
     * file results is a new order screen opened with those attachments.
     */
    private void handlePhotograph(final Intent data) {
        new AsyncTask<Void, Void, Boolean>() {

            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            protected Boolean doInBackground(Void... params) {
                ArrayList<String> paths = data.getStringArrayListExtra("PHOTOS_KEY");
                // 如果照片的绝对路径为空，说明照片没有保存
                if (paths != null && paths.size() > 0) {
                    File temp = null;
                    for (String path : paths) {
                        temp = PublicFunctions.getImageFromPhotograph(path);
                        // Paths for which getImageFromPhotograph returns null are dropped, so the
                        // attachment list can be shorter than the path list.
                        if (temp != null) {
                            attachments.add(temp.getPath());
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
                    Intent intent = new Intent(mContext, NewOrderActivity.class);
                    intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Popup callback. The map is keyed by the same resource strings as the activity result, and a
     * missing key leaves that filter null, which the order task treats as no condition.
     */
    @Override
    public void refreshData(Map<String, List<String>> filter) {
        mProjectFilter = filter.get(getString(R.string.all_project));
        mCateFilter = filter.get(getString(R.string.all_cate));
        mEmergencyDegreeFilter = filter.get(getString(R.string.emergency_degree));
        refreshData();
    }
}
