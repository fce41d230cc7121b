package com.talvifen.equipment.bean;

import java.util.List;

/**
 * Reply of the equipment REST interfaces that carry a list: a result code, a message and the data
 * list.
 */
public class BaseListBean<T> {

    private int code;
    private String message;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
