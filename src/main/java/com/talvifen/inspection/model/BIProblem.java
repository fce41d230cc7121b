/*
 * Holds one inspection problem (a work order) as a serializable bean whose string fields map
 * column-for-column onto the provider table behind QPIPhoneProvider.BI_PROBLEM_URI. Loading goes
 * through initWithCursor, which copies one row into the fields, and then initAllInfoWithId or
 * initAllInfoWithCursor, which attach apartment, problem type, category and accountability unit
 * objects built from those fields. Writing goes the other way: getUpdateDBValues and
 * getInsertDBValues turn the fields back into ContentValues for saveProblemWithBean.
 * operateProblem applies one user action: it changes status and date fields, saves a
 * BIProblemDetail history entry with any attachments, then updates the problem row. Every query
 * and write reads the current user id from QPIApplication.getString("userId", ""), and most
 * queries and saveProblemWithBean's update filter rows by biProblemUserId.
 */
package com.talvifen.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.inspection.ui.problem.BINewProblemDetailActivity;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.Cate;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable, unsynchronized bean: the load, save and operate methods all read and overwrite the same
 * fields, so one instance should be driven by one caller at a time.
 */
public class BIProblem implements Serializable{
	/**
	 * Pins the Java serialization identity to this fixed value instead of letting the runtime
	 * compute one from the class shape.
	 */
	private static final long serialVersionUID = 6077973245581261991L;

	/**问题阶段：工程交付阶段*/
	public static final String PROBLEM_STAGE_DELIVERY = "2";
	/**问题阶段：继续施工阶段*/
	public static final String PROBLEM_STAGE_DOING = "1";
	/**维保问题标记：主维保问题*/
	public static final String PROBLEM_MAINTAIN_FLAG_MAIN = "1";
	/**
	 * Public field that no method in this class reads or writes; it is not part of the cursor
	 * mapping or of either ContentValues set.
	 */
	public String isNew;
	/**
	 * Every value, including counters and flags, is kept as a String so it moves straight between
	 * Cursor.getString and ContentValues.put without conversion.
	 */
	private String taskId = null;
	private String problemId = null;
	private String submitTime = null;
	private String status = null;
	private String apartmentId = null;
	private String apartmentName = null;
	private String buildingId = null;
	private String buildingName = null;
	private String accountabilityUnitId = null;
	private String problemTypeId = null;
	private String problemTypeName = null;
	private String isTimeOut = null;
	private String checkUserId = null;
	/**
	 * Decimal count stored as text; the APPEND operation parses it, adds one and writes it back.
	 */
	private String repeatCount = null;
	/**
	 * Decimal count stored as text; the REPAIR operation parses it, adds one and writes it back,
	 * treating empty or unparsable text as 0.
	 */
	private String repealCount = null;
	private String publicFlag = null;
	private String appointTime;
	/**
	 * Compared with "1" by operateProblem and getStatusName; when status is "1" it decides between
	 * the wait_dispose and treating labels.
	 */
	private String giveOut;
	/**问题阶段*/
	private String problemStage;
	/**维保：是否是主维保单标记  1：主维保问题*/
	private String maintainFlag;
	/**
	 * Read from and written to the delayNumber column; no operation changes it.
	 */
	private String delayNumber;
	private String delayReason;
	/**投诉标记 是:1，否:0*/
	private String complaintFlag;
	/**快速维修：是否快速维修：是:1，否:0*/
	private String quickServiceFlag;
	/**拒绝员工标识*/
	private String refuseStaffFlag;
	/**拒绝创建受理标识*/
	private String refuseCJSFlag;
	/**同步标记*/
	private String isSync;

	/**
	 * Written through PublicFunctions.getDefaultIfEmpty and reused by saveProblemWithBean as the
	 * text of the first detail record.
	 */
	private String description;

	private String problemCategory;
	private String locationX;
	/**
	 * Both coordinates travel as text and go through getDefaultIfEmpty when saved.
	 */
	private String locationY;
	/** 户型图Id */
	private String houseTypeImageId;
	/** 问题所属户型 */
	private String roomTypeId;
	/** 问题所属户型名字 */
	private String roomTypeName;
	/** 户型部位Id */
	private String roomPartId;
	/** 其他施工单位 */
	private String otherBuilders;

	/** QPI任务id */
	private String qpiTaskId;
	/** 紧急程度 id 0：一般，1：紧急，2：非常紧急 */
	private String emergencyDegreeId;
	/** 紧急程度名称 */
	private String emergencyDegreeName;
	/**
	 * REPAIR and DISPATCH write it into the row only when it is non-empty, so those operations
	 * never clear an existing end time.
	 */
	private String endTime;

	/** 暂停申请状态 */
	private String pauseStatus;
	/** 关闭申请 */
	private String closeStatus;
	/** 待料申请 */
	private String waitStatus;
	/** 房屋定位 */
	private String houseLocation;
	/**发单人名称*/
	private String oriUserName;
	/**发单人ID*/
	private String oriUserId;
	/**发单人账号*/
	private String oriUserAccount;
	/**维保跟踪人ID*/
	private String followUserId;
	/**维保跟踪人姓名*/
	private String followUserName;
	/**维保跟踪人账号*/
	private String followUserAccount;
	/**业主用户id*/
	private String ownerUserId;
	/**
	 * Owner name and phone map to the biOwnerUserName and biOwnerUserPhone columns; the owner id
	 * maps to ownerInforid.
	 */
	private String ownerUserName;
	private String ownerUserPhone;
	/**楼盘名称ID*/
	private String projectId;
	/**楼盘名称*/
	private String projectName;

	/**
	 * Used as a fallback for the apartment's renovation value when the loaded BIApartment has
	 * none.
	 */
	private String houseRenovation;

	/**
	 * Taken from the BIProblemType built during initAllInfoWithId or initAllInfoWithCursor, so it
	 * is null until one of those runs.
	 */
	private List<BIProblemType> problemTypeList;
	/**
	 * Related objects are not persisted by this class; they are rebuilt from the id fields each
	 * time the problem is loaded.
	 */
	private BIAccountabilityUnit unit;
	private BIApartment apartment;
	private Cate cate;
	private BIProblemType problemType;
	/**
	 * Set to the current user id by the PAUSE, INVALID and abnormal-close operations and cleared
	 * by PAUSE_ACTIVITY and PAUSE_CANCLE.
	 */
	private String applicant;
	private String closeDate;
	private String disposeDate;
	private String finishDate;
	/** 作废申请时间 */
	private String invalidDate;
	/**
	 * Set when a pause is requested and cleared to "" when a pause is activated or cancelled.
	 */
	private String pauseDate;
	private String pauseDeadline;
	private String processFinishDate;
	private String quesTaskCode;
	private String reason;
	private String reasonName;
	private String replyCustomerDate;
	private String replyCustomerDeadLine;
	private String roomFloor;
	private String roomOrientation;
	private String isTaskPrior;

	/**
	 * Only copied between cursor, fields and ContentValues; no method here branches on it.
	 */
	private String taskSource;
	private String updateDate;
	/**记录类型*/
	private String recordType;
	/**任务类型*/
	private String taskType;
	/**业务类型*/
	private String questionType;
	/**非正常关闭提交时间*/
	private String unnormalCloseTime;
	/**非正常关闭提交状态*/
	private String unnormalCloseStatus;
	/**
	 * Plain in-memory flag: not read from the cursor and not written to the database.
	 */
	private boolean closeChecked;
	/**
	 * Capitalized contact fields are stored under columns of the same capitalized names.
	 */
	private String ContactName;
	private String ContactPhone;
	private String ContactAddress;
	/**回复客户留言*/
	private String replyMsg;
	/**回复审核状态 1：已提交*/
	private String replyReviewStatus;
	/**回复提交时间*/
	private String replySubmitDate;
	/** 收费类型 */
	private String repairPrice;
	/** 付款方式 */
	private String payType;
	/** 是否付款 */
	private String isPaid;
	/**
	 * Drives the Cate lookup in initAllInfoWithId; a Cate is still attached when it is empty, only
	 * without initWithId.
	 */
	private String cateId;
	/**来源*/
	private String orderSourceId;
	/**用户类型*/
	private String userType;
	/** 维修费用 */
	private String repairMoney;

	/** 签名地址 */
	private String signPath;
	
	/**
	 * Leaves every field null; callers fill the bean through setters, initWithCursor or one of the
	 * init methods.
	 */
	public BIProblem() {
	}


