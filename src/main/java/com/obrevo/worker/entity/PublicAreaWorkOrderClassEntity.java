/*
 * Holds a code, a message and a list of DataBean entries, each pairing a remark with an id, both
 * stored as text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class PublicAreaWorkOrderClassEntity implements Serializable {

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

        private String remark;
        /**
         * A string, not a number, so ids must be compared with equals and keep any leading zeros
         * as given.
         */
        private String id;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
