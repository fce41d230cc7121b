/*
 * Holds a code, a DataBean and a message; the DataBean keeps a list of ListBean entries, each
 * pairing a name with an id field, both as text.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class SelectPatrolImageEntity implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * Null until set and returned as the same list object, so callers must check for null
         * before iterating.
         */
        private List<DataBean.ListBean> list;

        public List<DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<DataBean.ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            /**
             * Stored as text with no format check, so callers that match entries by it must
             * compare with equals.
             */
            private String tianWenId;
            private String name;

            public String getTianWenId() {
                return tianWenId;
            }

            public void setTianWenId(String tianWenId) {
                this.tianWenId = tianWenId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
