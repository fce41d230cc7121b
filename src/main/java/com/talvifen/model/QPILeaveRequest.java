/*
 * Holds one leave request as ten text fields: ids for the request, its type and user, a type name,
 * a description, a status, three times and a vacation day value. All are set one by one after
 * construction, and none is derived from another.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getLeaveRequest and getCancelLeaveRequest.
 */
public class QPILeaveRequest implements Serializable {

	private String requestDescription;
	/**
	 * requestEndTime and requestStartTime are independent strings, and nothing here checks that
	 * the end falls after the start.
	 */
	private String requestEndTime;
	private String requestId;
	private String requestStartTime;
	/**
	 * requestStatus is text, so status checks must use equals on the exact string the caller
	 * stored.
	 */
	private String requestStatus;
	private String requestSubmitTime;
	private String requestTypeId;
	private String requestTypeName;
	private String requestUserId;
	/**
	 * vacationDay is not computed from the start and end times. A request spanning three days
	 * shows whatever value was set, or null if none was.
	 */
	private String vacationDay;

	public String getRequestDescription() {
		return requestDescription;
	}

	public void setRequestDescription(String requestDescription) {
		this.requestDescription = requestDescription;
	}

	public String getRequestEndTime() {
		return requestEndTime;
	}

	public void setRequestEndTime(String requestEndTime) {
		this.requestEndTime = requestEndTime;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestStartTime() {
		return requestStartTime;
	}

	public void setRequestStartTime(String requestStartTime) {
		this.requestStartTime = requestStartTime;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	public String getRequestSubmitTime() {
		return requestSubmitTime;
	}

	public void setRequestSubmitTime(String requestSubmitTime) {
		this.requestSubmitTime = requestSubmitTime;
	}

	public String getRequestTypeId() {
		return requestTypeId;
	}

	public void setRequestTypeId(String requestTypeId) {
		this.requestTypeId = requestTypeId;
	}

	public String getRequestTypeName() {
		return requestTypeName;
	}

	public void setRequestTypeName(String requestTypeName) {
		this.requestTypeName = requestTypeName;
	}

	public String getRequestUserId() {
		return requestUserId;
	}

	public void setRequestUserId(String requestUserId) {
		this.requestUserId = requestUserId;
	}

	public String getVacationDay() {
		return vacationDay;
	}

	public void setVacationDay(String vacationDay) {
		this.vacationDay = vacationDay;
	}

}
