/*
 * Holds one user of the feedback module as four text fields (project, id, name, type) with plain
 * accessors and no logic. Values are stored as given, each starts null until its setter runs, and
 * userType is a free string not checked against any set of types.
 */
package com.talvifen.feedback.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFeedbackUserList.
 */
public class FeedbackUser implements Serializable {

	private String projectId;
	private String userId;
	private String userName;
	private String userType;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
