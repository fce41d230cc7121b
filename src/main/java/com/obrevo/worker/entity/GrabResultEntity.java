/*
 * Holds an int code, a boolean rushFlag and a message. When never set, rushFlag is false and code
 * is 0, and nothing here relates the two.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

public class GrabResultEntity implements Serializable {

    private int code;
    private boolean rushFlag;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isRushFlag() {
        return rushFlag;
    }

    public void setRushFlag(boolean rushFlag) {
        this.rushFlag = rushFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
