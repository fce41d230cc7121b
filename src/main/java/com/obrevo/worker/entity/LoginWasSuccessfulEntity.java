/*
 * Holds a reply made of an int code, a message and a data payload that names a clerk by id, phone
 * and name, all kept as text. The outer bean and its payload are mutable and Serializable, and
 * nothing checks their values.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class LoginWasSuccessfulEntity implements Serializable {

    private int code;
    private String message;
    /**
     * Null when the reply has no payload, so check getData() before reading any clerk field.
     */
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
         * Text, like MasterBean.clerkId in LoginEntity, so the two can be compared with equals
         * without any conversion.
         */
        private String clerkId;
        private String clerkPhone;
        private String clerkName;

        public String getClerkId() {
            return clerkId;
        }

        public void setClerkId(String clerkId) {
            this.clerkId = clerkId;
        }

        public String getClerkPhone() {
            return clerkPhone;
        }

        public void setClerkPhone(String clerkPhone) {
            this.clerkPhone = clerkPhone;
        }

        public String getClerkName() {
            return clerkName;
        }

        public void setClerkName(String clerkName) {
            this.clerkName = clerkName;
        }
    }
}
