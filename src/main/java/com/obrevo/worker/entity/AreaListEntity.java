/*
 * Wraps a code, a message and a list of community entries, each an int id and a name, behind plain
 * accessors.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class AreaListEntity implements Serializable {

    private int code;
    /**
     * Null until set and returned by reference, so check it before iterating.
     */
    private List<CommunityListBean> communityList;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CommunityListBean> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<CommunityListBean> communityList) {
        this.communityList = communityList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class CommunityListBean implements Serializable {

        /**
         * An int, so an entry without an id reads as 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
