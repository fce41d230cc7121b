/*
 * Loads the projects a user can switch to on a worker thread, then hands two lists to a listener
 * on the main thread: all loaded projects, and the subset with a non-empty history time. Projects
 * come from LoadProjectTask by position in disaster mode without an area click. Otherwise they
 * come from the project table, filtered by user, comma-separated project ids and area ids.
 * doInBackground fills the shared fields through getProjects and returns null, and onPostExecute
 * reads those fields instead of its argument. In both paths the project matching the saved
 * projectId ends up first.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.Collections;

public class LoadNewQpiProject extends QPIAsyncTask<Void, Cursor> {
	private LoadProjectTask mLoadProjectTask;
    // current user id 
    private String mUserId = null;

    private Context mContext = null;
    private ProjectLoaderListener listener = null;
    private ArrayList<Project> projects = null, commonPorjects = null;
    private String mAreaId = null; 
    private String projectId = null;
    private boolean mAuthorize = false;
    /**
     * Ids already added, used to skip repeated projectId rows from the cursor.
     */
    ArrayList<String> projectIds = null;
    private String mProjectId = null;
    boolean isClickArea=false;
    boolean isFromDisaster=false;
    ArrayList<QPIPosition> mPositions;
    
    public interface ProjectLoaderListener {
        public void onProjectLoaded(ArrayList<Project> projects, ArrayList<Project> commonPorjects);
    }

    /**
     * Normal mode: the disaster and area-click flags are false and there are no positions, so
     * getProjects queries the project table.
     */
    public LoadNewQpiProject(Context context, ProjectLoaderListener listener, String projectId, String areaId) {
        this(context, listener, projectId, areaId, false,false,null);
    }
    
    public LoadNewQpiProject(Context context, ProjectLoaderListener listener, String projectId, String mAreaId,boolean isFromDisaster,boolean isClickArea,
    		ArrayList<QPIPosition> mPositions) {
        mContext = context;
        this.listener = listener;
        SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
        // The user id and current project id are read from shared preferences once, at
        // construction, not when the task runs.
        mUserId = sharedPreferences.getString("userId", null);
        this.projectId = projectId;
        this.mAreaId = mAreaId;
        projectIds = new ArrayList<String>();
        commonPorjects = new ArrayList<Project>();
        projects = new ArrayList<Project>();
        mProjectId = sharedPreferences.getString("projectId", null);
        this.isFromDisaster=isFromDisaster;
        this.mPositions=mPositions;
        this.isClickArea=isClickArea;
        mLoadProjectTask=new LoadProjectTask(context,null);
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * 获取当前用户所在的项目下项目
     * 相当于用户可以切换的项目
     *
     * @return 项目列表
     */
    public ArrayList<Project> getProjects() {
    	// The position-based path runs only when isFromDisaster is true and isClickArea is false;
    	// every other combination queries the table. Projects are taken in the order
    	// LoadProjectTask returns them.
    	if(isFromDisaster==true&&isClickArea==false){
    		for(Project p:mLoadProjectTask.loadProjectByPosition(mPositions)){
    			if(!PublicFunctions.isStringNullOrEmpty(p.getHistoryTime())){
                    commonPorjects.add(p);
                }
                // Moving the saved project to index 0 only when the list is non-empty is enough,
                // because a project that comes first is already at index 0. For example, saved id
                // B with rows A, B, C gives B, A, C.
                if(mProjectId!=null&&mProjectId.equals(p.getProjectId())&&projects.size()>0){
                    projects.add(0,p);
                }else{
                    projects.add(p);
                }
    		}
    	}else{
    		ArrayList<String> selectionArgs = new ArrayList<String>();
    		String where = "userId= ? ";
    		selectionArgs.add(String.valueOf(mUserId));
            String orderBy = "projectName ASC ";

            // A projectId of "p1,p2" adds " and projectId in(?,?)" with args p1 and p2. In this
            // case an area id is then matched exactly as one value, not split.
            if (projectId != null && !"".equals(projectId)) {
                String[] ids = projectId.split(",");
                where += " and projectId in(" + getPlaceholders(ids.length) + ")";
                Collections.addAll(selectionArgs, ids);
                if (!(mAreaId == null || "".equals(mAreaId))) {
                    where += " and projectAreaId=? ";
                    selectionArgs.add(mAreaId);
                }
            } else if (!(mAreaId == null || "".equals(mAreaId))) {
                // Without project ids, the area id may be a list: "a1,a2,a3" yields projectAreaId
                // in(?,?,?) with three args.
                String[] areaIds = mAreaId.split(",");
                where += " and projectAreaId in(" + getPlaceholders(areaIds.length) + ")";
                Collections.addAll(selectionArgs, areaIds);
            }

            // Values go in as selection arguments, not spliced into the where text. String.valueOf
            // turns a null user id into the text "null".
            Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, where,
                    selectionArgs.toArray(new String[selectionArgs.size()]), orderBy);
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
                    String areaId = cursor.getString(cursor.getColumnIndex("projectAreaId"));
                    String isFaceVerify = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("isFaceVerify")),"0");
                    // Rows with an empty name or id, or with an id already seen, are dropped.
                    if(!PublicFunctions.isStringNullOrEmpty(name) && !PublicFunctions.isStringNullOrEmpty(id) && !projectIds.contains(id)){
                        Project p = new Project();
                        p.setProjectName(name);
                        p.setProjectId(id);
                        p.setBeaconAddress(beaconAddress);
                        p.setProjectProperty(property);
                        p.setProjectCenterPoint(centerPoint);
                        p.setProjectRailPoints(railPoints);
                        p.setHistoryTime(historyTime);
                        // Only the exact value "1" turns face verification on.
                        p.setSignInFaceVerify("1".equals(isFaceVerify));
                        p.setAreaId(areaId);
                        projectIds.add(id);
                        if (!PublicFunctions.isStringNullOrEmpty(p.getHistoryTime())) {
                            commonPorjects.add(p);
                        }
                        if(mProjectId!=null&&mProjectId.equals(id)&&projects.size()>0){
                            projects.add(0,p);
                        }else{
                            projects.add(p);
                        }
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
    	}
        return projects;

    }

    /**
     * Builds count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String getPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    @Override
    public Cursor doInBackground(Void... params) {
        // The result lists stay in fields, so the null return is never used by onPostExecute.
        getProjects();
        return null;
    }

    @Override
    public void onPostExecute(Cursor result) {
        if (listener != null) {
            listener.onProjectLoaded(projects, commonPorjects);
        }
    }

}
