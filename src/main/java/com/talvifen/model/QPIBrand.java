/*
 * A mutable bean for one brand (id, name, levelId, version) plus paging data stored on each item.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getBrandListFromInputStream.
 */
public class QPIBrand implements Serializable {

	private String brandId;
	private String brandName;
	/**
	 * endIndex and totalCount read 0, and hasNext reads false, until set. Nothing here keeps these
	 * values consistent across brands from the same response.
	 */
	private int endIndex;
	private boolean hasNext;
	private String levelId;
	private int totalCount;
	private String version;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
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

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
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
