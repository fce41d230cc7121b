/*
 * Runs one full equipment-record sync on the thread that calls run(). It checks the network,
 * downloads base data, uploads local records, uploads attachments and then refreshes lookup lists.
 * Along the way it posts numbered status codes to the listener on the UI thread and percentage
 * progress through PublicFunctions. The constructor flag chooses between the location-and-device
 * upload path and the asset upload path. Each upload step must succeed before the next one runs;
 * the first failure posts a code, calls doFailOperate and returns. On success, synced rows and
 * finished attachments are deleted and the in-progress flag is cleared.
 */
package com.talvifen.equipment.record.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.util.building.QPIBuildingTool;

import java.io.IOException;
import java.net.URISyntaxException;

import org.xmlpull.v1.XmlPullParserException;

public class EquipmentRecordSyncTask extends BaseSyncTask {

	private Context context = null;
	private Activity activity = null;
	private OnSyncMessageReceivedListener listener = null;
	private EquipmentTool equipmentTool = null;
	private UploadFileByUUID uploadFileByUUID = null;
	public Handler mChildHandler = null;
	private AttachmentSyncTool attachmentSyncTool = null;
	private ContentResolver contentResolver = null;
	private QPIBuildingTool buildingTool = null;
	private BasicDataDownloadTool basicDataDownloadTool;
	/**
	 * When true, run() uploads assets instead of locations, devices and related devices. It also
	 * skips the city and building downloads and deletes synced rows from the asset table instead
	 * of the device table.
	 */
	private boolean isToSubmitAsserts = false;

	public EquipmentRecordSyncTask(Context context,
			OnSyncMessageReceivedListener listener) {

		// The two-argument form always takes the location-and-device path.
		init(context, listener, false);

	}

	public EquipmentRecordSyncTask(Context context,
			OnSyncMessageReceivedListener listener, boolean isToSubmitAsserts) {
		init(context, listener, isToSubmitAsserts);
	}

