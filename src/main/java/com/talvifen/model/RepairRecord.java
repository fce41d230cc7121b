/*
 * Carries one repair record as 53 mutable fields with plain getters and setters and no other
 * logic: nothing here parses, validates, stores or links the values. Six fields are ints
 * (isComplete, isRecieve, isReject, isStart, isTimeoutComplete, sortNum) and read 0 until set; the
 * other 47 are Strings and read null until set. Since every field is a String or an int, Java
 * serialization of a record needs nothing further, and adding a field of a non-serializable type
 * would make it fail.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getRecordList.
 */
public class RepairRecord implements Serializable {

	private String actionId;
	private String actionName;
	private String cateId;
	private String cateName;
	/**
	 * Held as a String; nothing in the class converts it to a number.
	 */
	private String cateNumber;
	/**
	 * A field set from outside, whereas RepairOrder fetches its currUserId through QPIApplication
	 * when building its values.
	 */
	private String currUserId;
	private String definitionName;
	private String extendInfo;
	private String followId;
	private String followName;
	private String guidance;
	/**
	 * Held as a single String; the class neither splits nor joins it, and the same holds for
	 * moreCateIds and attachments.
	 */
	private String helpUserIds;
	/**
	 * The is-flags here are ints, not booleans, so callers test them against numbers; an unset
	 * flag is 0 and cannot be told apart from one explicitly set to 0.
	 */
	private int isComplete;
	/**
	 * A String here, while RepairOrder keeps isPaid as an int, so copying between the two needs a
	 * parse or a format, and comparisons use equals rather than ==.
	 */
	private String isPaid;
	private int isRecieve;
	private int isReject;
	private int isStart;
	private int isTimeoutComplete;
	private String lacMaterialType;
	private String lacMaterialTypeId;
	private String moreCateIds;
	private String payTypeId;
	private String projectId;
	private String projectName;
	/**
	 * A String flag, unlike the int is-flags, so it is null rather than 0 until set and is
	 * compared with equals.
	 */
	private String readFlag;
	private String receiptState;
	private String recordDesc;
	private String recordId;
	private String rejectReasonId;
	private String rejectReasonName;
	private String remarkId;
	private String remarkName;
	/**
	 * Same name as the RepairOrder id field, but the class holds no reference to a RepairOrder,
	 * only this String.
	 */
	private String repairOrderId;
	private String respondTypeId;
	private String respondTypeName;
	private String satisfactionId;
	private String satisfactionName;
	private String secondCateId;
	private String secondCateName;
	private String size;
	/**
	 * The one int here that is not an is-flag; the class itself never sorts by it.
	 */
	private int sortNum;
	private String stateName;
	/**
	 * status and stateName are separate Strings; setting one does not update the other.
	 */
	private String status;
	private String subFlow;
	/**
	 * A date kept as text with no parsing or format check.
	 */
	private String submitDate;
	private String thirdCateId;
	private String thirdCateName;
	/**
	 * Kept as a String; any arithmetic on it needs a parse by the caller, and it is null until
	 * set.
	 */
	private String totalMoney;
	private String userId;
	private String userName;
	/**
	 * Unlike secondCateId and thirdCateId, this id has no matching name field in the class.
	 */
	private String firstCateId;
	private String stockConsume;
	private String attachments;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCateNumber() {
		return cateNumber;
	}

	public void setCateNumber(String cateNumber) {
		this.cateNumber = cateNumber;
	}

