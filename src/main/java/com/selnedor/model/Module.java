/*
 * Plain mutable bean for one public_account_table row: setters store their arguments unchecked and
 * getters return them as stored.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * A public account (公众号) the user follows, kept in public_account_table.
 */
public class Module implements Serializable {

    /**
     * Fixed at 1 so serialization does not derive an id from the class shape; streams written
     * before a field change still load, with new fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private int _id;
    private String account;
    /**
     * The matching table column is nick_name, not nickname, so code mapping rows must translate
     * this name.
     */
    private String nickname;
    private String avater_path;
    private int priority;
    private int type;
    private int recommend;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvater_path() {
        return avater_path;
    }

    public void setAvater_path(String avater_path) {
        this.avater_path = avater_path;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}

