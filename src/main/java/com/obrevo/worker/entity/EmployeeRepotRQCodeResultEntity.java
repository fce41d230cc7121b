/*
 * Holds an integer code, a message and one DataBean with a deviceName and a deviceId, both
 * strings; fields are set and read only through plain accessors.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class EmployeeRepotRQCodeResultEntity implements Serializable {

    private int code;
    /**
     * Null until setData runs, so callers reading deviceId or deviceName must check it first.
     */
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Serializable, so that serializing the outer entity does not fail on this field.
     */
    public static class DataBean implements Serializable {

        private String deviceName;
        private String deviceId;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
