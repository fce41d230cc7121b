/*
 * Holds one patrol location record as plain Strings: its id, name and position, the building it
 * belongs to, who submitted it and when, and the project id. Every field starts null and changes
 * only through its own setter. No method validates, trims or parses a value, so the submit time is
 * kept in whatever text form the caller supplies. Instances can be written whole through Java
 * serialization.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * 管网巡查地点信息
 */
public class PartrolAddress implements Serializable{

	/**
	 * Fixed at 1L. Changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**设备巡检地址id**/
	private String devicePartrolId;
	/**巡查地点名称**/
	private String devicePartrolName;
	/**巡查位置**/
	private String devicePatrolLocation;
	/**楼栋**/
	private String buildingDetailId;
	/**巡查人userId**/
	private String submitUserId;
	/**巡查人姓名**/
	private String submitUserName;
	/**巡查时间**/
	private String submitTime;
	/**项目ID*/
	private String projectId;

	public PartrolAddress() {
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

	public String getBuildingDetailId() {
		return buildingDetailId;
	}

	public void setBuildingDetailId(String buildingDetailId) {
		this.buildingDetailId = buildingDetailId;
	}

	public String getSubmitUserId() {
		return submitUserId;
	}

	public void setSubmitUserId(String submitUserId) {
		this.submitUserId = submitUserId;
	}

	public String getSubmitUserName() {
		return submitUserName;
	}

	public void setSubmitUserName(String submitUserName) {
		this.submitUserName = submitUserName;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
