/*
 * Holds one location record as a plain mutable bean. It has ids that tie it to a project, a
 * position, a relation and a qpiId, plus a name and a detail text. It also holds coordinates, a
 * beacon address, a scan time, a status, start index and total count values, and a task count.
 * Every value except taskQuantity is text, and the class only stores them.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDutyLocation.
 */
public class DutyLocationBean implements Serializable {

	/**
	 * The beacon address is stored exactly as given, with no format check.
	 */
	private String checkPointBeaconAddress;
	private String dutyLocationId;
	private String dutyLocationName;
	/**
	 * Latitude and longitude are strings, so they must be parsed before any map or distance use.
	 * Both are null when unset.
	 */
	private String latitude;
	private String locationDetial;
	private String longitude;
	/**
	 * maxVersion is text, and compared as a string "10" would come before "9", so parse it before
	 * ordering.
	 */
	private String maxVersion;
	private String positionId;
	private String projectId;
	private String qpiId;
	private String relationId;
	/**
	 * scanTime is text, and no time format is fixed here.
	 */
	private String scanTime;
	/**
	 * startIndex and totalCount are text, so callers parse them before any arithmetic.
	 */
	private String startIndex;
	private String status;
	/**
	 * taskQuantity is the only int field. It reads 0 when unset, while the text fields read null.
	 */
	private int taskQuantity;
	private String totalCount;

	public String getCheckPointBeaconAddress() {
		return checkPointBeaconAddress;
	}

	public void setCheckPointBeaconAddress(String checkPointBeaconAddress) {
		this.checkPointBeaconAddress = checkPointBeaconAddress;
	}

	public String getDutyLocationId() {
		return dutyLocationId;
	}

	public void setDutyLocationId(String dutyLocationId) {
		this.dutyLocationId = dutyLocationId;
	}

	public String getDutyLocationName() {
		return dutyLocationName;
	}

	public void setDutyLocationName(String dutyLocationName) {
		this.dutyLocationName = dutyLocationName;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLocationDetial() {
		return locationDetial;
	}

	public void setLocationDetial(String locationDetial) {
		this.locationDetial = locationDetial;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTaskQuantity() {
		return taskQuantity;
	}

	public void setTaskQuantity(int taskQuantity) {
		this.taskQuantity = taskQuantity;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

}
