/*
 * Holds the values of one record as a mutable bean. Parsing code creates an instance, calls the
 * setters for the values it reads, and the rest of the app reads them back through the getters.
 * There is no logic beyond that: each setter stores the given value as is, with no check,
 * conversion or copy, and each getter returns it. The class implements Serializable without
 * declaring a serialVersionUID, so the runtime derives one from the class shape. Adding, removing
 * or retyping a field therefore makes copies serialized from the earlier shape unreadable.
 * Equality is the one inherited from Object, so two records with the same ids are still distinct
 * in sets and maps.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getEquipTaskFromInputStream, getEquipTaskDetailFromInputStream, getInspectTaskDetailFromInputStream and getInspectStandardFromInputStream.
 */
public class EquipmentRecord implements Serializable {

	/**
	 * Like every String field here, auditState is null until its setter runs. Nothing turns a
	 * missing value into an empty string, so readers must check for null.
	 */
	private String auditState;
	private String buildLocation;
	private String cycle;
	private String deviceId;
	private String deviceNumber;
	/**
	 * The time fields (startTime, endTime, finalTime, nextDealTime) are raw text. Nothing parses
	 * them or checks that startTime comes before endTime, so comparing or sorting them means
	 * parsing first.
	 */
	private String endTime;
	private String equipName;
	private String extendResult;
	private String extendedCol;
	/**
	 * This is an int, not a boolean, so it reads 0 until set and a record never given a value
	 * looks the same as one set to 0. Any other number is stored unchanged, since the setter has
	 * no range check.
	 */
	private int fileIsrequired;
	private String finalTime;
	private String followId;
	private String followName;
	/**
	 * Follows the same int convention as fileIsrequired: 0 until set, and any value is accepted.
	 */
	private int gpsIsrequired;
	/**
	 * Defaults to false when never set. Its accessor is named getHasNext rather than isHasNext;
	 * the JavaBeans convention accepts either form for a boolean.
	 */
	private boolean hasNext;
	/**
	 * intervalNum is text, so any arithmetic on it needs a parse step that also handles null and
	 * non-numeric values.
	 */
	private String intervalNum;
	private String intervalType;
	private String levelId;
	private String nextDealTime;
	private String parentDeviceName;
	private String parentId;
	private String patrolStatus;
	private String pointId;
	private String projectId;
	private String projectName;
	private String receiptsId;
	private String receiptsNum;
	private String recordDetail;
	private String recordId;
	private String relayType;
	private String roadId;
	private String ruleId;
	/**
	 * size is a String, not a number. A caller that needs a count must parse it and handle null.
	 */
	private String size;
	private String standardDetail;
	private String standardId;
	private String standardLeveId;
	private String standardName;
	private String startTime;
	private String stopFlag;
	private String submitStyle;
	private String sunDeviceId;
	private String syncStatus;
	private String sysId;
	private String tableName;
	private String taskId;
	private String userId;
	private String userName;
	private String version;
	private String taskType;

	/**
	 * Returns exactly what the last setAuditState call stored, or null if it was never called.
	 */
	public String getAuditState() {
		return auditState;
	}

	/**
	 * Stores the reference given, including null. A later call overwrites it, with no merge.
	 */
	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getBuildLocation() {
		return buildLocation;
	}

	public void setBuildLocation(String buildLocation) {
		this.buildLocation = buildLocation;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEquipName() {
		return equipName;
	}

	public void setEquipName(String equipName) {
		this.equipName = equipName;
	}

	public String getExtendResult() {
		return extendResult;
	}

	public void setExtendResult(String extendResult) {
		this.extendResult = extendResult;
	}

	public String getExtendedCol() {
		return extendedCol;
	}

	public void setExtendedCol(String extendedCol) {
		this.extendedCol = extendedCol;
	}

	public int getFileIsrequired() {
		return fileIsrequired;
	}

	public void setFileIsrequired(int fileIsrequired) {
		this.fileIsrequired = fileIsrequired;
	}

	public String getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(String finalTime) {
		this.finalTime = finalTime;
	}

	public String getFollowId() {
		return followId;
	}

	public void setFollowId(String followId) {
		this.followId = followId;
	}

	public String getFollowName() {
		return followName;
	}

	public void setFollowName(String followName) {
		this.followName = followName;
	}

	public int getGpsIsrequired() {
		return gpsIsrequired;
	}

	public void setGpsIsrequired(int gpsIsrequired) {
		this.gpsIsrequired = gpsIsrequired;
	}

	/**
	 * Returns false on a fresh instance, because that is the boolean default.
	 */
	public boolean getHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getIntervalNum() {
		return intervalNum;
	}

	public void setIntervalNum(String intervalNum) {
		this.intervalNum = intervalNum;
	}

	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getNextDealTime() {
		return nextDealTime;
	}

	public void setNextDealTime(String nextDealTime) {
		this.nextDealTime = nextDealTime;
	}

	public String getParentDeviceName() {
		return parentDeviceName;
	}

	public void setParentDeviceName(String parentDeviceName) {
		this.parentDeviceName = parentDeviceName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPatrolStatus() {
		return patrolStatus;
	}

	public void setPatrolStatus(String patrolStatus) {
		this.patrolStatus = patrolStatus;
	}

	/**
	 * The submitStyle and syncStatus accessors sit among the p-fields rather than in field order.
	 * Their position has no effect on behavior.
	 */
	public String getSubmitStyle() {
		return submitStyle;
	}

	public void setSubmitStyle(String submitStyle) {
		this.submitStyle = submitStyle;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getReceiptsId() {
		return receiptsId;
	}

	public void setReceiptsId(String receiptsId) {
		this.receiptsId = receiptsId;
	}

	public String getReceiptsNum() {
		return receiptsNum;
	}

	public void setReceiptsNum(String receiptsNum) {
		this.receiptsNum = receiptsNum;
	}

	public String getRecordDetail() {
		return recordDetail;
	}

	public void setRecordDetail(String recordDetail) {
		this.recordDetail = recordDetail;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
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

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStandardDetail() {
		return standardDetail;
	}

	public void setStandardDetail(String standardDetail) {
		this.standardDetail = standardDetail;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getStandardLeveId() {
		return standardLeveId;
	}

	public void setStandardLeveId(String standardLeveId) {
		this.standardLeveId = standardLeveId;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopFlag() {
		return stopFlag;
	}

	public void setStopFlag(String stopFlag) {
		this.stopFlag = stopFlag;
	}

	public String getSunDeviceId() {
		return sunDeviceId;
	}

	public void setSunDeviceId(String sunDeviceId) {
		this.sunDeviceId = sunDeviceId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

}
