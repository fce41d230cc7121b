/*
 * A mutable bean for one fault-code entry. It links to another entry only through the text
 * parentId and uses the int isLastLevel to mark a final level. The setters store values unchecked,
 * and nothing here walks, builds or validates the parent chain.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFaultCodeFromInputStream.
 */
public class FaultCode implements Serializable {

	private String codeId;
	private String codeName;
	private String comment;
	/**
	 * Reads 0 until set. The class does not tie this value to whether any other entry names this
	 * one as its parent.
	 */
	private int isLastLevel;
	private String parentId;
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

	public int getIsLastLevel() {
		return isLastLevel;
	}

	public void setIsLastLevel(int isLastLevel) {
		this.isLastLevel = isLastLevel;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
