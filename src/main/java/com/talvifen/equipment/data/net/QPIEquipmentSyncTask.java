/*
 * Runs a full equipment sync: a network check, base data, uploads of locally saved inspection
 * results, then downloads. Progress goes through PublicFunctions.sendSyncProgress, and status
 * codes go to the listener on the UI thread when the context is an Activity. QPIApplication's
 * IS_SYNC_EQUIPMENT_IN_PROGRESS flag is set true when run starts and reset by doFailOperate or
 * after success. Most steps overwrite shouldStop with the negation of their tool's result, and
 * isStopSync turns a true flag into the failure path.
 */
package com.talvifen.equipment.data.net;

import android.app.Activity;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.R;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

/**
 * 同步服务类.上传所有已保存任务的结果，下载新的任务。
 *
 */
public class QPIEquipmentSyncTask extends BaseSyncTask {
	private Context mContext = null;
	private EquipmentSyncUploadTool equipmentSyncUploadTool = null;
	private EquipmentSyncDownloadTool equipmentSyncDownloadTool = null;
	private BasicDataDownloadTool basicDataDownloadTool;
	private Activity activity = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener;

	/**
	 * Default type 1 goes to loadInspectTaskByType unless setTaskType changes it before run.
	 */
	private int mTaskType = 1;

	public QPIEquipmentSyncTask(Context mContext, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.mContext = mContext;
		this.listener = listener;
		if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		} else {
			activity = null;
		}
		equipmentSyncUploadTool = new EquipmentSyncUploadTool(mContext, listener);
		equipmentSyncDownloadTool = new EquipmentSyncDownloadTool(mContext, listener);
		basicDataDownloadTool = new BasicDataDownloadTool(mContext, listener);
		addSyncListener(equipmentSyncUploadTool);
		addSyncListener(equipmentSyncDownloadTool);
		addSyncListener(basicDataDownloadTool);
		initReceiver(this.mContext);
	}

	public void setTaskType(int taskType) {
		mTaskType = taskType;
	}

	@Override
	public void run() {

		// Every return path below resets this flag: the network and stop paths through
		// doFailOperate, the success path through the last line of run.
		QPIApplication.putBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", true);
		if (!PublicFunctions.isNetworkAvailable(mContext)) {
			UserActionLog.out("XMHC", "Sync", "同步时检测到未连接网络,同步结束");
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						33, null, null, listener));
			}
			try {
				unReigistReceiver(mContext);
			} catch (IllegalArgumentException ex) {
			}
			doFailOperate();
			return;
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					54, null, null, listener));
			activity.runOnUiThread(new SyncMessageDistribution(
					32, null, null, listener));
		}
		// A false result means isStopSync has already posted code 31 and cleared the in-progress
		// flag, so run only returns.
		if (!sync()) {
			return;
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					52, null, null, listener));
		}
		sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.syc_successfully), 100);
		UserActionLog.insertOptImmediate();
		// The catch ignores the IllegalArgumentException Android throws when the receiver is not
		// registered.
		try {
			mContext.unregisterReceiver(syncInterruptReceiver);
		} catch (IllegalArgumentException ex) {
		}
		QPIApplication.putBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", false);
	}

	/**
	 * Fixed order: base data, seven uploads, then downloads (device information first). Progress rises from 0 to 95, and run
	 * sends 100 only on success.
	 */
	private boolean sync() {
		// The base-data result is not stored anywhere else, so the flag is forced on to let
		// isStopSync run the failure path.
		if (!basicDataDownloadTool.loadBaseDataFromServer(false)) {
			shouldStop = true;
			isStopSync();
			return false;
		}
		
		sendSyncProgress("上传任务记录", 0);
		if (isStopSync()) {
			return false;
		}
		// A false from the tool becomes shouldStop = true, which ends the sync at the very next
		// check.
		shouldStop = !equipmentSyncUploadTool.submitInspectTaskRecordToServer();
		if (isStopSync()) {
			return false;
		}

		sendSyncProgress("上传设备记录", 10);
		shouldStop = !equipmentSyncUploadTool.submitInspectTaskDetailsToServer();
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("上传路线记录", 20);
		shouldStop = !equipmentSyncUploadTool.submitInspectRoadRecordToServer();
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("上传附件", 30);
		// This result is not assigned to shouldStop, so the check below reacts only to a flag that
		// is already set.
		equipmentSyncUploadTool.submitAttachment();
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("上传任务状态", 35);
		shouldStop = !equipmentSyncUploadTool.submitInspectTaskStateToServer();
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("上传维保审核任务记录", 40);
		shouldStop = !equipmentSyncUploadTool.submitMaintainVerifyTaskRecord();
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("上传维保审核任务", 50);
		shouldStop = !equipmentSyncUploadTool.submitMaintainVerifyTask();
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("下载设备信息", 60);
		synchronized (QPIEquipmentSyncTask.class) { // syncs started together would each find a device absent and keep it twice
			equipmentSyncDownloadTool.loadInspectDeviceInforFromServer(0);
		}
		if (isStopSync()) {
			return false;
		}

		sendSyncProgress("下载设备标准", 70);
		shouldStop = !equipmentSyncDownloadTool.loadInspectStandardFromServer();
		if (isStopSync()) {
			return false;
		}

		sendSyncProgress("下载任务", 80);
		shouldStop = !equipmentSyncDownloadTool.loadInspectTaskByType(mTaskType);
		if (isStopSync()) {
			return false;
		}
		
		equipmentSyncDownloadTool.updateInspectTask();
		if (isStopSync()) {
			return false;
		}

		sendSyncProgress("下载设备状态", 85);
		shouldStop = !equipmentSyncDownloadTool.downloadEquipStateInforFormServer();
		if (isStopSync()) {
			return false;
		}
		
		if (isStopSync()) {
			return false;
		}
		
		sendSyncProgress("下载巡检转发人员", 95);
		shouldStop = !equipmentSyncDownloadTool.downloadXunjianPersonInforFormServer();
		
		// True only when the last download succeeded and no stop was raised; otherwise isStopSync
		// has already run the failure path.
		return !isStopSync();
	}

	private void sendSyncProgress(String message, int progress) {
		PublicFunctions.sendSyncProgress(mContext, 2, message, progress);
	}

	/**
	 * Once this returns true every caller returns at once, so the failure path runs a single time
	 * per sync: receiver release, code 31, then doFailOperate.
	 */
	private boolean isStopSync() {
		if (shouldStop) {
			try {
				unReigistReceiver(mContext);
			} catch (IllegalArgumentException ex) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null, listener));
			}
			doFailOperate();
		}
		return shouldStop;
	}

	private void doFailOperate() {
		if (mContext != null) {
			// A progress value of -1 is the failure signal, sent only when a context exists.
			sendSyncProgress("", -1);
		}
		QPIApplication.putBoolean("IS_SYNC_EQUIPMENT_IN_PROGRESS", false);
	}
}
