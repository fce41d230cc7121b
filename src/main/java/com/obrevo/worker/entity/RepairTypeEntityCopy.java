/*
 * Holds an int code and a bare list of strings as data, with no nested bean; the getter returns
 * the same list object it stores.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class RepairTypeEntityCopy implements Serializable {

    private List<String> data;
    private int code;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
