/*
 * Holds only a String code and a String message; unlike the holders with an int code, an unset
 * code here is null, not 0.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class ODYCancelOrderEntity implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
