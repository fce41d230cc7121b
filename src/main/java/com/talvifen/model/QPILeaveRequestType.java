/*
 * Holds one leave request type as an id, a name and a state, all text and each changed only
 * through its own setter.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getLeaveRequestTypes.
 */
public class QPILeaveRequestType implements Serializable {

	private String leaveRequestTypeId;
	private String leaveRequestTypeName;
	private String state;

	public String getLeaveRequestTypeId() {
		return leaveRequestTypeId;
	}

	public void setLeaveRequestTypeId(String leaveRequestTypeId) {
		this.leaveRequestTypeId = leaveRequestTypeId;
	}

	public String getLeaveRequestTypeName() {
		return leaveRequestTypeName;
	}

	public void setLeaveRequestTypeName(String leaveRequestTypeName) {
		this.leaveRequestTypeName = leaveRequestTypeName;
	}

	/**
	 * getState returns the stored string as is, or null when the setter was never called.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
