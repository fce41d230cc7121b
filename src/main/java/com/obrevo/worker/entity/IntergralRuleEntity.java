/*
 * Carries two ints, code and data, with no nested objects; either getter returns 0 while its
 * setter has never been called.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class IntergralRuleEntity implements Serializable {

    private int code;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
