/*
 * A background loader for one device's equipment record. doInBackground first queries the local
 * content provider for a row matching the device number and the user id. Only when that finds
 * nothing does it fall back to BasicDataDownloadTool.loadDeviceInfoByNumber. The record is kept in
 * a field rather than returned, and onPostExecute hands it to the listener.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;

public class LoadDeviceInfoTask extends QPIAsyncTask {

    private Context mContext;
    private String mDeviceNumber;
    private String mUserId;
    private DeviceInfoLoaderListener mDeviceInfoLoaderListener;
    private EquipmentInfor mEquipmentInfor;
    private BasicDataDownloadTool basicDataDownloadTool;

    public LoadDeviceInfoTask(Context context, String deviceNumber, DeviceInfoLoaderListener listener) {
        mContext = context;
        mDeviceNumber = deviceNumber;
        mDeviceInfoLoaderListener = listener;
        basicDataDownloadTool = new BasicDataDownloadTool(mContext, null);
        // Read once at construction with an empty default; the local query filters on it.
        mUserId = QPIApplication.getString("userId", "");
    }

    public Object doInBackground(Object[] params) {
        mEquipmentInfor = loadDeviceInfoFromDB();
        // A null here means no row matched or the provider returned no cursor.
        if (mEquipmentInfor == null) {
            mEquipmentInfor = basicDataDownloadTool.loadDeviceInfoByNumber(mDeviceNumber);
        }
        return null;
    }

    private EquipmentInfor loadDeviceInfoFromDB() {
        EquipmentInfor equipmentInfor = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        String _where = "deviceNumber =? AND userId=?";
        String[] _whereArgs = new String[] { String.valueOf(mDeviceNumber), String.valueOf(mUserId) };
        Cursor cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_INFOR_URI, null, _where, _whereArgs, null);
        if (cursor != null) {
            // Only the first matching row is used; any further rows are ignored.
            if (cursor.moveToFirst()) {
                equipmentInfor = new EquipmentInfor();
                equipmentInfor.initWithCursor(cursor);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return equipmentInfor;
    }

    public void onPostExecute(Object result) {
        if (mDeviceInfoLoaderListener != null) {
            // Receives null if the local query found nothing and the download call also returned
            // null.
            mDeviceInfoLoaderListener.onDeviceInfoLoaded(mEquipmentInfor);
        }
    }

    public void onPreExecute() {
    }

    public interface DeviceInfoLoaderListener {
        public void onDeviceInfoLoaded(EquipmentInfor equipmentInfor);
    }

}
