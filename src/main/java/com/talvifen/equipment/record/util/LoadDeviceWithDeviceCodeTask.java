/*
 * Looks up a device by its code for the current user, first in the local device table and then
 * from the server, and afterwards opens the recording screen for that code. doInBackground stores
 * the code in a field that onPostExecute reads later, relying on AsyncTask running the two in
 * order. A device found locally is returned with only its code set. A device fetched from the
 * server is first written to the local table. onPostExecute starts the screen whatever the lookup
 * returned.
 */
package com.talvifen.equipment.record.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.record.ui.QPIDeviceRecordingActivity;
import com.talvifen.model.QPIDevice;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

public class LoadDeviceWithDeviceCodeTask extends
		AsyncTask<String, Void, QPIDevice> {

	private Activity activity = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Request code passed to startActivityForResult, so the calling activity receives the result
	 * under 146.
	 */
	public static final int REQUEST_DEVICE_RECORDING = 146;
	String deviceCode = null;

	public LoadDeviceWithDeviceCodeTask(Activity activity,
			ProgressDialog mProgressDialog) {
		this.activity = activity;
		this.mProgressDialog = mProgressDialog;
	}

	boolean exist = false;

	@Override
	protected QPIDevice doInBackground(String... params) {

		// The first parameter is required; executing with no arguments throws
		// ArrayIndexOutOfBoundsException.
		deviceCode = params[0];

		// A null or empty code skips both lookups, but onPostExecute still launches the screen
		// with that code.
		if (PublicFunctions.isStringNullOrEmpty(deviceCode))
			return null;

		QPIDevice device = null;
		String userId = QPIApplication.getString("userId", "");
		String selection = "deviceCode=? AND userId=?";
		String[] selectionArgs = { deviceCode, userId };
		ContentResolver contentResolver = activity.getContentResolver();
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DEVICE_URI,
				null, selection, selectionArgs, null);

		if (cursor != null) {
			cursor.moveToFirst();
			// Any matching row counts as found; exist is set only on this path.
			if (!cursor.isAfterLast()) {
				device = new QPIDevice();
				device.setDeviceCode(deviceCode);
				exist = true;
			}
			cursor.close();
			if (device != null)
				return device;
		}

		// A null listener is passed, so the server load reports to no listener.
		EquipmentTool equipmentTool = new EquipmentTool(activity, null);
		device = equipmentTool.loadDeviceFromServer(deviceCode);

		// A server reply without a device code is treated as not found, and nothing is inserted.
		if (device == null
				|| PublicFunctions.isStringNullOrEmpty(device.getDeviceCode()))
			return null;
		ContentValues values = new ContentValues();
		values.put("deviceName", device.getDeviceName());

		values.put("cityId", device.getCityId());
		values.put("cityName", device.getCityName());
		values.put("deviceLocation",
				device.getDeviceLocation());
		values.put("deviceParentId", device.getParentId());
		values.put("deviceParentName",
				device.getParentName());
		values.put("brandId", device.getBrandId());
		values.put("brandName", device.getBrandName());
		values.put("deviceModelId", device.getModelId());
		values.put("deviceModelName", device.getModelName());
		values.put("deviceDescription",
				device.getDeviceDescription());
		values.put("deviceLevelId",
				device.getDeviceLevelId());
		values.put("deviceLevelName",
				device.getDeviceLevelName());
		values.put("deviceSpot", device.getLocationId());
		values.put("deviceAddressId",
				device.getBuildingId());
		values.put("deviceConstructionContrator",
				device.getDeviceConstructionContrator());
		values.put("deviceContactPerson",
				device.getDeviceContactPerson());
		values.put("deviceContactPersonPhoneNumber",
				device.getDeviceContactPersonPhoneNumber());
		values.put("deviceInstallationTimes",
				device.getDeviceInstallationTime());
		values.put("deviceExpirationTime",
				device.getDeviceExpirationTime());
		// Marks the cached row as synced for this user. After a successful EquipmentRecordSyncTask
		// run, such rows are deleted again.
		values.put("sync", "1");
		values.put("userId", userId);

		values.put("projectId", device.getProjectId());
		values.put("projectName", device.getProjectName());
		values.put("deviceName2", device.getDeviceName2());
		values.put("deviceNameCode", device.getDeviceNameCode());
		values.put("deviceLevelId2", device.getDeviceLevelId2());
		values.put("deviceChildName", device.getDeviceChildName());
		values.put("deviceChildNameCode", device.getDeviceChildNameCode());
		values.put("deviceChildId", device.getDeviceChildId());
		values.put("deviceCode", device.getDeviceCode());
		values.put("deviceNumber", device.getDeviceNumber());
		values.put(QPITableCollumns.CN_DEVICE_SYSTEM_ID, device.getDeviceSystemId());
		values.put(QPITableCollumns.CN_ENGINE_ROOM_ID, device.getEngioneRoomId());

		contentResolver.insert(QPIPhoneProvider.DEVICE_URI, values);

		return device;

	}

	@Override
	protected void onPostExecute(QPIDevice device) {
		super.onPostExecute(device);
		PublicFunctions.dismissDialog(mProgressDialog);

		// Only deviceCode is handed to the screen; the device object returned by doInBackground is
		// not passed on.
		Intent intent = new Intent(activity, QPIDeviceRecordingActivity.class);
			intent.putExtra("device_code", deviceCode);
		activity.startActivityForResult(intent, REQUEST_DEVICE_RECORDING);

	}
}
