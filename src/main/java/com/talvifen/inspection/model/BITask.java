/*
 * Holds one inspection task as plain text fields with accessors and no logic. The start and end
 * times are text; nothing checks their format or that the start comes before the end.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

/**
 * A building-inspection task (检查任务): its category, period, area and the buildings it covers (buildingList, a JSON array of {buildingId, directorId, …}).
 */
public class BITask implements Serializable {

    /**
     * Fixed at 1 so serialized tasks stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String taskName;
    private String problemCategory;
    private String startTime;
    private String endTime;
    private String areaId;
    /**
     * The building list stays one JSON string that this class never parses, so any reader must
     * parse it and handle a null or malformed value itself.
     */
    private String buildingList;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getProblemCategory() {
        return problemCategory;
    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getBuildingList() {
        return buildingList;
    }

    public void setBuildingList(String buildingList) {
        this.buildingList = buildingList;
    }
}

