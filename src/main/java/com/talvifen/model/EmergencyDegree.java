/*
 * Holds one level entry as five text fields for its id, code, name, description and state, with no
 * logic.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getEmergencyDegreeList.
 */
public class EmergencyDegree implements Serializable {

	/**
	 * detailCode and detailId are separate values, and nothing here keeps them unique or linked.
	 */
	private String detailCode;
	private String detailDesc;
	private String detailId;
	private String detailName;
	/**
	 * state is text, so callers compare its string value.
	 */
	private String state;

	public String getDetailCode() {
		return detailCode;
	}

	public void setDetailCode(String detailCode) {
		this.detailCode = detailCode;
	}

	public String getDetailDesc() {
		return detailDesc;
	}

	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
