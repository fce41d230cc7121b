/*
 * Plain holder for one room owner's details and the project they belong to, each as a text field
 * with a getter and setter. Nothing validates the phone or ID card number, and every field starts
 * null.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

/**
 * An owner (业主) of a room, as the house-info service answers: name, phone, ID card and address.
 */
public class BlOwenInfo implements Serializable {

    /**
     * Fixed at 1 so serialized owners stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * infoId and projectId are two independent ids, and setting one does not change the other.
     */
    private String infoId;
    private String projectId;
    private String ownerName;
    private String ownerPhone;
    private String ownerIDCard;
    private String ownerAddress;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getOwnerIDCard() {
        return ownerIDCard;
    }

    public void setOwnerIDCard(String ownerIDCard) {
        this.ownerIDCard = ownerIDCard;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }
}

