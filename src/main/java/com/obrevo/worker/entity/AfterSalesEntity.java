/*
 * Holds an after-sales record tree: the outer data holds a DataBean, which holds a list of
 * DataBean1 orders, each with its own list of ReturnProductBean items. At every level the getters
 * and setters read and replace one field without copying or checking, so each field stays null, 0
 * or false until it is set. All nested classes are static and Serializable, so Java serialization
 * can write the whole tree as long as each List assigned is itself serializable.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class AfterSalesEntity implements Serializable {

    /**
     * Null until setData runs. None of the getters substitutes an empty value, so callers walking
     * the tree must check each level.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so an instance holds no reference to an enclosing AfterSalesEntity and can be
     * built or serialized on its own.
     */
    public static class DataBean implements Serializable {

        /**
         * The name data appears at two levels: the outer data is this DataBean, and this inner
         * data is the list of orders, so getData().getData() reaches the list.
         */
        private List<DataBean.DataBean1> data;

        /**
         * Returns the stored list itself, so adding or removing through it changes this bean.
         */
        public List<DataBean.DataBean1> getData() {
            return data;
        }

        public void setData(List<DataBean.DataBean1> data) {
            this.data = data;
        }

        public static class DataBean1 implements Serializable {

            /**
             * Each order carries its own list of returned items; the list may be null and is held
             * by reference.
             */
            private List<DataBean.DataBean1.ReturnProductBean> returnProduct;
            private String orderLink;
            private String udeskId;
            private String afterSalesUrl;
            private String orderCode;
            private String returnStatusStr;
            /**
             * Kept as text, so any sum or comparison must parse it first, unlike the numeric
             * actualProductPriceSale below.
             */
            private String orderAmount;

            public List<DataBean.DataBean1.ReturnProductBean> getReturnProduct() {
                return returnProduct;
            }

            public void setReturnProduct(List<DataBean.DataBean1.ReturnProductBean> returnProduct) {
                this.returnProduct = returnProduct;
            }

            public String getOrderLink() {
                return orderLink;
            }

            public void setOrderLink(String orderLink) {
                this.orderLink = orderLink;
            }

            public String getUdeskId() {
                return udeskId;
            }

            public void setUdeskId(String udeskId) {
                this.udeskId = udeskId;
            }

            public String getAfterSalesUrl() {
                return afterSalesUrl;
            }

            public void setAfterSalesUrl(String afterSalesUrl) {
                this.afterSalesUrl = afterSalesUrl;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public String getReturnStatusStr() {
                return returnStatusStr;
            }

            public void setReturnStatusStr(String returnStatusStr) {
                this.returnStatusStr = returnStatusStr;
            }

            public String getOrderAmount() {
                return orderAmount;
            }

            public void setOrderAmount(String orderAmount) {
                this.orderAmount = orderAmount;
            }

            public static class ReturnProductBean implements Serializable {

                private String productCname;
                private String productPriceSale;
                private String productPicPath;
                /**
                 * A Double rather than a double, so a missing value stays null instead of reading
                 * as 0.0; unboxing a null here throws NullPointerException.
                 */
                private Double actualProductPriceSale;
                private String standard;
                /**
                 * Stored as text like the prices above, so parse it before any arithmetic.
                 */
                private String returnProductItemNum;

                public String getProductCname() {
                    return productCname;
                }

                public void setProductCname(String productCname) {
                    this.productCname = productCname;
                }

                public String getProductPriceSale() {
                    return productPriceSale;
                }

                public void setProductPriceSale(String productPriceSale) {
                    this.productPriceSale = productPriceSale;
                }

                public String getProductPicPath() {
                    return productPicPath;
                }

                public void setProductPicPath(String productPicPath) {
                    this.productPicPath = productPicPath;
                }

                public Double getActualProductPriceSale() {
                    return actualProductPriceSale;
                }

                public void setActualProductPriceSale(Double actualProductPriceSale) {
                    this.actualProductPriceSale = actualProductPriceSale;
                }

                public String getStandard() {
                    return standard;
                }

                public void setStandard(String standard) {
                    this.standard = standard;
                }

                public String getReturnProductItemNum() {
                    return returnProductItemNum;
                }

                public void setReturnProductItemNum(String returnProductItemNum) {
                    this.returnProductItemNum = returnProductItemNum;
                }
            }
        }
    }
}
