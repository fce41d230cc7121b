/*
 * Holds one location record with code, id, name, project id, sys id, an operation value and three
 * version strings. All of these are kept as text and filled through setters with no checks between
 * them.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getEngineRoomsFromInputStream.
 */
public class QPIEngineRoom implements Serializable {

	private String locationCode;
	private String locationId;
	private String locationName;
	/**
	 * maxVersion and minVersion are separate strings, and nothing here keeps min at or below max.
	 * As text, 10 compares lower than 9 under String.compareTo, so numeric ordering needs a parse.
	 */
	private String maxVersion;
	private String minVersion;
	/**
	 * operation is stored as raw text, and this class does not interpret it.
	 */
	private String operation;
	private String projectId;
	private String sysId;
	private String version;

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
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

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
