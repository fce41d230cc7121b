/*
 * Holds one problem of a review list as thirteen text fields, with plain accessors and no logic.
 * Every field starts null and takes whatever text its setter gets; the dates, status and flag are
 * not parsed or checked here.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

/**
 * One problem awaiting review (待审核问题) in the land review list.
 */
public class ReviewItem implements Serializable {

    /**
     * Fixed at 1 so serialized items stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String recordId;
    private String categoryName;
    private String typeName;
    /**
     * Both dates are kept as received text, so comparing them as strings orders them correctly
     * only if the source format sorts that way.
     */
    private String nsdDate;
    /**
     * status and statusId are independent fields, and setting one does not update the other.
     */
    private String status;
    private String statusId;
    private String projectId;
    private String projectName;
    /**
     * location is a single text field; no parts of the place are split out.
     */
    private String location;
    private String userName;
    private String followUpProcessorName;
    private String endDate;
    /**
     * managerFlag is text, not a boolean, so any test of it must compare against the exact string
     * the source uses.
     */
    private String managerFlag;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getNsdDate() {
        return nsdDate;
    }

    public void setNsdDate(String nsdDate) {
        this.nsdDate = nsdDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFollowUpProcessorName() {
        return followUpProcessorName;
    }

    public void setFollowUpProcessorName(String followUpProcessorName) {
        this.followUpProcessorName = followUpProcessorName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getManagerFlag() {
        return managerFlag;
    }

    public void setManagerFlag(String managerFlag) {
        this.managerFlag = managerFlag;
    }
}

