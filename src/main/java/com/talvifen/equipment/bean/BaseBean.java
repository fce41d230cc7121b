package com.talvifen.equipment.bean;

/**
 * Reply of the equipment REST interfaces that carry one object: a result code, a message and the
 * data object.
 */
public class BaseBean<T> {

    private int code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
