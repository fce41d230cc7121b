package com.obrevo.worker.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One house of the meter-reading store (see utils.DBUtil): the house as the server lists it
 * (houseId, block, unit, room) and, once per pay type (0 water, 1 electricity), the reading the
 * worker entered (quantity, empty until entered). The same class is the element of the house list
 * in AllBlockInfo.
 */
@Table(name = "fee_record")
public class FeeRecord implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "houseId")
    private String houseId;

    @Column(name = "block")
    private String block;

    @Column(name = "unit")
    private String unit;

    @Column(name = "room")
    private String room;

    @Column(name = "payType")
    private int payType;

    @Column(name = "communityId")
    private int communityId;

    @Column(name = "quantity")
    private String quantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
