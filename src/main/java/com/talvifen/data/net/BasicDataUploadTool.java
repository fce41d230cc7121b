/*
 * Uploads locally stored data to a remote sync server over HTTP: the user's unsynced check-point
 * scan rows, face registration details, and clock-in/out records. The constructor reads the user
 * account and id from application settings once, and every later request uses those values. Each
 * upload builds a parameter map, posts it through HttpUtil, parses the XML reply with one shared
 * XMLParseTool, and retries a bounded number of times. syncStop sets a volatile flag that only
 * submitWorkTrack checks; when set, it abandons the work and returns false.
 */
package com.talvifen.data.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.SignInResult;
import com.talvifen.model.SignTrace;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.worklocus.WorkLocusUtil;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class BasicDataUploadTool implements SyncStopInterface{
	private Context mContext;
	private String mUserAccount = null ;// "userAccount"
	private String mUserId = null ;
	private ContentResolver contentResolver = null;
	private XMLParseTool xmlParseTool = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private Activity activity = null;
	/**
	 * Volatile so that a stop requested from another thread is seen inside the upload loop.
	 * Nothing here clears it, so once set, every later submitWorkTrack call on this instance
	 * returns false at once.
	 */
	private volatile boolean shouldStop = false;
	
	public BasicDataUploadTool(Context c,SyncMessageDistribution.OnSyncMessageReceivedListener listener){
		mContext = c;
		// Account and id are read only here, so a login change after construction is not picked up
		// by this instance.
		mUserAccount = QPIApplication.getString("userAccount", "");
		mUserId = QPIApplication.getString("userId", "");
		contentResolver = mContext.getContentResolver();
		xmlParseTool = new XMLParseTool();
		if(mContext instanceof Activity){
			activity = (Activity)mContext;
		}else{
			activity = null;
		}
		this.listener = listener;
	}
	
	/**
	 * Uploads every pending track row of the current user, whatever its type or record.
	 */
	public boolean submitWorkTrack(){
		return submitWorkTrack(null,null);
	}
	
	/**
	 * 上传工作轨迹
	 * 
	 * @param locusType 轨迹类型(可为null，为null时，全量上传工作轨迹)
	 * @param recordId 轨迹记录Id(可为null，不为空时只上传该记录)
	 * @return 全部上传成功返回true
	 */
	public boolean submitWorkTrack(String locusType,String recordId) {
		// A pass with failures is repeated while trys is below 3 (0→1→2→3), so there are at most
		// four passes. If the query returns no cursor, retry keeps its previous value.
		boolean result = false;
		boolean retry = false;
		int trys = 0;
		do{
			if(shouldStop){
				return false;
			}
			// sync='0' selects rows the server has not yet accepted. The query is re-run on every
			// pass, so later passes send only the rows that failed before.
			String whereStr = "userId=? AND sync='0'";
			List<String> whereArgs = new ArrayList<String>();
			whereArgs.add(mUserId);
			if(!PublicFunctions.isStringNullOrEmpty(locusType)){
				whereStr = whereStr+" AND checkPonitLocusType=?";
				whereArgs.add(locusType);
			}
			if(!PublicFunctions.isStringNullOrEmpty(recordId)){
				whereStr = whereStr+" AND checkPointRecordId=?";
				whereArgs.add(recordId);
			}
			Cursor c = contentResolver.query(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
					null, whereStr, whereArgs.toArray(new String[0]), "checkPointScanTime ASC ");
			if (c != null) {
				c.moveToFirst();
				int count = c.getCount();
				int successCount = 0;
				// Having nothing pending counts as success, so a call made after everything has
				// been uploaded returns true immediately.
				if(count==0){
					result = true;
					c.close();
					break;
				}
				while (!c.isAfterLast()) {
					if(shouldStop){
						c.close();
						return false;
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", mUserId);
					
					String rowid = c.getString(c
							.getColumnIndex("_id"));
					
					String checkPointId = c.getString(c.getColumnIndex("checkPointId"));
					// An empty checkpoint id is stored in the map as null instead of the empty
					// string.
					if(PublicFunction.isStringNullOrEmpty(checkPointId)){
						params.put("locusId", null);
					}else{
						params.put("locusId", checkPointId);
					}
					params.put("id", c.getString(c.getColumnIndex("checkPointRecordId")));
					params.put("longitude", c.getString(c.getColumnIndex("checkPontScanLongitude")));
					params.put("latitude", c.getString(c.getColumnIndex("checkPontScanLatitude")));
					params.put("scanTime", c.getString(c.getColumnIndex("checkPointScanTime")));
					params.put("projectId", c.getString(c.getColumnIndex("checkPonitProjectId")));
					params.put("content", c.getString(c.getColumnIndex("locationDetail")));
					
					String locusTypeStr = c.getString(c.getColumnIndex("checkPonitLocusType"));
					params.put("locusType", locusTypeStr);
					// The action depends on the numeric locus type. A null or non-numeric type
					// makes Integer.valueOf throw NumberFormatException, so the fixed action "完成"
					// is sent instead.
					try{
						params.put("action",WorkLocusUtil.getInstance().getAction(Integer.valueOf(locusTypeStr)));
					}catch(NumberFormatException e){
						params.put("action", "完成");
					}
					InputStream inputStream = null;
					// This stays -1 if the request or the parse throws, so the row is treated as
					// failed and stays unsynced.
					int response = -1;
					try {
						inputStream = HttpUtil.submitToServer(
								"http://203.0.113.10:5905/qpi/sync_SyncBasicData_savePartrolAddressRecordTI.do", params);
						response = xmlParseTool.getSubmitResult(inputStream,
								"result");
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Only a result of 1 marks the row as synced. The row is matched by its _id,
					// so other rows with the same record id are not touched.
					if (response == 1) {
						ContentValues values = new ContentValues();
						values.put("sync", "1");
						String where = "_id=?";
						contentResolver.update(
								QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
								values, where, new String[] { rowid });
						successCount++;
					}
					c.moveToNext();
				}
				
				c.close();
				// For example, with 5 pending rows of which 3 are accepted, successCount is 3 and
				// less than 5, so the next pass retries the 2 rows still pending.
				if(successCount>=count){
					result = true;
					break;
				}
				// retry flag is only updated when the query returned a cursor
				if(trys<3){
					trys++;
					retry = true;
				}else{
					retry = false;
				}
			}
		}while(retry);
		return result;
	}

	/**
	 * Sends only the faceId and faceRegTime keys that are present in userInfo. userInfo must not
	 * be null. The method returns as soon as the server answers 1. Otherwise, failures are only
	 * printed and the caller is given no result.
	 */
	public void upDataUserInfo(Map<String, String> userInfo){
		int trys = 0;
		do{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", mUserId);
			if(userInfo.containsKey("faceId")){
				params.put("faceId", userInfo.get("faceId"));
			}
			if(userInfo.containsKey("faceRegTime")){
				params.put("faceRegTime", userInfo.get("faceRegTime"));
			}
			InputStream inputStream = null;
			int response = -1;
			try {
				inputStream = HttpUtil.submitToServer(
						"http://203.0.113.10:5905/qpi/sync_SyncDailyTask_modifyUserInfoTI.do", params);
				response = xmlParseTool.getSubmitResult(inputStream,
						"result");
				if (inputStream != null) {
					inputStream.close();
				}
				if(response==1){
					return;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// trys goes 0→1→2→3 and the loop breaks at 3, so at most four requests are made.
			if(trys<3){
				trys++;
			}else{
				break;
			}
		}while(true);
	}
	/**
	 * 打卡
	 */
	public SignInResult submitSignIn(SignTrace signTrace){
		// The result carries the server's ids and times plus a local flag code that encodes
		// clock-in or clock-out and the position check. It is filled on success, or with a
		// fallback code after the last failed attempt.
		SignInResult result = new SignInResult();
		int trys = 0;
		do{
				Map<String, String> params = new HashMap<String, String>();
				params.put("userAccount", mUserAccount);
				params.put("coordinateX", PublicFunctions.getDefaultIfEmpty(signTrace.getCoordinateX()));
				params.put("coordinateY", PublicFunctions.getDefaultIfEmpty(signTrace.getCoordinateY()));
				params.put("checkType", PublicFunctions.getDefaultIfEmpty(signTrace.getSignIn()));
				params.put("submitTime", signTrace.getSignTime());
				params.put("punchShape", PublicFunctions.getDefaultIfEmpty(signTrace.getSignTypeId()));
				params.put("projectId", signTrace.getProjectId());
				params.put("projectDistance", "");
				params.put("projectName", signTrace.getProjectName());
				params.put("comment", "");
				params.put("workInOutType", PublicFunctions.getDefaultIfEmpty(signTrace.getWorkInOutType()));
				params.put("acceptTaskType",signTrace.getAcceptTaskType());
				params.put("isPartTime", signTrace.getIsPartTime());
				InputStream inputStream = null;
				Bundle response = null;
				try {
					inputStream = HttpUtil.submitToServer(
							"http://203.0.113.10:5905/qpi/sync_SyncUserPunchCard_userPunchCardTI.do", params);
					response = xmlParseTool.getAttendanceResult(inputStream);
					if (inputStream != null) {
						inputStream.close();
					}

					// Any non-empty reply counts as success, whatever its flag. An empty or null
					// bundle falls through to the retry logic below.
					if (response != null&&response.size()>0) {
						String flag = response.getString("flag");
						result.setSignInId(response.getString("signInId"));
						result.setBuildLocation(response.getString("buildLocation"));
						result.setCheckTime(response.getString("checkTime"));
						// signIn "1" means clocking in; any other value is treated as clocking
						// out. Server flag 0/1/2/3 maps to 12/11/16/19 on clock-in and to
						// 14/13/17/20 on clock-out, and an unknown flag maps to the normal code.
						if("1".equals(signTrace.getSignIn())){
							if("1".equals(flag)){//上班打卡位置异常
								result.setFlag(11);
							}else if("0".equals(flag)){//上班打卡位置正常
								result.setFlag(12);
							}else if ("2".equals(flag)) {//上班维护人员位置异常
								result.setFlag(16);
							}else if("3".equals(flag)){//在职管理人员上班位置异常
								result.setFlag(19);
							}else{
								result.setFlag(12);
							}
						}else{
							if("1".equals(flag)){//下班打卡位置异常
								result.setFlag(13);
							}else if("0".equals(flag)){//下班打卡位置正常
								result.setFlag(14);
							}else if ("2".equals(flag)) {//下班维护人员位置异常
								result.setFlag(17);
							}else if("3".equals(flag)){//在职管理人员下班位置异常
								result.setFlag(20);
							}else{
								result.setFlag(14);
							}
						}
						// The account's earlier sign rows are deleted before the insert, so the
						// local table holds only the latest successful record for each account.
						String where = "userAccount = ?";
						contentResolver.delete(QPIPhoneProvider.SIGN_URI, where, new String[] { mUserAccount });
						ContentValues cv = new ContentValues();
				    	cv.put("userAccount", mUserAccount);
				    	cv.put("coordinateX", signTrace.getCoordinateX());
				    	cv.put("coordinateY", signTrace.getCoordinateY());
				    	cv.put("signTime", signTrace.getSignTime());
				    	cv.put("signAddress",signTrace.getSignAddress());
				    	cv.put("signTypeId", signTrace.getSignTypeId());
				    	cv.put("signProjectId", signTrace.getProjectId());
				    	cv.put("signProjectName", signTrace.getProjectName());
				    	cv.put("signComment", "");
				    	// getSignIn must be numeric. Only I/O, illegal-state and parser exceptions
				    	// are caught, so a NumberFormatException here propagates out of the
				    	// method.
				    	cv.put("signIn", Integer.parseInt(signTrace.getSignIn()));
				    	cv.put("isSuccess", "1");
				    	// Flag 13 is a clock-out with an abnormal position; in that case the
				    	// part-time approval value is cleared both in the row and in application
				    	// settings.
				    	if(result.getFlag()==13){
				    		cv.put("isParttimeApproved", "");
				    		QPIApplication.putString("isMaintainParttimeApproved", "");
				    	}
				    	QPIApplication.putBoolean("isMaintainParttime", "1".equals(signTrace.getIsPartTime()));
				    	contentResolver.insert(QPIPhoneProvider.SIGN_URI, cv);
						break;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// This allows four attempts in total. When the fourth fails, trys is 3, so the
				// flag becomes 18 for a clock-in or 15 for a clock-out.
				if(trys<3){
					trys++;
				}else{
					if(trys==3){
						if("1".equals(signTrace.getSignIn())){
							result.setFlag(18);
						}else {
							result.setFlag(15);
						}
					}
					break;
				}
				// This interim flag is the normal-position code; a later success or the final
				// failure overwrites it.
				if("1".equals(signTrace.getSignIn())){
					result.setFlag(12);
				}else {
					result.setFlag(14);
				}
		}while(true);
		return result;
	}
	
	@Override
	public void syncStop() {
		// This only stops submitWorkTrack; the user-info and sign-in uploads do not check the
		// flag.
		shouldStop = true;
	}

	@Override
	public void syncStopAttach() {
	}
}