	private void init(Context context,
			OnSyncMessageReceivedListener listener, boolean isToSubmitAsserts) {
		this.isToSubmitAsserts = isToSubmitAsserts;
		this.context = context;
		this.listener = listener;
		// activity stays null for a non-Activity context. Every runOnUiThread status post is then
		// skipped, while progress reports and cleanup still run.
		if (this.context instanceof Activity) {
			activity = (Activity) this.context;
		}
		equipmentTool = new EquipmentTool(this.context, this.listener);
		buildingTool = new QPIBuildingTool(context, listener);
		uploadFileByUUID = new UploadFileByUUID(context, listener);
		// The attachment tool is given the same uploadFileByUUID instance whose stopAttach flag
		// the handler below changes.
		attachmentSyncTool = new AttachmentSyncTool(context, listener,
				uploadFileByUUID);
		basicDataDownloadTool = new BasicDataDownloadTool(this.context,
				this.listener);

		contentResolver = this.context.getContentResolver();
		// The no-argument Handler binds to the Looper of the thread that builds the task, and
		// throws if that thread has none. The task must therefore be constructed on a looper
		// thread such as the main thread. Message 39 sets stopAttach back to false.
		mChildHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 39:
					uploadFileByUUID.stopAttach = false;
					break;
				}
			}
		};
	}

	@Override
	public void run() {

		// Carries each step's result forward. Any caught exception forces it to false, which sends
		// control to the failure branch after the try.
		boolean status = false;

		try {

			// Without a network, the run stops before any server call: it posts code 33 and cleans
			// up.
			if (!PublicFunctions.isNetworkAvailable(context)) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							33, null, null,
							listener));
				}
				doFailOperate();
				return;
			}

			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						54, null, null,
						listener));
			}

			sendSyncProgress(
					PublicFunctions.getResourceString(context,
							R.string.update_data), 0);
			// Base data must load before anything is uploaded. A false result ends the run with
			// code 31.
			status = basicDataDownloadTool.loadBaseDataFromServer(false);
			if (!status) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							31, null, null,
							listener));
				}
				doFailOperate();
				return;
			}
			if (!isToSubmitAsserts) { // 资产核查不上传place
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							86, null,
							null, listener));
				}

				// Locations are submitted before devices, and a failure here stops the run before
				// any device upload.
				status = buildingTool.submitLocation();
				if (!status) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								101,
								null, null, listener));
					}
					doFailOperate();
					return;
				}

				sendSyncProgress(
						PublicFunctions.getResourceString(context,
								R.string.update_data), 20);
				
				status = equipmentTool.submitDeviceToServer();
				if (!status) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								88,
								null, null, listener));
					}
					doFailOperate();
					return;
				} else {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								87,
								null, null, listener));
					}
					sendSyncProgress(
							PublicFunctions.getResourceString(context,
									R.string.update_data), 40);
					// This result is not checked here. It flows into status, and a false value is
					// caught by the check below, which posts 89.
					status = equipmentTool.submitRelativeDeviceToServer();
				}
			} else {
				
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							86, null,
							null, listener));
				}
				
				status = equipmentTool.submitAssertsToserver();
				if (!status) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								88,
								null, null, listener));
					}
					doFailOperate();
					return;
				} 
			}
			// Attachments go up only after every record upload has succeeded. For example, if the
			// related-device upload returns false, status is false, code 89 is posted and the run
			// ends without touching attachments.
			if (status) {
				attachmentSyncTool.submitAttchments(null, "DEVICE_RECORDING");
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							56, null,
							null, listener));
				}
			} else {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							89, null, null,
							listener));
				}
				doFailOperate();
				return;
			}
			// Always true at this point. The return values of the downloads below are ignored, so
			// only a thrown exception can turn the run into a failure.
			if (status) {
				// 下载基础数据
				if (!isToSubmitAsserts) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								90, null,
								null, listener));
					}
					equipmentTool.loadQPICitiesFromServer();
				}
				
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							92, null, null,
							listener));
				}
				sendSyncProgress(
						PublicFunctions.getResourceString(context,
								R.string.update_data), 60);
				equipmentTool.loadBrandListFromServer();

				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							91, null,
							null, listener));
				}
				equipmentTool.LoadDeviceLevelFromServer();
				sendSyncProgress(
						PublicFunctions.getResourceString(context,
								R.string.update_data), 70);

				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							93, null,
							null, listener));
				}
				equipmentTool.loadDeviceModelFromServer();
				sendSyncProgress(
						PublicFunctions.getResourceString(context,
								R.string.update_data), 80);

				if (!isToSubmitAsserts) {
					buildingTool.loadAllBuildingStuff();
				}

			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
			status = false;
		} catch (RemoteException e) {
			e.printStackTrace();
			status = false;
		} catch (IOException e) {
			e.printStackTrace();
			status = false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			status = false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			status = false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			status = false;
		} catch (Exception e) {
			// Catches anything the narrower clauses miss, including runtime exceptions. Every
			// exception ends in the generic code 31 below rather than a step-specific code.
			status = false;
			e.printStackTrace();
		}
		// Reached only after the whole try block finished or an exception was caught, because
		// every step failure has already returned.
		if (status) {
			String userId = QPIApplication.getString("userId", "");
			String userName = QPIApplication.getString("userAccount", "");
			if (!isToSubmitAsserts) {
				// Removes this user's device rows marked sync "1". That includes rows cached by
				// LoadDeviceWithDeviceCodeTask, which are inserted with the same mark.
				contentResolver.delete(QPIPhoneProvider.DEVICE_URI,
						"userId=? AND sync=?",
						new String[] { userId, "1" });
			} else {
				contentResolver.delete(QPIPhoneProvider.ASSERT_TABLE_URI,
						"userId=? AND sync=?",
						new String[] { userId, "1" });
			}
			
			// Drops DEVICE_RECORDING attachment rows for this account whose status is "5".
			contentResolver
					.delete(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
							"userAccount=? AND attachmentType=? AND status=?",
							new String[] { userName,
									"DEVICE_RECORDING",
									"5" });

			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						30, null, null,
						listener));
			}

			// The in-progress flag is cleared before the final 100 progress report is sent.
			QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
			sendSyncProgress(
					PublicFunctions.getResourceString(context,
							R.string.syc_successfully), 100);

			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. Swallowing it keeps an earlier unregister from failing the success path.
			try {
				context.unregisterReceiver(syncInterruptReceiver);
			} catch (IllegalArgumentException e) {
			}

		} else {

			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null,
						listener));
			}
			doFailOperate();
		}
	}

	/**
	 * Every progress report from this task passes the fixed value 3 ahead of the message and
	 * percentage.
	 */
	private void sendSyncProgress(String message, int progress) {
		PublicFunctions.sendSyncProgress(context, 3,
				message, progress);
	}

	/**
	 * When the inherited shouldStop flag is set, it posts code 31 and runs the failure cleanup
	 * before returning true. A caller can then simply return.
	 */
	private boolean isStopSync() {
		if (shouldStop) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null,
						listener));
			}
			doFailOperate();
		}
		return shouldStop;
	}

	/**
	 * Shared failure cleanup. It unregisters the inherited receiver (ignoring the not-registered
	 * case), clears IS_SYNC_IN_PROGRESS and sends progress -1 with an empty message. It does
	 * nothing when context is null.
	 */
	private void doFailOperate() {
		if (context != null) {
			try {
				context.unregisterReceiver(syncInterruptReceiver);
			} catch (IllegalArgumentException e) {
			}
			QPIApplication.putBoolean("IS_SYNC_IN_PROGRESS", false);
			sendSyncProgress("", -1);
		}
	}
}
