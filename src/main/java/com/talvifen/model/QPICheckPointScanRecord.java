/*
 * Serializable record of one QR-code patrol scan: its type, project, scan time and coordinates,
 * check point, building text, and device type and id. Scan time, coordinates, check point id and
 * check point name start as empty strings, while the other fields start null. equals treats two
 * records as the same scan when they share a non-empty locusDeviceId.
 */
package com.talvifen.model;

import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

/**
 * 扫描二维码巡查记录表
 */
public class QPICheckPointScanRecord implements Serializable {

	private static final long serialVersionUID = 6927815883771865952L;

	/** 类型 */
	private String locusType;
	/** 项目id */
	private String projectId;
	/** 扫码时间 */
	private String scanTime = "";
	/** 经度 */
	private String scanLongitude = "";
	/** 纬度 */
	private String scanLatitude = "";
	/** 巡查点id */
	private String checkPointId = "";
	/** 巡查点名称 */
	private String checPointName = "";
	/** 全称 */
	private String buildingInfo;
	/** 设备巡查轨迹设备巡检类型 1-设备巡检 2-一般巡检  5-扫码巡检 */
	private String locusDeviceType;
	/** 设备巡检地址id */
	private String locusDeviceId;

	public String getLocusType() {
		return locusType;
	}

	public void setLocusType(String locusType) {
		this.locusType = locusType;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getScanLongitude() {
		return scanLongitude;
	}

	public void setScanLongitude(String scanLongitude) {
		this.scanLongitude = scanLongitude;
	}

	public String getScanLatitude() {
		return scanLatitude;
	}

	public void setScanLatitude(String scanLatitude) {
		this.scanLatitude = scanLatitude;
	}

	public String getCheckPointId() {
		return checkPointId;
	}

	public void setCheckPointId(String checkPointId) {
		this.checkPointId = checkPointId;
	}

	public String getChecPointName() {
		return checPointName;
	}

	public void setChecPointName(String checPointName) {
		this.checPointName = checPointName;
	}

	public String getBuildingInfo() {
		return buildingInfo;
	}

	public void setBuildingInfo(String buildingInfo) {
		this.buildingInfo = buildingInfo;
	}

	public String getLocusDeviceType() {
		return locusDeviceType;
	}

	public void setLocusDeviceType(String locusDeviceType) {
		this.locusDeviceType = locusDeviceType;
	}

	public String getLocusDeviceId() {
		return locusDeviceId;
	}

	public void setLocusDeviceId(String locusDeviceId) {
		this.locusDeviceId = locusDeviceId;
	}

	/**
	 * When both records carry a non-empty locusDeviceId, only those ids are compared, so two
	 * records with id "A" are equal even if their scan times differ. If either id is null or
	 * empty, or the argument is another type, Object.equals applies and only the same instance
	 * counts as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof QPICheckPointScanRecord) {
			QPICheckPointScanRecord another = ((QPICheckPointScanRecord) o);
			// The || is evaluated before ?:, so a missing id on either side is enough to send the
			// comparison to Object.equals.
			return PublicFunctions.isStringNullOrEmpty(locusDeviceId)
					|| PublicFunctions.isStringNullOrEmpty(another.getLocusDeviceId()) ? super.equals(o) :
							locusDeviceId.equals(another.getLocusDeviceId());
		}

		return super.equals(o);
	}

}
