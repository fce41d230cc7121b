/*
 * Holds one QPI task as fifty-one String properties and one double, spaceCoverRate, each read and
 * written through a getter and setter that pass the value through unchanged. Statuses, times,
 * scores and flags all stay as text, so each consumer parses and null-checks them itself. Many
 * fields match those in QpiInfo, such as category, evalScore, firstVersion, lastVersion, interval,
 * isCheckPointMustRecord and spaceCoverRate. The two classes share no supertype, though, so
 * copying between them goes field by field. Object's identity equals and hashCode are kept, so two
 * tasks with the same taskId are still distinct objects.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiTaskList.
 */
public class QpiTask implements Serializable {

	/**
	 * arriveTime, readTime, startTime, endTime and submitTime are separate text values. Nothing
	 * here checks that startTime comes before endTime, or that any of them parses as a time.
	 */
	private String arriveTime;
	private String category;
	private String categorySubdivesion;
	private String checkerAccount;
	private String checkerName;
	/**
	 * closeStatus, maintainStatus, status and timeoutStatus are independent strings with no rule
	 * linking them, so setting one never updates another.
	 */
	private String closeStatus;
	private String domain;
	private String endTime;
	private String evalScore;
	private String evalStandard;
	private String firstVersion;
	/**
	 * followUpAccounts is one String, so if it holds several accounts, splitting them is left to
	 * the caller.
	 */
	private String followUpAccounts;
	private String frequece;
	private String id;
	/**
	 * initFlag, isProblem and sync are Strings rather than booleans, so tests on them are text
	 * comparisons. Put the constant first in equals so a null field yields false rather than a
	 * NullPointerException.
	 */
	private String initFlag;
	private String inspector;
	private String inspectorAccount;
	private String interval;
	/**
	 * Because isCheckPointMustRecord is a String, its accessor is getIsCheckPointMustRecord, not a
	 * boolean isX method.
	 */
	private String isCheckPointMustRecord;
	private String isProblem;
	private String lastVersion;
	private String maintainId;
	private String maintainStatus;
	private String moudle;
	/**
	 * originaluserAccount and userAccount are stored side by side, so changing userAccount leaves
	 * originaluserAccount as it was.
	 */
	private String originaluserAccount;
	private String positionId;
	private String project;
	private String projectId;
	private String qpiCheckContent;
	private String qpiCheckMethod;
	private String qpiCode;
	private String qpiId;
	private String readTime;
	private String ruleId;
	private String scanTimeAddress;
	private String score;
	/**
	 * size, score and evalScore are text, and Integer.parseInt("") and Double.parseDouble(null)
	 * both throw. Callers parsing these fields must handle empty and missing values first.
	 */
	private String size;
	/**
	 * spaceCoverRate defaults to 0.0 and cannot be null, so an unset rate looks the same as a real
	 * zero.
	 */
	private double spaceCoverRate;
	private String startTime;
	private String status;
	private String submitTime;
	private String sync;
	/**
	 * taskDetailDeadLine and taskPatrolDeadline are distinct deadlines stored as text. Mind the
	 * different capitals in their accessors: getTaskDetailDeadLine versus getTaskPatrolDeadline.
	 */
	private String taskDetailDeadLine;
	private String taskDevicePartAddress;
	private String taskFrom;
	private String taskId;
	private String taskPatrolDeadline;
	private String timeoutStatus;
	private String type;
	private String userAccount;
	/**
	 * version is text, so String.compareTo orders "10" before "9"; compare numerically only after
	 * parsing.
	 */
	private String version;
	private String warningPerson;

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategorySubdivesion() {
		return categorySubdivesion;
	}

	public void setCategorySubdivesion(String categorySubdivesion) {
		this.categorySubdivesion = categorySubdivesion;
	}

	public String getCheckerAccount() {
		return checkerAccount;
	}

