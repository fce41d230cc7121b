/*
 * Describes one attachment file as a plain mutable bean. It holds the file's id and name, a remote
 * URL, a local path, its task detail id, and two text markers. There is no logic.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getAttachmentBackInfor.
 */
public class AttachmentBackInfor implements Serializable {

	/**
	 * createTime is a long and reads 0 when unset, while the text fields read null.
	 */
	private long createTime;
	private String downloadURL;
	private String fileId;
	private String fileName;
	/**
	 * flag and oversize are text, not booleans, so callers compare their string values.
	 */
	private String flag;
	/**
	 * The remote URL and the local path can both be set at once. Neither is checked or kept in
	 * step here.
	 */
	private String localPath;
	private String oversize;
	private String taskDetailId;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getOversize() {
		return oversize;
	}

	public void setOversize(String oversize) {
		this.oversize = oversize;
	}

	public String getTaskDetailId() {
		return taskDetailId;
	}

	public void setTaskDetailId(String taskDetailId) {
		this.taskDetailId = taskDetailId;
	}

}
