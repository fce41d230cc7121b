/*
 * Holds one product's details under data, next to an int code and a message string. DataBean
 * carries a name, prices as strings, a sale count as an int, a list of picture paths and a link.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class LifePlannerOrderDetailsEntity implements Serializable {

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

        private String productName;
        /**
         * The list is stored and returned as the same reference. Index 0 exists only if at least
         * one path was supplied, since get(0) on an empty list throws IndexOutOfBoundsException.
         */
        private List<String> smallPicPathList;
        /**
         * Both prices are strings, and compared as strings "129.00" sorts before "99.00", so
         * numeric order needs BigDecimal or other parsing.
         */
        private String marketPrice;
        private String sellPrice;
        /**
         * saleNumber is an int here, whereas the country rows of the recommend reply keep
         * saleNumber as a string.
         */
        private int saleNumber;
        private String mili;
        private String link;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public List<String> getSmallPicPathList() {
            return smallPicPathList;
        }

        public void setSmallPicPathList(List<String> smallPicPathList) {
            this.smallPicPathList = smallPicPathList;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public void setSaleNumber(int saleNumber) {
            this.saleNumber = saleNumber;
        }

        public String getMili() {
            return mili;
        }

        public void setMili(String mili) {
            this.mili = mili;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
