/*
 * Holds one task record as a plain mutable bean. It has title and detail texts, a start and end
 * date, a state, the user, rule and template ids, project and area ids, and size and version
 * values. It only stores them.
 */
package com.talvifen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Filled from the server's XML by XMLParseTool.getCompanyTaskFromInputStream.
 */
public class CompanyTask implements Serializable {

	/**
	 * areaIds is a single String while projectIds is a List, so callers read the two differently.
	 */
	private String areaIds;
	private String detail;
	/**
	 * The start and end dates are plain text. Nothing here checks that the start comes before the
	 * end or fixes their format.
	 */
	private String endDate;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * this bean. A list that was never set is null, not empty.
	 */
	private List<String> projectIds;
	private String ruleId;
	/**
	 * size is text, not a number, so parse it before any counting.
	 */
	private String size;
	/**
	 * A single template id and a list of template ids sit side by side, and nothing here keeps
	 * them consistent.
	 */
	private String standardTemplateId;
	private List<String> standardTemplateIds;
	private String startDate;
	private String state;
	private String title;
	private String userId;
	private String version;

	public String getAreaIds() {
		return areaIds;
	}

	public void setAreaIds(String areaIds) {
		this.areaIds = areaIds;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<String> getProjectIds() {
		return projectIds;
	}

	public void setProjectIds(List<String> projectIds) {
		this.projectIds = projectIds;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStandardTemplateId() {
		return standardTemplateId;
	}

	public void setStandardTemplateId(String standardTemplateId) {
		this.standardTemplateId = standardTemplateId;
	}

	public List<String> getStandardTemplateIds() {
		return standardTemplateIds;
	}

	public void setStandardTemplateIds(List<String> standardTemplateIds) {
		this.standardTemplateIds = standardTemplateIds;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
