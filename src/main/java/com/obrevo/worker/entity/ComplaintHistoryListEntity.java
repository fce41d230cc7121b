/*
 * Wraps a list of complaint history rows, each with an owner name, house info, a remark and a
 * creation date, all strings. This level has no code or message field.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ComplaintHistoryListEntity implements Serializable {

    /**
     * Null until setData runs, and returned by reference.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String ownerName;
        private String houseInfo;
        private String remark;
        /**
         * The date is raw text, so sorting rows by it orders them as strings, not as dates.
         */
        private String createDate;

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getHouseInfo() {
            return houseInfo;
        }

        public void setHouseInfo(String houseInfo) {
            this.houseInfo = houseInfo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
