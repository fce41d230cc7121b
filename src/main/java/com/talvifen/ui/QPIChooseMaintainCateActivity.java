/*
 * Lets the user pick a maintenance category and returns it to the calling screen. LoadCatesTask
 * queries the content provider in the background in several steps. It first finds the parent IDs
 * of categories linked to the project whose supportCategory contains the code. It then finds the
 * parents of those parents, and keeps the matching categories whose cateParentId equals a fixed
 * value. If none are found, it syncs categories once and queries again. onPostExecute turns the
 * rows into Cate objects in mCates, flags each one that has child rows, and refreshes the adapter.
 * Tapping a row returns that Cate as the "cate" extra with RESULT_OK.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.RelatedSyncTool;
import com.talvifen.model.Cate;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.DefaultAdapter;
import com.talvifen.ui.customviews.DefaultHolder;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择维修分类
 */
public class QPIChooseMaintainCateActivity extends BaseFlingActivity {

    private ListView mListView;

    private Context mContext;

    /**
     * Shared by mAdapter and the click listener. onPostExecute empties and refills it on the main
     * thread, so a click position always indexes the row shown.
     */
    private ArrayList<Cate> mCates = new ArrayList<Cate>();

    /**
     * Set to a fixed code inside doInBackground before any query runs; it is used only as a
     * substring filter on supportCategory.
     */
    private String mSupportCategoryCode;

    /**
     * Taken from the serviceId of the first row of the service query.
     */
    private String mSupportCategoryId;

    /**
     * Scratch list of distinct, non-empty cateParentId values. It is reused by two passes in
     * doInBackground and cleared before each pass.
     */
    private List<String> mCateParentIds = new ArrayList<String>();

    /**
     * From the "projectId" extra. When it is null or empty, the project filter is dropped and
     * categories of every project are considered.
     */
    private String mProjectId;

