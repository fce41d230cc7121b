/*
 * Gathers one QPI check record's identifiers, flags, coverage figures, attachment paths and
 * related model objects into a single mutable bean. Each getter and setter reads or stores its
 * field directly, with no checks and no copies, so every holder of the object shares the same
 * lists and model instances. Being Serializable, it can travel whole in an Intent or Bundle; that
 * needs the referenced Project, QPICheckPointScanRecord, QPIPosition, QpiTaskDetail and TaskRecord
 * objects to be serializable too, or writing the record throws NotSerializableException.
 */
package com.talvifen.ui.util;

import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Everything one QPI check record carries from the record screens to QPIProjectTaskUtil, which saves it.
 */
public class QPITaskRecord implements Serializable {

	/**
	 * Primitive fields start at 0, 0.0 or false until set, so an id that was never set and an id
	 * set to 0 look the same.
	 */
	private long id;
	private String lastTempTaskDetailId;
	private String maintainId;
	private String maintainNum;
	private String qpiId;
	private boolean reachCoverageRate;
	private int recordType;
	private boolean shouldAssign;
	private boolean shouldFinish;
	/**
	 * Stored as given; nothing here derives reachCoverageRate from this rate or keeps the two in
	 * step.
	 */
	private double taskCoverageRate;
	private String taskFrom;
	private String taskId;
	private String category;
	private String domain;
	private String moudle;
	/**
	 * Declared as ArrayList, a Serializable type, rather than the List interface; both lists stay
	 * null until a setter stores one.
	 */
	private ArrayList<String> attachments;
	private ArrayList<String> locationIdList;
	private QPICheckPointScanRecord locationRecord;
	private QPIPosition positon;
	private Project project;
	private QpiTaskDetail qpiTaskDetailInfo;
	/**
	 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding,
	 * removing or retyping a field stops earlier serialized records from reading back.
	 */
	private TaskRecord taskRecord;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLastTempTaskDetailId() {
		return lastTempTaskDetailId;
	}

	public void setLastTempTaskDetailId(String lastTempTaskDetailId) {
		this.lastTempTaskDetailId = lastTempTaskDetailId;
	}

	public String getMaintainId() {
		return maintainId;
	}

	public void setMaintainId(String maintainId) {
		this.maintainId = maintainId;
	}

	public String getMaintainNum() {
		return maintainNum;
	}

	public void setMaintainNum(String maintainNum) {
		this.maintainNum = maintainNum;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public boolean isReachCoverageRate() {
		return reachCoverageRate;
	}

	public void setReachCoverageRate(boolean reachCoverageRate) {
		this.reachCoverageRate = reachCoverageRate;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public boolean isShouldAssign() {
		return shouldAssign;
	}

	public void setShouldAssign(boolean shouldAssign) {
		this.shouldAssign = shouldAssign;
	}

	public boolean isShouldFinish() {
		return shouldFinish;
	}

	public void setShouldFinish(boolean shouldFinish) {
		this.shouldFinish = shouldFinish;
	}

	public double getTaskCoverageRate() {
		return taskCoverageRate;
	}

	public void setTaskCoverageRate(double taskCoverageRate) {
		this.taskCoverageRate = taskCoverageRate;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMoudle() {
		return moudle;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	/**
	 * Returns the stored list itself, so adding or removing paths through it changes this record.
	 */
	public ArrayList<String> getAttachments() {
		return attachments;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here too.
	 */
	public void setAttachments(ArrayList<String> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Same sharing as the attachments list: the caller gets the stored list, not a copy.
	 */
	public ArrayList<String> getLocationIdList() {
		return locationIdList;
	}

	public void setLocationIdList(ArrayList<String> locationIdList) {
		this.locationIdList = locationIdList;
	}

	public QPICheckPointScanRecord getLocationRecord() {
		return locationRecord;
	}

	public void setLocationRecord(QPICheckPointScanRecord locationRecord) {
		this.locationRecord = locationRecord;
	}

	public QPIPosition getPositon() {
		return positon;
	}

	public void setPositon(QPIPosition positon) {
		this.positon = positon;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public QpiTaskDetail getQpiTaskDetailInfo() {
		return qpiTaskDetailInfo;
	}

	public void setQpiTaskDetailInfo(QpiTaskDetail qpiTaskDetailInfo) {
		this.qpiTaskDetailInfo = qpiTaskDetailInfo;
	}

	public TaskRecord getTaskRecord() {
		return taskRecord;
	}

	public void setTaskRecord(TaskRecord taskRecord) {
		this.taskRecord = taskRecord;
	}

}
