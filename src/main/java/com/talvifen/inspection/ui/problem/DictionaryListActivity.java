/*
 * Lets the user pick one dictionary entry, such as a close, pause or refuse reason, and returns it
 * to the calling screen. onCreate reads the dictionary code and the operation flags from the
 * intent, sets the title, and starts loadData. loadData fetches the entries as XML on a background
 * thread and narrows them by operation type. It then refills mData, which DictionaryAdapter reads.
 * Pulling down reloads the list. Tapping an entry returns it as the "Dictionary" extra with
 * RESULT_OK and closes the screen.
 */
package com.talvifen.inspection.ui.problem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.ui.problem.BINewProblemDetailActivity.OperateType;
import com.talvifen.model.Dictionary;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class DictionaryListActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

    private View mRootLayout;
    private View mLoadingLayout;
    private ProgressBar mProgressBar;
    private TextView mTvTips;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    private TextView mTvTitle;

    /**
     * Backing list for DictionaryAdapter; it is cleared and refilled only when a load returns a
     * non-null list.
     */
    private ArrayList<Dictionary> mData = new ArrayList<Dictionary>();

    private DictionaryAdapter mDictionaryAdapter;
    /**
     * Chooses both the title and the dictionary requested from the server; a missing or empty code
     * makes every load return null and show the server-problem toast.
     */
    private String mDictCode = "";
    private boolean isClosedProblems;
    /**
     * Null when the caller passes no "operateType" extra; then none of the per-type filters in
     * loadData match.
     */
    private OperateType operateType;
    private boolean closeNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview_load);

        mDictCode = getIntent().getStringExtra("mDictCode");
        closeNormal = getIntent().getBooleanExtra("closeNormal", false);
        operateType = (OperateType) getIntent().getSerializableExtra("operateType");
        isClosedProblems = getIntent().getBooleanExtra("isClosedProblems", false);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        // Codes not listed here leave the title from the layout unchanged.
        if("typeReport".equals(mDictCode)) {
            mTvTitle.setText(R.string.feedback_type);
        }else if("processLimited".equals(mDictCode)){
            mTvTitle.setText(R.string.process_limited);
        }else if("crmPauseReason".equals(mDictCode)) {
            mTvTitle.setText(R.string.pause_reason);
        } else if("crmRefuseReason".equals(mDictCode)) {
            mTvTitle.setText("拒单原因");
        }else if("crmNsdReason".equals(mDictCode)) {
            // When closeNormal is set, the code is swapped before initData runs, so the request
            // fetches crmCloseReason instead of crmNsdReason.
            if(closeNormal) {
                mTvTitle.setText(R.string.close_reason);
                mDictCode = "crmCloseReason";
            } else {
                mTvTitle.setText(R.string.drop_reason);
            }
        }
        mRootLayout = findViewById(R.id.rootLayout);
        mLoadingLayout = findViewById(R.id.loadingLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvTips = (TextView) findViewById(R.id.loadTips);
        mTvTips.setVisibility(View.VISIBLE);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        // List touches go to this activity's own touch handling inherited from BaseFlingActivity.
        mListView.setOnTouchListener(this);

        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mDictionaryAdapter = new DictionaryAdapter();
        mListView.setAdapter(mDictionaryAdapter);

        // Only pull-down is active and it repeats the full load; pull-up does nothing.
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onBtnBackClicked(View backButton) {
        finish();
    }

    @Override
    public void onBtnRightClicked(View rightBtn) {

    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        // The server request and filtering run on the thread pool, and the views are updated on
        // the UI thread in onPreExecute and onPostExecute.
        new AsyncTask<Void, Void, ArrayList<Dictionary>>() {
            @Override
            protected ArrayList<Dictionary> doInBackground(Void... params) {
                if(PublicFunctions.isStringNullOrEmpty(mDictCode)) {
                    return null;
                }
                String url = "http://dict-server.example/landcrm/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=" + mDictCode;
                Log.i("url:" + url);
                XMLParseTool xmlParseTool = new XMLParseTool();
                ArrayList<Dictionary> list = new ArrayList<Dictionary>();
                // A network, URL or reply failure returns null. An empty reply leaves list empty
                // rather than null. The screen then shows no entries and no toast.
                try {
                    ArrayList<Dictionary> tempList = xmlParseTool.getDictionaryList(XMLParseTool.getUrlData(url, false));
                    if (tempList == null) {
                        return null;
                    }
                    if (tempList.size() > 0) {
                        list = tempList;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
                // Unless the screen is for closed problems or the operation is CLOSED_QUICK, each
                // listed operation type keeps only its one matching reason. For example, PAUSE
                // keeps only "业主原因". Other types, and a null type, pass the list through unchanged
                // here.
                if(!isClosedProblems && operateType != OperateType.CLOSED_QUICK) {
                    if (operateType == OperateType.CLOSED_UNNORMAL) {
                        // Walking from the end means each removal only shifts entries already
                        // checked, so no index is skipped.
                        for (int i = list.size() - 1; i > -1; i--) {
                            Dictionary dict = list.get(i);
                            if (!"非正常关闭".equals(dict.getName())) {
                                list.remove(dict);
                            }
                        }
                    }else if (operateType == OperateType.CLOSED_INVALIA_FEEDBACK) {
                        for (int i = list.size() - 1; i > -1; i--) {
                            Dictionary dict = list.get(i);
                            if ( !getString(R.string.invalid_feedback).equals(dict.getName())) {
                                list.remove(dict);
                            }
                        }
                    } else if (operateType == OperateType.CLOSED_HOUSE_REPAIR) {
                        for (int i = list.size() - 1; i > -1; i--) {
                            Dictionary dict = list.get(i);
                            if ( !getString(R.string.close_for_house_repair).equals(dict.getName())) {
                                list.remove(dict);
                            }
                        }
                    }else if (operateType == OperateType.PAUSE) {
                        for (int i = list.size() - 1; i > -1; i--) {
                            Dictionary dict = list.get(i);
                            if ( !"业主原因".equals(dict.getName()) ) {
                                list.remove(dict);
                            }
                        }
                    }
                }else {
                    // For closed problems or CLOSED_QUICK, only the "正常关闭" entry is kept.
                    for (int i = list.size() - 1; i > -1; i--) {
                        Dictionary dict = list.get(i);
                        if ( !"正常关闭".equals(dict.getName())) {
                            list.remove(dict);
                        }
                    }
                }
                // A second pass for the three close types keeps at most the two close reasons.
                // Example: operateType CLOSED with isClosedProblems false matches no branch above,
                // so [正常关闭, 非正常关闭, other] reaches here intact and leaves as [正常关闭, 非正常关闭].
                if (operateType == OperateType.CLOSED ||
                        operateType == OperateType.CLOSED_QUICK || operateType == OperateType.CLOSED_UNNORMAL) {
                    for (int i = list.size() - 1; i > -1; i--) {
                        Dictionary dict = list.get(i);
                        if (!"正常关闭".equals(dict.getName()) &&
                                !"非正常关闭".equals(dict.getName())) {
                            list.remove(dict);
                        }
                    }
                }
                return list;
            }

            @Override
            protected void onPreExecute() {
                // The list is hidden behind the loading layout until onPostExecute runs.
                mRootLayout.setVisibility(View.INVISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(ArrayList<Dictionary> result) {
                mRootLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                // On a null result the previous entries stay on screen, and only the toast is
                // shown.
                if (result != null) {
                    mData.clear();
                    mData.addAll(result);
                    mDictionaryAdapter.notifyDataSetChanged();
                } else {
                    showToast(getString(R.string.server_problem));
                }
                // Ends the pull-down indicator after every load, including the first load started
                // from onCreate.
                mPullToRefreshListView.onPullDownRefreshComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The picked entry goes back to the caller in the result intent, and the screen closes at
        // once.
        Dictionary dict = mData.get(position);

        Intent data = new Intent();
        data.putExtra("Dictionary", dict);
        setResult(RESULT_OK, data);
        finish();
    }

    private class DictionaryAdapter extends BaseAdapter {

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
            // Item ids are simply positions, because entries have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Dictionary item = mData.get(position);
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (null == convertView) {
                convertView = View.inflate(getBaseContext(), R.layout.view_list_item_text_and_arrow, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(item.getName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }
}
