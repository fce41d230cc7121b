/*
 * Bundles six values, all required by its only constructor, with a get/set pair for each. The
 * fields are package-private, so any class in com.obrevo.worker.entity can read or write them
 * directly as well as through the accessors. No value is checked: flag and productType accept any
 * int, including ones outside the codes listed in the comments beside them.
 */
package com.obrevo.worker.entity;

public class ShareStatisticsEntity {
    String clerkId;
    long productId;
    String productName;
    int productCommunityId;
    // flag: 0:对工单 1：发公告 2: 生活缴费 3: 好友圈 4：发送演示 5:好友
    int flag;
    // 闲置 = 1 二手 = 2 租售 = 3
    int productType;

    public ShareStatisticsEntity(String clerkId, long productId, String productName, int productCommunityId, int flag, int productType) {
        this.clerkId = clerkId;
        this.productId = productId;
        this.productName = productName;
        this.productCommunityId = productCommunityId;
        this.flag = flag;
        this.productType = productType;
    }

    public String getClerkId() {
        return clerkId;
    }

    public void setClerkId(String clerkId) {
        this.clerkId = clerkId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProductCommunityId() {
        return productCommunityId;
    }

    public void setProductCommunityId(int productCommunityId) {
        this.productCommunityId = productCommunityId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
