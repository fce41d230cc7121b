/*
 * Login response holder that pairs an int result code with the returned QpiUser list.
 */
package com.talvifen.equipment.bean;

import com.talvifen.model.QpiUser;

import java.util.List;

public class LoginBean {

    /**
     * 登录结果
     */
    private int result;
    /**
     * setUsers keeps the list reference it is given, and the field is null until then.
     */
    private List<QpiUser> users;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<QpiUser> getUsers() {
        return users;
    }

    public void setUsers(List<QpiUser> users) {
        this.users = users;
    }
}
