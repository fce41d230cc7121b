/*
 * Nests a list of DatasBean items, each with a title and an imgUrl String, inside DataBean under
 * an outer int code and String message.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class NewsEntity implements Serializable {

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
         * Stored and returned by reference and null until setDatas runs, so iterating
         * getData().getDatas() needs both data and datas to be non-null.
         */
        private List<DataBean.DatasBean> datas;

        public List<DataBean.DatasBean> getDatas() {
            return datas;
        }

        public void setDatas(List<DataBean.DatasBean> datas) {
            this.datas = datas;
        }

        public static class DatasBean implements Serializable {

            private String title;
            /**
             * The image address is plain text; nothing here checks its form or loads it.
             */
            private String imgUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
