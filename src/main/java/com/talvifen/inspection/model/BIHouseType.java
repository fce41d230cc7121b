/*
 * One class holds both a house type and its image entries. A house type uses the id, code, name
 * and project fields and keeps its images in houseTypeImages; each image is itself a BIHouseType
 * filled through the image fields. There are only accessors: nothing links an image back to its
 * parent or sorts the images.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;
import java.util.List;

/**
 * 户型: a house type of a project with its images; an image entry uses the houseTypeImage* fields.
 */
public class BIHouseType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String houseTypeId;
    private String houseTypeCode;
    private String houseTypeName;
    private String projectId;
    private String projectName;
    private String houseTypeImageId;
    private String houseTypeImageType;
    /**
     * The sort key is text, so ordering by it needs a numeric parse first; compared as strings,
     * "10" sorts before "9".
     */
    private String houseTypeImageSort;
    private String houseTypeImageUrl;
    /**
     * Null until set, not an empty list. The setter stores the caller's list and the getter
     * returns that same list, so changes made through either one change this object.
     */
    private List<BIHouseType> houseTypeImages;

    public String getHouseTypeId() {
        return houseTypeId;
    }

    public void setHouseTypeId(String houseTypeId) {
        this.houseTypeId = houseTypeId;
    }

    public String getHouseTypeCode() {
        return houseTypeCode;
    }

    public void setHouseTypeCode(String houseTypeCode) {
        this.houseTypeCode = houseTypeCode;
    }

    public String getHouseTypeName() {
        return houseTypeName;
    }

    public void setHouseTypeName(String houseTypeName) {
        this.houseTypeName = houseTypeName;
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

    public String getHouseTypeImageId() {
        return houseTypeImageId;
    }

    public void setHouseTypeImageId(String houseTypeImageId) {
        this.houseTypeImageId = houseTypeImageId;
    }

    public String getHouseTypeImageType() {
        return houseTypeImageType;
    }

    public void setHouseTypeImageType(String houseTypeImageType) {
        this.houseTypeImageType = houseTypeImageType;
    }

    public String getHouseTypeImageSort() {
        return houseTypeImageSort;
    }

    public void setHouseTypeImageSort(String houseTypeImageSort) {
        this.houseTypeImageSort = houseTypeImageSort;
    }

    public String getHouseTypeImageUrl() {
        return houseTypeImageUrl;
    }

    public void setHouseTypeImageUrl(String houseTypeImageUrl) {
        this.houseTypeImageUrl = houseTypeImageUrl;
    }

    public List<BIHouseType> getHouseTypeImages() {
        return houseTypeImages;
    }

    public void setHouseTypeImages(List<BIHouseType> houseTypeImages) {
        this.houseTypeImages = houseTypeImages;
    }
}

