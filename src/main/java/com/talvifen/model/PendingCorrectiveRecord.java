/*
 * A mutable bean for one pending record. It carries task id, category and status, a detail id with
 * its record text and submit time, two account names, start and end times, and a read flag. Every
 * value except id is text, stored exactly as given and null until set. The class does no parsing,
 * ordering or status checks, so callers handle those.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Used by HomePageActivity2, HomePagePresenter.
 */
public class PendingCorrectiveRecord implements Serializable {

	private String detailId;
	private String detailRecord;
	private String detailSubmitTime;
	private String detialCheckerAccount;
	/**
	 * startTime and endTime are raw text, with no parse step and no check that one comes before
	 * the other.
	 */
	private String endTime;
	/**
	 * id is a boxed Long, so it can be null. Unboxing an unset id throws NullPointerException; for
	 * example, long v = r.getId() on a fresh instance fails.
	 */
	private Long id;
	private String originalUserAccount;
	/**
	 * readFlag is text, not a boolean. Testing it means comparing strings, and an unset flag is
	 * null rather than false.
	 */
	private String readFlag;
	private String startTime;
	private String taskCategory;
	private String taskId;
	/**
	 * taskStatus is text, and nothing here limits it to a fixed set of values.
	 */
	private String taskStatus;

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getDetailRecord() {
		return detailRecord;
	}

	public void setDetailRecord(String detailRecord) {
		this.detailRecord = detailRecord;
	}

	public String getDetailSubmitTime() {
		return detailSubmitTime;
	}

	public void setDetailSubmitTime(String detailSubmitTime) {
		this.detailSubmitTime = detailSubmitTime;
	}

	public String getDetialCheckerAccount() {
		return detialCheckerAccount;
	}

	public void setDetialCheckerAccount(String detialCheckerAccount) {
		this.detialCheckerAccount = detialCheckerAccount;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOriginalUserAccount() {
		return originalUserAccount;
	}

	public void setOriginalUserAccount(String originalUserAccount) {
		this.originalUserAccount = originalUserAccount;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTaskCategory() {
		return taskCategory;
	}

	public void setTaskCategory(String taskCategory) {
		this.taskCategory = taskCategory;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

}
