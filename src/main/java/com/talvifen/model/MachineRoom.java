/*
 * A mutable bean that ties one room's id and name to a project and a sysId, along with a version
 * string. Every value is text, stored unchecked and null until set.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getMachineRoomFromInputStream.
 */
public class MachineRoom implements Serializable {

	private String projectId;
	private String sysId;
	private String version;
	private String mRoomId;
	private String mRoomName;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	/**
	 * version is text, so ordering two versions correctly means parsing them first.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getmRoomId() {
		return mRoomId;
	}

	public void setmRoomId(String mRoomId) {
		this.mRoomId = mRoomId;
	}

	public String getmRoomName() {
		return mRoomName;
	}

	public void setmRoomName(String mRoomName) {
		this.mRoomName = mRoomName;
	}

}
