/*
 * Serializable record of one patrol sub-task, covering the parent and own server ids, who
 * submitted and checked it, the description, attachments, conclusion, opinion, punishment and
 * re-check details, problem type, repair order links, scan trace, approver and closing data. Every
 * field is a String with a plain getter and setter, and none is validated or parsed. Defaults
 * differ: score starts as "0", fields such as isFirst, scanTimeAddress and maintainNum start as
 * "", and the rest start null. Callers reading an untouched instance must therefore handle both
 * empty and null values.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * 巡查子任务
 */
public class QpiTaskDetail implements Serializable {

	/**
	 * Fixed at 1L. Changing it breaks deserialization of instances written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/** 巡查主任务ID **/
	private String serverTaskId;
	/** 巡查子任务ID */
	private String serverTaskDetailId;
	/** 上传人ID **/
	private String userAccount;
	/** 检查人名称 **/
	private String checkerName;
	/** 子任务提交时间**/
	private String submitTime;
	/** 具体描述**/
	private String record;
	/** 附件 **/
	private String attachments;
	/** 子任务处理结果(1表示巡查,2表示检查,3表示复查)**/
	private String conclusion;
	/** 意见 **/
	private String opinion;
	/** 立即惩罚分数**/
	private String toPunishScore;
	/** 指定复查工程师ID**/
	private String reCheckerAccount;
	/** 指定复查工程师名称**/
	private String reCheckerAccountName;
	/** 复查方式**/
	private String checkType;
	/** 同步状态**/
	private String sync;
	/** 是否有效**/
	private String status;
	/**
	 * checkerAccount, checkTypeStr, punishPerson and deadline have no default and stay null until
	 * set.
	 */
	private String checkerAccount;
	/**
	 * Stored separately from checkType; setting one never updates the other.
	 */
	private String checkTypeStr;
	private String punishPerson;
	private String deadline;
	/** 积分 **/
	private String score = "0";
	/** 问题类型id */
	private String problemTypeId = null;
	/** 问题类型名称 */
	private String problemTypeName = null;
	/** 第一条子任务信息用户上传巡查图片之后展示 */
	private String isFirst = "";
	/** 管网巡查多个地址id **/
	private String devicePatrAddrIds = "";
	/** 工单id **/
	private String repairOrderId;
	/** 创建工单 */
	private String repairOrderCode = "";
	/** 工单对应子任务id */
	private String subTaskId = "";

	/** 扫码时间、地址、是否超时数据集 结构: 扫码时间@#维度@#经度@#是否超时  扫码时间@#维度@#经度@#是否超时 */
	private String scanTimeAddress = "";
	/** 记录扫码巡查点超时时间 */
	private String patrolDeadLine = "";
	/** 记录超时比例 */
	private String extendsColumn = "";
	/** 审批人userId**/
	private String reviewedUserId;
	/** 审批人姓名**/
	private String reviewedUserName;
	//附件id
	private String fileId = null;
	/** 移动长廊关闭状态【1：持续维修2：暂时关闭】*/
	private String detailCloseStatus = "";
	/** 移动长廊关闭类型*/
	private String detailCloseType = "";
	/** 维修项目数 */
	private String maintainNum = "";
	public String getServerTaskId() {
		return serverTaskId;
	}

	public void setServerTaskId(String serverTaskId) {
		this.serverTaskId = serverTaskId;
	}

	public String getServerTaskDetailId() {
		return serverTaskDetailId;
	}

