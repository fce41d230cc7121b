/*
 * Serializable holder for one leave approval record: an id, an int status, and String fields for
 * the applicant, the leave period and type, the operator, an attachment and a URL. Status is an
 * int compared against the six constants, which are consecutive from 1 to 6. Nothing checks that a
 * status is one of them. Until setApproveStatus runs, the value is 0, which matches none. Times,
 * dates and day counts are all kept as Strings, so any arithmetic or ordering is up to the caller.
 */
package com.selnedor.model;

import java.io.Serializable;

public class LeaveApprove implements Serializable {

	/**
	 * Fixed so that serialized records stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Sets nothing. Strings start as null and approveStatus as 0.
	 */
	public LeaveApprove() {

	}

	/**
	 * Compare getApproveStatus against these constants. They are plain ints, not an enum, so any
	 * other int is also accepted.
	 */
	public static final int APPROVE_STATUS_NEW = 1;
	public static final int APPROVE_STATUS_READED = 2;
	public static final int APPROVE_STATUS_AGREED = 3;
	public static final int APPROVE_STATUS_DENIED = 4;
	public static final int APPROVE_STATUS_APPROVED = 5;
	public static final int APPROVE_STATUS_EXCEPTION = 6;

	private String approveId;
	/**
	 * Defaults to 0, which is none of the APPROVE_STATUS_* values.
	 */
	private int approveStatus;

	/**
	 * Separate from approvePersonName, and each is set on its own; neither is derived from the
	 * other.
	 */
	private String approvePersonRealName;
	private String approveTime;
	private String approveLeaveType;
	/**
	 * A String, so a caller must parse it before doing arithmetic on it.
	 */
	private String approveLeaveDays;
	private String approveLeaveStart;
	private String approveLeaveEnd;
	private String approvePersonName;
	private String approvePersonProject;
	private String approvePersonPosition;
	/**
	 * Kept apart from approveTime. Both are free-form Strings.
	 */
	private String approveOperationTime;
	private String approveOperator;
	private String approveAttachment;
	private String approveRepUrl;

	public String getApprovePersonRealName() {
		return approvePersonRealName;
	}

	public void setApprovePersonRealName(String approvePersonRealName) {
		this.approvePersonRealName = approvePersonRealName;
	}

	public String getApproveId() {
		return approveId;
	}

	public void setApproveId(String approveId) {
		this.approveId = approveId;
	}

	public int getApproveStatus() {
		return approveStatus;
	}

	/**
	 * Stores any int with no range check.
	 */
	public void setApproveStatus(int approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getApproveLeaveType() {
		return approveLeaveType;
	}

	public void setApproveLeaveType(String approveLeaveType) {
		this.approveLeaveType = approveLeaveType;
	}

	public String getApproveLeaveDays() {
		return approveLeaveDays;
	}

	public void setApproveLeaveDays(String approveLeaveDays) {
		this.approveLeaveDays = approveLeaveDays;
	}

	public String getApproveLeaveStart() {
		return approveLeaveStart;
	}

	public void setApproveLeaveStart(String approveLeaveStart) {
		this.approveLeaveStart = approveLeaveStart;
	}

	public String getApproveLeaveEnd() {
		return approveLeaveEnd;
	}

	public void setApproveLeaveEnd(String approveLeaveEnd) {
		this.approveLeaveEnd = approveLeaveEnd;
	}

	public String getApprovePersonName() {
		return approvePersonName;
	}

	public void setApprovePersonName(String approvePersonName) {
		this.approvePersonName = approvePersonName;
	}

	public String getApprovePersonProject() {
		return approvePersonProject;
	}

	public void setApprovePersonProject(String approvePersonProject) {
		this.approvePersonProject = approvePersonProject;
	}

	public String getApprovePersonPosition() {
		return approvePersonPosition;
	}

	public void setApprovePersonPosition(String approvePersonPosition) {
		this.approvePersonPosition = approvePersonPosition;
	}

	public String getApproveOperationTime() {
		return approveOperationTime;
	}

	public void setApproveOperationTime(String approveOperationTime) {
		this.approveOperationTime = approveOperationTime;
	}

	public String getApproveOperator() {
		return approveOperator;
	}

	public void setApproveOperator(String approveOperator) {
		this.approveOperator = approveOperator;
	}

	public String getApproveAttachment() {
		return approveAttachment;
	}

	public void setApproveAttachment(String approveAttachment) {
		this.approveAttachment = approveAttachment;
	}

	public String getApproveRepUrl() {
		return approveRepUrl;
	}

	public void setApproveRepUrl(String approveRepUrl) {
		this.approveRepUrl = approveRepUrl;
	}

}
