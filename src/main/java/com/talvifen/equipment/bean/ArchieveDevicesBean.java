/*
 * Plain holder of four text fields with getters and setters; nothing is validated or derived.
 */
package com.talvifen.equipment.bean;

/**
 * One device of the archive (设备台账) list.
 */
public class ArchieveDevicesBean {

    /**
     * Identifier of the device as text; other lists use it to refer to this device.
     */
    private String deviceId;
    private String deviceName;
    private String projectName;
    /**
     * Its accessors use the same spelling as the field, so renaming one without the others changes
     * the bean property name.
     */
    private String devicePartrolName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * 设备位置 (巡检点名称)
     */
    public String getDevicePartrolName() {
        return devicePartrolName;
    }

    public void setDevicePartrolName(String devicePartrolName) {
        this.devicePartrolName = devicePartrolName;
    }
}
