/*
 * Holds a reply with a code, a message and a DataBean that pairs a summary of counts
 * (CountDataBean) with a list of people (ListDataBean). The counts are strings while each row's id
 * and status are ints, so the two parts use different types, and nothing here ties the counts to
 * the list's size.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class TransferWorkListEntity implements Serializable {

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

    /**
     * Both fields are null until set; getListData hands back the stored list itself, not a copy.
     */
    public static class DataBean implements Serializable {

        private DataBean.CountDataBean countData;
        private List<DataBean.ListDataBean> listData;

        public DataBean.CountDataBean getCountData() {
            return countData;
        }

        public void setCountData(DataBean.CountDataBean countData) {
            this.countData = countData;
        }

        public List<DataBean.ListDataBean> getListData() {
            return listData;
        }

        public void setListData(List<DataBean.ListDataBean> listData) {
            this.listData = listData;
        }

        /**
         * One row of the list; status is a raw int whose values get no meaning in this class.
         */
        public static class ListDataBean implements Serializable {

            private String name;
            /**
             * Reads 0 when the reply leaves it out, which cannot be told apart from a real id of
             * 0.
             */
            private int id;
            private String phone;
            private int status;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * total, free, busy and rest are independent strings; total "5" with free "2", busy "2"
         * and rest "1" would add up, but no code here checks that the parts sum to total.
         */
        public static class CountDataBean implements Serializable {

            private String total;
            private String free;
            private String busy;
            private String rest;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getFree() {
                return free;
            }

            public void setFree(String free) {
                this.free = free;
            }

            public String getBusy() {
                return busy;
            }

            public void setBusy(String busy) {
                this.busy = busy;
            }

            public String getRest() {
                return rest;
            }

            public void setRest(String rest) {
                this.rest = rest;
            }
        }
    }
}
