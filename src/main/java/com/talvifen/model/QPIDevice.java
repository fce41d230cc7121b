/*
 * Carries one device record as a flat set of text fields: identifiers, display names, codes,
 * contact details, times and the ids of related city, project, brand, model, building, location
 * and parent records. Each field has a plain getter and setter pair, so the object is filled field
 * by field after construction. Nothing keeps the fields consistent with each other, and a reader
 * sees whatever combination the caller set, with null for any field never set. It implements
 * Serializable without declaring serialVersionUID, so the runtime derives that id from the class
 * shape, and adding or removing a field changes it.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDeviceFromInputStream.
 */
public class QPIDevice implements Serializable {

	/**
	 * cityId and cityName are separate values, and changing one through its setter leaves the
	 * other as it was, so a caller that switches city must set both.
	 */
	private String cityId;
	private String cityName;
	private String deviceAddress;
	/**
	 * The child id, name and name code form their own group beside deviceId, deviceName and
	 * deviceNameCode, and no method copies values between the two groups.
	 */
	private String deviceChildId;
	private String deviceChildName;
	private String deviceChildNameCode;
	private String deviceCode;
	private String deviceConstructionContrator;
	private String deviceContactPerson;
	private String deviceContactPersonPhoneNumber;
	private String deviceDescription;
	/**
	 * Expiration and installation times are kept as raw text, so ordering or date arithmetic
	 * requires the caller to parse them first; String.compareTo orders them by characters, not by
	 * time.
	 */
	private String deviceExpirationTime;
	private String deviceId;
	private String deviceInstallationTime;
	/**
	 * deviceLevelId and deviceLevelId2 are two independent fields, as are deviceName and
	 * deviceName2 below, and setting one never updates its counterpart.
	 */
	private String deviceLevelId;
	private String deviceLevelId2;
	private String deviceLevelName;
	private String deviceLocation;
	private String deviceName;
	private String deviceName2;
	private String deviceNameCode;
	/**
	 * deviceNumber is text, so a value such as 007 keeps its leading zeros, and numeric handling
	 * needs an explicit parse.
	 */
	private String deviceNumber;
	private String deviceSystemId;
	/**
	 * engioneRoomId and projectId hold ids only; the matching projectName is stored separately
	 * below and is never checked against projectId.
	 */
	private String engioneRoomId;
	private String projectId;
	private String projectName;
	/**
	 * From here on the fields come as id and name pairs for brand, model and parent, plus lone
	 * building and location ids, each stored without checking that an id and its name belong
	 * together.
	 */
	private String brandId;
	private String brandName;
	private String buildingId;
	private String locationId;
	private String modelId;
	private String modelName;
	private String parentId;
	private String parentName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceChildId() {
		return deviceChildId;
	}

	public void setDeviceChildId(String deviceChildId) {
		this.deviceChildId = deviceChildId;
	}

	public String getDeviceChildName() {
		return deviceChildName;
	}

	public void setDeviceChildName(String deviceChildName) {
		this.deviceChildName = deviceChildName;
	}

	public String getDeviceChildNameCode() {
		return deviceChildNameCode;
	}

	public void setDeviceChildNameCode(String deviceChildNameCode) {
		this.deviceChildNameCode = deviceChildNameCode;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getDeviceConstructionContrator() {
		return deviceConstructionContrator;
	}

	public void setDeviceConstructionContrator(String deviceConstructionContrator) {
		this.deviceConstructionContrator = deviceConstructionContrator;
	}

	public String getDeviceContactPerson() {
		return deviceContactPerson;
	}

	public void setDeviceContactPerson(String deviceContactPerson) {
		this.deviceContactPerson = deviceContactPerson;
	}

	/**
	 * The phone number is text, so formatting characters and leading zeros are kept exactly as
	 * given.
	 */
	public String getDeviceContactPersonPhoneNumber() {
		return deviceContactPersonPhoneNumber;
	}

	public void setDeviceContactPersonPhoneNumber(String deviceContactPersonPhoneNumber) {
		this.deviceContactPersonPhoneNumber = deviceContactPersonPhoneNumber;
	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	public String getDeviceExpirationTime() {
		return deviceExpirationTime;
	}

	public void setDeviceExpirationTime(String deviceExpirationTime) {
		this.deviceExpirationTime = deviceExpirationTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * This class defines no equals or hashCode of its own, so two QPIDevice objects with the same
	 * deviceId are still distinct objects in collections and comparisons.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceInstallationTime() {
		return deviceInstallationTime;
	}

	public void setDeviceInstallationTime(String deviceInstallationTime) {
		this.deviceInstallationTime = deviceInstallationTime;
	}

	public String getDeviceLevelId() {
		return deviceLevelId;
	}

	public void setDeviceLevelId(String deviceLevelId) {
		this.deviceLevelId = deviceLevelId;
	}

	public String getDeviceLevelId2() {
		return deviceLevelId2;
	}

	public void setDeviceLevelId2(String deviceLevelId2) {
		this.deviceLevelId2 = deviceLevelId2;
	}

	public String getDeviceLevelName() {
		return deviceLevelName;
	}

	public void setDeviceLevelName(String deviceLevelName) {
		this.deviceLevelName = deviceLevelName;
	}

	public String getDeviceLocation() {
		return deviceLocation;
	}

	public void setDeviceLocation(String deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName2() {
		return deviceName2;
	}

	public void setDeviceName2(String deviceName2) {
		this.deviceName2 = deviceName2;
	}

	public String getDeviceNameCode() {
		return deviceNameCode;
	}

	public void setDeviceNameCode(String deviceNameCode) {
		this.deviceNameCode = deviceNameCode;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public String getDeviceSystemId() {
		return deviceSystemId;
	}

	public void setDeviceSystemId(String deviceSystemId) {
		this.deviceSystemId = deviceSystemId;
	}

	public String getEngioneRoomId() {
		return engioneRoomId;
	}

	public void setEngioneRoomId(String engioneRoomId) {
		this.engioneRoomId = engioneRoomId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	/**
	 * Like every setter here it overwrites the field with no null check, so passing null clears
	 * parentName.
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

}
