/*
 * Holds one task record as nineteen text fields covering ids, names, dates, status, content, a
 * taskTile value, and qpiCodes and qpiIds values. Every field starts null and changes only through
 * its own setter, so a partly filled object is normal until all setters have run.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getMissionsFromInputStream.
 */
public class QPIMission implements Serializable {

	private String attachmentAsk;
	/**
	 * currentUserId and ownerId are two separate fields, and nothing here compares or syncs them.
	 */
	private String currentUserId;
	/**
	 * endDate and startDate are plain text, with no check that the end comes after the start.
	 */
	private String endDate;
	private String maxVersion;
	private String operBehavior;
	private String ownerId;
	private String projectId;
	private String projectName;
	/**
	 * qpiCodes and qpiIds are each stored as one string. This class never splits or parses them,
	 * so any structure inside them is handled by the caller.
	 */
	private String qpiCodes;
	private String qpiIds;
	/**
	 * separate is stored as raw text and is not used by any other member of this class.
	 */
	private String separate;
	/**
	 * size is a String here, so reading it as a count needs an explicit parse such as
	 * Integer.parseInt, which throws NumberFormatException on non-numeric text.
	 */
	private String size;
	private String sourceId;
	private String sourceName;
	private String startDate;
	private String status;
	private String taskContent;
	private String taskId;
	/**
	 * The field is named taskTile, and its getter and setter follow that name, so bean-based
	 * mappings must use it as written.
	 */
	private String taskTile;

	public String getAttachmentAsk() {
		return attachmentAsk;
	}

	public void setAttachmentAsk(String attachmentAsk) {
		this.attachmentAsk = attachmentAsk;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getOperBehavior() {
		return operBehavior;
	}

	public void setOperBehavior(String operBehavior) {
		this.operBehavior = operBehavior;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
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

	public String getQpiCodes() {
		return qpiCodes;
	}

	public void setQpiCodes(String qpiCodes) {
		this.qpiCodes = qpiCodes;
	}

	public String getQpiIds() {
		return qpiIds;
	}

	public void setQpiIds(String qpiIds) {
		this.qpiIds = qpiIds;
	}

	public String getSeparate() {
		return separate;
	}

	public void setSeparate(String separate) {
		this.separate = separate;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskTile() {
		return taskTile;
	}

	public void setTaskTile(String taskTile) {
		this.taskTile = taskTile;
	}

}
