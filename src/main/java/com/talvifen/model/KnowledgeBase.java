/*
 * A mutable bean that pairs a code (codeId, codeName) with a duty (dutyId, dutyName), plus its own
 * knowId, a comment and a version, all stored as text. The setters store values unchanged and the
 * getters return them, so any field not set reads null. The class holds no reference to a
 * FaultCode object, so matching entries by codeId is left to callers.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getKnowledgeBaseFromInputStream.
 */
public class KnowledgeBase implements Serializable {

	private String codeId;
	private String codeName;
	private String comment;
	private String dutyId;
	private String dutyName;
	/**
	 * knowId is separate from codeId, and nothing here makes either one unique.
	 */
	private String knowId;
	private String version;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getKnowId() {
		return knowId;
	}

	public void setKnowId(String knowId) {
		this.knowId = knowId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
