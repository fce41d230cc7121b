/*
 * Describes one attachment as six String properties, each stored and returned unchanged by its
 * getter and setter. Unset properties read as null.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiAttachmentList and getInspectAttachmentList.
 */
public class QpiAttachment implements Serializable {

	/**
	 * doModified and type are plain strings with no allowed values enforced, so branching on them
	 * needs handling for null and unexpected text.
	 */
	private String doModified;
	private String fileId;
	private String fileName;
	/**
	 * netPath is kept as given, and nothing checks its form before a caller uses it.
	 */
	private String netPath;
	private String taskDetailId;
	private String type;

	public String getDoModified() {
		return doModified;
	}

	public void setDoModified(String doModified) {
		this.doModified = doModified;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}

	public String getTaskDetailId() {
		return taskDetailId;
	}

	public void setTaskDetailId(String taskDetailId) {
		this.taskDetailId = taskDetailId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
