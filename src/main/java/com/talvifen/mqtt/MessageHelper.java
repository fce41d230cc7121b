/*
 * Turns each incoming JSON push message into local state. It reads messageType and routes the
 * message to exactly one handler per type. Handlers write chat records through SQLiteManage,
 * upsert task, repair-order, inspection or approval rows through the content provider, or update
 * shared preferences. receiveMessage builds a single MessageListItem holding sender, local account
 * and date; handlers fill in its text, type and flag, and the same item then goes out in a
 * chat-message broadcast. Most upserts query by a server key, insert when no row comes back or the
 * cursor is null, and otherwise update.
 */
package com.talvifen.mqtt;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.util.MaintainSyncTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.selnedor.model.CloseTaskApprove;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.SQLiteManage;
import com.selnedor.utility.TimeRender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {

	private Context mContext;
	private SQLiteManage sqliteManage = null;
	/**
	 * Account captured once when the singleton is built. It becomes user_to on every item and the
	 * owner of task detail and attachment rows, and it does not follow later changes to the stored
	 * account.
	 */
	private String userAccount;

	private MessageHelper(Context context) {
		this.mContext = context;
		// Obtained once per instance and used for all chat, leave-approval and close-task records.
		sqliteManage = SQLiteManage.getInstance(context);
		userAccount = QPIApplication.getString("userAccount", "");
	}

	/**
	 * Intent extra key for the message sender, used by both the general chat broadcast and the
	 * grab-order broadcast.
	 */
	public static final String SEND_FROM = "send_from";

	/**
	 * Shared instance; null until getInstance first runs, and null again after stopMessage.
	 */
	public static MessageHelper mMqttMessageHelper = null;

	/**
	 * Creates the instance on the first call. The context argument is only used on that call, so
	 * later callers get the instance bound to the first context even when they pass another one.
	 */
	public static MessageHelper getInstance(Context context) {
		if (mMqttMessageHelper == null) {
			mMqttMessageHelper = new MessageHelper(context);
		}
		return mMqttMessageHelper;
	}

	/**
	 * Drops the shared instance so the next getInstance builds a fresh one, which re-reads the
	 * stored account and binds the new context.
	 */
	public static void stopMessage() {
		mMqttMessageHelper = null;
	}

	/**
	 * Entry point for one raw message string. Every message, recognised type or not, reaches
	 * exactly one handler. The broadcast at the end follows any handler that returns normally,
	 * including handlers that return early without storing anything.
	 */
	public void receiveMessage(String message) {
		try {
			// Parsing the whole text first means text that is not a JSON object throws here and is
			// caught below, so no handler runs and no broadcast is sent.
			JSONObject msg = new JSONObject(message);
			String time = PublicFunctions.encodeMessageToString(message, "time");
			String from = PublicFunctions.encodeMessageToString(message, "from");
			MessageListItem msgitem = new MessageListItem();
			// The sender doubles as the display name until a handler replaces it with a resource
			// string, as most typed handlers do.
			msgitem.setContact_name(from);
			msgitem.setUser_from(from);
			msgitem.setUser_to(userAccount);
			// Prefer the server time; fall back to the current local date when the time field
			// comes back null.
			if (time != null) {
				msgitem.setDate(time);
			} else {
				msgitem.setDate(TimeRender.getCompleteDate());
			}
			
			String messageType = PublicFunctions.encodeMessageToString(message, "messageType");
			if("taskproblem".equals(messageType)){
				handleTaskProblem(message, msgitem);
			}else if ("readingMessage".equals(messageType)) {
				handleReadingMessage(message, msgitem, time);
			}else if("maintain".equals(messageType)){
				handleMaintain(message, msgitem);
			}else if("maintaintaskurgent".equals(messageType)){
				handleMaintainUrgent(message, msgitem);
			}else if("acquireMaintainTask".equals(messageType)){
				handleAcquireMaintainTask(message, msgitem, from);
			}else if ("vacation".equals(messageType)) {
				handleVacation(message, msgitem);
			}else if("qpitaskclose".equals(messageType)){
				handleQpiTaskClose(message, msgitem);
			}else if ("leaveRequest".equals(messageType)) {
				handleVacationResult(message, msgitem);
			}else if("devicePatrolTask".equals(messageType)){
				handleDevice(message, msgitem);
			}else if("devicePatrolGrabTask".equals(messageType)){
				handleDevicePatrolGrabTask(message, msgitem);
			}else if ("warningRecord".equals(messageType)) {
				handleWarningMessage(message, msgitem);
			}else if("devicePatrolFinishTask".equals(messageType)){
				handleDevicePatrolFinishTaskMsg(message);
			}else if("partTimeApprove".equals(messageType)){
				handleMaintainParttimeApproveMsg(message, msgitem);
			}else if("partTimeApproveResult".equals(messageType)){
				handleMaintainParttimeApproveResultMsg(message, msgitem);
			}else if("ebawaring".equals(messageType)){
				handleMsgWithType(message, msgitem);
			}else if("egywaring".equals(messageType)){
				handleMsgWithType(message, msgitem, messageType);
			}else if("crmtask".equals(messageType) || "crmtaskrepair".equals(messageType) || 
					"crmclose".equals(messageType) || "crmpause".equals(messageType) || 
					"crmUnReplyCustoms".equals(messageType) || "approveResult".equals(messageType) || 
					"problemabnormityclose".equals(messageType) || "abnormalEndApproval".equals(messageType) || 
					"compensateRegist".equals(messageType) || "collectiveAppeal".equals(messageType)){
				// All ten land-style types share one handler, which maps each to its own item
				// type.
				handLandMessage(message, msgitem, messageType);
			}else{
				// Anything unrecognised, including a message without messageType, is stored as a
				// plain chat line.
				handleNormalMessage(message, msgitem);
			}
			// Send Broadcast
			Intent intent = new Intent("com.selnedor.ui.chatmessage");
			intent.putExtra(SEND_FROM, from);
			// The item carries whatever the handler left in it. For types that never touch it,
			// such as the patrol-finish message, only the sender, recipient and date are set.
			intent.putExtra("message", msgitem);
			mContext.sendBroadcast(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts a problem task, then its rectification detail rows, then each detail's attachments.
	 * The task is keyed by serverTaskId, details by detailId and attachments by fileId, so a
	 * repeated message updates rows instead of duplicating them. Ends with the
	 * new_problem_task_action broadcast. A JSONException at any point stops processing there and
	 * skips that broadcast.
	 */
	private void handleTaskProblem(String message, MessageListItem msgitem) {

		try {
			JSONObject msg = new JSONObject(message);
			// getJSONObject throws when messageBody is absent, so such a message writes nothing.
			JSONObject body = msg.getJSONObject("messageBody");
			String serverTaskId = body.optString("taskId");
			ContentValues values = new ContentValues();
			values.put("status", body.optString("status"));
			values.put("inspector", body.optString("inspector"));
			values.put("qpiId", body.optString("qpiId"));
			values.put("domain", body.optString("domain"));
			values.put("category", body.optString("category"));
			values.put("startTime", body.optString("startTime"));
			values.put("endTime", body.optString("endTime"));
			values.put("submitTime", body.optString("submitTime"));
			values.put("project", body.optString("project"));
			values.put("score", body.optString("score"));
			values.put("frequece", body.optString("frequency"));
			values.put("originaluserAccount", body.optString("userAccount"));
			values.put("checkerAccount", body.optString("checkerAccount"));
			values.put("checkerName", body.optString("checkerName"));
			values.put("sync", "1");
			// userAccount on the task row is the inspector's account from the message, not the
			// local account used for the detail rows below.
			values.put("userAccount", body.optString("inspectorAccount"));

			values.put("serverTaskId", serverTaskId);
			String taskScore = body.optString("evalScore");
			values.put("taskCompanyScore", taskScore);
			String taskLevel = body.optString("ruleId");
			values.put("taskCompanyTaskId", taskLevel);
			String taskPosition = body.optString("positionId");
			values.put("taskPositionId", taskPosition);
			
			String devicePatrAddrIds = body.optString("taskDevicePatrAddrIds");
			// Put only when present, so an update keeps an existing taskDevicePatrAddrIds value
			// instead of blanking it.
			if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
				values.put("taskDevicePatrAddrIds", devicePatrAddrIds);
			}
			String maintainTaskId = body.optString("maintainTaskId");
			// Normalised so the column is always written on both insert and update.
			maintainTaskId = PublicFunctions.isStringNullOrEmpty(maintainTaskId) ? "" : maintainTaskId;
			values.put("taskMaintainTaskId", maintainTaskId);
			values.put("taskMaintainTaskStatus", body.optString("maintainTaskState"));
			// 保存任务逐级上报流程的账号信息
			values.put("taskFollowUpAccountList", body.optString("flowPath"));
			// 设置任务是否被结束
			String taskCloseStatus = body.optString("isClosed");
			// A missing isClosed defaults to "0"; any other value is stored as sent.
			taskCloseStatus = PublicFunctions.isStringNullOrEmpty(taskCloseStatus) ? "0" : taskCloseStatus;
			values.put("taskCloseStatus", taskCloseStatus);
			String taskEndFlag = body.optString("endFlag");
			taskEndFlag = taskEndFlag == null ? "" : taskEndFlag;
			values.put("taskTimeOutStatus", taskEndFlag);
			// 任务产生方式
			String taskFrom = "";
			// initFlag maps to a source code: sysGeneration 0, terGeneration 1, quaGeneration 2,
			// disGeneration 3, patrolGeneration 4, crmGeneration 6. Any other value, including a
			// missing one, leaves taskFrom empty. For example, initFlag "patrolGeneration" stores
			// taskFrom "4".
			String initFlag = body.optString("initFlag");
			if ("sysGeneration".equals(initFlag)) {
				taskFrom = "0";
			} else if ("terGeneration".equals(initFlag)) {
				taskFrom = "1";
			} else if ("quaGeneration".equals(initFlag)) {
				taskFrom = "2";
			} else if ("disGeneration".equals(initFlag)) {
				taskFrom = "3";
			} else if ("patrolGeneration".equals(initFlag)) {
				taskFrom = "4";
			}else if ("crmGeneration".equals(initFlag)) {
				taskFrom = "6";
			}
			values.put("taskFrom", taskFrom);
			// 任务问题标识
			values.put("isProblem", "1");

			// 检查类型
			if (!body.optString("inspectorAccount").equals(body.optString("checkerAccount"))) {
				// When inspector and checker differ, for example inspectorAccount "a" and
				// checkerAccount "b", the task is flagged 2; identical accounts give 1.
				values.put("checkedFlag", "2");
			} else {
				values.put("checkedFlag", "1");
			}
			if (taskFrom == "1") {
				values.put("taskCoverageRate", 0d);
			} else {
				String taskCoverageRate = body.optString("spaceCoverRate");
				values.put("taskCoverageRate", taskCoverageRate);
			}
			// 任务间隔
			String taskInterval = body.optString("interval");
			values.put("taskInterval", taskInterval);
			String taskPatrolDeadline = body.optString("taskPatrolDeadline");
			values.put("taskPatrolDeadline", taskPatrolDeadline);
			String hasMustRecord = body.optString("hasMustRecord");
			values.put("isCheckPointMustRecord", hasMustRecord);
			//任务截止时间
			String deadLine = body.optString("deadLine");
			values.put("taskDetailDeadLine", deadLine);

			// msgReadFlag "2" goes into both the insert and the update, so a repeated message
			// marks an existing task again.
			values.put("msgReadFlag", "2");
			// Existence check by serverTaskId. A null cursor counts as not found and leads to an
			// insert.
			Cursor c = mContext.getContentResolver().query(QPIPhoneProvider.TASK_URI, new String[] { "serverTaskId" },
					"serverTaskId=?", new String[] { serverTaskId }, null);
			boolean isExist = false;
			if (c != null) {
				if (c.moveToFirst()) {
					isExist = true;
				}
				c.close();
			}
			if (!isExist) {
				mContext.getContentResolver().insert(QPIPhoneProvider.TASK_URI, values);
			} else {
				mContext.getContentResolver().update(QPIPhoneProvider.TASK_URI, values, "serverTaskId=?",
						new String[] { serverTaskId });
			}
			
			// A chat record is written only when the body has taskWarning, filed under the
			// paifa_task_message contact name and item type with the task id attached. Without it,
			// the item still goes out in the general broadcast but is not stored.
			if (body.has("taskWarning")) {
				String taskWarning = body.optString("taskWarning");
				msgitem.setContact_name(mContext.getString(R.string.paifa_task_message));
				msgitem.setTaskId(serverTaskId);
				msgitem.setMsg(taskWarning);
				msgitem.setMsgType("paifa_task_message");
				msgitem.setFlag("flag_unread");
				sqliteManage.insertChatRecord(msgitem);
				mContext.sendBroadcast(new Intent("NEW_DISTRIBUTION_TASK_ACTION"));
			}

			String rectListData = body.optString("rectListData");
			// rectListData arrives as JSON text rather than a nested array, so it is parsed
			// separately. Text that is not a valid array throws and ends the method before the
			// problem-task broadcast.
			JSONArray rectArray = new JSONArray(rectListData);

			for (int i = 0; i < rectArray.length(); i++) {
				// body is reused for each rectification object, so from here on it no longer
				// refers to messageBody.
				body = rectArray.getJSONObject(i);
				String rectId = body.optString("detailId");
				String rectFileId =  body.optString("fileId");
				values = new ContentValues();
				// Detail rows take taskId from the rectification object itself, not from the outer
				// serverTaskId.
				values.put("serverTaskId", body.optString("taskId"));
				values.put("serverTaskDetailId", rectId);
				values.put("submitTime", body.optString("submitTime"));
				values.put("checkerAccount", body.optString("checkerAccount"));
				values.put("checkerName", body.optString("checkerName"));
				values.put("checkType", body.optString("checkType"));
				values.put("record", body.optString("record"));
				values.put("taskDeadline", body.optString("deadline"));
				values.put("attachments", body.optString("attachments"));
				values.put("conclusion", body.optString("conclusion"));
				values.put("opinion", body.optString("opinion"));
				values.put("toPunishScore", body.optString("toPunishScore"));
				values.put("reCheckerAccount", body.optString("reCheckerAccount"));
				values.put("reCheckerAccountName", body.optString("reCheckerName"));
				values.put("punishAccountName", body.optString("toPunishUserName"));
				// Detail rows are owned by the local account captured in the singleton, unlike the
				// task row above.
				values.put("userAccount", userAccount);
				values.put("sync", "1");
				//问题大类
				values.put("problemTypeId", body.optString("quesSortId"));
				values.put("problemTypeName", body.optString("quesSortName"));
				values.put("reviewedUserIds", body.optString("checkedUserIds"));
				values.put("reviewedUserNames", body.optString("checkedUserNames"));
				String subTaskId = body.optString("subTaskId");
				values.put("taskDetailSubTaskId", subTaskId);
				values.put("fileId", rectFileId);

				String isFirst = body.optString("isFirstRect");
				// A missing isFirstRect defaults to "0".
				isFirst = PublicFunctions.isStringNullOrEmpty(isFirst) ? "0" : isFirst;
				values.put("taskDetailIsFirst", isFirst);
				values.put("scanTimeAddress", body.optString("scanTimeAddress"));
				values.put("patrolDeadLine", body.optString("secuDisTime"));

				// Same query-then-insert-or-update pattern, keyed by detailId.
				c = mContext.getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "serverTaskDetailId" },
						"serverTaskDetailId=?", new String[] { rectId }, null);
				isExist = false;
				if (c != null) {
					if (c.moveToFirst()) {
						isExist = true;
					}
					c.close();
				}
				if (!isExist) {
					mContext.getContentResolver().insert(QPIPhoneProvider.TASK_DETAIL_URI, values);
				} else {
					mContext.getContentResolver().update(QPIPhoneProvider.TASK_DETAIL_URI, values, "serverTaskDetailId=?",
							new String[] { rectId });
				}

				// qpiFiles must be read here, before the inner loop reassigns body to each file
				// object.
				String qpifiles = body.optString("qpiFiles");

				JSONArray files = new JSONArray(qpifiles);
				for (int j = 0; j < files.length(); j++) {
					// body now points at one attachment; the next outer iteration resets it at the
					// top of the loop.
					body = files.getJSONObject(j);
					String fileId = body.optString("fileId");
					values = new ContentValues();
					values.put("serverTaskDetailId", body.optString("rectId"));
					values.put("userAccount", userAccount);
					values.put("status", "1");
					values.put("type", body.optString("fileType"));
					values.put("unloadFlag", "1");
					String doModified = body.optString("modify");
					// Only an exact "1" counts as modified; any other value, including a missing
					// one, becomes "0".
					doModified = "1".equals(doModified) ? "1" : "0";
					values.put("doModified", doModified);
					if ("ATTACHMENT_TYPE_QPI_RECORD".equals("QPI_ATTACHMENT")) {
						values.put("attachmentType", "ATTACHMENT_TYPE_QPI_RECORD");
					} else if ("QPI_ATTACHMENT".equals("QPI_ATTACHMENT") ){
						values.put("attachmentType", "QPI_ATTACHMENT");
					} else if ("REPAIR_ATTACHMENT".equals("QPI_ATTACHMENT") ){
						values.put("attachmentType", "REPAIR_ATTACHMENT");
					} else if ("REPAIR_ATTACHMENT_SIGN".equals("QPI_ATTACHMENT") ){
						values.put("attachmentType", "REPAIR_ATTACHMENT_SIGN");
					}else if ("ATTACHMENT_FEEDBACK".equals("QPI_ATTACHMENT") || "ATTACHMENT_FEEDBACK_ORDER".equals("QPI_ATTACHMENT")){
						values.put("attachmentType", "ATTACHMENT_FEEDBACK");
					}

					c = mContext.getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, new String[] { "serverTaskDetailId" },
							"fileId=?", new String[] { fileId }, null);
					isExist = false;
					if (c != null) {
						if (c.moveToFirst()) {
							isExist = true;
						}
						c.close();
					}
					// fileId is added only on insert; an update matches by fileId and leaves that
					// column as it is.
					if (!isExist) {
						values.put("fileId", fileId);
						mContext.getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values);
					} else {
						mContext.getContentResolver().update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, "fileId=?",
								new String[] { fileId });
					}
				}
			}
			// Sent once after all rows are written, whether or not any rectification rows existed.
			Intent intent = new Intent("new_problem_task_action");
			mContext.sendBroadcast(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles read receipts. Only type "hecha" acts: it stamps readTime and checkedFlag "1" on the
	 * task matching taskId, looks up that task's inspector, and stores a notice naming that
	 * person. Other types change nothing, though receiveMessage still broadcasts the item.
	 */
	private void handleReadingMessage(String message, MessageListItem msgitem, String time) {

		try {
			JSONObject msg = new JSONObject(message);
			JSONObject body = msg.getJSONObject("messageBody");
			String type = body.optString("type");
			String taskId = body.optString("taskId");
			String readDate = body.optString("readingDate");
			if ("hecha".equals(type)) {
				ContentResolver cr = mContext.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("readTime", readDate);
				values.put("checkedFlag", "1");
				String where = "serverTaskId = ?";
				String[] whereArgs = { taskId };
				// The update runs before the lookup, so the name read below comes from the same
				// row. If no row matches, the update changes nothing and the cursor finds nothing.
				cr.update(QPIPhoneProvider.TASK_URI, values, where, whereArgs);
				String inspectPerson = null;
				Cursor cur = cr.query(QPIPhoneProvider.TASK_URI, new String[] { "inspector" }, where, whereArgs, null);
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					inspectPerson = cur.getString(cur.getColumnIndex("inspector"));
				}
				if (cur != null) {
					cur.close();
				}
				// The refresh broadcast goes out before the chat record is inserted.
				mContext.sendBroadcast(new Intent("REFRESH DATA ACTION"));
				if (time != null) {
					msgitem.setDate(time);
				} else {
					msgitem.setDate(TimeRender.getCompleteDate());
				}
				// Without an inspector name a generic notice text is used; otherwise the name is
				// prefixed to a fixed sentence.
				if (PublicFunctions.isStringNullOrEmpty(inspectPerson)) {
					inspectPerson = "您有一条问题跟踪被阅读";
				} else {
					inspectPerson = inspectPerson + "阅读了您指派给他的问题跟踪。";
				}
				msgitem.setMsg(inspectPerson);
				msgitem.setMsgType("normal_message");
				msgitem.setFlag("flag_unread");
				sqliteManage.insertChatRecord(msgitem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a repair-order update. It may bump a new-order counter and may store a chat line. It
	 * then either deletes the order locally, when the order now belongs to someone else, or
	 * upserts it through handleMaintainTaskMsg. new_maintain_task_action, carrying receiptState,
	 * is broadcast only when one of those two paths changed local data.
	 */
	private void handleMaintain(String message, MessageListItem msgitem) {
		SharedPreferences sharePref = QPIApplication.sharedPreferences;
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String receiptState = PublicFunctions.encodeMessageToString(messageBody, "receiptState");
		// receiptState "5" counts as a new order: the stored counter goes up by one (3 becomes 4)
		// and the new-order flag is set. commit writes synchronously before the method continues.
		if ("5".equals(receiptState)) {
			int repairOrderNum = sharePref.getInt(QPIConstants.MAINTAIN_TASK_NUM, 0);
			SharedPreferences.Editor editor = sharePref.edit();
			editor.putInt(QPIConstants.MAINTAIN_TASK_NUM, repairOrderNum + 1);
			editor.putBoolean(QPIConstants.NEW_MAINTAN_TASK, true);
			editor.commit();
		}
		
		String isInsertMsg = PublicFunctions.encodeMessageToString(messageBody, "isInsertMsg");
		// A chat line is stored only when the body asks for one with isInsertMsg "1".
		if("1".equals(isInsertMsg)){
			msgitem.setMsg(PublicFunctions.encodeMessageToString(messageBody, "content"));
			msgitem.setMsgType("normal_message");
			msgitem.setFlag("flag_unread");
			sqliteManage.insertChatRecord(msgitem);
		}
		// 工单已不属于当前用户时，清除其本地数据
		String currUserId = sharePref.getString("userId", "");
		String doneId = PublicFunctions.encodeMessageToString(messageBody, "taskId");
		String repair_detail_id = PublicFunctions.encodeMessageToString(messageBody, "repairRecordId");
		String currid = PublicFunctions.encodeMessageToString(messageBody, "currid");
		boolean needRefresh = false;
		// Deletion needs a non-empty local userId that differs from currid. With no stored userId
		// this branch never runs and the order is always upserted. Only rows matching both the
		// order id and the local user id are deleted.
		if (!PublicFunctions.isStringNullOrEmpty(currUserId) && !currUserId.equals(currid)) {
			// 删除单据主表数据
			String where = "repairOrderId=? AND currUserId=?";
			mContext.getContentResolver().delete(QPIPhoneProvider.REPAIR_ORDER_URI, where, new String[] { doneId, currUserId });
			needRefresh = true;
		}

		// 插入指派收到的消息
		if (!needRefresh) {
			// handleMaintainTaskMsg returns false when the same operation flow was already
			// applied, which suppresses the broadcast.
			needRefresh = handleMaintainTaskMsg(message, messageBody, msgitem, false);
		}

		// 发广播
		Intent intent = new Intent("new_maintain_task_action");
		if (needRefresh) {
			intent.putExtra("receiptState", receiptState);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Stores an urge notice. The item's taskId is replaced by a small JSON object holding the task
	 * id and the message type, so the chat record carries both in one field. If building that
	 * object throws, the plain task id is kept.
	 */
	private void handleMaintainUrgent(String message, MessageListItem msgitem) {
		
		String username = msgitem.getContact_name();
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String messageType = PublicFunctions.encodeMessageToString(message, "messageType");
		String taskId = PublicFunctions.encodeMessageToString(messageBody, "taskId");
		try {
			JSONObject receive_urge_order = new JSONObject();
			receive_urge_order.put("taskId", taskId);
			receive_urge_order.put("messageType", messageType);
			taskId = receive_urge_order.toString();
		} catch (Exception e) {
		}
		
		msgitem.setMsg(PublicFunctions.encodeMessageToString(messageBody, "content"));
		msgitem.setTaskId(taskId);
		
		msgitem.setMsgType("normal_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);

	}


	/**
	 * Handles a grab-order offer. It stores a chat card whose text is a JSON object with the order
	 * id, the order_rush_remind title, content, category, project and description. It then upserts
	 * the order in grab mode. When the upsert reports the flow was already handled, the card just
	 * stored is deleted and no grab broadcast is sent.
	 */
	private void handleAcquireMaintainTask(String message, MessageListItem msgitem, String from) {
		SharedPreferences sharePref = QPIApplication.sharedPreferences;
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		JSONObject acquire = new JSONObject();
		try {
			acquire.put("taskId", PublicFunctions.encodeMessageToString(messageBody, "receiptsId"));
			acquire.put("subActionName", mContext.getString(R.string.order_rush_remind));
			acquire.put("body", PublicFunctions.encodeMessageToString(messageBody, "content"));
			acquire.put("categoryName", PublicFunctions.encodeMessageToString(messageBody, "categoryName"));
			acquire.put("projectName", PublicFunctions.encodeMessageToString(messageBody, "projectName"));
			acquire.put("taskDesc", PublicFunctions.encodeMessageToString(messageBody, "taskDesc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msgitem.setTaskId(PublicFunctions.encodeMessageToString(messageBody, "receiptsId"));
		// The stored sender becomes a fixed id, while the grab broadcast below still passes the
		// original from.
		msgitem.setUser_from("orderRush");
		// isPartTime is read from the top-level message, not from messageBody. It selects the
		// part-time title and item type.
		if("1".equals(PublicFunctions.encodeMessageToString(message, "isPartTime"))){
			msgitem.setContact_name(mContext.getString(R.string.order_rush_parttime));
			msgitem.setMsgType("order_rush_parttime_message");
		}else{
			msgitem.setContact_name(mContext.getString(R.string.order_rush_title));
			msgitem.setMsgType("order_rush_message");
		}
		msgitem.setMsg(acquire.toString());
		msgitem.setFlag("flag_unread");
		// The returned row id is kept so the record can be removed if the order turns out to be
		// already handled.
		long insertRes = sqliteManage.insertOrUpdateChatRecord(msgitem);

		boolean handled = handleMaintainTaskMsg(message, messageBody, msgitem, true);

		// 发广播
		if (handled) {
			Intent intent = new Intent("new_order_rush_action");
			intent.putExtra(SEND_FROM, from);
			intent.putExtra("message", msgitem);
			mContext.sendBroadcast(intent);
		} else {
			// The row id is turned into a string for deleteChatMessage.
			sqliteManage.deleteChatMessage("" + insertRes);
		}
	}

	/**
	 * Upserts a repair order and one repair record for the local user, both for assigned updates
	 * (isAcquire false) and for grab offers (isAcquire true). isAcquire picks the id and date
	 * keys: receiptsId and submitDate for grabs, taskId and operateDate otherwise. Returns false,
	 * writing nothing, when an existing order's stored taskOperateFlow already contains the
	 * incoming selectProc. Otherwise returns true after both tables are written.
	 */
	private boolean handleMaintainTaskMsg(String message, String messageBody, MessageListItem msgitem, boolean isAcquire) {
		// Local user id from application storage; it scopes every lookup, insert and update below
		// to the current user.
		String currUserId = QPIApplication.getString("userId", "");
		String doneId = "";
		String operateDate = "";
		String repair_detail_id = "";
		if (isAcquire) {
			doneId = PublicFunctions.encodeMessageToString(messageBody, "receiptsId");
			operateDate = PublicFunctions.encodeMessageToString(messageBody, "submitDate");
		} else {
			doneId = PublicFunctions.encodeMessageToString(messageBody, "taskId");
			operateDate = PublicFunctions.encodeMessageToString(messageBody, "operateDate");
		}
		repair_detail_id = PublicFunctions.encodeMessageToString(messageBody, "repairRecordId");

		// 1.处理工单主表
		ContentValues value = new ContentValues();
		String repairOrderId = doneId;
		String repairOrderCode = PublicFunctions.encodeMessageToString(messageBody, "receiptsCode");
		String cateId = PublicFunctions.encodeMessageToString(messageBody, "cateId");
		String cateName = PublicFunctions.encodeMessageToString(messageBody, "cateName");
		String categoryId = PublicFunctions.encodeMessageToString(messageBody, "categoryId");
		String categoryName = PublicFunctions.encodeMessageToString(messageBody, "categoryName");
		String location = PublicFunctions.encodeMessageToString(messageBody, "location");
		String staateId = PublicFunctions.encodeMessageToString(messageBody, "receiptState");
		String staateName = PublicFunctions.encodeMessageToString(messageBody, "receiptStateName");
		String version = "";
		String projectId = PublicFunctions.encodeMessageToString(messageBody, "projectId");
		String projectName = PublicFunctions.encodeMessageToString(messageBody, "projectName");
		String currId = PublicFunctions.encodeMessageToString(messageBody, "currid");
		String sourId = PublicFunctions.encodeMessageToString(messageBody, "sourid");
		String sourName = PublicFunctions.encodeMessageToString(messageBody, "sourName");
		String submitDate = PublicFunctions.encodeMessageToString(messageBody, "submitDate");

		value.put("repairOrderId", repairOrderId);
		value.put("repairOrderCode", repairOrderCode);
		value.put("cateId", cateId);
		value.put("cateName", cateName);
		value.put("categoryId", categoryId);
		value.put("categoryName", categoryName);
		value.put("location", location);
		value.put("receiptState", staateId);
		value.put("definitionName", staateName);
		value.put("version", version);
		value.put("projectId", projectId);
		value.put("projectName", projectName);
		value.put("currId", currId);
		value.put("sourId", sourId);
		value.put("sourName", sourName);

		// Assigned updates always reset status to 0. Grab offers leave status out here, so an
		// update keeps the existing value and only an insert sets it.
		if(!isAcquire){
			value.put("status", 0);
		}
		value.put("submitDate", submitDate);
		
		String helpUserInfo = "";
		try {
			// mtainUserInfo is read from the top-level message. If that array is absent, the
			// exception is caught and the initial value is stored.
			JSONObject body = new JSONObject(message);
			helpUserInfo = body.getJSONArray("mtainUserInfo").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		value.put("helpUserInfo", helpUserInfo);
		value.put("modifyTime", operateDate);
		value.put("taskDesc", PublicFunctions.encodeMessageToString(messageBody, "taskDesc"));
		value.put("finder", PublicFunctions.encodeMessageToString(messageBody, "finder"));
		value.put("conPhone", PublicFunctions.encodeMessageToString(messageBody, "conPhone"));
		value.put("departId", PublicFunctions.encodeMessageToString(messageBody, "departId"));
		value.put("departName", PublicFunctions.encodeMessageToString(messageBody, "departName"));
		value.put("buildLocation", PublicFunctions.encodeMessageToString(messageBody, "buildLocation"));
		value.put("deviceId", PublicFunctions.encodeMessageToString(messageBody, "deviceId"));
		value.put("verificationId",
				PublicFunctions.encodeMessageToString(messageBody, "verificationId"));
		
		value.put("doHasRecordUpload", 0);
		value.put("currUserId", currUserId);
		//业主信息
		value.put("ownerId", PublicFunctions.encodeMessageToString(messageBody, "ownerid"));
		value.put("ownerName", PublicFunctions.encodeMessageToString(messageBody, "ownerName"));
		value.put("ownerPhone", PublicFunctions.encodeMessageToString(messageBody, "ownerTel"));
		value.put("orderSource", PublicFunctions.encodeMessageToString(messageBody, "orderSource"));
		value.put("appointTime", PublicFunctions.encodeMessageToString(messageBody, "appointTime"));
		value.put("isPaid", PublicFunctions.encodeMessageToString(messageBody, "ifPaid"));
		// taskOperateFlow is overwritten with the current selectProc, which the duplicate check
		// compares against when the next message arrives.
		value.put("taskOperateFlow", PublicFunctions.encodeMessageToString(messageBody, "selectProc"));
		String fromType = PublicFunctions.encodeMessageToString(messageBody, "fromType");
		// Put only when present, so an update keeps the stored orderFromType when the body lacks
		// fromType.
		if(!PublicFunctions.isStringNullOrEmpty(fromType)){
			value.put("orderFromType", fromType);
		}
		
		value.put("checkedFlag", "2");

		// 查询本地是否已存在该工单
		boolean isExisMaitainTask = false;
		String taskOperateFlow = null;
		// The existing row is read only to obtain its taskOperateFlow for the duplicate check.
		Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_URI, null,
				"repairOrderId=? and currUserId=?", new String[] { repairOrderId,currUserId }, null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				taskOperateFlow = cursor.getString(cursor.getColumnIndex("taskOperateFlow"));
				isExisMaitainTask = true;
			}
			cursor.close();
		}
		
		// Insert path. Grab orders start at status 6, msgReadFlag "2" is set only here, and a
		// delivery-date submission through MaintainSyncTool runs only for a newly inserted order.
		if (cursor == null || !isExisMaitainTask) {
			if (isAcquire) {
				value.put("status", 6);
			}
			value.put("msgReadFlag", "2");
			mContext.getContentResolver().insert(QPIPhoneProvider.REPAIR_ORDER_URI, value);
			MaintainSyncTool syncTool = new MaintainSyncTool(mContext);
			syncTool.submitRepairOrderDeliveryDate(repairOrderId);
		} else {
			String qpiId = PublicFunctions.getDefaultIfEmpty(PublicFunctions.encodeMessageToString(messageBody, "selectProc"));
			// 该操作流程已处理过则不再处理
			if(!PublicFunctions.isStringNullOrEmpty(taskOperateFlow) && taskOperateFlow.contains(qpiId)){
				return false;
			}
			mContext.getContentResolver().update(QPIPhoneProvider.REPAIR_ORDER_URI, value,
					"repairOrderId=? and currUserId=?", new String[] { repairOrderId,currUserId });
		}

		// 2.处理维修记录子表
		value = new ContentValues();

		String userId = PublicFunctions.encodeMessageToString(messageBody, "ownerid");
		String userName = PublicFunctions.encodeMessageToString(messageBody, "ownerName");
		String followId = PublicFunctions.encodeMessageToString(messageBody, "currid");
		String followName = PublicFunctions.encodeMessageToString(messageBody, "currName");
		String receiptState = PublicFunctions.encodeMessageToString(messageBody, "receiptState");
		String actionId;
		String actionName;
		// Assigned updates take the action from selectState and subActionName; grab offers use
		// actionId and actionName. Both pass through getDefaultIfEmpty.
		if(!isAcquire){
			actionId = PublicFunctions.encodeMessageToString(messageBody, "selectState");
			actionId = PublicFunctions.getDefaultIfEmpty(actionId);
			actionName = PublicFunctions.encodeMessageToString(messageBody, "subActionName");
			actionName = PublicFunctions.getDefaultIfEmpty(actionName);
			// Names longer than three characters lose their last two: "ABCDE" becomes "ABC". A
			// name of exactly three characters is kept whole.
			if(actionName.length() > 3){
				actionName = actionName.substring(0, actionName.length() - 2);
			}
		} else {
			actionId = PublicFunctions.encodeMessageToString(messageBody, "actionId");
			actionId = PublicFunctions.getDefaultIfEmpty(actionId);
			actionName = PublicFunctions.encodeMessageToString(messageBody, "actionName");
			actionName = PublicFunctions.getDefaultIfEmpty(actionName);
		}

		// The record's submitDate is the operation date, while the order row above kept the body's
		// submitDate. For grab offers both come from the same key.
		submitDate = operateDate;
		String recordDesc = PublicFunctions.encodeMessageToString(messageBody, "recordDesc");

		value.put("repairOrderId", repairOrderId);
		value.put("repairRecordId", repair_detail_id);
		value.put("userId", userId);
		value.put("userName", userName);
		value.put("followId", followId);
		value.put("followName", followName);
		value.put("currUserId", currUserId);
		value.put("receiptState", receiptState);
		value.put("actionId", actionId);
		value.put("actionName", actionName);
		value.put("submitDate", submitDate);
		value.put("recordDesc", recordDesc);

		// helpUserIds comes from the top-level message. On insert it is overwritten with an empty
		// value below, so it is kept only when an existing record is updated.
		String helpUserIds = PublicFunctions.encodeMessageToString(message, "helpUserIds");
		value.put("helpUserIds", helpUserIds);
		
		
		if(!isAcquire){
			value.put("status", 0);
		}

		// The record lookup is keyed by repairRecordId and the local user; a null cursor counts as
		// not found.
		cursor = mContext.getContentResolver().query(QPIPhoneProvider.REPAIR_RECORD_URI, null,
				"repairRecordId=? and currUserId=?", new String[] { repair_detail_id,currUserId }, null);
		boolean isExist = false;
		if (cursor != null) {
			isExist = cursor.moveToFirst();
			cursor.close();
		}
		if (!isExist) {
			// New records get attachments "0" and empty defaults for the remaining detail columns,
			// and grab records start at status 6.
			value.put("attachments", "0");
			
			value.put("secondCateId", "");
			value.put("secondCateName", "");
			value.put("thirdCateId", "");
			value.put("thirdCateName", "");
			value.put("moreCateIds", "");
			value.put("cateNumber", "");
			value.put("helpUserIds", "");
			value.put("satisfaction", "");
			value.put("guidance", "");
			value.put("isTimeoutComplete", "");
			value.put("extendInfo", "");
			if(isAcquire){
				value.put("status", 6);
			}
			
			mContext.getContentResolver().insert(QPIPhoneProvider.REPAIR_RECORD_URI, value);
		} else {
			mContext.getContentResolver().update(QPIPhoneProvider.REPAIR_RECORD_URI, value,
			        "repairRecordId=? and currUserId=?", new String[] { repair_detail_id,currUserId });
		}
		
		return true;
	}

	/**
	 * Handles a leave request awaiting approval. ParseTool builds the LeaveApprove from the body,
	 * and a null result stops the method before anything is stored or broadcast here. Otherwise
	 * the chat item holds only the vacationId. The approval is upserted by that id with status
	 * APPROVE_STATUS_NEW and the report URL.
	 */
	private void handleVacation(String message, MessageListItem msgitem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		Log.i("Approve messageBody:" + messageBody);
		ParseTool parse = new ParseTool();
		LeaveApprove approve = parse.getLeaveApproveObj(messageBody);
		if (approve == null) {
			return;
		}
		String recordId = PublicFunctions.encodeMessageToString(messageBody, "vacationId");
		msgitem.setContact_name(QPIApplication.context.getString(R.string.leave_approve));
		msgitem.setMsg(recordId);
		msgitem.setMsgType("leave_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);

		approve.setApproveId(recordId);
		// Every message resets the status to new, even when it updates an existing approval.
		approve.setApproveStatus(LeaveApprove.APPROVE_STATUS_NEW);
		String repurl = PublicFunctions.encodeMessageToString(messageBody, "repUrl");
		approve.setApproveRepUrl(repurl);
		if (!sqliteManage.isApproveExistByApproveId(recordId)) {
			sqliteManage.insertApprove(approve);
		} else {
			sqliteManage.updateApprove(approve);
		}

		Intent intent = new Intent("recieve_leave_approve");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Handles a task-close approval request. The approval is upserted by task id with status 1,
	 * then a chat item whose text is the task id is stored and recieve_closetask_approve is
	 * broadcast.
	 */
	private void handleQpiTaskClose(String message, MessageListItem msgitem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String taskId = PublicFunctions.encodeMessageToString(messageBody, "taskId");
		String closeTaskRecordId = PublicFunctions.encodeMessageToString(messageBody, "closeRecordId");
		String repurl = PublicFunctions.encodeMessageToString(messageBody, "repUrl");
		String userName = PublicFunctions.encodeMessageToString(messageBody, "userName");
		String cause = PublicFunctions.encodeMessageToString(messageBody, "reason");
		CloseTaskApprove CloseTaskApprove = new CloseTaskApprove();
		CloseTaskApprove.setCloseTaskId(taskId);
		CloseTaskApprove.setCloseTaskRecordId(closeTaskRecordId);
		CloseTaskApprove.setCloseTaskPersonName(userName);
		CloseTaskApprove.setCloseTaskRepurl(repurl);
		CloseTaskApprove.setCloseTaskCause(cause);
		CloseTaskApprove.setApproveStatus(1);
		// Existence is checked by task id, not by closeRecordId, so a second close request for the
		// same task updates the earlier one.
		if (!sqliteManage.isCloseTaskApproveExistByCloseTaskId(taskId)) {
			sqliteManage.insertCloseTaskApprove(CloseTaskApprove);
		} else {
			sqliteManage.updateCloseTaskApprove(CloseTaskApprove);
		}
		msgitem.setContact_name(QPIApplication.context.getString(R.string.task_approve));
		msgitem.setMsg(taskId);
		msgitem.setMsgType("closetask_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);

		Intent intent = new Intent("recieve_closetask_approve");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Applies a leave result: the leave request row matching recordId gets the new status, and the
	 * content is stored as a plain chat line. No broadcast is sent here beyond the general one.
	 */
	private void handleVacationResult(String message, MessageListItem msgitem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		Log.i("Approve result messageBody:" + messageBody);
		String taskId = PublicFunctions.encodeMessageToString(messageBody, "recordId");
		String status = PublicFunctions.encodeMessageToString(messageBody, "status");
		ContentValues values = new ContentValues();
		values.put("leaveRequestStatus", status);
		String where = "leaveRequestId=?";
		mContext.getContentResolver().update(QPIPhoneProvider.LEAVE_REQUEST_URI, values, where, new String[] { taskId });

		msgitem.setMsg(PublicFunctions.encodeMessageToString(messageBody, "content"));
		msgitem.setMsgType("normal_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
	}

	/**
	 * Handles an assigned patrol task. It stores a chat card with the task id, copied person, urge
	 * content and body text, upserts the task as non-grab, then broadcasts
	 * new_inspect_task_action.
	 */
	private void handleDevice(String message,MessageListItem item) {
		String messageBody = PublicFunctions.encodeMessageToString(message,"messageBody");
		String taskId = PublicFunctions.encodeMessageToString(messageBody, "taskId");
		
		JSONObject receive_urge_order = new JSONObject();
		try {
			receive_urge_order.put("taskId", taskId);
			receive_urge_order.put("messageType", "inspect_task_message");
			receive_urge_order.put("carbonCopyPerson", PublicFunctions.encodeMessageToString(messageBody, "pressOrderCCName"));
			receive_urge_order.put("urgeOrderContent", PublicFunctions.encodeMessageToString(messageBody, "pressOrderDetail"));
			receive_urge_order.put("body", PublicFunctions.encodeMessageToString(messageBody, "content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		item.setContact_name(mContext.getString(R.string.equip_index_title_text));
		item.setMsg(receive_urge_order.toString());
		item.setMsgType("inspect_task_message");
		item.setFlag("flag_unread");
		sqliteManage.insertChatRecord(item);
		
		handleInspectTaskMsg(messageBody, item,false);
		
		// 发广播
		mContext.sendBroadcast(new Intent("new_inspect_task_action"));
	}
	
	/**
	 * Handles a patrol task offered for grabbing. A task whose fullEndDate isTaskTimeOut judges
	 * passed is dropped before anything is stored. Otherwise a card with schedule, rule, location,
	 * project, rank and system fields is stored and the task is upserted in grab mode. No
	 * grab-specific broadcast is sent.
	 */
	private void handleDevicePatrolGrabTask(String message,MessageListItem item) {
		String messageBody = PublicFunctions.encodeMessageToString(message,"messageBody");
		String fullEndDate = PublicFunctions.encodeMessageToString(messageBody, "fullEndDate");
		
		//已超时的巡检任务不处理
		if(PublicFunctions.isTaskTimeOut(fullEndDate)){
			return;
		}
		
		String taskId = PublicFunctions.encodeMessageToString(messageBody, "taskId");
		
		JSONObject rush_task = new JSONObject();
		try {
			rush_task.put("taskId", taskId);
			rush_task.put("messageType", "inspect_task_rush_message");
			rush_task.put("body", PublicFunctions.encodeMessageToString(messageBody, "content"));
			rush_task.put("endTime", PublicFunctions.encodeMessageToString(messageBody, "endTime"));
			rush_task.put("fullEndDate", fullEndDate);
			rush_task.put("intervalType", PublicFunctions.encodeMessageToString(messageBody, "intervalType"));
			rush_task.put("intervalNum", PublicFunctions.encodeMessageToString(messageBody, "intervalNum"));
			rush_task.put("ruleName", PublicFunctions.encodeMessageToString(messageBody, "ruleName"));
			rush_task.put("locationName", PublicFunctions.encodeMessageToString(messageBody, "locationName"));
			rush_task.put("projectName", PublicFunctions.encodeMessageToString(messageBody, "projectName"));
			rush_task.put("inspectRank", PublicFunctions.encodeMessageToString(messageBody, "rank"));
			rush_task.put("system", PublicFunctions.encodeMessageToString(messageBody, "systemName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		item.setContact_name(mContext.getString(R.string.equipment_rush_title));
		item.setMsg(rush_task.toString());
		item.setMsgType("inspect_task_rush_message");
		item.setFlag("flag_unread");
		sqliteManage.insertChatRecord(item);
		
		handleInspectTaskMsg(messageBody, item,true);
	}
	
	/**
	 * Upserts the inspection task. The lookup matches taskId and the local userId. isTaskRush is
	 * 6 for grab tasks and 0 for assigned ones, and msgReadFlag "2" is set only on insert.
	 */
	private void handleInspectTaskMsg(String messageBody, MessageListItem item, boolean isInspectTaskRush) {
		String userId = PublicFunctions.encodeMessageToString(messageBody, "userId");
		String taskId = PublicFunctions.encodeMessageToString(messageBody, "taskId");

		ContentValues value = new ContentValues();
		
		// The row owner is the local user id, while currId holds the userId named in the message.
		value.put("taskId", taskId);
		value.put("userId", QPIApplication.sharedPreferences.getString("userId", ""));
		value.put("currId", userId);
		
		value.put("currName", PublicFunctions.encodeMessageToString(messageBody, "userName"));
		value.put("taskType", PublicFunctions.encodeMessageToString(messageBody, "taskType"));
		value.put("taskState", PublicFunctions.encodeMessageToString(messageBody, "taskState"));
		value.put("startTime", PublicFunctions.encodeMessageToString(messageBody, "startTime"));
		value.put("endTime", PublicFunctions.encodeMessageToString(messageBody, "endTime"));
		value.put("fullStartDate", PublicFunctions.encodeMessageToString(messageBody, "fullStartDate"));
		value.put("fullEndDate", PublicFunctions.encodeMessageToString(messageBody, "fullEndDate"));
		value.put("inspectRank", PublicFunctions.encodeMessageToString(messageBody, "rank"));
		value.put("intervalType", PublicFunctions.encodeMessageToString(messageBody, "intervalType"));
		value.put("intervalNum", PublicFunctions.encodeMessageToString(messageBody, "intervalNum"));
		value.put("ruleName", PublicFunctions.encodeMessageToString(messageBody, "ruleName"));
		value.put("sampleRate", PublicFunctions.encodeMessageToString(messageBody, "sampleRate"));
		value.put("cycle", PublicFunctions.encodeMessageToString(messageBody, "cycle"));
		value.put("handleTime", PublicFunctions.encodeMessageToString(messageBody, "handleTime"));
		value.put("standardLeveId", PublicFunctions.encodeMessageToString(messageBody, "standardLeveId"));
		
		value.put("ownerId", PublicFunctions.encodeMessageToString(messageBody, "ownerId"));
		
		value.put("sourId", PublicFunctions.encodeMessageToString(messageBody, "sourId"));
		// Body keys and column names differ here and just below: deviceIds feeds deviceId, and
		// taskGategory feeds taskCategory.
		value.put("deviceId", PublicFunctions.encodeMessageToString(messageBody, "deviceIds"));
		value.put("locationId", PublicFunctions.encodeMessageToString(messageBody, "locationId"));
		value.put("locationName", PublicFunctions.encodeMessageToString(messageBody, "locationName"));
		value.put("projectId", PublicFunctions.encodeMessageToString(messageBody, "projectId"));
		value.put("projectName", PublicFunctions.encodeMessageToString(messageBody, "projectName"));
		value.put("taskCategory", PublicFunctions.encodeMessageToString(messageBody, "taskGategory"));
		
		// task_source is always 1 for tasks arriving by message.
		value.put("task_source", 1);
		value.put("isTaskRush", isInspectTaskRush ? 6 : 0);
		boolean isExist = false;
		// The selection reuses the userId just put into value, so the lookup and the stored row
		// agree.
		String[] mSelectionArgs = { taskId, value.getAsString("userId") };
		Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, "taskId=? and userId=?",
				mSelectionArgs, null);
		if (cursor != null) {
			isExist = cursor.moveToFirst();
			cursor.close();
		}
		if (!isExist) {
			value.put("msgReadFlag", "2");
			mContext.getContentResolver().insert(QPIPhoneProvider.INSPECT_TASK_URI, value);
		} else {
			mContext.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, value, "taskId=? and userId=?",
					mSelectionArgs);
		}
	}

	/**
	 * Stores the content as a warning-record chat line; no task rows or extra broadcasts.
	 */
	private void handleWarningMessage(String message, MessageListItem msgitem) {
		Log.i("受到一条预警消息：" + msgitem.getContact_name() + "  " + userAccount);
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		msgitem.setMsg(PublicFunctions.encodeMessageToString(messageBody, "content"));
		msgitem.setMsgType("warning_record_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
	}

	/**
	 * Marks a finished patrol task as submitted. It sets taskState "1" and isSyncStatus "1", takes
	 * the handle time from the sumitTime key, and records the submitter name. No chat record is
	 * written.
	 */
	private void handleDevicePatrolFinishTaskMsg(String message) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		Log.i(messageBody);
		try {
			JSONObject msg = new JSONObject(messageBody);
			String taskId = msg.optString("taskId");
			String submitTime = msg.optString("sumitTime");
			String currName = msg.optString("userName");
			
			String userId = msg.optString("userId");
			
			
			// A message without a taskId changes nothing.
			if(PublicFunctions.isStringNullOrEmpty(taskId)) {
				return;
			}
			
			ContentValues values = new ContentValues();
			values.put("taskState", "1");
			values.put("isSyncStatus", "1");
			
			//提交巡检的时间
			values.put("handleTime", submitTime);
			values.put("currName", currName);
			
			//将该ID的巡检任务置为已提交状态
			String[] mSelectionArgs = { taskId };
			// The match is by taskId alone, so every local row for that task is updated, whichever
			// userId it belongs to.
			mContext.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, "taskId=? ", mSelectionArgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stores a part-time approval request as a chat card holding the applicant's id and name,
	 * punch team, punch project and team names.
	 */
	private void handleMaintainParttimeApproveMsg(String message, MessageListItem msgitem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String punchCardId = PublicFunctions.encodeMessageToString(messageBody, "punchCardId");
		
		JSONObject maintain_parttime_approve = new JSONObject();
		try {
			maintain_parttime_approve.put("userId", PublicFunctions.encodeMessageToString(messageBody, "userId"));
			maintain_parttime_approve.put("userName", PublicFunctions.encodeMessageToString(messageBody, "userName"));
			maintain_parttime_approve.put("punchTeamName", PublicFunctions.encodeMessageToString(messageBody, "punchTeamName"));
			maintain_parttime_approve.put("punchProjectName", PublicFunctions.encodeMessageToString(messageBody, "punchProjectName"));
			maintain_parttime_approve.put("teamName", PublicFunctions.encodeMessageToString(messageBody, "teamName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		msgitem.setContact_name(mContext.getString(R.string.parttime_approve));
		msgitem.setMsg(maintain_parttime_approve.toString());
		msgitem.setMsgType("order_approve_parttime_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
	}
	
	/**
	 * Stores the approval result as a chat card. It then records the approved flag in two places:
	 * application storage and the sign table row of the account read from storage.
	 */
	private void handleMaintainParttimeApproveResultMsg(String message, MessageListItem msgitem) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String punchCardId = PublicFunctions.encodeMessageToString(messageBody, "punchCardId");
		String status = PublicFunctions.encodeMessageToString(messageBody, "checkResult");
		
		JSONObject maintain_parttime_approve = new JSONObject();
		try {
			maintain_parttime_approve.put("punchCardId", punchCardId);
			maintain_parttime_approve.put("checkResult", status);
			maintain_parttime_approve.put("checkTime", PublicFunctions.encodeMessageToString(messageBody, "checkTime"));
			maintain_parttime_approve.put("content", PublicFunctions.encodeMessageToString(messageBody, "content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		msgitem.setContact_name(mContext.getString(R.string.parttime_maintain));
		msgitem.setMsg(maintain_parttime_approve.toString());
		msgitem.setMsgType("order_approve_parttime_result_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
		
		String maintainReplyCardToJson = "";
		try {
			// The stored value is always the one-element array [{"approveResult":1}], whatever
			// checkResult holds; checkResult reaches only the chat card.
			JSONArray maintainData = new JSONArray();
			JSONObject data = new JSONObject();
			data.put("approveResult", 1);
			maintainData.put(data);
			maintainReplyCardToJson = maintainData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		QPIApplication.putString("isMaintainParttimeApproved", maintainReplyCardToJson);
		// This local userAccount is read again from storage and shadows the field captured at
		// construction.
		String userAccount = QPIApplication.getString("userAccount","");
		ContentValues values = new ContentValues();
		values.put("isParttimeApproved", maintainReplyCardToJson);
		String where = "userAccount = ?";
		mContext.getContentResolver().update(QPIPhoneProvider.SIGN_URI, values, where, new String[] { userAccount });
	}

	/**
	 * Stores the message while keeping the sender as the contact name.
	 */
	private void handleMsgWithType(String message, MessageListItem msgitem) {
		handleMsgWithType(message, msgitem, null);
	}

	/**
	 * Stores a typed message under its own messageType. The text falls back to the whole body when
	 * content is empty. contactName, when given, replaces the sender as the display name.
	 */
	private void handleMsgWithType(String message, MessageListItem msgitem, String contactName) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String messageType = PublicFunctions.encodeMessageToString(message, "messageType");
		String content = PublicFunctions.encodeMessageToString(messageBody, "content");
		msgitem.setMsg(PublicFunctions.isStringNullOrEmpty(content) ? messageBody : content);
		msgitem.setMsgType(messageType);
		if (!PublicFunctions.isStringNullOrEmpty(contactName)) {
			msgitem.setContact_name(contactName);
		}
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
	}
	
	/**
	 * Stores a land-type notice under the land_message contact name, with the task id taken from
	 * the lowercase taskid key. Each incoming type maps to one land_ item type. receiveMessage
	 * routes only the ten listed types here, so every call matches a branch.
	 */
	private void handLandMessage(String message, MessageListItem msgitem, String messageType) {
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		msgitem.setMsg(PublicFunctions.encodeMessageToString(messageBody, "content"));
		msgitem.setTaskId(PublicFunctions.encodeMessageToString(messageBody, "taskid"));
		msgitem.setContact_name(mContext.getString(R.string.land_message));
		if("crmtask".equals(messageType)){
			//CRM新派工单
			msgitem.setMsgType("land_crm_task_message");
		}else if("crmtaskrepair".equals(messageType)){
			msgitem.setMsgType("land_crm_task_repair_message");
		}else if("crmclose".equals(messageType)){
			msgitem.setMsgType("land_crm_close_task_message");
		}else if("crmpause".equals(messageType)){
			msgitem.setMsgType("land_crm_pause_task_message");
		}else if("crmUnReplyCustoms".equals(messageType)){
			//CRM未回复用户提醒消息
			msgitem.setMsgType("land_crm_unreply_notice_message");
		}else if("approveResult".equals(messageType)){
			//审批结果消息
			msgitem.setMsgType("land_approve_result_message");
		}else if("problemabnormityclose".equals(messageType)){
			//非正常结束任务审批消息
			msgitem.setMsgType("land_unnormal_close_message");
		}else if("abnormalEndApproval".equals(messageType)){
			msgitem.setMsgType("land_approve_abnormal_message");
		}else if("compensateRegist".equals(messageType)){
			msgitem.setMsgType("land_approve_compensate_message");
		}else if("collectiveAppeal".equals(messageType)){
			msgitem.setMsgType("land_approve_collective_appeal_message");
		}
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
	}

	private void handleNormalMessage(String message, MessageListItem msgitem) {
		// Messages from the sender id ebeikehu are shown under the deal_with_feedback string
		// instead.
		if ("ebeikehu".equals(msgitem.getContact_name())) {
			msgitem.setContact_name(mContext.getString(R.string.deal_with_feedback));
		}
		String messageBody = PublicFunctions.encodeMessageToString(message, "messageBody");
		String content = PublicFunctions.encodeMessageToString(messageBody, "content");
		// Falls back to the raw body text when content is empty.
		msgitem.setMsg(PublicFunctions.isStringNullOrEmpty(content) ? messageBody : content);
		msgitem.setMsgType("normal_message");
		msgitem.setFlag("flag_unread");
		sqliteManage.insertChatRecord(msgitem);
	}

}
