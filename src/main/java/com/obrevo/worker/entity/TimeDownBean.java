package com.obrevo.worker.entity;

import java.io.Serializable;

/**
 * A countdown of a product list row (group buying, flash sale): the product and the moment its
 * offer ends, in milliseconds since the epoch.
 */
public class TimeDownBean implements Serializable {

    private String productId;
    private long endTime;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Milliseconds left until endTime, never below zero.
     */
    public long getRemainTime() {
        return Math.max(0, endTime - System.currentTimeMillis());
    }
}
