/*
 * Holds one service type entry as three text fields (id, name and state), each null until its
 * setter runs and stored as passed.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFixTaskServiceType.
 */
public class QPIFixTaskServiceType implements Serializable {

	private String taskServiceTypeId;
	private String taskServiceTypeName;
	private String taskServiceTypeState;

	public String getTaskServiceTypeId() {
		return taskServiceTypeId;
	}

	public void setTaskServiceTypeId(String taskServiceTypeId) {
		this.taskServiceTypeId = taskServiceTypeId;
	}

	public String getTaskServiceTypeName() {
		return taskServiceTypeName;
	}

	public void setTaskServiceTypeName(String taskServiceTypeName) {
		this.taskServiceTypeName = taskServiceTypeName;
	}

	/**
	 * taskServiceTypeState is free text, and this class attaches no meaning to any particular
	 * value.
	 */
	public String getTaskServiceTypeState() {
		return taskServiceTypeState;
	}

	public void setTaskServiceTypeState(String taskServiceTypeState) {
		this.taskServiceTypeState = taskServiceTypeState;
	}

}
