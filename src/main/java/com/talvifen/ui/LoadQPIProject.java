/*
 * Loads the projects shown in a project-selection window on a worker thread and passes them to a
 * listener on the main thread, split into all projects and those with a non-empty history time.
 * doInBackground first refreshes the user's current project id and allowed project ids from the
 * users table. It then builds a where clause from the user id or the saved area, the allowed ids,
 * and an optional area id. If that finds nothing and neither a name filter nor an area id was
 * given, it reads every project instead. The name filter is applied in Java row by row, and the
 * current project is moved to the front.
 */
package com.talvifen.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

/**
 * 读取项目数据到项目选择窗口
 * 
 * 
 */

public class LoadQPIProject extends QPIAsyncTask<Void, Cursor> {

    // current user id 
    private String mUserId = null;
    
    private String mProjectId = null;
    
    /**
     * Comma-separated project ids allowed for the user, read from the users table when the task
     * runs.
     */
    private String mProjectIds = null;

    private Context mContext = null;
    private ProjectLoaderListener listener = null;
    private ArrayList<Project> projects = null, commonPorjects = null;
    ArrayList<String> projectIds = null;
    
    /**
     * When true and the saved area is non-empty, the user condition is replaced by that area.
     */
    private boolean shouldFilterByArea = false;
    private boolean shouldFilterByUser = false;

    private String mArea = null;
    private String projectNameFilter = null;
    private String mAreaId = null;
    private boolean mAuthorize = false;
    private boolean isNew = false;

    public interface ProjectLoaderListener {
        public void onProjectLoaded(ArrayList<Project> projects, ArrayList<Project> commonPorjects);
    }

    /**
     * 
     * @param listener
     * @param filter 项目名称过滤，为空则显示所有有权限的项目，不为空则根据filter搜索项目名称
     * @param area 区域ID
     */
    public LoadQPIProject(Context context, ProjectLoaderListener listener, String filter, String area) {
        init(context, listener, false, filter, area, false);
    }

    public LoadQPIProject(Context context, ProjectLoaderListener listener, String filter, String area, boolean authorize) {
        init(context, listener, false, filter, area, false);
        // Set after init, since init leaves this flag untouched.
        mAuthorize = authorize;
    }
    
    public LoadQPIProject(Context context, ProjectLoaderListener listener, boolean shouldFilterByArea) {
        init(context, listener, shouldFilterByArea, null, null, false);
    }
    
    public LoadQPIProject(Context context, ProjectLoaderListener listener, boolean shouldFilterByArea, String projectName) {
        init(context, listener, shouldFilterByArea, projectName, null, false);
    }
    
    /**
     * Only this constructor can enable filtering by the user's allowed project ids; the others
     * pass false.
     */
    public LoadQPIProject(Context context, ProjectLoaderListener listener, boolean shouldFilterByArea, boolean shouldFilterByUserId) {
        init(context, listener, shouldFilterByArea, null, null, shouldFilterByUserId);
    }
    
    private void init(Context context, ProjectLoaderListener listener, boolean shouldFilterByArea, String projectName, String area, boolean shouldFilterByUserId){
        this.mContext = context;
        this.listener = listener;
        SharedPreferences shared = QPIApplication.sharedPreferences;
        mUserId = shared.getString("userId", null);
        mProjectId = shared.getString("projectId", null);
        // Defaults to an empty string, which disables area filtering even when shouldFilterByArea
        // is set.
        mArea = shared.getString("area", "");
        projects = new ArrayList<Project>();
        projectIds = new ArrayList<String>();
        commonPorjects = new ArrayList<Project>();
        this.shouldFilterByArea = shouldFilterByArea;
        this.shouldFilterByUser = shouldFilterByUserId;
        projectNameFilter = projectName;
        this.mAreaId = area;
    }

    @Override
    protected void onPreExecute() {

    }
    

