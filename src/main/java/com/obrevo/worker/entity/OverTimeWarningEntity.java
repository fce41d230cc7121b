/*
 * Holds an int status code, a message and a DataBean that pairs a count with a list of
 * DataListBean records, each with an int repairId, house, remark and owner text, two time strings
 * and an int isRead flag. All state is plain mutable fields with pass-through accessors; nothing
 * computes or checks values, so the count and the list size can disagree.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class OverTimeWarningEntity implements Serializable {

    /**
     * Unset ints default to 0, so a bean whose code was never set reads the same as one set to 0.
     */
    private int code;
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

    public static class DataBean implements Serializable {

        /**
         * Kept as text: to use it as a number a caller must parse it, and Integer.parseInt throws
         * NumberFormatException for null or for text such as "3a".
         */
        private String count;
        private List<DataBean.DataListBean> dataList;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<DataBean.DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataBean.DataListBean> dataList) {
            this.dataList = dataList;
        }

        public static class DataListBean implements Serializable {

            private int repairId;
            private String houseInfo;
            private String remark;
            private String ownerName;
            /**
             * Both times are stored as given, with no format enforced, so any ordering or
             * comparison has to parse them first.
             */
            private String createDate;
            private String overTime;
            /**
             * An int flag whose values are not interpreted here; an unset one reads as 0.
             */
            private int isRead;

            public int getRepairId() {
                return repairId;
            }

            public void setRepairId(int repairId) {
                this.repairId = repairId;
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

            public String getOwnerName() {
                return ownerName;
            }

            public void setOwnerName(String ownerName) {
                this.ownerName = ownerName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getOverTime() {
                return overTime;
            }

            public void setOverTime(String overTime) {
                this.overTime = overTime;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }
        }
    }
}
