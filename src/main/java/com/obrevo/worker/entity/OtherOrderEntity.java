/*
 * Wraps an int status code, a message and a DataBean whose list holds
 * AllOrderEntity.DataBean.ListBean items, reusing that nested item type instead of declaring its
 * own.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class OtherOrderEntity implements Serializable {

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
         * Null until setList is called; the getter hands back this same list, so edits made to it
         * change this bean.
         */
        private List<AllOrderEntity.DataBean.ListBean> list;

        public List<AllOrderEntity.DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<AllOrderEntity.DataBean.ListBean> list) {
            this.list = list;
        }
    }
}
