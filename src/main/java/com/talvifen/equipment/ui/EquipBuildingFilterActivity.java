/*
 * Lists the buildings (blocks) of the street in the "building" extra and lets the user pick one
 * for a further filter step, or take the whole street through the header row. Each onResume
 * reloads the list from the content provider on a background task and then refreshes the adapter
 * on the main thread. Picking a block opens EquipUnitFilterActivity for a result. Any RESULT_OK
 * reply with data, from that screen or from the street filter opened by Back, is passed unchanged
 * to this activity's caller, which then closes.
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

public class EquipBuildingFilterActivity extends BaseFlingActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The two request codes are told apart only to decide forwarding in onActivityResult, and both
     * lead to the same handling.
     */
    private static final int BUILDEQUESTCODE = 1;
    /**
     * The "type" value sent back when the header row chooses the whole street instead of a single
     * block.
     */
    private static final String BUILDRESPONSETYPE = "2";
    private static final int SECBUILDEQUESTCODE = 2;
    private TextView mTvTitle;
    private ListView mListView;
    private ArrayList<QPIBuilding> buildList;
    private BaseAdapter mAdapter;
    /**
     * Supplies the project, compound and street ids for the query, so the "building" extra must be
     * present or the load task fails.
     */
    private QPIBuilding bundingBean = null;
    private ArrayList<QPIBuilding> compoundList;
    private LinearLayout llt = null;
    private TextView tvs;
    private TextView grayLine;
    /**
     * When it is non-empty, Back returns to the street filter instead of just closing.
     */
    private String secType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Intent intent = getIntent();
        bundingBean = (QPIBuilding) intent.getSerializableExtra("building");
        // Unchecked cast; the list is not read here, only passed on to the next screens and
        // returned to the caller.
        compoundList = (ArrayList<QPIBuilding>) intent.getSerializableExtra("compoundlist");
        secType = intent.getStringExtra("sectype");
        init();
    }

    private void init() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        // Only the title is null-checked; the other views looked up below are assumed to exist in
        // activity_list.
        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.filter));
        }

        ImageView rightTitle = (ImageView) findViewById(R.id.titleImage);
        rightTitle.setBackgroundResource(R.drawable.filter_image_up);
        rightTitle.setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.btnRight);
        button.setVisibility(View.INVISIBLE);

        mListView = (ListView) findViewById(R.id.listView);

        // Starts empty, so the adapter shows no rows until the first load finishes.
        buildList = new ArrayList<>();
        mAdapter = new EquipAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.color.darker_gray));
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);

        llt = (LinearLayout) findViewById(R.id.sslayout);
        llt.setOnClickListener(this);
        llt.setVisibility(View.VISIBLE);

        tvs = (TextView) findViewById(R.id.tvs);
        tvs.setText(getResources().getString(R.string.equip_all_block_text));

        grayLine = (TextView) findViewById(R.id.gray_line);
        grayLine.setVisibility(View.VISIBLE);
    }

    private void refreshData() {
        // A new task is created each time because an AsyncTask instance can be executed only once.
        new LoadBuildingTask().execute();
    }

    @Override
    public void onBtnBackClicked(View v) {
        if (PublicFunctions.isStringNullOrEmpty(secType)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(EquipBuildingFilterActivity.this, EquipStreetFilterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("compoundlist", compoundList);
            bundle.putSerializable("street", bundingBean);
            bundle.putString("sectype", secType);
            intent.putExtras(bundle);
            // Opens the street filter for a result instead of finishing; its RESULT_OK reply is
            // then forwarded by onActivityResult.
            startActivityForResult(intent, SECBUILDEQUESTCODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from a child screen that did not
        // finish this one.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from buildList directly, since the adapter's getItem returns only the position.
        QPIBuilding unit = buildList.get(position);
        Intent intent = new Intent(EquipBuildingFilterActivity.this,
                EquipUnitFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("unit", unit);
        bundle.putSerializable("compoundlist", compoundList);
        intent.putExtras(bundle);
        startActivityForResult(intent, BUILDEQUESTCODE);

    }

    private class LoadBuildingTask extends AsyncTask<Void, Void, Cursor> {
        /**
         * Obtained when the task is constructed on the main thread, so the background query reuses
         * it.
         */
        ContentResolver contentResolver = getContentResolver();

        @Override
        protected Cursor doInBackground(Void... parms) {
            Cursor cursor = null;
            String where = "userId = ? AND projectId = ? AND compoundId = ? AND streetId = ?";
            // String.valueOf turns a null id into the text "null", which then matches no row
            // rather than throwing.
            String[] whereArgs = {String.valueOf(QPIApplication.getString("userId", "")),
                    String.valueOf(bundingBean.getProjectId()),
                    String.valueOf(bundingBean.getCompoundId()),
                    String.valueOf(bundingBean.getStreetId())};
            String[] projection = {"blockId", "blockName", "streetId", "streetName",
                    "compoundId", "compoundName", "projectId"};
            cursor = contentResolver.query(QPIPhoneProvider.BUILDING_URI, projection, where, whereArgs,
                    null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (buildList == null) {
                buildList = new ArrayList<>();
            } else {
                // Clearing the same list the adapter reads keeps the adapter valid; this runs on
                // the main thread, so the list is never read while half-filled.
                buildList.removeAll(buildList);
            }
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true at once, so the
                // loop is skipped and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QPIBuilding build = new QPIBuilding();
                    build.setProjectId(cursor.getString(cursor
                            .getColumnIndex("projectId")));
                    build.setCompoundId(cursor.getString(cursor
                            .getColumnIndex("compoundId")));
                    build.setCompoundName(cursor.getString(cursor
                            .getColumnIndex("compoundName")));
                    build.setStreetId(cursor.getString(cursor
                            .getColumnIndex("streetId")));
                    build.setStreetName(cursor.getString(cursor
                            .getColumnIndex("streetName")));
                    build.setBlockId(cursor.getString(cursor
                            .getColumnIndex("blockId")));
                    build.setBlockName(cursor.getString(cursor
                            .getColumnIndex("blockName")));
                    buildList.add(build);
                    cursor.moveToNext();
                }
                // The cursor is closed here once every row is copied into QPIBuilding objects,
                // because nothing else keeps it.
                cursor.close();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private class EquipAdapter extends BaseAdapter {
        private Context mContext;

        public EquipAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Both branches give buildList.size(), so an empty list shows zero rows.
            return buildList.size() == 0 ? 0 : buildList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the building, so callers must index buildList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view to reuse; a recycled view brings
            // its ViewHolder in the tag, which saves the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.text_and_image, null);
                holder.name = (TextView) view.findViewById(R.id.tvContent);
                holder.image = (ImageView) view.findViewById(R.id.ivArrow);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            QPIBuilding build = buildList.get(position);
            holder.name.setText(build.getBlockName());
            return view;
        }
    }

    class ViewHolder {
        private TextView name;
        private ImageView image;
    }

    @Override
    public void onClick(View v) {
        // The header row returns the street's own building bean with type "2" and closes, so the
        // caller receives the whole street instead of a single block.
        if (llt == v) {
            Intent intent = new Intent();
            intent.putExtra("type", BUILDRESPONSETYPE);
            intent.putExtra("build", bundingBean);
            intent.putExtra("compoundlist", compoundList);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child or one without data leaves this screen open; otherwise its result is
        // passed up unchanged.
        if (RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            if (BUILDEQUESTCODE == requestCode || SECBUILDEQUESTCODE == requestCode) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

}
