/*
 * Holds one code kept as a String, with no format or length checks.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class GiftCardEntity implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
