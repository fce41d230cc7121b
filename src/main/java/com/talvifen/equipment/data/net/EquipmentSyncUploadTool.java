/*
 * Uploads inspection data that was saved locally to the server, one database row at a time, and
 * flags each row as synced once the server accepts it. Each submit method reads the current user's
 * unsynced rows from a QPIPhoneProvider table, optionally narrowed to one task, and builds a
 * parameter map or URL from the row. It sends the request through HttpUtil, reads a result code
 * and, on success, updates sync flags and sometimes moves related attachments to status 4. A stop
 * request, an exception that aborts the loop or a rejected row closes the cursor and returns
 * false, so later rows wait for the next run. shouldStop is only ever set to true, so once
 * syncStop is called every later row loop on this instance exits at its first row.
 */
package com.talvifen.equipment.data.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.SyncStopInterface;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing SyncStopInterface lets callers interrupt a running upload through syncStop; the
 * loops below poll the flag that syncStop sets.
 */
public class EquipmentSyncUploadTool implements SyncStopInterface {

	private Context mContext;
	/**
	 * Both user values are read once in the constructor, with an empty string as the default, and
	 * go into the where clauses of the query methods. A later change of the stored user is not
	 * seen by an existing instance.
	 */
	private String mUserAccount = null;
	private String mUserId = null;
	private ContentResolver contentResolver = null;

	/**
	 * Turns a server response stream into an int. The four POST-based submit methods treat 1 as
	 * success and anything else, including the initial -1, as failure.
	 */
	private XMLParseTool xmlParseTool = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	/**
	 * Non-null only when the tool was built with an Activity. Progress messages are posted through
	 * runOnUiThread only in that case, and other contexts skip them.
	 */
	private Activity activity = null;
	/**
	 * volatile makes a write from syncStop on one thread visible to an upload loop that polls it
	 * on another.
	 */
	private volatile boolean shouldStop = false;

	public EquipmentSyncUploadTool(Context c,
			SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		mContext = c;
		mUserAccount = QPIApplication.getString("userAccount", "");
		mUserId = QPIApplication.getString("userId", "");
		xmlParseTool = new XMLParseTool();
		contentResolver = mContext.getContentResolver();
		if (c instanceof Activity) {
			activity = (Activity) c;
		} else {
			activity = null;
		}
		this.listener = listener;
	}

	@Override
	public void syncStop() {
		// Only sets the flag. Loops check it at the top of each row, so a request already in
		// flight finishes, and its row is updated, before the method returns false.
		shouldStop = true;
	}

	@Override
	public void syncStopAttach() {

	}

