/*
 * A mutable bean carrying four rate values and a status, all held as text exactly as set, with no
 * numeric check or range limit.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getProjectStatistics.
 */
public class ProjectStatisticsBean implements Serializable {

	/**
	 * The rates are Strings, so any math or charting needs parsing. A value with a trailing
	 * percent sign would make Double.parseDouble throw, and an unset rate is null.
	 */
	private String problemFindingRate;
	private String rectCompletionRate;
	/**
	 * status is also text, and this class gives it no meaning of its own.
	 */
	private String status;
	private String sweepCoveraeRate;
	private String taskCompletionRate;

	public String getProblemFindingRate() {
		return problemFindingRate;
	}

	public void setProblemFindingRate(String problemFindingRate) {
		this.problemFindingRate = problemFindingRate;
	}

	public String getRectCompletionRate() {
		return rectCompletionRate;
	}

	public void setRectCompletionRate(String rectCompletionRate) {
		this.rectCompletionRate = rectCompletionRate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSweepCoveraeRate() {
		return sweepCoveraeRate;
	}

	public void setSweepCoveraeRate(String sweepCoveraeRate) {
		this.sweepCoveraeRate = sweepCoveraeRate;
	}

	public String getTaskCompletionRate() {
		return taskCompletionRate;
	}

	public void setTaskCompletionRate(String taskCompletionRate) {
		this.taskCompletionRate = taskCompletionRate;
	}

}