    @Override
    protected Cursor doInBackground(Void... params) {
        ContentResolver cr = mContext.getContentResolver();
        
        // Only the first matching user row is read. The argument is the text "null" when no user
        // id was saved.
        Cursor c = cr.query(QPIPhoneProvider.USERS_URI, new String[] {"projectId", "projectIds"}, "userId=?",
                new String[] {String.valueOf(mUserId)}, null);
        if(c != null){
            c.moveToFirst();
            if(!c.isAfterLast()){
                // A users row overrides the projectId that init read from preferences; with no
                // row, the preference value stays.
                mProjectId = c.getString(c.getColumnIndex("projectId"));
                mProjectIds = c.getString(c.getColumnIndex("projectIds"));
            }
            c.close();
        }
        
        
            ArrayList<String> selectionArgs = new ArrayList<String>();
            String where = "userId= ? ";
            selectionArgs.add(String.valueOf(mUserId));
            if(!PublicFunctions.isStringNullOrEmpty(mArea)&& shouldFilterByArea){
                where = "projectArea=?";
                // Clearing drops the user id argument along with the user condition, so projects
                // are matched by area only.
                selectionArgs.clear();
                selectionArgs.add(mArea);
            }
            if(shouldFilterByUser && !PublicFunctions.isStringNullOrEmpty(mProjectIds)){
                String projectIdFilter = "";
                if(!PublicFunctions.isStringNullOrEmpty(mProjectIds)){
                    // Empty entries are skipped. For example, "p1,,p2" gives "projectId=? OR
                    // projectId=?" with args p1 and p2, and the clause becomes "userId= ?  AND
                    // (projectId=? OR projectId=?)".
                    String[] projectIdArray = mProjectIds.split(",");
                    for(String id : projectIdArray){
                        if(!PublicFunctions.isStringNullOrEmpty(id)){
                            if(PublicFunctions.isStringNullOrEmpty(projectIdFilter)){
                                projectIdFilter = "projectId=?";
                            } else {
                                projectIdFilter += " OR projectId=?";
                            }
                            selectionArgs.add(id);
                        }
                    }
                }
                if(!PublicFunctions.isStringNullOrEmpty(where)){
                    where += " AND ";
                }
                where += "(" + projectIdFilter + ")";
            }
            
            
            
            
            // The area id is appended last, so its argument follows all earlier ones in
            // selectionArgs, matching the placeholder order.
            if (!PublicFunctions.isStringNullOrEmpty(mAreaId)) {
                if(!PublicFunctions.isStringNullOrEmpty(where)){
                    where += " AND ";
                }
                where += "projectAreaId = ? ";
                selectionArgs.add(mAreaId);
            }
            
            Cursor cursor = cr.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, where,
                    selectionArgs.toArray(new String[selectionArgs.size()]), "projectName ASC ");

            // Retries only when nothing matched and neither a name filter nor an area id was
            // given. proj then stays null, so the second query has no where clause and returns
            // every project sorted by name.
            if (cursor.getCount() <= 0 && PublicFunctions.isStringNullOrEmpty(projectNameFilter) && PublicFunctions.isStringNullOrEmpty(mAreaId)) {
                String proj = null;
                String[] projArgs = null;
                if(!PublicFunctions.isStringNullOrEmpty(projectNameFilter)){
                    proj =  "projectName LIKE ? ";
                    projArgs = new String[] {"%" + projectNameFilter + "%"};
                }
                // The first cursor is closed before the reference is replaced.
                cursor.close();
                cursor = cr.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, proj, projArgs, "projectName ASC ");
            }

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(cursor.getColumnIndex("projectName"));
                    String id = cursor.getString(cursor.getColumnIndex("projectId"));
                    String beaconAddress = cursor.getString(cursor.getColumnIndex("projectBeaconAddress"));
                    String property = cursor.getString(cursor.getColumnIndex("projectProperty"));
                    String centerPoint = cursor.getString(cursor.getColumnIndex("projectCenterPoint"));
                    String railPoints = cursor.getString(cursor.getColumnIndex("projectRailPoints"));
                    String historyTime = cursor.getString(cursor.getColumnIndex("historyTime"));
                    String isFaceVerify = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("isFaceVerify")),"0");
                    // Rows with an empty name or id, or with an id already kept, are skipped.
                    if(!PublicFunctions.isStringNullOrEmpty(name) && !PublicFunctions.isStringNullOrEmpty(id) && !projectIds.contains(id)){
                        Project p = new Project();
                        p.setProjectName(name);
                        p.setProjectId(id);
                        p.setBeaconAddress(beaconAddress);
                        p.setProjectProperty(property);
                        p.setProjectCenterPoint(centerPoint);
                        p.setProjectRailPoints(railPoints);
                        p.setHistoryTime(historyTime);
                        p.setSignInFaceVerify("1".equals(isFaceVerify));
                        p.setAreaId(cursor.getString(cursor.getColumnIndex("projectAreaId")));
                        
                        // 有名称过滤时只保留名称匹配的项目
                        if (PublicFunctions.isStringNullOrEmpty(projectNameFilter) || PublicFunctions.findKeyInWord(name, projectNameFilter)) {
                            // projectIds records only kept projects, so it deduplicates the output
                            // lists rather than the raw rows.
                            projectIds.add(id);
                            
                            if(!PublicFunctions.isStringNullOrEmpty(p.getHistoryTime())){
                                commonPorjects.add(p);
                            }
                            // The saved project ends at index 0, and the others stay in name
                            // order.
                            if(mProjectId != null && mProjectId.equals(id) && projects.size() > 0){
                                projects.add(0,p);
                            }else{
                                projects.add(p);
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
       

        // Results travel through fields, not through the Cursor return value, which is always
        // null.
        return null;
    }

    @Override
    protected void onPostExecute(Cursor result) {
        if (listener != null) {
            listener.onProjectLoaded(projects, commonPorjects);
        }
    }

}
