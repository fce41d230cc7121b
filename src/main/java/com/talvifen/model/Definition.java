/*
 * Holds one definition record as a plain mutable bean. It has a text id and name, an extension
 * text, four int switches, an operator name, a sub-action text and two version texts. It has no
 * logic.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDefinitionList.
 */
public class Definition implements Serializable {

	private String definitionId;
	private String definitionName;
	/**
	 * extendColum is one free text value. Any structure inside it is left to the caller to
	 * interpret.
	 */
	private String extendColum;
	/**
	 * isEnd, isFollow, isReject and isStart are ints, not booleans, so callers compare them to
	 * numbers. Each reads 0 when unset.
	 */
	private int isEnd;
	private int isFollow;
	private int isReject;
	private int isStart;
	/**
	 * lastVersion and version are separate texts and nothing here compares them. As strings, "10"
	 * would sort before "9".
	 */
	private String lastVersion;
	private String operName;
	/**
	 * subAction is a single String. Any splitting into several values is up to the caller.
	 */
	private String subAction;
	private String version;

	public String getDefinitionId() {
		return definitionId;
	}

	public void setDefinitionId(String definitionId) {
		this.definitionId = definitionId;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public String getExtendColum() {
		return extendColum;
	}

	public void setExtendColum(String extendColum) {
		this.extendColum = extendColum;
	}

	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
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

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getSubAction() {
		return subAction;
	}

	public void setSubAction(String subAction) {
		this.subAction = subAction;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
