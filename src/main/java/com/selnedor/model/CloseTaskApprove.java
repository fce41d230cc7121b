/*
 * Serializable holder for the fields of one close-task approval record, with a getter and setter
 * for each field and no other logic. Values are exactly what callers set, and any field may be
 * null.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * A task-close request awaiting approval (关闭任务审批), kept in closetask_approve_table.
 */
public class CloseTaskApprove implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible changes to the fields, such
     * as adding one.
     */
    private static final long serialVersionUID = 1L;

    private String closeTaskId;
    private String closeTaskRecordId;
    private String closeTaskPersonName;
    /**
     * Boxed, so it may be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer approveStatus;
    /**
     * Times are kept as plain text; nothing here checks or parses their format.
     */
    private String closeTaskOperationtime;
    private String closeTaskOperator;
    private String closeTaskRepurl;
    /**
     * Also plain text, with no format enforced.
     */
    private String closeTaskTime;
    private String closeTaskCause;

    public String getCloseTaskId() {
        return closeTaskId;
    }

    public void setCloseTaskId(String closeTaskId) {
        this.closeTaskId = closeTaskId;
    }

    public String getCloseTaskRecordId() {
        return closeTaskRecordId;
    }

    public void setCloseTaskRecordId(String closeTaskRecordId) {
        this.closeTaskRecordId = closeTaskRecordId;
    }

    public String getCloseTaskPersonName() {
        return closeTaskPersonName;
    }

    public void setCloseTaskPersonName(String closeTaskPersonName) {
        this.closeTaskPersonName = closeTaskPersonName;
    }

    /**
     * May return null when the status was never set.
     */
    public Integer getApproveStatus() {
        return approveStatus;
    }

    /**
     * No range check: any Integer, including null, is stored as given.
     */
    public void setApproveStatus(Integer approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getCloseTaskOperationtime() {
        return closeTaskOperationtime;
    }

    public void setCloseTaskOperationtime(String closeTaskOperationtime) {
        this.closeTaskOperationtime = closeTaskOperationtime;
    }

    public String getCloseTaskOperator() {
        return closeTaskOperator;
    }

    public void setCloseTaskOperator(String closeTaskOperator) {
        this.closeTaskOperator = closeTaskOperator;
    }

    public String getCloseTaskRepurl() {
        return closeTaskRepurl;
    }

    public void setCloseTaskRepurl(String closeTaskRepurl) {
        this.closeTaskRepurl = closeTaskRepurl;
    }

    public String getCloseTaskTime() {
        return closeTaskTime;
    }

    public void setCloseTaskTime(String closeTaskTime) {
        this.closeTaskTime = closeTaskTime;
    }

    public String getCloseTaskCause() {
        return closeTaskCause;
    }

    public void setCloseTaskCause(String closeTaskCause) {
        this.closeTaskCause = closeTaskCause;
    }
}

