/*
 * Holds the archive statistics as text: the overall totals plus one Item per system. It has plain
 * getters and setters only, with no parsing or checks, so counts stay strings that readers must
 * convert themselves.
 */
package com.talvifen.equipment.bean;

import java.util.List;

/**
 * 设备档案统计: the total and fault counts, and per system the four counts in the order normal,
 * fault, maintain, stop (detail).
 */
public class ArchieveBean {

    private String totalNum;
    private String faultNum;
    /**
     * One entry per system; this stays null when it was never set.
     */
    private List<Item> list;

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getFaultNum() {
        return faultNum;
    }

    public void setFaultNum(String faultNum) {
        this.faultNum = faultNum;
    }

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * Nothing checks the length of detail, so readers should check it before indexing any of the
     * four positions.
     */
    public static class Item {
        private String sysId;
        private String sysName;
        /**
         * 正常, 故障, 维保, 停用 数量
         */
        private String[] detail;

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

        public String[] getDetail() {
            return detail;
        }

        public void setDetail(String[] detail) {
            this.detail = detail;
        }
    }
}
