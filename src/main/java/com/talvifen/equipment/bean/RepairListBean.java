/*
 * Row for one repair work order. It holds the order's id, number, project, start and end dates,
 * name and status, plus its creator, master and helper names. Each value is read and written
 * through a plain accessor.
 */
package com.talvifen.equipment.bean;

public class RepairListBean {
	private String workOrderID;
	private String number;
	/**
	 * Written projectID with an upper-case ID, unlike projectId in RegionalRankingBean, so the
	 * accessors are getProjectID and setProjectID.
	 */
	private String projectID;
	private String workOrderEndDate;
	/**
	 * The only numeric field: an unset status reads as 0, while every string field reads as null.
	 */
	private int workOrderStatus;
	private String projectName;
	private String workOrderStartDate;
	private String workOrderName;
	private String creatorName;
	private String masterName;
	/**
	 * The helper is held as a single string; no list of helpers is kept here.
	 */
	private String helper;

	public String getWorkOrderEndDate() {
		return workOrderEndDate;
	}

	public void setWorkOrderEndDate(String workOrderEndDate) {
		this.workOrderEndDate = workOrderEndDate;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHelper() {
		return helper;
	}

	public void setHelper(String helper) {
		this.helper = helper;
	}

	public String getWorkOrderName() {
		return workOrderName;
	}

	public void setWorkOrderName(String workOrderName) {
		this.workOrderName = workOrderName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(String workOrderID) {
		this.workOrderID = workOrderID;
	}


	public int getWorkOrderStatus() {
		return workOrderStatus;
	}

	public void setWorkOrderStatus(int workOrderStatus) {
		this.workOrderStatus = workOrderStatus;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getWorkOrderStartDate() {
		return workOrderStartDate;
	}

	public void setWorkOrderStartDate(String workOrderStartDate) {
		this.workOrderStartDate = workOrderStartDate;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

}
