/*
 * Report entry for one patrol task: task id, full start and end dates, device patrol name, system
 * name and patrol rule name, all strings.
 */
package com.talvifen.equipment.bean;

public class ReportTaskBean {
	private String taskId;
	/**
	 * Start and end dates stay unparsed strings, and no ordering between them is enforced.
	 */
	private String fullEndDate;
	private String fullStartDate;
	private String devicePatrolName;
	/**
	 * Uses plain getSysName and setSysName, whereas DeviceBean exposes its sysName as
	 * getSystemName.
	 */
	private String sysName;
	private String patrolRuleName;

	public String getPatrolRuleName() {
		return patrolRuleName;
	}

	public void setPatrolRuleName(String patrolRuleName) {
		this.patrolRuleName = patrolRuleName;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getFullEndDate() {
		return fullEndDate;
	}

	public void setFullEndDate(String fullEndDate) {
		this.fullEndDate = fullEndDate;
	}

	public String getFullStartDate() {
		return fullStartDate;
	}

	public void setFullStartDate(String fullStartDate) {
		this.fullStartDate = fullStartDate;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getDevicePatrolName() {
		return devicePatrolName;
	}

	public void setDevicePatrolName(String devicePatrolName) {
		this.devicePatrolName = devicePatrolName;
	}

}
