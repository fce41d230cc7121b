/*
 * Carries one feedback record as twelve text fields and one integer state, with a plain getter and
 * setter per field and no checks, conversion or other logic. Setters store exactly what they are
 * given, so a null or empty value from the source stays as it is. Every field starts null, and
 * state starts at 0, until its setter runs.
 */
package com.talvifen.feedback.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFeedbackRecordList.
 */
public class FeedbackRecord implements Serializable {

	/**
	 * Attachments stay a single string; this class does not split them into separate entries.
	 */
	private String attachments;
	/**
	 * The order code and order id are separate fields, and nothing here keeps them consistent with
	 * each other.
	 */
	private String feedbackOrderCode;
	private String feedbackOrderId;
	private String feedbackRecordId;
	private String followId;
	private String followName;
	private String operationId;
	private String recordDesc;
	private String repairOrderId;
	/**
	 * The only numeric field: an int, so a record whose state was never set reads 0 and cannot be
	 * told apart from a real state of 0.
	 */
	private int state;
	/**
	 * The submit date is kept as received text, with no parsing or format check, so comparing two
	 * dates as strings orders them only if the source format sorts that way.
	 */
	private String submitDate;
	private String submitterId;
	private String submitterName;

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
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

	public String getFeedbackRecordId() {
		return feedbackRecordId;
	}

	public void setFeedbackRecordId(String feedbackRecordId) {
		this.feedbackRecordId = feedbackRecordId;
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

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getRecordDesc() {
		return recordDesc;
	}

	public void setRecordDesc(String recordDesc) {
		this.recordDesc = recordDesc;
	}

	public String getRepairOrderId() {
		return repairOrderId;
	}

	public void setRepairOrderId(String repairOrderId) {
		this.repairOrderId = repairOrderId;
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

	public String getSubmitterId() {
		return submitterId;
	}

	public void setSubmitterId(String submitterId) {
		this.submitterId = submitterId;
	}

	public String getSubmitterName() {
		return submitterName;
	}

	public void setSubmitterName(String submitterName) {
		this.submitterName = submitterName;
	}

}
