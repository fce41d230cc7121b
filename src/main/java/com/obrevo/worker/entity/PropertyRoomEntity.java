/*
 * Holds a code, a message and a list of DataBean entries that each carry one room as text; it only
 * stores what its setters receive.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class PropertyRoomEntity implements Serializable {

    private int code;
    private String message;
    /**
     * Returned as the same list object, so edits made through getData() show up here; null until
     * set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String room;

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }
    }
}
