/*
 * Holds one system setting as five String fields (id, name, state, operator, operate date) with
 * plain getters and setters and no other logic; each field reads null until set.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getSystemSetting.
 */
public class SystemSetting implements Serializable {

	private String settingId;
	private String settingName;
	/**
	 * The date stays text; nothing here parses or formats it.
	 */
	private String settingOperateDate;
	private String settingOperator;
	/**
	 * A String rather than a boolean or an int, so callers compare it with equals.
	 */
	private String settingState;

	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}

	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public String getSettingOperateDate() {
		return settingOperateDate;
	}

	public void setSettingOperateDate(String settingOperateDate) {
		this.settingOperateDate = settingOperateDate;
	}

	public String getSettingOperator() {
		return settingOperator;
	}

	public void setSettingOperator(String settingOperator) {
		this.settingOperator = settingOperator;
	}

	public String getSettingState() {
		return settingState;
	}

	public void setSettingState(String settingState) {
		this.settingState = settingState;
	}

}
