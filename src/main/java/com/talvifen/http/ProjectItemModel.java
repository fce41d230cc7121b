/*
 * Plain holder for one project and its area, with getters and setters only. The two ids are int,
 * so an entry whose id never arrived reads 0, while the names stay null.
 */
package com.talvifen.http;

import java.io.Serializable;

/**
 * One project of a project list reply ("items" of ProjectModel), with the area it belongs to.
 */
public class ProjectItemModel implements Serializable {

    /**
     * A fixed serialVersionUID of 1 keeps older serialized instances readable after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private int projectId;
    private String projectName;
    private int areaId;
    private String areaName;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
