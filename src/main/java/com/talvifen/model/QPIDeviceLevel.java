/*
 * Holds one device level entry as text ids, code, name, parent id, sys id and version. Alongside
 * these it keeps an int count, an int end index and a boolean flag, all set through plain setters
 * after construction.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDeviceLevelListFromInputStream.
 */
public class QPIDeviceLevel implements Serializable {

	/**
	 * endIndex, hasNext and totalCount are primitives, so before their setters run they read as 0,
	 * false and 0. A caller cannot tell those defaults apart from real values of 0 or false.
	 */
	private int endIndex;
	private boolean hasNext;
	private String levelCode;
	private String levelId;
	private String levelName;
	private String levelParentId;
	private String sysId;
	private int totalCount;
	private String version;

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * The boolean getter uses the is prefix, so bean introspection sees the property as hasNext.
	 */
	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getLevelParentId() {
		return levelParentId;
	}

	public void setLevelParentId(String levelParentId) {
		this.levelParentId = levelParentId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
