/*
 * Holds a String code and a DataBean whose productList has one ProductListBean per product, each
 * with detail and picture URLs, a name, two prices and three type values. No field is derived from
 * another; the beans only store what their setters receive.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class ODYMiLiKeHomeRecommendEntity implements Serializable {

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
         * Null until setProductList runs; the getter returns the same list object that was set, so
         * changes through it affect this bean.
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
             * Boxed Integer, so hermesType and hermesSubType can be null when unset; unboxing a
             * null one into an int, e.g. int t = bean.getHermesType(), throws
             * NullPointerException.
             */
            private Integer hermesType;
            private Integer hermesSubType;
            private String productName;
            /**
             * Prices are text here, while ODYSearchResultEntity keeps hermesPrice as a BigDecimal,
             * so the two ProductListBean classes are not interchangeable.
             */
            private String hermesPrice;
            /**
             * Primitive int, unlike the boxed hermes fields beside it, so it reads 0 when never
             * set and can never be null.
             */
            private int type;
            private String salePriceWithTax;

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

            public Integer getHermesType() {
                return hermesType;
            }

            public void setHermesType(Integer hermesType) {
                this.hermesType = hermesType;
            }

            public Integer getHermesSubType() {
                return hermesSubType;
            }

            public void setHermesSubType(Integer hermesSubType) {
                this.hermesSubType = hermesSubType;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getHermesPrice() {
                return hermesPrice;
            }

            public void setHermesPrice(String hermesPrice) {
                this.hermesPrice = hermesPrice;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getSalePriceWithTax() {
                return salePriceWithTax;
            }

            public void setSalePriceWithTax(String salePriceWithTax) {
                this.salePriceWithTax = salePriceWithTax;
            }
        }
    }
}
