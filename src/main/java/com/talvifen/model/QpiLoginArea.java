/*
 * Plain serializable holder for one area id and one position's id and title, each kept as text and
 * read or set unchanged.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiUserList.
 */
public class QpiLoginArea implements Serializable {

	/**
	 * All three fields stay null until a setter is called, and nothing checks their form.
	 */
	private String areaId;
	private String positionId;
	private String positionTitle;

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

}
