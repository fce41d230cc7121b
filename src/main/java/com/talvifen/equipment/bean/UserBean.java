/*
 * Has the same code, message and data shape as BaseListBean, but with data fixed to a list of
 * User, and plain accessors.
 */
package com.talvifen.equipment.bean;

import com.talvifen.model.User;

import java.util.List;

/**
 * Reply of the getUsers interface: the users of a project.
 */
public class UserBean {

    private int code;
    private String message;
    /**
     * The project's users; null when not set.
     */
    private List<User> data;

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

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }
}
