/*
 * Shows the machine rooms (locations) that have open inspection tasks matching the InspectFilter
 * passed in the intent, reading them from the local inspect-task content provider on every resume.
 * LoadRoomsTask queries in the background, groups rows by locationId, turns each row into an
 * InspectFilter and swaps the results into mItems, which the adapter reads by reference. Tapping a
 * room opens InspectEquipList2Activity for it, and when that returns OK its result is forwarded
 * and this screen closes. The title-bar right button opens the barcode scanner, whose code is
 * trimmed and resolved to a device id through InspectUtil.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.device.InspectFilter;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.vistors.model.VistorPass;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 选择机房列表
 */

public class InspectRoomsActivity extends PNBaseActivity  implements View.OnClickListener,AdapterView.OnItemClickListener{


    /**
     * Request code for the equipment list; 0x100 is 256, which differs from the 409 used for the
     * scanner, so onActivityResult can tell the two apart.
     */
    private final int REQ_DEVICE=0x100;

    private PullToRefreshListView mPListView;
    private ListView mListView;
    private MachineRoomAdapter mAdapter;
    /**
     * Same list instance the adapter holds, so filling it and calling notifyDataSetChanged is
     * enough to redraw.
     */
    protected List<InspectFilter> mItems;
    /**
     * Second copy of each load's rows, replaced alongside mItems.
     */
    protected List<InspectFilter> mAllItems;
    private View mRootLayout;
    private View mLoadingLayout;
    private TextView mTvTitle;
    private EditText mEtKeyword;
    private String mUserId;

