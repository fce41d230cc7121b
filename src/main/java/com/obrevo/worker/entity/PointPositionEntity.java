/*
 * Holds an int status code and a DataBean whose list carries ListBean entries, each with a name,
 * address, number, int id and tianwenId; there is no message field. Accessors only store and
 * return values.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class PointPositionEntity implements Serializable {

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
         * The getter returns this very list, or null if setList was never called.
         */
        private List<DataBean.ListBean> list;

        public List<DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<DataBean.ListBean> list) {
            this.list = list;
        }

        /**
         * id is an int while tianwenId and number are text, so each entry carries identifier-like
         * values of different types; none is checked or derived from another.
         */
        public static class ListBean implements Serializable {

            private String name;
            private String address;
            private String number;
            private int id;
            private String tianwenId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTianwenId() {
                return tianwenId;
            }

            public void setTianwenId(String tianwenId) {
                this.tianwenId = tianwenId;
            }
        }
    }
}
