/*
 * Nests a list of ResultBean rows inside DataBean, next to an int code; every level is
 * Serializable, so Java serialization can write the whole object graph.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class JDCanAfterSaleEntity implements Serializable {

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

    /**
     * Reaching a row takes getData() and then getResult(), and either may return null when never
     * set, so both need checks before indexing.
     */
    public static class DataBean implements Serializable {

        private List<DataBean.ResultBean> result;

        public List<DataBean.ResultBean> getResult() {
            return result;
        }

        public void setResult(List<DataBean.ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean implements Serializable {

            private int wareNum;
            /**
             * Both lists hold boxed Integer values, so an element may be null, and unboxing a null
             * element into an int throws NullPointerException.
             */
            private List<Integer> pickupWareType;
            private List<Integer> customerExpect;

            public int getWareNum() {
                return wareNum;
            }

            public void setWareNum(int wareNum) {
                this.wareNum = wareNum;
            }

            public List<Integer> getPickupWareType() {
                return pickupWareType;
            }

            public void setPickupWareType(List<Integer> pickupWareType) {
                this.pickupWareType = pickupWareType;
            }

            public List<Integer> getCustomerExpect() {
                return customerExpect;
            }

            public void setCustomerExpect(List<Integer> customerExpect) {
                this.customerExpect = customerExpect;
            }
        }
    }
}
