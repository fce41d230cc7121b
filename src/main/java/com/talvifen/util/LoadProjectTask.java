/*
 * Collects the projects the current user can see through their positions, and separates out those
 * with a history time as commonly used projects. First it reads the user's positions, optionally
 * limited by the comma-separated ids from setPositionId. Each position then drives a project query
 * limited by its project ids, or else by its area ids, and by the optional area and project
 * filters from the constructor. Projects are deduplicated by id across positions and kept in each
 * query's name order. They are delivered to OnLoadProject either after execute or synchronously
 * through loadProject.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.provider.QPIPhoneProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取项目列表
 */
public class LoadProjectTask extends AsyncTask<Void, Void, String> {

    private String mAreaId;
    private String mProjectId;
    private String mPositionId;
    private String mUserId;

    private Context context = null;

    private OnLoadProject listener = null;

    private ArrayList<Project> projectList = null;
    private ArrayList<Project> commonPorjects = null;

    public LoadProjectTask(Context context, OnLoadProject l) {
        this(context, l, null, null);
    }

    public LoadProjectTask(Context context, OnLoadProject l, String areaId, String projectId) {
        this.context = context;
        this.listener = l;
        mAreaId = areaId;
        mProjectId = projectId;
        // The user id is read once at construction and used by every later query of this instance.
        mUserId = QPIApplication.getString("userId", "");
        // Both lists are created up front, so the listener never receives null, even when no
        // position matches.
        projectList = new ArrayList<>();
        commonPorjects = new ArrayList<>();
    }

    /**
     * Takes comma-separated position ids. It must be called before execute or loadProject to take
     * effect.
     */
    public void setPositionId(String position) {
        mPositionId = position;
    }

    /**
     * Runs both steps on the calling thread, so the queries block that thread and the listener
     * fires before this method returns.
     */
    public void loadProject() {
        doInBackground();
        onPostExecute(null);
    }

    @Override
    protected String doInBackground(Void... params) {

        List<Project> list = loadProjectByPosition();
        for (Project project : list) {
            projectList.add(project);
            // A project with a non-empty history time is added to both lists, so commonPorjects is
            // always a subset of projectList.
            if (!PublicFunctions.isStringNullOrEmpty(project.getHistoryTime())) {
                commonPorjects.add(project);
            }
        }
        return null;
    }

    public List<Project> loadProjectByPosition() {
        String where = "positionUserId='" + mUserId + "'";
        List<QPIPosition> positions = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Without a position filter, every position of the user is read.
        if (!PublicFunctions.isStringNullOrEmpty(mPositionId)) {
            where += " and positionId in(" + PublicFunctions.getDBFilterString(mPositionId.split(",")) + ")";
        }

        Cursor cPositionLocal = resolver.query(QPIPhoneProvider.POSITION_URI, null, where, null, null);

        if (cPositionLocal != null) {
            cPositionLocal.moveToFirst();
            while (!cPositionLocal.isAfterLast()) {
                String positionId = cPositionLocal.getString(cPositionLocal.getColumnIndex("positionId"));
                String positionTitle = cPositionLocal.getString(cPositionLocal.getColumnIndex("positionTitle"));
                String areaIdTmp = cPositionLocal.getString(cPositionLocal.getColumnIndex("areaId"));
                String projectId = cPositionLocal.getString(cPositionLocal.getColumnIndex("projectId"));
                // Positions without a title or an id are skipped and contribute no projects.
                if (PublicFunctions.isStringNullOrEmpty(positionTitle) || PublicFunctions.isStringNullOrEmpty(positionId)) {
                    cPositionLocal.moveToNext();
                    continue;
                }
                QPIPosition position = new QPIPosition();
                position.setPositionId(positionId);
                position.setAreaId(areaIdTmp);
                position.setPositionTitle(positionTitle);
                position.setProjectId(projectId);
                positions.add(position);

                cPositionLocal.moveToNext();
            }
            cPositionLocal.close();
        }

        return loadProjectByPosition(positions);
    }

    public List<Project> loadProjectByPosition(List<QPIPosition> positions) {
        List<Project> projects = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            // The filter is rebuilt for each position, so one position's restrictions never carry
            // over to the next.
            String where = "userId= '" + mUserId + "' ";

            String projectIds = positions.get(i).getProjectId();
            String projectAreaIds = positions.get(i).getAreaId();
            // Project ids take precedence over area ids. A position with neither matches all of
            // the user's projects, subject only to the constructor filters.
            if (PublicFunctions.isStringNullOrEmpty(projectIds)) {
                if (PublicFunctions.isStringNullOrEmpty(projectAreaIds)) {
                    // no project or area restriction for this position
                } else {
                    where += " and projectAreaId in(" + PublicFunctions.getDBFilterString(projectAreaIds.split(",")) + ")";
                }
            } else {
                where += " and projectId in(" + PublicFunctions.getDBFilterString(projectIds.split(",")) + ")";
            }

            // The constructor filters are added on top of the position's own restriction, so they
            // can only narrow the result.
            if (!PublicFunctions.isStringNullOrEmpty(mAreaId)) {
                where += " and projectAreaId in(" + PublicFunctions.getDBFilterString(mAreaId.split(",")) + ")";
            }
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                where += " and projectId in(" + PublicFunctions.getDBFilterString(mProjectId.split(",")) + ")";
            }

            Cursor rc = context.getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, where, null, "projectName ASC ");
            if (rc != null) {
                rc.moveToFirst();
                while (!rc.isAfterLast()) {
                    Project project = new Project();
                    project.initWithCursor(rc);

                    String projectName = project.getProjectName();
                    String projectId = project.getProjectId();
                    // Shared across positions, ids keeps the first copy of each project. For
                    // example, if two positions both cover project P, the second query skips P.
                    if (PublicFunctions.isStringNullOrEmpty(projectName) || PublicFunctions.isStringNullOrEmpty(projectId) || ids.contains(projectId)) {
                        rc.moveToNext();
                        continue;
                    }

                    ids.add(projectId);
                    projects.add(project);
                    rc.moveToNext();
                }
            }
            if (rc != null) {
                rc.close();
            }
        }
        return projects;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The listener is called without a null check, so the constructor must be given a non-null
        // one.
        listener.onProjectLoaded(projectList, commonPorjects);

    }

    public interface OnLoadProject {
        void onProjectLoaded(ArrayList<Project> projectList, ArrayList<Project> commonPorjects);

    }
}
