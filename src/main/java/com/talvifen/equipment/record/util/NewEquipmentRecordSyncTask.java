/*
 * Runs the equipment-record sync as an AsyncTask. All work happens in doInBackground, which
 * returns null in every case, so the outcome reaches callers only through numbered status codes
 * posted to the listener on the UI thread. It checks the network, loads base data and then uploads
 * records. In device mode that means locations, engine rooms, devices and related devices; in
 * asset mode, assets only. It then uploads attachments and refreshes lookup lists. The first
 * failing upload posts a code and returns at once. This task sends no percentage progress and does
 * not touch a sync-in-progress flag or receiver.
 */
package com.talvifen.equipment.record.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.util.building.QPIBuildingTool;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class NewEquipmentRecordSyncTask extends AsyncTask<Void, Void, Integer> {

	private Context context = null;
	private Activity activity = null;
	private OnSyncMessageReceivedListener listener = null;
	private EquipmentTool equipmentTool = null;
	private QpiSyncSundryTool sundryTool = null;
	private UploadFileByUUID uploadFileByUUID = null;
	public Handler mChildHandler = null;
	private AttachmentSyncTool attachmentSyncTool = null;
	private ContentResolver contentResolver = null;
	private QPIBuildingTool buildingTool = null;
	private BasicDataDownloadTool basicDataDownloadTool;
	/**
	 * When true, the location, engine-room and device uploads are replaced by the asset upload.
	 * The region, building, engine-room and device-system downloads are skipped, and synced asset
	 * rows are deleted on success.
	 */
	private boolean isToSubmitAsserts = false;

	public NewEquipmentRecordSyncTask(Context context,
			OnSyncMessageReceivedListener listener) {

		init(context, listener, false);

	}

	public NewEquipmentRecordSyncTask(Context context,
			OnSyncMessageReceivedListener listener, boolean isToSubmitAsserts) {
		init(context, listener, isToSubmitAsserts);
	}

	private void init(Context context, OnSyncMessageReceivedListener listener,
			boolean isToSubmitAsserts) {
		this.isToSubmitAsserts = isToSubmitAsserts;
		this.context = context;
		this.listener = listener;
		// With a non-Activity context, activity stays null and every status post below is skipped.
		if (this.context instanceof Activity) {
			activity = (Activity) this.context;
		}
		basicDataDownloadTool = new BasicDataDownloadTool(this.context,
				this.listener);
		equipmentTool = new EquipmentTool(this.context, this.listener);
		buildingTool = new QPIBuildingTool(context, listener);
		sundryTool = new QpiSyncSundryTool(context, listener);
		uploadFileByUUID = new UploadFileByUUID(context, listener);
		attachmentSyncTool = new AttachmentSyncTool(context, listener,
				uploadFileByUUID);
		contentResolver = this.context.getContentResolver();
		// Bound to the Looper of the constructing thread, so the task has to be built on a thread
		// that has one. Message 39 resets stopAttach to false.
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
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Integer doInBackground(Void... params) {

		boolean status = false;

		try {

			// Without a network, code 33 is posted and the task ends before any server call.
			if (!PublicFunctions.isNetworkAvailable(context)) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							33, null, null,
							listener));
				}
				return null;
			}

			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						54, null, null,
						listener));
			}

			ArrayList<Integer> errorList = new ArrayList<Integer>();
			// Base data must load first; on failure, code 31 is posted and nothing is uploaded.
			status = basicDataDownloadTool.loadBaseDataFromServer(false);
			
			if (!status) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							31, null, null,
							listener));
				}
				return null;
			}
			if (!isToSubmitAsserts) {// 资产核查不上传place
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							86, null,
							null, listener));
				}

				status = buildingTool.submitLocation();
				if (!status) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								101,
								null, null, listener));
					}
					return null;
				}

				// Engine rooms go up after locations and before devices. A failure posts code 131
				// and stops the run.
				status = equipmentTool.submitEngineRoomToServer(null);
				if (!status) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								131,
								null, null, listener));
					}
					return null;
				}

				status = equipmentTool.submitDeviceToServer();
				if (!status) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								88,
								null, null, listener));
					}
					return null;
				} else {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								87,
								null, null, listener));
					}
					// Left unchecked here: a false result reaches the status check below and
					// produces code 89.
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
					return null;
				}
			}
			// Attachments are uploaded only after every record upload succeeded. For example, an
			// asset upload returning true leads straight here and then posts code 56.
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
				return null;
			}
			// Always true here. The download results below are ignored, so only an exception
			// changes the outcome.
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
							92, null,
							null, listener));
				}
				equipmentTool.loadBrandListFromServer();

				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							91, null,
							null, listener));
				}
				equipmentTool.LoadDeviceLevelFromServer();

				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							93, null,
							null, listener));
				}
				equipmentTool.loadDeviceModelFromServer();

				// Device mode alone refreshes regions, buildings, engine rooms and device systems,
				// posting 94, 133 and 132 before the corresponding loads.
				if (!isToSubmitAsserts) {
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								94, null,
								null, listener));
					}
					sundryTool.loadRegionFromServer();

					buildingTool.loadAllBuildingStuff();

					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								133,
								null, null, listener));
					}
					equipmentTool.loadEngineRoom();

					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								132,
								null, null, listener));
					}
					equipmentTool.loadDeviceSystem();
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
			// Any exception sets status to false and leads to the generic code 31 below.
			status = false;
			e.printStackTrace();
		}

		if (status) {
			// 同步完成后删除成功的数据
			String userId = QPIApplication.getString("userId", "");
			String userName = QPIApplication.getString("userAccount", "");
			// Only synced asset rows are deleted here; synced device rows stay in the device table
			// on this path.
			if (isToSubmitAsserts) {
				contentResolver.delete(QPIPhoneProvider.ASSERT_TABLE_URI,
						"userId=? AND sync=?",
						new String[] { userId, "1" });
			}
			// In both modes, DEVICE_RECORDING attachment rows for this account with status "5" are
			// removed.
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

		} else {

			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null,
						listener));
			}
		}
		// The result is always null, so onPostExecute never receives an outcome.
		return null;
	}

	@Override
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
	}
}
