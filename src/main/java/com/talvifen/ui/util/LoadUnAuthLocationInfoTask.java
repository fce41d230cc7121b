/*
 * Resolves a scanned location id to an EquipRouteAddrInfor on a background thread, can record it
 * as a work trace point, and returns it to a listener. Ids containing "@09" are treated as device
 * numbers and resolved through LoadDeviceInfoTask. Other ids lose their last "@" suffix and are
 * looked up in the local route table, falling back to a server request when the network is
 * available. The result travels in the routeAddrInfo field, which is null when nothing was found.
 */
package com.talvifen.ui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.ui.LoadDeviceInfoTask;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.talvifen.worklocus.WorkLocusUtil;

public class LoadUnAuthLocationInfoTask extends QPIAsyncTask<String, Void> {
	private ProgressDialog mProgressDialog = null;
	private Context mContext;
	private LoadUnAuthLocationListener mListener;
	private EquipRouteAddrInfor routeAddrInfo = null;
	private boolean isSaveToTrace = false;
	/**
	 * Trace type for ordinary route points; doInBackground switches it to the patrol-record type
	 * for device ids.
	 */
	private int locusType = WorkLocusUtil.LOCUS_TYPE_HECHA_POIT;

	public interface LoadUnAuthLocationListener {
		public void loadUnAuthLocationCallBack(
				EquipRouteAddrInfor routeAddrInfor);
	}

	public LoadUnAuthLocationInfoTask(Context context, boolean isSaveToTrace,
			LoadUnAuthLocationListener listener) {
		this.mContext = context;
		this.mListener = listener;
		this.isSaveToTrace = isSaveToTrace;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = PublicFunctions.showProgressDialog(mContext,
				R.string.please_wait_for_a_sec,
				R.string.loading_location_info, true, false,
				mProgressDialog);
	}

	@Override
	protected Void doInBackground(String... params) {
		String unAuthLocationId = params[0];
		if(unAuthLocationId.contains("@09")){
			// replace removes every "@09", e.g. D100@09 becomes D100.
			final String deviceNumber = unAuthLocationId.replace("@09", "");
			LoadDeviceInfoTask equipTask = new LoadDeviceInfoTask(mContext, deviceNumber, new LoadDeviceInfoTask.DeviceInfoLoaderListener() {

				@Override
				public void onDeviceInfoLoaded(EquipmentInfor deviceInfo) {
					if (deviceInfo != null) {
						routeAddrInfo = new EquipRouteAddrInfor();
						routeAddrInfo.setDevicePartrolId(deviceInfo.getDeviceId());
						routeAddrInfo.setDevicePartrolName(deviceInfo.getDeviceName());
						routeAddrInfo.setDevicePatrolLocation(deviceInfo.getDeviceName() + deviceInfo.getBuildingLocations());
						routeAddrInfo.setProjectId(deviceInfo.getProjectId());
					}
				}
			});
			// Both steps run directly on this background thread, so the listener has set
			// routeAddrInfo before this method returns.
			equipTask.doInBackground(null);
			equipTask.onPostExecute(null);
			locusType = WorkLocusUtil.LOCUS_TYPE_XUNLUO_RECORD;
			return null;
		}
		if (unAuthLocationId.contains("@")) {
			// 去掉最后一个@及其后缀
			int atCharIndex = unAuthLocationId.lastIndexOf("@");
			if (atCharIndex != -1) {
				unAuthLocationId = unAuthLocationId.substring(0, atCharIndex);
			}
		}
		loadQpiRouteInfo(unAuthLocationId);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		// Nothing is saved when the id resolved to nothing or when saving was not requested.
		if (routeAddrInfo != null && isSaveToTrace) {
			WorkLocusUtil.getInstance().saveLocus(
					routeAddrInfo.getProjectId(),
					locusType,
					routeAddrInfo.getDevicePartrolId(),
					routeAddrInfo.getDevicePatrolLocation());
		}
		// The listener is always called, with null when the lookup failed, so it must not be null
		// itself.
		mListener.loadUnAuthLocationCallBack(routeAddrInfo);
	}
	
	private void loadQpiRouteInfo(String unAuthLocationId) {
		String userId = QPIApplication.getString("userId", "");
		Cursor cursor = mContext.getContentResolver().query(
				QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null,
				"devicePartrolId=? AND userId=?",
				new String[] { unAuthLocationId, userId }, null);
		if (cursor != null) {
			// Only the first local row is used, and a local hit returns before any network lookup.
			if (cursor.moveToFirst()) {
				routeAddrInfo = new EquipRouteAddrInfor();
				routeAddrInfo.setDevicePartrolId(cursor.getString(cursor
						.getColumnIndex("devicePartrolId")));
				routeAddrInfo.setDevicePartrolName(cursor.getString(cursor
						.getColumnIndex("devicePartrolName")));
				routeAddrInfo.setDevicePatrolLocation(cursor.getString(cursor
						.getColumnIndex("devicePatrolLocation")));
				routeAddrInfo.setProjectId(cursor.getString(cursor
						.getColumnIndex("projectId")));
				cursor.close();
				return;
			}
			cursor.close();
		}

		// When offline with no local row, routeAddrInfo stays null.
		if (!PublicFunctions.isNetworkAvailable(mContext)) {
			return;
		}
		QpiSyncSundryTool sundryTool = new QpiSyncSundryTool(mContext, null);
		routeAddrInfo = sundryTool.loadRouteAddrInfoById(unAuthLocationId);
	}
}
