/*
 * Holds a reply made of an int code and one nested DataBean with three strings: id, remark and
 * number. Both levels are Serializable, so an instance can go through Java serialization whole.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class SubmissionEntity implements Serializable {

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

    /**
     * id, remark and number all start null; number is kept as text, so leading zeros survive.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String remark;
        private String number;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
