/*
 * Holds a list of DataBean entries plus top-level code, message and currentTime fields and two
 * counts, urgencyCount and everyDayCount, which are Strings rather than ints. Each DataBean mixes
 * int fields with text fields for location, timing and remarks. Nothing here computes or checks
 * values: setters store what they are given and getters return it, with unset ints as 0 and unset
 * references as null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class GrabOrderEntity implements Serializable {

    /**
     * Counts are kept as text, so a caller adding or comparing them must parse them first;
     * comparing "3" with "10" as Strings would put "10" before "3".
     */
    private String urgencyCount;
    private String everyDayCount;
    private int code;
    /**
     * Null until setData runs; getData returns the stored list itself, so changes to it change
     * this object.
     */
    private List<DataBean> data;
    /**
     * currentTime is a String with no format enforced here; comparing it with an entry's pushTime
     * or createTime needs parsing.
     */
    private String currentTime;
    private String message;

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

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        private String pushTime;
        private String createTime;
        /**
         * first, overTime and category are ints that default to 0 when absent, which looks the
         * same as an explicit 0.
         */
        private int first;
        private int overTime;
        private int category;
        private String remark;
        /**
         * block, unit and room are separate Strings; nothing here joins them into one address.
         */
        private String block;
        private String unit;
        private String room;
        private String houseTypeName;
        private String appointmentTime;
        /**
         * Primitive int, so an entry without it reports 0.
         */
        private int RId;

        public String getPushTime() {
            return pushTime;
        }

        public void setPushTime(String pushTime) {
            this.pushTime = pushTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public int getOverTime() {
            return overTime;
        }

        public void setOverTime(int overTime) {
            this.overTime = overTime;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public int getRId() {
            return RId;
        }

        public void setRId(int RId) {
            this.RId = RId;
        }
    }
}
