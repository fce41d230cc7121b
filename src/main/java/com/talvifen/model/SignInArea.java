/*
 * Plain holder tying a sign-in area to a project through projectId; its accessors do no checks
 * and, unlike its neighbours, it is not Serializable.
 */
package com.talvifen.model;

public class SignInArea {

	private String signAreaId;

	private String projectId;

	/**
	 * All of an area's points are kept in this one string; nothing here parses them.
	 */
	private String signAreaPoints;

	private String signAreaName;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSignAreaId() {
		return signAreaId;
	}

	public void setSignAreaId(String signAreaId) {
		this.signAreaId = signAreaId;
	}

	public String getSignAreaName() {
		return signAreaName;
	}

	public void setSignAreaName(String signAreaName) {
		this.signAreaName = signAreaName;
	}

	public String getSignAreaPoints() {
		return signAreaPoints;
	}

	public void setSignAreaPoints(String signAreaPoints) {
		this.signAreaPoints = signAreaPoints;
	}

}
