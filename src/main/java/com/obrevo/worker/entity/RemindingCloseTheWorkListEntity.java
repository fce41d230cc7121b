/*
 * Holds a code, a message and a list of DataBean entries that each pair a name with a phone
 * number, both stored as plain text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class RemindingCloseTheWorkListEntity implements Serializable {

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

        /**
         * Any text is accepted, with no digit or length check here, so callers that dial or
         * display it must validate it themselves.
         */
        private String phone;
        private String name;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
