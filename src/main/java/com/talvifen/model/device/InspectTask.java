/*
 * Holds the data of one inspection task, mostly as strings, and moves it between a local database
 * and the app. initWithCursor copies one query row into the fields, renaming several columns on
 * the way, and derives a completion percentage from the device id list and a finished count.
 * finishTask writes a completion record through the app's content provider and then marks the
 * matching task rows with state "1" and sync status "0". finishTask also reads roadId and
 * submitTime, which the cursor load does not set. equals and hashCode compare taskId alone, so
 * sets and maps treat two loads of the same task as one entry.
 */
package com.talvifen.model.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

public class InspectTask implements Serializable {
	/**
	 * Fixed version id for Serializable; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 版本
	private String version;
	// 工作量
	private String workhour;
	// 是否扫码
	private int isScan;

	private String taskId;// 任务ID
	private int taskCategory;// 任务类别
	private int taskSource;// 任务来源
	private String projectName;// 项目名称
	private String projectId;// 项目ID
	private String taskState;// 任务状态
	private String taskType;// 任务类型
	private String submitTime;// 巡检任务提交时间

	// 下次执行时间
	private String nextDealTime;

	// 保养规则ID
	private String ruleId;
	// 保养规则
	private String ruleName;
	// 保养规范
	private String standardName;
	// 最大版本
	private String maxVersion;
	// 保养规范主键
	private String standardLeveId;

	// 执行人ID
	private String userId;
	// 执行人
	private String userName;
	// 位置ID
	private String locationId;
	// 位置
	private String locationName;
	// 位置尺寸
	private String size;
	// 设备ID
	private String deviceIds;

	// 当前主管ID
	private String currId;
	// 当前主管姓名
	private String currName;

	// 开始日期
	private String fullStartDate;
	// 结束日期
	private String fullEndDate;
	// 巡检等级
	private String rank;
	// 巡检设备开始时间
	private String startTime;
	// 巡检设备结束时间
	private String endTime;
	// 巡检规则下设备巡检最后操作时间(终值)
	private String finalTime;
	// 巡检规则下设备间隔时间类型
	private String intervalType;
	// 巡检规则下设备间隔时间数
	private String intervalNum;
	// 巡检点间隔时间
	private String pointIntervalTime;
	// 巡检点负责人
	private String ownerId;
	// 巡检点来源
	private String sourId;
	// 巡检点间接方式
	private String relayType;
	// 巡检线路
	private String roadId;
	// 任务周期
	private String cycle;
	// 任务抽样率
	private int standardSampleRate;

	/**
	 * Completion percentage, set only by initWithCursor and only when the row has a finishCount
	 * column; otherwise it keeps its previous value.
	 */
	private int realRate;

	private int refuseNum;

	// 协助人
	private String helpUserInfo;

	private String deviceInfo;

	private String dmsRuleId;

	private String dmsRuleName;

	private String ruleInfo;

	private String auditUser;

	private String auditState;

	private int helpUserFlag;

	public int getRefuseNum() {
		return refuseNum;
	}

	public void setRefuseNum(int refuseNum) {
		this.refuseNum = refuseNum;
	}

	public String getAuditUser() {
		return auditUser;
	}

