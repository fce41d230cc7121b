/*
 * Models an order list reply: a code and a message at the top, and a DataBean holding a list of
 * ListBean rows, each a flat set of scheduling, location and status fields. Getters and setters
 * store and return values directly without validation, so nulls and zeros pass through unchanged.
 * The nested classes are static and Serializable, so a row can be passed on by itself without the
 * wrapper.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class AllOrderEntity implements Serializable {

    /**
     * A primitive int: when no code is set it reads 0, the same as an explicit zero.
     */
    private int code;
    /**
     * May be null, so getData().getList() needs a null check at both steps.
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

        /**
         * Returns the live list, so sorting or filtering it in place changes what every holder of
         * this DataBean sees.
         */
        public List<DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<DataBean.ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            /**
             * category, property, acceptState and score are ints that default to 0 when not set,
             * so code branching on them treats a missing value the same as 0.
             */
            private int category;
            /**
             * appointmentTime, orderTime, visitDate, finishDate and closeTime are raw strings;
             * nothing in this class parses them or checks their format.
             */
            private String appointmentTime;
            /**
             * block, unit and room are separate strings, any of which may be null, so joining them
             * into one address must handle each being absent.
             */
            private String block;
            private String unit;
            private String room;
            private String houseTypeName;
            private String remark;
            private int property;
            private int acceptState;
            private String houseId;
            /**
             * The field keeps its leading capitals. JavaBeans introspection reads getRId and
             * setRId as property RId because its first two letters are upper case, so the
             * accessors and the field name line up.
             */
            private int RId;
            private String orderTime;
            private String visitDate;
            private String finishDate;
            private int score;
            private String closeTime;
            private String phone;

            public int getCategory() {
                return category;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public String getAppointmentTime() {
                return appointmentTime;
            }

            public void setAppointmentTime(String appointmentTime) {
                this.appointmentTime = appointmentTime;
            }

            public String getBlock() {
                return block;
            }

            public void setBlock(String block) {
                this.block = block;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getRoom() {
                return room;
            }

            public void setRoom(String room) {
                this.room = room;
            }

            public String getHouseTypeName() {
                return houseTypeName;
            }

            public void setHouseTypeName(String houseTypeName) {
                this.houseTypeName = houseTypeName;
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

            public int getAcceptState() {
                return acceptState;
            }

            public void setAcceptState(int acceptState) {
                this.acceptState = acceptState;
            }

            public String getHouseId() {
                return houseId;
            }

            public void setHouseId(String houseId) {
                this.houseId = houseId;
            }

            public int getRId() {
                return RId;
            }

            public void setRId(int RId) {
                this.RId = RId;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getVisitDate() {
                return visitDate;
            }

            public void setVisitDate(String visitDate) {
                this.visitDate = visitDate;
            }

            public String getFinishDate() {
                return finishDate;
            }

            public void setFinishDate(String finishDate) {
                this.finishDate = finishDate;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getCloseTime() {
                return closeTime;
            }

            public void setCloseTime(String closeTime) {
                this.closeTime = closeTime;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
