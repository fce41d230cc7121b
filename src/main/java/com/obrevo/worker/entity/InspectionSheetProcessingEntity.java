/*
 * Holds a code, a message and one DataBean that pairs a countData String with a list of
 * ListDataBean rows. Each row carries a String id, the names and phones of the creator and master,
 * dates, and several int fields for state, source, property, completion and three timeouts. No
 * method derives or validates anything: setters store values and references as given and getters
 * return them. A caller therefore sees unset ints as 0 and unset Strings and lists as null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class InspectionSheetProcessingEntity implements Serializable {

    /**
     * Null until setData runs; readers must check it before reaching countData or listData.
     */
    private DataBean data;
    private int code;
    /**
     * Left null when never set; nothing here fills it in from code.
     */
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
         * A count kept as text. It is not computed from the size of listData, so the two may
         * differ, for example "5" alongside a list of three rows.
         */
        private String countData;
        /**
         * getListData returns this same list, so changes made through it alter the entity; an
         * empty list and null are distinct states.
         */
        private List<DataBean.ListDataBean> listData;

        public String getCountData() {
            return countData;
        }

        public void setCountData(String countData) {
            this.countData = countData;
        }

        public List<DataBean.ListDataBean> getListData() {
            return listData;
        }

        public void setListData(List<DataBean.ListDataBean> listData) {
            this.listData = listData;
        }

        /**
         * Static nested and Serializable, because serializing DataBean reaches every row in
         * listData.
         */
        public static class ListDataBean implements Serializable {

            /**
             * Phone numbers are plain Strings with no format checks.
             */
            private String creatorPhone;
            private String masterPhone;
            /**
             * The id is a String here, unlike the int id in DetailsOfTheWorkListEntity.DataBean,
             * so converting between them needs parsing.
             */
            private String id;
            private String creatorName;
            private String creatorRoleName;
            /**
             * timeoutPeriod is text and is not derived from the three int timeouts below.
             */
            private String timeoutPeriod;
            /**
             * complete is an int, so any integer given to setComplete is kept, not only 0 or 1.
             */
            private int complete;
            /**
             * createDate, ordersTime and finishDate are Strings; no date format is enforced, and
             * unset ones are null.
             */
            private String createDate;
            private int property;
            private int source;
            private String pointName;
            private String remark;
            /**
             * dealState defaults to 0 when never set, which cannot be told apart from an explicit
             * 0.
             */
            private int dealState;
            /**
             * Three independent int timeouts; each is 0 when unset, and none is checked against
             * another.
             */
            private int orderTimeout;
            private int dealTimeout;
            private int auditTimeout;
            private String ordersTime;
            private String finishDate;
            /**
             * taskTypeId and taskTypeName are separate Strings; nothing here keeps them matched.
             */
            private String taskTypeId;
            private String taskTypeName;

            public String getCreatorPhone() {
                return creatorPhone;
            }

            public void setCreatorPhone(String creatorPhone) {
                this.creatorPhone = creatorPhone;
            }

            public String getMasterPhone() {
                return masterPhone;
            }

            public void setMasterPhone(String masterPhone) {
                this.masterPhone = masterPhone;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCreatorName() {
                return creatorName;
            }

            public void setCreatorName(String creatorName) {
                this.creatorName = creatorName;
            }

            public String getCreatorRoleName() {
                return creatorRoleName;
            }

            public void setCreatorRoleName(String creatorRoleName) {
                this.creatorRoleName = creatorRoleName;
            }

            public String getTimeoutPeriod() {
                return timeoutPeriod;
            }

            public void setTimeoutPeriod(String timeoutPeriod) {
                this.timeoutPeriod = timeoutPeriod;
            }

            public int getComplete() {
                return complete;
            }

            public void setComplete(int complete) {
                this.complete = complete;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getProperty() {
                return property;
            }

            public void setProperty(int property) {
                this.property = property;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public String getPointName() {
                return pointName;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getDealState() {
                return dealState;
            }

            /**
             * Stores any int, negative values included, with no range check.
             */
            public void setDealState(int dealState) {
                this.dealState = dealState;
            }

            public int getOrderTimeout() {
                return orderTimeout;
            }

            public void setOrderTimeout(int orderTimeout) {
                this.orderTimeout = orderTimeout;
            }

            public int getDealTimeout() {
                return dealTimeout;
            }

            public void setDealTimeout(int dealTimeout) {
                this.dealTimeout = dealTimeout;
            }

            public int getAuditTimeout() {
                return auditTimeout;
            }

            public void setAuditTimeout(int auditTimeout) {
                this.auditTimeout = auditTimeout;
            }

            public String getOrdersTime() {
                return ordersTime;
            }

            public void setOrdersTime(String ordersTime) {
                this.ordersTime = ordersTime;
            }

            public String getFinishDate() {
                return finishDate;
            }

            public void setFinishDate(String finishDate) {
                this.finishDate = finishDate;
            }

            public String getTaskTypeId() {
                return taskTypeId;
            }

            public void setTaskTypeId(String taskTypeId) {
                this.taskTypeId = taskTypeId;
            }

            public String getTaskTypeName() {
                return taskTypeName;
            }

            public void setTaskTypeName(String taskTypeName) {
                this.taskTypeName = taskTypeName;
            }
        }
    }
}