	/**
	 * Encodes with UTF-8, which every Java platform must support, so the catch branch falls back
	 * to the raw text only in theory. String.valueOf turns a null argument into the text "null"
	 * before encoding.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * 上传巡检任务接单信息到服务器
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskRecordToServer() {
		// A null task id adds no task filter, so every unsynced relay record of the user is
		// uploaded.
		return submitInspectTaskRecordToServer(null);
	}

	/**
	 * 上传某一条巡检任务接单信息到服务器
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskRecordToServer(String taskId) {
		if (activity != null) {
			// Posts a SyncMessageDistribution with code 124 to the listener on the UI thread
			// before any data is read.
			activity.runOnUiThread(new SyncMessageDistribution(124, null, null, listener));
		}
		UserActionLog.out("SBXJ", "Sync", "开始:上传巡检任务记录");
		// Selects relay records owned by the current user with sync '0'. A non-empty taskId adds
		// an inspectTaskId filter.
		String sql_where = "currUserId='" + mUserId + "' AND sync='0'";
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			sql_where += " AND inspectTaskId='" + taskId + "'";
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.INSPECT_RECORD_URI, null,
				sql_where, null, null);
		if (cursor != null) {
			Log.i("inspect task record size:" + cursor.getCount());
		}
		// A null cursor skips the loop and the method reports success.
		if (cursor != null) {
			// On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
			// never runs and true is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (shouldStop) {
					cursor.close();
					return false;
				}
				Map<String, String> param = new HashMap<String, String>();
				String taskID = cursor
						.getString(cursor
								.getColumnIndex("inspectTaskId"));
				param.put("taskId", taskID);
				param.put("relayTime",
						cursor.getString(cursor
								.getColumnIndex("relayTime")));
				param.put("relayUserId",
						cursor.getString(cursor
								.getColumnIndex("relayUserId")));
				param.put("manageUserId",
						cursor.getString(cursor
								.getColumnIndex("managerUserId")));
				param.put("helpUserIds",
						cursor.getString(cursor
								.getColumnIndex("helpUserIds")));
				param.put("remark",
						cursor.getString(cursor
								.getColumnIndex("remark")));

				// 来自审核的转单记录需带上type=4
				String isUpgrade = cursor
						.getString(cursor
								.getColumnIndex("relay_from_audit"));
				// Only rows whose relay_from_audit column is "1" get type=4. For other rows the
				// key is left out of the map rather than sent empty.
				if ("1".equals(isUpgrade)){
					param.put("type", "4");
				}

				// Logs the parameters as an unencoded query string for reading only. The request
				// itself sends the map below.
				Log.i("url:"
						+ "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do"
						+ "?taskId="
						+ param.get("taskId")
						+ "&relayTime="
						+ param.get("relayTime")
						+ "&relayUserId="
						+ param.get("relayUserId")
						+ "&manageUserId="
						+ param.get("manageUserId")
						+ ("1".equals(isUpgrade) ? "&type=4" : "")
						+ "&helpUserIds="
						+ param.get("helpUserIds")
						+ "&remark="
						+ param.get("remark"));
				InputStream is = null;
				int res = -1;
				try {
					is = HttpUtil.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do", param);
					if (is != null) {
						res = xmlParseTool.getFixTaskUpdateResult(is);
						is.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					cursor.close();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					cursor.close();
					return false;
				} finally {
					PublicFunctions.closeQuietly(is);
				}
				Log.i("submit TaskRalayRecord result:" + res);
				// On success every record with this inspectTaskId is flagged, not only the current
				// row. Then attachments tied to the task move from status 3 to 4. Example: for
				// task T, an attachment with serverTaskDetailId T and status 3 becomes 4, and one
				// with status 2 is left alone.
				if (1 == res) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("sync", "1");
					String sql = "inspectTaskId=?";
					String[] selectionArgs = { taskID };
					contentResolver.update(QPIPhoneProvider.INSPECT_RECORD_URI,
							contentValues, sql, selectionArgs);
					contentValues.clear();
					contentValues.put("status", "4");
					String sql2 = "serverTaskDetailId=? AND status='3'";
					String[] selectionArgs2 = { taskID };
					contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
							contentValues, sql2, selectionArgs2);
				} else {
					// Records the failed result code and the request parameters in the user action
					// log before aborting the batch.
					UserActionLog.out("SBXJ","Sync","上传巡检任务记录失败 result:  " + res + "\n url="
							+ "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do" + " param:"
							+ param.toString());
					cursor.close();
					return false;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Reached after all rows succeed or when there were none.
		UserActionLog.out("SBXJ", "Sync", "结束:上传巡检任务记录");
		return true;
	}

	/**
	 * 上传巡检任务的设备检查信息到服务器
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskDetailsToServer() {
		// Delegates with no task, device or callback, which uploads all of the user's unsynced
		// check records.
		return submitInspectTaskDetailsToServer(null);
	}

	/**
	 * 上传某一条巡检任务的设备检查信息到服务器
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskDetailsToServer(String taskId) {
		// Delegates with no device filter and no callback.
		return submitInspectTaskDetailsToServer(taskId, null, null);
	}

	/**
	 * 上传某一条巡检任务的设备检查信息到服务器
	 *
	 * @param taskId 任务ID
	 * @param deviceId 设备ID
	 * @param callback 上传结果回调
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskDetailsToServer(String taskId, String deviceId, OnConnectCallback callback) {
		if (activity != null) {
			// Posts code 81 to the listener before the query.
			activity.runOnUiThread(new SyncMessageDistribution(81, null, null, listener));
		}
		UserActionLog.out("SBXJ", "Sync", "开始:上传巡检设备记录");
		// Rows are chosen by userId and isSyncStatus '0'. Non-empty taskId and deviceId each add
		// one more AND filter.
		String sql_where = "userId='" + mUserId + "'"
				+ " AND isSyncStatus='0'";
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			sql_where += " AND taskId='" + taskId + "'";
		}
		if (!PublicFunctions.isStringNullOrEmpty(deviceId)) {
			sql_where += " AND deviceId='" + deviceId + "'";
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null,
				sql_where, null, null);
		if (cursor != null) {
			Log.i("task record size:", cursor.getCount() + "");
		}
		// Unlike the other methods, this one also requires a non-empty cursor to enter the loop.
		// With zero rows it still closes the cursor, calls onSuccess and returns true.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (shouldStop) {
					cursor.close();
					// The callback gets onFailure on each early exit, including stop, exceptions
					// and a rejected row. onSuccess is called only once, after the loop has
					// finished.
					if (callback != null) {
						callback.onFailure("上传失败");
					}
					return false;
				}
				ContentValues contentValues = null;
				Map<String, String> param = new HashMap<String, String>();
				param.put(
						"taskId",
						cursor.getString(cursor
								.getColumnIndex("taskId")));
				String recordId = cursor
						.getString(cursor
								.getColumnIndex("recordId"));
				param.put("recordId",
						recordId);
				param.put("submitTime",
						cursor.getString(cursor
								.getColumnIndex("submitTime")));
				// The row's userId column is sent under the key currId.
				param.put("currId",
						cursor.getString(cursor
								.getColumnIndex("userId")));
				String deviceIdValue = cursor
						.getString(cursor
								.getColumnIndex("deviceId"));
				// Null columns are replaced by "" for deviceId, recordDetail, followId,
				// patrolStatus, deviceState, extendedResult, roadId and receiptsId. taskId,
				// recordId, submitTime, currId and gtformId go into the map exactly as read.
				deviceIdValue = deviceIdValue == null ? "" : deviceIdValue;
				param.put("deviceId",
						deviceIdValue);
				String recordDetail = cursor
						.getString(cursor
								.getColumnIndex("recordDetail"));
				recordDetail = recordDetail == null ? "" : recordDetail;
				param.put("recordDetail",
						recordDetail);
				String followId = cursor
						.getString(cursor
								.getColumnIndex("followId"));
				followId = followId == null ? "" : followId;
				param.put("followId",
						followId);
				String patrolStatus = cursor
						.getString(cursor
								.getColumnIndex("patrolStatus"));
				patrolStatus = patrolStatus == null ? "" : patrolStatus;
				param.put("patrolStatus",
						patrolStatus);
				// The deviceStateId column is sent under the key deviceState.
				String deviceState = cursor
						.getString(cursor
								.getColumnIndex("deviceStateId"));
				deviceState = deviceState == null ? "" : deviceState;
				param.put("deviceState",
						deviceState);

				String extendedResult = cursor
						.getString(cursor
								.getColumnIndex("extendedResult"));
				extendedResult = extendedResult == null ? "" : extendedResult;
				param.put("extendedResult",
						extendedResult);

				String roadId = cursor
						.getString(cursor
								.getColumnIndex("roadId"));
				roadId = roadId == null ? "" : roadId;
				param.put("roadId",
						roadId);

				String receiptsId = cursor
						.getString(cursor
								.getColumnIndex("receiptsId"));
				receiptsId = receiptsId == null ? "" : receiptsId;
				param.put("receiptsId",
						receiptsId);

				param.put(
						"gtformId",
						cursor.getString(cursor
								.getColumnIndex("gtformId")));

				InputStream is = null;
				int res = -1;
				try {
					is = HttpUtil.submitToServer(
							"http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do", param);
					if (is != null) {
						res = xmlParseTool.getFixTaskUpdateResult(is);
						is.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					cursor.close();
					if (callback != null) {
						callback.onFailure("上传失败");
					}
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					cursor.close();
					if (callback != null) {
						callback.onFailure("上传失败");
					}
					return false;
				}
				Log.i("submit task detail result:", res + "");
				// Success flags the row by recordId. Then every attachment whose
				// serverTaskDetailId equals that recordId is set to status 4, whatever its current
				// status, unlike the status='3' filter used by the task and road uploads.
				if (1 == res) {
					contentValues = new ContentValues();
					contentValues.put("isSyncStatus", "1");
					String sql = "recordId=?";
					String[] selectionArgs = { recordId };
					contentResolver.update(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
							contentValues, sql, selectionArgs);
					contentValues.clear();
					contentValues.put("status", "4");
					String sql2 = "serverTaskDetailId=?";
					String[] selectionArgs2 = { recordId };
					contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
							contentValues, sql2, selectionArgs2);
				} else {
					UserActionLog.out("SBXJ","Sync","上传巡检设备记录失败 result" + res + "\n url="
							+ "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do" + " param:"
							+ param.toString());
					cursor.close();
					if (callback != null) {
						callback.onFailure("上传失败");
					}
					return false;
				}
				cursor.moveToNext();
			}
		}
		// One close here covers both the empty cursor and a cursor whose rows were all uploaded.
		if (cursor != null) {
			cursor.close();
		}
		UserActionLog.out("SBXJ","Sync","结束:上传巡检设备记录");
		if (callback != null) {
			callback.onSuccess();
		}
		return true;
	}

	/**
	 * 上传巡检路线信息
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectRoadRecordToServer() {
		return submitInspectRoadRecordToServer(null);
	}

	/**
	 * 上传某一条巡检路线信息
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectRoadRecordToServer(String taskId) {
		// Posts code 116, the same code submitInspectTaskStateToServer posts.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(116, null, null, listener));
		}
		UserActionLog.out("SBXJ", "Sync", "开始:上传巡检路线信息(任务状态)");
		// Road records are chosen by userId and isSyncStatus '0', and a task id narrows them to
		// that task.
		String sql_where = "userId='" + mUserId + "' AND isSyncStatus='0'";
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			sql_where += " AND taskId='" + taskId + "'";
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.INSPECT_ROAD_URI, null,
				sql_where, null, null);
		if (cursor != null) {
			Log.i("road record size:", cursor.getCount() + "");
		}
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (shouldStop) {
					cursor.close();
					return false;
				}
				ContentValues contentValues = new ContentValues();
				Map<String, String> param = new HashMap<String, String>();
				String taskID = cursor
						.getString(cursor
								.getColumnIndex("taskId"));
				param.put("taskId", taskID);
				String roadId = cursor
						.getString(cursor
								.getColumnIndex("roadId"));
				param.put("roadId", roadId);
				param.put("taskState",
						cursor.getString(cursor
								.getColumnIndex("taskState")));
				param.put("detail",
						cursor.getString(cursor
								.getColumnIndex("inspectDetail")));
				param.put("taskType",
						cursor.getString(cursor
								.getColumnIndex("taskType")));
				// helpUserInfo is added only when non-empty, so the server sees the key missing
				// rather than blank.
				String helpUserInfo = cursor
						.getString(cursor
								.getColumnIndex("helpUserInfo"));
				if (!PublicFunctions.isStringNullOrEmpty(helpUserInfo)) {
					param.put("helpUserInfo",
							helpUserInfo);
				}
				// The sub_time column is sent as submitDate, and userId comes from the stored user
				// rather than the row.
				param.put("submitDate",
						cursor.getString(cursor
								.getColumnIndex("sub_time")));
				param.put("userId", mUserId);
				InputStream is = null;
				int res = -1;
				try {
					is = HttpUtil.submitToServer(
							"http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadRoadRecordTI.do", param);
					if (is != null) {
						res = xmlParseTool.getFixTaskUpdateResult(is);
						is.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					cursor.close();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					cursor.close();
					return false;
				}
				Log.i("submit task detail result:", res + "");
				// The sync flag update matches on roadId alone, so any road row sharing this
				// roadId is flagged. The attachment promotion is keyed by the task id and limited
				// to status 3.
				if (1 == res) {
					contentValues.put("isSyncStatus", "1");
					String sql = "roadId=?";
					String[] selectionArgs = { roadId };
					contentResolver.update(QPIPhoneProvider.INSPECT_ROAD_URI,
							contentValues, sql, selectionArgs);
					contentValues.clear();
					contentValues.put("status", "4");
					String sql2 = "serverTaskDetailId=? AND status='3'";
					String[] selectionArgs2 = { taskID };
					contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
							contentValues, sql2, selectionArgs2);
				} else {
					UserActionLog.out("SBXJ","Sync","上传巡检路线信息(任务状态)失败 result: " + res
							+ "\n url=" + "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadRoadRecordTI.do"
							+ " param:" + param.toString());
					cursor.close();
					return false;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		UserActionLog.out("SBXJ","Sync","结束:上传巡检路线信息(任务状态)");
		return true;
	}

	/**
	 * 上传关闭和完成的巡检任务
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskStateToServer() {
		return submitInspectTaskStateToServer(null);
	}

	/**
	 * 上传某一条关闭和完成的巡检任务
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitInspectTaskStateToServer(String taskId) {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(116, null, null, listener));
		}
		// Only unsynced tasks of this user with taskState 1 or 3 are sent, each with just its id
		// and state.
		String sql_where = "isSyncStatus='0' AND "
				+ "userId='" + mUserId + "' AND "
				+ "taskState IN ('1','3')";
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			sql_where += " AND taskId='" + taskId + "'";
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null,
				sql_where, null, null);
		if (cursor != null) {
			Log.i("inspect_task update count:", cursor.getCount() + "");
		}
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (shouldStop) {
					cursor.close();
					return false;
				}
				ContentValues contentValues = new ContentValues();
				Map<String, String> param = new HashMap<String, String>();
				String taskID = cursor
						.getString(cursor
								.getColumnIndex("taskId"));
				param.put("taskId", taskID);
				param.put("taskState",
						cursor.getString(cursor
								.getColumnIndex("taskState")));
				InputStream is = null;
				int res = -1;
				try {
					is = HttpUtil.submitToServer(
							"http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskStateTI.do", param);
					if (is != null) {
						res = xmlParseTool.getFixTaskUpdateResult(is);
						is.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("submit inspect taskState result: ", res + "");
				if (1 == res) {
					contentValues.put("isSyncStatus", "1");
					// The flag update is limited to the task id and the current user, matching the
					// query's scope.
					String sql = "taskId=? and "
							+ "userId='" + mUserId + "'";
					String[] selectionArgs = { taskID };
					contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI,
							contentValues, sql, selectionArgs);
				} else {
					UserActionLog.out("SBXJ","Sync","上传关闭和完成的任务result: " + res + "\n url="
							+ "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_uploadTaskStateTI.do" + " param:"
							+ param.toString());
					cursor.close();
					return false;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return true;
	}

	/**
	 * 上传巡检相关的附件
	 * 
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitAttachment() {
		return submitAttachment(null);
	}

	/**
	 * 上传指定记录关联的附件
	 *
	 * @return true 上传成功(服务器端修改成功) false 上传失败(服务器修改失败)
	 */
	public boolean submitAttachment(String[] fileUUIDs) {
		if (activity != null) {
			// Posts code 56, then uploads five attachment categories in a fixed order through one
			// AttachmentSyncTool.
			activity.runOnUiThread(new SyncMessageDistribution(56, null, null, listener));
		}
		// 巡检路线附件
		UploadFileByUUID uploadFileByUUID = new UploadFileByUUID(mContext, listener);
		// The uploader shares this tool's listener, so its progress messages reach the same
		// receiver.
		AttachmentSyncTool attachmentSyncTool = new AttachmentSyncTool(mContext, null, uploadFileByUUID);
		// Stop is checked before each of the first four categories. The method then returns true
		// without reading any result from submitAttchments.
		if (shouldStop) {
			return false;
		}
		// The same fileUUIDs array is passed for every category.
		attachmentSyncTool.submitAttchments(fileUUIDs, "INSPECTSOUTE_ATTACHMENT");
		// 巡检任务附件
		if (shouldStop) {
			return false;
		}
		attachmentSyncTool.submitAttchments(fileUUIDs, "INSPECTTASK_ATTACHMENT");
		// 现场处理附件
		if (shouldStop) {
			return false;
		}
		attachmentSyncTool.submitAttchments(fileUUIDs, "FIELD_ATTACHMENT");
		// 转单记录附件
		if (shouldStop) {
			return false;
		}
		attachmentSyncTool.submitAttchments(fileUUIDs, "RELAY_ATTACHMENT");
		// 维保审核附件
		attachmentSyncTool.submitAttchments(fileUUIDs, "MAINTAIN_VERIFY_TASK_ATTACHMENT");
		return true;
	}

