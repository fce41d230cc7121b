/*
 * Holds a reply with an int code and a list of DataBean rows. Each row carries year, month, block,
 * unit, room and quantity, all as strings, so the dates are not validated and quantity has to be
 * parsed before any sum.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class WaterUploadRecordDetailEntity implements Serializable {

    private int code;
    private List<DataBean> data;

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

    /**
     * Nothing here joins the six fields or checks them; any of them may be null if the reply
     * leaves it out.
     */
    public static class DataBean implements Serializable {

        private String year;
        private String month;
        private String block;
        private String unit;
        private String room;
        /**
         * A quantity of "12.5" stays the text "12.5"; Double.parseDouble turns it into a number
         * and throws NumberFormatException on text that is not a number.
         */
        private String quantity;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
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

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
