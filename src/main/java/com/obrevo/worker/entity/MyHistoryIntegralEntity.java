/*
 * Carries an int code plus a list of DataBean rows, each holding month, score and rank as Strings
 * with no parsing or checks. The list is kept by reference, so the list passed to setData and the
 * one getData returns are the same object, and code reads 0 when unset.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class MyHistoryIntegralEntity implements Serializable {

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

        private String month;
        private String score;
        private String rank;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }
}
