/*
 * Lets the user pick a system for a project. A single HTTP request built from the project id, the
 * application's stored user id and the category fetches the list, which is parsed into Dictionary
 * entries and shown with per-system counts. The loading layout is shown from initView until the
 * request finishes, and the load runs once in onCreate rather than on each resume. Tapping a
 * system opens InspectTaskToolActivity with the chosen entry plus the same project, manager and
 * category extras this screen received.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Dictionary;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.vistors.model.VistorPass;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.XMLParseTool;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 选择系统列表
 */

public class InspectSystemsActivity extends PNBaseActivity  implements View.OnClickListener,AdapterView.OnItemClickListener{


    private PullToRefreshListView mPListView;
    private ListView mListView;
    private SystemListAdapter mAdapter;
    protected List<Dictionary> mItems;
    private View mRootLayout;
    private View mLoadingLayout;
    private TextView mTvTitle;
    private String mProjectId;
    /**
     * Passed through unchanged to the task tool screen; it is false unless the intent says
     * otherwise.
     */
    private boolean mIsManager=false;
    /**
     * Defaults to 1 when the intent has no category extra; it is sent both as lpCategory in the
     * request and onward to the next screen.
     */
    private int mCategory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview);
        Intent intent=getIntent();
        mProjectId=intent.getStringExtra("mProjectId");
        mIsManager=intent.getBooleanExtra("mIsManager",false);
        mCategory=intent.getIntExtra("category",1);
        initView();
        refreshData();
    }

    private void initView(){
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.choose_system));
        Button btnBack=(Button) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        Button btnRight=(Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);
        mRootLayout = (View) findViewById(R.id.rootLayout);
        mLoadingLayout = (View) findViewById(R.id.loadingLayout);
        // Hides the list and shows the loading layout until LoadHistoryTask's onPostExecute swaps
        // them back.
        mRootLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mPListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPListView.setScrollLoadEnabled(false);
        mPListView.setPullRefreshEnabled(false);
        mListView = mPListView.getRefreshableView();
        mListView.setSelector(getResources().getDrawable(R.color.transparent));
        mListView.setDivider(getResources().getDrawable(R.color.bg_color));
        mListView.setOnItemClickListener(this);
        mItems = new ArrayList<Dictionary>();
        mAdapter = new SystemListAdapter(this, mItems);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume(){
        // No reload here, unlike onCreate; returning to this screen keeps the list from the first
        // load.
        super.onResume();
    }

    private void refreshData(){
        new LoadHistoryTask().execute();
    }

    public void btnLeftClicked(View v) {
        finish();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item comes from the adapter, so it is the same Dictionary drawn at that row.
        Dictionary name=(Dictionary) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, InspectTaskToolActivity.class);
        intent.putExtra("mDict", name);
        intent.putExtra("mProjectId", mProjectId);
        intent.putExtra("mIsManager",mIsManager);
        intent.putExtra("category",mCategory);
        startActivity(intent);
    }


    class SystemListAdapter extends BaseAdapter{
        private List<Dictionary> mItems;
        private LayoutInflater mInflater;

        public SystemListAdapter(Context context, List<Dictionary> items) {
            mItems = items;
            mInflater = LayoutInflater.from(context);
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.module_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvCounts = (TextView) convertView.findViewById(R.id.tvCounts);
                // The count label is made visible once, when the row is inflated; recycled rows
                // keep that visibility.
                holder.tvCounts.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Dictionary inspect = mItems.get(position);
            holder.tvName.setText(inspect.getName());
            // Counts appear in parentheses, so a count of 5 shows as (5).
            holder.tvCounts.setText("("+inspect.getCounts()+")");

            return convertView;
        }

        class ViewHolder {

            private TextView tvName;
            private TextView tvCounts;

        }
    }

    class TimeCompartor implements Comparator<VistorPass> {

        @Override
        public int compare(VistorPass arg0, VistorPass arg1) {

            return 1;
        }
    }

    /**
     * Despite its name, this task loads the systems list; its result is the raw response text, or
     * null on an I/O error.
     */
    class LoadHistoryTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Integer... params) {
            InputStream in;
            // Starts empty so that a null stream yields an empty string rather than null.
            String temp = "";
            try {
                // The query string carries projectId, the application's stored userId and
                // lpCategory.
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do?projectId="+mProjectId+"&userId=" + QPIApplication.getString("userId","")+"&lpCategory="+mCategory;
                XMLParseTool tool = new XMLParseTool();
                Log.i("load systems url:"+url);
                in = XMLParseTool.getUrlData(url,false);
                if (in != null) {
                    // The whole response is read into memory and decoded as UTF-8.
                    byte[] b = JsonUtils.readInputStream(in);
                    temp = new String(b, "UTF-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Null marks a network failure so that onPostExecute shows the error toast.
                temp = null;
            }catch (URISyntaxException e) {
                // A malformed URL leaves temp as it was, normally empty, so it goes to the parser
                // instead of triggering the failure toast.
                e.printStackTrace();
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("result:"+result);
            // The loading view is dismissed before the null check, so a failure still shows the
            // list area, left empty.
            mRootLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(InspectSystemsActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            // Replaces the list contents in place; the adapter holds the same mItems instance.
            List<Dictionary> list= JsonUtils.getSystemsList(result);
            mItems.clear();
            mItems.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a child leads on to closing this screen.
        if (resultCode!= Activity.RESULT_OK){
            return;
        }
        finish();
        setResult(Activity.RESULT_OK);
    }
}
