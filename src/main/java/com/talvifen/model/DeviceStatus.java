/*
 * Holds a device state's id, name and code; toString returns only the name, so code that prints
 * the object or shows it through toString sees the name, or null when it is unset.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * 设备状态bean
 */
public class DeviceStatus implements Serializable {

    private static final long serialVersionUID = 1L;
    private String deviceStateId;
    private String deviceStateName;
    private String deviceStateCode;

    public String getDeviceStateId() {
        return deviceStateId;
    }

    public void setDeviceStateId(String deviceStateId) {
        this.deviceStateId = deviceStateId;
    }

    public String getDeviceStateName() {
        return deviceStateName;
    }

    public void setDeviceStateName(String deviceStateName) {
        this.deviceStateName = deviceStateName;
    }

    public String getDeviceStateCode() {
        return deviceStateCode;
    }

    public void setDeviceStateCode(String deviceStateCode) {
        this.deviceStateCode = deviceStateCode;
    }

    public String toString(){
        return deviceStateName;
    }
}
