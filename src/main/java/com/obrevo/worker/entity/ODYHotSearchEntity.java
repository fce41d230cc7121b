/*
 * Same layout as the keyword history holder, but each DataBean carries a name String; code is a
 * String and the list is stored exactly as the caller passed it.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ODYHotSearchEntity implements Serializable {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
