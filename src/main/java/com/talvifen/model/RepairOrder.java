/*
 * Keeps one repair order as mutable fields behind plain getters and setters, and converts it to
 * and from database rows. getOrderDBValues copies the fields into a ContentValues keyed by column
 * name and adds a currUserId value fetched through QPIApplication under key userId. initByCursor
 * copies columns of the cursor's current row back into the fields through the str and integer
 * helpers. Both methods rely on matching column names, so renaming a key in only one of them loses
 * that value on a save-and-reload round trip. selected, size, lastVersion and isCanRecieve are in
 * neither method, so they live only in memory and in Java serialization.
 */
package com.talvifen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;

import java.io.Serializable;

/**
 * A repair order (维修工单): filled by XMLParseTool from the server's order XML, stored in the
 * qpi_repair_order table (getOrderDBValues) and read back from it (initByCursor).
 */
public class RepairOrder implements Serializable {

	/**
	 * Times and dates here (appointTime, modifyTime, submitDate) are plain Strings, copied as text
	 * to and from the table with no parsing or format check.
	 */
	private String appointTime;
	private String buildAddress;
	private String buildLocation;
	private String cateId;
	private String cateName;
	private String categoryId;
	private String categoryName;
	private String conPhone;
	private String currId;
	/**
	 * getOrderDBValues puts currId but not currName, while initByCursor reads both, so currName is
	 * filled from a row only when the cursor's query supplies that column.
	 */
	private String currName;
	private String definitionName;
	private String departId;
	private String departName;
	private String deviceAddrId;
	private String deviceId;
	private String deviceRuleId;
	private String deviceSystemId;
	/**
	 * An int rather than a String: getOrderDBValues writes it as an integer value and initByCursor
	 * reads it with getInt, and it stays 0 until set or loaded.
	 */
	private int doHasRecordUpload;
	private String emergencyDegree;
	private String emergencyDegreeName;
	private String fcodeId;
	private String fcodeName;
	private String finder;
	private String followType;
	private String helpUserInfo;
	/**
	 * Also an int, handled like doHasRecordUpload in both conversion methods; RepairRecord keeps
	 * its isPaid as a String, so moving a value between the two classes needs a conversion by the
	 * caller.
	 */
	private int isPaid;
	/**
	 * Kept only on the object: getOrderDBValues does not write it and initByCursor does not read
	 * it, so loading an order from a cursor leaves it as it was, which is null on a new object.
	 */
	private String lastVersion;
	private String location;
	/**
	 * Stored under the column name machine_id, while every other persisted field uses its own name
	 * as the column; getOrderDBValues and initByCursor both use that spelling and must be changed
	 * together.
	 */
	private String machineId;
	private String modifyTime;
	private String orderFromType;
	private String orderSource;
	private String ownerId;
	private String ownerName;
	private String ownerPhone;
	private String projectId;
	private String projectName;
	private String receiptState;
	private String rejectReasonId;
	private String rejectReasonName;
	private String repairMaterial;
	private String repairOrderCode;
	/**
	 * Both conversion methods treat it as an ordinary column; nothing in this class checks it for
	 * null or for duplicates.
	 */
	private String repairOrderId;
	private String respondTypeId;
	private String respondTypeName;
	/**
	 * Never stored or loaded by the conversion methods, so it is per-object state: a new order
	 * starts false and initByCursor does not reset it.
	 */
	private boolean selected;
	/**
	 * Like lastVersion, absent from both conversion methods, and kept as a String with no parsing
	 * here.
	 */
	private String size;
	private String sourId;
	private String sourName;
	private String status;
	private String submitDate;
	private String summary;
	private String taskDesc;
	private String taskNature;
	private String taskOperateFlow;
	private String verificationId;
	private String version;
	/**
	 * A String flag, not a boolean, and kept out of both conversion methods, so an order rebuilt
	 * from a cursor has it only if the object already held it.
	 */
	private String isCanRecieve;

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getBuildAddress() {
		return buildAddress;
	}

	public void setBuildAddress(String buildAddress) {
		this.buildAddress = buildAddress;
	}

	public String getBuildLocation() {
		return buildLocation;
	}

