/*
 * Holds fifteen text fields with plain getters and setters. They form four groups: the log entry
 * itself (logId, type, typeName, taskId, createDate, remark), then the creator, the source user
 * and the target user. Each of the three users is described by an id, a name and a phone number.
 * Nothing is parsed or checked, so dates and codes stay strings.
 */
package com.talvifen.equipment.bean;

/**
 * One operation log entry of an equipment task (getTaskOperationRecord): who did what (typeName) and when, with the source and target users of a hand-over.
 */
public class TaskOperationRecord {

    private String logId;
    /**
     * Code of the operation; typeName carries its display text.
     */
    private String type;
    private String typeName;
    /**
     * The task this entry belongs to.
     */
    private String taskId;
    /**
     * Time of the operation as unparsed text.
     */
    private String createDate;
    /**
     * Id of the user who made the entry; creatorName and creatorPhone describe the same user.
     */
    private String creator;
    private String creatorName;
    private String creatorPhone;
    /**
     * User a task is handed from; the target fields describe the user it goes to.
     */
    private String sourceUser;
    private String sourceUserName;
    private String sourceUserPhone;
    private String targetUser;
    private String targetUserName;
    private String targetUserPhone;
    /**
     * Free text that may be null.
     */
    private String remark;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorPhone() {
        return creatorPhone;
    }

    public void setCreatorPhone(String creatorPhone) {
        this.creatorPhone = creatorPhone;
    }

    public String getSourceUser() {
        return sourceUser;
    }

    public void setSourceUser(String sourceUser) {
        this.sourceUser = sourceUser;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

    public String getSourceUserPhone() {
        return sourceUserPhone;
    }

    public void setSourceUserPhone(String sourceUserPhone) {
        this.sourceUserPhone = sourceUserPhone;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetUserPhone() {
        return targetUserPhone;
    }

    public void setTargetUserPhone(String targetUserPhone) {
        this.targetUserPhone = targetUserPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

