/*
 * Wraps an int code and a nested DataBean that holds one int, integral; both ints read 0 until
 * set, and data stays null until set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class IntegralGiveNumberEntity implements Serializable {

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
         * Stored as an int, so no value outside the int range can be held here.
         */
        private int integral;

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
