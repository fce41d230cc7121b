/*
 * Lets the user pick a floor within one unit, or the whole unit through an "all floors" header
 * row, and returns the choice to the caller. The incoming "floor" QPIBuilding supplies the user,
 * project, compound, street, block and unit keys. LoadBuildingTask queries BUILDING_URI with these
 * keys off the main thread and refills floorList, which the adapter shares. Tapping a floor
 * returns type "5" with that row. Tapping the header returns type "4" with the incoming bean. Both
 * results carry compoundlist back unchanged. When "sectype" is non-empty, the back button opens
 * EquipUnitFilterActivity for a result instead of closing, and onActivityResult forwards that
 * screen's OK result to this screen's caller.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QPIBuilding;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class EquipFloorFilterActivity extends BaseFlingActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /** 楼栋对象 */
    private QPIBuilding floorBean = null;
    /** 全部楼栋 */
    private LinearLayout llt = null;
    /** 小区列表 */
    private ArrayList<QPIBuilding> compoundList;
    /**
     * The "sectype" extra; when it is null or empty, back simply finishes this screen. Otherwise
     * back opens the unit filter and the value is passed on to it.
     */
    private String secType = null;
    /** 全部楼栋 */
    private ArrayList<QPIBuilding> floorList;
    // 页面標題
    private TextView mTvTitle;
    // 數據展示
    private ListView mListView;
    // 數據源
    private BaseAdapter mAdapter;

    /**
     * Request code for the unit filter started from onBtnBackClicked; onActivityResult only
     * forwards results that carry this code.
     */
    private final static int SECFLOOREQUESTCODE = 2;

    /**
     * Label of the "all floors" header row inside llt.
     */
    private TextView tvs;
    /**
     * Separator under the header row; it is made visible together with llt.
     */
    private TextView grayLine;
    /**
     * 用户做筛选操作的标示符: 4是点击“全部楼栋”
     */
    private final static String FLOORRESPONSETYPE = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        floorBean = (QPIBuilding) intent.getSerializableExtra("floor");
        compoundList = (ArrayList<QPIBuilding>) intent
                .getSerializableExtra("compoundlist");
        secType = intent
                .getStringExtra("sectype");
        init();
    }

    private void init() {
        // init only builds the views. The first load comes from onResume, which runs after
        // onCreate and again each time the screen returns to the foreground.
        mTvTitle = (TextView)findViewById(R.id.tvTitle);
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.filter));
        }
        ImageView tView = (ImageView)findViewById(R.id.titleImage);
        tView.setBackgroundResource(R.drawable.filter_image_up);
        tView.setVisibility(View.VISIBLE);
        Button mBtnRight = (Button)findViewById(R.id.btnRight);
        mBtnRight.setVisibility(View.INVISIBLE);

        mListView = (ListView)findViewById(R.id.listView);
        // floorList is created before the adapter, so both refer to the same list that
        // onPostExecute refills.
        floorList = new ArrayList<QPIBuilding>();
        mAdapter = new EquipAdapter(this, floorList);
        mListView.setAdapter(mAdapter);
        // The divider is one pixel high and drawn in the darker gray color resource.
        mListView.setDivider(getResources().getDrawable(R.color.darker_gray));
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);

        llt = (LinearLayout)findViewById(R.id.sslayout);
        llt.setOnClickListener(this);
        llt.setVisibility(View.VISIBLE);
        tvs = (TextView)findViewById(R.id.tvs);
        tvs.setText(getResources().getString(
                R.string.equip_all_floor_text));
        grayLine = (TextView)findViewById(R.id.gray_line);
        grayLine.setVisibility(View.VISIBLE);
    }

    private void refreshData() {
        new LoadBuildingTask().execute();
    }

    private class LoadBuildingTask extends AsyncTask<Void, Void, Cursor> {
        /**
         * The resolver is fetched when the task object is created, on the thread that calls
         * refreshData.
         */
        ContentResolver contentResolver = getContentResolver();

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cursor = null;

            String where= "";
            // Without a floorBean, no query runs and null is returned, so onPostExecute only
            // clears the list and an empty list is shown.
            if (floorBean != null) {
                where = "userId" + " = ? AND "
                        + "projectId" + " = ? AND "
                        + "compoundId" + " = ? AND "
                        + "streetId" + " = ? AND "
                        + "blockId" + " = ? AND "
                        + "unitId" + " = ?";
                // The values follow the order of the ? marks: userId, then project, compound,
                // street, block and unit from floorBean. A missing stored userId is bound as "".
                String[] selectionArgs = new String[]{
                        QPIApplication.getString("userId", ""),
                        String.valueOf(floorBean.getProjectId()),
                        String.valueOf(floorBean.getCompoundId()),
                        String.valueOf(floorBean.getStreetId()),
                        String.valueOf(floorBean.getBlockId()),
                        String.valueOf(floorBean.getUnitId())
                };
                String[] projection= new String[]{
                        "floorId",
                        "floorName",
                        "unitId",
                        "unitName",
                        "blockId",
                        "blockName",
                        "streetId",
                        "streetName",
                        "compoundId",
                        "compoundName",
                        "projectId"
                };
                cursor = contentResolver.query(
                        QPIPhoneProvider.BUILDING_URI,
                        projection, where, selectionArgs, null);
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (floorList == null) {
                floorList = new ArrayList<QPIBuilding>();
            } else {
                // Clearing in place keeps the adapter's reference valid; a fresh list is made only
                // if floorList is null.
                floorList.removeAll(floorList);
            }
            if (cursor != null) {
                // moveToFirst on an empty result leaves the cursor after the last row, so the loop
                // does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Every projected column is copied, so the returned bean carries the full
                    // project to floor path, not only the floor shown in the row.
                    QPIBuilding bean = new QPIBuilding();
                    bean.setProjectId(cursor.getString(cursor
                            .getColumnIndex("projectId")));
                    bean.setCompoundId(cursor.getString(cursor
                            .getColumnIndex("compoundId")));
                    bean.setCompoundName(cursor.getString(cursor
                            .getColumnIndex("compoundName")));
                    bean.setStreetId(cursor.getString(cursor
                            .getColumnIndex("streetId")));
                    bean.setStreetName(cursor.getString(cursor
                            .getColumnIndex("streetName")));
                    bean.setBlockId(cursor.getString(cursor
                            .getColumnIndex("blockId")));
                    bean.setBlockName(cursor.getString(cursor
                            .getColumnIndex("blockName")));
                    bean.setUnitId(cursor.getString(cursor
                            .getColumnIndex("unitId")));
                    bean.setUnitName(cursor.getString(cursor
                            .getColumnIndex("unitName")));
                    bean.setFloorId(cursor.getString(cursor
                            .getColumnIndex("floorId")));
                    bean.setFloorName(cursor.getString(cursor
                            .getColumnIndex("floorName")));
                    floorList.add(bean);
                    cursor.moveToNext();
                }
                // Closed after all rows are copied; the beans hold their own strings.
                cursor.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With a null or empty secType the screen closes without setting a result. Otherwise the unit
     * filter opens with the same compoundlist and sectype, and floorBean is passed as "unit". Its
     * answer comes back through onActivityResult.
     */
    public void onBtnBackClicked(View view) {
        if (PublicFunctions.isStringNullOrEmpty(secType)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(EquipFloorFilterActivity.this,
                    EquipUnitFilterActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("compoundlist", compoundList);
            b.putSerializable("unit", floorBean);
            b.putString("sectype", secType);
            intent.putExtras(b);
            startActivityForResult(intent, SECFLOOREQUESTCODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the shared floorList that shows each entry's floor name.
     */
    private class EquipAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<QPIBuilding> mLists;

        public EquipAdapter(Context context, ArrayList<QPIBuilding> arrayList) {
            this.mContext = context;
            this.mLists = arrayList;
        }

        public int getCount() {
            // An empty list and a non-empty list both end up returning mLists.size().
            if (mLists.size() == 0) {
                return 0;
            }
            return mLists.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder kept in the view tag, and the arrow image is
         * always hidden.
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
            QPIBuilding property = (QPIBuilding)mLists.get(position);
            holder.name.setText(property.getFloorName());
            return convertView;
        }

        class ViewHolder {
            private TextView name;
            private ImageView image;
        }
    }

    /**
     * Returns the tapped floor as "build" with type "5", and hands compoundlist back so the caller
     * keeps its compound data.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        QPIBuilding equipBean = (QPIBuilding)floorList.get(position);
        Intent i = new Intent();
        i.putExtra("build", equipBean);
        i.putExtra("type", "5");
        i.putExtra("compoundlist", compoundList);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the "all floors" header is handled. It returns the incoming floorBean rather than a
        // single floor, with type FLOORRESPONSETYPE.
        if (llt == v) {
            Intent i = new Intent();
            i.putExtra("build", floorBean);
            i.putExtra("type", FLOORRESPONSETYPE);
            i.putExtra("compoundlist", compoundList);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Only an OK result with data from the unit filter is passed on: that intent becomes this
     * screen's result and the screen closes. Cancelled or empty results leave this screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (null == data) {
                return;
            }
            if (SECFLOOREQUESTCODE == requestCode) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
