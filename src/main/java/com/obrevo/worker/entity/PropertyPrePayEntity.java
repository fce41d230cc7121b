/*
 * Holds a code, a message and a DataBean carrying an order id. That DataBean can wrap a further
 * DataBean through its data field, so the values can nest to any depth, and the chain ends at the
 * first null data.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class PropertyPrePayEntity implements Serializable {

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
         * Same type as its owner, so reaching a nested order id means following getData() until it
         * returns null.
         */
        private DataBean data;
        private String orderId;
        /** The signature the cashier checks with the pay data (read through the serialized form). */
        private String sign;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
