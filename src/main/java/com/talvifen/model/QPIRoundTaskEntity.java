/*
 * Holds one round task as seventeen String properties with matching getters and setters that store
 * and return values unchanged. No field is checked or converted, so size, version and the time
 * fields stay as text that the caller must parse. Anything never set reads as null.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getTaskFromInputStream and getTaskDetailFromInputStream.
 */
public class QPIRoundTaskEntity implements Serializable {

	private String address;
	private String areaId;
	private String areaName;
	private String followId;
	private String followName;
	/**
	 * patrolDetail and patrolStatus are plain text, and this class enforces no structure or
	 * allowed values on either.
	 */
	private String patrolDetail;
	private String patrolStatus;
	private String projectId;
	private String projectName;
	private String receiptsId;
	private String recordId;
	/**
	 * size is a String, so using it as a count means parsing it and deciding what to do with null
	 * or bad text; for example, Integer.parseInt("") throws NumberFormatException.
	 */
	private String size;
	private String submitTime;
	private String taskId;
	/**
	 * taskTime, timeInterval and submitTime are kept exactly as received, so comparing times or
	 * applying an interval needs parsing into a time type first.
	 */
	private String taskTime;
	private String timeInterval;
	/**
	 * version compares as text here, so string order and numeric order can differ:
	 * "10".compareTo("9") is negative, which puts "10" first.
	 */
	private String version;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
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

	public String getPatrolDetail() {
		return patrolDetail;
	}

	public void setPatrolDetail(String patrolDetail) {
		this.patrolDetail = patrolDetail;
	}

	public String getPatrolStatus() {
		return patrolStatus;
	}

	public void setPatrolStatus(String patrolStatus) {
		this.patrolStatus = patrolStatus;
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

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
