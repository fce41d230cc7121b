/*
 * Holds only an int code, which reads 0 until setCode is called.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class InvalidJudgementEntity implements Serializable {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