    private DefaultAdapter<Cate> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_project);
        mContext = this;

        Intent intent = getIntent();
        if (null != intent) {
            mProjectId = intent.getStringExtra("projectId");
        }

        initView();

        initData();
    }

    private void initView() {

        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(R.string.cate);

        mListView = (ListView) findViewById(R.id.lv_choose_project);
        mAdapter = new DefaultAdapter<Cate>(mListView, mCates) {
            @Override
            public DefaultHolder<Cate> getHolder() {
                MaintainCateHolder cateHolder = new MaintainCateHolder();
                return cateHolder;
            }
        };
        mListView.setAdapter(mAdapter);

        // The clicked Cate is cast to Serializable for the extra, so Cate must implement it or
        // this cast throws.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.putExtra("cate", (Serializable) mCates.get(position));
                QPIChooseMaintainCateActivity.this.setResult(RESULT_OK, intent);
                QPIChooseMaintainCateActivity.this.finish();
            }
        });

    }

    private void initData() {
        LoadCatesTask mLoadCatesTask = new LoadCatesTask();
        mLoadCatesTask.execute();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    public void onSearchCancelClicked(View v) {
    }

    @Override
    public void onBtnRightClicked(View v) {

    }

    /**
     * Row view for one category: it inflates community_item, shows the name and hides the icon.
     */
    private class MaintainCateHolder extends DefaultHolder<Cate> {

        TextView projectName;

        ImageView iv_projectName;

        @Override
        public View initView() {
            View view = View.inflate(mContext, R.layout.community_item, null);

            projectName = (TextView) view.findViewById(R.id.projectName);
            iv_projectName = (ImageView) view.findViewById(R.id.iv_projectName);

            return view;
        }

        @Override
        public void refreashView() {
            Cate cate = (Cate) getData();
            projectName.setText((cate).getCateName());
            iv_projectName.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the queries off the main thread and hands an open cursor to onPostExecute, which closes
     * it in both of its branches.
     */
    private class LoadCatesTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(String... params) {
            String selection = "";
            mSupportCategoryCode = "serviceCateTwo";
            selection = "serviceCode LIKE '" + mSupportCategoryCode + "%'";

            // Queries every service with no filter; only the first row's ID is kept, and the
            // cursor is closed right after.
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);

            Service service;
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    service = new Service();
                    service.initWithCursor(cursor);
                    mSupportCategoryId = service.getServiceId();
                }
            }
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

            String projectSelection = "";
            String[] projectSelectionArgs = null;
            // Example: with projectId "p1" the filter becomes "projectId = ? AND supportCategory
            // LIKE '%serviceCateTwo%'" with args {"p1"}. With no projectId, only the LIKE clause
            // is used and the args stay null.
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                projectSelection = "projectId = ?";
                projectSelectionArgs = new String[]{mProjectId};
            }
            if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
                if (projectSelection.length() > 0) {
                    projectSelection += " AND ";
                }
                projectSelection += "supportCategory LIKE '%" + mSupportCategoryCode + "%'";
            }
            cursor = getContentResolver().query(QPIPhoneProvider.CATE_WITH_PROJECT_URI, null, projectSelection, projectSelectionArgs,
                    "qpi_cate.cateName asc ");
            // First pass: collects the parent IDs of the categories linked to the project.
            // Duplicates are skipped by the contains check, so each ID appears once.
            mCateParentIds.clear();
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String parentId = cursor.getString(cursor.getColumnIndex("cateParentId"));
                    if (!PublicFunctions.isStringNullOrEmpty(parentId) && !mCateParentIds.contains(parentId)) {
                        mCateParentIds.add(parentId);
                    }
                }
                cursor.close();
            }

            // No linked categories means nothing to list; returning null makes onPostExecute show
            // the request_nothing toast.
            if (mCateParentIds.size() == 0) {
                return null;
            }

            // Second pass: looks those parents up and replaces the list with their own parent IDs,
            // one level higher.
            selection = "";
            if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
                selection = "supportCategory LIKE '%" + mSupportCategoryCode + "%'";
            }
            if (mCateParentIds.size() > 0) {
                if (selection.length() > 0) {
                    selection += " AND ";
                }
                selection += "cateId IN (" + PublicFunctions.getDBFilterString(mCateParentIds) + ")";
            }
            cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection, null,
                    "qpi_cate.cateName asc ");
            mCateParentIds.clear();
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String parentId = cursor.getString(cursor.getColumnIndex("cateParentId"));
                    if (!PublicFunctions.isStringNullOrEmpty(parentId) && !mCateParentIds.contains(parentId)) {
                        mCateParentIds.add(parentId);
                    }
                }
                cursor.close();
            }

            // Because cateId is fixed here, this query keeps only rows whose cateParentId equals
            // it. The cateId IN filter is added only when the second pass found any IDs.
            String cateId = "";

            selection = "qpi_cate.cateParentId = '" + cateId + "'";
            if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
                selection += " AND supportCategory LIKE '%" + mSupportCategoryCode + "%'";
            }
            if (mCateParentIds.size() > 0) {
                selection += " AND cateId IN (" + PublicFunctions.getDBFilterString(mCateParentIds) + ")";
            }

            cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection, null, "cateName asc ");
            // The non-empty cursor is returned open; onPostExecute closes it after reading.
            if (null != cursor && cursor.getCount() > 0) {// 查到关联的分类
                return cursor;
            }

            // 本地没有时同步一次后重查
            boolean result = new RelatedSyncTool(mContext, null).loadCate();// 同步分类信息
            // Retried only when loadCate reports success. If the sync fails, the empty first
            // cursor is returned and onPostExecute closes it and shows the toast.
            if (result) {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
                cursor = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection, null, "cateName asc ");
                if (null != cursor && cursor.getCount() > 0) {// 查到关联的分类
                    return cursor;
                }
            }
            return cursor;
        }

        /**
         * Runs on the main thread. For each row it builds a Cate and runs one extra query to find
         * out whether any category names this one as its parent.
         */
        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);

            if (null != result && result.getCount() > 0) {
                // Empties the list before refilling, so loading again does not duplicate rows.
                mCates.removeAll(mCates);
                for (result.moveToFirst(); !result.isAfterLast(); result.moveToNext()) {
                    Cate cate = new Cate();
                    String cateId = result.getString(result.getColumnIndex("cateId"));
                    cate.setCateId(cateId);
                    cate.setCateName(result.getString(result.getColumnIndex("cateName")));
                    cate.setCateParentId(result.getString(result.getColumnIndex("cateParentId")));
                    cate.setSupportCategory(result.getString(result.getColumnIndex("supportCategory")));
                    // Child check without the supportCategory filter, so a child with any support
                    // category sets hasNextLevel to true.
                    String selection = "qpi_cate.cateParentId = '" + cateId + "'";
                    Cursor cuAll = getContentResolver().query(QPIPhoneProvider.CATE_URI, null, selection, null,
                            "cateName asc ");
                    if (null != cuAll && cuAll.getCount() > 0) {// 查到关联的分类
                        cate.setHasNextLevel(true);
                    } else {
                        cate.setHasNextLevel(false);
                    }
                    if (null != cuAll && !cuAll.isClosed()) {
                        cuAll.close();
                    }

                    mCates.add(cate);
                }

                // The cursor is closed before the adapter is notified; the adapter reads mCates,
                // not the cursor.
                result.close();
                mAdapter.notifyDataSetChanged();
            } else {
                if (null != result && !result.isClosed()) {
                    result.close();
                }
                String requestResult = mContext.getResources()
                        .getString(R.string.request_nothing);
                Toast.makeText(mContext, requestResult, Toast.LENGTH_SHORT).show();
            }

        }

    }

}
