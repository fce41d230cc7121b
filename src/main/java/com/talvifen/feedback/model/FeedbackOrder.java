/*
 * Holds one feedback order as plain properties: each setter stores its argument unchanged and each
 * getter returns it, with no validation, conversion or derived values. Dates, limits, levels and
 * versions stay as the strings that were read, so any parsing falls to the code that uses them.
 * Being Serializable, an instance can be put whole into a Bundle or Intent extra.
 */
package com.talvifen.feedback.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFeedbackOrderList.
 */
public class FeedbackOrder implements Serializable {

	/**
	 * Kept as text in whatever format was supplied; it is not turned into a date here.
	 */
	private String appointmentDate;
	private String appointmentMode;
	private String buildingId;
	/**
	 * The int properties (canOrder, feedbackType, state, taskType) start at 0 when never set, so a
	 * missing value reads the same as an explicit 0.
	 */
	private int canOrder;
	private String contactPhone;
	/**
	 * Id and name are separate fields here and in the emergency-level, classification, owner and
	 * project pairs; setting one never changes its partner.
	 */
	private String currId;
	private String currName;
	private String customerName;
	private String emergencyLevelId;
	private String emergencyLevelName;
	private String feedbackClassifyId;
	private String feedbackClassifyName;
	private String feedbackOrderCode;
	private String feedbackOrderId;
	private int feedbackType;
	/**
	 * Stored as a string, so any comparison or ordering of versions is up to the caller.
	 */
	private String lastVersion;
	private String location;
	private String ownerId;
	private String ownerName;
	/**
	 * The raw string is kept; no unit or format is imposed on it.
	 */
	private String processLimited;
	private String projectId;
	private String projectName;
	private String regulator;
	private String repairOrderId;
	/**
	 * A string rather than a number, so it is neither checked nor converted.
	 */
	private String size;
	private int state;
	private String submitDate;
	private String submitterName;
	private String taskDesc;
	private int taskType;

	/**
	 * Any String property that was never set comes back as null.
	 */
	public String getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public String getAppointmentMode() {
		return appointmentMode;
	}

	public void setAppointmentMode(String appointmentMode) {
		this.appointmentMode = appointmentMode;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public int getCanOrder() {
		return canOrder;
	}

	public void setCanOrder(int canOrder) {
		this.canOrder = canOrder;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getCurrId() {
		return currId;
	}

	public void setCurrId(String currId) {
		this.currId = currId;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getEmergencyLevelId() {
		return emergencyLevelId;
	}

	public void setEmergencyLevelId(String emergencyLevelId) {
		this.emergencyLevelId = emergencyLevelId;
	}

	public String getEmergencyLevelName() {
		return emergencyLevelName;
	}

	public void setEmergencyLevelName(String emergencyLevelName) {
		this.emergencyLevelName = emergencyLevelName;
	}

	public String getFeedbackClassifyId() {
		return feedbackClassifyId;
	}

	public void setFeedbackClassifyId(String feedbackClassifyId) {
		this.feedbackClassifyId = feedbackClassifyId;
	}

	public String getFeedbackClassifyName() {
		return feedbackClassifyName;
	}

	public void setFeedbackClassifyName(String feedbackClassifyName) {
		this.feedbackClassifyName = feedbackClassifyName;
	}

	public String getFeedbackOrderCode() {
		return feedbackOrderCode;
	}

	public void setFeedbackOrderCode(String feedbackOrderCode) {
		this.feedbackOrderCode = feedbackOrderCode;
	}

	public String getFeedbackOrderId() {
		return feedbackOrderId;
	}

	public void setFeedbackOrderId(String feedbackOrderId) {
		this.feedbackOrderId = feedbackOrderId;
	}

	public int getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(int feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getProcessLimited() {
		return processLimited;
	}

	public void setProcessLimited(String processLimited) {
		this.processLimited = processLimited;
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

	public String getRegulator() {
		return regulator;
	}

	public void setRegulator(String regulator) {
		this.regulator = regulator;
	}

	public String getRepairOrderId() {
		return repairOrderId;
	}

	public void setRepairOrderId(String repairOrderId) {
		this.repairOrderId = repairOrderId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getSubmitterName() {
		return submitterName;
	}

	public void setSubmitterName(String submitterName) {
		this.submitterName = submitterName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

}
