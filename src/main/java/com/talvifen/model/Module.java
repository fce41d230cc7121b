/*
 * Describes one module entry by its icon and name ints, a tip flag, two counters, a sort key, a
 * text name, sync status and description, and a ModuleIndex value. It is Parcelable, but only six
 * ints cross a parcel, in the order drawable, text, isTips as 1 or 0, number, msgNumber and sort.
 * syncStatus, name, desc and index are not written, so an object read back from a parcel has them
 * as null, "", null and null. equals compares only drawable, text and isTips.
 */
package com.talvifen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模块信息类
 */
public class Module implements Parcelable {

    private int drawable;// 模块图标
    private int text;// 模块名称ID
    private boolean isTips;
    private String syncStatus = null;
    private String name = "";
    private String desc;

    /**
     * Identifies which module an entry stands for; it is kept in index but is not written to a
     * parcel.
     */
    public static enum ModuleIndex {
        VerifyTask, TodoLocation, DraftTask, SpecialTask, ProblemTask, CRMTask, MyCRM, MyOrder, XunjianTask,
        WeibaoTask, XunluoTask, MaintainOrderPool, XunjianOrderPool, WeibaoOrderPool, XunluoOrderPoll,BaoshiOrderPool, Message,
        MobileCharge, DeviceManagement, MyBorrow,

        Team_VerifyReview, Team_ProblemTrace, Team_OrderReview, Team_TeamOrder, Team_PersonalManagement,
        Team_ProjectManagement, Team_CompanyManagement, Team_CRM, Team_OwnerAchieves, Team_StandousGuide,
        // 巡检、维保、巡逻事务
        XunJianManage,WeiBaoManage,XunLuoManage,
        //远程抄表
        Check_Meter_Water,
        Check_Meter_Air,
        Check_Meter_Electric,
        //土地审查
        Land_Review,
        //业务申请
        BusinessService,
        //会议管理
        ConferenceService
    }


    private int number = 0;
    private int msgNumber = 0;
    private ModuleIndex index;
    private int sort;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public boolean isTips() {
        return isTips;
    }

    public void setTips(boolean isTips) {
        this.isTips = isTips;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }

    public ModuleIndex getIndex() {
        return index;
    }

    public void setIndex(ModuleIndex index) {
        this.index = index;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Reads the six ints in the same order writeToParcel writes them; reordering either side alone
     * would put values in the wrong fields.
     */
    public static final Parcelable.Creator<Module> CREATOR = new Creator<Module>() {
        public Module createFromParcel(Parcel source) {
            Module item = new Module();
            item.drawable = source.readInt();
            item.text = source.readInt();
            // Only 1 reads back as true; any other stored int gives false.
            item.isTips = source.readInt() == 1;
            item.number = source.readInt();
            item.msgNumber = source.readInt();
            item.sort = source.readInt();
            return item;
        }

        public Module[] newArray(int size) {
            return null;
        }
    };

    /**
     * Returns 0 because the parcel holds only plain ints and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract createFromParcel relies on, and any field added to one
     * side must be added at the same place on the other.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(drawable);
        dest.writeInt(text);
        dest.writeInt(isTips ? 1 : 0);
        dest.writeInt(number);
        dest.writeInt(msgNumber);
        dest.writeInt(sort);
    }

    /**
     * Two modules with the same icon, name int and tip flag are equal even if their counts, sort,
     * index or text name differ.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Module)) {
            return false;
        }
        Module module = (Module) o;
        boolean isEquals = (drawable == module.getDrawable())
                && (text == module.getText()) && (isTips == module.isTips());
        return isEquals;
    }

}
