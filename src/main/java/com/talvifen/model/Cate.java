/*
 * Holds one category row read from the app's content provider, with its costs and specialty fields
 * kept as strings, and can load itself or its chain of ancestors by querying the category URI.
 * initWithCursor copies columns from the cursor's current row, and initWithId and getCateList both
 * reuse it after looking rows up by cateId. getCateList walks parent ids upward into a root-first
 * list, and initCateIdList turns that list into the ancestor ids stored in cateParentIds. equals
 * matches on cateId, plus projectId when this object has one, and hashCode uses cateId alone so
 * equal objects share a hash.
 */
package com.talvifen.model;

import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类别信息类
 */
public class Cate implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cateId;// 类别ID
    private String cateName;
    private String cateParentId;// 父类别ID
    private String supportCategory;
    private String manHour;
    private String labourCost;// 人工费
    private String materialCost;// 材料费
    private String machineCost;// 台班费
    private boolean hasNextLevel;// 是否有下一级
    /**
     * Ancestor ids from the root down, excluding this category; created lazily by getCateParentIds
     * and filled by initCateIdList.
     */
    private List<String> cateParentIds;// 存储ID的集合
    private String professional;//专业类别
    private String specialtyId;//大专业ID
    private String specialtyName;//大专业对应的名称
    private String version;
    private String lastVersion;
    private String projectId;

    /**
     * Whether projectId is compared depends only on this object's projectId: with it empty, a Cate
     * with cateId "5" equals any Cate with cateId "5"; with it set to "P1", the other must also
     * have projectId "P1".
     */
    public boolean equals(Object o) {
        if (!(o instanceof Cate)) {
            return false;
        }
        Cate cate = (Cate) o;
        boolean isEquals = false;
        if (PublicFunctions.isStringNullOrEmpty(projectId)) {
            isEquals = cateId.equals(cate.getCateId());
        } else {
            isEquals = cateId.equals(cate.getCateId())
                    && projectId.equals(cate.getProjectId());
        }
        return isEquals;
    }

    /**
     * Based on cateId only, since equals may ignore projectId.
     */
    public int hashCode() {
        return cateId == null ? 0 : cateId.hashCode();
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateParentId() {
        return cateParentId;
    }

    public void setCateParentId(String cateParentId) {
        this.cateParentId = cateParentId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getManHour() {
        return manHour;
    }

    public void setManHour(String manHour) {
        this.manHour = manHour;
    }

    public boolean isHasNextLevel() {
        return hasNextLevel;
    }

    public void setHasNextLevel(boolean hasNextLevel) {
        this.hasNextLevel = hasNextLevel;
    }

    public String getLabourCost() {
        return labourCost;
    }

    public void setLabourCost(String labourCost) {
        this.labourCost = labourCost;
    }

    public String getSupportCategory() {
        return supportCategory;
    }

    public void setSupportCategory(String supportCategory) {
        this.supportCategory = supportCategory;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    /**
     * Creates the list on first use and returns the field itself, so callers that add to or clear
     * the returned list change this object's stored ids.
     */
    public List<String> getCateParentIds() {
        if(cateParentIds == null){
            cateParentIds = new ArrayList<String>();
        }
        return cateParentIds;
    }

    public void setCateParentIds(List<String> cateParentIds) {
        this.cateParentIds = cateParentIds;
    }

    public String getMaterialCost() {
        return materialCost;
    }

    public void setMaterialCost(String materialCost) {
        this.materialCost = materialCost;
    }

    public String getMachineCost() {
        return machineCost;
    }

    public void setMachineCost(String machineCost) {
        this.machineCost = machineCost;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row; machineCost and
     * the specialty group are optional, and when the "professional" column exists the specialtyId
     * and specialtyName columns are expected beside it.
     */
    public void initWithCursor(Cursor cursor) {
        setCateId(cursor.getString(cursor.getColumnIndex("cateId")));
        setCateName(cursor.getString(cursor.getColumnIndex("cateName")));
        setCateParentId(cursor.getString(cursor.getColumnIndex("cateParentId")));
        setSupportCategory(cursor.getString(cursor.getColumnIndex("supportCategory")));
        setManHour(cursor.getString(cursor.getColumnIndex("manHour")));
        setLabourCost(cursor.getString(cursor.getColumnIndex("labourCost")));
        setMaterialCost(cursor.getString(cursor.getColumnIndex("materialCost")));
        if (cursor.getColumnIndex("machineCost") > -1) {
            setMachineCost(cursor.getString(cursor.getColumnIndex("machineCost")));
        }
        if (cursor.getColumnIndex("professional") > -1) {
            setSpecialtyId(cursor.getString(cursor.getColumnIndex("specialtyId")));
            setSpecialtyName(cursor.getString(cursor.getColumnIndex("specialtyName")));
            setProfessional(cursor.getString(cursor.getColumnIndex("professional")));
        }
    }

    /**
     * Looks up the row whose cateId matches this object's and overwrites the fields from its first
     * match; with no match the fields stay as they were, and the cursor is closed either way.
     */
    public void initWithId() {
        String where = "cateId=?";
        Cursor cursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.CATE_URI, null, where, new String[]{String.valueOf(cateId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Builds the chain from the topmost ancestor down to this object; for C whose parent is B,
     * whose parent is A with no parent, the result is [A, B, C]. An empty cateId gives an empty
     * list.
     */
    public List<Cate> getCateList() {
        List<Cate> cateList = new ArrayList<>();
        if (PublicFunctions.isStringNullOrEmpty(cateId)) {
            return cateList;
        }
        cateList.add(this);
        String cateParentId = this.cateParentId;
        boolean isBreak;
        // 逐级向上查找父类别，直到没有父类别为止
        do {
            // A fresh Cate each pass, so when the lookup finds no row its cateId stays null and
            // the loop ends.
            Cate cate = new Cate();
            String where = "cateId=?";
            Cursor cursor = QPIApplication.context.getContentResolver().query(
                    QPIPhoneProvider.CATE_URI, null, where, new String[]{String.valueOf(cateParentId)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cate.initWithCursor(cursor);
                    // Inserting at the front keeps the list ordered root first as the walk climbs.
                    cateList.add(0, cate);
                }
                cursor.close();
            }
            // The walk stops by default and goes on only when a row was found and that row names a
            // non-empty parent.
            isBreak = true;
            if (!PublicFunctions.isStringNullOrEmpty(cate.getCateId())) {
                cateParentId = cate.getCateParentId();
                if (!PublicFunctions.isStringNullOrEmpty(cateParentId)) {
                    isBreak = false;
                }
            }
        } while (!isBreak);
        return cateList;
    }

    /**
     * Rebuilds the ancestor ids only when fewer than three are stored; with three or more the list
     * is left as it is.
     */
    public void initCateIdList() {
        List<String> result = getCateParentIds();
        if (result.size() < 3) {
            result.clear();
            List<Cate> cates = getCateList();
            // Stops one short of the end to leave out this category, so a chain [A, B, C] stores
            // the ids of A and B.
            for (int i = 0; i < cates.size() - 1; i++) {
                result.add(cates.get(i).getCateId());
            }
        }
    }

}
