/*
 * Holds one close-reason record as four independent text fields, each read and written through its
 * own getter and setter pair with no validation. Any value, including null, is stored exactly as
 * passed, and every field stays null until its setter runs.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getCloseTaskReason.
 */
public class QPICloseTaskReason implements Serializable {

	private String closeReasonCode;
	private String closeReasonId;
	private String closeReasonName;
	private String closeReasonState;

	public String getCloseReasonCode() {
		return closeReasonCode;
	}

	public void setCloseReasonCode(String closeReasonCode) {
		this.closeReasonCode = closeReasonCode;
	}

	public String getCloseReasonId() {
		return closeReasonId;
	}

	public void setCloseReasonId(String closeReasonId) {
		this.closeReasonId = closeReasonId;
	}

	public String getCloseReasonName() {
		return closeReasonName;
	}

	public void setCloseReasonName(String closeReasonName) {
		this.closeReasonName = closeReasonName;
	}

	public String getCloseReasonState() {
		return closeReasonState;
	}

	public void setCloseReasonState(String closeReasonState) {
		this.closeReasonState = closeReasonState;
	}

}
