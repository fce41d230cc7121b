/*
 * Plain mutable bean for one task_table row, Serializable with a fixed serialVersionUID; setters
 * store values without checks. Field names follow the table columns except tableFormat, whose
 * column is table_format.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * A property-notice task (任务), kept in task_table.
 */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Matches the table's autoincrement _id key, which is separate from the task_id string; 0
     * until set.
     */
    private int _id;
    private String task_id;
    private String task_name;
    private String task_type;
    private String area_id;
    private String area_name;
    /**
     * A long because the column holds milliseconds: a current time such as 1.7e12 ms is far above
     * the int limit of about 2.1e9, and SQLite integer columns hold 64-bit values.
     */
    private long exec_time;
    private String exec_method;
    private String revoke_url;
    /**
     * An int matching the integer task_status column; 0 on a new object until set.
     */
    private int task_status;
    /**
     * Maps to the text column table_format; null until set, as for every String field here.
     */
    private String tableFormat;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public long getExec_time() {
        return exec_time;
    }

    public void setExec_time(long exec_time) {
        this.exec_time = exec_time;
    }

    public String getExec_method() {
        return exec_method;
    }

    public void setExec_method(String exec_method) {
        this.exec_method = exec_method;
    }

    public String getRevoke_url() {
        return revoke_url;
    }

    public void setRevoke_url(String revoke_url) {
        this.revoke_url = revoke_url;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getTableFormat() {
        return tableFormat;
    }

    public void setTableFormat(String tableFormat) {
        this.tableFormat = tableFormat;
    }
}

