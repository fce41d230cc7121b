/*
 * Holds one node of a category tree as plain mutable fields, where serviceParentId points to the
 * parent node's serviceId and haveChild says whether the node has children. clone gives an
 * independent field-by-field copy of the node.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

/**
 * One entry of the CRM problem category tree (服务类型): a problem-type id, its parent, name and repair limits, and whether it has children.
 */
public class Service implements Serializable, Cloneable {

    /**
     * Fixed serialization version, so serialized instances keep reading back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String serviceId;
    private String serviceParentId;
    private String serviceName;
    /**
     * The repair day limit and the daily interval time are held as text, so callers must parse
     * them before doing any arithmetic.
     */
    private String repairDayLimit;
    private String dailyServiceInternalTime;
    private String questionType;
    /**
     * Primitive flag, so a node whose flag was never set reads as having no children.
     */
    private boolean haveChild;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceParentId() {
        return serviceParentId;
    }

    public void setServiceParentId(String serviceParentId) {
        this.serviceParentId = serviceParentId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRepairDayLimit() {
        return repairDayLimit;
    }

    public void setRepairDayLimit(String repairDayLimit) {
        this.repairDayLimit = repairDayLimit;
    }

    public String getDailyServiceInternalTime() {
        return dailyServiceInternalTime;
    }

    public void setDailyServiceInternalTime(String dailyServiceInternalTime) {
        this.dailyServiceInternalTime = dailyServiceInternalTime;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public boolean isHaveChild() {
        return haveChild;
    }

    public void setHaveChild(boolean haveChild) {
        this.haveChild = haveChild;
    }

    @Override
    public Service clone() {
        try {
            return (Service) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable. Wrapping the exception
            // keeps the checked CloneNotSupportedException out of the clone signature.
            throw new AssertionError(e);
        }
    }
}
