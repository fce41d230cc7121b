/*
 * Serializable value object for one sign record: project, status, address, X and Y coordinates,
 * sign time and several type flags. Every accessor reads or writes one field directly, with no
 * checks. Coordinates and signTime are kept as text, while submitTime is a Date and isSuccess an
 * int.
 */
package com.talvifen.model;

import java.io.Serializable;
import java.util.Date;

public class SignTrace implements Serializable {

	/**
	 * A fixed version id keeps older serialized forms readable after fields are added; a field
	 * missing from the stream is left at its default, null or 0 for isSuccess.
	 */
	private static final long serialVersionUID = 1L;

	private String projectId;

	private String projectName;

	private String statu;

	private String signAddress;

	private String coordinateX;

	private String coordinateY;

	private String signTime;

	private String signIn;

	/**
	 * Stays 0 until setIsSuccess is called; no range is enforced on the value.
	 */
	private int isSuccess;

	private String signTypeId;

	private String acceptTaskType;
	
	private String workInOutType;
	
	private String isPartTime;

	/**
	 * Held as a Date, unlike the text signTime, so callers convert between the two forms
	 * themselves.
	 */
	private Date submitTime;

	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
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

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getSignAddress() {
		return signAddress;
	}

	public void setSignAddress(String signAddress) {
		this.signAddress = signAddress;
	}

	public String getCoordinateX() {
		return coordinateX;
	}

	public void setCoordinateX(String coordinateX) {
		this.coordinateX = coordinateX;
	}

	public String getCoordinateY() {
		return coordinateY;
	}

	public void setCoordinateY(String coordinateY) {
		this.coordinateY = coordinateY;
	}

	public String getSignIn() {
		return signIn;
	}

	public void setSignIn(String signIn) {
		this.signIn = signIn;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getSignTypeId() {
		return signTypeId;
	}

	public void setSignTypeId(String signTypeId) {
		this.signTypeId = signTypeId;
	}

	public String getAcceptTaskType() {
		return acceptTaskType;
	}

	public void setAcceptTaskType(String acceptTaskType) {
		this.acceptTaskType = acceptTaskType;
	}

	public String getWorkInOutType() {
		return workInOutType;
	}

	public void setWorkInOutType(String workInOutType) {
		this.workInOutType = workInOutType;
	}

	public String getIsPartTime() {
		return isPartTime;
	}

	public void setIsPartTime(String isPartTime) {
		this.isPartTime = isPartTime;
	}
	
	
}
