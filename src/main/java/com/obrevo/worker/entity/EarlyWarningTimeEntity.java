/*
 * Holds an integer code and one DataBean, which pairs a userCode string with a list of
 * ResultListBean rows of three integer counters each. Values travel in and out only through
 * setters and getters; unset ints read 0 and unset references null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class EarlyWarningTimeEntity implements Serializable {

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
     * Must stay Serializable because the outer data field refers to it and Java serialization
     * reaches it from there.
     */
    public static class DataBean implements Serializable {

        /**
         * Null until set; a caller iterating it must check for null first.
         */
        private List<DataBean.ResultListBean> resultList;
        private String userCode;

        public List<DataBean.ResultListBean> getResultList() {
            return resultList;
        }

        public void setResultList(List<DataBean.ResultListBean> resultList) {
            this.resultList = resultList;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        /**
         * Every field is a primitive int, so a row with a missing value reports 0 for it.
         */
        public static class ResultListBean implements Serializable {

            private int countNumber;
            private int viewRepairnumber;
            /**
             * pushTime is an int here, while GrabOrderEntity.DataBean keeps its pushTime as a
             * String, so values cannot be moved between the two without conversion.
             */
            private int pushTime;

            public int getCountNumber() {
                return countNumber;
            }

            public void setCountNumber(int countNumber) {
                this.countNumber = countNumber;
            }

            public int getViewRepairnumber() {
                return viewRepairnumber;
            }

            public void setViewRepairnumber(int viewRepairnumber) {
                this.viewRepairnumber = viewRepairnumber;
            }

            public int getPushTime() {
                return pushTime;
            }

            public void setPushTime(int pushTime) {
                this.pushTime = pushTime;
            }
        }
    }
}
