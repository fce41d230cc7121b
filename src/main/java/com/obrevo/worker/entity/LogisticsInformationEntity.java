/*
 * Holds a parcel-tracking reply: a code plus a body that names the carrier in two spellings, gives
 * the mail number, and lists dated tracking steps. The types are mutable Serializable beans that
 * keep their values as text, exactly as they were set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class LogisticsInformationEntity implements Serializable {

    /**
     * Unlike the int codes in the other entities here, this code is a String, so compare it with
     * equals rather than ==.
     */
    private String code;
    /**
     * The underscore name is kept in the getter and setter too, so the bean property is named
     * showapi_res_body, not a camel-case form.
     */
    private ShowapiResBodyBean showapi_res_body;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public void setShowapi_res_body(ShowapiResBodyBean showapi_res_body) {
        this.showapi_res_body = showapi_res_body;
    }

    public static class ShowapiResBodyBean implements Serializable {

        /**
         * Holds the tracking steps; nothing here sorts them, so their order is whatever order the
         * list was set in.
         */
        private List<ShowapiResBodyBean.DataBean> data;
        private String expSpellName;
        private String expTextName;
        private String mailNo;

        public List<ShowapiResBodyBean.DataBean> getData() {
            return data;
        }

        public void setData(List<ShowapiResBodyBean.DataBean> data) {
            this.data = data;
        }

        public String getExpSpellName() {
            return expSpellName;
        }

        public void setExpSpellName(String expSpellName) {
            this.expSpellName = expSpellName;
        }

        public String getExpTextName() {
            return expTextName;
        }

        public void setExpTextName(String expTextName) {
            this.expTextName = expTextName;
        }

        public String getMailNo() {
            return mailNo;
        }

        public void setMailNo(String mailNo) {
            this.mailNo = mailNo;
        }

        public static class DataBean implements Serializable {

            /**
             * A time kept as text with no format enforced, so sorting steps by it only works if
             * every value uses the same pattern.
             */
            private String time;
            private String context;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }
        }
    }
}
