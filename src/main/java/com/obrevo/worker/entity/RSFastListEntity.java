/*
 * Holds a code and a DataBean whose content list carries ContentBean entries. Each entry describes
 * one listed item by link, name, two image fields, price texts, an int type and an optional
 * freight rule. Nothing is computed; every value reads back exactly as it was set, and the list
 * getter returns the stored list itself.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class RSFastListEntity implements Serializable {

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

    public static class DataBean implements Serializable {

        private List<DataBean.ContentBean> content;

        public List<DataBean.ContentBean> getContent() {
            return content;
        }

        public void setContent(List<DataBean.ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean implements Serializable {

            private String link;
            private String name;
            /**
             * Boxed Integer, so it may be null; assigning it to an int without a null check throws
             * NullPointerException.
             */
            private Integer freightRule;
            /**
             * Text, like the other prices below, so any arithmetic or comparison needs parsing
             * first.
             */
            private String freeMailPrice;
            /**
             * Primitive int, unlike freightRule, so it reads 0 when never set.
             */
            private int type;
            /**
             * As strings, prices compare by character: "9.5" sorts after "10" unless both are
             * parsed to numbers first.
             */
            private String sellPrice;
            private String killSellPrice;
            /**
             * The getter and setter carry this exact name, giving the bean property jdProducrImg;
             * renaming the field alone leaves that property name unchanged, while renaming the
             * accessors changes it.
             */
            private String jdProducrImg;
            private String imagePath;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Integer getFreightRule() {
                return freightRule;
            }

            public void setFreightRule(Integer freightRule) {
                this.freightRule = freightRule;
            }

            public String getFreeMailPrice() {
                return freeMailPrice;
            }

            public void setFreeMailPrice(String freeMailPrice) {
                this.freeMailPrice = freeMailPrice;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getKillSellPrice() {
                return killSellPrice;
            }

            public void setKillSellPrice(String killSellPrice) {
                this.killSellPrice = killSellPrice;
            }

            public String getJdProducrImg() {
                return jdProducrImg;
            }

            public void setJdProducrImg(String jdProducrImg) {
                this.jdProducrImg = jdProducrImg;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }
        }
    }
}
