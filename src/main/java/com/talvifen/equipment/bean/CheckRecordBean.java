/*
 * Plain holder of one check record with getters and setters. All device details and the working
 * hours stay as text, and the check fields remain unparsed JSON until a reader decodes them.
 */
package com.talvifen.equipment.bean;

import java.util.List;

/**
 * One inspection / maintenance check record of a device: the device, its state after the check,
 * the filled-in check fields (fieldsJson, a JSON array) and the attachment paths.
 */
public class CheckRecordBean {

    private String deviceId;
    private String deviceCode;
    private String deviceName;
    private String deviceStateName;
    /**
     * Text rather than a number, so callers convert it before doing arithmetic.
     */
    private String workingHour;
    /**
     * Raw JSON text; this bean never parses it, so a malformed value only fails where it is
     * decoded.
     */
    private String fieldsJson;
    /**
     * Attachment paths in list order; null when none were set.
     */
    private List<String> filePath;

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

    public String getDeviceStateName() {
        return deviceStateName;
    }

    public void setDeviceStateName(String deviceStateName) {
        this.deviceStateName = deviceStateName;
    }

    public String getWorkingHour() {
        return workingHour;
    }

    public void setWorkingHour(String workingHour) {
        this.workingHour = workingHour;
    }

    public String getFieldsJson() {
        return fieldsJson;
    }

    public void setFieldsJson(String fieldsJson) {
        this.fieldsJson = fieldsJson;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }
}
