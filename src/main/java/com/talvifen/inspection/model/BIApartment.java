/*
 * Holds one room and the chain of places above it, from region down to floor, and moves it between
 * three forms: a bi_apartment row, a JSON room object, and ContentValues for writing a row.
 * initWithId looks up the row by apartmentId and the logged-in user id and passes the cursor to
 * initWithCursor. initWithCursor and initWithJson each try a list of alternative column or key
 * names per field and keep the current value when none is present, so several sources can be
 * layered onto one instance. getInsertDBValues writes the cursor-backed fields back under the
 * bi_apartment column names. status comes only from JSON and pay only from its setter; neither is
 * read from or written to a row.
 */
package com.talvifen.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 归属房间: one room (apartment) with its place in the project (region, project, district, street,
 * building, unit, floor), as kept in the bi_apartment table and sent by the land CRM services.
 */
public class BIApartment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All place fields are text, ids included, matching the string columns and JSON values they
	 * are filled from.
	 */
	private String regionId;
	private String regionName;
	private String projectId;
	private String projectName;
	private String districtId;
	private String districtName;
	private String streetId;
	private String streetName;
	private String buildingId;
	private String buildingName;
	private String unitId;
	private String unitName;
	private String floorId;
	private String floorName;
	private String apartmentId;
	private String apartmentName;
	/** 是否是装修房 */
	private String renovation;
	private String houseTypeId;
	private String contactName;
	private String contactPhone;
	/** 楼栋物业属性 0-承接业主 2-托管物业 3-委托他方 */
	private String buildingProperty;
	/** 交房状态 (2: 已交房) */
	private String deliverState;
	/**
	 * roomStatus and status are separate fields: roomStatus is read from rows and JSON and is
	 * stored, while status is read only from JSON.
	 */
	private String roomStatus;
	private String status;
	/** 是否已缴费 (from getIsArrearForRoom); not stored */
	private boolean pay;

	/**
	 * Fills this room from its bi_apartment row (by apartmentId and the logged-in user). With no
	 * row, every field keeps its value.
	 */
	public void initWithId() {
		// Without an id there is nothing to match, so the room is left untouched.
		if (apartmentId == null) {
			return;
		}
		// Rows are kept per user, so the query adds the logged-in user id; getInsertDBValues uses
		// the same key, which keeps reads and writes on the same user's rows.
		String userId = QPIApplication.getString("userId", "");
		ContentResolver contentResolver = QPIApplication.context.getContentResolver();
		// Runs synchronously on the calling thread and asks for all columns, because
		// initWithCursor picks out the ones it knows by name.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null,
				"biApartmentId=? AND biApartmentUserId=?", new String[]{apartmentId, userId}, null);
		// A null cursor, or one with no rows, leaves every field unchanged; when several rows
		// match, only the first is used.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			// Closed here because it is opened here; initWithCursor only reads the cursor and
			// never moves or closes it.
			cursor.close();
		}
	}

	/**
	 * Fills this room from a bi_apartment row, or from a bi_problem row (which carries the room id,
	 * name, building and project under its own column names). Columns the row lacks leave the
	 * field as it is.
	 */
	public void initWithCursor(Cursor cursor) {
		// Each field takes the first listed column the row has, whatever value that column holds;
		// a row lacking every listed column keeps the field. The cursor must already sit on a row.
		regionId = read(cursor, regionId, "biApartmentRegionId");
		regionName = read(cursor, regionName, "biApartmentRegionName");
		// Order matters: a row with both columns takes biApartmentProjectId, and a row with only
		// biProblemProjectId = 7 sets projectId to "7".
		projectId = read(cursor, projectId, "biApartmentProjectId", "biProblemProjectId");
		projectName = read(cursor, projectName, "biApartmentProjectName", "projectName");
		districtId = read(cursor, districtId, "biApartmentDistrictId");
		districtName = read(cursor, districtName, "biApartmentDistrictName");
		streetId = read(cursor, streetId, "biApartmentStreetId");
		streetName = read(cursor, streetName, "biApartmentStreetName");
		buildingId = read(cursor, buildingId, "biApartmentBuildingId");
		buildingName = read(cursor, buildingName, "biApartmentBuildingName");
		unitId = read(cursor, unitId, "biUnitId");
		unitName = read(cursor, unitName, "biUnitName");
		floorId = read(cursor, floorId, "biApartmentFloorId");
		// A row that has roomFloor but no biApartmentFloorId sets only the floor name and leaves
		// floorId as it was.
		floorName = read(cursor, floorName, "biApartmentFloorName", "roomFloor");
		apartmentId = read(cursor, apartmentId, "biApartmentId", "biProblemApartmentId");
		apartmentName = read(cursor, apartmentName, "biApartmentName");
		renovation = read(cursor, renovation, "apartmentRenovation", "biHouseRenovation");
		houseTypeId = read(cursor, houseTypeId, "houseTypeId");
		contactName = read(cursor, contactName, "contactName", "ContactName");
		contactPhone = read(cursor, contactPhone, "contactPhone", "ContactPhone");
		buildingProperty = read(cursor, buildingProperty, "biApartmentBuildingProperty");
		deliverState = read(cursor, deliverState, "deliverState");
		// status is not read here, so a value set earlier by initWithJson survives this call.
		roomStatus = read(cursor, roomStatus, "roomStatus");
	}

	/**
	 * Returns the value of the first listed column the cursor has, or current when none exists;
	 * getColumnIndex gives -1 for an absent column. For example, read(c, "x", "a", "b") with only
	 * b present returns b's value.
	 */
	private static String read(Cursor cursor, String current, String... columns) {
		for (String column : columns) {
			int index = cursor.getColumnIndex(column);
			if (index >= 0) {
				return cursor.getString(index);
			}
		}
		return current;
	}

	/**
	 * Fills this room from one room object of a service reply ("roomInfo" or "buildinglist" entry).
	 * Both the lower-case id keys of the room services (roomid, blockid …) and the plain ones
	 * (apartmentId, buildingId …) are read; absent keys leave the field as it is.
	 */
	public void initWithJson(String json) {
		JSONObject object;
		try {
			// Invalid JSON is logged and the method returns before any field changes, so the room
			// is never half filled from a bad reply.
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Keys are tried in order, and the first one present with a non-null value wins; absent
		// keys keep the current value, so a sparse object updates only the fields it names.
		regionId = opt(object, regionId, "areaid", "regionId");
		regionName = opt(object, regionName, "areaName", "regionName");
		projectId = opt(object, projectId, "projectid", "projectId");
		projectName = opt(object, projectName, "projectName");
		districtId = opt(object, districtId, "compoundid", "districtId");
		districtName = opt(object, districtName, "compoundName", "districtName");
		streetId = opt(object, streetId, "streetid", "streetId");
		streetName = opt(object, streetName, "streetName");
		buildingId = opt(object, buildingId, "blockid", "buildingId");
		// Three names for the building name: buildingLocation is used only when neither blockName
		// nor buildingName is present.
		buildingName = opt(object, buildingName, "blockName", "buildingName", "buildingLocation");
		unitId = opt(object, unitId, "unitid", "unitId");
		unitName = opt(object, unitName, "unitName");
		floorId = opt(object, floorId, "floorid", "floorId");
		floorName = opt(object, floorName, "floorName");
		// The room-service key comes first: for {"roomid": 1024, "apartmentId": "A"}, apartmentId
		// becomes "1024".
		apartmentId = opt(object, apartmentId, "roomid", "apartmentId");
		apartmentName = opt(object, apartmentName, "roomName", "apartmentName");
		renovation = opt(object, renovation, "renovation");
		houseTypeId = opt(object, houseTypeId, "houseTypeId");
		// The owner keys fill the contact fields: ownerName sets contactName, and ownerTel sets
		// contactPhone.
		contactName = opt(object, contactName, "ownerName", "contactName");
		contactPhone = opt(object, contactPhone, "ownerTel", "contactPhone");
		buildingProperty = opt(object, buildingProperty, "buildingProperty");
		deliverState = opt(object, deliverState, "deliverState");
		roomStatus = opt(object, roomStatus, "roomStatus");
		// This is the only place besides its setter that sets status; initWithCursor and
		// getInsertDBValues do not touch it.
		status = opt(object, status, "status");
	}

	/**
	 * has guards against an absent key and isNull skips a JSON null, so an explicit null also
	 * keeps current; optString turns a number into text, so 1024 becomes "1024".
	 */
	private static String opt(JSONObject object, String current, String... keys) {
		for (String key : keys) {
			if (object.has(key) && !object.isNull(key)) {
				return object.optString(key);
			}
		}
		return current;
	}

	/**
	 * @return the bi_apartment columns of this room, for the logged-in user
	 */
	public ContentValues getInsertDBValues() {
		// Uses the same user id key as initWithId, so a row written now is found by it later.
		String userId = QPIApplication.getString("userId", "");
		ContentValues values = new ContentValues();
		// The user id goes into both userId and biApartmentUserId; initWithId filters on
		// biApartmentUserId.
		values.put("userId", userId);
		values.put("biApartmentUserId", userId);
		// Null fields are put as null, so an insert writes NULL for any part of the chain that was
		// never filled.
		values.put("biApartmentRegionId", regionId);
		values.put("biApartmentRegionName", regionName);
		values.put("biApartmentProjectId", projectId);
		values.put("biApartmentProjectName", projectName);
		values.put("biApartmentDistrictId", districtId);
		values.put("biApartmentDistrictName", districtName);
		values.put("biApartmentStreetId", streetId);
		values.put("biApartmentStreetName", streetName);
		values.put("biApartmentBuildingId", buildingId);
		values.put("biApartmentBuildingName", buildingName);
		values.put("biUnitId", unitId);
		values.put("biUnitName", unitName);
		values.put("biApartmentFloorId", floorId);
		values.put("biApartmentFloorName", floorName);
		values.put("biApartmentId", apartmentId);
		values.put("biApartmentName", apartmentName);
		values.put("apartmentRenovation", renovation);
		values.put("houseTypeId", houseTypeId);
		values.put("contactName", contactName);
		values.put("contactPhone", contactPhone);
		values.put("biApartmentBuildingProperty", buildingProperty);
		values.put("deliverState", deliverState);
		// status and pay are not included, so neither survives a round trip through the table.
		values.put("roomStatus", roomStatus);
		return values;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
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

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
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

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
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

	public String getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(String apartmentId) {
		this.apartmentId = apartmentId;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public String getRenovation() {
		return renovation;
	}

	public void setRenovation(String renovation) {
		this.renovation = renovation;
	}

	public String getHouseTypeId() {
		return houseTypeId;
	}

	public void setHouseTypeId(String houseTypeId) {
		this.houseTypeId = houseTypeId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getBuildingProperty() {
		return buildingProperty;
	}

	public void setBuildingProperty(String buildingProperty) {
		this.buildingProperty = buildingProperty;
	}

	public String getDeliverState() {
		return deliverState;
	}

	public void setDeliverState(String deliverState) {
		this.deliverState = deliverState;
	}

	public String getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(String roomStatus) {
		this.roomStatus = roomStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isPay() {
		return pay;
	}

	public void setPay(boolean pay) {
		this.pay = pay;
	}
}
