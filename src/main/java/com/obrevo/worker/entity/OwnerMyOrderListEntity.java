/*
 * Holds an int status code, a message and a DataBean whose list carries ListBean rows, each a flat
 * record of one order: contact and house text, several int state fields, time strings and two
 * levels of task type given as id/name pairs. Every accessor only stores or returns a field, so no
 * value is checked, converted or kept consistent with another; callers own any parsing and any
 * null handling for the text and list fields.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class OwnerMyOrderListEntity implements Serializable {

    /**
     * A primitive int, so an entity built without a code reads 0 rather than null, and a caller
     * cannot tell "not set" from an explicit 0.
     */
    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null until setList runs; the getter returns that same list, so code that adds or removes
         * rows through it changes this bean, and iterating an unset list throws
         * NullPointerException.
         */
        private List<DataBean.ListBean> list;

        public List<DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<DataBean.ListBean> list) {
            this.list = list;
        }

        /**
         * Nothing ties the fields together: each setter only assigns its own field, so related
         * values stay as loaded or as a caller set them.
         */
        public static class ListBean implements Serializable {

            private String mobile;
            /**
             * An int id, while houseId below is text, so the two kinds of key need different
             * comparisons (== versus equals).
             */
            private int repairId;
            private String houseInfo;
            /**
             * These int fields (property, dealState, completeState, score) carry codes whose
             * meanings this class does not define; each reads 0 when never set, which is
             * indistinguishable from a real 0.
             */
            private int property;
            private int dealState;
            /**
             * Time values are kept as strings exactly as set, so sorting or comparing them as
             * times requires parsing them into a date type first; String.compareTo orders them
             * only by characters.
             */
            private String ordersTime;
            private String visitTimeout;
            private String submitDate;
            private int completeState;
            private int score;
            private String lastModified;
            private String ownerName;
            private String remark;
            /**
             * taskTypeId and taskTypeName are set separately, so changing one does not update the
             * other; a caller that edits the id must set the name too if they are to match.
             */
            private int taskTypeId;
            private String taskTypeName;
            private String houseId;
            /**
             * The second-level type follows the same id/name split as the task type above, with
             * the same need to set both fields together.
             */
            private String secondTypeName;
            private int secondTypeId;
            private int warranty;
            /**
             * tag and tagName below form another separate int/text pair with no link kept between
             * them.
             */
            private int tag;
            /**
             * Text code stored without checks; compare it with equals.
             */
            private String typeCode;
            private String visitDate;
            private String tagName;

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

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

            public String getOrdersTime() {
                return ordersTime;
            }

            public void setOrdersTime(String ordersTime) {
                this.ordersTime = ordersTime;
            }

            public String getVisitTimeout() {
                return visitTimeout;
            }

            public void setVisitTimeout(String visitTimeout) {
                this.visitTimeout = visitTimeout;
            }

            public String getSubmitDate() {
                return submitDate;
            }

            public void setSubmitDate(String submitDate) {
                this.submitDate = submitDate;
            }

            public int getCompleteState() {
                return completeState;
            }

            public void setCompleteState(int completeState) {
                this.completeState = completeState;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getLastModified() {
                return lastModified;
            }

            public void setLastModified(String lastModified) {
                this.lastModified = lastModified;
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

            public int getTaskTypeId() {
                return taskTypeId;
            }

            public void setTaskTypeId(int taskTypeId) {
                this.taskTypeId = taskTypeId;
            }

            public String getTaskTypeName() {
                return taskTypeName;
            }

            public void setTaskTypeName(String taskTypeName) {
                this.taskTypeName = taskTypeName;
            }

            public String getHouseId() {
                return houseId;
            }

            public void setHouseId(String houseId) {
                this.houseId = houseId;
            }

            public String getSecondTypeName() {
                return secondTypeName;
            }

            public void setSecondTypeName(String secondTypeName) {
                this.secondTypeName = secondTypeName;
            }

            public int getSecondTypeId() {
                return secondTypeId;
            }

            public void setSecondTypeId(int secondTypeId) {
                this.secondTypeId = secondTypeId;
            }

            public int getWarranty() {
                return warranty;
            }

            public void setWarranty(int warranty) {
                this.warranty = warranty;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(String typeCode) {
                this.typeCode = typeCode;
            }

            public String getVisitDate() {
                return visitDate;
            }

            public void setVisitDate(String visitDate) {
                this.visitDate = visitDate;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }
    }
}
