package com.obrevo.worker.database;

import java.util.List;

/**
 * Reply of the block/house list used by meter reading: code 0 on success, data the community's
 * houses, which DBUtil.dbAdd stores once for water and once for electricity.
 */
public class AllBlockInfo {

    private int code;
    private String message;
    private List<FeeRecord> data;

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

    public List<FeeRecord> getData() {
        return data;
    }

    public void setData(List<FeeRecord> data) {
        this.data = data;
    }
}
