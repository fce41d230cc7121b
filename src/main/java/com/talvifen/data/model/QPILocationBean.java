/*
 * Holds one row of a location table as string fields with getters and setters: a patrol point's
 * id, name and location text, its building detail, coordinates, last scan time, beacon address and
 * project. getLocationList turns a whole cursor into a list of these beans by handing the cursor
 * and this class to DBUtil.getCursorToBean. No other code here touches the database.
 */
package com.talvifen.data.model;

import android.database.Cursor;

import com.talvifen.data.DBUtil;

import java.util.List;

public class QPILocationBean {

	/**
	 * Row id, the only field that is not a string.
	 */
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	private String devicePartrolId;

	public String getDevicePartrolId() {
		return devicePartrolId;
	}

	public void setDevicePartrolId(String devicePartrolId) {
		this.devicePartrolId = devicePartrolId;
	}

	private String devicePartrolName;

	public String getDevicePartrolName() {
		return devicePartrolName;
	}

	public void setDevicePartrolName(String devicePartrolName) {
		this.devicePartrolName = devicePartrolName;
	}

	private String devicePatrolLocation;

	public String getDevicePatrolLocation() {
		return devicePatrolLocation;
	}

	public void setDevicePatrolLocation(String devicePatrolLocation) {
		this.devicePatrolLocation = devicePatrolLocation;
	}

	private String buildingDetailId;

	public String getBuildingDetailId() {
		return buildingDetailId;
	}

	public void setBuildingDetailId(String buildingDetailId) {
		this.buildingDetailId = buildingDetailId;
	}

	/**
	 * Latitude and longitude are kept as strings, so any numeric use must parse them first.
	 */
	private String latitude;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	private String longitude;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	private String checkPointLastScanTime;

	public String getCheckPointLastScanTime() {
		return checkPointLastScanTime;
	}

	public void setCheckPointLastScanTime(String checkPointLastScanTime) {
		this.checkPointLastScanTime = checkPointLastScanTime;
	}

	private String checkPointBeaconAddress;

	public String getCheckPointBeaconAddress() {
		return checkPointBeaconAddress;
	}

	public void setCheckPointBeaconAddress(String checkPointBeaconAddress) {
		this.checkPointBeaconAddress = checkPointBeaconAddress;
	}

	private String projectId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Returns whatever DBUtil.getCursorToBean yields for this class. This method adds no filtering
	 * or checks of its own.
	 */
	public static List<QPILocationBean> getLocationList(Cursor cursor) {
		List<QPILocationBean> classBeans = null;
		classBeans = DBUtil.getCursorToBean(cursor, QPILocationBean.class);
		return classBeans;
	}

}
