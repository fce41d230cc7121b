/*
 * Holds one review entry for a task as six String properties, each set and read back unchanged. No
 * field is validated, and unset fields read as null.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getReviewTaskInfo.
 */
public class QPIReviewTaskInfo implements Serializable {

	/**
	 * checkStatus and relationship are free text here, with no fixed set of values enforced, so
	 * code that branches on them must cope with unexpected strings and null.
	 */
	private String checkStatus;
	private String checkerId;
	private String checkerName;
	private String relationship;
	/**
	 * submitTime keeps whatever text it was given, so ordering entries by time requires parsing it
	 * first.
	 */
	private String submitTime;
	private String taskId;

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getCheckerId() {
		return checkerId;
	}

	public void setCheckerId(String checkerId) {
		this.checkerId = checkerId;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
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

}
