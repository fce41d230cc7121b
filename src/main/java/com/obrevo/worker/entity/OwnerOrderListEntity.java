/*
 * Holds an int status code, a message and a DataBean that combines two parts: a CountDataBean with
 * two counters and a list of RepairsBean rows. The counters and the list are set separately, so
 * nothing here ensures the counts match the rows; each part is simply stored and returned by
 * reference.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class OwnerOrderListEntity implements Serializable {

    private DataBean data;
    private int code;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        /**
         * countData and repairs are independent: either may be null while the other is set.
         */
        private DataBean.CountDataBean countData;
        private List<DataBean.RepairsBean> repairs;

        public DataBean.CountDataBean getCountData() {
            return countData;
        }

        public void setCountData(DataBean.CountDataBean countData) {
            this.countData = countData;
        }

        public List<DataBean.RepairsBean> getRepairs() {
            return repairs;
        }

        public void setRepairs(List<DataBean.RepairsBean> repairs) {
            this.repairs = repairs;
        }

        /**
         * One row of the list: text contact, date and house fields plus int id, timeout, first and
         * property values, each reading 0 when unset.
         */
        public static class RepairsBean implements Serializable {

            private String mobile;
            /**
             * An int id, unlike the String id in OwnerOrderDetailsEntity.DataBean, so moving a
             * value between them needs String.valueOf or Integer.parseInt.
             */
            private int id;
            /**
             * orderTimeout is an int with no unit defined here.
             */
            private int orderTimeout;
            /**
             * first is an int, not a boolean; this class assigns no meaning to its values, and an
             * unset one reads 0.
             */
            private int first;
            private String createDate;
            private String houseInfo;
            private String ownerName;
            private String remark;
            private int property;

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getOrderTimeout() {
                return orderTimeout;
            }

            public void setOrderTimeout(int orderTimeout) {
                this.orderTimeout = orderTimeout;
            }

            public int getFirst() {
                return first;
            }

            public void setFirst(int first) {
                this.first = first;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getHouseInfo() {
                return houseInfo;
            }

            public void setHouseInfo(String houseInfo) {
                this.houseInfo = houseInfo;
            }

            public String getOwnerName() {
                return ownerName;
            }

            public void setOwnerName(String ownerName) {
                this.ownerName = ownerName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getProperty() {
                return property;
            }

            public void setProperty(int property) {
                this.property = property;
            }
        }

        /**
         * Both counts are text; showing them needs no conversion, but adding or comparing them
         * numerically requires parsing, and Integer.parseInt throws NumberFormatException on null
         * or non-numeric values.
         */
        public static class CountDataBean implements Serializable {

            private String urgencyCount;
            private String everyDayCount;

            public String getUrgencyCount() {
                return urgencyCount;
            }

            public void setUrgencyCount(String urgencyCount) {
                this.urgencyCount = urgencyCount;
            }

            public String getEveryDayCount() {
                return everyDayCount;
            }

            public void setEveryDayCount(String everyDayCount) {
                this.everyDayCount = everyDayCount;
            }
        }
    }
}
