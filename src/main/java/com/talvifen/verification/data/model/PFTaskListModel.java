/*
 * Holds one task list entry as plain text properties, each with a getter and a setter and no logic
 * of its own. Because it is Serializable, an instance can be passed whole through Java
 * serialization, for example as an Intent extra or inside a Bundle. Every property is a String, so
 * times, status, read status and sync are kept exactly as they were set and are neither parsed nor
 * checked here.
 */
package com.talvifen.verification.data.model;

import java.io.Serializable;

/**
 * Used by HomePageActivity2, HomePagePresenter, BIProblemServiceFragment.
 */
public class PFTaskListModel implements Serializable {

	/**
	 * Every field starts as null. The setters store any value unchanged, including null or an
	 * empty string.
	 */
	private String content;
	private String createTime;
	private String endTime;
	/**
	 * followUpAccounts is a single String; this class does not split it.
	 */
	private String followUpAccounts;
	private String inspectName;
	/**
	 * The getter and setter keep the spelling originaluserAccount. Renaming the field would change
	 * the name seen by anything that maps properties by name.
	 */
	private String originaluserAccount;
	private String problemName;
	private String project;
	private String readStatus;
	private String startTime;
	private String status;
	private String submitTime;
	/**
	 * sync is kept as a String, not a boolean; the meaning of its values is left to the code that
	 * reads it.
	 */
	private String sync;
	private String taskDetailDeadLine;
	private String taskId;
	private String type;
	private String userAccount;
	private String warningPerson;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFollowUpAccounts() {
		return followUpAccounts;
	}

	public void setFollowUpAccounts(String followUpAccounts) {
		this.followUpAccounts = followUpAccounts;
	}

	public String getInspectName() {
		return inspectName;
	}

	public void setInspectName(String inspectName) {
		this.inspectName = inspectName;
	}

	public String getOriginaluserAccount() {
		return originaluserAccount;
	}

	public void setOriginaluserAccount(String originaluserAccount) {
		this.originaluserAccount = originaluserAccount;
	}

	public String getProblemName() {
		return problemName;
	}

	public void setProblemName(String problemName) {
		this.problemName = problemName;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public String getTaskDetailDeadLine() {
		return taskDetailDeadLine;
	}

	public void setTaskDetailDeadLine(String taskDetailDeadLine) {
		this.taskDetailDeadLine = taskDetailDeadLine;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getWarningPerson() {
		return warningPerson;
	}

	public void setWarningPerson(String warningPerson) {
		this.warningPerson = warningPerson;
	}

}
