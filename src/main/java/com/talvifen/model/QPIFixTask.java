/*
 * Holds one fix task record as twenty-one text fields: ids with matching names for category,
 * creating user, follow-up user, project, service type and source, plus id, number, location,
 * state, two times, two version values and a size. Each id and name pair is set independently, so
 * nothing here stops an id from pointing at one record while its name describes another. Every
 * value, numbers and times included, stays text until the caller parses it.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFixTaskList.
 */
public class QPIFixTask implements Serializable {

	private String fixTaskCateId;
	private String fixTaskCateName;
	/**
	 * fixTaskCreateTime and fixTaskLastOperateTime are plain strings, so sorting tasks by either
	 * with String.compareTo follows time order only when every value uses the same fixed-width
	 * format.
	 */
	private String fixTaskCreateTime;
	private String fixTaskCreateUserId;
	private String fixTaskCreateUserName;
	private String fixTaskFollowUpUserId;
	private String fixTaskFollowUpUserName;
	/**
	 * fixTaskId and fixTaskNO are two separate fields, and setting one never fills the other.
	 */
	private String fixTaskId;
	private String fixTaskLastOperateTime;
	private String fixTaskLocation;
	private String fixTaskNO;
	private String fixTaskProjectId;
	private String fixTaskProjectName;
	private String fixTaskServiceTypeId;
	private String fixTaskServiceTypeName;
	private String fixTaskSourceId;
	private String fixTaskSourceName;
	/**
	 * fixTaskState is text rather than an enum, so any state value the caller passes is accepted,
	 * and comparisons must use equals on the exact string.
	 */
	private String fixTaskState;
	/**
	 * maxVersion and minVersion sit here as text, with no check that one is not below the other.
	 */
	private String maxVersion;
	private String minVersion;
	/**
	 * size is a String here, unlike the int size in QPILocation, so reading it as a number needs
	 * an explicit parse, and Integer.parseInt throws NumberFormatException for null or non-numeric
	 * text.
	 */
	private String size;

	public String getFixTaskCateId() {
		return fixTaskCateId;
	}

	public void setFixTaskCateId(String fixTaskCateId) {
		this.fixTaskCateId = fixTaskCateId;
	}

	public String getFixTaskCateName() {
		return fixTaskCateName;
	}

	public void setFixTaskCateName(String fixTaskCateName) {
		this.fixTaskCateName = fixTaskCateName;
	}

	public String getFixTaskCreateTime() {
		return fixTaskCreateTime;
	}

	public void setFixTaskCreateTime(String fixTaskCreateTime) {
		this.fixTaskCreateTime = fixTaskCreateTime;
	}

	public String getFixTaskCreateUserId() {
		return fixTaskCreateUserId;
	}

	public void setFixTaskCreateUserId(String fixTaskCreateUserId) {
		this.fixTaskCreateUserId = fixTaskCreateUserId;
	}

	public String getFixTaskCreateUserName() {
		return fixTaskCreateUserName;
	}

	public void setFixTaskCreateUserName(String fixTaskCreateUserName) {
		this.fixTaskCreateUserName = fixTaskCreateUserName;
	}

	public String getFixTaskFollowUpUserId() {
		return fixTaskFollowUpUserId;
	}

	public void setFixTaskFollowUpUserId(String fixTaskFollowUpUserId) {
		this.fixTaskFollowUpUserId = fixTaskFollowUpUserId;
	}

	public String getFixTaskFollowUpUserName() {
		return fixTaskFollowUpUserName;
	}

	public void setFixTaskFollowUpUserName(String fixTaskFollowUpUserName) {
		this.fixTaskFollowUpUserName = fixTaskFollowUpUserName;
	}

	public String getFixTaskId() {
		return fixTaskId;
	}

	public void setFixTaskId(String fixTaskId) {
		this.fixTaskId = fixTaskId;
	}

	public String getFixTaskLastOperateTime() {
		return fixTaskLastOperateTime;
	}

	public void setFixTaskLastOperateTime(String fixTaskLastOperateTime) {
		this.fixTaskLastOperateTime = fixTaskLastOperateTime;
	}

	public String getFixTaskLocation() {
		return fixTaskLocation;
	}

	public void setFixTaskLocation(String fixTaskLocation) {
		this.fixTaskLocation = fixTaskLocation;
	}

	public String getFixTaskNO() {
		return fixTaskNO;
	}

	public void setFixTaskNO(String fixTaskNO) {
		this.fixTaskNO = fixTaskNO;
	}

	public String getFixTaskProjectId() {
		return fixTaskProjectId;
	}

	public void setFixTaskProjectId(String fixTaskProjectId) {
		this.fixTaskProjectId = fixTaskProjectId;
	}

	public String getFixTaskProjectName() {
		return fixTaskProjectName;
	}

	public void setFixTaskProjectName(String fixTaskProjectName) {
		this.fixTaskProjectName = fixTaskProjectName;
	}

	public String getFixTaskServiceTypeId() {
		return fixTaskServiceTypeId;
	}

	public void setFixTaskServiceTypeId(String fixTaskServiceTypeId) {
		this.fixTaskServiceTypeId = fixTaskServiceTypeId;
	}

	public String getFixTaskServiceTypeName() {
		return fixTaskServiceTypeName;
	}

	public void setFixTaskServiceTypeName(String fixTaskServiceTypeName) {
		this.fixTaskServiceTypeName = fixTaskServiceTypeName;
	}

	public String getFixTaskSourceId() {
		return fixTaskSourceId;
	}

	public void setFixTaskSourceId(String fixTaskSourceId) {
		this.fixTaskSourceId = fixTaskSourceId;
	}

	public String getFixTaskSourceName() {
		return fixTaskSourceName;
	}

	public void setFixTaskSourceName(String fixTaskSourceName) {
		this.fixTaskSourceName = fixTaskSourceName;
	}

	public String getFixTaskState() {
		return fixTaskState;
	}

	public void setFixTaskState(String fixTaskState) {
		this.fixTaskState = fixTaskState;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getSize() {
		return size;
	}

	/**
	 * Setters store the reference passed in without copying or trimming, so a value like " 5"
	 * keeps its leading space.
	 */
	public void setSize(String size) {
		this.size = size;
	}

}
