package com.talvifen.model;

import java.io.Serializable;

/**
 * A repair category of the team statistics with its open task count, from the JSON array in the v22 element that XMLParseTool reads.
 */
public class MyTeamCateBean implements Serializable {

	private String cateIds;
	private String cateName;
	private int taskCount;

	public String getCateIds() {
		return cateIds;
	}

	public void setCateIds(String cateIds) {
		this.cateIds = cateIds;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

}
