/*
 * Shows a list of the devices whose equipment_infor.parentId equals the device id passed in,
 * limited to the current user's tasks at the given points, and returns the tapped device to the
 * caller. onCreate reads the two id extras, and init binds the list view to an adapter that shares
 * mLists before starting LoadDataTask. The task runs the provider query off the main thread.
 * onPostExecute then refills the shared list and notifies the adapter. A tap puts the chosen
 * EquipmentInfor into the result intent with RESULT_OK and closes the screen.
 */
package com.talvifen.equipment.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

public class EquipFilterTwoActivity extends BaseFlingActivity implements
        AdapterView.OnItemClickListener {

    private TextView mTvTitle;

    private ListView mListView;
    private BaseAdapter mAdapter;
    private Button mBtnRight;
    // 数据源
    private ArrayList<EquipmentInfor> mLists;
    /**
     * Parent device id from the "mDeviceId" extra; it is bound through String.valueOf as the last
     * query argument and compared with equipment_infor.parentId.
     */
    private String mDeviceId;
    /**
     * Point ids from the "mPointId" extra, as one comma-separated string whose items may be
     * wrapped in single quotes; splitIdList turns it into one bound argument per id.
     */
    private String mPointId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("mDeviceId");
        mPointId = intent.getStringExtra("mPointId");
        init();
    }

    private void init() {
        mTvTitle = (TextView)findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.filter));
        }
        // The list is created before the adapter, so the adapter and LoadDataTask work on this
        // same object.
        mLists = new ArrayList<EquipmentInfor>();
        mBtnRight = (Button)findViewById(R.id.btnRight);
        mBtnRight.setVisibility(View.INVISIBLE);
        mListView = (ListView)findViewById(R.id.listView);
        mAdapter = new UserAdapter(this, mLists);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Data is loaded once here, at creation; onResume does not reload it.
        refreshData();
    }

    private void refreshData() {
        new LoadDataTask().execute();
    }

    /**
     * Splits a comma-separated id string into bare ids: "'a', 'b',,c" splits into "'a'", " 'b'",
     * "" and "c", which give [a, b, c] after trimming, unquoting and dropping the empty item; null
     * gives an empty list.
     */
    private List<String> splitIdList(String value) {
        List<String> ids = new ArrayList<String>();
        if (value == null) {
            return ids;
        }
        for (String part : value.split(",")) {
            String id = part.trim();
            // Quotes are removed only when both ends carry one, so a lone "'" (length 1) is kept
            // as an id.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {

            // Arguments must follow the order of the ? marks in the where clause: userId first,
            // then one per point id, then the device id. For "'p1','p2'" this gives "IN ( ?,?)"
            // with args [userId, p1, p2, deviceId].
            List<String> selectionArgs = new ArrayList<String>();
            // A missing stored userId is bound as the empty string.
            selectionArgs.add(QPIApplication.sharedPreferences.getString("userId", ""));
            StringBuilder pointPlaceholders = new StringBuilder();
            for (String pointId : splitIdList(mPointId)) {
                if (pointPlaceholders.length() > 0) {
                    pointPlaceholders.append(",");
                }
                pointPlaceholders.append("?");
                selectionArgs.add(pointId);
            }
            selectionArgs.add(String.valueOf(mDeviceId));

            String where = "equipment_task.userId = ? " +
                    " AND equipment_task.pointId IN ( " + pointPlaceholders + ")" +
                    "  AND equipment_infor.parentId = ? ";

            String[] projection = new String[] {
                    "equipment_infor.deviceId",
                    "equipment_infor.deviceName",
            };

            return getContentResolver().query(QPIPhoneProvider.EQUIPMENT_TWO_DISTINCT_URI, projection, where,
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // The list is emptied in place rather than replaced, because the adapter holds a
            // reference to this exact list.
            mLists.removeAll(mLists);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EquipmentInfor equipmentInfor = new EquipmentInfor();
                    equipmentInfor.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                    equipmentInfor.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    mLists.add(equipmentInfor);
                    cursor.moveToNext();
                }
                // The cursor is closed once its rows are copied into EquipmentInfor objects;
                // nothing reads it after this.
                cursor.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the activity's shared list; each row shows only the device name.
     */
    private class UserAdapter extends BaseAdapter {
        private Context mContext;
        private List<EquipmentInfor> mLists;

        public UserAdapter(Context context, List<EquipmentInfor> arrayList) {
            this.mContext = context;
            this.mLists = arrayList;
        }

        public int getCount() {
            return mLists.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder stored as the view tag, so findViewById runs only
         * when a row is first inflated; the arrow image is always hidden.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image, null);
                holder.name = (TextView)convertView
                        .findViewById(R.id.tvContent);
                holder.image = (ImageView)convertView
                        .findViewById(R.id.ivArrow);
                holder.image.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            EquipmentInfor equipmentInfor =  mLists.get(position);
            holder.name.setText(equipmentInfor.getDeviceName());
            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private ImageView image;
        }
    }


    /**
     * The position indexes mLists directly, which matches the adapter's row order. The selected
     * item goes back under "mEquipmentInfor" with RESULT_OK.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EquipmentInfor equipmentInfor =mLists.get(position);
        Intent intent = new Intent();
        intent.putExtra("mEquipmentInfor", equipmentInfor);
        setResult(RESULT_OK, intent);
        finish();
    }
}
