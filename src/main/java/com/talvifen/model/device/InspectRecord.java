/*
 * Holds one inspection record (a device or inspection point within a task) as serializable string,
 * int and long fields, and builds the list of such records for a task from the local database.
 * getDeviceList trims the task's comma-separated device ids and turns them into an escaped SQL IN
 * list with toSqlInList. It builds a subquery over equipment_infor for the stored user id and
 * left-joins equipment_record on device and task id through the content provider. Each joined row
 * becomes an InspectRecord via initWithCursor, after which the task id and device id are re-set
 * and InspectUtil.haveStandard is called for it.
 */
package com.talvifen.model.device;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.ui.InspectUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectRecord implements Serializable{

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * adding or removing fields does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String recordId;
	private String deviceId;
	private String deviceNumber;	//设备or巡查点编码
	private String equipName;
	private String taskId;
	private String receiptsId;
	private String receiptsNum;
	private String userName;
	private String userId;
	private String submitTime;
	private String followId;
	private String followName;
	private String recordDetail;
	private String extendedCol;
	private String extendResult;
	private String standardId;
	private String standardName;
	private String standardDetail;
	private String size;
	private String deviceDesc;
	private String deviceStateId;
	private String deviceStateName;
	private String version;
	private String ruleName;
	private String ruleId;
	private String buildLocation;
	private int sunEquipAmount;
	/**
	 * In getDeviceList this is set to the same value as deviceId for every record.
	 */
	private String sunDeviceId;
	private String roadId;
	private String relayType;
	private String levelId;
	private String deviceCode;//二维码
	
	private String stopFlag;
	private String parentId;
	private String parentDeviceName;
	private String pointId;
	private String auditState;
	
	/**
	 * The paging fields endIndex, hasNext and totalCount are only read and written through their
	 * accessors; nothing in this class assigns them.
	 */
	private int endIndex;
	private boolean hasNext;
	private int totalCount;
	
	private int gpsIsrequired = 0;//是否需要检测定位信息
	private int fileIsrequired = 0;//是否需要检查照片和录音
	/**
	 * Defaults to 0 and is only changed through setIsSync.
	 */
	private int isSync;//是否上传成功
	/**
	 * Both parameter ids default to 0 and are only set through their setters.
	 */
	private long gpsParamId;
	private long fileParamId;
	private String gpsPmpKey;//进行GPS照片录音检测时的PmpKey
	private String filePmpKey;
	
	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(final String auditState) {
		this.auditState = auditState;
	}

	public String getRelayType() {
		return relayType;
	}

	public void setRelayType(final String relayType) {
		this.relayType = relayType;
	}

	/**
	 * @return submitTime
	 */
	public String getSubmitTime() {
		return submitTime;
	}

	/**
	 * @param submitTime
	 *            submitTime
	 */
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(final String levelId) {
		this.levelId = levelId;
	}
	
	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getSunDeviceId() {
		return sunDeviceId;
	}

	public void setSunDeviceId(String sunDeviceId) {
		this.sunDeviceId = sunDeviceId;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
	
	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getStopFlag() {
		return stopFlag;
	}

	public void setStopFlag(String stopFlag) {
		this.stopFlag = stopFlag;
	}

	public int getGpsIsrequired() {
		return gpsIsrequired;
	}

	public void setGpsIsrequired(int gpsIsrequired) {
		this.gpsIsrequired = gpsIsrequired;
	}

	public int getFileIsrequired() {
		return fileIsrequired;
	}

	public void setFileIsrequired(int fileIsrequired) {
		this.fileIsrequired = fileIsrequired;
	}

	public String getPointId() {
		return pointId;
	}
	
	public void setPointId(final String pointId) {
		this.pointId = pointId;
	}

	public String getParentDeviceName() {
		return parentDeviceName;
	}

	public void setParentDeviceName(String parentDeviceName) {
		this.parentDeviceName = parentDeviceName;
	}

	/**
	 * @return parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId
	 *            parentId
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	/**
	 * @return deviceCode
	 */
	public String getDeviceCode() {
		return deviceCode;
	}

	/**
	 * @param deviceCode
	 *            deviceCode
	 */
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	/**
	 * @return ruleId
	 */
	public String getRuleId() {
		return ruleId;
	}

	/**
	 * @param ruleId
	 *            ruleId
	 */
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	/**
	 * @return standardDetail
	 */
	public String getStandardDetail() {
		return standardDetail;
	}

	/**
	 * @param standardDetail
	 *            standardDetail
	 */
	public void setStandardDetail(String standardDetail) {
		this.standardDetail = standardDetail;
	}

	/**
	 * @return buildLocation
	 */
	public String getBuildLocation() {
		return buildLocation;
	}

	/**
	 * @param buildLocation
	 *            buildLocation
	 */
	public void setBuildLocation(String buildLocation) {
		this.buildLocation = buildLocation;
	}

	/**
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return String extendedCol
	 */
	public String getExtendedCol() {
		return extendedCol;
	}

	/**
	 * @param extendedCol
	 *            extendedCol
	 */
	public void setExtendedCol(String extendedCol) {
		this.extendedCol = extendedCol;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getEquipName() {
		return equipName;
	}

	public void setEquipName(String equipName) {
		this.equipName = equipName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * @return String extendResult
	 */
	public String getExtendResult() {
		return extendResult;
	}

	/**
	 * @param extendResult
	 *            extendResult
	 */
	public void setExtendResult(String extendResult) {
		this.extendResult = extendResult;
	}

	/**
	 * @return receiptsId
	 */
	public String getReceiptsId() {
		return receiptsId;
	}

	/**
	 * @param receiptsId
	 *            receiptsId
	 */
	public void setReceiptsId(String receiptsId) {
		this.receiptsId = receiptsId;
	}

	/**
	 * @return followId
	 */
	public String getFollowId() {
		return followId;
	}

	/**
	 * @param followId
	 *            followId
	 */
	public void setFollowId(String followId) {
		this.followId = followId;
	}

	/**
	 * @return followName
	 */
	public String getFollowName() {
		return followName;
	}

	/**
	 * @param followName
	 *            followName
	 */
	public void setFollowName(String followName) {
		this.followName = followName;
	}

	/**
	 * @return recordDetail
	 */
	public String getRecordDetail() {
		return recordDetail;
	}

	/**
	 * @param recordDetail
	 *            recordDetail
	 */
	public void setRecordDetail(String recordDetail) {
		this.recordDetail = recordDetail;
	}

	/**
	 * @return receiptsNum
	 */
	public String getReceiptsNum() {
		return receiptsNum;
	}

	/**
	 * @param receiptsNum
	 *            receiptsNum
	 */
	public void setReceiptsNum(String receiptsNum) {
		this.receiptsNum = receiptsNum;
	}

	/**
	 * @return size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size
	 *            size
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return ruleName
	 */
	public String getRuleName() {
		return ruleName;
	}

	/**
	 * @param ruleName
	 *            ruleName
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	/**
	 * @return sunEquipAmount
	 */
	public int getSunEquipAmount() {
		return sunEquipAmount;
	}

	/**
	 * @param sunEquipAmount
	 *            sunEquipAmount
	 */
	public void setSunEquipAmount(int sunEquipAmount) {
		this.sunEquipAmount = sunEquipAmount;
	}

	/**
	 * @return standardId
	 */
	public String getStandardId() {
		return standardId;
	}

	/**
	 * @param standardId
	 *            standardId
	 */
	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	/**
	 * @return standardName
	 */
	public String getStandardName() {
		return standardName;
	}

	/**
	 * @param standardName
	 *            standardName
	 */
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	/**
	 * @return deviceStateId
	 */
	public String getDeviceStateId() {
		return deviceStateId;
	}

	/**
	 * @param deviceStateId
	 *            deviceStateId
	 */
	public void setDeviceStateId(String deviceStateId) {
		this.deviceStateId = deviceStateId;
	}

	/**
	 * @return deviceStateName
	 */
	public String getDeviceStateName() {
		return deviceStateName;
	}

	/**
	 * @param deviceStateName
	 *            deviceStateName
	 */
	public void setDeviceStateName(String deviceStateName) {
		this.deviceStateName = deviceStateName;
	}
	
	public long getFileParamId() {
		return fileParamId;
	}

	public void setFileParamId(long fileParamId) {
		this.fileParamId = fileParamId;
	}

	public long getGpsParamId() {
		return gpsParamId;
	}

	public void setGpsParamId(long gpsParamId) {
		this.gpsParamId = gpsParamId;
	}

	/**
	 * @return the isSync
	 */
	public int getIsSync() {
		return isSync;
	}

	/**
	 * @param isSync the isSync to set
	 */
	public void setIsSync(int isSync) {
		this.isSync = isSync;
	}
	
	/**
	 * @return the filePmpKey
	 */
	public String getFilePmpKey() {
		return filePmpKey;
	}

	/**
	 * @param filePmpKey the filePmpKey to set
	 */
	public void setFilePmpKey(String filePmpKey) {
		this.filePmpKey = filePmpKey;
	}
	
	/**
	 * @return the gpsPmpKey
	 */
	public String getGpsPmpKey() {
		return gpsPmpKey;
	}

	/**
	 * @param gpsPmpKey the gpsPmpKey to set
	 */
	public void setGpsPmpKey(String gpsPmpKey) {
		this.gpsPmpKey = gpsPmpKey;
	}

	/**
	 * @return deviceDesc
	 */
	public String getDeviceDesc() {
		return deviceDesc;
	}

	/**
	 * @param deviceDesc
	 *            deviceDesc
	 */
	public void setDeviceDesc(String deviceDesc) {
		this.deviceDesc = deviceDesc;
	}

	/**
	 * Copies nine columns of the row the cursor is currently on, so the caller must have
	 * positioned it first. Column names differ from field names in three places: deviceName fills
	 * equipName, buildingLocations fills buildLocation and extendedResult fills extendResult.
	 * getColumnIndex returns -1 for a column absent from the result, so every name used here must
	 * be in the cursor's projection.
	 */
	public void initWithCursor(Cursor cursor) {
		setDeviceId(cursor
				.getString(cursor.getColumnIndex("deviceId")));
		setEquipName(cursor
				.getString(cursor.getColumnIndex("deviceName")));
		setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
		setBuildLocation(cursor.getString(cursor
				.getColumnIndex("buildingLocations")));
		setSubmitTime(cursor
				.getString(cursor.getColumnIndex("submitTime")));
		setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
		setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
		setExtendResult(cursor.getString(cursor
				.getColumnIndex("extendedResult")));
		setRoadId(cursor.getString(cursor.getColumnIndex("roadId")));
	}

	public static List<InspectRecord> getDeviceList(InspectTask task) {
		List<InspectRecord> deviceList = new ArrayList<InspectRecord>();
		// Uses the application-wide context held statically by QPIApplication, so this works
		// without a caller-supplied Context.
		Context context = QPIApplication.context;
		// The user id comes from application storage, defaulting to an empty string when none is
		// stored.
		String userId = QPIApplication.getString("userId", "");

		// drop a trailing comma from the id list
		String ids = task.getDeviceIds();
		// Removes only one trailing comma. For example, "a,b," has length 4 and its last comma at
		// index 3, so it becomes "a,b", while "a,," becomes "a,".
		if (!PublicFunctions.isStringNullOrEmpty(ids)
				&& ids.length() - 1 == ids.lastIndexOf(",")) {
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		// The subquery restricts equipment_infor to the stored user and the task's device ids.
		// sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so ids
		// and user id enter the SQL text as literals.
		String deviceString = "select * from equipment_infor where userId ="
				+ DatabaseUtils.sqlEscapeString(userId) + " AND deviceId in(" + toSqlInList(ids)
				+ ")";
		String taskId = task.getTaskId();
		// A null task id is written as the literal NULL. In SQL, record.taskId = NULL is never
		// true, so no records join and every record column comes back null.
		String onCondition = " ON (record.deviceId = info.deviceId AND record.taskId = "
				+ (taskId == null ? "NULL" : DatabaseUtils.sqlEscapeString(taskId)) + " ) ";

		// The join expression is passed in the selectionArgs position rather than as a selection.
		// The projection aliases info.deviceId as deviceIdT because record.* and info.* both carry
		// a deviceId column. Rows are ordered by the info table's orderNum.
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.INSPECT_INFOR_RECORD_URI,
				new String[] { "record.*", "info.*",
						"info.deviceId as deviceIdT" }, null,
				new String[] { "(" + deviceString
						+ ") as info LEFT JOIN equipment_record record "
						+ onCondition }, "info.orderNum asc");
		// A null cursor leaves the list empty, and the empty list is returned.
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				InspectRecord inspectRecord = new InspectRecord();
				inspectRecord.initWithCursor(cursor);
				// Overrides the taskId read by initWithCursor, which comes from the record side
				// and is null whenever the LEFT JOIN found no matching record.
				inspectRecord.setTaskId(task.getTaskId());
				// Re-reads the device id from the info-side alias, so it is filled even for
				// devices that have no matching record row.
				inspectRecord.setDeviceId(cursor.getString(cursor
						.getColumnIndex("deviceIdT")));
				inspectRecord.setSunDeviceId(inspectRecord.getDeviceId());

				// Called once per row, after the ids are set and before the record is added to the
				// list.
				InspectUtil.haveStandard(inspectRecord, context);

				deviceList.add(inspectRecord);
				cursor.moveToNext();
			}
			// The cursor is closed only after every row has been copied into InspectRecord
			// objects.
			cursor.close();
		}

		return deviceList;
	}

	/**
	 * Builds a comma-separated list of SQL string literals from raw ids. Each id is trimmed, has
	 * one pair of surrounding single quotes removed with doubled quotes collapsed, skips blanks,
	 * and is then escaped again. For example, " 'a''b' , c" gives "'a''b'" then "a'b" then
	 * "'a''b'", and "c" gives "'c'", so the result is "'a''b','c'". A null input returns an empty
	 * string.
	 */
	private static String toSqlInList(String ids) {
		StringBuilder sb = new StringBuilder();
		if (ids == null) {
			return sb.toString();
		}
		for (String id : ids.split(",")) {
			String value = id.trim();
			// The length check keeps a lone "'" from being treated as an opening and closing quote
			// pair. Unwrapping first means ids that are already quoted are not quoted twice.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			// Skips empty entries such as the middle one in "a,,b", so they never become ''
			// literals in the list.
			if (value.length() == 0) {
				continue;
			}
			// A separator is added only before the second and later entries, so the result never
			// starts or ends with a comma.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(DatabaseUtils.sqlEscapeString(value));
		}
		return sb.toString();
	}
}
