/*
 * Holds one colleague entry as eight String properties with plain accessors. It does not override
 * equals or hashCode, so two entries with the same userid are still different objects to
 * collections unless a caller compares the fields.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiColleagueList.
 */
public class QpiColleague implements Serializable {

	/**
	 * historyTime is text, so sorting colleagues by it only matches time order when every value
	 * uses the same fixed-width format; otherwise parse it first.
	 */
	private String historyTime;
	private String projectId;
	private String projectName;
	private String relationship;
	/**
	 * state and relationship are free strings here, and the class enforces no set of values for
	 * either.
	 */
	private String state;
	private String userAccount;
	private String userName;
	/**
	 * userid is all lower case, as in QpiUser, so its accessors are getUserid and setUserid.
	 */
	private String userid;

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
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

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
