/*
 * Builds a readable location path by joining a project name, building-level names and a location
 * name, then reports it to a listener with the requested id. When type is 282 the id is a location
 * id: the location row supplies its name and building id, and the project table supplies the start
 * of the path. A location with no building and relativeType other than 2 finishes at that point.
 * For any other type the id is itself a building-level id. The background step returns a cursor
 * over building rows that match that id at any level, and onPostExecute walks the first row from
 * compound down to floor, appending names until it reaches the level whose id is the target.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

public class LoadLocationTask extends AsyncTask<Void, Void, Cursor> {
    int type = -1;
    String id = null;
    /**
     * Stays empty unless type is 282, so appending it at the end adds nothing for building ids.
     */
    String locationName = "";
    /**
     * Starts as the constructor's value and is replaced by the project name when the project
     * lookup finds a row.
     */
    String path = "";
    Context mContext = null;
    /**
     * For type 282 it holds the location's building id; otherwise it holds the id passed in. It is
     * the value matched against every hierarchy level.
     */
    String buildingId = "";
    private OnLocationLoadedListener listener = null;

    public LoadLocationTask(Context context, int type, String id, String path, OnLocationLoadedListener listener) {
        this.type = type;
        this.id = id;
        this.path = path;
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        Uri uri = QPIPhoneProvider.LOCATION_URI;
        ContentResolver resolver = mContext.getContentResolver();
        Cursor rc = null;
        // Type 282 treats id as a location id, and every other type treats it as a building-level
        // id (see the else branch).
        if (282 == type) {
            rc = resolver.query(uri, null, "locationId=?", new String[]{id}, null);
            rc.moveToFirst();
            if (!rc.isAfterLast()) {
                String relativeType = rc.getString(rc.getColumnIndex("relativeType"));
                locationName = rc.getString(rc.getColumnIndex("locationName"));
                String projectId = rc.getString(rc.getColumnIndex("projectId"));
                buildingId = rc.getString(rc.getColumnIndex("buildingId"));
                if (PublicFunctions.isStringNullOrEmpty(locationName)) {
                    locationName = "";
                }
                // The location cursor is closed here because rc is reassigned to the building
                // query further down.
                rc.close();

                if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                    String userId = QPIApplication.getString("userId", "");
                    // The project name is looked up for the current user only. If no row matches,
                    // path keeps the constructor's value.
                    Cursor project = resolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, "projectId=? AND userId=?", new String[]{projectId, userId}, null);
                    if (project != null) {
                        project.moveToFirst();
                        if (!project.isAfterLast()) {
                            path = project.getString(project.getColumnIndex("projectName"));
                        }
                        project.close();
                    }
                }
                // Locations not tied to a building keep only the project path plus their own name
                if ((!String.valueOf(2).equals(relativeType)
                        && PublicFunctions.isStringNullOrEmpty(buildingId))) {
                    path += locationName;
                    return null;
                }
            } else {
                rc.close();
            }
        } else {
            buildingId = id;
        }

        // The same id is bound five times, so a row matches whether the target is a compound,
        // street, block, unit or floor.
        String[] args = {buildingId, buildingId, buildingId, buildingId, buildingId};
        rc = resolver.query(QPIPhoneProvider.BUILDING_URI, null, "compoundId=? OR streetId=? OR blockId=? OR unitId=? OR floorId=? ", args, null);
        return rc;
    }

    @Override
    protected void onPostExecute(Cursor rc) {
        super.onPostExecute(rc);

        // A null cursor includes the early return for locations without a building, where path
        // already ends with the location name.
        if (rc == null) {
            listener.onLocationLoaded(this.id, path);
            return;
        }

        // When no building row matches, the cursor is closed and the listener is not called.
        if (rc.getCount() <= 0) {
            rc.close();
            return;
        }

        rc.moveToFirst();

        // parseId is the level id where the walk stops: the location's building id for type 282,
        // otherwise the id passed in.
        String parseId = this.id;
        if (282 == type) {
            parseId = buildingId;
        }
        // When no project name was found earlier, the building row's own projectName starts the
        // path.
        if (PublicFunctions.isStringNullOrEmpty(path)) {
            path = rc.getString(rc.getColumnIndex("projectName"));
        }
        String compoundId = rc.getString(rc.getColumnIndex("compoundId"));
        String compoundName = rc.getString(rc.getColumnIndex("compoundName"));
        if (!PublicFunctions.isStringNullOrEmpty(compoundName)) {
            path += compoundName;
        }
        // Each level's name is appended before its id is compared. For example, if parseId equals
        // the row's blockId, the compound, street and block names are added and the walk stops
        // before unit and floor. Names are joined with no separator.
        if (!parseId.equals(compoundId)) {
            String streetId = rc.getString(rc.getColumnIndex("streetId"));
            String streetName = rc.getString(rc.getColumnIndex("streetName"));
            if (!PublicFunctions.isStringNullOrEmpty(streetName)) {
                path += streetName;
            }
            if (!parseId.equals(streetId)) {
                String blockId = rc.getString(rc.getColumnIndex("blockId"));
                String blockName = rc.getString(rc.getColumnIndex("blockName"));
                if (!PublicFunctions.isStringNullOrEmpty(blockName)) {
                    path += blockName;
                }
                if (!parseId.equals(blockId)) {
                    String unitId = rc.getString(rc.getColumnIndex("unitId"));
                    String unitName = rc.getString(rc.getColumnIndex("unitName"));
                    if (!PublicFunctions.isStringNullOrEmpty(unitName)) {
                        path += unitName;
                    }
                    if (!parseId.equals(unitId)) {
                        String floorId = rc.getString(rc.getColumnIndex("floorId"));
                        String floorName = rc.getString(rc.getColumnIndex("floorName"));
                        if (!PublicFunctions.isStringNullOrEmpty(floorName)) {
                            path += floorName;
                        }
                        if (!parseId.equals(floorId)) {
                            rc.moveToNext();
                        }
                    }
                }
            }
        }
        rc.close();
        // The location name always comes last. For non-282 types it is empty, so the path ends at
        // the matched building level.
        path += locationName;
        if (listener != null) {
            listener.onLocationLoaded(this.id, path);
        }
    }

    public interface OnLocationLoadedListener {
        void onLocationLoaded(String id, String path);

    }
}
