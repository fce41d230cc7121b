/*
 * Holds one express delivery record, with ids, the household and staff names, times, storage
 * details, the address and the money as strings and the delivery status as an int. It has getters
 * and setters only, apart from toString. toString shows eleven fields and labels deliveryNo as
 * "deliveryNum", leaving out the ids, project, building, address, delivery name and status. The
 * class is Serializable with a fixed serialVersionUID, so saved or passed forms stay readable as
 * long as changes to the fields remain compatible.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * 快递信息类
 */
public class ExpressDelivery implements Serializable {

    /**
     * Fixed so that serialized copies keep matching this class; changing it makes those copies
     * fail to deserialize.
     */
    private static final long serialVersionUID = -564199902275707135L;

    private String deliveryId; // 快递单ID
    private String deliveryNo;// 快递单号
    private String deliveryType; // 寄件类型
    private String houseHoldName;// 用户姓名
    private String houseHoldPhoneNum;// 用户电话
    private String storageType;// 快递寄存方式
    private String storageNo; // 寄存编号
    private String orderTime;// 记录时间
    private String orderPerson;// 登记人员
    private String pickupTime;// 领取时间
    private String pickupPerson;// 领取人员
    /**
     * Kept as text exactly as given and never turned into a number here.
     */
    private String deliveryMoney;// 支付金额
    private String projectId;// 项目ID
    private String projectName;// 项目名称
    private String banNo;// 楼座号
    private String owerAddr;// 详细地址
    /**
     * Has its own getter and setter but is not part of toString.
     */
    private String deliveryName;
    /**
     * An int rather than a string like the other fields, and 0 until a status is set.
     */
    private int deliveryStatus;// 快递状态

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getHouseHoldName() {
        return houseHoldName;
    }

    public void setHouseHoldName(String houseHoldName) {
        this.houseHoldName = houseHoldName;
    }

    public String getHouseHoldPhoneNum() {
        return houseHoldPhoneNum;
    }

    public void setHouseHoldPhoneNum(String houseHoldPhoneNum) {
        this.houseHoldPhoneNum = houseHoldPhoneNum;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getStorageNo() {
        return storageNo;
    }

    public void setStorageNo(String storageNo) {
        this.storageNo = storageNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderPerson() {
        return orderPerson;
    }

    public void setOrderPerson(String orderPerson) {
        this.orderPerson = orderPerson;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPickupPerson() {
        return pickupPerson;
    }

    public void setPickupPerson(String pickupPerson) {
        this.pickupPerson = pickupPerson;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(String deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    /**
     * Meant for logs and debugging; the label "deliveryNum" differs from the field name
     * deliveryNo, and fields set to null print as "null".
     */
    @Override
    public String toString() {
        return "ExpressDelivery [deliveryNum="
                + deliveryNo
                + ", deliveryType="
                + deliveryType
                + ", houseHoldName="
                + houseHoldName
                + ", houseHoldPhoneNum="
                + houseHoldPhoneNum
                + ", storageType="
                + storageType
                + ", storageNo="
                + storageNo
                + ", orderTime="
                + orderTime
                + ", orderPerson="
                + orderPerson
                + ", pickupTime="
                + pickupTime
                + ", pickupPerson="
                + pickupPerson
                + ", deliveryMoney="
                + deliveryMoney + "]";
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getBanNo() {
        return banNo;
    }

    public void setBanNo(String banNo) {
        this.banNo = banNo;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getOwerAddr() {
        return owerAddr;
    }

    public void setOwerAddr(String owerAddr) {
        this.owerAddr = owerAddr;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
