/*
 * Holds one visitor pass or invitation record as plain fields with getters and setters, and being
 * Serializable it can be put whole into an Intent or Bundle. Every field is a String or an int, so
 * serialization needs no other type; no value is checked, converted or derived here, and times
 * stay as the text they were given.
 */
package com.talvifen.ui.vistors.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getInvitationHistory, getVistorPass and getVistorPassResult.
 */
public class VistorPass implements Serializable {

	private String actionHistories;
	private String actionId;
	private String actionName;
	private String address;
	/**
	 * The two counts and the state are primitives, so a pass whose source lacked them reads 0
	 * rather than null.
	 */
	private int avaliableCount;
	private String codePath;
	/**
	 * Start, end and pass times are strings, not dates, so sorting or comparing them needs parsing
	 * first.
	 */
	private String endTime;
	private int leftCount;
	private String ownerName;
	private String passTime;
	private String phone;
	private String project;
	private String reason;
	private String startTime;
	private int state;
	private String vistorId;
	/**
	 * No serialVersionUID is declared, so the derived one changes with any field change and older
	 * serialized passes then fail to read back.
	 */
	private String vistorName;

	public String getActionHistories() {
		return actionHistories;
	}

	public void setActionHistories(String actionHistories) {
		this.actionHistories = actionHistories;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAvaliableCount() {
		return avaliableCount;
	}

	public void setAvaliableCount(int avaliableCount) {
		this.avaliableCount = avaliableCount;
	}

	public String getCodePath() {
		return codePath;
	}

	public void setCodePath(String codePath) {
		this.codePath = codePath;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getPassTime() {
		return passTime;
	}

	public void setPassTime(String passTime) {
		this.passTime = passTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getVistorId() {
		return vistorId;
	}

	public void setVistorId(String vistorId) {
		this.vistorId = vistorId;
	}

	public String getVistorName() {
		return vistorName;
	}

	public void setVistorName(String vistorName) {
		this.vistorName = vistorName;
	}

}
