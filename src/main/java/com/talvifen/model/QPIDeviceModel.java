/*
 * Holds one device model entry with text brand id, model id, name and version, plus an int end
 * index, an int total count and a boolean flag. Each value is reachable only through its own
 * getter and setter.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDeviceModelListFromInputStream.
 */
public class QPIDeviceModel implements Serializable {

	/**
	 * brandId is only an id, and no brand name is stored in this class.
	 */
	private String brandId;
	/**
	 * The two int fields and hasNext default to 0 and false when nothing sets them.
	 */
	private int endIndex;
	private boolean hasNext;
	private String modelId;
	private String modelName;
	private int totalCount;
	private String version;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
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

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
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
