/*
 * Serializable record of one task and its check item. It holds local and server ids, type codes, a
 * score and the QPI item's id, code, description, content and check method. It also carries a
 * maintenance interval, a sync marker and the project name. Apart from field defaults it has no
 * logic, and every accessor reads or writes one field directly.
 */
package com.talvifen.model;

import java.io.Serializable;

public class TaskRecord implements Serializable {

	/**
	 * The fixed version id keeps serialized records readable across field changes. A field missing
	 * from an older stream gets the Java default, 0 or null, because field initializers such as
	 * the -10 below are not run during deserialization.
	 */
	private static final long serialVersionUID = -1899006276606089151L;

	private long id;
	private String serverID;
	private int type;
	/**
	 * preType starts at -10 and qpiTaskType at -1 rather than 0, so these are the values the
	 * getters report until the setters run.
	 */
	private int preType = -10;// 作为物业任务标识
	private String oriUser = null;
	private String score;
	private String taskId = null;
	private String qpiId = null;
	private String qpiCode = null;
	private String qpiDesc = null;

	/**
	 * 内容
	 */
	private String qpiContent = null;

	/** 方法 */
	private String qpiCheckMethod = null;

	/** 任务类型 */
	private int qpiTaskType = -1;

	/**
	 * sync, oriUser, taskId and the qpi strings are set to null explicitly, which matches Java's
	 * default for object fields.
	 */
	private String sync = null;

	/**
	 * 到保养时间间隔
	 */
	private int interval = 0;
	private String projectName;

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	/**
	 * An ordinary field like the rest even though it sits among the accessors; it is null until
	 * setMaintainTaskId is called.
	 */
	private String maintainTaskId;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerID() {
		return serverID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public String getOriUser() {
		return oriUser;
	}

	public void setOriUser(String oriUser) {
		this.oriUser = oriUser;
	}

	public int getPreType() {
		return preType;
	}

	public void setPreType(int preType) {
		this.preType = preType;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getQpiContent() {
		return qpiContent;
	}

	public void setQpiContent(String content) {
		this.qpiContent = content;
	}

	public String getQpiCheckMethod() {
		return qpiCheckMethod;
	}

	public void setQpiCheckMethod(String qpiCheckMethod) {
		this.qpiCheckMethod = qpiCheckMethod;
	}

	public int getQpiTaskType() {
		return qpiTaskType;
	}

	public void setQpiTaskType(int qpiTaskType) {
		this.qpiTaskType = qpiTaskType;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getQpiCode() {
		return qpiCode;
	}

	public void setQpiCode(String qpiCode) {
		this.qpiCode = qpiCode;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getMaintainTaskId() {
		return maintainTaskId;
	}

	public void setMaintainTaskId(String maintainTaskId) {
		this.maintainTaskId = maintainTaskId;
	}

	public void setQpiDesc(String qpiDesc) {
		this.qpiDesc = qpiDesc;
	}

	public String getQpiDesc() {
		return qpiDesc;
	}
}
