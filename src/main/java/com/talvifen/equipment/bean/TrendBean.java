/*
 * Trend series data: date labels with task and working rates, each held as a string array.
 */
package com.talvifen.equipment.bean;

public class TrendBean {
	private String[] date;
	private String[] taskRate;
	private String[] workingRate;

	public String[] getWorkingRate() {
		return workingRate;
	}

	/**
	 * Setters keep the caller's array reference, so later changes to that array show through the
	 * getters.
	 */
	public void setWorkingRate(String[] workingRate) {
		this.workingRate = workingRate;
	}

	public String[] getTaskRate() {
		return taskRate;
	}

	public void setTaskRate(String[] taskRate) {
		this.taskRate = taskRate;
	}

	public String[] getDate() {
		return date;
	}

	public void setDate(String[] date) {
		this.date = date;
	}
}
