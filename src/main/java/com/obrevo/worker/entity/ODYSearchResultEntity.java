/*
 * Holds a String code and a DataBean whose productList has one ProductListBean per search result,
 * each with URLs, a name, two prices, a subtype and a type; nothing is computed from these values.
 */
package com.obrevo.worker.entity;

import java.math.BigDecimal;
import java.io.Serializable;
import java.util.List;

public class ODYSearchResultEntity implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
         * Null until setProductList runs, and stored by reference, so the list the caller passed
         * and the one returned are the same object.
         */
        private List<DataBean.ProductListBean> productList;

        public List<DataBean.ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<DataBean.ProductListBean> productList) {
            this.productList = productList;
        }

        public static class ProductListBean implements Serializable {

            private String detailUrl;
            private String picUrl;
            /**
             * Boxed and nullable, and this bean has no hermesType field, unlike the recommend
             * entity's ProductListBean; unboxing a null subtype into an int throws
             * NullPointerException.
             */
            private Integer hermesSubType;
            /**
             * BigDecimal keeps exact decimal values, e.g. 0.1 plus 0.2 compares equal to 0.3 with
             * compareTo, which double addition does not give; equals also compares scale, so 2.0
             * and 2.00 are not equal by equals.
             */
            private BigDecimal hermesPrice;
            private String productName;
            /**
             * Text while hermesPrice is a BigDecimal, so the two prices cannot be compared without
             * converting one of them first.
             */
            private String salePriceWithTax;
            /**
             * Primitive int, so it reads 0 when unset and cannot be null, unlike hermesSubType.
             */
            private int type;

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public Integer getHermesSubType() {
                return hermesSubType;
            }

            public void setHermesSubType(Integer hermesSubType) {
                this.hermesSubType = hermesSubType;
            }

            public BigDecimal getHermesPrice() {
                return hermesPrice;
            }

            public void setHermesPrice(BigDecimal hermesPrice) {
                this.hermesPrice = hermesPrice;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getSalePriceWithTax() {
                return salePriceWithTax;
            }

            public void setSalePriceWithTax(String salePriceWithTax) {
                this.salePriceWithTax = salePriceWithTax;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
