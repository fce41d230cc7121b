/*
 * A mutable bean holding one description entry (pdId, pdDesc) for a project, with a version
 * string. All values are text, stored unchecked and null until set.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getPostDetailFromInputStream.
 */
public class PostDetail implements Serializable {

	private String pdDesc;
	private String pdId;
	private String projectId;
	private String version;

	public String getPdDesc() {
		return pdDesc;
	}

	public void setPdDesc(String pdDesc) {
		this.pdDesc = pdDesc;
	}

	public String getPdId() {
		return pdId;
	}

	public void setPdId(String pdId) {
		this.pdId = pdId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