    /**
     * Filter from the launching intent; when it is null the query runs with an empty selection and
     * no arguments.
     */
    private InspectFilter mFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview);
        mFilter=(InspectFilter) getIntent().getSerializableExtra("extra_data_name");
        initView();
    }

    private void initView(){

        mUserId=PublicFunction.getPrefString(this,"userId","");

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.select_machine_room));
        Button btnBack=(Button) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setBackgroundResource(R.drawable.equip_scan);
        btnRight.setVisibility(View.VISIBLE);
        mRootLayout = (View) findViewById(R.id.rootLayout);
        mLoadingLayout = (View) findViewById(R.id.loadingLayout);
        // The list is shown straight away; this screen never switches to the loading layout.
        mRootLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mPListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPListView.setScrollLoadEnabled(false);
        mPListView.setPullRefreshEnabled(false);
        mListView = mPListView.getRefreshableView();
        mListView.setSelector(getResources().getDrawable(R.color.transparent));
        mListView.setDivider(getResources().getDrawable(R.color.bg_color));
        mListView.setOnItemClickListener(this);
        mItems = new ArrayList<InspectFilter>();
        mAllItems = new ArrayList<InspectFilter>();
        mAdapter = new MachineRoomAdapter(this, mItems);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    public void onBtnRightClicked(View view) {
        Intent intent = new Intent(this, CaptureActivity.class);

        // 409 is the scanner request code matched in onActivityResult.
        startActivityForResult(intent, 409);
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume(){
        super.onResume();
       // Runs on every return to the foreground, including after the scanner or equipment list
       // closes, so the list is re-read each time rather than once in onCreate.
       refreshData();
    }

    private void refreshData(){
        new LoadRoomsTask().execute();
    }

    public void btnLeftClicked(View v) {
        finish();
    }

    public void onSearchCancelClicked(View v){
        mEtKeyword.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads through the adapter so the item matches what was drawn at that position; the whole
        // row's InspectFilter, with its location and rule fields, is passed on.
        InspectFilter filter=(InspectFilter) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, InspectEquipList2Activity.class);
        intent.putExtra("extra_data_name",filter);
        startActivityForResult(intent,REQ_DEVICE);

    }




    class MachineRoomAdapter extends BaseAdapter{
        private List<InspectFilter> mItems;
        private LayoutInflater mInflater;

        public MachineRoomAdapter(Context context, List<InspectFilter> items) {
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
            // Rows are inflated only when no recycled view is offered; a recycled row carries its
            // holder in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.module_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ibArrow = (ImageButton) convertView.findViewById(R.id.ibArrow);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InspectFilter inspectFilter = mItems.get(position);
            // Set on every bind, so a recycled row always shows the arrow.
            holder.ibArrow.setVisibility(View.VISIBLE);
            holder.tvName.setText(inspectFilter.getLocationName());

            return convertView;
        }

        class ViewHolder {
            private TextView tvName;
            private ImageButton ibArrow;

        }
    }

    class TimeCompartor implements Comparator<VistorPass> {

        @Override
        public int compare(VistorPass arg0, VistorPass arg1) {

            return 1;
        }
    }

    class LoadRoomsTask extends AsyncTask<Integer, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Cursor doInBackground(Integer... params) {
            String selection="";
            String[] selectionArgs = null;
            // Placeholders bind in order to user id, rule id, interval type and interval number. A
            // task qualifies when it belongs to the user or has helpUserFlag '1', is in state 0 or
            // 4 or in state 2 with category 2, has a cycle other than '0', is in category 1 or 2,
            // and matches the filter's rule and interval.
            if (null!=mFilter) {
                selection +=" ( currId = ? or helpUserFlag ='1')  AND (taskState in(0,4) " +
                        " or ( taskState ='2'  AND taskCategory ='2' )) AND cycle <>'0'  AND taskCategory in(1,2) " +
                        " AND dmsRuleId = ? AND intervalType = ? AND intervalNum = ? " ;
                selectionArgs = new String[] {
                        String.valueOf(mUserId),
                        String.valueOf(mFilter.getDmsRuleId()),
                        String.valueOf(mFilter.getIntervalType()),
                        String.valueOf(mFilter.getIntervalNum())
                };
            }
            Log.i("selection:"+selection);

            // the trailing "--(" comments out the rest of the provider's generated query so the group by applies
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection+" ) group by locationId--(", selectionArgs, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
           List<InspectFilter> list=new ArrayList<InspectFilter>();
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop is
                // skipped and the lists end up cleared.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                     // One object per grouped row, that is per location, carrying the fields the
                     // equipment list later receives as its extra.
                     InspectFilter device=new InspectFilter();
                    device.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
                    device.setIntervalNum(cursor.getString(cursor.getColumnIndex("intervalNum")));
                    device.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                    device.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                    device.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                    device.setLocationName(cursor.getString(cursor.getColumnIndex("locationName")));
                    device.setDmsRuleId(cursor.getString(cursor.getColumnIndex("dmsRuleId")));
                    device.setDmsRuleName(cursor.getString(cursor.getColumnIndex("dmsRuleName")));
                    list.add(device);
                    cursor.moveToNext();
                }
                // Closed here on the UI thread after reading, since doInBackground hands the
                // cursor to this method.
                cursor.close();
            }
            // A null cursor also reaches this point with an empty list, which empties the screen
            // instead of keeping stale rows.
            mAllItems.clear();
            mAllItems.addAll(list);
            mItems.clear();
            mItems.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either child are ignored.
        if (resultCode!= Activity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            case REQ_DEVICE:
                // Passes the equipment list's data straight up to this activity's caller.
                setResult(Activity.RESULT_OK,data);
                finish();
                break;
            case 409:
                Bundle bunde = data.getExtras();
                // The scanner returns the decoded text under the barcoderesult extra.
                String barCode = bunde.getString("barcoderesult");
                handleReqCode(barCode);
                break;
            default:
                break;
        }
    }

    private void handleReqCode(String number){

        if (PublicFunctions.isStringNullOrEmpty(number)){
            Toast.makeText(this,R.string.device_decode_iserror,Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops everything from the last '@' onward, so 'A100@x@y' becomes 'A100@x'; a code with
        // no '@' is kept whole.
        int index = number.lastIndexOf("@");
        if (index != -1) {
            number = number.substring(0, index);
        }
        // Checked again because a code whose only '@' is its first character, such as '@x', is
        // empty after trimming.
        if (PublicFunctions.isStringNullOrEmpty(number)){
            Toast.makeText(this,R.string.device_decode_iserror,Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty id means no device matches the number, and the user gets a not-found toast.
        String id=InspectUtil.getIdByNumber(number,this);
        if (TextUtils.isEmpty(id)){
            Toast.makeText(this,"设备不存在!",Toast.LENGTH_SHORT).show();
            return;
        }
        InspectUtil.handleGrobalScan(id,this);
    }
}
