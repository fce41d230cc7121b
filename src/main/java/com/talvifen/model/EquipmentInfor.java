/*
 * Holds one device's record, every value a string, filled either from a database cursor row or
 * from a JSON string. initWithCursor copies twenty columns from the current row, while
 * initWithJson sets only eight fields from a JSON object and leaves the rest untouched. The start,
 * end, next, count and total fields are filled by neither method and only change through their
 * setters. Two fields come from columns named differently from the field: levelId from "eLevelId"
 * and deviceTypeName from "fmDeviceTypeName".
 */
package com.talvifen.model;

import android.database.Cursor;

import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息类
 */
public class EquipmentInfor implements Serializable {

    private static final long serialVersionUID = 1L;
    private String deviceId;// 设备Id
    private String deviceNumber;
    private String deviceCode;
    private String deviceName;
    private String parentId;
    /**
     * This and the four fields after it are not read by either init method, so they stay null
     * unless a caller sets them.
     */
    private String startIndex;
    private String endIndex;
    private String hasNext;
    private String thisCount;
    private String totalCount;
    private String buildingLocations;// 建筑物位置;
    /**
     * Set explicitly to null, which is also the default a field would have without it.
     */
    private String projectId = null;
    private String version;
    private String levelId;
    private String pointId;
    private String sysId;// 设备系统Id
    private String sysName;// 设备系统名称
    private String deviceGrade;// 设备分级
    private String deviceTypeName;// 设备类型
    private String deviceUsualName;// 设备通称
    private String deviceDesc;// 设备明细
    /**
     * Coordinates are kept as text, exactly as read from the cursor or JSON, and are never parsed
     * here.
     */
    private String longitude;// 经度
    private String latitude;// 纬度
    private String machId;
    private String orderNum;

    public String getDeviceGrade() {
        return deviceGrade;
    }

    public void setDeviceGrade(String deviceGrade) {
        this.deviceGrade = deviceGrade;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public String getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(String endIndex) {
        this.endIndex = endIndex;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public String getThisCount() {
        return thisCount;
    }

    public void setThisCount(String thisCount) {
        this.thisCount = thisCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getBuildingLocations() {
        return buildingLocations;
    }

    public void setBuildingLocations(String buildingLocations) {
        this.buildingLocations = buildingLocations;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getMachId() {
        return machId;
    }

    public void setMachId(String machId) {
        this.machId = machId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceUsualName() {
        return deviceUsualName;
    }

    public void setDeviceUsualName(String deviceUsualName) {
        this.deviceUsualName = deviceUsualName;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }


    /**
     * Reads from whatever row the cursor is on, so the caller positions it first. Unlike
     * Cate.initWithCursor no column is checked for presence, so the cursor must carry all twenty
     * columns named here.
     */
    public void initWithCursor(Cursor cursor) {
        setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNumber")));
        setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
        setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
        setBuildingLocations(cursor.getString(cursor.getColumnIndex("buildingLocations")));
        setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
        // The column is "eLevelId", not "levelId", so a query must select it under that name.
        setLevelId(cursor.getString(cursor.getColumnIndex("eLevelId")));
        setPointId(cursor.getString(cursor.getColumnIndex("pointId")));
        setDeviceGrade(cursor.getString(cursor.getColumnIndex("deviceGrade")));
        setSysId(cursor.getString(cursor.getColumnIndex("sysId")));
        setSysName(cursor.getString(cursor.getColumnIndex("sysName")));
        // The type name is read from "fmDeviceTypeName" rather than a column matching the field.
        setDeviceTypeName(cursor.getString(cursor.getColumnIndex("fmDeviceTypeName")));
        setDeviceUsualName(cursor.getString(cursor.getColumnIndex("deviceUsualName")));
        setDeviceDesc(cursor.getString(cursor.getColumnIndex("deviceDesc")));
        setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
        setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        setMachId(cursor.getString(cursor.getColumnIndex("machId")));
        setVersion(cursor.getString(cursor.getColumnIndex("version")));
        setOrderNum(cursor.getString(cursor.getColumnIndex("orderNum")));
    }

    /**
     * Null or empty input does nothing. optString gives "" for a missing key, so each of the eight
     * fields is overwritten, with "" when the JSON lacks it, while every other field keeps its
     * value. Text that is not a JSON object makes the constructor throw before any setter runs, so
     * nothing changes and only a stack trace is printed.
     */
    public void initWithJson(String json) {
        if (!PublicFunctions.isStringNullOrEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    setDeviceId(jsonObject.optString("deviceId"));
                    setDeviceName(jsonObject.optString("deviceName"));
                    setBuildingLocations(jsonObject.optString("buildingLocations"));
                    setLongitude(jsonObject.optString("longitude"));
                    setLatitude(jsonObject.optString("latitude"));
                    setDeviceNumber(jsonObject.optString("deviceNumber"));
                    setProjectId(jsonObject.optString("projectId"));
                    setOrderNum(jsonObject.optString("orderNum"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
