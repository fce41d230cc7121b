/*
 * Holds a shareName and two ints, shareImg and shareTag, all set at once by the only constructor.
 * There is no no-argument constructor, so callers must supply all three values; the setters can
 * change each one afterwards.
 */
package com.obrevo.worker.entity;

/**
 * 分享Dialog
 */
public class ShareCommonDialogEntity {
    private String shareName;
    private int shareImg;
    private int shareTag;

    public ShareCommonDialogEntity(String shareName, int shareImg, int shareTag) {
        this.shareName = shareName;
        this.shareImg = shareImg;
        this.shareTag = shareTag;
    }

    public int getShareImg() {
        return shareImg;
    }

    public void setShareImg(int shareImg) {
        this.shareImg = shareImg;
    }

    public int getShareTag() {
        return shareTag;
    }

    public void setShareTag(int shareTag) {
        this.shareTag = shareTag;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }
}
