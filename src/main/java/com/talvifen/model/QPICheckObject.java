/*
 * A mutable bean for one check object. It holds the object's id and name, the text fields
 * checkObjectAddressIds and checkObjectQPIIds, a version and an oper value.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getCheckObjectsFromInputStream.
 */
public class QPICheckObject implements Serializable {

	/**
	 * Each of these Ids fields is a single string. If it holds several ids, splitting them is left
	 * to the caller, since nothing here parses them.
	 */
	private String checkObjectAddressIds;
	private String checkObjectId;
	private String checkObjectName;
	private String checkObjectQPIIds;
	private String maxVersioin;
	/**
	 * oper is plain text, and no fixed set of values is enforced here.
	 */
	private String oper;

	public String getCheckObjectAddressIds() {
		return checkObjectAddressIds;
	}

	public void setCheckObjectAddressIds(String checkObjectAddressIds) {
		this.checkObjectAddressIds = checkObjectAddressIds;
	}

	public String getCheckObjectId() {
		return checkObjectId;
	}

	public void setCheckObjectId(String checkObjectId) {
		this.checkObjectId = checkObjectId;
	}

	public String getCheckObjectName() {
		return checkObjectName;
	}

	public void setCheckObjectName(String checkObjectName) {
		this.checkObjectName = checkObjectName;
	}

	public String getCheckObjectQPIIds() {
		return checkObjectQPIIds;
	}

	public void setCheckObjectQPIIds(String checkObjectQPIIds) {
		this.checkObjectQPIIds = checkObjectQPIIds;
	}

	public String getMaxVersioin() {
		return maxVersioin;
	}

	public void setMaxVersioin(String maxVersioin) {
		this.maxVersioin = maxVersioin;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

}
