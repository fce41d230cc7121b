/*
 * Holds a code, a message and a list of DataBean entries, each pairing a function name with an
 * image address as text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ServiceEntity implements Serializable {

    private int code;
    private String message;
    /**
     * Null until set and returned as the same list, so a caller that edits the returned list edits
     * this entity.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String functionName;
        private String imgUrl;

        public String getFunctionName() {
            return functionName;
        }

        public void setFunctionName(String functionName) {
            this.functionName = functionName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
