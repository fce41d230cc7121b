/*
 * Holds a reply with an int code and a DataBean of three strings, uuid, sign and time, each kept
 * exactly as received.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class UdeskParameterEntity implements Serializable {

    private int code;
    private DataBean data;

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

    public static class DataBean implements Serializable {

        private String uuid;
        private String sign;
        /**
         * A String, not a number; turning it into a clock value is left to whoever reads it.
         */
        private String time;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
