/*
 * Holds a path value for a project together with a result code, a result description and a
 * version, all as text with no logic.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDevicePathFromInputStream.
 */
public class DevicePath implements Serializable {

	/**
	 * path is plain text, and its format is not checked here.
	 */
	private String path;
	private String projectId;
	private String resultDesc;
	private String version;
	/**
	 * resultCode is text, so success tests compare strings rather than numbers.
	 */
	private String resultCode;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
