/*
 * Holds one location record: building, location and project ids, name and detail text, an
 * operateBehavior value, a partrol address id and a version, all text, plus two int fields. Values
 * arrive only through the setters, with no check tying the ids together.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getAuthorizedLocation.
 */
public class QPILocation implements Serializable {

	private String buildingId;
	private String locationDetail;
	private String locationId;
	private String locationName;
	private String operateBehavior;
	/**
	 * partrolAddressId is its own string, separate from locationId, and setting one leaves the
	 * other unchanged.
	 */
	private String partrolAddressId;
	private String projectId;
	/**
	 * relativeType and size are ints, so before their setters run they read 0, the same as an
	 * explicit 0.
	 */
	private int relativeType;
	private int size;
	/**
	 * version is text, so String.compareTo puts 10 before 9.
	 */
	private String version;

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	public void setLocationDetail(String locationDetail) {
		this.locationDetail = locationDetail;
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

	public String getOperateBehavior() {
		return operateBehavior;
	}

	public void setOperateBehavior(String operateBehavior) {
		this.operateBehavior = operateBehavior;
	}

	public String getPartrolAddressId() {
		return partrolAddressId;
	}

	public void setPartrolAddressId(String partrolAddressId) {
		this.partrolAddressId = partrolAddressId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getRelativeType() {
		return relativeType;
	}

	public void setRelativeType(int relativeType) {
		this.relativeType = relativeType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