	public String getRepealCount() {
		return repealCount;
	}
	public void setRepealCount(String repealCount) {
		this.repealCount = repealCount;
	}
	public String getOwnerUserId() {
		return ownerUserId;
	}
	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}
	public String getReplyCustomerDeadLine() {
		return replyCustomerDeadLine;
	}
	public void setReplyCustomerDeadLine(String replyCustomerDeadLine) {
		this.replyCustomerDeadLine = replyCustomerDeadLine;
	}
	public String getReplyCustomerDate() {
		return replyCustomerDate;
	}
	public void setReplyCustomerDate(String replyCustomerDate) {
		this.replyCustomerDate = replyCustomerDate;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.ContactPhone = contactPhone;
	}
	public String getContactName() {
		return ContactName;
	}
	public void setContactName(String contactName) {
		this.ContactName = contactName;
	}
	public String getContactAddress() {
		return ContactAddress;
	}
	public void setContactAddress(String contactAddress) {
		ContactAddress = contactAddress;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getTaskSource() {
		return taskSource;
	}
	public void setTaskSource(String taskSource) {
		this.taskSource = taskSource;
	}
	public String getHouseRenovation() {
		return houseRenovation;
	}
	public void setHouseRenovation(String houseRenovation) {
		this.houseRenovation = houseRenovation;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getProblemId() {
		return problemId;
	}
	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getApartmentId() {
		return apartmentId;
	}
	public void setApartmentId(String apartmentId) {
		this.apartmentId = apartmentId;
	}
	public String getApartmentName() {
		return apartmentName;
	}
	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}
	public String getBuildingId() {
		return buildingId;
	}
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	public String getAccountabilityUnitId() {
		return accountabilityUnitId;
	}
	public void setAccountabilityUnitId(String accountabilityUnitId) {
		this.accountabilityUnitId = accountabilityUnitId;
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
	 * Returns the type name with every occurrence of "所有分类-" removed, and "" when the name is null
	 * or empty. Example: "所有分类-Wall" becomes "Wall"; since String.replace removes all occurrences,
	 * a second copy inside the name goes too.
	 */
	public String getProblemTypeNameDisplay() {
		String name = problemTypeName;
		if (!PublicFunctions.isStringNullOrEmpty(name)) {
			name = name.replace("所有分类-", "");
		} else {
			name = "";
		}

		return name;
	}

	/**
	 * Backed by the problemTypeInfo field declared further down; saved by getUpdateDBValues and
	 * rewritten by the CORRECTIVE operation.
	 */
	public String getProblemTypeInfo() {
		return problemTypeInfo;
	}

	public void setProblemTypeInfo(String problemTypeInfo) {
		this.problemTypeInfo = problemTypeInfo;
	}

	public String getIsTimeOut() {
		return isTimeOut;
	}
	public void setIsTimeOut(String isTimeOut) {
		this.isTimeOut = isTimeOut;
	}
	public String getCheckUserId() {
		return checkUserId;
	}
	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}
	public String getRepeatCount() {
		return repeatCount;
	}
	public void setRepeatCount(String repeatCount) {
		this.repeatCount = repeatCount;
	}
	public String getProblemCategory() {
		return problemCategory;
	}
	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}
	public String getLocationX() {
		return locationX;
	}
	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}
	public String getLocationY() {
		return locationY;
	}
	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}
	public String getHouseTypeImageId() {
		return houseTypeImageId;
	}
	public void setHouseTypeImageId(String houseTypeImageId) {
		this.houseTypeImageId = houseTypeImageId;
	}
	public String getRoomTypeId() {
		return roomTypeId;
	}
	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}
	public String getRoomTypeName() {
		return roomTypeName;
	}
	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}
	public String getRoomPartId() {
		return roomPartId;
	}
	public void setRoomPartId(String roomPartId) {
		this.roomPartId = roomPartId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getOtherBuilders() {
		return otherBuilders;
	}
	public void setOtherBuilders(String otherBuilders) {
		this.otherBuilders = otherBuilders;
	}
	public String getEmergencyDegreeId() {
		return emergencyDegreeId;
	}
	public void setEmergencyDegreeId(String emergencyDegreeId) {
		this.emergencyDegreeId = emergencyDegreeId;
	}
	public String getEmergencyDegreeName() {
		return emergencyDegreeName;
	}
	public void setEmergencyDegreeName(String emergencyDegreeName) {
		this.emergencyDegreeName = emergencyDegreeName;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getIsSync() {
		return isSync;
	}
	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}
	public String getPublicFlag() {
		return publicFlag;
	}
	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
	}

	/**
	 * These version fields and size are not mapped to any column and are not read by any method of
	 * this class.
	 */
	private String currentVersion = null;
	private String minVersion = null;
	private String maxVersion = null;
	private int size = 0;

	public String getCurrentVersion() {
		return currentVersion;
	}
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	public String getMinVersion() {
		return minVersion;
	}
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	public String getMaxVersion() {
		return maxVersion;
	}
	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	/**
	 * Creates an empty BIApartment on first access, so callers never get null; initAllInfoWithId
	 * and initAllInfoWithCursor replace it with a loaded one.
	 */
	public BIApartment getApartment() {
		if (apartment == null) {
			apartment = new BIApartment();
		}
		return apartment;
	}
	public void setApartment(BIApartment apartment) {
		this.apartment = apartment;
	}
	public BIProblemType getProblemType() {
		return problemType;
	}
	public void setProblemType(BIProblemType problemType) {
		this.problemType = problemType;
	}
	public List<BIProblemType> getProblemTypeList() {
		return problemTypeList;
	}
	public void setProblemTypeList(List<BIProblemType> problemTypeList) {
		this.problemTypeList = problemTypeList;
	}
	/**
	 * Lazily creates an empty unit so the result is never null; initOtherInfoWithCursor replaces
	 * it with one built from this problem's fields.
	 */
	public BIAccountabilityUnit getUnit() {
		if (unit == null) {
			unit = new BIAccountabilityUnit();
		}
		return unit;
	}
	public void setUnit(BIAccountabilityUnit unit) {
		this.unit = unit;
	}
	/**
	 * Lazily creates an empty Cate so the result is never null; initAllInfoWithId replaces it.
	 */
	public Cate getCate() {
		if (cate == null) {
			cate = new Cate();
		}
		return cate;
	}
	public void setCate(Cate cate) {
		this.cate = cate;
	}
	public String getPauseStatus() {
		return pauseStatus;
	}
	public void setPauseStatus(String pauseStatus) {
		this.pauseStatus = pauseStatus;
	}
	public String getCloseStatus() {
		return closeStatus;
	}
	public void setCloseStatus(String closeStatus) {
		this.closeStatus = closeStatus;
	}
	public String getWaitStatus() {
		return waitStatus;
	}
	public void setWaitStatus(String waitStatus) {
		this.waitStatus = waitStatus;
	}
	public String getHouseLocation() {
		return houseLocation;
	}
	public void setHouseLocation(String houseLocation) {
		this.houseLocation = houseLocation;
	}
	public String getOriUserName() {
		return oriUserName;
	}
	public void setOriUserName(String oriUserName) {
		this.oriUserName = oriUserName;
	}
	public String getOriUserId() {
		return oriUserId;
	}
	public void setOriUserId(String oriUserId) {
		this.oriUserId = oriUserId;
	}
	public String getOriUserAccount() {
		return oriUserAccount;
	}
	public void setOriUserAccount(String oriUserAccount) {
		this.oriUserAccount = oriUserAccount;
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
	public String getFollowUserAccount() {
		return followUserAccount;
	}
	public void setFollowUserAccount(String followUserAccount) {
		this.followUserAccount = followUserAccount;
	}
	/**
	 * Returns the raw String flag despite the boolean-style name; callers compare it with "1".
	 */
	public String isGiveOut() {
		return giveOut;
	}
	public void setGiveOut(String giveOut) {
		this.giveOut = giveOut;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getRoomFloor() {
		return roomFloor;
	}
	public void setRoomFloor(String roomFloor) {
		this.roomFloor = roomFloor;
	}
	public String getRoomOrientation() {
		return roomOrientation;
	}
	public void setRoomOrientation(String roomOrientation) {
		this.roomOrientation = roomOrientation;
	}
	public String getIsTaskPrior() {
		return isTaskPrior;
	}
	public void setIsTaskPrior(String isTaskPrior) {
		this.isTaskPrior = isTaskPrior;
	}
	public String getAppointTime() {
		return appointTime;
	}
	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public void setOwnerUserName(String ownerUserName) {
		this.ownerUserName = ownerUserName;
	}

	public String getOwnerUserName() {
		return ownerUserName;
	}

	public void setOwnerUserPhone(String ownerUserPhone) {
		this.ownerUserPhone = ownerUserPhone;
	}

	public String getOwnerUserPhone() {
		return ownerUserPhone;
	}

	public boolean isCloseChecked() {
		return closeChecked;
	}

	public void setCloseChecked(boolean closeChecked) {
		this.closeChecked = closeChecked;
	}
	public String getQuesTaskCode() {
		return quesTaskCode;
	}
	public void setQuesTaskCode(String quesTaskCode) {
		this.quesTaskCode = quesTaskCode;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	public String getCloseDate() {
		return closeDate;
	}
	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}
	public String getPauseDate() {
		return pauseDate;
	}
	public void setPauseDate(String pauseDate) {
		this.pauseDate = pauseDate;
	}
	public String getInvalidDate() {
		return invalidDate;
	}
	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}

	public String getDisposeDate() {
		return disposeDate;
	}
	public void setDisposeDate(String disposeDate) {
		this.disposeDate = disposeDate;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getApplicant() {
		return applicant;
	}
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}
	public String getPauseDeadline() {
		return pauseDeadline;
	}
	public void setPauseDeadline(String pauseDeadline) {
		this.pauseDeadline = pauseDeadline;
	}
	public String getProcessFinishDate() {
		return processFinishDate;
	}
	public void setProcessFinishDate(String processFinishDate) {
		this.processFinishDate = processFinishDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getReasonName() {
		return reasonName;
	}
	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}

	public String getUnnormalCloseTime() {
		return unnormalCloseTime;
	}
	public void setUnnormalCloseTime(String unnormalCloseTime) {
		this.unnormalCloseTime = unnormalCloseTime;
	}
	public String getUnnormalCloseStatus() {
		return unnormalCloseStatus;
	}
	public void setUnnormalCloseStatus(String unnormalCloseStatus) {
		this.unnormalCloseStatus = unnormalCloseStatus;
	}
	/**
	 * Declared here but used like the other columns: read from problemTypeInfo in initWithCursor
	 * and written back by getUpdateDBValues.
	 */
	private String problemTypeInfo;
	public String getProblemStage() {
		return problemStage;
	}
	public void setProblemStage(String problemStage) {
		this.problemStage = problemStage;
	}
	public String getMaintainFlag() {
		return maintainFlag;
	}
	public void setMaintainFlag(String maintainFlag) {
		this.maintainFlag = maintainFlag;
	}
	/**
	 * Written only by getInsertDBValues, so it is fixed once the row is created and later saves
	 * leave it alone.
	 */
	private String problemCategoryCreate;
	public String getProblemCategoryCreate() {
		return problemCategoryCreate;
	}
	public void setProblemCategoryCreate(String problemCategoryCreate) {
		this.problemCategoryCreate = problemCategoryCreate;
	}

	public String getDelayNumber() {
		return delayNumber;
	}
	public void setDelayNumber(String delayNumber) {
		this.delayNumber = delayNumber;
	}
	public String getDelayReason() {
		return delayReason;
	}
	public void setDelayReason(String delayReason) {
		this.delayReason = delayReason;
	}
	public String getComplaintFlag() {
		return complaintFlag;
	}
	public void setComplaintFlag(String complaintFlag) {
		this.complaintFlag = complaintFlag;
	}
	public String getQuickServiceFlag() {
		return quickServiceFlag;
	}
	public void setQuickServiceFlag(String quickServiceFlag) {
		this.quickServiceFlag = quickServiceFlag;
	}
	public String getRefuseStaffFlag() {
		return refuseStaffFlag;
	}
	public void setRefuseStaffFlag(String refuseStaffFlag) {
		this.refuseStaffFlag = refuseStaffFlag;
	}
	public String getRefuseCJSFlag() {
		return refuseCJSFlag;
	}
	public void setRefuseCJSFlag(String refuseCJSFlag) {
		this.refuseCJSFlag = refuseCJSFlag;
	}
	public String getReplyMsg() {
		return replyMsg;
	}
	public void setReplyMsg(String replyMsg) {
		this.replyMsg = replyMsg;
	}
	public String getReplyReviewStatus() {
		return replyReviewStatus;
	}
	public void setReplyReviewStatus(String replyReviewStatus) {
		this.replyReviewStatus = replyReviewStatus;
	}
	public String getReplySubmitDate() {
		return replySubmitDate;
	}
	public void setReplySubmitDate(String replySubmitDate) {
		this.replySubmitDate = replySubmitDate;
	}
	public String getRepairPrice() {
		return repairPrice;
	}
	public void setRepairPrice(String repairPrice) {
		this.repairPrice = repairPrice;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getIsPaid() {
		return isPaid;
	}
	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}
	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getOrderSourceId() {
		return orderSourceId;
	}
	public void setOrderSourceId(String orderSourceId) {
		this.orderSourceId = orderSourceId;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getRepairMoney() {
		return repairMoney;
	}
	public void setRepairMoney(String repairMoney) {
		this.repairMoney = repairMoney;
	}

	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getSignPath() {
		return signPath;
	}
	public void setSignPath(String signPath) {
		this.signPath = signPath;
	}

	/**
	 * Loads the row for problemId owned by the current user and, if one exists, fills fields and
	 * related objects; with several matches the last row wins because of moveToLast. problemId
	 * must be set first: String.valueOf(null) yields the text "null", which then becomes the bound
	 * argument. With no match or a null cursor the bean is left unchanged.
	 */
	public void initWithProblemId() {
		String userId = QPIApplication.getString("userId", "");
		String where = "biProblemId=? AND biProblemUserId=?";
		Cursor cursor = QPIApplication.context.getContentResolver().query(
				QPIPhoneProvider.BI_PROBLEM_URI, null, where,
				new String[] { String.valueOf(problemId), userId }, null);
		if (cursor != null) {
			// Related objects are only built when a row was found, since initAllInfoWithId reads
			// the ids copied by initWithCursor.
			if (cursor.moveToLast()) {
				initWithCursor(cursor);
				initAllInfoWithId();
			}
			cursor.close();
		}
	}

	/**
	 * Same lookup as initWithProblemId, but it takes the first matching row; the argument array is
	 * ordered user id, then problem id, to match this where clause.
	 */
	public void initAllInfoById() {
		String userId = QPIApplication.getString("userId", "");
		String where = "biProblemUserId=? AND biProblemId=?";
		Cursor cursor = QPIApplication.context.getContentResolver().query(
				QPIPhoneProvider.BI_PROBLEM_URI, null, where,
				new String[] { userId, String.valueOf(problemId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
				initAllInfoWithId();
			}
			cursor.close();
		}
	}

	/**
	 * Delegates with initOther set to true.
	 */
	public void initAllInfoWithId() {
		initAllInfoWithId(true);
	}
	/**
	 * Builds the related objects from ids already held in the fields, so initWithCursor or setters
	 * must run first. The apartment is loaded by id and then patched from this problem's own
	 * columns; the problem type and category are loaded only when their ids are non-empty; the
	 * accountability unit is rebuilt last.
	 */
	public void initAllInfoWithId(boolean initOther) {
		QPIApplication.getString("userId", "");

		// A new apartment is always created, so any apartment set earlier is replaced even when
		// the lookup finds nothing.
		BIApartment apartment = new BIApartment();
		apartment.setApartmentId(apartmentId);
		apartment.initWithId();
		setApartment(apartment);
		// Each fallback fires only when the loaded apartment value is empty, so values loaded for
		// the apartment take priority over the copies stored on the problem row.
		if (PublicFunctions.isStringNullOrEmpty(apartment.getProjectId())) {
			apartment.setProjectId(projectId);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getProjectName())) {
			apartment.setProjectName(projectName);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getRenovation())) {
			apartment.setRenovation(houseRenovation);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getApartmentName())) {
			apartment.setApartmentName(apartmentName);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getBuildingId())) {
			apartment.setBuildingId(buildingId);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getBuildingName())) {
			apartment.setBuildingName(buildingName);
		}

		// With an empty problemTypeId the type stays blank, and problemTypeList becomes whatever a
		// blank BIProblemType returns from getProblemTypeList.
		BIProblemType pt = new BIProblemType();
		if (!PublicFunctions.isStringNullOrEmpty(problemTypeId)) {
			pt.setProblemLibraryId(problemTypeId);
			pt.initWithId();
		}
		setProblemType(pt);
		setProblemTypeList(pt.getProblemTypeList());

		// cateId is set before the emptiness check, so the attached Cate always carries the id
		// even when no lookup runs.
		Cate cate = new Cate();
		cate.setCateId(cateId);
		if (!PublicFunctions.isStringNullOrEmpty(cateId)) {
			cate.initWithId();
		}
		setCate(cate);
		initOtherInfoWithCursor(initOther);
	}

	/**
	 * Copies one row into the fields by column name. Only repealCount and problemRoomPartId are
	 * checked with getColumnIndex first; every other column used here must be present in the
	 * cursor's projection. The cursor must already be positioned on a row.
	 */
	public void initWithCursor(Cursor cursor) {
		setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
		setProblemId(cursor.getString(cursor.getColumnIndex("biProblemId")));
		setApartmentId(cursor.getString(cursor.getColumnIndex("biProblemApartmentId")));
		setHouseTypeImageId(cursor.getString(cursor.getColumnIndex("houseTypeImageId")));
		setStatus(cursor.getString(cursor.getColumnIndex("biProblemStatus")));
		setSubmitTime(cursor.getString(cursor.getColumnIndex("biProblemSubmitTime")));
		setProblemCategory(cursor.getString(cursor.getColumnIndex("biProblemCategory")));
		setCheckUserId(cursor.getString(cursor.getColumnIndex("biProblemCheckUserId")));
		setRepeatCount(cursor.getString(cursor.getColumnIndex("repeatCount")));
		// Optional column: when absent, repealCount keeps its previous value instead of being set
		// to null.
		if (cursor.getColumnIndex("repealCount") > -1) {
			setRepealCount(cursor.getString(cursor.getColumnIndex("repealCount")));
		}
		setDescription(cursor.getString(cursor.getColumnIndex("biProblemDescription")));
		setIsTimeOut(cursor.getString(cursor.getColumnIndex("biIsTimeOut")));
		setIsSync(cursor.getString(cursor.getColumnIndex("biProblemSync")));
		setRoomTypeId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
		setRoomTypeName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
		// Prefers problemRoomPartId when the cursor carries it and falls back to roomPartId;
		// saving always writes back to roomPartId.
		if (cursor.getColumnIndex("problemRoomPartId") > -1) {
			setRoomPartId(cursor.getString(cursor.getColumnIndex("problemRoomPartId")));
		} else {
			setRoomPartId(cursor.getString(cursor.getColumnIndex("roomPartId")));
		}
		// The problem type is stored under the problemLibrary columns, so problemTypeId and
		// problemTypeName are the library id and name.
		setProblemTypeId(cursor.getString(cursor.getColumnIndex("problemLibraryId")));
		setProblemTypeName(cursor.getString(cursor.getColumnIndex("problemLibraryName")));
		setProblemTypeInfo(cursor.getString(cursor.getColumnIndex("problemTypeInfo")));
		setAccountabilityUnitId(cursor.getString(cursor.getColumnIndex("biProblemAccountabilityUnitId")));
		setOtherBuilders(cursor.getString(cursor.getColumnIndex("otherBuilders")));
		setEmergencyDegreeId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
		setEmergencyDegreeName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
		setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
		setLocationX(cursor.getString(cursor.getColumnIndex("biProblemLocationX")));
		setLocationY(cursor.getString(cursor.getColumnIndex("biProblemLocationY")));
		setPauseStatus(cursor.getString(cursor.getColumnIndex("biPauseStatus")));
		setCloseStatus(cursor.getString(cursor.getColumnIndex("biCloseStatus")));
		setWaitStatus(cursor.getString(cursor.getColumnIndex("biWaitStatus")));
		setHouseLocation(cursor.getString(cursor.getColumnIndex("locationName")));
		setOriUserName(cursor.getString(cursor.getColumnIndex("biOriUserName")));
		setOriUserId(cursor.getString(cursor.getColumnIndex("biOriUserId")));
		setOriUserAccount(cursor.getString(cursor.getColumnIndex("biOriUserAccount")));
		setGiveOut(cursor.getString(cursor.getColumnIndex("biIsGiveOut")));
		setProjectId(cursor.getString(cursor.getColumnIndex("biProblemProjectId")));
		setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
		// The owner id lives in the ownerInforid column, which getUpdateDBValues writes back under
		// the same name.
		setOwnerUserId(cursor.getString(cursor.getColumnIndex("ownerInforid")));
		setOwnerUserName(cursor.getString(cursor.getColumnIndex("biOwnerUserName")));
		setOwnerUserPhone(cursor.getString(cursor.getColumnIndex("biOwnerUserPhone")));
		setContactName(cursor.getString(cursor.getColumnIndex("ContactName")));
		setContactPhone(cursor.getString(cursor.getColumnIndex("ContactPhone")));
		setContactAddress(cursor.getString(cursor.getColumnIndex("ContactAddress")));
		setReplyCustomerDeadLine(cursor.getString(cursor.getColumnIndex("biReplyCustomerDeadLine")));
		setReplyCustomerDate(cursor.getString(cursor.getColumnIndex("replyCustomerDate")));
		setHouseRenovation(cursor.getString(cursor.getColumnIndex("biHouseRenovation")));
		setQuesTaskCode(cursor.getString(cursor.getColumnIndex("quesTaskCode")));

		setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));

		setQuestionType(cursor.getString(cursor.getColumnIndex("questionType")));

		setTaskSource(cursor.getString(cursor.getColumnIndex("taskSource")));

		setPublicFlag(cursor.getString(cursor.getColumnIndex("biProblemPublicAreaFlag")));

		setQpiTaskId(cursor.getString(cursor.getColumnIndex("qpiTaskId")));

		setFinishDate(cursor.getString(cursor.getColumnIndex("finishDate")));

		setCloseDate(cursor.getString(cursor.getColumnIndex("closeDate")));
		setPauseDate(cursor.getString(cursor.getColumnIndex("pauseDate")));
		setInvalidDate(cursor.getString(cursor.getColumnIndex("invalidDate")));
		setDisposeDate(cursor.getString(cursor.getColumnIndex("disposeDate")));
		setReason(cursor.getString(cursor.getColumnIndex("reason")));
		setApplicant(cursor.getString(cursor.getColumnIndex("applicant")));
		setPauseDeadline(cursor.getString(cursor.getColumnIndex("biPauseDeadline")));
		setProcessFinishDate(cursor.getString(cursor.getColumnIndex("processFinishDate")));
		setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
		// Building and apartment names come from copies kept on the problem row; initAllInfoWithId
		// uses them when the apartment lookup lacks them.
		setBuildingId(cursor.getString(cursor.getColumnIndex("biApartmentBuildingId")));
		setBuildingName(cursor.getString(cursor.getColumnIndex("biApartmentBuildingName")));
		setApartmentName(cursor.getString(cursor.getColumnIndex("biApartmentName")));
		setFollowUserId(cursor.getString(cursor.getColumnIndex("followUserId")));
		setFollowUserName(cursor.getString(cursor.getColumnIndex("followUserName")));
		setFollowUserAccount(cursor.getString(cursor.getColumnIndex("followUserAccount")));
		setRoomFloor(cursor.getString(cursor.getColumnIndex("roomFloor")));
		setRoomOrientation(cursor.getString(cursor.getColumnIndex("roomOrientation")));
		// Column isPriorTask feeds the field isTaskPrior; the two names differ, so keep both sides
		// in step when renaming.
		setIsTaskPrior(cursor.getString(cursor.getColumnIndex("isPriorTask")));
		setAppointTime(cursor.getString(cursor.getColumnIndex("appointTime")));
		setUnnormalCloseTime(cursor.getString(cursor.getColumnIndex("unnormalCloseTime")));
		setUnnormalCloseStatus(cursor.getString(cursor.getColumnIndex("unnormalCloseStatus")));
		setProblemStage(cursor.getString(cursor.getColumnIndex("problemStage")));
		setMaintainFlag(cursor.getString(cursor.getColumnIndex("maintainFlag")));
		setProblemCategoryCreate(cursor.getString(cursor.getColumnIndex("biProblemCategoryCreate")));
		setDelayNumber(cursor.getString(cursor.getColumnIndex("delayNumber")));
		setDelayReason(cursor.getString(cursor.getColumnIndex("delayReason")));
		setComplaintFlag(cursor.getString(cursor.getColumnIndex("complaintFlag")));
		setQuickServiceFlag(cursor.getString(cursor.getColumnIndex("quickServiceFlag")));
		setRefuseStaffFlag(cursor.getString(cursor.getColumnIndex("refuseStaffFlag")));
		setRefuseCJSFlag(cursor.getString(cursor.getColumnIndex("refuseCJSFlag")));
		setReplyMsg(cursor.getString(cursor.getColumnIndex("replyMsg")));
		setReplyReviewStatus(cursor.getString(cursor.getColumnIndex("replyReviewStatus")));
		setReplySubmitDate(cursor.getString(cursor.getColumnIndex("replySubmitDate")));
		setRepairPrice(cursor.getString(cursor.getColumnIndex("repairPrice")));
		setPayType(cursor.getString(cursor.getColumnIndex("payType")));
		setIsPaid(cursor.getString(cursor.getColumnIndex("isPaid")));
		setCateId(cursor.getString(cursor.getColumnIndex("cateId")));
		setOrderSourceId(cursor.getString(cursor.getColumnIndex("orderSourceId")));
		setUserType(cursor.getString(cursor.getColumnIndex("userType")));
		setRepairMoney(cursor.getString(cursor.getColumnIndex("repairMoney")));
	}

	/**
	 * Delegates with initOther set to true.
	 */
	public void initAllInfoWithCursor(Cursor cursor) {
		initAllInfoWithCursor(cursor, true);
	}
	/**
	 * Fills everything from one cursor row: the same row is handed to BIApartment and
	 * BIProblemType, so it must also carry the columns those classes read. Only project id,
	 * project name and renovation fall back to this problem's fields here, whereas
	 * initAllInfoWithId also fills apartment name and building.
	 */
	public void initAllInfoWithCursor(Cursor cursor, boolean initOther) {
		initWithCursor(cursor);
		BIApartment apartment = new BIApartment();
		apartment.initWithCursor(cursor);
		setApartment(apartment);
		BIProblemType pt = new BIProblemType();
		pt.initWithCursor(cursor);
		setProblemType(pt);
		setProblemTypeList(pt.getProblemTypeList());
		// Runs before the apartment fallbacks, which is harmless because the unit is built only
		// from the accountability unit and room type fields.
		initOtherInfoWithCursor(initOther);
		if (PublicFunctions.isStringNullOrEmpty(apartment.getProjectId())) {
			apartment.setProjectId(projectId);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getProjectName())) {
			apartment.setProjectName(projectName);
		}
		if (PublicFunctions.isStringNullOrEmpty(apartment.getRenovation())) {
			apartment.setRenovation(houseRenovation);
		}
	}

	/**
	 * Builds a new accountability unit from the accountability unit id and the room type id and
	 * name, then replaces any existing unit; it reads no cursor.
	 */
	public void initOtherInfoWithCursor(boolean initOther) {
		BIAccountabilityUnit unit = new BIAccountabilityUnit();
		unit.setBuilderId(getAccountabilityUnitId());
		unit.setRoomTypeId(getRoomTypeId());
		unit.setRoomTypeName(getRoomTypeName());
		setUnit(unit);
	}

	/**
	 * Starts from the update set and adds the columns written only when the row is created:
	 * identity (taskId, biProblemId), category, status, both counters and the creation category.
	 * Because of this split, saveProblemWithBean's update path leaves these columns alone except
	 * status, which it adds itself.
	 */
	public ContentValues getInsertDBValues() {
		ContentValues values = getUpdateDBValues();
		values.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
		values.put("biProblemId", problemId);
		values.put("biProblemCategory", problemCategory);
		values.put("biProblemStatus", status);
		values.put("repeatCount", repeatCount);
		values.put("repealCount", repealCount);
		values.put("biProblemCategoryCreate", problemCategoryCreate);
		return values;
	}

	/**
	 * Stamps biProblemUserId with the current user so later queries filtered by user find the row.
	 * Fields that are null go in as null values, so an update through this set writes NULL into
	 * those columns rather than leaving them untouched.
	 */
	public ContentValues getUpdateDBValues() {
		String userId = QPIApplication.getString("userId", "");
		ContentValues values = new ContentValues();
		values.put("biProblemUserId", userId);
		values.put("biProblemAccountabilityUnitId", accountabilityUnitId);
		values.put("problemLibraryId", problemTypeId);
		values.put("problemLibraryName", problemTypeName);
		values.put("problemTypeInfo", problemTypeInfo);
		values.put("biProblemSubmitTime", submitTime);
		values.put("biProblemPublicAreaFlag", publicFlag);
		values.put("biProblemCheckUserId", checkUserId);
		values.put("biProblemSync", isSync);
		// Description, other builders, coordinates and image id pass through
		// PublicFunctions.getDefaultIfEmpty; the rest are stored as they are.
		values.put("biProblemDescription", PublicFunctions.getDefaultIfEmpty(description));
		values.put("roomTypeId", roomTypeId);
		values.put("roomTypeName", roomTypeName);
		values.put("roomPartId", roomPartId);
		values.put("emergencyDegreeId", emergencyDegreeId);
		values.put("emergencyDegreeName", emergencyDegreeName);
		values.put("qpiTaskId", qpiTaskId);
		values.put("otherBuilders", PublicFunctions.getDefaultIfEmpty(otherBuilders));
		values.put("biProblemLocationX", PublicFunctions.getDefaultIfEmpty(locationX));
		values.put("biProblemLocationY", PublicFunctions.getDefaultIfEmpty(locationY));
		values.put("houseTypeImageId", PublicFunctions.getDefaultIfEmpty(houseTypeImageId));
		values.put("taskType", taskType);
		values.put("questionType", questionType);
		values.put("taskSource", taskSource);
		values.put("biHouseRenovation", houseRenovation);
		values.put("biProblemApartmentId", apartmentId);
		values.put("locationName", houseLocation);
		values.put("biApartmentBuildingId", buildingId);
		values.put("biApartmentBuildingName", buildingName);
		values.put("biApartmentName", apartmentName);
		values.put("biProblemProjectId", projectId);
		values.put("projectName", projectName);
		values.put("biOriUserId", oriUserId);
		values.put("biOriUserName", oriUserName);
		values.put("biOriUserAccount", oriUserAccount);
		values.put("followUserId", followUserId);
		values.put("followUserName", followUserName);
		values.put("followUserAccount", followUserAccount);
		values.put("ownerInforid", ownerUserId);
		values.put("biOwnerUserName", ownerUserName);
		values.put("biOwnerUserPhone", ownerUserPhone);
		values.put("ContactPhone", ContactPhone);
		values.put("ContactName", ContactName);
		values.put("ContactAddress", ContactAddress);
		values.put("biReplyCustomerDeadLine", replyCustomerDeadLine);
		values.put("replyCustomerDate", replyCustomerDate);

		values.put("endTime", endTime);
		values.put("updateDate", updateDate);

		values.put("roomFloor", roomFloor);
		values.put("roomOrientation", roomOrientation);
		values.put("isPriorTask", isTaskPrior);
		values.put("appointTime", appointTime);
		values.put("problemStage", problemStage);
		values.put("maintainFlag", maintainFlag);
		values.put("delayNumber", delayNumber);
		values.put("delayReason", delayReason);
		values.put("complaintFlag", complaintFlag);
		values.put("quickServiceFlag", quickServiceFlag);
		values.put("refuseStaffFlag", refuseStaffFlag);
		values.put("refuseCJSFlag", refuseCJSFlag);
		values.put("replyMsg", replyMsg);
		values.put("replyReviewStatus", replyReviewStatus);
		values.put("replySubmitDate", replySubmitDate);

		values.put("repairPrice", repairPrice);
		values.put("payType", payType);
		values.put("isPaid", isPaid);
		values.put("cateId", cateId);
		values.put("orderSourceId", orderSourceId);
		values.put("userType", userType);
		values.put("repairMoney", repairMoney);
		return values;
	}
	
	/**
	 * Wraps each file path as a BI_ATTACHMENT bean with a fresh file id and a type derived from
	 * the path, then saves the problem with them; a null or empty list saves it with no
	 * attachments.
	 */
	public void saveProblem(ArrayList<String> fileNames) {
		List<QPIAttachmentBean> atts = new ArrayList<QPIAttachmentBean>();
		if (fileNames != null && fileNames.size() > 0) {
			for (String fileName : fileNames) {
				QPIAttachmentBean att = new QPIAttachmentBean();
				att.setLocalPath(fileName);
				att.setFileId(PublicFunctions.getUUID());
				att.setType(String.valueOf(PublicFunctions.parseTypeByPath(fileName)));
				att.setAttachmentType("BI_ATTACHMENT");
				atts.add(att);
			}
		}
		saveProblemWithBean(atts);
	}

	/**
	 * Saves the problem row and then one history entry for it. A problem without an id gets a
	 * random UUID and is inserted; otherwise the row matching the current user and id is updated.
	 * The history entry reuses the id of this problem's existing detail row when there is one and
	 * always records type "新增问题" with the description as its text.
	 */
	public void saveProblemWithBean(List<QPIAttachmentBean> atts) {
		String userId = QPIApplication.getString("userId", "");
		String userName = QPIApplication.getString("userName", "");
		ContentResolver cr = QPIApplication.context.getContentResolver();
		// Makes the update time equal to the submission time for both new and edited problems.
		updateDate = submitTime;
		// Recomputes emergencyDegreeId from emergencyDegreeName before the values are built,
		// overriding any id set directly.
		initEmergencyDegreeId();
		if (PublicFunctions.isStringNullOrEmpty(problemId)) {
			// Assigned before getInsertDBValues is called so that the inserted row and the detail
			// entry below share the same id.
			problemId = PublicFunctions.getRandomUUID();
			ContentValues values = getInsertDBValues();
			cr.insert(QPIPhoneProvider.BI_PROBLEM_URI, values);
		} else {
			ContentValues values = getUpdateDBValues();
			// The update set has no status column, so it is added here to carry the current status
			// onto an existing row.
			values.put("biProblemStatus", status);
			String where = "biProblemUserId=? AND biProblemId=?";
			cr.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, new String[] { userId, problemId });
		}
		String detailId = null;
		if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
			// Finds this problem's detail row for the current user; only the first match is used,
			// and detailId stays null when none exists.
			String where = "biProblemId=? AND userId=?";
			Cursor cursor = cr.query(QPIPhoneProvider.BI_DETAIL_URI, null, where,
					new String[] { problemId, userId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					detailId = cursor.getString(cursor.getColumnIndex("biDetailId"));
				}
				cursor.close();
			}
		}
		BIProblemDetail pd = new BIProblemDetail();
		pd.setRecord(description);
		pd.setProblemDetailUserId(userId);
		pd.setProblemDetailUserName(userName);
		pd.setSubmitTime(submitTime);
		pd.setStatus(status);
		pd.setIsSync(isSync);
		pd.setRecordType("新增问题");
		pd.setProblemCategory(problemCategory);
		// Flag "1" when at least one attachment is passed, "0" for null or empty.
		if (atts != null && atts.size() > 0) {
			pd.setAttachmentFlag("1");
		} else {
			pd.setAttachmentFlag("0");
		}
		pd.setProblemId(problemId);
		pd.setProblemDetailId(detailId);
		pd.saveProblemDetail(atts);
	}

	/**
	 * Applies one user action. status becomes the row's new status, while operateStatus and the
	 * local pause, close, wait and reply-review values go only into the history entry; the
	 * same-named fields (this.pauseStatus and so on) go into the row. values collects the columns
	 * the action changes; common columns are added after the switch, the detail is saved, and then
	 * the row matching problemId is updated.
	 */
	public void operateProblem(BINewProblemDetailActivity.OperateType operateType, String record, ArrayList<String> fileNames, BITask task, String reason, String pauseDeadline, boolean updateAll) {
		String userId = QPIApplication.getString("userId", "");
		String userName = QPIApplication.getString("userName", "");
		Context context = QPIApplication.context;
		ContentResolver cr = context.getContentResolver();
		BIProblemDetail detail = new BIProblemDetail();
		status = getStatus();
		// The history status starts as the current row status but becomes "5" when the problem is
		// already given out (giveOut "1"); each operation below may override it.
		String operateStatus = getStatus();
		// These locals shadow fields of the same name and default to "0"; they only reach the
		// BIProblemDetail. Where an operation also changes the row, it assigns this.pauseStatus
		// and the like explicitly.
		String pauseStatus = "0";
		String closeStatus = "0";
		String waitStatus = "0";
		String replyReviewStatus = "0";
		String recordType = "";
		giveOut = isGiveOut();
		if ("1".equals(giveOut)) {
			operateStatus = "5";
		}
		// One timestamp serves every date set in this call, so the close, finish and update dates
		// of one operation match exactly.
		updateDate = PublicFunctions.getCurrentTime();
		ContentValues values = new ContentValues();
		// Batch close skips the switch: status "4", finishDate only when still empty, closeDate
		// and reason always, and the quick-service flag only for CLOSED_QUICK.
		if (updateAll) {
			// 批量关闭
			status = "4";
			if (PublicFunctions.isStringNullOrEmpty(finishDate)) {
				finishDate = updateDate;
				values.put("finishDate", finishDate);
			}
			closeDate = updateDate;
			values.put("closeDate", closeDate);
			this.reason = reason;
			values.put("reason", reason);
			if (operateType == BINewProblemDetailActivity.OperateType.CLOSED_QUICK) {
				quickServiceFlag = "1";
				values.put("quickServiceFlag", quickServiceFlag);
			}
			operateStatus = "4";
			recordType = "批量关闭";
		} else {
			switch (operateType) {
			// Reopens the problem: status "1", not given out, a new submit time, completion and
			// close dates cleared, and all pause, close, wait and abnormal-close flags emptied.
			// repealCount goes up by one: "2" becomes "3", and an empty or non-numeric value
			// counts as 0 and becomes "1". A problem with maintainFlag "1" is also marked as a
			// complaint.
			case REPAIR:
				recordType = "返修";
				status = "1";
				operateStatus = "1";
				giveOut = "0";
				submitTime = updateDate;
				values.put("biProblemSubmitTime", submitTime);
				if (!PublicFunctions.isStringNullOrEmpty(this.endTime)) {
					values.put("endTime", endTime);
				}
				finishDate = "";
				values.put("finishDate", finishDate);
				closeDate = "";
				values.put("closeDate", closeDate);
				disposeDate = "";
				values.put("disposeDate", disposeDate);
				processFinishDate = "";
				values.put("processFinishDate", processFinishDate);
				this.pauseStatus = "";
				values.put("biPauseStatus", this.pauseStatus);
				this.closeStatus = "";
				values.put("biCloseStatus", this.closeStatus);
				this.waitStatus = "";
				values.put("biWaitStatus", this.waitStatus);
				unnormalCloseStatus = "";
				values.put("unnormalCloseStatus", unnormalCloseStatus);
				quickServiceFlag = "0";
				values.put("quickServiceFlag", quickServiceFlag);
				repealCount = getRepealCount();
				// This local int shadows the field, so the field is addressed as this.repealCount
				// on the following lines.
				int repealCount = 0;
				if (!PublicFunctions.isStringNullOrEmpty(this.repealCount)) {
					try {
						repealCount = Integer.valueOf(this.repealCount);
					} catch (Exception e) {
					}
				}
				this.repealCount = String.valueOf(repealCount + 1);
				values.put("repealCount", this.repealCount);
				values.put("biOriUserName", oriUserName);
				values.put("biOriUserId", oriUserId);
				values.put("biOriUserAccount", oriUserAccount);
				if ("1".equals(this.maintainFlag)) {
					complaintFlag = "1";
					values.put("complaintFlag", complaintFlag);
				}
				replyReviewStatus = "0";
				break;
			// Outside category "3" and task id "-2" the problem is closed at once (status "4",
			// finish and close dates set). In the other case the status is left as it was and only
			// the record text and finishDate change. Record examples: "关单" becomes "已完成"; "x"
			// becomes "已完成 x"; "已完成" stays as it is; a non-empty replyMsg is then appended after
			// the external_reply label.
			case QUALIFY:
				if (!"3".equals(getProblemCategory()) && !"-2".equals(getTaskId())) {
					status = "4";
					recordType = "汇报进展";
					finishDate = updateDate;
					values.put("finishDate", finishDate);
					closeDate = updateDate;
					values.put("closeDate", closeDate);
					operateStatus = "4";
				} else {
					if (!"关单".equals(record)) {
						if (!"已完成".equals(record)) {
							record = "已完成 " + record;
						}
					} else {
						record = "已完成";
					}
					if (!PublicFunctions.isStringNullOrEmpty(replyMsg)) {
						record = record + " " + context.getString(R.string.external_reply) + "：" + replyMsg;
					}
					finishDate = updateDate;
					values.put("finishDate", finishDate);
					recordType = "汇报进展";
				}
				// processFinishDate is set only the first time, so repeated reports keep the
				// earliest processing finish.
				if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
					processFinishDate = updateDate;
					values.put("processFinishDate", processFinishDate);
				}
				// Both the history value and the row value of reply review become "1", and the
				// reply text and its submit time are written to the row.
				replyReviewStatus = "1";
				values.put("replyMsg", replyMsg);
				this.replyReviewStatus = "1";
				values.put("replyReviewStatus", this.replyReviewStatus);
				replySubmitDate = updateDate;
				values.put("replySubmitDate", replySubmitDate);
				break;
			// Assigns the problem: status "1", not given out, a first-time replyCustomerDate, and
			// the current room, part, problem type, accountability unit and other builders written
			// to the row.
			case DISPATCH:
				recordType = context.getString(R.string.send_order_text);
				giveOut = "0";
				status = "1";
				operateStatus = "1";
				if (PublicFunctions.isStringNullOrEmpty(replyCustomerDate)) {
					replyCustomerDate = updateDate;
					values.put("replyCustomerDate", replyCustomerDate);
				}
				values.put("roomTypeId", roomTypeId);
				values.put("roomPartId", roomPartId);
				values.put("problemLibraryId", problemTypeId);
				values.put("problemLibraryName", problemTypeName);
				values.put("biProblemAccountabilityUnitId", accountabilityUnitId);
				values.put("otherBuilders", this.otherBuilders);
				if (!PublicFunctions.isStringNullOrEmpty(this.endTime)) {
					values.put("endTime", endTime);
				}
				break;
			// Five close variants share this branch. A reason name of "非正常关闭" only files an
			// application: the abnormal-close time, status "1", applicant and reason are recorded,
			// the row status stays as it was, and close status "3" goes into the history entry
			// only. Any other reason sets status "4".
			case CLOSED:
			case CLOSED_INVALIA_FEEDBACK:
			case CLOSED_HOUSE_REPAIR:
			case CLOSED_UNNORMAL:
			case CLOSED_QUICK:
				if ("非正常关闭".equals(reasonName)) {
					recordType = "非正常关闭申请";
					unnormalCloseTime = updateDate;
					values.put("unnormalCloseTime", unnormalCloseTime);
					unnormalCloseStatus = "1";
					values.put("unnormalCloseStatus", unnormalCloseStatus);
					applicant = userId;
					values.put("applicant", userId);
					this.reason = reason;
					values.put("reason", reason);
					closeStatus = "3";
				} else {
					status = "4";
					// 维保投诉单正常关闭时，非工程经理和维保组工程师需待确认
					boolean saveForPlanToConfirm = false;
					// A normal close of a complaint problem with maintainFlag "1" needs
					// confirmation unless the user holds the "工程经理" or "维保组工程师" role on the
					// problem's project.
					if ("正常关闭".equals(reasonName) && "1".equals(complaintFlag) && "1".equals(maintainFlag)) {
						ProblemTaskUtil util = new ProblemTaskUtil(context);
						if (!util.getIsProjectRole(getProjectId(), "工程经理") && !util.getIsProjectRole(getProjectId(), "维保组工程师")) {
							saveForPlanToConfirm = true;
						}
					}
					// When confirmation is needed, the record type becomes plan_to_confirm and no
					// close date or reason is written, although status and history status are
					// still "4".
					if (saveForPlanToConfirm) {
						recordType = context.getString(
								R.string.plan_to_confirm);
					} else {
						closeDate = updateDate;
						values.put("closeDate", closeDate);
						this.reason = reason;
						values.put("reason", reason);
						if (PublicFunctions.isStringNullOrEmpty(finishDate)) {
							finishDate = updateDate;
							values.put("finishDate", finishDate);
						}
						recordType = "关闭任务";
					}
					operateStatus = "4";
					closeStatus = "0";
				}
				// CLOSED_QUICK also marks quick service and sets processFinishDate if still empty,
				// in both the abnormal and the normal branch.
				if (operateType == BINewProblemDetailActivity.OperateType.CLOSED_QUICK) {
					quickServiceFlag = "1";
					values.put("quickServiceFlag", quickServiceFlag);
					if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
						processFinishDate = updateDate;
						values.put("processFinishDate", processFinishDate);
					}
				}
				replyReviewStatus = "0";
				pauseStatus = "0";
				break;
			// Finishes the repair and closes in one step: given out, status "4", close date set,
			// finish and processing-finish dates set only when empty, and the price, payment type
			// and type info columns written.
			case CORRECTIVE:
				giveOut = "1";
				status = "4";
				operateStatus = "4";
				if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
					processFinishDate = updateDate;
					values.put("processFinishDate", processFinishDate);
				}
				values.put("problemTypeInfo", problemTypeInfo);
				values.put("repairPrice", repairPrice);
				values.put("payType", payType);
				closeDate = updateDate;
				values.put("closeDate", closeDate);
				if (PublicFunctions.isStringNullOrEmpty(finishDate)) {
					finishDate = updateDate;
					values.put("finishDate", finishDate);
				}
				if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
					processFinishDate = updateDate;
					values.put("processFinishDate", processFinishDate);
				}
				recordType = "维修完成";
				break;
			// Marks customer contact: status "0", or status "1" with history status "5" and given
			// out when ProblemTaskUtil reports complaint mode for the category. replyCustomerDate
			// and disposeDate are set only the first time.
			case CONTACT_CUSTOMER:
				recordType = context.getString(
						R.string.plan_to_confirm);
				status = "0";
				giveOut = "0";
				operateStatus = "0";
				if (new ProblemTaskUtil(context).getIsComplainMode(getProblemCategory())) {
					status = "1";
					operateStatus = "5";
					giveOut = "1";
				}
				if (PublicFunctions.isStringNullOrEmpty(replyCustomerDate)) {
					replyCustomerDate = updateDate;
					values.put("replyCustomerDate", replyCustomerDate);
				}
				if (PublicFunctions.isStringNullOrEmpty(disposeDate)) {
					disposeDate = updateDate;
					values.put("disposeDate", disposeDate);
				}
				break;
			// Sends the problem back for rework: status "1", history status "5", given out, both
			// finish dates cleared. repeatCount goes up by one the same way repealCount does in
			// REPAIR: empty or unparsable counts as 0.
			case APPEND:
				recordType = "返工";
				status = "1";
				operateStatus = "5";
				giveOut = "1";
				finishDate = "";
				values.put("finishDate", finishDate);
				processFinishDate = "";
				values.put("processFinishDate", processFinishDate);
				repeatCount = getRepeatCount();
				int repeatCount = 0;
				if (!PublicFunctions.isStringNullOrEmpty(this.repeatCount)) {
					try {
						repeatCount = Integer.valueOf(this.repeatCount);
					} catch (Exception e) {
					}
				}
				this.repeatCount = String.valueOf(repeatCount + 1);
				values.put("repeatCount", this.repeatCount);
				break;
			// Rejects the order: status "-1", which getStatusName shows as wait_contact, and
			// refuseStaffFlag set to "1".
			case REFUSE_STAFF:
				recordType = context.getString(
						R.string.refuse_order);
				status = "-1";
				operateStatus = "-1";
				giveOut = "0";
				refuseStaffFlag = "1";
				values.put("refuseStaffFlag", refuseStaffFlag);
				break;
			// Requests a pause: pause status "1" on both the row and the history entry;
			// delayReason takes reasonName, not the reason argument, and the deadline argument is
			// written to biPauseDeadline.
			case PAUSE:
				recordType = context.getString(R.string.apply_pause);
				pauseStatus = "1";
				this.pauseStatus = "1";
				pauseDate = updateDate;
				values.put("pauseDate", pauseDate);
				delayReason = reasonName;
				values.put("delayReason", delayReason);
				applicant = userId;
				values.put("applicant", userId);
				this.pauseDeadline = pauseDeadline;
				values.put("biPauseDeadline", pauseDeadline);
				break;
			// Activates a paused problem: the history entry records pause status "4" while the row
			// resets to "0", and pause date, reason, applicant and deadline are cleared.
			case PAUSE_ACTIVITY:
				recordType = "激活任务";
				pauseStatus = "4";
				this.pauseStatus = "0";
				pauseDate = "";
				values.put("pauseDate", pauseDate);
				this.reason = "";
				values.put("reason", this.reason);
				applicant = "";
				values.put("applicant", applicant);
				this.pauseDeadline = "";
				values.put("biPauseDeadline", this.pauseDeadline);
				break;
			// Requests voiding: close status "1" on both the row and the history entry, with
			// invalidDate, reason and applicant recorded.
			case INVALID:
				recordType = "作废申请中";
				closeStatus = "1";
				this.closeStatus = "1";
				invalidDate = updateDate;
				values.put("invalidDate", invalidDate);
				this.reason = reason;
				values.put("reason", reason);
				applicant = userId;
				values.put("applicant", userId);
				break;
			// Cancels a pause: the history entry records pause status "3", the row resets to "0",
			// and pause date, delay reason, applicant and deadline are cleared; unlike activation,
			// reason is kept.
			case PAUSE_CANCLE:
				recordType = context.getString(R.string.pause_cancel);
				pauseStatus = "3";
				this.pauseStatus = "0";
				pauseDate = "";
				values.put("pauseDate", pauseDate);
				delayReason = "";
				values.put("delayReason", delayReason);
				applicant = "";
				values.put("applicant", applicant);
				this.pauseDeadline = "";
				values.put("biPauseDeadline", this.pauseDeadline);
				break;
			// Takes the history record type from the recordType field, which the caller must set,
			// and writes the current issuer and follower fields through getDefaultIfEmpty; status
			// is not changed.
			case HANDOVER:
				recordType = this.recordType;
				values.put("biOriUserId", PublicFunctions.getDefaultIfEmpty(getOriUserId()));
				values.put("biOriUserName", PublicFunctions.getDefaultIfEmpty(getOriUserName()));
				values.put("biOriUserAccount", PublicFunctions.getDefaultIfEmpty(getOriUserAccount()));
				values.put("followUserId", PublicFunctions.getDefaultIfEmpty(getFollowUserId()));
				values.put("followUserName", PublicFunctions.getDefaultIfEmpty(getFollowUserName()));
				values.put("followUserAccount", PublicFunctions.getDefaultIfEmpty(getFollowUserAccount()));
				break;
			// Marks the problem as given out with history status "5" and sets dispose and
			// reply-customer dates only when they are still empty.
			case DISPOSE:
				recordType = this.recordType;
				giveOut = "1";
				operateStatus = "5";
				if (PublicFunctions.isStringNullOrEmpty(disposeDate)) {
					disposeDate = updateDate;
					values.put("disposeDate", disposeDate);
				}
				if (PublicFunctions.isStringNullOrEmpty(replyCustomerDate)) {
					replyCustomerDate = updateDate;
					values.put("replyCustomerDate", replyCustomerDate);
				}
				break;
			// Missing material sets wait status "1" on both the row and the history entry; the
			// next case resets both to "0".
			case MISS_MATERIAL:
				recordType = context.getString(
						R.string.miss_material);
				waitStatus = "1";
				this.waitStatus = "1";
				break;
			case SUPPLY_MATERIAL_FINISH:
				recordType = context.getString(
						R.string.supply_material_finish);
				waitStatus = "0";
				this.waitStatus = "0";
				break;
			// Any other operation type writes a blank record type and only the common columns
			// below.
			default:
				recordType = "";
				break;
			}
		}
		// A null or empty record is stored as "" so the detail never carries a null record.
		detail.setRecord(
				PublicFunctions.isStringNullOrEmpty(record) ? "" : record);
		detail.setProblemDetailUserId(userId);
		detail.setProblemDetailUserName(userName);
		// The history entry is stamped with the operation time, not the problem's original submit
		// time.
		detail.setSubmitTime(updateDate);
		detail.setStatus(operateStatus);
		detail.setPauseStatus(pauseStatus);
		detail.setCloseStatus(closeStatus);
		detail.setWaitStatus(waitStatus);
		detail.setReplyReviewStatus(replyReviewStatus);
		detail.setRecordType(recordType);
		detail.setIsSync("0");
		detail.setProblemCategory(getProblemCategory());
		if (fileNames != null && fileNames.size() > 0) {
			detail.setAttachmentFlag("1");
		} else {
			detail.setAttachmentFlag("0");
		}
		detail.setProblemId(problemId);
		// The reason and pause deadline arguments go into every history entry, whatever the
		// operation type.
		detail.setReasonId(reason);
		detail.setPauseDeadline(pauseDeadline);
		// Attachments are built the same way as in saveProblem: fresh file id, type from the path,
		// type BI_ATTACHMENT.
		List<QPIAttachmentBean> atts = new ArrayList<QPIAttachmentBean>();
		if (fileNames != null && fileNames.size() > 0) {
			for (String fileName : fileNames) {
				QPIAttachmentBean att = new QPIAttachmentBean();
				att.setLocalPath(fileName);
				att.setFileId(PublicFunctions.getUUID());
				att.setType(String.valueOf(PublicFunctions.parseTypeByPath(fileName)));
				att.setAttachmentType("BI_ATTACHMENT");
				atts.add(att);
			}
		}
		
		// The signature file becomes one more attachment and forces the attachment flag to "1"
		// even when no other files were given.
		if (!PublicFunctions.isStringNullOrEmpty(signPath)) {
			QPIAttachmentBean att = new QPIAttachmentBean();
			att.setLocalPath(signPath);
			att.setFileId(PublicFunctions.getUUID());
			att.setType(String.valueOf(PublicFunctions.parseTypeByPath(signPath)));
			att.setAttachmentType("BI_ATTACHMENT");
			atts.add(att);
			detail.setAttachmentFlag("1");
		}

		// The history entry is saved before the problem row is updated.
		detail.saveProblemDetail(atts);
		// Row-side pause, close and wait statuses are passed through getDefaultIfEmpty with "0" as
		// the default before being written.
		this.pauseStatus = PublicFunctions.getDefaultIfEmpty(this.pauseStatus, "0");
		this.closeStatus = PublicFunctions.getDefaultIfEmpty(this.closeStatus, "0");
		this.waitStatus = PublicFunctions.getDefaultIfEmpty(this.waitStatus, "0");
		// Common columns written after every operation: new status, sync value "0", the current
		// user as check user, the three statuses, the give-out flag and the update time.
		values.put("biProblemStatus", status);
		values.put("biProblemSync", "0");
		values.put("biProblemCheckUserId", userId);
		values.put("biPauseStatus", this.pauseStatus);
		values.put("biCloseStatus", this.closeStatus);
		values.put("biWaitStatus", this.waitStatus);
		values.put("biIsGiveOut", giveOut);
		values.put("updateDate", updateDate);
		// This update matches on problemId alone, unlike saveProblemWithBean, which also filters
		// by the current user.
		cr.update(QPIPhoneProvider.BI_PROBLEM_URI,
				values, "biProblemId=?",
				new String[] { problemId });
		
		BITaskApartmentInfo bi = new BITaskApartmentInfo();
		bi.setTaskId(getTaskId());
		bi.setApartmentId(getApartmentId());
		bi.setProblemCategory(getProblemCategory());
	}

	/**
	 * Builds a task-apartment pair from the arguments and passes it to
	 * ProblemTaskUtil.getRoomStatus with a null second argument; this problem's own fields are not
	 * used.
	 */
	public void operateoldRoom(String taskId, String apartmentId) {
		Context context = QPIApplication.context;
		QPIApplication.getString("userId", "");
		QPIApplication.getString("userName", "");

		BITaskApartmentInfo bi = new BITaskApartmentInfo();
		bi.setTaskId(taskId);
		bi.setApartmentId(apartmentId);
		ProblemTaskUtil taskUtil = new ProblemTaskUtil(context);
		taskUtil.getRoomStatus(bi, null);
	}

	/**
	 * Moves the problem to the task, location and apartment held in its fields, then adds a
	 * history entry with the given record, the problem's own submit time and status, zero pause
	 * and close statuses, and no attachments (a null list).
	 */
	public void operateProblemRoom(String record) {
		Context context = QPIApplication.context;
		String userId = QPIApplication.getString("userId", "");
		String userName = QPIApplication.getString("userName", "");
		ContentResolver cr = context.getContentResolver();

		getPauseStatus();
		getCloseStatus();

		// taskId goes through getDefaultIfEmpty, as getInsertDBValues does for the same column.
		String taskId = PublicFunctions.getDefaultIfEmpty(getTaskId());
		String houseLocation = getHouseLocation();
		String apartmentId = getApartmentId();

		ContentValues values = new ContentValues();
		values.put("taskId", taskId);
		values.put("locationName", houseLocation);
		values.put("biProblemApartmentId", apartmentId);
		values.put("biProblemSync", "0");

		cr.update(QPIPhoneProvider.BI_PROBLEM_URI,
				values,	"biProblemId=?",
				new String[] { problemId });

		BIProblemDetail detail = new BIProblemDetail();
		detail.setRecord(record);
		detail.setProblemDetailUserId(userId);
		detail.setProblemDetailUserName(userName);
		detail.setSubmitTime(submitTime);
		detail.setStatus(status);
		detail.setPauseStatus("0");
		detail.setCloseStatus("0");
		detail.setIsSync("0");
		detail.setProblemCategory(getProblemCategory());
		detail.setAttachmentFlag("0");
		detail.setProblemId(problemId);
		detail.setReasonId("");
		detail.setPauseDeadline("");
		detail.saveProblemDetail(null);
	}
	
	public String getQpiTaskId() {
		return qpiTaskId;
	}

	public void setQpiTaskId(String qpiTaskId) {
		this.qpiTaskId = qpiTaskId;
	}

	/**
	 * Maps the name to an id: "紧急" gives "1", "非常紧急" gives "2", and anything else, including null,
	 * gives "0".
	 */
	public void initEmergencyDegreeId() {
		if ("紧急".equals(emergencyDegreeName)) {
			emergencyDegreeId = "1";
		} else if ("非常紧急".equals(emergencyDegreeName)) {
			emergencyDegreeId = "2";
		} else {
			emergencyDegreeId = "0";
		}
	}

	/**
	 * Uses the top activity as the Context for string resources. Status "1" splits on giveOut ("1"
	 * gives treating, anything else wait_dispose); "2", "3", "4", "-1" and "0" each map to one
	 * label. A null or unlisted status returns "". Example: status "4" returns the already_closed
	 * text.
	 */
	public String getStatusName() {
		Context context = QPIApplication.getTopActivity();
		String statusName = "";
		if ("1".equals(status) && !"1".equals(giveOut)) {
			statusName = context.getString(R.string.wait_dispose);
		} else if ("1".equals(status) && "1".equals(giveOut)) {
			statusName = context.getString(R.string.treating);
		} else if ("2".equals(status)) {
			statusName = context.getString(R.string.wait_repaired);
		} else if ("3".equals(status)) {
			statusName = context.getString(R.string.wait_closed);
		} else if	("4".equals(status)) {
			statusName = context.getString(R.string.already_closed);
		} else if	("-1".equals(status)) {
			statusName = context.getString(R.string.wait_contact);
		} else if	("0".equals(status)) {
			statusName = context.getString(R.string.wait_dispatch);
		}
		return statusName;
	}
}
