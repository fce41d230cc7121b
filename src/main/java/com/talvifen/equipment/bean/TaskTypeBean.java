package com.talvifen.equipment.bean;

/**
 * Task count of one device system (任务类型统计), drawn as a bar of the company report chart.
 */
public class TaskTypeBean {

    private String sysId;
    private String sysName;
    /** 数量 (number text) */
    private String total;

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
