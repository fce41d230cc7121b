/*
 * Lets the user pick an inspection location from route addresses stored in a local content
 * provider, optionally limited to one project passed in the launching intent, and returns the
 * choice to the caller. LoadAllLocation reads rows on a background thread and copies them into
 * mLocationList on the UI thread. Typing in the search box builds filterList, and the adapter
 * shows filterList whenever filterString is non-empty, otherwise the full list. The right button
 * runs loadLocationFromServer: its progress messages reach handleMessage, which drives the dialog,
 * and when it ends it reloads the local list. Tapping a row puts the location's name, id and
 * detail into the result intent and finishes.
 */
package com.talvifen.ui.checkpoint;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.ProgressRateDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择现场地点的列表
 */
public class QPILocationListActivity extends BaseFlingActivity implements SyncMessageDistribution.OnSyncMessageReceivedListener {
    /**
     * Full list for the current user; LoadAllLocation refills it in place, so the adapter keeps
     * reading the same list object.
     */
    private List<EquipRouteAddrInfor> mLocationList = null;
    /**
     * Subset matching filterString; it is rebuilt only while filterString is non-empty, and the
     * adapter reads it only then.
     */
    private List<EquipRouteAddrInfor> filterList;
    private ProgressRateDialog mProgressDialog = null;
    private EditText edtSearch;
    private ListView lvLocation;
    private BaseAdapter mAdapter;
    private TextView mTvTitle;
    private String filterString;
    /**
     * Project filter taken from the launching intent; when it is null or empty, locations of every
     * project for the user are listed.
     */
    private String projectId;
    QpiSyncSundryTool qpiSyncSundryTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_todo_task);
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
        }
        // initView must run first because it creates mLocationList and mAdapter, which
        // LoadAllLocation's onPostExecute clears and notifies.
        initView();
        new LoadAllLocation().execute();
    }

    private void initView() {
        mLocationList = new ArrayList<EquipRouteAddrInfor>();
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.choose_location);
        }
        Button button = (Button) findViewById(R.id.btnRight);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.synchronization);
        findViewById(R.id.view_footer).setVisibility(View.GONE);
        findViewById(R.id.bottomMenuBar).setVisibility(View.GONE);
        // The activity itself is the message listener, so sync progress from this tool reaches
        // handleMessage.
        qpiSyncSundryTool = new QpiSyncSundryTool(this, this);
        mProgressDialog = new ProgressRateDialog(this);
        mProgressDialog.setButtonVisible(false);

        mAdapter = new LocationListAdapter();
        lvLocation = (ListView) findViewById(R.id.lst_todo_task);
        lvLocation.setAdapter(mAdapter);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // filterString is kept as a field because getCount, getItem and getView all check
                // it to choose between filterList and mLocationList.
                filterString = editable.toString();
                if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
                    String tempSearch;
                    filterList = new ArrayList<EquipRouteAddrInfor>();
                    for (EquipRouteAddrInfor info : mLocationList) {
                        tempSearch = info.getDevicePartrolName();
                        // Both sides are lowercased with the same locale, so Latin letters match
                        // regardless of case; whether they match is decided by findKeyInWord.
                        if (PublicFunctions.findKeyInWord(tempSearch.toLowerCase(Locale.CHINA), filterString.toLowerCase(Locale.CHINA))) {
                            filterList.add(info);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBtnRightClicked(View v) {
        // 从服务器获取现场信息
        new loadLocationFromServer().execute();
    }

    @Override
    public void handleMessage(int type, String content, Object object) {
        // 130：同步进度消息
        if (type == 130) {
            String savingMsg = getString(R.string.download_current_progress, content);
            mProgressDialog.setTitle(getString(R.string.download_equip_route_addr_text));
            mProgressDialog.setMessage(savingMsg);
            // The last character of content is dropped before parsing, so a message such as "45%"
            // sets the bar to 45; show() runs on every message, so the first progress message is
            // what makes the dialog appear.
            mProgressDialog.setProgress(Integer.valueOf(content.substring(0, content.length() - 1)));
            mProgressDialog.show();
        }
    }

    /**
     * Downloads route addresses for every project listed on the current user's row, then reloads
     * the local list.
     */
    private class loadLocationFromServer extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            if (!PublicFunctions.isNetworkAvailable(QPILocationListActivity.this)) {
                // Without a network nothing is downloaded, but onPostExecute still runs and
                // reloads what is already stored locally.
                return null;
            }
            String userId = QPIApplication.getString("userId", "");
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(QPIPhoneProvider.USERS_URI,
                    new String[]{"projectIds"},
                    "userId=?", new String[]{userId}, null);
            String projectIds = null;
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // Only the first matching user row is read; projectIds stays null if no row
                    // matches.
                    projectIds = cursor.getString(cursor.getColumnIndex("projectIds"));
                }
                cursor.close();
            }
            if (!PublicFunctions.isStringNullOrEmpty(projectIds)) {
                // projectIds is comma-separated: "p1,p2" gives two downloads, loadRouteAddr("p1")
                // then loadRouteAddr("p2"), run one after the other on this background thread.
                String[] projectIdList = projectIds.split(",");
                for (String projectId1 : projectIdList) {
                    try {
                        qpiSyncSundryTool.loadRouteAddr(projectId1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Re-reads the provider so the list shows what the sync stored, with the current
            // project filter applied.
            new LoadAllLocation().execute();
        }
    }

    public class LocationListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mLocationList == null)
                return 0;
            if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
                // Relies on filterList having been built for the current filterString;
                // afterTextChanged and LoadAllLocation both rebuild it before notifying.
                return filterList.size();
            }
            return mLocationList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mLocationList == null)
                return null;
            if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
                return filterList.get(position);
            }
            return mLocationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (mLocationList == null)
                return 0;

            // Item ids are just positions, so they change whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag; only new rows inflate the
            // layout and look up the child views.
            if (view == null) {
                holder = new ViewHolder();
                holder.llLocationInfo = (LinearLayout) LayoutInflater.from(QPILocationListActivity.this).inflate(
                        R.layout.list_todo_list_item, null);
                holder.txtLocationName = (TextView) holder.llLocationInfo.findViewById(R.id.txt_location_name);
                holder.txtLocationTime = (TextView) holder.llLocationInfo.findViewById(R.id.txt_location_time);
                holder.txtLocationDetail = (TextView) holder.llLocationInfo.findViewById(R.id.txt_location_detail);
                view = holder.llLocationInfo;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            EquipRouteAddrInfor equipRouteAddrInfor = mLocationList.get(position);
            if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
                equipRouteAddrInfor = filterList.get(position);
            }
            // The row stores the entry object itself under this key, so the click listener can
            // read the chosen location without going through the adapter.
            holder.llLocationInfo.setTag(R.id.list_item_position, equipRouteAddrInfor);
            holder.llLocationInfo.setOnClickListener(itemClickListener);
            holder.txtLocationName.setText(equipRouteAddrInfor.getDevicePartrolName());
            holder.txtLocationDetail.setText(equipRouteAddrInfor.getDevicePatrolLocation());
            return view;
        }
    }

    /**
     * item点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EquipRouteAddrInfor equipRouteAddrInfor = (EquipRouteAddrInfor) v.getTag(R.id.list_item_position);
            Intent intent = new Intent();
            intent.putExtra("QPI_LOCATION_NAME", equipRouteAddrInfor.getDevicePartrolName());
            // The caller receives the id under "QPI_LOCATION_IDS" and the name and detail under
            // their own keys; RESULT_OK marks that a selection was made.
            intent.putExtra("QPI_LOCATION_IDS", equipRouteAddrInfor.getDevicePartrolId());

            intent.putExtra("QPI_LOCATION_DETAIL", equipRouteAddrInfor.getDevicePatrolLocation());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    class ViewHolder {
        public LinearLayout llLocationInfo;
        public TextView txtLocationName;
        public TextView txtLocationTime;
        public TextView txtLocationDetail;
    }

    /**
     * 加载所有的现场
     */
    private class LoadAllLocation extends AsyncTask<Void, Void, String> {
        /**
         * Filled on the background thread and handed to the UI lists only in onPostExecute, so
         * mLocationList is changed only on the UI thread.
         */
        private List<EquipRouteAddrInfor> routeList;

        @Override
        protected String doInBackground(Void... params) {
            routeList = new ArrayList<EquipRouteAddrInfor>();
            String selection = "userId=?";
            String[] selectionArgs = new String[]{QPIApplication.getString("userId", "")};
            // With a project id such as "p1" the query becomes "userId=? AND projectId=?" with
            // arguments {userId, "p1"}; otherwise only the user filter applies.
            if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                selection += " AND projectId=?";
                selectionArgs = new String[]{selectionArgs[0], projectId};
            }
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        EquipRouteAddrInfor data = new EquipRouteAddrInfor();
                        data.setDevicePartrolId(cursor.getString(cursor.getColumnIndex("devicePartrolId")));
                        data.setDevicePartrolName(cursor.getString(cursor.getColumnIndex("devicePartrolName")));
                        data.setDevicePatrolLocation(cursor.getString(cursor.getColumnIndex("devicePatrolLocation")));
                        data.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                        routeList.add(data);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLocationList.clear();
            mLocationList.addAll(routeList);
            // Re-applies an active search to the fresh data, so filterList holds no entries from
            // the previous load.
            if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
                filterList = new ArrayList<EquipRouteAddrInfor>();
                for (EquipRouteAddrInfor info : mLocationList) {
                    if (PublicFunctions.findKeyInWord(info.getDevicePartrolName().toLowerCase(Locale.CHINA), filterString.toLowerCase(Locale.CHINA))) {
                        filterList.add(info);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
