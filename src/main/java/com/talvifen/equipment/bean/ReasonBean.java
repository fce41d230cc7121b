/*
 * Plain holder of five text fields with getters and setters; no value is checked or converted.
 */
package com.talvifen.equipment.bean;

/**
 * One dictionary entry (a special-close reason), read from a taskSource element.
 */
public class ReasonBean {

    /**
     * Spelled with a lower-case "id", and the accessors keep that spelling (getDetailid), unlike
     * detailCode and detailName.
     */
    private String detailid;
    private String detailCode;
    private String detailName;
    /**
     * Longer description of the entry; it may be null.
     */
    private String detailDesc;
    /**
     * Status of the entry as text; this bean does not interpret it.
     */
    private String state;

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
