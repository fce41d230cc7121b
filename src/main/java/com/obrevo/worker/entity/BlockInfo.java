package com.obrevo.worker.entity;

import java.io.Serializable;

/**
 * One building block of the meter-reading screens, by name.
 */
public class BlockInfo implements Serializable {

    private String block;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }
}
