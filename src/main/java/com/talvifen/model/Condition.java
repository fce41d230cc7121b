/*
 * Holds one condition record as four text fields, with no logic or checks.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getUserConditionList.
 */
public class Condition implements Serializable {

	private String condition;
	private String conditionGroup;
	/**
	 * conditionSort is text, so sorting on it directly compares strings, where "10" comes before
	 * "9". Parse it to order numerically.
	 */
	private String conditionSort;
	private String conditionType;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConditionGroup() {
		return conditionGroup;
	}

	public void setConditionGroup(String conditionGroup) {
		this.conditionGroup = conditionGroup;
	}

	public String getConditionSort() {
		return conditionSort;
	}

	public void setConditionSort(String conditionSort) {
		this.conditionSort = conditionSort;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

}
