/*
 * Models a list response as serializable beans: an int code and a data list whose DataBean entries
 * each carry a name, an icon URL, an int moduleNo and an int id. Values are only stored and
 * returned through getters and setters.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class MostUsedContentEntity implements Serializable {

    private int code;
    /**
     * Unlike the other entities here, data is the list itself with no wrapper bean, and there is
     * no message field. It is null until set.
     */
    private List<DataBean> data;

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

    public static class DataBean implements Serializable {

        private String name;
        private String iconUrl;
        /**
         * moduleNo and id are primitive ints, so entries whose values were never set read as 0.
         */
        private int moduleNo;
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getModuleNo() {
            return moduleNo;
        }

        public void setModuleNo(int moduleNo) {
            this.moduleNo = moduleNo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
