/*
 * Computes and applies checkpoint coverage for inspection tasks by reading and writing task rows,
 * duty-location rows and scan records through the app's content provider. Coverage is the share of
 * a task's duty locations whose ids appear in the task's comma-separated scanned-id string.
 * updateTaskAfterScan adds a new id to that string and marks the task done once the stored target
 * rate is met. vAutoFinishTask re-checks a task and either completes it, clears its detail status
 * or, for rectification tasks with no locations or no target, writes a finishing detail row. The
 * user id and account read at construction scope the scan, duty-location and update statements.
 */
package com.talvifen.util.checkpoint;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no cache: every method queries the provider again, so results reflect the tables at the
 * moment of the call.
 */
public class CheckPointUtil {

	/**
	 * Used for its content resolver and for the string resources that vAutoFinishTask compares and
	 * writes.
	 */
	private Context mContext = null;
	/**
	 * Every read and write in this class goes through this resolver and the provider's URIs.
	 */
	private ContentResolver contentResolver = null;
	/**
	 * Read once in the constructor and used to filter scan and duty-location queries, so an
	 * instance keeps the user it was built with.
	 */
	private String userId = "";
	/**
	 * Read once as well; task updates match it against originaluserAccount and, in
	 * vAutoFinishTask, against userAccount too.
	 */
	private String mUserAccount = "";

	public CheckPointUtil(Context pContext) {
		mContext = pContext;
		contentResolver = mContext.getContentResolver();
		userId = QPIApplication.getString("userId", "");
		mUserAccount = QPIApplication.getString("userAccount",
				"");
	}

	/**
	 * 计算空间覆盖率
	 * 
	 * @param pTodoCheckPointIds
	 *            已经扫描的checkPointId
	 * @param pAllCheckPointIds
	 *            所有的checkPointId
	 * @return
	 */
	public double calculateCoverageRate(ArrayList<String> pTodoCheckPointIds,
			ArrayList<String> pAllCheckPointIds) {
		// 所有的id列表为空，则覆盖率为100%
		if (pAllCheckPointIds == null) {
			return 1;
		}
		// 所有的id列表容量为0，则覆盖率为100%
		double allCheckPointsSize = pAllCheckPointIds.size();
		if (allCheckPointsSize == 0) {
			return 1;
		}
		// 已经扫描的id为空，则覆盖率为0
		if (pTodoCheckPointIds == null) {
			return 0;
		}
		// Works on copies, so the caller's lists are not changed. The result is the number of
		// scanned entries that also appear in the full list, divided by the full list's size.
		// Scanned entries are not de-duplicated, so each repeat counts again. Example: scanned [A,
		// C, A] with all [A, B, D, E] gives unCheckPointIds [C], which leaves [A, A], so 2 / 4 =
		// 0.5.
		ArrayList<String> coverageCheckPointList = new ArrayList<String>();
		coverageCheckPointList.addAll(pTodoCheckPointIds);
		ArrayList<String> unCheckPointIds = new ArrayList<String>();
		unCheckPointIds.addAll(pTodoCheckPointIds);
		// 已经扫描的id中未被包含在所有id中的集合
		unCheckPointIds.removeAll(pAllCheckPointIds);
		coverageCheckPointList.removeAll(unCheckPointIds);
		// allCheckPointsSize is a double, so this is real division, not integer division.
		return coverageCheckPointList.size() / allCheckPointsSize;
	}

	/**
	 * 计算空间覆盖率
	 * 
	 * @param pTodoCheckPointIds
	 *            已经扫描的checkPointId,带后缀@06的字符串分隔
	 * @param pAllCheckPointIds
	 *            所有的checkPointId,带后缀@06的字符串分隔
	 * @return
	 */
	public double calculateCoverageRate(String pTodoCheckPointIds,
			String pAllCheckPointIds) {
		// A null or empty full-id string means nothing is required, so coverage is 1 whatever the
		// scanned string holds.
		if (PublicFunctions.isStringNullOrEmpty(pAllCheckPointIds)) {
			return 1;
		}
		Set<String> allCheckPointIds = new HashSet<String>();
		Set<String> todoCheckPointIds = new HashSet<String>();

		if (pAllCheckPointIds != null) {
			// Every "@06" is removed before splitting, so "A@06,B@06" becomes ids A and B. Full
			// ids are also trimmed, so input such as the "A, B" produced by a list's toString
			// still matches.
			pAllCheckPointIds = pAllCheckPointIds.replace("@06", "");
			String allChekckPoints[] = pAllCheckPointIds.split(",");
			for (String allCheckId : allChekckPoints) {
				if (!PublicFunctions.isStringNullOrEmpty(allCheckId)) {
					allCheckPointIds.add(allCheckId.trim());
				}

			}
			double allCheckPointsSize = allCheckPointIds.size();
			// 所有的id列表容量为0，则覆盖率为100%
			if (allCheckPointsSize == 0) {
				return 1;
			}

			// Scanned ids are split the same way but not trimmed, so a scanned entry must have no
			// surrounding spaces to match. Blank pieces, such as those from leading or trailing
			// commas, are skipped.
			pTodoCheckPointIds = pTodoCheckPointIds.replace("@06", "");
			String todoCheckPoints[] = pTodoCheckPointIds.split(",");
			for (String checkId : todoCheckPoints) {
				if (!PublicFunctions.isStringNullOrEmpty(checkId)) {
					// A scanned id counts only when it equals one of the stripped all-ids. The
					// set drops repeated scans of the same point.
					if (allCheckPointIds.contains(checkId)) {
						todoCheckPointIds.add(checkId);
					}
				}
			}

			// Example: all ",A,B,C,D," and scanned ",A,C,A,X," give the set {A, C}, because X is
			// not a duty id and the repeated A is dropped. That makes 2 / 4 = 0.5.
			double todoCheckPointsSize = todoCheckPointIds.size();
			// 已经扫描的id为空，则覆盖率为0
			if (todoCheckPointsSize == 0) {
				return 0;
			}

			double returnRate = 0;
			if (Double.compare(allCheckPointsSize, 0) != 0) {
				returnRate = todoCheckPointsSize / allCheckPointsSize;
			}
			return returnRate;
		}
		return 1;
	}

