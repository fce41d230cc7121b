/*
 * Holds one user's data as 22 String fields with plain getters and setters and no logic: nothing
 * here parses, validates or links the values, and every field reads null until set. Since all
 * fields are Strings, Java serialization of a User needs nothing further.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getAssitantsList and getUserList.
 */
public class User implements Serializable {

	private String certificate;
	/**
	 * A time held as text with no parsing or format check.
	 */
	private String historyTime;
	/**
	 * A String, so it holds whatever the setter received; no set of allowed values is enforced.
	 */
	private String lastCheckType;
	/**
	 * myUserId, userId and userIdMine are three independent fields; setting one never updates the
	 * others, so code that needs an id must read the right one.
	 */
	private String myUserId;
	/**
	 * A String, not a number; any arithmetic needs a parse by the caller.
	 */
	private String percent;
	private String personType;
	/**
	 * One String; the class does not split it, and the same holds for supportCategorys.
	 */
	private String professions;
	private String projectId;
	private String projectName;
	/**
	 * specialtyOne, specialtyTwo and specialtyThree are separate slots, declared in alphabetical
	 * rather than numeric order; that order has no effect on behavior.
	 */
	private String specialtyOne;
	private String specialtyThree;
	private String specialtyTwo;
	/**
	 * state and workState are separate Strings with no link between them in this class.
	 */
	private String state;
	private String supportCategorys;
	private String team;
	/**
	 * Kept as text, so comparing two values as Strings is lexical, not numeric: "9" sorts after
	 * "10".
	 */
	private String timestampVersion;
	private String userAccount;
	private String userId;
	private String userIdMine;
	private String userName;
	private String userType;
	private String workState;

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getLastCheckType() {
		return lastCheckType;
	}

	public void setLastCheckType(String lastCheckType) {
		this.lastCheckType = lastCheckType;
	}

	public String getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(String myUserId) {
		this.myUserId = myUserId;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public String getProfessions() {
		return professions;
	}

	public void setProfessions(String professions) {
		this.professions = professions;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSpecialtyOne() {
		return specialtyOne;
	}

	public void setSpecialtyOne(String specialtyOne) {
		this.specialtyOne = specialtyOne;
	}

	public String getSpecialtyThree() {
		return specialtyThree;
	}

	public void setSpecialtyThree(String specialtyThree) {
		this.specialtyThree = specialtyThree;
	}

	public String getSpecialtyTwo() {
		return specialtyTwo;
	}

	public void setSpecialtyTwo(String specialtyTwo) {
		this.specialtyTwo = specialtyTwo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSupportCategorys() {
		return supportCategorys;
	}

	public void setSupportCategorys(String supportCategorys) {
		this.supportCategorys = supportCategorys;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getTimestampVersion() {
		return timestampVersion;
	}

	public void setTimestampVersion(String timestampVersion) {
		this.timestampVersion = timestampVersion;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIdMine() {
		return userIdMine;
	}

	public void setUserIdMine(String userIdMine) {
		this.userIdMine = userIdMine;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getWorkState() {
		return workState;
	}

	public void setWorkState(String workState) {
		this.workState = workState;
	}

}
