/*
 * Plain mutable holder for one pending task's details: local and server ids, status, project name,
 * code, value, content, method, task type, evaluation data, sync flag, end time, coverage rate,
 * interval, maintenance task fields, task source and follow-up accounts. Several setter parameters
 * have names that differ from the fields they write, such as pending_id for qpi_id, but each
 * setter writes only its own field. Unlike the other model classes here, it does not implement
 * Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package com.talvifen.model;

public class QPIPendingTaskDetail {

	/**
	 * Starts at -1 and keeps that value until setQpi_id stores another one; no check rejects
	 * negative ids.
	 */
	private long qpi_id = -1;
	private String qpiStatus = null;
	private String qpiProjectName = null;
	private String qpiCode = null;
	private String qpiValue = null;
	private String qpiContent = null;
	private String qpiMethod = null;
	private String qpiServerId = null;
	/**
	 * Starts at -1, outside the listed codes. The setter stores any int without checking it
	 * against them.
	 */
	private int qpiTaskType = -1;// 0:常规任务；1：扫码新增;2:巡查检查；3:检查；4:复检；5:二次巡查；6:回复和维修；7:复查。6-维修
	private String evalStandard =null;
	private String evalScore = null;
	/**
	 * Kept as text; nothing here converts or checks the sync value.
	 */
	private String sync = null;
	private String taskEndTime = null;
	/**
	 * Starts at 0.0, and setSpaceCoverRate stores any double as given, with no range check.
	 */
	private double spaceCoverRate = 0.0d;
	/**
	 * Starts at 0; the setter stores any int, including zero or negatives.
	 */
	private int interval = 0;

	/**
	 * maintainTaskId and maintainTaskStatus are independent strings, so setting one does not
	 * update the other.
	 */
	private String maintainTaskId = null;
	private String maintainTaskStatus = null;
	//任务来源
	private String taskFrom = null;
	//来源人
	private String originaluserAccount = null;
	//跟踪人
	private String followUpAccountList = null;
	//公司任务id
	private String companyTaskId = null;
	
	public long getQpi_id() {
		return qpi_id;
	}

	/**
	 * Writes qpi_id despite the parameter name.
	 */
	public void setQpi_id(long pending_id) {
		this.qpi_id = pending_id;
	}

	public String getQpiStatus() {
		return qpiStatus;
	}

	public String getQpiServerId() {
		return qpiServerId;
	}

	public void setQpiServerId(String pendingServerId) {
		this.qpiServerId = pendingServerId;
	}

	public void setQpiStatus(String pendingStatus) {
		this.qpiStatus = pendingStatus;
	}

	public String getQpiProjectName() {
		return qpiProjectName;
	}

	public void setQpiProjectName(String projectName) {
		this.qpiProjectName = projectName;
	}

	public String getQpiCode() {
		return qpiCode;
	}

	public void setQpiCode(String code) {
		this.qpiCode = code;
	}

	public String getQpiValue() {
		return qpiValue;
	}

	public void setQpiValue(String value) {
		this.qpiValue = value;
	}

	public String getQpiContent() {
		return qpiContent;
	}

	public void setQpiContent(String content) {
		this.qpiContent = content;
	}

	public String getQpiMethod() {
		return qpiMethod;
	}

	public void setQpiMethod(String method) {
		this.qpiMethod = method;
	}

	public int getQpiTaskType() {
		return qpiTaskType;
	}

	public void setQpiTaskType(int taskType) {
		this.qpiTaskType = taskType;
	}

	public String getEvalStandard() {
		return evalStandard;
	}

	public void setEvalStandard(String evalStandard) {
		this.evalStandard = evalStandard;
	}

	public String getEvalScore() {
		return evalScore;
	}

	public void setEvalScore(String evalScore) {
		this.evalScore = evalScore;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public String getMaintainTaskId() {
		return maintainTaskId;
	}

	public void setMaintainTaskId(String maintainTaskId) {
		this.maintainTaskId = maintainTaskId;
	}

	public void setSpaceCoverRate(double spaceCoverRate) {
		this.spaceCoverRate = spaceCoverRate;
	}

	public double getSpaceCoverRate() {
		return spaceCoverRate;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public String getMaintainTaskStatus() {
		return maintainTaskStatus;
	}

	public void setMaintainTaskStatus(String maintainTaskStatus) {
		this.maintainTaskStatus = maintainTaskStatus;
	}

	public String getTaskFrom() {
		return taskFrom;
	}

	public void setTaskFrom(String taskFrom) {
		this.taskFrom = taskFrom;
	}

	public String getOriginaluserAccount() {
		return originaluserAccount;
	}

	public void setOriginaluserAccount(String originaluserAccount) {
		this.originaluserAccount = originaluserAccount;
	}

	public String getFollowUpAccountList() {
		return followUpAccountList;
	}

	public void setFollowUpAccountList(String followUpAccountList) {
		this.followUpAccountList = followUpAccountList;
	}

	public String getCompanyTaskId() {
		return companyTaskId;
	}

	public void setCompanyTaskId(String companyTaskId) {
		this.companyTaskId = companyTaskId;
	}
}
