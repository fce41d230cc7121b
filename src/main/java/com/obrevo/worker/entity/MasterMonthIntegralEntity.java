/*
 * Holds a master's monthly figures: an int code and a payload with an integral value, a
 * satisfaction value and a rank for each, all kept as text. Unlike most replies here, it has no
 * message field.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class MasterMonthIntegralEntity implements Serializable {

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

        private String monthIntegral;
        /**
         * Text, so ranks compared as strings misorder: "10" comes before "9". Convert with
         * Integer.parseInt before comparing when the value is numeric.
         */
        private String monthIntegralRank;
        private String monthSatis;
        private String monthSatisRank;

        public String getMonthIntegral() {
            return monthIntegral;
        }

        public void setMonthIntegral(String monthIntegral) {
            this.monthIntegral = monthIntegral;
        }

        public String getMonthIntegralRank() {
            return monthIntegralRank;
        }

        public void setMonthIntegralRank(String monthIntegralRank) {
            this.monthIntegralRank = monthIntegralRank;
        }

        public String getMonthSatis() {
            return monthSatis;
        }

        public void setMonthSatis(String monthSatis) {
            this.monthSatis = monthSatis;
        }

        public String getMonthSatisRank() {
            return monthSatisRank;
        }

        public void setMonthSatisRank(String monthSatisRank) {
            this.monthSatisRank = monthSatisRank;
        }
    }
}
