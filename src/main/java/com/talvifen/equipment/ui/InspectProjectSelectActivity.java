/*
 * Lists the current user's projects from the local project table, narrowed by the "selector"
 * extra, for use as a filter. An "all projects" entry with an empty id always comes first when the
 * query returns a cursor. A tap returns the chosen project id as the "filter_name" result with
 * RESULT_OK. The list is loaded once in a background task that refills, in place, the list object
 * shared with the adapter.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class InspectProjectSelectActivity extends BaseFlingActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView = null;
    private BaseAdapter adapter = null;

    private TextView titleView = null;
    private ArrayList<EquipmentRecord> list = null;
    private Button btnRight = null;
    /**
     * Text inserted unchanged inside "projectId IN (...)"; when it is null or empty, the query
     * asks for projectId = '' instead.
     */
    private String selector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        selector = intent.getStringExtra("selector");
        init();
    }

    private void init() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText(this.getString(R.string.filter));
        }
        list = new ArrayList<EquipmentRecord>();

        ImageView imageView = (ImageView) findViewById(R.id.titleImage);
        imageView.setBackgroundResource(R.drawable.filter_image_up);
        imageView.setVisibility(View.VISIBLE);

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter keeps a reference to this same list object, which the task clears and
        // refills in place so that notifyDataSetChanged shows the new rows.
        adapter = new ProjectAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshData();
    }

    private void refreshData() {
        new LoadProjectTask().execute();
    }

    @Override
    public void onBtnBackClicked(View v) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is the "all projects" entry, so choosing it returns an empty filter_name.
        String projectId = list.get(position).getProjectId();
        Intent intent = new Intent();
        intent.putExtra("filter_name", projectId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class ProjectAdapter extends BaseAdapter {
        private Context context = null;
        /**
         * Shadows the activity's list field but refers to the same object passed in by init.
         */
        private List<EquipmentRecord> list = null;

        public ProjectAdapter(Context context, List<EquipmentRecord> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position; onItemClick reads the activity's list directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.text_and_image, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tvContent);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.ivArrow);
                // The arrow is hidden once, at inflation, so recycled rows keep it hidden.
                holder.image.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EquipmentRecord record = list.get(position);
            holder.name.setText(record.getProjectName());
            return convertView;
        }

    }

    private class LoadProjectTask extends
            AsyncTask<Void, Void, Cursor> {
        /**
         * The resolver is fetched when the task is created on the UI thread, then used in
         * doInBackground.
         */
        ContentResolver contentResolver = getContentResolver();

        @Override
        protected Cursor doInBackground(Void... params) {
            // Built by concatenation with no arguments. Example: user u1 and selector 'p1','p2'
            // give "userId='u1'  AND projectId IN ('p1','p2')".
            String selection = "userId='"
                    + QPIApplication.getString("userId", "") + "' ";
            if (PublicFunctions.isStringNullOrEmpty(selector)) {
                selection += " AND projectId =''";
            } else {
                selection += " AND projectId IN (" + selector + ")";
            }
            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, null,
                    null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (list == null) {
                list = new ArrayList<EquipmentRecord>();
            } else {
                // Empties the list in place, so the adapter's reference stays valid.
                list.removeAll(list);
            }
            // With a null cursor the list stays empty, with no "all projects" entry, yet the
            // adapter is still notified.
            if (cursor != null) {

                // A synthetic first row with an empty project id stands for no project filter.
                EquipmentRecord record0 = new EquipmentRecord();
                record0.setProjectId("");
                record0.setProjectName(getString(R.string.all_project));
                list.add(record0);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EquipmentRecord record = new EquipmentRecord();
                    record.setProjectId(cursor.getString(cursor
                            .getColumnIndex("projectId")));
                    record.setProjectName(cursor.getString(cursor
                            .getColumnIndex("projectName")));
                    list.add(record);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            adapter.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        private TextView name;
        private ImageView image;
    }
}
