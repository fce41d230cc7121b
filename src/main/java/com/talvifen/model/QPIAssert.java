/*
 * A mutable bean for one entry with seven text fields: name, code, model, branch, description,
 * install date and install spot.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Used by AssertListActivity, AssertRecordActivity.
 */
public class QPIAssert implements Serializable {

	/**
	 * Each field is a String that reads null until set, and the setters accept null and empty
	 * values alike.
	 */
	private String assertBranch;
	private String assertCode;
	private String assertDescription;
	/**
	 * assertInstallDate is text that nothing parses or validates, so comparing or sorting by date
	 * needs a parse step first.
	 */
	private String assertInstallDate;
	private String assertInstallSpot;
	private String assertModel;
	private String assertName;

	public String getAssertBranch() {
		return assertBranch;
	}

	public void setAssertBranch(String assertBranch) {
		this.assertBranch = assertBranch;
	}

	public String getAssertCode() {
		return assertCode;
	}

	public void setAssertCode(String assertCode) {
		this.assertCode = assertCode;
	}

	public String getAssertDescription() {
		return assertDescription;
	}

	public void setAssertDescription(String assertDescription) {
		this.assertDescription = assertDescription;
	}

	public String getAssertInstallDate() {
		return assertInstallDate;
	}

	public void setAssertInstallDate(String assertInstallDate) {
		this.assertInstallDate = assertInstallDate;
	}

	public String getAssertInstallSpot() {
		return assertInstallSpot;
	}

	public void setAssertInstallSpot(String assertInstallSpot) {
		this.assertInstallSpot = assertInstallSpot;
	}

	public String getAssertModel() {
		return assertModel;
	}

	public void setAssertModel(String assertModel) {
		this.assertModel = assertModel;
	}

	public String getAssertName() {
		return assertName;
	}

	public void setAssertName(String assertName) {
		this.assertName = assertName;
	}

}
