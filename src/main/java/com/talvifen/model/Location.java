/*
 * A mutable bean for one location, holding its id, name, detail text and project id, plus a list
 * of building names kept as an ArrayList of strings.
 */
package com.talvifen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Used by HomePageActivity2, HomePagePresenter, PublicFunction.
 */
public class Location implements Serializable {

	/**
	 * getBuildingList returns this same list object, and setBuildingList keeps the caller's own
	 * list. A change made through either reference therefore changes what this Location holds. The
	 * field is null until set, so callers must check for null before iterating.
	 */
	private ArrayList<String> buildingList;
	private String locationDetail;
	private String locationId;
	private String locationName;
	private String projectId;

	public ArrayList<String> getBuildingList() {
		return buildingList;
	}

	public void setBuildingList(ArrayList<String> buildingList) {
		this.buildingList = buildingList;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	public void setLocationDetail(String locationDetail) {
		this.locationDetail = locationDetail;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

}
