/*
 * Holds one dictionary entry of a project's settings and fills itself from a bi_projectConfig row.
 * initWithCursor reads seven columns through a helper that yields null for a missing column, so
 * each call overwrites every field instead of keeping earlier values. The other members are plain
 * accessors.
 */
package com.talvifen.inspection.model;

import android.database.Cursor;

import com.talvifen.provider.QPITableCollumns;

import java.io.Serializable;

/**
 * One project setting (dictionary entry) of the building inspection, kept in bi_projectConfig:
 * for example a task source (来源) or a house type, by its detail type.
 */
public class ProjectConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String detailId;
    private String detailName;
    private String detailCode;
    /**
     * The sort order is text, so ordering entries numerically needs a parse; as strings, "10"
     * comes before "2".
     */
    private String detailSort;
    /** 1 房屋类型 2 户型 3 装修类型 4 房屋属性 5 房屋状态 … */
    private String detailType;
    private String projectId;
    private String projectName;

    /**
     * Fills this entry from a bi_projectConfig row.
     */
    public void initWithCursor(Cursor cursor) {
        // Five column names come from QPITableCollumns and two are literal. Every field is
        // replaced, with null when the row lacks its column. The cursor must already be on a row.
        detailId = read(cursor, QPITableCollumns.CN_DICT_DETAIL_ID);
        detailName = read(cursor, QPITableCollumns.CN_DICT_DETAIL_NAME);
        detailCode = read(cursor, QPITableCollumns.CN_DICT_DETAIL_CODE);
        detailSort = read(cursor, QPITableCollumns.CN_DICT_DETAIL_SORT);
        detailType = read(cursor, QPITableCollumns.CN_DICT_DETAIL_TYPE);
        projectId = read(cursor, "projectId");
        projectName = read(cursor, "projectName");
    }

    private static String read(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an absent column, which becomes null instead of reaching
        // getString with an invalid index.
        return index >= 0 ? cursor.getString(index) : null;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    public String getDetailSort() {
        return detailSort;
    }

    public void setDetailSort(String detailSort) {
        this.detailSort = detailSort;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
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
}
