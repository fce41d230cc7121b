/*
 * Holds the builder answerable for a problem, together with the room type and the room part the
 * problem sits in, each as an id and a name. There are only getters and setters; ids are text, and
 * nothing keeps an id and its name in step.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

/**
 * 问题分层 / 责任单位: the builder accountable for a problem, with the room type and room part it concerns.
 */
public class BIAccountabilityUnit implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each id and its name are set separately: setting builderId leaves builderName as it was, so
     * callers must set both.
     */
    private String builderId;
    private String builderName;
    private String roomTypeId;
    private String roomTypeName;
    private String roomPartId;
    private String roomPartName;

    public String getBuilderId() {
        return builderId;
    }

    public void setBuilderId(String builderId) {
        this.builderId = builderId;
    }

    public String getBuilderName() {
        return builderName;
    }

    public void setBuilderName(String builderName) {
        this.builderName = builderName;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public String getRoomPartId() {
        return roomPartId;
    }

    public void setRoomPartId(String roomPartId) {
        this.roomPartId = roomPartId;
    }

    public String getRoomPartName() {
        return roomPartName;
    }

    public void setRoomPartName(String roomPartName) {
        this.roomPartName = roomPartName;
    }
}

