/*
 * Carries one mission detail record as sixteen String properties, each with a getter and setter
 * that store and return the value unchanged, with no validation or conversion. A property that was
 * never set reads as null. Dates, scores and status all stay as text, so parsing and null checks
 * fall to whoever reads the object.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getMissionDetailFromInputStream.
 */
public class QPIMissionDetail implements Serializable {

	/**
	 * attachments is a single String rather than a list, so if it holds several items, splitting
	 * them is left to the caller.
	 */
	private String attachments;
	private String checkDesc;
	private String checkType;
	private String checkUserId;
	private String checkUserName;
	/**
	 * deadline and submitTime keep whatever text the setter received, so comparing them as times
	 * means parsing them first.
	 */
	private String deadline;
	private String detailId;
	private String followUserId;
	private String followUserName;
	private String punishName;
	/**
	 * punishScore is text too, so any arithmetic needs a parse step plus a plan for null or
	 * non-numeric values.
	 */
	private String punishScore;
	private String rectDesc;
	private String samplingDesc;
	/**
	 * statu is stored as given, and no set of allowed values is enforced here, so code that
	 * branches on it must handle unexpected text and null.
	 */
	private String statu;
	private String submitTime;
	private String taskId;

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getCheckDesc() {
		return checkDesc;
	}

	public void setCheckDesc(String checkDesc) {
		this.checkDesc = checkDesc;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public String getCheckUserId() {
		return checkUserId;
	}

	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}

	public String getCheckUserName() {
		return checkUserName;
	}

	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getFollowUserId() {
		return followUserId;
	}

	public void setFollowUserId(String followUserId) {
		this.followUserId = followUserId;
	}

	public String getFollowUserName() {
		return followUserName;
	}

	public void setFollowUserName(String followUserName) {
		this.followUserName = followUserName;
	}

	public String getPunishName() {
		return punishName;
	}

	public void setPunishName(String punishName) {
		this.punishName = punishName;
	}

	public String getPunishScore() {
		return punishScore;
	}

	public void setPunishScore(String punishScore) {
		this.punishScore = punishScore;
	}

	public String getRectDesc() {
		return rectDesc;
	}

	public void setRectDesc(String rectDesc) {
		this.rectDesc = rectDesc;
	}

	public String getSamplingDesc() {
		return samplingDesc;
	}

	public void setSamplingDesc(String samplingDesc) {
		this.samplingDesc = samplingDesc;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
