/*
 * Uploads the results of the one task chosen by setTaskId, in the same order as the uploads of the
 * full sync. The steps are task record, details, road record, attachments, state and two
 * maintenance-verify submissions, each filtered by that id. Status codes go to the listener on the
 * UI thread when the context is an Activity. A failed step sets shouldStop, isStopSync posts code
 * 31, and run then returns without calling unregisterReceiver; release on that path is left to the
 * public unReigistReceiver.
 */
package com.talvifen.equipment.data.net;

import android.app.Activity;
import android.content.Context;

import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

/**
 * 同步服务类.上传指定任务的结果。
 *
 */
public class QPIEquipmentUploadTask extends BaseSyncTask {
	private Context mContext = null;
	private EquipmentSyncUploadTool equipmentSyncUploadTool = null;
	private Activity activity = null;
	/**
	 * Passed to every upload call; stays null unless setTaskId runs before run.
	 */
	private String mTaskId;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
	
	/**
	 * Public wrapper so callers can release the receiver set up by the constructor, for example
	 * after a failed upload, where run does not release it.
	 */
	public void unReigistReceiver() {
		unReigistReceiver(mContext);
	}
	
	public QPIEquipmentUploadTask(Context mContext, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.mContext = mContext;
		this.listener = listener;
		if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		}else{
			activity = null;
		}
		equipmentSyncUploadTool = new EquipmentSyncUploadTool(mContext, listener);
		addSyncListener(equipmentSyncUploadTool);
		initReceiver(this.mContext);
	}
	
	public void setTaskId(String taskId) {
		mTaskId = taskId;
	}

	@Override
	public void run() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					54, null, null, listener));
			activity.runOnUiThread(new SyncMessageDistribution(
					32, null, null, listener));
		}
		if (!sync()) {
			return;
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					52, null, null, listener));
		}
		
		try {
			mContext.unregisterReceiver(syncInterruptReceiver);
		} catch (IllegalArgumentException ex) {

		}
	}

	private boolean sync() {
		
		// Catches a stop flag that is already set before the first upload runs.
		if (isStopSync()) {
			return false;
		}
		
		shouldStop = !equipmentSyncUploadTool.submitInspectTaskRecordToServer(mTaskId);
		if (isStopSync()) {
			return false;
		}
		
		shouldStop = !equipmentSyncUploadTool.submitInspectTaskDetailsToServer(mTaskId);
		if (isStopSync()) {
			return false;
		}
		
		shouldStop = !equipmentSyncUploadTool.submitInspectRoadRecordToServer(mTaskId);
		if (isStopSync()) {
			return false;
		}
		
		// Attachments are uploaded only when PublicFunctions.checkIsAutoSync allows it for this
		// context, and this step never changes shouldStop.
		if (PublicFunctions.checkIsAutoSync(mContext)) {
			equipmentSyncUploadTool.submitAttachmentByTask(mTaskId);
		}
		if (isStopSync()) {
			return false;
		}
		
		shouldStop = !equipmentSyncUploadTool.submitInspectTaskStateToServer(mTaskId);
		if (isStopSync()) {
			return false;
		}
		
		shouldStop = !equipmentSyncUploadTool.submitMaintainVerifyTaskRecord(mTaskId);
		if (isStopSync()) {
			return false;
		}
		
		shouldStop = !equipmentSyncUploadTool.submitMaintainVerifyTask(mTaskId);
		
		// True only when the last submission succeeded; otherwise code 31 has already been posted.
		return !isStopSync();
	}

	private void sendSyncProgress(String message, int progress) {
		PublicFunctions.sendSyncProgress(mContext, 2, message, progress);
	}

	private boolean isStopSync() {
		if (shouldStop) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null, listener));
			}
			doFailOperate();
		}
		return shouldStop;
	}

	private void doFailOperate() {
		
	}
}
