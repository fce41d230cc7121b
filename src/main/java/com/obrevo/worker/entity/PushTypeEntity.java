/*
 * Mutable bean grouping several int codes (type, property, newType, rId) with string fields for
 * ids, urlBack, dayNight, popMsg and the zushou values. It has no constructor logic or validation,
 * so every String reads null and every int reads 0 until its setter runs.
 */
package com.obrevo.worker.entity;

public class PushTypeEntity {

    private String masterId;
    private int type;
    private int property;//物业报修
    private int rId;
    /**
     * A newType that was never set reads 0, which matches none of the codes listed beside it.
     */
    private int newType;//1：订单，2：派单，3：领取工单成功
    private String urlBack;
    private String repairId;
    private String worktaskId;
    private String dayNight;
    private String workerId;
    private String communityId;
    private String zushouName;
    private String zushouUrl;
    private String zushou;//商品推送人手机号
    /**
     * Held as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String actualIntegral;//积分
    private String popMsg;//自定义提示语

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getZushouName() {
        return zushouName;
    }

    public void setZushouName(String zushouName) {
        this.zushouName = zushouName;
    }

    public String getZushouUrl() {
        return zushouUrl;
    }

    public void setZushouUrl(String zushouUrl) {
        this.zushouUrl = zushouUrl;
    }

    public String getZushou() {
        return zushou;
    }

    public void setZushou(String zushou) {
        this.zushou = zushou;
    }

    public String getActualIntegral() {
        return actualIntegral;
    }

    public void setActualIntegral(String actualIntegral) {
        this.actualIntegral = actualIntegral;
    }

    public String getPopMsg() {
        return popMsg;
    }

    public void setPopMsg(String popMsg) {
        this.popMsg = popMsg;
    }

    public String getDayNight() {
        return dayNight;
    }

    public void setDayNight(String dayNight) {
        this.dayNight = dayNight;
    }

    public String getWorktaskId() {
        return worktaskId;
    }

    public void setWorktaskId(String worktaskId) {
        this.worktaskId = worktaskId;
    }

    public int getNewType() {
        return newType;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }

    /**
     * getrId/setrId and getRId/setRId read and write the same rId field, so either pair gives the
     * same value. java.beans introspection reports them as two properties, rId and RId.
     */
    public int getrId() {
        return rId;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public String getUrlBack() {
        return urlBack;
    }

    public void setUrlBack(String urlBack) {
        this.urlBack = urlBack;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRId() {
        return rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

}
