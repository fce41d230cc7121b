/*
 * Holds one action record as a plain mutable bean with no logic. It has a text id and name, four
 * int switch values, and result and version values as text.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getActionList.
 */
public class Action implements Serializable {

	private String actionId;
	private String actionName;
	/**
	 * The is-prefixed values are ints, not booleans, so callers test them against numbers. An
	 * unset one reads 0.
	 */
	private int isCancel;
	private int isComplete;
	private int isRecieve;
	private int isReject;
	/**
	 * Both lastVersion and version are text, so ordering them as strings would put "10" before "9"
	 * unless the caller parses them first.
	 */
	private String lastVersion;
	/**
	 * resultStatus is text, so callers compare string values rather than numbers.
	 */
	private String resultStatus;
	private String version;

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

	public int getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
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

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
