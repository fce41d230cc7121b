/*
 * Groups a list of PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean items with a type
 * name, due date, total, start and end times, all kept as Strings, plus a boolean statue flag;
 * nothing is computed from the items.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class NesCommunityEntity implements Serializable {

    /**
     * Typed with a nested class of another entity, so renaming or moving that nested class breaks
     * this field; the list is stored by reference, not copied.
     */
    private List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> payItemsBeans;
    private String typeName;
    private String dueDate;
    /**
     * The total is a String set on its own; it is not summed from payItemsBeans, so the two can
     * disagree.
     */
    private String totalMoney;
    private String startTime;
    private String endTime;
    /**
     * Defaults to false when never set.
     */
    private boolean statue;

    public List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> getPayItemsBeans() {
        return payItemsBeans;
    }

    public void setPayItemsBeans(List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> payItemsBeans) {
        this.payItemsBeans = payItemsBeans;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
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

    public boolean isStatue() {
        return statue;
    }

    public void setStatue(boolean statue) {
        this.statue = statue;
    }
}
