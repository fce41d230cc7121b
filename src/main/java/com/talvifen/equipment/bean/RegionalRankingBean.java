/*
 * Ranking row for one project. It holds task totals and a rate, plus working totals and a rate,
 * each with a get/set pair.
 */
package com.talvifen.equipment.bean;

public class RegionalRankingBean {
	/**
	 * The underscore is kept in the accessor names getProject_name and setProject_name.
	 */
	private String project_name;
	private String projectId;
	/**
	 * Task totals are strings, while the working totals are ints, so summing or comparing them
	 * needs parsing first.
	 */
	private String taskTotal;
	private String taskFinishTotal;
	/**
	 * taskRate is a double, but workingRate is an int. A value such as 87.5 fits taskRate, while
	 * workingRate holds whole numbers only.
	 */
	private double taskRate;
	private int workingTotal;
	private int workingFinishTotal;
	private int workingRate;

	public int getWorkingRate() {
		return workingRate;
	}

	public void setWorkingRate(int workingRate) {
		this.workingRate = workingRate;
	}

	public int getWorkingFinishTotal() {
		return workingFinishTotal;
	}

	public void setWorkingFinishTotal(int workingFinishTotal) {
		this.workingFinishTotal = workingFinishTotal;
	}

	public String getTaskTotal() {
		return taskTotal;
	}

	public void setTaskTotal(String taskTotal) {
		this.taskTotal = taskTotal;
	}

	public String getTaskFinishTotal() {
		return taskFinishTotal;
	}

	public void setTaskFinishTotal(String taskFinishTotal) {
		this.taskFinishTotal = taskFinishTotal;
	}

	public double getTaskRate() {
		return taskRate;
	}

	public void setTaskRate(double taskRate) {
		this.taskRate = taskRate;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getWorkingTotal() {
		return workingTotal;
	}

	public void setWorkingTotal(int workingTotal) {
		this.workingTotal = workingTotal;
	}

}
