/*
 * Models a share-record listing as serializable beans: an int code, a String message and a
 * DataBean whose single ShareRecordsBean wraps a content list of ContentBean entries. Each class
 * only stores and returns values through getter and setter pairs, and setters keep the references
 * they are given. Unlike the String prices in the other product beans here, ContentBean holds
 * sellPrice as a double and shareId as a long.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The class declares no serialVersionUID, so any change to its members or nested classes alters
 * the derived one and breaks reading older serialized instances.
 */
public class MiLiKeShareEntity implements Serializable {

    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        /**
         * Entries sit two wrappers deep, at getData().getShareRecords().getContent(), and each of
         * those calls can return null when its value was never set.
         */
        private DataBean.ShareRecordsBean shareRecords;

        public DataBean.ShareRecordsBean getShareRecords() {
            return shareRecords;
        }

        public void setShareRecords(DataBean.ShareRecordsBean shareRecords) {
            this.shareRecords = shareRecords;
        }

        public static class ShareRecordsBean implements Serializable {

            private List<DataBean.ShareRecordsBean.ContentBean> content;

            public List<DataBean.ShareRecordsBean.ContentBean> getContent() {
                return content;
            }

            public void setContent(List<DataBean.ShareRecordsBean.ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean implements Serializable {

                private String image;
                /**
                 * A primitive long, so it holds ids beyond int range, such as 3000000000. It reads
                 * as 0 when unset.
                 */
                private long shareId;
                private String shareName;
                private String shareUrl;
                private String productDetail;
                /**
                 * A binary double, so decimal prices are approximate. For example, 0.1 + 0.2
                 * evaluates to 0.30000000000000004. An unset price reads as 0.0, and exact money
                 * arithmetic needs conversion, for example through BigDecimal.valueOf.
                 */
                private double sellPrice;
                private String linkUrl;
                /**
                 * viewNum and viewCount are two separate Strings. Nothing in this class relates
                 * one to the other or parses either.
                 */
                private String viewNum;
                private String viewCount;
                private String rewardRule;
                /**
                 * loseTime is a plain String with no date parsing here, so its format is whatever
                 * was stored.
                 */
                private String loseTime;

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public long getShareId() {
                    return shareId;
                }

                public void setShareId(long shareId) {
                    this.shareId = shareId;
                }

                public String getShareName() {
                    return shareName;
                }

                public void setShareName(String shareName) {
                    this.shareName = shareName;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public void setShareUrl(String shareUrl) {
                    this.shareUrl = shareUrl;
                }

                public String getProductDetail() {
                    return productDetail;
                }

                public void setProductDetail(String productDetail) {
                    this.productDetail = productDetail;
                }

                public double getSellPrice() {
                    return sellPrice;
                }

                public void setSellPrice(double sellPrice) {
                    this.sellPrice = sellPrice;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public String getViewNum() {
                    return viewNum;
                }

                public void setViewNum(String viewNum) {
                    this.viewNum = viewNum;
                }

                public String getViewCount() {
                    return viewCount;
                }

                public void setViewCount(String viewCount) {
                    this.viewCount = viewCount;
                }

                public String getRewardRule() {
                    return rewardRule;
                }

                public void setRewardRule(String rewardRule) {
                    this.rewardRule = rewardRule;
                }

                public String getLoseTime() {
                    return loseTime;
                }

                public void setLoseTime(String loseTime) {
                    this.loseTime = loseTime;
                }
            }
        }
    }
}
