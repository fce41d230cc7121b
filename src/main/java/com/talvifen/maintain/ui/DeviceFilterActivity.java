/*
 * Lists one project's equipment from the local provider and returns the tapped device to the
 * caller. onCreate reads mProjectId from the Intent, and init binds DeviceAdapter to mDevices and
 * starts LoadDevicesTask. The task queries in the background, then refills mDevices on the UI
 * thread and notifies the adapter. Tapping a row finishes with RESULT_OK and a "device" extra
 * holding an EquipmentInfor that has only deviceId and deviceName set.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilterActivity extends BaseFlingActivity implements
        OnItemClickListener {

    private TextView mTvTitle;
    /**
     * The adapter is given this same list instance, so refilling it in place shows up after
     * notifyDataSetChanged.
     */
    private ArrayList<EquipmentInfor> mDevices;
    private BaseAdapter mAdapter;
    private ListView mListView;
    private String mProjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent i = getIntent();
        // A missing extra gives null, which String.valueOf turns into the text "null" in the query
        // arguments.
        mProjectId = i.getStringExtra("mProjectId");
        init();
    }

    private void init() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.service_cate));
        }
        mDevices = new ArrayList<EquipmentInfor>();

        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new DeviceAdapter(this, mDevices);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDevices directly, since the list has no header rows.
        EquipmentInfor device = mDevices.get(position);
        Intent i = new Intent();
        i.putExtra("device", device);
        setResult(RESULT_OK, i);
        finish();
    }

    private void refreshData() {
        new LoadDevicesTask().execute();
    }

    @Override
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
     * Shows each device's name in a reused text_and_image row; getItem returns the position, not
     * the device.
     */
    private class DeviceAdapter extends BaseAdapter {
        private Context mContext;
        private List<EquipmentInfor> mDevices;

        public DeviceAdapter(Context context, List<EquipmentInfor> list) {
            this.mContext = context;
            this.mDevices = list;
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row builds a ViewHolder and hides the arrow once; a recycled row reuses the holder
         * from its tag and only its name text is replaced.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image, null);
                vh.name = (TextView) convertView.findViewById(R.id.tvContent);
                vh.image = (ImageView) convertView.findViewById(R.id.ivArrow);
                vh.image.setVisibility(View.GONE);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            EquipmentInfor device = mDevices.get(position);
            vh.name.setText(device.getDeviceName());
            return convertView;
        }
    }

    class ViewHolder {
        private TextView name;
        private ImageView image;
    }

    private class LoadDevicesTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {

            // The column is qualified with the equipment_infor table name, and the project id is
            // bound as the single argument.
            String where = "equipment_infor . projectId = ? ";
            Cursor cursor = getContentResolver().query(
                    QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, where,
                    new String[]{String.valueOf(mProjectId)},
                    null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            // Empties the list before refilling it, so repeated loads do not duplicate rows.
            mDevices.removeAll(mDevices);

            // On an empty cursor moveToFirst leaves it after the last row, so the loop adds
            // nothing and the list stays empty.
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EquipmentInfor equipment = new EquipmentInfor();
                    equipment.setDeviceId(cursor.getString(cursor
                            .getColumnIndex("deviceId")));
                    equipment.setDeviceName(cursor.getString(cursor
                            .getColumnIndex("deviceName")));
                    mDevices.add(equipment);
                    cursor.moveToNext();
                }
                // The cursor is closed here on the UI thread after its rows are copied into
                // EquipmentInfor objects.
                cursor.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

}
