/*
 * Models a complaint order list reply: a code and a message at the top, and a DataBean holding a
 * list of ListBean rows. Each row mixes string identifiers and text with int state fields, and
 * gives a two-level type as id and name pairs. The accessors neither copy nor check anything.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ComplaintOrderEntity implements Serializable {

    private int code;
    /**
     * May be null, so getData().getList() needs a check at both steps.
     */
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

        private List<DataBean.ListBean> list;

        public List<DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<DataBean.ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            /**
             * repairId is a string, so lookups by it must use equals.
             */
            private String repairId;
            private String createDate;
            private String houseInfo;
            private String ownerName;
            /**
             * May be null; nothing here formats or checks it.
             */
            private String mobile;
            private String remark;
            /**
             * dealState, operateTimeout, isFollow, completeState and score are ints that default
             * to 0, so an unset value reads the same as a 0 sent on purpose.
             */
            private int dealState;
            private int operateTimeout;
            /**
             * isFollow is an int, not a boolean, so code testing it must compare it with a number.
             */
            private int isFollow;
            private int completeState;
            private int score;
            /**
             * taskTypeId goes with taskTypeName, and secondTypeId with secondTypeName. Setting one
             * does not update the other, so keep each pair in step when editing a row.
             */
            private String taskTypeId;
            private String taskTypeName;
            private String secondTypeId;
            private String secondTypeName;

            public String getRepairId() {
                return repairId;
            }

            public void setRepairId(String repairId) {
                this.repairId = repairId;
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

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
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

            public void setDealState(int dealState) {
                this.dealState = dealState;
            }

            public int getOperateTimeout() {
                return operateTimeout;
            }

            public void setOperateTimeout(int operateTimeout) {
                this.operateTimeout = operateTimeout;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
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

            public String getSecondTypeId() {
                return secondTypeId;
            }

            public void setSecondTypeId(String secondTypeId) {
                this.secondTypeId = secondTypeId;
            }

            public String getSecondTypeName() {
                return secondTypeName;
            }

            public void setSecondTypeName(String secondTypeName) {
                this.secondTypeName = secondTypeName;
            }
        }
    }
}