	public void setCheckerAccount(String checkerAccount) {
		this.checkerAccount = checkerAccount;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public String getCloseStatus() {
		return closeStatus;
	}

	public void setCloseStatus(String closeStatus) {
		this.closeStatus = closeStatus;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEvalScore() {
		return evalScore;
	}

	public void setEvalScore(String evalScore) {
		this.evalScore = evalScore;
	}

	public String getEvalStandard() {
		return evalStandard;
	}

	public void setEvalStandard(String evalStandard) {
		this.evalStandard = evalStandard;
	}

	public String getFirstVersion() {
		return firstVersion;
	}

	public void setFirstVersion(String firstVersion) {
		this.firstVersion = firstVersion;
	}

	public String getFollowUpAccounts() {
		return followUpAccounts;
	}

	public void setFollowUpAccounts(String followUpAccounts) {
		this.followUpAccounts = followUpAccounts;
	}

	public String getFrequece() {
		return frequece;
	}

	public void setFrequece(String frequece) {
		this.frequece = frequece;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInitFlag() {
		return initFlag;
	}

	public void setInitFlag(String initFlag) {
		this.initFlag = initFlag;
	}

	public String getInspector() {
		return inspector;
	}

	public void setInspector(String inspector) {
		this.inspector = inspector;
	}

	public String getInspectorAccount() {
		return inspectorAccount;
	}

	public void setInspectorAccount(String inspectorAccount) {
		this.inspectorAccount = inspectorAccount;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getIsCheckPointMustRecord() {
		return isCheckPointMustRecord;
	}

	public void setIsCheckPointMustRecord(String isCheckPointMustRecord) {
		this.isCheckPointMustRecord = isCheckPointMustRecord;
	}

	public String getIsProblem() {
		return isProblem;
	}

	public void setIsProblem(String isProblem) {
		this.isProblem = isProblem;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getMaintainId() {
		return maintainId;
	}

	public void setMaintainId(String maintainId) {
		this.maintainId = maintainId;
	}

	public String getMaintainStatus() {
		return maintainStatus;
	}

	public void setMaintainStatus(String maintainStatus) {
		this.maintainStatus = maintainStatus;
	}

	public String getMoudle() {
		return moudle;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public String getOriginaluserAccount() {
		return originaluserAccount;
	}

	public void setOriginaluserAccount(String originaluserAccount) {
		this.originaluserAccount = originaluserAccount;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getQpiCheckContent() {
		return qpiCheckContent;
	}

	public void setQpiCheckContent(String qpiCheckContent) {
		this.qpiCheckContent = qpiCheckContent;
	}

	public String getQpiCheckMethod() {
		return qpiCheckMethod;
	}

	public void setQpiCheckMethod(String qpiCheckMethod) {
		this.qpiCheckMethod = qpiCheckMethod;
	}

	public String getQpiCode() {
		return qpiCode;
	}

	public void setQpiCode(String qpiCode) {
		this.qpiCode = qpiCode;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getScanTimeAddress() {
		return scanTimeAddress;
	}

	public void setScanTimeAddress(String scanTimeAddress) {
		this.scanTimeAddress = scanTimeAddress;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Unlike every other getter in this class, this one returns a primitive and so never returns
	 * null.
	 */
	public double getSpaceCoverRate() {
		return spaceCoverRate;
	}

	public void setSpaceCoverRate(double spaceCoverRate) {
		this.spaceCoverRate = spaceCoverRate;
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

	public String getTaskDevicePartAddress() {
		return taskDevicePartAddress;
	}

	public void setTaskDevicePartAddress(String taskDevicePartAddress) {
		this.taskDevicePartAddress = taskDevicePartAddress;
	}

	public String getTaskFrom() {
		return taskFrom;
	}

	public void setTaskFrom(String taskFrom) {
		this.taskFrom = taskFrom;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskPatrolDeadline() {
		return taskPatrolDeadline;
	}

	public void setTaskPatrolDeadline(String taskPatrolDeadline) {
		this.taskPatrolDeadline = taskPatrolDeadline;
	}

	public String getTimeoutStatus() {
		return timeoutStatus;
	}

	public void setTimeoutStatus(String timeoutStatus) {
		this.timeoutStatus = timeoutStatus;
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWarningPerson() {
		return warningPerson;
	}

	public void setWarningPerson(String warningPerson) {
		this.warningPerson = warningPerson;
	}

}
