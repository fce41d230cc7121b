/*
 * Holds four mutable sign-in result fields behind plain getters and setters, with no logic of its
 * own.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Used by BasicDataUploadTool.
 */
public class SignInResult implements Serializable {

	private String buildLocation;
	private String checkTime;
	/**
	 * An int, so it reads 0 until setFlag is called; the class gives no meaning to particular
	 * values.
	 */
	private int flag;
	private String signInId;

	public String getBuildLocation() {
		return buildLocation;
	}

	public void setBuildLocation(String buildLocation) {
		this.buildLocation = buildLocation;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getSignInId() {
		return signInId;
	}

	public void setSignInId(String signInId) {
		this.signInId = signInId;
	}

}
