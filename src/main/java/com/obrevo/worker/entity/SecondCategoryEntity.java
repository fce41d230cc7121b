/*
 * Holds a code and a list of DataBean entries, each giving a name, a link address and a picture
 * address as text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class SecondCategoryEntity implements Serializable {

    /**
     * Unlike most of the other entities, the code here is a String, so it must be compared with
     * equals and reads null, not 0, until set.
     */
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

        private String linkUrl;
        private String name;
        private String pictureUrl;

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
