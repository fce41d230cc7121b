/*
 * Plain holder for one standard field of a device: id, name and type, all strings and null until
 * set.
 */
package com.talvifen.equipment.bean;

/**
 * 设备标准
 */

public class DeviceStandard {

    private String gtfieldId;
    private String gtfieldName;
    /**
     * The type is a free-form string; nothing here restricts its values.
     */
    private String gtfieldType;

    public String getGtfieldId() {
        return gtfieldId;
    }

    public void setGtfieldId(String gtfieldId) {
        this.gtfieldId = gtfieldId;
    }

    public String getGtfieldType() {
        return gtfieldType;
    }

    public void setGtfieldType(String gtfieldType) {
        this.gtfieldType = gtfieldType;
    }

    public String getGtfieldName() {
        return gtfieldName;
    }

    public void setGtfieldName(String gtfieldName) {
        this.gtfieldName = gtfieldName;
    }
}
