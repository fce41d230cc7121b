/*
 * Holds one QPI definition as thirty-six String properties and one double, spaceCoverRate, each
 * with a getter and setter that store and return the value as given. Flags, scores, weights and
 * versions all stay as text, so each consumer parses them itself and must cope with null for
 * anything not set. spaceCoverRate is the only primitive, so unlike the rest it can never be null
 * and reads 0.0 until set.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiInfoList.
 */
public class QpiInfo implements Serializable {

	private String category;
	private String categorySubdivesion;
	private String checkMethod;
	private String checkPoints;
	private String companyCheckMethod;
	private String contentDesc;
	/**
	 * delFlag, flag, nextFlag and hasSubQpi are Strings, not booleans, so testing them is a text
	 * comparison. Put the constant first in equals so that a null field gives false instead of a
	 * NullPointerException.
	 */
	private String delFlag;
	private String deptManager;
	private String domain;
	/**
	 * evalScore, score and weight are text, so combining them, say a score times a weight, needs
	 * Double.parseDouble on each. That call throws on null or non-numeric input.
	 */
	private String evalScore;
	private String evalStandard;
	private String extendsColoum;
	/**
	 * firstVersion and lastVersion are independent strings, and the class does not check that one
	 * precedes the other.
	 */
	private String firstVersion;
	private String flag;
	private String hasSubQpi;
	/**
	 * interval is kept as text, so any unit or numeric meaning is applied by the code that reads
	 * it.
	 */
	private String interval;
	private String investigate;
	/**
	 * isCheckPointMustRecord is a String despite its is- prefix. Its accessor is therefore
	 * getIsCheckPointMustRecord rather than a boolean isX method, and bean tools see a String
	 * property of that name.
	 */
	private String isCheckPointMustRecord;
	private String lastVersion;
	private String masterInvestigate;
	private String nextFlag;
	private String pointSys;
	private String projectManager;
	private String qpiCode;
	private String qpiId;
	private String qpiproperty;
	/**
	 * range is a plain String, and nothing here splits it into bounds.
	 */
	private String range;
	/**
	 * regionIds and regionNames are two separate strings, so if each lists several regions,
	 * nothing here keeps their items aligned.
	 */
	private String regionIds;
	private String regionNames;
	private String satrap;
	private String score;
	private String size;
	/**
	 * A QpiInfo whose setSpaceCoverRate was never called reports 0.0, which looks the same as a
	 * real rate of zero.
	 */
	private double spaceCoverRate;
	private String standardTemplateId;
	private String type;
	private String version;
	private String weight;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategorySubdivesion() {
		return categorySubdivesion;
	}

	public void setCategorySubdivesion(String categorySubdivesion) {
		this.categorySubdivesion = categorySubdivesion;
	}

	public String getCheckMethod() {
		return checkMethod;
	}

	public void setCheckMethod(String checkMethod) {
		this.checkMethod = checkMethod;
	}

	public String getCheckPoints() {
		return checkPoints;
	}

	public void setCheckPoints(String checkPoints) {
		this.checkPoints = checkPoints;
	}

	public String getCompanyCheckMethod() {
		return companyCheckMethod;
	}

	public void setCompanyCheckMethod(String companyCheckMethod) {
		this.companyCheckMethod = companyCheckMethod;
	}

	public String getContentDesc() {
		return contentDesc;
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getDeptManager() {
		return deptManager;
	}

	public void setDeptManager(String deptManager) {
		this.deptManager = deptManager;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEvalScore() {
		return evalScore;
	}

	public void setEvalScore(String evalScore) {
		this.evalScore = evalScore;
	}

	public String getEvalStandard() {
		return evalStandard;
	}

	public void setEvalStandard(String evalStandard) {
		this.evalStandard = evalStandard;
	}

	public String getExtendsColoum() {
		return extendsColoum;
	}

	public void setExtendsColoum(String extendsColoum) {
		this.extendsColoum = extendsColoum;
	}

	public String getFirstVersion() {
		return firstVersion;
	}

	public void setFirstVersion(String firstVersion) {
		this.firstVersion = firstVersion;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getHasSubQpi() {
		return hasSubQpi;
	}

	public void setHasSubQpi(String hasSubQpi) {
		this.hasSubQpi = hasSubQpi;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getInvestigate() {
		return investigate;
	}

	public void setInvestigate(String investigate) {
		this.investigate = investigate;
	}

	public String getIsCheckPointMustRecord() {
		return isCheckPointMustRecord;
	}

	public void setIsCheckPointMustRecord(String isCheckPointMustRecord) {
		this.isCheckPointMustRecord = isCheckPointMustRecord;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getMasterInvestigate() {
		return masterInvestigate;
	}

	public void setMasterInvestigate(String masterInvestigate) {
		this.masterInvestigate = masterInvestigate;
	}

	public String getNextFlag() {
		return nextFlag;
	}

	public void setNextFlag(String nextFlag) {
		this.nextFlag = nextFlag;
	}

	public String getPointSys() {
		return pointSys;
	}

	public void setPointSys(String pointSys) {
		this.pointSys = pointSys;
	}

	public String getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(String projectManager) {
		this.projectManager = projectManager;
	}

	public String getQpiCode() {
		return qpiCode;
	}

	public void setQpiCode(String qpiCode) {
		this.qpiCode = qpiCode;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getQpiproperty() {
		return qpiproperty;
	}

	public void setQpiproperty(String qpiproperty) {
		this.qpiproperty = qpiproperty;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRegionIds() {
		return regionIds;
	}

	public void setRegionIds(String regionIds) {
		this.regionIds = regionIds;
	}

	public String getRegionNames() {
		return regionNames;
	}

	public void setRegionNames(String regionNames) {
		this.regionNames = regionNames;
	}

	public String getSatrap() {
		return satrap;
	}

	public void setSatrap(String satrap) {
		this.satrap = satrap;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * This getter returns a primitive, so callers never need a null check here, unlike every other
	 * getter in this class.
	 */
	public double getSpaceCoverRate() {
		return spaceCoverRate;
	}

	public void setSpaceCoverRate(double spaceCoverRate) {
		this.spaceCoverRate = spaceCoverRate;
	}

	public String getStandardTemplateId() {
		return standardTemplateId;
	}

	public void setStandardTemplateId(String standardTemplateId) {
		this.standardTemplateId = standardTemplateId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
