/*
 * Describes a room-type region on a floor-plan file: a rectangle given by upper-left and
 * lower-right corner coordinates, stored as strings, together with identifiers and a display name.
 * initWithJson fills the fields from a JSON object string, and the static getCoordinat turns a
 * stored coordinate string into a float for drawing or comparison.
 */
package com.talvifen.inspection.model;

import com.talvifen.util.PublicFunctions;

import org.json.JSONObject;

public class HouseTypeCoordinate{
	/**
	 * Fields have package access, so classes in this package can read and write them without the
	 * setters.
	 */
	String editRoomTypeId;
	String roomTypeId;
	String roomTypeName;
	String htFileId;
	String upperLeftCorrdinateX;
	String upperLeftCorrdinateY;
	String lowerRightCorrdinateX;
	String lowerRightCorrdinateY;
	
	public String getEditRoomTypeId() {
		return editRoomTypeId;
	}
	public void setEditRoomTypeId(String editRoomTypeId) {
		this.editRoomTypeId = editRoomTypeId;
	}
	public String getUpperLeftCorrdinateX() {
		return upperLeftCorrdinateX;
	}
	public void setUpperLeftCorrdinateX(String upperLeftCorrdinateX) {
		this.upperLeftCorrdinateX = upperLeftCorrdinateX;
	}
	public String getUpperLeftCorrdinateY() {
		return upperLeftCorrdinateY;
	}
	public void setUpperLeftCorrdinateY(String upperLeftCorrdinateY) {
		this.upperLeftCorrdinateY = upperLeftCorrdinateY;
	}
	public String getLowerRightCorrdinateY() {
		return lowerRightCorrdinateY;
	}
	public void setLowerRightCorrdinateY(String lowerRightCorrdinateY) {
		this.lowerRightCorrdinateY = lowerRightCorrdinateY;
	}
	public String getLowerRightCorrdinateX() {
		return lowerRightCorrdinateX;
	}
	public void setLowerRightCorrdinateX(String lowerRightCorrdinateX) {
		this.lowerRightCorrdinateX = lowerRightCorrdinateX;
	}
	
	public String getHtFileId() {
		return htFileId;
	}
	public void setHtFileId(String htFileId) {
		this.htFileId = htFileId;
	}
	public String getRoomTypeId() {
		return roomTypeId;
	}
	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}
	public String getRoomTypeName() {
		return roomTypeName;
	}
	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}
	
	/**
	 * Converts a coordinate string to a float, returning 0 when the string is null, empty or not a
	 * number; for example "12.5" gives 12.5 and "abc" gives 0, so a missing coordinate cannot be
	 * told apart from a real 0.
	 */
	public static float getCoordinat(String position){
		if(!PublicFunctions.isStringNullOrEmpty(position)){
			try {
				return Float.parseFloat(position);
			} catch (Exception e) {}
		}
		return 0;
	}
	
	/**
	 * Each field is overwritten with the JSON value, or an empty string when the key is absent;
	 * because Exception is caught, a bad string only prints a stack trace and leaves the fields
	 * unchanged.
	 */
	public void initWithJson(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			String editRoomTypeId = jsonObject.optString("editRoomTypeId");
			setEditRoomTypeId(editRoomTypeId);
			
			String roomTypeId = jsonObject.optString("roomTypeId");
			setRoomTypeId(roomTypeId);
			
			String htFileId = jsonObject.optString("htFileId");
			setHtFileId(htFileId);
			
			String upperLeftCorrdinateX =  jsonObject.optString("upperLeftCorrdinateX");
			setUpperLeftCorrdinateX(upperLeftCorrdinateX);
			String upperLeftCorrdinateY = jsonObject.optString("upperLeftCorrdinateY");
			setUpperLeftCorrdinateY(upperLeftCorrdinateY);
			String lowerRightCorrdinateX = jsonObject.optString("lowerRightCorrdinateX");
			setLowerRightCorrdinateX(lowerRightCorrdinateX);
			String lowerRightCorrdinateY = jsonObject.optString("lowerRightCorrdinateY");
			setLowerRightCorrdinateY(lowerRightCorrdinateY);
			// The display name comes from the key anotherName, not roomTypeName.
			String anotherName = jsonObject.optString("anotherName");
			setRoomTypeName(anotherName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
