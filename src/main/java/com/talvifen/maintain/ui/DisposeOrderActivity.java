/*
 * Shows the signed-in user's repair orders in a pull-to-refresh list backed by a cursor, and runs
 * a maintenance sync whose progress and outcome arrive as coded messages in handleMessage.
 * Category, project and emergency-degree filters come from the parent's bottom popup, from an
 * activity result, or from the drop-down panels. They are kept in fields that each background
 * query reads when it builds its SQL selection. refreshData starts one order query and four
 * LoadFilter queries, whose distinct values fill the drop-down panels. onResume registers the
 * broadcast receiver and refreshes, and onPause unregisters it, so those two calls must stay
 * paired.
 */
package com.talvifen.maintain.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisposeOrderActivity extends BaseFlingActivity implements
        SyncMessageDistribution.OnSyncMessageReceivedListener, BaseFilterPopup.QPITaskInterface, LoadUIInterface {

    /**
     * Request code for every action screen opened from a sub-action button. In onActivityResult, a
     * result carrying data reloads the list, and a result without data finishes this screen.
     */
    private static final int REQUEST_OPERATE = 3;

    private TitleBar mTitleBar;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Main list adapter. Each LoadRepairOrderTask result replaces its cursor, and onDestroy sets
     * the cursor to null, so the last query result is released with the activity.
     */
    private CursorAdapter mListViewAdapter;
    /**
     * Shown only for a sync started from the title-bar button. handleMessage checks isShowing to
     * tell a button sync from a pull-down sync and reacts to each differently.
     */
    private ProgressRateDialog mProgressDialog;

    /**
     * Read once in onCreate, with an empty string when nothing is stored under userId. It is bound
     * into every order, record and filter selection in this activity.
     */
    private String mUserId;

    /**
     * Loaders for the four drop-down value lists. Every refreshFilter call replaces all four with
     * new tasks, and any earlier task is left to finish on its own.
     */
    private LoadFilter mMajorFilterLoader = null;
    private LoadFilter mItemFilterLoader = null;
    private LoadFilter mDesignateFilterLoader = null;
    private LoadFilter mDateFilterLoader = null;
    /**
     * Value lists shown in the drop-down panel. Each stays null until its LoadFilter delivers, and
     * its first entry is the 'all' label handed to that loader.
     */
    private ArrayList<String> mItemList = null;
    private ArrayList<String> mMajorList = null;
    private ArrayList<String> mDesignateList = null;
    private ArrayList<String> mDateList = null;

    /**
     * Active filters read by the background queries. A null or empty list adds no clause. These
     * lists are only ever replaced, never edited in place, so the fixed-size lists from
     * Arrays.asList and the lists taken from the popup's map can be stored as they are.
     */
    private List<String> mProjectFilter;
    private List<String> mCateFilter;
    private List<String> mEmergencyDegreeFilter;

    private Context mContext;

    private View mButtonLayout;
    private View mContentLayout;

    private View mItemLayout;
    private View mMajorLayout;
    private View mDistributionLayout;
    private View mDateLayout;

    private ContentListViewAdapter mContentListViewAdapter;
    private ListView mContentListView;

    /**
     * Refers to the value list of the open panel, or is null when no panel is open. Clicks in the
     * panel index into it by position.
     */
    private ArrayList<String> mContentDataSource;

    private TextView mTvItem;
    private TextView mTvMajor;
    private TextView mTvDistribution;
    private TextView mTvDate;
    private TextView mTvTotalHour;

    private ImageView mIvItem;
    private ImageView mIvMajor;
    private ImageView mIvDistribution;
    private ImageView mIvDate;

    /**
     * Each 'all' label is also the starting value of its filter. A date filter equal to mAllDate
     * adds no date clause to the order query.
     */
    private String mAllDesignate;
    private String mDesignateFilter;
    private String mAllDate;
    private String mDateFilter;

    private MaintainFilterPopup maintainFilterPopup;
    private QPIBottomMenuBar bottomMenuBar;

    /**
     * Identifies the open panel as the header click handlers set it: 19 project, 18 category, 43
     * designate, 22 date. hideMenu sets 17, which matches no branch in
     * onContentListViewItemClicked, so a click with no panel open changes no filter.
     */
    private int mFilterType = 17;

    /**
     * Handler returned by the sync-failure alert. While it is set, the exit button of the
     * attachment-upload dialog sends it message 39.
     */
    private Handler mChildHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_track_maintain);

        mContext = this;

        SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
        // Must be read before init and before any query starts, because every selection binds
        // mUserId.
        mUserId = sharedPreferences.getString("userId", "");

        // The label and the filter are assigned the same resource string, so the filter starts
        // equal to its 'all' label.
        mAllDesignate = mDesignateFilter = PublicFunctions.getResourceString(this,
                R.string.all_designate);
        mAllDate = mDateFilter = PublicFunctions.getResourceString(this,  R.string.all_time);

        // Empty, non-null lists, so background tasks that run before any filter is chosen find
        // size 0 and add no clauses.
        mProjectFilter = new ArrayList<String>();
        mCateFilter = new ArrayList<String>();
        mEmergencyDegreeFilter = new ArrayList<String>();

        mProgressDialog = new ProgressRateDialog(this);
        // The dialog starts without buttons. Only handleMessage code 57 shows one, while
        // attachments upload.
        mProgressDialog.setButtonVisible(false);

        init();
    }

    /**
     * Finds views and sets up listeners. The title-bar setup casts getParent() to
     * QPIMaintainActivity without checking its type, so this activity has to run inside that
     * parent. The bottom-bar setup further down checks the type first.
     */
    private void init() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (null != mTitleBar) {
            mTitleBar.setTitle(R.string.dispose_order_finished);
            View messageRemindView = findViewById(R.id.btnMessage);
            messageRemindView.setVisibility(View.INVISIBLE);
            SlidingMenuView slidingMenuView = ((QPIMaintainActivity) getParent())
                    .getSlidingMenuView();
            mTitleBar.setSlidingMenuView(slidingMenuView);
            mTitleBar.hideBtnCamera();


            Button btnSync = (Button) findViewById(R.id.btnRight);
            btnSync.setBackgroundResource(R.drawable.btn_sync_bg);
            btnSync.setText(R.string.synchronization);
            btnSync.setVisibility(View.VISIBLE);
            // The sync button goes through onBtnRightClicked, which shows the progress dialog
            // before starting the sync.
            btnSync.setOnClickListener(this::onBtnRightClicked);

        }

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pulling down starts a sync without showing the dialog, so sync messages end the pull
        // indicator instead. Pulling up does nothing.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                beginSync();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });
        // The adapter and click listener go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListViewAdapter = new ListViewAdapter(this);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));

        mButtonLayout = findViewById(R.id.buttonLayout);
        mButtonLayout.setVisibility(View.GONE);

        mContentLayout = findViewById(R.id.contentLayout);
        mContentListView = (ListView) findViewById(R.id.contentListView);
        // mContentDataSource is still null at this point. The panel adapter gets a real list only
        // when a panel header is clicked.
        mContentListViewAdapter = new ContentListViewAdapter(this, mContentDataSource);
        mContentListView.setAdapter(mContentListViewAdapter);
        // The main list and the panel list share one click listener, which tells them apart by
        // comparing the parent view.
        mContentListView.setOnItemClickListener(mOnItemClickListener);

        mItemLayout = findViewById(R.id.item_layout);
        mTvItem = (TextView) findViewById(R.id.tvItem);
        mIvItem = (ImageView) findViewById(R.id.itemImage);

        mMajorLayout = findViewById(R.id.major_layout);
        mTvMajor = (TextView) findViewById(R.id.tvMajor);
        mIvMajor = (ImageView) findViewById(R.id.majorImage);

        mDistributionLayout = findViewById(R.id.distribution_layout);
        // The designate and date headers start hidden, so of the four panels only project and
        // category can be opened from this layout.
        mDistributionLayout.setVisibility(View.GONE);
        mTvDistribution = (TextView) findViewById(R.id.tvDistribution);
        mIvDistribution = (ImageView) findViewById(R.id.distributionImage);

        mTvTotalHour = (TextView) findViewById(R.id.tvTotalHour);

        mDateLayout = findViewById(R.id.follow_up_layout);
        mDateLayout.setVisibility(View.GONE);
        mTvDate = (TextView) findViewById(R.id.tvFollowUp);
        mIvDate = (ImageView) findViewById(R.id.followUpImage);

        bottomMenuBar = (QPIBottomMenuBar) findViewById(R.id.bottomMenuBar);
        // Takes the popup from the parent activity and links it and this bottom bar to each other,
        // along with the parent's sliding menu.
        if (getParent() instanceof QPIMaintainActivity) {
            QPIMaintainActivity maintainActivity = (QPIMaintainActivity) getParent();
            maintainFilterPopup = maintainActivity.getBottomMenuPopup();
            bottomMenuBar.setSlidingMenuView(maintainActivity.getSlidingMenuView());
            bottomMenuBar.setBottomMenuPopFilter(maintainFilterPopup);
            maintainFilterPopup.setCurMenu(bottomMenuBar);
        }

    }

    @Override
    public void loadUI(Intent intent) {
        // Reloads through the pull-to-refresh view instead of querying directly. The pull-down
        // listener set in init leads to beginSync.
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onBtnRightClicked(View view) {
        // The dialog is shown before beginSync, so handleMessage finds it showing and answers with
        // dialogs and alerts rather than toasts.
        mProgressDialog.show();
        beginSync();
    }

    /**
     * The global IS_SYNC_MAINTAIN_IN_PROGRESS flag keeps a second sync from starting while one
     * runs; in that case the dialog and the pull indicator are ended. Otherwise the sync runs on
     * its own thread, with this activity passed as its listener.
     */
    private void beginSync() {
        boolean isSyncSelfDataInProgress = QPIApplication.getBoolean(
                "IS_SYNC_MAINTAIN_IN_PROGRESS", false);
        if (isSyncSelfDataInProgress) {
            Toast.makeText(mContext, R.string.sync_in_background, Toast.LENGTH_SHORT).show();
            // Both indicators are ended here because no sync thread will start to end them through
            // handleMessage.
            PublicFunctions.dismissDialog(mProgressDialog);
            mPullToRefreshListView.onPullDownRefreshComplete();
        } else {
            MaintainTaskNotSelfThread notSelfThread = new MaintainTaskNotSelfThread(
                    mContext, MaintainTaskNotSelfThread.TaskType.DISPOSE_ORDER, this);
            // The sync runs on a plain thread. Nothing here keeps a reference to the thread or
            // waits for it.
            Thread thread = new Thread(notSelfThread);
            thread.start();
        }
    }

    /**
     * Splits a comma-joined string into a fixed-size list; for example, "A,B" gives [A, B]. A null
     * string throws NullPointerException, so callers must pass a value.
     */
    private List<String> getListByString(String string) {
        return Arrays.asList(string.split(","));
    }

    /**
     * Joins values as escaped SQL literals for an IN clause; for example, [A, O'B] becomes
     * 'A','O''B'. An empty list gives an empty string, which is why every caller checks the size
     * first.
     */
    private String getFilterString(List<String> filter) {
        StringBuffer result = new StringBuffer();
        for (String one : filter) {
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(toSqlLiteral(one));
        }
        return result.toString();
    }

    /**
     * String.valueOf turns a null value into the text null before sqlEscapeString wraps it in
     * single quotes and doubles any quote inside it.
     */
    private static String toSqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds the list selection from the current filter fields on a worker thread, then hands the
     * resulting cursor to the list adapter on the main thread.
     */
    private class LoadRepairOrderTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {

            String status = "status <> '6'";
            // mUserId is bound twice: the order's currId must differ from it, and its currUserId
            // must equal it. Rows whose definition has a non-empty subAction, or whose status is
            // '6', are excluded.
            String selection = "currId <> ? "
                    + " AND qpi_repair_order.currUserId = ? " +
                    " AND qpi_definition.subAction = '' " + "AND " + status;
            // Arguments are appended in the same order as their ? placeholders. Only the date
            // clause adds one, because the IN clauses embed escaped literals directly.
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(mUserId);
            selectionArgs.add(mUserId);

            if (null != mCateFilter && mCateFilter.size() > 0) {
                List<String> cateFilterTemp = new ArrayList<String>();
                List<String> cateNames = new ArrayList<String>();
                for (int i = 0; i < mCateFilter.size(); i++) {
                    // A category filter entry with two comma-separated fields (the filter popup's
                    // "name,id") is matched by the second one against cateId. An entry without a
                    // comma is a category name, matched against cateName.
                    String[] cate = mCateFilter.get(i).split(",");
                    if (cate.length > 1) {
                        cateFilterTemp.add(cate[1]);
                    } else {
                        cateNames.add(mCateFilter.get(i));
                    }
                }
                // For example, entries ["Pipe,12", "Lamp"] give a cateId IN clause for 12, joined
                // by OR to cateName IN ('Lamp').
                String cateSelection = "";
                if (cateFilterTemp.size() > 0) {
                    cateSelection = "qpi_repair_order.cateId"
                            + " in (" + PublicFunctions.getDBFilterString(cateFilterTemp) + ")";
                }
                if (cateNames.size() > 0) {
                    cateSelection += (cateSelection.length() > 0 ? " OR " : "") + "qpi_repair_order.cateName"
                            + " in (" + getFilterString(cateNames) + ")";
                }
                // The parentheses keep the OR between the id and name tests from escaping the
                // surrounding AND clauses.
                selection += " AND " + " (" + cateSelection + ")";
            }

            if (null != mProjectFilter && mProjectFilter.size() > 0) {
                selection += " AND " + " projectName"
                        + " in (" + getFilterString(mProjectFilter) + ")";
            }

            // The date clause is added only when a concrete date is chosen, not the 'all' label.
            if (!mAllDate.equals(mDateFilter)) {
                selection += " AND  submitDate"
                        + " = ?";
                selectionArgs.add(mDateFilter);
            }

            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                selection += " AND  emergencyDegree"
                        + " in (" + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }

            ContentResolver resolver = getContentResolver();
            // A null projection returns every column of the provider's joined order-and-definition
            // view. The cursor is not closed here because the adapter takes ownership of it.
            Cursor cursor = resolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, selection,
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);

            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // changeCursor closes the previous cursor, so each reload releases the last result.
            mListViewAdapter.changeCursor(cursor);

            // Sent after every reload, whether or not any filter changed.
            Intent intent = new Intent("REFRESH_TASK_NUMBER_ACTION");
            sendBroadcast(intent);

        }

    }

    /**
     * Computes total work hours from three queries: the order ids matching the filters, then this
     * user's records with receiptState '4' for those orders, then the man hours of every category
     * found, each weighted by its summed count.
     */
    private class LoadRepairTotalHourTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // Uses the same base selection as the order list but without the status clause, and
            // here the category filter is always matched by cateName.
            String selection = "currId <> ? "
                    + " AND qpi_repair_order.currUserId = ? " +
                    " AND qpi_definition.subAction = '' ";
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(mUserId);
            selectionArgs.add(mUserId);

            if (null != mCateFilter && mCateFilter.size() > 0) {
                selection += " AND " + " qpi_repair_order.cateName"
                        + " in (" + getFilterString(mCateFilter) + ")";
            }

            if (null != mProjectFilter && mProjectFilter.size() > 0) {
                selection += " AND " + " projectName"
                        + " in (" + getFilterString(mProjectFilter) + ")";
            }

            if (!mAllDate.equals(mDateFilter)) {
                selection += " AND  submitDate"
                        + " = ?";
                selectionArgs.add(mDateFilter);
            }

            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                selection += " AND  emergencyDegree"
                        + " in (" + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }

            // Maps each category id to its total count across all matching records.
            HashMap<String, Integer> recordMap = new HashMap<String, Integer>();
            // 获取有权限查看的工单ID
            StringBuilder strTmp = new StringBuilder();
            ContentResolver resolver = getContentResolver();
            Cursor orderCursor = resolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null,
                    selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
            if (orderCursor != null) {
                orderCursor.moveToPosition(-1);
                String repairOrderId = null;
                while (orderCursor.moveToNext()) {
                    if (strTmp.length() != 0) {
                        strTmp.append(",");
                    }
                    repairOrderId = orderCursor.getString(orderCursor
                            .getColumnIndex("repairOrderId"));
                    // Ids are collected as escaped literals, for example 'a1','b2', to be embedded
                    // in the IN clause of the record query.
                    strTmp.append(toSqlLiteral(repairOrderId));
                }
                orderCursor.close();
            }
            // Starts at 0.0 and stays there when no category found has a man-hour value.
            String totalHour = "0.0";
            // 累加各二级子分类的总工时数
            StringBuilder cateIds = new StringBuilder();
            Cursor recordCursor = resolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
                    "currUserId = ? AND " +
                    "receiptState = '4' AND " +
                    "repairOrderId IN (" + strTmp + ")",
                    new String[]{mUserId}, null);
            if (recordCursor != null) {
                recordCursor.moveToPosition(-1);
                while (recordCursor.moveToNext()) {
                    String moreCateIds = recordCursor.getString(recordCursor
                            .getColumnIndex("moreCateIds"));
                    String cateNumber = recordCursor.getString(recordCursor
                            .getColumnIndex("cateNumber"));
                    String cateId = recordCursor.getString(recordCursor
                            .getColumnIndex("thirdCateId"));
                    // A category is added to cateIds only the first time it is met, which is known
                    // by whether recordMap already holds it.
                    if (!recordMap.containsKey(cateId)) {
                        if (cateIds.length() > 0) {
                            cateIds.append(",");
                        }
                        cateIds.append(toSqlLiteral(cateId));
                    }
                    // Counts add up per category. For example, two records for category C with
                    // cateNumber 2 and 3 leave C mapped to 5.
                    Integer number = recordMap.get(cateId);
                    if (null == number) {
                        number = 0;
                    }
                    // A blank or non-numeric cateNumber counts as 0, but the category is still
                    // recorded and still queried.
                    int cateNumberTemp = 0;
                    try {
                        if (!PublicFunctions.isStringNullOrEmpty(cateNumber)) {
                            cateNumberTemp = Integer.valueOf(cateNumber);
                        }
                    } catch (Exception e) {
                        cateNumberTemp = 0;
                    }
                    recordMap.put(cateId, number + cateNumberTemp);
                    // moreCateIds holds comma-separated entries of the form path:count, and the id
                    // is the text after the last hyphen. For example, 1-7-42:3 adds 3 to category
                    // 42.
                    if (!PublicFunctions.isStringNullOrEmpty(moreCateIds)) {
                        String[] arrCateIds = moreCateIds.split(",");
                        for (String cateIdsTmp : arrCateIds) {
                            String[] arrTmp = cateIdsTmp.split(":");
                            String cateIdTmp = arrTmp[0];
                            String moreCateId = cateIdTmp.substring(cateIdTmp.lastIndexOf("-") + 1,
                                    cateIdTmp.length());
                            if (!recordMap.containsKey(moreCateId)) {
                                cateIds.append(",").append(toSqlLiteral(moreCateId));
                            }
                            Integer moreNumber = recordMap.get(moreCateId);
                            if (null == moreNumber) {
                                moreNumber = 0;
                            }
                            // A blank count still records the category, keeping whatever total it
                            // already had.
                            if (!PublicFunctions.isStringNullOrEmpty(arrTmp[1])) {
                                cateNumberTemp = Integer.valueOf(arrTmp[1]);
                                recordMap.put(moreCateId, moreNumber + cateNumberTemp);
                            } else {
                                recordMap.put(moreCateId, moreNumber);
                            }
                        }
                    }
                }
                recordCursor.close();
            }
            // Each category with a non-blank manHour adds manHour scaled by its summed count,
            // through getTimeWithNumber, to the running total through addTime.
            Cursor cateCursor = resolver.query(QPIPhoneProvider.CATE_URI, null, "cateId" +
                    " IN (" + cateIds + ")", null, null);
            if (cateCursor != null){
                cateCursor.moveToFirst();
                while (!cateCursor.isAfterLast()) {
                    String manHour = cateCursor.getString(cateCursor.getColumnIndex
                            ("manHour"));
                    if (!PublicFunctions.isStringNullOrEmpty(manHour)) {
                        String cateId = cateCursor.getString(cateCursor
                                .getColumnIndex("cateId"));
                        Integer cateNumber = recordMap.get(cateId);
                        totalHour = PublicFunctions.addTime(totalHour,
                                PublicFunctions.getTimeWithNumber(manHour, cateNumber));
                    }
                    cateCursor.moveToNext();
                }
                cateCursor.close();
            }
            return totalHour;
        }

        @Override
        protected void onPostExecute(String record) {
            super.onPostExecute(record);
            if (record != null) {
                // The label resource is followed directly by the computed hours, with no separator
                // added.
                mTvTotalHour.setText(getString(R.string.total_work_hours) + record);
            }
        }

    }

    /**
     * One listener serves both lists and sends each click to its handler by comparing the parent
     * view.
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
     * The row view's tag has to hold a RepairOrder. Its id opens OrderDetailActivity under the
     * action maintainOrderRecord.
     */
    private void onListViewItemClicked(View view, int position, long id) {
        RepairOrder repairOrder = (RepairOrder) view.getTag();
        Intent intent = new Intent(DisposeOrderActivity.this, OrderDetailActivity.class);
        intent.setAction("maintainOrderRecord");
        intent.putExtra("repairOrderId", repairOrder.getRepairOrderId());
        startActivity(intent);
    }

    /**
     * Applies the chosen value to the filter of the open panel and updates that header's text. The
     * list is then reloaded, and the panel is closed, which also resets mFilterType to 17.
     */
    private void onContentListViewItemClicked(View view, int position, long id) {
        String value = mContentDataSource.get(position);
        if (mFilterType == 18) {
            // A project or category value is split on commas into a list, so one panel entry can
            // carry several values.
            mCateFilter = getListByString(value);
            mTvMajor.setText(value);
        } else if (mFilterType == 19) {
            mProjectFilter = getListByString(value);
            mTvItem.setText(value);
        } else if (mFilterType == 43) {
            mDesignateFilter = value;
            mTvDistribution.setText(value);
        } else if (mFilterType == 22) {
            mDateFilter = value;
            mTvDate.setText(value);
        }

        new LoadRepairOrderTask().execute();

        // Closed after the reload starts, because hideMenu clears mContentDataSource and
        // mFilterType, which this method has already used.
        hideMenu(mContentLayout);
    }

    /**
     * Each header click first toggles the panel through changeLayoutStyle, then points the panel
     * at its own list and records its type. The list can still be null if its loader has not
     * finished.
     */
    public void onItemLayoutClicked(View view) {
        changeLayoutStyle(view);
        mContentDataSource = mItemList;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
        mFilterType = 19;
    }

    /**
     * Same steps for the category panel, recorded as type 18.
     */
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
     * Closes any open side bar and resets all four headers to black text with gray arrows. It then
     * toggles the clicked header: clicking the open header closes the panel, and clicking another
     * header opens the panel and deselects the rest. A null view only clears the selection, which
     * is how hideMenu uses it.
     */
    private void changeLayoutStyle(View view) {
        SlidingMenuView slidingMenuView = mTitleBar.getSlidingMenuView();
        if (slidingMenuView.getCurrentScreen() == 0) {
            mTitleBar.hideLeftSideBar();
        } else if (slidingMenuView.getCurrentScreen() == 2) {
            mTitleBar.hideRightSideBar();
        }

        Resources resources = getResources();
        int normalColor = resources.getColor(android.R.color.black);
        int selectedColor = resources.getColor(R.color.side_bar_color_selected);

        mTvMajor.setTextColor(normalColor);
        mTvItem.setTextColor(normalColor);
        mTvDistribution.setTextColor(normalColor);
        mTvDate.setTextColor(normalColor);

        mIvMajor.setImageResource(R.drawable.arrow_down_gray);
        mIvItem.setImageResource(R.drawable.arrow_down_gray);
        mIvDistribution.setImageResource(R.drawable.arrow_down_gray);
        mIvDate.setImageResource(R.drawable.arrow_down_gray);

        if (view == null) {
            mMajorLayout.setSelected(false);
            mItemLayout.setSelected(false);
            mDistributionLayout.setSelected(false);
            mDateLayout.setSelected(false);
        } else {
            if (view == mMajorLayout) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    // hideMenu calls changeLayoutStyle(null) again, so the headers are reset a
                    // second time there.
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

    }

    private void showMenu(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Besides hiding the panel, it clears header selection and forgets the panel's data source and
     * type, so a later panel click cannot read a stale list.
     */
    private void hideMenu(View view) {
        changeLayoutStyle(null);
        view.setVisibility(View.GONE);

        mFilterType = 17;
        mContentDataSource = null;
        mContentListViewAdapter.switchDataSource(mContentDataSource);
    }

    /**
     * The receiver is live only while this screen is in front. refreshData also reloads after
     * returning from detail or action screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerBoradcastReceiver();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume, since unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Passing null makes CursorAdapter close the last query cursor before the activity is
        // destroyed.
        mListViewAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * These action strings must match the ones checked in mBroadcastReceiver exactly, spaces
     * included.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CLOSE RIGHT BAR BROADCAST ACTION");
        myIntentFilter.addAction("REFRESH DATA ACTION");
        myIntentFilter.addAction("new_maintain_task_action");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The title bar is looked up again if it is null, in case the broadcast arrives before
            // init has set it.
            if ("CLOSE RIGHT BAR BROADCAST ACTION".equals(action)) {
                if (mTitleBar == null) {
                    mTitleBar = (TitleBar) findViewById(R.id.title_bar);
                }
                mTitleBar.hideRightSideBar();
            } else if ("REFRESH DATA ACTION".equals(action)) {
                refreshData();
            } else if ("new_maintain_task_action".equals(action)) {
                String receiptState = intent.getStringExtra("receiptState");
                if ("5".equals(receiptState)) {
                }
            }
        }
    };

    /**
     * Reloads the list with the current filters and rebuilds the drop-down value lists from the
     * same filters.
     */
    private void refreshData() {
        new LoadRepairOrderTask().execute();
        refreshFilter();
    }

    /**
     * Starts four LoadFilter tasks over the distinct-order URI, each reading one column and
     * putting its own 'all' label first. Each listener only swaps in the new list.
     */
    private void refreshFilter() {

        mMajorFilterLoader = new LoadFilter(this, new String[]{
                "cateName"
        },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
                getString(R.string.all_cate),
                new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> data) {
                        mMajorList = data;
                    }
                });
        mMajorFilterLoader.execute();

        mItemFilterLoader = new LoadFilter(this, new String[]{
                "projectName"
        },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
                getString(R.string.all_project),
                new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> data) {
                        mItemList = data;
                    }
                });
        mItemFilterLoader.execute();

        mDesignateFilterLoader = new LoadFilter(this, new String[]{
                "cateId"
        },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
                mAllDesignate,
                new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> data) {
                        mDesignateList = data;
                    }
                });
        mDesignateFilterLoader.execute();

        mDateFilterLoader = new LoadFilter(this, new String[]{
                "submitDate"
        },
                QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,
                mAllDate,
                new AsyncTaskDoneListener() {
                    @Override
                    public void onTaskDone(ArrayList<String> data) {
                        mDateList = data;
                    }
                });
        mDateFilterLoader.execute();

    }

    /**
     * Reads one column from a URI under the current category, project and emergency filters. It
     * turns the rows into a list of distinct non-blank values headed by an 'all' label and
     * delivers the list to its listener on the main thread.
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

            // Unlike the order list, this selection requires currId to equal the user id. The
            // selection never starts empty, so each later clause is joined with AND.
            String selection = "currId"
                    + " = ? " +
                    " AND qpi_definition.subAction = '' ";

            if (null != mCateFilter && mCateFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                    selection += " AND ";
                }
                selection += " qpi_repair_order.cateName"
                        + " in (" + getFilterString(mCateFilter) + ")";
            }

            if (null != mProjectFilter && mProjectFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                    selection += " AND ";
                }
                selection += " projectName"
                        + " in (" + getFilterString(mProjectFilter) + ")";
            }

            if (mEmergencyDegreeFilter != null && mEmergencyDegreeFilter.size() > 0) {
                if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                    selection += " AND ";
                }
                selection += " emergencyDegree"
                        + " in (" + PublicFunctions.getDBFilterString(mEmergencyDegreeFilter, true, 1) + ")";
            }

            ContentResolver resolver = getContentResolver();
            // Only mUserId is bound, matching the single placeholder. Every filter value is
            // embedded as an escaped literal.
            Cursor cursor = resolver.query(mUri, mProjection, selection, new String[]{mUserId}, null);

            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // With a null or closed cursor the listener is not called, so the previous list stays
            // in place.
            if (cursor != null && !cursor.isClosed()) {
                if (mData == null) {
                    mData = new ArrayList<String>();
                }
                // Empties the list before the 'all' label goes first. Blank and repeated values
                // are skipped, so rows A, '', A, B give [all, A, B].
                mData.removeAll(mData);
                mData.add(mFirstItem);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 0 is the only column in the projection.
                    String data = cursor.getString(0);
                    if (!PublicFunctions.isStringNullOrEmpty(data)) {
                        if (!mData.contains(data)) {
                            mData.add(data);
                        }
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

    /**
     * Callback for LoadFilter, called on the main thread with the finished list.
     */
    public interface AsyncTaskDoneListener {
        public void onTaskDone(ArrayList<String> data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled results change nothing.
        if (RESULT_OK == resultCode) {
            // 筛选
            if (1 == requestCode) {
                if (data == null) {
                    return;
                }
                // The filter screen returns each filter as a comma-joined extra keyed by the
                // display text of its 'all' label. All three extras have to be present, because
                // getListByString cannot take null.
                mProjectFilter = getListByString(data.getStringExtra(getString(R.string.all_project)));
                mCateFilter = getListByString(data.getStringExtra(getString(R.string.all_cate)));
                String emergencyDegree = data.getStringExtra(getString(R.string.emergency_degree));
                mEmergencyDegreeFilter = getListByString(emergencyDegree);
                refreshData();
            } else if (REQUEST_OPERATE == requestCode) {
                if (data == null) {
                    sendBroadcast(new Intent("REFRESH_TASK_NUMBER_ACTION"));
                    finish();
                } else {
                    refreshData();
                }
            } else if (280 == requestCode) {
                // Request code 280 hands the returned photos to handlePhotograph.
                handlePhotograph(data);
            }
        }
    }

    /**
     * Turns the photo paths under PHOTOS_KEY into image files off the main thread. When at least
     * one file results, it opens NewOrderActivity with their paths as attachments.
     */
    private void handlePhotograph(final Intent data) {
        new AsyncTask<Void, Void, Boolean>() {

            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            protected Boolean doInBackground(Void... params) {
                ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS_KEY");
                if (photos != null && photos.size() > 0) {
                    for (String photoPath : photos) {
                        // Paths for which getImageFromPhotograph returns null are skipped, so the
                        // attachment list can be shorter than the photo list.
                        File imageFile = PublicFunctions.getImageFromPhotograph(photoPath);
                        if (imageFile != null) {
                            attachments.add(imageFile.getPath());
                        }
                    }
                }
                // False when no photo produced a file, and in that case no new order screen opens.
                if (attachments != null && attachments.size() > 0) {
                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Intent intent = new Intent(DisposeOrderActivity.this, NewOrderActivity.class);
                    intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
                    startActivity(intent);
                }
            }
        }.execute();

    }

    /**
     * Looks up the definition named by the order's receiptState, reads its comma-separated
     * subAction ids, loads each Action, and fills the given layout with one button per action.
     */
    private class LoadSubActionTask extends AsyncTask<Void, Void, Void> {

        private RepairOrder mRepairOrder       = null;
        private LinearLayout mParentView       = null;
        private List<Action> mActions          = null;

        public LoadSubActionTask(RepairOrder repairOrder, LinearLayout parentView) {
            mRepairOrder = repairOrder;
            mParentView = parentView;
            mActions = new ArrayList<Action>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a receiptState the selection stays empty and the query covers every
            // definition. The loop keeps only the last row's subAction.
            String selection = "";
            String[] selectionArgs = null;
            if (mRepairOrder != null &&
                    !PublicFunctions.isStringNullOrEmpty(mRepairOrder.getReceiptState())) {
                selection += " qpi_definition.definitionId = ?";
                selectionArgs = new String[]{mRepairOrder.getReceiptState()};
            }

            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(
                    QPIPhoneProvider.DEFINITION_URI,
                    null, selection, selectionArgs, null);

            String subAction = null;
            // The cursor is used without a null check, so the provider has to return one.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                subAction = cursor.getString(cursor
                        .getColumnIndex("subAction"));
                cursor.moveToNext();
            }
            cursor.close();
            if (!PublicFunctions.isStringNullOrEmpty(subAction)) {
                mActions.clear();
                // Each id is queried on its own, and actions are added in the order listed; for
                // example, subAction '3,5' loads action 3 and then action 5.
                String[] arr = subAction.split(",");
                for (int i = 0; i < arr.length; i++) {
                    String s = arr[i];
                    selection = "";
                    String[] actionArgs = null;
                    if (subAction != null) {
                        selection += " qpi_action.actionId = ?";
                        actionArgs = new String[]{s};
                    }
                    Cursor actionCursor = resolver.query(QPIPhoneProvider.ACTION_URI,
                            null, selection, actionArgs, null);
                    actionCursor.moveToFirst();
                    while (!actionCursor.isAfterLast()) {
                        Action action = new Action();
                        action.setActionId(actionCursor.
                                getString(actionCursor.getColumnIndex("actionId")));
                        action.setActionName(actionCursor.
                                getString(actionCursor.getColumnIndex("actionName")));
                        action.setResultStatus(actionCursor.
                                getString(actionCursor.getColumnIndex("resultStatus")));
                        action.setIsReject(actionCursor.
                                getInt(actionCursor.getColumnIndex("isReject")));
                        action.setIsRecieve(actionCursor.
                                getInt(actionCursor.getColumnIndex("isRecieve")));
                        action.setIsComplete(actionCursor.
                                getInt(actionCursor.getColumnIndex("isComplete")));
                        action.setIsCancel(actionCursor.
                                getInt(actionCursor.getColumnIndex("isCancel")));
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
            // Existing buttons are removed first, so running the task again for the same layout
            // does not duplicate them.
            mParentView.removeAllViews();
            for (int i = 0; i < mActions.size(); i++) {
                final Action action = mActions.get(i);
                Button btn = (Button) getLayoutInflater().inflate(R.layout.view_maintain_list_item_btn, null);
                btn.setText(action.getActionName());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On click, this user's records for the order are sorted newest first by
                        // submitDate, and the first row's sortNum is passed on. With no records,
                        // sortNum keeps the RepairRecord default.
                        RepairRecord repairRecord = new RepairRecord();
                        Cursor cursor = getContentResolver().query(
                                QPIPhoneProvider.REPAIR_RECORD_URI,
                                null,
                                "repairOrderId=?" + " AND " + "currUserId" +
                                        "=?",
                                new String[]{mRepairOrder.getRepairOrderId(), mUserId}, "submitDate desc");

                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                repairRecord.setSortNum(cursor.getInt(cursor
                                        .getColumnIndex("sortNum")));
                            }
                            cursor.close();
                        }
                        Intent intent = new Intent();
                        // isComplete 1 opens OrderFinishActivity, and any other value opens
                        // AutoFormActivity. Both return under REQUEST_OPERATE.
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
                // Every button after the first gets a 10 dp left margin, converted to pixels, to
                // space the row.
                if (i > 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    int margin = PublicFunctions.dp2px(mContext, 10f);
                    layoutParams.leftMargin = margin;
                    btn.setLayoutParams(layoutParams);
                }
                mParentView.addView(btn);
            }
        }
    }

    /**
     * Reuses the shared maintenance row but hides its view_task element.
     */
    private class ListViewAdapter extends MaintainListViewAdapter {

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            // The element is hidden on every bind, after the base binding, because recycled rows
            // would otherwise show whatever the base class set.
            View v = view.findViewById(R.id.view_task);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Filter callback from the popup interface. The map is keyed by the display text of the 'all'
     * labels, and a missing key leaves that filter null, which the queries treat as no filter.
     */
    @Override
    public void refreshData(Map<String, List<String>> filter) {
        mProjectFilter = filter.get(getString(R.string.all_project));
        mCateFilter = filter.get(getString(R.string.all_cate));
        String emergencyDegree = getString(R.string.emergency_degree);
        mEmergencyDegreeFilter = filter.get(emergencyDegree);
        refreshData();
    }

    /**
     * Handles sync messages by code. Whether the progress dialog is showing tells a button sync
     * from a pull-down sync: a button sync gets dialogs and alerts, and a pull-down sync ends the
     * pull indicator and gets toasts. Many codes update the dialog's title, message and
     * percentage. Several codes dismiss the dialog, log out, set RESULT_EXIT_ACCOUNT and finish.
     */
    @Override
    public void handleMessage(int what, String str, Object obj) {
        switch (what) {
            case 30:
                break;
            case 31:
                // During a button sync, code 31 swaps the dialog for the failure alert and keeps
                // the handler that alert returns, for the upload exit button. Otherwise it ends
                // the pull indicator with a toast.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mChildHandler = PublicFunctions.syncMaintainFailedAlert(this, this);
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    Toast.makeText(this,
                            R.string.syc_failed,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 32:
                mProgressDialog.setMessage(PublicFunctions.getResourceString(mContext,
                        R.string.please_wait_for_a_sec));
                break;
            case 33:
                Toast.makeText(mContext, R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT).show();
                PublicFunctions.checkWifi(mContext);
                break;
            case 38: {
                // upload progress of several pictures
                String progressText = "";
                if (obj != null) {
                    progressText = (String) obj;
                }
                int progress;
                try {
                    // The text is expected to end in a percent sign, so 45% gives 45. Anything
                    // that cannot be parsed, including empty text, falls back to 50.
                    progress = Integer.valueOf(progressText.substring(0, progressText.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    progress = 50;
                }
                String percent = progress + "%";
                String message = getString(R.string.upload_current_progress, percent);
                mProgressDialog.setMessage(message);
                mProgressDialog.setProgress(progress);
                break;
            }
            case 48:
                // str has to end in one character, such as %, after a number, so 30% sets progress
                // 30 and shows 30% in the message.
                String text = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_data_in_progress));
                mProgressDialog.setMessage(text);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;
            case 49:
                break;
            case 50:
                mProgressDialog.setTitle(getString(R.string.upgrade_in_progress));
                break;
            case 51: {
                String filePath = "";
                if (obj != null) {
                    filePath = (String) obj;
                }
                // An empty or absent path opens nothing.
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    PublicFunctions.doOpenFile(filePath, mContext);
                }
                break;
            }
            case 52:
                // 同步数据成功
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    PublicFunctions.syncSucceedAlert(this);
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                }

                refreshData();
                break;
            case 53:
                // Codes 53, 68, 69 and 404 follow one pattern: dismiss the dialog, show the
                // reason, log out, and finish with RESULT_EXIT_ACCOUNT for the caller.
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
            case 56:
                mProgressDialog.setButtonVisible(false);
                break;
            case 57:
                // Code 57 switches the dialog to attachment upload at 0 percent and shows an exit
                // button. That button sends 39 to mChildHandler when it is set, then hides itself.
                String message2 = getString(R.string.upload_current_progress, 0);
                mProgressDialog.setTitle(getString(R.string.upload_attachment));
                mProgressDialog.setMessage(message2);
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
            case 63:
                // Code 63 opens the authorization screen before finishing this one with
                // RESULT_EXIT_ACCOUNT.
                startActivity(new Intent(this, QPIAuthorizeCommonActivity.class));
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;
            case 67:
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
                // Code 70 only reports the problem and keeps the account signed in.
                Toast.makeText(this, R.string.server_problem, Toast.LENGTH_LONG).show();
                break;
            case 75:
                mProgressDialog.dismiss();
                // Code 75 swaps the dialog for the time configuration panel.
                PublicFunctions.showTimeConfigurationPannel(this);
                break;
            case 79:
                // The download and upload codes from here on share one pattern: a title naming the
                // step, with str used as the message and, without its last character, as the
                // progress value.
                String text9 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_definition));
                mProgressDialog.setMessage(text9);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 80:
                String text1 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_cate));
                mProgressDialog.setMessage(text1);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 84:
                String text8 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_action));
                mProgressDialog.setMessage(text8);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 95:
                String text6 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_service));
                mProgressDialog.setMessage(text6);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 98:
                String text13 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.load_authorized_building));
                mProgressDialog.setMessage(text13);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 99:
                String text14 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.load_authorized_location));
                mProgressDialog.setMessage(text14);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 101:
                PublicFunctions.dismissDialog(mProgressDialog);
                Toast.makeText(this, R.string.submit_location_failed, Toast.LENGTH_LONG).show();
                break;

            case 102:
                String text2 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_cate_remind));
                mProgressDialog.setMessage(text2);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 103:
                String text3 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_good_remind));
                mProgressDialog.setMessage(text3);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 104:
                String text4 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_project_goods_text));
                mProgressDialog.setMessage(text4);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 105:
                String text5 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_good_detail_remind));
                mProgressDialog.setMessage(text5);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 106:
                String text15 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_satisfaction));
                mProgressDialog.setMessage(text15);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 109:
                String text7 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_department));
                mProgressDialog.setMessage(text7);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 112:
                String text11 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.upload_repaird_order_in_progress));
                mProgressDialog.setMessage(text11);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 113:
                String text12 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.upload_repaird_record_in_progress));
                mProgressDialog.setMessage(text12);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            case 119:
                String text10 = getString(R.string.download_current_progress, str);
                mProgressDialog.setTitle(getString(R.string.download_repaird_order_in_progress));
                mProgressDialog.setMessage(text10);
                mProgressDialog
                        .setProgress(Integer.valueOf(str.substring(0, str.length() - 1)));
                break;

            // Same sign-out path as codes 53, 68 and 69, with its own message.
            case 404:
                mProgressDialog.dismiss();
                Toast.makeText(mContext, R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
                logout();
                setResult(QPIExitActivity.RESULT_EXIT_ACCOUNT);
                finish();
                break;

            default:
                break;
        }
    }
}
