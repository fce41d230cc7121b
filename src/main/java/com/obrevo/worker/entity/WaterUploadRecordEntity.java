/*
 * Holds a reply with an int code and a DataBean that wraps one content list; each ContentBean has
 * an int id and a createDate string.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class WaterUploadRecordEntity implements Serializable {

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
     * The extra level puts the rows at getData().getContent(), and either call can return null
     * when the reply lacks that part.
     */
    public static class DataBean implements Serializable {

        private List<DataBean.ContentBean> content;

        public List<DataBean.ContentBean> getContent() {
            return content;
        }

        public void setContent(List<DataBean.ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean implements Serializable {

            private int id;
            /**
             * Raw text; ordering rows by createDate as text only works if every value has the same
             * fixed-width format.
             */
            private String createDate;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }
        }
    }
}
