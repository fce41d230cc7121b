/*
 * Plain serializable holder for one sub-standard record: a list of attachment strings plus eight
 * text fields, each read and written as is through its getter and setter, with no checks or
 * defaults.
 */
package com.talvifen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filled from the server's XML by XMLParseTool.getQpiSubStandard.
 */
public class QpiSubStandard implements Serializable {

	/**
	 * The getter returns this same list rather than a copy, so a caller that changes it changes
	 * the record; it stays null until set.
	 */
	private ArrayList<String> attachList;
	private String defaultValue;
	private String fileId;
	private String fileType;
	private String filedContent;
	private String qpiId;
	private String requiredState;
	/**
	 * Sort, required state and units are kept as text, so any ordering or meaning is left to the
	 * code that reads them.
	 */
	private String sort;
	private String units;

	public ArrayList<String> getAttachList() {
		return attachList;
	}

	public void setAttachList(ArrayList<String> attachList) {
		this.attachList = attachList;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFiledContent() {
		return filedContent;
	}

	public void setFiledContent(String filedContent) {
		this.filedContent = filedContent;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getRequiredState() {
		return requiredState;
	}

	public void setRequiredState(String requiredState) {
		this.requiredState = requiredState;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

}
