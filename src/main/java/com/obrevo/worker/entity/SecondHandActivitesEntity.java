/*
 * Holds a code, a message and a DataBean whose products list carries ProductsBean entries, each
 * with a product name, a sell price and a small picture, all as text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class SecondHandActivitesEntity implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null until setProducts is called; the getter returns this same list, so sorting or
         * filtering it in place changes the stored entity.
         */
        private List<DataBean.ProductsBean> products;

        public List<DataBean.ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<DataBean.ProductsBean> products) {
            this.products = products;
        }

        public static class ProductsBean implements Serializable {

            private String productName;
            /**
             * A price held as text, so any sum or comparison needs parsing; "9.5" and "10" compare
             * the wrong way round as strings.
             */
            private String sellPrice;
            private String picProductSmall;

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

            public String getPicProductSmall() {
                return picProductSmall;
            }

            public void setPicProductSmall(String picProductSmall) {
                this.picProductSmall = picProductSmall;
            }
        }
    }
}
