/*
 * Holds an int status code, a message and a DataBean carrying one owner name and one mobile
 * number, both plain text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class PayObtainOwnerNameAndMobileEntity implements Serializable {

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
         * Both fields are null until set and are stored without format checks, so a caller that
         * dials or displays the number must handle null and any formatting itself.
         */
        private String mobile;
        private String ownerName;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }
    }
}
