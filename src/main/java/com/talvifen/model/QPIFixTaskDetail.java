/*
 * Holds one fix task detail entry as text: prices and charges, duration, material, record text and
 * two states, submit time and user, follow-up user and a task id. Each field is written only by
 * its own setter, so no value here is computed from another.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFixTaskDetail.
 */
public class QPIFixTaskDetail implements Serializable {

	/**
	 * The price fields (detailArtificationPrice, detailLabourCharges, detailMaterialPrice and
	 * detailSumPrice) are text. Setting detailMaterialPrice to 10 and detailLabourCharges to 5
	 * leaves detailSumPrice untouched, or null if never set, because nothing adds them.
	 */
	private String detailArtificationPrice;
	/**
	 * detailDuration is stored as text, with no unit or parsing in this class.
	 */
	private String detailDuration;
	private String detailFollowUpUserId;
	private String detailFollowUpUserName;
	private String detailId;
	private String detailLabourCharges;
	private String detailMaintainProject;
	private String detailMaterial;
	private String detailMaterialPrice;
	private String detailRecord;
	/**
	 * detailRecordState and detailSelectState are two independent strings, and updating one
	 * through its setter leaves the other as it was.
	 */
	private String detailRecordState;
	private String detailSelectState;
	/**
	 * detailSubmitTime is raw text, so ordering details by submit time needs the caller to parse
	 * it or rely on a fixed-width format.
	 */
	private String detailSubmitTime;
	private String detailSubmitUserId;
	private String detailSubmitUserName;
	private String detailSumPrice;
	/**
	 * detailTaskId holds an id string and no object reference, so this class never loads or checks
	 * any related record.
	 */
	private String detailTaskId;

	public String getDetailArtificationPrice() {
		return detailArtificationPrice;
	}

	public void setDetailArtificationPrice(String detailArtificationPrice) {
		this.detailArtificationPrice = detailArtificationPrice;
	}

	public String getDetailDuration() {
		return detailDuration;
	}

	public void setDetailDuration(String detailDuration) {
		this.detailDuration = detailDuration;
	}

	public String getDetailFollowUpUserId() {
		return detailFollowUpUserId;
	}

	public void setDetailFollowUpUserId(String detailFollowUpUserId) {
		this.detailFollowUpUserId = detailFollowUpUserId;
	}

	public String getDetailFollowUpUserName() {
		return detailFollowUpUserName;
	}

	public void setDetailFollowUpUserName(String detailFollowUpUserName) {
		this.detailFollowUpUserName = detailFollowUpUserName;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getDetailLabourCharges() {
		return detailLabourCharges;
	}

	public void setDetailLabourCharges(String detailLabourCharges) {
		this.detailLabourCharges = detailLabourCharges;
	}

	public String getDetailMaintainProject() {
		return detailMaintainProject;
	}

	public void setDetailMaintainProject(String detailMaintainProject) {
		this.detailMaintainProject = detailMaintainProject;
	}

	public String getDetailMaterial() {
		return detailMaterial;
	}

	public void setDetailMaterial(String detailMaterial) {
		this.detailMaterial = detailMaterial;
	}

	public String getDetailMaterialPrice() {
		return detailMaterialPrice;
	}

	public void setDetailMaterialPrice(String detailMaterialPrice) {
		this.detailMaterialPrice = detailMaterialPrice;
	}

	public String getDetailRecord() {
		return detailRecord;
	}

	public void setDetailRecord(String detailRecord) {
		this.detailRecord = detailRecord;
	}

	public String getDetailRecordState() {
		return detailRecordState;
	}

	public void setDetailRecordState(String detailRecordState) {
		this.detailRecordState = detailRecordState;
	}

	public String getDetailSelectState() {
		return detailSelectState;
	}

	public void setDetailSelectState(String detailSelectState) {
		this.detailSelectState = detailSelectState;
	}

	public String getDetailSubmitTime() {
		return detailSubmitTime;
	}

	public void setDetailSubmitTime(String detailSubmitTime) {
		this.detailSubmitTime = detailSubmitTime;
	}

	public String getDetailSubmitUserId() {
		return detailSubmitUserId;
	}

	public void setDetailSubmitUserId(String detailSubmitUserId) {
		this.detailSubmitUserId = detailSubmitUserId;
	}

	public String getDetailSubmitUserName() {
		return detailSubmitUserName;
	}

	public void setDetailSubmitUserName(String detailSubmitUserName) {
		this.detailSubmitUserName = detailSubmitUserName;
	}

	public String getDetailSumPrice() {
		return detailSumPrice;
	}

	/**
	 * setDetailSumPrice accepts any string, so a total that disagrees with the other price fields
	 * is stored as is.
	 */
	public void setDetailSumPrice(String detailSumPrice) {
		this.detailSumPrice = detailSumPrice;
	}

	public String getDetailTaskId() {
		return detailTaskId;
	}

	public void setDetailTaskId(String detailTaskId) {
		this.detailTaskId = detailTaskId;
	}

}
