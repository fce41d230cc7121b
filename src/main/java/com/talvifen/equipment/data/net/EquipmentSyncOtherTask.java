/*
 * Downloads equipment data for one task type: base data first, then device information, inspection
 * standards, tasks of that type and equipment state, through tools registered as sync listeners.
 * If base data fails, or the inherited shouldStop flag is set after a step, code 31 is posted on
 * the UI thread and the interrupt receiver is unregistered. A finished run posts 52. Messages are
 * posted only when the context is an Activity.
 */
package com.talvifen.equipment.data.net;

import android.app.Activity;
import android.content.Context;

import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.util.SyncMessageDistribution;

public class EquipmentSyncOtherTask extends BaseSyncTask {
	private Context mContext = null;
	private EquipmentSyncDownloadTool equipmentSyncDownloadTool = null;
	private BasicDataDownloadTool basicDataDownloadTool;
	private Activity activity = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
	
	public EquipmentSyncOtherTask(Context mContext, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.mContext = mContext;
		this.listener = listener;
		// Only an Activity can post to the UI thread, so every status message in this class is
		// skipped when the context is not one.
		if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		}else{
			activity = null;
		}
		equipmentSyncDownloadTool = new EquipmentSyncDownloadTool(mContext, listener);
		basicDataDownloadTool = new BasicDataDownloadTool(mContext, listener);
		addSyncListener(equipmentSyncDownloadTool);
		addSyncListener(basicDataDownloadTool);
		initReceiver(this.mContext);
	}
	
	public void run(int taskType) {
		if (!basicDataDownloadTool.loadBaseDataFromServer(false)) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null, listener));
			}
			doFailOperate();
			return;
		}
		sync(taskType);
		// When sync stopped early, doFailOperate may already have unregistered the receiver, so
		// the catch absorbs the IllegalArgumentException from this second attempt.
		try {
			mContext.unregisterReceiver(syncInterruptReceiver);
		} catch (IllegalArgumentException ex) {

		}
	}
	
	private void sync(int taskType) {
		
		equipmentSyncDownloadTool.loadInspectDeviceInforFromServer(0);
		if (isStopSync()) {
			return;
		}
		
		equipmentSyncDownloadTool.loadInspectStandardFromServer();
		if (isStopSync()) {
			return;
		}
		
		equipmentSyncDownloadTool.loadInspectTaskByType(taskType);
		if (isStopSync()) {
			return;
		}
		
		equipmentSyncDownloadTool.downloadEquipStateInforFormServer();
		
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					52, null, null, listener));
		}
	}

	/**
	 * Each sync step is followed by this check; a true flag runs the failure path as a side effect
	 * before the caller returns.
	 */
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
		if (mContext != null) {
			try {
				mContext.unregisterReceiver(syncInterruptReceiver);
			} catch (IllegalArgumentException ex) {

			}
		}
	}
}