	public void setServerTaskDetailId(String serverTaskDetailId) {
		this.serverTaskDetailId = serverTaskDetailId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	/**
	 * Returned exactly as stored; nothing checks it against the codes listed on the field.
	 */
	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getToPunishScore() {
		return toPunishScore;
	}

	public void setToPunishScore(String toPunishScore) {
		this.toPunishScore = toPunishScore;
	}

	public String getReCheckerAccount() {
		return reCheckerAccount;
	}

	public void setReCheckerAccount(String reCheckerAccount) {
		this.reCheckerAccount = reCheckerAccount;
	}

	public String getReCheckerAccountName() {
		return reCheckerAccountName;
	}

	public void setReCheckerAccountName(String reCheckerAccountName) {
		this.reCheckerAccountName = reCheckerAccountName;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCheckerAccount() {
		return checkerAccount;
	}

	public void setCheckerAccount(String checkerAccount) {
		this.checkerAccount = checkerAccount;
	}

	public String getCheckTypeStr() {
		return checkTypeStr;
	}

	public void setCheckTypeStr(String checkTypeStr) {
		this.checkTypeStr = checkTypeStr;
	}

	public String getPunishPerson() {
		return punishPerson;
	}

	public void setPunishPerson(String punishPerson) {
		this.punishPerson = punishPerson;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	/**
	 * Returns "0" until setScore is called. The value is stored as text, so callers convert it
	 * themselves before doing arithmetic.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getProblemTypeId() {
		return problemTypeId;
	}

	public void setProblemTypeId(String problemTypeId) {
		this.problemTypeId = problemTypeId;
	}

	public String getProblemTypeName() {
		return problemTypeName;
	}

	public void setProblemTypeName(String problemTypeName) {
		this.problemTypeName = problemTypeName;
	}

	/**
	 * fileId is kept apart from attachments; each is set and read on its own, and fileId starts
	 * null.
	 */
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Holds several address ids in one string, which this class neither splits nor joins. An unset
	 * value is "" rather than null.
	 */
	public String getDevicePatrAddrIds() {
		return devicePatrAddrIds;
	}

	public void setDevicePatrAddrIds(String devicePatrAddrIds) {
		this.devicePatrAddrIds = devicePatrAddrIds;
	}

	/**
	 * repairOrderId starts null, while repairOrderCode and subTaskId start as "", so a check for
	 * emptiness alone does not catch an unset order id.
	 */
	public String getRepairOrderId() {
		return repairOrderId;
	}

	public void setRepairOrderId(String repairOrderId) {
		this.repairOrderId = repairOrderId;
	}

	public String getRepairOrderCode() {
		return repairOrderCode;
	}

	public void setRepairOrderCode(String repairOrderCode) {
		this.repairOrderCode = repairOrderCode;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

    public void setReviewedUserId(String reviewedUserId) {
		this.reviewedUserId = reviewedUserId;
    }

	public String getReviewedUserId() {
		return this.reviewedUserId;
	}

    public void setReviewedUserName(String reviewedUserName) {
    	this.reviewedUserName = reviewedUserName;
    }

	public String getReviewedUserName() {
		return this.reviewedUserName;
	}

	/**
	 * Returns the raw trace string in the format documented on the field, or "" if it was never
	 * set. Parsing the @#-separated parts is left to the caller.
	 */
	public String getScanTimeAddress() {
		return scanTimeAddress;
	}

	public void setScanTimeAddress(String scanTimeAddress) {
		this.scanTimeAddress = scanTimeAddress;
	}

	/**
	 * patrolDeadLine and extendsColumn are kept as text, with no format enforced here.
	 */
	public String getPatrolDeadLine() {
		return patrolDeadLine;
	}

	public void setPatrolDeadLine(String patrolDeadLine) {
		this.patrolDeadLine = patrolDeadLine;
	}

	public String getExtendsColumn() {
		return extendsColumn;
	}

	public void setExtendsColumn(String extendsColumn) {
		this.extendsColumn = extendsColumn;
	}

	/**
	 * Returns "" until set. Values outside the documented 1 and 2 are stored without complaint.
	 */
	public String getDetailCloseStatus() {
		return detailCloseStatus;
	}

	public void setDetailCloseStatus(String detailCloseStatus) {
		this.detailCloseStatus = detailCloseStatus;
	}

	public String getDetailCloseType() {
		return detailCloseType;
	}

	public void setDetailCloseType(String detailCloseType) {
		this.detailCloseType = detailCloseType;
	}
	/**
	 * Kept as a string that starts at "", with no numeric conversion here.
	 */
	public String getMaintainNum() {
		return maintainNum;
	}

	public void setMaintainNum(String maintainNum) {
		this.maintainNum = maintainNum;
	}


}
