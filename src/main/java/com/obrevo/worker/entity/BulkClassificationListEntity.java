/*
 * Represents a product listing reply: a code, plus a DataBean whose listData holds ListDataBean
 * products, each with a link, a name, prices, a sales count, stock and a picture path. Every
 * product value is a string, stored and returned as given.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class BulkClassificationListEntity implements Serializable {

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

        /**
         * Null until set and returned as the same list object, so a caller that pages results by
         * appending to it changes this bean.
         */
        private List<DataBean.ListDataBean> listData;

        public List<DataBean.ListDataBean> getListData() {
            return listData;
        }

        public void setListData(List<DataBean.ListDataBean> listData) {
            this.listData = listData;
        }

        public static class ListDataBean implements Serializable {

            private String link;
            private String productName;
            /**
             * sellPrice and marketPrice are strings, so comparing the two prices needs parsing
             * first; comparing the strings directly puts "10" before "9".
             */
            private String sellPrice;
            private String marketPrice;
            /**
             * saleNumber and stock are also text, so a check such as stock greater than 0 must
             * parse first and handle null or non-numeric input.
             */
            private String saleNumber;
            private String stock;
            private String picProductSmall;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(String marketPrice) {
                this.marketPrice = marketPrice;
            }

            public String getSaleNumber() {
                return saleNumber;
            }

            public void setSaleNumber(String saleNumber) {
                this.saleNumber = saleNumber;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getPicProductSmall() {
                return picProductSmall;
            }

            public void setPicProductSmall(String picProductSmall) {
                this.picProductSmall = picProductSmall;
            }
        }
    }
}
