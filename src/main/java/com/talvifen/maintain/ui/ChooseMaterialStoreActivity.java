/*
 * Shows the warehouses that hold stock for a project and lets the user open one to choose
 * materials, carrying the running selection in and out. init reads the repair order, project and
 * earlier selection from the intent, sets up the list, and calls loadFromWeb. loadFromWeb shows a
 * progress dialog and runs a SyncMessageDistribution with code 52 on the UI thread, and its
 * listener closes the dialog and starts LoadWarehouseTask. That task keeps one entry for each
 * storeId and marks stores that already hold selected goods in mSecondOptionStatus. Picking a
 * store opens ChooseMaterialActivity, whose result replaces the selection and the marks. The
 * submit button returns the selection with RESULT_OK.
 */
package com.talvifen.maintain.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仓库列表，选择仓库
 */
public class ChooseMaterialStoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private Context mContext;
    private Button mBtnRight;
    private ListView mRightListView;
    private String mRepairOrderId;
    private String mProjectId;
    private static final int REQUEST_REPAIR_MATERIAL = 1;
    /**
     * The initial list is replaced in init by the intent's list, or by a new empty list when the
     * intent has none.
     */
    private ArrayList<StoreGoodInfor> mSelectGoods = new ArrayList<StoreGoodInfor>();
    private List<StoreGoodInfor> mRightGoods;
    private BaseAdapter mRightAdapter;
    private String mUserId;
    private String mUserAccount;

    private ProgressDialog mProgressDialog = null;
    /**
     * Maps storeId to true for each store that holds at least one selected good. A missing key
     * means the store is not marked. getView reads this map to show the flag icon.
     */
    private Map<String, Boolean> mSecondOptionStatus = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_cate);
        init();
    }

    private void init() {
        mContext = this;
        mUserId = QPIApplication.getString("userId", "");
        mUserAccount = QPIApplication.getString("userAccount", "");
        Intent intent = getIntent();
        mRepairOrderId = intent.getStringExtra("repairOrderId");
        mProjectId = intent.getStringExtra("projectId");
        // This can be null when the caller passes no selection, and the null case is handled just
        // below.
        mSelectGoods = intent.getParcelableArrayListExtra("selectGoods");
        mRightGoods = new ArrayList<StoreGoodInfor>();
        if (mSelectGoods == null) {
            mSelectGoods = new ArrayList<StoreGoodInfor>();
        }
        mTvTitle = ((TextView) findViewById(R.id.tvTitle));
        View btnBack = findViewById(R.id.btnBack);
        mBtnRight = ((Button) findViewById(R.id.btnTextRight));
        mRightListView = ((ListView) findViewById(R.id.secondList));

        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.select_storehouse));
        }
        // Only the second list of the shared choose_cate layout is used, so the icon button,
        // confirm bar and first list are hidden.
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        mBtnRight.setText(R.string.submit);
        mBtnRight.setOnClickListener(this);
        mBtnRight.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        findViewById(R.id.view_confirm).setVisibility(View.GONE);
        findViewById(R.id.firstList).setVisibility(View.GONE);

        mRightAdapter = new SecondGoodAdapter(this, mRightGoods);
        mRightListView.setAdapter(mRightAdapter);

        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, ChooseMaterialActivity.class);
                intent.putParcelableArrayListExtra("selectGoods", mSelectGoods);
                intent.putExtra("repairOrderId", mRepairOrderId);
                intent.putExtra("projectId", mProjectId);
                // The cast picks the Parcelable overload of putExtra. Entries in mRightGoods carry
                // only a storeId and a storeName.
                intent.putExtra("store", (Parcelable) mRightGoods.get(position));
                startActivityForResult(intent, REQUEST_REPAIR_MATERIAL);
            }
        });

        loadFromWeb();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnTextRight:
                Intent intent = new Intent();
                // Returns the current selection, which may be empty if no store was opened or
                // nothing was picked.
                intent.putExtra("selectGoods", mSelectGoods);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, leaves the selection and marks as they were.
        if (requestCode == REQUEST_REPAIR_MATERIAL && resultCode == RESULT_OK) {
            if (data != null) {
                // The child returns the whole selection, so the selection and the marks are
                // rebuilt rather than merged. Two goods from the same store leave one key for that
                // store.
                mSecondOptionStatus.clear();
                mSelectGoods.clear();
                ArrayList<StoreGoodInfor> goods = data.getParcelableArrayListExtra("selectGoods");
                if (goods != null) {
                    mSelectGoods.addAll(goods);
                }
                for (StoreGoodInfor storeGoodInfo : mSelectGoods) {
                    String storeId = storeGoodInfo.getStoreId();
                    mSecondOptionStatus.put(storeId, true);
                }
                mRightAdapter.notifyDataSetChanged();
            }
        }
    }

    private SyncMessageDistribution.OnSyncMessageReceivedListener mSyncMessageReceivedListener = new SyncMessageDistribution.OnSyncMessageReceivedListener() {
        @Override
        public void handleMessage(int what, String result, Object param2) {
            // Only code 52 is handled, and any other message is ignored.
            if (what == 52) {
                // The dialog is dismissed only while it is showing and the activity is not
                // finishing, so closing the screen mid-load is tolerated.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                loadWarehouseList();
            }
        }
    };

    private void loadFromWeb() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        // The background thread only posts the SyncMessageDistribution back through runOnUiThread,
        // so the listener runs on the main thread.
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new SyncMessageDistribution(
                        52,
                        null, null, mSyncMessageReceivedListener));
            }
        }.start();
    }

    private void loadWarehouseList() {
        new LoadWarehouseTask().execute();
    }

    private class SecondGoodAdapter extends BaseAdapter {
        private Context mContext;
        private List<StoreGoodInfor> goodInfos;

        public SecondGoodAdapter(Context mContext, List<StoreGoodInfor> goodInfos) {
            super();
            this.mContext = mContext;
            this.goodInfos = goodInfos;
        }

        @Override
        public int getCount() {
            return goodInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return goodInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = LayoutInflater.from(mContext).inflate(R.layout.list_right_item, null);
                holder.mNameText = (TextView) rowView.findViewById(R.id.tv_name);
                holder.mCheckBox = (CheckBox) rowView.findViewById(R.id.chkbox_filter_option);
                holder.mFlagView = rowView.findViewById(R.id.iv_flag);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            StoreGoodInfor filterOpt = goodInfos.get(position);
            // The checkbox is always hidden. A row opens the store's materials instead of toggling
            // a value.
            holder.mCheckBox.setVisibility(View.GONE);
            // Comparing with == Boolean.TRUE works because the map stores autoboxed true. A
            // missing key yields null, which counts as unselected.
            boolean isSelected = mSecondOptionStatus.get(filterOpt.getStoreId()) == Boolean.TRUE;
            // INVISIBLE keeps the flag's space in the row, so store names stay aligned whether a
            // store is marked or not.
            int visibility = isSelected ? View.VISIBLE : View.INVISIBLE;
            holder.mFlagView.setVisibility(visibility);
            holder.mNameText.setText(filterOpt.getStoreName());
            return rowView;
        }

        class ViewHolder {
            private TextView mNameText;
            private CheckBox mCheckBox;
            private View mFlagView;
        }

    }

    private class LoadWarehouseTask extends AsyncTask<Void, Void, List<StoreGoodInfor>> {

        @Override
        protected List<StoreGoodInfor> doInBackground(Void... params) {
            List<StoreGoodInfor> goodInfors = new ArrayList<StoreGoodInfor>();
            List<String> storeIds = new ArrayList<String>();

            // Selects all inventory_good columns plus the project_good columns, including storeId
            // and storeName.
            String[] projection = {"ig.*", "pg.projectId", "pg.projectName", "pg.number", "pg.storeId", "pg.storeName"};
            // Keeps only rows for this project whose number, read as an integer, is positive.
            // String.valueOf turns a null id into "null" before it is escaped into a quoted
            // literal.
            String where = "projectId=" + DatabaseUtils.sqlEscapeString(String.valueOf(mProjectId)) + " AND CAST(number as int) > 0";
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_INVENTORY_PROJECT_GOOD_URI, projection, where,
                    new String[]{"inventory_good ig INNER JOIN project_good pg  ON (ig.goodId= pg.goodId AND  pg.userId=" + DatabaseUtils.sqlEscapeString(String.valueOf(mUserId)) + ")"}, null);
            if (cursor != null) {
                // Starting before the first row lets the moveToNext loop visit every row, and an
                // empty cursor does nothing.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String storeId = cursor.getString(cursor.getColumnIndex("storeId"));
                    // Removes duplicate stores, keeping the name from each store's first row. For
                    // example, rows for stores S1, S1 and S2 give two entries.
                    if (!storeIds.contains(storeId)) {
                        storeIds.add(storeId);
                        String storeName = cursor.getString(cursor.getColumnIndex("storeName"));
                        StoreGoodInfor goodInfor = new StoreGoodInfor();
                        goodInfor.setStoreId(storeId);
                        goodInfor.setStoreName(storeName);
                        goodInfors.add(goodInfor);
                    }
                }
                cursor.close();
            }
            // Marks every listed store that also appears in the selection. Removing its id stops a
            // second mark for the same store. Selected goods from stores not in the query result
            // get no mark, and existing marks are never cleared here.
            for (StoreGoodInfor storeGoodInfo : mSelectGoods) {
                String storeId = storeGoodInfo.getStoreId();
                if (storeIds.contains(storeId)) {
                    mSecondOptionStatus.put(storeId, true);
                    storeIds.remove(storeId);
                }
            }

            return goodInfors;
        }

        @Override
        protected void onPostExecute(List<StoreGoodInfor> goodInfors) {
            super.onPostExecute(goodInfors);
            // The list is refilled in place because the adapter holds this same instance.
            mRightGoods.clear();
            mRightGoods.addAll(goodInfors);
            mRightAdapter.notifyDataSetChanged();
        }
    }

}
