/*
 * Carries the criteria of a sporadic room search as five text fields, with accessors and a
 * toString. Unset criteria stay null, and nothing here requires any criterion to be set.
 */
package com.talvifen.inspection.model;

import java.io.Serializable;

/**
 * Search for sporadic (零星) rooms: by building, room, owner name or phone, for the user.
 */
public class BISporadicSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String houseBuilding;
    private String houseRoom;
    private String ownerName;
    private String ownerTel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHouseBuilding() {
        return houseBuilding;
    }

    public void setHouseBuilding(String houseBuilding) {
        this.houseBuilding = houseBuilding;
    }

    public String getHouseRoom() {
        return houseRoom;
    }

    public void setHouseRoom(String houseRoom) {
        this.houseRoom = houseRoom;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerTel() {
        return ownerTel;
    }

    public void setOwnerTel(String ownerTel) {
        this.ownerTel = ownerTel;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order, with null fields printed as "null": for
        // example {userId=u1, houseBuilding=null, …}. The owner name and phone are included.
        return "BISporadicSearchParam{userId=" + userId + ", houseBuilding=" + houseBuilding + ", houseRoom=" + houseRoom
                + ", ownerName=" + ownerName + ", ownerTel=" + ownerTel + "}";
    }
}
