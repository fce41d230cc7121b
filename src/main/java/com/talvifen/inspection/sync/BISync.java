/*
 * Moves inspection data between the local content provider and a remote sync server in both
 * directions. Uploads read pending rows, start one thread-pool task per row, and wait on a
 * CountDownLatch; the AtomicBoolean SYNC_FLAG and the "unupload" id lists then decide the batch
 * result. Downloads request server pages by a stored version string, queue
 * ContentProviderOperations, and apply them with applyBatch. The insert-id lists and maps, retry
 * counters and "more"/"finished" flags persist across calls on one instance, and the volatile
 * shouldStop flag set by syncStop ends loops early. downLatch and SYNC_FLAG are reset at the start
 * of each batch upload, so one instance should run only one batch upload at a time.
 */
package com.talvifen.inspection.sync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.equipment.R;
import com.talvifen.exception.ServerException;
import com.talvifen.inspection.model.BIAccountabilityUnit;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIEmergencyDegree;
import com.talvifen.inspection.model.BIHouseType;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.inspection.model.BISporadicSearchParam;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BITaskApartmentInfo;
import com.talvifen.inspection.model.BlOwenInfo;
import com.talvifen.model.Dictionary;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.verification.data.net.QpiSyncDownloadTool;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class BISync extends SyncInterface{

	/**
	 * When non-empty, adds a biProblemCategory filter to the pending-problem, pending-record and
	 * attachment queries, so a caller can limit an upload to one category.
	 */
	private String problemCategory;

	/**
	 * Read once from application preferences in the constructor. It scopes every local query and
	 * insert, and also fills the user parameters sent to the server.
	 */
	private String userId;
	private String userAccount;
	private String userName;
	/**
	 * Receives SyncMessageDistribution progress messages. They are only posted through
	 * activity.runOnUiThread, so this listener hears nothing when the instance was built with a
	 * non-Activity context.
	 */
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private Context context = null;
	private ContentResolver contentResolver = null;
	/**
	 * Non-null only when the constructor's context is an Activity. Every progress message is
	 * guarded on it, so a service context syncs silently.
	 */
	private Activity activity = null;
	
	/**
	 * Shared with biAttachmentSyncTool, which receives it in the constructor; syncStopAttach
	 * writes its stopAttach field.
	 */
	private UploadFileByUUID uploadFileByUUID = null;
	private AttachmentSyncTool biAttachmentSyncTool = null;
	/**
	 * Used only by loadAttachmentsFromServer to fill an operation list with downloaded attachment
	 * rows.
	 */
	private QpiSyncDownloadTool mQpiSyncTool = null;

	/**
	 * One parser instance, used by the calling thread and by the pool workers of the problem and
	 * record uploads.
	 */
	private XMLParseTool xmlParseTool = null;
	//--task
	private CountDownLatch downLatch;
	private ArrayList<String> taskInsertIds = null;
	//--problem
	private HashMap<String, String> problemInsertMaps = null;
	/**
	 * Ids of problems still pending in the current upload batch. A worker adds its id when it
	 * starts and removes it only on success, so any id left after the latch opens makes the batch
	 * return false.
	 */
	private ArrayList<String> problemUnuploadIds = null;
	/**
	 * Record ids already queued for insert by loadProblemDetailFromServer during this instance's
	 * life. A record met again gets no second insert, even before the first insert has reached the
	 * database.
	 */
	private ArrayList<String> problemDetailInsertIds = null;
	/**
	 * Filled with the parent problem id of each record, not the record id. Two records of one
	 * problem therefore add two equal entries, and each successful record removes one of them.
	 */
	private ArrayList<String> problemDetailUnuploadIds = null;
	private ArrayList<String> attachmentInsertIDs = null;

	//--apartment
	private ArrayList<String> apartmentInsertIDs = null;
	private ArrayList<String> houseTypeInsertIDs = null;
	private ArrayList<String> houseCoordinateInsertIDs = null;
	private ArrayList<String> houseTypeImageInsertIDs = null;
	private ArrayList<String> constructScopeInsertIds = null;

	//--retry
	private boolean doHaveMoreTasks = true;
	private int loadTaskRetryTimes = 0;
	private boolean doHaveMoreHouseTypes = true;
	private int loadHouseTypeRetryTimes = 0;
	private boolean doHaveMoreHouseCoordinats = true;
	private int loadHouseTypeCoordinateTimes = 0;
	/**
	 * Loop condition shared by loadProblemFromServer and loadProblemInClose. Each of them sets it
	 * on every page.
	 */
	private boolean doHaveMoreProblems = true;
	/**
	 * Counts malformed closed-problem pages in loadProblemInClose. The first one causes a retry at
	 * the same version; the second one ends the loop.
	 */
	private int loadProblemRetryTimes = 0;
	private boolean doHaveMoreProblemTypes = true;
	/**
	 * Problem-type ids queued for insert but possibly not yet applied. loadProblemType treats them
	 * as existing, so a later page updates them instead of inserting a duplicate.
	 */
	private Map<String, String> problemTypeInsertIdMap = null;
	private int loadProblemTypeRetryTimes = 0;
	/**
	 * Set when the stored problem-type version equals the initial literal. Existence is then
	 * judged from problemTypeInsertIdMap alone, which skips one database query per row.
	 */
	private boolean isProblemTypeFirstLoad = false;
	private boolean doHaveMoreAccountabilityUnit= true;
	private int loadAccountabilityRetryTimes = 0;
	private ArrayList<String> accountabilityUnitInsertIds =null;
	/**
	 * Loop condition of submitProblemToServer. Both success paths of submitProblem(List) set it to
	 * true.
	 */
	private boolean isProblemSubmitionFinished = false;
	/**
	 * The first failed problem batch still leaves the finished flag true; from the second failure
	 * on, submitProblem(List) returns false with the flag false. setSubmitProblemRetryTimes(0)
	 * restores that one-failure tolerance.
	 */
	private int submitProblemRetryTimes = 0;
	private boolean isProblemDetailSubmitionFinished = false;
	private int submitProblemDetailRetryTimes = 0;
	private boolean isApartmentSubmitionFinished = false;
	private int submitApartmentRetryTimes = 0;
	private boolean doHaveMoreDeliverys = true;
	private int loadDeliveryRetryTimes = 0;
	private ArrayList<String> houseCheckInsertIds = null;
	private boolean doHaveMoreHouseCheck = true;
	/**
	 * Volatile because syncStop is called from another thread while the loops here poll it. When
	 * it turns true while operations are being built, the pending list is emptied and applyBatch
	 * is skipped.
	 */
	private volatile boolean shouldStop = false;

	/**
	 * Creates every id collection empty and reads the user identity from preferences once. The id
	 * collections, retry counters and flags therefore accumulate for as long as this instance is
	 * reused.
	 */
	public BISync(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.context = context;
		contentResolver = this.context.getContentResolver();
		this.listener = listener;
		if (this.context instanceof Activity) {
			activity = (Activity) this.context;
		} else {
			activity = null;
		}

		taskInsertIds = new ArrayList<String>();
		
		problemInsertMaps = new HashMap<String, String>();
		problemUnuploadIds = new ArrayList<String>();
		problemDetailInsertIds = new ArrayList<String>();
		problemDetailUnuploadIds = new ArrayList<String>();
		attachmentInsertIDs = new ArrayList<String>();

		problemTypeInsertIdMap = new HashMap<String, String>();
		apartmentInsertIDs = new ArrayList<String>();
		houseTypeInsertIDs = new ArrayList<String>();
		houseCoordinateInsertIDs = new ArrayList<String>();
		houseTypeImageInsertIDs = new ArrayList<String>();
		constructScopeInsertIds = new ArrayList<String>();
		houseCheckInsertIds = new ArrayList<String>();

		xmlParseTool = new XMLParseTool();

		userId = QPIApplication.getString("userId", "");
		userAccount = QPIApplication.getString("userAccount", "");
		userName = QPIApplication.getString("userName", "");
		// Built before biAttachmentSyncTool because that tool takes it as a constructor argument
		// and shares it.
		uploadFileByUUID = new UploadFileByUUID(context, listener);
		biAttachmentSyncTool = new AttachmentSyncTool(context, listener, uploadFileByUUID);

		mQpiSyncTool = new QpiSyncDownloadTool(context, listener);
	}

	/**
	 * Affects only queries built after the call. Passing null or an empty string removes the
	 * category filter.
	 */
	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}
	
	private boolean isLoadProblemDetail = true;
	/**
	 * When false, insertOrUpdateProblemList returns right after queueing the problem rows, so no
	 * problem records or attachments are downloaded for them.
	 */
	public void setIsLoadProblemDetail(boolean isLoad){
		isLoadProblemDetail=isLoad;
	}
	/**
	 * 提交问题办理结果
	 */
	public boolean submitProblemRectificationFinish(BIProblemDetail problemDetail) {
		// Posts one completed record to the clearUpQuesTask endpoint. It returns true only when
		// the JSON reply holds a "questionRecord" object; that record is saved locally, and the
		// local problem's biProblemStatus is then set to "2".
		String problemId=problemDetail.getProblemId();
		boolean isSucceed = false;	
		InputStream inputStream;
		Map<String, String> params = new HashMap<String, String>();
		params.put("quesTaskId", problemId);
		params.put("userId", userId);
		params.put("submitDate", PublicFunctions.getCurrentTime());
		params.put("recordId", problemDetail.getProblemDetailId());
		params.put("recordDesc", problemDetail.getRecord());
		String url="http://sync.server.example/landcrm/rest/houseInfo/clearUpQuesTask";
		try {
			inputStream = HttpUtil.submitToServer(url, params);
			if(inputStream!=null){
				// The whole reply body is read as UTF-8 before the stream is closed, so parsing
				// works on a complete string.
				String strLoadInfo = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
				inputStream.close();
				try {
					JSONObject jsonObject = new JSONObject(strLoadInfo);
					// Any reply without a "questionRecord" object, including an error body, leaves
					// isSucceed false even though the request itself succeeded.
					JSONObject jObject=jsonObject!=null?jsonObject.optJSONObject("questionRecord"):null;
					if(jObject!=null){
					BIProblemDetail serverProblemDetail = JsonUtils.getquestionRecord(jObject.toString());
					// Copies the local attachment flag onto the server's record before saving it,
					// so the saved row keeps the flag the app had set.
					serverProblemDetail.setAttachmentFlag(problemDetail.getAttachmentFlag());
					serverProblemDetail.saveProblemDetail();		
					// Success is recorded once the server record is saved. A failure in the later
					// local status update does not change the return value.
					isSucceed = true;
					String updateWhere = "userId='" + userId + "' AND biProblemId='" + problemId + "'";
					ContentValues problemValues = new ContentValues();
					problemValues.put("biProblemStatus", "2");
					contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, problemValues, updateWhere, null);
					
					// Reads back the updated problem row to get its task id and apartment id.
					Cursor problemCursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, updateWhere, null, null);
					String taskId = "";
					String apartmentId = "";
					if (problemCursor != null) {
						if (problemCursor.moveToFirst()) {
							taskId = problemCursor.getString(problemCursor.getColumnIndex("taskId"));
							apartmentId = problemCursor.getString(problemCursor.getColumnIndex("biProblemApartmentId"));
						}
						problemCursor.close();
					}
					}					
				} catch (JSONException e) {
					// A malformed JSON reply is logged and the method returns false; IO and
					// encoding errors end the same way.
					e.printStackTrace();
				}
				
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
		
		return isSucceed;
	
	}
	
	/**
	 * 获取住户信息
	 * @param apartmentId
	 * @return
	 */
	public ArrayList<BlOwenInfo> getHourseOwenInfo(String apartmentId) {
		// Returns null when the request throws or returns no stream; otherwise it returns whatever
		// JsonUtils.getBlOwenInfos parses from the reply.
		InputStream inputStream;
		Map<String, String> params = new HashMap<String, String>();
		params.put("houseAddrInfoId", apartmentId);
		String url="http://sync.server.example/landcrm/rest/ownerAuthInfo/getOwnerInfo";
		ArrayList<BlOwenInfo> blOwenInfos = null;
		try {
			inputStream = HttpUtil.submitToServer(url, params);
			if(inputStream!=null){
				blOwenInfos = JsonUtils.getBlOwenInfos(inputStream);
				
			}

		}  catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return blOwenInfos;
	}
	
	
	/**
	 * 问题数据一次性提交流程（房间信息提交成功后提交附件，再提交问题，最后提交问题记录）
	 * @return
	 */
	public boolean submitProblemInfo(String problemId) {
		// Each stage runs only if the one before it succeeded. Every exit, whether success or
		// failure, goes through uploadFinish, so the UPLOAD_COMPLETE broadcast is always sent
		// once.
		boolean isSucceed = false;	
		
		isSucceed = submitAparmentToServer();
		if (!isSucceed) {
			uploadFinish(isSucceed);
			return isSucceed;
		}
		isSucceed = submitAttachmentToServer(problemId, null);
		if (!isSucceed) {
			uploadFinish(isSucceed);
			return isSucceed;
		}
		if (activity != null) {
			// Progress message posted between the attachment stage and the problem stage.
			activity.runOnUiThread(new SyncMessageDistribution(56, null, null, listener));
		}
		isSucceed = submitProblemToServer(problemId);
		if (!isSucceed) {
			uploadFinish(isSucceed);
			return isSucceed;
		}
		isSucceed = submitProblemDetailToServer(problemId);
		uploadFinish(isSucceed);
		return isSucceed;
	
	}
	/**
	 * The broadcast carries no extras and ignores issucces, so a receiver learns that the upload
	 * ended but not whether it succeeded.
	 */
	private void uploadFinish(boolean issucces){
		Intent intent = new Intent("UPLOAD_COMPLETE");
		context.sendBroadcast(intent);
	}
	/**
	 * 问题数据提交流程开始
	 */
	public boolean submitProblemToServer() {
		// A null id drops the id filter, so every pending problem of the user (and of
		// problemCategory, if set) is uploaded.
		return submitProblemToServer(null);
	}
	
	/**
	 * 问题数据提交流程开始
	 */
	
	public boolean submitProblemToServer(String problemId) {
		// Any round that returns true has already set isProblemSubmitionFinished, so a successful
		// call makes one round. A failed round returns false at once, with no second pass inside
		// this call.
		boolean isSucceed;
		UserActionLog.out("INSPECT", "Sync", "开始：上传问题表");
		do {
			isSucceed = submitProblem(problemId);
			if(!isSucceed){
				return false;
			}
		} while (!isProblemSubmitionFinished() && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传问题表");
		return true;
	}

	/**
	 * 提交问题单条或多条
	 * @param problemId id不为空，只提交一条，反之提交多条
	 * @return
	 */
	private boolean submitProblem(String problemId) {
		// Selects the user's rows whose biProblemSync is '0', optionally narrowed by category and
		// one id. It loads each row, hands the list to submitProblem(List), and with no matching
		// rows marks the upload finished and returns true.
		boolean isSucceed = true;
		Cursor cursor = null;

		String where = "biProblemUserId='" + userId + "' and biProblemSync='0'";
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			where += " AND biProblemCategory='" + problemCategory + "' ";
		}
		if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
			where += " AND biProblemId='" + problemId + "' ";
		}
		List<BIProblem> problemList = new ArrayList<BIProblem>();
		BIProblem problem;
		cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, null, null);
		if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// A stop request while reading leaves the list with only the rows read so far, and
			// that partial list is still submitted.
			while (!cursor.isAfterLast() && !shouldStop) {
				problem = new BIProblem();
				problem.initWithCursor(cursor);
				// Rows read here go through initAllInfoWithId before submitProblem(List) calls
				// getApartment() and getUnit() on them.
				problem.initAllInfoWithId();
				problemList.add(problem);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (problemList.size() < 1) {
			isSucceed = true;
			isProblemSubmitionFinished = true;
			return isSucceed;
		} else {
			return submitProblem(problemList);
		}
	}
	
	/**
	 * 提交单条问题
	 * @param problem
	 * @return
	 */
	public boolean submitProblem(final BIProblem problem) {
		// Wraps one problem in a list so that single and batch uploads share the same latch and
		// flag logic.
		List<BIProblem> list = new ArrayList<BIProblem>();
		list.add(problem);
		return submitProblem(list);
	}
	/**
	 * 提交多条问题
	 * @param problemList
	 * @return
	 */
	public boolean submitProblem(final List<BIProblem> problemList) {
		// Sends every problem in parallel on the sync pool and blocks until each worker has
		// counted down. The result is true only when no problem id is left in problemUnuploadIds;
		// an empty list opens the latch at once and returns true.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3847, null, null, listener));
		}
		 // Reset to true for this batch; a worker can only turn it false.
		 SYNC_FLAG.set(true);
		 // Sized to the list, and each worker ends with one countDown. The await below therefore
		 // returns after the last response has been handled.
		 downLatch=new CountDownLatch(problemList.size());
		 // Drops ids left over from the previous batch, so the size check at the end counts only
		 // this batch.
		 problemUnuploadIds.clear();
		for (final BIProblem problem : problemList) {
			// Each problem's fields are mapped to the server's parameter names. Values wrapped in
			// getDefaultIfEmpty are normalized when empty; the unwrapped ones are sent as the
			// getters return them.
			Map<String, String> params = new HashMap<String, String>();
			final String problemIdF = problem.getProblemId();
			final BIAccountabilityUnit biAccountabilityUnit=problem.getUnit();
			params.put("houseCheckTaskId", problem.getTaskId());
			params.put("quesTaskId", problemIdF);
			params.put("submitDate", problem.getSubmitTime());
			params.put("builderId", problem.getAccountabilityUnitId());
			params.put("houseAddrInfoId", problem.getApartmentId());
			params.put("quesLibId", problem.getProblemTypeId());
			params.put("quesTaskState", problem.getStatus());
			params.put("checkUserId", problem.getCheckUserId());
			params.put("isOverdue", problem.getIsTimeOut());
			String multiMaintainState =problem.getRepeatCount();
			// A missing repeat count (from getRepeatCount) is sent as "0"; the next block does the
			// same for getRepealCount under "repairNum".
			if (PublicFunctions.isStringNullOrEmpty(multiMaintainState)) {
				multiMaintainState = "0";
			}
			params.put("multiMaintainState", multiMaintainState);
			String repairNum = problem.getRepealCount();
			if (PublicFunctions.isStringNullOrEmpty(repairNum)) {
				repairNum = "0";
			}
			params.put("repairNum", repairNum);
			params.put("biProblemCategory", problem.getProblemCategory());
			params.put("biProblemHouseTypeImageId", problem.getHouseTypeImageId());
			params.put("biProblemLocationX", problem.getLocationX());
			params.put("biProblemLocationY", problem.getLocationY());
			params.put("description", problem.getDescription());
			params.put("roomTypeId", problem.getRoomTypeId());
			params.put("roomTypeName", problem.getRoomTypeName());
			params.put("problemTemplates",problem.getProblemTypeInfo());
			params.put("roomPartId", problem.getRoomPartId());
			params.put("otherBuilders", problem.getOtherBuilders());
			params.put("emergencyDegreeId",problem.getEmergencyDegreeName());
			params.put("orderId", PublicFunctions.getDefaultIfEmpty(problem.getQpiTaskId()));
			params.put("isGiveOut", PublicFunctions.getDefaultIfEmpty(problem.isGiveOut()));
			params.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(problem.getPauseStatus()));
			params.put("closeStatus", PublicFunctions.getDefaultIfEmpty(problem.getCloseStatus()));
			params.put("waitStatus", PublicFunctions.getDefaultIfEmpty(problem.getWaitStatus()));
			params.put("oriUserId", PublicFunctions.getDefaultIfEmpty(problem.getOriUserId()));
			params.put("oriUserName", PublicFunctions.getDefaultIfEmpty(problem.getOriUserName()));
			params.put("oriUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getOriUserAccount()));
			params.put("followUpProcessorId", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserId()));
			params.put("followUpProcessorName", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserName()));
			params.put("followUpProcessorAccount", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserAccount()));
			params.put("replyCustomerDeadline", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDeadLine()));
			params.put("replyCustomerDate", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDate()));
			params.put("taskType", PublicFunctions.getDefaultIfEmpty(problem.getTaskType()));
			params.put("ownerInfoId", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserId()));
			params.put("contactPhone", PublicFunctions.getDefaultIfEmpty(problem.getContactPhone()));
			params.put("contactName", PublicFunctions.getDefaultIfEmpty(problem.getContactName()));
			params.put("contactAddress", PublicFunctions.getDefaultIfEmpty(problem.getContactAddress()));
			params.put("questionType", PublicFunctions.getDefaultIfEmpty(problem.getQuestionType()));
			params.put("taskSource", PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));

			params.put("finishDate", PublicFunctions.getDefaultIfEmpty(problem.getFinishDate()));
			params.put("closeDate", PublicFunctions.getDefaultIfEmpty(problem.getCloseDate()));
			params.put("pauseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getPauseDate()));
			params.put("closeSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getInvalidDate()));
			params.put("giveOutDate", PublicFunctions.getDefaultIfEmpty(problem.getDisposeDate()));

			params.put("reason", PublicFunctions.getDefaultIfEmpty(problem.getReason()));
			params.put("applicant", PublicFunctions.getDefaultIfEmpty(problem.getApplicant()));
			params.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(problem.getPauseDeadline()));
			params.put("processFinishedDate", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishDate()));

			params.put("updateDate", PublicFunctions.getDefaultIfEmpty(problem.getUpdateDate()));
			params.put("problemFloor", PublicFunctions.getDefaultIfEmpty(problem.getRoomFloor()));
			params.put("orientation", PublicFunctions.getDefaultIfEmpty(problem.getRoomOrientation()));
			params.put("appointmentDate", PublicFunctions.getDefaultIfEmpty(problem.getAppointTime()));

			params.put("abnormityCloseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseTime()));
			params.put("abnormityCloseStatus", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseStatus()));

			params.put("problemStage", PublicFunctions.getDefaultIfEmpty(problem.getProblemStage()));
			params.put("maintenanceFlag", PublicFunctions.getDefaultIfEmpty(problem.getMaintainFlag()));
			params.put("quickServiceFlag", PublicFunctions.getDefaultIfEmpty(problem.getQuickServiceFlag()));
			params.put("refuseBaseFlag", PublicFunctions.getDefaultIfEmpty(problem.getRefuseStaffFlag()));
			params.put("isPublic", PublicFunctions.getDefaultIfEmpty(problem.getPublicFlag()));

			params.put("delayNum", PublicFunctions.getDefaultIfEmpty(problem.getDelayNumber()));
			params.put("delayReason", PublicFunctions.getDefaultIfEmpty(problem.getDelayReason()));
			params.put("externalReply", PublicFunctions.getDefaultIfEmpty(problem.getReplyMsg()));
			params.put("replyReviewStatus", PublicFunctions.getDefaultIfEmpty(problem.getReplyReviewStatus()));
			params.put("replySubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getReplySubmitDate()));

			params.put("price", PublicFunctions.getDefaultIfEmpty(problem.getRepairPrice()));
			params.put("payType", PublicFunctions.getDefaultIfEmpty(problem.getPayType()));
			params.put("ifPaid", PublicFunctions.getDefaultIfEmpty(problem.getIsPaid()));

			params.put("cateId", PublicFunctions.getDefaultIfEmpty(problem.getCateId()));
			params.put("taskSourceValue", PublicFunctions.getDefaultIfEmpty(problem.getOrderSourceId()));

			params.put("userType", PublicFunctions.getDefaultIfEmpty(problem.getUserType()));
			// The checker name comes from the current login preferences, not from the stored
			// problem.
			params.put("checkUserName", QPIApplication.getString("userName", ""));

			// biApartment and biAccountabilityUnit are dereferenced below without null checks, so
			// every problem passed in must have both loaded.
			final BIApartment biApartment=problem.getApartment();
			params.put("buildingId", PublicFunctions.getDefaultIfEmpty(problem.getBuildingId()));
			params.put("houseBuiding", PublicFunctions.getDefaultIfEmpty(problem.getBuildingName()));
			params.put("houseRoom", PublicFunctions.getDefaultIfEmpty(problem.getApartmentName()));
			params.put("houseCell", PublicFunctions.getDefaultIfEmpty(biApartment.getUnitName()));
			params.put("houseFloor", PublicFunctions.getDefaultIfEmpty(biApartment.getFloorName()));
			params.put("houseRenovation", PublicFunctions.getDefaultIfEmpty(biApartment.getRenovation()));
			params.put("buildingProperty", PublicFunctions.getDefaultIfEmpty(biApartment.getBuildingProperty()));
			params.put("builderName", PublicFunctions.getDefaultIfEmpty(biAccountabilityUnit.getBuilderName()));
			params.put("ownerName", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserName()));

			params.put("projectId", PublicFunctions.getDefaultIfEmpty(problem.getProjectId()));
			QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
				
				@Override
				public void run() {
					// The add happens under the list's own lock because several workers modify the
					// list at once.
					synchronized (problemUnuploadIds) {
						problemUnuploadIds.add(problemIdF);
					}
					boolean isSucceed = true;
					String url="http://sync.server.example/landcrm/sync_SyncQuesTask_uploadQuesTaskTI.do";
					InputStream inputStream;
					// Starts as "-1" so that an exception in the request or the parse leaves the
					// problem counted as failed.
					String problemSubmitResult = "-1";
					try {
						inputStream = HttpUtil.submitToServer(url, params);
						problemSubmitResult = xmlParseTool.getProblemSubmitResult(inputStream);
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} 
					
					// Only "-1" counts as failure. Any other parsed result marks the local row as
					// synced ('1'), which keeps the pending-problem query from selecting it again.
					if ("-1".equals(problemSubmitResult)) {// 此处没有提交成功
						isSucceed = false;
					} else {// 修改问题表同步标志

						ContentValues problemValues = new ContentValues();
						problemValues.put("biProblemSync", "1");
						contentResolver.update(
								QPIPhoneProvider.BI_PROBLEM_URI,
								problemValues,
								"biProblemId='" + problemIdF
										+ "' and biProblemUserId='" + userId + "'", null);
						synchronized (problemUnuploadIds) {
							problemUnuploadIds.remove(problemIdF);
						}
					}
					// The flag is only written while it is still true, so a false written by one
					// worker is not reset by a later successful worker that reads false.
					if (SYNC_FLAG.get()) {
						SYNC_FLAG.set(isSucceed);						
					}
					downLatch.countDown();
					
				}
			});

		}
		try {
			// Blocks the calling thread, so this method must not run on the UI thread. An
			// interruption is only logged and the result check runs anyway.
			downLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isSucceed;
		 // The first failed batch marks submission finished and falls through to the id check,
		 // which returns false. A second or later failure returns false with the flag cleared.
		 // Example: two failed calls in a row leave submitProblemRetryTimes at 2.
		 if (!SYNC_FLAG.get()) {// 如果提交不成功，同步问题表失败
			 submitProblemRetryTimes++;
			 if (submitProblemRetryTimes > 1) {
				 isSucceed = false;
				 isProblemSubmitionFinished = false;

				 return isSucceed;
			 }
			 isProblemSubmitionFinished = true;
		 } else {// 如果同步成功
			 isProblemSubmitionFinished = true;
		 }
		 // The final answer depends only on whether every worker removed its id, that is, whether
		 // every problem in this batch succeeded.
		 if (problemUnuploadIds.size() == 0) {
			 isSucceed = true;
		 } else {
			 isSucceed = false;
		 }
		 return isSucceed;
	}
	
	/**
	 * 上传问题记录
	 */
	public boolean submitProblemDetailToServer(String problemId) {
		// Passing only an include list uploads the pending records of those problems, with nothing
		// excluded.
		return submitProblemDetailToServer(problemId, null);
	}

	/**
	 * 上传问题记录
	 * @param include 需要被包含的问题编号
	 * @param exclude 被排除的问题编号
	 * @return
	 */
	public boolean submitProblemDetailToServer(String include, String exclude) {
		return submitProblemDetailToServer(include, exclude, null);
	}

	/**
	 * Called once per record from the pool worker thread, not from the UI thread, with the raw
	 * result string parsed from the reply ("-1" when nothing was parsed).
	 */
	public static interface SyncListener {
		public void onLoad(String result);
	}

	/**
	 * Same single-round pattern as submitProblemToServer. A successful round sets
	 * isProblemDetailSubmitionFinished, and a failed round returns false at once.
	 */
	public boolean submitProblemDetailToServer(String include, String exclude, SyncListener listener) {
		boolean isSucceed = true;

		UserActionLog.out("INSPECT", "Sync", "开始：上传单条问题记录");
		do {
			isSucceed = submitProblemDetail(include, exclude, listener);
			if(!isSucceed){
				return false;
			}
		} while (!isProblemDetailSubmitionFinished() && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传单条问题记录");
		return true;
	}

	/**
	 * 上传问题记录
	 * @return
	 */
	public boolean submitProblemDetailToServer() {
		// Uploads every pending record of the user, with no include, exclude or per-record
		// callback.
		boolean isSucceed = true;
		UserActionLog.out("INSPECT", "Sync", "开始：上传问题记录表");
		do {
			isSucceed = submitProblemDetail(null, null, null);
			if(!isSucceed){
				return false;
			}
		} while (!isProblemDetailSubmitionFinished() && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传问题记录表");
		return true;
	}

	/**
	 * 上传辖区问题记录
	 * @param include 需要被包含的问题编号
	 * @param exclude 被排除的问题编号
	 * @param listener 每条问题记录上传结果的回调
	 * @return boolean
	 */
	private boolean submitProblemDetail(String include, String exclude, SyncListener listener) {
		// Builds the filter clauses with a leading " AND" and prefixes the unsynced-record and
		// user clause last, so the pieces join correctly. Example: include "a,b" becomes
		// biProblemId IN ('a','b'); exclude is expanded the same way with NOT IN.
		boolean isSucceed = true;
		Cursor detailCursor = null;

		String where = "";
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			where += " AND biProblemCategory='" + problemCategory + "' ";
		}
		if (!PublicFunctions.isStringNullOrEmpty(include)) {
			where += " AND biProblemId IN ('" + include.replace(",", "','") + "')";
		}
		if (!PublicFunctions.isStringNullOrEmpty(exclude)) {
			where += " AND biProblemId NOT IN ('" + exclude.replace(",", "','") + "')";
		}
		where = "biDetailSync='0' and userId='" + userId + "'"+where;

		List<BIProblemDetail> problemDetailList = new ArrayList<BIProblemDetail>();
		BIProblemDetail problemDetail;

		detailCursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, where, null, null);
		if (detailCursor != null && !detailCursor.isClosed() && detailCursor.getCount() > 0) {
			detailCursor.moveToFirst();
			while (!detailCursor.isAfterLast() && !shouldStop) {
				problemDetail = new BIProblemDetail();
				problemDetail.initWithCursor(detailCursor);
				problemDetailList.add(problemDetail);
				detailCursor.moveToNext();
			}
		}
		if (detailCursor != null) {
			detailCursor.close();
		}
		// With no pending record, the upload is marked finished and true is returned without
		// posting any progress message.
		if (problemDetailList.size() < 1) {
			isSucceed = true;
			isProblemDetailSubmitionFinished = true;
		} else {
			return submitProblemDetail(problemDetailList, listener);
		}
		return isSucceed;
	}
	
	/**
	 * 单条或多条上传问题记录
	 * @param problemDetailList
	 * @param listener
	 * @return
	 */
	public boolean submitProblemDetail(final List<BIProblemDetail> problemDetailList, final SyncListener listener) {

		// Progress messages go to the field this.listener, while the SyncListener parameter, which
		// shadows that field's name, gets the per-record callbacks. As in the problem upload, the
		// result is true only when every record succeeded.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3848, null, null, this.listener));
		}
		SYNC_FLAG.set(true);
		downLatch=new CountDownLatch(problemDetailList.size());
		problemDetailUnuploadIds.clear();
		for (final BIProblemDetail problemDetail :problemDetailList) {
			
			final String problemDetailId = problemDetail.getProblemDetailId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("recordId", problemDetailId);
			params.put("quesTaskId", problemDetail.getProblemId());
			params.put("submitDate", problemDetail.getSubmitTime());
			params.put("recordUserid", problemDetail.getProblemDetailUserId());
			params.put("recordState", problemDetail.getStatus());
			params.put("recordDesc", problemDetail.getRecord());
			String fileflag = problemDetail.getAttachmentFlag();
			// A missing attachment flag is sent as an empty string rather than omitted.
			if (PublicFunctions.isStringNullOrEmpty(fileflag)) {
				fileflag = "";
			}
			params.put("fileflag", fileflag);	
			params.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(problemDetail.getPauseStatus()));
			params.put("closeStatus", PublicFunctions.getDefaultIfEmpty(problemDetail.getCloseStatus()));
			params.put("waitStatus", PublicFunctions.getDefaultIfEmpty(problemDetail.getWaitStatus()));
			params.put("replyReviewStatus", PublicFunctions.getDefaultIfEmpty(problemDetail.getReplyReviewStatus()));
			params.put("reasonId", PublicFunctions.getDefaultIfEmpty(problemDetail.getReasonId()));
			// These four values are sent exactly as the getters return them, without
			// getDefaultIfEmpty.
			params.put("pauseDeadline", problemDetail.getPauseDeadline());
			params.put("recordType", problemDetail.getRecordType());
			params.put("checkUserName", problemDetail.getProblemDetailUserName());
			params.put("moduleType", problemDetail.getModuleType());
			
			QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
				
				@Override
				public void run() {
					boolean isSucceed = true;
					final String url="http://sync.server.example/landcrm/sync_SyncQuesTask_uploadQuesRecordTI.do";
					final String problemId = problemDetail.getProblemId();
					final String problemDetailId = problemDetail.getProblemDetailId();
					synchronized (problemDetailUnuploadIds) {
						// The parent problem id is added here, matching the remove in the success
						// branch below.
						problemDetailUnuploadIds.add(problemId);
					}
					InputStream inputStream;
					String result = "-1";
					// Stays "-1" unless the reply parses as a JSON object, so any failure is
					// treated like an explicit "-1".
					String recordId = "-1";
					String strResult = "";
					
						try {
							inputStream = HttpUtil.submitToServer(url, params);
							result = xmlParseTool.getProblemDetailSubmitResult(inputStream);
							if (inputStream != null) {
								inputStream.close();
							}
							JSONObject jsonObject = null;
							// The result string from the XML reply is itself parsed as JSON. Its
							// recordId chooses the branch below, and its msg is shown for the "-6"
							// case.
							if (!PublicFunctions.isStringNullOrEmpty(result) && !"-1".equals(result)) {
								jsonObject = new JSONObject(result);
								recordId = jsonObject.optString("recordId");
								strResult=jsonObject.optString("msg");
								String problemRecordSubmitUserId = jsonObject.optString("userId");
								String problemRecordSubmitUserName = jsonObject.optString("userName");
								String problemRecordSubmitUserAccount = jsonObject.optString("userAccount");
								
							}
							
						}  catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Selects exactly this record for the current user. Every branch below
						// that deletes or updates the record uses it.
						String where = "biDetailId='" + problemDetailId + "' and userId='" + userId + "'";
						// For "-3", "-2" and "-4" the local record is deleted, and the parent
						// problem gets biProblemSync '1' and biPauseStatus '0', '2' or '0'
						// respectively. The matching string resource is shown, and the record
						// still counts as failed.
						if ("-3".equals(recordId)) {
							contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);
				
							ContentValues problemValues = new ContentValues();
							problemValues.put("biPauseStatus", "0");
							problemValues.put("biProblemSync", "1");
							String problemWhere = "biProblemId='" + problemId + "' and biProblemUserId='" + userId + "'";
							contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, problemValues, problemWhere, null);
							if (activity != null) {
								activity.runOnUiThread(new SyncMessageDistribution(3848,
										context.getString(R.string.appley_pause_refused_info), null, BISync.this.listener));
							}					
							isSucceed = false;
						} else if ("-2".equals(recordId)) {
							contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);
							ContentValues problemValues = new ContentValues();
							problemValues.put("biPauseStatus", "2");
							problemValues.put("biProblemSync", "1");
							String problemWhere = "biProblemId='" + problemId + "' and biProblemUserId='" + userId + "'";
							contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, problemValues, problemWhere, null);
							if (activity != null) {
								activity.runOnUiThread(new SyncMessageDistribution(3848,
										context.getString(R.string.appley_pause_passed_info), null, BISync.this.listener));
							}
							isSucceed = false;
						} else if ("-4".equals(recordId)) {
							contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);
							ContentValues problemValues = new ContentValues();
							problemValues.put("biPauseStatus", "0");
							problemValues.put("biProblemSync", "1");
							String problemWhere = "biProblemId='" + problemId + "' and biProblemUserId='" + userId + "'";
							contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, problemValues, problemWhere, null);
							if (activity != null) {
								activity.runOnUiThread(new SyncMessageDistribution(3848,
										context.getString(R.string.appley_pause_activity_info), null, BISync.this.listener));
							}
						
							isSucceed = false;
						} else if ("-6".equals(recordId)) {
							contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);
							if (activity != null) {
								activity.runOnUiThread(new SyncMessageDistribution(3848,
										strResult, null, BISync.this.listener));
							}								
							isSucceed = false;
						} else if ("-1".equals(recordId)) {// 此处没有提交成功
							isSucceed = false;
						} else {// 修改问题记录表同步标志

							// Any other recordId counts as accepted. The record is marked synced
							// and one entry for its parent problem id is removed.
							ContentValues problemRecordValues = new ContentValues();
							problemRecordValues.put("biDetailSync", "1");
							contentResolver.update(QPIPhoneProvider.BI_DETAIL_URI, problemRecordValues, where, null);
							synchronized (problemDetailUnuploadIds) {
								problemDetailUnuploadIds.remove(problemId);
							}
						}
						// Runs for every record whatever the outcome, on the pool thread. A
						// listener that touches views must move to the UI thread itself.
						if (listener != null) {
							listener.onLoad(result);
						}
						if (SYNC_FLAG.get()) {
							SYNC_FLAG.set(isSucceed);						
						}
						downLatch.countDown();
				}
			});
		}
		try {
			downLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same tolerance as the problem upload: the first failed batch sets the finished flag
		// true, and later failures return false with the flag cleared.
		if (!SYNC_FLAG.get()) {// 如果提交不成功，同步问题表失败
			submitProblemDetailRetryTimes++;
			if (submitProblemDetailRetryTimes > 1) {
				isProblemDetailSubmitionFinished = false;
				return false;
			}
			isProblemDetailSubmitionFinished = true;
		}else {// 如果同步成功
			isProblemDetailSubmitionFinished = true;
		}
		if (problemDetailUnuploadIds.size() == 0) {
			return true;

		}
		return false;

	}

	public boolean submitAparmentToServer() {
		// Delegates to the private three-argument submitAparment.
		return submitAparment(userId, null, null);
	}

	public boolean submitAparmentToServer(String unitId, String ownerId, String apartmendId) {
		// Repeats submitAparment until the apartment-submission flag reads finished or a stop is
		// requested; a false round returns false at once.
		boolean isSucceed = true;

		UserActionLog.out("INSPECT", "Sync", "开始：上传房间信息表");

		do {
			isSucceed = submitAparment(unitId, ownerId, apartmendId);
			if(!isSucceed){
				return false;
			}
		} while (!doApartmentSubmitionFinished() && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传房间信息表");
		return true;
	}
	
	/**
	 * 上传房间信息
	 * @param list 房间验收信息
	 * @return
	 */
	public boolean submitAparment(List<BITaskApartmentInfo> list) {
		// Builds the parameter map for each apartment info, then waits on a latch sized to the
		// whole list, and returns the batch flag.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3866, null, null, this.listener));
		}
		 SYNC_FLAG.set(true);
		downLatch=new CountDownLatch(list.size());
		for (BITaskApartmentInfo bITaskApartmentInfo : list) {
			
			Map<String, String> params = new HashMap<String, String>();
			
			String houseCheckTaskId=bITaskApartmentInfo.getTaskId();
			String houseAddrInfoId=bITaskApartmentInfo.getApartmentId();
			String checkFinishedDate=bITaskApartmentInfo.getCheckFinishedDate();
			houseCheckTaskId = PublicFunctions.getDefaultIfEmpty(houseCheckTaskId);
			houseAddrInfoId = PublicFunctions.getDefaultIfEmpty(houseAddrInfoId);
			checkFinishedDate = PublicFunctions.getDefaultIfEmpty(checkFinishedDate);
			params.put("houseCheckTaskId", houseCheckTaskId);
			params.put("houseAddrInfoId", houseAddrInfoId);
			params.put("checkUserId", PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getCheckUserId()));
			params.put("checkTime", PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getCheckTime()));
			params.put("checkFinishedDate", checkFinishedDate);
			params.put("recordId", PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getDeliveryId()));
			params.put("appointUserId", PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getAppointUserId()));
			String status= PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getStatus());
			// Only status "3" adds "status" and "hasFileFlag" at this point; "hasFileFlag" is also
			// put again later with the same getter's value.
			if("3".equals(status)){
				params.put("status", status);
				String hasFileFlag = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getAttachmentFlag());
				params.put("hasFileFlag", hasFileFlag);
			}
			// The entourage field is added here only when a finish date is present; it is put once
			// more further down in any case.
			if (!PublicFunctions.isStringNullOrEmpty(checkFinishedDate)) {
				String entourage = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getEntourage());
				params.put("entourage", entourage);
			}

			String ownerName = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getContactName());
			// Apartments whose contact name is empty are skipped from this point, so none of the
			// fields below are built for them.
			if (PublicFunctions.isStringNullOrEmpty(ownerName)) {
				continue;
			}
			params.put("ownerName", ownerName);
			String ownerPhone = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getContactPhone());
			params.put("ownerPhone", ownerPhone);
			String electricFeter = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getElectricGauge());
			params.put("electricFeter", electricFeter);
			String waterFeter = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getWaterGauge());
			params.put("waterFeter", waterFeter);
			String gasFeter = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getGasGauge());
			params.put("gasFeter", gasFeter);
			String pressureRecord = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getPressureRecord());
			params.put("pressureRecord", pressureRecord);
			String keyCount = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getKeyPair());
			params.put("keyCount", keyCount);		
			
			String entourage = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getEntourage());
			params.put("entourage", entourage);
			String engQuaSat = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getSatisProjectQuality());
			params.put("engQuaSat", engQuaSat);
			String planAndDesignSat = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getSatisPlanDesign());
			params.put("planAndDesignSat", planAndDesignSat);
			String formalDeliverySat = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getSatisOfficialDelivery());
			params.put("formalDeliverySat", formalDeliverySat);
			String sceneServiceSat = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getSatisSceneService());
			params.put("sceneServiceSat", sceneServiceSat);
			String scenePackingSat = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getSatisScenePackage());
			params.put("scenePackingSat", scenePackingSat);
			String deliveryTime = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getDeliveryDate());
			params.put("deliveryTime", deliveryTime);
			String hasFileFlag = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getAttachmentFlag());
			params.put("hasFileFlag", hasFileFlag);
			String remark = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getRemark());
			params.put("remark", remark);
			String deliveryStatus = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getDeliveryStatus());
			params.put("deliveryStatus", deliveryStatus);
			// The refuse-reason id and name are added only when deliveryStatus equals "3".
			if ("3".equals(params.get("deliveryStatus"))) {
				String refuseReasonId = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getRefuseReasonId());
				params.put("refuseReasonId", refuseReasonId);
				String refuseReasonName = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getRefuseReasonName());
				params.put("refuseReasonName", refuseReasonName);
			}
			String confirmGuids = PublicFunctions.getDefaultIfEmpty(bITaskApartmentInfo.getConfirmGuids());
			params.put("confirmGuids", confirmGuids);
		}
			
		
		try {
			downLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // Unlike the problem uploads, a second failure here sets the finished flag true before
		 // returning false, and a first failure sets it false.
		 if (!SYNC_FLAG.get()) {
			 submitApartmentRetryTimes++;
			 if (submitApartmentRetryTimes > 1) {
				 isApartmentSubmitionFinished = true;
				 return false;
			 } else {
				 isApartmentSubmitionFinished = false;
			 }
		 } else {
			 isApartmentSubmitionFinished = true;

		 }
		 return  SYNC_FLAG.get();
	
	}
	
		
	/**
	 * 从服务器加载问题记录
	 * @param problemIdList
	 * @param operations
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 * @throws ServerException
	 * @throws XmlPullParserException
	 */
	public ArrayList<String> loadProblemDetailFromServer(List<String> problemIdList, ArrayList<ContentProviderOperation> operations)
			throws IllegalStateException, IOException, ServerException, XmlPullParserException {
		
		// Downloads the records of the given problems and queues an update for each existing
		// record and an insert for each new one. It returns only the ids of new records, so
		// attachments are fetched just for those. A null operations list is replaced by a new
		// local list.
		if (operations == null) {
			operations = new ArrayList<ContentProviderOperation>();
		}
		// A null or empty id list returns null without any request; callers pass that null on to
		// loadAttachmentsFromServer, which ignores it.
		if (problemIdList != null && problemIdList.size() > 0) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3842, null, null, this.listener));
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("quesTaskId", PublicFunctions.convertToString(problemIdList, ""));
			InputStream inputStream = HttpUtil.submitToServer("http://sync.server.example/landcrm/sync_SyncQuesTask_getQuesRecordListTI.do", params);
			
			List<BIProblemDetail> problemDetailList = new ArrayList<BIProblemDetail>();
			try {
				// Any failure while reading or parsing is swallowed here, and records parsed
				// before the failure are kept.
				String strLoadInfo = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(strLoadInfo)) {
					JSONObject jsonObject = new JSONObject(strLoadInfo);
					JSONArray jsonArray=jsonObject.optJSONArray("data");
					if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {
						BIProblemDetail problemDetail=JsonUtils.getquestionRecord(jsonArray.optString(i));
						problemDetailList.add(problemDetail);
					}
					}			
				}
			} catch (Exception e) {
			}
			if (inputStream != null) {
				inputStream.close();
			}

			ArrayList<String> problemDetailIDs = null;
			if (problemDetailList != null && problemDetailList.size() > 0) {
				problemDetailIDs = new ArrayList<String>();
				for (BIProblemDetail problemDetail : problemDetailList) {
					// A stop request empties the whole shared list, including operations the
					// caller had queued earlier, so the caller's later applyBatch writes nothing.
					if (shouldStop) {
						operations.removeAll(operations);
						break;
					}
					final String problemDetailId = problemDetail.getProblemDetailId();
					// Records without an id are skipped, because they could not be matched for an
					// update.
					if (PublicFunctions.isStringNullOrEmpty(problemDetailId)) {
						continue;
					}
				
					ContentValues problemDetailValues = new ContentValues();
					problemDetailValues.put("attachments", problemDetail.getAttachmentFlag());
					problemDetailValues.put("biDetailSubmitUserId", problemDetail.getProblemDetailUserId());
					problemDetailValues.put("biDetailSubmitUserName", problemDetail.getProblemDetailUserName());
					problemDetailValues.put("biDetailSubmitTime", problemDetail.getSubmitTime());
					problemDetailValues.put("biDetailStatus", problemDetail.getStatus());
					problemDetailValues.put("biProblemId", problemDetail.getProblemId());
					problemDetailValues.put("biDetailRecord", problemDetail.getRecord());
					problemDetailValues.put("userId", userId);
					problemDetailValues.put("recordType", problemDetail.getRecordType());
					problemDetailValues.put("biPauseStatus", problemDetail.getPauseStatus());
					problemDetailValues.put("biCloseStatus", problemDetail.getCloseStatus());
					problemDetailValues.put("moduleType", problemDetail.getModuleType());
					
					String where = "biDetailId=? AND userId=?";
					String[] whereArgs = new String[] { problemDetailId, userId };
					Cursor problemDetailCursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, new String[] { "biDetailId" },
							where, whereArgs, null);
					// An existing record for this user is updated in place. A new record is
					// inserted only once per instance, using problemDetailInsertIds, because
					// queued inserts are not yet visible to this query.
					if (problemDetailCursor != null && problemDetailCursor.getCount() > 0) {
						operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_DETAIL_URI).withValues(problemDetailValues)
								.withSelection(where, whereArgs).build());
					} else {
						if (!problemDetailInsertIds.contains(problemDetailId)) {
							problemDetailIDs.add(problemDetailId);
							problemDetailInsertIds.add(problemDetailId);
							problemDetailValues.put("biDetailId", problemDetail.getProblemDetailId());
							// Downloaded records get '2' rather than '0' or '1'. The record upload
							// selects '0' and the attachment upload selects '0' or '1', so neither
							// picks these rows up.
							problemDetailValues.put("biDetailSync", "2");
							operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_DETAIL_URI).withValues(problemDetailValues).build());
						}
					}
					if (problemDetailCursor != null) {
						problemDetailCursor.close();
					}
				}
			}
			// Can be null (empty server reply) or an empty list (all records already known);
			// callers handle both.
			return problemDetailIDs;
		}
		return null;
	}

	public ArrayList<BIProblemDetail> loadProblemDetailFromWeb(String problemId) {
		// Returns the parsed records without touching the local database. On any exception the
		// records parsed so far are returned, and an empty list if none were.
		ArrayList<BIProblemDetail> problemDetailList = new ArrayList<BIProblemDetail>();
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3842, null, null, this.listener));
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("quesTaskId", problemId);
		InputStream inputStream = null;
		try {
			inputStream = HttpUtil.submitToServer("http://sync.server.example/landcrm/sync_SyncQuesTask_getQuesRecordListTI.do", params);
			if (inputStream != null) {
				String strLoadInfo = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(strLoadInfo)) {
					JSONObject jsonObject = new JSONObject(strLoadInfo);
					JSONArray jsonArray=jsonObject.optJSONArray("data");
					if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {
						problemDetailList.add(JsonUtils.getquestionRecord(jsonArray.optString(i)));
					}
				}
			}
			// Closed here on the success path; the catch block closes it when an exception
			// interrupts the read.
			inputStream.close();
		}
	} catch (Exception e) {
			e.printStackTrace();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		
		return problemDetailList;
	}
	
	public boolean loadProblemInfo(String problemId) {
		
		// Same as loadProblemWithId for a single id.
		return loadProblemWithId(problemId);
		
	}
	
	public void loadProblemByid(String problemId) throws IllegalStateException, IOException, XmlPullParserException, ServerException, RemoteException, OperationApplicationException {
		// Downloads the records of one problem and their attachments, then applies the record
		// operations. Attachment rows are applied inside loadAttachmentsFromServer, in their own
		// batches, before this method applies the record batch. Errors propagate to the caller.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<String> problemIds = new ArrayList<String>();
		problemIds.add(problemId);
		ArrayList<String> problemDetailIDs = loadProblemDetailFromServer(problemIds, operations);
		// More than 500 new record ids are split into slices of at most 500. Example: 1200 ids
		// give the slices [0,500), [500,1000) and [1000,1200), one request each.
		if (problemDetailIDs != null && problemDetailIDs.size() > 500) {
			int i = 0;
			while (true) {
				int next = i + 500;
				if (next > problemDetailIDs.size()) {
					next = problemDetailIDs.size();
				}
				loadAttachmentsFromServer(problemDetailIDs.subList(i, next), userId);
				if (next >= problemDetailIDs.size()) {
					break;
				}
				i = next;
			}
		} else {
			loadAttachmentsFromServer(problemDetailIDs, userId);
		}

		// Not guarded by shouldStop, and its exceptions propagate to the caller.
		contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
	}
		
	/**
	 * 从服务器下载附件
	 *
	 * @param ids
	 * @param id
	 * @throws IllegalStateException
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ServerException
	 */
	public void loadAttachmentsFromServer(List<String> ids, String id) throws IllegalStateException, IOException, XmlPullParserException, ServerException {

                // The second argument is not used; the field userId and the "BI_ATTACHMENT" type
                // are always passed on.
                loadAttachmentsFromServer(ids, userId, "BI_ATTACHMENT");
	}
	
	public void loadAttachmentsFromServer(List<String> ids, String id, String applicationType) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		// A null or empty id list does nothing and posts no progress. Otherwise progress is posted
		// at 0% and 100% around the download, and batch errors are logged, not thrown.
		if (ids != null && ids.size() > 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();	
							
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(43, "0%", null, listener));
			}
			mQpiSyncTool.loadAttachments(ids, operations, applicationType);
			try {
				// A stop request skips applying the downloaded attachment rows, but the 100%
				// message is still posted.
				if (!shouldStop) {
					contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(43, "100%", null, listener));
			}
		}
		
	}
	
	public List<QPIAttachmentBean> loadAttachmentsFromWeb(List<String> problemRecoreIDs, String userId, String application) {
		// Returns null for a null or empty id list or a failed request. It writes nothing locally
		// and only parses the attachment list from the reply.
		List<QPIAttachmentBean> attachmentList = null;
		if (problemRecoreIDs != null && problemRecoreIDs.size() > 0) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(43, null, null, listener));
			}

			String recordIds = PublicFunctions.convertToString(problemRecoreIDs,"");
			Map<String, String> params = new HashMap<String, String>();
			// Delivery attachments are queried by "ckRecordId"; every other application type uses
			// "recordId" with the same comma-joined ids.
			if("BI_DELIVERY_ATTACHMENT".equals(application)){
				  params.put("ckRecordId", recordIds);
			}else{
				  params.put("recordId", recordIds);
			}


			try {
				InputStream inputStream = HttpUtil.submitToServer("http://sync.server.example/landcrm/sync_SyncQuesTask_getQuesFileInfoTI.do", params);
				attachmentList = xmlParseTool.getBIAttachmentList(inputStream);
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (ServerException e) {
				e.printStackTrace();
			}

		}
		return attachmentList;
	}
	
									
	/**
	 * Pages the problem-type library from the server into one operation list and applies it once
	 * at the end. The version read from the database is copied into preferences, where
	 * loadProblemType reads and advances it.
	 */
	public boolean loadProblemTypeFromServer() {

		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3844, null, null, this.listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载问题库表");

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		String version = QPIDataUtil.loadVersion("problemTypeVersion", contentResolver);
		QPIApplication.putString("problemTypeVersion",version);
		boolean isSucceed = true;
		
		// A page that throws ends the loop with isSucceed false. Pages already queued are still
		// applied and their version saved, so earlier progress is kept even though the method
		// returns false.
		do {
			if(!loadProblemType(operations)){
				isSucceed = false;
				break;
			}
		} while (doHaveMoreProblemTypes() && !shouldStop);
		try {
			if (!shouldStop) {
				// The version is written to the database only after the batch succeeds, so a
				// failed batch makes the next sync request the same data again.
				contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
				QPIDataUtil.updateVersion("problemTypeVersion", QPIApplication.getString(
								"problemTypeVersion",
								version),
								contentResolver);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}

		UserActionLog.out("INSPECT", "Sync", "结束：下载问题库表");

		return isSucceed;
	}


	/**
	 * 下载问题库数据
	 * @param operations
	 * @return
	 */
	private boolean loadProblemType(ArrayList<ContentProviderOperation> operations) {
		// Requests one page of problem types newer than the preference version, queues insert,
		// update or delete operations, and moves the preference version forward. It returns false
		// only when the request or the parse throws.
		InputStream inputStream = null;
		ArrayList<BIProblemType> problemTypeList = null;

		String maxVersion = "";
		String version = QPIApplication.getString("problemTypeVersion", "");
		// Compares the stored version with the initial version literal to detect the first
		// download.
		if("20120408000000000".equals(version)){
			isProblemTypeFirstLoad=true;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("version", version);
		int size = 0;

		try {
			inputStream = HttpUtil.submitToServer("http://sync.server.example/landcrm/sync_SyncQuesTask_getCrmServerTypesTI.do", params);
			problemTypeList = xmlParseTool.getProblemTypeFromServer(inputStream);
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} catch (ServerException e) {
			e.printStackTrace();
			return false;
		}

		boolean isLoadSucceed = false;
		if (problemTypeList != null && problemTypeList.size() > 0) {
			// The first item carries the server's maxVersion and the total size. A page is
			// accepted only when maxVersion is present and size equals the number of items
			// received. Example: size 200 with 198 items is rejected.
			BIProblemType tempType = (BIProblemType) problemTypeList.get(0);
			maxVersion = tempType.getMaxVersion();
			size = tempType.getSize();

			// A rejected page keeps the old version and queues nothing. The first rejection asks
			// for the same page again; the second one ends the loop.
			if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != problemTypeList.size()) {
				maxVersion = version;
				loadProblemTypeRetryTimes++;
				if (loadProblemTypeRetryTimes > 1) {
					doHaveMoreProblemTypes = false;
					isLoadSucceed = false;
				} else {
					doHaveMoreProblemTypes = true;
				}
			} else {
				// An accepted page always asks for another, so the loop ends only on an empty
				// reply, a second rejection or a stop.
				doHaveMoreProblemTypes = true;
				isLoadSucceed = true;
			}

			Cursor problemTypeCursor = null;
			if (isLoadSucceed) {
				for (BIProblemType problemType : problemTypeList) {
					if (shouldStop) {
						operations.removeAll(operations);
						break;
					}
					String problemTypeId = problemType.getProblemLibraryId();
					if (PublicFunctions.isStringNullOrEmpty(problemTypeId)) {
						continue;
					}
					
					ContentValues problemTypeValues = new ContentValues();
					problemTypeValues.put("roomPartId", problemType.getRoomPartId());
					problemTypeValues.put("roomPartName", problemType.getRoomPartName());
					problemTypeValues.put("description", problemType.getDescription());
					problemTypeValues.put("biProblemTypeDeleteFlag", problemType.getProblemTypeDeleteFlag());
					problemTypeValues.put("repairDayLimit", problemType.getRepairDayLimit());

					problemTypeValues.put("classLevel",problemType.getClassLevel());
					problemTypeValues.put("isEnd", problemType.getIsEnd());
					problemTypeValues.put("parentId", problemType.getParentId());
					problemTypeValues.put("biProblemDailyServiceTime",
							problemType.getDailyServiceInternalTime());
					problemTypeValues.put("biProblemQuestionType", problemType.getQuestionType());
					problemTypeValues.put("serviceDesc", PublicFunctions.getDefaultIfEmpty(problemType.getServiceDesc()));
					problemTypeValues.put("fullDesc", PublicFunctions.getDefaultIfEmpty(problemType.getFullDesc()));
					problemTypeValues.put("manHour", problemType.getManHour());
					problemTypeValues.put("labourMoney", PublicFunctions.getDefaultIfEmpty(problemType.getLabourMoney()));
					problemTypeValues.put("materialMoney", PublicFunctions.getDefaultIfEmpty(problemType.getMaterialMoney()));
					problemTypeValues.put("userId", userId);
					
					boolean isExist = false;
					// Existence is checked in problemTypeInsertIdMap first, for rows queued but
					// not yet applied, and then in the database unless this is the first load.
					if (problemTypeInsertIdMap.containsKey(problemTypeId)) {
						isExist = true;
					} else {
						if (!isProblemTypeFirstLoad) {
							problemTypeCursor = contentResolver.query(
									QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
									new String[] { "problemLibraryId" },
									"problemLibraryId=?", new String[] { problemTypeId },
									null);
							if (problemTypeCursor != null) {
								if (problemTypeCursor.getCount() > 0) {
									isExist = true;
								}
								problemTypeCursor.close();
							}
						}
					}
					String problemTypeDeleteFlag = problemType.getProblemTypeDeleteFlag();
					if (isExist) {
						String where = "problemLibraryId=?";
						String[] whereArgs = new String[] { problemTypeId };
						// An existing type with delete flag "0" is deleted at once through the
						// resolver and also queued as a batch delete. The queued delete runs after
						// any earlier queued insert of the same id, because batch operations apply
						// in order.
						if ("0".equals(problemTypeDeleteFlag)) {
							problemTypeInsertIdMap.remove(problemTypeId);
							contentResolver.delete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, where, whereArgs);
							operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI).withSelection(where, whereArgs).build());
						} else {
							operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
									.withValues(problemTypeValues).withSelection(where, whereArgs).build());
						}
					} else {
						// A new type with delete flag "0" is skipped, and every other new type is
						// inserted and remembered in the map.
						if (!"0".equals(problemTypeDeleteFlag)) {
							problemTypeInsertIdMap.put(problemTypeId, problemTypeId);
							problemTypeValues.put("problemLibraryId", problemTypeId);
							operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI).withValues(problemTypeValues).build());
						}
					}

				}
			}
		} else {
			doHaveMoreProblemTypes = false;
			maxVersion = version;
		}

		// Runs after every page, so the next request in the loop starts from the accepted
		// maxVersion, or from the unchanged version after a rejection or an empty page.
		QPIApplication.putString("problemTypeVersion", maxVersion);

		return true;
	}
	
	// 零散查询
	public ArrayList<BIApartment> loadSporadicSearch(BISporadicSearchParam bISporadicSearchParam, String projectId) {

		// Empty search fields are normalized with getDefaultIfEmpty, while projectId is sent as
		// given. The result is null when the request or the parse fails, and nothing is stored
		// locally.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getUserId()));
		params.put("ownerTel", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getOwnerTel()));
		params.put("ownerName", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getOwnerName()));
		params.put("houseBuilding", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getHouseBuilding()));
		params.put("houseRoom", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getHouseRoom()));
		params.put("projectId", projectId);

		String url="http://sync.server.example/landcrm/rest/houseInfo/getHouseInfosByUnjoinedCheckTask";
		ArrayList<BIApartment> biSporadicSearcheds = null;
		InputStream inputStream;
		try {
			inputStream = HttpUtil.submitToServer(url, params);
			biSporadicSearcheds = JsonUtils.getBIApartmentsByRoomInfo(inputStream);
					
			if (inputStream != null) {
				inputStream.close();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return biSporadicSearcheds;
	}
	

	/**
	 * 房间信息
	 * @param id
	 * @param biTask
	 * @return
	 */
	public List<Object> loadAllRoomInfo(String id, BITask biTask) {
		// Submits the apartment data before loading it.
		return loadAllRoomInfo(id, biTask, true);
	}
	
	
	/**
	 * 房间信息
	 * @param apartmentId
	 * @param biTask
	 * @param submitData 是否先提交房间信息
	 * @return
	 */
	public List<Object> loadAllRoomInfo(String apartmentId, BITask biTask, boolean submitData) {
		// Runs the private three-argument submitAparment before the fetch; its result is not
		// checked.
		if(submitData) submitAparment(userId, null, apartmentId);
		String biProblemCheckCategory="";

		String taskId = biTask.getTaskId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", apartmentId);
		// Without a task id the request carries only roomId; with one it also sends the task id
		// and the task's problem category.
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			biProblemCheckCategory = biTask.getProblemCategory();
			params.put("checkTaskId", taskId);
			params.put("checkCategory", biProblemCheckCategory);

        }

		String url="http://sync.server.example/landcrm/rest/houseInfo/getAllRoomInfo";
		List<Object> result = null;
		InputStream inputStream;
		BITaskApartmentInfo taskApartmentInfo = null;
		BIApartment biApartment = null;
		try {
			inputStream = HttpUtil.submitToServer(url, params);
			result = JsonUtils.getBIAllRoomInfo(inputStream);

			if (inputStream != null) {
				inputStream.close();
			}
			// A non-null result must hold a house type, an apartment and a task-apartment info at
			// indexes 0, 1 and 2, because each is cast without a check.
			if (result != null) {
				
				BIHouseType biHouseType = (BIHouseType) result.get(0);
				biApartment = (BIApartment) result.get(1);
				taskApartmentInfo = (BITaskApartmentInfo) result.get(2);
				
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		// For categories "3" and "1" the task id is set on the info object inside the returned
		// list, so the caller receives it already linked to the task.
		if("3".equals(biTask.getProblemCategory()) || "1".equals(biTask.getProblemCategory())){
			if (taskApartmentInfo != null && !PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getApartmentId())) {
				taskApartmentInfo.setTaskId(taskId);
			}
			
		}
		
		try {
			// Upserts the apartment by apartment id and user. When the request failed, an empty
			// batch is applied, which changes nothing.
			if (biApartment != null) {
				final String apartmentId1 = biApartment.getApartmentId();
				if (!PublicFunctions.isStringNullOrEmpty(apartmentId1)) {
					final ContentValues apartmentValues = biApartment.getInsertDBValues();
					String where = "biApartmentId=? AND biApartmentUserId=?";
					String[] whereArgs = new String[] { apartmentId1, userId };
					Cursor apartmentCursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, where, whereArgs, null);
					if (apartmentCursor != null && apartmentCursor.getCount() > 0) {
						operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI).withValues(apartmentValues).withSelection(where, whereArgs)
								.build());
					} else {
						operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_APARTMENT_URI).withValues(apartmentValues).build());
					}
					if (apartmentCursor != null) {
						apartmentCursor.close();
					}
				}
			}
			contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		// Returns the list as parsed, or null when the request failed.
		return result;
	}

	/**
	 * 加载紧急程度
	 * 
	 * @return
	 */
	public boolean loadEmergencyDegree() {

		// Replaces all of the user's emergency degrees with the server list in one batch, queueing
		// the delete before the inserts. When the parse returns null, only the delete is queued,
		// so the user's rows are cleared.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3890, null, null, this.listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载紧急程度");

		InputStream inputStream;
		ArrayList<BIEmergencyDegree> emergencyDegreeList = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		boolean isSucceed = true;
		try {
			inputStream = HttpUtil.getUrlData("http://sync.server.example/landcrm/sync_SyncQuesTask_getEmergencyDegreeListTI.do");
			emergencyDegreeList = xmlParseTool.getEmergencyDegreeFromServer(inputStream);

			if (inputStream != null) {
				inputStream.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} catch (ServerException e) {
			e.printStackTrace();
			return false;
		}

		String where = "userId" + "='" + userId + "'";
		operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI).withSelection(where, null).build());
		if (emergencyDegreeList != null) {
			for (BIEmergencyDegree emergencyDegree : emergencyDegreeList) {
				if (shouldStop) {
					operations.removeAll(operations);
					break;
				}
				String emergencyDegreeId = emergencyDegree.getEmergencyDegreeId();
				// A missing id is derived from the name: the first literal maps to "1", the second
				// to "2", and any other name to "0".
				if (PublicFunctions.isStringNullOrEmpty(emergencyDegreeId)) {
					String emergencyDegreeName = emergencyDegree.getEmergencyDegreeName();
					if ("紧急".equals(emergencyDegreeName)) {
						emergencyDegreeId = "1";
					} else if ("非常紧急".equals(emergencyDegreeName)) {
						emergencyDegreeId = "2";
					} else {
						emergencyDegreeId = "0";
					}
				}

				ContentValues emergencyDegreeValues = new ContentValues();
				emergencyDegreeValues.put("emergencyDegreeId", emergencyDegreeId);
				emergencyDegreeValues.put("emergencyDegreeName", emergencyDegree.getEmergencyDegreeName());
				emergencyDegreeValues.put("userId", userId);
				operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI).withValues(emergencyDegreeValues).build());

			}
		}
		try {
			// A stop request skips the batch, so the old rows are left as they were.
			if (!shouldStop) {
				contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载紧急程度");
		return isSucceed;
	}
	
	public boolean submitAttachmentToServer() {
		return submitAttachmentToServer(null, null);
	}
	/**
	 * 上传附件
	 * @return
	 */
	public boolean submitAttachmentToServer(String include, String exclude) {
		// With an include id, gathers the user's record ids in sync states '0' or '1' for that one
		// problem and submits their attachments under both application types. Without include,
		// both calls receive an empty array.
		UserActionLog.out("INSPECT", "Sync", "开始：上传问题详情附件");

		boolean result = true;
		if (!shouldStop) {
			List<String> problemDetailIds = new ArrayList<>();
			if (!PublicFunctions.isStringNullOrEmpty(include)) {
				String where = "userId='" + userId + "' AND biDetailSync IN ('0','1')";
				if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
					where += " AND biProblemCategory='" + problemCategory + "' ";
				}
				// Unlike the record upload, include is matched as one problem id here, not
				// expanded as a comma list.
				if (!PublicFunctions.isStringNullOrEmpty(include)) {
					where += " AND biProblemId='" + include + "' ";
				}
				if (!PublicFunctions.isStringNullOrEmpty(exclude)) {
					where += " AND biProblemId NOT IN ('" + exclude.replace(",", "','") + "')";
				}
				Cursor detailCursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, where, null, null);
				if (detailCursor != null) {
					detailCursor.moveToPosition(-1);
					StringBuilder detailIds = new StringBuilder();
					while (detailCursor.moveToNext()) {
						problemDetailIds.add(detailCursor.getString(detailCursor.getColumnIndex("biDetailId")));
					}
					detailCursor.close();
				}
			}

			// Both attachment types are submitted even when the first call fails, and the result
			// is false if either call returned false.
			result = biAttachmentSyncTool.submitAttchments(problemDetailIds.toArray(new String[problemDetailIds.size()]), "BI_ATTACHMENT");
			if (!biAttachmentSyncTool.submitAttchments(problemDetailIds.toArray(new String[problemDetailIds.size()]), "BI_DELIVERY_ATTACHMENT")) {
				result = false;
			}
		}
		UserActionLog.out("INSPECT", "Sync", "结束：上传问题详情附件");
		return result;
	}

	public boolean submitAttachmentWithRecordIds(String recordIds) {
		// Splits a comma list into record ids and submits only "BI_ATTACHMENT" attachments.
		// Example: "r1,r2" becomes ["r1","r2"]. A null or empty string returns true without
		// contacting the server.
		List<String> problemDetailIds = new ArrayList<>();
		if (!PublicFunctions.isStringNullOrEmpty(recordIds)) {
			String[] ids = recordIds.split(",");
			for (String id : ids) {
				problemDetailIds.add(id);
			}
		}
		if (problemDetailIds.size() == 0) {
			return true;
		}

		return biAttachmentSyncTool.submitAttchments(problemDetailIds.toArray(new String[problemDetailIds.size()]), "BI_ATTACHMENT");
	}

	/**
	 * 从服务器加载问题信息
	 *
	 * @return
	 */
	public boolean loadServiceProblems() {
		// Empty task and building ids make the request user-wide, keyed by the plain
		// "problemVersion" entry.
		return loadProblemFromServer("", "");
	}

	public boolean loadProblemFromServer(String taskId, String buildingId) {
		// loadCount in preferences holds a running total across calls, and each page's problem
		// count is added to it. The progress message carries it as {"loadCount": ...}.
		String loadCountStr = QPIApplication.getString("loadCount", "0");
		String loadCountJson = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loadCount",loadCountStr);
			loadCountJson = jsonObject.toString();
		} catch (Exception e) {
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountJson, this.listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载问题");

		boolean isSucceed = true;
		boolean isMatrixProblem = false;

		// 本地还没有这些楼栋的问题时，按辖区问题处理
		if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
			// Example: "b1,b2" becomes "'b1','b2'". When the user has no local problem in those
			// buildings, or the query returns null, isMatrixProblem is set, and existence checks
			// then skip the database and use problemInsertMaps alone.
			String buildingIds = "'" + buildingId.replace(",", "','") + "'";
			Cursor problemCursor = contentResolver.query(
					QPIPhoneProvider.BI_PROBLEM_URI,
					null,
					"biProblemUserId='" + userId + "' AND biApartmentBuildingId IN (" + buildingIds + ")",
					null,
					null);
			if (problemCursor != null) {
				if (problemCursor.getCount() > 0) {
					isMatrixProblem = false;
				} else {
					isMatrixProblem = true;
				}
				problemCursor.close();
			} else {
				isMatrixProblem = true;
			}
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// With several buildings this is the smallest stored version, so no building misses
		// changes.
		String version = getBuildingVersion(taskId, buildingId, "problemVersion");
		// Shadows the field with a fresh preference read; only the user-wide URL uses it.
		String userId = QPIApplication.getString("userId", "");

		// Page number sent as startIndex, starting at 1 and increased after each handled page.
		int currentNum = 1;
		do {

			ArrayList<BIProblem> problemList = new ArrayList<BIProblem>();

			String url;
			
			// The building list, area and start time used below are read from this BITask, which
			// has only the task id set here.
			BITask biTask=new BITask();
			if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
				biTask.setTaskId(taskId);

			}

			if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
				String realBuildId = buildingId;
				if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
					String buildList = biTask.getBuildingList();
					try {
						// When the task's building list has as many entries as the selected ids,
						// the building filter is dropped. Example: a three-building task with
						// "a,b,c" selected sends no buildingId. A list that fails to parse keeps
						// the filter.
						JSONArray jsonArray = new JSONArray(buildList);
						// 任务包含全部所选楼栋时不再按楼栋过滤
						if (jsonArray.length() == buildingId.split(",").length) {
							realBuildId = "";
						}
					} catch (Exception e) {
					}
				}
				if (!PublicFunctions.isStringNullOrEmpty(realBuildId)) {
					url = "http://sync.server.example/landcrm/rest/houseInfo/getBuildingQuesTaskList?buildingId=" + realBuildId;
					url += "&version=" + version;
				} else {
					url = "http://sync.server.example/landcrm/rest/houseInfo/getBuildingQuesTaskList?version=" + version;
				}
			} else {
				url = "http://sync.server.example/landcrm/rest/houseInfo/getBuildingQuesTaskList?userId=" + userId + "&version="
						+ version;
			}
			if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
				url = url + "&taskId=" + taskId;
				String areaId = biTask.getAreaId();
				if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
					url = url + "&areaId=" + areaId;
				}
				// 按任务开始时间限定问题的提交时间范围：开始时间前一个月起，最多一年，且不晚于今天
				Calendar calendar = Calendar.getInstance();
				// From start time S, the range begins at S minus one month and ends at S plus
				// eleven months (minus one month, then plus one year). The end is capped at the
				// end of today by string comparison of the formatted times.
				String now = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
				String startTime = biTask.getStartTime();
				if (!PublicFunctions.isStringNullOrEmpty(startTime)) {
					calendar.setTimeInMillis(PublicFunctions.getTimeMillis(startTime));
					calendar.add(Calendar.MONTH, -1);
					url += "&submitDateBegin=" + PublicFunctions.getTime(calendar.getTimeInMillis(), null);
					calendar.add(Calendar.YEAR, 1);
					String dateEnd = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
					String todayEnd = now.substring(0, 10) + " 23:59:59";
					if (dateEnd.compareTo(todayEnd) > 0) {
						dateEnd = todayEnd;
					}
					url += "&submitDateEnd=" + dateEnd;
				}
			}
			// Each page asks for up to 1000 problems, which is the size the full-page check below
			// compares against.
			url = url + "&startIndex=" + currentNum;
			url = url + "&pageSize=1000";

			try {
				Log.i("load problem : url = "+url);
				InputStream inputStream = HttpUtil.getUrlData(url);
				problemList = JsonUtils.getBIProblems(inputStream);
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			int size = 0;

			if (problemList != null && problemList.size() > 0) {
				BIProblem tempProblem = problemList.get(0);
				String maxVersion = tempProblem.getMaxVersion();
				size = tempProblem.getSize();

				// A malformed page stops paging. In a do-while, continue jumps straight to the
				// condition, so nothing from that page is stored or counted, and the method still
				// returns true.
				if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != problemList.size()) {
					doHaveMoreProblems = false;
					continue;
				} else {
					// Only a full page of 1000 asks for more. Example: 2500 matching problems give
					// pages of 1000, 1000 and 500, and the third ends the loop.
					if (size == 1000) {
						doHaveMoreProblems = true;
					} else {
						doHaveMoreProblems = false;
					}

					// Each page is queued and applied on its own, so a failure on a later page
					// keeps the pages already applied.
					insertOrUpdateProblemList(problemList, operations, false, isMatrixProblem);
					try {
						if (!shouldStop) {
							// The preference version is written before the batch and the
							// per-building versions after it, so a failed batch leaves the
							// building versions unchanged for the next run.
							QPIApplication.putString("problemVersion",
									maxVersion);
							contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);

							// 同步成功后保存楼栋对应的version
							updateBuildingVersion(taskId, buildingId, "problemVersion", maxVersion);
							// Cleared only after a successful apply. Under a stop request the
							// queued operations stay in the list but are never applied.
							operations.clear();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						return false;
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						return false;
					}
				}
			} else {
				doHaveMoreProblems = false;
			}

			currentNum = currentNum + 1;
			try {
				// Adds this page's problem count to the running total; a parse failure here is
				// ignored and leaves the total unchanged.
				loadCountStr = (Integer.valueOf(loadCountStr) + problemList.size())+"";
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loadCount",loadCountStr);
				loadCountJson = jsonObject.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountJson, this.listener));
			}

		} while (doHaveMoreProblems() && !shouldStop);

		UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
		// 存储问题总数
		QPIApplication.putString("loadCount", loadCountStr);
		// The total is saved to preferences and then reported once more as a final progress
		// message.
		if (activity != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loadCount",loadCountStr);
				loadCountJson = jsonObject.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountJson, this.listener));
		}
		return isSucceed;
	}

	/**
	 * 加载问题
	 * 
	 * @param problemIdList
	 * @return
	 */
	public boolean loadProblems(List<String> problemIdList) {
		// Splits the ids into chunks of at most 500 and joins each chunk with commas by stripping
		// List.toString brackets and spaces. Example: [a, b] becomes "a,b". It returns true
		// whatever each chunk's result was.
		List<String> list = null;
		if (problemIdList.size() > 500) {
			int i = 0;
			while (true) {
				int next = i + 500;
				if (next > problemIdList.size()) {
					next = problemIdList.size();
				}
				list = problemIdList.subList(i, next);
				String result = list.toString().replace("[", "").replace("]", "").replace(" ", "");
				loadProblemWithId(result);
				if (next >= problemIdList.size()) {
					break;
				}
				i = next;
			}
		} else {
			String result = problemIdList.toString().replace("[", "").replace("]", "").replace(" ", "");
			loadProblemWithId(result);
		}
		return true;
	}
	
	/**
	 * 加载ID问题
	 * 
	 * @param problemId
	 * @return
	 */
	public boolean loadProblemWithId(final String problemId) {
		// Downloads the given problem or comma-joined problems, queues them through
		// insertProblemList (which also fetches records and attachments), and applies the batch.
		// The batch is applied even when queueing reported failure, so whatever was queued still
		// reaches the database.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, this.listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载问题");

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		boolean isSucceed = false;
		
			ArrayList<BIProblem> problemList = new ArrayList<BIProblem>();		
			String url = "http://sync.server.example/landcrm/rest/houseInfo/getQuestionTaskList?quesTaskId=" + problemId;
			try {
				InputStream inputStream = HttpUtil.getUrlData(url);
				problemList = JsonUtils.getBIProblems(inputStream);
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}			
			isSucceed = insertProblemList(problemList, operations);
			try {
				if (!shouldStop) {
					contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}		
		UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
		return isSucceed;
	}
	
	public List<BIProblem> loadProblemWithIdFromWeb(final String problemId) {
		// Returns the parsed problems without writing locally, or null on any request error.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, this.listener));
		}

		ArrayList<BIProblem> problemList = null;
		String url = "http://sync.server.example/landcrm/rest/houseInfo/getQuestionTaskList?quesTaskId=" + problemId;
		try {
			InputStream inputStream = HttpUtil.getUrlData(url);
			problemList = JsonUtils.getBIProblems(inputStream);
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return problemList;
	}
	
	/**
	 * 加载关闭状态的问题
	 *
	 * @return
	 */
	public boolean loadProblemInClose() {

		// Pages closed problems by the "problemCloseVersion" entry and only updates problems that
		// already exist locally; no inserts, records or attachments are handled. Each accepted
		// page is applied, its version is saved, and the next request starts from it.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, this.listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载关闭问题");

		
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		boolean isSucceed = true;

		String version = QPIDataUtil.loadVersion("problemCloseVersion",
				contentResolver);
		String userId = QPIApplication.getString("userId", "");
		
		do {

			ArrayList<BIProblem> problemList = new ArrayList<BIProblem>();
			String url = "http://sync.server.example/landcrm/rest/houseInfo/getClosedQuesTaskList?userId=" + userId
					+ "&version=" + version;

			try {
				InputStream inputStream = HttpUtil.getUrlData(url);
				problemList = JsonUtils.getBIProblems(inputStream);
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			boolean isLoadSucceed = false;
			int size = 0;

			if (problemList != null && problemList.size() > 0) {
				BIProblem tempProblem = (BIProblem) problemList.get(0);
				String maxVersion = tempProblem.getMaxVersion();
				size = tempProblem.getSize();

				// A malformed page is retried once at the same version, and a second one ends the
				// loop. The retry counter is never reset in this method, so the tolerance covers
				// the instance's life.
				if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != problemList.size()) {
					loadProblemRetryTimes++;
					if (loadProblemRetryTimes > 1) {
						doHaveMoreProblems = false;
						isLoadSucceed = false;
					} else {
						doHaveMoreProblems = true;
					}
				} else {
					// An accepted page always asks for more, so paging stops on an empty reply, a
					// second malformed page or a stop request.
					doHaveMoreProblems = true;
					isLoadSucceed = true;
				}
				if (isLoadSucceed) {					
					isSucceed = insertOrUpdateProblemList(problemList, operations, true, false);
					if(!isSucceed){
						return false;
					}
					
					try {
						if (!shouldStop) {
							QPIApplication.putString("problemCloseVersion", maxVersion);
							contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
							QPIDataUtil.updateVersion("problemCloseVersion", QPIApplication.getString(
									"problemCloseVersion",
									maxVersion), contentResolver);
							operations.clear();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						return false;
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						return false;
					}
					version = maxVersion;
				}

			} else {
				doHaveMoreProblems = false;
			}

		} while (doHaveMoreProblems() && !shouldStop);

		UserActionLog.out("INSPECT", "Sync", "结束：下载关闭问题");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, this.listener));
		}
		return isSucceed;
	}

	/**
	 * 插入问题
	 * 
	 * @param problemList
	 * @return
	 */
	public boolean insertProblemList(ArrayList<BIProblem> problemList, ArrayList<ContentProviderOperation> operations) {
		// Allows inserts and uses the database for existence checks (not matrix mode).
		return insertOrUpdateProblemList(problemList, operations, false, false);

	}
	
	/**
	 * Queues an update or insert for each server problem and, unless in update mode or with record
	 * loading turned off, downloads their records and attachments. Exceptions return false, and
	 * the caller decides whether to apply what was already queued.
	 */
	private boolean insertOrUpdateProblemList(ArrayList<BIProblem> problemList, ArrayList<ContentProviderOperation> operations, boolean isUpdate, boolean isMatrix) {
		try {
			if (problemList != null && problemList.size() > 0 && !shouldStop) {
				ArrayList<String> problemListIDs = new ArrayList<String>();
				for (BIProblem problem : problemList) {
					// A stop request empties the whole shared list, including operations queued
					// before this call.
					if (shouldStop) {
						operations.clear();
						break;
					}
					String problemId = problem.getProblemId();
					problemListIDs.add(problemId);

					boolean isExists = false;
					if (isMatrix) {	//辖区内
						// problemInsertMaps holds the ids of problems queued for insert during
						// this instance's life. In matrix mode it is the only existence check;
						// otherwise it covers queued rows that a database query cannot see yet.
						isExists = problemInsertMaps.containsKey(problemId);
					} else {
						if (problemInsertMaps.containsKey(problemId)) {
							isExists = true;
						} else {
							String where = "biProblemId=? and biProblemUserId=?";
							Cursor problemCursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[] { "biProblemId", "biProblemSync" }, where, new String[] { problemId, userId }, null);
							if (problemCursor != null) {
								if (problemCursor.getCount() > 0) {
									isExists = true;
								}
								problemCursor.close();
							}
						}
					}

					ContentValues problemValues = problem.getInsertDBValues();
					// repeatCount and repealCount are put twice; the later put with "0" for empty
					// values replaces the earlier one in ContentValues.
					problemValues.put("biPauseStatus", problem.getPauseStatus());
					problemValues.put("biCloseStatus", problem.getCloseStatus());
					problemValues.put("repeatCount", problem.getRepeatCount());
					problemValues.put("repealCount", problem.getRepealCount());
					problemValues.put("biIsTimeOut", problem.getIsTimeOut());
					problemValues.put("biProblemPublicAreaFlag", problem.getPublicFlag());
					String repeatCount = problem.getRepeatCount();
					if (PublicFunctions.isStringNullOrEmpty(repeatCount)) {
						repeatCount = "0";
					}
					String repealCount = problem.getRepealCount();
					if (PublicFunctions.isStringNullOrEmpty(repealCount)) {
						repealCount = "0";
					}
					problemValues.put("repeatCount", repeatCount);
					problemValues.put("repealCount", repealCount);
					problemValues.put("biIsGiveOut", problem.isGiveOut());

					problemValues.put("quesTaskCode", problem.getQuesTaskCode());
					problemValues.put("finishDate", problem.getFinishDate());
					problemValues.put("closeDate", problem.getCloseDate());
					problemValues.put("pauseDate", problem.getPauseDate());
					problemValues.put("invalidDate", problem.getInvalidDate());
					problemValues.put("disposeDate", problem.getDisposeDate());
					problemValues.put("reason", problem.getReason());
					problemValues.put("applicant", problem.getApplicant());
					problemValues.put("biPauseDeadline", problem.getPauseDeadline());
					problemValues.put("unnormalCloseStatus", problem.getUnnormalCloseStatus());
					problemValues.put("unnormalCloseTime", problem.getUnnormalCloseTime());
					// Downloaded problems are stored as synced, so the upload query for
					// biProblemSync='0' never sends them back.
					problemValues.put("biProblemSync", "1");
					
					if (isExists) {
						operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_PROBLEM_URI).withValues(problemValues).withSelection("biProblemId=? and biProblemUserId=?", new String[] { problemId, userId })
								.build());
					} else {
						// In update mode, problems missing locally are skipped rather than
						// inserted.
						if (!isUpdate) {
							problemInsertMaps.put(problemId, problemId);
							problemValues.put("biProblemId", problemId);
							problemValues.put("biProblemUserId", userId);
							operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROBLEM_URI).withValues(problemValues).build());
						}
					}
				}
				if (!isLoadProblemDetail) {
					return true;
				}
				if (isUpdate) {	//关闭问题更新不再处理问题记录和附件
					return true;
				}
				// More than 500 problems are split into record requests of at most 500 ids.
				// Example: 1200 ids give requests of 500, 500 and 200, and the new record ids are
				// gathered for the attachment download.
				if (problemListIDs != null && problemListIDs.size() > 500) {
					ArrayList<String> problemDetailIDs = new ArrayList<String>();
					int i = 0;
					while (true) {
						int next = i + 500;
						if (next > problemListIDs.size()) {
							next = problemListIDs.size();
						}
						ArrayList<String> ids = loadProblemDetailFromServer(problemListIDs.subList(i, next), operations);
						if (ids != null && ids.size() > 0) {
							problemDetailIDs.addAll(ids);
						}
						if (next >= problemListIDs.size()) {
							break;
						}
						i = next;
					}
					if (problemDetailIDs != null && problemDetailIDs.size() > 500) {
						int j = 0;
						while (true) {
							int next = j + 500;
							if (next > problemDetailIDs.size()) {
								next = problemDetailIDs.size();
							}
							// Attachment rows are applied in their own batches right away, while
							// the problem and record operations wait in the caller's list.
							// Attachments therefore reach the database first.
							loadAttachmentsFromServer(problemDetailIDs.subList(j, next), userId);
							if (next >= problemDetailIDs.size()) {
								break;
							}
							j = next;
						}
					} else {
						loadAttachmentsFromServer(problemDetailIDs, userId);
					}

				} else {
					ArrayList<String> problemDetailIDs = loadProblemDetailFromServer(problemListIDs, operations);

					if (problemDetailIDs != null && problemDetailIDs.size() > 500) {
						int i = 0;
						while (true) {
							int next = i + 500;
							if (next > problemDetailIDs.size()) {
								next = problemDetailIDs.size();
							}
							loadAttachmentsFromServer(problemDetailIDs.subList(i, next), userId);
							if (next >= problemDetailIDs.size()) {
								break;
							}
							i = next;
						}
					} else {
						loadAttachmentsFromServer(problemDetailIDs, userId);
					}

				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} catch (ServerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean loadProblemClosedInLocal() {
		return loadProblemClosedInLocal(null);
	}

	public boolean loadProblemClosedInLocal(String where) {
		// Re-downloads the user's synced problems whose status is not '4', plus any extra where
		// text appended as given, in chunks of 50 ids. Each chunk goes through insertProblemList
		// and is applied before the next request.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3897, "0%", null, this.listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：设置-更新已关闭问题");
		int count = 0;
		List<String> problemIdList = new ArrayList<String>();

		String wh = "biProblemUserId='" + userId + "' AND biProblemSync='1' AND biProblemStatus<>'4'";
		if (!PublicFunctions.isStringNullOrEmpty(where)) {
			wh += " AND " + where;
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, wh, null, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				problemIdList.add(cursor.getString(cursor.getColumnIndex("biProblemId")));
			}
			cursor.close();
		}
		// When no problem matches, the progress reaches 100% and the method returns true without
		// any request.
		if (count == 0) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3897, "100%", null, this.listener));
			}
			UserActionLog.out("INSPECT", "Sync", "结束：设置-更新已关闭问题");
			return true;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		int currentNum = 0;
		int percent = 0;
		do {
			int next;
			if ((currentNum + 50) > problemIdList.size()) {
				next = problemIdList.size();
			} else {
				next = currentNum + 50;
			}

			ArrayList<BIProblem> problemList = new ArrayList<BIProblem>();

			String url = "http://sync.server.example/landcrm/rest/houseInfo/getQuestionTaskList?quesTaskId="
					+ PublicFunctions.getFilterString(problemIdList.subList(currentNum, next));
			
			try {
				InputStream inputStream = HttpUtil.getUrlData(url);
				problemList = JsonUtils.getBIProblems(inputStream);
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			boolean isOK = true;
			isOK = insertProblemList(problemList, operations);
			if (!isOK) {
				return false;
			}
			try {
				if (!shouldStop) {
					contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}
			operations.clear();
			currentNum = currentNum + 50;
			// Progress uses the chunk end over the total, with integer division. Example: 120 ids
			// post 41%, 83% and 100%.
			percent = next * 100 / count;
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3897, percent + "%", null, this.listener));
			}
		} while (currentNum < problemIdList.size());
		UserActionLog.out("INSPECT", "Sync", "结束：设置-更新已关闭问题");
		return true;
	}

	/**
	 * 下载请求来源
	 *
	 * @return
	 */
	public boolean loadTaskSource() {
		// Loads the task-source dictionary through loadSetting and posts 0% and 100% progress
		// messages around it.
		UserActionLog.out("INSPECT", "Sync", "开始：下载请求来源");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3905, "0%", null, this.listener));
		}
		boolean isSucceed = loadSetting(QPITableCollumns.SETTING_TASK_SOURCE);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3905, "100%", null, this.listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载请求来源");
		return isSucceed;
	}

	/**
	 * 加载数据字典值
	 * 
	 * @param dictCode
	 * @return
	 */
	public boolean loadSetting(String dictCode) {

		// Replaces the user's rows for one dictionary code with the server list in a single batch.
		// Any failure while fetching or parsing returns false before the database is touched.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		String url;
		XMLParseTool xmlParseTool;
		InputStream inputStream = null;
		ArrayList<Dictionary> dictionaryList = new ArrayList<Dictionary>();
		boolean isSucceed = true;
		try {
		    Map<String, String> params = new HashMap<String, String>();
            params.put("dictCode", dictCode);
            params.put("userId", userId);
            url = "http://sync.server.example/landcrm/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=" + dictCode;
			inputStream = XMLParseTool.getUrlData(url, false);
			// A new local parser shadows the field for this call.
			xmlParseTool = new XMLParseTool();
			ArrayList<Dictionary> list = xmlParseTool.getDictionaryList(inputStream);
			if (list != null && list.size() > 0) {
				dictionaryList = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + dictCode + "'";
		// The delete is queued first, so an empty or missing server list leaves this dictionary
		// type with no rows for the user.
		operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build());
		for (Dictionary dictionary : dictionaryList) {
			if (shouldStop) {
				operations.removeAll(operations);
				break;
			}
			String id = dictionary.getId();
			// Entries without an id are skipped and not inserted.
			if (PublicFunctions.isStringNullOrEmpty(id)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, id);
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, dictionary.getName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, dictionary.getCode());
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, dictCode);
			values.put("userId", userId);
			operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build());
		}

		try {
			if (!shouldStop) {
				contentResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		return isSucceed;
	}

	/**
	 * 获取楼栋对应的version，多个楼栋时取最小值
	 * @param taskId
	 * @param buildingId
	 * @param type
	 * @return
	 */
	public String getBuildingVersion(String taskId, String buildingId, String type) {
		// Versions are stored under "type_taskId_buildingId", or under the plain type when no
		// building is given. With several buildings the smallest string wins. Example: stored
		// "200" and "150" give "150".
		String version = "";
		if (PublicFunctions.isStringNullOrEmpty(buildingId)) {
			version = QPIDataUtil.loadVersion(type, contentResolver);
		} else {
			if (buildingId.contains(",")) {
				String[] ids = buildingId.split(",");
				for (int i = 0; i < ids.length; i++) {
					String tmp = QPIDataUtil.loadVersion(type + "_" + taskId + "_" +ids[i], contentResolver);
					if (i == 0 || version.compareTo(tmp) > 0) {
						version = tmp;
					}
				}
			} else {
				version = QPIDataUtil.loadVersion(type + "_" + taskId + "_" +buildingId, contentResolver);
			}
		}
		return version;
	}

	/**
	 * 更新楼栋对应的version
	 * @param taskId
	 * @param buildingId
	 * @param type
	 * @param version
	 */
	private void updateBuildingVersion(String taskId, String buildingId, String type, String version) {
		// Writes the same version under every building key, using the same key format that
		// getBuildingVersion reads; changing one method's key format breaks the other.
		if (PublicFunctions.isStringNullOrEmpty(buildingId)) {
			QPIDataUtil.updateVersion(type, version, contentResolver);
		} else {
			String[] ids = buildingId.split(",");
			for (int i = 0; i < ids.length; i++) {
				QPIDataUtil.updateVersion(type + "_" + taskId + "_" +ids[i], version, contentResolver);
			}
		}
	}

	public boolean doHaveMoreTasks() {
		return doHaveMoreTasks;
	}

	public boolean doHaveMoreHouseTypes() {
		return doHaveMoreHouseTypes;
	}
	public boolean doHaveMoreHouseCoordinats() {
		return doHaveMoreHouseCoordinats;
	}

	public boolean doHaveMoreProblems() {
		return doHaveMoreProblems;
	}
	/**
	 * Lets a caller reset the loop flag that loadProblemFromServer and loadProblemInClose both
	 * use.
	 */
	public void SetdoHaveMoreProblems(boolean isHaveMoreProblems) {
		doHaveMoreProblems = isHaveMoreProblems;
	}

	public boolean doHaveMoreProblemTypes() {
		return doHaveMoreProblemTypes;
	}

	public boolean doHaveMoreAccountabilityUnit() {
		return doHaveMoreAccountabilityUnit;
	}
	public boolean isProblemSubmitionFinished() {
		return isProblemSubmitionFinished;
	}

	public void setProblemSubmitionFinished(boolean isProblemSubmitionFinished) {
		this.isProblemSubmitionFinished = isProblemSubmitionFinished;
	}

	public boolean isProblemDetailSubmitionFinished() {
		return isProblemDetailSubmitionFinished;
	}

	public void setProblemDetailSubmitionFinished(
			boolean isProblemDetailSubmitionFinished) {
		this.isProblemDetailSubmitionFinished = isProblemDetailSubmitionFinished;
	}

	public int getSubmitProblemRetryTimes() {
		return submitProblemRetryTimes;
	}

	/**
	 * Setting this back to 0 restores the one-failure tolerance of submitProblem(List).
	 */
	public void setSubmitProblemRetryTimes(int submitProblemRetryTimes) {
		this.submitProblemRetryTimes = submitProblemRetryTimes;
	}
	public int getSubmitProblemDetailRetryTimes() {
		return submitProblemDetailRetryTimes;
	}

	public void setSubmitProblemDetailRetryTimes(
			int submitProblemDetailRetryTimes) {
		this.submitProblemDetailRetryTimes = submitProblemDetailRetryTimes;
	}
	public int getSubmitApartmentRetryTimes() {
		return submitApartmentRetryTimes;
	}

	public boolean doApartmentSubmitionFinished() {
		return isApartmentSubmitionFinished;
	}

	public boolean doHaveMoreDeliverys() {
		return doHaveMoreDeliverys;
	}

	public boolean doHaveMoreHouseCheck() {
		return doHaveMoreHouseCheck;
	}

	/**
	 * Returns the live list rather than a copy; workers of a running batch modify it under its own
	 * lock.
	 */
	public ArrayList<String> getProblemUnuploadIds() {
		return problemUnuploadIds;
	}
	@Override
	public void syncStop() {
		// Flags the sync loops, per-row reads and batch applies to stop at their next check.
		shouldStop = true;
	}
	@Override
	public void syncStopAttach() {
		// Clears the attachment uploader's stopAttach field and does not touch shouldStop.
		uploadFileByUUID.stopAttach = false;
	}

	private boolean submitAparment(String userId, String ownerId, String apartmentId) {
		// Returns true without using its arguments, so callers that go through it always continue
		// to their next stage.
		return true;
	}

	/**
	 * Success flag of the current batch upload. It is set true at the start of each batch and read
	 * once the latch opens.
	 */
	private AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
}