	public String getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(String currUserId) {
		this.currUserId = currUserId;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getFollowId() {
		return followId;
	}

	public void setFollowId(String followId) {
		this.followId = followId;
	}

	public String getFollowName() {
		return followName;
	}

	public void setFollowName(String followName) {
		this.followName = followName;
	}

	public String getGuidance() {
		return guidance;
	}

	public void setGuidance(String guidance) {
		this.guidance = guidance;
	}

	public String getHelpUserIds() {
		return helpUserIds;
	}

	public void setHelpUserIds(String helpUserIds) {
		this.helpUserIds = helpUserIds;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * Returns the String as stored, possibly null; a caller passing it to RepairOrder.setIsPaid
	 * must convert it to an int first.
	 */
	public String getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}

	public int getIsRecieve() {
		return isRecieve;
	}

	public void setIsRecieve(int isRecieve) {
		this.isRecieve = isRecieve;
	}

	public int getIsReject() {
		return isReject;
	}

	public void setIsReject(int isReject) {
		this.isReject = isReject;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public int getIsTimeoutComplete() {
		return isTimeoutComplete;
	}

	public void setIsTimeoutComplete(int isTimeoutComplete) {
		this.isTimeoutComplete = isTimeoutComplete;
	}

	public String getLacMaterialType() {
		return lacMaterialType;
	}

	public void setLacMaterialType(String lacMaterialType) {
		this.lacMaterialType = lacMaterialType;
	}

	public String getLacMaterialTypeId() {
		return lacMaterialTypeId;
	}

	public void setLacMaterialTypeId(String lacMaterialTypeId) {
		this.lacMaterialTypeId = lacMaterialTypeId;
	}

	public String getMoreCateIds() {
		return moreCateIds;
	}

	public void setMoreCateIds(String moreCateIds) {
		this.moreCateIds = moreCateIds;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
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

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getReceiptState() {
		return receiptState;
	}

	public void setReceiptState(String receiptState) {
		this.receiptState = receiptState;
	}

	public String getRecordDesc() {
		return recordDesc;
	}

	public void setRecordDesc(String recordDesc) {
		this.recordDesc = recordDesc;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRejectReasonId() {
		return rejectReasonId;
	}

	public void setRejectReasonId(String rejectReasonId) {
		this.rejectReasonId = rejectReasonId;
	}

	public String getRejectReasonName() {
		return rejectReasonName;
	}

	public void setRejectReasonName(String rejectReasonName) {
		this.rejectReasonName = rejectReasonName;
	}

	public String getRemarkId() {
		return remarkId;
	}

	public void setRemarkId(String remarkId) {
		this.remarkId = remarkId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getRepairOrderId() {
		return repairOrderId;
	}

	public void setRepairOrderId(String repairOrderId) {
		this.repairOrderId = repairOrderId;
	}

	public String getRespondTypeId() {
		return respondTypeId;
	}

	public void setRespondTypeId(String respondTypeId) {
		this.respondTypeId = respondTypeId;
	}

	public String getRespondTypeName() {
		return respondTypeName;
	}

	public void setRespondTypeName(String respondTypeName) {
		this.respondTypeName = respondTypeName;
	}

	public String getSatisfactionId() {
		return satisfactionId;
	}

	public void setSatisfactionId(String satisfactionId) {
		this.satisfactionId = satisfactionId;
	}

	public String getSatisfactionName() {
		return satisfactionName;
	}

	public void setSatisfactionName(String satisfactionName) {
		this.satisfactionName = satisfactionName;
	}

	public String getSecondCateId() {
		return secondCateId;
	}

	public void setSecondCateId(String secondCateId) {
		this.secondCateId = secondCateId;
	}

	public String getSecondCateName() {
		return secondCateName;
	}

	public void setSecondCateName(String secondCateName) {
		this.secondCateName = secondCateName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Returns 0 for a record whose sortNum was never set.
	 */
	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubFlow() {
		return subFlow;
	}

	public void setSubFlow(String subFlow) {
		this.subFlow = subFlow;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getThirdCateId() {
		return thirdCateId;
	}

	public void setThirdCateId(String thirdCateId) {
		this.thirdCateId = thirdCateId;
	}

	public String getThirdCateName() {
		return thirdCateName;
	}

	public void setThirdCateName(String thirdCateName) {
		this.thirdCateName = thirdCateName;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstCateId() {
		return firstCateId;
	}

	public void setFirstCateId(String firstCateId) {
		this.firstCateId = firstCateId;
	}

	public String getStockConsume() {
		return stockConsume;
	}

	public void setStockConsume(String stockConsume) {
		this.stockConsume = stockConsume;
	}

	/**
	 * Returns the single stored String unchanged; no list is built from it here.
	 */
	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

}