	/**
	 * 上传TaskId一条记录关联的附件(提交当前一条)
	 */
	public boolean submitAttachmentByTask(String taskId) {
		UserActionLog.out("XMHC","Sync","开始：上传附件");
		// An empty task id falls back to uploading attachments for every record with no id filter.
		if (PublicFunctions.isStringNullOrEmpty(taskId)) {
			return submitAttachment();
		}
		StringBuilder sb = new StringBuilder();
		StringBuffer sqlWhere = new StringBuffer();
		List<String> taskRecordIdList = new ArrayList<String>();
		// 设备检查记录提交taskRecordId
		String where = "taskId ='" + taskId + "' AND userId ='" + mUserId + "'";
		Cursor c = contentResolver.query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null,
				where, null, null);
		if (c != null) {
			// Positioning before the first row lets the moveToNext loop visit every row, and it
			// does nothing on an empty cursor.
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				taskRecordIdList.add(c.getString(c
						.getColumnIndex("recordId")));
			}
			c.close();
		}
		// 巡检任务提交taskId
		taskRecordIdList.add(taskId);
		if (taskRecordIdList.size() == 0) {
			return true;
		}
		String[] uuids = new String[taskRecordIdList.size()];
		for (int i = 0; i < taskRecordIdList.size(); i++) {
			uuids[i] = taskRecordIdList.get(i);
		}
		boolean result = submitAttachment(uuids);
		UserActionLog.out("XMHC","Sync","结束：上传附件");
		return result;
	}

	/**
	 * 上传维保审核任务的审核结果
	 */
	public boolean submitMaintainVerifyTask() {
		return submitMaintainVerifyTask(null);
	}

	/**
	 * 上传某一条维保审核任务的审核结果
	 */
	public boolean submitMaintainVerifyTask(String taskId) {
		// Each %s is filled per task by String.format, in order: task id, auditState, encoded
		// auditContent and the comma-joined file ids. userId is inserted once, unencoded.
		String url = "http://203.0.113.10:5905/qpi/rest/deviceInfo/appAudit"
				+ "?userId=" + mUserId
				+ "&taskId=%s"
				+ "&type=%s"
				+ "&remark=%s"
				+ "&filedId=%s";
		// Selects tasks audited by the current user whose audit result is still unsynced and whose
		// auditState is 12 or 13.
		String where = "auditSyncStatus='0' AND "
				+ "auditUser='" + mUserId + "' AND "
				+ "auditState IN ('12','13')";
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			where += " AND taskId='" + taskId + "'";
		}
		Cursor c = contentResolver.query(QPIPhoneProvider.INSPECT_TASK_URI, null,
				where, null, null);
		if (c != null) {
			Log.i("maintain verify update count:", "" + c.getCount());
		}
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				if (shouldStop) {
					c.close();
					return false;
				}
				String currTaskId = c.getString(c
						.getColumnIndex("taskId"));
				// 查询该任务已上传的附件
				StringBuffer sb = new StringBuffer();
				// The condition keeps attachments of this task and account that have status 4, or
				// that have unloadFlag 1 and a status other than 3. It matches on userAccount
				// rather than userId.
				sb.append("(");
				sb.append("qpi_attachments");
				sb.append(".");
				sb.append("status");
				sb.append("='");
				sb.append("4");
				sb.append("' or (");
				sb.append("unloadFlag");
				sb.append("='");
				sb.append("1");
				sb.append("' and ");
				sb.append("qpi_attachments");
				sb.append(".");
				sb.append("status");
				sb.append("<>'");
				sb.append("3");
				sb.append("')");
				sb.append(") and ");
				sb.append("userAccount");
				sb.append("='");
				sb.append(mUserAccount);
				sb.append("'");
				sb.append(" and serverTaskDetailId = '");
				sb.append(currTaskId);
				sb.append("'");
				Log.i("attachment SQL_WHERE:" + sb.toString());
				Cursor cursor = contentResolver.query(
						QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, sb.toString(),
						null, null);
				int count = 0;
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getCount();
				}
				Log.i("attachment count:" + count);
				StringBuffer fileIds = new StringBuffer();
				// Joins the fileIds with commas, and the trailing comma is removed afterwards.
				// Example: F1 and F2 give "F1,F2", and no rows give an empty value.
				while (cursor != null && !cursor.isAfterLast()) {
					fileIds.append(cursor
							.getString(cursor
									.getColumnIndex("fileId")));
					fileIds.append(",");
					cursor.moveToNext();
				}
				if (cursor != null) {
					cursor.close();
				}
				if (fileIds.length() > 0) {
					fileIds.deleteCharAt(fileIds.length() - 1);
				}
				// Only the audit content is URL-encoded. The task id, state and file ids are
				// placed into the URL as they are.
				String currUrl = String.format(url, currTaskId, c.getString(c
						.getColumnIndex("auditState")), encodeParam(c.getString(c
						.getColumnIndex("auditContent"))), fileIds.toString());
				LogUtil.i("maintain verify url " + currUrl);
				int res = -1;
				InputStream is = null;
				try {
					is = HttpUtil.getUrlData(currUrl);
					if (is != null) {
						String rep = new String(JsonUtils.readInputStream(is), "UTF-8");
						JSONObject obj = new JSONObject(rep);
						res = obj.optInt("code");
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					PublicFunctions.closeQuietly(is);
				}
				Log.i("submit inspect taskState result: ", "" + res);
				// Success here is code 200, not the 1 used by the POST uploads.
				if (200 == res) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("auditSyncStatus", "1");
					// The update matches the userId column, while the query selected by auditUser.
					String sql = "taskId=? and "
							+ "userId='" + mUserId + "'";
					String[] selectionArgs = { currTaskId };
					contentResolver.update(QPIPhoneProvider.INSPECT_TASK_URI,
							contentValues, sql, selectionArgs);
				} else {
					UserActionLog.out("SBXJ","Sync","上传维保审核任务result: " + res + "\n url="
							+ currUrl);
					c.close();
					return false;
				}
				c.moveToNext();
			}
			c.close();
		}
		return true;
	}

	/**
	 * 上传维保审核的设备记录
	 */
	public boolean submitMaintainVerifyTaskRecord() {
		return submitMaintainVerifyTaskRecord(null);
	}

	/**
	 * 上传某一条维保审核任务下的设备记录
	 */
	public boolean submitMaintainVerifyTaskRecord(String taskId) {
		// Only recordId and auditState are filled in per row. auditOpinion and filedId are always
		// sent empty.
		String url = "http://203.0.113.10:5905/qpi/rest/deviceInfo/auditRuleRecord"
				+ "?userId=" + mUserId
				+ "&recordId=%s"
				+ "&auditState=%s"
				+ "&auditOpinion="
				+ "&filedId=";
		// No user condition is applied, so unsynced audited records of any user in the table are
		// sent.
		String where = "auditSyncStatus='0' AND "
				+ "auditState IN ('12','13')";
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			where += " AND taskId='" + taskId + "'";
		}
		Cursor c = contentResolver.query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null,
				where, null, null);
		if (c != null) {
			Log.i("maintain verify update count:", "" + c.getCount());
		}
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				if (shouldStop) {
					c.close();
					return false;
				}
				String deviceId = c.getString(c
						.getColumnIndex("deviceId"));
				String currUrl = String.format(url, c.getString(c
						.getColumnIndex("recordId")), c.getString(c
						.getColumnIndex("auditState")));
				LogUtil.i("maintain verify url " + currUrl);
				int res = -1;
				InputStream is = null;
				try {
					is = HttpUtil.getUrlData(currUrl);
					if (is != null) {
						String rep = new String(JsonUtils.readInputStream(is), "UTF-8");
						JSONObject obj = new JSONObject(rep);
						// This endpoint's success code is read from "resultCode" instead of
						// "code". A missing field yields 0 and aborts the batch.
						res = obj.optInt("resultCode");
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					PublicFunctions.closeQuietly(is);
				}
				Log.i("submit inspect taskState result: ", "" + res);
				if (200 == res) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("auditSyncStatus", "1");
					// The audit-synced flag is set on the current recordId only.
					String sql = "recordId=?";
					String[] selectionArgs = { c.getString(c.getColumnIndex("recordId")) };
					contentResolver.update(QPIPhoneProvider.EQUIPMENT_RECORD_URI,
							contentValues, sql, selectionArgs);
				} else {
					UserActionLog.out("SBXJ","Sync","上传维保审核任务记录result: " + res + "\n url="
							+ currUrl);
					c.close();
					return false;
				}
				// Advances only after a 200 result, since any other result has already returned
				// false.
				c.moveToNext();
			}
			c.close();
		}
		return true;
	}
}
