/*
 * Holds one task source entry as three independent text fields (id, name and state), read and
 * written only through their getters and setters.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFixTaskSource.
 */
public class QPIFixTaskSource implements Serializable {

	private String taskSourceId;
	private String taskSourceName;
	private String taskSourceState;

	public String getTaskSourceId() {
		return taskSourceId;
	}

	public void setTaskSourceId(String taskSourceId) {
		this.taskSourceId = taskSourceId;
	}

	public String getTaskSourceName() {
		return taskSourceName;
	}

	public void setTaskSourceName(String taskSourceName) {
		this.taskSourceName = taskSourceName;
	}

	public String getTaskSourceState() {
		return taskSourceState;
	}

	/**
	 * The setter stores null as readily as any other value, which clears the state.
	 */
	public void setTaskSourceState(String taskSourceState) {
		this.taskSourceState = taskSourceState;
	}

}
