/*
 * Holds an int code, a String message and a list of DataBean rows, each with tasktypeName, name,
 * id, tasktypeId and an int category.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class NewspagerReportTypeTwoEntity implements Serializable {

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

        private String tasktypeName;
        private String name;
        /**
         * Both identifiers are Strings, so comparing them needs equals rather than ==, which only
         * tests whether they are the same object.
         */
        private String id;
        private String tasktypeId;
        /**
         * The only numeric field in a row; unlike the String fields it cannot be null and reads 0
         * when never set.
         */
        private int category;

        public String getTasktypeName() {
            return tasktypeName;
        }

        public void setTasktypeName(String tasktypeName) {
            this.tasktypeName = tasktypeName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTasktypeId() {
            return tasktypeId;
        }

        public void setTasktypeId(String tasktypeId) {
            this.tasktypeId = tasktypeId;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }
}
