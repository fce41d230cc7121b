/*
 * Shows a paged, pull-to-refresh list of problem approval items fetched from a server. Two tabs
 * choose the record flag ("3" or "4") sent with each request, and a filter popup sets id lists, an
 * applicant and a date range. Reloads from a tab switch, a filter change, a returned RESULT_OK or
 * the first display are started with doPullRefreshing, and the pull-down handler resets paging
 * before calling loadProblem. loadProblem runs the request off the main thread and merges the page
 * into mReviews in onPostExecute, which also updates mLastPage and clears isRefreshing. Those
 * fields, with mCurrentPage and mReloadPending, keep one page request in flight at a time and
 * queue a pull-down that arrives during a load.
 */
package com.talvifen.inspection.ui.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.ReviewItem;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.ui.customviews.viewpager.ColorBar;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.OnTransitionTextListener;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BIProblemReviewActivity extends BaseActivity implements BaseFilterPopup.QPITaskInterface {

    /**
     * Sent as pageSize on every list request; the number of pages itself comes from the server's
     * totalPage.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for the plain detail screen opened by a row tap; the approve and refuse actions
     * use request code 1 instead, and onActivityResult reloads for either.
     */
    private static final int REQUEST_DETAIL_ACTIVITY = 2449;

    /**
     * Tab titles in tab order; onItemSelected maps them to flags "3" and "4" by comparing these
     * exact strings, so renaming one here without changing the other comparison breaks the
     * mapping.
     */
    private List<String> mTitleList = new ArrayList<>();
    private ScrollIndicatorView mScrollIndicatorView;
    private ViewIndicatorAdapter mViewIndicatorAdapter;

    private String mUserId;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ReviewAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; loadProblem's onPostExecute clears it for page 1, appends
     * for later pages, then notifies the adapter.
     */
    private List<ReviewItem> mReviews;
    private Context mContext;

    /**
     * True while a loadProblem task runs; both pull handlers check it so that only one page
     * request is in flight at a time.
     */
    private boolean isRefreshing;
    /**
     * Set when a pull-down arrives during a running load; onPostExecute consumes it and starts one
     * more refresh.
     */
    private boolean mReloadPending;

    private String mAreaId;
    private String mProjectId;
    /**
     * Record flag sent as quesRecordFlag; taken from the intent, defaulting to "3", and switched
     * between "3" and "4" by the tabs.
     */
    private String mQuesRecordFlag;
    /**
     * Comma-separated ids from the process-limit filter, sent as the overdue parameter; empty when
     * that filter reports nothing.
     */
    private String mOverdue = "";
    /**
     * Like mOverdue, each of these id strings is rebuilt on every filter callback and sent
     * unchanged, with "" meaning no ids.
     */
    private String mFollowUpProcessorIds = "";
    private String mOriginalUserIds = "";
    private String mBuilderIds = "";

    /**
     * One-based page of the latest request; pull-down resets it to 1, pull-up increments it before
     * loading, and a failed later page steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Page known to be the last one; pull-up shows the end toast while mCurrentPage equals it. It
     * starts at 0 and is set to -1 on each pull-down, so no real page matches until a load sets
     * it.
     */
    private int mLastPage;

    /**
     * Date bounds sent as startDate and endDate, both set by updateTimeValue before the first
     * request.
     */
    private String startDate;
    private String endDate;
    /**
     * When non-empty, sent as applicantId in place of userId; refreshData sets it to mUserId only
     * for the single approval-type option 我发起的.
     */
    private String applicantId;

    //筛选弹框
    private ProblemListFilterPopup problemListFilterPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview);
        Intent intent = getIntent();
        if (intent != null) {
            mQuesRecordFlag = intent.getStringExtra("quesRecordFlag");
            mAreaId = intent.getStringExtra("areaId");
            mProjectId = intent.getStringExtra("projectId");
        }
        // A missing or empty flag falls back to "3", the flag the first tab selects, so the
        // initial tab and request agree.
        if (PublicFunctions.isStringNullOrEmpty(mQuesRecordFlag)) {
            mQuesRecordFlag = "3";
        }
        initView();
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The caller receives RESULT_CANCELED when this screen is left with back or the title back
     * button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void initView() {
        mContext = this;
        // The stored user id is read once here and reused for every request and for the applicant
        // filter.
        mUserId = QPIApplication.getString("userId", "");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.land_problem_approve);

        ((Button) (findViewById(R.id.btnRight))).setText(R.string.filter);
        findViewById(R.id.btnRight).setOnClickListener(this::onBtnRightClicked);

        // The popup reports filter changes back through refreshData(Map), because this activity
        // registers itself as its QPITaskInterface below.
        problemListFilterPopup = new ProblemListFilterPopup((Activity) mContext, 7);
        problemListFilterPopup.setMultipleOption(true);
        problemListFilterPopup.setMultipleOption(getString(R.string.process_limited), false);
        problemListFilterPopup.setMultipleOption("审批类型", false);
        problemListFilterPopup.setMultipleOption(getString(R.string.submit_time), false);

        problemListFilterPopup.setQPITaskInterface(this);
        // Defaults under key 0 preselect 我收到的 for 审批类型 and 近一季度 for submit time;
        // updateTimeValue(null) just below applies the same quarter range to startDate and
        // endDate, so the first request matches what the popup shows.
        Map<String, ArrayList<String>> defaultValueMap = new HashMap<String, ArrayList<String>>();
        ArrayList<String> processOrProblemValue = new ArrayList<>();
        processOrProblemValue.add("我收到的");
        defaultValueMap.put("审批类型", processOrProblemValue);
        ArrayList<String> times = new ArrayList<>();
        times.add("近一季度");
        defaultValueMap.put(getString(R.string.submit_time), times);
        HashMap<Integer, Map<String, ArrayList<String>>> defaultValue = new HashMap<>();
        defaultValue.put(0, defaultValueMap);
        problemListFilterPopup.setDefaultValue(defaultValue);
        updateTimeValue(null);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mReviews = new ArrayList<ReviewItem>();
        mAdapter = new ReviewAdapter(mContext, mReviews, ReviewAdapter.Type.REVIEW);
        // Both operations open BINewProblemDetailActivity with request code 1 and differ only in
        // OPERATE_TYPE; any other operation string is ignored.
        mAdapter.setOnOperateListener(new ReviewAdapter.OnOperateListener() {
            @Override
            public void operate(int position, String operation) {
                if ("operateApproveOk".equals(operation)) {
                    ReviewItem ri = mAdapter.getItem(position);
                    Intent mIntent = new Intent(mContext, BINewProblemDetailActivity.class);
                    mIntent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.APPROVE_OK);
                    mIntent.setAction("ACTION_FROM_WEB");
                    mIntent.putExtra("PROBLEM ID", ri.getRecordId());
                    mIntent.putExtra("review", ri);
                    startActivityForResult(mIntent, 1);
                } else if ("operateApproveRefuse".equals(operation)) {
                    ReviewItem ri = mAdapter.getItem(position);
                    Intent mIntent = new Intent(mContext, BINewProblemDetailActivity.class);
                    mIntent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.APPROVE_REFUSE);
                    mIntent.setAction("ACTION_FROM_WEB");
                    mIntent.putExtra("PROBLEM ID", ri.getRecordId());
                    mIntent.putExtra("review", ri);
                    startActivityForResult(mIntent, 1);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundResource(R.color.project_list_view_bg_color);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside mReviews are ignored, so a tap on a row with no backing item
                // opens nothing.
                if (position < 0 || position > mReviews.size() - 1) {
                    return;
                }
                ReviewItem ri = mAdapter.getItem(position);
                Intent mIntent = new Intent(mContext, BIProblemDetailActivity.class);
                mIntent.setAction("ACTION_FROM_WEB");
                mIntent.putExtra("PROBLEM ID", ri.getRecordId());
                mIntent.putExtra("review", ri);
                startActivityForResult(mIntent, REQUEST_DETAIL_ACTIVITY);
            }

        });
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
        mListView.setSelector(getResources().getDrawable(R.color.transparent));

        // Pull-down reloads from page 1 and pull-up asks for the next page until mLastPage is
        // reached; both call loadProblem only when isRefreshing is false.
        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A fresh pull-down starts again from page 1 and clears mLastPage, so pull-up
                // works again after the end was reached. If a load is already running, the
                // pull-down indicator is closed and a reload from page 1 follows when that load ends.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mCurrentPage = 1;
                    mLastPage = -1;
                    loadProblem();
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mReloadPending = true;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While mCurrentPage differs from mLastPage more pages may follow; a pull-up
                // during a running load does nothing here, and that load's onPostExecute closes
                // the pull-up indicator.
                if (mCurrentPage != mLastPage) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        // The page is incremented before the request; onPostExecute decrements it
                        // again if the request failed, so the next pull-up retries the same page.
                        mCurrentPage++;
                        loadProblem();
                    }
                } else {
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    Toast.makeText(mContext, R.string.pull_to_refresh_to_end, Toast.LENGTH_SHORT).show();
                    isRefreshing = false;
                }
            }

        });

        findViewById(R.id.view_indicator_p).setVisibility(View.VISIBLE);
        mScrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.view_indicator);
        mTitleList.add("审核中");
        mTitleList.add("已审核");
        // The tab text size is the dimension converted from pixels to sp and is used for both
        // selected and unselected tabs, which differ only in color.
        int normalSize = (int) getResources().getDimension(R.dimen.homepage_small_textsize);
        int textSize = PublicFunctions.px2sp(mContext, normalSize);
        mScrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.common_blue), getResources().getColor(R.color.grey_lighter))
                .setSize(textSize, textSize));
        //设置适配器
        mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList);

        ColorBar colorBar = new ColorBar(mContext, getResources().getColor(R.color.common_blue), 3);
        int padding = PublicFunctions.dp2px(mContext, 5);
        // The width is measured on a sample label with a "(999+)" suffix, then padding is added on
        // both sides; with padding p pixels, max width = text width + 2p.
        TextView tv = (TextView) mViewIndicatorAdapter.getView(0, null, null);
        tv.setText(getString(R.string.inspect_fix) + "(999+)");
        int maxWidth = mViewIndicatorAdapter.getTextWidth(tv);
        mViewIndicatorAdapter.setMaxWidth(maxWidth + (padding + padding));
        colorBar.setPadding(padding);

        mScrollIndicatorView.setScrollBar(colorBar);
        mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);

        mScrollIndicatorView.setShowMidDividers();

        // Selecting a tab changes only mQuesRecordFlag and starts a pull-down refresh, so the new
        // list loads from page 1 with the current filters.
        mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                String title = mTitleList.get(select);
                if ("审核中".equals(title)) {
                    mQuesRecordFlag = "3";
                } else if ("已审核".equals(title)) {
                    mQuesRecordFlag = "4";
                }
                mPullToRefreshListView.doPullRefreshing(true, 300);
            }
        });

        // The tab matching the starting flag is selected; a flag other than "3" or "4" from the
        // intent selects neither and is sent unchanged.
        if ("3".equals(mQuesRecordFlag)) {
            mScrollIndicatorView.setCurrentItem(0);
        } else if ("4".equals(mQuesRecordFlag)) {
            mScrollIndicatorView.setCurrentItem(1);
        }
        // First load of the list, started the same way as a manual pull-down.
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Toggles the filter popup: a tap while it shows closes it, otherwise it opens at the
        // bottom center of the window's decor view.
        if (problemListFilterPopup != null) {
            if (problemListFilterPopup.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Fetches page mCurrentPage with the current flag, filters and dates, then in onPostExecute
     * merges it into mReviews, records the last page, closes both pull indicators and clears
     * isRefreshing.
     */
    private void loadProblem() {
        new QPIAsyncTask<Void, Void>() {

            private ProgressDialog mProgressDialog;
            // Items of this page only; filled in the background and merged into mReviews on the
            // main thread in onPostExecute.
            private ArrayList<ReviewItem> reviews = new ArrayList<ReviewItem>();
            // Defaults to 1, which also stands when the request fails or the response lacks
            // totalPage.
            private int totalPage = 1;
            private boolean loadFailed;

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> requestParams = new HashMap<String, String>();
                // An applicant filter replaces the userId parameter rather than adding to it.
                if(!PublicFunctions.isStringNullOrEmpty(applicantId)){
                    requestParams.put("applicantId", applicantId);
                }else{
                    requestParams.put("userId", mUserId);
                }
                requestParams.put("areaId", mAreaId);
                requestParams.put("projectId", mProjectId);
                requestParams.put("quesRecordFlag", mQuesRecordFlag);
                requestParams.put("overdue", mOverdue);
                requestParams.put("followUpProcessorIds", mFollowUpProcessorIds);
                requestParams.put("originalUserIds", mOriginalUserIds);
                requestParams.put("builderIds", mBuilderIds);
                requestParams.put("startDate", startDate);
                requestParams.put("endDate", endDate);
                // pageNum reads mCurrentPage, which the pull handler already moved before this
                // task started.
                requestParams.put("pageNum", "" + mCurrentPage);
                requestParams.put("pageSize", PAGE_SIZE + "");

                try {
                    InputStream is = HttpUtil.getUrlData("http://server.example/landcrm/rest/syncTaskInfo/getQuestionTaskApproval", requestParams);
                    if (is != null) {
                        try {
                            String jsonString = new String(JsonUtils.readInputStream(is), "UTF-8");
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // optInt and optJSONArray give the default or null for missing keys,
                            // so a response without items yields an empty page rather than an
                            // exception.
                            totalPage = jsonObject.optInt("totalPage", 1);
                            JSONArray reviewsArray = jsonObject.optJSONArray("items");
                            if (reviewsArray != null) {
                                for (int j = 0; j < reviewsArray.length(); j++) {
                                    JSONObject reviewObject = reviewsArray.getJSONObject(j);
                                    // optString returns an empty string for absent keys, so each
                                    // field set here is non-null.
                                    ReviewItem reviewItem = new ReviewItem();
                                    reviewItem.setRecordId(reviewObject.optString("recordId"));
                                    reviewItem.setCategoryName(reviewObject.optString("categoryName"));
                                    reviewItem.setTypeName(reviewObject.optString("typeName"));
                                    reviewItem.setNsdDate(reviewObject.optString("nsdDate"));
                                    reviewItem.setStatus(reviewObject.optString("status"));
                                    reviewItem.setProjectId(reviewObject.optString("projectId"));
                                    reviewItem.setProjectName(reviewObject.optString("projectName"));
                                    reviewItem.setLocation(reviewObject.optString("location"));
                                    reviewItem.setManagerFlag(reviewObject.optString("managerFlag"));
                                    reviewItem.setUserName(reviewObject.optString("userName"));
                                    reviewItem.setStatusId(reviewObject.optString("statusId"));
                                    reviewItem.setFollowUpProcessorName(reviewObject.optString("followUpProcessorName"));
                                    reviewItem.setEndDate(reviewObject.optString("endDate"));
                                    String approvalType = reviewObject.optString("approvalType");
                                    reviews.add(reviewItem);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            loadFailed = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            loadFailed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFailed = true;
                        }
                    } else {
                        loadFailed = true;
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    loadFailed = true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    loadFailed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    loadFailed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // The dialog is left alone once the activity is finishing.
                if (!BIProblemReviewActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }

                // The no-network toast takes precedence; the load-failure toast shows only when
                // the network is available.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                } else if (loadFailed) {
                    Toast.makeText(mContext, R.string.load_fail, Toast.LENGTH_SHORT).show();
                }

                // Page 1 replaces the list and later pages append, so a pull-down never mixes old
                // and new results.
                if (mCurrentPage == 1) {
                    mReviews.clear();
                }

                if (reviews != null && reviews.size() > 0) {
                    mReviews.addAll(reviews);
                }
                // Example: totalPage 3 with mCurrentPage 3 sets mLastPage to 3, and the next
                // pull-up shows the end toast. A failed first page leaves totalPage at 1, so
                // mLastPage also becomes 1 until the next pull-down resets it.
                if (mCurrentPage == totalPage) {
                    mLastPage = mCurrentPage;
                }
                // Example: page 2 fails, mCurrentPage drops back to 1, and the next pull-up
                // requests page 2 again.
                if (loadFailed && mCurrentPage > 1) {
                    mCurrentPage--;
                }

                mAdapter.notifyDataSetChanged();
                // Both indicators are closed because the same task serves pull-down and pull-up.
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                isRefreshing = false;
                // isRefreshing is already false here, so a pull-down started by this call is not
                // queued again.
                if (mReloadPending) {
                    mReloadPending = false;
                    mPullToRefreshListView.doPullRefreshing(true, 300);
                }
            }

        }.execute();
    }

    /**
     * Sends an agree-or-reject request for the item at position, with operateFlag as the Flag
     * parameter; result code "200" reloads the list, any other code shows the server's resultDesc
     * as a toast.
     */
    private void operateApprove(final int position, final String operateFlag) {
        // The item is read before the task starts, so the background request uses its record id
        // even if the list changes meanwhile.
        final ReviewItem reviewItem = mAdapter.getItem(position);
        new QPIAsyncTask<Void, Void>() {

            private ProgressDialog mProgressDialog;
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("userId", mUserId);
                requestParams.put("quesTaskId", reviewItem.getRecordId());
                requestParams.put("Flag", operateFlag);
                try {
                    InputStream is = HttpUtil.submitToServer("http://server.example/landcrm/rest/syncTaskInfo/agreeOrReject", requestParams);
                    if (is != null) {
                        try {
                            String jsonString = new String(JsonUtils.readInputStream(is), "UTF-8");
                            httpResult.initWithJson(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                if (!BIProblemReviewActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (!"200".equals(httpResult.getResultCode())) {
                    Toast.makeText(mContext, httpResult.getResultDesc(), Toast.LENGTH_SHORT).show();
                } else {//重新加载列表
                    refreshData();
                }
            }

        }.execute();
    }

    /**
     * Every reload goes through the pull-down path, so it resets paging and is queued through
     * mReloadPending when a load is running.
     */
    private void refreshData() {
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a canceled detail screen leaves the list and paging as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DETAIL_ACTIVITY || requestCode == 1) {
                refreshData();
            }
        }
    }

    /**
     * Filter callback. Each id field is rebuilt only when the popup reports both the key's
     * selected values and its ids, and cleared otherwise. Example: ids [12, 34] give "[12, 34]",
     * then "[12,34]" after removing spaces, then "12,34" after dropping the brackets; an empty
     * list gives "".
     */
    @Override
    public void refreshData(Map<String, List<String>> infoIDMaps) {
        List<String> subPersons = infoIDMaps.get(getString(R.string.all_acceptor));
        List<String> subPersonList = problemListFilterPopup.getFilterIds(getString(R.string.all_acceptor));

        List<String> followPersons = infoIDMaps.get(getString(R.string.follow_user));
        List<String> followPersonList = problemListFilterPopup.getFilterIds(getString(R.string.follow_user));

        List<String> limits = infoIDMaps.get(getString(R.string.accountability_unit_without_point));
        List<String> limitList = problemListFilterPopup.getFilterIds(getString(R.string.accountability_unit_without_point));

        // The ids chosen under the process-limit key end up in mOverdue and are sent as the
        // overdue parameter.
        List<String> responsibleUserList = infoIDMaps.get(getString(R.string.process_limited));
        List<String> responsibleUserIdList = problemListFilterPopup.getFilterIds(getString(R.string.process_limited));

        List<String> oprTypes = infoIDMaps.get("审批类型");
        List<String> times = infoIDMaps.get(getString(R.string.submit_time));

        if (subPersons != null && subPersonList != null) {
            mOriginalUserIds = subPersonList.toString().replaceAll(" ", "");
            mOriginalUserIds = mOriginalUserIds.substring(1, mOriginalUserIds.length() - 1);
        } else {
            mOriginalUserIds = "";
        }

        if (followPersons != null && followPersonList != null) {
            mFollowUpProcessorIds = followPersonList.toString().replaceAll(" ", "");
            mFollowUpProcessorIds = mFollowUpProcessorIds.substring(1, mFollowUpProcessorIds.length() - 1);
        } else {
            mFollowUpProcessorIds = "";
        }

        if (limits != null && limitList != null) {
            mBuilderIds = limitList.toString().replaceAll(" ", "");
            mBuilderIds = mBuilderIds.substring(1, mBuilderIds.length() - 1);
        } else {
            mBuilderIds = "";
        }

        if (responsibleUserList != null && responsibleUserIdList != null) {
            mOverdue = responsibleUserIdList.toString().replaceAll(" ", "");
            mOverdue = mOverdue.substring(1, mOverdue.length() - 1);
        } else {
            mOverdue = "";
        }

        // Approval-type values are joined the same way; only a single selection equal to 我发起的 sets
        // applicantId to mUserId, so several selections or any other option clear it and the
        // request sends userId.
        String oprType = "";
        if (oprTypes != null && oprTypes != null) {
            oprType = oprTypes.toString().replaceAll(" ", "");
            oprType = oprType.substring(1, oprType.length() - 1);
        }
        if ("我发起的".equals(oprType)) {
            applicantId= mUserId;
        }else{
            applicantId= "";
        }
        // Submit-time values are joined the same way; a missing selection leaves "" and
        // updateTimeValue then falls back to the quarter range.
        String time = "";
        if (times != null && times != null) {
            time = times.toString().replaceAll(" ", "");
            time = time.substring(1, time.length() - 1);
        }
        updateTimeValue(time);

        // Reloads from page 1 with the new filters.
        refreshData();
    }

    /**
     * Sets endDate to now and startDate to 3 months, 6 months or 1 year earlier, each cut to the
     * first ten characters of PublicFunctions.getTime. Null or empty time means the quarter
     * option; an unmatched option sets endDate only and keeps the previous startDate.
     */
    private void updateTimeValue(String time) {
        if (PublicFunctions.isStringNullOrEmpty(time)) {
            time = "近一季度";
        }
        Calendar calendar = Calendar.getInstance();
        // endDate is formatted before any add call, so the shift applies to startDate only and
        // both come from the same Calendar instant.
        endDate = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
        endDate = endDate.substring(0, 10);
        if ("近一季度".equals(time)) {
            calendar.add(Calendar.MONTH, -3);
            startDate = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
            startDate = startDate.substring(0, 10);
        } else if ("近半年".equals(time)) {
            calendar.add(Calendar.MONTH, -6);
            startDate = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
            startDate = startDate.substring(0, 10);
        } else if ("近一年".equals(time)) {
            calendar.add(Calendar.YEAR, -1);
            startDate = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
            startDate = startDate.substring(0, 10);
        }
    }


}
