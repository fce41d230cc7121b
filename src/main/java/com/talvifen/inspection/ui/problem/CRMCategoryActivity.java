/*
 * Lets the user pick one entry from the problem-type tree stored in the content provider's
 * BI_PROBLEM_TYPE table, one tree level at a time. A top-level instance fills a left list with
 * first-level categories, optionally narrowed by a keyword search, and a right list with the
 * children of the chosen category. Choosing a right entry that has children starts a nested
 * instance of this activity for that entry. Choosing a leaf writes the choice into the problem
 * row, unless only a selection was requested, and returns it. The result is then passed back up
 * through every nested instance.
 */
package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.Service;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRMCategoryActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code used when this activity starts a nested copy of itself; onActivityResult also
     * accepts code 1.
     */
    private static final int REQUEST_CRM_CATEGORY = 280;

    private ListView mListViewLeft, mListViewRight;
    /**
     * Both adapters hold the very lists below, so clearing or refilling mDataLeft or mDataRight
     * and calling notifyDataSetChanged is enough to refresh a list.
     */
    private DictionaryAdapter mAadapterLeft, mAadapterRight;
    private ArrayList<Service> mDataLeft = new ArrayList<Service>();
    private ArrayList<Service> mDataRight = new ArrayList<Service>();
    private TextView mTvTitle;
    /**
     * Id of the tree node whose children are listed. An empty value on start means this is the
     * top-level instance. Otherwise it is the node picked in the parent instance.
     */
    private String parentId = "";
    /**
     * Path of picked names joined by "-", including the final leaf. mServiceName grows only with
     * entries that have children, so it stops before the leaf.
     */
    private String mTotalServiceName = "";
    private String mServiceName = "";
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private EditText mEtSearch;
    private String problemId = "";
    private String problemCategory = "";// 问题类型
    /**
     * Value matched against biProblemQuestionType, derived in onCreate from problemCategory.
     */
    private String questionType = "";

    /**
     * 标记,是否选择已选择的问题库
     */
    private boolean isSelectedOnly = false;
    /**
     * 搜索返回的id map
     */
    private HashMap<String, String> selectedProblemTypeMap = new HashMap<String, String>();

    /**
     * Intent action. "ACTION_FROM_WEB" makes initResultData submit the problem right away instead
     * of relying on the auto-sync broadcast.
     */
    private String mAction;

    private ProgressDialog progressDialog;

    /**
     * True while a keyword filter is active. The right list then shows only ids found in
     * selectedProblemTypeMap.
     */
    private boolean isSearch;

    /**
     * 仅有一层子类系列问题id，即只加一个ID
     */
    private List<String> mFirstOnlyProblemTypes;

    /**
     * Entry most recently clicked in either list. initResultData returns it, and onActivityResult
     * strips its name from the paths.
     */
    private Service service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_category);

        initView();

        // Every extra is optional. String extras that are missing stay null, and only the two name
        // paths are turned back into empty strings.
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            problemId = intent.getStringExtra("PROBLEM ID");
            parentId = intent.getStringExtra("parentId");
            mTotalServiceName = intent.getStringExtra("totalServiceName");
            mServiceName = intent.getStringExtra("mServiceName");
            if (PublicFunctions.isStringNullOrEmpty(mTotalServiceName)) {
                mTotalServiceName = "";
            }
            if (PublicFunctions.isStringNullOrEmpty(mServiceName)) {
                mServiceName = "";
            }
            isSelectedOnly = intent.getBooleanExtra("isSelectedOnly", false);
            isSearch = intent.getBooleanExtra("isSearch", false);
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            // Ids matched by a search in a parent instance. They are passed down so a nested
            // instance keeps applying the same filter.
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("selectedProblemTypeMap");
            if (map != null && !map.isEmpty()) {
                selectedProblemTypeMap.putAll(map);
            }
        }
        // Maps the problem category to a question type. For example, "9" gives "2", "11" gives
        // "4", and any other value, including null, gives "0".
        questionType = "0";// 服务申请
        if ("9".equals(problemCategory)) {// 领事馆咨询
            questionType = "2";
        } else if ("11".equals(problemCategory)) {// 员工上岗
            questionType = "4";
        }

        mFirstOnlyProblemTypes = new ArrayList<String>();

        Button btn = (Button) findViewById(R.id.btnRight);

        // Without a parentId the full two-pane view with the search box is shown, starting from
        // the root lookup. A nested instance hides the left pane and lists only the children of
        // its parentId.
        if (PublicFunctions.isStringNullOrEmpty(parentId)) {
            loadparentId();
            btn.setText(R.string.search);
            btn.setVisibility(View.INVISIBLE);
            findViewById(R.id.view_search).setVisibility(View.VISIBLE);
        } else {
            loadRightData();
            findViewById(R.id.ll_left).setVisibility(View.GONE);
            btn.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        mContext = this;
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.feedback_classify);
        }

        mListViewLeft = (ListView) findViewById(R.id.classify_list);
        mListViewRight = (ListView) findViewById(R.id.classify_item);

        mListViewLeft.setOnItemClickListener(this);
        mListViewRight.setOnItemClickListener(this);

        mAadapterLeft = new DictionaryAdapter(mDataLeft);
        mAadapterRight = new DictionaryAdapter(mDataRight);

        mListViewLeft.setAdapter(mAadapterLeft);
        mListViewRight.setAdapter(mAadapterRight);

        mEtSearch = (EditText) findViewById(R.id.etSearch2);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each editor action reruns the whole load chain, root lookup then left list then
                // right list, so the current search text is applied from scratch.
                loadparentId();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /**
     * 加载左边数据框
     */
    private void loadLeftData() {
        // Builds the left list from the children of parentId. If the search box has text, it keeps
        // only children whose subtree holds a match. On success it selects the first entry and
        // chains into loadRightData.
        new QPIAsyncTask<Void, Boolean>() {

            // Read on the UI thread in onPreExecute so the background work never touches the
            // EditText.
            private String searchTerm;

            // 存放数据的队列
            ArrayList<Service> services = new ArrayList<Service>();

            // Collects the search hits plus all their ancestors. It is copied into
            // selectedProblemTypeMap only in onPostExecute.
            private HashMap<String, String> selectedProblemTypeMapT = new HashMap<String, String>();

            @Override
            protected void onPreExecute() {
                searchTerm = mEtSearch.getText().toString();
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                            getString(R.string.please_wait_for_a_sec), true, false,
                            mProgressDialog);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // If loadparentId found no node, nothing is queried and the empty result leads
                // onPostExecute to clear the right list.
                if (!PublicFunctions.isStringNullOrEmpty(parentId)) {
                    /**
                     * 查询问题库并加载
                     */
                    StringBuilder fullDescSB = new StringBuilder();
                    fullDescSB.append("biProblemQuestionType").append("= '")
                            .append(questionType).append("' AND ")
                            .append("parentId").append(" = '").append(parentId)
                            .append("'");
                    Cursor orgCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                            null, fullDescSB.toString(), null,
                            "description");
                    // Results are sorted by description. Each row becomes a Service, and a second
                    // query per row checks whether any node names it as parent.
                    if (orgCursor != null && orgCursor.getCount() > 0) {
                        orgCursor.moveToPosition(-1);
                        while (orgCursor.moveToNext()) {
                            Service service = new Service();
                            String biProblemId = orgCursor
                                    .getString(orgCursor.getColumnIndex("problemLibraryId"));
                            String biProblemName = orgCursor.getString(orgCursor
                                    .getColumnIndex("description"));
                            service.setServiceId(biProblemId);
                            service.setServiceParentId(parentId);
                            service.setServiceName(biProblemName);
                            service.setRepairDayLimit(orgCursor.getString(orgCursor
                                    .getColumnIndex("repairDayLimit")));
                            service.setDailyServiceInternalTime(orgCursor.getString(orgCursor
                                    .getColumnIndex("biProblemDailyServiceTime")));
                            service.setQuestionType(orgCursor.getString(orgCursor
                                    .getColumnIndex("biProblemQuestionType")));
                            service.setHaveChild(false);
                            Cursor c = getContentResolver().query(
                                    QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
                                    "parentId" + "=?", new String[]{biProblemId}, null);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    service.setHaveChild(true);
                                }
                                c.close();
                            }

                            // A left entry without children is recorded here. initResultData later
                            // blanks its name when such an entry is returned from the top-level
                            // view.
                            if (!service.isHaveChild()) {
                                mFirstOnlyProblemTypes.add(service.getServiceId());
                            }

                            services.add(service);
                        }
                    }
                    if (orgCursor != null) {
                        orgCursor.close();
                    }

                    // Keyword search: find every node of this question type whose fullDesc
                    // contains the term. Single quotes are doubled so the term stays inside the
                    // SQL literal, so a term like a'b becomes a''b.
                    if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                        isSearch = true;

                        StringBuilder sb = new StringBuilder();
                        sb.append("biProblemQuestionType").append("= '")
                                .append(questionType).append("'");
                        sb.append(" AND ");
                        sb.append("fullDesc").append(" LIKE '%").append(searchTerm.replace("'", "''"))
                                .append("%'");
                        Cursor keywordCursor = getContentResolver().query(
                                QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, sb.toString(), null,
                                null);

                        selectedProblemTypeMapT.clear();

                        if (keywordCursor != null) {
                            keywordCursor.moveToFirst();
                            while (!keywordCursor.isAfterLast()) {
                                BIProblemType problemType = new BIProblemType();
                                problemType.initWithCursor(keywordCursor);
                                selectedProblemTypeMapT.put(problemType.getProblemLibraryId(),
                                        problemType.getProblemLibraryId());
                                keywordCursor.moveToNext();
                            }
                            keywordCursor.close();
                        }

                        // Adds the ancestors of every hit, so a category whose descendant matched
                        // also counts as a match.
                        getProblemTypesReturn(selectedProblemTypeMapT);

                        // Iterates backwards so removing an element does not shift the entries
                        // still to be checked.
                        for (int i = services.size() - 1; i > -1; i--) {
                            Service service = services.get(i);
                            if (!selectedProblemTypeMapT.containsKey(service.getServiceId())) {
                                services.remove(service);
                            }
                        }
                    } else {
                        isSearch = false;
                    }
                }
                return null;
            }

            /**
             * 递归返回问题ids
             *
             * @param selectedProblemTypeMap2
             */
            private void getProblemTypesReturn(Map<String, String> selectedProblemTypeMap2) {
                // Queries the rows whose problemLibraryId is in the given set and collects their
                // non-empty parentIds into both the next set and the shared result map. It then
                // recurses on those parents. Example: a hit C under B under root A adds B on the
                // first pass and A on the second, and stops once A's parentId is empty.
                StringBuilder sb = new StringBuilder();
                sb.append("problemLibraryId").append(" IN (")
                        .append(PublicFunctions.getDBFilterString(selectedProblemTypeMap2))
                        .append(")");

                Map<String, String> selectedProblemTypeMap21 = new HashMap<String, String>();
                // 获得选中的问题类型ids
                Cursor keywordCursor = getContentResolver().query(
                        QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, sb.toString(), null,
                        null);
                if (keywordCursor != null) {
                    keywordCursor.moveToFirst();
                    while (!keywordCursor.isAfterLast()) {
                        BIProblemType problemType = new BIProblemType();
                        problemType.initWithCursor(keywordCursor);

                        if (!PublicFunctions.isStringNullOrEmpty(problemType.getParentId())) {
                            selectedProblemTypeMap21.put(problemType.getParentId(),
                                    problemType.getParentId());
                            selectedProblemTypeMapT.put(problemType.getParentId(),
                                    problemType.getParentId());
                        }
                        keywordCursor.moveToNext();
                    }
                    keywordCursor.close();
                }
                // Recursion ends when none of the current ids has a parent.
                if (selectedProblemTypeMap21.size() > 0) {
                    getProblemTypesReturn(selectedProblemTypeMap21);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Replaced even without a search. The temp map is then empty, which is harmless
                // because isSearch is false.
                selectedProblemTypeMap.clear();
                selectedProblemTypeMap.putAll(selectedProblemTypeMapT);
                mDataLeft.clear();
                mDataLeft.addAll(services);
                mAadapterLeft.notifyDataSetChanged();
                // The first left entry becomes the current category, so the right pane always
                // shows its children. The progress dialog stays open and is closed by
                // loadRightData.
                if (mDataLeft.size() > 0) {
                    parentId = mDataLeft.get(0).getServiceId();
                    mTotalServiceName = mDataLeft.get(0).getServiceName();
                    mServiceName = mDataLeft.get(0).getServiceName();
                    loadRightData();
                } else {
                    // No left entries means no category is selected, so the right pane is emptied
                    // and the dialog closed here.
                    mDataRight.clear();
                    mAadapterRight.notifyDataSetChanged();
                    if (!isFinishing()) {
                        PublicFunctions.dismissDialog(mProgressDialog);
                    }
                }
            }
        }.execute();
    }

    /**
     * Finds the starting node for the left list. It takes the first row that has an empty parentId
     * or classLevel '1', then walks its children of the current question type. After this,
     * loadLeftData runs.
     */
    private void loadparentId() {
        new QPIAsyncTask<Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                if (!isFinishing()) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                            getString(R.string.please_wait_for_a_sec), true, false,
                            mProgressDialog);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Only the first row of this unsorted query is used as the root.
                Cursor c = getContentResolver()
                        .query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
                                "parentId='' OR classLevel='1'", null, null);
                String tempId = null;
                if (c != null) {
                    if (c.moveToFirst()) {
                        tempId = c.getString(c.getColumnIndex("problemLibraryId"));
                    }
                    c.close();
                }
                if (!PublicFunctions.isStringNullOrEmpty(tempId)) {
                    /**
                     * 查询问题库并加载
                     */
                    StringBuilder fullDescSB = new StringBuilder();
                    fullDescSB.append("biProblemQuestionType").append("= '")
                            .append(questionType).append("' AND ")
                            .append("parentId").append(" = '").append(tempId)
                            .append("'");
                    c = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                            null, fullDescSB.toString(), null, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToPosition(-1);
                        // Each row overwrites parentId, so parentId ends as the id of the last
                        // child in the provider's row order. If there are no children, parentId
                        // keeps its previous value. The Service objects built here are not kept.
                        while (c.moveToNext()) {
                            Service service = new Service();
                            String biProblemId = c.getString(c
                                    .getColumnIndex("problemLibraryId"));
                            String biProblemName = c.getString(c
                                    .getColumnIndex("description"));
                            service.setServiceId(biProblemId);
                            service.setServiceParentId(parentId);
                            service.setServiceName(biProblemName);
                            service.setRepairDayLimit(c.getString(c
                                    .getColumnIndex("repairDayLimit")));
                            service.setDailyServiceInternalTime(c.getString(c
                                    .getColumnIndex("biProblemDailyServiceTime")));
                            service.setQuestionType(c.getString(c
                                    .getColumnIndex("biProblemQuestionType")));
                            parentId = biProblemId;
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs even if no root was found; loadLeftData then handles a null or empty
                // parentId.
                loadLeftData();
            }
        }.execute();
    }

    /**
     * 加载右边数据框
     */
    private void loadRightData() {

        new AsyncTask<Void, Void, Boolean>() {
            private String searchTerm;
            // 存放数据的队列
            ArrayList<Service> services = new ArrayList<Service>();

            protected void onPreExecute() {
                searchTerm = mEtSearch.getText().toString();
                // The dialog is opened only if it is not already showing. When called from
                // loadLeftData the dialog is still up from that task.
                if (!isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
                    mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                            getString(R.string.please_wait_for_a_sec), true, false,
                            mProgressDialog);
                }

            }

            protected Boolean doInBackground(Void... unused) {
                /**
                 * 查询问题库并加载
                 */
                StringBuilder fullDescSB = new StringBuilder();
                fullDescSB.append("parentId").append("= '").append(parentId)
                        .append("' ");
                // An active search with no hits at all yields an empty right list, because
                // services stays empty.
                if (isSearch && selectedProblemTypeMap.isEmpty()) {
                    return null;
                }
                // Lists the children of parentId by description, without the question-type filter
                // used for the left list.
                Cursor orgCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                        null, fullDescSB.toString(), null,
                        "description");
                if (orgCursor != null && orgCursor.getCount() > 0) {
                    orgCursor.moveToPosition(-1);
                    while (orgCursor.moveToNext()) {
                        Service service = new Service();
                        String biProblemId = orgCursor
                                .getString(orgCursor.getColumnIndex("problemLibraryId"));
                        String biProblemName = orgCursor.getString(orgCursor
                                .getColumnIndex("description"));
                        service.setServiceId(biProblemId);
                        service.setServiceParentId(parentId);
                        service.setServiceName(biProblemName);
                        service.setHaveChild(false);
                        service.setRepairDayLimit(orgCursor.getString(orgCursor
                                .getColumnIndex("repairDayLimit")));

                        service.setDailyServiceInternalTime(orgCursor.getString(orgCursor
                                .getColumnIndex("biProblemDailyServiceTime")));
                        service.setQuestionType(orgCursor.getString(orgCursor
                                .getColumnIndex("biProblemQuestionType")));

                        Cursor c = getContentResolver().query(
                                QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
                                "parentId" + "=?", new String[]{biProblemId}, null);
                        if (c != null) {
                            if (c.getCount() > 0) {
                                service.setHaveChild(true);
                            }
                            c.close();
                        }

                        // Entries with an empty name are always dropped. During a search, entries
                        // whose id is absent from selectedProblemTypeMap are dropped too.
                        boolean isContains = false;
                        if (!PublicFunctions.isStringNullOrEmpty(service.getServiceName())
                                && (!isSearch || selectedProblemTypeMap.containsKey(service
                                .getServiceId()))) {
                            isContains = true;
                        }
                        if (isContains) {
                            services.add(service);
                        }
                    }
                }
                if (orgCursor != null) {
                    orgCursor.close();
                }

                return true;
            }

            protected void onPostExecute(Boolean unused) {
                // The result list replaces the whole right pane even when the background step
                // returned early.
                mDataRight.clear();
                mDataRight.addAll(services);
                mAadapterRight.notifyDataSetChanged();
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 分类列表适配器
     */
    private class DictionaryAdapter extends BaseAdapter {
        /**
         * Shared with the activity rather than copied, so the activity's list is the adapter's
         * data.
         */
        private ArrayList<Service> mData;

        public DictionaryAdapter(ArrayList<Service> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id. Click handling reads the backing list by position instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Service dic = mData.get(position);

            ViewHolder holder;
            // Rows are inflated once and reused through the ViewHolder tag. Every field is set on
            // each bind so reused rows show no stale state.
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(),
                        R.layout.view_list_item_text_and_arrow, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ibArrow = convertView.findViewById(R.id.ibArrow);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.llItem
                    .setBackgroundColor(getBaseContext().getResources().getColor(R.color.transparent));
            // The arrow marks entries that lead to another level instead of ending the selection.
            if (dic.isHaveChild()) {
                holder.ibArrow.setVisibility(View.VISIBLE);
            } else {
                holder.ibArrow.setVisibility(View.GONE);
            }
            holder.tvName.setText(dic.getServiceName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            LinearLayout llItem;
            View ibArrow;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A left click makes that entry the current category and resets both name paths to its
        // name.
        if (parent == mListViewLeft) {
            service = mDataLeft.get(position);
            parentId = mDataLeft.get(position).getServiceId();
            mTotalServiceName = mDataLeft.get(position).getServiceName();
            mServiceName = mDataLeft.get(position).getServiceName();
            // In the two-pane view, a leaf category has no children to show. A copy of it is
            // placed alone in the right pane so it can be chosen like any other right entry, and
            // no query runs.
            if (findViewById(R.id.ll_left).getVisibility() == View.VISIBLE) {
                if (!service.isHaveChild()) {
                    Service s = (Service) service.clone();
                    mDataRight.clear();
                    mDataRight.add(s);
                    mAadapterRight.notifyDataSetChanged();
                    return;
                }
            }
            loadRightData();
        } else if (parent == mListViewRight) {
            service = mDataRight.get(position);
            // Example: with "A" as the path, clicking "B" that has children makes both paths
            // "A-B". Clicking a leaf "C" instead makes only the total path "A-C".
            mTotalServiceName += ("-" + service.getServiceName());
            if (service.isHaveChild()) {
                mServiceName += ("-" + service.getServiceName());
            }
            if (service.isHaveChild()) {
                // Reuses this activity's own intent, so extras such as "PROBLEM ID",
                // "PROBLEM_CATEGORY", "isSelectedOnly" and the action reach the nested instance
                // unchanged. The extras below override the level-specific values.
                Intent intent = getIntent();
                intent.setClass(this, CRMCategoryActivity.class);
                intent.putExtra("parentId", mDataRight.get(position).getServiceId());
                intent.putExtra("totalServiceName", mTotalServiceName);
                intent.putExtra("mServiceName", mServiceName);
                intent.putExtra("selectedProblemTypeMap", selectedProblemTypeMap);
                intent.putExtra("isSearch", isSearch);
                startActivityForResult(intent, REQUEST_CRM_CATEGORY);
            } else {
                initResultData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from a nested instance gets this instance's problem id attached and
        // is passed straight up. Each level finishes in turn until the original caller receives
        // it.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CRM_CATEGORY || requestCode == 1)) {
            data.putExtra("PROBLEM ID", problemId);
            setResult(RESULT_OK, data);
            finish();
        }

        // After any return, the last clicked entry's name is removed from the end of both names.
        if (service != null) {
            String suffix = "-" + service.getServiceName();
            if (mTotalServiceName.endsWith(suffix)) {
                mTotalServiceName = mTotalServiceName.substring(0, mTotalServiceName.length() - suffix.length());
            }
            if (mServiceName.endsWith(suffix)) {
                mServiceName = mServiceName.substring(0, mServiceName.length() - suffix.length());
            }
        }

    }

    private void initResultData() {
        // Only the top-level two-pane view blanks the name, and only for entries recorded as
        // childless left entries in loadLeftData.
        if (findViewById(R.id.ll_left).getVisibility() == View.VISIBLE) {
            if (mFirstOnlyProblemTypes.contains(service.getServiceId())) {
                service.setServiceName("");
            }
        }
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("Service", service);
        resultIntent.putExtra("mServiceName", mServiceName);
        resultIntent.putExtra("PROBLEM ID", problemId);
        // Unless only a selection was asked for, the chosen type is first written to the stored
        // problem and then returned. Otherwise the result is returned at once.
        if (!isSelectedOnly) {
            new AsyncTask<Void, Void, Void>() {
                private ProgressDialog progressDialog;
                private BIProblem mProblem = new BIProblem();

                protected void onPreExecute() {
                    progressDialog = PublicFunctions.showProgressDialog(CRMCategoryActivity.this,
                            R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false,
                            false, progressDialog);
                }

                protected Void doInBackground(Void... params) {
                    mProblem.setProblemId(problemId);
                    // The problem is reloaded by id so the submit and the broadcast below carry
                    // its full stored data together with the new type.
                    mProblem.initAllInfoById();
                    if (service != null) {
                        String serviceId = service.getServiceId();
                        if (!PublicFunctions.isStringNullOrEmpty(serviceId)) {
                            BIProblemType problemType = new BIProblemType();
                            problemType.setProblemLibraryId(serviceId);
                            problemType.initWithId();
                            // Task type and question type follow the same category split as
                            // questionType: "9" gives "586", "11" gives "592", and anything else
                            // gives "587".
                            if ("9".equals(problemCategory)) {// 领事馆咨询
                                mProblem.setTaskType("586");
                                mProblem.setQuestionType(getString(R.string.inspect_consulate));
                            } else if ("11".equals(problemCategory)) {// 员工上岗
                                mProblem.setTaskType("592");
                                mProblem.setQuestionType(getString(R.string.land_post));
                            } else {
                                mProblem.setTaskType("587");
                                mProblem.setQuestionType("投诉建议");
                            }
                            mProblem.setProblemTypeId(serviceId);
                            // The stored type name is built from the type's list of descriptions,
                            // and the same value is written to problemLibraryName below.
                            String problemName = PublicFunctions.getProblemTypeNameWithDescription(problemType.getProblemTypeList());
                            mProblem.setProblemTypeName(problemName);
                            mProblem.setProblemCategory(problemCategory);
                            mProblem.setProblemType(problemType);
                            ContentValues cv = new ContentValues();
                            cv.put("problemLibraryId", serviceId);//问题类型
                            cv.put("problemLibraryName", PublicFunctions.getProblemTypeNameWithDescription(problemType.getProblemTypeList()));
                            cv.put("biProblemCategory", problemCategory);//问题来源
                            cv.put("taskType", mProblem.getTaskType());
                            cv.put("questionType", mProblem.getQuestionType());
                            // The row is marked with sync flag "0" so its changed type is treated
                            // as not yet synchronized.
                            cv.put("biProblemSync", "0");
                            // Only the problem row with this id that belongs to the user whose id
                            // is stored under "userId" is updated.
                            getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, cv, "biProblemId" + "=? AND " + "biProblemUserId" + "=?", new String[]{problemId, QPIApplication.getString("userId", "")});
                        }
                        // Requests that came from the web submit here, on the background thread,
                        // and do not use the broadcast in onPostExecute.
                        if ("ACTION_FROM_WEB".equals(mAction)) {
                            // 从web推送的消息过来提交问题
                            new BISync(QPIApplication.context, null).submitProblem(mProblem);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // For other sources the problem is handed to ProblemReceiver by broadcast, but
                    // only when auto sync is switched on.
                    if (!"ACTION_FROM_WEB".equals(mAction)) {
                        if (PublicFunctions.checkIsAutoSync(CRMCategoryActivity.this)) {
                            // 问题自动提交
                            Intent intent = new Intent("com.talvifen.equipment.android.intent.action.ACTION_PROBLEM_OPERATE");
                            intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                            intent.putExtra("PROBLEM", mProblem);
                            PublicFunctions.sendBroadcast(mContext, intent);
                        }
                    }
                    // The result is set after the background write completes, so the caller never
                    // sees the choice before the row is updated.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }.executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
        } else {
            // Selection-only mode returns the chosen Service and names without touching the stored
            // problem.
            CRMCategoryActivity.this.setResult(RESULT_OK, resultIntent);
            CRMCategoryActivity.this.finish();
        }
    }

}
