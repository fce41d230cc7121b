/*
 * A mutable bean that describes one place as a chain of id and name pairs: area, project,
 * compound, street, block, unit, floor and room, plus maxVersion. Each level is stored on its own.
 * Nothing checks that a floorId belongs to the given unitId, or that an id matches its name. Any
 * level can be null, for example in an entry whose floor and room were never set, so callers
 * reading a deeper level must handle null.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getAuthorizedBuildings.
 */
public class QPIBuilding implements Serializable {

	/**
	 * The id and the name of a level have separate setters. Setting areaId does not update
	 * areaName, so both must be set together to stay in step.
	 */
	private String areaId;
	private String areaName;
	private String blockId;
	private String blockName;
	private String compoundId;
	private String compoundName;
	private String floorId;
	private String floorName;
	/**
	 * maxVersion is text, and comparing two versions as strings places "9" after "10", so numeric
	 * comparison needs parsing.
	 */
	private String maxVersion;
	private String projectId;
	private String projectName;
	/**
	 * roomId and roomName are the deepest level held here. Setting them does not fill in any of
	 * the higher levels.
	 */
	private String roomId;
	private String roomName;
	private String streetId;
	private String streetName;
	private String unitId;
	private String unitName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public String getCompoundId() {
		return compoundId;
	}

	public void setCompoundId(String compoundId) {
		this.compoundId = compoundId;
	}

	public String getCompoundName() {
		return compoundName;
	}

	public void setCompoundName(String compoundName) {
		this.compoundName = compoundName;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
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

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getStreetId() {
		return streetId;
	}

	public void setStreetId(String streetId) {
		this.streetId = streetId;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

}
