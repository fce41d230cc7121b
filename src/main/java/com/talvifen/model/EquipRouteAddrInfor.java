/*
 * Holds one device patrol point record as a plain mutable bean. It has the point's id, name and
 * location text, coordinates and a beacon address, the submitting user and time, an operation
 * value, and start index, size and version values. Every field except size is text, and the class
 * only stores them.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getEquipRouteAddrFormServer.
 */
public class EquipRouteAddrInfor implements Serializable {

	/**
	 * The beacon address is stored as given, with no format check.
	 */
	private String beaconAddress;
	private String buildingDetailId;
	/**
	 * devicePartrolId and devicePartrolName are spelled Partrol while devicePatrolLocation is
	 * spelled Patrol. Each accessor follows its field's spelling, so use the spelling exactly as
	 * it stands when calling them.
	 */
	private String devicePartrolId;
	private String devicePartrolName;
	private String devicePatrolLocation;
	/**
	 * The coordinates are strings and must be parsed before any numeric use.
	 */
	private String latitude;
	private String longitude;
	/**
	 * operateBehavior is text, and its values are not checked here.
	 */
	private String operateBehavior;
	private String projectId;
	/**
	 * size is an int while startIndex is text, so the two need different handling. size reads 0
	 * when unset.
	 */
	private int size;
	private String startIndex;
	/**
	 * submitTime is text, and no format is enforced.
	 */
	private String submitTime;
	/**
	 * userId and userName are stored separately, and nothing checks that they belong together.
	 */
	private String userId;
	private String userName;
	/**
	 * version is text, so ordering it as a string puts "10" before "9".
	 */
	private String version;

	public String getBeaconAddress() {
		return beaconAddress;
	}

	public void setBeaconAddress(String beaconAddress) {
		this.beaconAddress = beaconAddress;
	}

	public String getBuildingDetailId() {
		return buildingDetailId;
	}

	public void setBuildingDetailId(String buildingDetailId) {
		this.buildingDetailId = buildingDetailId;
	}

	public String getDevicePartrolId() {
		return devicePartrolId;
	}

	public void setDevicePartrolId(String devicePartrolId) {
		this.devicePartrolId = devicePartrolId;
	}

	public String getDevicePartrolName() {
		return devicePartrolName;
	}

	public void setDevicePartrolName(String devicePartrolName) {
		this.devicePartrolName = devicePartrolName;
	}

	public String getDevicePatrolLocation() {
		return devicePatrolLocation;
	}

	public void setDevicePatrolLocation(String devicePatrolLocation) {
		this.devicePatrolLocation = devicePatrolLocation;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getOperateBehavior() {
		return operateBehavior;
	}

	public void setOperateBehavior(String operateBehavior) {
		this.operateBehavior = operateBehavior;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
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

}
