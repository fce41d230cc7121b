/*
 * Carries an int code, a string data and a message, each set and read without checks; unset, the
 * code is 0 and the strings are null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class CloseWorkListEntity implements Serializable {

    private int code;
    private String data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
