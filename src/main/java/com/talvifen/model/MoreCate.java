/*
 * A mutable bean that bundles a list of Cate entries with cateNum and manHour, both kept as text.
 */
package com.talvifen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Used by AutoFormActivity, CateMoreActivity, RecordDetailActivity.
 */
public class MoreCate implements Serializable {

	/**
	 * Serializing a MoreCate also serializes each element of this list, which works only if the
	 * element type is serializable. The list is held by reference and is null until set.
	 */
	private ArrayList<Cate> cateList;
	private String cateNum;
	private String manHour;

	public ArrayList<Cate> getCateList() {
		return cateList;
	}

	public void setCateList(ArrayList<Cate> cateList) {
		this.cateList = cateList;
	}

	public String getCateNum() {
		return cateNum;
	}

	public void setCateNum(String cateNum) {
		this.cateNum = cateNum;
	}

	public String getManHour() {
		return manHour;
	}

	public void setManHour(String manHour) {
		this.manHour = manHour;
	}

}
