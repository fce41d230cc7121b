/*
 * Plain holder of one setting row with getters and setters. Every value, including the on/off
 * state and the date, stays as text and is not interpreted here.
 */
package com.talvifen.equipment.bean;

/**
 * One system setting switch of the user's company (login reply, systemSetting list), stored in the
 * SYS_SETTING table.
 */
public class SystemSettingBean {

    private String settingId;
    private String settingLabel;
    /**
     * Switch value as text; callers compare it themselves.
     */
    private String state;
    private String operator;
    /**
     * Date of the last change as unparsed text.
     */
    private String operateDate;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getSettingLabel() {
        return settingLabel;
    }

    public void setSettingLabel(String settingLabel) {
        this.settingLabel = settingLabel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }
}
