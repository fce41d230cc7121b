/*
 * Holds a code, a message and a list of DataBean entries that each carry one name as text; the
 * list comes back as the same object it stores and is null until set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class SearchRepairContentHistoryEntiy implements Serializable {

    private int code;
    private String message;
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

        /**
         * Stored as given, with no trimming or duplicate check, so repeated names stay repeated.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
