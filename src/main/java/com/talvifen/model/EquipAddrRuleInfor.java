/*
 * Holds one check point and one rule within a project as text ids and names, plus a deal time, a
 * frequency and a version. The class only stores them.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getEquipAddrRuleInforFromInputStream.
 */
public class EquipAddrRuleInfor implements Serializable {

	private String checkPointId;
	private String checkPointName;
	/**
	 * dealTime and frequency are text, so callers parse them before any time arithmetic. Their
	 * units are not fixed here.
	 */
	private String dealTime;
	private String frequency;
	private String projectId;
	private String ruleId;
	private String ruleName;
	/**
	 * version is text, and comparing it as a string puts "10" before "9".
	 */
	private String version;

	public String getCheckPointId() {
		return checkPointId;
	}

	public void setCheckPointId(String checkPointId) {
		this.checkPointId = checkPointId;
	}

	public String getCheckPointName() {
		return checkPointName;
	}

	public void setCheckPointName(String checkPointName) {
		this.checkPointName = checkPointName;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
