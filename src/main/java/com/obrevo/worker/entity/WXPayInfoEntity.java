/*
 * Holds a reply whose code is a String, unlike the int code of the other replies here, plus a msg
 * string and a DataBean with one codeURL.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class WXPayInfoEntity implements Serializable {

    /**
     * A String, so compare it with equals rather than ==; it is null when absent.
     */
    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean implements Serializable {

        private String codeURL;

        public String getCodeURL() {
            return codeURL;
        }

        public void setCodeURL(String codeURL) {
            this.codeURL = codeURL;
        }
    }
}