	/**
	 * 判断任务是否达到空间覆盖率
	 * 
	 * @param pServerTaskId
	 * @return
	 */
	public boolean isReachCoverageRate(String pServerTaskId) {
		// Both sides use ids, not names. A task with no duty locations counts as having reached
		// its rate.
		ArrayList<String> allCheckPoints = getTaskDutyLocationList(
				pServerTaskId, false);
		boolean isReachCoverageRate = true;
		if (allCheckPoints != null && allCheckPoints.size() > 0) {
			// The done ids are filtered to the duty list and come from a set, so the rate counts
			// each duty location at most once.
			ArrayList<String> doneTodoIds = getTaskDoneLocationList(
					pServerTaskId, allCheckPoints, false);
			double calRate = calculateCoverageRate(doneTodoIds, allCheckPoints);
			// The stored target is compared directly with the computed fraction. A missing or
			// unreadable target reads as 0, which any rate meets. Example: 3 of 4 duty locations
			// done gives 0.75, below a target of 0.8, so the result is false.
			double coverageRate = getCoverageRate(pServerTaskId);
			if (calRate < coverageRate) {
				isReachCoverageRate = false;
			}
		}
		return isReachCoverageRate;
	}

	/**
	 * 获取所有的巡检计划的扫描记录
	 * 
	 * @return
	 */
	public ArrayList<QPICheckPointScanRecord> getCheckPointScanRecords() {
		// Returns every scan of the current user, newest first. The list is empty when there are
		// none, and the method returns null only when the provider gives no cursor. Unlike the
		// time-range overload, rows are not de-duplicated by checkpoint.
		String selections = "userId=?";
		String[] selectionArgs = { userId };
		String sortOrder = "checkPointScanTime DESC ";
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, null, selections,
				selectionArgs, sortOrder);
		if (cursor != null) {
			ArrayList<QPICheckPointScanRecord> checkPointScanRecordList = new ArrayList<QPICheckPointScanRecord>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				QPICheckPointScanRecord checkPointScanRecord = new QPICheckPointScanRecord();
				checkPointScanRecord.setCheckPointId(cursor.getString(cursor
						.getColumnIndex("checkPointId")));
				checkPointScanRecord
						.setScanLatitude(cursor
								.getString(cursor
										.getColumnIndex("checkPontScanLatitude")));
				checkPointScanRecord
						.setScanLongitude(cursor
								.getString(cursor
										.getColumnIndex("checkPontScanLongitude")));
				checkPointScanRecord
						.setScanTime(cursor.getString(cursor
								.getColumnIndex("checkPointScanTime")));
				checkPointScanRecord
						.setLocusType(cursor.getString(cursor
								.getColumnIndex("checkPonitLocusType")));
				checkPointScanRecord.setProjectId(cursor.getString(cursor
						.getColumnIndex("checkPonitProjectId")));
				checkPointScanRecordList.add(checkPointScanRecord);
				cursor.moveToNext();
			}
			cursor.close();
			return checkPointScanRecordList;
		}
		return null;
	}

	/**
	 * 获取指定时间段内的巡检计划的扫描记录
	 * 
	 * @return
	 */
	public ArrayList<QPICheckPointScanRecord> getCheckPointScanRecords(
			String pStartTime, String pEndTime) {
		// Passing no order makes the results come back newest first.
		return getCheckPointScanRecords(pStartTime, pEndTime, null);
	}

	/**
	 * 获取指定时间段内的巡检计划的扫描记录
	 * 
	 * @return
	 */
	public ArrayList<QPICheckPointScanRecord> getCheckPointScanRecords(
			String pStartTime, String pEndTime, String pOrder) {
		// Both time bounds are exclusive, and only scans whose locus type is one of the four
		// listed values are read.
		String selections = "userId=? AND checkPointScanTime > ? AND checkPointScanTime < ? "
				+ " AND checkPonitLocusType IN "
				+ " ('1','5','3','7') ";
		String[] selectionArgs = { userId, pStartTime, pEndTime };
		String sortOrder = null;
		// pOrder is appended after the column name, so "asc" sorts oldest first; a null or empty
		// value falls back to newest first.
		if (!PublicFunctions.isStringNullOrEmpty(pOrder)) {
			sortOrder = "checkPointScanTime " + pOrder;
		} else {
			sortOrder = "checkPointScanTime desc";
		}
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, null, selections,
				selectionArgs, sortOrder);
		if (cursor != null) {
			ArrayList<QPICheckPointScanRecord> checkPointScanRecordList = new ArrayList<QPICheckPointScanRecord>();
			ArrayList<String> checkID = new ArrayList<String>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String currentCheckPointId = cursor.getString(cursor
						.getColumnIndex("checkPointId"));
				// Only the first row seen for each checkpoint id is used, so the sort order
				// decides which scan survives: the newest with the default order, the oldest with
				// ascending.
				if (!checkID.contains(currentCheckPointId)) {
					QPICheckPointScanRecord checkPointScanRecord = new QPICheckPointScanRecord();
					checkPointScanRecord.setCheckPointId(cursor
							.getString(cursor
									.getColumnIndex("checkPointId")));
					checkPointScanRecord
							.setScanLatitude(cursor
									.getString(cursor
											.getColumnIndex("checkPontScanLatitude")));
					checkPointScanRecord
							.setScanLongitude(cursor
									.getString(cursor
											.getColumnIndex("checkPontScanLongitude")));
					checkPointScanRecord
							.setScanTime(cursor
									.getString(cursor
											.getColumnIndex("checkPointScanTime")));
					checkPointScanRecord
							.setLocusType(cursor.getString(cursor
									.getColumnIndex("checkPonitLocusType")));
					checkPointScanRecord
							.setLocusDeviceType(cursor
									.getString(cursor
											.getColumnIndex("checkPonitLocusDeviceType")));
					checkPointScanRecord.setProjectId(cursor.getString(cursor
							.getColumnIndex("checkPonitProjectId")));
					checkPointScanRecord
							.setChecPointName(cursor.getString(cursor
									.getColumnIndex("locationDetail")));
					checkPointScanRecord
							.setLocusDeviceId(cursor.getString(cursor
									.getColumnIndex("checkPonitLocusDeviceId")));
					// 这里已经通过currentCheckPointId 去重，所以不用担心不同时间的时候重复问题
					if (!checkPointScanRecordList.contains(checkPointScanRecord)) {
						// Drops a record whose locus type is "7" and whose device type is empty;
						// any other type, or type 7 with a device type, is kept. The id is still
						// marked as seen below, so a later row for the same checkpoint cannot take
						// the place of a dropped one.
						if (!String.valueOf(7)
								.equals(checkPointScanRecord.getLocusType())
								|| !PublicFunctions
										.isStringNullOrEmpty(checkPointScanRecord
												.getLocusDeviceType())) {
							checkPointScanRecordList.add(checkPointScanRecord);
						}
					}
					checkID.add(currentCheckPointId);
				}
				cursor.moveToNext();
			}

			cursor.close();
			return checkPointScanRecordList;
		}
		return null;
	}

	/**
	 * 更新任务的打卡记录
	 * 
	 * @param pServerTaskId
	 * @param pDevicePatrAddrIds
	 * @param pCoverageRate
	 * @param pCheckPointId
	 * @param pScanTiemAddress
	 * @return 更新后的打卡id拼接字符串
	 */
	public String updateTaskAfterScan(String pServerTaskId,
			String pDevicePatrAddrIds, double pCoverageRate,
			String pCheckPointId, String pScanTiemAddress) {

		// The stored id string is kept wrapped in commas so that a ",id," substring test matches
		// whole ids only. With ",12," stored, scanning 1 looks for ",1," and finds no match. With
		// no stored ids the result is just ",id,".
		String pureCheckId = "," + pCheckPointId + ",";
		// 已有打卡id时，与当前打卡id合并
		if (!PublicFunctions.isStringNullOrEmpty(pDevicePatrAddrIds)) {
			if (!pDevicePatrAddrIds.startsWith(",")) {
				pDevicePatrAddrIds = "," + pDevicePatrAddrIds;
			}
			if (!pDevicePatrAddrIds.endsWith(",")) {
				pDevicePatrAddrIds = pDevicePatrAddrIds + ",";
			}
			// Example: stored "A,B" is normalised to ",A,B,". Scanning C gives ",A,B,C,", while
			// scanning B leaves ",A,B," unchanged.
			if (!pDevicePatrAddrIds.contains(pureCheckId)) {
				// 设备拼接Id中不包含该巡检点，则将其合并形成新的
				pureCheckId = pDevicePatrAddrIds + pCheckPointId + ",";
			} else {
				// 本身包含了该打卡id
				pureCheckId = pDevicePatrAddrIds;
			}

		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("taskDevicePatrAddrIds", pureCheckId);

		// A target of exactly 0 marks the task done on any scan. Otherwise the duty id list is
		// flattened through its toString, for example "[A, B]" to "A, B", and the coverage of the
		// combined string decides. Below the target the status column is left untouched.
		if (Double.compare(pCoverageRate, 0) != 0) {
			// 覆盖率
			String allCheckPoints = getTaskDutyLocationList(pServerTaskId,
					false).toString().replace("[", "").replace("]", "");
			double hasRate = calculateCoverageRate(pureCheckId,
					allCheckPoints);
			if (Double.compare(hasRate, pCoverageRate) >= 0) {
				// 用户扫描过后,状态隐性变更为已完成
				contentValues.put("status", 3);
			}
		} else {
			contentValues.put("status", 3);
		}

		// submitTime also serves as the key in the scanTimeAddress JSON, so two scans within the
		// same second keep only the later id.
		String submitTime = PublicFunctions.milMillis2String(new Date()
				.getTime(), "yyyy-MM-dd HH:mm:ss");
		// sync is reset to "0" on every call, whatever the coverage result.
		contentValues.put("sync", "0");
		contentValues.put("submitTime", submitTime);

		JSONObject jsonObject = null;
		// If the existing JSON is malformed, a JSONException is raised and the scanTimeAddress
		// value is skipped, but the rest of the update still runs.
		try {
			if (PublicFunctions.isStringNullOrEmpty(pScanTiemAddress)) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(pScanTiemAddress);
			}
			jsonObject.put(submitTime, pCheckPointId);
			contentValues.put("scanTimeAddress", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Matches the task on originaluserAccount and server task id. The new id string is
		// returned even if no row matched.
		contentResolver.update(QPIPhoneProvider.TASK_URI, contentValues,
				"originaluserAccount=? AND serverTaskId=?",
				new String[] { mUserAccount, pServerTaskId });
		return pureCheckId;
	}

	/**
	 * 获取指定任务的应巡检点列表
	 * 
	 * @param pTaskServerId
	 * @param pNeedSubLocationIds
	 *            为true时返回巡检点名称，否则返回巡检点ID
	 * @return
	 */
	public ArrayList<String> getTaskDutyLocationList(String pTaskServerId,
			boolean pNeedSubLocationIds) {
		// Never returns null, because getQpiLocationList returns an empty list when the task or
		// its qpiId is missing.
		return getQpiLocationList(null, pTaskServerId, pNeedSubLocationIds);
	}

	/**
	 * 获取指定任务尚未巡检的巡检点列表
	 * 
	 * @param pTaskServerId
	 * @param pNeedSubLocationIds
	 *            为true时返回巡检点名称，否则返回巡检点ID
	 * @return
	 */
	public ArrayList<String> getTaskTodoLocationList(String pTaskServerId,
			boolean pNeedSubLocationIds) {
		// 应该巡检点
		ArrayList<String> allCheckPoints = getTaskDutyLocationList(
				pTaskServerId, pNeedSubLocationIds);
		// 已完成巡检点
		ArrayList<String> doneCheckPoints = getTaskDoneLocationList(
				pTaskServerId, false, pNeedSubLocationIds);
		// Both lists use the same id or name mode, so names are removed from names and ids from
		// ids. The done points are not limited to duty points here, but removeAll only removes
		// entries that are present, so extra entries have no effect.
		if (allCheckPoints == null) {
			return null;
		}
		if (doneCheckPoints != null && doneCheckPoints.size() > 0) {
			allCheckPoints.removeAll(doneCheckPoints);
		}
		return allCheckPoints;
	}

	/**
	 * 从应巡检点列表中去掉已完成的巡检点
	 * 
	 * @param allCheckPoints
	 * @param doneCheckPoints
	 * @return
	 */
	public ArrayList<String> getTaskTodoLocationList(
			ArrayList<String> allCheckPoints, ArrayList<String> doneCheckPoints) {
		// Builds a new list, so neither argument is changed. A null duty list gives null; a null
		// done list gives a copy of the duty list.
		ArrayList<String> todoLocationList = new ArrayList<String>();
		if (allCheckPoints == null) {
			return null;
		}
		todoLocationList.addAll(allCheckPoints);
		if (doneCheckPoints != null) {
			todoLocationList.removeAll(doneCheckPoints);
		}
		return todoLocationList;
	}

	/**
	 * 获取指定任务已进行巡检的巡检点
	 * 
	 * @param pServerTaskId
	 * @param pOnlyDutyLocations
	 *            为true时只保留任务应巡检点中包含的项
	 * @param pNeedSubLocationIds
	 *            为true时返回巡检点名称，否则返回巡检点ID
	 * @return
	 */
	public ArrayList<String> getTaskDoneLocationList(String pServerTaskId,
			boolean pOnlyDutyLocations, boolean pNeedSubLocationIds) {

		// Reads the first task row with this server task id, with no user filter, and takes its
		// scanned-id string and position id.
		String selections = "serverTaskId= ?";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selections, new String[] { String.valueOf(pServerTaskId) }, null);

		String taskDeticeAdderssIds = null;
		String currentPositionId = null;

		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				taskDeticeAdderssIds = cursor
						.getString(cursor
								.getColumnIndex("taskDevicePatrAddrIds"));
				currentPositionId = cursor
						.getString(cursor
								.getColumnIndex("taskPositionId"));
			}
			cursor.close();
		}

		ArrayList<String> currentCheckPoints = null;
		// When no ids are stored the method returns null rather than an empty list, and callers
		// such as getTaskTodoLocationList check for that.
		if (!PublicFunctions.isStringNullOrEmpty(taskDeticeAdderssIds)) {
			currentCheckPoints = new ArrayList<String>();
			// The set removes repeats, so the result follows the set's iteration order, not the
			// stored order.
			Set<String> currentSet = new HashSet<String>();
			taskDeticeAdderssIds = taskDeticeAdderssIds.replace("@06", "");
			String[] strings = taskDeticeAdderssIds.split(",");
			for (String s : strings) {
				if (!PublicFunctions.isStringNullOrEmpty(s)) {
					// In name mode each id is looked up among this user's duty locations, narrowed
					// to the task's position when the task has one. The first row's name is used,
					// and ids with no matching row are dropped.
					if (pNeedSubLocationIds) {
						String qpiSelection = "userId=? AND dutyLocationId=?";
						String[] qpiSelectionArgs = { userId, s };
						if (!PublicFunctions
								.isStringNullOrEmpty(currentPositionId)) {
							qpiSelection = "userId=? AND dutyLocationId=? AND positionId=?";
							qpiSelectionArgs = new String[] { userId, s,
									currentPositionId };
						}
						Cursor dutyLocationCursor = contentResolver.query(
								QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null,
								qpiSelection, qpiSelectionArgs,
								"dutyLocationId ASC");
						if (dutyLocationCursor != null) {
							if (dutyLocationCursor.moveToFirst()) {
								currentSet
										.add(dutyLocationCursor
												.getString(dutyLocationCursor
														.getColumnIndex("dutyLocationName")));
							}
							dutyLocationCursor.close();
						}
					} else {
						currentSet.add(s);
					}
				}
			}
			currentCheckPoints.addAll(currentSet);
			// Removing the entries that are not in the duty list is the same as keeping only duty
			// entries, so an empty duty list empties the result.
			if (pOnlyDutyLocations) {
				ArrayList<String> onlyFirstLevelList = getTaskDutyLocationList(
						pServerTaskId, pNeedSubLocationIds);
				if (onlyFirstLevelList != null) {
					ArrayList<String> subLocation = new ArrayList<String>();
					subLocation.addAll(currentCheckPoints);
					subLocation.removeAll(onlyFirstLevelList);
					currentCheckPoints.removeAll(subLocation);
				}
			}
		}
		return currentCheckPoints;
	}

	/**
	 * 获取指定任务已打卡的巡检点，只保留pRemoveLocation中包含的项
	 * 
	 * @param pServerTaskId
	 * @param pRemoveLocation
	 * @param pTypeLocation
	 *            为true时返回巡检点名称，否则返回巡检点ID
	 * @return
	 */
	public ArrayList<String> getTaskDoneLocationList(String pServerTaskId,
			ArrayList<String> pRemoveLocation, boolean pTypeLocation) {
		// Reads and parses exactly as the three-argument overload does; only the final filter
		// differs.
		String selections = "serverTaskId= ?";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selections, new String[] { String.valueOf(pServerTaskId) }, null);

		String taskDeticeAdderssIds = null;
		String currentPositionId = null;

		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				taskDeticeAdderssIds = cursor
						.getString(cursor
								.getColumnIndex("taskDevicePatrAddrIds"));
				currentPositionId = cursor
						.getString(cursor
								.getColumnIndex("taskPositionId"));
			}
			cursor.close();
		}

		ArrayList<String> currentCheckPoints = null;
		if (!PublicFunctions.isStringNullOrEmpty(taskDeticeAdderssIds)) {
			currentCheckPoints = new ArrayList<String>();
			Set<String> currentSet = new HashSet<String>();
			taskDeticeAdderssIds = taskDeticeAdderssIds.replace("@06", "");
			String[] strings = taskDeticeAdderssIds.split(",");
			for (String s : strings) {
				if (!PublicFunctions.isStringNullOrEmpty(s)) {
					if (pTypeLocation) {
						String qpiSelection = "userId=? AND dutyLocationId=?";
						String[] qpiSelectionArgs = { userId, s };
						if (!PublicFunctions
								.isStringNullOrEmpty(currentPositionId)) {
							qpiSelection = "userId=? AND dutyLocationId=? AND positionId=?";
							qpiSelectionArgs = new String[] { userId, s,
									currentPositionId };
						}
						Cursor dutyLocationCursor = contentResolver.query(
								QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null,
								qpiSelection, qpiSelectionArgs,
								"dutyLocationId ASC");
						if (dutyLocationCursor != null) {
							if (dutyLocationCursor.moveToFirst()) {
								currentSet
										.add(dutyLocationCursor
												.getString(dutyLocationCursor
														.getColumnIndex("dutyLocationName")));
							}
							dutyLocationCursor.close();
						}
					} else {
						currentSet.add(s);
					}
				}
			}
			currentCheckPoints.addAll(currentSet);
			// Keeps only entries present in pRemoveLocation. A null list skips the filter, while
			// an empty list removes everything. Example: done {A, B, X} with pRemoveLocation [A,
			// B, C] gives {A, B}.
			if (pRemoveLocation != null) {
				ArrayList<String> removeCheckPoints = new ArrayList<String>();
				removeCheckPoints.addAll(currentCheckPoints);
				removeCheckPoints.removeAll(pRemoveLocation);
				currentCheckPoints.removeAll(removeCheckPoints);
			}
		}
		return currentCheckPoints;
	}

	/**
	 * 获取某一条任务的空间覆盖率
	 * 
	 * @param pServerTaskId
	 * @return
	 */
	public double getCoverageRate(long pServerTaskId) {
		double returnRate = 0;
		// Matches the task on its _id column, not on serverTaskId. Returns 0 when no row matches
		// or when the rate is null or not a number, since both cases raise an exception that is
		// caught.
		String[] qpiSelectionArgs = { String.valueOf(pServerTaskId) };
		Cursor cursor = contentResolver
				.query(QPIPhoneProvider.TASK_URI,
						new String[] { "serverTaskId",
								"taskCoverageRate" },
						"_id=?", qpiSelectionArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String coverageRate = cursor.getString(cursor
						.getColumnIndex("taskCoverageRate"));
				try {
					returnRate = Double.parseDouble(coverageRate);
				} catch (Exception e) {
				}
			}
			cursor.close();
		}
		return returnRate;
	}

	/**
	 * 获取某一条任务的空间覆盖率
	 * 
	 * @param pServerTaskId
	 * @return
	 */
	public double getCoverageRate(String pServerTaskId) {
		double returnRate = 0;
		// Works like the long overload but matches serverTaskId, and only the first matching row
		// is read.
		String[] qpiSelectionArgs = { pServerTaskId };
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.TASK_URI,
				new String[] { "serverTaskId",
						"taskCoverageRate" },
				"serverTaskId=?", qpiSelectionArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String coverageRate = cursor.getString(cursor
						.getColumnIndex("taskCoverageRate"));
				try {
					returnRate = Double.parseDouble(coverageRate);
				} catch (Exception e) {
				}
			}
			cursor.close();
		}
		return returnRate;
	}

	/**
	 * 获取指定QPI在某个区域内的checkPoint列表
	 * 
	 * @param pQpiId
	 * @param pTaskServerId
	 * @param pNeedSubLocationIds
	 *            为true时返回巡检点名称，否则返回巡检点ID
	 * @return
	 */
	public ArrayList<String> getQpiLocationList(String pQpiId,
			String pTaskServerId, boolean pNeedSubLocationIds) {
		String projectId = null;
		ArrayList<String> dutyLocationIds = new ArrayList<String>();

		String currentPositionId = null;
		// Task fields are looked up only when no qpiId is given. With an explicit qpiId, the query
		// is not narrowed by project or position.
		if (pQpiId == null && !PublicFunctions.isStringNullOrEmpty(pTaskServerId)) {
			String selections = "serverTaskId = ?";
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
					null, selections, new String[] { pTaskServerId }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					pQpiId = cursor.getString(cursor
							.getColumnIndex("qpiId"));
					projectId = cursor.getString(cursor
							.getColumnIndex("projectId"));
					currentPositionId = cursor
							.getString(cursor
									.getColumnIndex("taskPositionId"));
				}
				cursor.close();
			}
		}

		if (PublicFunctions.isStringNullOrEmpty(pQpiId)) {
			// 返回一个空的列表，防止任务不存在的情况
			return dutyLocationIds;
		}
		String selections = "userId=? AND qpiId=?";
		ArrayList<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(userId);
		selectionArgs.add(pQpiId);

		// The project and position filters are added only when the task row supplied them. The
		// arguments are added in the same order as their clauses.
		if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
			selections += " AND projectId=?";
			selectionArgs.add(projectId);
		}

		if (!PublicFunctions.isStringNullOrEmpty(currentPositionId)) {
			selections += " AND positionId=?";
			selectionArgs.add(currentPositionId);
		}
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null, selections,
				selectionArgs.toArray(new String[selectionArgs.size()]),
				"dutyLocationId ASC");
		if (cursor != null) {
			cursor.moveToFirst();
			// The set removes repeated ids or names, so the ASC sort does not carry over to the
			// order of the returned list.
			Set<String> detailDutylocationIds = new HashSet<String>();
			while (!cursor.isAfterLast()) {
				// 巡检点ID
				String pLocationId = cursor.getString(cursor
						.getColumnIndex("dutyLocationId"));
				String pLocationName = cursor.getString(cursor
						.getColumnIndex("dutyLocationName"));
				// In name mode a row still qualifies by its id: a row with an empty id is skipped
				// even if it has a name.
				if (pNeedSubLocationIds) {
					// 返回巡检点名称
					if (!PublicFunctions.isStringNullOrEmpty(pLocationId)) {
						detailDutylocationIds.add(pLocationName);
					}
				} else {
					// 返回巡检点ID
					if (!PublicFunctions.isStringNullOrEmpty(pLocationId)) {
						detailDutylocationIds.add(pLocationId);
					}
				}
				cursor.moveToNext();
			}
			dutyLocationIds.addAll(detailDutylocationIds);
			cursor.close();
		}

		return dutyLocationIds;
	}

	/**
	 * 判断是否需要自动完成任务
	 * 
	 * @param pServerTaskId
	 * @return
	 */
	public boolean vAutoFinishTask(String pServerTaskId) {
		// Returns true only when one of the two branches below completes the task; an empty id
		// returns false at once.
		if (PublicFunctions.isStringNullOrEmpty(pServerTaskId)) {
			return false;
		}
		// A target rate above 0 together with at least one duty location selects the coverage
		// path. A missing task, no locations, or a target that is 0 or unreadable falls to the
		// second branch.
		double r = getCoverageRate(pServerTaskId);
		ArrayList<String> locationList = getQpiLocationList(null,
				pServerTaskId, false);
		String currentDate = PublicFunctions.getCurrentTime();
		if (locationList != null && locationList.size() != 0
				&& Double.compare(r, 0) > 0) {
			// Below the target, only the task's taskDetailStatus is changed, set to null.
			if (!isReachCoverageRate(pServerTaskId)) {
				UserActionLog.out("XMHC",
						"Storage", "未达到空间覆盖率：" + pServerTaskId);
				ContentValues taskValues = new ContentValues();
				taskValues.put("taskDetailStatus", (String) null);
				contentResolver.update(QPIPhoneProvider.TASK_URI, taskValues,
						"userAccount=? AND originaluserAccount=? AND serverTaskId=?",
						new String[] { mUserAccount, mUserAccount,
								pServerTaskId });

				return false;
			}
			UserActionLog.out("XMHC", "Storage",
					"达到空间覆盖率任务自动完成 任务ID：" + pServerTaskId);
			// 达到空间覆盖率的任务默认为完成
			ContentValues taskContentValues = new ContentValues();
			// Only status 3 is written here; submitTime and sync are left as they are, unlike in
			// the second branch.
			taskContentValues.put("status", 3);

			contentResolver.update(QPIPhoneProvider.TASK_URI,
					taskContentValues,
					"userAccount=? AND originaluserAccount=? AND serverTaskId=?",
					new String[] { mUserAccount, mUserAccount, pServerTaskId });
			// 更新最后一条符合单位的记录结果

			String serverTaskDetailId = "";
			String taskDetailSelection = "serverTaskId=? AND userAccount=?";
			// No sort order is given, so moveToLast takes the last row in the provider's default
			// order. That row's conclusion is rewritten to the finish string only if it equals the
			// qualified resource string.
			Cursor taskCursor = contentResolver.query(
					QPIPhoneProvider.TASK_DETAIL_URI, null,
					taskDetailSelection,
					new String[] { pServerTaskId, mUserAccount }, null);
			if (taskCursor != null) {
				if (taskCursor.moveToLast()) {
					String conclusion = taskCursor.getString(taskCursor
							.getColumnIndex("conclusion"));
					String comapare = mContext
							.getString(R.string.pendingtask_qualified);
					if (comapare.equals(conclusion)) {
						serverTaskDetailId = taskCursor
								.getString(taskCursor
										.getColumnIndex("serverTaskDetailId"));
					}
				}
				taskCursor.close();
			}

			if (!PublicFunctions.isStringNullOrEmpty(serverTaskDetailId)) {
				ContentValues contentValues = new ContentValues();
				String conclusion = mContext.getString(R.string.finish);
				contentValues.put("conclusion", conclusion);
				String where = "serverTaskDetailId=?";
				contentResolver.update(
						QPIPhoneProvider.TASK_DETAIL_URI,
						contentValues, where, new String[] { serverTaskDetailId });
			}
		} else {

			String taskFrom = "";
			String status = "";
			// 当前任务没有检查项记录或者未设置覆盖率，如果是整改任务，需要产生检查项打卡记录
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.TASK_URI,
					new String[] { "taskFrom", "status" },
					"serverTaskId = ? ", new String[] { pServerTaskId }, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// The projection order fixes getString(0) as taskFrom and getString(1) as status.
				taskFrom = cursor.getString(0);
				status = cursor.getString(1);
				cursor.close();
			} else {
				cursor.close();
				return false;
			}
			// 只处理整改的主任务
			if (!taskFrom.equals("0")) {
				return false;
			}
			// 已经提交的情况
			if (status.equals(String.valueOf(3))) {
				return false;
			}
			UserActionLog.out("XMHC",
					"Storage", "整改后主任务自动完成 任务ID：" + pServerTaskId);
			// 更新数据
			ContentValues taskContentValues = new ContentValues();
			// The inserted detail row gets a fresh random UUID as its serverTaskDetailId and
			// stores the app's last known coordinates, which stay empty when no application
			// instance exists.
			taskContentValues.put("serverTaskId", pServerTaskId);
			taskContentValues.put("serverTaskDetailId",
					PublicFunctions.getRandomUUID());
			taskContentValues.put("userAccount", mUserAccount);
			taskContentValues.put("submitTime", currentDate);
			taskContentValues.put("checkerAccount", mUserAccount);
			taskContentValues.put("checkerName",
					QPIApplication.getString("userName", ""));
			taskContentValues.put("record",
					PublicFunctions.getResourceString(mContext,
							R.string.task_record_hint_qualified));
			// 记录图片
			taskContentValues.put("attachments", "0");
			taskContentValues.put("conclusion",
					PublicFunctions.getResourceString(mContext,
							R.string.finish));// 最终的结论为完成
			taskContentValues.put("taskDetailIsFirst", "0");
			// 主任务打点状态
			taskContentValues.put("detailCloseStatus", "0");
			// 存入当前位置坐标
			String longitude = "";
			String latitude = "";
			QPIApplication app = QPIApplication.getQPIApplication();
			if (app != null) {
				longitude = app.getLongitude();
				latitude = app.getLatitude();
			}
			taskContentValues.put("latitude", latitude);
			taskContentValues.put("longitude", longitude);
			// 检查结果
			taskContentValues.put("status", String.valueOf(3));
			// 都还没同步
			taskContentValues.put("sync", "0");
			contentResolver.insert(
					QPIPhoneProvider.TASK_DETAIL_URI,
					taskContentValues);

			// This task update also sets submitTime and resets sync, using the same account and
			// task filter as the coverage path.
			taskContentValues = new ContentValues();
			taskContentValues.put("status", 3);
			taskContentValues.put("submitTime", currentDate);
			taskContentValues.put("sync", "0");
			contentResolver.update(QPIPhoneProvider.TASK_URI,
					taskContentValues,
					"userAccount=? AND originaluserAccount=? AND serverTaskId=?",
					new String[] { mUserAccount, mUserAccount, pServerTaskId });
			// 更新最后一条符合单位的记录结果
			String serverTaskDetailId = "";
			// Repeats the coverage path's rewrite of a last detail row whose conclusion is the
			// qualified string; the row inserted above already carries the finish conclusion.
			String taskDetailSelection = "serverTaskId=? AND userAccount=?";
			Cursor taskCursor = contentResolver.query(
					QPIPhoneProvider.TASK_DETAIL_URI, null,
					taskDetailSelection,
					new String[] { pServerTaskId, mUserAccount }, null);
			if (taskCursor != null) {
				if (taskCursor.moveToLast()) {
					String conclusion = taskCursor.getString(taskCursor
							.getColumnIndex("conclusion"));
					String comapare = mContext
							.getString(R.string.pendingtask_qualified);
					if (comapare.equals(conclusion)) {
						serverTaskDetailId = taskCursor
								.getString(taskCursor
										.getColumnIndex("serverTaskDetailId"));
					}
				}
				taskCursor.close();
			}

			if (!PublicFunctions.isStringNullOrEmpty(serverTaskDetailId)) {
				ContentValues contentValues = new ContentValues();
				String conclusion = mContext.getString(R.string.finish);
				contentValues.put("conclusion", conclusion);
				String where = "serverTaskDetailId=?";
				contentResolver.update(
						QPIPhoneProvider.TASK_DETAIL_URI,
						contentValues, where, new String[] { serverTaskDetailId });
			}
		}
		return true;
	}

	/**
	 * 获取当日的所有的扫描到的巡检点
	 * 
	 * @return
	 */
	public ArrayList<QPICheckPointScanRecord> getUserTodayDoneLocation() {
		// Midnight of the current day is formatted in the device's default time zone as
		// "yyyy-MM-dd 00:00:00". The bound is exclusive, so a scan stamped exactly at midnight is
		// left out.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		String currentDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		currentDate += " 00:00:00";
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, null,
				"checkPointScanTime > ? AND userId = ?",
				new String[] { currentDate, userId }, "checkPointScanTime desc");
		if (cursor == null) {
			return null;
		}
		// Returns null, not an empty list, when the user has no scans today.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}
		ArrayList<QPICheckPointScanRecord> checkPointScanRecordList = new ArrayList<QPICheckPointScanRecord>();
		ArrayList<String> checkID = new ArrayList<String>();
		cursor.moveToFirst();
		// Because rows come newest first, the record kept for each checkpoint is its latest scan
		// today. No locus-type filter applies, and coordinates are not copied.
		while (!cursor.isAfterLast()) {
			String currentCheckPointId = cursor.getString(cursor
					.getColumnIndex("checkPointId"));
			if (!checkID.contains(currentCheckPointId)) {
				checkID.add(currentCheckPointId);
				QPICheckPointScanRecord checkPointScanRecord = new QPICheckPointScanRecord();

				checkPointScanRecord.setCheckPointId(cursor.getString(cursor
						.getColumnIndex("checkPointId")));
				checkPointScanRecord.setScanTime(cursor.getString(cursor
						.getColumnIndex("checkPointScanTime")));
				checkPointScanRecord.setLocusType(cursor.getString(cursor
						.getColumnIndex("checkPonitLocusType")));
				checkPointScanRecord.setLocusDeviceType(cursor.getString(cursor
						.getColumnIndex("checkPonitLocusDeviceType")));
				checkPointScanRecord.setProjectId(cursor.getString(cursor
						.getColumnIndex("checkPonitProjectId")));
				checkPointScanRecord.setChecPointName(cursor.getString(cursor
						.getColumnIndex("locationDetail")));
				checkPointScanRecord.setLocusDeviceId(cursor.getString(cursor
						.getColumnIndex("checkPonitLocusDeviceId")));
				checkPointScanRecordList.add(checkPointScanRecord);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return checkPointScanRecordList;
	}

}
