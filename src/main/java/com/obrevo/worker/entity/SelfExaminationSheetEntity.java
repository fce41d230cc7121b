/*
 * Holds a code, a list of DataBean records and a message. Each record has a task type name, a
 * creation date and a remark as text, and three int fields.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class SelfExaminationSheetEntity implements Serializable {

    private int code;
    private List<DataBean> data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        private String taskTypeName;
        /**
         * The date stays text, so parsing or sorting by time is up to the caller; string order
         * matches time order only if every value shares one fixed-width format.
         */
        private String createDate;
        private String remark;
        /**
         * The three ints are primitive, so an unset property, dealState or id reads 0 and cannot
         * be told apart from a stored 0.
         */
        private int property;
        private int dealState;
        /**
         * An int id, unlike the String ids in the other entities, so values that do not fit in an
         * int cannot be held here.
         */
        private int id;

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public void setTaskTypeName(String taskTypeName) {
            this.taskTypeName = taskTypeName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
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

        public int getDealState() {
            return dealState;
        }

        public void setDealState(int dealState) {
            this.dealState = dealState;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
