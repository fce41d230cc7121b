/*
 * Holds a position record as four String properties with plain accessors, and a property that was
 * never set reads as null.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiUserList.
 */
public class QPIPosition implements Serializable {

	/**
	 * areaId and projectId are stored exactly as given, so nothing here checks that they refer to
	 * an existing area or project.
	 */
	private String areaId;
	private String positionId;
	private String positionTitle;
	private String projectId;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionTitle() {
		return positionTitle;
	}

	public void setPositionTitle(String positionTitle) {
		this.positionTitle = positionTitle;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

}
