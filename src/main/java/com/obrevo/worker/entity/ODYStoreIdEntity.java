/*
 * Pairs a text status code with a single text payload in data; both stay null until set, and
 * nothing here checks or parses them.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class ODYStoreIdEntity implements Serializable {

    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
