/*
 * Holds a reply made of an int code, a message string and a list of DataBean rows, each row
 * carrying four strings: name, textIntegral, id and headImg. All state sits in private fields
 * reached through getters and setters that do no checks, so every field keeps exactly what was
 * last set, or 0 and null before that.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class IntegralDistributionEntity implements Serializable {

    private int code;
    private String message;
    /**
     * The setter keeps the given list reference and the getter hands back that same reference, so
     * a change made through either side shows in this object; it stays null until set.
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

        private String name;
        private String textIntegral;
        private String id;
        private String headImg;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTextIntegral() {
            return textIntegral;
        }

        public void setTextIntegral(String textIntegral) {
            this.textIntegral = textIntegral;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }
}
