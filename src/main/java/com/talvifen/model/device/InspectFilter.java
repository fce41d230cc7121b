/*
 * Serializable bag of filter choices: a rule, an interval, a location and a project, each kept as
 * an id beside its display name, plus two integer counts. Every field is a plain get/set with no
 * checks or defaults, so the object carries only what callers put into it and hands it on
 * unchanged.
 */
package com.talvifen.model.device;

import java.io.Serializable;

/**
 * Used by InspectTask2Activity, InspectRoomsActivity, InspectEquipList2Activity.
 */
public class InspectFilter implements Serializable {

	/**
	 * An int, so it reads 0 until set, unlike the String fields, which read null.
	 */
	private int checkedDCount;
	private String dmsRuleId;
	private String dmsRuleName;
	/**
	 * The interval number is held as text beside intervalType and is not parsed here.
	 */
	private String intervalNum;
	private String intervalType;
	private String locationId;
	private String locationName;
	private String projectId;
	private String projectName;
	/**
	 * Also 0 until set; nothing in this class relates it to checkedDCount.
	 */
	private int totalDCount;

	public int getCheckedDCount() {
		return checkedDCount;
	}

	public void setCheckedDCount(int checkedDCount) {
		this.checkedDCount = checkedDCount;
	}

	public String getDmsRuleId() {
		return dmsRuleId;
	}

	public void setDmsRuleId(String dmsRuleId) {
		this.dmsRuleId = dmsRuleId;
	}

	public String getDmsRuleName() {
		return dmsRuleName;
	}

	public void setDmsRuleName(String dmsRuleName) {
		this.dmsRuleName = dmsRuleName;
	}

	public String getIntervalNum() {
		return intervalNum;
	}

	public void setIntervalNum(String intervalNum) {
		this.intervalNum = intervalNum;
	}

	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	public int getTotalDCount() {
		return totalDCount;
	}

	public void setTotalDCount(int totalDCount) {
		this.totalDCount = totalDCount;
	}

}
