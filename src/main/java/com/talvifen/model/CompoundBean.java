/*
 * Pairs a house compound value with the project id it belongs to, as a plain holder with no logic
 * of its own.
 */
package com.talvifen.model;

/**
 * 小区bean
 */
public class CompoundBean {
    private String houseCompound;
    private String projectId;

    public String getHouseCompound() {
        return houseCompound;
    }

    public void setHouseCompound(String houseCompound) {
        this.houseCompound = houseCompound;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


}
