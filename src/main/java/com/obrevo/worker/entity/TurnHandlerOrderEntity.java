/*
 * Only an int code and a message string, with no payload; a missing code reads 0, a missing
 * message null.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class TurnHandlerOrderEntity implements Serializable {

    private int code;
    private String message;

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
}
