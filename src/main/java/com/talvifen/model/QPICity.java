/*
 * A mutable bean for one city (id, code, name, province, version) that also carries paging data on
 * each item: endIndex, totalCount and hasNext.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getCitiesFromInputStream.
 */
public class QPICity implements Serializable {

	private String cityCode;
	private String cityId;
	private String cityName;
	/**
	 * The paging fields are primitives, so they read 0, 0 and false until set, the same as a real
	 * final page with those values.
	 */
	private int endIndex;
	private boolean hasNext;
	private String province;
	private int totalCount;
	private String version;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * getHasNext and doHasNext both read the same field, so they always agree and either one can
	 * be used.
	 */
	public boolean getHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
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

	/** Whether the server has more cities after this page. */
	public boolean doHasNext() {
		// Reads hasNext without changing it, so repeated calls give the same answer until
		// setHasNext runs.
		return hasNext;
	}

}
