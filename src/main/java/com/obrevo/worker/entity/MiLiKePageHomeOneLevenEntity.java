/*
 * Models a home-page response as serializable beans: an int code, a String message and a DataBean
 * holding a banner list and a product list. The list fields are typed to BannerListBean and
 * JdProductForListBean. DataBean also declares BulkProductListBean and CommunityProductListBean,
 * whose field sets overlap with the product bean. Every class only stores and returns values
 * through getter and setter pairs. Setters keep the given references, so lists are shared rather
 * than copied.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime computes one from the class structure. Any change
 * to the members of this class or its nested classes breaks reading instances serialized before
 * the change.
 */
public class MiLiKePageHomeOneLevenEntity implements Serializable {

    /**
     * Because this is a primitive int, an unset code reads as 0.
     */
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
         * The two lists are independent. Either may be null while the other is filled, so each
         * needs its own null check.
         */
        private List<DataBean.BannerListBean> bannerList;
        private List<DataBean.JdProductForListBean> jdProductForList;

        public List<DataBean.BannerListBean> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<DataBean.BannerListBean> bannerList) {
            this.bannerList = bannerList;
        }

        public List<DataBean.JdProductForListBean> getJdProductForList() {
            return jdProductForList;
        }

        public void setJdProductForList(List<DataBean.JdProductForListBean> jdProductForList) {
            this.jdProductForList = jdProductForList;
        }

        /**
         * urlType is an int with no constants defined here, so what each value means is left to
         * the code that reads it. An unset urlType reads as 0.
         */
        public static class BannerListBean implements Serializable {

            private String imgUrl;
            private int urlType;
            private String linkUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public int getUrlType() {
                return urlType;
            }

            public void setUrlType(int urlType) {
                this.urlType = urlType;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }
        }

        /**
         * All four fields are Strings, including sellPrice, so any numeric use of the price needs
         * parsing.
         */
        public static class BulkProductListBean implements Serializable {

            private String link;
            private String picProductSmall;
            private String productName;
            private String sellPrice;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getPicProductSmall() {
                return picProductSmall;
            }

            public void setPicProductSmall(String picProductSmall) {
                this.picProductSmall = picProductSmall;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }
        }

        /**
         * Has the same four fields as BulkProductListBean plus mili and leftStock. Because it is a
         * separate class, an instance cannot go into a list typed for the other bean without a
         * field-by-field copy.
         */
        public static class CommunityProductListBean implements Serializable {

            private String link;
            private String picProductSmall;
            private String productName;
            private String sellPrice;
            private String mili;
            /**
             * A primitive int, so a leftStock that was never set reads as 0, the same as an
             * explicit 0.
             */
            private int leftStock;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getPicProductSmall() {
                return picProductSmall;
            }

            public void setPicProductSmall(String picProductSmall) {
                this.picProductSmall = picProductSmall;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public String getMili() {
                return mili;
            }

            public void setMili(String mili) {
                this.mili = mili;
            }

            public int getLeftStock() {
                return leftStock;
            }

            public void setLeftStock(int leftStock) {
                this.leftStock = leftStock;
            }
        }

        /**
         * A product entry whose freightRule is a boxed Integer and can be null. Writing int r =
         * getFreightRule() unboxes the value and throws NullPointerException whenever it is null,
         * so check for null first.
         */
        public static class JdProductForListBean implements Serializable {

            private String link;
            private String name;
            private String sellPrice;
            private Integer freightRule;
            /**
             * freeMailPrice is a String kept as stored. Comparing it with sellPrice as numbers
             * requires parsing both.
             */
            private String freeMailPrice;
            /**
             * jdProducrImg and imagePath are two independent image strings. Nothing in this class
             * chooses between them or falls back from one to the other.
             */
            private String jdProducrImg;
            private String imagePath;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSellPrice() {
                return sellPrice;
            }

            public void setSellPrice(String sellPrice) {
                this.sellPrice = sellPrice;
            }

            public Integer getFreightRule() {
                return freightRule;
            }

            public void setFreightRule(Integer freightRule) {
                this.freightRule = freightRule;
            }

            public String getFreeMailPrice() {
                return freeMailPrice;
            }

            public void setFreeMailPrice(String freeMailPrice) {
                this.freeMailPrice = freeMailPrice;
            }

            public String getJdProducrImg() {
                return jdProducrImg;
            }

            public void setJdProducrImg(String jdProducrImg) {
                this.jdProducrImg = jdProducrImg;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }
        }
    }
}
