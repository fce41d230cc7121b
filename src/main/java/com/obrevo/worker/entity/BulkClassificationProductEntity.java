/*
 * Carries a code and a list of product categories, each with an id, a name and a check flag.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class BulkClassificationProductEntity implements Serializable {

    private int code;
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

        /**
         * Read through isCheck, the boolean bean accessor form; every new entry starts false.
         */
        private boolean check;
        /**
         * The category id is a string, so ids must be compared with equals, not ==.
         */
        private String productCategoryId;
        private String productCategoryName;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getProductCategoryId() {
            return productCategoryId;
        }

        public void setProductCategoryId(String productCategoryId) {
            this.productCategoryId = productCategoryId;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public void setProductCategoryName(String productCategoryName) {
            this.productCategoryName = productCategoryName;
        }
    }
}
