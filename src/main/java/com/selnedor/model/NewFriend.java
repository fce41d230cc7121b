/*
 * Plain mutable bean for one new_friends_table row; setters store values unchecked, and it is
 * Serializable with a fixed serialVersionUID like the other model classes.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * A friend request (新朋友), kept in new_friends_table.
 */
public class NewFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Matches the table's autoincrement friends_id key; 0 until set.
     */
    private int friends_id;
    private String friends_name;
    private String nick_name;
    private String head_iamge_local_path;
    /**
     * An int here and an integer column in new_friends_table, while contact_table keeps its own
     * friend_status as varchar, so values copied between the two need converting.
     */
    private int friend_status;

    public int getFriends_id() {
        return friends_id;
    }

    public void setFriends_id(int friends_id) {
        this.friends_id = friends_id;
    }

    public String getFriends_name() {
        return friends_name;
    }

    public void setFriends_name(String friends_name) {
        this.friends_name = friends_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_iamge_local_path() {
        return head_iamge_local_path;
    }

    public void setHead_iamge_local_path(String head_iamge_local_path) {
        this.head_iamge_local_path = head_iamge_local_path;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }
}

