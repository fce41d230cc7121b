/*
 * A three-field mutable bean for one device state. The code, id and name are set one at a time and
 * read back unchanged, and each reads null until its setter runs.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getEquipStateInforFromInputStream.
 */
public class EquipmentStateInfor implements Serializable {

	private String deviceStateCode;
	private String deviceStateId;
	private String deviceStateName;

	public String getDeviceStateCode() {
		return deviceStateCode;
	}

	/**
	 * No check is made here, so a null or repeated code is stored as given.
	 */
	public void setDeviceStateCode(String deviceStateCode) {
		this.deviceStateCode = deviceStateCode;
	}

	public String getDeviceStateId() {
		return deviceStateId;
	}

	public void setDeviceStateId(String deviceStateId) {
		this.deviceStateId = deviceStateId;
	}

	public String getDeviceStateName() {
		return deviceStateName;
	}

	public void setDeviceStateName(String deviceStateName) {
		this.deviceStateName = deviceStateName;
	}

}
