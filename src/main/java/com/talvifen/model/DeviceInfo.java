/*
 * Holds one device record as seven text fields: its id and code, its names, an address, the id of
 * its project and a status text. It has no logic.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDeviceInfo.
 */
public class DeviceInfo implements Serializable {

	private String address;
	/**
	 * deviceCode and deviceId are separate values, and nothing here ties one to the other.
	 */
	private String deviceCode;
	private String deviceId;
	private String deviceName;
	private String mainName;
	/**
	 * The device is tied to its project only by this id text.
	 */
	private String projectId;
	/**
	 * statu is text, so callers compare its string value.
	 */
	private String statu;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMainName() {
		return mainName;
	}

	public void setMainName(String mainName) {
		this.mainName = mainName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

}
