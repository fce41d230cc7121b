/*
 * Pairs an int code and a String message with one DataBean holding an update flag and a
 * versionName, all plain stored values with no checks.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class MyUpdateControlEntity implements Serializable {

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
         * Primitive boolean: it reads false until setUpdate(true) is called, so a missing value
         * looks the same as an explicit false.
         */
        private boolean update;
        private String versionName;

        public boolean isUpdate() {
            return update;
        }

        public void setUpdate(boolean update) {
            this.update = update;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
