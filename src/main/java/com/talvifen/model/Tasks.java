/*
 * Serializable holder for a task summary: a local _id, server task id, QPI code, score, frequency,
 * end time, coverage rate, category fields and a local collect status. Every value is a string
 * except _id.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Changing
 * fields or methods changes that id, and previously serialized forms then fail to read.
 */
public class Tasks implements Serializable{
	
	/**
	 * Fields have package access, so code in com.talvifen.model can set them without the setters;
	 * _id is a Long and stays null until set.
	 */
	Long _id;
	
	String categorySubdivesion;
	/** 类别标签名称 */
	String domain;
	String frequece;
	String endTime;
	String serverTaskId;
	String qpiCode;
	String score;
	String taskCoverageRate;
	String localCollectStatus;
	
	public Long get_id() {
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
	
	public String getTaskCoverageRate() {
		return taskCoverageRate;
	}
	public void setTaskCoverageRate(String taskCoverageRate) {
		this.taskCoverageRate = taskCoverageRate;
	}
	public String getServerTaskId() {
		return serverTaskId;
	}
	public void setServerTaskId(String serverTaskId) {
		this.serverTaskId = serverTaskId;
	}
	public String getQpiCode() {
		return qpiCode;
	}
	public void setQpiCode(String qpiCode) {
		this.qpiCode = qpiCode;
	}
	public String getCategorySubdivesion() {
		return categorySubdivesion;
	}
	public void setCategorySubdivesion(String categorySubdivesion) {
		this.categorySubdivesion = categorySubdivesion;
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
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getFrequece() {
		return frequece;
	}
	public void setFrequece(String frequece) {
		this.frequece = frequece;
	}
	public String getLocalCollectStatus() {
		return localCollectStatus;
	}
	public void setLocalCollectStatus(String localCollectStatus) {
		this.localCollectStatus = localCollectStatus;
	}
}