	public void setBuildLocation(String buildLocation) {
		this.buildLocation = buildLocation;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getConPhone() {
		return conPhone;
	}

	public void setConPhone(String conPhone) {
		this.conPhone = conPhone;
	}

	public String getCurrId() {
		return currId;
	}

	public void setCurrId(String currId) {
		this.currId = currId;
	}

	public String getCurrName() {
		return currName;
	}

	public void setCurrName(String currName) {
		this.currName = currName;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getDeviceAddrId() {
		return deviceAddrId;
	}

	public void setDeviceAddrId(String deviceAddrId) {
		this.deviceAddrId = deviceAddrId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceRuleId() {
		return deviceRuleId;
	}

	public void setDeviceRuleId(String deviceRuleId) {
		this.deviceRuleId = deviceRuleId;
	}

	public String getDeviceSystemId() {
		return deviceSystemId;
	}

	public void setDeviceSystemId(String deviceSystemId) {
		this.deviceSystemId = deviceSystemId;
	}

	public int getDoHasRecordUpload() {
		return doHasRecordUpload;
	}

	public void setDoHasRecordUpload(int doHasRecordUpload) {
		this.doHasRecordUpload = doHasRecordUpload;
	}

	public String getEmergencyDegree() {
		return emergencyDegree;
	}

	public void setEmergencyDegree(String emergencyDegree) {
		this.emergencyDegree = emergencyDegree;
	}

	public String getEmergencyDegreeName() {
		return emergencyDegreeName;
	}

	public void setEmergencyDegreeName(String emergencyDegreeName) {
		this.emergencyDegreeName = emergencyDegreeName;
	}

	public String getFcodeId() {
		return fcodeId;
	}

	public void setFcodeId(String fcodeId) {
		this.fcodeId = fcodeId;
	}

	public String getFcodeName() {
		return fcodeName;
	}

	public void setFcodeName(String fcodeName) {
		this.fcodeName = fcodeName;
	}

	public String getFinder() {
		return finder;
	}

	public void setFinder(String finder) {
		this.finder = finder;
	}

	public String getFollowType() {
		return followType;
	}

	public void setFollowType(String followType) {
		this.followType = followType;
	}

	public String getHelpUserInfo() {
		return helpUserInfo;
	}

	public void setHelpUserInfo(String helpUserInfo) {
		this.helpUserInfo = helpUserInfo;
	}

	public int getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(int isPaid) {
		this.isPaid = isPaid;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getOrderFromType() {
		return orderFromType;
	}

	public void setOrderFromType(String orderFromType) {
		this.orderFromType = orderFromType;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone = ownerPhone;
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

	public String getReceiptState() {
		return receiptState;
	}

	public void setReceiptState(String receiptState) {
		this.receiptState = receiptState;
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

	public String getRepairMaterial() {
		return repairMaterial;
	}

	public void setRepairMaterial(String repairMaterial) {
		this.repairMaterial = repairMaterial;
	}

	public String getRepairOrderCode() {
		return repairOrderCode;
	}

	public void setRepairOrderCode(String repairOrderCode) {
		this.repairOrderCode = repairOrderCode;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSourId() {
		return sourId;
	}

	public void setSourId(String sourId) {
		this.sourId = sourId;
	}

	public String getSourName() {
		return sourName;
	}

	public void setSourName(String sourName) {
		this.sourName = sourName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getTaskNature() {
		return taskNature;
	}

	public void setTaskNature(String taskNature) {
		this.taskNature = taskNature;
	}

	public String getTaskOperateFlow() {
		return taskOperateFlow;
	}

	public void setTaskOperateFlow(String taskOperateFlow) {
		this.taskOperateFlow = taskOperateFlow;
	}

	public String getVerificationId() {
		return verificationId;
	}

	public void setVerificationId(String verificationId) {
		this.verificationId = verificationId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsCanRecieve() {
		return isCanRecieve;
	}

	public void setIsCanRecieve(String isCanRecieve) {
		this.isCanRecieve = isCanRecieve;
	}

	/**
	 * Fills the order from the current row of a cursor over qpi_repair_order (or a query joined
	 * with it). Columns the cursor does not have leave their fields as they are.
	 */
	public void initByCursor(Cursor cursor) {
		// The cursor must already sit on a row, for example after moveToFirst or moveToNext; this
		// method never moves it, and each getString or getInt below reads that current row.
		repairOrderId = str(cursor, "repairOrderId", repairOrderId);
		repairOrderCode = str(cursor, "repairOrderCode", repairOrderCode);
		cateId = str(cursor, "cateId", cateId);
		cateName = str(cursor, "cateName", cateName);
		categoryId = str(cursor, "categoryId", categoryId);
		categoryName = str(cursor, "categoryName", categoryName);
		location = str(cursor, "location", location);
		receiptState = str(cursor, "receiptState", receiptState);
		definitionName = str(cursor, "definitionName", definitionName);
		version = str(cursor, "version", version);
		projectId = str(cursor, "projectId", projectId);
		projectName = str(cursor, "projectName", projectName);
		currId = str(cursor, "currId", currId);
		currName = str(cursor, "currName", currName);
		sourId = str(cursor, "sourId", sourId);
		sourName = str(cursor, "sourName", sourName);
		status = str(cursor, "status", status);
		submitDate = str(cursor, "submitDate", submitDate);
		modifyTime = str(cursor, "modifyTime", modifyTime);
		taskDesc = str(cursor, "taskDesc", taskDesc);
		finder = str(cursor, "finder", finder);
		conPhone = str(cursor, "conPhone", conPhone);
		departId = str(cursor, "departId", departId);
		departName = str(cursor, "departName", departName);
		buildLocation = str(cursor, "buildLocation", buildLocation);
		buildAddress = str(cursor, "buildAddress", buildAddress);
		deviceId = str(cursor, "deviceId", deviceId);
		verificationId = str(cursor, "verificationId", verificationId);
		orderFromType = str(cursor, "orderFromType", orderFromType);
		// doHasRecordUpload and isPaid go through integer rather than str so they land in the int
		// fields; every other column is read as a String.
		doHasRecordUpload = integer(cursor, "doHasRecordUpload", doHasRecordUpload);
		ownerName = str(cursor, "ownerName", ownerName);
		ownerId = str(cursor, "ownerId", ownerId);
		ownerPhone = str(cursor, "ownerPhone", ownerPhone);
		orderSource = str(cursor, "orderSource", orderSource);
		isPaid = integer(cursor, "isPaid", isPaid);
		appointTime = str(cursor, "appointTime", appointTime);
		repairMaterial = str(cursor, "repairMaterial", repairMaterial);
		respondTypeId = str(cursor, "respondTypeId", respondTypeId);
		respondTypeName = str(cursor, "respondTypeName", respondTypeName);
		rejectReasonId = str(cursor, "rejectReasonId", rejectReasonId);
		rejectReasonName = str(cursor, "rejectReasonName", rejectReasonName);
		taskOperateFlow = str(cursor, "taskOperateFlow", taskOperateFlow);
		deviceRuleId = str(cursor, "deviceRuleId", deviceRuleId);
		deviceSystemId = str(cursor, "deviceSystemId", deviceSystemId);
		deviceAddrId = str(cursor, "deviceAddrId", deviceAddrId);
		helpUserInfo = str(cursor, "helpUserInfo", helpUserInfo);
		taskNature = str(cursor, "taskNature", taskNature);
		followType = str(cursor, "followType", followType);
		fcodeId = str(cursor, "fcodeId", fcodeId);
		fcodeName = str(cursor, "fcodeName", fcodeName);
		machineId = str(cursor, "machine_id", machineId);
		emergencyDegree = str(cursor, "emergencyDegree", emergencyDegree);
		emergencyDegreeName = str(cursor, "emergencyDegreeName", emergencyDegreeName);
		// summary is the last of 54 columns read, the 53 columns getOrderDBValues writes for
		// fields plus currName; a field added to the class needs a line here and a matching put
		// there to survive a round trip.
		summary = str(cursor, "summary", summary);
	}

	/**
	 * Looks the column up by name on every call; getColumnIndex returns -1 when the cursor has no
	 * such column, and the index >= 0 test then hands back old unchanged. Example: for a cursor
	 * over a query selecting only repairOrderId and status, str(cursor, "cateId", cateId) returns
	 * the current cateId. A column that is present always replaces the field with whatever
	 * getString returns.
	 */
	private static String str(Cursor cursor, String column, String old) {
		int index = cursor.getColumnIndex(column);
		return index >= 0 ? cursor.getString(index) : old;
	}

	/**
	 * Same fallback as str but through getInt, so an absent column keeps the int as it was, e.g.
	 * isPaid stays 0 on a new order when the cursor has no isPaid column.
	 */
	private static int integer(Cursor cursor, String column, int old) {
		int index = cursor.getColumnIndex(column);
		return index >= 0 ? cursor.getInt(index) : old;
	}

	/**
	 * The order as a qpi_repair_order row of the logged-in user (currUserId). The attachments
	 * of a new row count as not uploaded yet (doHasAttachUpload 0); callers updating an
	 * existing row drop that value. checkedFlag and isUpdated are the callers' to set.
	 */
	public ContentValues getOrderDBValues() {
		// A new ContentValues on each call, so callers can add or remove keys on the result
		// without affecting later calls or the order itself.
		ContentValues cv = new ContentValues();
		cv.put("repairOrderId", repairOrderId);
		cv.put("repairOrderCode", repairOrderCode);
		cv.put("cateId", cateId);
		cv.put("cateName", cateName);
		cv.put("categoryId", categoryId);
		cv.put("categoryName", categoryName);
		cv.put("location", location);
		cv.put("receiptState", receiptState);
		cv.put("definitionName", definitionName);
		cv.put("version", version);
		cv.put("projectId", projectId);
		cv.put("projectName", projectName);
		cv.put("currId", currId);
		cv.put("sourId", sourId);
		cv.put("sourName", sourName);
		cv.put("status", status);
		cv.put("submitDate", submitDate);
		cv.put("modifyTime", modifyTime);
		cv.put("taskDesc", taskDesc);
		cv.put("finder", finder);
		cv.put("conPhone", conPhone);
		cv.put("departId", departId);
		cv.put("departName", departName);
		cv.put("buildLocation", buildLocation);
		cv.put("buildAddress", buildAddress);
		cv.put("deviceId", deviceId);
		cv.put("verificationId", verificationId);
		cv.put("orderFromType", orderFromType);
		// The int fields are put as Integer values, so the column receives a number rather than
		// text.
		cv.put("doHasRecordUpload", doHasRecordUpload);
		// currUserId is not read from any field but looked up through QPIApplication at the moment
		// of the call, so building the values again after the stored userId changes yields a
		// different currUserId.
		cv.put("currUserId", QPIApplication.getString("userId", ""));
		cv.put("ownerName", ownerName);
		cv.put("ownerId", ownerId);
		cv.put("ownerPhone", ownerPhone);
		cv.put("orderSource", orderSource);
		cv.put("isPaid", isPaid);
		cv.put("appointTime", appointTime);
		cv.put("repairMaterial", repairMaterial);
		cv.put("respondTypeId", respondTypeId);
		cv.put("respondTypeName", respondTypeName);
		cv.put("rejectReasonId", rejectReasonId);
		cv.put("rejectReasonName", rejectReasonName);
		cv.put("taskOperateFlow", taskOperateFlow);
		cv.put("deviceRuleId", deviceRuleId);
		cv.put("deviceSystemId", deviceSystemId);
		cv.put("deviceAddrId", deviceAddrId);
		cv.put("helpUserInfo", helpUserInfo);
		cv.put("doHasAttachUpload", 0);
		cv.put("taskNature", taskNature);
		cv.put("followType", followType);
		cv.put("fcodeId", fcodeId);
		cv.put("fcodeName", fcodeName);
		cv.put("machine_id", machineId);
		cv.put("emergencyDegree", emergencyDegree);
		cv.put("emergencyDegreeName", emergencyDegreeName);
		cv.put("summary", summary);
		// Holds 55 keys: the 53 persisted fields plus currUserId and doHasAttachUpload.
		return cv;
	}
}
