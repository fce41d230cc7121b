/*
 * Built in one step by its only constructor, which takes all seven values in field order; each
 * setter can later replace one of them. Nothing is checked or copied, so a null url or statistics
 * record is stored as given.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;

/**
 * What a share dialog shares: the link with its title, description and thumbnail, the share
 * type, the statistics record sent after a share and the product price shown in the dialog.
 */
public class ShareEntity implements Serializable {

    private String url;
    private String title;
    private String description;
    private String thumb;
    private int type;
    /**
     * Held by reference; changes made through the object returned by the getter show up in this
     * entity.
     */
    private ShareStatisticsEntity shareStatisticsEntity;
    /**
     * A double, so a price such as 0.1 is stored as the nearest binary value; adding 0.1 and 0.2
     * gives 0.30000000000000004, so sums need rounding before display.
     */
    private double price;

    /**
     * Because a constructor is declared, Java supplies no no-argument one, so every instance must
     * come from this call with all seven arguments.
     */
    public ShareEntity(String url, String title, String description, String thumb, int type,
                       ShareStatisticsEntity shareStatisticsEntity, double price) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
        this.type = type;
        this.shareStatisticsEntity = shareStatisticsEntity;
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ShareStatisticsEntity getShareStatisticsEntity() {
        return shareStatisticsEntity;
    }

    public void setShareStatisticsEntity(ShareStatisticsEntity shareStatisticsEntity) {
        this.shareStatisticsEntity = shareStatisticsEntity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
