/*
 * A mutable bean for one area (id, code, name, version) that also carries paging data on each
 * item: endIndex, hasNext and totalCount.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getAreaFromInputStream.
 */
public class QPIArea implements Serializable {

	private String areaCode;
	private String areaId;
	private String areaName;
	/**
	 * The paging fields are primitives, so an area never given them reads endIndex 0, totalCount 0
	 * and hasNext false. A caller cannot tell that apart from a real final page with those values.
	 */
	private int endIndex;
	/**
	 * The accessor here is isHasNext, while EquipmentRecord and QPICity use getHasNext for the
	 * same kind of field.
	 */
	private boolean hasNext;
	private int totalCount;
	private String version;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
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