	public void setAuditUser(String auditUser) {
		this.auditUser = auditUser;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getPointIntervalTime() {
		return pointIntervalTime;
	}

	public void setPointIntervalTime(String pointIntervalTime) {
		this.pointIntervalTime = pointIntervalTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getSourId() {
		return sourId;
	}

	public void setSourId(String sourId) {
		this.sourId = sourId;
	}

	public String getRelayType() {
		return relayType;
	}

	public void setRelayType(String relayType) {
		this.relayType = relayType;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public String getIntervalNum() {
		return intervalNum;
	}

	public void setIntervalNum(String intervalNum) {
		this.intervalNum = intervalNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(String finalTime) {
		this.finalTime = finalTime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getNextDealTime() {
		return nextDealTime;
	}

	public void setNextDealTime(String nextDealTime) {
		this.nextDealTime = nextDealTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getStandardSampleRate() {
		return standardSampleRate;
	}

	public void setStandardSampleRate(int standardSampleRate) {
		this.standardSampleRate = standardSampleRate;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getStandardLeveId() {
		return standardLeveId;
	}

	public void setStandardLeveId(String standardLeveId) {
		this.standardLeveId = standardLeveId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getCurrId() {
		return currId;
	}

	public void setCurrId(String currId) {
		this.currId = currId;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public int getHelpUserFlag() {
		return helpUserFlag;
	}

	public void setHelpUserFlag(int helpUserFlag) {
		this.helpUserFlag = helpUserFlag;
	}

	public int getTaskCategory() {
		return taskCategory;
	}

	public void setTaskCategory(int taskCategory) {
		this.taskCategory = taskCategory;
	}

	public int getTaskSource() {
		return taskSource;
	}

	public void setTaskSource(int taskSource) {
		this.taskSource = taskSource;
	}

	public int getIsScan() {
		return isScan;
	}

	public void setIsScan(int isScan) {
		this.isScan = isScan;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	/**
	 * Filled from the deviceSystemId column in initWithCursor.
	 */
	private String systemId;

	public int getRealRate() {
		return realRate;
	}

	public void setRealRate(int realRate) {
		this.realRate = realRate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Two tasks are equal only when both carry the same non-null taskId. A task whose taskId is
	 * null equals no object, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		else if (taskId == null)
			return false;
		else if (o instanceof InspectTask) {
			InspectTask it = (InspectTask) o;
			return taskId.equals(it.getTaskId());
		} else
			return false;
	}

	/**
	 * Matches equals: equal tasks share a taskId and so share its hash, and a null taskId hashes
	 * to 0.
	 */
	@Override
	public int hashCode() {
		return taskId == null ? 0 : taskId.hashCode();
	}

	public String getFullStartDate() {
		return fullStartDate;
	}

	public void setFullStartDate(String fullStartDate) {
		this.fullStartDate = fullStartDate;
	}

	public String getFullEndDate() {
		return fullEndDate;
	}

	public void setFullEndDate(String fullEndDate) {
		this.fullEndDate = fullEndDate;
	}

	public String getDmsRuleId() {
		return dmsRuleId;
	}

	public void setDmsRuleId(String dmsRuleId) {
		this.dmsRuleId = dmsRuleId;
	}

	public String getDmsRuleName() {
		return dmsRuleName;
	}

	public void setDmsRuleName(String dmsRuleName) {
		this.dmsRuleName = dmsRuleName;
	}

	public String getHelpUserInfo() {
		return helpUserInfo;
	}

	public void setHelpUserInfo(String helpUserInfo) {
		this.helpUserInfo = helpUserInfo;
	}

	public String getWorkhour() {
		return workhour;
	}

	public void setWorkhour(String workhour) {
		this.workhour = workhour;
	}

	public String getRuleInfo() {
		return ruleInfo;
	}

	public void setRuleInfo(String ruleInfo) {
		this.ruleInfo = ruleInfo;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Fills this task from the cursor's current row, so the caller positions the cursor first.
	 * Several column names differ from the fields they feed: deviceId feeds deviceIds, task_source
	 * feeds taskSource, handleTime feeds finalTime, nextTime feeds nextDealTime, deviceRuleId
	 * feeds ruleId and inspectRank feeds rank. Only finishCount is checked for presence; every
	 * other column is looked up unchecked, so the query must select them all. roadId and
	 * submitTime are left as they were.
	 */
	public void initWithCursor(Cursor c) {
		setTaskId(c.getString(c.getColumnIndex("taskId")));
		setTaskState(c.getString(c.getColumnIndex("taskState")));
		setStandardLeveId(c.getString(c.getColumnIndex("standardLeveId")));
		// The user name comes from the app-wide stored "userName" value, not from the row, so
		// every task loaded this way gets the same name.
		setUserName(QPIApplication.getString("userName", ""));
		setStartTime(c.getString(c.getColumnIndex("startTime")));
		setEndTime(c.getString(c.getColumnIndex("endTime")));
		setIntervalType(c.getString(c.getColumnIndex("intervalType")));
		setIntervalNum(c.getString(c.getColumnIndex("intervalNum")));
		setCurrId(c.getString(c.getColumnIndex("currId")));
		setCurrName(c.getString(c.getColumnIndex("currName")));
		setTaskSource(c.getInt(c.getColumnIndex("task_source")));
		setProjectId(c.getString(c.getColumnIndex("projectId")));
		// deviceNums counts the comma-separated entries of this string and becomes the denominator
		// of realRate below. "a,b,c" gives 3 and null or empty gives 0; String.split drops
		// trailing empty pieces, so "a,b," gives 2.
		String deviceIds = c.getString(c.getColumnIndex("deviceId"));
		setDeviceIds(deviceIds);
		int deviceNums = 0;
		if(!PublicFunctions.isStringNullOrEmpty(deviceIds)){
			String[] mIdsArrays  = deviceIds.split(",");
			if(mIdsArrays!=null){
				deviceNums = mIdsArrays.length;
			}
		}

		// 巡检规则下设备巡检执行人
		setUserId(c.getString(c.getColumnIndex("userId")));
		setUserName(QPIApplication.getString("userName", ""));

		setProjectName(c.getString(c.getColumnIndex("projectName")));
		// 巡检规则下设备的位置
		setLocationId(c.getString(c.getColumnIndex("locationId")));
		setLocationName(c.getString(c.getColumnIndex("locationName")));
		setTaskType(c.getString(c.getColumnIndex("taskType")));
		// handleTime is the column finishTask sets to submitTime, so a reloaded finished task
		// shows that submit time here.
		setFinalTime(c.getString(c.getColumnIndex("handleTime")));
		setNextDealTime(c.getString(c.getColumnIndex("nextTime")));
		setStandardSampleRate(c.getInt(c.getColumnIndex("sampleRate")));
		setRuleName(c.getString(c.getColumnIndex("ruleName")));
		setRuleInfo(c.getString(c.getColumnIndex("ruleInfo")));

		setIsScan(c.getInt(c.getColumnIndex("isScan")));
		setTaskCategory(c.getInt(c.getColumnIndex("taskCategory")));
		setRuleId(c.getString(c.getColumnIndex("deviceRuleId")));
		setSystemId(c.getString(c.getColumnIndex("deviceSystemId")));

		// 完成进度百分比,有完成但不足1%时按1%计
		if(c.getColumnIndex("finishCount")>-1){
			// getColumnIndex returns -1 for a missing column, so rows from queries without
			// finishCount skip this block and leave realRate unchanged.
			int finishCount = c.getInt(c.getColumnIndex("finishCount"));
			int rate = 0;
			// This guard avoids dividing by zero when there are no device ids. Integer division
			// rounds down: 1 finished out of 3 devices gives 100/3 = 33.
			if(deviceNums!=0){
				rate = (100*finishCount)/deviceNums;
			}
			// With 1 finished out of 250 devices, 100/250 = 0 is raised to 1. With no device ids
			// at all, any finishCount above 0 also yields 1, while a finishCount of 0 leaves the
			// rate at 0.
			rate = finishCount>0&&rate<1?1:rate;
			setRealRate(rate);
		}

		setFullStartDate(c.getString(c.getColumnIndex("fullStartDate")));
		setFullEndDate(c.getString(c.getColumnIndex("fullEndDate")));

		setRank(c.getString(c.getColumnIndex("inspectRank")));

		setHelpUserInfo(c.getString(c.getColumnIndex("helpUserInfo")));
		setAuditUser(c.getString(c.getColumnIndex("auditUser")));
		setAuditState(c.getString(c.getColumnIndex("auditState")));

		setWorkhour(c.getString(c.getColumnIndex("workHour")));

	}

	/**
	 * 将当前任务设为完成
	 */
	public void finishTask() {

		// Both the inserted record and the update filter use the app-wide stored userId, not this
		// task's userId field.
		Context mContext = QPIApplication.context;
		String userId = QPIApplication.getString("userId", "");
		// Set roadId and submitTime through their setters before calling this, because
		// initWithCursor leaves them as they were. A field that is still null is stored as null.
		// The taskState "1" and isSyncStatus "0" written here are the same values the task update
		// below writes.
		ContentValues values = new ContentValues();
		values.put("roadId", roadId);
		values.put("userId", userId);
		values.put("taskId", taskId);
		values.put("taskType", taskType);
		// inspectDetail stores the localized text of R.string.finish from the application context,
		// so its wording follows the app's current language.
		values.put("inspectDetail", mContext.getString(R.string.finish));
		values.put("helpUserInfo", helpUserInfo);
		values.put("taskState", "1");
		values.put("isSyncStatus", "0");
		values.put("sub_time", submitTime);
		mContext.getContentResolver().insert(QPIPhoneProvider.INSPECT_ROAD_URI,
				values);
		// Only rows with this user and task whose cycle is not '0' are updated. Under SQL
		// comparison rules a NULL cycle fails <> as well, so those rows are skipped too. The road
		// record inserted above stays in place even when this update matches no row.
		String where = "userId =?  AND taskId =? AND cycle<>'0'";
		String[] whereArgs = { String.valueOf(userId), String.valueOf(taskId) };
		ContentValues taskValues = new ContentValues();
		// handleTime receives submitTime, and initWithCursor later reads it back into finalTime.
		taskValues.put("handleTime", submitTime);
		taskValues.put("taskState", "1");
		taskValues.put("isSyncStatus", "0");
		mContext.getContentResolver().update(
				QPIPhoneProvider.INSPECT_TASK_URI, taskValues, where, whereArgs);
	}
}
