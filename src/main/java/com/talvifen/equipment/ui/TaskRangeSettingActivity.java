/*
 * A screen that loads the systems for the current user and category, lets the user tick any of
 * them, and submits the ticked ids to the server. onCreate builds the views and starts
 * LoadSystemsTask, which fills mItems and adds items flagged 1 to mItemsChoose. The adapter reads
 * both lists to draw each row's checkbox. Tapping a row toggles it in mItemsChoose. The submit
 * button runs ToTaskOrderTask, which posts the ids joined by commas and finishes with RESULT_OK
 * when the server returns result 1.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单范围设置。
 *
 */
public class TaskRangeSettingActivity extends PNBaseActivity implements View.OnClickListener,
                                                                     AdapterView.OnItemClickListener {
    private CouponsListAdapter mAdapter;

    private TextView mTvTitle;
    private Button mBtnTextRight;
    private ProgressDialog mDialog;

    private View mLoadingLayout, mRootLayout;
    private String mUserId;

    private PullToRefreshListView mPListView;
    private ListView mListView;

    /**
     * mItems is the same list instance that CouponsListAdapter shows, so it is refilled in place
     * rather than replaced. mItemsChoose holds the ticked subset and sets each row's checkbox.
     */
    protected List<Dictionary> mItems;
    protected List<Dictionary> mItemsChoose;
    /**
     * Sent as lpCategory in both requests; it defaults to 1 when the launching intent has no
     * "category" extra.
     */
    private int mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview);
        initView();
        refreshData();

    }

    private void initView() {
        mCategory = getIntent().getIntExtra("category",1);
        mUserId = QPIApplication.getString("userId", "");
        mTvTitle = (TextView)findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.task_range_setting));
        ((Button) findViewById(R.id.btnBack)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);

        mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);
        mRootLayout = findViewById(R.id.rootLayout);
        mLoadingLayout = findViewById(R.id.loadingLayout);
        // The content stays hidden behind the loading view until LoadSystemsTask finishes, whether
        // it succeeds or fails.
        mRootLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mPListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh and scroll loading are both off, so the list loads only once, from
        // onCreate.
        mPListView.setScrollLoadEnabled(false);
        mPListView.setPullRefreshEnabled(false);

        mListView = mPListView.getRefreshableView();
        mListView.setSelector(getResources().getDrawable(R.color.transparent));
        mListView.setDivider(getResources().getDrawable(R.color.bg_color));
        mListView.setOnItemClickListener(this);
        mItems = new ArrayList<Dictionary>();
        mItemsChoose = new ArrayList<Dictionary>();
        mAdapter = new CouponsListAdapter(this, mItems);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void refreshData() {
        LoadSystemsTask task = new LoadSystemsTask();
        task.execute();
    }

    public void btnLeftClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnTextRight) {
            // Disabled while the request runs so it cannot be submitted twice; ToTaskOrderTask
            // re-enables it in onPostExecute.
            mBtnTextRight.setEnabled(false);
            mDialog = ProgressDialog.show(this, "", "正在提交设定");
            ToTaskOrderTask task = new ToTaskOrderTask();
            task.execute();
        }
    }

    // 提交所选设备类别工单
    protected class ToTaskOrderTask extends AsyncTask<Void, Void, String> {
        private Exception mError;

        @Override
        protected String doInBackground(Void... arg) {
            try {
                XMLParseTool  tool = new XMLParseTool();
                Map<String,String >map = new HashMap<String, String>();
                map.put("userId",mUserId);
                // Built from the ticked items in tick order; for example, ids 3 and 7 give "3,7".
                // With nothing ticked, listToString returns null.
                map.put("systemIds",listToString(mItemsChoose,","));
                map.put("lpCategory",mCategory + "");
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_setSystemTI.do";
                Log.i("url:" + url+"?userId=" + map.get("userId") + "&systemIds=" + map.get("systemIds") + "&lpCategory=" + map.get("lpCategory"));

                // A null stream falls through to the empty-string return, which onPostExecute
                // treats as a failure.
                InputStream result = tool.submitToServer(url, map, false);
                if (result != null) {
                    byte[] data = JsonUtils.readInputStream(result);
                    String jsonString = new String(data, "UTF-8");
                    return jsonString;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is kept so the failure toast can append its message.
                mError = e;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result.toString());
            mBtnTextRight.setEnabled(true);
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // An empty result means there was no response or an exception was caught; the toast
            // adds the exception message only in the latter case.
            if (PublicFunctions.isStringNullOrEmpty(result)) {
                Toast.makeText(TaskRangeSettingActivity.this, "提交失败" + (mError != null ? ": " + mError.getMessage() : ""), Toast.LENGTH_SHORT).show();
                return;
            }
            ErrorMsg msg = JsonUtils.getResult(result);
            // On result 1 the caller gets RESULT_OK and the activity finishes. The server's errMsg
            // is shown as a toast in either case.
            if (msg.result == 1) {
                setResult(RESULT_OK);
                finish();
            }
            Toast.makeText(TaskRangeSettingActivity.this, msg.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the ids in list order with the separator, and an empty list returns null. While the
     * joined text is still null or empty, the next id replaces it instead of being appended.
     */
    private String listToString(List<Dictionary> list, String separator) {
        String s = null;
        for (int i = 0; i < list.size(); i++) {
            Dictionary item = list.get(i);
            String id = item.getId();
            if (!PublicFunctions.isStringNullOrEmpty(s)) {
                s = s + separator + id;
            } else
                s = id;
        }
        return s;
    }

    /**
     * Draws each Dictionary as a name with a checkbox. The checked state is recomputed from
     * mItemsChoose on every bind, so a recycled row never keeps an old tick.
     */
    class CouponsListAdapter extends BaseAdapter {
        private List<Dictionary> mItems;
        private LayoutInflater mInflater;

        public CouponsListAdapter(Context mContext, List<Dictionary> items) {
            mItems = items;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled, and caches its two child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.multi_choice_item, null);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.isSelected = (CheckBox) convertView.findViewById(R.id.chkbox_filter_option);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Dictionary item = mItems.get(position);

            // contains compares with equals, so selection follows Dictionary's equality rather
            // than list position.
            if (mItemsChoose.contains(item)) {
                holder.isSelected.setChecked(true);
            } else {
                holder.isSelected.setChecked(false);
            }
            holder.userName.setText(item.getName());

            return convertView;
        }

        class ViewHolder {
            private TextView userName;
            private CheckBox isSelected;
        }
    }

    /*网络请求设备类别列表*/
    class LoadSystemsTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                //设定服务地址加参数
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do"
                             +"?userId=" + mUserId + "&lpCategory=" + mCategory;
                XMLParseTool tool = new XMLParseTool();
                Log.i("load all systems url:" + url);
                // The parameters are in the query string here, while the submit task passes them
                // as a map.
                InputStream result = tool.getUrlData(url,false);
                if (result != null) {
                    byte[] data = JsonUtils.readInputStream(result);
                    String jsonString = new String(data, "UTF-8");
                    return jsonString;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:" + result);
            // The loading view is swapped for the content before the result is checked, so a
            // failed load still shows the list area.
            mRootLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            if (PublicFunctions.isStringNullOrEmpty(result)) {
                Toast.makeText(TaskRangeSettingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            List<Dictionary> items = JsonUtils.getSystemsList(result);
            mItems.clear();
            // Refills the shared list in place so the adapter sees the new rows.
            mItems.addAll(items);
            // Items flagged 1 by the server are appended to mItemsChoose; selections already in it
            // are kept.
            for (int i = 0; i < items.size(); i++) {
                Dictionary item = items.get(i);
                // flag 1 marks a system that is already selected
                if (item.getFlag() == 1)
                    mItemsChoose.add(item);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Dictionary item = (Dictionary) adapterView.getAdapter().getItem(i);
        // Toggles the item's membership in mItemsChoose; the redraw then flips the row's checkbox,
        // because the checkbox's own state is never read.
        if (mItemsChoose.contains(item)) {
            mItemsChoose.remove(item);
        } else {
            mItemsChoose.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }
}
