/*
 * Resolves a checkpoint location by its id in the background while a progress dialog is shown,
 * then hands a Location to the listener on the UI thread. doInBackground tries three sources in a
 * fixed order: the current user's duty-location rows, then the user's equipment route address
 * rows, then a network fetch through QpiSyncSundryTool. The first source that finds the location
 * fills the shared fields and returns true. onPostExecute builds the Location from those fields,
 * so they are read only after a true result.
 */
package com.talvifen.util.checkpoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.Location;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 巡检地址信息加载异步任务
 *
 */
public class LoadLocationTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private String locationId;
    private String locationName = "";
    private String locationDetail;
    private String projectId;
    /**
     * Filled only by the duty-location lookup, and only when its locationDetail column is
     * non-empty; in every other case it stays null and the Location gets a null building list.
     */
    private ArrayList<String> buildingList;
    private LocationLoadListener mLoadListener;

    public LoadLocationTask(Context context, String locationId, LocationLoadListener loadListener) {
        mContext = context;
        this.locationId = locationId;
        mLoadListener = loadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog stored here is dismissed in onPostExecute once loading ends.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.loading_location_info,
                true, false, mProgressDialog);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // 先从巡检路线中查询
        String userId = QPIApplication.getString("userId", "");
        // Both local queries are limited to the current user; an unstored userId becomes "" and
        // matches only rows with that value.
        String[] dutySelArgs = new String[]{userId, locationId};
        Cursor dutyCursor = mContext.getContentResolver().query(
                QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null, "userId=? AND dutyLocationId=?", dutySelArgs, null);
        // Only the first matching row is read.
        if (dutyCursor != null && dutyCursor.moveToFirst()) {
            projectId = dutyCursor.getString(dutyCursor.getColumnIndex("projectId"));
            locationName = dutyCursor.getString(dutyCursor.getColumnIndex("dutyLocationName"));
            String dutyDetail = dutyCursor.getString(dutyCursor.getColumnIndex("locationDetail"));
            if (!PublicFunctions.isStringNullOrEmpty(dutyDetail)) {
                // Splits on bare commas without trimming: "A1,B2" gives [A1, B2], while "A1, B2"
                // keeps the leading space in " B2".
                List<String> list = Arrays.asList(dutyDetail.split(","));
                buildingList = new ArrayList<>();
                buildingList.addAll(list);
            }
            // Each return path closes its cursor first.
            dutyCursor.close();
            return true;
        }
        if (dutyCursor != null) {
            dutyCursor.close();
        }
        Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null,
                "devicePartrolId=? AND userId=?", new String[]{locationId, userId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                locationName = cursor.getString(cursor.getColumnIndex("devicePartrolName"));
                locationDetail = cursor.getString(cursor.getColumnIndex("devicePatrolLocation"));
                projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                cursor.close();
                return true;
            }
            cursor.close();
        }
        // 如果本地未存储
        // 通过网络查询
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            return false;
        }
        QpiSyncSundryTool syncSundryTool = new QpiSyncSundryTool(mContext, null);
        EquipRouteAddrInfor addressInfor = syncSundryTool.loadRouteAddrInfoById(locationId);
        if (addressInfor != null) {
            locationName = addressInfor.getDevicePartrolName();
            locationDetail = addressInfor.getDevicePatrolLocation();
            projectId = addressInfor.getProjectId();
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Checks that the dialog exists and is showing before calling dismiss.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The listener is optional; when it is null, the result is dropped.
        if (mLoadListener != null) {
            if (result) {
                Location location = new Location();
                location.setLocationId(locationId);
                location.setProjectId(projectId);
                location.setLocationName(locationName);
                location.setLocationDetail(locationDetail);
                location.setBuildingList(buildingList);
                mLoadListener.loadSuccess(location);
            } else {
                mLoadListener.loadFailure();
            }
        }
    }

    /**
     * Both callbacks are invoked from onPostExecute, on the UI thread.
     */
    public interface LocationLoadListener {
        void loadSuccess(Location location);

        void loadFailure();
    }
}
