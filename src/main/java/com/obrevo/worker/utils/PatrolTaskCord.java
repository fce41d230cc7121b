/*
 * An xUtils database entity for one patrol issue report, stored in the patrolTask table with a
 * generated integer key. Each field maps to an upper-case column through @Column. PatrolTaskDBUtil
 * refers to those column names as string literals, so renaming a column here breaks those queries
 * and updates. The full constructor fills every column except dbid, and the no-argument
 * constructor lets the ORM build instances when reading rows.
 */
package com.obrevo.worker.utils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "patrolTask")
public class PatrolTaskCord {
    /**
     * Primary key generated by the database on insert, so the full constructor leaves it unset.
     */
    @Column(name = "dbid", isId = true, autoGen = true)
    private int dbid;
    @Column(name = "REPORTINGTYPEID")
    private String ReportingTypeId;//问题类型编号
    @Column(name = "REPORTINGTYPENAME")
    private String ReportingTypeName;//问题类型名称
    @Column(name = "WORKORDERNATURE")
    private int WorkOrderNature;//工单性质
    @Column(name = "POINTOBJECTID")
    private String pointObjectId;//点位ID
    @Column(name = "POINTNAME")
    private String pointName;//点名称
    @Column(name = "INSPECTIONOBJECT")
    private String InspectionObject;//巡检对象
    @Column(name = "DESCRIBE")
    private String Describe;//问题描述
    @Column(name = "IMAGEVIEWFILEPATH")
    private String ImageViewFilePath;//图片

    @Column(name = "COMMUNITYID")
    private int communitytyId;//小区ID

    /**
     * Accessor for xjPlanId, declared ahead of the field itself.
     */
    public String getXjPlanId() {
        return xjPlanId;
    }

    public void setXjPlanId(String xjPlanId) {
        this.xjPlanId = xjPlanId;
    }

    @Column(name = "REPORTINGTIME")
    private String reportingTime;//上报时间

    @Column(name = "XJPLANID")
    private String xjPlanId;

    /**
     * Sets every mapped column except dbid. The arguments follow the field order, with
     * communitytyId, reportingTime and xjPlanId last.
     */
    public PatrolTaskCord(String reportingTypeId, String reportingTypeName, int workOrderNature, String pointObjectId, String pointName, String inspectionObject, String describe, String imageViewFilePath, int communitytyId, String reportingTime,String xjPlanId) {
        ReportingTypeId = reportingTypeId;
        ReportingTypeName = reportingTypeName;
        WorkOrderNature = workOrderNature;
        this.pointObjectId = pointObjectId;
        this.pointName = pointName;
        InspectionObject = inspectionObject;
        Describe = describe;
        ImageViewFilePath = imageViewFilePath;
        this.communitytyId = communitytyId;
        this.reportingTime = reportingTime;
        this.xjPlanId = xjPlanId;
    }

    /**
     * Lets the ORM create an empty entity and fill its fields when reading rows.
     */
    public PatrolTaskCord() {
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public String getReportingTypeId() {
        return ReportingTypeId;
    }

    public void setReportingTypeId(String reportingTypeId) {
        ReportingTypeId = reportingTypeId;
    }

    public String getReportingTypeName() {
        return ReportingTypeName;
    }

    public void setReportingTypeName(String reportingTypeName) {
        ReportingTypeName = reportingTypeName;
    }

    public int getWorkOrderNature() {
        return WorkOrderNature;
    }

    public void setWorkOrderNature(int workOrderNature) {
        WorkOrderNature = workOrderNature;
    }

    public String getPointObjectId() {
        return pointObjectId;
    }

    public void setPointObjectId(String pointObjectId) {
        this.pointObjectId = pointObjectId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getInspectionObject() {
        return InspectionObject;
    }

    public void setInspectionObject(String inspectionObject) {
        InspectionObject = inspectionObject;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getImageViewFilePath() {
        return ImageViewFilePath;
    }

    public void setImageViewFilePath(String imageViewFilePath) {
        ImageViewFilePath = imageViewFilePath;
    }

    public int getCommunitytyId() {
        return communitytyId;
    }

    public void setCommunitytyId(int communitytyId) {
        this.communitytyId = communitytyId;
    }

    public String getReportingTime() {
        return reportingTime;
    }

    public void setReportingTime(String reportingTime) {
        this.reportingTime = reportingTime;
    }

    @Override
    public String toString() {
        // Covers every column except dbid and xjPlanId. The closing brace comes before
        // communitytyId, which is appended outside it.
        return "{" +
                "ReportingTypeId=" + ReportingTypeId +
                ",ReportingTypeName=" + ReportingTypeName +
                ",WorkOrderNature=" + WorkOrderNature +
                ",pointObjectId=" + pointObjectId +
                ",pointName=" + pointName +
                ",InspectionObject=" + InspectionObject +
                ",Describe=" + Describe +
                ",ImageViewFilePath=" + ImageViewFilePath +
                ",reportingTime=" + reportingTime +
                "},communitytyId=" + communitytyId;
    }
}
